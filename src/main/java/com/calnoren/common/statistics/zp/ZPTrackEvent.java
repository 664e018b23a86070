/*
 * ITrackEvent sink that forwards page, click and exposure events to the AliyunLogManager singleton
 * under fixed event names. It remembers the pId and pn of the last started page and merges them
 * into click and exposure parameters, so those events carry the current page.
 */
package com.calnoren.common.statistics.zp;

import com.calnoren.common.statistics.IClickEvent;
import com.calnoren.common.statistics.ITrackEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * describe: 埋点事件
 */
public class ZPTrackEvent implements ITrackEvent {
    private AliyunLogManager mManager;
    private Map<String, Object> pageInfo = new HashMap<>();

    public ZPTrackEvent() {
        mManager = AliyunLogManager.getInstance();
    }

    /**
     * pn is put before params, so a pn key in params overrides the page name.
     */
    private Map<String, Object> buildPageParams(String name, Map<String, Object> params) {
        Map<String, Object> pageParams = new HashMap<>();
        pageParams.put("pn", name);
        if (params != null) {
            pageParams.putAll(params);
        }
        return pageParams;
    }

    @Override
    public void onPageCreate(String page, Map<String, Object> params) {
        if (mManager != null) {
            mManager.onPageEvent("page_load", buildPageParams(page, params));
        }
    }

    @Override
    public void onPageStart(String page, Map<String, Object> params) {
        if (mManager != null) {
            mManager.onPageEvent("page_appear", buildPageParams(page, params));
        }
        // Example: onPageStart("Home", {pId: 5}) leaves pageInfo as {pId: 5, pn: "Home"}; with no
        // pId it stores an empty string.
        Object pId = params != null ? params.get("pId") : null;
        if (pId != null) {
            pageInfo.put("pId", pId);
        } else {
            pageInfo.put("pId", "");
        }
        pageInfo.put("pn", page);
    }

    @Override
    public void onPageEnd(String page, Map<String, Object> params) {
        if (mManager != null) {
            mManager.onPageEvent("page_disappear", buildPageParams(page, params));
        }
    }

    @Override
    public void onClick(IClickEvent clickEvent) {
        if (mManager != null) {
            Map<String, Object> pa = clickEvent.getEventParams();
            // Writes into the event's own map; the current page values replace any pId or pn the
            // event set.
            pa.putAll(pageInfo);
            mManager.onClickEvent(clickEvent.getEventKey(), pa);
        }
    }

    @Override
    public void onExpose(IClickEvent clickEvent) {
        if (mManager != null) {
            Map<String, Object> pa = clickEvent.getEventParams();
            // Unlike clicks, an exposure keeps its own pId and pn: with pageInfo {pId: 5, pn:
            // Home}, params {pn: Banner} end as {pn: Banner, pId: 5}.
            Object pId = pa.get("pId");
            Object page = pa.get("pn");
            pa.putAll(pageInfo);
            if (pId != null) {
                pa.put("pId", pId);
            }
            if (page != null) {
                pa.put("pn", page);
            }
            mManager.onExposeEvent(clickEvent.getEventKey(), pa);
        }
    }

}
