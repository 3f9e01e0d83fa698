/*
 * Parses a short Chinese numeral of up to two digits by finding 十 and reading the digit before it
 * and the digit after it.
 */
package com.mitevan.yg_basic_lib.utils;

/**
 * 转换工具
 */
public class ConvertUtils {

    private static final String DIGITS = "零一二三四五六七八九";

    /**
     * 汉字数字（一～二十四）转为整数，如"二十一"为21，"两"为2；无法识别的为0
     */
    public static int chineseNumberToInt(String chinese) {
        String s = chinese.replace('两', '二');
        int ten = s.indexOf('十');
        if (ten < 0) {
            // With no 十, only a single digit character counts: "七" gives 7, and anything longer
            // gives 0.
            return s.length() == 1 ? Math.max(DIGITS.indexOf(s.charAt(0)), 0) : 0;
        }
        int tens = ten == 0 ? 1 : DIGITS.indexOf(s.charAt(0));
        // Traces: "二十一" gives 2*10+1=21; "十五" has 十 first, so tens is 1 and the result is 15; "三十"
        // has 十 last, so ones is 0 and the result is 30.
        int ones = ten == s.length() - 1 ? 0 : DIGITS.indexOf(s.charAt(ten + 1));
        return tens < 0 || ones < 0 ? 0 : tens * 10 + ones;
    }
}
