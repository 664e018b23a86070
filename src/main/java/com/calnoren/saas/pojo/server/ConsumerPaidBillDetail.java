/*
 * Holds one line of a customer payment bill as a serializable bean. It carries the ids of the bill
 * line, the linked sale bill and the sales order, and the store the line belongs to. It also holds
 * the amounts captured when the bill was generated next to the amounts of the current operation.
 * No field is calculated from another: the only logic is a default for state and a field-by-field
 * copy through clone. The now* amounts start at 0, while the orig* and left amounts stay null
 * until set.
 */
package com.calnoren.saas.pojo.server;

import java.io.Serializable;

public class ConsumerPaidBillDetail implements Serializable, Cloneable {
	private String showBillid;
	private Long id;
	private Long lid;
	private Long cid;
	// 关联销售单的业务日
	private String billDate;
	// 关联销售单的单号
	private String saleBillNo;
	// 关联销售单的ID
	private Long saleBillId;
	// 关联销售单的类型
	private Integer saleBillType;
	// 销售业务日（工作日）
	private String workTime;
	// 账单ID
	private Long billId;
	// 账单单号
	private String billNo;
	// 账单明细序号
	private Integer seq;
	// 业务员关联的销售订单ID
	private Long saleOrderBillId;
	// 订单类型
	private int orderBillType;
	// 业务员关联的销售订单单号
	private String saleOrderBillNo;
	// 账单的门店ID
	private Long consumerId;
	// 账单的门店名称
	private String consumerName;
	// 生成账单时该账单的原始数据
	private Double origTotalAmount;
	private Double shangqianje;
	// 生成账单时的优惠额
	private Double origDiscountAmount;
	// 生成账单时的收款额
	private Double origPaidAmount;
	// 生成账单时的收款后剩余额
	private Double origLeftAmount;
	// 操作时的优惠额
	private Double nowDiscountAmount = 0d;
	// 操作时的收款额
	private Double nowPaidAmount = 0d;
	// 操作时的收款后剩余额
	private Double leftAmount;
	// 操作后的剩余额
	private Double leftAmount2;
	// 状态
	private Integer state;
	// 备注
	private String remark;
	
	/**
	 * Reading an unset state stores -2 in the field and returns it, so this getter never returns
	 * null. Later reads, serialization after a read, and clones made after a read all carry -2.
	 * Calling setState(null) brings back the unset case until the next read.
	 */
	public Integer getState() {
	    if (state == null) {
	        state = -2;
	    }
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	/**
	 * orderBillType is a primitive int, so it reads 0 when never set, while the Integer and Long
	 * fields read null.
	 */
	public int getOrderBillType() {
		return orderBillType;
	}
	public void setOrderBillType(int orderBillType) {
		this.orderBillType = orderBillType;
	}
	/**
	 * The bean property is named orderBillNo while the field is saleOrderBillNo, so bean-based
	 * mapping sees orderBillNo. The same applies to orderBillId below, which is backed by
	 * saleOrderBillId.
	 */
	public String getOrderBillNo() {
		return saleOrderBillNo;
	}
	public void setOrderBillNo(String saleOrderBillNo) {
		this.saleOrderBillNo = saleOrderBillNo;
	}
	public Long getOrderBillId() {
		return saleOrderBillId;
	}
	public void setOrderBillId(Long saleOrderBillId) {
		this.saleOrderBillId = saleOrderBillId;
	}
	public Long getLid() {
		return lid;
	}
	public void setLid(Long lid) {
		this.lid = lid;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getCid() {
		return cid;
	}
	public void setCid(Long cid) {
		this.cid = cid;
	}
	public String getBillNo() {
		return billNo;
	}
	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}
	public Long getBillId() {
		return billId;
	}
	public void setBillId(Long billId) {
		this.billId = billId;
	}
    public Long getSaleBillId() {
        return saleBillId;
    }
    public void setSaleBillId(Long saleBillId) {
        this.saleBillId = saleBillId;
    }
    public String getSaleBillNo() {
        return saleBillNo;
    }
    public void setSaleBillNo(String saleBillNo) {
        this.saleBillNo = saleBillNo;
    }
    public Integer getSaleBillType() {
        return saleBillType;
    }
    public void setSaleBillType(Integer saleBillType) {
        this.saleBillType = saleBillType;
    }

    public String getWorkTime() {
        return workTime;
    }
    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }
	public Integer getSeq() {
		return seq;
	}
	public void setSeq(Integer seq) {
		this.seq = seq;
	}
	public Long getConsumerId() {
		return consumerId;
	}
	public void setConsumerId(Long consumerId) {
		this.consumerId = consumerId;
	}	
	public Double getOrigTotalAmount() {
		return origTotalAmount;
	}
	public String getConsumerName() {
		return consumerName;
	}
	public void setConsumerName(String consumerName) {
		this.consumerName = consumerName;
	}
	public void setOrigTotalAmount(Double origTotalAmount) {
		this.origTotalAmount = origTotalAmount;
	}	
	public Double getOrigDiscountAmount() {
		return origDiscountAmount;
	}
	public void setOrigDiscountAmount(Double origDiscountAmount) {
		this.origDiscountAmount = origDiscountAmount;
	}
	public Double getOrigPaidAmount() {
		return origPaidAmount;
	}
	public void setOrigPaidAmount(Double origPaidAmount) {
		this.origPaidAmount = origPaidAmount;
	}
	public Double getOrigLeftAmount() {
		return origLeftAmount;
	}
	public void setOrigLeftAmount(Double origLeftAmount) {
		this.origLeftAmount = origLeftAmount;
	}
	/**
	 * This reads 0 until a value is set. Passing null to the setter overwrites that default with
	 * null.
	 */
	public Double getNowDiscountAmount() {
		return nowDiscountAmount;
	}
	public void setNowDiscountAmount(Double nowDiscountAmount) {
		this.nowDiscountAmount = nowDiscountAmount;
	}
	public Double getNowPaidAmount() {
		return nowPaidAmount;
	}
	public void setNowPaidAmount(Double nowPaidAmount) {
		this.nowPaidAmount = nowPaidAmount;
	}
	public Double getLeftAmount() {
		return leftAmount;
	}
	public void setLeftAmount(Double leftAmount) {
		this.leftAmount = leftAmount;
	}
    public String getBillDate() {
        return billDate;
    }
    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }
	public Double getShangqianje() {
		return shangqianje;
	}
	public void setShangqianje(Double shangqianje) {
		this.shangqianje = shangqianje;
	}
	public String getShowBillid() {
		return showBillid;
	}
	public void setShowBillid(String showBillid) {
		this.showBillid = showBillid;
	}
	/**
	 * leftAmount2 is kept apart from leftAmount. Neither is computed from the orig or now amounts
	 * here, so whoever fills the line sets each of them.
	 */
	public Double getLeftAmount2() {
		return leftAmount2;
	}
	public void setLeftAmount2(Double leftAmount2) {
		this.leftAmount2 = leftAmount2;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	/**
	 * Object.clone copies each field by value. Every field is a String, a boxed number or an int,
	 * so the copy shares no mutable object with the original. The CloneNotSupportedException
	 * cannot arise because the class implements Cloneable, but callers must still catch or declare
	 * it.
	 */
	@Override
    public ConsumerPaidBillDetail clone() throws CloneNotSupportedException {
        return (ConsumerPaidBillDetail) super.clone();
    }
	
}
