/*
 * Builds a full-screen dialog where the user sets quantities, prices and production dates for the
 * goods of one promotion, both sale goods and gifts, and then adds them to the hosting bill.
 * initAddGoodsDialog inflates one row per SubGoods and GoodsPresent. Each row view carries its
 * ViewHolder plus type and position tags, and every later loop over mLayoutContainer uses these to
 * find the promotion entry behind a row. Stock figures come from a local takeup calculation and an
 * asynchronous per-goods query, and are kept in the shared maps; calculateInputPDStockNum compares
 * summed row quantities against them. The submit button runs a fixed chain of checks and then
 * passes every non-zero row to the AbsBillView that hosts the dialog.
 */
package com.calnoren.saas.service;

import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.mvp.OnIBaseTextWatcher;
import com.calnoren.saas.mvp.OnIViewClickCallBackListener;
import com.calnoren.saas.mvp.bill.AbsBillView;
import com.calnoren.saas.mvp.bill.bar.ChooseGoodsDateBar;
import com.calnoren.saas.mvp.dialogs.SpecifProductDateDialogHelper;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.GoodsPresent;
import com.calnoren.saas.pojo.server.PromotionGoods;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import com.calnoren.saas.pojo.server.SubGoods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGoodsDialogForPromotion {
	private static final String TAG = "AddGoodsDialogForPromotion";
	private Context mContext;
	private PromotionGoods mPromotionGoods;
	private EditText etSaleRemark;
	private TextView mBack;
	private Button mSubmit;
	private EditText mEtGroupum;
	private LinearLayout mLayoutContainer; // 添加商品Layout
	private ScrollView mScrollView;
	/**
	 * Row type stored under R.id.SELECTED_TYPE. Type 0 rows come from getGoodsList and have an
	 * editable price. Type 1 rows come from getGoodsPresentsList, with the price views hidden and
	 * a price of 0 on submit.
	 */
	private static final int TYPE_UN_PRESENT = 0;
	private static final int TYPE_PRESENT = 1;
	private View mDialogAddGoodsView; // 添加商品视图
	private AlertDialog mAlertAddGoodsDialog; // 添加赠品dialog
	private GoodsDao mGoodsDao;
	private String mWarehouseId;
	private Long mOrderBillId;
	private List<StockInfo> currentStockInfos;
	private int mIntentType;
	private int mBillType;
	/**
	 * Keyed by getTasteId (taste detail id followed by its production date), holding the origNum
	 * summed over every row. reflashSubTasteQuantityForSubDialog and
	 * subtractCurrRowSubTasteQuantity keep it current, and the taste executors read it to report
	 * how much of a taste other rows already use.
	 */
	private HashMap<String, Double> mSubTasteQuantityForSubDialog = null;// 分差异规格商品各规格（含生产日期）已分配的数量
	/**
	 * Rebuilt on each checkData call: the base-unit quantity per goods id, summed over all rows
	 * that are not split by specification, then compared with mLeftAvailableQuantity.
	 */
	private HashMap<Long,Double> localTotalMap=new HashMap<>();
	/**
	 * First seeded per goods with the local takeup from getTakeupStockByAuditDraftUnApprove. When
	 * the online stock answer arrives, that seed is replaced by the online available quantity
	 * minus the seed.
	 */
	private HashMap<Long,Double> mLeftAvailableQuantity;//available left quantity map,it contains the all stock , stock is a total
	/**
	 * Key is the goods id, or goodsId_productDate when the row has a date typed. Value is the
	 * rows' base-unit quantity summed, truncated to long; calculateInputPDStockNum clears and
	 * refills it on each call.
	 */
	private HashMap<String,Long> localInputPDStockMap=new HashMap<>();  //local calculate by input pd //Long base quantity
	/**
	 * Cache of Goods by id, filled while rows are built. The specification click handler and
	 * checkData read unit factors and cheapest prices from it.
	 */
	private HashMap<Long, Goods> mGoodsInfoHashMap;
	/**
	 * False while mLeftAvailableQuantity holds only the local seed for a goods, true once the
	 * online answer has been merged. The merge subtraction therefore happens at most once per
	 * goods id.
	 */
	private HashMap<Long,Boolean> mGotleftQuantityFromOnline;

	/**
	 * Submit runs its checks in a fixed order: per-entry quantity totals, cloud taste details,
	 * taste details, then checkData, isValidPD and checkProductDateData. The && chain stops at the
	 * first failure, so later checks (and the stock tips recalculated by the last one) only run
	 * when earlier ones pass. Any failure leaves the dialog open.
	 */
	private View.OnClickListener OperaOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both fields are set only by initAddGoodsDialog, so clicks arriving before it has run
			// are ignored.
			if (mAlertAddGoodsDialog == null || mDialogAddGoodsView == null) {
				return;
			}
			int id = v.getId();
			if (id == R.id.b_submit) {
				ViewHolder viewHolder = isEqualQuantityTotal();
				if (viewHolder != null) {
					showToast(viewHolder.submit_toast);
					return;
				}
				if (!checkTasteInCloud()) {
					showToast(mContext.getString(R.string.msg_check_cloudtaste));
					return;
				}
				if (!checkTaste()) {
					showToast(mContext.getString(R.string.msg_sub_taste_empty));
					return;
				}
				if (checkData() && isValidPD() && checkProductDateData()) {
					submit();
				}
			} else if (id == R.id.navbar_back_btn) {
				mAlertAddGoodsDialog.cancel();
			}
		}
	};



	/**
	 * Only stores the arguments and creates the state maps; no view exists until
	 * initAddGoodsDialog is called. mWarehouseId is later parsed with Long.valueOf in several
	 * places, so it must hold a numeric id.
	 */
	public AddGoodsDialogForPromotion(Context context, PromotionGoods promotionGoods, String warehouseid,
									  int bilType, Long orderBillId, int intentType) {
		this.mContext = context;
		this.mPromotionGoods = promotionGoods;
		this.mWarehouseId = warehouseid;
		this.mBillType = bilType;
		this.mOrderBillId = orderBillId;
		this.mIntentType = intentType;
		this.mLeftAvailableQuantity=new HashMap<>();
		this.mLeftStockInfo=new HashMap<>();
		mGoodsInfoHashMap = new HashMap<>();
		mGotleftQuantityFromOnline=new HashMap<>();
		productDateStockNumMap = new HashMap<>();
		mGoodsDao = DaoSessionUtil.getDaoSession().getGoodsDao();
		mSubTasteQuantityForSubDialog = new HashMap<String, Double>();
		localInputPDStockMap.clear();
		localTotalMap.clear();
	}

	/**
	 * 添加商品Dialog
	 */
	public AlertDialog initAddGoodsDialog() {
		// 构造器
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DialogFullscreen);
		// 为dialog设置布局
		mDialogAddGoodsView = LayoutInflater.from(mContext).inflate(R.layout.dialog_promotion_add_goods, null);
		// initView must run first, because initListener attaches to views that initView looks up.
		// Building the rows here also starts one stock query per row before the dialog is even
		// created.
		initView();
		initListener();
		// 设置view 进dialog
		builder.setView(mDialogAddGoodsView);

		mAlertAddGoodsDialog = builder.create();
		return mAlertAddGoodsDialog;
	}

	private void initView() {
		mEtGroupum = (EditText) mDialogAddGoodsView.findViewById(R.id.et_group_num);
		// The group count field gets the same quantity input range as the row quantity fields.
		ViewUtils.setQuantityRange(mEtGroupum);
		etSaleRemark = (EditText) mDialogAddGoodsView.findViewById(R.id.et_saleRemark);
		mScrollView = (ScrollView) mDialogAddGoodsView.findViewById(R.id.sv_content);
		mLayoutContainer = (LinearLayout) mDialogAddGoodsView.findViewById(R.id.ll_container);
		TextView tvActivityTitle = mDialogAddGoodsView.findViewById(R.id.navbar_title_text);
		TextView tvTitle =  mDialogAddGoodsView.findViewById(R.id.tv_goodtitle);
		TextView tvRight =  mDialogAddGoodsView.findViewById(R.id.navbar_right_btn);
		mBack =  mDialogAddGoodsView.findViewById(R.id.navbar_back_btn);
		mSubmit =  mDialogAddGoodsView.findViewById(R.id.b_submit);
		tvActivityTitle.setText(mContext.getString(R.string.lable_addpromotiongood));
		// The remark is prefilled from the promotion and submitted unchanged with every row of
		// this dialog.
		etSaleRemark.setText(mPromotionGoods.getSaleRemark());
		tvTitle.setText(mPromotionGoods.getName());
		tvRight.setVisibility(View.GONE);
		mBack.setVisibility(View.VISIBLE);
		initGoodsViews(mLayoutContainer);
	}

	/**
	 * Adds every sale goods first and then every gift, each with its index in its own list as
	 * position. Every initial row is built with isShowAdd true, so it shows the add icon and the
	 * promotion's quantity.
	 */
	private void initGoodsViews(LinearLayout layoutContainer) {
		if (mPromotionGoods != null) {
			List<SubGoods> goodsList = mPromotionGoods.getGoodsList();
			if (goodsList != null && goodsList.size() > 0) {
				for (int i = 0; i < goodsList.size(); i++) {
					layoutContainer.addView(initGoodsItemViews(goodsList.get(i), TYPE_UN_PRESENT, i, true));
				}
			}

			List<GoodsPresent> goodsPresentsList = mPromotionGoods.getGoodsPresentsList();
			if (goodsPresentsList != null && goodsPresentsList.size() > 0) {
				for (int i = 0; i < goodsPresentsList.size(); i++) {
					layoutContainer.addView(initGoodsItemViews(goodsPresentsList.get(i), TYPE_PRESENT, i, true));
				}
			}
		}
	}

	/**
	 * With isShowAdd true the row is an entry's first row: add icon, promotion quantity. With
	 * false it is an extra row: remove icon, quantity 0. The icon's view id is replaced with
	 * add_goodsitem or remove_goodsitem, which GoodsItemClickListener switches on. The method
	 * returns null when goodsId is null.
	 */
	private View initGoodsItemViews(Object goodsItemValue, int type, int postion, boolean isShowAdd) {
		Long goodsId = null;
		String currUnitId = null;
		if (type == TYPE_UN_PRESENT) {
			SubGoods uPresent = (SubGoods) goodsItemValue;
			goodsId = uPresent.getGoodsId();
			currUnitId = uPresent.getCurrUnitId();
		} else if (type == TYPE_PRESENT) {
			GoodsPresent present = (GoodsPresent) goodsItemValue;
			goodsId = present.getGoodsId();
			currUnitId = present.getCurrUnitId();
		}
		ViewHolder viewHolder = new ViewHolder();
		View goodsItemView = LayoutInflater.from(mContext).inflate(R.layout.dialog_promotion_add_goods_item, null);
		viewHolder.tvGoodsName = (TextView) goodsItemView.findViewById(R.id.tv_goodsname);
		viewHolder.tvQuantity = (EditText) goodsItemView.findViewById(R.id.tv_quantity);
		ViewUtils.setQuantityRange(viewHolder.tvQuantity);
		viewHolder.currUnitId = currUnitId;
		viewHolder.etPrice = (EditText) goodsItemView.findViewById(R.id.et_price);
		ViewUtils.setEditTextRange((EditText) viewHolder.etPrice);
		viewHolder.etPriceTxt = (TextView) goodsItemView.findViewById(R.id.tv_price_txt);
		viewHolder.tvRemake = (TextView) goodsItemView.findViewById(R.id.tv_remake);
		viewHolder.tvRealRemake = (TextView) goodsItemView.findViewById(R.id.tv_realremake);
		viewHolder.tvUnit = (TextView) goodsItemView.findViewById(R.id.tv_unit);
		viewHolder.tvSpecif = (TextView) goodsItemView.findViewById(R.id.tvSpecif);
		viewHolder.isSpecif = false;
		viewHolder.rlAvailableStock = (RelativeLayout) goodsItemView.findViewById(R.id.rl_availablestock);
		viewHolder.rlStock = (RelativeLayout) goodsItemView.findViewById(R.id.rl_stock);
		viewHolder.layout_specify_productdate = goodsItemView.findViewById(R.id.layout_specify_productdate);
		viewHolder.layout_specifydate_clear = goodsItemView.findViewById(R.id.layout_specifydate_clear);
		viewHolder.tv_specify_date = (TextView) goodsItemView.findViewById(R.id.tv_specify_date);
		viewHolder.iv_clear = (ImageView) goodsItemView.findViewById(R.id.iv_clear);
		viewHolder.tvAvailableStockName = (TextView) goodsItemView.findViewById(R.id.tvHit);
		viewHolder.tvAvailableStockNum = (TextView) goodsItemView.findViewById(R.id.tv_storenum);
		viewHolder.tvRealStockName = (TextView) goodsItemView.findViewById(R.id.tv_realstockname);
		viewHolder.tvRealStockNum = (TextView) goodsItemView.findViewById(R.id.tv_realstocknum);
		viewHolder.llGooditem = (LinearLayout) goodsItemView.findViewById(R.id.ll_gooditem);
		viewHolder.tvUnitname = (TextView) goodsItemView.findViewById(R.id.tv_unitname);

		viewHolder.ll_productdate = (LinearLayout) goodsItemView.findViewById(R.id.ll_productdate);
		viewHolder.et_productdate = (EditText) goodsItemView.findViewById(R.id.et_productdate);
		viewHolder.iv_productdate = (ImageView) goodsItemView.findViewById(R.id.iv_productdate);
		viewHolder.ivAddGooditem = (ImageView) goodsItemView.findViewById(R.id.iv_add_gooditem);
		viewHolder.bar_choose_good_date = (ChooseGoodsDateBar) goodsItemView.findViewById(R.id.bar_choose_good_date);
		viewHolder.view_bg = goodsItemView.findViewById(R.id.view_bg);
		// 移除标志
		if (isShowAdd) {
			viewHolder.ivAddGooditem.setImageResource(R.drawable.btn_addstock);
			viewHolder.ivAddGooditem.setId(R.id.add_goodsitem);
			viewHolder.view_bg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivAddGooditem.setImageResource(R.drawable.btn_removestock);
			viewHolder.ivAddGooditem.setId(R.id.remove_goodsitem);
			viewHolder.view_bg.setVisibility(View.GONE);
		}
		// These three tags (holder, type, position) are what every loop over mLayoutContainer
		// casts and matches on, so each row added to the container must carry all of them.
		goodsItemView.setTag(viewHolder);
		goodsItemView.setTag(R.id.SELECTED_TYPE, type);
		goodsItemView.setTag(R.id.SELECTED_POSITION, postion);
		if (goodsItemValue == null || goodsItemView.getTag() == null || goodsId == null) {
			return null;
		}

		initGoodsItemViewDatas(goodsItemValue, goodsItemView, type, isShowAdd);
		initGoodsItemViewListener(goodsItemView, goodsItemValue, type, postion);
		return goodsItemView;
	}

	/**
	 * The price is editable only when the company config allows price changes and isEnable is
	 * true. Otherwise the EditText is hidden, its text is copied to the read-only TextView, and
	 * viewHolder.etPrice is repointed to that TextView. Later reads, and the click listener
	 * attached afterwards, then use the read-only view.
	 */
	private void intEtPriceEnable(final ViewHolder viewHolder, TextView etPrice, TextView etPriceTxt,boolean isEnable){
		boolean IsSupportModifyPrice = AppCache.getInstance().getCompanyConfig().isSupportModifyPrice();
		if(IsSupportModifyPrice && isEnable){
			etPrice.setEnabled(true);
			etPriceTxt.setVisibility(View.GONE);
			etPrice .setVisibility(View.VISIBLE);
		}else {
			etPrice.setEnabled(false);
			etPrice .setVisibility(View.GONE);
			etPriceTxt.setText(etPrice.getText());
			etPriceTxt.setVisibility(View.VISIBLE);
			//改成textview，有监听，不可点击
			viewHolder.etPrice = etPriceTxt;
		}
	}

	private boolean isOrderBillAndCloudWareHouse() {
		// Delegates to ChooseGoodsDateBar with the bill type and the parsed warehouse id. When
		// true, the production date input is ignored in several places below.
		return ChooseGoodsDateBar.isOrderBillAndCloudWareHouse(mBillType, Utils.parseLong(mWarehouseId));
	}

	/**
	 * Fills one row. It sets quantity, price and unit texts, decides whether the production date
	 * bar and the specification button appear, and wires the specification dialog. It seeds the
	 * per-goods available quantity and starts the online stock query for this row.
	 */
	private void initGoodsItemViewDatas(Object goodsItemValue, View goodsItemView, int type, boolean isShowAdd) {
		Long goodsId = null;
		String goodsName = null;
		String currUnitName = null;
		Double quantity = null;
		Double guidePrice = null;
		String currUnitId = null;
		boolean isEnable = true;

		ViewHolder viewHolder = (ViewHolder) goodsItemView.getTag();
		if (type == TYPE_UN_PRESENT) {
			SubGoods uPresent = (SubGoods) goodsItemValue;
			goodsId = uPresent.getGoodsId();
			goodsName = uPresent.getGoodsName();
			currUnitName = uPresent.getCurrUnitName();
			quantity = uPresent.getQuantity();
			guidePrice = uPresent.getSalePrice();
			currUnitId = uPresent.getCurrUnitId();
			// isEnable comes from the promotion structure; it is later combined with the goods'
			// own discount flag to decide whether the price is editable.
			isEnable = uPresent.isSetPriceByStructure();
			viewHolder.etPrice.setVisibility(View.VISIBLE);
			viewHolder.tvUnit.setVisibility(View.VISIBLE);
			viewHolder.etPrice.setText(Utils.formatMoneyByCutZero_4Decimal(guidePrice));
		} else if (type == TYPE_PRESENT) {
			GoodsPresent present = (GoodsPresent) goodsItemValue;
			goodsId = present.getGoodsId();
			goodsName = present.getGoodsName();
			currUnitName = present.getCurrUnitName();
			quantity = present.getQuantity();
			currUnitId = present.getCurrUnitId();
			// INVISIBLE rather than GONE keeps the gift row aligned with sale rows while showing
			// no price.
			viewHolder.etPrice.setVisibility(View.INVISIBLE);
			viewHolder.tvUnit.setVisibility(View.INVISIBLE);
		}

		Goods goods = null;
		if (goodsId != null) {
			goods = mGoodsDao.loadByRowId(goodsId);
		}
		// isEnable是计算结构对设置金额商品的限制，goods.getDiscount()是商品设置金额权限判断条件
		boolean canDiscount = true;
		if (goods != null) {
			canDiscount = goods.getDiscount();
			viewHolder.goodId = goods.getId();
		}

		if(type == TYPE_UN_PRESENT){//赠品没有实际金额
			intEtPriceEnable(viewHolder,viewHolder.etPrice,viewHolder.etPriceTxt,canDiscount && isEnable);
			// The three flags are stored on the price view. On click, the toast explains the first
			// flag that is false, checked in order: promotion structure, user role, goods setting.
			// No toast is shown when all three are true.
			JSONObject tag = new JSONObject();
			try {
				tag.accumulate("isSetPriceByStructure",isEnable);
				tag.accumulate("isUserCanSetPrice",AppCache.getRole().allowPrePayDiscount());
				tag.accumulate("isGoodsCanBeSetPrice",((SubGoods)goodsItemValue).getDiscount());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			viewHolder.etPrice.setTag(tag);
			viewHolder.etPrice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JSONObject tag = (JSONObject) v.getTag();
					try {
						if(!tag.getBoolean("isSetPriceByStructure")){
							showToast(mContext.getString(R.string.promotion_cannot_change));
						}else if(!tag.getBoolean("isUserCanSetPrice")){
							showToast(mContext.getString(R.string.user_cannot_change));
						}else if(!tag.getBoolean("isGoodsCanBeSetPrice")){
							showToast(mContext.getString(R.string.goods_cannot_change));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}

		// Production-date stock starts at 0.0, so calculateInputPDStockNum can read the tag before
		// any stock arrives. Until then, any positive quantity counts as over stock.
		viewHolder.tvRealStockNum.setTag(R.id.SELECTED_PD_STOCK,Double.parseDouble("0"));
		String priceUnit = mContext.getString(R.string.text_goods_priceunit)+currUnitName;
		viewHolder.tvUnit.setText(priceUnit);
		viewHolder.tvGoodsName.setText(goodsName);
		viewHolder.tvUnitname.setText(currUnitName);
		// Extra rows start at "0", so adding a row never changes the entry's total until the user
		// moves quantity into it.
		if (isShowAdd) {
			viewHolder.tvQuantity.setText(Utils.formatQuantity(quantity));

		} else {
			viewHolder.tvQuantity.setText("0");
		}
		viewHolder.tvAvailableStockNum.setText("0");
		viewHolder.mustSplitSpecif=false;
		viewHolder.isSpecif = false;
		viewHolder.doneSpecif = false;

		// 分仓库库存管控，更新库存显示逻辑
		updateStockViewVisible(viewHolder.tvAvailableStockName, viewHolder.tvRealStockName,
				viewHolder.rlAvailableStock, viewHolder.rlStock, goodsId);
		// do get goods
		GoodsDao goodDao = DaoSessionUtil.getDaoSession().getGoodsDao();
		if (!mGoodsInfoHashMap.containsKey(goodsId)) {
			Goods tmpGoods = goodDao.load(goodsId);
			mGoodsInfoHashMap.put(goodsId, tmpGoods);
		}
		final ChooseGoodsDateBar bar = viewHolder.bar_choose_good_date;
		// The date bar appears only when this bill type uses production dates for the goods and
		// the bill is not an order bill in a cloud warehouse. The bar mirrors its text into
		// et_productdate, so validation and submit read only that field. A non-zero date type
		// clears the date and, through productDateSource, turns off isValidPD for the row.
		if (goods != null && SaleBillService.getInstance()
				.hasProductDateStatus(mBillType, goods.getProductionDateState()) && !isOrderBillAndCloudWareHouse()) {
			bar.setVisibility(View.VISIBLE);
			viewHolder.ll_productdate.setVisibility(View.GONE);

			bar.setWarehouseId(Utils.parseLong(mWarehouseId));
			goods.setBack(true);
			bar.bindGoodsData(goods, new ChooseGoodsDateBar.UiOperatorListener() {
				@Override
				public void onEditTimeTextChange(Editable s,int index) {
					viewHolder.et_productdate.setText(s.toString().trim());
				}

				@Override
				public void onChangeDateTypeClick(int dateType) {
					viewHolder.productDateSource = dateType;
					if (dateType != 0) {
						viewHolder.et_productdate.setText("");
					}
				}

				@Override
				public void onChooseDateClick() {

				}
			},0,1);
			BillService.addOnFocusListener_FormatPD(viewHolder.et_productdate);
			BillService.getInstance().initPD_default(viewHolder.goodId,viewHolder.et_productdate,mBillType);
		}else{
			bar.setVisibility(View.GONE);
			viewHolder.ll_productdate.setVisibility(View.GONE);
		}

		// 为日期设置弹出对话框
		createSpecifyProductDateDialog(goodsItemView, goodsItemValue);

		// 判断商品，是分规格商品，进行特殊处理
		if (SaleBillService.getInstance().isSpecificationGoods(goodsId)) {
			viewHolder.mustSplitSpecif=goodDao.isCalGoodsTasteByChild(goodsId);
			viewHolder.isSpecif = true;
			viewHolder.doneSpecif = false;
			// 为商品，设置iTaste
			viewHolder.layout_specify_productdate.setVisibility(View.GONE);
			viewHolder.tvSpecif.setVisibility(View.VISIBLE);
			// Goods id and unit id travel on the button's tags, and the click handler reads them
			// back from the view.
			viewHolder.tvSpecif.setTag(R.id.tv_tag, goodsId);
			viewHolder.tvSpecif.setTag(R.id.tv_stock_tag, currUnitId);
			final Goods specifGoods = goods;
			viewHolder.tvSpecif.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String currentProductDate = viewHolder.et_productdate.getText().toString();
					// In a cloud-warehouse order bill the typed date is ignored and the dialog
					// gets an empty date.
					if (isOrderBillAndCloudWareHouse()) {
						currentProductDate = "";
					}
					if (StringUtils.isEmpty(currentProductDate) && BillService.getInstance()
							.isSaleBillMustInputPD(mBillType, specifGoods.getProductionDateState())&& SaleBillService.getInstance().isCountStockByTaste(specifGoods.getId())) {
						showToast(mContext.getString(R.string.text_needto_setPD));
						return;
					}
					// 检查输入的商品生产日期
					if (StringUtils.isNotEmpty(currentProductDate) && !currentProductDate.equals("无生产日期")){
						// Only 6 or 8 digits are accepted. A 6-digit yyMMdd value gets "20"
						// prefixed and is written back to the field, so the bar and submit see the
						// 8-digit form.
						if (currentProductDate.length() != 6 && currentProductDate.length() != 8) {
							showToast(R.string.msg_inputproductdate_error);
							return;
						}if (currentProductDate.length() == 6) {
							currentProductDate = "20" + currentProductDate;
							viewHolder.et_productdate.setText(currentProductDate);
						}
						boolean rs = SaleBillService.getInstance().validateInputProductDate(currentProductDate);
						if (rs == false) {
							showToast(R.string.msg_inputproductdate_error);
							return;
						}
					}

					Long goodsId = (Long) v.getTag(R.id.tv_tag);
					String currUnitId = (String) v.getTag(R.id.tv_stock_tag);
					Goods goods = mGoodsInfoHashMap.get(goodsId);
					// The row quantity is converted to base units with the row's unit id. The
					// checkers below accept the dialog only when its totalQuantity equals this
					// value.
					double quantity = Utils.toBaseUnitQuantityByUnitId(currUnitId, Utils.parseDouble(
							viewHolder.tvQuantity.getText().toString()), goods.getUnitFactor(), goods.getMidUnitFactor());
					final List<GoodsTasteDetail> tmpDetails = viewHolder.goodsTasteDetail;
					// 商品没有进行总差异规格
					GoodsTasteHelper helper = GoodsTasteHelper.getInstance(mContext);
					currentProductDate = BillService.getPD_DATEFORMAT(currentProductDate);
					// The no-production-date literal maps to 1970-01-01, the same value
					// updateStockInfoToUi shows as no production date. Any other date goes from
					// yyyyMMdd to yyyy-MM-dd.
					currentProductDate = "无生产日期".equals(currentProductDate)?"1970-01-01":Utils.parseDate(Utils.parseDateFormat(currentProductDate,"yyyyMMdd"),"yyyy-MM-dd");
					helper.setProductionDateStr(currentProductDate);

					// A row without taste details opens the add dialog; a row that already has
					// details opens the modify dialog with them.
					if (tmpDetails == null) {
						GoodsTasteHelper.GoodsTasteExecutor executor = null;
						// An executor is supplied only for split goods or cloud warehouses. It
						// returns the quantity already given to the same taste key by rows of this
						// dialog, converted with the base unit id, so the taste dialog can deduct
						// it from the stock it offers.
						if (viewHolder.mustSplitSpecif || SaleBillService.getInstance().isCloudWarehouse(Utils.parseLong(mWarehouseId))) {
							executor = helper.new GoodsTasteExecutor() {
								@Override
								public double getUnbindGoodBaseQuantity(Long goodsId, String productDate) {
									double num = 0;
									if (mSubTasteQuantityForSubDialog.containsKey(productDate)) {
										num = mSubTasteQuantityForSubDialog.get(productDate);
										return Utils.toBaseUnitQuantityByUnitId(goods.getBaseUnitId(), num,
												goods.getUnitFactor(), goods.getMidUnitFactor());
									}
									return num;
								}
							};
						}
						MyCommonHandler handler = new MyCommonHandler();
						handler.setView(v);
						handler.setViewHolder(viewHolder);
						if (viewHolder.goodsTasteDetail != null) {
							// The old details are deep-copied into the handler so that, on
							// confirm, reflashSubTasteQuantityForSubDialog can subtract exactly
							// what this row held before, even if the dialog changes the list it
							// was given.
							handler.setOldGoodsTastDetailList(Utils.deepCopy(viewHolder.goodsTasteDetail));
						}
						helper.showGoodsTasteAddDialog(goodsId, currUnitId, mWarehouseId, handler,
								new GoodsTasteHelper.GoodsTasteChecker() {
									// 验证数量的正确性
									@Override
									public boolean checkForSubmit(Map datas) {
										// totalQuantity must equal the row's base-unit quantity;
										// otherwise a toast is shown and the taste dialog stays
										// open.
										Double totalSuccess = (Double) datas.get("totalQuantity");
										if (Utils.isTwoDoubleEquals(totalSuccess, quantity)) {
											return true;
										} else {
											showToast(R.string.msg_costgreement_quanlity_same);
											return false;
										}
									}
								},executor,mBillType,mOrderBillId,mIntentType);
					} else {
						GoodsTasteHelper.GoodsTasteExecutor executor = null;
						if (viewHolder.mustSplitSpecif || SaleBillService.getInstance()
								.isCloudWarehouse(Utils.parseLong(mWarehouseId))) {
							executor = helper.new GoodsTasteExecutor() {
								@Override
								public double getUnbindGoodBaseQuantity(Long goodsId, String productDate) {
									double num = 0;
									if (mSubTasteQuantityForSubDialog.containsKey(productDate)) {
										num = mSubTasteQuantityForSubDialog.get(productDate);
									}
									// When modifying, this row's own previous amounts are taken
									// out of the shared total. Example: the map holds 10 for a key
									// and this row had 4 for it, so 6 is reported as used
									// elsewhere.
									for (GoodsTasteDetail tmpDetail : tmpDetails) {
										if (productDate.equals(getTasteId(tmpDetail))) {
											num = Utils.subtract(num, tmpDetail.getOrigNum());
										}
									}
									return Utils.toBaseUnitQuantityByUnitId(goods.getBaseUnitId(), num,
											goods.getUnitFactor(), goods.getMidUnitFactor());
								}
							};
						}
						MyCommonHandler handler = new MyCommonHandler();
						handler.setView(v);
						handler.setViewHolder(viewHolder);
						if (viewHolder.goodsTasteDetail != null) {
							handler.setOldGoodsTastDetailList(Utils.deepCopy(viewHolder.goodsTasteDetail));
						}
						helper.showGoodsTasteModDialog(goodsId, currUnitId, tmpDetails, mWarehouseId,
								handler, new GoodsTasteHelper.GoodsTasteChecker() {
									@Override
									public boolean checkForSubmit(Map datas) {
										// 验证分规格总量是否与商品数量一致
										Double totalSuccess = (Double) datas.get("totalQuantity");
										Log.i(TAG, "setValues quantity==" + quantity + ", checkForSubmit==" + totalSuccess);
										if (Utils.isTwoDoubleEquals(totalSuccess, quantity)) {
											return true;
										} else {
											showToast(R.string.msg_costgreement_quanlity_same);
											return false;
										}
									}
								},executor,mBillType,mOrderBillId,mIntentType);
					}
				}
			});
		} else {
			// Non-specification goods keep the button's space but hide it.
			viewHolder.tvSpecif.setVisibility(View.INVISIBLE);
		}
		//可用库存初始化展示
		if(!mLeftAvailableQuantity.containsKey(goodsId)) {
			double takeUpStock = SaleBillService.getInstance()
					.getTakeupStockByAuditDraftUnApprove(false,goods, Long.valueOf(mWarehouseId), false,mBillType);
			mLeftAvailableQuantity.put(goodsId, takeUpStock);
			mGotleftQuantityFromOnline.put(goodsId,false);
		}
		// Every row, including rows added later, starts its own stock query. The shared maps keep
		// the first online merge per goods.
		getStockQuantityByOne(viewHolder,mWarehouseId,String.valueOf(goodsId),mOrderBillId,mIntentType);
	}

	/**
	 * Each row gets its own listener instances bound to its ViewHolder and to its promotion entry
	 * object.
	 */
	private void initGoodsItemViewListener(View goodsItemView, Object goodsItemValue, int type, int postion) {
		Long goodsId = null;
		if (type == TYPE_UN_PRESENT) {
			SubGoods quantity = (SubGoods) goodsItemValue;
			goodsId = quantity.getGoodsId();
		} else if (type == TYPE_PRESENT) {
			GoodsPresent present = (GoodsPresent) goodsItemValue;
			goodsId = present.getGoodsId();
		}

		final ViewHolder viewHolder = (ViewHolder) goodsItemView.getTag();
		viewHolder.et_productdate.addTextChangedListener(new ProductDatewWatcher(viewHolder));

		GoodsItemClickListener goodsItemClickListener = new GoodsItemClickListener();
		goodsItemClickListener.setGoodsItem(goodsItemView);
		goodsItemClickListener.setType(type);
		goodsItemClickListener.setPostion(postion);
		goodsItemClickListener.setGoodsItemValue(goodsItemValue);
		goodsItemClickListener.setGoodsId(goodsId);
		viewHolder.ivAddGooditem.setOnClickListener(goodsItemClickListener);
		// /为商品数量增加监听器，修改商品数量，要即时清空分规格
		GoodsItemQuantityTextWatcher quantityChanger = new GoodsItemQuantityTextWatcher();
		quantityChanger.setViewHolder(viewHolder);
		viewHolder.tvQuantity.addTextChangedListener(quantityChanger);
	}

	private void initListener() {
		mBack.setOnClickListener(OperaOnClickListener);
		mSubmit.setOnClickListener(OperaOnClickListener);
		// Any change of the group count redistributes all rows' quantities.
		mEtGroupum.addTextChangedListener(new OnIBaseTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				updateGoodsItemViewByGroupNum();
			}
		});

		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				KeyBoardUtils.closeKeybord(mScrollView, mContext);
				// Returning false lets the ScrollView keep handling the touch after the keyboard
				// is closed.
				return false;
			}
		});
	}

	/**
	 * Empty text is ignored. For each row, the target total is the entry's per-group quantity
	 * times the group count, for example 2 per group × 3 groups = 6, and changeGroupOfGood spreads
	 * it over that entry's rows. Stock tips are recomputed once at the end.
	 */
	private void updateGoodsItemViewByGroupNum() {
		if (mEtGroupum.getText() == null || mEtGroupum.getText().toString().equals("")) {
			return;
		}
		double groupNum = Double.parseDouble(mEtGroupum.getText().toString());
		for (int i = 0; i < mLayoutContainer.getChildCount(); i++) {
			View targetView = mLayoutContainer.getChildAt(i);
			int type = (Integer) targetView.getTag(R.id.SELECTED_TYPE);
			int position = (Integer) targetView.getTag(R.id.SELECTED_POSITION);
			double defaultQuantity = 0;
			if (type == TYPE_UN_PRESENT) {
				defaultQuantity=mPromotionGoods.getGoodsList().get(position).getQuantity();
			} else if (type == TYPE_PRESENT) {
				defaultQuantity= mPromotionGoods.getGoodsPresentsList().get(position).getQuantity();
			}
			changeGroupOfGood(position, type,Utils.multiplyDouble(defaultQuantity,groupNum));
		}
		calculateInputPDStockNum();
	}

	/**
	 * The row's amounts are subtracted from the shared taste map before its list is dropped, so
	 * other rows' executors stop counting them. The button colour goes back to the colour used for
	 * an unset split.
	 */
	private void clearSpecif(ViewHolder vh){
		if (vh.isSpecif) {
			subtractCurrRowSubTasteQuantity(vh.goodsTasteDetail);
			vh.doneSpecif = false;
			vh.goodsTasteDetail = null;
			vh.tvSpecif.setTextColor(ContextCompat.getColor(mContext,R.color.color_button));
		}
	}

	/**
	 * Rows come back in layout order. Extra rows are inserted after the entry's last row, so index
	 * 0 is the entry's original row.
	 */
	private List<ViewHolder> getGoodItemViewHolder(int position,int type){
		List<ViewHolder> viewHolderList = new ArrayList<>();
		for (int j = 0; j < mLayoutContainer.getChildCount(); j++) {
			View targetView = mLayoutContainer.getChildAt(j);
			ViewHolder viewHolder = (ViewHolder) targetView.getTag();
			int tempType = (Integer) targetView.getTag(R.id.SELECTED_TYPE);
			int tempPosition = (Integer) targetView.getTag(R.id.SELECTED_POSITION);
			if(position == tempPosition && type == tempType){
				viewHolderList.add(viewHolder);
			}
		}
		return viewHolderList;
	}
	/**
	 * Sums every row except index 0, which is the row that absorbs the remainder.
	 */
	private double getQuantityTotal_excludeFirst(List<ViewHolder> viewHolderList) {
		double quantityTotal = 0;
		for (int i=viewHolderList.size()-1;i>0;i--){
			ViewHolder viewHolder = viewHolderList.get(i);
			quantityTotal= Utils.addTwoDouble(Utils.parseDouble(viewHolder.tvQuantity.getText().toString()), quantityTotal);
		}
		return quantityTotal;
	}
	//修改组数
	private void changeGroupOfGood(int position, int type,double quantity_total) {
		List<ViewHolder> viewHolderList = getGoodItemViewHolder(position,type);
		if(viewHolderList.isEmpty())
			return;
		//排除第一个，先计算总数量
		double quantityTotal_exclueFirst = getQuantityTotal_excludeFirst(viewHolderList);
		//分发数量
		distributeQuantityOfGood(viewHolderList,quantityTotal_exclueFirst,quantity_total);
	}

	//按新的总数量分发每行数量
	private void distributeQuantityOfGood(List<ViewHolder> viewHolderList,double quantityTotal_exclueFirst,double quantity_total){
		if(quantityTotal_exclueFirst<=quantity_total){
			//数量足够，剩余数量放第一行，并清除第一行分规格
			double subQuantityTotal = Utils.subtract(quantity_total,quantityTotal_exclueFirst);
			ViewHolder viewHolder = viewHolderList.get(0);
			viewHolder.tvQuantity.setText(Utils.formatQuantity(subQuantityTotal));
			clearSpecif(viewHolder);
		}else{
			//数量不够，第一个放总数，其他放0，并清除分规格
			viewHolderList.get(0).tvQuantity.setText(Utils.formatQuantity(quantity_total));
			for (int i=viewHolderList.size()-1;i>0;i--){
				ViewHolder viewHolder = viewHolderList.get(i);
				viewHolder.tvQuantity.setText("0");
				//如果有规格，还原回来
				clearSpecif(viewHolder);
			}
		}
	}

	/**
	 * 返回指定位置商品的最后索引
	 */
	private int getLastIndexOfGoodsItem(int type, int postion) {
		int lastIndex = -1;
		for (int i = 0; i < mLayoutContainer.getChildCount(); i++) {
			View targetView = mLayoutContainer.getChildAt(i);
			if (targetView.getTag(R.id.SELECTED_TYPE) == null || targetView.getTag(R.id.SELECTED_POSITION) == null) {
				continue;
			}
			int targetType = (Integer) targetView.getTag(R.id.SELECTED_TYPE);
			int targetPosition = (Integer) targetView.getTag(R.id.SELECTED_POSITION);
			if (postion == targetPosition && type == targetType) {
				lastIndex = i;
			}
		}
		return lastIndex;
	}

	/**
	 * Reads the current specify-date options from the promotion entry and lets the helper edit
	 * them. Extra rows receive the same entry object, so all rows of one entry share these
	 * options. Clear nulls all three fields. Confirm stores params[0] as the option, params[1] as
	 * acceptAdjust and params[2] as the date value.
	 */
	private void createSpecifyProductDateDialog(View goodsItemView, Object goodsItemValue) {
		SpecifProductDateDialogHelper helper = new SpecifProductDateDialogHelper();
		String specifyDateOpt = null;
		String specifyDateValue = null;
		Integer acceptAdjust = null;
		Long goodsId = null;
		if(SubGoods.class.isInstance(goodsItemValue)){
			SubGoods subgoods = (SubGoods) goodsItemValue;
			goodsId = subgoods.getGoodsId();
			specifyDateOpt = subgoods.getSpecifyDateOpt();
			specifyDateValue = subgoods.getSpecifyDateValue();
			acceptAdjust = subgoods.getAcceptAdjust();
		}else if(GoodsPresent.class.isInstance(goodsItemValue)){
			GoodsPresent goodsPresent = (GoodsPresent) goodsItemValue;
			goodsId = goodsPresent.getGoodsId();
			specifyDateOpt = goodsPresent.getSpecifyDateOpt();
			specifyDateValue = goodsPresent.getSpecifyDateValue();
			acceptAdjust = goodsPresent.getAcceptAdjust();
		}

		helper.createSpecifProductDateDailog(mBillType,mWarehouseId, (BaseActivity)mContext,specifyDateOpt,specifyDateValue,acceptAdjust, goodsId, goodsItemView, new OnIViewClickCallBackListener() {
			@Override
			public void onIViewClick(int viewType, Object... params) {
				String specifyDateValue = null;
				switch (viewType) {
					case SpecifProductDateDialogHelper.TYPE_CLEAR: // 清除
						if(SubGoods.class.isInstance(goodsItemValue)){
							SubGoods subgoods = (SubGoods) goodsItemValue;
							subgoods.setSpecifyDateOpt(null);
							subgoods.setSpecifyDateValue(null);
							subgoods.setAcceptAdjust(null);
						}else if(GoodsPresent.class.isInstance(goodsItemValue)){
							GoodsPresent goodsPresent = (GoodsPresent) goodsItemValue;
							goodsPresent.setSpecifyDateOpt(null);
							goodsPresent.setSpecifyDateValue(null);
							goodsPresent.setAcceptAdjust(null);
						}

						break;
					case SpecifProductDateDialogHelper.TYPE_CONFIRM: // 确认
						if (params[2] != null) {
							String tmpDate = (String) params[2];
							// The three substrings join back into the same string, which needs at
							// least six characters.
							specifyDateValue = tmpDate.substring(0, 4) + tmpDate.substring(4, 6) + tmpDate.substring(6);
						}
						if(SubGoods.class.isInstance(goodsItemValue)){
							SubGoods subgoods = (SubGoods) goodsItemValue;
							subgoods.setSpecifyDateOpt((String) params[0]);
							subgoods.setSpecifyDateValue(specifyDateValue);
							subgoods.setAcceptAdjust((Integer) params[1]);
						}else if(GoodsPresent.class.isInstance(goodsItemValue)){
							GoodsPresent goodsPresent = (GoodsPresent) goodsItemValue;
							goodsPresent.setSpecifyDateOpt((String) params[0]);
							goodsPresent.setSpecifyDateValue(specifyDateValue);
							goodsPresent.setAcceptAdjust((Integer) params[1]);
						}

						break;
				}
			}
		});
	}

	// 移除商品tab
	private void removeGoodsItem(View goodsItem) {
		if (goodsItem == null) {
			return;
		}
		// The removed row's taste quantities are subtracted from
		// mSubTasteQuantityForSubDialog.
		clearSpecif((ViewHolder) goodsItem.getTag());
		// After removal, the entry's remaining rows must still sum to its group total, or
		// isEqualQuantityTotal blocks submit.
		mLayoutContainer.removeView(goodsItem);
	}

	/**
	 * 获取指定商品的总数（每组数量乘以组数）
	 */
	private double getQuantityTotal(int position, int type) {
		double quantity = 0;
		double groupNum = Utils.parseDouble(mEtGroupum.getText().toString());
		if (type == TYPE_UN_PRESENT) {
			quantity = mPromotionGoods.getGoodsList().get(position).getQuantity();
		} else if (type == TYPE_PRESENT) {
			quantity = mPromotionGoods.getGoodsPresentsList().get(position).getQuantity();
		}
		return Utils.multiplyDouble(quantity, groupNum);
	}

	/**
	 * 获取自定义商品指定的数量之和
	 */
	private double getQuantityTotalOfCustomize(int position, int type) {
		double quantity = 0;
		for (int i = 0; i < mLayoutContainer.getChildCount(); i++) {
			View targetView = mLayoutContainer.getChildAt(i);
			if (targetView.getTag() == null || targetView.getTag(R.id.SELECTED_TYPE) == null
					|| targetView.getTag(R.id.SELECTED_POSITION) == null) {
				continue;
			}
			ViewHolder viewHolder = (ViewHolder) targetView.getTag();
			int tempType = (Integer) targetView.getTag(R.id.SELECTED_TYPE);
			int flag = (Integer) targetView.getTag(R.id.SELECTED_POSITION);
			if (flag == position && tempType == type) {
				// 获取自定义数量
				double customizeQuantity = Utils.parseDouble(viewHolder.tvQuantity.getText().toString());
				quantity = Utils.addTwoDouble(quantity, customizeQuantity);
			}
		}
		return quantity;

	}

	/**
	 * Returns the first row whose entry total differs from the required total, with its message
	 * stored in submit_toast, or null when every entry matches. Example: 6 required and rows
	 * summing to 4 give a difference of 2. A positive difference picks msg_isLess_quantity with
	 * "2" plus the unit name; a negative difference picks msg_isMore_quantity.
	 */
	private ViewHolder isEqualQuantityTotal() {
		for (int i = 0; i < mLayoutContainer.getChildCount(); i++) {
			View targetView = mLayoutContainer.getChildAt(i);
			if (targetView.getTag() == null || targetView.getTag(R.id.SELECTED_TYPE) == null
					|| targetView.getTag(R.id.SELECTED_POSITION) == null) {
				continue;
			}
			ViewHolder viewHolder = (ViewHolder) targetView.getTag();
			int type = (Integer) targetView.getTag(R.id.SELECTED_TYPE);
			int position = (Integer) targetView.getTag(R.id.SELECTED_POSITION);
			String name = viewHolder.tvGoodsName.getText().toString();
			String unitName = viewHolder.tvUnitname.getText().toString();
			double quantityTotal = getQuantityTotal(position, type);
			double customizeTotal = getQuantityTotalOfCustomize(position, type);
			double toalSubtractCustomize = Utils.subtract(quantityTotal, customizeTotal);
			if (toalSubtractCustomize != 0.0) {
				String subQuantity = Utils.toPlanString(String.valueOf(Math.abs(toalSubtractCustomize))) + unitName;
				if (toalSubtractCustomize > 0.0000) {
					// 订货数量小于具体赠送数量之和
					viewHolder.submit_toast = mContext.getString(R.string.msg_isLess_quantity, name, subQuantity);
				} else {
					viewHolder.submit_toast = mContext.getString(R.string.msg_isMore_quantity, name, subQuantity);
				}
				return viewHolder;
			}
		}
		return null;
	}

	/**
	 * Checks only rows whose date source is 0, outside cloud-warehouse order bills, and with a
	 * goods id. A row whose goods is not in the database keeps the previous result. On the first
	 * invalid date, it focuses that row's date bar, shows the goods name in a toast and returns
	 * false.
	 */
	private boolean isValidPD() {
		boolean isValid = true;
		for (int i = 0; i < mLayoutContainer.getChildCount(); i++) {
			View targetView = mLayoutContainer.getChildAt(i);
			ViewHolder viewHolder = (ViewHolder) targetView.getTag();
			if (viewHolder != null && viewHolder.et_productdate != null && viewHolder.isNeedCheckInputDate() &&  !isOrderBillAndCloudWareHouse() && viewHolder.goodId != null) {
				Goods goods = mGoodsDao.load(viewHolder.goodId);
				if (goods != null) {
					isValid = BillService.isValidPD(BillService.getPD_DATEFORMAT(viewHolder.et_productdate.getText().toString())
							, mBillType, goods.getProductionDateState());

				}
				if (!isValid) {
					viewHolder.focuseInput();
					showToast(mContext.getString(R.string.msg_inputproductdate_error_withgoodname,
							viewHolder.tvGoodsName.getText().toString()));
					return isValid;
				}
			}
		}
		return isValid;
	}

	/**
	 * Both stock lines are hidden unless the goods counts stock and the warehouse is not a cloud
	 * warehouse. The available-stock line is shown only for bill types that reserve stock.
	 */
	private void updateStockViewVisible(TextView tvAvaliableStockText, TextView tvStockText,
			RelativeLayout rlAvalibaleStock, RelativeLayout rlStock, Long goodsId) {
		String text = mContext.getString(R.string.msg_warehouse_store_num);
		tvAvaliableStockText.setText(mContext.getString(R.string.msg_warehouse_store_reverse));
		tvStockText.setText(text);
		boolean isCounStock = SaleBillService.getInstance().isCountStock(goodsId) &&
				!SaleBillService.getInstance().isCloudWarehouse(Utils.parseLong(mWarehouseId));
		if (isCounStock) {
			if (SaleBillService.isReserveStock(mBillType)) {
				rlStock.setVisibility(View.VISIBLE);
				rlAvalibaleStock.setVisibility(View.VISIBLE);
			} else {
				rlStock.setVisibility(View.VISIBLE);
				rlAvalibaleStock.setVisibility(View.GONE);
			}
		} else {
			rlStock.setVisibility(View.GONE);
			rlAvalibaleStock.setVisibility(View.GONE);
		}
	}

	/**
	 * 从分差异规格已分配数量中减去当前行原有的数量
	 */
	private void subtractCurrRowSubTasteQuantity(List<GoodsTasteDetail> oldRowGoodsTasteDetailList) {
		if (oldRowGoodsTasteDetailList != null && oldRowGoodsTasteDetailList.size() > 0) {
			for (int i = 0; i < oldRowGoodsTasteDetailList.size(); i++) {
				GoodsTasteDetail tasteDetail = oldRowGoodsTasteDetailList.get(i);
				if (mSubTasteQuantityForSubDialog.containsKey(getTasteId(tasteDetail))) {
					Double leftQuantity = Utils.subtract(mSubTasteQuantityForSubDialog.remove(getTasteId(tasteDetail)),
							tasteDetail.getOrigNum());
					mSubTasteQuantityForSubDialog.put(getTasteId(tasteDetail), leftQuantity);
				}
			}
		}
	}

	/**
	 * Plain string concatenation of the detail id and its productDate with no separator. The date
	 * is stamped by reflashSubTasteQuantityForSubDialog.
	 */
	private String getTasteId(GoodsTasteDetail detail) {
		return detail.getId() + detail.productDate;
	}

	/**
	 * 用于记录在当前行分差异规格里的  分差异规格总量
	 */
	private void reflashSubTasteQuantityForSubDialog(String productDate,
			List<GoodsTasteDetail> newRowGoodsTasteDetailList, List<GoodsTasteDetail> oldRowGoodsTasteDetailList) {
		subtractCurrRowSubTasteQuantity(oldRowGoodsTasteDetailList);
		// 添加差异规格信息
		if (newRowGoodsTasteDetailList != null && newRowGoodsTasteDetailList.size() > 0) {
			for (int i = 0; i < newRowGoodsTasteDetailList.size(); i++) {
				GoodsTasteDetail tasteDetail = newRowGoodsTasteDetailList.get(i);
				// 为差异规格信息设置日期
				tasteDetail.productDate = productDate;
				if (mSubTasteQuantityForSubDialog.containsKey(getTasteId(tasteDetail))) {
					Double leftQuantity = Utils
							.addTwoDouble(mSubTasteQuantityForSubDialog.remove(getTasteId(tasteDetail)),
									tasteDetail.getOrigNum());
					mSubTasteQuantityForSubDialog.put(getTasteId(tasteDetail), leftQuantity);
				} else {
					mSubTasteQuantityForSubDialog.put(getTasteId(tasteDetail), tasteDetail.getOrigNum());
				}
			}
		}
	}

	/**
	 * Checks gifts only. For any gift that is taste-managed in this cloud warehouse, every
	 * specification row of the dialog must have non-empty taste details.
	 */
	private boolean checkTasteInCloud() {
		if (mPromotionGoods == null) {
			return true;
		}
		if (mPromotionGoods.getGoodsPresentsList() == null || mPromotionGoods.getGoodsPresentsList().isEmpty()) {
			return true;
		}
		for (GoodsPresent goodsPresent : mPromotionGoods.getGoodsPresentsList()) {
			Long goodId = goodsPresent.getGoodsId();
			if (SaleBillService.getInstance().isTasteGoodOnCloud(mBillType, goodId, Long.valueOf(mWarehouseId)) && !hasTasteDetailsInCloud()) {
				return false;
			}
		}
		return true;
	}


	/**
	 * For any gift counted by taste, at least one row must have non-empty taste details.
	 */
	private boolean checkTaste() {
		if (mPromotionGoods == null) {
			return true;
		}
		if (mPromotionGoods.getGoodsPresentsList() == null || mPromotionGoods.getGoodsPresentsList().isEmpty()) {
			return true;
		}
		for (GoodsPresent goodsPresent : mPromotionGoods.getGoodsPresentsList()) {
			Long goodId = goodsPresent.getGoodsId();
			if (SaleBillService.getInstance().isCountStockByTaste(goodId) && !hasTasteDetails()) {
				return false;
			}
		}
		return true;
	}

	private List<List> goodtatsesList = new ArrayList<>();

	/**
	 * Appends each row's detail list to goodtatsesList and returns true when any list held there
	 * is non-empty. Lists appended by earlier calls stay in the field and count too.
	 */
	private boolean hasTasteDetails() {
		boolean result = false;
		for (int i = 0; i < mLayoutContainer.getChildCount(); i++) {
			View targetView = mLayoutContainer.getChildAt(i);
			ViewHolder viewHolder = (ViewHolder) targetView.getTag();

			if (viewHolder.goodsTasteDetail != null) {
				goodtatsesList.add(viewHolder.goodsTasteDetail);
			}
		}
		for (List list : goodtatsesList) {
			if (list != null && !list.isEmpty()) {
				result = true;
				break;
			}
		}
		return result;
	}

	private boolean hasTasteDetailsInCloud() {
		boolean result = true;
		for (int i = 0; i < mLayoutContainer.getChildCount(); i++) {
			View targetView = mLayoutContainer.getChildAt(i);
			ViewHolder viewHolder = (ViewHolder) targetView.getTag();

			if (viewHolder.isSpecif && (viewHolder.goodsTasteDetail == null || viewHolder.goodsTasteDetail.isEmpty())) {
				result = false;
				break;
			}
		}
		return result;
	}


	/**
	 * isOverStock is what checkProductDateData reads to block submit.
	 */
	private void showStockTip(ViewHolder vh) {
		if (SaleBillService.isReserveStock(mBillType)) {
			vh.tvRealRemake.setVisibility(View.VISIBLE);
		}else{
			vh.tvRealRemake.setVisibility(View.VISIBLE);
		}
		vh.isOverStock = true;
	}

	private void hideStockTip(ViewHolder vh) {
		vh.tvRealRemake.setVisibility(View.INVISIBLE);
		vh.tvRemake.setVisibility(View.INVISIBLE);
		vh.isOverStock = false;
	}

	private void showToast(int resId) {
		ToastUtils.showLong(resId);
	}

	private void showToast(String msg) {
		ToastUtils.showLong(msg);
	}

	/**
	 * Rejects an empty, "0" or invalid group count. It then requires every split row to have its
	 * taste dialog confirmed. Sale rows need a price, a price × quantity check, and a price no
	 * lower than the goods' cheapest price for the unit. It finally compares summed base
	 * quantities with available stock.
	 */
	private boolean checkData() {
		if (mEtGroupum.getText() == null || mEtGroupum.getText().toString().equals("") || mEtGroupum.getText().toString().equals("0")) {
			showToast(R.string.msg_costgreement_group_empty_zero);
			return false;
		}
		if(!Utils.isValidQuantiy(mEtGroupum.getText().toString())){
			showToast("组数输入不合法，请修改");
			return false;
		}
		if(localTotalMap!=null){
			localTotalMap.clear();
		}
		for (int i = 0; i < mLayoutContainer.getChildCount(); i++) {
			View targetView = mLayoutContainer.getChildAt(i);
			ViewHolder viewHolder = (ViewHolder) targetView.getTag();
			int type = (Integer) targetView.getTag(R.id.SELECTED_TYPE);
			int position = (Integer) targetView.getTag(R.id.SELECTED_POSITION);

			if(viewHolder.mustSplitSpecif && !viewHolder.doneSpecif){
				showToast(R.string.msg_costgreement_validtaste);
				return false;
			}
			if (type == TYPE_UN_PRESENT) {
				if (StringUtils.isEmpty(viewHolder.etPrice.getText())) {
					SubGoods unpresent = mPromotionGoods.getGoodsList().get(position);
					showToast(mContext.getString(R.string.msg_validate_promotion_not_null, unpresent.getGoodsName()));
					return false;
				}
				SubGoods unpresent = mPromotionGoods.getGoodsList().get(position);
				Long goodsId = unpresent.getGoodsId();
				Goods goods = mGoodsInfoHashMap.get(goodsId);
				double goodsDiscount = Utils.parseDouble(viewHolder.etPrice.getText().toString());
				if (!validateExGivedOnAdd(viewHolder.etPrice, viewHolder.tvQuantity) && unpresent.isSetPriceByStructure()) {
					showToast(mContext.getString(R.string.goods_msg_validate_promotion_noZero));
					return false;
				}
				// The unit id prefix picks the floor: "B" uses getBaseCheapest, "M"
				// getMidCheapest, "P" getPkgCheapest. A price below the floor is reset to it and
				// submit is stopped.
				if (unpresent.getCurrUnitId().startsWith("B")) {
					if (goods.getBaseCheapest() != null) {
						if (unpresent.isSetPriceByStructure() && (goodsDiscount < goods.getBaseCheapest())) {
							showToast(R.string.msg_validate_cheapest_baseprice);
							viewHolder.etPrice.setText(goods.getBaseCheapest().toString());
							viewHolder.etPrice.setFocusable(true);
							return false;
						}
					}
				} else if (unpresent.getCurrUnitId().startsWith("M")) {
					if (goods.getMidCheapest() != null) {
						if (unpresent.isSetPriceByStructure() && (goodsDiscount < goods.getMidCheapest())) {
							showToast(R.string.msg_validate_cheapest_midprice);
							viewHolder.etPrice.setText(goods.getMidCheapest().toString());
							viewHolder.etPrice.setFocusable(true);
							return false;
						}
					}
				} else if (unpresent.getCurrUnitId().startsWith("P")) {
					if (goods.getPkgCheapest() != null) {
						if (unpresent.isSetPriceByStructure() && (goodsDiscount < goods.getPkgCheapest())) {
							showToast(R.string.msg_validate_cheapest_pkgprice);
							viewHolder.etPrice.setText(goods.getPkgCheapest().toString());
							viewHolder.etPrice.setFocusable(true);
							return false;
						}
					}
				}
				// Split rows are left out here; their quantities go through the taste dialog
				// instead.
				if(!viewHolder.mustSplitSpecif){
					double tmp = Utils.toBaseUnitQuantityByUnitId(unpresent.getCurrUnitId(),
							Utils.parseDouble(String.valueOf(viewHolder.tvQuantity.getText().toString())), goods.getUnitFactor(),
							goods.getMidUnitFactor());
					if(localTotalMap.containsKey(goodsId)){
						Double tempQuantity = Utils.addTwoDouble(localTotalMap.remove(goodsId),tmp);
						localTotalMap.put(goodsId, tempQuantity);
					}else {
						localTotalMap.put(goodsId, tmp);
					}
				}
			} else if (type == TYPE_PRESENT  ) {
				if(!viewHolder.mustSplitSpecif){
					GoodsPresent present = mPromotionGoods.getGoodsPresentsList().get(position);
					Goods goods = mGoodsInfoHashMap.get(present.getGoodsId());
					double num = Utils.parseDouble(viewHolder.tvQuantity.getText().toString());
					double tmp = Utils.toBaseUnitQuantityByUnitId(present.getCurrUnitId(), num, goods.getUnitFactor(),
							goods.getMidUnitFactor());
					if(localTotalMap.containsKey(present.getGoodsId())){
						Double tempQuantity = Utils.addTwoDouble(localTotalMap.remove(present.getGoodsId()),tmp);
						localTotalMap.put(present.getGoodsId(), tempQuantity);
					}else {
						localTotalMap.put(present.getGoodsId(), tmp);
					}

				}
			}
		}
		if(localTotalMap!=null) {
			for(Map.Entry<Long,Double> tmpTotal:localTotalMap.entrySet()){
				Long goodId=tmpTotal.getKey();
				Double tmpAvaiableQuantity=mLeftAvailableQuantity.get(goodId);
				// A goods with no available-quantity entry fails the check without a toast.
				if(tmpAvaiableQuantity==null) {
					return false;
				}
				// The over-stock limit applies only when isNegativeStock returns true for this
				// bill, goods and warehouse.
				if(	SaleBillService.getInstance().isNegativeStock(mBillType, goodId, Long.valueOf(Utils.parseLong(mWarehouseId))) && tmpTotal.getValue()>tmpAvaiableQuantity){
					showToast(R.string.msg_overstock_addgood);
					return false;
				}
			}
		}
		return true;
	}


	/**
	 * Tips are recalculated first, so isOverStock reflects current quantities and dates. Any
	 * over-stock row on a goods with isNegativeStock then blocks submit; the message depends on
	 * whether the bill must have a production date for that goods.
	 */
	private boolean checkProductDateData(){
		calculateInputPDStockNum();
		ViewHolder targetVH;
		for (int i = 0; i < mLayoutContainer.getChildCount(); i++) {
			View targetView = mLayoutContainer.getChildAt(i);
			targetVH = (ViewHolder) targetView.getTag();
			Goods goods;
			goods = mGoodsDao.loadByRowId(targetVH.goodId);
			boolean isNegativeStock = SaleBillService.getInstance()
					.isNegativeStock(mBillType, goods.getId(), Long.valueOf(Utils.parseLong(mWarehouseId)));
			//check out stock
			if(targetVH.isOverStock && isNegativeStock){
				if (BillService.getInstance()
						.isSaleBillMustInputPD(mBillType, goods.getProductionDateState())){
					showToast(R.string.msg_costgreement_overproductwarestock);
				}else{
					showToast(R.string.msg_overstock_addgood);
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * Two passes. The first pass sums base-unit quantities of all rows sharing a goods-and-date
	 * key. The second pass marks each row whose key total exceeds the stock in its
	 * SELECTED_PD_STOCK tag. Example: two rows of one goods and date with 3 and 4 base units,
	 * against a stock of 6, give 7 > 6, so both rows show the tip.
	 */
	private void calculateInputPDStockNum() {
		localInputPDStockMap.clear();
		for (int i = 0; i < mLayoutContainer.getChildCount(); i++) {
			//仓库隐藏库存处理
			ViewHolder targetVH = (ViewHolder) mLayoutContainer.getChildAt(i).getTag();
			// When the warehouse hides stock numbers, the real-stock text is masked on every row.
			if(SaleBillService.getInstance().isHideStockNum(StringUtils.isNotEmpty(mWarehouseId)?Long.parseLong(mWarehouseId): null)){
				targetVH.tvRealStockNum.setText("***");
			}
			if (targetVH.goodId == null || targetVH.et_productdate == null || targetVH.currUnitId == null) {
				continue;
			}
			String PdGoodsId = targetVH.goodId.toString();
			if (StringUtils.isNotEmpty(targetVH.et_productdate.getText())){
				PdGoodsId = targetVH.goodId + "_" + targetVH.et_productdate.getText();
			}
			if (localInputPDStockMap.containsKey(PdGoodsId)) {
				continue;
			}
			long sumStock = 0L;
			for (int j = 0; j < mLayoutContainer.getChildCount(); j++) {
				ViewHolder vh = (ViewHolder) mLayoutContainer.getChildAt(j).getTag();
				if (vh.goodId == null || vh.et_productdate == null || vh.currUnitId == null) {
					continue;
				}
				Goods goods = mGoodsDao.load(vh.goodId);
				if (goods == null) {
					continue;
				}
				String pdGoodsId = vh.goodId.toString();
				if(StringUtils.isNotEmpty(vh.et_productdate.getText())){
					pdGoodsId = vh.goodId + "_" + vh.et_productdate.getText();
				}
				if (PdGoodsId.equals(pdGoodsId) && vh.tvQuantity != null) {
					double quantity = 0;
					if(!StringUtils.isEmpty(vh.tvQuantity.getText())){
						quantity = Double.parseDouble(vh.tvQuantity.getText().toString());
					}
					double toBaseUnitQuantity =  Utils.toBaseUnitQuantityByUnitId(vh.currUnitId, quantity, goods.getUnitFactor(),
							goods.getMidUnitFactor());
					// Each step truncates to long, so fractional base quantities are dropped; 0.5
					// + 0.5 stays 0.
					sumStock = (long) (sumStock + toBaseUnitQuantity);
				}
			}
			localInputPDStockMap.put(PdGoodsId, sumStock);
		}

		for (int i = 0; i < mLayoutContainer.getChildCount(); i++) {
			ViewHolder vh = null;
			vh = (ViewHolder) mLayoutContainer.getChildAt(i).getTag();
			if (vh.goodId == null || vh.et_productdate == null || vh.currUnitId == null) {
				continue;
			}
			String PdGoodsId = vh.goodId.toString();
			if (StringUtils.isNotEmpty(vh.et_productdate.getText())){
				PdGoodsId = vh.goodId + "_" + vh.et_productdate.getText();
			}
			// The first pass puts a key for every row that passes the same null checks, so this
			// lookup has a value to unbox.
			double countStock = localInputPDStockMap.get(PdGoodsId);
			double leftTotalStock = (double) vh.tvRealStockNum.getTag(R.id.SELECTED_PD_STOCK);
			if (localInputPDStockMap.containsKey(PdGoodsId) && countStock - leftTotalStock > 0) {
				// 录入数量超过对应生产日期的库存
				showStockTip(vh);
			} else {
				hideStockTip(vh);
			}
		}
	}

	/**
	 * Passes when either view is null or the company has promotions open. Otherwise price ×
	 * quantity must reach 0.01. For example, 0.005 × 1 fails, and an empty field leaves −1 and
	 * fails.
	 */
	private boolean validateExGivedOnAdd(TextView et_price, EditText et_quantity) {
		if (et_price == null || et_quantity == null) {
			return true;
		}
		if (AppCache.getInstance().getCompanyConfig().isOpenPromotion()) {
			return true;
		}
		double guidePrice = -1;
		if (StringUtils.isNotEmpty(et_price.getText().toString()) && StringUtils
				.isNotEmpty(et_quantity.getText().toString())) {
			double price = Utils.parseDouble(et_price.getText().toString());
			double quantity = Utils.parseDouble(et_quantity.getText().toString());
			guidePrice = Utils.multiply(price, quantity);
		}
		if (guidePrice < 0.01) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Runs only inside an AbsBillView. One attachment number from the presenter is set as the
	 * promotion sequence on every detail built here. Rows with quantity 0, such as untouched extra
	 * rows, are skipped. The method writes the row values into the promotion entry objects, adds
	 * each goods and detail to the view, and finally hands the dialog to doAddGoodAfter.
	 */
	private void submit() {
		if (!(mContext instanceof AbsBillView)) {
			return;
		}
		AbsBillView view = (AbsBillView) mContext;
		Long cid = view.getmPresenter().getNewDetailAttachmentNum();
		// do submit
		String saleRemark = etSaleRemark.getText().toString();
		GoodsDao goodsDao = DaoSessionUtil.getDaoSession().getGoodsDao();
		for (int i = 0; i < mLayoutContainer.getChildCount(); i++) {
			View targetView = mLayoutContainer.getChildAt(i);
			ViewHolder viewHolder = (ViewHolder) targetView.getTag();
			int type = (Integer) targetView.getTag(R.id.SELECTED_TYPE);
			int position = (Integer) targetView.getTag(R.id.SELECTED_POSITION);
			if (0 == Utils.parseDouble(viewHolder.tvQuantity.getText().toString())) {
				continue;
			}
			// A single bill line is built unless the row is a specification goods that must be
			// split. A split row with doneSpecif false adds nothing; checkData stops such rows
			// earlier.
			if(!viewHolder.isSpecif || !viewHolder.mustSplitSpecif){
				SalePromotionDetail detail = new SalePromotionDetail();
				detail.setPromotionSeq(cid);
				detail.setIsPromotion(1);
				detail.setIsCostcontract(0);
				if (type == TYPE_UN_PRESENT) {
					SubGoods unpresent = mPromotionGoods.getGoodsList().get(position);
					unpresent.setQuantity(Utils.parseDouble(viewHolder.tvQuantity.getText().toString()));
					unpresent.setRealPrice(Utils.parseDouble(viewHolder.etPrice.getText().toString()));
					if (unpresent.getGuidePrice() != null && unpresent.getGuidePrice() != 0 && unpresent.getRealPrice() != null) {
						// Discount is real price over guide price, for example 8 / 10 = 0.8, and
						// is only computed when the guide price is non-zero.
						unpresent.setGoodsDiscount(unpresent.getRealPrice() / unpresent.getGuidePrice());
					}
					Goods goods = goodsDao.load(unpresent.getGoodsId());
					detail.setPromotionPriceType(unpresent.getPromotionPriceType());
					// Specify-date options are copied onto the goods only when this bill type and
					// warehouse show that config; otherwise they are cleared so none are carried
					// over.
					if (StringUtils.isNotEmpty(mWarehouseId) && SaleBillService.getInstance()
							.isShowSpecifyDateConfig(mBillType, Long.valueOf(mWarehouseId))) {
						goods.setSpecifyDateOpt(unpresent.getSpecifyDateOpt());
						goods.setSpecifyDateValue(unpresent.getSpecifyDateValue());
						goods.setAcceptAdjust(unpresent.getAcceptAdjust());
					} else {
						goods.setSpecifyDateOpt(null);
						goods.setSpecifyDateValue(null);
						goods.setAcceptAdjust(null);
					}

					detail.setGuidePrice(unpresent.getGuidePrice());
					detail.setGoodsDiscount(unpresent.getGoodsDiscount());
					detail.setCid(unpresent.getCid());
					detail.setPromotionId(unpresent.getPromotionId());
					detail.setPromotionNo(unpresent.getPromotionNo());
					detail.setPromotionGoodsId(unpresent.getId());
					detail.setIsPresent(0);
					detail.setPromotionName(unpresent.getGoodsName());
					view.doAddGood(detail, goods, unpresent.getQuantity(), saleRemark, null, unpresent.getCurrUnitId(), unpresent.getSalePrice(),
							unpresent.getRealPrice(), viewHolder.goodsTasteDetail);
					//设置生产日期
					setProductDateForSaleBillDetail(viewHolder, view);
				} else if (type == TYPE_PRESENT) {
					GoodsPresent present = mPromotionGoods.getGoodsPresentsList().get(position);
					present.setQuantity(Utils.parseDouble(viewHolder.tvQuantity.getText().toString()));
					Goods goods = goodsDao.load(present.getGoodsId());
					if (StringUtils.isNotEmpty(mWarehouseId) && SaleBillService.getInstance()
							.isShowSpecifyDateConfig(mBillType, Long.valueOf(mWarehouseId))) {
						goods.setSpecifyDateOpt(present.getSpecifyDateOpt());
						goods.setSpecifyDateValue(present.getSpecifyDateValue());
						goods.setAcceptAdjust(present.getAcceptAdjust());
					} else {
						goods.setSpecifyDateOpt(null);
						goods.setSpecifyDateValue(null);
						goods.setAcceptAdjust(null);
					}
					detail.setGuidePrice(present.getGuidePrice());
					detail.setGoodsDiscount(present.getGoodsDiscount());
					detail.setPromotionId(present.getPromotionId());
					detail.setPromotionNo(present.getPromotionNo());
					detail.setPresentGoodsId(present.getId());
					detail.setIsPresent(1);
					detail.setPromotionName(present.getGoodsName());
					view.doAddGood(detail, goods, present.getQuantity(), saleRemark, null, present.getCurrUnitId(), 0d, 0d,
							viewHolder.goodsTasteDetail);
					//设置生产日期
					setProductDateForSaleBillDetail(viewHolder, view);
				}
				view.doAddSalePromotionDetail(detail);
			}else{
				// One bill line per taste detail. The entry's goods id and quantity are
				// overwritten with the taste's id and num before the goods is loaded, so the entry
				// object holds the last taste's values afterwards.
				if(viewHolder.mustSplitSpecif && viewHolder.doneSpecif){
					for(int j = 0;j<viewHolder.goodsTasteDetail.size();j++){
						GoodsTasteDetail goodsTasteDetail=viewHolder.goodsTasteDetail.get(j);
						SalePromotionDetail detail = new SalePromotionDetail();
						detail.setPromotionSeq(cid);
						detail.setIsPromotion(1);
						detail.setIsCostcontract(0);
						if (type == TYPE_UN_PRESENT) {
							SubGoods unpresent = mPromotionGoods.getGoodsList().get(position);
							unpresent.setGoodsId(goodsTasteDetail.getId());
							detail.setPromotionPriceType(unpresent.getPromotionPriceType());
							unpresent.setQuantity(goodsTasteDetail.getNum());
							unpresent.setRealPrice(Utils.parseDouble(viewHolder.etPrice.getText().toString()));
							if (unpresent.getGuidePrice() != null && unpresent.getGuidePrice() != 0 && unpresent.getRealPrice() != null) {
								unpresent.setGoodsDiscount(unpresent.getRealPrice() / unpresent.getGuidePrice());
							}
							Goods goods = goodsDao.load(unpresent.getGoodsId());
							if (StringUtils.isNotEmpty(mWarehouseId) && SaleBillService.getInstance()
									.isShowSpecifyDateConfig(mBillType, Long.valueOf(mWarehouseId))) {
								goods.setSpecifyDateOpt(goodsTasteDetail.getSpecifyDateOpt());
								goods.setSpecifyDateValue(goodsTasteDetail.getSpecifyDateValue());
								goods.setAcceptAdjust(goodsTasteDetail.getAcceptAdjust());
							} else {
								goods.setSpecifyDateOpt(null);
								goods.setSpecifyDateValue(null);
								goods.setAcceptAdjust(null);
							}

							detail.setGuidePrice(goodsTasteDetail.getGuidePrice());

							detail.setGoodsDiscount(unpresent.getGoodsDiscount());
							detail.setCid(unpresent.getCid());
							detail.setPromotionId(unpresent.getPromotionId());
							detail.setPromotionNo(unpresent.getPromotionNo());
							detail.setPromotionGoodsId(unpresent.getId());
							detail.setIsPresent(0);
							detail.setPromotionName(unpresent.getGoodsName());
							view.doAddGood(detail, goods, unpresent.getQuantity(), saleRemark, unpresent.getCurrUnitId(), unpresent.getSalePrice(),
									unpresent.getRealPrice());
							//设置生产日期
							setProductDateForSaleBillDetail(viewHolder, view);
						} else if (type == TYPE_PRESENT) {
							GoodsPresent present = mPromotionGoods.getGoodsPresentsList().get(position);
							present.setGoodsId(goodsTasteDetail.getId());
							present.setQuantity(goodsTasteDetail.getNum());
							Goods goods = goodsDao.load(present.getGoodsId());
							if (StringUtils.isNotEmpty(mWarehouseId) && SaleBillService.getInstance()
									.isShowSpecifyDateConfig(mBillType, Long.valueOf(mWarehouseId))) {
								goods.setSpecifyDateOpt(goodsTasteDetail.getSpecifyDateOpt());
								goods.setSpecifyDateValue(goodsTasteDetail.getSpecifyDateValue());
								goods.setAcceptAdjust(goodsTasteDetail.getAcceptAdjust());
							} else {
								goods.setSpecifyDateOpt(null);
								goods.setSpecifyDateValue(null);
								goods.setAcceptAdjust(null);
							}
							detail.setGuidePrice(goodsTasteDetail.getGuidePrice());
							detail.setGoodsDiscount(present.getGoodsDiscount());
							detail.setPromotionId(present.getPromotionId());
							detail.setPromotionNo(present.getPromotionNo());
							detail.setPresentGoodsId(present.getId());
							detail.setIsPresent(1);
							detail.setPromotionName(present.getGoodsName());
							view.doAddGood(detail, goods, present.getQuantity(), saleRemark, present.getCurrUnitId(), 0d, 0d);
							//设置生产日期
							setProductDateForSaleBillDetail(viewHolder, view);
						}
						view.doAddSalePromotionDetail(detail);
					}
				}
			}
		}
		view.doAddGoodAfter(mAlertAddGoodsDialog);
	}

	/**
	 * Runs right after each doAddGood. The no-production-date literal goes through
	 * Utils.getPD_literal2value; other text is converted from yyyyMMdd to yyyy-MM-dd before being
	 * pushed to the view and its display refresh.
	 */
	private void setProductDateForSaleBillDetail(ViewHolder viewHolder, AbsBillView absBillView) {
		String productDate = viewHolder.et_productdate.getText().toString();
		productDate = "无生产日期".equals(productDate)?Utils.getPD_literal2value(productDate):Utils.parseDate(Utils.parseDateFormat(productDate,"yyyyMMdd"),"yyyy-MM-dd");
		absBillView.setProductionDateOnAddPromotion(productDate);
		absBillView.updateProductionDateOnAddPromotion();//设置生产日期到UI显示
	}

	/**
	 * Keyed by the goods id as a string and filled from the stock response. checkInputDate looks
	 * up the per-date stock of a typed date here.
	 */
	private Map<String,List<StockInfo>> productDateStockNumMap = null;
	/**
	 * Per-goods stock text and base quantity after takeup. It is used to restore the warehouse
	 * total when a row's date is cleared.
	 */
	private HashMap<Long,StockInfoDes> mLeftStockInfo;

	/**
	 * Only the OK message is handled. The first answer for a goods stores its available quantity,
	 * or replaces the local seed with online minus seed (for example 20 − 3 = 17). The row's own
	 * display subtracts the takeup again, shows the over-stock tip when the left quantity is
	 * negative, and binds the per-date stock list to the date bar.
	 */
	private void getStockQuantityByOne(final ViewHolder viewHolder, String warehouseId, final String goodsId,Long orderBillId,int intentType) {
		SaleBillService.getInstance().getStockQuantityByOne(warehouseId, goodsId, orderBillId, intentType, mBillType,
				new CommonHandler(mBillType){
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what){
							case SaleBillService.GETSTOCKQUANTITYBYONE_OK:
								Map<String,Object> data = (Map<String, Object>) msg.obj;
								double leftQuantity = (double) data.get("quantity");
								double availableQuantity = (double) data.get("availableQuantity");
								if(!mLeftAvailableQuantity.containsKey(Long.parseLong(goodsId))){
									mLeftAvailableQuantity.put(Long.parseLong(goodsId),availableQuantity);
									mGotleftQuantityFromOnline.put(Long.parseLong(goodsId),true);
								}else if(!mGotleftQuantityFromOnline.get(Long.parseLong(goodsId))){
									Double passAvailableQuantity = mLeftAvailableQuantity.remove(Long.valueOf(goodsId));
									//从网络获取的库存值开始分配剩下的即系统返回值-本地未计算的数据
									Double p =Utils.subtract(availableQuantity,passAvailableQuantity);
									mLeftAvailableQuantity.put(Long.parseLong(goodsId),p);
									mGotleftQuantityFromOnline.remove(Long.valueOf(goodsId));
									mGotleftQuantityFromOnline.put(Long.parseLong(goodsId),true);
								}

								Goods goods =  mGoodsDao.load(Long.valueOf(goodsId));
								double castQuantity = SaleBillService.getInstance().getTakeupStockByAuditDraftUnApprove(false, goods, Long.valueOf(mWarehouseId), false, mBillType);
								leftQuantity = Utils.subtract(leftQuantity, castQuantity);
								String stockInfo = Utils.parseQuantityWithUnit(leftQuantity,goods.getUnitFactor(),goods.getMidUnitFactor(),goods.getBaseUnitName(),goods.getPkgUnitName(),goods.getMidUnitName());
								mLeftStockInfo.put(Long.valueOf(goodsId),new StockInfoDes(stockInfo,leftQuantity));
								final List<StockInfo> stockInfos = (List<StockInfo>) data.get("stockList");
								StockInfo stockTotal = (StockInfo) data.get("stockTotal");
								if (stockInfos != null){
									productDateStockNumMap.put(goodsId, stockInfos);
								}
								if (leftQuantity < 0 ) {
									showStockTip(viewHolder);
								}else{
									hideStockTip(viewHolder);
								}
								availableQuantity = Utils.subtract(availableQuantity, castQuantity);
								String virtualStockInfo = Utils.parseQuantityWithUnit(availableQuantity, goods.getUnitFactor(), goods.getMidUnitFactor(), goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName());
								viewHolder.tvAvailableStockNum.setText(virtualStockInfo);
								if (stockTotal != null) {
									updateStockInfoToUi(stockTotal, viewHolder);
								}
								// Picking a date stock in the bar updates the row's stock line and
								// recomputes tips for all rows.
								viewHolder.bar_choose_good_date.bindStockInfoWithOperator(stockInfos, stockTotal, (selectedStockInfo, dateType) -> {
									updateStockInfoToUi(selectedStockInfo, viewHolder);
									calculateInputPDStockNum();
								});

								break;
						}
					}
				});
	}

	/**
	 * The label follows the stock's display date: an empty date means warehouse actual stock, and
	 * 1970-01-01 or 19700101 means no production date. The SELECTED_PD_STOCK tag receives the
	 * quantity that calculateInputPDStockNum compares against, or 0.0 when no display quantity
	 * exists.
	 */
	private void updateStockInfoToUi(StockInfo stockTotal, ViewHolder viewHolder) {
		String productDate = stockTotal.getDisplayProductionDate();
		if (TextUtils.isEmpty(productDate)) {
			productDate = "仓库实际库存";
		}else if("1970-01-01".equals(productDate) || "19700101".equals(productDate)){
			productDate = "无生产日期";
		}
		productDate = productDate + "：";
		viewHolder.tvRealStockName.setText(productDate);
		if (TextUtils.isEmpty(stockTotal.getDisplayQuantity())) {
			viewHolder.tvRealStockNum.setText("0");
			viewHolder.tvRealStockNum.setTag(R.id.SELECTED_PD_STOCK, Double.parseDouble("0"));
		} else {
			viewHolder.tvRealStockNum.setText(stockTotal.getDisplayQuantity());
			viewHolder.tvRealStockNum.setTag(R.id.SELECTED_PD_STOCK, stockTotal.getQuantity());
		}
	}


	/**
	 * Per-row state stored as the row view's tag. Validation and submit read the quantity, price
	 * and date fields through it.
	 */
	class ViewHolder {
		TextView tvGoodsName;
		EditText tvQuantity;
		String currUnitId;
		TextView etPrice;
		TextView etPriceTxt;
		TextView tvRemake;
		TextView tvRealRemake;
		TextView tvUnit;
		TextView tvSpecif;
		boolean isOverStock;
		//库存显示
		RelativeLayout rlAvailableStock;
		RelativeLayout rlStock;
		//指定生产日期
		View layout_specify_productdate;
		TextView tv_specify_date;
		EditText et_productdate;
		ImageView iv_productdate;
		LinearLayout ll_productdate;
		View layout_specifydate_clear;
		ImageView iv_clear;
		//可用库存
		TextView tvAvailableStockName;
		TextView tvAvailableStockNum;
		TextView tvRealStockNum;
		TextView tvRealStockName;
		/*赠品条目*/
		ImageView ivAddGooditem;
		LinearLayout llGooditem;
		TextView tvUnitname;
		/**
		 * Set by isEqualQuantityTotal and shown by the submit click when this row is the one
		 * reported.
		 */
		String submit_toast = "";
		/**
		 * Stays 0L unless initGoodsItemViewDatas finds the goods in the local database.
		 */
		Long goodId = 0L;
		/**
		 * Set from isCalGoodsTasteByChild for specification goods. It makes checkData require a
		 * confirmed split and makes submit emit one line per taste detail.
		 */
		Boolean mustSplitSpecif;//分规格,需要拆分成几条的标记
		Boolean doneSpecif;//分规格已弹框的标记
		Boolean isSpecif;
		/** 用于记录的 商品对应分差异规格的信息 */
		List<GoodsTasteDetail> goodsTasteDetail = null;

		private ChooseGoodsDateBar bar_choose_good_date;

		private View view_bg;

		/**
		 * Date type last reported by the date bar. 0 means a typed date that isValidPD must check;
		 * any other value clears the field and skips that check.
		 */
		private int productDateSource;
		boolean isNeedCheckInputDate(){
			return productDateSource == 0;
		}

		void focuseInput(){
			bar_choose_good_date.setEditTextRequestFocus();
		}

	}

	/** 分差异规格需要 */
	private class MyCommonHandler extends CommonHandler {
		View mView = null;
		ViewHolder viewHolder = null;
		List<GoodsTasteDetail> mGoodsTasteDetailList;

		public MyCommonHandler() {
		}

		public void setOldGoodsTastDetailList(List<GoodsTasteDetail> oldGoodsTasteDetailList) {
			mGoodsTasteDetailList = oldGoodsTasteDetailList;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {// 此处为提交成功的handler
				super.handleMessage(msg);
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				Double totalQuantity = (Double) map.get("totalQuantity");
				List<GoodsTasteDetail> goodsTasteDetailList = (List<GoodsTasteDetail>) map.get("list");
				String productionDate = (String) map.get("productDate");
				if (viewHolder.mustSplitSpecif || SaleBillService.getInstance().isCloudWarehouse(Utils.parseLong(mWarehouseId))) {
					reflashSubTasteQuantityForSubDialog(productionDate, goodsTasteDetailList, mGoodsTasteDetailList);
				}
				viewHolder.goodsTasteDetail =goodsTasteDetailList;
				viewHolder.doneSpecif = true;
				viewHolder.tvSpecif.setTextColor(ContextCompat.getColor(mContext,R.color.color_FF8C01));
			}
			this.removeMessages(msg.what, msg.obj);
		}

		public void setViewHolder(ViewHolder viewHolder) {
			this.viewHolder = viewHolder;
		}

		public void setView(View view) {
			this.mView = view;
		}
	}


	/**
	 * 商品条目增加/删除点击监听器
	 *
	 */
	private class GoodsItemClickListener implements View.OnClickListener {
		/**
		 * 当前操作的商品视图
		 */
		private View goodsItem;

		/**
		 * 商品类型
		 */
		private int type;

		/**
		 * 位置
		 */
		private int postion;

		/**
		 * 商品类型对应的值
		 */
		private Object goodsItemValue;

		/**
		 * 商品
		 */
		private Long goodsId;

		/**
		 * Add inserts a zero-quantity copy row right after the entry's last row, reusing the same
		 * entry object and position. Remove takes this listener's own row out, after clearing its
		 * split.
		 */
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.add_goodsitem:// 增加
					int lastIndex = getLastIndexOfGoodsItem(type, postion);
					if (lastIndex >= 0) {
						View itemView = initGoodsItemViews(goodsItemValue, type, postion, false);
						if (itemView == null) {
							return;
						}
						mLayoutContainer.addView(itemView, lastIndex + 1);
					}
					break;
				case R.id.remove_goodsitem:// 删除
					removeGoodsItem(goodsItem);
					break;
			}
		}

		public void setGoodsItem(View goodsItem) {
			this.goodsItem = goodsItem;
		}

		public void setPostion(int postion) {
			this.postion = postion;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setGoodsItemValue(Object goodsItemValue) {
			this.goodsItemValue = goodsItemValue;
		}

		public void setGoodsId(Long goodsId) {
			this.goodsId = goodsId;
		}
	}



	/**
	 * 数量变化时清空当前行分规格，并重新计算库存提示
	 */
	private class GoodsItemQuantityTextWatcher extends OnIBaseTextWatcher {
		private ViewHolder vh;
		/**
		 * Fires on every edit of the row quantity, so any change drops the row's taste split and
		 * recomputes stock tips for all rows.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			clearSpecif(vh);
			calculateInputPDStockNum();
		}

		public void setViewHolder(ViewHolder vh){
			this.vh = vh;
		}
	}



	/**
	 * Reacts to the row's date text. The resource label text only triggers the strict-date lookup
	 * for 19700101. Empty text restores the warehouse total. Fewer than 8 characters waits for
	 * more input. An invalid date or one after today shows a toast and refocuses the bar.
	 * Otherwise, in strict mode, the stock for that date is shown, and tips are recomputed.
	 */
	private class ProductDatewWatcher extends OnIBaseTextWatcher {
		private ViewHolder vHolder;

		public ProductDatewWatcher(ViewHolder vHolder){
			this.vHolder = vHolder;
		}

		@Override
		public void afterTextChanged(Editable editable) {
			String productDate = editable.toString();
			if(MainApplication.getContext().getString(R.string.lable_productdate_item).equals(productDate)){
				if (SaleBillService.isOpenAllBillStrictDate()){
					checkInputDate("19700101");
				}
				return;
			}
			if(productDate.length() == 0 && vHolder.goodId != null){
				StockInfoDes stockInfoDes =mLeftStockInfo.get(vHolder.goodId);
				if (stockInfoDes != null){
					vHolder.tvRealStockName.setText("仓库实际库存：");
					vHolder.tvRealStockNum.setText(stockInfoDes.getStockDes());
					vHolder.tvRealStockNum.setTag(R.id.SELECTED_PD_STOCK,stockInfoDes.getStockQuantity());

				}
				calculateInputPDStockNum();
				return;
			}
			if(productDate.length() <8){
				return;
			}
			boolean rs = SaleBillService.getInstance().validateInputProductDate(productDate);
			if (rs == false) {
				ToastUtils.showLong(R.string.msg_inputproductdate_error);
				vHolder.focuseInput();
				return;
			}
			rs = SaleBillService.getInstance().validateInputProductIsAfterToday(productDate);
			if (rs) {
				ToastUtils.showLong(R.string.msg_inputproductdate_error2);
				vHolder.focuseInput();
				return;
			}
			if (SaleBillService.isOpenAllBillStrictDate()){

				checkInputDate(productDate);
			}
			calculateInputPDStockNum();
		}

		/**
		 * Looks up the goods' per-date stock list and shows the entry whose display date equals
		 * the typed date in yyyy-MM-dd. When none matches, it shows the StockInfo built by
		 * buildEmptyStock for that date.
		 */
		private void checkInputDate(String productDate){
			if (productDateStockNumMap == null || productDateStockNumMap.isEmpty()){
				return;
			}
			Long goodsId = vHolder.goodId;
			List<StockInfo> stockInfos = productDateStockNumMap.get(goodsId.toString());
			if (stockInfos == null || stockInfos.isEmpty()){
				return;
			}
			String targetProductDate = Utils.parseDate(Utils.parseDateFormat(productDate,"yyyyMMdd"),"yyyy-MM-dd");
			StockInfo targetStockinfo = null;
			for (StockInfo stockInfo:stockInfos){
				if (targetProductDate.equals(stockInfo.getDisplayProductionDate())){
					targetStockinfo = stockInfo;
					break;
				}
			}
			if (targetStockinfo == null){
				targetStockinfo = StockInfo.buildEmptyStock(targetProductDate);
			}
			updateStockInfoToUi(targetStockinfo,vHolder);
		}
	}

	//库存描述和base总量
	class StockInfoDes {

		private String stockDes;

		private Double stockQuantity;

		public StockInfoDes(String stockDes, Double stockQuantity) {
			this.stockDes = stockDes;
			this.stockQuantity = stockQuantity;
		}

		public String getStockDes() {
			return stockDes;
		}

		public void setStockDes(String stockDes) {
			this.stockDes = stockDes;
		}

		public Double getStockQuantity() {
			return stockQuantity;
		}

		public void setStockQuantity(Double stockQuantity) {
			this.stockQuantity = stockQuantity;
		}
	}

}
