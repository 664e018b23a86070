/*
 * Declares the sale bill screen's contract: the presenter base that sale bill presenters extend,
 * the view those presenters drive, and a separate view for sharing a bill. The presenter base also
 * has one concrete step, updateDetailsInfo4Push. The local presenter runs it on a bill before
 * building a push request. It fills department, price and barcode fields from the cached user and
 * the local goods table.
 */
package com.calnoren.saas.mvp.bill.salebill;

import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.mvp.IMVPBaseView;
import com.calnoren.saas.mvp.IMvpBaseContract;
import com.calnoren.saas.mvp.bill.AbsBillView;
import com.calnoren.saas.mvp.bill.AbsModifySaleBillPresenter;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.service.SaleBillService;

import java.util.List;

public interface SaleBillContract extends IMvpBaseContract {

    abstract class PresenterInterface extends AbsModifySaleBillPresenter {

        public PresenterInterface(AbsBillView absBillView) {
            super(absBillView);
        }

        public abstract void initData(SaleBill bill, int billtype);

        public abstract void checkWarehouseInSelf(Long warehouseId);

        public abstract void onPushClick(SaleBill saleBill, List<SaleBillDetail> listSaleBillDetails);

        public abstract void getWareHouseInfo(SaleBill saleBill, int type);

        public abstract void setVoiceFirstUserTime();

        public abstract boolean shouldShowTryTagForVoice();


        /**
         * Stamps the cached user's department id and name on the bill. For each detail, it turns a
         * null original price into 0 and copies the goods' base barcode, using "" when the goods
         * has none. The bill's detail list must be set, because it is iterated without a null
         * check.
         */
        public void updateDetailsInfo4Push(SaleBill saleBill) {
            if (saleBill == null) {
                return;
            }

            saleBill.setDeptid(AppCache.getInstance().getUser().getDeptId());
            saleBill.setDeptName(AppCache.getInstance().getUser().getDeptName());

            GoodsDao goodsDao = DaoSessionUtil.getDaoSession().getGoodsDao();

            for (SaleBillDetail detail : saleBill.getDetails()) {
                if (detail.getOrigPrice() == null) {
                    detail.setOrigPrice(0d);
                }

                Goods goods = goodsDao.loadByRowId(detail.getGoodsId());
                // only set bar code into saleBill object
                if (goods != null && detail.getCurrUnitId() != null) {
                    detail.setBarcode(goods.getBaseBarcode());
                    if (detail.getBarcode() == null) {
                        detail.setBarcode("");
                    }
                }
            }
        }
    }

    interface View extends AbsBillView {

        void exit();

        void updateWareHouseInfo(Long id, String name);

        @Override
        void showDeliverymanDialog(List<SaleBillService.Deliveryman> list);

    }

    interface IShareView extends IMVPBaseView {
        SaleBill getSaleBill();

        List<SaleBillDetail> getSaleBillDetials();

        void onStartGetShareInfo();

        void onGetShareInfoError();

        void noNeedShare();

        void onShared();
    }
}
