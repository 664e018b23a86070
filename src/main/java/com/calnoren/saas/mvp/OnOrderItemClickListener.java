/*
 * Callback for order rows: linked order number clicks and whole-row clicks.
 */
package com.calnoren.saas.mvp;

import android.view.View;

public interface OnOrderItemClickListener {

    // 关联订单号点击事件
    void onAboutOrderNoClick(View v, String orderNo, String orderNos);

    // 所有订单
    void onOrderItemClick(View v, int postion);
}
