/*
 * Boundary tests for DataCheckUtils, each pairing values just inside and just outside a rule's
 * length or character set.
 */
package com.rallabex.sdk.base.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DataCheckUtilsTest {

    @Test
    public void accountRulesAcceptOnlyTheirLengthsOfLettersAndDigits() {
        // Usernames of 3 and 18 characters pass, 2 and 19 fail, as do an underscore and null.
        assertTrue(DataCheckUtils.isUserName("ab1"));
        assertTrue(DataCheckUtils.isUserName("abcdefghij12345678"));
        assertFalse(DataCheckUtils.isUserName("ab"));
        assertFalse(DataCheckUtils.isUserName("abcdefghij123456789"));
        assertFalse(DataCheckUtils.isUserName("ab_c"));
        assertFalse(DataCheckUtils.isUserName(null));
        // Passwords of 6 and 20 letters and digits pass; 5, 21 or a space fail.
        assertTrue(DataCheckUtils.isPassword("abc123"));
        assertTrue(DataCheckUtils.isPassword("abcdefghij1234567890"));
        assertFalse(DataCheckUtils.isPassword("abc12"));
        assertFalse(DataCheckUtils.isPassword("abcdefghij12345678901"));
        assertFalse(DataCheckUtils.isPassword("abc 123"));
    }

    @Test
    public void phoneCodeNameAndIdFollowTheirFormats() {
        // Phone numbers need exactly eleven digits beginning with 1.
        assertTrue(DataCheckUtils.isPhoneNumber("13800138000"));
        assertFalse(DataCheckUtils.isPhoneNumber("23800138000"));
        assertFalse(DataCheckUtils.isPhoneNumber("1380013800"));
        assertFalse(DataCheckUtils.isPhoneNumber("138001380001"));
        // Codes need exactly six digits, a leading zero included.
        assertTrue(DataCheckUtils.isPhoneCode("012345"));
        assertFalse(DataCheckUtils.isPhoneCode("12345"));
        assertFalse(DataCheckUtils.isPhoneCode("12345a"));
        // Names need at least two Chinese characters; a middle dot may join parts but not lead,
        // and Latin letters fail.
        assertTrue(DataCheckUtils.isName("张三"));
        assertTrue(DataCheckUtils.isName("阿依古丽·买买提"));
        assertFalse(DataCheckUtils.isName("张"));
        assertFalse(DataCheckUtils.isName("Zhang San"));
        assertFalse(DataCheckUtils.isName("·张三"));
        // Ids need 18 characters, only the last of which may be X; 17 characters or a Y elsewhere
        // fail.
        assertTrue(DataCheckUtils.isId("11010519491231002X"));
        assertTrue(DataCheckUtils.isId("110105194912310021"));
        assertFalse(DataCheckUtils.isId("11010519491231002"));
        assertFalse(DataCheckUtils.isId("1101051949123100Y1"));
    }
}
