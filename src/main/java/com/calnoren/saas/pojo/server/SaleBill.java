/*
 * Holds one sale bill as a serializable, cloneable bean. It carries identifiers and linked bill
 * numbers, operator, approval and warehouse data, line items, and promotion and paid-bill lists.
 * It also holds money fields for totals, per-account payments, prepayment, coupons and red
 * envelopes. Most members are plain accessors; a few setters normalize input, turning a zero id
 * into null or stripping one trailing colon from an account name. Readers such as isMonthlySettle,
 * getPayMode, isShowSxfQrCode, hasCoupon and hasRedEnvelope turn stored codes into booleans or a
 * two-value mode. clone copies fields shallowly, so a copy shares its lists with the original.
 */
package com.calnoren.saas.pojo.server;

import com.calnoren.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing Cloneable is what lets super.clone in clone return a copy instead of throwing;
 * Serializable pairs with the fixed serialVersionUID below.
 */
public class SaleBill implements Serializable, Cloneable {

	/**
	 * Fixed stream id: changing it makes objects serialized under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -6940101670799034925L;

	private Long id;
	private String billNo;
	private String saleBillNo;
	private Long saleBillId;
	private Integer state;

	/**
	 * Starts as null, unlike promotionDetails, which starts as an empty list, so callers must
	 * null-check details before iterating.
	 */
	private List<SaleBillDetail> details;

	private List<Account> accounts;

	/**
	 * Has no default, unlike nowPaidAmount and nowDiscountAmount, so getNowLeftAmount returns null
	 * until set, and unboxing that into a double throws NullPointerException.
	 */
	private Double nowLeftAmount;

	private String consumerName;

	private String workOperName;

	private String operName;

	private String approveOperName;

	private String deliverName;

	private String warehouseName;
	
	private String inWareHouseName;//入库仓库名称
	private String outWareHouseName;//出库仓库名称
	private Long inWareHouseId;//入库仓库id
	private Long outWareHouseId;//出库仓库id
	
	private String operTime;
	private Long operId;
	private String workTime;
	private Long workOperId;
	/**
	 * Primitive ints, so a bill that was never set reads 0 here rather than null.
	 */
	private int approveFlag;
	private int abortFlag;
	private Long approveOperId;
	private String approveTime;
	private String remark;
	private Long cid;
	/**
	 * Primitive int defaulting to 0; setType accepts any value without a range check.
	 */
	private int type;
	private Long orderBillId;
	private String orderBillNo;
	private Long parentBillId;
	private String parentBillNo;
	private Long warehouseId;
	private Integer mpState;
	private Long deliverId;
	private String uuid;
	private Long lid;

	/**
	 * Reads weChatBillId, which is declared further down next to isSelected; where a field is
	 * declared does not affect access from methods.
	 */
	public Long getWeChatBillId() {
		return weChatBillId;
	}

	public void setWeChatBillId(Long weChatBillId) {
		this.weChatBillId = weChatBillId;
	}

	/**
	 * Explicit 0, the same value an int field would get anyway.
	 */
	private int redFlag = 0;

	// 收款账户相关
	private Long pay1AccountId;
	/**
	 * Account slot 1 groups id, type, name and amount; pay1Amount and pay2Amount are boxed with no
	 * initializer, so they read null until assigned.
	 */
	private String pay1AccountType;
	private String pay1AccountName;
	private Double pay1Amount;

	private Long pay2AccountId;
	private String pay2AccountType;
	private String pay2AccountName;

	private Double pay2Amount;
	/**
	 * Public fields with no accessors, read and written directly by other code; both start at
	 * zero.
	 */
	public double prePayment = 0.00D;
	public double feePayment = 0.00D;

	private String supplierName;

	private Long consumerId;

	/**
	 * These totals start at 0.0, so getters return zero on a new bill; calling a setter with null
	 * still stores null.
	 */
	private Double totalAmount = 0.0;
	private Double paidAmount = 0.0;
	private Double discountAmount = 0.0;
	private Double leftAmount = 0.0;

	private Double nowPaidAmount = 0.0;
	private Double nowDiscountAmount = 0.0;

	/**
	 * Cash and bank amounts default to 0.0, but payAmount has no initializer and stays null until
	 * set.
	 */
	private Long cashAccountId;
	private Double cashAmount = 0.0;
	
	private Long carId;//车辆Id
	private String carName;
    private Long bankAccountId;
	private Double bankAmount = 0.0;
	private Long otherAccountId;
	private Double payAmount;
	
	/** 预付款相关 **/
	private String paidAccountName;// 预收、预付账户
	private String prepayAccountName;
	private Long preOrderAccountId;// 预收款账户的id
	private String workOperPhone;
	private Long deptid;
	private String deptName;
	private Long serId;
	private String signTime;//签收时间
	/**
	 * Public field with no getter or setter, used by direct access only.
	 */
	public String multBillStr;//合并订单中包含的销售单号拼接一下
	/**
	 * needCheckSavedStock is a boxed Boolean, so unlike the primitive flag above it can hold null
	 * if assigned.
	 */
	public boolean isSupportResetOrderState=false;
	public Boolean needCheckSavedStock=false;
	// 当前选择承运司机信息
	private String selectWorker;
	private String selectTime;
	private int signState;
    // 是否显示扫付通二维码
	private int showSxfQrCode;

	/**
	 * Boxed Integer, null until set.
	 */
	private Integer isCalStock;
	
	private String priceType;
	
	/**
	 * Boxed, so it can be null; isMonthlySettle handles that case.
	 */
	private Integer settleMethod;
	
	/**
	 * Accessors are named isWarehouseCloud and setWarehouseCloud, so bean tools see properties
	 * warehouseCloud and inWarehouseCloud.
	 */
	private boolean isWarehouseCloud;
	private boolean isInWarehouseCloud;

	private int offline = 0;

	/**
	 * Public int with no accessors; defaults to 0.
	 */
	public int orderBillType;

	// 是否修改了价格
	public boolean priceChangeFlag = false;
	//原价格
	private Double origTotalAmount;
	private Double origDiscountAmount;
	private Double origPaidAmount;
	private Double origLeftAmount;
	/**
	 * Public field that also has accessors below, so it can be changed either way.
	 */
	public boolean hasReject = false;

	//是否有退货
	public boolean getHasReject() {
		return hasReject;
	}

	public void setHasReject(boolean hasReject) {
		this.hasReject = hasReject;
	}

	/**
	 * Same get-prefix style as getHasReject; the field is also public.
	 */
	public boolean getPriceChangeFlag() {
		return priceChangeFlag;
	}

	public void setPriceChangeFlag(boolean priceChangeFlag) {
		this.priceChangeFlag = priceChangeFlag;
	}

	public Integer getSettleMethod() {
		return this.settleMethod;
	}

	public void setSettleMethod(Integer settleMethod) {
		this.settleMethod = settleMethod;
	}

	/**
	 * Calling equals on the constant side means a null settleMethod gives false instead of a
	 * NullPointerException; e.g. 2 gives true, while 1 or null give false.
	 */
	public boolean isMonthlySettle() {
		if (Integer.valueOf(2).equals(settleMethod)) {// 2 表示月结
			return true;
		}
		return false;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getPriceType() {
		return priceType;
	}

	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}

	/**
	 * All four start at 0.0, so a new bill reports zero for them rather than null.
	 */
	private Double otherAmount = 0.0;
	private Double prepayAmount = 0.0;
	private Double prepayLeftAmount = 0.0;
	private Double preOrderAmount = 0.0;
	
	/** 该销售单包含的所有促销信息 **/
	private List<SalePromotionDetail> promotionDetails = new ArrayList<SalePromotionDetail>();
	/** 折后金额 **/
	private Double afterDiscountAmount = 0.0;
	
	private String billFrom;
	
	// 支付方式
	public static final int PAY_MODE_OFFLINE = 0;
	
	public static final int PAY_MODE_ONLINE = 1;
	
	// 0：未支付、1：已支付、2：退款中、3：已退款
	public static final int PAY_RESULT_NO_PAY = 0;
	public static final int PAY_RESULT_HAS_PAY = 1;
	public static final int PAY_RESULT_RETURNING = 2;
	public static final int PAY_RESULT_HAS_RETURN = 3;
	/**
	 * Stored exactly as passed to setPayMode, which may differ from what getPayMode reports.
	 */
	private int payMode = 0;
	// 0：未支付、1：已支付、2：退款中、3：已退款
	private int payResult = 0;
	/**
	 * Primitive double, so it reads 0.0 when unset.
	 */
	private double wechatAmount;
	private String wechatAccountId;
	private String wechatAccountName;


	public String getBillFrom() {
		return billFrom;
	}

	public void setBillFrom(String billFrom) {
		this.billFrom = billFrom;
	}

	public void setSelectWorker(String selectWorker) {
		this.selectWorker = selectWorker;
		
	}

	public void setSelectTime(String selectTime) {
		this.selectTime = selectTime;
		
	}

	public String getSelectWorker() {
		return this.selectWorker;
	}

	public String getSelectTime() {
		return this.selectTime;
	}

	public Integer getIsCalStock() {
		return isCalStock;
	}

	public void setIsCalStock(Integer isCalStock) {
		this.isCalStock = isCalStock;
	}
	
	
	public Long getCarId() {
		return carId;
	}

	public void setCarId(Long carId) {
		this.carId = carId;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getPaidAccountName() {
		return paidAccountName;
	}

	public void setPaidAccountName(String paidAccountName) {
		this.paidAccountName = paidAccountName;
	}

	public String getPrepayAccountName() {
		return prepayAccountName;
	}

	public void setPrepayAccountName(String prepayAccountName) {
		this.prepayAccountName = prepayAccountName;
	}

	public String getPay1AccountName() {
		return pay1AccountName;
	}

	public void setPay1AccountName(String pay1AccountName) {
		// Removes at most one trailing colon: "Cash:" becomes "Cash", "Cash::" becomes "Cash:",
		// and a lone ":" becomes an empty string; a name without a trailing colon is stored
		// unchanged.
		if(StringUtils.isNotEmpty(pay1AccountName) && pay1AccountName.endsWith(":")) {
			pay1AccountName = pay1AccountName.substring(0, pay1AccountName.length()-1);
		}
		this.pay1AccountName = pay1AccountName;
	}

	public String getPay2AccountName() {
		return pay2AccountName;
	}

	public void setPay2AccountName(String pay2AccountName) {
		// Same single-colon strip as setPay1AccountName; keep the two setters in step when
		// changing either.
		if(StringUtils.isNotEmpty(pay2AccountName) && pay2AccountName.endsWith(":")) {
			pay2AccountName = pay2AccountName.substring(0, pay2AccountName.length()-1);
		}
		this.pay2AccountName = pay2AccountName;
	}

	public Long getPreOrderAccountId() {
		return preOrderAccountId;
	}

	public void setPreOrderAccountId(Long preOrderAccountId) {
		this.preOrderAccountId = preOrderAccountId;
	}

	public Long getDeptid() {
		return deptid;
	}

	public void setDeptid(Long deptid) {
		this.deptid = deptid;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public Double getPreOrderAmount() {
		return preOrderAmount;
	}

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public int getSignState() {
		return signState;
	}

	public void setSignState(int signState) {
		this.signState = signState;
	}

	public void setPreOrderAmount(Double preOrderAmount) {
		this.preOrderAmount = preOrderAmount;
	}

	/**
	 * The accessor pair is spelled Serid while the field is serId, so the bean property is serid.
	 */
	public Long getSerid() {
		return serId;
	}

	public void setSerid(Long serid) {
		this.serId = serid;
	}

	public Long getPay1AccountId() {
		return pay1AccountId;
	}

	public void setPay1AccountId(Long pay1AccountId) {
		this.pay1AccountId = pay1AccountId;
	}

	public Long getPay2AccountId() {
		return pay2AccountId;
	}

	public void setPay2AccountId(Long pay2AccountId) {
		this.pay2AccountId = pay2AccountId;
	}

	public String getPay1AccountType() {
		return pay1AccountType;
	}

	public void setPay1AccountType(String pay1AccountType) {
		this.pay1AccountType = pay1AccountType;
	}

	public String getPay2AccountType() {
		return pay2AccountType;
	}

	public void setPay2AccountType(String pay2AccountType) {
		this.pay2AccountType = pay2AccountType;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getWorkOperPhone() {
		return workOperPhone;
	}

	public void setWorkOperPhone(String workOperPhone) {
		this.workOperPhone = workOperPhone;
	}

	public Double getPay1Amount() {
		return pay1Amount;
	}

	public void setPay1Amount(Double pay1Amount) {
		this.pay1Amount = pay1Amount;
	}

	public Double getPay2Amount() {
		return pay2Amount;
	}

	public void setPay2Amount(Double pay2Amount) {
		this.pay2Amount = pay2Amount;
	}

	public Long getCid() {
		return cid;
	}

	public void setCid(Long cid) {
		this.cid = cid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Long getOrderBillId() {
		return orderBillId;
	}

	public void setOrderBillId(Long orderBillId) {
		// Null and 0 are both stored as null, so getOrderBillId never returns 0; e.g. 0L gives
		// null and 15L gives 15. The null test comes first so the zero comparison never unboxes
		// null.
		if(orderBillId == null||orderBillId==0L) {
			this.orderBillId=null;
		}else {
			this.orderBillId = orderBillId;
		}
		
	}

	public String getOrderBillNo() {
		return orderBillNo;
	}

	public void setOrderBillNo(String orderBillNo) {
		this.orderBillNo = orderBillNo;
	}

	public Long getParentBillId() {
		return parentBillId;
	}

	public void setParentBillId(Long parentBillId) {
		this.parentBillId = parentBillId;
	}

	public String getParentBillNo() {
		return parentBillNo;
	}

	public void setParentBillNo(String parentBillNo) {
		this.parentBillNo = parentBillNo;
	}

	public Long getWarehouseId() {
		return warehouseId;
	}

	public void setWarehouseId(Long warehouseId) {
		this.warehouseId = warehouseId;
	}

	public int getRedFlag() {
		return redFlag;
	}

	public void setRedFlag(int redFlag) {
		this.redFlag = redFlag;
	}

	public Long getConsumerId() {
		return consumerId;
	}

	public void setConsumerId(Long consumerId) {
		this.consumerId = consumerId;
	}

	public Double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public Double getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(Double paidAmount) {
		this.paidAmount = paidAmount;
	}

	public Double getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(Double discountAmount) {
		this.discountAmount = discountAmount;
	}

	public Double getLeftAmount() {
		return leftAmount;
	}

	public void setLeftAmount(Double leftAmount) {
		this.leftAmount = leftAmount;
	}

	public Double getNowPaidAmount() {
		return nowPaidAmount;
	}

	public void setNowPaidAmount(Double nowPaidAmount) {
		this.nowPaidAmount = nowPaidAmount;
	}

	public Double getNowDiscountAmount() {
		return nowDiscountAmount;
	}

	public void setNowDiscountAmount(Double nowDiscountAmount) {
		this.nowDiscountAmount = nowDiscountAmount;
	}

	public Long getCashAccountId() {
		return cashAccountId;
	}

	public void setCashAccountId(Long cashAccountId) {
		this.cashAccountId = cashAccountId;
	}

	public Double getCashAmount() {
		return cashAmount;
	}

	public void setCashAmount(Double cashAmount) {
		this.cashAmount = cashAmount;
	}

	public Long getBankAccountId() {
		return bankAccountId;
	}

	public void setBankAccountId(Long bankAccountId) {
		this.bankAccountId = bankAccountId;
	}

	public Double getBankAmount() {
		return bankAmount;
	}

	public void setBankAmount(Double bankAmount) {
		this.bankAmount = bankAmount;
	}

	public Long getOtherAccountId() {
		return otherAccountId;
	}

	public void setOtherAccountId(Long otherAccountId) {
		this.otherAccountId = otherAccountId;
	}

	public Double getOtherAmount() {
		return otherAmount;
	}

	public void setOtherAmount(Double otherAmount) {
		this.otherAmount = otherAmount;
	}

	public Double getPrepayAmount() {
		return prepayAmount;
	}

	public void setPrepayAmount(Double prepayAmount) {
		this.prepayAmount = prepayAmount;
	}

	public Long getPrepayAccountId() {
		// Reads prepayAccountId, declared near the end of the class with submitTime and
		// deptidForPaid.
		return prepayAccountId;
	}

	public void setPrepayAccountId(Long prepayAccountId) {
		this.prepayAccountId = prepayAccountId;
	}

	public Double getPrepayLeftAmount() {
		return prepayLeftAmount;
	}

	public void setPrepayLeftAmount(Double prepayLeftAmount) {
		this.prepayLeftAmount = prepayLeftAmount;
	}

	public String getOperTime() {
		return operTime;
	}

	public void setOperTime(String operTime) {
		this.operTime = operTime;
	}

	public Long getOperId() {
		return operId;
	}

	public void setOperId(Long operId) {
		this.operId = operId;
	}

	public String getWorkTime() {
		return workTime;
	}

	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}

	public Long getWorkOperId() {
		return workOperId;
	}

	public void setWorkOperId(Long workOperId) {
		this.workOperId = workOperId;
	}

	public int getApproveFlag() {
		return approveFlag;
	}

	public void setApproveFlag(int approveFlag) {
		this.approveFlag = approveFlag;
	}

	public int getAbortFlag() {
		return abortFlag;
	}

	public void setAbortFlag(int abortFlag) {
		this.abortFlag = abortFlag;
	}

	public Long getApproveOperId() {
		return approveOperId;
	}

	public void setApproveOperId(Long approveOperId) {
		this.approveOperId = approveOperId;
	}

	public String getApproveTime() {
		return approveTime;
	}

	public void setApproveTime(String approveTime) {
		this.approveTime = approveTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public List<SaleBillDetail> getDetails() {
		// Returns the stored list itself, not a copy, so edits through it change this bill and any
		// clone that shares the list.
		return details;
	}

	public void setDetails(List<SaleBillDetail> details) {
		this.details = details;
	}

	public List<Account> getAccounts() {
		return accounts;
	}

	public void setAccounts(List<Account> accounts) {
		this.accounts = accounts;
	}

	public String getConsumerName() {
		return consumerName;
	}

	public void setConsumerName(String consumerName) {
		this.consumerName = consumerName;
	}

	public String getWorkOperName() {
		return workOperName;
	}

	public void setWorkOperName(String workOperName) {
		this.workOperName = workOperName;
	}

	public String getOperName() {
		return operName;
	}

	public void setOperName(String operName) {
		this.operName = operName;
	}

	public String getApproveOperName() {
		return approveOperName;
	}

	public void setApproveOperName(String approveOperName) {
		this.approveOperName = approveOperName;
	}

	public String getWarehouseName() {
		return warehouseName;
	}

	public void setWarehouseName(String warehouseName) {
		this.warehouseName = warehouseName;
	}	
	public Long getInWareHouseId() {
		return inWareHouseId;
	}

	public void setInWareHouseId(Long inWareHouseId) {
		this.inWareHouseId = inWareHouseId;
	}

	public String getInWareHouseName() {
		return inWareHouseName;
	}

	public void setInWareHouseName(String inWareHouseName) {
		this.inWareHouseName = inWareHouseName;
	}

	public Long getOutWareHouseId() {
		return outWareHouseId;
	}

	public void setOutWareHouseId(Long outWareHouseId) {
		this.outWareHouseId = outWareHouseId;
	}

	public String getOutWareHouseName() {
		return outWareHouseName;
	}

	public void setOutWareHouseName(String outWareHouseName) {
		this.outWareHouseName = outWareHouseName;
	}
	public Long getLid() {
		return lid;
	}

	public void setLid(Long lid) {
		this.lid = lid;
	}

	public Double getAfterDiscountAmount() {
		return afterDiscountAmount;
	}

	public void setAfterDiscountAmount(Double afterDiscountAmount) {
		this.afterDiscountAmount = afterDiscountAmount;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getSaleBillNo() {
		return saleBillNo;
	}

	public void setSaleBillNo(String saleBillNo) {
		this.saleBillNo = saleBillNo;
	}

	public Long getSaleBillId() {
		return saleBillId;
	}

	public void setSaleBillId(Long saleBillId) {
		this.saleBillId = saleBillId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Double getNowLeftAmount() {
		return nowLeftAmount;
	}

	public void setNowLeftAmount(Double nowLeftAmount) {
		this.nowLeftAmount = nowLeftAmount;
	}

	public List<ConsumerPaidBillDetail> getPaidBillDetails() {
		// paidBillDetails is also a public field declared at the end of the class, so it can be
		// read or replaced without these methods.
		return paidBillDetails;
	}

	public void setPaidBillDetails(List<ConsumerPaidBillDetail> paidBillDetails) {
		this.paidBillDetails = paidBillDetails;
	}

	public Double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(Double payAmount) {
		this.payAmount = payAmount;
	}

	public List<SalePromotionDetail> getPromotionDetails() {
		return promotionDetails;
	}

	public void setPromotionDetails(List<SalePromotionDetail> promotionDetails) {
		this.promotionDetails = promotionDetails;
	}

	public Long getDeliverId() {
		return deliverId;
	}

	public void setDeliverId(Long deliverId) {
		// A zero id is stored as null and any other value as given; e.g. 0L gives null and 7L
		// gives 7. The null check keeps the comparison from unboxing null.
		if(deliverId != null && deliverId==0L){
			deliverId = null;
		}
		this.deliverId = deliverId;
	}

	public String getDeliverName() {
		return deliverName;
	}

	public void setDeliverName(String deliverName) {
		this.deliverName = deliverName;
	}

	public Long getDeptidForPaid() {
		return deptidForPaid;
	}

	public void setDeptidForPaid(Long deptidForPaid) {
		this.deptidForPaid = deptidForPaid;
	}

	public Double getOrigTotalAmount() {
		return origTotalAmount;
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
	
	public Integer getMpState() {
		return mpState;
	}

	public void setMpState(Integer mpState) {
		this.mpState = mpState;
	}

	public boolean isWarehouseCloud() {
		return isWarehouseCloud;
	}

	public void setWarehouseCloud(boolean isWarehouseCloud) {
		this.isWarehouseCloud = isWarehouseCloud;
	}

	public boolean isInWarehouseCloud() {
		return isInWarehouseCloud;
	}

	public void setInWarehouseCloud(boolean isInWarehouseCloud) {
		this.isInWarehouseCloud = isInWarehouseCloud;
	}

	/**
	 * Primitive boolean that defaults to false; isSelected and setSelected map it to the bean
	 * property selected.
	 */
	private boolean isSelected;
	private Long prepayAccountId;     //预付账户
	private String submitTime;
	private Long deptidForPaid;

	private Long weChatBillId;

	public void setSelected(boolean isSelected){
		this.isSelected = isSelected;
	}
	
	public boolean isSelected(){
		return this.isSelected;
	}

	public int getOffline() {
		return offline;
	}

	public void setOffline(int offline) {
		this.offline = offline;
	}

	public String getWechatAccountId() {
		return wechatAccountId;
	}

	public void setWechatAccountId(String wechatAccountId) {
		this.wechatAccountId = wechatAccountId;
	}

	public String getWechatAccountName() {
		return wechatAccountName;
	}

	public void setWechatAccountName(String wechatAccountName) {
		this.wechatAccountName = wechatAccountName;
	}

	public double getWechatAmount() {
		return wechatAmount;
	}

	public void setWechatAmount(double wechatAmount) {
		this.wechatAmount = wechatAmount;
	}

	public int getPayResult() {
		return payResult;
	}

	public void setPayResult(int payResult) {
		this.payResult = payResult;
	}

	public int getPayMode() {
		// Any nonzero stored value reads as PAY_MODE_ONLINE; e.g. stored 1, 5 or -1 all return 1,
		// and only 0 returns 0.
		if(payMode != PAY_MODE_OFFLINE){
			return PAY_MODE_ONLINE;
		}else{
			return PAY_MODE_OFFLINE;
		}
	}

	public void setPayMode(int payMode) {
		this.payMode = payMode;
	}

	private String consumerPhoneNumber;//客户电话
	private String consumerAddress;//客户地址

	public String getConsumerPhoneNumber() {
		return consumerPhoneNumber;
	}

	public void setConsumerPhoneNumber(String consumerPhoneNumber) {
		this.consumerPhoneNumber = consumerPhoneNumber;
	}

	public String getConsumerAddress() {
		return consumerAddress;
	}

	public void setConsumerAddress(String consumerAddress) {
		this.consumerAddress = consumerAddress;
	}

	public boolean isShowSxfQrCode() {
		// True only when the stored int is exactly 1; 0, 2 or any other value reads false. The
		// setter takes an int while this getter returns a boolean.
		return (this.showSxfQrCode == 1);
	}

	public void setShowSxfQrCode(int showSxfQrCode) {
		this.showSxfQrCode = showSxfQrCode;
	}

	public boolean hasCoupon(){
		// Checks for null before unboxing; only a positive id counts, so 0 or a negative id gives
		// false.
		return (this.couponId != null && this.couponId > 0);
	}

	public Long getCouponId() {
		return couponId;
	}

	public void setCouponId(Long couponId) {
		this.couponId = couponId;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public double getCouponAmount() {
		return couponAmount;
	}

	public void setCouponAmount(double couponAmount) {
		this.couponAmount = couponAmount;
	}

	public Long getCouponReceiveId() {
		return couponReceiveId;
	}

	public void setCouponReceiveId(Long couponReceiveId) {
		this.couponReceiveId = couponReceiveId;
	}

	public Long getRmCouponId() {
		return rmCouponId;
	}

	public void setRmCouponId(Long rmCouponId) {
		this.rmCouponId = rmCouponId;
	}

	public Long getRmCouponReceiveId() {
		return rmCouponReceiveId;
	}

	public void setRmCouponReceiveId(Long rmCouponReceiveId) {
		this.rmCouponReceiveId = rmCouponReceiveId;
	}

	/**
	 * Starts at 0.0, so hasRedEnvelope is false on a new bill.
	 */
	private double useRedEnvelopeAmount = 0.0D;
	private Long couponId;
    private String couponName;
	private double couponAmount;
	private Long couponReceiveId;
	private Long rmCouponId;
	private Long rmCouponReceiveId;
	/**
	 * Boxed ids and names, null until set; setSettleConsumerId also turns 0 into null.
	 */
	private Long settleConsumerId;//供应商客户Id
	private String settleConsumerName;//供应商客户名称

	public double getUseRedEnvelopeAmount() {
		return useRedEnvelopeAmount;
	}

	public void setUseRedEnvelopeAmount(double useRedEnvelopeAmount) {
		this.useRedEnvelopeAmount = useRedEnvelopeAmount;
	}

	public boolean hasRedEnvelope(){
		// Strictly positive amounts only; e.g. 0.01 gives true, while 0.0 or a negative amount
		// gives false.
		return (this.useRedEnvelopeAmount > 0.0);
	}

	public Long getSettleConsumerId() {
		return settleConsumerId;
	}

	public void setSettleConsumerId(Long settleConsumerId) {
		// Same zero-to-null rule as setDeliverId; e.g. 0L gives null and 42L gives 42.
		if(settleConsumerId != null && settleConsumerId==0L){
            this.settleConsumerId = null;
        }else{
            this.settleConsumerId = settleConsumerId;
        }
	}

	public String getSettleConsumerName() {
		return settleConsumerName;
	}

	public void setSettleConsumerName(String settleConsumerName) {
		this.settleConsumerName = settleConsumerName;
	}

	/**
	 * Public list with no initializer, so it is null until assigned, either directly or through
	 * setPaidBillDetails.
	 */
	public List<ConsumerPaidBillDetail> paidBillDetails;

	/**
	 * Object.clone copies every field by reference, so details, accounts, promotionDetails and
	 * paidBillDetails are shared between the copy and the original. Strings and boxed numbers are
	 * immutable, so only the lists and their elements can change underneath either object. Because
	 * the class implements Cloneable, super.clone does not throw here, but callers still have to
	 * catch or declare CloneNotSupportedException.
	 */
	@Override
    public SaleBill clone() throws CloneNotSupportedException {
        return (SaleBill) super.clone();
    }

	/**
	 * Static accessor for the constant; it has no effect on serialization itself.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
