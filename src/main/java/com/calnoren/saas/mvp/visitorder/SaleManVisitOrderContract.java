/*
 * Groups the view and presenter interfaces for the salesman visit-order screen, together with a
 * date enum and the constant VISIT_DETAIL. The presenter declares loads for list pages, order
 * details, group images and the salesman list. The view declares updateAdapterDatas,
 * startGroupPicturePage and showConstomerDialog to display them.
 */
package com.calnoren.saas.mvp.visitorder;

import com.calnoren.saas.mvp.IMVPBaseView;
import com.calnoren.saas.mvp.IMvpBaseContract;
import com.calnoren.saas.pojo.Salesman;
import com.calnoren.saas.pojo.server.ConsumerVisitRecord;
import com.calnoren.saas.pojo.server.SalesManVisitOrder;

import java.util.List;
import java.util.Map;

public interface SaleManVisitOrderContract extends IMvpBaseContract {

    int VISIT_DETAIL = 1;

    interface SaleManVisitOrderView extends IMVPBaseView {
        void startGroupPicturePage(ConsumerVisitRecord consumerVisitRecord,int position);

        void updateAdapterDatas(boolean isRefresh, List<SalesManVisitOrder> salesManVisitOrderList, Map queryMap);

        void showConstomerDialog(List<Salesman> salesmanList); //展示业务员列表dialog
    }

    interface SaleManVisitOrderPresenter {
        void loadSaleMainVisitOrderList(boolean isRefresh, Map<String, Object> queryMap);

        void loadSaleMainVisitOrderDetail(SalesManVisitOrder consumerVisitRecord);

        void loadAllGroupImgList(SalesManVisitOrder visitOrder,int position);

        void loadSaleMainList();
    }

    /**
     * Each constant carries a code equal to its declaration position, from 0 for TODAY to 6 for
     * OTHER_END. Because each enum constant is a single shared instance, setType changes the code
     * for every user of that constant.
     */
    enum DateType {
        TODAY(0),
        YESTODAY(1),
        THISWEEK(2),
        THISMON(3),
        OTHER(4),
        OTHER_START(5),
        OTHER_END(6);

        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        DateType(int type) {
            this.type = type;
        }
    }

}
