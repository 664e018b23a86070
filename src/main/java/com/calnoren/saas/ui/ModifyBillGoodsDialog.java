/*
 * Runs a full-screen dialog that edits one line of a sales or return bill: price, quantity,
 * subtotal, unit, remark, production date and the stock figures shown for that line. Callers chain
 * params(), dao() and callback(), then call show(). show() fills the views from the
 * SaleBillDetail, starts an HTTP stock query and wires the unit spinner. Each unit change fetches
 * a new default price through BillService and caches it per unit in the max/mid/min price fields.
 * On submit, doModGood checks the input, writes it into the same SaleBillDetail and passes it to
 * ModifyDetailCallback. The asynchronously filled stock fields feed both the live quantity
 * warnings and the over-stock check in validateMod.
 */
package com.calnoren.saas.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.calnoren.common.base.BaseDialog;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants.HandlerMessageCode;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.mvp.OnIBaseTextWatcher;
import com.calnoren.saas.mvp.OnIViewClickCallBackListener;
import com.calnoren.saas.mvp.bill.bar.ChooseGoodsDateBar;
import com.calnoren.saas.mvp.dialogs.SpecifProductDateDialogHelper;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.UnitPrice;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.ModGoodForBillHelper;
import com.calnoren.saas.service.PriceCountWatcher;
import com.calnoren.saas.service.SaleBillService;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 销售单-开单-修改商品
 */
public class ModifyBillGoodsDialog extends BaseDialog implements android.view.View.OnClickListener {
	private EditText etDiaPrice;
	private EditText etDiaNum;
	private EditText etSubAmount;
	private Spinner spinner;
	private ArrayAdapter<String> arrAdapter;
	private List<String> dataList;
	/**
	 * Default choices for the remark picker. initViewForModDailog replaces them with
	 * BillService.getGoodRemark(), so the click handler always indexes the current array. Picking
	 * the entry equal to "其它" switches to free-text input instead of copying the text.
	 */
	private String[] items = { "特价", "打折", "陈列", "其它" };

	/**
	 * Warehouse of the bill. It is sent as a string to the stock query, where the value "0" skips
	 * the request. It also feeds the cloud-taste, negative-stock and hide-stock checks.
	 */
	private Long warehouseId;
	private TextView tvStockNum;
	private TextView tvStockText;
	private TextView tvStockTip;
	private TextView tvRealStockTip;
	private LinearLayout llStock;

	private TextView tvRemark;
	private EditText eTremark;

	private LinearLayout discountShowLayout;
	private TextView guidePriceTxt;
	private TextView discountTxt;
	private TextView tvUnifactorLable;

	private PriceCountWatcher priceCountWatcher;

	private View llAvalibaleStock;
	private TextView tvAvaliableStockText;
	private TextView tvAvailableStockNum;

	/**
	 * Bill kind that drives most branches. NORMAL and ORDER are handled as sale bills with stock
	 * checks and cheapest-price checks. REJECTED and REJECTED_ORDER always allow price editing.
	 */
	private int billType;
	/**
	 * Compared only with BillSummary and BillDeliver (to hide the date source and skip the saved
	 * price type) and passed through to the specification helper.
	 */
	private int intentType;

	private LinearLayout llProductdateStock;
	private TextView tvProductdateStockNum;
	private TextView tvProductdateStockText;
	private TextView tvProductdateStockTip;
	private EditText etProductDate;
	private ChooseGoodsDateBar bar_choose_good_date;

	/**
	 * 当前选中的单位ID
	 */
	private String selectedCurrUnitId = null;
	/**
	 * 当前选中的单位名称
	 */
	private String selectedCurrUnitName = null;
	/**
	 * 当前选中单位的换算系数
	 */
	private Double selectedCurrUnitFactor = null;

	/**
	 * Holds the taste and sub-specification state for the line. doModGood copies it into the
	 * detail through updateTasteDetails, first into a clone for validation and then into the real
	 * detail.
	 */
	private ModGoodForBillHelper helper;

	/**
	 * 可用库存
	 */
	private double avalibleStockNum;

	/**
	 * 剩余可用库存
	 */
	private double leftAvalibleStockNum;
	private String leftAvalibleStockNumStr;

	/**
	 * 实际库存
	 */
	private double stockNum;
	/**
	 * 剩余实际库存
	 */
	private double leftStockNum;
	private String leftStockNumStr;

	/**
	 * 按生产日期的库存列表
	 */
	private List<StockInfo> stockForProductDateMod = null;
	/**
	 * dialog 库存显示使用的数据
	 */
	private List<StockInfo> dialogShowStockList = null;
	/**
	 * 按日期的实际库存
	 */
	private double stockNumForProductDate;

	private SaleBill saleBill;
	private String stockName;
	private Consumer mConsumer;
	private BaseActivity activity;
	private View rootView;
	/**
	 * The detail being edited. Its fields are written in place only after validateMod passes, so a
	 * rejected submit leaves it unchanged apart from the specify-date values.
	 */
	private SaleBillDetail saleBillDetailTemp;

	private ConsumerDao consumerDao;
	private SaleBillDao saleBillDao;

	private TextView tvPreOrderStockNumText;

	/**
	 * Per-unit price caches filled after a unit switch: the Max fields hold the P-unit price, Mid
	 * the M-unit price and Min the B-unit price. The GetPrice variants serve sale lines and the
	 * GetRejectPrice variants serve return lines. doModGood copies the matching one into
	 * origPrice; a null cache leaves origPrice unchanged.
	 */
	private Double maxPriceByGetPrice;
	private Double maxPriceByGetRejectPrice;

	private Double midPriceByGetPrice;
	private Double midPriceByGetRejectPrice;

	private Double minPriceByGetPrice;
	private Double minPriceByGetRejectPrice;

	private OrderGoods preOrderStock;
	private Goods modifyGoods;
	private SaleBillDetailDao saleBillDetailDao;

	private LinearLayout view6;

	private LinearLayout llSelPrice;

	private Long consumerId;

	/**
	 * 预订剩余可录入数量
	 */
	private Double mLeftPreOrderQuantity = 0d;

	/**
	 * 当前明细的销售/退货状态
	 */
	private int goodState = SaleBillDetail.GoodState.SALE.getValue();

	private ModifyDetailCallback modifyDetailCallback;

	/**
	 * 是否修改了单位
	 */
	private boolean isChangeUnit = false;
	/**
	 * True when the product-date status for the line is 2. This switches stock display and the
	 * over-stock check from warehouse totals to the stock of one production-date batch.
	 */
	private boolean hasAllBillProductDate;

	private GoodsDao goodsDao;

	private Double currentGuidePrice;//这个是当前选中单位下商品的指导价
	/**
	 * Stored as a ratio and shown multiplied by ten; for example a real price of 8 against a guide
	 * price of 10 gives 0.8, displayed as 8.
	 */
	private Double priceDiscountRate;//成交价与指导价的比率

	/**
	 * Continuation that getDefaultPrice runs after a sale-line price fetch. It applies the
	 * cheapest-price floor, reapplies the pre-order price and caches the result for the unit.
	 */
	private SaleBillActivity.HandlePice handlePriceByByReject2Sale = new SaleBillActivity.HandlePice() {
		@Override
		public void onHandle() {
			doHandlePriceByByReject2Sale();
		}
	};

	/**
	 * Continuation for return lines, which only caches the fetched price in the reject caches.
	 */
	private SaleBillActivity.HandlePice handlePriceBySale2Reject = new SaleBillActivity.HandlePice() {
		@Override
		public void onHandle() {
			doHandlePriceBySale2Reject();
		}
	};

	/**
	 * The order matters: setDialogTheme calls requestWindowFeature, which Android requires before
	 * setContentView in initViews, and initListener needs the views that initViews looked up.
	 */
	public ModifyBillGoodsDialog(BaseActivity context) {
		super(context, R.style.DialogFullscreen);
		activity = context;
		setDialogTheme();
		initViews();
		initListener();
	}

	private void setDialogTheme() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The dim flag is added, but setDimAmount(0) below sets the dim level to zero, so nothing
		// visibly darkens.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setCanceledOnTouchOutside(true);

		// 居中显示
		getWindow().setGravity(Gravity.CENTER);

		// 消除遮罩
		getWindow().setDimAmount(0);

		// ADJUST_PAN shifts the window so the focused field stays visible above the soft keyboard
		// without resizing the layout.
		getWindow().setWindowAnimations(R.style.dialog_anim_from_right);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Forces the window to MATCH_PARENT in both directions each time it attaches, overriding
		// any size that came from the dialog style.
		Window window = getWindow();
		android.view.WindowManager.LayoutParams p = window.getAttributes();
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		p.width = width;
		int height = ViewGroup.LayoutParams.MATCH_PARENT;
		p.height = height;
		window.setAttributes(p);
	}

	private void initViews() {
		setContentView(R.layout.dialog_modify_bill_goods);
		rootView = findViewById(R.id.root_view);
		bar_choose_good_date = (ChooseGoodsDateBar) findViewById(R.id.bar_choose_good_date);
		bar_choose_good_date.attachActivity(activity);
		etProductDate = (EditText) findViewById(R.id.et_productdate);
		spinner = (Spinner) findViewById(R.id.spinner);
		dataList = new ArrayList<String>();
		// The adapter is backed by dataList, which show() refills and then notifies. Spinner
		// positions therefore follow the pkg, mid, base order of the names that are present.
		arrAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, dataList);
		arrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(arrAdapter);
		etDiaPrice = (EditText) findViewById(R.id.et_dia_price);
		llSelPrice = (LinearLayout) findViewById(R.id.ll_selprice);
		etDiaNum = (EditText) findViewById(R.id.et_dia_num);
		ViewUtils.setQuantityRange(etDiaNum);
		etSubAmount = (EditText) findViewById(R.id.et_subAmount);
		tvRemark = (TextView) findViewById(R.id.tv_remark);
		eTremark = (EditText) findViewById(R.id.et_remark);
		eTremark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});//商品备注长度128位
		tvUnifactorLable = (TextView) findViewById(R.id.tv_unifactorLable);

		llAvalibaleStock = (LinearLayout) findViewById(R.id.ll_view4);
		llStock = (LinearLayout) findViewById(R.id.ll_real_stock);
		tvAvailableStockNum = (TextView) findViewById(R.id.tv_stock_num);
		tvAvaliableStockText = (TextView) findViewById(R.id.tv_stock_num_text);
		tvStockTip = (TextView) findViewById(R.id.tv_stock_tip);
		tvRealStockTip = (TextView) findViewById(R.id.tv_real_stock_tip);

		tvStockNum = (TextView) findViewById(R.id.tv_real_stock_num);
		tvStockText = (TextView) findViewById(R.id.tv_real_stock_text);

		llProductdateStock = (LinearLayout) findViewById(R.id.ll_productdate_stock);
		tvProductdateStockNum = (TextView) findViewById(R.id.tv_productdate_stock_num);
		tvProductdateStockText = (TextView) findViewById(R.id.tv_productdate_stock_text);
		tvProductdateStockTip = (TextView) findViewById(R.id.tv_productdate_stock_tip);
		view6 = (LinearLayout) findViewById(R.id.ll_v6);
		tvPreOrderStockNumText = (TextView) findViewById(R.id.tv_preorderstock_num);

		discountShowLayout= (LinearLayout) findViewById(R.id.discount_show_layout);
		guidePriceTxt= (TextView) findViewById(R.id.guide_price_txt);
		discountTxt = (TextView) findViewById(R.id.discount_txt);


		// Initial visibility of the guide-price and discount row; initViewForModDailog evaluates
		// it again and also hides the row when there is no positive guide price.
		if (AppCache.getInstance().getCompanyConfig().isOpenGoodsDiscount()) {
			discountShowLayout.setVisibility(View.VISIBLE);
		} else {
			discountShowLayout.setVisibility(View.GONE);
		}
	}

	private void initListener() {
		BillService.addOnFocusListener_FormatPD(etProductDate);

		// 价格、数量、金额联动计算
		priceCountWatcher = new PriceCountWatcher(etDiaPrice, etDiaNum, etSubAmount);
		priceCountWatcher.setDiscountTxt(discountTxt);
		etDiaPrice.addTextChangedListener(priceCountWatcher);
		etDiaNum.addTextChangedListener(priceCountWatcher);
		etSubAmount.addTextChangedListener(priceCountWatcher);

		tvRemark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				new AlertDialog.Builder(getContext()).setTitle(R.string.text_select)
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String text = items[which];
								// The free-text entry hides the label, clears the field and
								// focuses it. Any other entry is copied into both the label and
								// the hidden edit field, because doModGood reads the remark only
								// from eTremark.
								if ("其它".equals(text)) {
									v.setVisibility(View.GONE);
									eTremark.setText("");
									eTremark.setVisibility(View.VISIBLE);
									eTremark.requestFocus();
								} else {
									((TextView) v).setText(text);
									eTremark.setText(text);
								}
							}
						}).setNegativeButton(R.string.text_cancel, null).show();
			}
		});

		// 点击底部区域时隐藏键盘
		findViewById(R.id.rl_bottom).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					//隐藏键盘
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Returning false leaves the touch unconsumed, so controls inside the bottom area
				// still receive it after the keyboard is hidden.
				return false;
			}
		});

	}

	/**
	 * Only stores references. It must be called before show(), which reads saleBillDetailTemp,
	 * modifyGoods and helper without null checks.
	 */
	public ModifyBillGoodsDialog params(Long consumerId, Long warehouseId, String stockName, SaleBill saleBill,
			final SaleBillDetail saleBillDetail, final Goods goods, final OrderGoods preOrderStock, int billType,
			int intentType, ModGoodForBillHelper helper) {
		this.consumerId = consumerId;
		this.saleBill = saleBill;
		this.stockName = stockName;
		saleBillDetailTemp = saleBillDetail;

		modifyGoods = goods;
		this.preOrderStock = preOrderStock;
		this.billType = billType;
		this.intentType = intentType;
		this.warehouseId = warehouseId;

		this.helper = helper;

		return this;
	}

	/**
	 * These DAOs are needed later: consumerDao in getPrice, saleBillDao in getPriceType, and
	 * goodsDao and saleBillDetailDao in getLeftQuantityForPreOrder.
	 */
	public ModifyBillGoodsDialog dao(GoodsDao goodsDao, SaleBillDetailDao saleBillDetailDao, ConsumerDao consumerDao, SaleBillDao saleBillDao) {
		this.goodsDao = goodsDao;
		this.saleBillDetailDao = saleBillDetailDao;
		this.consumerDao = consumerDao;
		this.saleBillDao = saleBillDao;
		return this;
	}

	@Override
	public void onClick(View view) {
		int vID = view.getId();

		if (vID == R.id.discount_show_layout || vID == R.id.et_dia_price) {
			if (!AppCache.getInstance().getCompanyConfig().isOpenGoodsDiscount()) return;
			String unitId=selectedCurrUnitId;
			String realPriceStr=etDiaPrice.getText().toString();
			Double inputRealPrice=null;
			if (StringUtils.isNotEmpty(realPriceStr)){
				inputRealPrice=Utils.parseDouble(realPriceStr);
			}
			showPriceAndDiscountDialog(null,inputRealPrice,
					unitId,selectedCurrUnitName,saleBillDetailTemp.getGoodsName());
		}
	}

	/**
	 *
	 * @param guidePrice 指导价
	 * @param realPrice 成交价
	 * @param unitId 单位Id
	 * @param unitName 单位名称
	 * @param goodsName 商品名称
	 */
	private void showPriceAndDiscountDialog(Double guidePrice, Double realPrice, String unitId, String unitName, String goodsName) {

		// A guide price parsed from the displayed text replaces the argument, which is why onClick
		// passes null.
		String guidePriceStr=guidePriceTxt.getText().toString();
		if (StringUtils.isNotEmpty(guidePriceStr)){
			guidePrice=Utils.parseDouble(guidePriceStr);
		}
		// The sub-dialog works in return mode for either return bill type, or when the goods
		// object itself reports isBack().
		boolean isRejet= billType==Constants.BillType.REJECTED.getValue()
				||billType==Constants.BillType.REJECTED_ORDER.getValue()
				||modifyGoods.isBack();
		PriceAndDiscountDialog dialog = new PriceAndDiscountDialog(activity, guidePrice,realPrice, unitId, unitName, goodsName, isRejet);
		dialog.setPriceAndDiscountCallback(new PriceAndDiscountDialog.PriceAndDiscountCallback() {
			@Override
			public void onPriceAndDiscountCallback(Double realPrice, Double discount, String unitId) {
				if (realPrice != null) {
					ViewUtils.showEditTextWithFormat(etDiaPrice, realPrice);
				}
				if (discount != null) {
					// The returned discount is a ratio shown times ten; for example 0.85 is
					// displayed as 8.5. It also updates priceDiscountRate.
					priceDiscountRate=discount;
					ViewUtils.showEditTextWithFormat(discountTxt, discount*10);
				}

			}
		});
		dialog.show();
	}

	/**
	 * 修改明细回调
	 */
	public interface ModifyDetailCallback {
		void onModifyGoods(SaleBillDetail saleBillDetailTemp, Goods modifyGoods,
				OrderGoods preOrderStock);

		void onDismiss();

		void onDeleteGoods();

		void onCancel();
	}

	@Override
	public void dismiss() {
		// Android's Dialog.cancel() ends in dismiss(), so onDismiss also fires after a modify,
		// delete or back press.
		super.dismiss();

		if (modifyDetailCallback != null) {
			modifyDetailCallback.onDismiss();
		}
	}

	@Override
	public void show() {
		// The order matters here. initViewForModDailog fills price and quantity first.
		// doInitProductDate must run before setProductDate and initStockForMod because both read
		// hasAllBillProductDate. The pre-order step may then overwrite the price, and
		// updateModifyGoodsDialog locks fields last.
		super.show();
		initViewForModDailog(saleBillDetailTemp, modifyGoods, preOrderStock, helper);
		String unitName = saleBillDetailTemp.getCurrUnitName();
		helper.setCurrUnitName(unitName);
		initSpecifForModDialog(saleBillDetailTemp, etDiaNum, helper);
		doInitProductDate(saleBillDetailTemp);
		setProductDate(saleBillDetailTemp);
		initStockForMod(saleBillDetailTemp);

		initModifyGoodsPreOrderStock(preOrderStock, modifyGoods, saleBillDetailTemp);

		updateModifyGoodsDialog();

		// Names are added in pkg, mid, base order and empty names are skipped, so the meaning of a
		// spinner position depends on how many units the goods has.
		dataList.clear();
		if (StringUtils.isNotEmpty(modifyGoods.getPkgUnitName()))
			dataList.add(modifyGoods.getPkgUnitName());
		if (StringUtils.isNotEmpty(modifyGoods.getMidUnitName()))
			dataList.add(modifyGoods.getMidUnitName());
		if (StringUtils.isNotEmpty(modifyGoods.getBaseUnitName()))
			dataList.add(modifyGoods.getBaseUnitName());

		arrAdapter.notifyDataSetChanged();

		final int size = dataList.size();
		selectedCurrUnitId = saleBillDetailTemp.getCurrUnitId();
		selectedCurrUnitName = saleBillDetailTemp.getCurrUnitName();
		selectedCurrUnitFactor = getSelectedUnitFactor(modifyGoods, selectedCurrUnitId);
		if (StringUtils.isEmpty(selectedCurrUnitId)) {
			if (size > 0) {
				spinner.setSelection(0, true);
			}
		} else {
			// With three units, positions 0, 1 and 2 stand for the pkg, mid and base ids. With two
			// units, a pkg id selects 0 and a base or mid id selects 1. With one unit, position 0
			// is always used.
			if (size == 1) {
				spinner.setSelection(0, true);
			} else if (size == 2) {

				if (selectedCurrUnitId.equals(modifyGoods.getPkgUnitId())) { // 包装单位
					spinner.setSelection(0, true);
				} else if (selectedCurrUnitId.equals(modifyGoods.getBaseUnitId())) { // 基本单位
					spinner.setSelection(1, true);
				} else if (selectedCurrUnitId.equals(modifyGoods.getMidUnitId())) { // 中间单位
					spinner.setSelection(1, true);
				}
			} else if (size == 3) {
				if (selectedCurrUnitId.equals(modifyGoods.getPkgUnitId())) { // 包装单位
					spinner.setSelection(0, true);
				} else if (selectedCurrUnitId.equals(modifyGoods.getBaseUnitId())) { // 基本单位
					spinner.setSelection(2, true);
				} else if (selectedCurrUnitId.equals(modifyGoods.getMidUnitId())) { // 中间单位
					spinner.setSelection(1, true);
				}
			}
		}
		// The tag records the unit last applied. If the spinner reports the initial selection, the
		// matching tag stops a price fetch and leaves isChangeUnit false.
		spinner.setTag(saleBillDetailTemp.getCurrUnitId());
		// 可改价时显示选价入口
		initSelPrice(modifyGoods);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				String unitName = (String) spinner.getItemAtPosition(position);
				// Maps the position back to a unit id and name using the same ordering rules that
				// show() used to select it. With one unit, position 0 is always taken as the base
				// unit.
				if (size == 1) {
					if (position == 0) {
						selectedCurrUnitId = modifyGoods.getBaseUnitId();
						selectedCurrUnitName = modifyGoods.getBaseUnitName();
					}
				} else if (size == 2) {
					if (position == 0) {
						selectedCurrUnitId = modifyGoods.getPkgUnitId();
						selectedCurrUnitName = modifyGoods.getPkgUnitName();
					} else if (position == 1) {
						selectedCurrUnitId = modifyGoods.getBaseUnitId();
						selectedCurrUnitName = modifyGoods.getBaseUnitName();
					}
				} else if (size == 3) {
					if (position == 0) {
						selectedCurrUnitId = modifyGoods.getPkgUnitId();
						selectedCurrUnitName = modifyGoods.getPkgUnitName();
					} else if (position == 1) {
						selectedCurrUnitId = modifyGoods.getMidUnitId();
						selectedCurrUnitName = modifyGoods.getMidUnitName();
					}else if (position == 2) {
						selectedCurrUnitId = modifyGoods.getBaseUnitId();
						selectedCurrUnitName = modifyGoods.getBaseUnitName();
					}
				}
				// Recomputes the factor, gives the helper the new unit name and rebuilds the
				// sub-specification dialog so its quantities follow the new unit.
				selectedCurrUnitFactor = getSelectedUnitFactor(modifyGoods, selectedCurrUnitId);
				String currUnitName = getCurrUnitName(selectedCurrUnitId, modifyGoods);
				helper.setCurrUnitName(currUnitName);
				initSpecifForModDialog(saleBillDetailTemp, etDiaNum, helper);
				// 单位变化时重新取价
				if (!TextUtils.equals((CharSequence) spinner.getTag(), selectedCurrUnitId)) {
					getPrice(modifyGoods, selectedCurrUnitId, selectedCurrUnitName, saleBillDetailTemp, preOrderStock);
					isChangeUnit = true;
				}
				// Stock warnings are re-evaluated in the new unit only for sale lines on sale or
				// order bills; return lines are left alone.
				if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue()) {
					// 可用量启用的地方 退调的量改变，不作可用量的改变计算
					if (saleBillDetailTemp.getGoodState().intValue() == SaleBillDetail.GoodState.SALE.getValue()) {

						ModifyBillGoodsDialog.this.handleUnitNumTextChanged(etDiaNum, selectedCurrUnitId, modifyGoods);
					}
				}

				spinner.setTag(selectedCurrUnitId);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Returns true and closes the dialog only when the date checks and validateMod both pass. A
	 * false result leaves the dialog open with a toast shown.
	 */
	private boolean doModGood(SaleBillDetail saleBillDetailTemp, Goods modifyGoods, OrderGoods preOrderStock,
			ModGoodForBillHelper helper, boolean hasAllBillProductDate) {

		Log.i(this.getClass().getSimpleName(), "修改商品明细-确定->" + modifyGoods.getId() + "," + modifyGoods.getName()
				+ ",source:" + modifyGoods.productionDateSource);

		String productionDateStr = "";
		// 处理输入的生产日期
		if (!isOrderBillAndCloudWareHouse()
				&& modifyGoods.isNeedCheckGoodsDate()
				&& SaleBillService.getInstance().hasProductDateStatus(billType,
						modifyGoods.getProductionDateState())) {
			// The typed literal is normalised through Utils.getPD_literal2valueNoStrip and
			// BillService.getPD_DATEFORMAT into a yyyyMMdd value. It is then checked for format
			// and for being later than today, and finally stored as yyyy-MM-dd.
			String inputPD_DATE2YYYYMMDD = etProductDate.getText().toString();
			productionDateStr = BillService.getPD_DATEFORMAT(Utils.getPD_literal2valueNoStrip(inputPD_DATE2YYYYMMDD));
			if (!StringUtils.isNotEmpty(productionDateStr) && !SaleBillService.isOpenAllBillStrictDate()) {
				productionDateStr = Utils.parseDate(Utils.parseDateFormat(productionDateStr, "yyyyMMdd"), "yyyy-MM-dd");
			} else if (!SaleBillService.getInstance().validateInputProductDate(productionDateStr)) {
				// 验证生产日期是否合法
				Toast.makeText(getContext(), R.string.msg_inputproductdate_error, Toast.LENGTH_SHORT).show();
				bar_choose_good_date.setEditTextRequestFocus();
				return false;
			} else if (SaleBillService.getInstance().validateInputProductIsAfterToday(productionDateStr)) {
				// 验证生产日期是否超过当天
				Toast.makeText(getContext(), R.string.msg_inputproductdate_error2, Toast.LENGTH_SHORT).show();
				bar_choose_good_date.setEditTextRequestFocus();
				return false;
			} else {
				productionDateStr = Utils.parseDate(Utils.parseDateFormat(productionDateStr, "yyyyMMdd"), "yyyy-MM-dd");
			}
		} else {
			// 日期来源相同时沿用明细的生产日期
			if (modifyGoods.productionDateSource == saleBillDetailTemp.productionDateSource) {
				productionDateStr = saleBillDetailTemp.getProductionDate();
			} else {
				productionDateStr = "";
			}
		}

		// For goods without sub-specifications, the specify-date option, value and accept flag are
		// read from tags on tv_specify_date. When the accept-adjust tag is absent, both the value
		// and the accept flag become null.
		boolean isHasSub = SaleBillService.getInstance().getSpecificationGoods(saleBillDetailTemp.getGoodsId()).isHasSub();
		if (!isHasSub) {
			TextView tvSpecifyProductDate = (TextView) findViewById(R.id.tv_specify_date);
			// 修改指定日期内容
			String specifyDateValueTemp = tvSpecifyProductDate.getTag(R.id.TAG_acceptAdjust) == null ? null
					: (String) tvSpecifyProductDate.getTag(R.id.TAG_specifyDateValue);
			String selSpecifyDateOpt = tvSpecifyProductDate.getTag(R.id.TAG_specifyDateOpt) == null ? null
					: (String) tvSpecifyProductDate.getTag(R.id.TAG_specifyDateOpt);

			Integer accept = tvSpecifyProductDate.getTag(R.id.TAG_acceptAdjust) == null ? null
					: (Integer) tvSpecifyProductDate.getTag(R.id.TAG_acceptAdjust);

			saleBillDetailTemp.setAcceptAdjust(accept);
			saleBillDetailTemp.setSpecifyDateValue(specifyDateValueTemp);
			saleBillDetailTemp.setSpecifyDateOpt(selSpecifyDateOpt);
		}

		// Taste details are applied to a deep clone first, so validation sees them without
		// touching the real detail. The real detail is updated only after validateMod passes.
		SaleBillDetail modeTempTemp = saleBillDetailTemp.deepClone();
		helper.updateTasteDetails(modeTempTemp);

		if (modeTempTemp == null) {
			return false;
		}
		if (validateMod(modeTempTemp, modifyGoods, hasAllBillProductDate)) {
			helper.updateTasteDetails(saleBillDetailTemp);
			saleBillDetailTemp.productionDateSource = modifyGoods.productionDateSource;

			// A unit-id prefix picks the factor, name and price cache: P uses the pkg factor and
			// the Max cache, B uses factor 1 and the Min cache, and M uses the mid factor and the
			// Mid cache. The sale or reject cache is chosen by the line's good state.
			if (isChangeUnit && StringUtils.isNotEmpty(selectedCurrUnitId)) {
				Double unitFactor = null;
				String unitName = "";
				if (selectedCurrUnitId.startsWith("P")) {
					unitFactor = modifyGoods.getUnitFactor();
					unitName = modifyGoods.getPkgUnitName();
					if (saleBillDetailTemp.getGoodState().intValue() == SaleBillDetail.GoodState.SALE.getValue()) {
						setOrigPrice_onMod(saleBillDetailTemp, maxPriceByGetPrice);
					} else {
						setOrigPrice_onMod(saleBillDetailTemp, maxPriceByGetRejectPrice);
					}
				} else if (selectedCurrUnitId.startsWith("B")) {
					unitFactor = 1.0;
					unitName = modifyGoods.getBaseUnitName();
					if (saleBillDetailTemp.getGoodState().intValue() == SaleBillDetail.GoodState.SALE.getValue()) {
						setOrigPrice_onMod(saleBillDetailTemp, minPriceByGetPrice);
					} else {
						setOrigPrice_onMod(saleBillDetailTemp, minPriceByGetRejectPrice);
					}
				} else if (selectedCurrUnitId.startsWith("M")) {
					unitFactor = modifyGoods.getMidUnitFactor();
					unitName = modifyGoods.getMidUnitName();
					if (saleBillDetailTemp.getGoodState().intValue() == SaleBillDetail.GoodState.SALE.getValue()) {
						setOrigPrice_onMod(saleBillDetailTemp, midPriceByGetPrice);
					} else {
						setOrigPrice_onMod(saleBillDetailTemp, midPriceByGetRejectPrice);
					}
				}
				saleBillDetailTemp.setCurrUnitId(selectedCurrUnitId);
				saleBillDetailTemp.setCurrUnitFactor(unitFactor);
				saleBillDetailTemp.setCurrUnitName(unitName);
			}
			saleBillDetailTemp.setProductionDate(productionDateStr);
			// 成交价
			saleBillDetailTemp.setRealPrice(Utils.parseDouble(this.etDiaPrice.getText().toString()));
			//指导价
			saleBillDetailTemp.setGuidePrice(currentGuidePrice);
			saleBillDetailTemp.setQuantity(Utils.parseDouble(this.etDiaNum.getText().toString()));
			saleBillDetailTemp.setCurrUnitName((String) spinner.getSelectedItem());
			//折扣
			saleBillDetailTemp.setDiscount(CommonService.getDiscount(saleBillDetailTemp.getOrigPrice(), saleBillDetailTemp.getRealPrice()));

			String remark = eTremark.getText().toString();
			saleBillDetailTemp.setRemark(remark);

			saleBillDetailTemp.setSubAmount(Utils.parseDouble(etSubAmount.getText().toString()));

			// 修改商品明细
			if (modifyDetailCallback != null) {
				modifyDetailCallback.onModifyGoods(saleBillDetailTemp, modifyGoods, preOrderStock);
			}
			// cancel() leads to dismiss(), which fires onDismiss after onModifyGoods.
			cancel();
			return true;
		}

		return false;
	}

	private void setOrigPrice_onMod(SaleBillDetail saleBillDetailTemp2, Double origPrice) {
		if (origPrice == null || saleBillDetailTemp2 == null) {
			return;
		}
		saleBillDetailTemp2.setOrigPrice(origPrice);
	}

	/**
	 * 验证修改明细是否合法
	 */
	private boolean validateMod(SaleBillDetail saleBillDetailTemp, Goods modifyGoods, boolean hasAllBillProductDate) {
		if (StringUtils.isEmpty(etDiaPrice.getText().toString())) {
			showToast(R.string.msg_salebill_dia_price);
			return false;
		}
		if (StringUtils.isEmpty(etDiaNum.getText().toString())) {
			showToast(R.string.msg_salebill_dia_num);
			return false;
		}
		if (Utils.parseDouble(etDiaNum.getText().toString()) == 0) {
			showToast(R.string.msg_input_not_zero);
			return false;
		}
		Long warehouseId = this.warehouseId;
		if (SaleBillService.getInstance().isTasteGoodOnCloud(billType, modifyGoods.getId(), warehouseId)
				&& !hasTasteDetails(saleBillDetailTemp)) {

			Toast.makeText(getContext(), getContext().getString(R.string.msg_check_cloudtaste), Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		if (SaleBillService.getInstance().isCountStockByTaste(modifyGoods.getId())
				&& !hasTasteDetails(saleBillDetailTemp)) {

			Toast.makeText(getContext(), getContext().getString(R.string.msg_sub_taste_empty), Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		// 销售时超过库存，按是否有网络分别提示
		if ((billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue()) &&
				saleBillDetailTemp.getGoodState().intValue() == SaleBillDetail.GoodState.SALE.getValue()
				&& isOverStock(modifyGoods.getId(), hasAllBillProductDate)) {
			if (!Utils.checkNetWork(getContext())) {
				Toast.makeText(getContext(), getContext().getString(R.string.msg_nonet_modgood), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getContext(), getContext().getString(R.string.msg_overstock_modgood), Toast.LENGTH_SHORT).show();
			}
			return false;
		}

		// 预定出库
		double sum = 0;
		// Converts the entered quantity to base units before comparing; for example 2 in a P unit
		// with unitFactor 12 gives 24, which fails when only 20 is left on the pre-order.
		if (saleBillDetailTemp.isPreOrder()) {

			if (StringUtils.isNotEmpty(etDiaNum.getText().toString())) {
				double quantity = Utils.parseDouble(etDiaNum.getText().toString());
				String currUnitId = selectedCurrUnitId;
				if (StringUtils.isNotEmpty(currUnitId)) {
					if (currUnitId.startsWith("P")) {
						sum += quantity * modifyGoods.getUnitFactor();
					} else if (currUnitId.startsWith("B")) {
						sum += quantity;
					} else if (currUnitId.startsWith("M")) {
						sum += quantity * modifyGoods.getMidUnitFactor();
					}
				}
			}
			double leftPreOrderQuantity = getLeftPreOrderQuantity();
			if (sum > leftPreOrderQuantity) {
				Toast.makeText(getContext(), R.string.msg_preorderstock_error, Toast.LENGTH_SHORT).show();
				return false;
			}
			// 销售
		} else if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue()) {
			if (saleBillDetailTemp.getGoodState().intValue() == SaleBillDetail.GoodState.SALE.getValue()) {
				// 低于最低售价是否允许开单
				if (isLowerThanCheapestPrice(modifyGoods, saleBillDetailTemp)) {
					Toast.makeText(getContext(), R.string.msg_validate_cheapest_price, Toast.LENGTH_SHORT)
							.show();
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * 成交价是否低于最低售价，低于时把价格改为最低售价
	 * 
	 * @param modifyGoods
	 * @param saleBillDetailTemp
	 * @return
	 */
	private boolean isLowerThanCheapestPrice(Goods modifyGoods, SaleBillDetail saleBillDetailTemp) {
		// Uses the cheapest price for the selected unit's prefix. Returns false when no cheapest
		// price is set or the typed price is not positive. For example, with a cheapest price of 5
		// and a typed 4.5, the field becomes 5 and the method returns true.
		Double price = Utils.parseDouble(etDiaPrice.getText().toString());
		if (StringUtils.isNotEmpty(selectedCurrUnitId)) {
			if (selectedCurrUnitId.startsWith("P")) {
				Double cheapest = modifyGoods.getPkgCheapest();
				if (cheapest == null || price <= 0) {
					return false;
				}
				if (price < cheapest) {
					etDiaPrice.setText(Utils.formatMoneyByCutZero_4Decimal(cheapest));
					return true;
				}

			} else if (selectedCurrUnitId.startsWith("B")) {

				Double cheapest = modifyGoods.getBaseCheapest();
				if (cheapest == null || price <= 0) {
					return false;
				}
				if (price < cheapest) {
					etDiaPrice.setText(Utils.formatMoneyByCutZero_4Decimal(cheapest));
					return true;
				}
			} else if (selectedCurrUnitId.startsWith("M")) {
				Double cheapest = modifyGoods.getMidCheapest();
				if (cheapest == null || price <= 0) {
					return false;
				}
				if (price < cheapest) {
					etDiaPrice.setText(Utils.formatMoneyByCutZero_4Decimal(cheapest));
					return true;
				}
			}

		}
		return false;
	}

	private double getLeftPreOrderQuantity() {
		// A null remaining quantity counts as 0, so any positive pre-order quantity fails the
		// limit.
		return mLeftPreOrderQuantity != null ? mLeftPreOrderQuantity : 0;
	}

	private boolean isOverStock(Long goodsId, boolean hasAllBillProductDate) {
		// Returns false right away when isNegativeStock says the check does not apply for this
		// bill and warehouse. In batch mode it compares with the batch stock; otherwise it
		// compares with the left available stock, treating the loading sentinel as over stock.
		double quantity = getQuantityByBaseUnit();
		// 是否负库存校验
		boolean isNegativeStrok = SaleBillService.getInstance().isNegativeStock(billType, goodsId,
				warehouseId);
		if (!isNegativeStrok) {
			return false;
		}
		if (hasAllBillProductDate) { // 有启用批次

			if (stockForProductDateMod == null || stockForProductDateMod.isEmpty()) {
				return true;
			}
			if (quantity > stockNumForProductDate) { // 超过批次库存
				return true;
			}
		} else {

			if (avalibleStockNum == Double.MAX_VALUE) { // 还在计算库存中---和getStockQuantityByOneForMod方法赋默认值对应
				return true;
			}
			if (quantity > leftAvalibleStockNum) { // 超过可用库存
				return true;

			}
		}
		return false;
	}

	private double getQuantityByBaseUnit() {
		// Falls back to the raw typed number when the detail, goods or selected unit is missing.
		// Otherwise it converts through Utils.toBaseUnitQuantityByUnitId with the goods' two
		// factors.
		double quantity = Utils.parseDouble(this.etDiaNum.getText().toString());
		if (saleBillDetailTemp == null || modifyGoods == null || StringUtils.isEmpty(selectedCurrUnitId)) {
			return quantity;
		}

		double quantityByBaseUnit = Utils.toBaseUnitQuantityByUnitId(selectedCurrUnitId, quantity,
				modifyGoods.getUnitFactor(), modifyGoods.getMidUnitFactor());
		return quantityByBaseUnit;
	}

	private boolean hasTasteDetails(SaleBillDetail saleBillDetailTemp) {
		// True only when the detail has at least one taste detail; a null or empty list gives
		// false.
		boolean isNegativeStrok = true;
		List<GoodsTasteDetail> tasteDetails = saleBillDetailTemp.getGoodsTasteDetail();
		if (tasteDetails == null || tasteDetails.isEmpty()) {
			isNegativeStrok = false;
		}
		return isNegativeStrok;
	}

	/**
	 * 更新编辑明细 Dialog：线上支付时不可编辑
	 */
	private void updateModifyGoodsDialog() {
		// When isOnlinePay is true, the date, price, quantity, unit and subtotal controls are
		// disabled. The remark field is not locked here, and delete and price picking are blocked
		// in their own click handlers.
		boolean isOnlinePay = isOnlinePay();
		etProductDate.setEnabled(!isOnlinePay);
		etDiaPrice.setEnabled(!isOnlinePay);
		etDiaNum.setEnabled(!isOnlinePay);

		spinner.setEnabled(!isOnlinePay);
		etSubAmount.setEnabled(!isOnlinePay);

	}

	/**
	 * 切换单位后获取价格
	 */
	private void getPrice(Goods goods, String currUnitId, String currUnitName, SaleBillDetail saleBillDetailTemp2,
						  OrderGoods preOrderStock) {

		// Re-binds the dialog state to the given arguments, then picks the sale or return pricing
		// path from the detail's good state, not from the bill type.
		mConsumer = consumerDao.queryById(consumerId);
		saleBillDetailTemp = saleBillDetailTemp2;
		modifyGoods = goods;
		selectedCurrUnitId = currUnitId;
		selectedCurrUnitName = currUnitName;
		this.preOrderStock = preOrderStock;
		if (saleBillDetailTemp2.getGoodState().intValue() == SaleBillDetail.GoodState.SALE.getValue()) {
			getPriceByReject2Sale();
		} else {
			getPriceBySale2Reject();
		}
	}

	private void doHandlePriceByByReject2Sale() {
		// On sale bills the fetched price is raised to the unit's cheapest price. The pre-order
		// price is then reapplied for the new unit, and whatever ends up in the field is cached.
		if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue()) {

			String origPriceStr = etDiaPrice.getText().toString();
			etDiaPrice.setText(getCheapestPriceStr(modifyGoods, selectedCurrUnitId, origPriceStr));
		}
		// 设置预定商品的价格（预订单商品切换单位后）
		initModifyGoodsPreOrderStock(preOrderStock, modifyGoods, saleBillDetailTemp, selectedCurrUnitId);

		setPriceByCompute(selectedCurrUnitId);
	}

	private void setPriceByCompute(String selectedCurrUnitId) {
		// Caches the current field text as the price for the unit prefix. An empty field leaves
		// the cache as it was.
		String origPriceStr = etDiaPrice.getText().toString();
		if(StringUtils.isEmpty(origPriceStr)) return;
		Double origPrice = Utils.parseDouble(origPriceStr);
		if (selectedCurrUnitId.startsWith("P")) {
			maxPriceByGetPrice = origPrice;// 保存数据
		} else if (selectedCurrUnitId.startsWith("B")) {
			minPriceByGetPrice = origPrice;
		} else if (selectedCurrUnitId.startsWith("M")) {
			midPriceByGetPrice = origPrice;
		}
	}

	private void doHandlePriceBySale2Reject() {
		// *设置原价
		setRejectPriceByCompute();
	}


	/**
	 * Same caching as setPriceByCompute, but into the reject caches used for return lines.
	 */
	private void setRejectPriceByCompute() {
		String origPriceStr = etDiaPrice.getText().toString();
		if(StringUtils.isEmpty(origPriceStr)) return;
		Double origPrice = Utils.parseDouble(origPriceStr);
		if (selectedCurrUnitId.startsWith("P")) {
			maxPriceByGetRejectPrice = origPrice;// 保存数据
		} else if (selectedCurrUnitId.startsWith("B")) {
			minPriceByGetRejectPrice = origPrice;
		} else if (selectedCurrUnitId.startsWith("M")) {
			midPriceByGetRejectPrice = origPrice;
		}
	}

	/**
	 * 获取最低售价，价格低于最低售价时返回最低售价
	 * 
	 * @param modifyGoods
	 * @param selectedCurrUnitId
	 * @param orgiPrice
	 * @return
	 */
	private String getCheapestPriceStr(Goods modifyGoods, String selectedCurrUnitId, String orgiPrice) {

		// A cheapest price that is null or not positive is ignored. Otherwise the larger value
		// wins; for example an original "3.2" with a cheapest price of 3.5 returns the formatted
		// 3.5, and an empty original is returned unchanged.
		Double cheapest = null;
		if (selectedCurrUnitId.startsWith("P")) {
			cheapest = modifyGoods.getPkgCheapest();
			if (cheapest == null || !(cheapest > 0)) {
				cheapest = null;
			}

		} else if (selectedCurrUnitId.startsWith("B")) {
			cheapest = modifyGoods.getBaseCheapest();
			if (cheapest == null || !(cheapest > 0)) {
				cheapest = null;
			}
		} else if (selectedCurrUnitId.startsWith("M")) {
			cheapest = modifyGoods.getMidCheapest();
			if (cheapest == null || !(cheapest > 0)) {
				cheapest = null;
			}
		}

		String ret = orgiPrice;
		if (StringUtils.isNotEmpty(ret) && cheapest != null) {
			if (cheapest - Double.parseDouble(ret) > 0) {
				ret = Utils.formatMoneyByCutZero_4Decimal(cheapest);
			}
		}
		return ret;
	}

	/**
	 * 获取价格 - 销售状态
	 */
	private void getPriceByReject2Sale() {
		// Both pricing paths refresh the visibility of the price-picker entry before fetching,
		// since isModPrice depends on the current goods.
		initSelPrice(modifyGoods);
		getDefaultPrice(handlePriceByByReject2Sale);
	}

	/**
	 * 获取价格 - 退货状态
	 */
	private void getPriceBySale2Reject() {
		initSelPrice(modifyGoods);
		getDefaultPrice(handlePriceBySale2Reject);
	}

	private String getPriceType() {
		String priceType = null;
		// Reads the price type saved on the bill row loaded by lid. It is skipped in bill-summary
		// views, and null means no saved price type.
		if (saleBill != null && !isBillSummary()) {
			SaleBill saleBillDB = saleBillDao.load(saleBill.getLid());
			if (saleBillDB != null && StringUtils.isNotEmpty(saleBillDB.getPriceType())) {
				// 单据保存的调价方案
				priceType = saleBillDB.getPriceType();
			} else {
				priceType = null;
			}
		}
		return priceType;
	}

	private void getDefaultPrice(final SaleBillActivity.HandlePice handlePice) {
		// On REJECTED bills the reject state is forced whatever the line state is. When the
		// document type is "1" and the goods disallows discount, the price type becomes
		// "pricestructure".
		String selectedPriceType = getPriceType();

		int goodStateTemp = goodState;
		if (billType == Constants.BillType.REJECTED.getValue()) {
			goodStateTemp = SaleBillDetail.GoodState.REJECT.getValue();
		}

		String docType = BillService.getInstance().getDocTypeFromGoodSate(goodStateTemp);
		if ("1".equals(docType)) {
			if (modifyGoods!=null && !modifyGoods.getDiscount()) { // 不允许折扣
				selectedPriceType = "pricestructure";
			}
		}

		BillService.getInstance().getPriceForSelectedGoodsMap(consumerId, getGoodId(), selectedPriceType, docType,
				new MyHandler() {
					@Override
					public void onHandleMessage(Message msg) {
						// Each map entry overwrites the price field, guide price and discount, so
						// with several entries the last one wins. For example, a default of 9
						// against a guide of 12 gives a rate of 0.75, displayed as 7.5.
						if (msg.what == HandlerMessageCode.OK) {
							Map<Long, UnitPrice> priceMap = (Map<Long, UnitPrice>) msg.obj;

							Iterator iter = priceMap.entrySet().iterator();
							while (iter.hasNext()) {
								Map.Entry entry = (Map.Entry) iter.next();
								UnitPrice unitPrice = (UnitPrice) entry.getValue();

								Double defaultPrice = null;// 当前选的默认实际价格

								if (selectedCurrUnitId.startsWith("P")) {
									defaultPrice = unitPrice.getPkgGoodsPrice();
									currentGuidePrice = unitPrice.getPkgGuidePrice();

								} else if (selectedCurrUnitId.startsWith("M")) {
									defaultPrice = unitPrice.getMidGoodsPrice();
									currentGuidePrice = unitPrice.getMidGuidePrice();
								} else if (selectedCurrUnitId.startsWith("B")) {
									defaultPrice = unitPrice.getBaseGoodsPrice();
									currentGuidePrice = unitPrice.getBaseGuidePrice();

								}
								priceCountWatcher.setGuidePrice(currentGuidePrice);
								etDiaPrice.setText(Utils.formatMoneyByCutZero_4Decimal(defaultPrice));

								if (currentGuidePrice != null && currentGuidePrice!=0) {
									guidePriceTxt.setText(Utils.formatMoneyByCutZero_4Decimal(currentGuidePrice));
									if (defaultPrice!=null) {
										priceDiscountRate=defaultPrice/currentGuidePrice;
										ViewUtils.showEditTextWithFormat2Point(discountTxt, priceDiscountRate*10);
									} else {
										priceDiscountRate=null;
										discountTxt.setText("--");
									}
								} else {
									guidePriceTxt.setText("--");
									discountTxt.setText("--");
									priceDiscountRate=null;
								}
							}
						}
						// The continuation runs whatever the result code, so on failure it caches
						// whatever price text the field already holds.
						handlePice.onHandle();
					}
				});
	}

	private long getGoodId() {
		// Returns 0 when the goods or its id is missing, and that value is passed to the price
		// services.
		long goodsId = 0;
		// modifyGoods 未赋值时返回0
		if (modifyGoods != null && modifyGoods.getId() != null) {
			goodsId = modifyGoods.getId();
		}
		return goodsId;
	}

	private void doInitProductDate(SaleBillDetail saleBillDetail2) {
		// A product-date status of 2 is the only value that turns on batch mode.
		if (getProductDateStatus(saleBillDetail2.getProductionDateState()) == 2) {
			hasAllBillProductDate = true;
		} else {
			hasAllBillProductDate = false;
		}
	}

	private int getProductDateStatus(Integer productionDateState) {
		return SaleBillService.getInstance().getProductDateStatus(billType, productionDateState);
	}

	/**
	 * 初始化修改商品的库存显示
	 */
	private void initStockForMod(SaleBillDetail saleBillDetail2) {

		// For a line that already has a lid, the quantity text colour and watcher are set from the
		// line state. A sale line gets the tip colour and the quantity watcher only when the
		// network is up; a return line gets the normal colour and the watcher removed.
		if (saleBillDetail2.getGoodState() != null) {
			goodState = saleBillDetail2.getGoodState();
		}

		if (saleBillDetail2.getLid() != null) {
			if (goodState == SaleBillDetail.GoodState.SALE.getValue()) {
				if (Utils.checkNetWork(MainApplication.getContext())) {
					setColorOnShowStockTip();
					addQuantityWatcher();
				}

			} else if (goodState == SaleBillDetail.GoodState.REJECT.getValue()) {
				setColorOnHideStockTip();
				removeQuantityWatcher();
			}
		}

		final String wareHouseId = String.valueOf(warehouseId);
		// Sale lines on sale or order bills get labels and a stock query, while return lines hide
		// the stock rows. On REJECTED bills stock is queried only in batch mode.
		if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue()) {
			if (saleBillDetailTemp.getGoodState().equals(SaleBillDetail.GoodState.SALE.getValue())) {
				setStockName(modifyGoods.getId());
				getStockQuantityByOneForMod(wareHouseId, saleBillDetailTemp, modifyGoods);
			} else if (saleBillDetailTemp.getGoodState().equals(SaleBillDetail.GoodState.REJECT.getValue())) {
				removeStockInfo();
			}

		} else if (billType == Constants.BillType.REJECTED.getValue()) {
			// 商品启用了批次
			if (hasAllBillProductDate) {
				getStockQuantityByOneForMod(wareHouseId, saleBillDetailTemp, modifyGoods);
			}
		}
	}

	private void removeStockInfo() {
		llStock.setVisibility(View.GONE);
		llAvalibaleStock.setVisibility(View.GONE);
	}

	private void setStockInfoOnError() {
		tvAvailableStockNum.setText(getContext().getString(R.string.msg_get_stock_failed));
		tvStockNum.setText(getContext().getString(R.string.msg_get_stock_failed));
		if (hasAllBillProductDate) {
			tvProductdateStockNum.setText(getContext().getString(R.string.msg_get_stock_failed));
		}
	}
	

	private void getStockQuantityByOneForMod(String warehouseId, final SaleBillDetail saleBillDetail,
			final Goods modifyGoods) {
		// Without a network connection the stock texts show the failure message and the sentinels
		// keep their previous values.
		if (!Utils.checkNetWork(getContext())) {
			setStockInfoOnError();
			return;
		}

		if ("0".equals(warehouseId)) {// 未选择仓库处理
			return;
		}

		// The request carries the warehouse and goods ids. When the bill is linked to an order,
		// that order's id is also sent as notSaleOrderIds.
		Map<String, String> map = new TreeMap<String, String>();
		map.put("warehouseId", warehouseId);
		map.put("goodsId", String.valueOf(saleBillDetailTemp.getGoodsId()));
		if (saleBill.getOrderBillId() != null) {
			map.put("notSaleOrderIds", String.valueOf(saleBill.getOrderBillId()));
		}

		// Sentinels are set before posting, so until a response arrives isOverStock blocks submit
		// and the batch stock reads as 0.
		avalibleStockNum = Double.MAX_VALUE;
		stockNum =  Double.MAX_VALUE;
		stockNumForProductDate = 0.0;
		
		HttpUtils.post(Api.ACTION.GETSTOCKQUANTITYBYONE, map, new AbstractResult(getContext()) {
			@Override
			public void onFailure(Call call, Exception e) {
				setStockInfoOnError();
			}

			@Override
			public void onResponse(ResultRsp result) {

				// A null result returns without touching the views, leaving the sentinels in
				// place.
				if (result == null) {
					return;
				}
				if (!result.isResult()) {
					setStockInfoOnError();
				} else {
					try {
						if (null == result.getRetData()) {
							return;
						}
						JSONObject jso = (JSONObject) result.getRetData();
						
						JSONArray jsonArray = jso.getJSONArray("stockList");
						JSONObject stockTotal = jso.getJSONObject("stockTotal");
						updateStockViewForMod(stockTotal, modifyGoods, saleBillDetail);
						
						if (hasAllBillProductDate) { // 有启用批次
							stockForProductDateMod = SaleBillService.getInstance().getStocks(jsonArray);
							dialogShowStockList = stockForProductDateMod;
							// The line's own quantity is converted to base units for the date bar,
							// or treated as 0 when the line has no production date, and bound
							// together with the batch list and totals.
							double quantityByBaseUnit = Utils.toBaseUnitQuantityByUnitId(
									saleBillDetail.getCurrUnitId(), saleBillDetail.getQuantity(), modifyGoods.getUnitFactor(), modifyGoods.getMidUnitFactor());
							if (TextUtils.isEmpty(saleBillDetail.getProductionDate())) {
								quantityByBaseUnit = 0; 
							}
							
							StockInfo stockTotalInfo = SaleBillService.getInstance().getStockTotal(stockTotal);
							bar_choose_good_date.bindStockInfoWithOperator(true, quantityByBaseUnit,
									saleBillDetail.getProductionDate(), dialogShowStockList, stockTotalInfo, null);
							ModifyBillGoodsDialog.this.handleUnitNumTextChanged(etDiaNum,
									saleBillDetail.getCurrUnitId(), modifyGoods);
						} else {
							// Outside batch mode, warnings are re-evaluated only if the totals
							// were parsed. A value still at MAX_VALUE shows the failure text
							// instead.
							if(avalibleStockNum != Double.MAX_VALUE){
								ModifyBillGoodsDialog.this.handleUnitNumTextChanged(etDiaNum,saleBillDetail.getCurrUnitId(), modifyGoods);
								
							}else{
								setStockInfoOnError();
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();

						setStockInfoOnError();
						
						tvProductdateStockNum.setText(ModifyBillGoodsDialog.this.getContext().getString(R.string.msg_get_stock_failed));
					}
				}
			}
		});
	}
	
	/**
	 * 根据返回的库存合计更新可用库存与实际库存，销售时扣除占用量
	 * @param jso
	 * @param goods
	 */
	private void updateStockViewForMod(JSONObject jso, Goods goods, SaleBillDetail saleBillDetailTemp) {
		double availableQuantity = JsonUtils.getDouble(jso, "availableQuantity", 0d);
		double quantity = JsonUtils.getDouble(jso, "quantity", 0d);
		double takeupQuantity = 0;
		
		if (goodState == SaleBillDetail.GoodState.SALE.getValue()) {
			takeupQuantity = SaleBillService.getInstance().getTakeupStockByAuditDraftUnApprove(false, goods,
					warehouseId, false,billType);
			if (Utils.checkNetWork(MainApplication.getContext())) {
				setColorOnShowStockTip();
				addQuantityWatcher();
			}
			double quantityByBaseUnit = Utils.toBaseUnitQuantityByUnitId(
					saleBillDetailTemp.getCurrUnitId(), saleBillDetailTemp.getQuantity(), goods.getUnitFactor(), goods.getMidUnitFactor());
			takeupQuantity -= quantityByBaseUnit;
		}
		
		avalibleStockNum = availableQuantity;
		stockNum = quantity;

		leftAvalibleStockNum = Utils.subtract(availableQuantity, takeupQuantity);
		leftAvalibleStockNumStr = Utils.parseQuantityWithUnit(leftAvalibleStockNum, goods.getUnitFactor(), goods.getMidUnitFactor(),
				goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName());

		leftStockNum = Utils.subtract(stockNum, takeupQuantity);
		leftStockNumStr = Utils.parseQuantityWithUnit(leftStockNum, goods.getUnitFactor(), goods.getMidUnitFactor(),
				goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName());
		
		// Gives the batch stock the left real stock as a baseline until a specific batch date is
		// looked up.
		stockNumForProductDate = leftStockNum;
		tvAvailableStockNum.setText(leftAvalibleStockNumStr);
		tvStockNum.setText(leftStockNumStr);

		// Runs last so the hide-stock setting can overwrite the numbers just written.
		setStockNumWithStar();
	}
	

	private void setStockName(Long goodsId) {
		String stockTextAvaliable = stockName + getContext().getString(R.string.text_realstock) + ": ";
		String stockTextReverse = stockName + getContext().getString(R.string.text_reversestock) + ": ";

		tvAvaliableStockText.setText(stockTextReverse);
		tvStockText.setText(stockTextAvaliable);

		// Goods that are not stock-counted hide both rows. Reserve-stock bills show both rows, and
		// other bills show only the real-stock row. The batch row appears only in batch mode on
		// sale or order bills.
		if (!SaleBillService.getInstance().isCountStock(goodsId)) {
			llStock.setVisibility(View.GONE);
			llAvalibaleStock.setVisibility(View.GONE);
		} else {
			if (SaleBillService.isReserveStock(billType)) {
				llStock.setVisibility(View.VISIBLE);
				llAvalibaleStock.setVisibility(View.VISIBLE);
			} else {
				llStock.setVisibility(View.VISIBLE);
				llAvalibaleStock.setVisibility(View.GONE);
			}
		}

		// 按生产日期进行商品库存控制
		String etProductDate_S = etProductDate.getText().toString();
		if (!TextUtils.isEmpty(etProductDate_S)) {
			tvProductdateStockText.setText(etProductDate_S + "批次:");
		}
		if (hasAllBillProductDate
				&& (billType == Constants.BillType.NORMAL.getValue() || billType== Constants.BillType.ORDER.getValue())) {
			llProductdateStock.setVisibility(View.VISIBLE);
		} else {
			llProductdateStock.setVisibility(View.GONE);
		}
	}

	private void addQuantityWatcher() {
		etDiaNum.addTextChangedListener(quantityWatcher);
	}

	private void removeQuantityWatcher() {
		etDiaNum.removeTextChangedListener(quantityWatcher);
	}

	/**
	 * Re-evaluates warnings on each quantity edit for sale lines on sale or order bills, using the
	 * selected unit and falling back to the detail's unit when none is selected.
	 */
	private TextWatcher quantityWatcher = new OnIBaseTextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue()) {
				// 可用量启用的地方
				if (saleBillDetailTemp.getGoodState().intValue() == SaleBillDetail.GoodState.SALE.getValue()) {
					if(StringUtils.isNotEmpty(selectedCurrUnitId)){
						ModifyBillGoodsDialog.this.handleUnitNumTextChanged(etDiaNum, selectedCurrUnitId, modifyGoods);
					}else{
						ModifyBillGoodsDialog.this.handleUnitNumTextChanged(etDiaNum, saleBillDetailTemp.getCurrUnitId(), modifyGoods);
					}
				}
			}
		}

	};

	private void handleUnitNumTextChanged(EditText etDiaNum, String currUnitId, Goods mGoods) {
		// The entered number is converted to base units first, so every comparison below is made
		// in base units.
		double quantity = 0;
		if (etDiaNum != null) {
			quantity = Utils.toBaseUnitQuantityByUnitId(currUnitId, Utils.parseDouble(etDiaNum.getText().toString()),
					mGoods.getUnitFactor(), mGoods.getMidUnitFactor());
		}

		//是否启用了批次
		if (hasAllBillProductDate && mGoods.isNeedCheckGoodsDate()) {
			String productionDateStr = "";

			// The batch date comes from the field's tag, which holds yyyyMMdd. The value
			// "19700101" is shown as the no-production-date label, and an empty date stops the
			// update.
			if (etProductDate.getTag() != null && StringUtils.isNotEmpty((String) etProductDate.getTag())) {
				productionDateStr = (String) etProductDate.getTag();
			}

			String productionDate = "";
			if ("19700101".equals(productionDateStr)) {
				productionDate = getContext().getString(R.string.lable_productdate_item);
			} else {
				productionDate = Utils.parseDate(Utils.parseDateFormat(productionDateStr, "yyyyMMdd"), "yyyy-MM-dd");
			}

			if (TextUtils.isEmpty(productionDate)) {
				return;
			}

			String quantityStr = Utils.parseQuantityWithUnit(stockNumForProductDate,
					mGoods.getUnitFactor(), mGoods.getMidUnitFactor(),mGoods.getBaseUnitName(), mGoods.getPkgUnitName()
					, mGoods.getMidUnitName());
			tvProductdateStockNum.setText(quantityStr);
			tvProductdateStockText.setText(productionDate + "批次:");

			// In batch mode only the batch stock is compared, and both the quantity text and the
			// batch tip take the tip colour when it is exceeded.
			if (quantity > stockNumForProductDate) {
				etDiaNum.setTextColor(Color.parseColor("#e88a1a"));
				tvProductdateStockTip.setText(getContext().getString(R.string.msg_stock_not_enough));
				tvProductdateStockTip.setTextColor(Color.parseColor("#e88a1a"));
				tvProductdateStockTip.setVisibility(View.VISIBLE);
			} else {
				etDiaNum.setTextColor(Color.parseColor("#353535"));
				tvProductdateStockTip.setText("");
				tvProductdateStockTip.setVisibility(View.GONE);
			}

			setStockNumWithStar();

			hideStockTip();
		} else {
			tvProductdateStockTip.setText("");

			// For example, with 50 left available and 60 left real, entering 55 shows only the
			// available tip, while 65 shows both tips.
			if (quantity > leftAvalibleStockNum) { // 超过可用量
				showStockTip();

				if (quantity > leftStockNum) { // 超过实际量
					showRealStockTip();
				}
				setColorOnShowStockTip();
			} else {
				hideStockTip();
				setColorOnHideStockTip();
			}

		}

	}

	private void setColorOnHideStockTip() {
		etDiaNum.setTextColor(Color.parseColor("#353535"));
	}

	private void setColorOnShowStockTip() {
		etDiaNum.setTextColor(Color.parseColor("#e88a1a"));
	}

	private void hideStockTip() {
		tvStockTip.setText("");
		tvStockTip.setVisibility(View.GONE);
		
		tvRealStockTip.setText("");
		tvRealStockTip.setVisibility(View.GONE);
	}

	private void showStockTip() {
		// Reserve-stock bills show the available-stock tip; other bills show the real-stock tip in
		// its place.
		if (SaleBillService.isReserveStock(billType)) {
			tvStockTip.setText(getContext().getString(R.string.msg_stock_not_enough));
			tvStockTip.setTextColor(Color.parseColor("#e88a1a"));
			tvStockTip.setVisibility(View.VISIBLE);
		} else {
			showRealStockTip();
		}
	}

	private void showRealStockTip() {
		tvRealStockTip.setText(getContext().getString(R.string.msg_stock_not_enough));
		tvRealStockTip.setTextColor(Color.parseColor("#e88a1a"));
		tvRealStockTip.setVisibility(View.VISIBLE);
	}

	/**
	 * 配置为隐藏库存时，库存数量显示为***
	 */
	private void setStockNumWithStar() {

		// 按配置设置
		if (SaleBillService.getInstance().isHideStockNum(warehouseId)) {

			if (tvAvailableStockNum != null) {
				tvAvailableStockNum.setText("***");
			}
			if (tvStockNum != null) {
				tvStockNum.setText("***");
			}
			if (tvProductdateStockNum != null) {
				tvProductdateStockNum.setText("***");
			}
		}
	}

	/**
	 * 设置商品日期
	 *
	 * @param saleBillDetailTemp2
	 */
	private void setProductDate(SaleBillDetail saleBillDetailTemp2) {
		// The date bar is shown only when the bill is not an order on a cloud warehouse and the
		// status says dates are tracked for this bill type.
		if (!isOrderBillAndCloudWareHouse()
				&& SaleBillService.getInstance().hasProductDateStatus(billType,
						saleBillDetailTemp2.getProductionDateState())) {

			bar_choose_good_date.setVisibility(View.VISIBLE);
			etProductDate.setVisibility(View.VISIBLE);
			etProductDate.setText("");

			bar_choose_good_date.setBillType(billType);
			bar_choose_good_date.setWarehouseId(warehouseId);
			bar_choose_good_date.setIsOnlinePay(isOnlinePay());
			modifyGoods.isNeedShowDateSource = isNeedShowDateSource();
			modifyGoods.setDisPlayProductDate(saleBillDetailTemp2.getProductionDate()); // 修改商品生产日期
			bar_choose_good_date.bindGoodsData(modifyGoods, new ChooseGoodsDateBar.UiOperatorListener() {
				@Override
				public void onEditTimeTextChange(Editable editable, int receiveDateType) {
					etProductDate.setText(editable.toString().trim());

					// Choosing the no-date option tags the field with "19700101", the same value
					// the rest of the dialog reads as having no production date.
					if ("无生产日期".equals(editable.toString().trim())) {

						etProductDate.setTag("19700101");

						if (hasAllBillProductDate && saleBillDetailTemp != null && modifyGoods != null) {
							updateProductdateStock("19700101", modifyGoods);
						}
					}

				}

				@Override
				public void onChooseDateClick() {
				}

				@Override
				public void onChangeDateTypeClick(int position) {

					// Positions 1 and 2 clear the batch row and fall back to the left real stock.
					// Position 0 re-checks only when a date is already entered, and positions 1
					// and 2 always re-check.
					if (position == 1 || position == 2) {
						tvProductdateStockText.setText("");
						tvProductdateStockNum.setText("");
						tvProductdateStockTip.setText("");

						stockNumForProductDate = leftStockNum;
					}

					if (position == 0) {
						if (!TextUtils.isEmpty(etProductDate.getText().toString().trim())) {
							quantityWatcher.afterTextChanged(etDiaNum.getText());
						}
					} else {
						if (position == 1 || position == 2) {
							quantityWatcher.afterTextChanged(etDiaNum.getText());
						}
					}
				}

			}, 0, 1);
			if(billType == Constants.BillType.REJECTED_ORDER.getValue()){
				bar_choose_good_date.autoGetGoodsStock(false, 0, null, null, null);
			}
			

			// The stored yyyy-MM-dd date is turned into yyyyMMdd for the tag. The "19700101" value
			// is shown as the no-date label, and the sale and return branches do the same work.
			if (saleBillDetailTemp2.isNeedCheckGoodsDate()) {

				if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue()) { // 销售单

					String productDateStr = saleBillDetailTemp2.getProductionDate();
					Date productDate = Utils.parseDateFormat(productDateStr, "yyyy-MM-dd");
					String productFormat = Utils.parseDate(productDate, "yyyyMMdd");
					etProductDate.setTag(productFormat);
					if (productFormat.equals("19700101")) {
						etProductDate.setText(MainApplication.getContext().getString(R.string.lable_productdate_item));
					} else {
						etProductDate.setText(productFormat);
					}
				} else { // 退货单
					String productDateStr = saleBillDetailTemp2.getProductionDate();
					Date productDate = Utils.parseDateFormat(productDateStr, "yyyy-MM-dd");
					String productFormat = Utils.parseDate(productDate, "yyyyMMdd");
					etProductDate.setTag(productFormat);
					if (productFormat.equals("19700101")) {
						etProductDate.setText(MainApplication.getContext().getString(R.string.lable_productdate_item));
					} else {
						etProductDate.setText(productFormat);
					}
				}
			}

			// The watcher is added only after the initial text is set, so prefilling the stored
			// date does not trigger validation toasts.
			etProductDate.addTextChangedListener(productDateWatcher);
		} else {
			bar_choose_good_date.setVisibility(View.GONE);
		}
	}

	private TextWatcher productDateWatcher = new OnIBaseTextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// Skips the no-date label and any text shorter than eight characters, so validation
			// starts only once a full yyyyMMdd value is typed.
			String productDate = etProductDate.getText().toString();
			if ("无生产日期".equals(productDate)) {
				return;
			}

			if (productDate.length() < 8) {
				return;
			}

			if (!SaleBillService.getInstance().validateInputProductDate(productDate)) {
				showToast(R.string.msg_inputproductdate_error);
				bar_choose_good_date.setEditTextRequestFocus();
				return;
			} else if (SaleBillService.getInstance().validateInputProductIsAfterToday(productDate)) {
				// 验证生产日期是否超过当天
				showToast(R.string.msg_inputproductdate_error2);
				bar_choose_good_date.setEditTextRequestFocus();
				return;
			}else{
				// A valid date becomes the tag. Replacing "19700101" with the label calls this
				// watcher again, but the label check above returns at once.
				etProductDate.setTag(productDate);

				if (productDate.equals("19700101")) {
					etProductDate.setText(MainApplication.getContext().getString(R.string.lable_productdate_item));
				}

				if (hasAllBillProductDate && saleBillDetailTemp != null && modifyGoods != null) {
					updateProductdateStock(productDate, modifyGoods);
				}
			}

		}
	};

	/**
	 * Scans the batch list for a batch with the same yyyyMMdd date. With no match the batch stock
	 * stays 0, and if several match the last one wins. The quantity warning is then re-run.
	 */
	private void updateProductdateStock(String etProductDate_S, Goods mGoods) {

		Date productionDate = Utils.parseDateFormat(etProductDate_S, "yyyyMMdd");
		String productionDateStr = Utils.parseDate(productionDate, "yyyy-MM-dd");
		if ("1970-01-01".equals(productionDateStr)) {
			productionDateStr = getContext().getString(R.string.lable_productdate_item);
		}
		tvProductdateStockText.setText(productionDateStr + "批次:");

		if (stockForProductDateMod == null || stockForProductDateMod.isEmpty()) {
			return;
		}

		stockNumForProductDate = 0;
		for (StockInfo item : stockForProductDateMod) {
			String stockProductDate = Utils.parseDate(item.getProductionDate(), "yyyyMMdd");
			String productDate = Utils.parseDate(productionDate, "yyyyMMdd");
			if (stockProductDate.equals(productDate)) {
				stockNumForProductDate = item.getQuantity();
			}
		}

		String quantityStr = Utils.parseQuantityWithUnit(stockNumForProductDate,
				mGoods.getUnitFactor(), mGoods.getMidUnitFactor(),mGoods.getBaseUnitName(), mGoods.getPkgUnitName()
				, mGoods.getMidUnitName());
		tvProductdateStockNum.setText(quantityStr);

		setStockNumWithStar();
		quantityWatcher.afterTextChanged(etDiaNum.getText());
	}

	/**
	 * 是否为订单且使用云仓
	 * 
	 * @return
	 */
	private boolean isOrderBillAndCloudWareHouse() {
		return ChooseGoodsDateBar.isOrderBillAndCloudWareHouse(billType, warehouseId);
	}

	/**
	 * 是否显示生产日期来源
	 */
	private boolean isNeedShowDateSource() {
		boolean isNeedShowDateSource = true;

		if (isBillSummary()) { // 单据汇总查看界面不显示
			isNeedShowDateSource = false;
		} else if (isBillDeliver()) {
			isNeedShowDateSource = false;
		}

		return isNeedShowDateSource;
	}

	/**
	 * 是否单据汇总
	 */
	private boolean isBillSummary() {
		return intentType == Constants.IntentType.BillSummary.getValue();
	}

	/**
	 * 是否单据送货
	 */
	private boolean isBillDeliver() {
		return intentType == Constants.IntentType.BillDeliver.getValue();
	}

	/**
	 * 修改商品弹框UI控件初始化
	 * 
	 * @param saleBillDetailTemp
	 * @param modifyGoods
	 * @param helper
	 */	
	private void initViewForModDailog(final SaleBillDetail saleBillDetailTemp, final Goods modifyGoods,
			final OrderGoods preOrderStock, final ModGoodForBillHelper helper) {

		// The guide price and ratio come from the stored line; the ratio is set only when the
		// guide price is non-zero and the real price is present.
		currentGuidePrice=saleBillDetailTemp.getGuidePrice();
		priceCountWatcher.setGuidePrice(currentGuidePrice);
		if (saleBillDetailTemp.getGuidePrice()!=null&&saleBillDetailTemp.getGuidePrice()!=0&&saleBillDetailTemp.getRealPrice()!=null) {
			priceDiscountRate = saleBillDetailTemp.getRealPrice() / saleBillDetailTemp.getGuidePrice();
		}

		TextView tvGoodTitle = (TextView) findViewById(R.id.tv_goodtitle);
		TextView tvRrightBtn = (TextView) findViewById(R.id.navbar_right_btn);
		TextView tvLeftBtn = (TextView) findViewById(R.id.navbar_back_btn);
		Button sumbitBtn = (Button) findViewById(R.id.b_submit);
		TextView tvDelete = (TextView) findViewById(R.id.tv_delete);

		TextView tvModBillGoodsTitle = (TextView) findViewById(R.id.navbar_title_text);// 标题栏

		tvGoodTitle.setText(modifyGoods.getName());
		String specifyDateValueTemp = saleBillDetailTemp.getSpecifyDateValue();// 指定日期内容

		String specifyDateOpt = saleBillDetailTemp.getSpecifyDateOpt();

		Integer acceptAdjust = saleBillDetailTemp.getAcceptAdjust();

		SpecifProductDateDialogHelper dialogHelper = new SpecifProductDateDialogHelper();

		OnIViewClickCallBackListener iViewClickCallBackListener = new OnIViewClickCallBackListener() {
			@Override
			public void onIViewClick(int type, Object... values) {
			}
		};

		// Builds the specify-date dialog from the stored option, value and accept flag, with a
		// click listener that does nothing.
		dialogHelper.createSpecifProductDateDailog(billType, warehouseId + "", activity, specifyDateOpt,
				specifyDateValueTemp, acceptAdjust, modifyGoods.getId(), rootView, iViewClickCallBackListener);

		// 单位换算说明
		String title = SaleBillService.getInstance().getUnifactorLable(modifyGoods);
		if (TextUtils.isEmpty(title)) {
			tvUnifactorLable.setVisibility(View.GONE);
		} else {
			tvUnifactorLable.setVisibility(View.VISIBLE);
			tvUnifactorLable.setText(title);
		}

		// The title depends on the bill type and the line state. For NORMAL bills the
		// available-stock row is hidden on return lines.
		if (billType == Constants.BillType.NORMAL.getValue()) {

			if (saleBillDetailTemp.getGoodState().intValue() == SaleBillDetail.GoodState.REJECT.getValue()) { // 退货
				tvModBillGoodsTitle.setText(R.string.lable_modrejectbill_title);
				llAvalibaleStock.setVisibility(View.GONE);
			} else {
				tvModBillGoodsTitle.setText(R.string.lable_modsalebill_title);
				llAvalibaleStock.setVisibility(View.VISIBLE);
			}

		} else if (billType == Constants.BillType.REJECTED.getValue()) {
			tvModBillGoodsTitle.setText(R.string.lable_modrejectbill_title);
		} else if (billType == Constants.BillType.ORDER.getValue()) {
			if (saleBillDetailTemp.getGoodState().intValue() == SaleBillDetail.GoodState.REJECT.getValue()) {
				tvModBillGoodsTitle.setText(R.string.lable_modorderbill_rejected_title);
			} else {
				tvModBillGoodsTitle.setText(R.string.lable_modorderbill_title);
			}
		}

		tvRemark.setVisibility(View.VISIBLE);
		eTremark.setVisibility(View.GONE);
		items = BillService.getInstance().getGoodRemark();

		boolean isContain = false;
		// A stored remark that matches a preset is shown on the label. Any other non-empty remark
		// opens the free-text field instead.
		for (int i = 0; i < this.items.length; i++) {
			String remarkTemp = this.items[i];

			if (remarkTemp.equals(saleBillDetailTemp.getRemark())) {
				tvRemark.setText(remarkTemp);
				eTremark.setText(remarkTemp);
				isContain = true;
				break;
			}
		}
		if (!isContain) {
			if (StringUtils.isEmpty(saleBillDetailTemp.getRemark())) {
				tvRemark.setText("");
				tvRemark.setVisibility(View.VISIBLE);
				eTremark.setVisibility(View.GONE);
				eTremark.setText("");
			} else {
				tvRemark.setVisibility(View.GONE);
				eTremark.setVisibility(View.VISIBLE);
				eTremark.setText(saleBillDetailTemp.getRemark());
			}
		}

		etDiaPrice.setText(Utils.formatMoneyByCutZero_4Decimal(saleBillDetailTemp.getRealPrice()));
		// The absolute value is displayed, so a negative stored quantity appears positive.
		etDiaNum.setText(Utils.formatQuantity(Math.abs(saleBillDetailTemp.getQuantity())));

		//显示指导价与折扣率
		if (AppCache.getInstance().getCompanyConfig().isOpenGoodsDiscount()) {
			discountShowLayout.setVisibility(View.VISIBLE);
			// The discount row stays visible only when the feature is on and the guide price is
			// positive.
			if (currentGuidePrice != null && currentGuidePrice > 0) {
				ViewUtils.showEditTextWithFormat(guidePriceTxt, currentGuidePrice);
				if (priceDiscountRate != null) {
					ViewUtils.showEditTextWithFormat2Point(discountTxt, priceDiscountRate * 10);
				}
			} else {
				discountShowLayout.setVisibility(View.GONE);
			}
		} else {
			discountShowLayout.setVisibility(View.GONE);
		}

		etDiaNum.setSelectAllOnFocus(true);
		etDiaPrice.setSelectAllOnFocus(true);
		etSubAmount.setSelectAllOnFocus(true);

		// 是否允许修改价格
		if (isModPrice(saleBillDetailTemp, modifyGoods)) {
			ViewUtils.setEditTextReadOnly(etSubAmount, false);
			if (AppCache.getInstance().getCompanyConfig().isOpenGoodsDiscount()) {
				ViewUtils.setEditTextReadOnly(etDiaPrice, true);
				etDiaPrice.setOnClickListener(this);
				discountShowLayout.setOnClickListener(this);
			} else {
				ViewUtils.setEditTextReadOnly(etDiaPrice, false);
				etDiaPrice.setOnClickListener(null);
				discountShowLayout.setOnClickListener(null);
			}
		} else {
			ViewUtils.setEditTextReadOnly(etDiaPrice, true);
			ViewUtils.setEditTextReadOnly(etSubAmount, true);
			etDiaPrice.setOnClickListener(null);
			discountShowLayout.setOnClickListener(null);
		}

		if (!isPreOrder(preOrderStock)) {
			// 获取焦点切换到价格
			etDiaPrice.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!isModPrice(saleBillDetailTemp, modifyGoods))  return;
					etDiaPrice.requestFocus();
					etDiaPrice.selectAll();
				}
			}, 50);
		} else {
			etDiaNum.postDelayed(new Runnable() {

				@Override
				public void run() {
					etDiaNum.requestFocus();
					etDiaNum.selectAll();
				}
			}, 50);
		}
		tvRrightBtn.setVisibility(View.VISIBLE);
		tvLeftBtn.setVisibility(View.VISIBLE);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submit checks, in order, for a zero subtotal without promotion, then price,
				// quantity and subtotal formats. It then closes the keyboard and calls doModGood,
				// which may still reject the input.
				int vID = v.getId();
				if (vID == R.id.navbar_back_btn) {
					modifyDetailCallback.onCancel();
					cancel();
				} else if (vID == R.id.b_submit) {
					if (!validateExGivedOnMod(etSubAmount)) {
						showToast(R.string.msg_validate_promotion_noZero);
						return;
					}
					if (!Utils.isValidPrice(etDiaPrice.getText().toString())) {
						showToast("商品价格不合法");
						return;
					}
					if (!Utils.isValidQuantiy(etDiaNum.getText().toString())) {
						showToast("商品数量不合法");
						return;
					}
					if (StringUtils.isNotEmpty(etSubAmount.getText().toString())) {
						if (!Utils.isValidAmount(etSubAmount.getText().toString())) {
							showToast("金额不合法");
							return;
						}
					}
					if (!isPreOrder(preOrderStock)) {
						KeyBoardUtils.closeKeybord(etDiaPrice, getContext());
					} else {
						KeyBoardUtils.closeKeybord(etDiaNum, getContext());
					}

					//点击修改
					doModGood(saleBillDetailTemp, modifyGoods, preOrderStock, helper, hasAllBillProductDate);
				} else if (vID == R.id.tv_delete) {
					// Delete is refused when isOnlinePay is true; otherwise the callback is
					// notified and the dialog closed.
					if (isOnlinePay()) {
						showToast(R.string.tips_online_pay_can_not_edit);
						return;
					}

					if (modifyDetailCallback != null) {
						modifyDetailCallback.onDeleteGoods();
					}
					cancel();
				}
			}
		};

		tvLeftBtn.setOnClickListener(listener);
		sumbitBtn.setOnClickListener(listener);
		tvDelete.setOnClickListener(listener);
		initQuantityView(modifyGoods.getId());
	}

	private boolean isPreOrder(OrderGoods preOrderStock) {
		// 销售单或订单，且预订有余量
		boolean isPreOrder = (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue())
				&& preOrderStock != null
				&& preOrderStock.getLeftQuantity() > 0;
		return isPreOrder;
	}

	private void initModifyGoodsPreOrderStock(OrderGoods preOrderStock, Goods modifyGoods,
			SaleBillDetail saleBillDetailTemp) {
		initModifyGoodsPreOrderStock(preOrderStock, modifyGoods, saleBillDetailTemp, saleBillDetailTemp.getCurrUnitId());
	}

	private void initModifyGoodsPreOrderStock(OrderGoods preOrderStock, Goods modifyGoods,
			SaleBillDetail saleBillDetailTemp, String currUnitId) {

		// Applies only to pre-order lines whose isBack equals 1 and that have a unit.
		if (isPreOrder(preOrderStock)&& Integer.valueOf(1).equals(saleBillDetailTemp.getIsBack())
				&& currUnitId != null) {

			view6.setVisibility(View.VISIBLE);
			Double preOrderSum = 0d;
			// 按单位取预订单价
			if (currUnitId.startsWith("B")) {
				preOrderSum = preOrderStock.getPrice();
			} else if (currUnitId.startsWith("P")) {
				Double price = 0d;
				if (Double.MIN_VALUE != preOrderStock.getPkgPrice()) {
					preOrderSum = preOrderStock.getPkgPrice();
				} else {
					if (modifyGoods.getUnitFactor() == null) {
						preOrderSum = price;
					} else {
						preOrderSum = preOrderStock.getPrice() * modifyGoods.getUnitFactor();
					}
				}
			} else if (currUnitId.startsWith("M")) {
				Double price = 0d;
				if (Double.MIN_VALUE != preOrderStock.getMidPrice()) {
					preOrderSum = preOrderStock.getMidPrice();
				} else {
					if (modifyGoods.getMidUnitFactor() == null) {
						preOrderSum = price;
					} else {
						preOrderSum = preOrderStock.getPrice() * modifyGoods.getMidUnitFactor();
					}
				}
			}
			etDiaPrice.setText(Utils.formatMoneyByCutZero_4Decimal(preOrderSum));

			if (currentGuidePrice != null && currentGuidePrice!=0) {
				guidePriceTxt.setText(Utils.formatMoneyByCutZero_4Decimal(currentGuidePrice));
				if (preOrderSum!=null) {
					priceDiscountRate= preOrderSum/ currentGuidePrice;
					ViewUtils.showEditTextWithFormat2Point(discountTxt, priceDiscountRate*10);
				} else {
					priceDiscountRate=null;
					discountTxt.setText("--");
				}
			} else {
				guidePriceTxt.setText("--");
				discountTxt.setText("--");
				priceDiscountRate=null;
			}

			if (isModPrice(saleBillDetailTemp, modifyGoods)) {
				ViewUtils.setEditTextReadOnly(etSubAmount, false);
				if (AppCache.getInstance().getCompanyConfig().isOpenGoodsDiscount()) {
					ViewUtils.setEditTextReadOnly(etDiaPrice, true);
					etDiaPrice.setOnClickListener(this);
					discountShowLayout.setOnClickListener(this);
				} else {
					ViewUtils.setEditTextReadOnly(etDiaPrice, false);
					etDiaPrice.setOnClickListener(null);
					discountShowLayout.setOnClickListener(null);
				}
			} else {
				ViewUtils.setEditTextReadOnly(etDiaPrice, true);
				ViewUtils.setEditTextReadOnly(etSubAmount, true);
				etDiaPrice.setOnClickListener(null);
				discountShowLayout.setOnClickListener(null);
			}

			// 预订单修改商品数量
			etDiaNum.setKeyListener(new DigitsKeyListener(false, true));

			String leftQuantity = getLeftQuantityForPreOrder(preOrderStock, modifyGoods, saleBillDetailTemp);
			tvPreOrderStockNumText.setText(leftQuantity);
			ViewUtils.setEditTextReadOnly(eTremark, true);
		} else {
			view6.setVisibility(View.GONE);
		}

	}

	private String getLeftQuantityForPreOrder(OrderGoods preOrderStock, Goods modifyGoods,
			SaleBillDetail saleBillDetailTemp) {

		if (null == preOrderStock) {
			return "";
		}

		Double quantity = preOrderStock.getLeftQuantity();

		Long goodsId = modifyGoods.getId();
		Long parentId = modifyGoods.getParentId();

		// Taste goods counted through the parent are looked up under the parent id.
		boolean isTasteGood = goodsDao.isCalGoodsTasteByChild(parentId);
		if (isTasteGood) {
			goodsId = parentId;
		}

		// Subtracts the quantity saleBillDetailDao reports for the same pre-order bill and detail,
		// with this line's lid passed in, and stores the result in mLeftPreOrderQuantity for
		// validateMod.
		Double sumQuantity = (double) saleBillDetailDao.getUnsumbitExistSaleBillDetailsQuanlityForPreOrder(isTasteGood,
				goodsId, billType, saleBillDetailTemp.getPreOrderBillId(), saleBillDetailTemp.getPreOrderBillDetailId(),
				saleBillDetailTemp.getLid());
		Double leftQuantity = Utils.subtract(quantity, sumQuantity);
		mLeftPreOrderQuantity = leftQuantity;
		String quantityStr = Utils.parseQuantityWithUnit(leftQuantity, modifyGoods.getUnitFactor(),
				modifyGoods.getMidUnitFactor(), modifyGoods.getBaseUnitName(), modifyGoods.getPkgUnitName(),
				modifyGoods.getMidUnitName());
		return quantityStr;
	}

	private void initSpecifForModDialog(final SaleBillDetail saleBillDetailTemp, final EditText etDiaNum,
			final ModGoodForBillHelper helper) {

		final TextView tvSelectSpecif = (TextView) findViewById(R.id.tv_select_specif);
		helper.setTvSelectSpecif(tvSelectSpecif);
		SaleBillService.SpecificationGoods specifGoods = SaleBillService.getInstance().getSpecificationGoods(
				saleBillDetailTemp.getGoodsId());

		// Goods with sub-specifications show a selector and hide the specify-date layout. The
		// selector dialog is rebuilt on every call, including each unit change.
		if (specifGoods.isHasSub()) {// 有子规格
			tvSelectSpecif.setVisibility(View.VISIBLE);
			findViewById(R.id.layout_specify_productdate).setVisibility(View.GONE);
			final AlertDialog dialog = helper.createSpecifDialogOnSubGood(specifGoods.getGoods(), saleBillDetailTemp,
					etDiaNum, saleBill.getOrderBillId(), intentType);

			tvSelectSpecif.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Blocked when isOnlinePay is true; otherwise the helper reloads its unit
					// views before the dialog opens.
					if (isOnlinePay()) {
						showToast(R.string.tips_online_pay_can_not_edit);
						return;
					}

					helper.loadUnitNumViews();
					dialog.show();
				}
			});
		} else {
			tvSelectSpecif.setVisibility(View.GONE);
		}
	}

	private void initQuantityView(Long goodsId) {
		// 云仓口味商品不可直接修改数量
		if (SaleBillService.getInstance().isTasteGoodOnCloud(billType, goodsId, warehouseId)) {
			disableQuantity();
		} else {
			enableQuantity();
		}
	}

	private void disableQuantity() {
		ViewUtils.setEditTextReadOnly(etDiaNum, true);
	}

	private void enableQuantity() {
		ViewUtils.setEditTextReadOnly(etDiaNum, false);
	}

	public ModifyBillGoodsDialog callback(ModifyDetailCallback modifyDetailCallback) {
		this.modifyDetailCallback = modifyDetailCallback;
		return this;
	}

	private boolean validateExGivedOnMod(EditText etSubAmount) {
		if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue()) {
			// 只在销售时
			if (saleBillDetailTemp.getGoodState().intValue() == SaleBillDetail.GoodState.SALE.getValue()) {
				// An empty subtotal counts as -1 and passes. Only an exact 0 fails, and only for
				// sale lines on sale bills with promotion off.
				if (!AppCache.getInstance().getCompanyConfig().isOpenPromotion()) { // 未开启促销时金额不能为0
					double amount = StringUtils.isNotEmpty(etSubAmount.getText().toString())
							? Utils.parseDouble(etSubAmount.getText().toString()) : -1.0;
					if (amount == 0.0) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * 是否允许修改价格
	 * 
	 * @return
	 */
	private boolean isModPrice(final SaleBillDetail saleBillDetailTemp, final Goods modifyGoods) {

		// The checks run in order: a missing detail returns false, either return bill type returns
		// true, a return line returns true, and then the company setting, pre-order status and
		// goods discount flag must each allow the change.
		if (saleBillDetailTemp == null) {
			return false;
		}

		if (billType == Constants.BillType.REJECTED.getValue()
				|| billType == Constants.BillType.REJECTED_ORDER.getValue()) {
			// 退货时，金额可编
			return true;
		}
		if ((saleBillDetailTemp.getGoodState().intValue() == SaleBillDetail.GoodState.REJECT.getValue())) {
			// 退货明细可修改价格
			return true;
		}
		// 公司未允许改价时，不允许修改单价
		if (!AppCache.getInstance().getCompanyConfig().isSupportModifyPrice()) {
			return false;
		}
		// 预订商品不允许编辑成交价
		if (isPreOrder(preOrderStock)) {
			return false;
		}
		// 判断是否支持改价
		if (!modifyGoods.getDiscount()) {
			return false;
		}

		return true;
	}

	private boolean isOnlinePay() {
		if (saleBill == null) {
			return false;
		}

		// A payMode of 1 is the only case treated as online pay.
		return saleBill.getPayMode() == 1;
	}

	@Override
	public void onBackPressed() {
		// The superclass cancels the dialog, which dismisses it and fires onDismiss before
		// onCancel.
		super.onBackPressed();
		modifyDetailCallback.onCancel();
	}

	private void initSelPrice(Goods goods) {
		// Shows the price-picker entry and its listener only when isModPrice allows editing.
		if (isModPrice(saleBillDetailTemp, goods)) {
			llSelPrice.setVisibility(View.VISIBLE);
			llSelPrice.setOnClickListener(selPriceListner);
		} else {
			llSelPrice.setVisibility(View.GONE);
			llSelPrice.setOnClickListener(null);
		}
	}

	private View.OnClickListener selPriceListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (modifyGoods == null) {
				return;
			}
			if (isOnlinePay()) {
				showToast(R.string.tips_online_pay_can_not_edit);
				return;
			}
			// Opens the price list for the selected unit, consumer and bill type, with
			// selPriceHandler receiving the choice.
			if (v.getId() == R.id.ll_selprice) {
				SaleBillService.getInstance().showPriceDialog(selectedCurrUnitId,
						getCurrUnitName(selectedCurrUnitId, modifyGoods), getGoodId(), consumerId, activity,
						billType, selPriceHandler);
			}
		}
	};

	private MyHandler selPriceHandler = new MyHandler() {
		@Override
		public void onHandleMessage(Message msg) {
			// Only message code 11 is handled. The chosen price fills the field, and the discount
			// is updated only when a non-zero guide price exists.
			if (msg.what == 11) {
				SaleBillService.PriceItem priceItem = (SaleBillService.PriceItem) msg.obj;
				String priceStr = priceItem.getAmountStr();
				etDiaPrice.setText(priceStr);
				Double price=null;
				if (StringUtils.isEmpty(priceStr)) {
					price=null;
				} else {
					price=Double.parseDouble(priceStr);
				}

				if (price!=null&&currentGuidePrice != null && currentGuidePrice!=0) {
					priceDiscountRate= price/ currentGuidePrice;
					ViewUtils.showEditTextWithFormat(discountTxt, priceDiscountRate*10);
				}
			}
		}
	};

	private String getCurrUnitName(String currUnitId, Goods goods) {
		// Maps the id prefix to the goods' unit name; an empty id or an unknown prefix gives an
		// empty string.
		if (StringUtils.isEmpty(currUnitId))
			return "";
		String unitName = "";
		if (currUnitId.startsWith("B")) {
			unitName = goods.getBaseUnitName();
		} else if (currUnitId.startsWith("M")) {
			unitName = goods.getMidUnitName();
		} else if (currUnitId.startsWith("P")) {
			unitName = goods.getPkgUnitName();
		}
		return unitName;
	}

	private double getSelectedUnitFactor(Goods goods, String selectedCurrUnitId) {
		// Returns 1 for B, the goods' pkg or mid factor for P and M, and 0 for an empty id or an
		// unknown prefix.
		if (StringUtils.isEmpty(selectedCurrUnitId)) {
			return 0;
		}
		double factor = 0;

		if (selectedCurrUnitId.startsWith("B")) {
			factor = 1;
		} else if (selectedCurrUnitId.startsWith("P")) {
			factor = goods.getUnitFactor();
		} else if (selectedCurrUnitId.startsWith("M")) {
			factor = goods.getMidUnitFactor();
		}

		return factor;
	}

}
