package com.calnoren.saas.mvp.push.model;

/**
 * Contract a host implements so that callers can refresh its pending and pushed lists, update tab
 * titles with counts, select a date tab and show or dismiss an animation dialog.
 */
public interface UpdateFragment {

    // 更新待推单Fragment
    void updateWaitSaleFragment();

    // 更新已推单Fragment
    void updateSubmitSaleFragment();

    void updateFragmentTitle(int tabId, int batchCounts, int successCounts);

    void updateFragmentTitleByTab(int tabId, int dateIndex);

    void setSelectFragment(int dateIndex);

    int getNoPushBillCount();

    void showAnimationDialog();

    void dismissAnimationDialog(int countDown);
}
