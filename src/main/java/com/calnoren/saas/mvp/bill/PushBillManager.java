/*
 * Prepares the promotion records attached to a sale bill's detail lines before the bill is pushed,
 * through a lazily created singleton. One setPromotionDetailsForPush overload loads records from
 * SalePromotionDetailDao by each detail's attachment number and rewrites them in place to point at
 * the detail's seq. It then collects them on the bill and clears fields that do not belong
 * together through removePromotionDetailsPropertyValue. The other overload builds fresh records
 * from each detail's own promotion record and leaves stored ones untouched. checkDetailCanPush
 * decides whether a detail list has anything to push.
 */
package com.calnoren.saas.mvp.bill;

import com.calnoren.saas.dao.SalePromotionDetailDao;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.SalePromotionDetail;

import java.util.ArrayList;
import java.util.List;

public class PushBillManager {
    private static PushBillManager mPushBillManager;

    private PushBillManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static PushBillManager getInstance() {
        if (mPushBillManager == null) {
            mPushBillManager = new PushBillManager();
        }
        return mPushBillManager;
    }

    public void setPromotionDetailsForPush(SalePromotionDetailDao promotionDetailDao, SaleBill saleBill, List<SaleBillDetail> details) {
        if (details == null || details.isEmpty()) {
            return;
        }

        List<SalePromotionDetail> allPromotionDetails = new ArrayList<>();
        for (SaleBillDetail detail : details) {
            // A detail without an attachment number has no stored promotion records to load.
            if(detail.getDetailAttachmentNum() == null) {
                continue;
            }

            List<SalePromotionDetail>  promotionDetails = promotionDetailDao.getByDetailAttachmentNum(detail.getDetailAttachmentNum());
            if (promotionDetails == null || promotionDetails.isEmpty() || detail.getDetailAttachmentNum() == null) {
                continue;
            }

            for (SalePromotionDetail promotionDetail : promotionDetails) {
                if(detail.getSeq() == null) {
                    continue;
                }

                // Replaces the attachment number with the detail's seq, so seq 2 makes it 2.
                // Records skipped above for a null seq keep their stored number but are still
                // collected below.
                promotionDetail.setDetailAttachmentNum(Long.parseLong(String.valueOf(detail.getSeq())));

                // A null promotion goods id is sent as 0, and a set one is replaced by the
                // record's own id. The present goods id below follows the same rule.
                if (promotionDetail.getPromotionGoodsId() == null) {
                    promotionDetail.setPromotionGoodsId(Long.valueOf(0));
                } else {
                    promotionDetail.setPromotionGoodsId(promotionDetail.getId());
                }
                promotionDetail.setIsPresent(promotionDetail.getIsPresent());

                if (promotionDetail.getPresentGoodsId() == null) {
                    promotionDetail.setPresentGoodsId(Long.valueOf(0));
                } else {
                    promotionDetail.setPresentGoodsId(promotionDetail.getId());
                }
                if (promotionDetail.getIsPromotion() == null) {
                    promotionDetail.setIsPromotion(Integer.valueOf(0));
                }
                // Each loaded record is set on the detail in turn, so the detail ends up holding
                // the last one.
                detail.setSalePromotionDetail(promotionDetail);
            }

            allPromotionDetails.addAll(promotionDetails);
        }
        saleBill.setPromotionDetails(allPromotionDetails);
        // Cleaning runs on the same record objects that were just handed to the bill.
        removePromotionDetailsPropertyValue(allPromotionDetails);
    }

    /**
     * Clears fields that do not apply to a record's kind. A present or promotion record loses its
     * cost contract fields, and a cost contract record loses its promotion and present fields. The
     * flags are read before any clearing, so a record with both isPresent 1 and isCostcontract 1
     * ends with both groups cleared.
     */
    public void removePromotionDetailsPropertyValue(List<SalePromotionDetail> promotionDetails) {
        if (promotionDetails == null || promotionDetails.isEmpty()) {
            return;
        }
        for (SalePromotionDetail promotionDetail : promotionDetails) {
            Integer isPromotion = promotionDetail.getIsPromotion();
            Integer isCostcontract = promotionDetail.getIsCostcontract();

            Integer isPresent = promotionDetail.getIsPresent();
            if (isPresent != null && isPresent.intValue() == 1) {
                promotionDetail.setCostcontractId(null);
                promotionDetail.setCostcontractDetailId(null);
                promotionDetail.setIsCostcontract(null);
            } else if (isPromotion != null && isPromotion.intValue() == 1) {
                promotionDetail.setCostcontractId(null);
                promotionDetail.setCostcontractDetailId(null);
                promotionDetail.setIsCostcontract(null);
            }
            if (isCostcontract != null && isCostcontract.intValue() == 1) {
                promotionDetail.setPromotionSeq(null);
                promotionDetail.setPromotionId(null);
                promotionDetail.setIsPromotion(null);
                promotionDetail.setPromotionGoodsId(null);
                promotionDetail.setIsPresent(null);
                promotionDetail.setPresentGoodsId(null);
            }
        }
    }

    public void setPromotionDetailsForPush(SaleBill saleBill) {
        List<SalePromotionDetail> allPromotionDetails = new ArrayList<>();
        List<SaleBillDetail> details = saleBill.getDetails();
        // An empty list is still set, so the bill keeps no promotion records from an earlier call.
        if (details == null || details.isEmpty()) {
            saleBill.setPromotionDetails(allPromotionDetails);
            return;
        }

        for (SaleBillDetail detail : details) {
            if (detail == null) {
                continue;
            }

            if (detail.getSeq() == null) {
                // A missing seq falls back to the detail's index as found by indexOf, so the third
                // detail gets 2.
                detail.setSeq(Integer.valueOf(saleBill.getDetails().indexOf(detail)));
            }

            SalePromotionDetail promotionDetail = detail.getpDetail();
            if (promotionDetail == null) {
                promotionDetail = detail.getSalePromotionDetail();
            }
            // A detail is copied only when its pDetail is set, the chosen record is a sale
            // promotion, and its attachment number is non-null and non-zero.
            if ((promotionDetail == null) || !promotionDetail.isSalePromotion() ||
                    detail.getDetailAttachmentNum() == null || detail.getDetailAttachmentNum().longValue() == 0 || detail.getpDetail() == null) {
                continue;
            }

            // A new record is built so that the detail's own record stays unchanged. Its
            // attachment number becomes the detail's seq, as in the DAO overload.
            SalePromotionDetail salePromotionDetail = new SalePromotionDetail();
            salePromotionDetail.setDetailAttachmentNum(Long.parseLong(String.valueOf(detail.getSeq())));

            salePromotionDetail.setPromotionSeq(promotionDetail.getPromotionSeq());
            salePromotionDetail.setPromotionId(promotionDetail.getPromotionId());
            salePromotionDetail.setIsPromotion(promotionDetail.getIsPromotion());
            if (promotionDetail.getPromotionGoodsId() == null) {
                salePromotionDetail.setPromotionGoodsId(Long.valueOf(0));
            } else {
                salePromotionDetail.setPromotionGoodsId(promotionDetail.getId());
            }
            salePromotionDetail.setIsPresent(promotionDetail.getIsPresent());
            if (promotionDetail.getPresentGoodsId() == null) {
                salePromotionDetail.setPresentGoodsId(Long.valueOf(0));
            } else {
                salePromotionDetail.setPresentGoodsId(promotionDetail.getId());
            }
            if (salePromotionDetail.getIsPromotion() == null) {
                salePromotionDetail.setIsPromotion(Integer.valueOf(0));
            }
            salePromotionDetail.setIsCostcontract(promotionDetail.getIsCostcontract());
            salePromotionDetail.setCostcontractId(promotionDetail.getCostcontractId());
            salePromotionDetail.setCostcontractDetailId(promotionDetail.getCostcontractDetailId());
            allPromotionDetails.add(salePromotionDetail);
        }

        saleBill.setPromotionDetails(allPromotionDetails);
    }

    /**
     * Returns true at the first detail that either has an attachment number and a sale-promotion
     * pDetail, or has no attachment number, a quantity of zero or more, and an isBack of null or
     * 0. A null or empty list gives false.
     */
    public boolean checkDetailCanPush(List<SaleBillDetail> details) {
        if (details == null || details.isEmpty()) {
            return false;
        }
        for (SaleBillDetail detail : details) {
            if (detail == null) {
                continue;
            }
            if (detail.getDetailAttachmentNum() != null) {
                SalePromotionDetail promotionDetail = detail.getpDetail();
                if (promotionDetail != null && promotionDetail.isSalePromotion()) {
                    return true;
                }
            }
            else if(detail.getQuantity() != null && detail.getQuantity() >= 0 && (detail.getIsBack() == null || detail.getIsBack() == 0))
                return true;
        }
        return false;
    }
}
