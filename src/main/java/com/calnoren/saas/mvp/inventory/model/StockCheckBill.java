package com.calnoren.saas.mvp.inventory.model;

import com.calnoren.saas.commons.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 盘点单实体
 * 
 */
public class StockCheckBill implements Serializable {

	/**
	 * Fixed version id, so bytes written by deepClone read back into this same class layout.
	 */
	private static final long serialVersionUID = -252081087468027684L;

	private Long id;// 盘点单ID

	private Long cid;// 公司ID

	private String billNo;// 单据编号

	/**
	 * Type codes as used by the bill: 0 needs approval, 1 completes directly, 2 revokes.
	 */
	private Byte type;// 单据类型：0盘点 审批, 1盘点 直接完成，2 盘点 撤销

	private String operTime; // 操作日期：操作日期，制单时间

	private String workTime;// 添加到工作单时间

	private Long operId;// 制单人

	private Long workOperId; // 上传人

	private String submitTime;// 提交时间
	/**
	 * 0 not yet approved, 1 approved, 2 rejected; other values carry no meaning here.
	 */
	private Byte approveFlag;// 审批标识：0未审批，1同意审批，2不同意审批

	private Long approveOperId;// 审批人

	private String approveTime;// 审批时间

	/**
	 * 0 not reversed, 1 reversed.
	 */
	private Byte redFlag;// 红冲标志 0未红冲 1已红冲

	private Long warehouseId;// 仓库ID

	private String warehouseName;// 仓库名称

	private Long origBillId;// 原始单据ID

	private String origBillNo;// 原始单据号码
	private String stockAdjustBillNo;// 库存调整单号

	/**
	 * Serialized along with the bill by deepClone, so every element must itself be Serializable.
	 */
	private List<StockCheckBillDetail> details;// 明细
	/**
	 * 0 inactive, 1 active.
	 */
	private Integer operStockReport;//操作结存：操作结存标识：0：无效，1：生效
	private String workOperName;//上传人
	private String approveOperName;//审批人

	public String getWarehouseName() {
		return warehouseName;
	}

	public void setWarehouseName(String warehouseName) {
		this.warehouseName = warehouseName;
	}

	public String getWorkOperName() {
		return workOperName;
	}

	public void setWorkOperName(String workOperName) {
		this.workOperName = workOperName;
	}

	public String getApproveOperName() {
		return approveOperName;
	}

	public void setApproveOperName(String approveOperName) {
		this.approveOperName = approveOperName;
	}

	public String getStockAdjustBillNo() {
		return stockAdjustBillNo;
	}

	public void setStockAdjustBillNo(String stockAdjustBillNo) {
		this.stockAdjustBillNo = stockAdjustBillNo;
	}

	public void setOperStockReport(Integer operStockReport) {
		this.operStockReport = operStockReport;
	}

	public Integer getOperStockReport() {
		return operStockReport;
	}

	/**
	 * 获取盘点单ID
	 *
	 * @return id 盘点单ID
	 */
	public Long getId() {
		return id;
	}

	/**
	 * 设置盘点单ID
	 *
	 * @param id 盘点单ID
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * 获取公司ID
	 *
	 * @return cid 公司ID
	 */
	public Long getCid() {
		return cid;
	}

	/**
	 * 设置公司ID
	 *
	 * @param cid 公司ID
	 */
	public void setCid(Long cid) {
		this.cid = cid;
	}

	/**
	 * @return 单据编号 billNo
	 */
	public String getBillNo() {
		return billNo;
	}

	/**
	 * @param billNo 单据编号
	 */
	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	/**
	 * 单据类型：0盘点 审批, 1盘点 直接完成，2 盘点 撤销
	 *
	 * @return type 单据类型：0盘点 审批, 1盘点 直接完成，2 盘点 撤销
	 */
	public Byte getType() {
		return type;
	}

	/**
	 * 单据类型：0盘点 审批, 1盘点 直接完成，2 盘点 撤销
	 *
	 * @param type 单据类型：0盘点 审批, 1盘点 直接完成，2 盘点 撤销
	 */
	public void setType(Byte type) {
		this.type = type;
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

	/**
	 * 红冲标志 0未红冲 1已红冲
	 *
	 * @return redFlag 红冲标志 0未红冲 1已红冲
	 */
	public Byte getRedFlag() {
		return redFlag;
	}

	/**
	 * 红冲标志 0未红冲 1已红冲
	 *
	 * @param redFlag 红冲标志 0未红冲 1已红冲
	 */
	public void setRedFlag(Byte redFlag) {
		this.redFlag = redFlag;
	}

	/**
	 * @return 仓库ID warehouseId
	 */
	public Long getWarehouseId() {
		return warehouseId;
	}

	/**
	 * @param warehouseId 仓库ID
	 */
	public void setWarehouseId(Long warehouseId) {
		this.warehouseId = warehouseId;
	}

	/**
	 * 操作日期：操作日期，制单时间
	 * 
	 * @return operTime 操作日期：操作日期，制单时间
	 */
	public String getOperTime() {
		return operTime;
	}

	/**
	 * 操作日期：操作日期，制单时间
	 * 
	 * @param operTime
	 *            操作日期：操作日期，制单时间
	 */
	public void setOperTime(String operTime) {
		this.operTime = operTime;
	}

	/**
	 * 制单人
	 * 
	 * @return operId 制单人
	 */
	public Long getOperId() {
		return operId;
	}

	/**
	 * 制单人
	 * 
	 * @param operId
	 *            制单人
	 */
	public void setOperId(Long operId) {
		this.operId = operId;
	}

	/**
	 * 上传时间
	 * 
	 * @return workTime 上传时间
	 */
	public String getWorkTime() {
		return workTime;
	}

	/**
	 * 上传时间
	 * 
	 * @param workTime
	 *            上传时间
	 */
	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}

	/**
	 * 上传人
	 * 
	 * @return workOperId 上传人
	 */
	public Long getWorkOperId() {
		return workOperId;
	}

	/**
	 * 上传人
	 * 
	 * @param workOperId
	 *            上传人
	 */
	public void setWorkOperId(Long workOperId) {
		this.workOperId = workOperId;
	}

	/**
	 * 审批标识 0未审批 1同意审批 2不同意审批
	 * 
	 * @return approveFlag 审批标识 0未审批 1同意审批 2不同意审批
	 */
	public Byte getApproveFlag() {
		return approveFlag;
	}

	/**
	 * 审批标识 0未审批 1同意审批 2不同意审批
	 * 
	 * @param approveFlag
	 *            审批标识 0未审批 1同意审批 2不同意审批
	 */
	public void setApproveFlag(Byte approveFlag) {
		this.approveFlag = approveFlag;
	}

	/**
	 * 审批人
	 * 
	 * @return approveOperId 审批人
	 */
	public Long getApproveOperId() {
		return approveOperId;
	}

	/**
	 * 审批人
	 * 
	 * @param approveOperId
	 *            审批人
	 */
	public void setApproveOperId(Long approveOperId) {
		this.approveOperId = approveOperId;
	}

	/**
	 * 审批时间
	 * 
	 * @return approveTime 审批时间
	 */
	public String getApproveTime() {
		return approveTime;
	}

	/**
	 * 审批时间
	 * 
	 * @param approveTime
	 *            审批时间
	 */
	public void setApproveTime(String approveTime) {
		this.approveTime = approveTime;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public List<StockCheckBillDetail> getDetails() {
		return details;
	}

	public void setDetails(List<StockCheckBillDetail> details) {
		this.details = details;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	/**
	 * Copies the whole bill, details list included, through an in-memory Java serialization round
	 * trip, so the copy shares no mutable objects with this one. Every field reached must be
	 * Serializable. On any failure the error is logged and null is returned, so callers must
	 * handle null.
	 */
	public StockCheckBill deepClone() {
		try {
			// 写入字节流
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
			objOut.writeObject(this);
			// 从流中读入
			ByteArrayInputStream byteIn = new ByteArrayInputStream(
					byteOut.toByteArray());
			ObjectInputStream objectIn = new ObjectInputStream(
					byteIn);
			// The cast holds because the stream holds exactly the one object written just above.
			return (StockCheckBill) objectIn.readObject();
		} catch (Exception e) {
			Log.e("StockCheckBill", "deepClone" + e.getMessage());
		}
		return null;
	}
}
