/*
 * Turns epoch seconds into "yyyy-MM-dd HH:mm:ss" text and turns a past Date into a short relative
 * label. formatRelativeTimestamp chains the two: it formats the seconds, parses the text back with
 * the same formatter, then calls formatRelativeTime. isBeforeDay compares two "yyyy-MM-dd" strings
 * by calendar day.
 */
package cn.com.elrotor.mobile.commonutil.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils3 {

    private static final long MILLIS_PER_MINUTE = 60 * 1000;
    private static final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    private static final long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
    private static final long MILLIS_PER_WEEK = MILLIS_PER_DAY * 7;
    private static final String SECONDS_AGO = "秒前";
    private static final String MINUTES_AGO = "分钟前";
    private static final String HOURS_AGO = "小时前";
    private static final String DAYS_AGO = "天前";
    private static final String MONTHS_AGO = "月前";
    private static final String YEARS_AGO = "年前";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String MONTH_DAY_PATTERN = "MM月dd日";
    /**
     * Both formatters are static and shared by every call in this class.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_PATTERN);
    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat(MONTH_DAY_PATTERN);


    /**
     * Takes seconds since the epoch and multiplies by 1000 before formatting. Returns null if
     * formatting throws.
     */
    public static String formatTimestamp(long date) {
        String sd = null;
        try {
            sd = dateTimeFormat.format(new Date(date * 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sd;
    }

    /**
     * Unlike the seconds taken by formatTimestamp, this returns epoch milliseconds as decimal
     * text.
     */
    public static String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String formatRelativeTimestamp(long date){
        String relativeTimeSpan = null;
        // Zero means no time and yields "". A ParseException on the round trip leaves the result
        // null.
        if (date == 0){
            relativeTimeSpan = "" ;
        }else {
            try {
                String timestamp = formatTimestamp(date);
                Date date1 = dateTimeFormat.parse(timestamp);
                relativeTimeSpan = formatRelativeTime(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return relativeTimeSpan;
    }

    /**
     * 格式化时间
     * @param date 要格式化的时间
     * @return 相对当前时间的时间差
     */
    public static String formatRelativeTime(Date date){
        Date currentDate = new Date();
        long timeSpan = currentDate.getTime() - date.getTime();
        // Any span under one minute, including a negative span for a future date, returns the
        // fixed text below.
        if (timeSpan < MILLIS_PER_MINUTE) {
            long span = toSeconds(timeSpan);
            return "刚刚";
        } else if (timeSpan < MILLIS_PER_HOUR) {
            // Whole minutes truncated and at least 1. For example, 150000 ms gives 150 s / 60 = 2,
            // which returns "2分钟前".
            long span = toMinutes(timeSpan);
            timeSpan = span > 0 ? span : 1 ;
            return timeSpan + MINUTES_AGO;
        } else if (timeSpan < MILLIS_PER_DAY) {
            // Same rule in hours. For example, 3.5 h gives 3.
            long span = toHours(timeSpan);
            timeSpan = span > 0 ? span : 1 ;
            return timeSpan + HOURS_AGO;
        }
        // A span of one day or more shows only month and day, in the monthDayFormat pattern.
        return monthDayFormat.format(date);

    }

    public static boolean isBeforeDay(String curDate, String compareDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date curdDate = null;
        Date compDate = null;
        try {
            curdDate = sdf.parse(curDate);
            compDate = sdf.parse(compareDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        // Returns true only when curDate is strictly earlier than compareDate. Equal days and
        // unparsable input both give false.
        boolean isBefore = curdDate.getTime() < compDate.getTime();
        boolean isEqual = curdDate.getTime() == compDate.getTime();
        return isEqual ? false : isBefore;
    }

    /**
     * The to* helpers divide by 1000, 60, 60 and then 24, truncating at each step.
     */
    private static long toSeconds(long date) {
        return date / 1000;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60 ;
    }

    private static long toDays(long date) {
        return toHours(date) / 24;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30;
    }

    private static long toYears(long date) {
        return toMonths(date) / 365;
    }

}
