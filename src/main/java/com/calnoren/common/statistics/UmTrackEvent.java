/*
 * Forwards page and click analytics to the Umeng MobclickAgent SDK. Page start and end calls pass
 * only the page name, and click events are sent with their own parameters merged with the shared
 * public parameters.
 */
package com.calnoren.common.statistics;

import com.blankj.utilcode.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.calnoren.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

class UmTrackEvent implements ITrackEvent {

    @Override
    public void onPageStart(String pageName, Map<String, Object> params) {
        // A null or empty page name is dropped, so no page event reaches the SDK.
        if(StringUtils.isEmpty(pageName)){
            return;
        }
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPageEnd(String pageName, Map<String, Object> params) {
        if(StringUtils.isEmpty(pageName)){
            return;
        }
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onPageCreate(String pageName, Map<String, Object> params) {

    }

    @Override
    public void onClick(IClickEvent baseEvent) {
        baseEvent.getEventDuration();
        Map params = baseEvent.getEventParams();
        // Public parameters are copied into the event's own map. On a shared key the public value
        // wins.
        HashMap<String, String> pubParams = AppEventManager.getConfig().getPubEventParams();
        if (pubParams != null) {
            params.putAll(pubParams);
        }
        // The SDK receives a fresh copy of the merged map.
        MobclickAgent.onEventObject(Utils.getApp(), baseEvent.getEventKey(), new HashMap<>(params));
    }

    @Override
    public void onExpose(IClickEvent clickEvent) {
    }



}
