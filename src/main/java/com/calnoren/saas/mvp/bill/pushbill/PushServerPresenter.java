/*
 * Implements the sale-bill presenter contract, and only attachment numbering does any work here.
 * initData scans a SaleBill for attachment numbers that appear on both a detail and a promotion
 * detail and keeps the largest one in a field. getNewDetailAttachmentNum then hands out numbers
 * counting up from that maximum. deleteDetailAttachment only logs and returns null, and hasDraft
 * reports false. The remaining bill methods have empty bodies.
 */
package com.calnoren.saas.mvp.bill.pushbill;

import android.os.Handler;

import com.calnoren.saas.commons.Log;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.SalePromotionDetail;

import java.util.List;

public class PushServerPresenter implements PushBillContract.PresenterInterface {
    private static final String TAG = "PushServerPresenter";
    private PushBillContract.View mView;
    /**
     * Highest attachment number seen so far. It starts at 0, so if initData has not raised it, the
     * first number handed out is 1.
     */
    private Long mMaxDetailAttachmentNum = 0L;

    public PushServerPresenter(PushBillContract.View view) {
        mView = view;
    }

    @Override
    public Long getNewDetailAttachmentNum() {
        // Increments before returning. If initData found 7, the following calls yield 8, then 9,
        // and so on. initData only ever raises the field, so calling it again later never makes a
        // number repeat below the current maximum.
        mMaxDetailAttachmentNum++;
        return mMaxDetailAttachmentNum;
    }

    /**
     * Records the largest attachment number shared by a detail and a promotion detail.
     */
    @Override
    public void initData(final SaleBill saleBill) {
        List<SaleBillDetail> detailList = saleBill.getDetails();
        // A bill without either list leaves the counter unchanged, because no number can then be
        // shared between the two.
        if (null == detailList) {
            return;
        }
        List<SalePromotionDetail> promotionDetails = saleBill.getPromotionDetails();
        if (null == promotionDetails) {
            return;
        }
        for (SaleBillDetail detail : detailList) {
            for (SalePromotionDetail promotionDetail : promotionDetails) {
                // A null number on either side is skipped. The comparison uses longValue because
                // == on two Long objects would compare references, not values.
                if (null != detail.getDetailAttachmentNum()
                        && null != promotionDetail.getDetailAttachmentNum()
                        && detail.getDetailAttachmentNum().longValue() == promotionDetail
                        .getDetailAttachmentNum().longValue()) {
                    // Example: details numbered 3 and 5 with promotion details numbered 5 and 9
                    // raise a counter of 0 to 5. Numbers 3 and 9 are ignored because neither
                    // appears on both sides.
                    if (detail.getDetailAttachmentNum() > mMaxDetailAttachmentNum) {
                        mMaxDetailAttachmentNum = detail.getDetailAttachmentNum();
                    }
                }
            }
        }
    }

    @Override
    public List<Long> deleteDetailAttachment(Long detailAttachmentNum) {
        Log.i(TAG, "do not need deleteDetailAttachment");
        return null;
    }

    @Override
    public void initBill() {

    }

    @Override
    public void print() {

    }

    @Override
    public void submitBill(String discountTotalStr, String discountTaxStr, String preFerentialStr, String cashStr,
                           String accountStr, String otherStr, String remark) {

    }

    @Override
    public void redDash(String remak, Handler handler) {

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
