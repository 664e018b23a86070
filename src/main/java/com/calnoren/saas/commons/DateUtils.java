package com.calnoren.saas.commons;

import android.content.Context;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Static helpers for date parsing, formatting and day-relative labels; several of them share one
 * mutable formatter, so they are not safe to call from more than one thread at once.
 */
public class DateUtils {
    private static final String TAG = "DateUtils";
    /**
     * Shared by parseDate and parseDateFormat; each call re-applies its pattern first, so the
     * pattern left behind by one call never matters to the next.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat();// 单例
    public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATETIME_OFFYEAR_FORMAT = "MM-dd HH:mm:ss";
    public static final String DATETIME_FORMAT_NO_SECOND = "yyyy-MM-dd HH:mm";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_FORMAT2 = "yyyy/MM/dd";
    public static final String DATE_FORMAT_NOSTRIP = "yyyyMMdd";
    public static final String TIME_CN_FORMAT = "HH小时mm分钟";

    public static final String ZERO_TIME = "00:00:00";
    public static final String TWENTY_FOUR = "24:00:00";

    /**
     * 将日期字符转成日期类型
     *
     * @param dateStr
     * @return
     */
    public static Date strToDate(String dateStr) {
        // A fresh formatter per call, so this method does not touch the shared one; it only
        // accepts the slash form, e.g. "2020/03/05".
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT2);//小写mm为分钟
        //返回基于字符串形成的格式化日期。
        ParsePosition pos = new ParsePosition(0);//方法的参数可以是一个字符串，或是一个表示从何处开始解析的索引
        // With a ParsePosition, a text that does not match yields null instead of an exception,
        // and anything after a matching date is ignored.
        Date date = format.parse(dateStr, pos);//dateStr:日期的格式化表示形式  pos：要解析的字符串的位置，若为0，则表示从起始位置开始
        return date;
    }

    /**
     * 日期转化成字符串
     *
     * @param date
     * @param formatStr
     * @return
     */
    public static String parseDate(Date date, String formatStr) {
        // A null date gives "" rather than an exception.
        if (date == null) {
            return "";
        }
        sdf.applyPattern(formatStr);
        return sdf.format(date);
    }

    /**
     * 转成日期
     *
     * @param dateStr
     * @return
     */
    public static Date parseDateFormat(String dateStr, String formatStr) {
        // Empty input gives null, and a parse failure is logged and also gives null, so callers
        // must check for null.
        if (StringUtils.isEmpty(dateStr)) {
            return null;
        }
        Date date = null;
        sdf.applyPattern(formatStr);
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            Log.e(TAG, "error = " + e.getMessage());
        }
        return date;
    }

    /**
     * Gives "今天" for any time from today's midnight up to (not including) tomorrow's midnight,
     * "昨天" for the day before, and "MM-dd HH:mm:ss" otherwise, including future days; a null date
     * throws.
     */
    public static String getDateLiteralText(Date date) {
        Calendar toadyCal = getTodayCal();
        Calendar yestodayCal = getYestodayCal();
        Calendar tomorrowCal = getTomorrowCal();
        long todayStartTime = toadyCal.getTimeInMillis();
        long yestodayStartTime = yestodayCal.getTimeInMillis();
        long tomorrowStartTime = tomorrowCal.getTimeInMillis();
        long dateLongTime = date.getTime();
        if (dateLongTime >= todayStartTime && dateLongTime < tomorrowStartTime) {
            return "今天";
        }
        if (dateLongTime >= yestodayStartTime && dateLongTime < todayStartTime) {
            return "昨天";
        }
        return parseDate(date, DATETIME_OFFYEAR_FORMAT);
    }

    /**
     * 明天日期的00:00:00
     */
    private static Calendar getTomorrowCal() {
        Calendar todayCal = Calendar.getInstance();
        Calendar begin = Calendar.getInstance();
        begin.set(Calendar.YEAR, todayCal.get(Calendar.YEAR));
        begin.set(Calendar.MONTH, todayCal.get(Calendar.MONTH));
        // Calendar is lenient, so DATE + 1 on the last day of a month rolls into the next month
        // and year.
        begin.set(Calendar.DATE, todayCal.get(Calendar.DATE) + 1);
        begin.set(Calendar.HOUR_OF_DAY, 0);
        begin.set(Calendar.MINUTE, 0);
        begin.set(Calendar.SECOND, 0);
        begin.set(Calendar.MILLISECOND, 0);
        return begin;
    }

    /**
     * 昨日日期的00:00:00
     */
    private static Calendar getYestodayCal() {
        Calendar todayCal = Calendar.getInstance();
        Calendar begin = Calendar.getInstance();
        begin.set(Calendar.YEAR, todayCal.get(Calendar.YEAR));
        begin.set(Calendar.MONTH, todayCal.get(Calendar.MONTH));
        // DATE - 1 on the 1st rolls back to the last day of the previous month.
        begin.set(Calendar.DATE, todayCal.get(Calendar.DATE) - 1);
        begin.set(Calendar.HOUR_OF_DAY, 0);
        begin.set(Calendar.MINUTE, 0);
        begin.set(Calendar.SECOND, 0);
        begin.set(Calendar.MILLISECOND, 0);
        return begin;
    }

    /**
     * 今天日期的00:00:00
     */
    private static Calendar getTodayCal() {
        Calendar todayCal = Calendar.getInstance();
        Calendar begin = Calendar.getInstance();
        begin.set(Calendar.YEAR, todayCal.get(Calendar.YEAR));
        begin.set(Calendar.MONTH, todayCal.get(Calendar.MONTH));
        begin.set(Calendar.DATE, todayCal.get(Calendar.DATE));
        begin.set(Calendar.HOUR_OF_DAY, 0);
        begin.set(Calendar.MINUTE, 0);
        begin.set(Calendar.SECOND, 0);
        begin.set(Calendar.MILLISECOND, 0);
        return begin;
    }

    /**
     * 判断该日期是否是当天。
     *
     * @param date
     * @return
     */
    public static boolean isToday(Date date) {
        Calendar toadyCal = getTodayCal();
        Calendar tomorrowCal = getTomorrowCal();
        long todayStartTime = toadyCal.getTimeInMillis();
        long tomorrowStartTime = tomorrowCal.getTimeInMillis();
        long dateLongTime = date.getTime();
        if (dateLongTime >= todayStartTime && dateLongTime < tomorrowStartTime) {
            return true;
        }
        return false;
    }

    /**
     * 获取指定日期的前一天
     *
     * @param specifiedDay
     * @return
     */
    public static String getSpecifiedDayBefore(String specifiedDay) {
        String dayBefore = "";
        Calendar c = Calendar.getInstance();
        Date date = null;
        // The input is parsed with a two-digit year pattern, but the output is written with four
        // digits; a parse failure returns "".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd");
        try {
            date = simpleDateFormat.parse(specifiedDay);
            c.setTime(date);
            int day = c.get(Calendar.DATE);
            c.set(Calendar.DATE, day - 1);

            String dayBeforeFormat = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            dayBefore = dayBeforeFormat;
        } catch (ParseException e) {

            Log.e(TAG, "error = " + e.getMessage());
        }
        return dayBefore;
    }

    public static String getSomeDay(Date date, int interval) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // A negative interval moves back; add carries across month and year ends.
        c.add(Calendar.DATE, interval);// +1今天的时间加一天
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
        return sfd.format(c.getTime());
    }

    /**
     * 获取指定日期的后一天
     *
     * @param specifiedDay
     * @return
     */
    public static String getSpecifiedDayAfter(String specifiedDay) {
        String dayAfter = "";
        Calendar c = Calendar.getInstance();
        Date date = null;
        // Same two-digit year parse as getSpecifiedDayBefore; a parse failure returns "".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd");

        try {
            date = simpleDateFormat.parse(specifiedDay);
            c.setTime(date);
            int day = c.get(Calendar.DATE);
            c.set(Calendar.DATE, day + 1);

            String dayAfterFormat = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            dayAfter = dayAfterFormat;
        } catch (ParseException e) {

            Log.e(TAG, "error = " + e.getMessage());
        }

        return dayAfter;
    }

    /**
     * 根据字符串获取日期时间long值
     *
     * @param date
     * @return
     */
    public static long getDateLong(String date) {
        long dateLong = 0;
        if (StringUtils.isNotEmpty(date)) {
            // Throws a NullPointerException if the text is non-empty but does not match
            // DATETIME_FORMAT, because parseDateFormat then returns null.
            dateLong = parseDateFormat(date, DATETIME_FORMAT).getTime();
        }
        return dateLong;
    }

    /**
     * 根据日期时间返回一个消息列表列对应的日期时间字符串
     *
     * @param dateStr
     * @return
     */
    public static String getMsgDateStr(String dateStr) {
        String msgDateStr = "";
        Date date = parseDateFormat(dateStr, DATETIME_FORMAT);
        if (date == null) {
            return msgDateStr;
        }
        if (isToday(date)) {
            // Today shows as zero-padded "HH:mm"; other days show as month-day without padding,
            // e.g. 3 March gives "3-3".
            msgDateStr = String.format("%02d", date.getHours()) + ":" + String.format("%02d", date.getMinutes());
        } else {
            msgDateStr = (date.getMonth() + 1) + "-" + date.getDate();
        }

        return msgDateStr;
    }

    /**
     * 是否日期为空或缺省日期
     *
     * @param dateStr
     * @return
     */
    public static boolean isEmptyOrDefaultDate(String dateStr) {
        // "1970-01-01" is treated as the default value, the same as empty.
        return StringUtils.isEmpty(dateStr) || dateStr.equals("1970-01-01");
    }

    /**
     * 获取相对今天偏移若干天的日期
     *
     * @return
     */
    public static String getOldDate(int day) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A lenient DATE set, so day = -40 carries back across months; the format/parse round trip
        // below drops the time of day.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + day);// +1今天的时间加一天
        Date lastDate = null;
        try {
            lastDate = sdf.parse(sdf.format(calendar.getTime()));
        } catch (ParseException e) {
            android.util.Log.e(TAG, "error = " + e.getMessage());
        }
        return sdf.format(lastDate);
    }

    /**
     * 返回距今的天数描述，一天之内返回时分
     *
     * @return
     */
    public static String getDaysAgo(Context context, String dataStr) {
        if (context == null || StringUtils.isEmpty(dataStr)) {
            return "";
        }
        String ret = null;
        // "sss" is just seconds, padded to at least three digits; both the reference time and
        // dataStr are read with this same pattern.
        String dataFormat = "yyyy-MM-dd HH:mm:sss";
        SimpleDateFormat sfd = new SimpleDateFormat(dataFormat);
        // The reference point is "24:00:00" of today, which the lenient parser takes as midnight
        // at the start of tomorrow; this parse can return null and make format throw.
        String mDate = sfd.format(parseDateFormat(parseDate(Utils.getTodayDate(), DATE_FORMAT) + " " + DateUtils.TWENTY_FOUR, dataFormat));
        try {
            Date date = sfd.parse(dataStr);

            if (date == null) {
                return "";
            }
            Date currentDate = sfd.parse(mDate);

            // Whole days are counted down from that midnight, so anything earlier today has days 0
            // and shows "HH:mm".
            long diff = Math.abs(currentDate.getTime() - date.getTime());
            long days = diff / (1000 * 60 * 60 * 24);

            if (days >= 1) {//一天以上
                // The count is capped at 7, so any older date reads as 7 days ago.
                ret = context.getString(R.string.day_ago, String.valueOf(days > 7 ? 7L : days));
            } else {//一天之内
                ret = DateUtils.parseDate(date, "HH:mm");
            }
        } catch (ParseException e) {
            Log.e(TAG, "getDaysAgo error = " + e.getMessage());
        }

        return ret;
    }

    /**
     * 返回时间,格式为："*小时*分钟"
     *
     * @param context
     * @param minutes
     * @return
     */
    public static String getHourAndMinute(Context context, int minutes) {
        // Negative minutes fall through to the minutes branch, since both division and remainder
        // keep the sign.
        if (context == null) {
            return "";
        }
        int hours = minutes / 60;
        int leftMinutes = minutes % 60;
        if (hours > 0 && leftMinutes > 0) {
            return context.getResources().getString(R.string.hour_and_minute, String.valueOf(hours), String.valueOf(leftMinutes));
        } else if (hours > 0 && 0 == leftMinutes) {
            return context.getResources().getString(R.string.text_hours, String.valueOf(hours));
        } else {
            return context.getResources().getString(R.string.text_minutes, String.valueOf(leftMinutes));
        }

    }
}
