/*
 * Represents a cost agreement application as a bean extending BaseSelectGoods. It holds the
 * applicant and logged-in operator, the target store, the cost type and year, the approval state
 * and times, and the list of detail lines. Each member is a field with a plain getter and setter,
 * so no value is derived from another. The approval flag and its name, the cost type id and its
 * name, and the consumer id and name are each filled separately by callers.
 */
package com.calnoren.saas.pojo.server;

import java.util.List;

/**
 * 协议费用申请单（Agreement 协议）
 *
 */
public class CostAgreement extends BaseSelectGoods{
	/**
	 * 登陆员名字
	 * **/
	private String workOperName;
	/**
	 * 登陆员电话
	 * **/
	private String workOperPhone;
	/**
	 * lid is a String here, while serid, userId and the other ids are Long.
	 */
	private String lid;
	private Long serid;
	private Long userId;
	/** 申请人 */
	private String userName;
	/** 使用门店 */
	private Long consumerId;
	private String consumerName;

	/** 费用类型 */
	private Long costTypeId;

	/** 费用年份 */
	private String year;
	/**
	 * 费用类别
	 */
	private Integer billType;

	/**
	 *   用于区分单据
	 */
	private Integer useType;
	
	/** 是否关联上级申请计划 */
	private Integer isFromMgr;

	/** 上级申请计划Id **/
    private Long mgrId;
	/**
	 * 单据状态
	 */
	private Integer state;
	/**
	 * 审批标记
	 */
	private Integer approveFlag;
	/**
	 * 审核人
	 */
	private Long approveOperId;

	/** 审核人 */
	private String approveOperName;

	/** 审核时间 */
	private String approveTime;

	/** 提交时间 */
	private String submitTime;

	/**
	 * billTypeFlag is separate from billType and useType; nothing here ties the three together.
	 */
	private Integer billTypeFlag;

	/**
	 * 本地状态
	 */
	private Integer localState;
	/**
	 * 费用类型名称
	 */
	private String costTypeName;

	/**
	 * 费用协议单明细
	 */
	private List<CostAgreementDetail> details;

	/**
	 * 单号
	 */
	private String billNo;


	/**
	 * setApproveFlag does not update this String, so a caller that changes approveFlag must set
	 * approveFlagName as well.
	 */
	private String approveFlagName;

	private String uuid;
	
	private Long deptid;

	private String consumerPhoneNumber;

	public String getWorkOperName() {
		return workOperName;
	}

	public void setWorkOperName(String workOperName) {
		this.workOperName = workOperName;
	}

	public String getWorkOperPhone() {
		return workOperPhone;
	}

	public void setWorkOperPhone(String workOperPhone) {
		this.workOperPhone = workOperPhone;
	}

	public String getLid() {
		return lid;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public Long getSerid() {
		return serid;
	}

	public void setSerid(Long serid) {
		this.serid = serid;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Long getConsumerId() {
		return consumerId;
	}

	public void setConsumerId(Long consumerId) {
		this.consumerId = consumerId;
	}

	public String getConsumerName() {
		return consumerName;
	}

	public void setConsumerName(String consumerName) {
		this.consumerName = consumerName;
	}

	public Long getCostTypeId() {
		return costTypeId;
	}

	public void setCostTypeId(Long costTypeId) {
		this.costTypeId = costTypeId;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public Integer getBillType() {
		return billType;
	}

	public void setBillType(Integer billType) {
		this.billType = billType;
	}

	public Integer getUseType() {
		return useType;
	}

	public void setUseType(Integer useType) {
		this.useType = useType;
	}

	public Integer getIsFromMgr() {
		return isFromMgr;
	}

	public void setIsFromMgr(Integer isFromMgr) {
		this.isFromMgr = isFromMgr;
	}

	/**
	 * mgrId is stored independently of isFromMgr, and nothing here clears it when isFromMgr is
	 * changed.
	 */
	public Long getMgrId() {
		return mgrId;
	}

	public void setMgrId(Long mgrId) {
		this.mgrId = mgrId;
	}

	/**
	 * state has no default, so it reads null until set. It is separate from localState, and
	 * setting one leaves the other unchanged.
	 */
	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getApproveFlag() {
		return approveFlag;
	}

	public void setApproveFlag(Integer approveFlag) {
		this.approveFlag = approveFlag;
	}

	public Long getApproveOperId() {
		return approveOperId;
	}

	public void setApproveOperId(Long approveOperId) {
		this.approveOperId = approveOperId;
	}

	public String getApproveOperName() {
		return approveOperName;
	}

	public void setApproveOperName(String approveOperName) {
		this.approveOperName = approveOperName;
	}

	public String getApproveTime() {
		return approveTime;
	}

	public void setApproveTime(String approveTime) {
		this.approveTime = approveTime;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public Integer getBillTypeFlag() {
		return billTypeFlag;
	}

	public void setBillTypeFlag(Integer billTypeFlag) {
		this.billTypeFlag = billTypeFlag;
	}

	public Integer getLocalState() {
		return localState;
	}

	public void setLocalState(Integer localState) {
		this.localState = localState;
	}

	public String getCostTypeName() {
		return costTypeName;
	}

	public void setCostTypeName(String costTypeName) {
		this.costTypeName = costTypeName;
	}

	/**
	 * Returns the stored list itself, and setDetails keeps the caller's reference. Edits to either
	 * list change this agreement's details, and the details may be null when never set.
	 */
	public List<CostAgreementDetail> getDetails() {
		return details;
	}

	public void setDetails(List<CostAgreementDetail> details) {
		this.details = details;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getApproveFlagName() {
		return approveFlagName;
	}

	public void setApproveFlagName(String approveFlagName) {
		this.approveFlagName = approveFlagName;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	public Long getDeptid() {
		return deptid;
	}

	public void setDeptid(Long deptid) {
		this.deptid = deptid;
	}

	public String getConsumerPhoneNumber() {
		return consumerPhoneNumber;
	}

	public void setConsumerPhoneNumber(String consumerPhoneNumber) {
		this.consumerPhoneNumber = consumerPhoneNumber;
	}
}
