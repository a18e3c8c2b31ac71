/*
 * Turns an epoch-millisecond timestamp into a short Chinese label relative to the current time,
 * growing coarser as it ages: under a minute, minutes, same day, yesterday, weekday within seven
 * days, then month/day this year or a full date. formatRelativeWithTime follows the same branches
 * but adds the clock time. A zero timestamp yields an empty string.
 */
package com.telrolia.ecloudbase.common;

import com.telrolia.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatter {

    public static String formatRelative(long time) {
        // Zero is treated as no timestamp. A timestamp in the future gives a negative delta and
        // falls into the first branch.
        if (time == 0) {
            return "";
        }
        long now = Calendar.getInstance().getTime().getTime();
        Calendar nowCalendar = Calendar.getInstance();
        Calendar timeCalendar = Calendar.getInstance();

        Date nowDate = new Date(now);
        Date timeDate = new Date(time);
        nowCalendar.setTime(nowDate);
        timeCalendar.setTime(timeDate);
        long delta = now - time;
        if (delta < 60 * 1000) {
            return "刚刚";
        } else if (delta < 60 * 60 * 1000) {
            // Whole minutes, rounded down: a delta of 150,000 ms gives 2, so the result is "2分钟前".
            int minute = (int) (delta / 60000);
            return minute + "分钟前";
        } else if (delta < 1000 * 60 * 60 * 24 * 7) {
            // dayStart is the midnight starting the day of time and dayEnd the midnight ending it:
            // now before dayEnd means the same day, before the following midnight means one day
            // later.
            Date dayStart = DateUtils.parseDate(DateUtils.formatDate(timeDate, "yyyy-MM-dd 00:00:00"), "yyyy-MM-dd HH:mm:ss", new Date());
            Date dayEnd = new Date(dayStart.getTime() + 1000 * 60 * 60 * 24);
            if (nowDate.getTime() < dayEnd.getTime()) {
                return new SimpleDateFormat("HH:mm").format(timeDate);
            } else if (nowDate.getTime() < dayEnd.getTime() + 1000 * 60 * 60 * 24) {
                return "昨天";
            }
            // Reached when time is two to six calendar days back. For example, with time Monday
            // 10:00 and now Thursday 09:00, now is more than a day past the following midnight, so
            // the weekday of time is shown.
            int weekDay = timeCalendar.get(Calendar.DAY_OF_WEEK);
            return getWeekdayName(weekDay);
        } else {
            // Seven days or older, and only the calendar year decides the format: a time of Dec 20
            // seen on Jan 2 is 13 days old but shows its year.
            int nowYear = nowCalendar.get(Calendar.YEAR);
            int timeYear = timeCalendar.get(Calendar.YEAR);
            int deltaYear = nowYear - timeYear;
            if (deltaYear == 0) {
                return new SimpleDateFormat("MM/dd").format(timeDate);
            } else {
                return new SimpleDateFormat("yyyy/MM/dd").format(timeDate);
            }
        }
    }

    /**
     * Same branches as formatRelative; each label from the day branch onward carries HH:mm, and
     * dates from other years also carry seconds.
     */
    public static String formatRelativeWithTime(long time) {
        if (time == 0) {
            return "";
        }
        long now = Calendar.getInstance().getTime().getTime();
        Calendar nowCalendar = Calendar.getInstance();
        Calendar timeCalendar = Calendar.getInstance();

        Date nowDate = new Date(now);
        Date timeDate = new Date(time);
        nowCalendar.setTime(nowDate);
        timeCalendar.setTime(timeDate);
        long delta = now - time;
        if (delta < 60 * 1000) {
            return "刚刚";
        } else if (delta < 60 * 60 * 1000) {
            int minute = (int) (delta / 60000);
            return minute + "分钟前";
        } else if (delta < 1000 * 60 * 60 * 24 * 7) {
            Date dayStart = DateUtils.parseDate(DateUtils.formatDate(timeDate, "yyyy-MM-dd 00:00:00"), "yyyy-MM-dd HH:mm:ss", new Date());
            Date dayEnd = new Date(dayStart.getTime() + 1000 * 60 * 60 * 24);
            if (nowDate.getTime() < dayEnd.getTime()) {
                return "今天 " + new SimpleDateFormat("HH:mm").format(timeDate);
            } else if (nowDate.getTime() < dayEnd.getTime() + 1000 * 60 * 60 * 24) {
                return "昨天 " + new SimpleDateFormat("HH:mm").format(timeDate);
            }
            int weekDay = timeCalendar.get(Calendar.DAY_OF_WEEK);
            return getWeekdayName(weekDay) + " " + new SimpleDateFormat("HH:mm").format(timeDate);
        } else {
            int nowYear = nowCalendar.get(Calendar.YEAR);
            int timeYear = timeCalendar.get(Calendar.YEAR);
            int deltaYear = nowYear - timeYear;
            if (deltaYear == 0) {
                return new SimpleDateFormat("MM/dd HH:mm").format(timeDate);
            } else {
                return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(timeDate);
            }
        }
    }

    /**
     * Maps a Calendar.DAY_OF_WEEK value to its Chinese weekday name; any other value gives an
     * empty string.
     */
    private static String getWeekdayName(int day) {
        if (day == Calendar.SUNDAY) {
            return "星期日";
        } else if (day == Calendar.MONDAY) {
            return "星期一";
        } else if (day == Calendar.TUESDAY) {
            return "星期二";
        } else if (day == Calendar.WEDNESDAY) {
            return "星期三";
        } else if (day == Calendar.THURSDAY) {
            return "星期四";
        } else if (day == Calendar.FRIDAY) {
            return "星期五";
        } else if (day == Calendar.SATURDAY) {
            return "星期六";
        }
        return "";
    }
}
