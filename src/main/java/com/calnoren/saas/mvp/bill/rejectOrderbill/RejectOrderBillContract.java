/*
 * Declares a view that adds exit to AbsBillView and redeclares updateDeliverMan, plus an abstract
 * presenter base on AbsModifySaleBillPresenter that requires initData for a SaleBill.
 */
package com.calnoren.saas.mvp.bill.rejectOrderbill;

import com.calnoren.saas.mvp.IMvpBaseContract;
import com.calnoren.saas.mvp.bill.AbsBillView;
import com.calnoren.saas.mvp.bill.AbsModifySaleBillPresenter;
import com.calnoren.saas.pojo.server.SaleBill;

public interface RejectOrderBillContract extends IMvpBaseContract {

    interface View extends AbsBillView {
        void exit();

        @Override
        void updateDeliverMan(SaleBill bill);
    }

    abstract class PresenterInterface extends AbsModifySaleBillPresenter {
        public PresenterInterface(AbsBillView view) {
            super(view);
        }

        abstract public void initData(SaleBill saleBill);
    }
}
