/*
 * Presenter for the same contract that holds greenDAO accessors for sale bills, bill details and
 * promotion details, fetched from the shared DaoSession when it is constructed.
 * getNewDetailAttachmentNum and deleteDetailAttachment return null, and hasDraft returns false.
 * The other contract methods have empty bodies, so the DAOs are obtained but no method here reads
 * or writes through them.
 */
package com.calnoren.saas.mvp.bill.rejectOrderbill;

import android.os.Handler;

import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.dao.SalePromotionDetailDao;
import com.calnoren.saas.pojo.server.SaleBill;

import java.util.List;

public class RejectOrderBillLocalPresenter extends RejectOrderBillContract.PresenterInterface {
    private static final String TAG = "RejectOrderBillLocalPresenter";
    private SalePromotionDetailDao salePromotionDetailDao;
    private SaleBillDetailDao mSaleBillDetailDao;
    private SaleBillDao mSaleBillDao;


    /**
     * Keeps the view under its narrower RejectOrderBillContract type, so exit is callable; the
     * base class receives the same object as an AbsBillView.
     */
    private RejectOrderBillContract.View mView;

    public RejectOrderBillLocalPresenter(RejectOrderBillContract.View view) {
        super(view);
        mView = view;
        // initDao runs after super(view), so all three DAO fields are set before any other method
        // can run. A null session from DaoSessionUtil would throw a NullPointerException inside
        // initDao and fail construction.
        this.initDao();
    }

    private void initDao() {
        DaoSession daoSession = DaoSessionUtil.getDaoSession();
        salePromotionDetailDao = daoSession.getSalePromotionDetailDao();
        mSaleBillDetailDao = daoSession.getSaleBillDetailDao();
        mSaleBillDao = daoSession.getSaleBillDao();
    }

    @Override
    public Long getNewDetailAttachmentNum() {
        // No attachment number is issued here; callers receive null rather than a counted value.
        return null;
    }

    @Override
    public List<Long> deleteDetailAttachment(Long detailAttachmentNum) {
        return null;
    }

    @Override
    public void initData(final SaleBill saleBill) {

    }

    @Override
    public void submitBill(String discountTotalStr, String discountTaxStr, String preFerentialStr, String cashStr,
                           String accountStr, String otherStr, String remark) {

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
