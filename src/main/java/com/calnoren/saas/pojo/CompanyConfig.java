package com.calnoren.saas.pojo;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.Utils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Serializable company settings with defaults applied before any values are loaded.
 */
public class CompanyConfig implements Serializable {
    private String usePositionServiceVal = "0";
    private int posireporthz = 60;
    public String locationMode = "0";

    private String locatingStartTime;
    private String locatingEndTime;

    /**
     * Shared static formatter; SimpleDateFormat is not thread-safe, so concurrent calls to
     * isInUploadTime share its parse state.
     */
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    private String addContentToWaterMark = "";

    /**
     * The report interval never drops below 60; a stored 30 reads back as 60, and 90 stays 90.
     */
    public int getPosireporthz() {
        if (posireporthz < 60) {
            return 60;
        }
        return posireporthz;
    }


    public String getAddContentToWaterMark() {
        return addContentToWaterMark;
    }

    /**
     * Only the exact string "1" turns location on; null or any other value reads as off.
     */
    public boolean isOpenLocation(){
        return "1".equals(usePositionServiceVal);
    }

    /**
     * True only when location is on and the current time lies strictly between today's start and
     * end times.
     */
    public boolean isInUploadTime(){

        if (!isOpenLocation()) {
            return false;
        }

        // Empty or null times fall back to 06:00 and 22:00.
        String startTime = StringUtils.isNotEmpty(locatingStartTime)?locatingStartTime:"06:00";
        String endTime = StringUtils.isNotEmpty(locatingEndTime)?locatingEndTime:"22:00";

        Date now = null;
        Date beginTime = null;
        Date endDate = null;
        try {
            now = new Date();

            String datePrefix = Utils.parseDate(new Date(), "yyyy-MM-dd");
            beginTime = format.parse(datePrefix + " "+startTime);
            endDate = format.parse(datePrefix + " "+endTime);

            // Both bounds are exclusive, so exactly 06:00 returns false; if end is before start,
            // no time matches.
            if (now.after(beginTime) && now.before(endDate)) {
                return true;
            }else{
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String toString() {
        return "CompanyConfig{" +
                "usePositionServiceVal='" +usePositionServiceVal+
                "', posireporthz=" + posireporthz +
                ", locationMode='" + locationMode +
                "', locatingStartTime='" + locatingStartTime +
                "', locatingEndTime='" + locatingEndTime +
                "', addContentToWaterMark='" + addContentToWaterMark +
                "'}";
    }

    /**
     * Accepts the value and discards it; getters below always return 0.
     */
    public void setOpenPromotion(Integer usePromotionService) {
    }
    public int getUseReserveStock() {
        return 0;

    }


    public int getPrePriceRateConfig() {
        return 0;
    }

    public void setBasepurchaseright(Integer baseGoodsPurchaseRightConfig) {
    }
}
