/*
 * Builds the full-screen dialog used on a sales bill to add a cost-agreement goods line, or to
 * modify a bill detail that came from a cost agreement, and checks the entered quantity against
 * stock. createAddDialog and createModDialog first overwrite the shared per-dialog fields:
 * warehouse, bill type, goods ids, the add/modify mode, and the line's current base quantity and
 * production date. They then start asynchronous loads of warehouse stock and of stock per
 * production date, inflate the layout and wire the listeners. Every quantity edit, date pick or
 * stock response runs checkStockEnough again, which recomputes the remaining warehouse stock and
 * the remaining contract quantity and shows or hides the warning tips. The submit handlers repeat
 * those checks in a fixed order and pass the accepted values to the hosting SaleBillActivity, so
 * the Context must be that activity; it is cast to it without a check.
 */
package com.calnoren.saas.service;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Constants.HandlerMessageCode;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.mvp.OnIBaseTextWatcher;
import com.calnoren.saas.mvp.OnIViewClickCallBackListener;
import com.calnoren.saas.mvp.bill.bar.ChooseGoodsDateBar;
import com.calnoren.saas.mvp.dialogs.SpecifProductDateDialogHelper;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.BaseSelectGoods;
import com.calnoren.saas.pojo.server.CostAgreementDetail;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import com.calnoren.saas.service.helper.OpenInterface;
import com.calnoren.saas.ui.SaleBillActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddOrModForCostAgreementDetail {
	/**
	 * Result codes of checkWareStockEnough; that method returns the literals 0, 1 and 2, which
	 * match these three values, so keep them in step.
	 */
	private static final int STOCKNUM_NORMAL = 0;//库存充足
	private static final int STOCKNUM_OVER = 1;//库存不足
	private static final int STOCKNUM_PD_OVER = 2;//按生产日期库存不足
	private Context mContext;
	private Long mWarehouseId;
	private int mBillType;
	/**
	 * Set from the "quantity" key of the getStockQuantityByOne response; it is reset to 0 before
	 * each request, so any check run before the reply arrives treats the warehouse as empty.
	 */
	private double mStockQuantity = 0d;//库存数量
	/**
	 * Set from the "availableQuantity" key of the same response; checkWareStockEnough subtracts
	 * the takeup of other documents from it to get the stock still available.
	 */
	private double mAvaliableStockQuantity = 0d;//可用库存数量
	private CostAgreementDetail mCostAgreementDetail;
	private GoodsDao mGoodsDao;
	private ScrollView svContent;
	/**
	 * 1 while adding and 2 while modifying. It decides whether the line's own quantity is added
	 * back in initData, and subtracted from the takeup in checkWareStockEnough and
	 * checkContactStockEnough, and whether the occupied-quantity text is shown.
	 */
	private int operType=-1;//1:新增,2:修改
	private View rootView;
	private Long mOrderBillId;//订单单据的
	private int mIntentType;//订单业务的
	/**
	 * Only set while modifying: the edited line's quantity converted to base units. Stock checks
	 * add it back, or take it out of the takeup, so the line does not count against itself.
	 * createAddDialog resets it to 0.
	 */
	private double mCurrentSaleBillDetailBaseQ=0d;//当前单据商品按基本单位的数量
	/**
	 * Production date of the edited line as "yyyy-MM-dd", or the no-date label when the stored
	 * value is 1970-01-01. It is compared with the stock map keys and with the date the user
	 * chose, and is null while adding.
	 */
	private String mCurrentSaleBillDetailBasePD=null;//当前单据商品生产日期
	private AddOrModForCostAgreementDetail mInstance;
	/**
	 * Id of the goods row loaded for the dialog, set by setGoodId. The per-date stock maps are
	 * keyed by its string form, and getGood reloads the row by this id.
	 */
	private Long mGoodId;//商品子商品 一致
	/**
	 * Parent id of the goods row. Only the production-date picker uses it, while the stock maps
	 * use mGoodId.
	 */
	private Long mGoodIdOfParent;//父商品（封装商品时的原商品)
	//现有生产日期列表库存
	private List<StockInfo> currentStockInfos;
	//按日期库存相关
	//Map<商品子商品id,Map<生产日期,库存>> 
	private Map<String,Map> mProductDateStockNumMap = null;
	/**
	 * Assigned by initQuantityView and used by enableQuantity and disableQuantity; the other
	 * methods look the same view up again in rootView.
	 */
	EditText etGoodquantity = null;
	/**
	 * Does not build this class: it returns whatever AddOrModForCostAgreementDetail2.getInstance
	 * returns for the given context.
	 */
	public static AddOrModForCostAgreementDetail2 getInstance(Context context) {
            return AddOrModForCostAgreementDetail2.getInstance(context);
	}
	/**
	 * Keeps the context, which later code casts to SaleBillActivity, BaseActivity and Activity,
	 * and caches the GoodsDao used for every goods lookup.
	 */
	private AddOrModForCostAgreementDetail(Context context) {
		super();
		mContext = context;
		mGoodsDao = DaoSessionUtil.getDaoSession().getGoodsDao();
	}

	/**
	 * Opens the dialog in add mode for one contract line. warehouseid, billtype, orderbillid and
	 * intenttype are kept in fields and passed on to every stock query. The returned dialog is
	 * created but not shown.
	 */
	public AlertDialog createAddDialog(CostAgreementDetail costAgreementDetail,Long warehouseid,int billtype,Long orderbillid,int intenttype) {
                // The modify-only date-stock flag is cleared here so a value left over from an
                // earlier modify dialog does not carry into this one.
                isLoadStockForModFinish = false;
		mWarehouseId = warehouseid;
		mBillType = billtype;
		mOrderBillId = orderbillid;
		mIntentType = intenttype;
		// Add mode: there is no existing line quantity or date to credit back to stock.
		operType = 1;
		mCurrentSaleBillDetailBaseQ = 0d;
		mCurrentSaleBillDetailBasePD = null;
		Long goodsId = costAgreementDetail.getGoodsId();
		Goods goods = mGoodsDao.load(goodsId);
		// Must run before initData, which reads mGoodId. If the goods row is missing, setGoodId
		// returns early and leaves the ids as they were.
		setGoodId(goods);
		// Starts the asynchronous per-date stock load; the dialog is built without waiting for it.
		initData();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.DialogFullscreen);
		rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_costgreedetail_addormod, null);
		builder.setView(rootView);
		AlertDialog dialog = builder.create();
		// The views have to be wired before getStockQuantityByOne, because its callback finds
		// labels and tips inside rootView.
		initAddView(rootView,costAgreementDetail, dialog);
		getStockQuantityByOne(String.valueOf(warehouseid),costAgreementDetail, goodsId, rootView);
		// Stored last; the production-date picker's callback reads this field when the user picks
		// a date.
		mCostAgreementDetail = costAgreementDetail;
		return dialog;
	}
	

	/**
	 * Fills the add-mode views from the contract line and attaches the listeners for submit, back,
	 * taste choice, quantity edits and production-date edits. It also decides whether the
	 * production-date row and the taste button are visible.
	 */
	private void initAddView(View rootView,final CostAgreementDetail costAgreementDetail, AlertDialog dialog) {
		TextView tvGoodtitle = (TextView) rootView.findViewById(R.id.tv_goodtitle);
		TextView tvGoodtaste = (TextView) rootView.findViewById(R.id.tv_goodtaste);
		TextView tvGoodunit = (TextView) rootView.findViewById(R.id.tv_goodunit);
		EditText etGoodquantity = (EditText) rootView.findViewById(R.id.et_goodquantity);
		ViewUtils.setQuantityRange(etGoodquantity);
		EditText etGoodremark = (EditText) rootView.findViewById(R.id.et_goodremark);
		ImageView iv_productdate = (ImageView) rootView.findViewById(R.id.iv_productdate);//日历
		TextView tv_realwareLeft = (TextView) rootView.findViewById(R.id.tv_realwareLeft);
		EditText et_productdate   = (EditText) rootView.findViewById(R.id.et_productdate);
		LinearLayout ll_productdate = (LinearLayout) rootView.findViewById(R.id.ll_productdate);
		TextView tvTitle = (TextView) rootView.findViewById(R.id.navbar_title_text);
		TextView tvBackBtn = (TextView) rootView.findViewById(R.id.navbar_back_btn);
		Button btSubmit = (Button) rootView.findViewById(R.id.bt_submit);
		svContent = (ScrollView) rootView.findViewById(R.id.sv_content);
		tvTitle.setText(MainApplication.getContext().getString(R.string.lable_costgreementgood_add));
		//如果存在月份 则在备注前加上年月
		StringBuffer titlebuffer = new StringBuffer();
		// The remark is prefixed with the contract period when a positive month exists, e.g. year
		// Y and month 7 give "Y年7月" followed by the sale remark, or by the default add text when
		// the sale remark is empty.
		if(costAgreementDetail.getMonth()!=null && costAgreementDetail.getMonth()>0){
			titlebuffer.append(costAgreementDetail.getYear());
			titlebuffer.append("年");
			titlebuffer.append(costAgreementDetail.getMonth());
			titlebuffer.append("月");
		}
		titlebuffer.append(StringUtils.isEmpty(costAgreementDetail.getSaleRemark())?
								mContext.getString(R.string.msg_add_product):costAgreementDetail.getSaleRemark());
		etGoodremark.setText(titlebuffer);
		tvGoodtitle.setText(costAgreementDetail.getGoodsName());
		tvGoodunit.setText(costAgreementDetail.getCurrUnitName());
		etGoodquantity.requestFocus();
		tvBackBtn.setVisibility(View.VISIBLE);
		// Pre-fills the production-date field with this goods' default date for the bill type
		// before the date listeners are attached.
		BillService.getInstance().initPD_default(mGoodId, et_productdate,mBillType);
		BillService.addOnFocusListener_FormatPD(et_productdate);
		View.OnClickListener listenr = getListnerForAdd(costAgreementDetail, rootView, dialog);
		btSubmit.setOnClickListener(listenr);
		tvBackBtn.setOnClickListener(listenr);
		// Every edit to the quantity reruns checkStockEnough, so the stock and contract tips
		// follow what is typed.
		etGoodquantity.addTextChangedListener(getGoodQuantityWatcher(costAgreementDetail, costAgreementDetail.getGoodsId(), rootView));
		View viewS = rootView.findViewById(R.id.layout_specify_productdate);
		// The specify-date helper is built for every line. For taste goods its section is then
		// hidden and the taste button is shown instead.
		createSpecifyProductDateDialog(rootView, costAgreementDetail);
		if (GoodsTasteHelper.isShowGoodsTaste(costAgreementDetail.getGoodsId())) {
			tvGoodtaste.setVisibility(View.VISIBLE);
			viewS.setVisibility(View.GONE);
			tvGoodtaste.setOnClickListener(listenr);
		}
		Goods goods = mGoodsDao.load(costAgreementDetail.getGoodsId());
		// The production-date row is shown only when the bill type and the goods' production-date
		// state call for a date, and the bill is not an order bill on a cloud warehouse.
		if(goods!=null&&SaleBillService.getInstance().hasProductDateStatus(mBillType, goods.getProductionDateState())&&
				!ChooseGoodsDateBar.isOrderBillAndCloudWareHouse(mBillType,mWarehouseId)){
			ll_productdate.setVisibility(View.VISIBLE);
		}else{
			ll_productdate.setVisibility(View.GONE);
		}
		//按日期库存相关
		ShowProductDateDialog_OnClickListener showProductDateDialog_OnClickListener = new ShowProductDateDialog_OnClickListener();
		showProductDateDialog_OnClickListener.setEt_productdate(et_productdate);
		showProductDateDialog_OnClickListener.setTVRealwareLeft(tv_realwareLeft);
		iv_productdate.setOnClickListener(showProductDateDialog_OnClickListener);
		// Ignores the placeholder text and any entry shorter than 8 characters (a 7-character
		// entry does nothing). A full entry that fails validation shows a toast; a valid one
		// refreshes the per-date stock label and its SELECTED_PD_STOCK tag.
		et_productdate.addTextChangedListener(new OnIBaseTextWatcher(){
				//生产日期输入事件
				public void afterTextChanged(Editable editable) {
					String str = editable.toString();
					if(MainApplication.getContext().getString(R.string.lable_productdate_item).equals(str)){
						return;
					}
					int length = str.length();
					if(length<8){//生产日期输满8位才验证
						return;
					}
					if(!SaleBillService.getInstance().validateInputProductDate(str)){
						Toast.makeText(MainApplication.getContext(), R.string.msg_inputproductdate_error, Toast.LENGTH_LONG).show();
						return;
					}
					unpdateStockInfoView(str);
				}
			});
		// Makes the quantity field read-only for taste goods on a cloud warehouse, where the
		// quantity comes only from the taste dialog.
		initQuantityView(rootView,costAgreementDetail.getGoodsId(),mWarehouseId);
		setScrollOnTouch();
		// A touch on the bottom bar hides the soft keyboard. Returning false lets the touch still
		// reach the buttons.
		rootView.findViewById(R.id.rl_bottom).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
	}

	/**
	 * Opens the dialog in modify mode for an existing bill line. It rebuilds the contract line
	 * from the line's promotion detail through SaleBillService and returns null, creating no
	 * dialog, when that lookup finds nothing.
	 */
	public AlertDialog createModDialog(boolean isSetAll,SaleBillDetail saleBiz,Long warehouseid,List<BaseSelectGoods> list,int billtype,Long orderbillid,int intenttype){
		mWarehouseId = warehouseid;
		mBillType = billtype;
		mOrderBillId = orderbillid;
		mIntentType = intenttype;
		operType = 2;
		Goods goods = mGoodsDao.load(saleBiz.getGoodsId());
		setGoodId(goods);
		// The line's quantity is converted to base units using its unit id and the goods' unit and
		// mid-unit factors, so it can be added to or subtracted from stock figures, which are in
		// base units.
		mCurrentSaleBillDetailBaseQ = Utils.toBaseUnitQuantityByUnitId(saleBiz.getCurrUnitId(),
				saleBiz.getQuantity(), goods.getUnitFactor(), goods.getMidUnitFactor());
		// The stored no-date value 1970-01-01 becomes the no-date label, because that label, not
		// the date, is the key the stock maps use.
		mCurrentSaleBillDetailBasePD = "1970-01-01".equals(saleBiz.getProductionDate())?"无生产日期":saleBiz.getProductionDate();
		CostAgreementDetail costAgreementDetail = SaleBillService.getInstance().getCostAgreementDetail(isSetAll,saleBiz.getSalePromotionDetail(), 
																				saleBiz.getDetailAttachmentNum(),list);
		if (costAgreementDetail == null) {
			return null;
		} else {
			// Copies the line's specify-date option, value and adjust flag into the rebuilt
			// contract line, so the specify-date section opens with them.
			costAgreementDetail.setSpecifyDateOpt(saleBiz.getSpecifyDateOpt());
			costAgreementDetail.setSpecifyDateValue(saleBiz.getSpecifyDateValue());
			costAgreementDetail.setAcceptAdjust(saleBiz.getAcceptAdjust());
		}
		// Runs after setGoodId and after the line quantity and date are set, because the initData
		// callback credits mCurrentSaleBillDetailBaseQ back to the matching date.
		initData();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.DialogFullscreen);
		rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_costgreedetail_addormod, null);
		builder.setView(rootView);
		AlertDialog dialog = builder.create();
		initModView(rootView, saleBiz, dialog, costAgreementDetail);
		if (costAgreementDetail != null) {
			getStockQuantityByOne(String.valueOf(warehouseid),costAgreementDetail, saleBiz.getGoodsId(), rootView);
		}
		mCostAgreementDetail = costAgreementDetail;
		return dialog;
	}
	//初始化按日期库存
	private void initData(){
		if (!SaleBillService.isOpenAllBillStrictDate()) {// 只有启用了单据严格按日期库存设置时, 才去查询生产日期
			return ;
		}
		mProductDateStockNumMap = new HashMap<String, Map>();
		if(mGoodId!=null){
			// The cast requires the host to be a SaleBillActivity. The progress dialog shown here
			// is dismissed on any reply, whether it succeeded or not.
			final SaleBillActivity mSaleBillActivity = (SaleBillActivity)mContext;
			mSaleBillActivity.showProgressDialog();
			OpenInterface.getInstance().getGoodProductionDate(mWarehouseId, mGoodId.toString(), new MyHandler() {
				@Override
				public void onHandleMessage(Message msg) {
					mSaleBillActivity.dismissProgressDialog();
					switch (msg.what) {
					case HandlerMessageCode.OK://请求成功
						// Cleared before filling so entries from an earlier response do not
						// survive a new one.
						mProductDateStockNumMap.clear();//先清空下
						Map stockmap = (Map) msg.obj;
						if(stockmap==null || stockmap.isEmpty()){
							return ;
						}
						
				   		// The reply is keyed by goods id; a missing or empty entry leaves the map
				   		// empty, and unpdateStockInfoView then shows 0.
				   		Map mMap = (Map)stockmap.get(mGoodId.toString());//返回的key是商品id
				   		if(mMap==null || mMap.isEmpty()){
				   			return;
				   		}
				   		Set<Map.Entry<String,String>> entrySet = mMap.entrySet();//key是生产日期  value是带单位的数量_基本单位数量
						for (Map.Entry<String, String> entry : entrySet) {
							String key = entry.getKey();
							// The dashless copy of the key is used only to ask how much the bill
							// has already taken for that date. The map keeps the original key, so
							// lookups elsewhere use "yyyy-MM-dd".
							if(key.contains("-")){
								key = key.replaceAll("-", "");
							}
							Double butQuantity = 0d;//订货
							// For goods that count stock by child taste, the bill's takeup is the
							// sum over all sub goods for that date; otherwise it is the takeup of
							// this goods alone.
							if (mGoodsDao.isCalGoodsTasteByChild(mGoodId.longValue())){
								List<Goods> goodList = mGoodsDao.getSubGoodList(mGoodId.longValue());
								if(goodList != null){
									for(Goods goods :goodList){
										butQuantity += SaleBillService.getInstance().getTotalQuantityByBaseUnit(goods.getId(), key,Constants.BillType.NORMAL.getValue());
									}
								}
							}else{
								butQuantity =  SaleBillService.getInstance().getTotalQuantityByBaseUnit(mGoodId.longValue(),key,Constants.BillType.NORMAL.getValue());
							}
								
							
							//value格式: 带单位的数量_基本单位数量
							double stockNum = 0;
							// A value without "_" has no base quantity part and counts as 0 in
							// stock.
							if(entry.getValue().contains("_")){
								stockNum = Double.parseDouble(entry.getValue().split("_")[1]);
							}
							
							double remainNum =0;
							if(operType == 1){//新增
								remainNum = stockNum -butQuantity;
							}else{//修改
								// Compares the original key, with dashes or the no-date label,
								// against the edited line's date; only a match gets the line's own
								// quantity credited back.
								if(entry.getKey().equals(mCurrentSaleBillDetailBasePD)){//当前商品的生产日期跟当前库存一致
									//就需要加上当前被修改的商品
									remainNum = stockNum -butQuantity + mCurrentSaleBillDetailBaseQ;
								}else{//不一致时只要减就行了
									remainNum = stockNum -butQuantity;
								}
							}
							Goods mGoods = mGoodsDao.load(mGoodId.longValue());
							String remainQuantityWithUnitStr = Utils.parseQuantityWithUnit(remainNum, mGoods.getUnitFactor(),mGoods.getMidUnitFactor(),mGoods.getBaseUnitName(),mGoods.getPkgUnitName(),mGoods.getMidUnitName());
							// The entry is overwritten in place with "displayText_remaining", the
							// shape unpdateStockInfoView splits on "_" to read the base quantity.
							entry.setValue(remainQuantityWithUnitStr+"_"+remainNum);//填入计算后的值
						}
						// Copies the outer response map, whose per-goods inner map has just been
						// rewritten, into the shared field.
						mProductDateStockNumMap.putAll(stockmap);
						break;
					default:
						break;
					}
				}
			});	
		}
	}
	/**
	 * Builds the specify-date UI inside rootView from the contract line's current option, value
	 * and adjust flag. The callback is empty; the submit methods read the chosen values later from
	 * the tags on tv_specify_date.
	 */
	private void createSpecifyProductDateDialog(View rootView, final CostAgreementDetail costAgreementDetail) {
		SpecifProductDateDialogHelper helper = new SpecifProductDateDialogHelper();
		helper.createSpecifProductDateDailog(mBillType, mWarehouseId + "", (BaseActivity) mContext, costAgreementDetail.getSpecifyDateOpt(), costAgreementDetail.getSpecifyDateValue(), costAgreementDetail.getAcceptAdjust(), costAgreementDetail.getGoodsId(), rootView, new OnIViewClickCallBackListener(){

			@Override
			public void onIViewClick(int where, Object... objs) {
			}
		});
	}
	/**
	 * Fills the modify-mode views from the existing bill line: title, unit, remark, quantity and
	 * production date. It loads per-date stock for the submit check and attaches the same kinds of
	 * listeners as add mode, using the modify click listener.
	 */
	private void initModView(View rootView, SaleBillDetail saleBiz,
			AlertDialog dialog, final CostAgreementDetail costAgreementDetail) {
		TextView tvGoodtitle = (TextView) rootView.findViewById(R.id.tv_goodtitle);
		TextView tvGoodtaste = (TextView) rootView.findViewById(R.id.tv_goodtaste);
		TextView tvGoodunit = (TextView) rootView.findViewById(R.id.tv_goodunit);
		EditText etGoodremark = (EditText) rootView.findViewById(R.id.et_goodremark);
		EditText etGoodquantity = (EditText) rootView.findViewById(R.id.et_goodquantity);
		ImageView iv_productdate = (ImageView) rootView.findViewById(R.id.iv_productdate);//日历
		TextView tv_realwareLeft = (TextView) rootView.findViewById(R.id.tv_realwareLeft);
		EditText et_productdate   = (EditText) rootView.findViewById(R.id.et_productdate);
		LinearLayout ll_productdate = (LinearLayout) rootView.findViewById(R.id.ll_productdate);
		TextView tvTitle = (TextView) rootView.findViewById(R.id.navbar_title_text);
		TextView tvBackBtn = (TextView) rootView.findViewById(R.id.navbar_back_btn);
		Button btSubmit = (Button) rootView.findViewById(R.id.bt_submit);
		svContent = (ScrollView) rootView.findViewById(R.id.sv_content);
		
		tvTitle.setText(MainApplication.getContext().getString(R.string.lable_costgreementgood_mod));
		tvGoodtitle.setText(saleBiz.getGoodsName());
		tvGoodunit.setText(saleBiz.getCurrUnitName());
		etGoodremark.setText(saleBiz.getRemark());
		etGoodquantity.setText(Utils.formatQuantity(saleBiz.getQuantity()));
		etGoodquantity.requestFocus();
		tvBackBtn.setVisibility(View.VISIBLE);
		//判断是否有预选生产日期
		String pdDateStr = saleBiz.getProductionDate();
		if(StringUtils.isNotEmpty(pdDateStr)){
			// The stored date "yyyy-MM-dd" is shown as "yyyyMMdd", the format the field and its
			// validators use; 19700101 is shown as the no-date label.
			String pdDateStr2 = Utils.parseDate(Utils.parseDateFormat(pdDateStr, "yyyy-MM-dd"), "yyyyMMdd");
			String nodate = "19700101";//无生产日期时返回的日期
			et_productdate.setText(nodate.equals(pdDateStr2)?"无生产日期":pdDateStr2);
			//按日期库存相关
			if(currentStockInfos!=null){
				currentStockInfos.clear();
			}else{
				currentStockInfos = new ArrayList<StockInfo>();
			}
			//加载按生产日期的库存列表，供提交时校验
			OpenInterface.getInstance().getGoodProductionDate(mWarehouseId, mGoodId.toString(), new MyHandler() {

				@Override
				public void onHandleMessage(Message msg) {
					isLoadStockForModFinish = true;
					switch (msg.what) {
					case HandlerMessageCode.OK://请求成功
						Map stockmap = (Map) msg.obj;
						Map stockMap = (Map)stockmap.get(mGoodId.toString());//返回的key是商品id
						if(stockMap==null || stockMap==null){
							return ;
						}
						Set<Map.Entry<String,String>> entrySet = stockMap.entrySet();//key是生产日期  value是带单位的数量_基本单位数量
						StockInfo stockInfo;
						String productDateStr;
						Date productDate;
						for (Map.Entry<String, String> entry : entrySet) {
							stockInfo = new StockInfo();
							productDateStr = entry.getKey();
							String stockStr = entry.getValue();
							// Only entries in "display_base" form become StockInfo rows. An empty
							// base part counts as 0, and the no-date label is stored with the
							// 1970-01-01 date.
							if(stockStr.contains("_")){
								String strArr[] = stockStr.split("_");
								stockStr = strArr[0];
								String stockIfo2 = StringUtils.isEmpty(strArr[1]) ? "0" : strArr[1];
								if("无生产日期".equals(productDateStr)){
									productDate = Utils.parseDateFormat("1970-01-01", "yyyy-MM-dd");
								}else{
									productDate = Utils.parseDateFormat(productDateStr, "yyyy-MM-dd");
								}
								stockInfo.setProductionDate(productDate);
								stockInfo.setDisplayQuantity(stockStr);
								stockInfo.setQuantity(Double.parseDouble(stockIfo2));
								stockInfo.setDisplayProductionDate(productDateStr);
								// The second display date is "yyyyMMdd", or the label itself, so
								// it matches what the production-date field holds.
								if ("无生产日期".equals(productDateStr)) {
									stockInfo.setDisplayProductionDate2(productDateStr);
								} else {
									stockInfo.setDisplayProductionDate2(Utils.parseDate(productDate, "yyyyMMdd"));
								}
								currentStockInfos.add(stockInfo);
							}
						}
						break;
					default:
						break;
					}
				}
			});
		}
		// Reformats the date field when focus changes; both dialog modes attach it.
		BillService.addOnFocusListener_FormatPD(et_productdate);
		View.OnClickListener listenr = getListnerForMod(saleBiz, rootView, dialog,costAgreementDetail);
		btSubmit.setOnClickListener(listenr);
		tvBackBtn.setOnClickListener(listenr);
		// Same live stock and contract check as add mode, keyed by the bill line's goods id.
		etGoodquantity.addTextChangedListener(getGoodQuantityWatcher(costAgreementDetail, saleBiz.getGoodsId(), rootView));
		View viewS = rootView.findViewById(R.id.layout_specify_productdate);
		createSpecifyProductDateDialog(rootView, costAgreementDetail);
		if (GoodsTasteHelper.isShowGoodsTaste(saleBiz.getGoodsId())) {
			tvGoodtaste.setVisibility(View.VISIBLE);
			viewS.setVisibility(View.GONE);
			tvGoodtaste.setOnClickListener(listenr);
		}
		Goods goods = mGoodsDao.load(saleBiz.getGoodsId());
		//判断单据是否需要生产日期
		if(goods!=null&&SaleBillService.getInstance().hasProductDateStatus(mBillType, goods.getProductionDateState())&&
				!ChooseGoodsDateBar.isOrderBillAndCloudWareHouse(mBillType,mWarehouseId)){
			ll_productdate.setVisibility(View.VISIBLE);
		}else{
			ll_productdate.setVisibility(View.GONE);
		}
		//按日期库存相关
		ShowProductDateDialog_OnClickListener showProductDateDialog_OnClickListener = new ShowProductDateDialog_OnClickListener();
		showProductDateDialog_OnClickListener.setEt_productdate(et_productdate);
		showProductDateDialog_OnClickListener.setTVRealwareLeft(tv_realwareLeft);
		iv_productdate.setOnClickListener(showProductDateDialog_OnClickListener);
		// In modify mode a complete, valid date is only validated here; the stock label is
		// refreshed through the quantity watcher and the date picker instead.
		et_productdate.addTextChangedListener(new OnIBaseTextWatcher(){

			@Override
			public void afterTextChanged(Editable editable) {
				String str = editable.toString();
				if(MainApplication.getContext().getString(R.string.lable_productdate_item).equals(str)){
					return;
				}
				int length = str.length();
				if(length<8){//生产日期输满8位才验证
					return;
				}
				if(!SaleBillService.getInstance().validateInputProductDate(str)){
					Toast.makeText(MainApplication.getContext(), R.string.msg_inputproductdate_error, Toast.LENGTH_LONG).show();
					return;
				}
			}
		});
		// Applies the cloud-taste read-only rule before the taste list below can set the field
		// read-only again.
		initQuantityView(rootView,saleBiz.getGoodsId(),mWarehouseId);
		// An existing taste breakdown is put on the quantity field as its tag. The field becomes
		// read-only because the quantity is then the sum of the tastes, and the taste label turns
		// red to show that a selection exists.
		List<GoodsTasteDetail> list = saleBiz.getGoodsTasteDetail();
		if (list != null && !list.isEmpty()) {
			etGoodquantity.setTag(Utils.deepCopy(list));
			ViewUtils.setEditTextReadOnly(etGoodquantity, true);
			ViewUtils.setTextColor(tvGoodtaste, R.color.light_red);
		}
		setScrollOnTouch();
	}

	/**
	 * Any touch on the scroll area closes the keyboard; returning false keeps scrolling working.
	 */
	private void setScrollOnTouch(){
		svContent.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyBoardUtils.closeKeybord(svContent,mContext);
				return false;
			}});
	}
	/**
	 * Caches the quantity field and sets its input range, then makes it read-only for taste goods
	 * on a cloud warehouse and editable otherwise. Both dialogs call it before any taste list is
	 * applied.
	 */
	private void initQuantityView(View v, Long goodsId,Long mWarehouseId){
		etGoodquantity   =  (EditText) v.findViewById(R.id.et_goodquantity);
		ViewUtils.setQuantityRange(etGoodquantity);
		if(SaleBillService.getInstance().isTasteGoodOnCloud(mBillType,goodsId.longValue(),mWarehouseId.longValue())){
			disableQuantity();
		}else{
			enableQuantity();
		}
	}
	private void disableQuantity(){
		
		ViewUtils.setEditTextReadOnly(etGoodquantity, true);
	}
	private void enableQuantity(){

		ViewUtils.setEditTextReadOnly(etGoodquantity, false);
	}
	
	/**
	 * Runs the modify checks in order: date format, the negative-stock switch, taste requirements,
	 * warehouse stock, contract quantity, per-date stock, then isSubmit. Each failure shows a
	 * toast and returns with the dialog still open; only a full pass updates the line through
	 * modGood and dismisses the dialog.
	 */
	private void submitForMod(SaleBillDetail bean, View rootView,
			AlertDialog dialog,CostAgreementDetail costAgreementDetail) {
		EditText etGoodquantity   = (EditText) rootView.findViewById(R.id.et_goodquantity);
		ViewUtils.setQuantityRange(etGoodquantity);
		EditText etGoodremark = (EditText) rootView.findViewById(R.id.et_goodremark);
		EditText et_productdate = (EditText) rootView.findViewById(R.id.et_productdate);
		Double quantity = Utils.parseDouble(etGoodquantity.getText().toString());
		String remark = etGoodremark.getText().toString();
		Goods goods = getGood();
		String pd = et_productdate.getText().toString();
		// The entry is normalised before validation and written back, so modGood later reads the
		// normalised "yyyyMMdd" or label value.
		pd = BillService.getPD_DATEFORMAT(pd); 
		if(goods!=null&&!BillService.isValidPD(pd,mBillType,goods.getProductionDateState())
		&&!ChooseGoodsDateBar.isOrderBillAndCloudWareHouse(mBillType,mWarehouseId)){//输入的生产日期不符合规范
			Toast.makeText(mContext, R.string.msg_inputproductdate_error, Toast.LENGTH_LONG).show();
			return;
		}
		et_productdate.setText(pd);
		//1.先判断当前是否 负库存
		boolean isNegativeStock = false;//默认关闭负库存
		// When the service reports this switch on for the bill type, goods and warehouse, the
		// warehouse and per-date stock checks below are enforced.
		if(goods!=null&&SaleBillService.getInstance().isNegativeStock(mBillType,goods.getId(),mWarehouseId)){
			isNegativeStock = true;//开启负库存控制
		}else{
			isNegativeStock = false;
		}
		//2.判断是否 是按口味反填的 口味商品设置的数量
		if (goods != null && SaleBillService.getInstance().isTasteGoodOnCloud(mBillType,goods.getId(),mWarehouseId.longValue())) {
			if(!hasTasteDetails(etGoodquantity)){
				Toast.makeText(mContext, mContext.getString(R.string.msg_check_cloudtaste), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		//3.判断是否有计算口味品
		if (goods != null && SaleBillService.getInstance().isCountStockByTaste(goods.getId())) {
			if(!hasTasteDetails(etGoodquantity)){
				Toast.makeText(mContext, mContext.getString(R.string.msg_sub_taste_empty), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if(isNegativeStock){//如果负库存开，则需要判断库存是否够
		//4.判断总库存是否够
			int stockEnoughFlag =  checkWareStockEnough(quantity,goods, costAgreementDetail, rootView);
			if(stockEnoughFlag==STOCKNUM_PD_OVER){
				Toast.makeText(mContext, R.string.msg_costgreement_overproductwarestock, Toast.LENGTH_LONG).show();
				return;
			}else if(stockEnoughFlag==STOCKNUM_OVER){
				Toast.makeText(mContext, R.string.msg_costgreement_overwarestock, Toast.LENGTH_LONG).show();
				return;
			}
		}
		//5.判断合同库存是否够
		boolean flag = checkContactStockEnough(quantity,goods, costAgreementDetail, rootView);
		if(!flag){
			Toast.makeText(mContext, R.string.msg_costgreement_overstock, Toast.LENGTH_LONG).show();
			return;
		}
		if(isNegativeStock){//如果负库存开，则需要判断按日期库存是否够
		//6.判断按日期库存是否够
			if(BillService.getInstance().isSaleBillMustInputPD(mBillType,goods.getProductionDateState())){//启用[按生产日期管理中]且[负库存限制]不能为不限制时需判断输入的生产日期的库存
				Double pdRemainStockQuantity = SaleBillService.getInstance().getRemainPDStockByServerReduceTakeup(
						currentStockInfos, goods, pd,mWarehouseId);
				String remainQuantityWithUnitStr = Utils.parseQuantityWithUnit(pdRemainStockQuantity, goods.getUnitFactor(),goods.getMidUnitFactor(),goods.getBaseUnitName(),goods.getPkgUnitName(),goods.getMidUnitName());
				double newRemainQuantityBasePKG = 0d;
				// Converts the chosen date to "yyyy-MM-dd", or to the label for 19700101, and
				// compares it with the line's original date. Example: 10 remain for that date and
				// the line held 4 on it; entering 12 gives 14 - 12 = 2, which passes. On a
				// different date, 10 - 12 fails.
				if(("19700101".equals(pd)?"无生产日期":Utils.parseDate(Utils.parseDateFormat(pd, "yyyyMMdd"), "yyyy-MM-dd")).equals(mCurrentSaleBillDetailBasePD)){//生产日期相同
					//剩余库存=还原当前商品生产日期库存+当前修改的数量
					newRemainQuantityBasePKG = (pdRemainStockQuantity==null?0:pdRemainStockQuantity) 
																					+ mCurrentSaleBillDetailBaseQ;
				}else{
					//剩余库存=当前生产日期库存
					newRemainQuantityBasePKG = pdRemainStockQuantity==null?0:pdRemainStockQuantity;
				}
				//当前输入框输入的数量换算成基本单位数量
				double newQuantity = Utils.toBaseUnitQuantityByUnitId(bean.getCurrUnitId(), quantity, 
								goods.getUnitFactor(),goods.getMidUnitFactor());
				// Refused while the modify date-stock load has not answered or no remaining figure
				// was found, so an unknown figure never passes.
				if(!isLoadStockForModFinish || pdRemainStockQuantity==null || pdRemainStockQuantity==null){
					Toast.makeText(mContext, R.string.msg_costgreement_overproductwarestock, Toast.LENGTH_LONG).show();
					return;
				}
				if(newRemainQuantityBasePKG - newQuantity<0){
					Toast.makeText(mContext, R.string.msg_costgreement_overproductwarestock, Toast.LENGTH_LONG).show();
					return;
				}
			}
		}
		// isSubmit rejects an empty or zero quantity, and a child-taste goods with no tastes
		// chosen.
		if(isSubmit(bean.getGoodsId(), rootView)){
			if (etGoodquantity.getTag() != null)  {
				List<GoodsTasteDetail> list = (List<GoodsTasteDetail>) etGoodquantity.getTag();
				if (list != null && !list.isEmpty()) {
					bean.setGoodsTasteDetail(list);
				}
			}
			// The specify-date values come from the tags that the specify-date helper sets on
			// tv_specify_date, and are written onto the bill line.
			if(SaleBillService.getInstance().isShowSpecifyDateConfig(mBillType, mWarehouseId)){
				TextView tvSpecifyDate = (TextView) rootView.findViewById(R.id.tv_specify_date);
				String specifyDateStr = (tvSpecifyDate.getTag(R.id.TAG_acceptAdjust) == null ? null : (String)tvSpecifyDate.getTag(R.id.TAG_specifyDateValue));
				String specifyDateOptStr =  (tvSpecifyDate.getTag(R.id.TAG_specifyDateOpt)  == null ? null : (String)tvSpecifyDate.getTag(R.id.TAG_specifyDateOpt));
				Integer acceptAdjust = (tvSpecifyDate.getTag(R.id.TAG_acceptAdjust)  == null ? null : (Integer)tvSpecifyDate.getTag(R.id.TAG_acceptAdjust));
				bean.setAcceptAdjust(acceptAdjust);
				bean.setSpecifyDateValue(specifyDateStr);
				bean.setSpecifyDateOpt(specifyDateOptStr);
			}
			// modGood reads the production date from rootView, so it must run before the dialog is
			// dismissed.
			modGood(bean, quantity, remark, rootView);
			dialog.dismiss();
		}
	}

	/**
	 * True only when the quantity field's tag holds a non-empty taste list; no tag and an empty
	 * list both give false.
	 */
	private boolean hasTasteDetails(EditText etGoodquantity){
		if (etGoodquantity.getTag() != null) {
			List<GoodsTasteDetail> list = (List<GoodsTasteDetail>) etGoodquantity.getTag();
			if (list != null && !list.isEmpty()) {
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	/**
	 * Add-mode checks run in this order: date format, taste requirements, contract quantity,
	 * warehouse stock, isSubmit, per-date stock. Warehouse and per-date stock are checked only
	 * when the stock switch is on and the goods do not count stock by child taste. Child-taste
	 * goods add one bill line per taste.
	 */
	private void submitForAdd(CostAgreementDetail bean, final View rootView,
			AlertDialog dialog) {
		EditText etGoodquantity   = (EditText) rootView.findViewById(R.id.et_goodquantity);
		EditText etGoodremark = (EditText) rootView.findViewById(R.id.et_goodremark);
		EditText et_productdate = (EditText) rootView.findViewById(R.id.et_productdate);
		Double quantity = Utils.parseDouble(etGoodquantity.getText().toString());
		String remark = etGoodremark.getText().toString();
		Goods goods = getGood();
		String pd = et_productdate.getText().toString();
		// Normalised and written back before use, so setProductDateForSaleBillDetail later parses
		// the same value.
		pd = BillService.getPD_DATEFORMAT(pd); 
		//1.输入的生产日期不符合要求
		if(goods!=null&&!BillService.isValidPD(pd,mBillType,goods.getProductionDateState())
				&&!ChooseGoodsDateBar.isOrderBillAndCloudWareHouse(mBillType,mWarehouseId)){//输入的生产日期不符合规范
			Toast.makeText(mContext, R.string.msg_inputproductdate_error, Toast.LENGTH_LONG).show();
			return;
		}
		et_productdate.setText(pd);
		//2.判断是否 是按口味反填的 口味商品设置的数量
		if (goods != null&&SaleBillService.getInstance().isTasteGoodOnCloud(mBillType,goods.getId(),mWarehouseId)) {
			if(!hasTasteDetails(etGoodquantity)){
				Toast.makeText(mContext, mContext.getString(R.string.msg_check_cloudtaste), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		//3.判断是否有计算口味品
		if (goods != null && SaleBillService.getInstance().isCountStockByTaste(goods.getId())) {
			if(!hasTasteDetails(etGoodquantity)){
				Toast.makeText(mContext, mContext.getString(R.string.msg_sub_taste_empty), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		//4.判断合同库存是否够
		if(goods!=null){
			boolean flag = checkContactStockEnough(quantity,goods, bean, rootView);
			if(!flag){
				Toast.makeText(mContext, R.string.msg_costgreement_overstock, Toast.LENGTH_LONG).show();
				return;
			}
		}
		// Child-taste goods skip the stock checks below and go down the per-taste path at submit.
		boolean mHasChildGoods = mGoodsDao.isCalGoodsTasteByChild(goods.getId());//获取是否有子品开关
		//获取负库存开关
		boolean isNegativeStock = SaleBillService.getInstance().isNegativeStock(mBillType,goods.getId(),mWarehouseId);
		if (!mHasChildGoods && isNegativeStock){
		//5.判断库存是否够
			int stockEnoughFlag =  checkWareStockEnough(quantity,goods, bean, rootView);
			if(stockEnoughFlag==STOCKNUM_PD_OVER){
				Toast.makeText(mContext, R.string.msg_costgreement_overproductwarestock, Toast.LENGTH_LONG).show();
				return;
			}else if(stockEnoughFlag==STOCKNUM_OVER){
				Toast.makeText(mContext, R.string.msg_costgreement_overwarestock, Toast.LENGTH_LONG).show();
				return;
			}
		}
		if(isSubmit(bean.getGoodsId(), rootView)){
			if (!mHasChildGoods && isNegativeStock){
			//6.判断按日期库存是否够
				if(BillService.getInstance().isSaleBillMustInputPD(mBillType,goods.getProductionDateState())){//启用[按生产日期管理中]且[负库存限制]不能为不限制时需判断输入的生产日期的库存
					// The per-date figure comes from currentStockInfos, which the production-date
					// picker fills. The entered quantity is converted to base units before
					// comparing, and a null figure counts as not enough.
					Double pdRemainStockQuantity = SaleBillService.getInstance().getRemainPDStockByServerReduceTakeup(
							currentStockInfos, goods, pd,mWarehouseId);
					String remainQuantityWithUnitStr = Utils.parseQuantityWithUnit(pdRemainStockQuantity, goods.getUnitFactor(),goods.getMidUnitFactor(),goods.getBaseUnitName(),goods.getPkgUnitName(),goods.getMidUnitName());
					//当前输入框输入的数量换算成基本单位数量
					double quantityOrigin = Utils.toBaseUnitQuantityByUnitId(bean.getCurrUnitId(), quantity, 
							goods.getUnitFactor(),goods.getMidUnitFactor());
					if(pdRemainStockQuantity==null || pdRemainStockQuantity - quantityOrigin<0){
						Toast.makeText(mContext, R.string.msg_costgreement_overproductwarestock, Toast.LENGTH_LONG).show();
						return;
					}
				}
			}
			List<GoodsTasteDetail> list = null;
			// One bill line is added per taste: the taste id loads its own goods row, which takes
			// that taste's specify-date settings and quantity, and each addGood call also calls
			// doAddGoodAfter with the dialog.
			if (mHasChildGoods && etGoodquantity.getTag() != null)  {
				if (etGoodquantity.getTag() != null) {
					list = (List<GoodsTasteDetail>) etGoodquantity.getTag();
				}
				if (list != null && !list.isEmpty()) {
					for (GoodsTasteDetail goodTaste : list) {
						goods =mGoodsDao.load(goodTaste.getId());
						goods.setSpecifyDateValue(goodTaste.getSpecifyDateValue());
						goods.setSpecifyDateOpt(goodTaste.getSpecifyDateOpt());
						goods.setAcceptAdjust(goodTaste.getAcceptAdjust());
						Double taste_quantity = goodTaste.getNum();
						addGood(bean, goodTaste, goods, taste_quantity, remark, rootView, dialog);
					}
				}
			} else {
				// Otherwise a single line is added for the contract goods. Dialog specify-date
				// values apply only when there is no taste list, and the list, if any, travels
				// with the line.
				Goods mGoods = mGoodsDao.load(bean.getGoodsId());
				if (etGoodquantity.getTag() != null) {
					list = (List<GoodsTasteDetail>) etGoodquantity.getTag();
				}
				if((list==null||list.isEmpty())&&SaleBillService.getInstance().isShowSpecifyDateConfig(mBillType, mWarehouseId.longValue())){
					TextView tvSpecifyDate = (TextView) rootView.findViewById(R.id.tv_specify_date);
					String specifyDateStr = (tvSpecifyDate.getTag(R.id.TAG_acceptAdjust) == null ? null : (String)tvSpecifyDate.getTag(R.id.TAG_specifyDateValue));
					String specifyDateOptStr =  (tvSpecifyDate.getTag(R.id.TAG_specifyDateOpt)  == null ? null : (String)tvSpecifyDate.getTag(R.id.TAG_specifyDateOpt));
					Integer acceptAdjust = (tvSpecifyDate.getTag(R.id.TAG_acceptAdjust)  == null ? null : (Integer)tvSpecifyDate.getTag(R.id.TAG_acceptAdjust));
					mGoods.setAcceptAdjust(acceptAdjust);
					mGoods.setSpecifyDateValue(specifyDateStr);
					mGoods.setSpecifyDateOpt(specifyDateOptStr);
				}
				addGood(bean, mGoods, quantity, remark, rootView, dialog,list);
			}
		}
	}
	
	/**
	 * Checks only the quantity text and, for child-taste goods, the taste list; an empty or zero
	 * quantity is refused, while other numbers pass here.
	 */
	private boolean isSubmit(Long goodsId, final View rootView) {
		//校验数量，口味品还需校验已选口味
		EditText etGoodquantity = (EditText) rootView.findViewById(R.id.et_goodquantity);
		if (StringUtils.isEmpty(etGoodquantity.getText().toString())
				|| Utils.parseDouble(etGoodquantity.getText().toString()) == 0) {
			Toast.makeText(mContext, R.string.msg_costgreement_validquantity, Toast.LENGTH_LONG).show();
			return false;
		}		
		// Child-taste goods must carry a non-empty taste list as the quantity field's tag, set by
		// the taste dialog handler.
		if (mGoodsDao.isCalGoodsTasteByChild(goodsId)) {
			if (etGoodquantity.getTag() == null) {
				Toast.makeText(mContext, R.string.msg_costgreement_validtaste, Toast.LENGTH_LONG).show();
				return false;
			}
			List<GoodsTasteDetail> list = (List<GoodsTasteDetail>) etGoodquantity.getTag();
			if (list.isEmpty()) {
				Toast.makeText(mContext, R.string.msg_costgreement_validtaste, Toast.LENGTH_LONG).show();
				return false;
			}
		}
		return true;
	}

	/**
	 * Writes the final date, quantity and remark onto the existing bill line and passes it to
	 * SaleBillActivity.doModGood. The date field's "yyyyMMdd" becomes "yyyy-MM-dd"; the label is
	 * turned into its stored value by getPD_literal2value.
	 */
	private void modGood(SaleBillDetail bean, Double quantity,String remark,View rootView) {
		EditText et_productdate = (EditText) rootView.findViewById(R.id.et_productdate);
		String pdDateStr = et_productdate.getText().toString();
		pdDateStr = "无生产日期".equals(pdDateStr)?Utils.getPD_literal2value(pdDateStr):Utils.parseDate(Utils.parseDateFormat(pdDateStr, "yyyyMMdd"), "yyyy-MM-dd");//生产日期
		bean.setProductionDate(pdDateStr);
		bean.setQuantity(quantity);
		bean.setRemark(remark);
		((SaleBillActivity)mContext).doModGood(bean);
	}

	/**
	 * Adds one bill line for a single taste. The title is the contract period ("Y年M月" when a
	 * positive month exists, else empty), and the promotion detail carries the taste's guide
	 * price. After doAddGoodAfter, the entered production date is applied to the promotion lines.
	 */
	private void addGood(CostAgreementDetail costAgreementDetail,GoodsTasteDetail goodTaste,Goods goods, Double quantity,
			String remark, View rootView, AlertDialog dialog) {
		StringBuffer titlebuffer = new StringBuffer();
		if(costAgreementDetail.getMonth()!=null && costAgreementDetail.getMonth()>0){
			titlebuffer.append(costAgreementDetail.getYear());
			titlebuffer.append("年");
			titlebuffer.append(costAgreementDetail.getMonth());
			titlebuffer.append("月");
		}
		SalePromotionDetail promotionDetail = createSalePromotionDetail(costAgreementDetail,goodTaste);
		((SaleBillActivity)mContext).doAddGood(promotionDetail, goods, quantity, remark,
				titlebuffer.toString(), costAgreementDetail.getCurrUnitId(),0d,0d,null);
		((SaleBillActivity)mContext).doAddSalePromotionDetail(promotionDetail);
		SaleBillActivity mSaleBiz = ((SaleBillActivity)mContext);
		mSaleBiz.doAddGoodAfter(dialog);
		setProductDateForSaleBillDetail(rootView, mSaleBiz);
	}
	/**
	 * Adds one bill line for the contract goods, with the optional taste list passed to doAddGood.
	 * Its title prefix and later steps are the same as the single-taste overload.
	 */
	private void addGood(CostAgreementDetail costAgreementDetail,Goods goods, Double quantity,
			String remark, View rootView, AlertDialog dialog,List<GoodsTasteDetail> goodTaste) {
		StringBuffer titlebuffer = new StringBuffer();
		if(costAgreementDetail.getMonth()!=null && costAgreementDetail.getMonth()>0){
			titlebuffer.append(costAgreementDetail.getYear());
			titlebuffer.append("年");
			titlebuffer.append(costAgreementDetail.getMonth());
			titlebuffer.append("月");
		}
		SalePromotionDetail salePromotionDetail = createSalePromotionDetail(costAgreementDetail);
		((SaleBillActivity)mContext).doAddGood(salePromotionDetail, goods, quantity, remark,
				titlebuffer.toString(), costAgreementDetail.getCurrUnitId(),0d,0d,goodTaste);
		((SaleBillActivity)mContext).doAddSalePromotionDetail(salePromotionDetail);
		SaleBillActivity mSaleBiz = (SaleBillActivity)mContext;
		mSaleBiz.doAddGoodAfter(dialog);
		setProductDateForSaleBillDetail(rootView, mSaleBiz);
	}

	/**
	 * 添加商品后，把输入的生产日期设置到销售单上
	 */
	private void setProductDateForSaleBillDetail(View rootView, Activity activity) {
		// Converts the date field to the stored form, as modGood does, and passes it on only when
		// the activity really is a SaleBillActivity.
		EditText et_productdate = (EditText) rootView.findViewById(R.id.et_productdate);
		String pdDateStr = et_productdate.getText().toString();
		pdDateStr = "无生产日期".equals(pdDateStr)?Utils.getPD_literal2value(pdDateStr):Utils.parseDate(Utils.parseDateFormat(pdDateStr, "yyyyMMdd"), "yyyy-MM-dd");//生产日期
		if(SaleBillActivity.class.isInstance(activity)){
			SaleBillActivity mSaleBiz = (SaleBillActivity) activity;
			mSaleBiz.setProductionDateOnAddPromotion(pdDateStr);
			mSaleBiz.updateProductionDateOnAddPromotion();
		}
	}

	/**
	 * Maps the contract line onto a promotion detail. The contract id and line id link it back to
	 * the contract, setIsCostcontract(1) marks it as contract-sourced, and the goods name becomes
	 * the cost type name.
	 */
	private SalePromotionDetail createSalePromotionDetail(
			CostAgreementDetail costAgreementDetail) {
		SalePromotionDetail salePromotionDetail = new SalePromotionDetail();
		salePromotionDetail.setBillNo(costAgreementDetail.getBillNo());
		salePromotionDetail.setCid(costAgreementDetail.getCid());
		salePromotionDetail.setCostcontractDetailId(costAgreementDetail.getLid());
		salePromotionDetail.setCostcontractId(costAgreementDetail.getBillId());
		salePromotionDetail.setIsCostcontract(1);
		salePromotionDetail.setCostTypeName(costAgreementDetail.getGoodsName());
		salePromotionDetail.setGuidePrice(costAgreementDetail.getGuidePrice());
		salePromotionDetail.setGoodsDiscount(costAgreementDetail.getDiscount());
		return salePromotionDetail;
	}
	/**
	 * Same mapping as the one-argument overload, except that the taste's guide price replaces the
	 * contract guide price.
	 */
	private SalePromotionDetail createSalePromotionDetail(
			CostAgreementDetail costAgreementDetail,GoodsTasteDetail goodTaste) {
		SalePromotionDetail salePromotionDetail = new SalePromotionDetail();
		salePromotionDetail.setBillNo(costAgreementDetail.getBillNo());
		salePromotionDetail.setCid(costAgreementDetail.getCid());
		salePromotionDetail.setCostcontractDetailId(costAgreementDetail.getLid());
		salePromotionDetail.setCostcontractId(costAgreementDetail.getBillId());
		salePromotionDetail.setIsCostcontract(1);
		salePromotionDetail.setCostTypeName(costAgreementDetail.getGoodsName());
		salePromotionDetail.setGuidePrice(costAgreementDetail.getGuidePrice());
		salePromotionDetail.setGoodsDiscount(costAgreementDetail.getDiscount());
		salePromotionDetail.setGuidePrice(goodTaste.getGuidePrice());//口味品的指导价覆盖合同指导价
		return salePromotionDetail;
	}
	/**
	 * Clears both stock fields, then asks the service for this goods' warehouse and available
	 * stock. Once each reply has been handled, including error codes and Integer.MIN_VALUE, the
	 * handler reruns checkStockEnough so the labels and tips follow the new figures.
	 */
	private void getStockQuantityByOne(String warehouseid,final CostAgreementDetail costAgreementDetail,final Long goodsId,final View rootView) {
		mStockQuantity = 0;
		mAvaliableStockQuantity = 0;
		SaleBillService.getInstance().getStockQuantityByOne(warehouseid,
				goodsId.toString(), mOrderBillId,mIntentType,mBillType,
				new CommonHandler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case SaleBillService.GETSTOCKQUANTITYBYONE_OK://获取成功
							@SuppressWarnings("unchecked")
							Map<String, Double> stockmap = (Map<String, Double>) msg.obj;
							// Both keys are read and unboxed into the fields, so a successful
							// reply must contain "quantity" and "availableQuantity".
							mStockQuantity = stockmap.get("quantity");
							mAvaliableStockQuantity = stockmap.get("availableQuantity");					
							break;
						case SaleBillService.GETSTOCKQUANTITYBYONE_ERROR://获取失败
							setStockInfoOnError(rootView);
							break;
						case Integer.MIN_VALUE://请求异常
							setStockInfoOnError(rootView);
							break;
						default:
							break;
						}
						Goods goods =  mGoodsDao.load(goodsId);
						checkStockEnough(goods, costAgreementDetail, rootView);
					}
				});
	}
	/**
	 * Used by the watchers and callbacks only to refresh labels and tips; the boolean and int
	 * results are not used here. The warehouse check is skipped for child-taste goods, while the
	 * contract check always runs.
	 */
	private void checkStockEnough(Goods goods,CostAgreementDetail costAgreementDetail,View rootView){
		EditText etGoodquantity   = (EditText) rootView.findViewById(R.id.et_goodquantity);
		double quantity = Utils.parseDouble(etGoodquantity.getText().toString());
		if(!mGoodsDao.isCalGoodsTasteByChild(goods.getId())){
			checkWareStockEnough(quantity,goods, costAgreementDetail, rootView);
		}
		checkContactStockEnough(quantity,goods, costAgreementDetail, rootView);
	}
	/**
	 * Returns 0 (enough) at once if any argument is null. Otherwise it subtracts the takeup of
	 * other documents from available and real stock and refreshes the labels. Example: available
	 * 50 with takeup 20 leaves 30, so entering 31 in base units returns STOCKNUM_OVER, or
	 * STOCKNUM_PD_OVER when checked against a production date.
	 */
	private int checkWareStockEnough(double quantity,Goods goods,CostAgreementDetail costAgreementDetail,View rootView) {
		if(goods ==null||costAgreementDetail==null||rootView==null){
			return 0;
		}
		LinearLayout llWareNum = (LinearLayout) rootView.findViewById(R.id.ll_wareNum);
		TextView tvWareLeft = (TextView) rootView.findViewById(R.id.tv_wareLeft);
		LinearLayout llRealwareNum = (LinearLayout) rootView.findViewById(R.id.ll_realwareNum);
		TextView tv_realwareLeft = (TextView) rootView.findViewById(R.id.tv_realwareLeft);
		TextView et_productdate = (TextView) rootView.findViewById(R.id.et_productdate);
		//已占用数量
		double orderStockQuantity = SaleBillService.getInstance().getTakeupStockByAuditDraftUnApprove(
				false,goods,mWarehouseId,false,mBillType);
		//在修改时需要扣除本单据上该商品的占用数量
		if(operType==2){//修改
			if(SaleBillService.getInstance().isNegativeStock(mBillType,goods.getId(),mWarehouseId)&&
					BillService.getInstance().isSaleBillMustInputPD(mBillType,goods.getProductionDateState())&&
					tv_realwareLeft.length()!=0){
				String tv_ProductDateStr = tv_realwareLeft.getText().toString();
				String pdDateStr  = tv_ProductDateStr;
				String nodate = "1970-01-01";//无生产日期时返回的日期
				pdDateStr = tv_ProductDateStr.equals(nodate)?nodate:Utils.parseDate(Utils.parseDateFormat(tv_ProductDateStr, "yyyyMMdd"), "yyyy-MM-dd");
				String selectedPDDate = pdDateStr;
				if(!selectedPDDate.equals(mCurrentSaleBillDetailBasePD)){
					orderStockQuantity = Utils.subtract(orderStockQuantity,mCurrentSaleBillDetailBaseQ);
				}
			}else{
				orderStockQuantity = Utils.subtract(orderStockQuantity,mCurrentSaleBillDetailBaseQ);
			}
		}
		
		double leftAvailableStockQuantity = Utils.subtract(mAvaliableStockQuantity,orderStockQuantity);
		String leftAvailableStockQuantityStr = Utils.parseQuantityWithUnit(leftAvailableStockQuantity, goods.getUnitFactor(),goods.getMidUnitFactor(),goods.getBaseUnitName(),goods.getPkgUnitName(),goods.getMidUnitName());
		double leftStockQuantity = Utils.subtract(mStockQuantity, orderStockQuantity);
		String leftStockQuantityStr = Utils.parseQuantityWithUnit(leftStockQuantity, goods.getUnitFactor(),goods.getMidUnitFactor(),goods.getBaseUnitName(),goods.getPkgUnitName(),goods.getMidUnitName());//剩余库存数量
		setStockInfo(et_productdate,tvWareLeft, tv_realwareLeft, llWareNum, llRealwareNum,leftAvailableStockQuantityStr,leftStockQuantityStr,goods);
		double thisQuantity = Utils.toBaseUnitQuantityByUnitId(costAgreementDetail.getCurrUnitId(), quantity, 
				goods.getUnitFactor(),goods.getMidUnitFactor());
		TextView tvWareTip = (TextView) rootView.findViewById(R.id.tv_wareTip);
		TextView tvRealwareTip = (TextView) rootView.findViewById(R.id.tv_realwareTip);
		// The available-stock tip appears only for bill types that reserve stock; for other bill
		// types it stays hidden even when the quantity is too large.
		if (thisQuantity > leftAvailableStockQuantity) {//输入的数量大于可用库存时提示库存不足
			if(SaleBillService.isReserveStock(mBillType)){
				tvWareTip.setVisibility(View.VISIBLE);
			}else{
				tvWareTip.setVisibility(View.INVISIBLE);
			}
		}else{
			tvWareTip.setVisibility(View.INVISIBLE);
		}
		//如果选择了生产日期,对按生产日期的库存进行校验
		if(0!=et_productdate.length() && BillService.getInstance().isSaleBillMustInputPD(mBillType,goods.getProductionDateState())){
			//获取了新的生产日期 就需要更新实际库存里的值
			String pdStr = et_productdate.getText().toString();
			unpdateStockInfoView(pdStr);
			//按生产日期库存（默认按输入框中的生产日期取,用户下拉选择生产日期时取选择的）
			Object stockOfSelectPD = tv_realwareLeft.getTag(R.id.SELECTED_PD_STOCK);//库存
			double stockOfselectPDStock = 0d;
			if(stockOfSelectPD!=null){
				stockOfselectPDStock = (Double)stockOfSelectPD;
			}
			if(thisQuantity>stockOfselectPDStock){
				tvRealwareTip.setVisibility(View.VISIBLE);
			}else{
				tvRealwareTip.setVisibility(View.INVISIBLE);
			}
			return thisQuantity<=stockOfselectPDStock ? 0 : 2;
		}else{
			if (thisQuantity > leftStockQuantity) {
				tvRealwareTip.setVisibility(View.VISIBLE);
			}else{
				tvRealwareTip.setVisibility(View.INVISIBLE);
			}
			return thisQuantity <= leftAvailableStockQuantity ? 0 : 1;//按可用库存判断是否足够
		}
	}
	/**
	 * Writes the warehouse labels and sets the row visibility. The caller passes ll_wareNum as
	 * llAvalibaleWareNum and ll_realwareNum as llWareNum, so when stock is counted the real-stock
	 * row is shown, and the available row only for bill types that reserve stock.
	 */
	private void setStockInfo(TextView et_productdate,TextView tvAvailableWareLeft,
									TextView tv_realwareLeft, LinearLayout llAvalibaleWareNum, 
										LinearLayout llWareNum, String leftAvailableStockQuantityStr,String leftStockQuantityStr,Goods goods) {
		// When the warehouse hides stock numbers, both figures are shown as "***".
		if (SaleBillService.getInstance().isHideStockNum(mWarehouseId)) {// 隐藏库存数据的配置开关
			leftAvailableStockQuantityStr = "***";
			leftStockQuantityStr = "***";
		}
		// With a required date entered, the real-stock label shows that date's stock from the
		// per-date map instead of the warehouse total.
		if(0!=et_productdate.length() && goods!=null && BillService.getInstance().isSaleBillMustInputPD(mBillType,goods.getProductionDateState())){//按生产日期管理时显示所选生产日期的库存
			unpdateStockInfoView(et_productdate.getText().toString());
		}else{
			tv_realwareLeft.setText(mContext.getString(R.string.msg_warehouse_store_num) + leftStockQuantityStr);
		}
		tvAvailableWareLeft.setText(mContext.getString(R.string.msg_warehouse_store_reverse) + leftAvailableStockQuantityStr);
		if (goods != null&&SaleBillService.getInstance().isCountStock(goods.getId())) {
			if(SaleBillService.isReserveStock(mBillType)){//在途单据才能显示可用库存
				llWareNum.setVisibility(View.VISIBLE);
				llAvalibaleWareNum.setVisibility(View.VISIBLE);
			}else{
				llWareNum.setVisibility(View.VISIBLE);
				llAvalibaleWareNum.setVisibility(View.GONE);
			}
		} else {
			llWareNum.setVisibility(View.GONE);
			llAvalibaleWareNum.setVisibility(View.GONE);
		}
	}
	//按日期库存相关
	private boolean isLoadStockForModFinish = false;//修改时按日期库存是否已加载
	/**
	 * Shows the stock for one production date in tv_realwareLeft and stores its base quantity in
	 * the SELECTED_PD_STOCK tag, which checkWareStockEnough compares against. With no map at all
	 * it shows the date with 0. When the map has no entry for this goods it returns and leaves the
	 * label and tag unchanged.
	 */
	private void unpdateStockInfoView(String selectedPD){
		if(mProductDateStockNumMap==null || mProductDateStockNumMap.isEmpty()){
			TextView tv_realwareLeft = (TextView) rootView.findViewById(R.id.tv_realwareLeft);//实际库存
			// Here the input is expected to be "yyyyMMdd"; it is shown as "yyyy-MM-dd" with stock
			// 0, and the tag is set to 0.0.
			tv_realwareLeft.setText(Utils.parseDate(Utils.parseDateFormat(selectedPD, "yyyyMMdd"), "yyyy-MM-dd")+"："+0);
			tv_realwareLeft.setTag(R.id.SELECTED_PD_STOCK, Double.parseDouble("0"));
			return ;
		}
		Map stockPDMap = mProductDateStockNumMap.get(mGoodId.toString());
		if(stockPDMap==null || stockPDMap.isEmpty()){
			return ;
		}
		//具体显示生产日期相关处理
		TextView tv_realwareLeft = (TextView) rootView.findViewById(R.id.tv_realwareLeft);//实际库存
		String pd = "";
		// 19700101 and the label both mean no production date and look up the label key; other
		// entries are reformatted to the map's "yyyy-MM-dd" keys.
		boolean isnoProductionDate =  selectedPD.equals("19700101")?true:false;//无生产日期时返回的日期
		if(isnoProductionDate||selectedPD.equals("无生产日期")){
			pd ="无生产日期";
		}else{
			pd = Utils.parseDate(Utils.parseDateFormat(selectedPD, "yyyyMMdd"), "yyyy-MM-dd");
		}
		// A date with no map entry has no stock, so both the label and the tag get 0.
		if(!stockPDMap.containsKey(pd)){
			//如果map里没包含 就说明要给默认值0
			tv_realwareLeft.setText(pd+"："+0);
			tv_realwareLeft.setTag(R.id.SELECTED_PD_STOCK, Double.parseDouble("0"));
		}else{
			//如果包含就需要从map里取值
			String stockStr = (String) stockPDMap.get(pd);
			double stockPD = 0d;
			// The value has the form "display_base": the display part is shown and the base part
			// becomes the tag. Without "_" the whole value is shown and the tag is 0.
			if(stockStr.contains("_")){
				stockPD = Double.parseDouble(stockStr.split("_")[1]);
			}
			String showStockStr = stockStr.contains("_")?stockStr.split("_")[0]:stockStr;
			tv_realwareLeft.setText(pd+"："+showStockStr);
			tv_realwareLeft.setTag(R.id.SELECTED_PD_STOCK, stockPD);
		}
		// Masking replaces only the visible figure; the tag keeps the real quantity, so the checks
		// still work.
		if(SaleBillService.getInstance().isHideStockNum(mWarehouseId)){
			tv_realwareLeft.setText(pd+"："+"***");
		}
	}
	/**
	 * Writes the failure text on both warehouse labels when the stock request fails, masked with
	 * "***" when the warehouse hides stock numbers.
	 */
	private void setStockInfoOnError(View rootView) {
		TextView tvWareLeft = (TextView) rootView.findViewById(R.id.tv_wareLeft);
		TextView tv_realwareLeft = (TextView) rootView.findViewById(R.id.tv_realwareLeft);
		String warelefStr = mContext.getString(R.string.msg_warehouse_store_reverse)
				+ mContext.getString(R.string.msg_get_stock_failed);
		String realwarelefStr = mContext.getString(R.string.msg_warehouse_store_num)
				+ mContext.getString(R.string.msg_get_stock_failed);
		tvWareLeft.setText(warelefStr);
		tv_realwareLeft.setText(realwarelefStr);
		if (SaleBillService.getInstance().isHideStockNum(mWarehouseId)) {// 隐藏库存数据的配置开关
			tvWareLeft.setText(mContext.getString(R.string.msg_warehouse_store_reverse)+"***");
			tv_realwareLeft.setText(mContext.getString(R.string.msg_warehouse_store_num)+"***");
		}
	}


	/**
	 * Remaining contract quantity = the contract's left quantity minus the quantity other
	 * documents have taken from this contract line, both in base units. Example: 100 left and 30
	 * taken leaves 70, so entering 72 in base units shows the tip and returns false.
	 */
	private boolean checkContactStockEnough(double quantity,Goods goods, CostAgreementDetail costAgreementDetail,View rootView) {
		LinearLayout llContactStockNum = (LinearLayout) rootView.findViewById(R.id.ll_contactStock);
		TextView tvContactStockLeft = (TextView) rootView.findViewById(R.id.tv_stockLeft);
		TextView tvContactStockTip = (TextView) rootView.findViewById(R.id.tv_stockTip);
		TextView tv_realwareLeft = (TextView) rootView.findViewById(R.id.tv_realwareLeft);//实际库存
		double leftStockQuantity = SaleBillService.getInstance().getTakeupStockPromotionQuantity(costAgreementDetail,
				goods,mBillType,mWarehouseId);
		//在修改时需要扣除本单据上该商品的占用数量
		if(operType==2){
			if(SaleBillService.getInstance().isNegativeStock(mBillType,goods.getId(),mWarehouseId)&&
					BillService.getInstance().isSaleBillMustInputPD(mBillType,goods.getProductionDateState())&&
					tv_realwareLeft.length()!=0){
				String tv_ProductDateStr = tv_realwareLeft.getText().toString();
				String pdDateStr  = tv_ProductDateStr;
				String nodate = "1970-01-01";//无生产日期时返回的日期
				pdDateStr = tv_ProductDateStr.equals(nodate)?nodate:Utils.parseDate(Utils.parseDateFormat(tv_ProductDateStr, "yyyyMMdd"), "yyyy-MM-dd");
				String selectedPDDate = pdDateStr;//选中的生产日期
				if(!selectedPDDate.equals(mCurrentSaleBillDetailBasePD)){
					leftStockQuantity = Utils.subtract(leftStockQuantity,mCurrentSaleBillDetailBaseQ);
				}
			}else{
				leftStockQuantity = Utils.subtract(leftStockQuantity,mCurrentSaleBillDetailBaseQ);
			}
		}
		leftStockQuantity = Utils.subtract(costAgreementDetail.getLeftQuantity(),leftStockQuantity);//合同剩余数量-当前占用数量（指其他单据影响合同剩余数量）

		double thisQuantity = Utils.toBaseUnitQuantityByUnitId(costAgreementDetail.getCurrUnitId(), quantity, 
				goods.getUnitFactor(),goods.getMidUnitFactor());

		String leftStockQuantityStr = "";
		// The unit id prefix chooses the display: "P" pairs the unit factor with the package name,
		// "M" pairs the mid factor with the mid-unit name, and anything else shows base units with
		// trailing zeros cut.
		if (costAgreementDetail.getCurrUnitId().startsWith("P")) {
			leftStockQuantityStr = Utils.parseQuantityWithUnit(leftStockQuantity, goods.getUnitFactor(),goods.getBaseUnitName(),goods.getPkgUnitName());
		} else if (costAgreementDetail.getCurrUnitId().startsWith("M")) {
			leftStockQuantityStr = Utils.parseQuantityWithUnit(leftStockQuantity, goods.getMidUnitFactor(),goods.getBaseUnitName(),goods.getMidUnitName());
		} else {
			leftStockQuantityStr = Utils.cutDecimalTailZero(String.valueOf(leftStockQuantity))
					+ goods.getBaseUnitName();
		}
		// Only while adding, when the contract line reports an occupied quantity, the label also
		// shows that occupied amount.
		if(StringUtils.isNotEmpty(costAgreementDetail.getOccupiedQuantity())&&operType==1){//有占用数量的新增
			tvContactStockLeft.setText(MainApplication.getContext().getString(R.string.msg_stock_left, 
					mContext.getString(R.string.order_occupy_2,leftStockQuantityStr,costAgreementDetail.getOccupiedQuantity())));
		}else{
			tvContactStockLeft.setText(MainApplication.getContext().getString(R.string.msg_stock_left, leftStockQuantityStr));
		}
		llContactStockNum.setVisibility(View.VISIBLE);
		if (thisQuantity > leftStockQuantity) {
			tvContactStockTip.setVisibility(View.VISIBLE);
			return false;
		} else {
			tvContactStockTip.setVisibility(View.INVISIBLE);
			return true;
		}
	}

	/**
	 * One listener serves submit, back and the taste button. Before the taste dialog opens, goods
	 * that need a date and count stock by taste must have a valid date: a 6-digit entry gets "20"
	 * in front to make 8 digits, an 8-digit entry is validated, any other length is refused, and
	 * the label passes.
	 */
	private View.OnClickListener getListnerForAdd(final CostAgreementDetail bean,final View rootView, final AlertDialog dialog) {
		final Long goodsId = bean.getGoodsId();
		final String currUnitId = bean.getCurrUnitId();
		final EditText et_goodquantity = (EditText) rootView.findViewById(R.id.et_goodquantity);
		final TextView tv_goodtaste = (TextView) rootView.findViewById(R.id.tv_goodtaste);
		final EditText et_productdate = (EditText) rootView.findViewById(R.id.et_productdate);
		// The taste dialog reports its result through this handler, which writes the list and the
		// total into the quantity field.
		final CommonHandler handler = getGoodTasteHandler(et_goodquantity,tv_goodtaste);
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.bt_submit:
					submitForAdd(bean, rootView, dialog);
					break;
				case R.id.navbar_back_btn:
					dialog.dismiss();
					break;
				case R.id.tv_goodtaste:
					String pdDateStr = et_productdate.getText().toString();
					Goods goods_pd = mGoodsDao.load(goodsId);
					//如果商品启用了口味品下单时要对生产日期进行校验 
					if(goods_pd!=null&&BillService.getInstance().isSaleBillMustInputPD(mBillType,goods_pd.getProductionDateState())){
						if (SaleBillService.getInstance().isCountStockByTaste(goods_pd.getId())) {
							if(StringUtils.isEmpty(pdDateStr)){
								Toast.makeText(mContext, mContext.getString(R.string.text_needto_setPD), Toast.LENGTH_SHORT).show();
								return;
							}else{
								//新增的错误输入在此判断
							    int length = pdDateStr.length();
							    if(!pdDateStr.equals("无生产日期")){
									if ((length == 6 || length == 8)) {
										if (length == 6) {
											pdDateStr = "20" + pdDateStr;
											et_productdate.setText(pdDateStr);
										}
								 		if(SaleBillService.getInstance().validateInputProductDate(pdDateStr)){
								 		}else{
								 			Toast.makeText(mContext, R.string.msg_inputproductdate_error, Toast.LENGTH_LONG).show();
								    		return;
								 		}
							   	   }else {
										Toast.makeText(mContext, R.string.msg_inputproductdate_error, Toast.LENGTH_LONG).show();
							    		return;
							      }
							    }
							}
						}
					}
					GoodsTasteHelper helper = GoodsTasteHelper.getInstance(mContext);
					pdDateStr = BillService.getPD_DATEFORMAT(pdDateStr);
					//口味品是否显示生产日期
					helper.setProductionDateStr("无生产日期".equals(pdDateStr)?"1970-01-01":
						Utils.parseDate(Utils.parseDateFormat(pdDateStr, "yyyyMMdd"), "yyyy-MM-dd"));//生产日期
					// An existing selection reopens in edit mode with each num reset to its
					// origNum; without a selection the add dialog opens.
					if (et_goodquantity.getTag() != null) {
						List<GoodsTasteDetail> list = Utils.deepCopy((List<GoodsTasteDetail>) et_goodquantity.getTag());
						if(list!=null&&!list.isEmpty()){
							for(GoodsTasteDetail goodTA : list){
								goodTA.setNum(goodTA.getOrigNum());
							}
						}
						helper.showGoodsTasteModDialog(goodsId,currUnitId,list,mWarehouseId.toString(), handler,null,null,mBillType,mOrderBillId,mIntentType);
					}else{
						helper.showGoodsTasteAddDialog(goodsId, currUnitId,mWarehouseId.toString(), handler,null,null,mBillType,mOrderBillId,mIntentType);
					}	
					break;
				default:
					break;
				}
			}
		};
		return listener;
	}

	/**
	 * Same flow as getListnerForAdd, but submit goes to submitForMod, and taste lists are prepared
	 * differently before the edit dialog opens.
	 */
	private View.OnClickListener getListnerForMod(final SaleBillDetail bean,final  View rootView, final AlertDialog dialog,final CostAgreementDetail costAgreementDetail) {
		final Long goodsId = bean.getGoodsId();
		final String currUnitId = bean.getCurrUnitId();
		final EditText et_goodquantity = (EditText) rootView.findViewById(R.id.et_goodquantity);
		final TextView tv_goodtaste = (TextView) rootView.findViewById(R.id.tv_goodtaste);
		final EditText et_productdate = (EditText) rootView.findViewById(R.id.et_productdate);
		final CommonHandler handler = getGoodTasteHandler(et_goodquantity,tv_goodtaste);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.bt_submit:
					submitForMod(bean, rootView, dialog, costAgreementDetail);
					break;
				case R.id.navbar_back_btn:
					dialog.dismiss();
					break;
				case R.id.tv_goodtaste:
					String pdDateStr = et_productdate.getText().toString();
					Goods goods_pd = mGoodsDao.load(goodsId);
					//如果商品启用了口味品下单时要对生产日期进行校验 
					if(goods_pd!=null&&BillService.getInstance().isSaleBillMustInputPD(mBillType,goods_pd.getProductionDateState())){
						if (SaleBillService.getInstance().isCountStockByTaste(goods_pd.getId())) {
							if(StringUtils.isEmpty(pdDateStr)){
								Toast.makeText(mContext, mContext.getString(R.string.text_needto_setPD), Toast.LENGTH_SHORT).show();
								return;
							}else{
							    int length = pdDateStr.length();
							    if(!pdDateStr.equals("无生产日期")){
									if ((length == 6 || length == 8)) {
										if (length == 6) {
											pdDateStr = "20" + pdDateStr;
											et_productdate.setText(pdDateStr);
										} 
										if(SaleBillService.getInstance().validateInputProductDate(pdDateStr)){
									 	}else{
									 			Toast.makeText(mContext, R.string.msg_inputproductdate_error, Toast.LENGTH_LONG).show();
									    		return;
									 	}
								    }else {
										Toast.makeText(mContext, R.string.msg_inputproductdate_error, Toast.LENGTH_LONG).show();
										return;
								    }
							     }
							}
						}
					}
					GoodsTasteHelper helper = GoodsTasteHelper.getInstance(mContext);
					pdDateStr = BillService.getPD_DATEFORMAT(pdDateStr);
					//口味品是否显示生产日期
					helper.setProductionDateStr("无生产日期".equals(pdDateStr)?"1970-01-01":
						Utils.parseDate(Utils.parseDateFormat(pdDateStr, "yyyyMMdd"), "yyyy-MM-dd"));//生产日期
					if (et_goodquantity.getTag() != null) {
						List<GoodsTasteDetail> list = Utils.deepCopy((List<GoodsTasteDetail>) et_goodquantity.getTag());
						if(list!=null&&!list.isEmpty()){
							for(GoodsTasteDetail goodTA : list){
								// A taste without origNum gets one computed from its num in base
								// units; otherwise num is reset to origNum.
								if(goodTA.getOrigNum() == null && goodTA.getNum() != null){//老单子修改
									double origNum = Utils.toBaseUnitQuantityByUnitId(currUnitId,
											goodTA.getNum(), goods_pd.getUnitFactor(),goods_pd.getMidUnitFactor());
									goodTA.setOrigNum(origNum);
								}else{//修改页选择口味弹框时在原来基础上修改（最小单位保存）
									goodTA.setNum(goodTA.getOrigNum());
								}
							}
						}
						helper.showGoodsTasteModDialog(goodsId, currUnitId,list, mWarehouseId.toString(), handler,mBillType,mOrderBillId,mIntentType);
					} else {					
						helper.showGoodsTasteAddDialog(goodsId, currUnitId,mWarehouseId.toString(), handler,mBillType,mOrderBillId,mIntentType);
					}
					break;
				default:
					break;
				}
			}
		};
		return listener;
	}
	
	/**
	 * The goods row is loaded once when the watcher is built and reused for every edit.
	 */
	private TextWatcher getGoodQuantityWatcher(final CostAgreementDetail costAgreementDetail,final Long goodId, final View rootView) {
		final Goods goods =  mGoodsDao.load(goodId);
		TextWatcher watcher = new OnIBaseTextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
				checkStockEnough(goods, costAgreementDetail, rootView);
			}
		};
		return watcher;
	}

	/**
	 * Adds up every taste's num; an empty list gives 0.
	 */
	private double getTotalQuantity(List<GoodsTasteDetail> list) {
		double quantity = 0;
		for (GoodsTasteDetail goodsTaste : list) {
			if (0 == quantity) {
				quantity = goodsTaste.getNum();
			} else {
				quantity = Utils.addTwoDouble(quantity, goodsTaste.getNum());
			}
		}
		return quantity;
	}

	/**
	 * Handler for the taste dialog. Message 1 stores the returned list as the quantity field's
	 * tag, writes the total, locks the field and turns the taste label red. Message 0 clears the
	 * tag and the text, unlocks the field and restores the blue colour.
	 */
	private CommonHandler getGoodTasteHandler(final EditText et_goodquantity,
			final TextView tv_goodtaste) {
		CommonHandler handler = new CommonHandler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1://提交口味
					Map<String, List<GoodsTasteDetail>> map = (Map<String, List<GoodsTasteDetail>>) msg.obj;
					List<GoodsTasteDetail> list = map.get("list");
					if (!list.isEmpty()) {
						for (GoodsTasteDetail goodsTaste : list) {
							goodsTaste.setNum(goodsTaste.getNum());
						}
					}
					double quantity = getTotalQuantity(list);
					et_goodquantity.setTag(list);
					et_goodquantity.setText(String.valueOf(Utils.formatQuantity(quantity)));
					ViewUtils.setEditTextReadOnly(et_goodquantity, true);
					ViewUtils.setTextColor(tv_goodtaste, R.color.light_red);
					break;
				case 0://清空口味
					et_goodquantity.setTag(null);
					et_goodquantity.setText("");
					ViewUtils.setEditTextReadOnly(et_goodquantity, false);
					ViewUtils.setTextColor(tv_goodtaste, R.color.blueStatus);
					break;
				}
				// Removes any queued message with the same code and object so the same result is
				// not applied twice.
				removeMessages(msg.what, msg.obj);
			}
		};
		return handler;
	}
	//按日期库存相关
	private class ShowProductDateDialog_OnClickListener implements android.view.View.OnClickListener{
		/**
		 * Set through the setters before the listener is attached; both callbacks write to these
		 * views.
		 */
		private TextView et_productdate;
		private TextView tv_realwareLeft;
		BillService.SelectProductDate_OnClickListener onClick_productDate = new BillService.SelectProductDate_OnClickListener(){
			// A row picked in the popup fills the date field as "yyyyMMdd" or the label. It copies
			// the row's stock text and SELECTED_PD_STOCK tag onto the real-stock label, then
			// reruns the stock checks with the stored contract line.
			@Override
			public void onHandleClick(View popView) {
				TextView tv_product_stock=(TextView)popView.findViewById(R.id.tv_product_stock);
				TextView tv_product_date=(TextView)popView.findViewById(R.id.tv_product_date);
				String pdDateStr = tv_product_date.getText().toString();
				String pdDateStr2 = "无生产日期".equals(pdDateStr)?pdDateStr:Utils.parseDate(Utils.parseDateFormat(pdDateStr, "yyyy-MM-dd"), "yyyyMMdd");
				et_productdate.setText(pdDateStr2);
				tv_realwareLeft.setText(tv_product_date.getTag().toString()+"："+tv_product_stock.getText());
				tv_realwareLeft.setTag(R.id.SELECTED_PD_STOCK, tv_product_stock.getTag(R.id.SELECTED_PD_STOCK));//保存所选生产日期的库存数量
				//下拉完成后应该进行库存是否够的判断
				Goods goods = mGoodsDao.load(mGoodId);
				checkStockEnough(goods, mCostAgreementDetail, rootView);
			}
			// Turns the popup's date-to-"display_base" map into StockInfo rows in
			// currentStockInfos, the list the submit methods use for per-date stock; entries
			// without "_" are skipped.
			@Override
			public void onStockInfoRresult(Map<String, String> stockmap) {
				StockInfo stockInfo;
				String productDateStr;
				Date productDate;
				if(stockmap==null || stockmap==null){
					return ;
				}
				Set<Map.Entry<String, String>> entrySet = stockmap.entrySet();
				for (Map.Entry<String, String> entry : entrySet) {
					stockInfo = new StockInfo();
					productDateStr = entry.getKey();
					String stockStr = entry.getValue();
					if (stockStr.contains("_")) {
						String strArr[] = stockStr.split("_");
						stockStr = strArr[0];
						String stockIfo2 = StringUtils.isEmpty(strArr[1]) ? "0" : strArr[1];
						if("无生产日期".equals(productDateStr)){
							productDate = Utils.parseDateFormat("1970-01-01", "yyyy-MM-dd");
						}else{
							productDate = Utils.parseDateFormat(productDateStr, "yyyy-MM-dd");
						}
						stockInfo.setProductionDate(productDate);
						stockInfo.setDisplayQuantity(stockStr);
						stockInfo.setQuantity(Double.parseDouble(stockIfo2));
						stockInfo.setDisplayProductionDate(productDateStr);
						if ("无生产日期".equals(productDateStr)) {//无生产日期时显示 无生产日期
							stockInfo.setDisplayProductionDate2(productDateStr);
						} else {
							stockInfo.setDisplayProductionDate2(Utils.parseDate(productDate, "yyyyMMdd"));
						}
						currentStockInfos.add(stockInfo);
					}
				}
			}
		};
		@Override
		public void onClick(View v) {
			// Opens the picker with the parent goods id, not mGoodId.
			showProductDateDialog(mWarehouseId, String.valueOf(mGoodIdOfParent), onClick_productDate);
		}
		public void setEt_productdate(TextView et_productdate) {
			this.et_productdate = et_productdate;
		}
		public void setTVRealwareLeft(TextView tVRealwareLeft) {
			tv_realwareLeft = tVRealwareLeft;
		}
	}
	/**
	 * Empties currentStockInfos before the popup refills it. The edited line's quantity, its date
	 * and the mode are passed so the popup can credit that line back.
	 */
	private void showProductDateDialog(Long warehouseid,String goodsId,BillService.SelectProductDate_OnClickListener onClick_productDate){
		if(currentStockInfos!=null){
			currentStockInfos.clear();
		}else{
			currentStockInfos = new ArrayList<StockInfo>();
		}
		BillService.getInstance().showDialog_stockListOfProductDate(warehouseid, 
				goodsId, (Activity)mContext, onClick_productDate,mCurrentSaleBillDetailBaseQ,mCurrentSaleBillDetailBasePD,operType,mBillType);
	}
	/**
	 * Keeps the ids unchanged when no goods row is given.
	 */
	private void setGoodId(Goods mGoods) {
		if(mGoods==null){
			return ;
		}
		mGoodIdOfParent = mGoods.getParentId();
		mGoodId = mGoods.getId();
	}
	/**
	 * Reloads the row from the DAO on each call; returns null when no id has been set.
	 */
	private Goods getGood() {
		if(mGoodId==null){
			return null;
		}
		return mGoodsDao.load(mGoodId);
	}
}
