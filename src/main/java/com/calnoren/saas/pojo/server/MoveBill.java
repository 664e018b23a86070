/*
 * Holds one goods-move bill between an out warehouse and an in warehouse: header fields for
 * operator, approval, an original-bill link, flags and state, plus a list of MoveBillDetail lines.
 * Every field is set and read through plain accessors with no checks, so any field may be null
 * except the primitive billType. Callers fill details first and then call setSeq to stamp each
 * line with its list position. MPState gives byte codes for the mpState field, but nothing here
 * converts between the enum and that Integer.
 */
package com.calnoren.saas.pojo.server;

import java.io.Serializable;
import java.util.List;

public class MoveBill implements Serializable {

	/**
	 * Fixed version id, so serialized bills still read back after the class is recompiled;
	 * changing it makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -8813253074105897465L;

	/**
	 * Named codes for mpState; the field stores the number, so compare with getValue(), which
	 * widens from byte to int, e.g. SYNCHFAILED gives -1.
	 */
	public enum MPState {
		CANCELED(0), SYNCHING(1), SYNCHED(2), STORAGED(3), SYNCHFAILED(-1);

		private final byte value;

		public byte getValue() {
			return value;
		}

        /**
         * Narrows the int code to a byte; each listed code lies in -128..127 and keeps its value,
         * but a new code above 127 would wrap to a negative number.
         */
        MPState(int code) {
            this.value = (byte) code;
        }
    }

	private Long id;

	private Long deptid;

	private Long cid;

	private String uuid;

	private String billNo;

	private Long lid;

	private Long serid;

	private Long operId;

	private String operName;

	/**
	 * Times are kept as strings; no format is checked or parsed here.
	 */
	private String operTime;

	private Long approveOperId;

	private String approveOperName;

	private String approveTime;

	private Integer approveFlag;

	private Long outWarehouseId;

	private String outWarehouseName;

	private Long inWarehouseId;

	private String inWarehouseName;

	private String remark;

	/**
	 * origBillId and origBillNo are independent fields; setting one does not fill the other.
	 */
	private Long origBillId;

	private String origBillNo;

	private Integer redFlag;

	private Integer state;

	private String workOperName;

	private String workOperPhone;

	private String workTime;

	private String submitTime;

    /**
     * Primitive int, so it reads 0 on a new bill, while the boxed Integer fields around it read
     * null.
     */
    private int billType;

    private Integer deliveryType;

	/**
	 * Integer rather than MPState; store MPState.X.getValue(), which autoboxes, and expect null
	 * until set.
	 */
	private Integer mpState;

	private Integer mpInOut;

	/**
	 * Held by reference: setDetails stores the caller's list and getDetails returns that same
	 * list, so edits through either show in the bill. Serializing a bill with details needs the
	 * list and its elements to be serializable.
	 */
	private List<MoveBillDetail> details;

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

	public Long getLid() {
		return lid;
	}

	public void setLid(Long lid) {
		this.lid = lid;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public Long getCid() {
		return cid;
	}

	public void setCid(Long cid) {
		this.cid = cid;
	}

	public Long getInWarehouseId() {
		return inWarehouseId;
	}

	public void setInWarehouseId(Long inWarehouseId) {
		this.inWarehouseId = inWarehouseId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getOutWarehouseId() {
		return outWarehouseId;
	}

	public void setDeptid(Long deptid) {
		this.deptid = deptid;
	}

	public Long getDeptid() {
		return deptid;
	}

	public void setOutWarehouseId(Long outWarehouseId) {
		this.outWarehouseId = outWarehouseId;
	}

	public Long getOrigBillId() {
		return origBillId;
	}

	public void setOrigBillId(Long origBillId) {
		this.origBillId = origBillId;
	}

	public String getOrigBillNo() {
		return origBillNo;
	}

	public void setOrigBillNo(String origBillNo) {
		this.origBillNo = origBillNo;
	}

	public Integer getRedFlag() {
		return redFlag;
	}

	public void setRedFlag(Integer redFlag) {
		this.redFlag = redFlag;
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

	public List<MoveBillDetail> getDetails() {
		return details;
	}

	/**
	 * Replacing the list does not renumber it; call setSeq again afterwards.
	 */
	public void setDetails(List<MoveBillDetail> details) {
		this.details = details;
	}

	public String getInWarehouseName() {
		return inWarehouseName;
	}

	public void setInWarehouseName(String inWarehouseName) {
		this.inWarehouseName = inWarehouseName;
	}

	public String getOutWarehouseName() {
		return outWarehouseName;
	}

	public void setOutWarehouseName(String outWarehouseName) {
		this.outWarehouseName = outWarehouseName;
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

	public Long getSerid() {
		return serid;
	}

	public void setSerid(Long serid) {
		this.serid = serid;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getBillType() {
		return billType;
	}

	public void setBillType(int billType) {
		this.billType = billType;
	}

	public Integer getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(Integer deliveryType) {
		this.deliveryType = deliveryType;
	}

	public Integer getMpInOut() {
		return mpInOut;
	}

	public void setMpInOut(Integer mpInOut) {
		this.mpInOut = mpInOut;
	}

	public Integer getMpState() {
		return mpState;
	}

	public void setMpState(Integer mpState) {
		this.mpState = mpState;
	}

	/**
	 * Numbers details from zero by position: a list of three lines gets seq 0, 1 and 2. A null
	 * list is skipped and an empty one changes nothing; a null element throws
	 * NullPointerException. Reordering the list later leaves the old numbers in place until this
	 * runs again.
	 */
	public void setSeq() {
		if (details != null) {
			for (int i = 0; i < details.size(); i++) {
				details.get(i).setSeq(i);
			}
		}
	}

}
