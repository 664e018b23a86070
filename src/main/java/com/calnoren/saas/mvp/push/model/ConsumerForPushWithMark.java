/*
 * Pairs a ConsumerForPush with the Baidu map overlay, marker and text objects kept for it, plus a
 * use counter. addTime and removeTime step the counter up and down, resetTime zeroes it, and
 * canRemove reports whether it is exactly zero.
 */
package com.calnoren.saas.mvp.push.model;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Text;

public class ConsumerForPushWithMark {
    private ConsumerForPush mConsumerForPush;
    private Overlay mOverlay;
    private int times = 0;

    private Marker mMarker;

    private Text mTextOptions;

    public ConsumerForPush getConsumerForPush() {
        return mConsumerForPush;
    }

    public void setConsumerForPush(ConsumerForPush consumerForPush) {
        mConsumerForPush = consumerForPush;
    }

    public Overlay getOverlay() {
        return mOverlay;
    }

    public void setOverlay(Overlay overlay) {
        mOverlay = overlay;
    }

    public void addTime(){
        times++;
    }
    public void removeTime(){
        times--;
    }

    public void resetTime(){
        times = 0;
    }

    /**
     * Nothing stops the count from going below zero. After more removeTime than addTime calls,
     * this stays false until resetTime.
     */
    public boolean canRemove(){
        return times == 0;
    }

    public Marker getMarker() {
        return mMarker;
    }

    public void setMarker(Marker marker) {
        mMarker = marker;
    }

    public Text getTextOptions() {
        return mTextOptions;
    }

    public void setTextOptions(Text textOptions) {
        mTextOptions = textOptions;
    }
}
