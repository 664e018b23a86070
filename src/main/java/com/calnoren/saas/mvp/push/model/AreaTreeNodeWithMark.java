/*
 * Wraps a list of Baidu map overlays behind a plain getter and setter and holds no other state.
 */
package com.calnoren.saas.mvp.push.model;

import com.baidu.mapapi.map.Overlay;

import java.util.List;

public class AreaTreeNodeWithMark {
    private List<Overlay> mOverlayList;

    public List<Overlay> getOverlayList() {
        return mOverlayList;
    }

    public void setOverlayList(List<Overlay> overlays) {
        mOverlayList = overlays;
    }
}
