package com.calnoren.saas.ui;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.EditionFunctionManager;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.DataValue;
import com.calnoren.saas.mvp.bill.pushbill.PushBillContract;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.service.StoreService;
import com.calnoren.saas.view.TitlePopup;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Bill detail screen for a push-type sale bill; billType stays PUSH unless reassigned, so the
 * NORMAL/REJECTED/ORDER branches in selectCk only fire if something changes it.
 */
public class PushBillDetailActivity extends BaseActivity implements View.OnClickListener, PushBillContract.View {

	@BindView(R.id.et_goods_search) EditText goodsSearch;
	private SharedPreferences config;
	private SaleBill saleBill;
	private SaleBillAdaptor adapter;
	private StoreService storeService;

	private TitlePopup titlePopup;
	TextView seCustomer;
	TextView tvSelectck;

	private int billType = Constants.BillType.PUSH.getValue();

	private boolean hasTasteDetails(SaleBillDetail saleBillDetail) {
		List<GoodsTasteDetail> goodsTasteDetail = saleBillDetail.getGoodsTasteDetail();
		return goodsTasteDetail != null && !goodsTasteDetail.isEmpty();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.navbar_back_btn:
				onBackPressed();
				break;
			case R.id.navbar_right_more:
				titlePopup.show(v, 10);
				break;
			case R.id.ll_select_deliveryman:
				showDeliverymanList();
				break;
			default:
				break;
		}
	}

	@BindView(R.id.tv_heji) TextView heji;
	@BindView(R.id.tv_yh) TextView yh;
	@BindView(R.id.tv_xianjin) TextView xianjin;
	@BindView(R.id.xianjing_tv) TextView xianjinTv;
	@BindView(R.id.tv_hh) TextView hh;
	@BindView(R.id.tv_pay2_lable) TextView tvPay2Lable;
	@BindView(R.id.tv_pay2_num) TextView tvPay2Num;
	private Long lidForUpdate;

	private List<SaleBillDetail> listSaleBillDetails;

	private void finishthis(){
	    if (goodsSearch != null) {
	        KeyBoardUtils.closeKeybord(goodsSearch, this);
        }

		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	public void selectCk(){
        if (billType == Constants.BillType.NORMAL.getValue()) {
            UMonEventValue("sale_bill_warehouse", 90);
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            UMonEventValue("return_sale_bill_warehouse", 80);
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            UMonEventValue("order_bill_warehouse", 41);
        }
		// The analytics event is sent before this check, so it is recorded even when editing is
		// not allowed.
		if(!isSupportModify){
			return;
		}
		storeService.setOnItemClickListener(new StoreService.OnItemClickListener<Warehouse>() {

			@Override
			public void getReturnObj(Warehouse object) {
				tvSelectck.setText(object.getName());
				tvSelectck.setTag(object.getId());
				adapter.setWarehouseId(object.getId());
				adapter.notifyDataSetChanged();
				insertOrReplaceSaleBill();
			}
		});
		storeService.getStoreLocalData(billType);
		storeService.getStroeAlertDialog().show();
		// -2 and -3 are AlertDialog.BUTTON_NEGATIVE and BUTTON_NEUTRAL; the buttons exist only
		// after show(), so the colour must be set after that call.
		storeService.getStroeAlertDialog().getButton(-2).setTextColor(ContextCompat.getColor(this, R.color.titleback));
		storeService.getStroeAlertDialog().getButton(-3).setTextColor(ContextCompat.getColor(this, R.color.titleback));
	}

	@OnClick(R.id.ll_addgoods)
	public void addGoods(){
		if(!isSupportModify){
			return;
		}
		// A customer tag that is null, empty or "0" means no customer chosen; the warehouse check
		// treats null and "0" the same way.
		if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString()) || "0".equals(seCustomer.getTag().toString())) {
	        showToast(R.string.msg_salebill_error1);
        } else if (tvSelectck.getTag() == null || "0".equals(tvSelectck.getTag().toString())) {
        	showToast(R.string.msg_salebill_error2);
        } else {
			processSearch(null);
		}
	}

	private void insertOrReplaceSaleBill() {
		insertOrReplaceSaleBill(Constants.BillState.DRAFT.getValue());
	}

	/**
	 * Returns 0 on success and -1 when no user or company id is cached or the pay info fails to
	 * parse; on failure the bill is left partly updated, since cid may already be set.
	 */
	private long insertOrReplaceSaleBill(int type) {
		Long cid = AppCache.getInstance().getUser() != null ? AppCache.getInstance().getUser().getCid() : null;
		if (AppCache.getInstance().getUser() == null || cid == null) {
			showToast(R.string.msg_failed3);
			return -1;
		}
		saleBill.setCid(cid);
		if (updatePayInfo() != 0) {
			return -1;
		}
        if (seCustomer.getTag() != null) {
        	saleBill.setConsumerId(Utils.parseLong(seCustomer.getTag().toString()));
        }
        saleBill.setConsumerName(seCustomer.getText().toString());
        if (tvSelectck.getTag() != null) {
			String warehouseId = tvSelectck.getTag().toString();
			saleBill.setWarehouseId(Utils.parseLong(warehouseId));
			SharedPreferences.Editor editor = config.edit();
			// Remember the chosen warehouse so later bills can start from it; commit() writes
			// synchronously on the UI thread.
			editor.putLong("curent_wroehose_id_order", Utils.parseLong(warehouseId));
			editor.commit();
		}
		saleBill.setWarehouseName(tvSelectck.getText().toString());
		updateRemarkState();
		saleBill.setState(type);
		String date = Utils.parseDate2(new Date());
		// An audited bill keeps its original submit time unless the bill may still be modified;
		// every other state gets the current time.
		if (saleBill.getState() != Constants.BillState.AUDIT.getValue() || isSupportModify) {
			saleBill.setSubmitTime(date);
		}

        // 实付金额
        saleBill.setAfterDiscountAmount(Utils.parseDouble(heji.getText().toString()) - Utils.parseDouble(yh.getText().toString()));

        saleBill.setPriceType(getPriceType());
        saleBill.setSettleMethod(getSettleMethod());
		return 0;
	}

    /**
     * 更新销售单支付信息（该方法里包含直接收款数据）
     *
     * @return 0/-1-成功/失败
     *
     */
    private long updatePayInfo() {
        Double metaJin;
        String accountName1;
        String accountType1;
        Long accountId1;

        String accountName2 = null;
        Double amount2 = null;
        String accountType2 = null;
        Long accountId2 = null;

        // 默认的收款账户信息，下面会对比补齐
        try {

            // Treat both a missing tag and an account id of 0 as unset and fall back to the
            // default account, so pay1 always carries an account id when defaultAccountID is set.
            if (xianjin.getTag(R.id.PAY_ACCOUNT_ID) == null || 0 == (Long) xianjin.getTag(R.id.PAY_ACCOUNT_ID)) {
                xianjin.setTag(R.id.PAY_ACCOUNT_ID, defaultAccountID);
            }

            if (xianjin.getTag(R.id.PAY_ACCOUNT_TYPE) == null) {
                xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, defaultAccountType);
            }

            // Everything that reads view tags is inside the try because the casts to Long and
            // String throw if a tag holds another type; any such failure aborts the save with -1
            // before the bill's pay fields are touched.
            metaJin = Utils.parseDouble(xianjin.getText().toString());
            accountName1 = xianjinTv.getText().toString();
            accountType1 = (String) xianjin.getTag(R.id.PAY_ACCOUNT_TYPE);
            accountId1 = (Long) xianjin.getTag(R.id.PAY_ACCOUNT_ID);

            // Pay2 is read only when the second label has an account id tag; otherwise its values
            // stay null and the pay2 fields below end up cleared.
            if (tvPay2Num.getTag(R.id.PAY_ACCOUNT_ID) != null) {
                amount2 = Utils.parseDouble(tvPay2Num.getText().toString());
                accountName2 = tvPay2Lable.getText().toString();
                accountType2 = (String) tvPay2Num.getTag(R.id.PAY_ACCOUNT_TYPE);
                accountId2 = (Long) tvPay2Num.getTag(R.id.PAY_ACCOUNT_ID);
            }

            // 预收款
            if (null != hh.getTag(R.id.PAY_ACCOUNT_ID)) {
                Long preOrderAccountId = (Long) hh.getTag(R.id.PAY_ACCOUNT_ID);
                Double preOrderAmount = Utils.parseDouble(hh.getText().toString());

                saleBill.setPreOrderAccountId(preOrderAccountId);
                saleBill.setPreOrderAmount(preOrderAmount);
            } else {
                saleBill.setPreOrderAccountId(null);
                saleBill.setPreOrderAmount(null);
            }

        } catch (Exception e) {
            Log.e("PushBillDetailActivity", "error = " + e.getMessage());
            return -1;
        }

        // 重置收款
        saleBill.setCashAccountId(null);
        saleBill.setCashAmount(null);

        saleBill.setBankAccountId(null);
        saleBill.setBankAmount(null);

        saleBill.setOtherAccountId(null);
        saleBill.setOtherAmount(null);

        saleBill.setPrepayAccountId(null);
        saleBill.setPrepayAmount(null);

        saleBill.setPay1AccountName(null);
        saleBill.setPay1Amount(null);
        saleBill.setPay1AccountType(null);
        saleBill.setPay1AccountId(null);

        saleBill.setPay2AccountName(null);
        saleBill.setPay2Amount(null);
        saleBill.setPay2AccountType(null);
        saleBill.setPay2AccountId(null);

        // Pay1 is written whenever its text is non-empty, even if the amount is 0; pay2 below
        // additionally needs a non-zero amount, so an empty or 0 second payment leaves pay2 null.
        if (StringUtils.isNotEmpty(xianjin.getText().toString())) {
            saleBill.setPay1AccountName(accountName1);
            saleBill.setPay1Amount(metaJin);
            saleBill.setPay1AccountType(accountType1);
            saleBill.setPay1AccountId(accountId1);
        }

        if (StringUtils.isNotEmpty(tvPay2Num.getText().toString()) && amount2 != null && amount2 != 0) {
            saleBill.setPay2AccountName(accountName2);
            saleBill.setPay2Amount(amount2);
            saleBill.setPay2AccountType(accountType2);
            saleBill.setPay2AccountId(accountId2);
        }

        // Type must be set before setPayAccount, and the pay fields above must already be filled,
        // because that call works from the bill's current state.
        saleBill.setType(billType);
        setPayAccount();

        // 总金额
        saleBill.setTotalAmount(Utils.parseDouble(heji.getText().toString()));

        // 优惠
        double discountAmount = Utils.parseDouble(yh.getText().toString());
        saleBill.setDiscountAmount(discountAmount);
        saleBill.setNowDiscountAmount(discountAmount);

        // 实收金额
        Double leftAmount = getLeftAmount();
        saleBill.setLeftAmount(leftAmount);
        saleBill.setNowLeftAmount(leftAmount);

        return 0;
    }

    private Double getLeftAmount() {
		return Utils.parseDouble(xianjin.getText().toString());
	}

	/**
	 * Only new details, with no id yet, are linked to the bill; lidForUpdate of -1 means no local
	 * bill, so the link is cleared. lidForUpdate must be non-null here or unboxing throws.
	 */
	private void insertOrReplaceSaleBillDetail(SaleBillDetail item) {
		if (item.getId() == null) {
			if (lidForUpdate != -1) {
				item.setBillNo(saleBill.getBillNo());
				item.setLbillId(saleBill.getLid());
			} else {
				item.setBillNo(null);
				item.setLbillId(null);
			}
		}
	}

	private void updateDetailAttachmentNum(SaleBillDetail saleBillDetail) {
		if (saleBillDetail.getDetailAttachmentNum() != null && saleBillDetail.getDetailAttachmentNum().equals(0L)){
			saleBillDetail.setDetailAttachmentNum(null);
		}
	}

	/**
	 * Reject lines are sent as negative values: the absolute value is taken before negating, so
	 * running this twice does not flip the sign back (e.g. 3 or -3 both become -3).
	 */
	private void updateDetailHttpParams(SaleBillDetail saleBillDetail) {
		//处理退货单 1.退货数量 2.金额 3.口味详细里面的数量
		if (saleBillDetail.getGoodState() == SaleBillDetail.GoodState.REJECT.getValue()){
			if(saleBillDetail.getQuantity() != null){
				saleBillDetail.setQuantity(Utils.getAbsDouble(saleBillDetail.getQuantity()) * -1);
			}
			if(saleBillDetail.getSubAmount() != null){
				saleBillDetail.setSubAmount(Utils.getAbsDouble(saleBillDetail.getSubAmount()) * -1);
			}
		}
		updateTasteDetailHttpParams(saleBillDetail.getGoodsTasteDetail(), saleBillDetail);
		updateDetailAttachmentNum(saleBillDetail);
	}

	/**
	 * An empty taste list is sent as null instead of an empty list; for reject lines every taste
	 * num and origNum is made negative the same way as the quantity.
	 */
	private void updateTasteDetailHttpParams(List<GoodsTasteDetail> goodsTaste, SaleBillDetail saleBillDetail) {
		if (goodsTaste == null || goodsTaste.isEmpty()){
			saleBillDetail.setGoodsTasteDetail(null);
		}else {
			if (saleBillDetail.getGoodState() == SaleBillDetail.GoodState.REJECT.getValue()){
				for (GoodsTasteDetail tasteDetail : goodsTaste){
					tasteDetail.setNum(Utils.getAbsDouble(tasteDetail.getNum()) * -1);
					tasteDetail.setOrigNum(Utils.getAbsDouble(tasteDetail.getOrigNum()) * -1);
				}
			}
		}
	}
	/**
	 * Strips legacy payment fields and turns 0 ids into null before posting, so the server gets
	 * null rather than 0 for "no deliverer" or "no warehouse", and a name is never sent without
	 * its id.
	 */
	public void clearValueForHttpPost() {
		saleBill.setPreOrderAccountId(null);
		saleBill.setPreOrderAmount(null);

		saleBill.setCashAccountId(null);
		saleBill.setCashAmount(null);

		saleBill.setBankAccountId(null);
		saleBill.setBankAmount(null);

		saleBill.setOtherAccountId(null);
		saleBill.setOtherAmount(null);

		saleBill.setPrepayAccountId(null);
		saleBill.setPrepayAmount(null);
		saleBill.setPrepayAccountName(null);

		Long deliverId = saleBill.getDeliverId();
		if (deliverId != null && saleBill.getDeliverId().equals(0l)) {
			saleBill.setDeliverId(null);
			// 发货人
			saleBill.setDeliverName(null);
		} else {
			if (saleBill.getDeliverId() == null) {
				saleBill.setDeliverName(null);
			}
		}

		if (saleBill.getWarehouseId() != null && saleBill.getWarehouseId().equals(0l)) {
			saleBill.setWarehouseId(null);
			saleBill.setWarehouseName(null);
		} else {
			if (saleBill.getWarehouseId() == null) {
				saleBill.setWarehouseName(null);
			}
		}
		if (listSaleBillDetails != null && !listSaleBillDetails.isEmpty()) {
			for (SaleBillDetail saleBillDetail : listSaleBillDetails) {
				// Attachment counts of 0 or below go out as null; updateDetailAttachmentNum does
				// the same for exactly 0 on a single line.
				if (saleBillDetail.getDetailAttachmentNum() != null && saleBillDetail.getDetailAttachmentNum() <= 0 ) {
					saleBillDetail.setDetailAttachmentNum(null);
				}
			}
		}
	}

	private void updateTime(SaleBill saleBill) {
		String date = Utils.parseDate(Utils.getTodayDate(),
				"yyyy-MM-dd HH:mm:ss");
		saleBill.setWorkTime(date);
		saleBill.setSubmitTime(date);
	}

	private EditText viewNum2;

	/**
	 * @Description: 判断是否赊销
	 */
	private boolean isValidDebt() {
		return SaleBillService.getInstance().isValidDebt(seCustomer, viewNum2, true);
	}

	private CommonHandler GetWorkOperMoreHandler;
	private boolean isSupportModify = true;
	private void handleGetWorkOperMore() {
		GetWorkOperMoreHandler = new CommonHandler();
		SaleBillService.getInstance().getWorkOperMore(GetWorkOperMoreHandler);
	}

	/**
	 * The duplicate check only shows a toast, and it runs later on the UI thread; the goods are
	 * still passed on. newGoodsList must be non-empty or get(0) throws.
	 */
	private void startAddGoodsActivit(final List<Goods> newGoodsList) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (SaleBillService.getInstance().isDuplicatedGood(newGoodsList.get(0).getId(), listSaleBillDetails)) {
					showToast(R.string.msg_duplicatedGood);
				}
			}
		});

        HashMap<String, Goods> mMap = new HashMap<String, Goods>();
        for (Goods g : newGoodsList) {
            mMap.put(g.getId().toString(), g);
        }

        // Goods are handed to the next screen through the static DataValue fields as deep copies,
        // so edits there do not change this list; an empty copy stops the navigation.
        DataValue.GOODS_LIST = Utils.deepCopy(newGoodsList);

        if (DataValue.GOODS_LIST == null || DataValue.GOODS_LIST.isEmpty())
            return;

        DataValue.GOODS_MAP = Utils.deepCopy(mMap);

        // 跳转添加商品页面
        EditionFunctionManager.startAddGoodsActivity(this, "OPEN_ADDGOODS_FROM_MULIT", getPriceType(), Constants.BillType.PUSH.getValue(), intentType, -1L, Long.parseLong(seCustomer.getTag().toString()), Long.parseLong(tvSelectck.getTag().toString()), -1L, false, Integer.MIN_VALUE);
	}

	private int intentType = -1;
	private Long defaultAccountID;
	private String defaultAccountType;
	private void startSelectGoodsActivity(String searchText, boolean isLaunchSearch) {
		Intent intent = new Intent(this, SelectGoodsActivity.class);
		intent.putExtra("isLaunchSearch", isLaunchSearch);
		intent.putExtra("searchText", searchText);
		intent.putExtra("billType",billType);
		// The warehouse tag is cast to Long here while other paths use toString(), so the tag must
		// hold a Long.
		intent.putExtra("warehouseId",(Long)tvSelectck.getTag());
		if (preOrderStockListForBigConsumer != null && preOrderStockListForBigConsumer.size() > 0) {
			intent.putExtra("preOrderJson", true);
		}
		intent.putExtra("listSaleBillDetails", (Serializable) listSaleBillDetails);
		intent.putExtra("CURENT_ORDERBILL_ID", -1L);
		intent.putExtra("existPresentGoods", existPresentGoods);
		intent.putExtra("presentGoodsEnabled", false);
		intent.putExtra("consumerId", seCustomer.getTag().toString());
		intent.putExtra("priceType", getPriceType());
		startActivityForResult(intent, 1003);
	}

	private boolean existPresentGoods = false;
	private void processSearch(String searchText) {
		// Mode 2 is a plain search and mode 1 is a barcode scan, as the two entry points show.
		processSearch(searchText, 2);
	}

	private void processSearchOnScanedCodeEvent(String barCode) {
		processSearch(barCode, 1);
	}

	List<OrderGoods> preOrderStockListForBigConsumer = null;

}
