/*
 * Checks the TagMatchUtils patterns that pick tags out of a plan sentence, and the
 * DataAnalysisUtil conversions of those tags into seconds and HH:mm times, including the inputs
 * the patterns reject and the fallback values.
 */
package com.mitevan.app.uke.study.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PlanTextParsingTest {

    @Test
    public void readsAPlanSentence() {
        String text = "背单词 每天1.5小时 下午3点提醒 30天!!";
        assertEquals("每天1.5小时", TagMatchUtils.matchHourDuration(text).group());
        assertEquals("下午3点提醒", TagMatchUtils.matchRemindTime(text).group());
        assertEquals("30天", TagMatchUtils.matchDays(text).group());
        assertEquals("!!", TagMatchUtils.matchDoubleExclaim(text).group());
        // 1.5 × 3600 = 5400 s.
        assertEquals(5400, DataAnalysisUtil.parseDurationSeconds("1.5小时"));
        // Afternoon adds 12 hours, so 3 becomes 15:00.
        assertEquals("15:00", DataAnalysisUtil.normalizeClockTime("下午3点"));
        assertEquals("", TagMatchUtils.printHourMinute(4800));
        TagMatchUtils.runDemo(new String[0]);
        // Must agree with Calendar's day of week for today, where Sunday is 1.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), TagMatchUtils.getDayOfWeek());
    }

    @Test
    public void remindPatterns() {
        assertEquals("二十一点半提醒", TagMatchUtils.matchRemindTime("晚上 二十一点半提醒").group());
        assertEquals("16:00提醒", TagMatchUtils.matchRemindTime("16:00提醒").group());
        assertEquals("11：06 提醒", TagMatchUtils.matchMinuteRemind("11：06 提醒").group());
        assertEquals("3点 提醒", TagMatchUtils.matchHourRemind("3点 提醒").group());
        // 30 is not an hour of the day, so there is no match.
        assertNull(TagMatchUtils.matchRemindTime("30点提醒"));
    }

    @Test
    public void durationDayAndExclaimPatterns() {
        // 30 hours is rejected; in the longer text the match is the later "2小时".
        assertNull(TagMatchUtils.matchHourDuration("30小时"));
        assertEquals("2小时", TagMatchUtils.matchHourDuration("30小时 2小时").group());
        // A four-digit day count is rejected.
        assertNull(TagMatchUtils.matchDays("1000天"));
        assertEquals("365天 ", TagMatchUtils.matchDaysSpaced("365天 ").group());
        assertEquals("！！ ", TagMatchUtils.matchExclaimMark("好！！ ").group());
        // A leading zero is dropped.
        assertEquals("8", TagMatchUtils.extractNumber("08"));
        assertEquals("二十四", TagMatchUtils.extractChineseNumber("二十四点"));
    }

    @Test
    public void durationToSeconds() {
        // 2.5 × 3600 = 9000 and 2 × 3600 = 7200.
        assertEquals(9000, DataAnalysisUtil.parseDurationSeconds("2.5小时"));
        assertEquals(7200, DataAnalysisUtil.parseDurationSeconds("2小时"));
        // Empty text, a number ending in a point and a spelled-out half hour all fall back to 1800
        // s.
        assertEquals(1800, DataAnalysisUtil.parseDurationSeconds(""));
        assertEquals(1800, DataAnalysisUtil.parseDurationSeconds("3.小时"));
        assertEquals(1800, DataAnalysisUtil.parseDurationSeconds("半小时"));
    }

    @Test
    public void clockTextToHourMinute() {
        assertEquals("15:20", DataAnalysisUtil.normalizeClockTime("下午3:20"));
        // A full-width colon is accepted and both fields are padded to two digits.
        assertEquals("07:05", DataAnalysisUtil.normalizeClockTime("7：5"));
        assertEquals("15:30", DataAnalysisUtil.normalizeClockTime("下午三点半"));
        // Four quarters make 60 minutes and roll the hour over to 04:00.
        assertEquals("04:00", DataAnalysisUtil.normalizeClockTime("3点四刻"));
        // Evening adds 12 hours and three quarters are 45 minutes, giving 21:45.
        assertEquals("21:45", DataAnalysisUtil.normalizeClockTime("晚上九点三刻"));
    }
}
