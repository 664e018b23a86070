/*
 * Notified with the item position when a grid drag starts and ends.
 */
package com.calnoren.saas.view.draggridview;

/**
 * 项拖动的回调接口
 *
 */
public interface DragCallback {

    public void startDrag(int position);

    public void endDrag(int position);
}
