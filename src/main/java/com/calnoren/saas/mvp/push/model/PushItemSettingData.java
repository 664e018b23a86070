/*
 * Holds the user's push filter settings: on/off flags with day counts for visits, pushes and
 * submitted bills, a range value, and a map of chosen group ids. build reads the settings as JSON
 * through Gson from a file. When that file is empty, it returns defaults instead: every check on,
 * 5 days for each criterion and a range of 1. writeToDisk saves to the same file. Numbers are kept
 * as strings and parsed only when read, by getRangeMeter here or by GetPushDataPresetToServer.
 */
package com.calnoren.saas.mvp.push.model;

import com.google.gson.Gson;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushItemSettingData implements Serializable {


    /**
     * build and writeToDisk both use this name, so settings saved by one are what the other reads.
     */
    public final static String CURR_PUSH_SETTING_FILE_NAME = "curr_push_setting.json";

    private final static String DEFALUT_VISIT_DAY = "5";
    private final static String DEFAULT_PUSH_DAY = "5";
    private final static String DEFAULT_SUBMIT_DAY = "5";
    private final static String DEFAULT_RANGE = "1";


    private boolean isCheckVisit;
    private String visitDay;

    private boolean isCheckPush;
    private String pushDay;

    private boolean isCheckSubmitBill;
    private String submitBillDay;

    private boolean isCheckRange;
    private String rangeDistance;

    /**
     * Maps group id to whether it is chosen; a null or empty map means no group filter, which
     * hasTheGroup treats as every group included.
     */
    private HashMap<Long,Boolean> mGroupIdList;

    public boolean isCheckVisit() {
        return isCheckVisit;
    }

    public void setCheckVisit(boolean checkVisit) {
        isCheckVisit = checkVisit;
    }

    public String getVisitDay() {
        return visitDay;
    }

    public void setVisitDay(String visitDay) {
        this.visitDay = visitDay;
    }

    public boolean isCheckPush() {
        return isCheckPush;
    }

    public void setCheckPush(boolean checkPush) {
        isCheckPush = checkPush;
    }

    public String getPushDay() {
        return pushDay;
    }

    public void setPushDay(String pushDay) {
        this.pushDay = pushDay;
    }

    public boolean isCheckSubmitBill() {
        return isCheckSubmitBill;
    }

    public void setCheckSubmitBill(boolean checkSubmitBill) {
        isCheckSubmitBill = checkSubmitBill;
    }

    public String getSubmitBillDay() {
        return submitBillDay;
    }

    public void setSubmitBillDay(String submitBillDay) {
        this.submitBillDay = submitBillDay;
    }

    public boolean isCheckRange() {
        return isCheckRange;
    }

    public void setCheckRange(boolean checkRange) {
        isCheckRange = checkRange;
    }

    public String getRangeDistance() {
        return rangeDistance;
    }

    /**
     * Returns null when the range check is off, so callers can tell no range apart from a range of
     * 0.
     */
    public Double getRangeMeterByIsCheck(){
        if(isCheckRange){
            return getRangeMeter();
        }else{
            return null;
        }
    }
    //距离数值乘以1000
    public double getRangeMeter() {

        // Blank text gives 0; for example "1.5" gives 1500.0.
        if (StringUtils.isEmpty(rangeDistance)) {
            return 0;
        } else {
            return Utils.parseDouble(rangeDistance) * 1000;
        }
    }

    public void setRangeDistance(String rangeDistance) {
        this.rangeDistance = rangeDistance;
    }

    public HashMap<Long,Boolean> getGroupIdList() {
        return mGroupIdList;
    }

    /**
     * Returns null, not an empty list, when no groups are stored; otherwise it returns only the
     * ids mapped to true, in HashMap order. Example: {3: true, 8: false} gives [3].
     */
    public List<Long> getGropIdList(){
        if(mGroupIdList==null || mGroupIdList.isEmpty()){
            return null;
        }
        List<Long> groupIdList=new ArrayList<>();
        for(Map.Entry<Long,Boolean> group:mGroupIdList.entrySet()){
            if(group!=null && group.getValue()!=null && group.getValue()){
                groupIdList.add(group.getKey());
            }
        }
        return groupIdList;
    }

    public void setGroupIdList(HashMap<Long,Boolean> groupIdList) {
        mGroupIdList = groupIdList;
    }

    /**
     * addGroupId stores true, while removeGroupId deletes the key rather than storing false;
     * either way getGropIdList leaves that id out after removal.
     */
    public void addGroupId(Long groupId) {
        if (mGroupIdList==null){
            mGroupIdList=new HashMap<>();
        }
        mGroupIdList.put(groupId,true);
    }

    public void removeGroupId(Long groupId) {
        if (mGroupIdList==null){
            return;
        }
        mGroupIdList.remove(groupId);
    }

    /**
     * A missing or empty map counts as every group chosen, so this returns true even for a null
     * id. Otherwise a null id gives false, and any other id must map to true.
     */
    public boolean hasTheGroup(Long groupId) {
        if(mGroupIdList==null || mGroupIdList.isEmpty()){
            return true;
        }
        if(groupId==null){
            return false;
        }
        return  mGroupIdList.get(groupId)!=null && mGroupIdList.get(groupId);
    }

    /**
     * Gson writes the instance fields, including the flags and the group map, as JSON into the
     * settings file.
     */
    public static void writeToDisk(PushItemSettingData pushItemSettingData) {
        Gson gson = new Gson();
        JsonUtils.writeToDisk(CURR_PUSH_SETTING_FILE_NAME, gson.toJson(pushItemSettingData));
    }

    /**
     * When the file holds JSON, the parsed object is returned as is; defaults are not filled into
     * fields missing from it, which stay null or false.
     */
    public static PushItemSettingData build() {
        String pushItemSettingDataJson = JsonUtils.readJsonFormDisk(CURR_PUSH_SETTING_FILE_NAME);
        if (StringUtils.isEmpty(pushItemSettingDataJson)) {
            PushItemSettingData pushItemSettingData = new PushItemSettingData();
            pushItemSettingData.setCheckVisit(true);
            pushItemSettingData.setVisitDay(DEFALUT_VISIT_DAY);
            pushItemSettingData.setCheckPush(true);
            pushItemSettingData.setPushDay(DEFAULT_PUSH_DAY);
            pushItemSettingData.setCheckSubmitBill(true);
            pushItemSettingData.setSubmitBillDay(DEFAULT_SUBMIT_DAY);
            pushItemSettingData.setCheckRange(true);
            pushItemSettingData.setRangeDistance(DEFAULT_RANGE);
            return pushItemSettingData;
        } else {
            Gson gson = new Gson();
            PushItemSettingData pushItemSettingData = gson.fromJson(pushItemSettingDataJson, PushItemSettingData.class);
            return pushItemSettingData;
        }
    }


}
