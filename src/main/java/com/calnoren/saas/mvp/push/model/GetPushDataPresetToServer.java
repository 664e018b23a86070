/*
 * Turns the user's saved push settings into a request object, stamped with the cached user's cid
 * and id. buildFromPushItemSettingData copies a day count only when its check flag is on and its
 * text is non-empty, so an unchecked or blank criterion stays null rather than becoming zero. The
 * chosen group ids go into channelList. The getters and setters are plain field access.
 */
package com.calnoren.saas.mvp.push.model;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.User;

import java.util.List;

public class GetPushDataPresetToServer {

    private Integer visitDays;
    private Integer placeOrderDays;
    private Integer pushOrderDays;
    private List<Long> channelList;
    private Long cid;
    private Long userId;


    /**
     * Returns null for null input; if no user is cached, cid and userId stay null. Example:
     * checkVisit true with visitDay "5" gives visitDays 5, while checkPush false leaves
     * pushOrderDays null whatever pushDay holds.
     */
    public static GetPushDataPresetToServer buildFromPushItemSettingData(PushItemSettingData pushItemSettingData) {
        if (pushItemSettingData == null) {
            return null;
        }
        GetPushDataPresetToServer getPushDataPresetToServer = new GetPushDataPresetToServer();

        User user=AppCache.getInstance().getUser();
        if (user!=null){
            getPushDataPresetToServer.setCid(user.getCid());
            getPushDataPresetToServer.setUserId(user.getId());
        }

        if (pushItemSettingData.isCheckVisit() && StringUtils.isNotEmpty(pushItemSettingData.getVisitDay())) {
            getPushDataPresetToServer.setVisitDays(Utils.parseInt(pushItemSettingData.getVisitDay()));
        }

        if (pushItemSettingData.isCheckSubmitBill() && StringUtils.isNotEmpty(pushItemSettingData.getSubmitBillDay())) {
            getPushDataPresetToServer.setPlaceOrderDays(Utils.parseInt(pushItemSettingData.getSubmitBillDay()));
        }

        if (pushItemSettingData.isCheckPush() && StringUtils.isNotEmpty(pushItemSettingData.getPushDay())) {
            getPushDataPresetToServer.setPushOrderDays(Utils.parseInt(pushItemSettingData.getPushDay()));
        }

        // getGropIdList returns null when no groups are stored, so channelList is null then;
        // otherwise it holds only the ids whose flag is true.
        getPushDataPresetToServer.setChannelList(pushItemSettingData.getGropIdList());
        return getPushDataPresetToServer;
    }

    public Integer getVisitDays() {
        return visitDays;
    }

    public void setVisitDays(Integer visitDays) {
        this.visitDays = visitDays;
    }

    public Integer getPlaceOrderDays() {
        return placeOrderDays;
    }

    public void setPlaceOrderDays(Integer placeOrderDays) {
        this.placeOrderDays = placeOrderDays;
    }

    public Integer getPushOrderDays() {
        return pushOrderDays;
    }

    public void setPushOrderDays(Integer pushOrderDays) {
        this.pushOrderDays = pushOrderDays;
    }

    public List<Long> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<Long> channelList) {
        this.channelList = channelList;
    }

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
