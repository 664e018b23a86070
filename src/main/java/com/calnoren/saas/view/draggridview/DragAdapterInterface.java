package com.calnoren.saas.view.draggridview;

/**
 * Adapters supporting drag sorting move one item through reOrder.
 */
public interface DragAdapterInterface {

    /**
     * 重新排序数据源
     *
     * @param oldPosition 拖动项原位置
     * @param newPosition 拖动项新位置
     */
    public void reOrder(int oldPosition, int newPosition);

}
