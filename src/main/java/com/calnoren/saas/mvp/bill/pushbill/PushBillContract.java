/*
 * Pairs a presenter interface, which adds initData taking a SaleBill to
 * InterfaceSaleBillPresenter, with a view interface that adds nothing to AbsBillView.
 */
package com.calnoren.saas.mvp.bill.pushbill;

import com.calnoren.saas.mvp.IMvpBaseContract;
import com.calnoren.saas.mvp.bill.AbsBillView;
import com.calnoren.saas.mvp.bill.InterfaceSaleBillPresenter;
import com.calnoren.saas.pojo.server.SaleBill;

public class PushBillContract implements IMvpBaseContract {
    public interface PresenterInterface extends InterfaceSaleBillPresenter {
        void initData(SaleBill saleBill);
    }

    public interface View extends AbsBillView {

    }
}
