package com.calnoren.saas.ui;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.adaptor.SelectProductDateAdapter;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.bill.pushbill.PushBillContract;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.service.AddGoodsDialog;
import com.calnoren.saas.service.SaleBillService;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PushBillDetailActivity extends BaseActivity implements View.OnClickListener, PushBillContract.View {

    @BindView(R.id.listView)
    ListView listView;
	EditText etProductDate ;
	ImageView ivProductDate ;
	LinearLayout llProductDate ;
	LinearLayout llProductdateStock;
	TextView tvProductdateStockText;
	TextView tvProductdateStockTip;
	TextView tvProductdateStockNum;

    @BindView(R.id.tv_xianjin)
    TextView xianjin;
    @BindView(R.id.tv_qk)
    TextView qk;
    @BindView(R.id.qk_tv)
    TextView qkTv;
    @BindView(R.id.tv_yh)
    TextView yh;
    @BindView(R.id.tv_hh)
    TextView hh;
    @BindView(R.id.yh_tv)
    TextView yhTv;
    @BindView(R.id.tv_heji)
    TextView heji;
    @BindView(R.id.xianjing_tv)
    TextView xianjinTv;
    @BindView(R.id.tv_pay2_lable)
    TextView tvPay2Lable;
    @BindView(R.id.tv_pay2_num)
    TextView tvPay2Num;


	@BindView(R.id.et_goods_search)
	EditText goodsSearch;

	private List<SaleBillDetail> listSaleBillDetails;

	private SaleBill saleBill;

	private SaleBillAdaptor adapter;

    private TextView tvStockNum;

    private TextView tvStockTip;

    private TextView tvRealStockTip;

	private AlertDialog.Builder builder;

    private TextView tvAvailableStockNum;

	private List<Account> selectedAccounts = null; //选择的收款信息

    private LinearLayout llBilltotal;

    private TextView tvTotalSale;

    private TextView tvTotalReject;

    double leftAvalibleStockNum;  // 剩余库存数量

    double stockNumForProductDate;

    List<StockInfo> stockForProductDateMod = null;

	private boolean hasAllBillProductDate;

	private EditText etDiaNum;
    private int billType = Constants.BillType.PUSH.getValue();

    private String defaultAccountName;
    private Long defaultAccountID;
    private String defaultAccountType;
    private String defaultPreOrderAccountName;
    private Long defaultPreOrderAccountID;
    private String defaultPreOrderAccountType;

	private SaleBillService.PayView payView=null;

    private String saleTotalNumStr="",rejectTotalNumStr="";


    // ----- from addGoods dialog
    private void doShowSelectProductDateDialog(List<StockInfo> stock, final AlertDialog addGoodsDialog, final AddGoodsDialog newAddGoodsDialog,
			final int good_State,final SaleBillDetail mSaleBillDetail, final Goods mGoods) {

		// With a null or empty stock list no dialog opens and nothing changes.
		if (stock != null && stock.size() != 0 ) {
			//弹出选择批次选择框
			AlertDialog.Builder screenNumType = new AlertDialog.Builder(PushBillDetailActivity.this);
			screenNumType.setTitle(getString(R.string.lable_selectproductdate));
			final View datepick = LayoutInflater.from(PushBillDetailActivity.this).inflate(R.layout.dialog_select_product_date, null);
			screenNumType.setView(datepick);

			ListView lvSelectProductDate = (ListView) datepick.findViewById(R.id.lv_select_product_date);
			SelectProductDateAdapter selectProductDateAdapter = new SelectProductDateAdapter(stock, this);
			selectProductDateAdapter.setHideStockNum(SaleBillService.getInstance().isHideStockNum(getWarehouseId()));
			lvSelectProductDate.setAdapter(selectProductDateAdapter);
			final AlertDialog dialog = screenNumType.create();
			dialog.show();
			lvSelectProductDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

					TextView tvProductDate = (TextView) view.findViewById(R.id.tv_product_date);

					//选择日期后更新数量
					Date date = (Date) ((TextView) view.findViewById(R.id.tv_product_stock)).getTag(R.id.PRODUCTDATE_DATE_ID);
					String newDate = Utils.parseDate(date, "yyyyMMdd");

					// The "no batch" item keeps its label as text. Every other item shows the
					// date. In both cases the tag holds yyyyMMdd, which later code reads instead
					// of the text.
					if(getString(R.string.lable_productdate_item).equals(tvProductDate.getText().toString())){
						// The result goes to the activity's own field only when no AddGoodsDialog
						// is given. Otherwise it goes to the dialog's field.
						if(newAddGoodsDialog == null && etProductDate != null){
							etProductDate.setText(tvProductDate.getText().toString());
							etProductDate.setTag(newDate);
						}
						else if(newAddGoodsDialog != null){
							newAddGoodsDialog.getEtProductDate().setText(tvProductDate.getText().toString());
							newAddGoodsDialog.getEtProductDate().setTag(newDate);
						}
						else{
							Log.e("PushBillDetailActivity","go to wrong branch");
						}
					}
					else{
						if(newAddGoodsDialog == null && etProductDate != null){
							etProductDate.setText(newDate);
							etProductDate.setTag(newDate);
						}
						else if(newAddGoodsDialog != null){
							newAddGoodsDialog.getEtProductDate().setText(newDate);
							newAddGoodsDialog.getEtProductDate().setTag(newDate);
						}
						else{
							Log.e("PushBillDetailActivity","go to wrong branch");
						}
					}

					// Batch stock is refreshed only for the activity's own row. The stock box is
					// shown only for normal bills on sale lines.
					if((newAddGoodsDialog == null && etProductDate != null && llProductdateStock != null)){
						//更新划单-批次情况下的库存
						updateProductdateStock(newDate, mGoods);
						//显示库存框
						if(billType == Constants.BillType.NORMAL.getValue() && good_State == SaleBillDetail.GoodState.SALE.getValue()) {
							llProductdateStock.setVisibility(View.VISIBLE);
						}
					}

					dialog.dismiss();
				}
			});
		}
	}

    /**
     * productDate is in yyyyMMdd form. The epoch date stands for the "no batch" item and gets its
     * label instead of a date.
     */
    private void updateProductdateStock(String productDate, Goods mGoods){

    	Date date = Utils.parseDateFormat(productDate, "yyyyMMdd");
		String headTxt = Utils.parseDate(date, "yyyy-MM-dd");
		if("1970-01-01".equals(headTxt)){
            headTxt = getString(R.string.lable_productdate_item);
        }
		tvProductdateStockText.setText(headTxt + "批次:");

		// The header is updated even when there is no batch stock list. The quantity then keeps
		// whatever value it had before.
		if(stockForProductDateMod == null){
		    return;
        }
		// If several entries share the date, the last one wins. If none match,
		// stockNumForProductDate keeps its previous value.
		for(StockInfo stock : stockForProductDateMod){
			if(Utils.parseDate(stock.getProductionDate(),"yyyyMMdd").equals(Utils.parseDate(date,"yyyyMMdd"))){
				stockNumForProductDate = stock.getQuantity();
			}
		}
		String num = Utils.parseQuantityWithUnit(Double.valueOf(stockNumForProductDate), mGoods.getUnitFactor(), mGoods.getMidUnitFactor(), mGoods.getBaseUnitName(),
				mGoods.getPkgUnitName(), mGoods.getMidUnitName());

		tvProductdateStockNum.setText(num);
		// Masking runs after the number is written, so hidden-stock warehouses show *** instead of
		// the real quantity.
		setStockNumWithStar();
	}

	/**
	 * 计算销售单据的 销售总额
	 * @return index{0} 单据总额  index{1} 预定总额
	 */
	private double[] countBillTotal() {

	    // Index 0 is sales minus rejects and index 1 is the pre-order total. For example, a sale
	    // line of 100 and a reject line of -30 give {70, preOrder}. As a side effect, this shows
	    // or hides the sale/reject breakdown.
	    double retval[] = new double[2];
		retval[0] = 0.0;
		retval[1] = 0.0;

		// Each amount goes through Double.toString into BigDecimal, so a value like 0.1 is summed
		// as its printed decimal rather than its binary expansion.
		BigDecimal tsae = new BigDecimal(Double.toString(0));
		BigDecimal trae = new BigDecimal(Double.toString(0));  // total reject

		BigDecimal saleToal = new BigDecimal(Double.toString(0));

		BigDecimal preOrderTotal = new BigDecimal(Double.toString(0)); //预定总金额

		if (listSaleBillDetails != null && listSaleBillDetails.size() > 0) {

			for (SaleBillDetail saleBillDetail : listSaleBillDetails) {

				// Lines without an amount or quantity are left out of every total rather than
				// counted as zero.
				if (saleBillDetail.getSubAmount() == null || saleBillDetail.getQuantity() == null){
                    continue;
                }

				BigDecimal subAmount = new BigDecimal(Double.toString(saleBillDetail.getSubAmount().doubleValue()));

				BigDecimal quantity = new BigDecimal(Double.toString(saleBillDetail.getQuantity().doubleValue()));

				// Pre-order lines are added here in addition to the sale/reject split below, so
				// their amount also appears in index 0.
				if (Integer.valueOf(1).equals(saleBillDetail.getIsBack())){  //预定总金额
				    preOrderTotal = preOrderTotal.add(subAmount);
                }

				// A line counts as a reject if it is marked REJECT or if its quantity is negative.
				// Its amount is added as an absolute value, so the sign of subAmount does not
				// matter.
				if (saleBillDetail.getGoodState() == SaleBillDetail.GoodState.REJECT.getValue()
						|| quantity.doubleValue() < 0) {
					trae = trae.add(new BigDecimal(Double.toString(Math.abs(subAmount.doubleValue()))));
				} else {
                    tsae = tsae.add(subAmount);
				}
			}
		}

		// 总合计处=总销售金额-总退货金额
		BigDecimal billTotal = Utils.subtractBigDecimal(tsae,trae);

        // The breakdown is shown only when there is at least one reject amount. Otherwise the
        // cached strings are cleared so they do not keep stale values.
        if(trae.doubleValue() > 0) {
            llBilltotal.setVisibility(View.VISIBLE);
            tvTotalSale.setText(getString(R.string.lable_total_sale, Utils.formatMoney(tsae.doubleValue())));
			tvTotalReject.setText(getString(R.string.lable_total_reject,"-"+ Utils.formatMoney(trae.doubleValue())));
            saleTotalNumStr =  Utils.formatMoney(tsae.doubleValue());
            rejectTotalNumStr = "-"+Utils.formatMoney(trae.doubleValue());
        }else{
            llBilltotal.setVisibility(View.GONE);
            saleTotalNumStr = "";
            rejectTotalNumStr= "";
        }

		retval[0] = billTotal.doubleValue();
		retval[1] = preOrderTotal.doubleValue();

		return retval;

	}

	/**
	 * 计算总金额
	 */
	private void countAmmount() {

		// Every payment field is cleared first, because countDefaultMoneyOnSettlement refills them
		// through payView. The isNotEmpty check below tells whether it wrote a cash amount.
		heji.setText(null);

		xianjin.setText(null);
	    xianjinTv.setText(null);
		tvPay2Lable.setText(null);
		tvPay2Num.setText(null);
		tvPay2Lable.setVisibility(View.GONE);
		tvPay2Num.setVisibility(View.GONE);

		removeAccountInfo();

        double[] money = countBillTotal();
        double sumMoney = money[0];
        double preOrderMoney = money[1];

        initCrashName();

		SaleBillService.PayMoney payMoney = new SaleBillService.PayMoney();
		payMoney.setSumMoney(sumMoney);
		payMoney.setPreOrderMoney(preOrderMoney);
		SaleBillService.getInstance().countDefaultMoneyOnSettlement(payView,payMoney, getSettleMethod(), billType);

		if(StringUtils.isNotEmpty(xianjin.getText().toString())) {
			// The default account is attached only when a cash amount was filled in, so the tags
			// always match a visible amount.
			xianjin.setTag(R.id.PAY_ACCOUNT_ID, defaultAccountID);
			xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, defaultAccountType);

			SaleBillService.getInstance().setPayNameOnOrderBill(xianjinTv);
		}

		setPayViewVisible();

	}

	private void changeVal(int moneyType1){
		changeValInOrder(moneyType1);
	}

	private void changeValInOrder(int moneyType1){
		Constants.MoneyType moneyType = null;
		// Any value other than 0, 1 or 2 leaves moneyType null, and it is still passed on.
		switch (moneyType1){
			case  0 :
				moneyType= Constants.MoneyType.PAY;  //付款
				break;
			case  1 :
				moneyType= Constants.MoneyType.DISCOUNT;  //优惠
				break;
			case  2 :
				moneyType= Constants.MoneyType.DEBT;  //欠款
				break;
		}
		SaleBillService.getInstance().countMoney_saleorder_rejectorder(moneyType,payView);

		// Without a default account the cash amount is cleared. With one, the label is filled only
		// when an amount exists and no label has been set yet.
		if(StringUtils.isEmpty(defaultAccountName)){
			xianjin.setText(null);
		}
		else {
			if(StringUtils.isNotEmpty(xianjin.getText().toString()) && StringUtils.isEmpty(xianjinTv.getText().toString())) {
				xianjinTv.setText(getString(R.string.lable_pay, defaultAccountName));
			}
		}

		setPayViewVisible();
	}

	/**
	 * 根据金额显示隐藏收款
	 */
	private void setPayViewVisible(){

		// Each payment row is hidden when its parsed amount is zero, so these must run after the
		// amounts are written.
		double qkDouble = Utils.parseDouble(qk.getText().toString());
		double yhDouble = Utils.parseDouble(yh.getText().toString());
		double xianjinDouble = Utils.parseDouble(xianjin.getText().toString());

		if(Utils.isZero(qkDouble)){
			qkTv.setVisibility(View.GONE);
			qk.setVisibility(View.GONE);
		}
		else{
			qkTv.setVisibility(View.VISIBLE);
			qk.setVisibility(View.VISIBLE);
		}
		if(Utils.isZero(xianjinDouble)){
			xianjin.setVisibility(View.GONE);
			xianjinTv.setVisibility(View.GONE);
		}
		else{
			xianjin.setVisibility(View.VISIBLE);
			xianjinTv.setVisibility(View.VISIBLE);
		}
		if(Utils.isZero(yhDouble)){
			yhTv.setVisibility(View.GONE);
			yh.setVisibility(View.GONE);
		}
		else{
			yhTv.setVisibility(View.VISIBLE);
			yh.setVisibility(View.VISIBLE);
		}
	}

	private void setProductDate(SaleBillDetail saleBillDetail) {
		int prodState = getProductDateStatus(saleBillDetail.getProductionDateState());

		ivProductDate.setVisibility(View.GONE);
		//显示批次
		if (prodState == 2 || prodState == 1) {
			llProductDate.setVisibility(View.VISIBLE);
			String productDateStr = Utils.parseDate(Utils.parseDateFormat(saleBillDetail.getProductionDate(), "yyyy-MM-dd"), "yyyyMMdd");

			etProductDate.setTag(productDateStr);

			if(productDateStr.equals("19700101")){
				etProductDate.setText(MainApplication.getContext().getString(R.string.lable_productdate_item));
			}
			else {
				etProductDate.setText(productDateStr);
			}

			etProductDate.addTextChangedListener(productDateWatcher);
		} else {
			llProductDate.setVisibility(View.GONE);
		}
	}

	/** 设置显示的数量 */
	private void setStockNumWithStar(){
        if(SaleBillService.getInstance().isHideStockNum(getWarehouseId())){
        	if(tvAvailableStockNum != null) {
				tvAvailableStockNum.setText("***");
			}
        	if(tvStockNum != null){
        		tvStockNum.setText("***");
			}
			if(tvProductdateStockNum != null){
				tvProductdateStockNum.setText("***");
			}
        }
	}

	/**
	 * The entered number is converted to base units before it is compared with stock. With no
	 * input field, the quantity is 0.
	 */
	private void handleUnitNumTextChanged(EditText etDiaNum, SaleBillDetail saleBillDetail, Goods goods) {
		double quantity =0;
		//根据各种单位的大小，得出剩余开单数量(最小单位)
		if(etDiaNum != null){
			String inputStr = etDiaNum.getText().toString();
			double inputNum = Utils.parseDouble(inputStr);
			quantity = Utils.toBaseUnitQuantityByUnitId(saleBillDetail.getCurrUnitId(), inputNum, goods.getUnitFactor(), goods.getMidUnitFactor());
		}

		// When the bill tracks batches, the check is against the selected batch's stock. Otherwise
		// it is against the remaining available stock.
		if (hasAllBillProductDate) {

			String date = "";

			// The tag holds yyyyMMdd. An empty or missing tag leaves date empty before it is
			// parsed.
			if (etProductDate.getTag() != null && StringUtils.isNotEmpty((String) etProductDate.getTag())) {
				date = (String) etProductDate.getTag();
			}

			String headTxt;
			if("19700101".equals(date)){
				headTxt = getString(R.string.lable_productdate_item);
			}
			else {
				headTxt = Utils.parseDate(Utils.parseDateFormat(date, "yyyyMMdd"), "yyyy-MM-dd");
			}

			String num = Utils.parseQuantityWithUnit(Double.valueOf(stockNumForProductDate), goods.getUnitFactor(), goods.getMidUnitFactor(), goods.getBaseUnitName(),
					goods.getPkgUnitName(), goods.getMidUnitName());

			tvProductdateStockNum.setText(num);

			tvProductdateStockText.setText(headTxt + "批次:");

			// Exceeding stock only colours the quantity and shows a tip. It does not block the
			// entry.
			if (quantity > stockNumForProductDate) {
				etDiaNum.setTextColor(Color.parseColor("#e88a1a"));

				tvProductdateStockTip.setText(" " + getString(R.string.msg_stock_not_enough));
				tvProductdateStockTip.setTextColor(Color.parseColor("#e88a1a"));
				tvProductdateStockTip.setVisibility(View.VISIBLE);
			} else {
				etDiaNum.setTextColor(Color.parseColor("#353535"));

				tvProductdateStockTip.setText("");
				tvProductdateStockTip.setVisibility(View.GONE);
			}

			setStockNumWithStar();
		} else {
			if (quantity > leftAvalibleStockNum) {  // 库存不足！
				showStockTip();

				setColorOnShowStockTip();
			} else {  // 库存正常

				hideStockTip();

				setColorOnHideStockTip();
			}
		}
	}

	private void hideStockTip() {
        tvStockTip.setText("");
        tvStockTip.setVisibility(View.GONE);

        tvRealStockTip.setText("");
        tvRealStockTip.setVisibility(View.GONE);
	}

	private void showStockTip() {
        // Reserve-stock bill types use one tip view and the others use the real-stock tip view.
        if (SaleBillService.isReserveStock(billType)) {
            tvStockTip.setText(" " + getString(R.string.msg_stock_not_enough));
            tvStockTip.setTextColor(Color.parseColor("#e88a1a"));
            tvStockTip.setVisibility(View.VISIBLE);
        } else {
            tvRealStockTip.setText(" " + getString(R.string.msg_stock_not_enough));
            tvRealStockTip.setTextColor(Color.parseColor("#e88a1a"));
            tvRealStockTip.setVisibility(View.VISIBLE);
        }
    }

	private void setColorOnHideStockTip() {
        etDiaNum.setTextColor(Color.parseColor("#353535"));
    }

    private void setColorOnShowStockTip() {
        etDiaNum.setTextColor(Color.parseColor("#e88a1a"));
    }

    /**
     * The unit id prefix picks the factor: B is 1, P is the package factor and M is the middle
     * factor. An empty or other prefix returns 0.
     */
    private double getSelectedUnitFactor(Goods goods, String unitId) {
    	double unitFactor = 0;
		if(StringUtils.isEmpty(unitId)){
			return unitFactor;
		}
		if (unitId.startsWith("B")) {
			unitFactor = 1;
		} else if (unitId.startsWith("P")) {
			unitFactor = goods.getUnitFactor();
		} else if (unitId.startsWith("M")) {
			unitFactor = goods.getMidUnitFactor();
		}
		return unitFactor;
	}

	private void setPayAccount(){
		// The list is rebuilt each time in a fixed order: pay1, pay2, then the pre-order account.
		// Only accounts with a name, or with a pre-order tag, are added.
		selectedAccounts = new ArrayList<>();
		if(StringUtils.isNotEmpty(saleBill.getPay1AccountName())){
			Account account = new Account();
			account.setId(saleBill.getPay1AccountId());
			account.setName(saleBill.getPay1AccountName());
			account.setType(saleBill.getPay1AccountType());
			account.setAmount(saleBill.getPay1Amount());
			selectedAccounts.add(account);
		}
		if(StringUtils.isNotEmpty(saleBill.getPay2AccountName())){
			Account account = new Account();
			account.setId(saleBill.getPay2AccountId());
			account.setName(saleBill.getPay2AccountName());
			account.setType(saleBill.getPay2AccountType());
			account.setAmount(saleBill.getPay2Amount());
			selectedAccounts.add(account);
		}
		//预定款
		if(hh.getTag(R.id.PAY_ACCOUNT_ID) != null){
			Account account = new Account();
			account.setId(defaultPreOrderAccountID);
			account.setName(defaultPreOrderAccountName);
			account.setType(defaultPreOrderAccountType);
			// The pre-order amount is read from the displayed text, so that text must be a plain
			// number.
			account.setAmount(Double.valueOf(hh.getText().toString()));
			selectedAccounts.add(account);
		}
	}

	private void hideKeyboardOnListScrolling() {
		final EditText searchText = goodsSearch;
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The keyboard closes only when the user starts dragging the list, not on a fling
				// or a programmatic scroll.
				if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
					KeyBoardUtils.closeKeybord(searchText, PushBillDetailActivity.this);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

}
