/*
 * Robolectric tests of the floating logo shown after login and the menu it opens, built on
 * LoginTestBase's game, login and server helpers. Helpers find windows through the shadowed
 * WindowManager, log in to get the logo, tap with a synthetic down/up pair and open the menu once
 * every entry is laid out. Tests cover entry order, menu width beside the logo, entry badges, the
 * token-carrying web page, removal on logout, the show_win switch, and FloatInfo's menu list and
 * message flag.
 */
package com.rallabex.sdk.base.floatview;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallabex.sdk.base.bean.FloatInfo;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ShowCompanyInfoUtils;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.ui.LoginTestBase;
import com.rallabex.sdk.ui.activity.WanWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.GameServer;
import testutil.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Class-wide 900 by 500 dp screen; one test overrides it with a narrow portrait one.
 */
@Config(qualifiers = "w900dp-h500dp")
public class FloatViewTest extends LoginTestBase {

    private <T extends View> T window(Class<T> c) {
        // Returns the first attached view of the class, or null when none is, which is how tests
        // check that a window has gone.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (c.isInstance(v)) return c.cast(v);
        }
        return null;
    }

    private FloatView loginAndGetLogo() {
        registerSuggested(login());
        await("success");
        // The logo is polled for, since it may be attached after the success event arrives.
        Wait.until(() -> window(FloatView.class) != null);
        return window(FloatView.class);
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at (5,5), 50 ms apart, make a click; the always-true wait is called
        // only for its wait pass before the caller checks results.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Wait.until(() -> true);
    }

    private RecyclerView openMenu(FloatView logo) {
        tap(logo);
        RecyclerView r = window(FloatMenuView.class).findViewById(ResourceUtil.getResId("wan_recycler_float_menu"));
        // Children are laid out later than the adapter is set, so matching child count to item
        // count ensures item() finds a view holder for each position.
        Wait.until(() -> r.getChildCount() == r.getAdapter().getItemCount());
        return r;
    }

    private static View item(RecyclerView r, int i, String name) {
        return r.findViewHolderForAdapterPosition(i).itemView.findViewById(ResourceUtil.getResId(name));
    }

    private static List<String> titles(List<FloatMenu> menus) {
        List<String> t = new ArrayList<>();
        for (FloatMenu m : menus) t.add(m.getTitle());
        return t;
    }

    @Test
    public void logoAfterLoginOpensMenuOfPersonalEntries() {
        FloatView logo = loginAndGetLogo();
        ImageView img = logo.findViewById(ResourceUtil.getResId("wan_img_float_logo"));
        assertEquals(ResourceUtil.getResMipmap("wan_logo_right_msg"), shadowOf(img.getDrawable()).getCreatedFromResId());
        RecyclerView r = openMenu(logo);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < r.getChildCount(); i++) {
            shown.add(((TextView) item(r, i, "wan_img_float_menu_txt")).getText().toString());
        }
        assertEquals(Arrays.asList("个人", "实名", "礼包", "新游", "客服", "消息"), shown);
        tap(logo);
        assertNull(window(FloatMenuView.class));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void menuCappedBesideTheLogoKeepsItsCloseOnScreen() {
        ShowCompanyInfoUtils.setFloatPosition(true);
        tap(loginAndGetLogo());
        FloatMenuView menu = window(FloatMenuView.class);
        View close = menu.findViewById(ResourceUtil.getResId("wan_img_float_right"));
        Wait.until(() -> menu.getWidth() > 0);
        // 360 dp at xxhdpi's 3x density is 1080 px, so the menu must take exactly the width left
        // beside the logo, and the close button must end inside it.
        assertEquals(1080 - window(FloatView.class).getWidth(), menu.getWidth());
        assertTrue(close.getWidth() > 0 && close.getRight() <= menu.getWidth());
        tap(close);
        assertNull(window(FloatMenuView.class));
    }

    @Test
    public void entryShowsDotUntilTapped() {
        FloatView logo = loginAndGetLogo();
        RecyclerView r = openMenu(logo);
        assertEquals(View.VISIBLE, item(r, 2, "wan_img_float_menu_msg").getVisibility());
        r.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertNull(window(FloatMenuView.class));
        r = openMenu(logo);
        // The clicked entry's dot stays hidden after reopening while entry 3 still shows its own,
        // so each badge is cleared per entry.
        assertEquals(View.GONE, item(r, 2, "wan_img_float_menu_msg").getVisibility());
        assertEquals(View.VISIBLE, item(r, 3, "wan_img_float_menu_msg").getVisibility());
    }

    @Test
    public void entryOpensWebPageWithToken() {
        RecyclerView r = openMenu(loginAndGetLogo());
        // Drains any start already recorded so the next one read is the one this click causes.
        shadowOf(game).getNextStartedActivity();
        r.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(game).getNextStartedActivity();
        WanWebActivity page = Robolectric.buildActivity(WanWebActivity.class, intent).setup().get();
        WebView web = page.findViewById(ResourceUtil.getResId("wan_web_page"));
        String token = LoginImpl.getInstance().getUserInfoToken();
        assertFalse(token.isEmpty());
        // The page URL must end with the center path carrying the current login token.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/h5/center?token=" + token));
    }

    @Test
    public void logoutRemovesLogo() {
        loginAndGetLogo();
        sdk.logout(game, null);
        await("logout");
        assertNull(window(FloatView.class));
    }

    @Test
    public void showWinOffShowsNoLogo() {
        GameServer.set("show_win", "0");
        restartGame();
        registerSuggested(login());
        await("success");
        // Waits until no thread's stack mentions WanRequest, so a missing logo reflects show_win
        // rather than a request still running.
        Wait.until(() -> Thread.getAllStackTraces().values().stream()
                .noneMatch(s -> Arrays.toString(s).contains("WanRequest")));
        Wait.until(() -> true);
        assertNull(window(FloatView.class));
    }

    @Test
    public void realNameEntryOnlyWhileNotRealNamed() {
        String data = "{\"h5_realname_url\":\"http://h/rn\"}";
        // Unset, the list has six entries with the second taking h5_realname_url; setting the flag
        // drops that entry even from an existing FloatInfo, so the list follows the flag at call
        // time. Empty data gives a null list.
        LoginImpl.getInstance().setRealName(false);
        FloatInfo info = new FloatInfo(data);
        assertEquals("http://h/rn", info.getMenuList().get(1).getUrl());
        assertEquals(Arrays.asList("个人", "实名", "礼包", "新游", "客服", "消息"), titles(info.getMenuList()));
        LoginImpl.getInstance().setRealName(true);
        assertEquals(Arrays.asList("个人", "礼包", "新游", "客服", "消息"), titles(info.getMenuList()));
        assertEquals(5, new FloatInfo(data).getMenuList().size());
        assertNull(new FloatInfo("").getMenuList());
    }

    @Test
    public void anyNewerEntryTimeMarksLogo() {
        // An empty last_gift_time leaves the flag off, while a non-empty time such as "9" turns it
        // on.
        new FloatInfo("{\"last_gift_time\":\"\"}");
        assertFalse(SpUtil.hasFloatMsg());
        new FloatInfo("{\"last_gift_time\":\"9\"}");
        assertTrue(SpUtil.hasFloatMsg());
    }
}
