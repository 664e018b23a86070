/*
 * Shows full-screen dialogs where the user enters quantities for each taste variant of a goods
 * item, either starting empty or prefilled from earlier taste details, and returns the result
 * through a CommonHandler. One shared singleton holds the DAOs, the Context, the production date
 * and the latest taste goods list. Each show call builds a fresh HelperImpl that carries that
 * dialog's goods, unit, warehouse, bill type and callbacks. Each row's stock is fetched, reduced
 * by unapproved usage from GoodsTasteExecutor, displayed, and used as the limit for the over-stock
 * tip and the submit check. Submit turns rows into GoodsTasteDetail entries and sends message 1
 * with a map; some empty-input paths send 0 instead.
 */
package com.calnoren.saas.service;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.internal.LinkedTreeMap;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants.HandlerMessageCode;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.mvp.OnIViewClickCallBackListener;
import com.calnoren.saas.mvp.dialogs.SpecifProductDateDialogHelper;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.service.helper.OpenInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品口味界面助手类
 */
public class GoodsTasteHelper {
	
	/**
	 * Lazily created by getInstance and never reset, so every caller shares the DAOs, Context,
	 * production date and taste list held below.
	 */
	private static GoodsTasteHelper instance;
	
	private static GoodsDao goodsDao;
	private static SaleBillDetailDao saleBillDetailDao;
	/**
	 * Starts as the application context from the constructor, then is replaced by whatever
	 * getInstance receives. Row date dialogs cast it to BaseActivity, so the last caller must pass
	 * an activity of that type.
	 */
	private static Context mContext;
	/**
	 * Taste variants of the goods item in the dialog built most recently. Each init*Dialog call
	 * overwrites it, and guide-price replies read it when they arrive, not when they were
	 * requested.
	 */
	private List<Goods> mTasteGoodList;
	/**
	 * Production date used in stock queries, in the unapproved-usage lookup and in the add map's
	 * "productDate". It persists on the singleton across dialogs until setProductionDateStr
	 * changes it.
	 */
	private String productionDateStr = "";
	
	/**
	 * Private so that instances come only from getInstance. The DAOs are taken once from the
	 * shared DaoSession here.
	 */
	private GoodsTasteHelper() {
		goodsDao = DaoSessionUtil.getDaoSession().getGoodsDao();
		saleBillDetailDao = DaoSessionUtil.getDaoSession().getSaleBillDetailDao();
		mContext = MainApplication.getContext();
	}
	
	public static GoodsTasteHelper getInstance(Context context) {
		if(instance == null) {
			instance = new GoodsTasteHelper();
		}
		// Runs on every call, not just the first, so the Context always tracks the most recent
		// caller even though the instance is reused.
		mContext = context;
		return instance;
	}
	
	/**
	 * 
	 * @param goodId
	 * @param warehouseId  仓库id
	 * @param handler
	 */
	public void showGoodsTasteAddDialog(Long goodId, String warehouseId, CommonHandler handler ,Long orderBillId,int intentType ) {
		// Passes an empty unit id and bill type -1. StringUtils.isNotEmpty("") is false, so the
		// dialog shows an input for every unit the goods has, and submit builds separate per-unit
		// lists.
		HelperImpl impl = new HelperImpl(goodId,"",warehouseId,handler,null,null,-1,orderBillId,intentType);
		impl.showGoodsTasteAddDialog();
	}
	
	/**
	 * 添加口味
	 * 
	 * @param goodId
	 * @param currUnitId	元素明细列表中已选中的单位ID，P|M|B开头
	 * @param warehouseId  仓库id
	 * @param handler
	 */
	public void showGoodsTasteAddDialog(Long goodId, String currUnitId, String warehouseId, CommonHandler handler ,int billType,Long orderBillId,int intentType) {
		// A non-empty unit id limits each row to the single unit its prefix selects, P, M or B. No
		// checker or executor is given, so loadTasteStock creates a default executor.
		HelperImpl impl = new HelperImpl(goodId, currUnitId, warehouseId, handler,null,null,billType,orderBillId,intentType);
		impl.showGoodsTasteAddDialog();
	}
	
	/**
	 * 添加口味
	 * 
	 * @param goodId
	 * @param currUnitId	元素明细列表中已选中的单位ID，P|M|B开头
	 * @param warehouseId  仓库id
	 * @param handler
	 * @param goodsTasteCheck
	 */
	public void showGoodsTasteAddDialog(Long goodId, String currUnitId, String warehouseId, CommonHandler handler, GoodsTasteChecker goodsTasteCheck,GoodsTasteExecutor goodsTasteExecutor,int billType,Long orderBillId, int intentType) {
		// Same as the overload above, but a supplied checker can veto submission, and a supplied
		// executor replaces the default source of unapproved quantities.
		HelperImpl impl = new HelperImpl(goodId, currUnitId, warehouseId, handler,goodsTasteCheck,goodsTasteExecutor,billType,orderBillId,intentType);
		impl.showGoodsTasteAddDialog();
	}
	
	/**
	 * 查看口味
	 * 
	 * @param goodId
	 * @param currUnitId	元素明细列表中已选中的单位ID，P|M|B开头
	 * @param warehouseId  仓库id
	 * @param handler
	 */
	public void showGoodsTasteModDialog(Long goodId, String currUnitId, List<GoodsTasteDetail> list, String warehouseId, CommonHandler handler,int billType,Long orderBillId, int intentType) {
		// The list is both the prefill source and the output. doModSubmit clears it and refills it
		// in place with the newly entered details.
		HelperImpl impl = new HelperImpl(goodId, currUnitId, warehouseId, handler,null,null,billType,orderBillId,intentType);
		impl.showGoodsTasteModDialog(list);
	}
	
	/**
	 * 查看口味
	 * 
	 * @param goodId
	 * @param currUnitId	元素明细列表中已选中的单位ID，P|M|B开头
	 * @param warehouseId  仓库id
	 * @param handler
	 * @param goodsTasteCheck
	 */
	public void showGoodsTasteModDialog(Long goodId, String currUnitId, List<GoodsTasteDetail> list, String warehouseId, CommonHandler handler, GoodsTasteChecker goodsTasteCheck,GoodsTasteExecutor goodsTasteExecutor,int billType,Long orderBillId, int intentType ) {
		// The checker gets the map holding "list" and "totalQuantity". The caller's list has
		// already been replaced when the checker runs, even if the checker then rejects the map.
		HelperImpl impl = new HelperImpl(goodId, currUnitId, warehouseId, handler,goodsTasteCheck,goodsTasteExecutor,billType,orderBillId,intentType);
		impl.showGoodsTasteModDialog(list);
	}
	
	/**
	 * 商品是否有口味规格
	 * @param goodId
	 * @return
	 */
	public static boolean isShowGoodsTaste(Long goodId) {
	    // True only when the specification lookup yields at least one taste goods entry, which is
	    // what the dialogs build rows from.
	    return !SaleBillService.getInstance().getSpecificationGoods(goodId).getGoods().isEmpty();
	}
	
	/**
	 * 口味提交回调
	 */
	public static interface GoodsTasteChecker {
		/**
		 * Returning false keeps the dialog open and sends no message. Only the single-unit
		 * branches of add and modify call it.
		 */
		public boolean checkForSubmit(Map<String,Object> data);
	}

	/**
	 * Must be called before a show method for the date to reach that dialog's stock queries and
	 * submit map.
	 */
	public void setProductionDateStr(String productionDateStr) {
		this.productionDateStr = productionDateStr;
	}

	/**
	 * Holds one dialog's parameters. Its methods read and write the outer singleton's
	 * mTasteGoodList and productionDateStr.
	 */
	private class HelperImpl {
		private Long goodId;
		private String currUnitId;
		private String warehouseId="";
		private CommonHandler handler;
		private GoodsTasteChecker goodsTasteCheck;
		private GoodsTasteExecutor goodsTasteExecutor;
		int billType = -1;
		/**
		 * Overwritten by getStockForTaste for each row, so after all rows load it reflects the
		 * last taste good checked. isCheckGoodStock reads it on submit.
		 */
		private boolean isCountByTaste =false;
		private int intentType=-1;
		private Long orderBillId;
		private HelperImpl(Long goodId, String currUnitId, String warehouseId, CommonHandler handler,GoodsTasteChecker goodsTasteCheck,GoodsTasteExecutor goodsTasteExecutor,int billType,Long orderBillId ,int intentType) {
			super();
			this.goodId = goodId;
			this.currUnitId = currUnitId;
			this.warehouseId = warehouseId;
			this.handler = handler;
			this.orderBillId=orderBillId;
			this.intentType=intentType;
			this.billType = billType;
			this.goodsTasteCheck = goodsTasteCheck;
			this.goodsTasteExecutor = goodsTasteExecutor;
		}
		
		/**
		 * The goods is loaded by id from the local DAO. initAddDialog uses its name, units and
		 * factors, so the id must exist locally.
		 */
		public void showGoodsTasteAddDialog() {
			
			Goods goods = goodsDao.load(this.goodId);
			
			AlertDialog alertDialog = initAddDialog(goods);
			
			alertDialog.show();
		}
		
		public void showGoodsTasteModDialog(List<GoodsTasteDetail> list) {
			
			Goods goods = goodsDao.load(this.goodId);
			
			AlertDialog alertDialog = initModDialog(goods,list);
			
			alertDialog.show();
		}
		
		/**
		 * Loads one row's stock, either from the server or as an empty map, and always ends in
		 * loadTasteStock. That is what attaches the row's stock tag and quantity watcher.
		 */
		private void getStockForTaste(final String goodsId,final View item) {
			// Uses the taste good's own id, while setStockName decides label visibility from the
			// parent goodId.
			isCountByTaste=SaleBillService.getInstance().isCountStock(Utils.parseLong(goodsId));
			if( isCountByTaste || SaleBillService.getInstance().isCloudWarehouse(Utils.parseLong(warehouseId)) ) {
				// Asynchronous: until the reply arrives the row has no STOCK_QUANTITY tag, so
				// checkGoodStock treats it as within stock.
				OpenInterface.getInstance().getStockMes(Utils.parseLong(warehouseId), goodsId, productionDateStr, orderBillId,intentType,billType,new MyHandler() {
					@Override
					public void onHandleMessage(Message msg) {
						switch (msg.what) {
						case HandlerMessageCode.OK:
							Map<String, Object> map = (Map)msg.obj;
							if(map != null && item != null) {
								loadTasteStock(item, map);
							}
							break;
						default:
							// Failure codes fall back to an empty map, so the row still gets its
							// watcher and shows the no-stock text.
							loadTasteStock(item, new LinkedTreeMap<String, Object>());
							break;
						}
					}
				});
			}else{
				loadTasteStock(item, new LinkedTreeMap<String, Object>());
			}
			
		}
		
		/**
		 * Computes the row's usable stock as server figure minus unapproved usage. For example,
		 * availableQuantity 30 with 8 unapproved base units gives availableStock 22, and quantity
		 * 40 gives realStock 32.
		 */
		private void loadTasteStock(View item , Map<String, Object> map){
			// 服务器反馈的商品库存数量
			double quantity = Utils.parseDouble(String.valueOf(map.get("quantity")));
			// 服务器反馈的商品可用库存数量（可用量=实际数量-预占数量）
			double availableQuantity = Utils.parseDouble(String.valueOf(map.get("availableQuantity")));
			Goods good = (Goods)item.getTag(R.id.GOOD);
			// Created lazily so that dialogs opened without an executor still subtract drafts
			// through the default GoodsTasteExecutor.
			if(this.goodsTasteExecutor==null){
				this.goodsTasteExecutor=new GoodsTasteExecutor();
			}
			// Passes before=false together with this dialog's warehouse and bill type. The result
			// is in base units and is subtracted from both server figures.
			double unCheckedBaseQuantity = goodsTasteExecutor.getUnCheckedBaseQuantity(false, this.warehouseId, good, this.billType);
			// 商品可用库存数量（剔除未审核的可用量）
			double availableStock = Utils.subtract(availableQuantity, unCheckedBaseQuantity);
			// 商品可用库存数量（剔除未审核的实际量）
			double realStock = Utils.subtract(quantity, unCheckedBaseQuantity);
			// 可用库存数量
			String availableQuantityWithUnitStr = Utils.parseQuantityWithUnit(availableStock, good.getUnitFactor(), good.getMidUnitFactor(), good.getBaseUnitName(), good.getPkgUnitName(), good.getMidUnitName());
			// 实际库存数量
			String quantityWithUnitStr = Utils.parseQuantityWithUnit(realStock, good.getUnitFactor(), good.getMidUnitFactor(), good.getBaseUnitName(), good.getPkgUnitName(), good.getMidUnitName());
			
			LinearLayout ll_stock = item.findViewById(R.id.ll_stock);
			TextView tv_stock_num = item.findViewById(R.id.tv_stock_num);
			TextView tv_stock_text = item.findViewById(R.id.tv_stock_text);
			LinearLayout ll_real_stock = item.findViewById(R.id.ll_real_stock);
			TextView tv_real_stock_num = item.findViewById(R.id.tv_real_stock_num);
			TextView tv_real_stock_text = item.findViewById(R.id.tv_real_stock_text);
			// An empty map means no stock was fetched or the request failed, so both labels read
			// "无库存" whatever the parsed numbers were.
			if(map.isEmpty()){
				quantityWithUnitStr="无库存";
				availableQuantityWithUnitStr="无库存";
			}
			setStockName(tv_stock_text,tv_real_stock_text,ll_stock,ll_real_stock);
			setStockNum(tv_stock_num,tv_real_stock_num,availableQuantityWithUnitStr,quantityWithUnitStr);
			// The limit stored on the row is availableStock for every bill type, even where only
			// the real-stock line is visible.
			addTasteListner(availableStock, item);
			
			// Runs after the numbers are set, so it masks them with "***" when the warehouse hides
			// stock. warehouseId is parsed only when non-empty.
			if(SaleBillService.getInstance().isHideStockNum(StringUtils.isNotEmpty(warehouseId)?Long.valueOf(Long.parseLong(warehouseId)) : null)){
				tv_real_stock_num.setText("***");
				tv_stock_num.setText("***");
			}
		}
		/**
		 * Sets both labels. Both lines are hidden unless stock is counted by taste for the parent
		 * goods or the warehouse is cloud, and the available line appears only for reserve-stock
		 * bill types.
		 */
		private void setStockName(TextView tv_stock_text, TextView tv_real_stock_text,LinearLayout ll_stock,LinearLayout ll_real_stock){
			String stockNumName = mContext.getString(R.string.msg_warehouse_store_num);
			String reserveStockNumName = mContext.getString(R.string.msg_warehouse_store_reverse);
			tv_stock_text.setText(reserveStockNumName);
			tv_real_stock_text.setText(stockNumName);
			boolean countStock = SaleBillService.getInstance().isCountStockByTaste(goodId);
			if(countStock||SaleBillService.getInstance().isCloudWarehouse(Utils.parseLong(warehouseId))) {
				if(SaleBillService.isReserveStock(billType)){
					ll_real_stock.setVisibility(View.VISIBLE);
					ll_stock.setVisibility(View.VISIBLE);
				}else{
					ll_real_stock.setVisibility(View.VISIBLE);
					ll_stock.setVisibility(View.GONE);
				}
			}else{
				ll_real_stock.setVisibility(View.GONE);
				ll_stock.setVisibility(View.GONE);
			}
		}
		private void setStockNum(TextView tv_stock_num,TextView tv_real_stock_num,String availableQuantityWithUnitStr,String quantityWithUnitStr){
			tv_stock_num.setText(availableQuantityWithUnitStr);
			tv_real_stock_num.setText(quantityWithUnitStr);
		}
		/**
		 * One watcher serves all three quantity fields. Any edit recomputes the row total against
		 * the stored limit and toggles the tip.
		 */
		private void addTasteListner(final double stockQuantity,final View item) {
			EditText et_pkgNum = (EditText)item.findViewById(R.id.et_pkgNum);
			EditText et_midNum = (EditText)item.findViewById(R.id.et_midNum);
			EditText et_minNum = (EditText)item.findViewById(R.id.et_minNum);
			TextView tv_stockTip = (TextView)item.findViewById(R.id.tv_stockTip);
			// checkGoodStock reads this tag. It is set here rather than in loadTaste, so a row
			// counts as checkable only once its stock has loaded.
			item.setTag(R.id.STOCK_QUANTITY, stockQuantity);
			TextWatcher textWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
			        // A true result means the entered quantity exceeds the stored stock, not that
			        // the check passed.
			        if (checkGoodStock(item,0)) {
			        	showTasteStockTip(item) ;
			        } else {
			        	hideTasteStockTip(item) ;
			        }
				}
			};
			et_pkgNum.addTextChangedListener(textWatcher);
			et_midNum.addTextChangedListener(textWatcher);
			et_minNum.addTextChangedListener(textWatcher);
		}
		/**
		 * Reserve-stock bill types show the available-stock tip and other types show the
		 * real-stock tip. hideTasteStockTip clears both, so switching cases leaves no stale tip.
		 */
		private void  showTasteStockTip(View item){
			TextView tv_stockTip = (TextView)item.findViewById(R.id.tv_stockTip);
			TextView tv_realstockTip = (TextView)item.findViewById(R.id.tv_realstockTip);
			if(SaleBillService.isReserveStock(billType)){
				tv_stockTip.setVisibility(View.VISIBLE) ;
			}else{
				tv_realstockTip.setVisibility(View.VISIBLE) ;
			}
		}
		private void hideTasteStockTip(View item){
			TextView tv_stockTip = (TextView)item.findViewById(R.id.tv_stockTip);
			TextView tv_realstockTip = (TextView)item.findViewById(R.id.tv_realstockTip);
			tv_stockTip.setVisibility(View.GONE) ;
			tv_realstockTip.setVisibility(View.GONE) ;
		}
		/**
		 * Stock is enforced only when counted by taste (as last set by getStockForTaste) or the
		 * warehouse is cloud, and SaleBillService.isNegativeStock also holds for this bill type
		 * and warehouse.
		 */
		private boolean isCheckGoodStock(){
			 return (isCountByTaste || SaleBillService.getInstance().isCloudWarehouse(Utils.parseLong(warehouseId)))
					 && SaleBillService.getInstance().isNegativeStock(billType,Utils.parseLong(warehouseId));
		}
		/**
		 * Returns false on the first row whose total exceeds its stock and shows a toast naming
		 * that row's specification. Rows after it are not checked.
		 */
		private boolean checkGoodStockForSubmit(LinearLayout ll_tastes){
			if(isCheckGoodStock()){
				int childCount = ll_tastes.getChildCount();
				for(int i = 0; i < childCount; i++) {
					View child = ll_tastes.getChildAt(i);
					TextView tv_specification = (TextView)child.findViewById(R.id.tv_specification);
					String specificationStr = tv_specification.getText().toString();
					if(checkGoodStock(child, 1)){
						Toast.makeText(mContext, mContext.getString(R.string.msg_taste_overstock, specificationStr), Toast.LENGTH_SHORT).show();
						return false;
					}
				}
			}
			return true;
		}
        /**
         * Returns true when the row's entered total, in base units, is above its stored stock.
         * isClickSubmit 1 lets empty rows pass on submit, while 0 (typing) still compares zero
         * against the stock.
         */
        private boolean checkGoodStock(View item,int isClickSubmit) {
             
		     // Rows whose stock has not loaded yet, or that lack a goods tag, never count as over
		     // stock.
		     if(item.getTag(R.id.STOCK_QUANTITY) == null || item.getTag(R.id.GOOD) == null) {
			    return false;
		     }
			 EditText et_pkgNum = (EditText)item.findViewById(R.id.et_pkgNum);
			 EditText et_midNum = (EditText)item.findViewById(R.id.et_midNum);
			 EditText et_minNum = (EditText)item.findViewById(R.id.et_minNum);
			
			 double pkgQuantity = Utils.parseDouble(et_pkgNum.getText().toString());
			 double midQuantity = Utils.parseDouble(et_midNum.getText().toString());
			 double minQuantity = Utils.parseDouble(et_minNum.getText().toString());
			 Goods good = (Goods) item.getTag(R.id.GOOD);
			 Double unitFactor = good.getUnitFactor();
			 Double midunitFactor = good.getMidUnitFactor();
			 // Adds package and middle quantities converted with the goods' factors to the base
			 // quantity. With a package factor of 12 and middle factor of 6, entering 1, 1 and 2
			 // gives 12 + 6 + 2 = 20, which is over a stock of 18.
			 double totalQuantity = Utils.addTwoDouble(
					Utils.addTwoDouble(Utils.toBaseUnitQuantityByUnitId("P", pkgQuantity, unitFactor, midunitFactor),
							Utils.toBaseUnitQuantityByUnitId("M", midQuantity, unitFactor, midunitFactor)), minQuantity);
			 
			 // The null branch cannot occur after the guard above, but the tag must hold a Double
			 // or the cast fails.
			 double stockQuantity = item.getTag(R.id.STOCK_QUANTITY) != null?(Double)item.getTag(R.id.STOCK_QUANTITY):0;
			 // 提交时未输入数量的口味不做库存校验
			 if(isClickSubmit==1 && totalQuantity==0.0) {

			 }else if(totalQuantity > stockQuantity ) {
				return true;
			 }
			 return false;
		}
		
		/**
		 * Builds the add dialog, starts a guide-price request when stock is counted by taste, then
		 * builds one row per taste good. Submit and back share one listener that switches on view
		 * id.
		 */
		private AlertDialog initAddDialog(Goods goods) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.DialogFullscreen); // 先得到构造器
			LayoutInflater flater = LayoutInflater.from(mContext);
			// 加载xml文件
			final View dialogView = flater.inflate(R.layout.dialog_salebill_add_specif, null);
			builder.setView(dialogView);
			AlertDialog alertDialog = builder.create();
			
			TextView tv_navbar_title_text = (TextView)dialogView.findViewById(R.id.navbar_title_text);
			TextView tv_goodtitle = (TextView)dialogView.findViewById(R.id.tv_goodtitle);
			TextView tv_navbar_back_btn = dialogView.findViewById(R.id.navbar_back_btn);
			Button b_submit = (Button)dialogView.findViewById(R.id.b_submit);
			LinearLayout ll_specif = (LinearLayout)dialogView.findViewById(R.id.ll_specif);
			
			tv_navbar_title_text.setText("输入口味");
			tv_goodtitle.setText(goods.getName());
			tv_navbar_back_btn.setVisibility(View.VISIBLE);
			
			// 获取该商品的大、中、小规格的商品列表
			mTasteGoodList = SaleBillService.getInstance().getSpecificationGoods(goods.getId()).getGoods();
			boolean isCountStockByTaste = SaleBillService.getInstance().isCountStockByTaste(goods.getId());
			// Guide prices are requested only in this case. Otherwise the taste goods keep
			// whatever guide prices they were loaded with.
			if(isCountStockByTaste && mTasteGoodList != null && !mTasteGoodList.isEmpty()) {
				List<String> goodsIds = new ArrayList<String>();
				for(Goods good : mTasteGoodList) {
					if(good == null) {
						continue;
					}
					goodsIds.add(String.valueOf(good.getId()));
				}
				// 实时请求指导价
				SaleBillService.getInstance().getGoodsGuidePrice(goodsIds, new Handler() {
					
					@Override  
					public void handleMessage(Message msg) {
						switch (msg.what) {
							// The reply updates the Goods objects in place. Rows hold the same
							// objects as their GOOD tag, so details created after the reply carry
							// the new prices.
							case 7:							// 口味联商品查询，实时请求指导价
	                            @SuppressWarnings("unchecked")
								HashMap<String, AddGoodsDialog.SpecifGuidePriceBean> map = (HashMap<String, AddGoodsDialog.SpecifGuidePriceBean>) msg.obj;
								for(Goods good : mTasteGoodList) {
									if(good == null) {
										continue;
									}
									AddGoodsDialog.SpecifGuidePriceBean price = map.get(String.valueOf(good.getId()));
									if(price != null) {
										good.setPkgGuidePrice(price.pkgGuidePrice);
										good.setMidGuidePrice(price.midGuidePrice);
										good.setBaseGuidePrice(price.baseGuidePrice);
									}
									
								}
								break;
						}
					} 
					
				});
			}
			
			// Rows are added before any stock replies arrive. Each row's stock display and watcher
			// appear when its own reply is handled.
			initTastesForAddDialog(ll_specif, mTasteGoodList);
			
		    View.OnClickListener okListener = getListnerForAddDialog(dialogView,alertDialog, goods);
		    b_submit.setOnClickListener(okListener);
		    tv_navbar_back_btn.setOnClickListener(okListener);
		    final ScrollView sv_content = (ScrollView)dialogView.findViewById(R.id.sv_content);
			setScrollOnTouch(sv_content);
			return alertDialog;
		}
		/**
		 * Returns false so the ScrollView still handles the touch and scrolls after the keyboard
		 * is closed.
		 */
		private void setScrollOnTouch(final ScrollView sv_content){
		    sv_content.setOnTouchListener(new View.OnTouchListener() {
				 @Override
				 public boolean onTouch(View view, MotionEvent motionEvent) {
					 KeyBoardUtils.closeKeybord(sv_content,mContext);
					 return false;
				 }
		    });
		}
		/**
		 * Same construction as initAddDialog, but rows are prefilled from list, and submit goes to
		 * doModSubmit, which rewrites list.
		 */
		private AlertDialog initModDialog(Goods goods,List<GoodsTasteDetail> list) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.DialogFullscreen); // 先得到构造器
			LayoutInflater flater = LayoutInflater.from(mContext);
			// 加载xml文件
			final View dialogView = flater.inflate(R.layout.dialog_salebill_add_specif, null);
			builder.setView(dialogView);
			final AlertDialog alertDialog = builder.create();
			
			TextView tv_navbar_title_text = (TextView)dialogView.findViewById(R.id.navbar_title_text);
			TextView tv_goodtitle = (TextView)dialogView.findViewById(R.id.tv_goodtitle);
			TextView tv_navbar_back_btn = (TextView)dialogView.findViewById(R.id.navbar_back_btn);
			Button b_submit = (Button)dialogView.findViewById(R.id.b_submit);
			LinearLayout ll_specif = (LinearLayout)dialogView.findViewById(R.id.ll_specif);
			
			tv_navbar_title_text.setText("输入口味");
			tv_goodtitle.setText(goods.getName());
			tv_navbar_back_btn.setVisibility(View.VISIBLE);
			
			// 获取该商品的大、中、小规格的商品列表
			mTasteGoodList = SaleBillService.getInstance().getSpecificationGoods(goods.getId()).getGoods();

			boolean isConSto = SaleBillService.getInstance().isCountStockByTaste(goods.getId());
			if(isConSto && mTasteGoodList != null && !mTasteGoodList.isEmpty()) {
				List<String> goodsIds = new ArrayList<String>();
				for(Goods good : mTasteGoodList) {
					if(good == null) {
						continue;
					}
					goodsIds.add(String.valueOf(good.getId()));
				}
				// 实时请求指导价
				SaleBillService.getInstance().getGoodsGuidePrice(goodsIds, new Handler() {
					
					@Override  
					public void handleMessage(Message msg) {
						switch (msg.what) {
							// Same in-place guide-price update as in the add dialog, iterating the
							// helper's list at the time the reply arrives.
							case 7:							// 口味联商品查询，实时请求指导价
	                            @SuppressWarnings("unchecked")
								HashMap<String, AddGoodsDialog.SpecifGuidePriceBean> map = (HashMap<String, AddGoodsDialog.SpecifGuidePriceBean>) msg.obj;
								for(Goods good : mTasteGoodList) {
									if(good == null) {
										continue;
									}
									AddGoodsDialog.SpecifGuidePriceBean price = map.get(String.valueOf(good.getId()));
									if(price != null) {
										good.setPkgGuidePrice(price.pkgGuidePrice);
										good.setMidGuidePrice(price.midGuidePrice);
										good.setBaseGuidePrice(price.baseGuidePrice);
									}
									
								}
								break;
						}
					} 
					
				});
			}
			
			initTastesForModDialog(ll_specif, mTasteGoodList, list);
			View.OnClickListener okListener = getListnerForModDialog(dialogView,alertDialog, list,goods);
		    b_submit.setOnClickListener(okListener);
		    tv_navbar_back_btn.setOnClickListener(okListener);
		    final ScrollView sv_content = (ScrollView)dialogView.findViewById(R.id.sv_content);
			setScrollOnTouch(sv_content);
			return alertDialog;
		}
		
		/**
		 * Every taste good gets a row, each with its own stock request. Unlike the modify path,
		 * there is no null filtering here.
		 */
		private void initTastesForAddDialog(LinearLayout ll_tastes,List<Goods> tasteGoodList) {
			for(Goods good : tasteGoodList) {
				View item = loadTaste(good, null);
				ll_tastes.addView(item);
				this.getStockForTaste(good.getId().toString(),item);
			}
		}
		
		/**
		 * A null layout, taste list or prefill list makes the dialog show no rows at all.
		 */
		private void initTastesForModDialog(LinearLayout ll_tastes,List<Goods> tasteGoodList,List<GoodsTasteDetail> list) {
			if(ll_tastes == null || tasteGoodList == null || list == null) {
				return;
			}
			for(Goods good : tasteGoodList) {
				if(good == null) {
					continue;
				}
				// Picks the first prefill detail whose id equals the taste good's id. It feeds
				// only the date dialog; quantities come from setTaste.
				GoodsTasteDetail detail = null;
				for(GoodsTasteDetail tmpDetail : list) {
					if(tmpDetail != null && tmpDetail.getId() != null && good.getId() != null 
							&& tmpDetail.getId().longValue() == good.getId().longValue()) {
						detail = tmpDetail;
						break;
					}
				}
				View item = loadTaste(good, detail);
				// Must follow loadTaste, since setTaste reads the GOOD tag that loadTaste sets.
				setTaste(item, list, good.getUnitFactor(), good.getMidUnitFactor());
				ll_tastes.addView(item);
				this.getStockForTaste(good.getId().toString(),item);
			}
		}
		
		/**
		 * Converts a stored base quantity back to the current unit. For example, origNum 24 with
		 * unit factor 12 and a P unit gives 24 / 12 = 2.0, shown as "2" when Utils.isNumeric
		 * accepts the string.
		 */
		private void setTaste(View itemView, List<GoodsTasteDetail> list,Double unitFactor,Double midUntiFactor) {
			Goods good = (Goods)itemView.getTag(R.id.GOOD);
			EditText et_pkgNum = (EditText)itemView.findViewById(R.id.et_pkgNum);
			EditText et_midNum = (EditText)itemView.findViewById(R.id.et_midNum);
			EditText et_minNum = (EditText)itemView.findViewById(R.id.et_minNum);
			
			Double orignumV= getGoodQuantity(list, good.getId());
			// Nothing is filled without a current unit or a positive original quantity, so
			// per-unit dialogs always open empty.
			if( StringUtils.isNotEmpty(currUnitId) &&  orignumV != null && orignumV > 0 ) {
				String orignumS = Utils.cutDecimalTailZero(String.valueOf(orignumV));
				if(currUnitId.startsWith("P")) {
					// Division keeps four decimals. The int cast then drops any fraction when the
					// numeric test passes, so 30 / 12 = 2.5 would show as 2.
					double pkgNum = Utils.divide(Double.valueOf(orignumS),unitFactor,4);
					if( StringUtils.isNotEmpty(orignumS) && Utils.isNumeric(orignumS) ){
					    et_pkgNum.setText(String.valueOf((int)pkgNum));
					}else{
					    et_pkgNum.setText(String.valueOf(pkgNum));
					}
				} else if(currUnitId.startsWith("M")) {
					double midNum = Utils.divide(Double.valueOf(orignumS),midUntiFactor,4);
					if( StringUtils.isNotEmpty(orignumS) && Utils.isNumeric(orignumS) ){
					    et_midNum.setText(String.valueOf((int)midNum));
					}else{
					    et_midNum.setText(String.valueOf(midNum));
					}
				} else if(currUnitId.startsWith("B")) {
					// Base units need no conversion, so the trimmed original string is shown
					// directly.
					et_minNum.setText(orignumS);
				}
			}
		}
		
		/**
		 * Returns the origNum of the first detail whose id equals goodId, or null if none does.
		 * Every detail in the list needs a non-null id.
		 */
		private Double getGoodQuantity(List<GoodsTasteDetail> list ,Long goodId) {
			for(GoodsTasteDetail detail : list) {
				if(detail.getId().equals(goodId)) {
					return detail.getOrigNum();
				}
			}
			return null;
		}
		
		/**
		 * Inflates one row and tags it with its Goods. With a current unit, only the field for
		 * that unit prefix is shown. Without one, each unit whose name is non-empty gets a field.
		 */
		private View loadTaste(Goods good, GoodsTasteDetail tasteDetail) {
			LayoutInflater flater = LayoutInflater.from(mContext);
			// 加载xml文件
			final View itemView = flater.inflate(R.layout.dialog_salebill_specif_item, null);
			TextView tv_specification = (TextView)itemView.findViewById(R.id.tv_specification);
			TextView tv_pkgUnit = (TextView)itemView.findViewById(R.id.tv_pkgUnit);
			EditText et_pkgNum = (EditText)itemView.findViewById(R.id.et_pkgNum);
			TextView tv_mid_unit = (TextView)itemView.findViewById(R.id.tv_mid_unit);
			EditText et_midNum = (EditText)itemView.findViewById(R.id.et_midNum);
			TextView tv_min_unit = (TextView)itemView.findViewById(R.id.tv_min_unit);
			EditText et_minNum = (EditText)itemView.findViewById(R.id.et_minNum);
			
			tv_specification.setText(good.getSpecifications1());
			itemView.setTag(R.id.GOOD, good);
			// The date dialog gets the prefilled date options, or nulls for a new row. Its tags on
			// tv_specify_date are read back in createTasteDetail.
			this.createSpecifyProductDateDialog(itemView,tasteDetail, good.getId());
			if(StringUtils.isNotEmpty(currUnitId)) {
				if(currUnitId.startsWith("P")) {
					tv_pkgUnit.setText(good.getPkgUnitName());
					tv_pkgUnit.setVisibility(View.VISIBLE) ;
					et_pkgNum.setVisibility(View.VISIBLE) ;
					et_pkgNum.setSelectAllOnFocus(true); 
				} else if(currUnitId.startsWith("M")) {
					tv_mid_unit.setText(good.getMidUnitName());
					tv_mid_unit.setVisibility(View.VISIBLE) ;
					et_midNum.setVisibility(View.VISIBLE) ;
					et_midNum.setSelectAllOnFocus(true); 
				} else if(currUnitId.startsWith("B")) {
					tv_min_unit.setText(good.getBaseUnitName());
					tv_min_unit.setVisibility(View.VISIBLE) ;
					et_minNum.setVisibility(View.VISIBLE);
					et_minNum.setSelectAllOnFocus(true); 
				}
			} else {
				String pkgUnitName = good.getPkgUnitName();
				String midUnitName = good.getMidUnitName();
				String baseUnitName = good.getBaseUnitName();
				if(StringUtils.isNotEmpty(pkgUnitName)) {
					tv_pkgUnit.setText(pkgUnitName);
					tv_pkgUnit.setVisibility(View.VISIBLE) ;
					et_pkgNum.setVisibility(View.VISIBLE) ;
					et_pkgNum.setSelectAllOnFocus(true); 
				}
				if(StringUtils.isNotEmpty(midUnitName)) {
					tv_mid_unit.setText(midUnitName);
					tv_mid_unit.setVisibility(View.VISIBLE) ;
					et_midNum.setVisibility(View.VISIBLE) ;
					et_midNum.setSelectAllOnFocus(true); 
					
				}
				if(StringUtils.isNotEmpty(baseUnitName)) {
					tv_min_unit.setText(baseUnitName);
					tv_min_unit.setVisibility(View.VISIBLE) ;
					et_minNum.setVisibility(View.VISIBLE);
					et_minNum.setSelectAllOnFocus(true); 
				}
				
			}
			return itemView;
		}
		
		
		/**
		 * 规定生产日期
		 */
		private void createSpecifyProductDateDialog(View itemView,final GoodsTasteDetail tasteDetail,Long goodId) {
			// The click callback is empty, so only the tags the helper stores on the row carry the
			// chosen date back.
			new SpecifProductDateDialogHelper().createSpecifProductDateDailog(billType,this.warehouseId, (BaseActivity)mContext,
					tasteDetail==null?null:tasteDetail.getSpecifyDateOpt(), tasteDetail==null?null:tasteDetail.getSpecifyDateValue(), tasteDetail==null?null:tasteDetail.getAcceptAdjust(),
				      goodId, itemView,new OnIViewClickCallBackListener() {
				@Override
				public void onIViewClick(int viewId, Object... params) {
					
				}
			});
		}
		
		/**
		 * Builds one detail per row that has a positive quantity in the given unit. Rows returning
		 * null are skipped, so the result can be empty but never holds nulls.
		 */
		private List<GoodsTasteDetail> createTasteDetails(LinearLayout llTastes, String currUnitId,Double unitFactor,Double midUntiFactor) {
			List<GoodsTasteDetail> list = new ArrayList<GoodsTasteDetail>();
			int childCount = llTastes.getChildCount();
			for(int i = 0; i < childCount; i++) {
				View item = llTastes.getChildAt(i);
				GoodsTasteDetail detail = createTasteDetail(item, currUnitId, unitFactor, midUntiFactor);
				if(detail != null) {
					list.add(detail);
				}
			}
			return list;
		}
		
		/**
		 * 单个商品可选口味规格控件，组装成一个口味明细
		 * @param item 要组装的商品可选口味控件                
		 * @return 输入的口味，不存在则返回null
		 */
		private GoodsTasteDetail createTasteDetail(View item, String currUnitId,Double unitFactor,Double midUntiFactor) {
			// unitFactorV stays null for base units. For P it is the package factor and for M the
			// middle factor, recorded as the detail's current unit factor.
			Double unitFactorV = null;
			EditText et_pkgNum = (EditText)item.findViewById(R.id.et_pkgNum);
			EditText et_midNum = (EditText)item.findViewById(R.id.et_midNum);
			EditText et_minNum = (EditText)item.findViewById(R.id.et_minNum);
			
			TextView tv_specification = (TextView)item.findViewById(R.id.tv_specification);
			
			// All three fields empty means the row was left untouched, so no detail is made.
			if(StringUtils.isEmpty(et_pkgNum.getText().toString()) 
					&& StringUtils.isEmpty(et_midNum.getText().toString())
					&& StringUtils.isEmpty(et_minNum.getText().toString())) {
				return null;
			}
			
			Double num = null;
			Double orignumV = null;
			// Only the field matching the unit prefix is read. A row filled only in another unit
			// yields num null and returns null below.
			if( currUnitId.startsWith("P") ){
				if(StringUtils.isNotEmpty(et_pkgNum.getText().toString())) {
					num = Utils.parseDouble(et_pkgNum.getText().toString());
					orignumV = Utils.toBaseUnitQuantityByUnitId(currUnitId, num, unitFactor, midUntiFactor);
					unitFactorV = unitFactor;
				}
			} else if( currUnitId.startsWith("M") ) {
				if(StringUtils.isNotEmpty(et_midNum.getText().toString())) {
					num = Utils.parseDouble(et_midNum.getText().toString());
					orignumV = Utils.toBaseUnitQuantityByUnitId(currUnitId, num, unitFactor, midUntiFactor);
					unitFactorV = midUntiFactor;
				} 
			} else if( currUnitId.startsWith("B") ) {
				if(StringUtils.isNotEmpty(et_minNum.getText().toString())) {
					num = Utils.parseDouble(et_minNum.getText().toString());
					orignumV = num;
				}
			}
			
			// Also rejects zero, negative and NaN quantities, since !(num > 0) is true for NaN.
			if(num == null || !(num > 0)) {
				return null;
			}
			
			GoodsTasteDetail detail = new GoodsTasteDetail();
			Goods good = (Goods)item.getTag(R.id.GOOD);
			detail.setId(good.getId());
			detail.setName(good.getName());
			detail.setTaste(tv_specification.getText().toString());
			detail.setBarcode(good.getBaseBarcode());
			detail.setNum(num);
			detail.setOrigNum(orignumV);
			detail.setCurrentUnitFactor(unitFactorV);
			
			// Guide price follows the unit chosen for this pass, using the goods' pkg, mid or base
			// guide price.
			if( currUnitId.startsWith("P") ){
				// 口味规格的金额使用商品档案的指导价而不使用其所选单据单位对应的价格
				detail.setGuidePrice(good.getPkgGuidePrice());
			}else if( currUnitId.startsWith("M") ){
				detail.setGuidePrice(good.getMidGuidePrice());
			}else if( currUnitId.startsWith("B") ){
				detail.setGuidePrice(good.getBaseGuidePrice());
			}
            
			// Requires warehouseId to parse as a long. Date fields are copied only when the date
			// configuration applies to this bill type and warehouse.
			if(SaleBillService.getInstance().isShowSpecifyDateConfig(billType, Long.valueOf(warehouseId))) {
				TextView tv_specify_date=item.findViewById(R.id.tv_specify_date);
				String dateValue = null;
            	// The date value is taken only when the acceptAdjust tag is present, so a value
            	// tagged without it is dropped.
            	if(tv_specify_date.getTag(R.id.TAG_acceptAdjust)==null){
            		dateValue = null;
            	}else {
            		dateValue=(String)tv_specify_date.getTag(R.id.TAG_specifyDateValue);
            	}
				String optType =null;
            	if(tv_specify_date.getTag(R.id.TAG_specifyDateOpt)==null){
            		optType = null;
            	}else {
            		optType = (String)tv_specify_date.getTag(R.id.TAG_specifyDateOpt);
            	}
            	detail.setAcceptAdjust( tv_specify_date.getTag(R.id.TAG_acceptAdjust)==null?null:(Integer)tv_specify_date.getTag(R.id.TAG_acceptAdjust));
            	detail.setSpecifyDateValue( dateValue );
            	detail.setSpecifyDateOpt( optType );
			}
			return detail;
		}
		
		/**
		 * Collects rows into the result map. With a current unit, the map has "list",
		 * "productDate" and "totalQuantity". Without one, it holds per-unit lists and totals.
		 */
		private void doAddSubmit(LinearLayout ll_tastes, Goods goods,Dialog dialog) {
			Map<String,Object> map = new HashMap<String, Object>();
			
			if(StringUtils.isNotEmpty(currUnitId)) {
				List<GoodsTasteDetail> list = createTasteDetails(ll_tastes, currUnitId, goods.getUnitFactor(), goods.getMidUnitFactor());
				double totalQuantity = this.getTotalQuantity(list);
				if(!list.isEmpty()) {
					map.put("list", list);
					map.put("productDate", ""+productionDateStr);
					map.put("totalQuantity", totalQuantity) ;
					// Both checks always run, so the over-stock toast can appear even when the
					// checker already refused.
					boolean checkResult = true;
					if(this.goodsTasteCheck != null) {
						checkResult = this.goodsTasteCheck.checkForSubmit(map);
					}
					boolean checkGoodStock= this.checkGoodStockForSubmit(ll_tastes);//校验有库存订货
					if(checkResult  && checkGoodStock) {
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = map;
						handler.sendMessage(msg);
						dialog.dismiss();
					}
				} else {
					// With stock enforced, an empty entry keeps the dialog open with a toast.
					// Otherwise the dialog closes, and this branch sends no handler message.
					if(isCheckGoodStock()){
						Toast.makeText(mContext, mContext.getString(R.string.msg_input_once), Toast.LENGTH_SHORT).show();
					}else {
						Message.obtain().what = 0;
						dialog.dismiss();
					}
				}
			} else {
				// Each unit the goods defines gets its own pass over all rows. A row filled in two
				// units appears in both lists, each detail built from its own field.
				List<GoodsTasteDetail> listPkg = null;
				List<GoodsTasteDetail> listMid = null;
				List<GoodsTasteDetail> listBase = null;
				if(StringUtils.isNotEmpty(goods.getPkgUnitId())) {
					listPkg = createTasteDetails(ll_tastes, goods.getPkgUnitId(), goods.getUnitFactor(), goods.getMidUnitFactor());
					
				}
				if(StringUtils.isNotEmpty(goods.getMidUnitId())) {
					listMid = createTasteDetails(ll_tastes, goods.getMidUnitId(), goods.getUnitFactor(), goods.getMidUnitFactor());
					
				}
				if(StringUtils.isNotEmpty(goods.getBaseUnitId())) {
					listBase = createTasteDetails(ll_tastes, goods.getBaseUnitId(), goods.getUnitFactor(), goods.getMidUnitFactor());
				}
				
				if(listPkg != null && !listPkg.isEmpty()) {
					double pkgTotalQuantity = this.getTotalQuantity(listPkg);
					map.put("pkgList", listPkg);
					map.put("pkgTotalQuantity", pkgTotalQuantity) ;
				}
				if(listMid != null && !listMid.isEmpty()) {
					double midTotalQuantity = this.getTotalQuantity(listMid);
					map.put("midList", listMid);
					map.put("midTotalQuantity", midTotalQuantity) ;
				}
				if(listBase != null && !listBase.isEmpty()) {
					double baseTotalQuantity = this.getTotalQuantity(listBase);
					map.put("baseList", listBase);
					map.put("baseTotalQuantity", baseTotalQuantity) ;
				}
				
				// This branch sends the map without calling the checker or the stock check, and
				// dismisses the dialog after sending.
				if(!map.isEmpty()) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = map;
					handler.sendMessage(msg);
					dialog.dismiss();
				} else {
					if(isCheckGoodStock()){
						Toast.makeText(mContext, mContext.getString(R.string.msg_input_once), Toast.LENGTH_SHORT).show();
					}else {
						Message msg = Message.obtain();
						msg.what = 0;
						handler.sendMessage(msg);
						dialog.dismiss();
					}
					
				}
			}
		}
		
		/**
		 * Only acts when a current unit is set. Without one, pressing submit does nothing and the
		 * dialog stays open.
		 */
		private void doModSubmit(LinearLayout ll_tastes, List<GoodsTasteDetail> list,Dialog dialog,Goods goods) {
			if(StringUtils.isNotEmpty(currUnitId)) {
				List<GoodsTasteDetail> newList = createTasteDetails(ll_tastes, currUnitId, goods.getUnitFactor(), goods.getMidUnitFactor());
				double totalQuantity = this.getTotalQuantity(newList);
				if(!newList.isEmpty()) {
					// Replaces the caller's list contents before the checker and stock checks, so
					// a rejected submit still leaves the caller holding the new entries.
					list.clear();
					list.addAll(newList);
					Map<String,Object> map = new HashMap<String, Object>();
					map.put("list", list);
					map.put("totalQuantity", totalQuantity) ;
					boolean checkResult = true;
					if(this.goodsTasteCheck != null) {
						checkResult = this.goodsTasteCheck.checkForSubmit(map);
					}
					boolean checkGoodStock= this.checkGoodStockForSubmit(ll_tastes);//校验有库存订货
					if(checkGoodStock&& checkResult) {
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = map;
						handler.sendMessage(msg);
						dialog.dismiss();
					}
				} else {
					if(isCheckGoodStock()) {
						Toast.makeText(mContext, mContext.getString(R.string.msg_input_once), Toast.LENGTH_SHORT).show();
					}else {
						Message msg = Message.obtain();
						msg.what = 0;
						handler.sendMessage(msg);
						dialog.dismiss();
					}
				}
			}
		}
		
		/**
		 * Sums origNum over the details. For origNums 12 and 6, the first pass assigns 12 and the
		 * second adds 6, giving 18. An empty list gives 0.0.
		 */
		private double getTotalQuantity(List<GoodsTasteDetail> list) {
			double totalQuantity = 0.0;
			for(GoodsTasteDetail detail : list) {
				// A running total of exactly 0.0 is assigned rather than added to, so every
				// origNum must be non-null for unboxing.
				if(0.0 == totalQuantity) {
					totalQuantity = detail.getOrigNum();
					continue;
				}
				totalQuantity = Utils.addTwoDouble(totalQuantity, detail.getOrigNum());
			}
			return totalQuantity;
		}
		
		/**
		 * The back button dismisses the dialog without sending any message. Only b_submit runs
		 * doAddSubmit.
		 */
		private View.OnClickListener getListnerForAddDialog(final View dialogView, final Dialog dialog,final Goods goods) {
			final LinearLayout llTastes = (LinearLayout)dialogView.findViewById(R.id.ll_specif);
			View.OnClickListener listner = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch(v.getId()) {
						case R.id.navbar_back_btn:
							dialog.dismiss();
							break;
						case R.id.b_submit:
							doAddSubmit(llTastes, goods,dialog);
							break;
						default:
							break;
					}
				}
			};
			return listner;
		}
		
		/**
		 * The back button leaves the caller's list untouched. Only b_submit runs doModSubmit,
		 * which rewrites it.
		 */
		private View.OnClickListener getListnerForModDialog(final View dialogView, final Dialog dialog,final List<GoodsTasteDetail> list,final Goods goods) {
			final LinearLayout llTastes = (LinearLayout)dialogView.findViewById(R.id.ll_specif);
			View.OnClickListener listner = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch(v.getId()) {
						case R.id.navbar_back_btn:
							dialog.dismiss();
							break;
						case R.id.b_submit:
							doModSubmit(llTastes, list, dialog, goods);
							break;
						default:
							break;
					}
				}
			};
			return listner;
		}
		
	}
	/**
	 * An inner class, so it reads the enclosing helper's productionDateStr. Callers outside the
	 * helper need a helper instance to create one.
	 */
	public class GoodsTasteExecutor{
		
		/**
		 * Returns the base-unit quantity held by unapproved drafts for this goods, warehouse, bill
		 * type and production date, plus getUnbindGoodBaseQuantity. warehouseId must parse as a
		 * long.
		 */
		public double getUnCheckedBaseQuantity(boolean before, String warehouseId, Goods good, int billType) {
		    double unCheckedBaseQuantity = SaleBillService.getInstance().getTakeupStockByAuditDraftUnApproveWithPD(before, good, Long.parseLong(warehouseId), false, billType, GoodsTasteHelper.this.productionDateStr);
		    
		    // 未审核口味订单中的口味明细汇总量（除去当前订单） SaleBillDetail或RouteSaleBillDetail
		    String primaryKey = good.getId() + GoodsTasteHelper.this.productionDateStr;
			// The key joins the goods id and the production date string.
			double unbindGoodBaseQuantity = this.getUnbindGoodBaseQuantity(good.getId(), primaryKey);
			
			unCheckedBaseQuantity = Utils.addTwoDouble(unCheckedBaseQuantity, unbindGoodBaseQuantity);
			return unCheckedBaseQuantity;
		}
		
		/**
		 * Returns 0 for every goods, so the sum above adds nothing unless a subclass supplies a
		 * value.
		 */
		public double getUnbindGoodBaseQuantity(Long goodId, String primaryKey) {
			return 0;
		}
		
		
	}

}
