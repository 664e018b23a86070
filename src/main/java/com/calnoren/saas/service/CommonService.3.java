package com.calnoren.saas.service;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.ConsumerPaidBillDetail;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.Warehouse;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each bill type keeps its own warehouse list; getNoWareCarList picks one by type and never
 * modifies it.
 */
public class CommonService {
	private List<Warehouse> salebillWarehouses = new ArrayList<Warehouse>();
	private List<Warehouse> rejectbillWarehouses = new ArrayList<Warehouse>();
	private List<Warehouse> orderbillWarehouses = new ArrayList<Warehouse>();
	private List<Warehouse> rejectorderbillWarehouses = new ArrayList<Warehouse>();
	private List<Warehouse> movebillWarehouses = new ArrayList<Warehouse>();
	
	private AccountDao accountDao = DaoSessionUtil.getDaoSession().getAccountDao();
	
	
	/**
	 * 按单据类型返回已选择且类型不为1和4的仓库
	 */
	List<Warehouse> getNoWareCarList(int type) {
		loadWarehouseOnError();
		
		List<Warehouse> warehouses = new ArrayList<Warehouse>();
		List<Warehouse> result = new ArrayList<Warehouse>();
		
		if(type == Constants.BillType.NORMAL.getValue()) warehouses = salebillWarehouses;
		if(type == Constants.BillType.ORDER.getValue() || type == Constants.BillType.PUSH.getValue()) warehouses = orderbillWarehouses;
		if(type == Constants.BillType.REJECTED_ORDER.getValue()) warehouses = rejectorderbillWarehouses;
		if(type == Constants.BillType.REJECTED.getValue()) warehouses = rejectbillWarehouses;
		if(type == Constants.BillType.MOVE.getValue()) warehouses = movebillWarehouses;
		
		int carType = 0;
		boolean isChoose = false;
		if(warehouses != null && !warehouses.isEmpty()){
			for(Warehouse car : warehouses){
				// A warehouse with no type counts as type 0 and is kept, provided it is chosen.
				carType = car.getType() == null ? 0 : car.getType();
				isChoose = car.getChoose();
				
				if(carType == 1) continue;
				if(!isChoose) continue;
				if(carType == 4) continue;
				
				result.add(car);
			}
		}
		
		return result;
	}
	
	/**
	 * 判断仓库是否支持该单据操作类型（31 表示任一基本类型即可）
	 */
	private boolean isWarehouse(int billType, Warehouse warehouse) {
		// A zero or negative operation mask never matches, even for 31.
		if (warehouse.getBillOperType() <= 0)
			return false;
		boolean flag = false;
		// 31 accepts a warehouse that has any one of bits 1, 2, 4 or 8 set, so a mask of 4
		// matches.
		if (billType == 31) {
			flag = (warehouse.getBillOperType() & 1) == 1 || (warehouse.getBillOperType() & 2) == 2
					|| (warehouse.getBillOperType() & 4) == 4 || (warehouse.getBillOperType() & 8) == 8;
		} else {
			// Every bit of billType must be present: billType 6 needs both 2 and 4, so a mask of 2
			// alone fails.
			flag = (warehouse.getBillOperType() & billType) == billType;
		}

		return flag;
	}

	private void doSetState(SaleBill bill) throws Exception {
		// Only an approveFlag of exactly 1 counts as audited; anything else, including the default
		// 0 from parsing, is unaudited.
		if (bill.getApproveFlag()==1){
			bill.setState(Constants.BillState.SERVER_AUDIT.getValue());
		}else{
            bill.setState(Constants.BillState.SERVER_UNAUDIT.getValue());
        }
	}

	/**
	 * Accounts fill the slots in the order cash, bank, prepay, other. The first goes into pay1 and
	 * each later one writes pay2, so with three or more accounts only the last of them stays in
	 * pay2. An id of -1 means that account is not used.
	 */
	private void doSetPayInfo(SaleBill bill) throws Exception {
		if (bill.getCashAccountId() != null && bill.getCashAccountId() != -1) {
			if(bill.getPay1Amount() == null){
				bill.setPay1Amount(bill.getCashAmount());
				bill.setPay1AccountId(bill.getCashAccountId());
				bill.setPay1AccountType("c");
			}else{
				bill.setPay2Amount(bill.getCashAmount());
				bill.setPay2AccountId(bill.getCashAccountId());
				bill.setPay2AccountType("c");
			}
		}
		if (bill.getBankAccountId() != null && bill.getBankAccountId() != -1) {
			// The test is on pay1Amount, not pay1AccountId. If an earlier account had a null
			// amount, pay1 still looks empty and this account overwrites it.
			if(bill.getPay1Amount() == null){
				bill.setPay1Amount(bill.getBankAmount());
				bill.setPay1AccountId(bill.getBankAccountId());
				bill.setPay1AccountType("b");
			}else{
				bill.setPay2Amount(bill.getBankAmount());
				bill.setPay2AccountId(bill.getBankAccountId());
				bill.setPay2AccountType("b");
			}
			
		}
		if (bill.getPrepayAccountId() != null && bill.getPrepayAccountId() != -1) {
			if(bill.getPay1Amount() == null){
				bill.setPay1Amount(bill.getPrepayAmount());
				bill.setPay1AccountId(bill.getPrepayAccountId());
				bill.setPay1AccountType("pp");
			}else{
				bill.setPay2Amount(bill.getPrepayAmount());
				bill.setPay2AccountId(bill.getPrepayAccountId());
				bill.setPay2AccountType("pp");
			}
		}
		if (bill.getOtherAccountId() != null && bill.getOtherAccountId() != -1) {
			if(bill.getPay1Amount() == null){
				bill.setPay1Amount(bill.getOtherAmount());
				bill.setPay1AccountId(bill.getOtherAccountId());
				bill.setPay1AccountType("o");
			}else{
				bill.setPay2Amount(bill.getOtherAmount());
				bill.setPay2AccountId(bill.getOtherAccountId());
				bill.setPay2AccountType("o");
			}
		}

		// 设置支付账号类型,名称
		Account pay1Account = accountDao.load(bill.getPay1AccountId());
		// The name is cleared first so that an account that cannot be found leaves an empty name,
		// not an old one.
		bill.setPay1AccountName("");
		if (pay1Account != null) {
			bill.setPay1AccountName(pay1Account.getName());
			bill.setPay1AccountType(pay1Account.getType());
		}
		Account pay2Account = accountDao.load(bill.getPay2AccountId());
		bill.setPay2AccountName("");
		if (pay2Account != null) {
			bill.setPay2AccountName(pay2Account.getName());
			bill.setPay2AccountType(pay2Account.getType());
		}
	}

	
	private SaleBill parsePaidBillResult(JSONObject data) throws Exception {
		JSONObject billInfo = data.getJSONObject("bill");
		SaleBill paidbill  = new SaleBill();
		paidbill.setCarId(JsonUtils.getLong(billInfo, "carId"));
		paidbill.setCarName(JsonUtils.getString(billInfo,"carName",""));
		paidbill.setIsCalStock(JsonUtils.getInt(billInfo, "isCalStock",-1));
		
		paidbill.setId(JsonUtils.getLong(billInfo, "id"));
		paidbill.setBillNo(JsonUtils.getString(billInfo, "billNo",""));
		paidbill.setUuid(JsonUtils.getString(billInfo, "uuid",null));
		paidbill.setOperTime(JsonUtils.getString(billInfo, "operTime",""));
		paidbill.setOperId(JsonUtils.getLong(billInfo, "operId"));
		paidbill.setRemark(JsonUtils.getString(billInfo, "remark",""));
		paidbill.setConsumerId(JsonUtils.getLong(billInfo, "consumerId"));
		paidbill.setConsumerName(JsonUtils.getString(billInfo, "consumerName",""));
		paidbill.setSettleConsumerId(JsonUtils.getLong(billInfo, "settleConsumerId"));
		paidbill.setSettleConsumerName(JsonUtils.getString(billInfo, "settleConsumerName",""));
		// A bill without its own consumer falls back to the settlement consumer's id and name.
		if(paidbill.getConsumerId() == null){
			paidbill.setConsumerId(paidbill.getSettleConsumerId());
		}
		if(StringUtils.isEmpty(paidbill.getConsumerName())){
			paidbill.setConsumerName(paidbill.getSettleConsumerName());;
		}
		paidbill.setWarehouseName(JsonUtils.getString(billInfo, "warehouseName",""));
		paidbill.setWarehouseId(JsonUtils.getLong(billInfo, "warehouseId"));
		paidbill.setTotalAmount(JsonUtils.getDouble(billInfo, "totalAmount"));
		paidbill.setNowDiscountAmount(JsonUtils.getDouble(billInfo, "nowDiscountAmount"));
		paidbill.setNowLeftAmount(JsonUtils.getDouble(billInfo, "nowLeftAmount"));
		paidbill.setPreOrderAmount(JsonUtils.getDouble(billInfo, "preOrderAmount"));
		paidbill.setLeftAmount(JsonUtils.getDouble(billInfo, "leftAmount"));
		paidbill.setWorkOperId(JsonUtils.getLong(billInfo, "workOperId"));
		paidbill.setWorkOperName(JsonUtils.getString(billInfo, "workOperName",null));
		paidbill.setWorkOperPhone(JsonUtils.getString(billInfo, "workOperPhone",null));

		paidbill.setCashAccountId(JsonUtils.getLong(billInfo, "cashAccountId"));
		paidbill.setCashAmount(JsonUtils.getDouble(billInfo, "cashAmount"));
		paidbill.setOtherAccountId(JsonUtils.getLong(billInfo, "otherAccountId"));
		paidbill.setOtherAmount(JsonUtils.getDouble(billInfo, "otherAmount"));
		paidbill.setBankAccountId(JsonUtils.getLong(billInfo, "bankAccountId"));
		paidbill.setBankAmount(JsonUtils.getDouble(billInfo, "bankAmount"));
		paidbill.setPrepayAmount(JsonUtils.getDouble(billInfo, "prepayAmount"));
		paidbill.setPrepayAccountId(JsonUtils.getLong(billInfo, "prepayAccountId"));
		paidbill.setApproveFlag(JsonUtils.getInt(billInfo, "approveFlag",0));
		paidbill.setWorkTime(JsonUtils.getString(billInfo, "workTime",null));
		paidbill.setDeptidForPaid(JsonUtils.getLong(billInfo, "deptid"));
		paidbill.setSubmitTime(JsonUtils.getString(billInfo, "submitTime",null));
		paidbill.setRedFlag(JsonUtils.getInt(billInfo, "redFlag", 0));
	
		paidbill.setOrigLeftAmount(JsonUtils.getDouble(billInfo, "origLeftAmount"));
		paidbill.setOrigDiscountAmount(JsonUtils.getDouble(billInfo, "origDiscountAmount"));
		paidbill.setOrigPaidAmount(JsonUtils.getDouble(billInfo, "origPaidAmount"));
		paidbill.setOrigTotalAmount(JsonUtils.getDouble(billInfo, "origTotalAmount"));
		
		// This has to run after approveFlag is read, because the state comes from that flag.
		doSetState(paidbill);	
		List<ConsumerPaidBillDetail> paidbillDetailLists  = new ArrayList<ConsumerPaidBillDetail>();
		// The list is attached before it is filled, so the bill always carries a list, empty when
		// there are no details.
		paidbill.setPaidBillDetails(paidbillDetailLists);
		
		JSONArray details = billInfo.getJSONArray("details");
		if (details != null && details.length() > 0) {
			for (int j = 0; j < details.length(); j++) {
				JSONObject detailInfo = details.getJSONObject(j);
				ConsumerPaidBillDetail paidBillDetail = new ConsumerPaidBillDetail();
				paidBillDetail.setId(JsonUtils.getLong(detailInfo, "id"));
				paidBillDetail.setCid(JsonUtils.getLong(detailInfo, "cid"));
				// The display number and saleBillNo read the same key, with different defaults: an
				// empty string here, null below.
				paidBillDetail.setShowBillid(JsonUtils.getString(detailInfo, "saleBillNo",""));// 显示单号
				paidBillDetail.setBillNo(JsonUtils.getString(detailInfo, "billNo",null));
				paidBillDetail.setBillId(JsonUtils.getLong(detailInfo, "billId"));
				paidBillDetail.setBillDate(JsonUtils.getString(detailInfo, "workTime",null));
				paidBillDetail.setOrderBillId(JsonUtils.getLong(detailInfo, "saleOrderBillId"));
				paidBillDetail.setOrderBillNo(JsonUtils.getString(detailInfo, "saleOrderBillNo",""));
				paidBillDetail.setOrigTotalAmount(JsonUtils.getDouble(detailInfo, "origTotalAmount"));
				paidBillDetail.setOrigLeftAmount(JsonUtils.getDouble(detailInfo, "origLeftAmount"));
				paidBillDetail.setOrigDiscountAmount(JsonUtils.getDouble(detailInfo, "origDiscountAmount"));
				paidBillDetail.setOrigPaidAmount(JsonUtils.getDouble(detailInfo, "origPaidAmount"));
				paidBillDetail.setNowPaidAmount(JsonUtils.getDouble(detailInfo, "nowPaidAmount"));
				paidBillDetail.setNowDiscountAmount(JsonUtils.getDouble(detailInfo, "nowDiscountAmount"));
				paidBillDetail.setLeftAmount(JsonUtils.getDouble(detailInfo, "leftAmount"));
				// Both leftAmount fields start from the same JSON value.
				paidBillDetail.setLeftAmount2(JsonUtils.getDouble(detailInfo, "leftAmount"));
				paidBillDetail.setSaleBillType(JsonUtils.getInt(detailInfo, "saleBillType", -1));
				paidBillDetail.setSaleBillId(JsonUtils.getLong(detailInfo, "saleBillId"));
				paidBillDetail.setSaleBillNo(JsonUtils.getString(detailInfo, "saleBillNo",null));
				paidBillDetail.setRemark(JsonUtils.getString(detailInfo, "remark",""));
				paidBillDetail.setSeq(JsonUtils.getInt(detailInfo, "seq", -1));
				paidBillDetail.setConsumerId(JsonUtils.getLong(detailInfo, "consumerId")); 
				paidBillDetail.setWorkTime(JsonUtils.getString(detailInfo, "workTime",null)); 
				paidbillDetailLists.add(paidBillDetail);
			}
		} 
		
		return paidbill;
	}

}
