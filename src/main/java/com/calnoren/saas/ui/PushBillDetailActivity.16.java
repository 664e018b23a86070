package com.calnoren.saas.ui;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.mvp.bill.pushbill.PushBillContract;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.MaterialGoodsWithFactor;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.UnitPrice;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PushBillDetailActivity extends BaseActivity implements View.OnClickListener,
        PushBillContract.View {
	
	
	private int billType = Constants.BillType.PUSH.getValue();
	
	private SaleBillAdaptor adapter;
	private ConsumerDao consumerDao;
	private GoodsDao goodsDao;
	
	private SaleBill saleBill;
	private List<SaleBillDetail> listSaleBillDetails;
	
	
	/** 结算客户 */
	private LinearLayout settleConsumerInfoLayout;
	TextView settleCustomerTv;
	
	private  List<Long> materialGoodIds = new ArrayList<>();
	

	/**
	 * 刷新结算客户信息
	 */
	private void refreshSettleConsumerInfo(Long settleConsumerId) {
		String consumerName = null;

		if(settleConsumerId!=null && settleConsumerId>0) {
			Consumer consumer = consumerDao.load(settleConsumerId);
			if(consumer!=null){
				consumerName = consumer.getName();
			}
		}
		settleCustomerTv.setText(consumerName);
		settleCustomerTv.setTag(settleConsumerId);
		if(AppCache.getInstance().getCompanyConfig().isAllowMultiConsumerSettle() && settleConsumerId!=null && settleConsumerId>0 && StringUtils.isNotEmpty(consumerName)) {
			settleConsumerInfoLayout.setVisibility(View.VISIBLE);
		}else{
			settleConsumerInfoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取结算客户ID
	 */
	private Long getSettleConsumerId() {
		Long consumerId = null;
		if(saleBill!=null){
			consumerId = saleBill.getSettleConsumerId();
		}
		return consumerId;
	}
	
	/**
	 * 生成配料的销售单据明细
	 */
	private SaleBillDetail createMaterialSaleBillDetail(Goods goods,Double pkgQuantity,Double baseQuantity) {
		// needBase is the package count times the base quantity, e.g. 2.0 × 12.0 = 24.0;
		// BigDecimal.valueOf keeps the product from taking on binary double error.
		Double needBase = BigDecimal.valueOf(pkgQuantity).multiply(BigDecimal.valueOf(baseQuantity)).doubleValue();
		List<MaterialGoodsWithFactor> materialGoods = goodsDao.queryMaterialGoodWithFactor(goods.getId());
		SaleBillDetail saleBillDetail = null;
		// Null or empty material lists add no detail and no id.
		if (materialGoods != null && !materialGoods.isEmpty()) {
			

			for (MaterialGoodsWithFactor goodsWithFactor : materialGoods) {
				Goods material = goodsWithFactor.getGoodInfo();
				// Ids pile up over every call and are never cleared here, so a later price load
				// also asks again for materials added before.
				materialGoodIds.add(material.getId());
				// Material quantity = needBase × material factor ÷ main factor, rounded half-even
				// to 4 places; e.g. 24 × 3 ÷ 2 = 36.0000. A main factor of zero throws
				// ArithmeticException.
				Double materialQuantity = BigDecimal.valueOf(needBase).multiply(BigDecimal.valueOf(goodsWithFactor.getMaterialGoodsFactor())).
						divide(BigDecimal.valueOf(goodsWithFactor.getMainGoodsFactor()),4,BigDecimal.ROUND_HALF_EVEN).doubleValue();
				
				// Rounded up to a whole base unit, so 2.0001 becomes 3; a material is never issued
				// in a fraction.
				material.setBaseQuantity((double) (NumberUtils.ceilDouble(materialQuantity)));
				material.setBack(goods.isBack());
				material.isNeedShowDateSource = false;
				// Each material is added to the bill inside createSaleBillDetailForMaterial; only
				// the detail for the last material is returned, and null comes back when the goods
				// has no materials.
				saleBillDetail = createSaleBillDetailForMaterial(material);

			}

		}
		return saleBillDetail;
	}
	
	
	/**
	 * 为配料商品生成一个销售明细对象
	 * 
	 * @param goods
	 * @return SaleBillDetail
	 */
	private SaleBillDetail createSaleBillDetailForMaterial(Goods goods) {
		// The detail is always in base units with factor 1.0, which is why the price callback
		// picks the base price for it by the "B" unit-id prefix.
		SaleBillDetail saleBillDetail = new SaleBillDetail();
		saleBillDetail.isNewAdd = true;
		saleBillDetail.setCurrUnitId(goods.getBaseUnitId()); //基本单位
		saleBillDetail.setCurrUnitName(goods.getBaseUnitName()); // 基本单位名称

		saleBillDetail.setGoodState(goods.isBack() ? SaleBillDetail.GoodState.REJECT
    					.getValue() : SaleBillDetail.GoodState.SALE.getValue(), billType);
		
		saleBillDetail.setProductionDateState(goods.getProductionDateState());
		// 获取商品ID
		Long goodsId = goods.getId();
		saleBillDetail.setGoodsId(goodsId);
		// 商品名称
		String goodsName = goods.getName();
		saleBillDetail.setGoodsName(goodsName);
		// 数量
		Double quantity = goods.getBaseQuantity();
		
		saleBillDetail.setQuantity(quantity);
	  
		saleBillDetail.setPkgUnitName(goods.getPkgUnitName());

		saleBillDetail.setBaseUnitName(goods.getBaseUnitName());
		saleBillDetail.setPkgWholesale(goods.getPkgWholesale());
		saleBillDetail.setBaseWholesale(goods.getBaseWholesale());

		String barcode = goods.getBaseBarcode();
		saleBillDetail.setBarcode(barcode);
		saleBillDetail.setUnitFactor(goods.getUnitFactor());
		saleBillDetail.setRemark(goods.getBaseRemark());
		
		saleBillDetail.setBaseBarcode(goods.getBaseBarcode());
		saleBillDetail.setPkgBarcode(goods.getPkgBarcode());
		saleBillDetail.setCurrUnitFactor(1.0);
		saleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
		
		// 实销单价为折扣单价
		saleBillDetail.setRealPrice(goods.getBaseRealPrice()); 
		// 标准单价为最初单价
		saleBillDetail.setOrigPrice(goods.getBaseOrigPrice()); 

		// The back flag set here is not the same as the goods state above: the state follows
		// goods.isBack(), while isBack is always 0.
		saleBillDetail.setIsBack(0);
		saleBillDetail.setMaterial(true);
		// 小计
		Double subAmount = null;

		// The subtotal stays null when there is no base real price, rather than being counted as
		// zero.
		if (goods.getBaseRealPrice() != null) {
			subAmount = Utils.multiply(goods.getBaseQuantity(), goods.getBaseRealPrice());
		}
		saleBillDetail.setSubAmount(subAmount);
		saleBillDetail.setCostPrice(goods.getCostPrice());
		saleBillDetail.setGoodsTasteDetail(new ArrayList<>());
		saleBillDetail.setDiscount(CommonService.getDiscount(saleBillDetail.getOrigPrice(),saleBillDetail.getRealPrice()));
		saleBillDetail.setWarehouseId(getWarehouseId());
		// Adding to the shown list and saving happen here, so callers must not add the returned
		// detail again.
		listSaleBillDetails.add(saleBillDetail);
		insertOrReplaceSaleBillDetail(saleBillDetail);
		return saleBillDetail;
	}

	private String getGoodsProductionDate(Goods goods) {
		// "无生产日期" maps to 1970-01-01; other display dates are parsed from yyyyMMdd and written as
		// yyyy-MM-dd. Null comes back when the bill type has no production-date state or the text
		// is empty.
		return SaleBillService.getInstance().hasProductDateStatus(billType, goods.getProductionDateState())
				&& StringUtils.isNotEmpty(goods.getDisPlayProductDate()) ? goods.getDisPlayProductDate().equals("无生产日期")?"1970-01-01": Utils.parseDate(Utils.parseDateFormat(goods.getDisPlayProductDate(), "yyyyMMdd"),"yyyy-MM-dd") : null;
	}
	
	
	
	

	/**
	 * 加载物料商品的价格
	 */
	private void doLoadMaterialGoodsPrice(){
		// No request is sent when no material has been added.
		if(materialGoodIds!=null && !materialGoodIds.isEmpty()){
			BillService.getInstance().getPriceForSelectedGoodsMapOnLine(getConsumerId(), materialGoodIds, getPriceType(),
					BillService.getInstance().getDocTypeFromBillType(billType), new CommonHandler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							// Only the 6000 message carries the price map; any other message is
							// ignored.
							if (msg.what == 6000) {
								Map<String, UnitPrice> priceMap = (Map<String, UnitPrice>) msg.obj;
								for(SaleBillDetail saleBillDetail: listSaleBillDetails){
									// Non-material rows keep their prices; only rows from
									// createSaleBillDetailForMaterial are repriced.
									if(!saleBillDetail.isMaterial()){
										continue;
									}
									Double resultPrice = null;
									Double sugestPrice = null;
									Double resultSubTotal = null;
									// Map keys are goods ids as strings. When a key is present but
									// its price is null, or no unit prefix matches, the row gets
									// null prices and a null subtotal.
									if (priceMap.containsKey(String.valueOf(saleBillDetail.getGoodsId()))) {
										UnitPrice price = priceMap.get(String.valueOf(saleBillDetail.getGoodsId()));
										if (price != null) {
											if (saleBillDetail.getCurrUnitId().startsWith("B")) {
												resultPrice = price.getBaseGoodsPrice();
												sugestPrice = price.getBaseGuidePrice();
											} else if (saleBillDetail.getCurrUnitId().startsWith("P")) {
												resultPrice = price.getPkgGoodsPrice();
												sugestPrice = price.getPkgGuidePrice();
											} else if (saleBillDetail.getCurrUnitId().startsWith("M")) {
												resultPrice = price.getMidGoodsPrice();
												sugestPrice = price.getMidGuidePrice();
											}
										}
										if (resultPrice != null) {
											resultSubTotal = Utils.multiply(resultPrice, saleBillDetail.getQuantity());
										}
										saleBillDetail.setOrigPrice(resultPrice);
										saleBillDetail.setRealPrice(resultPrice);
										saleBillDetail.setGuidePrice(sugestPrice);
										saleBillDetail.setPriceDiscountRate();
										saleBillDetail.setSubAmount(resultSubTotal);
										//刷新明细
										insertOrReplaceSaleBillDetail(saleBillDetail);
									}
									// These three calls sit inside the loop, so the list refresh,
									// total and bill save run once for each detail, including
									// skipped non-material ones.
									adapter.notifyDataSetChanged();
									countAmmount();
									insertOrReplaceSaleBill();
								}
							}
						}
					});
		}
	}


	@Override
	public void startNewActivity(int key, Object data) {
	}

	@Override
	public void startNewActivityForResult(Object data) {
	}


	/**
	 * 负数值输入过滤器
	 * 
	 */
	private static class NegativePriceWatcher implements TextWatcher {
		private EditText mEditText;
		/**
		 * Accepts an optional leading minus, digits, an optional point and more digits, e.g.
		 * "-12.5" or "3.".
		 */
		private String regex = "^(\\-\\d+\\.?\\d*)|(\\d+\\.?\\d*)$";
		/**
		 * A lone "-" or a text ending in a digit stops the check early, so a minus sign can be
		 * typed before any digits.
		 */
		private String start_regex="^\\-|\\d$";
		public NegativePriceWatcher(EditText edt) {
			mEditText = edt;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String str=mEditText.getText().toString().toString();
			if(	StringUtils.isNotEmpty(str) && StringUtils.isNotEmpty(str))
			{
				if(str.matches(start_regex))
				{
					return;
				}
				else if(!str.matches(regex))
				{
					// Only the last character is dropped, since input is checked after each
					// keystroke.
					str=str.substring(0,str.length()-1);
					// setText fires onTextChanged again, so the new text is checked again too.
					mEditText.setText(str);
				}
				else
				{
					mEditText.setSelection(str.length());
				}
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
	}
	
	@Override
	public void updateDeliverMan(SaleBill saleBill) {
	}

	interface HandlePice {
		public void onHandle();
	}
}
