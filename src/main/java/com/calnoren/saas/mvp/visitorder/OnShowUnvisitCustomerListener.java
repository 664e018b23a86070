/*
 * Callback through which LegendIntrDialog reports the toggled no-recent-visit state.
 */
package com.calnoren.saas.mvp.visitorder;

public interface OnShowUnvisitCustomerListener
{
    void onShowUnvisitCustomer(boolean isShow);
}
