/*
 * Finds reminder times, day counts, hour durations and double exclamation marks in free text with
 * regular expressions. Most match methods gather every hit through findAllMatches and return the
 * first one whose number passes a range check, or null. The caller gets the whole MatchResult,
 * with its position and groups. extractNumber and extractChineseNumber pull the first arabic or
 * Chinese numeral out of a string, and DataAnalysisUtil uses them too.
 */
package com.mitevan.app.uke.study.utils;

import android.text.TextUtils;

import com.mitevan.yg_basic_lib.utils.ConvertUtils;
import com.mitevan.yg_basic_lib.utils.YGLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagMatchUtils {

    /**
     * One to three digits followed by 天, such as "30天".
     */
    public static String dayPattern = "((\\d{1,3})天)";
    /**
     * Optional 每天, one or two digits, then an optional single character and an optional 5 before
     * 小时; the unescaped dot takes any one character, so "1.5小时" and "12小时" both match.
     */
    public static String hourPattern = "(((每天)?\\d{1,2}(.)?([5]{0,1})?)(小时))";
    /**
     * Two exclamation marks in a row, ASCII or full-width in any mix.
     */
    public static String doubleExclaimPattern = "((!|！){2})";

    /**
     * The same patterns as above, but each also takes one or two trailing spaces, so the match
     * span covers the spacing after the tag.
     */
    public static String dayWithSpacePattern = "(((\\d{1,3})(天))( ? )?)";
    public static String hourWithSpacePattern = "((((每天)?\\d{1,2}(.)?([5]{0,1})?)(((小时))))( ? )?)";
    public static String exclaimWithSpacePattern = "((!|！){2}( ? )?)";


    /**
     * Tries hour phrases ending in 点, 点半 or 点一刻 before 提醒 first, then colon times before 提醒; all
     * hits of the first kind are checked before any of the second, so an hour phrase anywhere in
     * the text wins over an earlier colon time.
     */
    public static MatchResult matchRemindTime(String text) {
        // 整点、点半或点一刻，带提醒字符 三点半提醒 样式的
        List<MatchResult> resultList = findAllMatches("((下午|上午|晚上)?(([0-2]?[0-9])|(一|二|两|三|四|五|六|七|八|九|十|十一|十二|十三|十四|十五|十六|十七|十八|十九|二十|二十一|二十二|二十三|二十四))(点一刻|点半|点)(提醒))", text);
        if (resultList != null) {
            for (MatchResult matchResult : resultList) {
                String timeStr = matchResult.group(1).trim();
                if (timeStr != null) {
                    if (timeStr.contains("提醒")) {
                        timeStr = timeStr.replace("提醒", "");
                    }
                    String s[] = null;
                    if (timeStr.contains(":")) {
                        s = timeStr.split(":");
                    }
                    if (timeStr.contains("：")) {
                        s = timeStr.split("：");
                    }
                    if (s != null) {
                        String hourStr = s[0];
                        String minuteStr = s[1];
                        try {
                            int hour = 25;
                            if (hourStr.contains("上午")) {
                                hour = Integer.parseInt(hourStr.replace("上午", ""));
                            } else if (hourStr.contains("下午") || hourStr.contains("晚上")) {
                                hour = Integer.parseInt(hourStr.substring(2));
                                if (hour < 12) {
                                    hour = hour + 12;
                                }
                            } else {
                                hour = Integer.parseInt(hourStr);
                            }
                            int minute = Integer.parseInt(minuteStr);
                            if (hour > 24 || minute > 60) {
                                continue;
                            }
                            return matchResult;
                        } catch (Exception e) {
                            YGLog.e("matchRemind: " + e.getMessage());
                        }
                    } else {
                        // The hour comes from arabic digits or, failing that, a Chinese numeral;
                        // hour starts at 25 so a phrase with neither is rejected below. "下午3点提醒"
                        // gives 3, and the check uses that bare number without an afternoon shift.
                        String h = extractNumber(timeStr);
                        try {
                            int hour = 25;
                            if (TextUtils.isEmpty(h)) {
                                //如果没找到阿拉伯数字，尝试找一～二十四的汉字模式
                                String chineseNum = extractChineseNumber(timeStr);
                                if (!TextUtils.isEmpty(chineseNum)) {
                                    hour = ConvertUtils.chineseNumberToInt(chineseNum);
                                }
                            } else {
                                hour = Integer.parseInt(h);
                            }
                            // A rejected hit moves on to the next one instead of ending the
                            // search.
                            if (hour > 24) {
                                continue;
                            }
                            return matchResult;
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        // 精确到分钟，带提醒字符 16:00提醒 11：06提醒 样式的
        resultList = findAllMatches("((下午|上午|晚上)?([0-2]?[0-9])((：|:)([0-9]{2})提醒))", text);
        // Hour and minute are split at the ASCII or full-width colon: "下午9:30提醒" gives hour 21 and
        // minute 30. Hours above 24 or minutes above 60 fail, so "29:00提醒", which the pattern
        // allows, is skipped.
        if (resultList != null) {
            for (MatchResult matchResult : resultList) {
                String timeStr = matchResult.group(1).trim();
                if (timeStr != null) {
                    if (timeStr.contains("提醒")) {
                        timeStr = timeStr.replace("提醒", "");
                    }
                    String s[] = null;
                    if (timeStr.contains(":")) {
                        s = timeStr.split(":");
                    }
                    if (timeStr.contains("：")) {
                        s = timeStr.split("：");
                    }
                    if (s != null) {
                        String hourStr = s[0];
                        String minuteStr = s[1];
                        try {
                            int hour = 25;
                            if (hourStr.contains("上午")) {
                                hour = Integer.parseInt(hourStr.replace("上午", ""));
                            } else if (hourStr.contains("下午") || hourStr.contains("晚上")) {
                                hour = Integer.parseInt(hourStr.substring(2));
                                if (hour < 12) {
                                    hour = hour + 12;
                                }
                            } else {
                                hour = Integer.parseInt(hourStr);
                            }
                            int minute = Integer.parseInt(minuteStr);
                            if (hour > 24 || minute > 60) {
                                continue;
                            }
                            // A part that will not parse lands in the empty catch, and the next
                            // hit is tried.
                            return matchResult;
                        } catch (Exception e) {

                        }
                    } else {
                        String h = extractNumber(timeStr);
                        try {
                            int hour = Integer.parseInt(h);

                            if (hour > 24) {
                                continue;
                            }
                            return matchResult;
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Like the first half of matchRemindTime, but up to two spaces may stand before 提醒, as in "3点
     * 提醒"; group 1 is the whole match, so after 提醒 is removed the spaces stay in timeStr, where
     * extractNumber skips them.
     */
    public static MatchResult matchHourRemind(String text) {
        List<MatchResult> resultList = findAllMatches("(((下午|上午|晚上)?(([0-2]?[0-9])|(一|二|两|三|四|五|六|七|八|九|十|十一|十二|十三|十四|十五|十六|十七|十八|十九|二十|二十一|二十二|二十三|二十四))(点一刻|点半|点))( ? )?(提醒))", text);
        if (resultList != null) {
            for (MatchResult matchResult : resultList) {
                String timeStr = matchResult.group(1).trim();
                if (timeStr != null) {
                    if (timeStr.contains("提醒")) {
                        timeStr = timeStr.replace("提醒", "");
                    }
                    String s[] = null;
                    if (timeStr.contains(":")) {
                        s = timeStr.split(":");
                    }
                    if (timeStr.contains("：")) {
                        s = timeStr.split("：");
                    }
                    if (s != null) {
                        String hourStr = s[0];
                        String minuteStr = s[1];
                        try {
                            int hour = 25;
                            if (hourStr.contains("上午")) {
                                hour = Integer.parseInt(hourStr.replace("上午", ""));
                            } else if (hourStr.contains("下午") || hourStr.contains("晚上")) {
                                hour = Integer.parseInt(hourStr.substring(2));
                                if (hour < 12) {
                                    hour = hour + 12;
                                }
                            } else {
                                hour = Integer.parseInt(hourStr);
                            }
                            int minute = Integer.parseInt(minuteStr);
                            if (hour > 24 || minute > 60) {
                                continue;
                            }
                            return matchResult;
                        } catch (Exception e) {

                        }
                    } else {
                        // As in matchRemindTime, arabic digits come before a Chinese numeral, and
                        // the starting value 25 rejects text with neither.
                        String h = extractNumber(timeStr);
                        try {
                            int hour = 25;
                            if (TextUtils.isEmpty(h)) {
                                //如果没找到阿拉伯数字，尝试找一～二十四的汉字模式
                                String chineseNum = extractChineseNumber(timeStr);
                                if (!TextUtils.isEmpty(chineseNum)) {
                                    hour = ConvertUtils.chineseNumberToInt(chineseNum);
                                }
                            } else {
                                hour = Integer.parseInt(h);
                            }
                            if (hour > 24) {
                                continue;
                            }
                            return matchResult;
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Colon times followed by up to two spaces and 提醒, such as "16:00 提醒"; the returned span
     * covers the spaces as well.
     */
    public static MatchResult matchMinuteRemind(String text) {
        List<MatchResult> resultList = findAllMatches("(((下午|上午|晚上)?([0-2]?[0-9])(((：|:)([0-9]{2}))))( ? )?(提醒))", text);
        if (resultList != null) {
            for (MatchResult matchResult : resultList) {
                String timeStr = matchResult.group(1).trim();
                if (timeStr != null) {
                    if (timeStr.contains("提醒")) {
                        timeStr = timeStr.replace("提醒", "");
                    }
                    String s[] = null;
                    if (timeStr.contains(":")) {
                        s = timeStr.split(":");
                    }
                    if (timeStr.contains("：")) {
                        s = timeStr.split("：");
                    }
                    if (s != null) {
                        String hourStr = s[0];
                        String minuteStr = s[1].trim(); // the spaces before 提醒 stay after the split
                        try {
                            int hour = 25;
                            if (hourStr.contains("上午")) {
                                hour = Integer.parseInt(hourStr.replace("上午", ""));
                            } else if (hourStr.contains("下午") || hourStr.contains("晚上")) {
                                // Example: "晚上8:15 提醒" gives hour 20 and minute 15, which pass the
                                // range check.
                                hour = Integer.parseInt(hourStr.substring(2));
                                if (hour < 12) {
                                    hour = hour + 12;
                                }
                            } else {
                                hour = Integer.parseInt(hourStr);
                            }
                            int minute = Integer.parseInt(minuteStr);
                            if (hour > 24 || minute > 60) {
                                continue;
                            }
                            return matchResult;
                        } catch (Exception e) {

                        }
                    } else {
                        String h = extractNumber(timeStr);
                        try {
                            int hour = Integer.parseInt(h);

                            if (hour > 24) {
                                continue;
                            }
                            return matchResult;
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
        return null;
    }

    public static MatchResult matchDays(String text) {
        // Only the first hit is looked at: it is returned if it has at most four characters, three
        // digits plus 天, otherwise null comes back without trying later hits. "30天" passes;
        // "1000天" gives null.
        List<MatchResult> resultList = findAllMatches("((\\d+)天)", text);
        if (resultList != null) {
            for (MatchResult matchResult : resultList) {
                String timeStr = matchResult.group();
                if (timeStr != null && timeStr.length() <= 4) {
                    return matchResult;
                }
                return null;
            }
        }
        return null;
    }

    public static MatchResult matchDaysSpaced(String text) {
        List<MatchResult> resultList = findAllMatches(dayWithSpacePattern, text);
        if (resultList != null) {
            for (MatchResult matchResult : resultList) {
                // Trimmed first so trailing spaces do not count toward the four-character limit;
                // as in matchDays, only the first hit is looked at.
                String timeStr = matchResult.group().trim();
                if (timeStr != null && timeStr.length() <= 4) {
                    return matchResult;
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the first hour duration of at most 24 hours; "30小时" is skipped and the next hit is
     * tried.
     */
    public static MatchResult matchHourDuration(String text) {
        List<MatchResult> resultList = findAllMatches(hourPattern, text);
        if (resultList != null) {

            for (MatchResult matchResult : resultList) {
                String timeStr = matchResult.group(1).trim();

                if (timeStr != null) {
                    // For "0小时" this gives an empty string, parseInt throws, and the catch moves
                    // on to the next hit.
                    String h = extractNumber(timeStr);
                    try {
                        // A decimal such as "1.5" goes through BigDecimal to float so that 1.5 is
                        // compared with 24; whole numbers are parsed as int.
                        if (h.contains(".")) {
                            BigDecimal bigDecimal = new BigDecimal(h);
                            float f = bigDecimal.floatValue();
                            if (f > 24) {
                                continue;
                            }
                            return matchResult;
                        } else {
                            int hour = Integer.parseInt(h);
                            if (hour > 24) {
                                continue;
                            }
                            return matchResult;
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
        return null;
    }

    /**
     * Same range rule as matchHourDuration, applied to the pattern that also takes trailing
     * spaces; the returned span includes them.
     */
    public static MatchResult matchHourDurationSpaced(String text) {
        List<MatchResult> resultList = findAllMatches(hourWithSpacePattern, text);
        if (resultList != null) {

            for (MatchResult matchResult : resultList) {
                String timeStr = matchResult.group(1).trim();

                if (timeStr != null) {
                    String h = extractNumber(timeStr);
                    try {
                        if (h.contains(".")) {
                            BigDecimal bigDecimal = new BigDecimal(h);
                            float f = bigDecimal.floatValue();
                            if (f > 24) {
                                continue;
                            }
                            return matchResult;
                        } else {
                            int hour = Integer.parseInt(h);
                            if (hour > 24) {
                                continue;
                            }
                            return matchResult;
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first pair of exclamation marks with no further check.
     */
    public static MatchResult matchDoubleExclaim(String text) {
        List<MatchResult> resultList = findAllMatches(doubleExclaimPattern, text);
        if (resultList != null) {
            for (MatchResult matchResult : resultList) {
                return matchResult;
            }
        }
        return null;
    }

    /**
     * Same as matchDoubleExclaim, but the span also covers up to two trailing spaces.
     */
    public static MatchResult matchExclaimMark(String text) {
        List<MatchResult> resultList = findAllMatches(exclaimWithSpacePattern, text);
        if (resultList != null) {
            for (MatchResult matchResult : resultList) {
                return matchResult;
            }
        }
        return null;
    }

    /**
     * Returns the first number in the string, or "" if there is none. A number starts with 1–9 and
     * may carry a decimal part, or is 0, a point and a nonzero digit: "约2.5小时" gives "2.5", "05"
     * gives "5", "0.5" gives "0.5", and "0" alone gives "".
     */
    public static String extractNumber(String str) {
        String regEx = "([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])";
        String number = "";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        boolean isFind = false;
        while (m.find()) {
            isFind = true;
            number = m.group();
            break;
        }
        if (!isFind) {
            number = "";
        }
        return number;
    }

    /**
     * 找汉字数字模式，一到二十四
     */
    public static String extractChineseNumber(String str) {
        // Single numeral characters come before the two-character ones in the alternation, so each
        // repetition takes one character and {1,3} keeps at most three: "二十三点" gives "二十三". The
        // first such run is returned, or "" if there is none.
        String regEx = "(一|二|两|三|四|五|六|七|八|九|十|十一|十二|十三|十四|十五|十六|十七|十八|十九|二十|二十一|二十二|二十三|二十四){1,3}";
        String number = "";
        boolean isFind = false;
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        while (m.find()) {
            isFind = true;
            number = m.group();
            break;
        }
        if (!isFind) {
            number = "";
        }
        return number;
    }

    /**
     * Compiles the pattern on every call; toMatchResult takes a snapshot of each hit so it stays
     * readable after the matcher moves on. An empty list, not null, comes back when nothing
     * matches.
     */
    private static List<MatchResult> findAllMatches(String pattern, String target) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(target);
        List<MatchResult> resultList = new ArrayList<>();
        while (m.find()) {
            resultList.add(m.toMatchResult());
        }
        return resultList;
    }


    /**
     * Prints 1, then the hour and minute split of 4800 seconds.
     */
    public static void runDemo(String[] args) {

        System.out.println(1);

        printHourMinute(4800);
    }

    /**
     * Splits seconds into whole hours and leftover minutes and prints them: 4800 gives 1 hour and
     * 1200 / 60 = 20 minutes, printed as "1-------20". The returned string is always empty.
     */
    public static String printHourMinute(int duration) {

        int hour = duration / 3600;
        int minute = (duration % 3600) / 60;

        System.out.println(hour + "-------" + minute);
        return "";
    }

    /**
     * Calendar numbers the days from Sunday as 1 to Saturday as 7, using the default time zone and
     * locale.
     */
    public static int getDayOfWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }
}
