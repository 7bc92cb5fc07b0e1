/*
 * Validates login and real-name form input with whole-string regular expressions; null input is
 * always rejected.
 */
package com.rallabex.sdk.base.utils;

import java.util.regex.Pattern;

/**
 * 描述：输入格式校验
 */
public class DataCheckUtils {

    private DataCheckUtils() {
    }

    private static boolean matches(String regex, String input) {
        // Pattern.matches requires the whole input to match, so "abc " with a trailing space fails
        // isUserName.
        return input != null && Pattern.matches(regex, input);
    }

    /** 3-18位字母数字 */
    public static boolean isUserName(String name) {
        return matches("[A-Za-z0-9]{3,18}", name);
    }

    /** 6-20位字母数字 */
    public static boolean isPassword(String password) {
        return matches("[A-Za-z0-9]{6,20}", password);
    }

    /** 1开头的11位手机号 */
    public static boolean isPhoneNumber(String phone) {
        return matches("1\\d{10}", phone);
    }

    /** 6位验证码 */
    public static boolean isPhoneCode(String code) {
        return matches("\\d{6}", code);
    }

    /** 2-15位汉字姓名，少数民族姓名中间可含· */
    public static boolean isName(String name) {
        // The lookahead limits the total length, dot included, to 2–15 characters. "张三" passes,
        // while "张" and "张·" fail.
        return matches("(?=.{2,15}$)[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*", name);
    }

    /** 18位身份证号，末位可为X */
    public static boolean isId(String id) {
        // Only the format is checked: 17 digits, then a digit or X/x. There is no checksum or date
        // check.
        return matches("\\d{17}[\\dXx]", id);
    }
}
