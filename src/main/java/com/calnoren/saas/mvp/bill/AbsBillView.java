/*
 * Defines what a bill-editing screen offers its presenter: access to the presenter, adding goods
 * or promotion details to the bill, and showing or updating the deliveryman.
 * AbsModifySaleBillPresenter calls showDeliverymanDialog with a fetched list, and calls
 * updateDeliverMan after it fills a bill's deliverer from a saved preference.
 */
package com.calnoren.saas.mvp.bill;

import androidx.appcompat.app.AlertDialog;

import com.calnoren.saas.mvp.IMVPBaseView;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import com.calnoren.saas.service.SaleBillService;

import java.util.List;

public interface AbsBillView extends IMVPBaseView {

  public InterfaceSaleBillPresenter getmPresenter();

  boolean doAddSalePromotionDetail(SalePromotionDetail promotionDetail);

  /**
   * The three doAddGood overloads differ only in whether a production date and taste details are
   * also passed.
   */
  boolean doAddGood(SalePromotionDetail promotionDetail, Goods good, Double goodPrice,
      String unit, String remark, String productionDate, Double count, Double discount);

  boolean doAddGood(SalePromotionDetail promotionDetail, Goods good, Double goodPrice,
      String unit, String remark, Double count, Double discount);

  void showDeliverymanDialog(List<SaleBillService.Deliveryman> deliverymanList);

  void setProductionDateOnAddPromotion(String productionDate);

  void updateProductionDateOnAddPromotion();

  boolean doAddGood(SalePromotionDetail promotionDetail, Goods good, Double goodPrice,
      String unit, String remark, String productionDate, Double count, Double discount,
      List<GoodsTasteDetail> tasteDetails);

  boolean doAddGoodAfter(AlertDialog confirmDialog);

  void updateDeliverMan(SaleBill saleBill);
}
