/*
 * Presenter for the reject-order contract that holds only the view and does no data access.
 * getNewDetailAttachmentNum returns the constant 0, and deleteDetailAttachment logs a message and
 * returns null. hasDraft returns false. Every other method, including initData and the deliver-man
 * overrides, has an empty body.
 */
package com.calnoren.saas.mvp.bill.rejectOrderbill;

import android.os.Handler;

import com.calnoren.saas.commons.Log;
import com.calnoren.saas.pojo.server.SaleBill;

import java.util.List;

public class RejectOrderBillServerPresenter extends RejectOrderBillContract.PresenterInterface {

    private static final String TAG = "RejectOrderBillServerPresenter";

    private RejectOrderBillContract.View mView;
    private Long mMaxDetailAttachmentNum = 0L;

    public RejectOrderBillServerPresenter(RejectOrderBillContract.View view) {
        super(view);
        mView = view;
    }

    @Override
    public Long getNewDetailAttachmentNum() {
        // Always 0, so every caller receives the same number, unlike PushServerPresenter, which
        // counts upward.
        return 0L;
    }

    @Override
    public List<Long> deleteDetailAttachment(Long detailAttachmentNum) {
        // The message is logged at info level under TAG, and null is returned instead of a list.
        Log.i(TAG, "do not need deleteDetailAttachment");
        return null;
    }

    @Override
    public void initData(final SaleBill saleBill) {
    }

    @Override
    public void submitBill(String discountTotal, String discount,
                           String debtAmount, String cashAmount, String bankAmount,
                           String otherAmount, String remark) {

    }

    @Override
    public void keepDeliverMan(SaleBill saleBill) {

    }

    @Override
    public void updateDiverMan(SaleBill saleBill) {

    }

    @Override
    public void initBill() {

    }

    @Override
    public void print() {

    }


    @Override
    public void redDash(String redRemak, final Handler handler) {

    }

    @Override
    public void deleteBill() {

    }

    @Override
    public void modifyBill() {

    }

    @Override
    public boolean hasDraft() {
        return false;
    }

    @Override
    public void clearBill() {

    }
}
