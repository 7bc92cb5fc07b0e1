/*
 * Tests SpUtil's typed preference store and its per-menu badge rules.
 */
package com.rallabex.sdk.base.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpUtilTest {

    @Test
    public void getIsTypedByDefaultAndNullClears() {
        SpUtil.put("s", "v");
        SpUtil.put("i", 3);
        SpUtil.put("l", 5L);
        SpUtil.put("b", true);
        assertEquals("v", SpUtil.get("s", ""));
        assertEquals(3, SpUtil.get("i", -1));
        assertEquals(5L, SpUtil.get("l", 0L));
        assertEquals(true, SpUtil.get("b", false));
        // A value stored with another type than the default's comes back as the default: "v" read
        // with -1 gives -1.
        assertEquals(-1, SpUtil.get("s", -1));
        // Putting null removes the key, so the default returns.
        SpUtil.put("s", null);
        assertEquals("d", SpUtil.get("s", "d"));
    }

    @Test
    public void menuBadgeShowsUntilTappedAndAgainForNewerMessage() {
        // A badge needs a non-empty time; a click hides it for that menu and time only, and a
        // later time shows it again.
        assertFalse(SpUtil.hasFloatMenuMsg("menu_gift", ""));
        assertTrue(SpUtil.hasFloatMenuMsg("menu_gift", "1700000000"));
        SpUtil.setFloatMenuClick("menu_gift", true);
        assertFalse(SpUtil.hasFloatMenuMsg("menu_gift", "1700000000"));
        assertTrue(SpUtil.hasFloatMenuMsg("menu_message", "1700000000"));
        assertTrue(SpUtil.hasFloatMenuMsg("menu_gift", "1700000100"));
    }
}
