/*
 * Holds one past bill line for the goods sale history list: bill id and number, formatted time,
 * quantity and unit, price, remark and bill type, plus the attachment, promotion and cost-type
 * fields the row tip reads. Only getters are shown, and isTHBill classifies the row from its bill
 * number and quantity.
 */
package com.calnoren.saas.mvp.bill.goodsalehistory.bean;

import android.text.TextUtils;

public class HistoryBean {

	private Long billId;
	private String billNo;
	private String worktimeStr;
	private String worktime;
	private double quantity;
	private String currUnitName;
	private String remark;
	/**
	 * Boxed so that null can mean no price; the row holder then shows empty text instead of an
	 * amount.
	 */
	private Double realPrice;
	/**
	 * Public and read directly by the row holder to check view rights and to choose which bill
	 * screen to open.
	 */
	public int billType;

	private int detailAttachmentNum;
	private int promotionSeq;
	private String costTypeName;
	private String promotionName;
	private String saleRemark;

	public Long getBillId() {
		return billId;
	}

	public String getBillNo() {
		return billNo;
	}

	public String getWorkTimeStr() {
		return worktimeStr;
	}

	public double getQuantity() {
		return quantity;
	}

	public String getCurrUnitName() {
		return currUnitName;
	}

	public Double getRealPrice() {
		return realPrice;
	}

	public String getRemark() {
		return remark;
	}

	public int getDetailAttachmentNum() {
		return detailAttachmentNum;
	}

	public int getPromotionSeq() {
		return promotionSeq;
	}

	public String getCostTypeName() {
		return costTypeName;
	}

	public String getPromotionName() {
		return promotionName;
	}


    /**
     * A null or empty bill number gives false even when the quantity is negative; otherwise a TH
     * or TD prefix or a quantity below zero gives true, e.g. quantity -3 gives true.
     */
    public boolean isTHBill(){
        if(TextUtils.isEmpty(billNo)){
            return false;
        }
        if(billNo.startsWith("TH") || billNo.startsWith("TD") || quantity < 0){
            return  true;
        }else{
            return  false;
        }
    }
}
