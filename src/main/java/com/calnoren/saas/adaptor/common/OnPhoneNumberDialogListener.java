package com.calnoren.saas.adaptor.common;

/**
 * 列表中点击电话：把号码交给页面，由页面弹出拨号确认
 */
public interface OnPhoneNumberDialogListener {

    void onDial(String phoneNumber);
}
