/*
 * Turns loosely written Chinese duration and clock-time text into numbers: a duration becomes
 * seconds, and a time of day becomes an "HH:mm" string. Both methods pull the digits out with
 * TagMatchUtils.extractNumber. When the text cannot be read, they fall back to a fixed 30 minutes
 * or to the current clock.
 */
package com.mitevan.app.uke.study.utils;

import android.text.TextUtils;

import com.mitevan.yg_basic_lib.utils.ConvertUtils;

import java.util.Calendar;

/**
 * 更加详细的数据分析功能
 */

public class DataAnalysisUtil {

    /**
     * 将时长换算成以秒为单位
     *
     * @return 时长秒数
     */
    public static long parseDurationSeconds(String durationText) {

        int hour = 0;
        // minutes starts at 1 so that, together with hour 0, it marks the "could not read" case
        // checked before the return; any path that leaves hour 0 and minutes 1 yields the
        // 30-minute default of 1800 seconds.
        int minutes = 1;

        if (TextUtils.isEmpty(durationText)) {
            return minutes * 30 * 60;
        }
        String numberText = TagMatchUtils.extractNumber(durationText);

        // Text with no arabic number, such as a duration written only in Chinese numerals, also
        // gets the 1800-second default.
        if (TextUtils.isEmpty(numberText)) {
            return minutes * 30 * 60;
        }

        if (numberText.contains(".")) {
            String[] s = numberText.split("\\.");

            // Java's split drops trailing empty parts, so "1." gives a single part and returns the
            // default here, as does "1.2.3" with three parts.
            if (s.length != 2) {
                return minutes * 30 * 60;
            }

            String hStr = s[0];
            String mStr = s[1];

            if (!TextUtils.isEmpty(hStr)) {
                try {
                    hour = Integer.parseInt(hStr);
                } catch (Exception e) {
                    hour = 0;
                }
            }

            if (!TextUtils.isEmpty(mStr)) {
                try {
                    // The digits after the point are read as a count of minutes, not a fraction:
                    // "1.25" gives hour 1 and minutes 25, so 3600 + 1500 = 5100 seconds.
                    minutes = Integer.parseInt(mStr);
                } catch (Exception e) {
                    minutes = 1;
                }
            }

        } else {
            // A whole number is hours only: "2" gives 2 * 3600 = 7200 seconds; if it will not
            // parse, minutes goes back to 1 and the default below applies.
            minutes = 0;
            try {
                hour = Integer.parseInt(numberText);
            } catch (Exception e) {
                minutes = 1;
            }
        }

        //针对0小时1分钟的情况或者其它异常情况特殊处理
        if (hour == 0 && minutes == 1) {
            return minutes * 30 * 60;
        }

        // A lone 5 after the point stands for half an hour: "1.5" gives hour 1 and minutes 5,
        // which becomes 30, so 3600 + 1800 = 5400 seconds.
        if (minutes == 5) {
            minutes = 30;
        }

        return (hour * 60 * 60) + (minutes * 60);
    }

    public static String normalizeClockTime(String clockTime) {

        // With no input, the current hour and minute are joined by a colon without the two-digit
        // padding used at the end.
        if (TextUtils.isEmpty(clockTime)) {
            Calendar calendar = Calendar.getInstance();
            return calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
        }

        String hourStr = null;
        String minuteStr = null;

        boolean isNotExact = false;

        int hour = 0;
        int minute = 0;

        String[] s = null;

        if (clockTime.contains(":")) {
            s = clockTime.split(":");
        }

        // If the text holds both the ASCII and the full-width colon, this second split wins.
        if (clockTime.contains("：")) {
            s = clockTime.split("：");
        }

        // 精确到分钟
        if (s != null) {

            if (s.length == 2) {
                hourStr = s[0];
                minuteStr = s[1];

                if (!TextUtils.isEmpty(hourStr)) {
                    try {
                        if (hourStr.contains("上午")) {
                            hour = Integer.parseInt(hourStr.replace("上午", ""));
                        } else if (hourStr.contains("下午") || hourStr.contains("晚上")) {
                            // The 下午 and 晚上 prefixes are two characters, so substring(2) leaves
                            // the digits; hours below 12 are shifted by 12, so "下午3:05" becomes
                            // 15:05.
                            hour = Integer.parseInt(hourStr.substring(2));
                            if (hour < 12) {
                                hour = hour + 12;
                            }
                        } else {
                            hour = Integer.parseInt(hourStr);
                        }
                    } catch (Exception e) {
                        // A part that will not parse falls back to the same field of the current
                        // time, hour and minute each on their own.
                        hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    }
                }

                if (!TextUtils.isEmpty(minuteStr)) {
                    try {
                        minute = Integer.parseInt(minuteStr);
                    } catch (Exception e) {
                        minute = Calendar.getInstance().get(Calendar.MINUTE);
                    }
                }
            } else {
                // "3:" splits into one part and more than one colon gives three or more, so both
                // get the current time; ":30" keeps two parts and gives 00:30.
                Calendar calendar = Calendar.getInstance();
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
            }
        } else {
            // 不精确至分钟
            String h = TagMatchUtils.extractNumber(clockTime);

            // Without a colon only the hour is read; if neither an arabic nor a Chinese numeral is
            // found, hour stays 0.
            if (TextUtils.isEmpty(h)) {
                //如果没找到阿拉伯数字，尝试找一～二十四的汉字模式
                String chineseNum = TagMatchUtils.extractChineseNumber(clockTime);
                if (!TextUtils.isEmpty(chineseNum)) {
                    hour = ConvertUtils.chineseNumberToInt(chineseNum);
                }

            } else {
                try {
                    hour = Integer.parseInt(h);
                } catch (Exception e) {
                    hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                }
            }

            if (clockTime.contains("下午") || clockTime.contains("晚上")) {
                if (hour < 12) {
                    hour = hour + 12;
                }

                // Only in the afternoon case is an hour above 24 replaced by the current hour.
                if (hour > 24) {
                    hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                }
            }

            if (clockTime.contains("点半")) {
                isNotExact = true;
                minute = 30;
            } else if (clockTime.contains("一刻")) {
                isNotExact = true;
                minute = 15;
            } else if (clockTime.contains("二刻") || clockTime.contains("两刻")) {
                isNotExact = true;
                minute = 30;
            } else if (clockTime.contains("三刻")) {
                isNotExact = true;
                minute = 45;
            } else if (clockTime.contains("四刻")) {
                isNotExact = true;
                minute = 60;
            }

            if (isNotExact) {
                // 四刻 means a whole hour, so it rolls into the next one: "3点四刻" becomes 04:00.
                if (minute == 60) {
                    hour = hour + 1;
                    minute = 0;
                }

                hourStr = hour < 10 ? "0" + hour : hour + "";
                minuteStr = minute < 10 ? "0" + minute : minute + "";

                return hourStr + ":" + minuteStr;
            }
        }

        // Reached by the colon branch and by hour-only text such as "晚上8点", which gives 20:00 with
        // minute left at 0.
        hourStr = hour < 10 ? "0" + hour : hour + "";
        minuteStr = minute < 10 ? "0" + minute : minute + "";

        return hourStr + ":" + minuteStr;
    }
}
