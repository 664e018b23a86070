/*
 * Keeps the once-a-day data check state in shared preferences. The stored values are a random
 * check time inside the 08:30–17:30 window, the date that time was last chosen, and the date and
 * flag of the last completed check. DataCheckThread compares getCheckTimestamp with the clock and
 * consults isTodayChecked before running, then calls setTodayChecked.
 */
package com.calnoren.saas.dataCheck;

import android.content.Context;

import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.Utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 功能简介：每日一检控制类
 */
public class DataCheckUtil {
    private static final String TAG = "DataCheckUtil";

    Context mContext;
    public static final String CHECK_TIMESTAMP = "data_check_check_timestamp";  //随机设置检查时间戳

    public static final String CHECK_DATE_LAST_SET = "data_check_last_set_date"; //最后设置时间所在的日期
    public static final String CHECK_DATE_UPLOAD = "data_check_last_upload_date";    //最后检查并且上传时间所在的日期
    public static final String IS_CHECKED = "data_check_is_checked";            //最后检查并且上传时间活动是否已经执行

    public static final int END_TIME_HOUR = 17;
    public static final int END_TIME_MIN = 30;

    public static final int START_TIME_HOUR = 8;
    public static final int START_TIME_MIN = 30;

    public DataCheckUtil(Context context) {
        mContext = context;
    }

    public void setCheckDateLastSetToday(){
        SharedPreferenceUtil.putString(mContext, CHECK_DATE_LAST_SET, Utils.getTodayDate2());
    }

    public boolean isCheckDateLastSetToday(){
        // A date that was never stored falls back to 1970-01-01, so the answer is false until
        // setCheckDateLastSetToday has run today. The comparison uses equals, so both values must
        // be the same instant.
        Date date = Utils.parseDateFormat(SharedPreferenceUtil.getString(mContext,CHECK_DATE_LAST_SET,"1970-01-01"),"yyyy-MM-dd");
        if(!Utils.getTodayDateJustDay().equals(date)){
            return false;
        }else{
            return true;
        }
    }

    //设置随机执行时间
    public void setTodayCheckTimestamp(){
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(Utils.getTodayDate());
        startCalendar.set(Calendar.HOUR_OF_DAY,START_TIME_HOUR);
        startCalendar.set(Calendar.MINUTE,START_TIME_MIN);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(Utils.getTodayDate());
        endCalendar.set(Calendar.HOUR_OF_DAY,END_TIME_HOUR);
        endCalendar.set(Calendar.MINUTE,END_TIME_MIN);
        long nowStamp = Calendar.getInstance().getTimeInMillis();
        long dis = 0;
        // Example with the 08:30–17:30 window: at 07:00, dis is the full 9 hours and the result is
        // 08:30 plus up to 9 hours. At 12:00, dis is 5.5 hours and the result is now plus up to
        // 5.5 hours. After 17:30, dis stays 0, so the stored time is now and the check is due at
        // once.
        if(nowStamp < startCalendar.getTimeInMillis()){
            dis = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();
        }else if(nowStamp < endCalendar.getTimeInMillis()){
            dis = endCalendar.getTimeInMillis() - nowStamp;
        }
        long random = (long)(Math.random() * dis);
        long result = 0;
        if(nowStamp > startCalendar.getTimeInMillis()){
            result = nowStamp + random;
        }else{
            result = startCalendar.getTimeInMillis() + random;
        }
        SharedPreferenceUtil.putLong(mContext,CHECK_TIMESTAMP,result);
    }

    //随机数据检查时间戳
    public Long getCheckTimestamp(){
        // Long.MAX_VALUE is the default, so with no stored timestamp the check is never due.
        long date = SharedPreferenceUtil.getLong(mContext,CHECK_TIMESTAMP,Long.MAX_VALUE);
        return date;
    }

    /**
     * 当天是否检查
     * @return true代表已经检查,无需重复检查
     */
    public boolean isTodayChecked() {
        try{
            Date date = Utils.parseDateFormat(SharedPreferenceUtil.getString(mContext,CHECK_DATE_UPLOAD,"1970-01-01"),"yyyy-MM-dd");
            Date todayDate = Utils.getTodayDateJustDay();
            // A stored date before today means the flag belongs to an earlier day, so the flag is
            // ignored.
            if(todayDate.after(date)){ //非当天
                return false;
            }else{
                return SharedPreferenceUtil.getBoolean(mContext, IS_CHECKED, false);
            }
        }catch (Exception e){
            // If reading or parsing fails, today is recorded as checked and false is returned. The
            // caller then runs the check once, and later calls today see it as done.
            Log.e(TAG,"error = " + e.getMessage());
            //尝试重置一下
            setTodayChecked();
            return false;
        }
    }

    public void setTodayChecked(){
        String dateStr = Utils.parseDate(Utils.getTodayDate(),"yyyy-MM-dd");
        SharedPreferenceUtil.putString(mContext, CHECK_DATE_UPLOAD, dateStr);
        SharedPreferenceUtil.putBoolean(mContext, IS_CHECKED, true);
    }

    public void setTodayNotChecked(){
        // Clears only the flag; the stored upload date is left unchanged.
        SharedPreferenceUtil.putBoolean(mContext, IS_CHECKED, false);
    }


}
