package com.calnoren.saas.ui;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.mvp.bill.rejectOrderbill.RejectOrderBillContract;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.service.AddGoodsDialogForRejectedOrder;
import com.calnoren.saas.service.SaleBillService;
import java.util.List;

public class RejectedOrderBillActivity extends BaseActivity implements View.OnClickListener ,RejectOrderBillContract.View{

	/**
	 * This bill type is used to decide the date state and goods state of every row built here.
	 */
	private int billType = Constants.BillType.REJECTED_ORDER.getValue();

	@BindView(R.id.et_goods_search)
	EditText goodsSearch; // 输入商品文本框

	TextView tvSelectck; //  选择仓库的View


	private GoodsDao goodsDao;
	private List<SaleBillDetail> listSaleBillDetails; // 单据明细数据集合
	
	/**
	 * Splits the goods into pack, mid and base lists, one entry per unit whose quantity is
	 * non-null and non-zero, so one goods can land in several lists. A null goods list does
	 * nothing. The three target lists must be non-null.
	 */
	private void updateGoodsTasteDetail (List<Goods> specifGoods, List<GoodsTasteDetail> pkgList,
										 List<GoodsTasteDetail> midList, List<GoodsTasteDetail> baseList) {
		if(specifGoods == null) {
			return;
		}
		for(Goods good: specifGoods) {
			
			if(good.getPkgQuantity()!=null && good.getPkgQuantity().doubleValue()!=0D) {
				GoodsTasteDetail goodsTasteDetail = new GoodsTasteDetail();
				goodsTasteDetail.setId(good.getId());
				
				// The current and original count start equal, so later edits can be compared with
				// the starting value.
				goodsTasteDetail.setNum(good.getPkgQuantity());
				goodsTasteDetail.setOrigNum(good.getPkgQuantity());
				goodsTasteDetail.setName(good.getName());
				goodsTasteDetail.setTaste(good.getSpecifications1());
				goodsTasteDetail.setBarcode(good.getBaseBarcode());
				pkgList.add(goodsTasteDetail);
			}
			
			if(good.getMidQuantity() !=null && good.getMidQuantity().doubleValue()!=0D) {
				GoodsTasteDetail goodsTasteDetail = new GoodsTasteDetail();
				goodsTasteDetail.setId(good.getId());
				
				goodsTasteDetail.setNum(good.getMidQuantity());
				goodsTasteDetail.setOrigNum(good.getMidQuantity());
				goodsTasteDetail.setName(good.getName());
				goodsTasteDetail.setTaste(good.getSpecifications1());
				goodsTasteDetail.setBarcode(good.getBaseBarcode());

				midList.add(goodsTasteDetail);
			}
			
			if(good.getBaseQuantity() !=null && good.getBaseQuantity().doubleValue()!=0D) {
				GoodsTasteDetail goodsTasteDetail = new GoodsTasteDetail();
				goodsTasteDetail.setId(good.getId());
				
				goodsTasteDetail.setNum(good.getBaseQuantity());
				goodsTasteDetail.setOrigNum(good.getBaseQuantity());
				goodsTasteDetail.setName(good.getName());
				goodsTasteDetail.setTaste(good.getSpecifications1());
				goodsTasteDetail.setBarcode(good.getBaseBarcode());

				baseList.add(goodsTasteDetail);
			}
			
		}
	}


	/**
	 * All validation returns false before any row is built, so a rejected input leaves the detail
	 * list and the stored bill untouched. Returns true only after the rows are added and the bill
	 * is saved.
	 */
	public boolean doAddGood(AddGoodsDialogForRejectedOrder addGoodsDialog, Goods goods){
		String maxNum = addGoodsDialog.getEtMaxNum().getText().toString();
		String maxPrice = addGoodsDialog.getEtMaxPrice().getText().toString();
		String minNum = addGoodsDialog.getEtMinNum().getText().toString();
		String minPrice = addGoodsDialog.getEtMinPrice().getText().toString();
		String givedNum = addGoodsDialog.getEtGivedNum().getText().toString();
		String givedNum2 = addGoodsDialog.getEtGivedNum2().getText().toString();
		String midNum = addGoodsDialog.getEtMidNum().getText().toString();
		String midPrice = addGoodsDialog.getEtMidPrice().getText().toString();
		String midGivedNum = addGoodsDialog.getEtMidgivedNum().getText().toString();
		String midRemark = addGoodsDialog.getEtMidRemark().getText().toString();
		String midGivedRemark = addGoodsDialog.getEtMidgivedRemark().getText().toString();
		String pkgSubAmount = addGoodsDialog.getEtPkgSubAmount().getText().toString();
		String midSubAmount = addGoodsDialog.getEtMidSubAmount().getText().toString();
		String baseSubAmount = addGoodsDialog.getEtBaseSubAmount().getText().toString();
		SaleBillDetail.GoodState goodState = addGoodsDialog.getGoodState();
		String warehouseId = null;
		if (tvSelectck.getTag() != null) {
			warehouseId = tvSelectck.getTag().toString();
		}

		// At least one of the six quantity fields must be filled. Prices, remarks and subtotals
		// alone are not enough to save.
		if(StringUtils.isEmpty(maxNum) && StringUtils.isEmpty(minNum)   //至少有一个输入才保存
				&& StringUtils.isEmpty(givedNum) && StringUtils.isEmpty(givedNum2) && StringUtils.isEmpty(midNum) && StringUtils.isEmpty(midGivedNum)){
			showToast(R.string.msg_input_once);
			return false;
		}

		// A filled quantity of zero is refused, and a filled sale quantity needs a price. The
		// price rows below read maxPrice, midPrice and minPrice with Double.parseDouble, which
		// throws on empty text, so these checks must stay ahead of them.
		if (StringUtils.isNotEmpty(maxNum)){
			if (0D== Utils.parseDouble(maxNum)){
				showToast(R.string.msg_input_not_zero);
				return false;
			}
			if (StringUtils.isEmpty(maxPrice)){
				showToast(R.string.msg_input_price_not_zero);
				return false;
			}
		}

		if (StringUtils.isNotEmpty(midNum)){
			if (0D== Utils.parseDouble(midNum)){
				showToast(R.string.msg_input_not_zero);
				return false;
			}
			if (StringUtils.isEmpty(midPrice)){
				showToast(R.string.msg_input_price_not_zero);
				return false;
			}
        }

		if (StringUtils.isNotEmpty(minNum)){
			if (0D== Utils.parseDouble(minNum)){
				showToast(R.string.msg_input_not_zero);
				return false;
			}
			if (StringUtils.isEmpty(minPrice)){
				showToast(R.string.msg_input_price_not_zero);
				return false;
			}
		}

		// Gift quantities only need to be non-zero. Gift rows carry no entered price, because real
		// price and subtotal are forced to 0 below.
		if (StringUtils.isNotEmpty(givedNum) ){
			if (0D== Utils.parseDouble(givedNum)){
				showToast(R.string.msg_input_not_zero);
				return false;
			}
		}

		if (StringUtils.isNotEmpty(midGivedNum) ){
			if (0D== Utils.parseDouble(midGivedNum)){
				showToast(R.string.msg_input_not_zero);
				return false;
			}
		}

		if (StringUtils.isNotEmpty(givedNum2) ){
			if (0D== Utils.parseDouble(givedNum2)){
				showToast(R.string.msg_input_not_zero);
				return false;
			}
		}


		Double totalQuantity = 0D;

		String productionDate = null;
		// The date is read and checked only when the bill type and the goods' date state call for
		// it. Otherwise productionDate stays null on every row.
		if (SaleBillService.getInstance().hasProductDateStatus(billType,goods.getProductionDateState())){
			String productInput = addGoodsDialog.getEtProductDate().getText().toString();
			if (!SaleBillService.getInstance().validateInputProductDate(productInput)) {//验证输入的生产或入库日期
				Toast.makeText(mContext, R.string.msg_inputproductdate_error, Toast.LENGTH_SHORT).show();
				return false;
			}
			// Input typed as yyyyMMdd is stored in yyyy-MM-dd form.
			productionDate = Utils.parseDate(Utils.parseDateFormat(productInput, "yyyyMMdd"), "yyyy-MM-dd");
		}

		// This local record is used only for the gift rows' original price when the price
		// reference is not 1. If it is null, the original price is left unset.
		Goods goodsdetail = goodsDao.getGoodsById(String.valueOf(goods.getId()));
		//以下验证预订单
		if (addGoodsDialog.getIsBack() == 1) {
			if (StringUtils.isNotEmpty(maxNum)) {
				Double maxNumd = Utils.parseDouble(maxNum);
				// A null pack or mid factor treats the entered count as base units, so the sum
				// stays in one unit.
				if (goods.getUnitFactor() == null) {  // 换算值为空，则默认为1
					totalQuantity += maxNumd;
				} else {
					totalQuantity += maxNumd * goods.getUnitFactor();
				}
			}
			if (StringUtils.isNotEmpty(minNum)) {
				totalQuantity += Utils.parseDouble(minNum);
			}
			if (StringUtils.isNotEmpty(midNum)) {
				Double midNumd = Utils.parseDouble(midNum);
				if (goods.getMidUnitFactor() == null) {  // 换算值为空，则默认为1
					totalQuantity += midNumd;
				} else {
					totalQuantity += midNumd * goods.getMidUnitFactor();
				}
			}

			//统计再编辑这个单据时本身的下订单的商品数量
			if (listSaleBillDetails != null && listSaleBillDetails.size() > 0) {
				for (SaleBillDetail billDetail : listSaleBillDetails) {
					if (billDetail.isPreOrder() && goods.getId().equals(billDetail.getGoodsId())) {
						Double currUnitFactor = billDetail.getCurrUnitFactor();
						if (currUnitFactor == null) {
							currUnitFactor = 1D;
						}
						totalQuantity = totalQuantity + billDetail.getQuantity() * currUnitFactor;  //注意这里计算完毕后实际数量已经是基本单位的数量啦
					}
				}
			}

			// Pre-order stock is checked in base units. For example, 2 packs at factor 12, plus 1
			// mid unit at factor 6, plus 3 base units gives 24 + 6 + 3 = 33. An existing pre-order
			// row of 1 pack at factor 12 raises that to 45, which must not exceed the remaining
			// quantity.
			if (totalQuantity > addGoodsDialog.getPreOrderStock().getLeftQuantity()) {
				Toast.makeText(mContext,
						R.string.msg_preorderstock_error, Toast.LENGTH_SHORT).show();
				return false;
			}

		}

		// Each filled field gives its own detail row, up to six per call. They are added in this
		// order: pack, mid, base sale rows, then pack, mid, base gift rows.
		if (StringUtils.isNotEmpty(maxNum)) { 
			SaleBillDetail billDetail = new SaleBillDetail();

			billDetail.setCurrUnitId(goods.getPkgUnitId());
			billDetail.setCurrUnitName(goods.getPkgUnitName());
			// Sale rows pass the three sale quantities to this helper; the gift rows further down
			// pass the three gift quantities instead.
			changeGoodsToSaleBillDetail(goods, billDetail,maxNum,midNum,minNum);

			billDetail.setGoodState(goodState.getValue(), billType);
			billDetail.setProductionDate(productionDate);
			billDetail.setProductionDateState(goods.getProductionDateState());

			billDetail.setGoodsId(goods.getId());
			billDetail.setGoodsName(goods.getName());
			billDetail.setQuantity(Utils.parseDouble(maxNum));
			billDetail.setPkgUnitName(goods.getPkgUnitName());
			billDetail.setBaseUnitName(goods.getBaseUnitName());
			billDetail.setRealPrice(Double.parseDouble(maxPrice));       //实际大单位价格
			// The temporary price keeps the base-unit price exactly as entered, without
			// multiplying by the factor.
			billDetail.setTempRealPrice(Utils.parseDouble(minPrice));       //临时实际小包装价格  (不要乘以换算值)
			billDetail.setPkgWholesale(goods.getPkgWholesale());
			billDetail.setBaseWholesale(goods.getBaseWholesale());
			billDetail.setOrigPrice(addGoodsDialog.getMaxPriceByGetPrice());

			billDetail.setBarcode(goods.getBaseBarcode());
			//换算以商品的换算为准
			billDetail.setCurrUnitFactor(goods.getUnitFactor());
			billDetail.setUnitFactor(goods.getUnitFactor());
			
			billDetail.setRemark(addGoodsDialog.getMaxRemark().getText().toString());
			billDetail.setBaseBarcode(goods.getBaseBarcode());
			billDetail.setPkgBarcode(goods.getPkgBarcode());

			billDetail.setCurrUnitFactorName(goods.getUnitFactorName());
			billDetail.setIsBack(addGoodsDialog.getIsBack());
			billDetail.setSubAmount(Utils.parseDouble(pkgSubAmount));
			billDetail.setCostPrice(goods.getCostPrice()); //设置成本价

			billDetail.setGoodsTasteDetail(addGoodsDialog.getPkgList());
			// The warehouse is set only when the selector holds a non-empty tag. Long.valueOf
			// throws if that tag is not numeric.
			if (warehouseId != null && !warehouseId.equals("")) {
				billDetail.setWarehouseId(Long.valueOf(warehouseId));
			}

			// The row goes into the in-memory list first and is then persisted, so the list must
			// be non-null here.
			listSaleBillDetails.add(billDetail);
			goToButtom();
			insertOrReplaceSaleBillDetail(billDetail);
		}

		if (StringUtils.isNotEmpty(midNum)) {
			SaleBillDetail billDetail = new SaleBillDetail();

			billDetail.setCurrUnitId(goods.getMidUnitId());
			billDetail.setCurrUnitName(goods.getMidUnitName());
			changeGoodsToSaleBillDetail(goods, billDetail,maxNum,midNum,minNum);
			
			billDetail.setGoodState(goodState.getValue(), billType);
			billDetail.setProductionDateState(goods.getProductionDateState());

			billDetail.setGoodsId(goods.getId());
			billDetail.setGoodsName(goods.getName());
			billDetail.setBarcode(goods.getBaseBarcode());
			billDetail.setPkgUnitName(goods.getPkgUnitName());
			billDetail.setBaseUnitName(goods.getBaseUnitName());
			billDetail.setProductionDate(productionDate);
			
			billDetail.setIsBack(addGoodsDialog.getIsBack());
			billDetail.setRemark(midRemark);
			billDetail.setQuantity(Utils.parseDouble(midNum));

			//设置辅助单位的换算,辅助单位等于就是中包单位
			billDetail.setCurrUnitFactor(goods.getMidUnitFactor());
			billDetail.setCurrUnitFactorName(goods.getUnitFactorName());
			
			billDetail.setRealPrice(Double.parseDouble(midPrice));       //实际中包价格
			billDetail.setOrigPrice(addGoodsDialog.getMidPriceByGetPrice());
			billDetail.setSubAmount(Utils.parseDouble(midSubAmount));
			billDetail.setCostPrice(goods.getCostPrice()); //设置成本价
			
			billDetail.setGoodsTasteDetail(addGoodsDialog.getMidList());
			if (warehouseId != null && !warehouseId.equals("")) {
				billDetail.setWarehouseId(Long.valueOf(warehouseId));
			}

			listSaleBillDetails.add(billDetail);
			goToButtom();
			insertOrReplaceSaleBillDetail(billDetail);
		}

		if (StringUtils.isNotEmpty(minNum)) {
			SaleBillDetail billDetail = new SaleBillDetail();

			billDetail.setCurrUnitId(goods.getBaseUnitId());
			billDetail.setCurrUnitName(goods.getBaseUnitName());
			changeGoodsToSaleBillDetail(goods, billDetail,maxNum,midNum,minNum);
			billDetail.setGoodState(goodState.getValue(), billType);
			billDetail.setProductionDate(productionDate);
			billDetail.setProductionDateState(goods.getProductionDateState());

			billDetail.setGoodsId(goods.getId());
			billDetail.setGoodsName(goods.getName());
			billDetail.setQuantity(Utils.parseDouble(minNum));
			billDetail.setPkgUnitName(goods.getPkgUnitName());
			billDetail.setBaseUnitName(goods.getBaseUnitName());
			billDetail.setTempRealPrice(Utils.parseDouble(maxPrice));     	 //临时实际包装价格  (不要乘以换算值)
			billDetail.setPkgWholesale(goods.getPkgWholesale());
			billDetail.setBaseWholesale(goods.getBaseWholesale());
			billDetail.setBarcode(goods.getBaseBarcode());
			
			billDetail.setUnitFactor(goods.getUnitFactor());
			billDetail.setRemark(addGoodsDialog.getMinRemark().getText().toString());
			billDetail.setBaseBarcode(goods.getBaseBarcode());
			billDetail.setPkgBarcode(goods.getPkgBarcode());

			// The base unit always has factor 1, whatever the goods' pack factor is.
			billDetail.setCurrUnitFactor(1D);//基本单位
			billDetail.setCurrUnitFactorName(goods.getUnitFactorName());
			billDetail.setRealPrice(Double.parseDouble(minPrice));       //实际小包装价格
			billDetail.setOrigPrice(addGoodsDialog.getMinPriceByGetPrice());

			billDetail.setIsBack(addGoodsDialog.getIsBack());
			billDetail.setSubAmount(Utils.parseDouble(baseSubAmount));
			billDetail.setCostPrice(goods.getCostPrice()); //设置成本价
			
			billDetail.setGoodsTasteDetail(addGoodsDialog.getBaseList());
			if (warehouseId != null && !warehouseId.equals("")) {
				billDetail.setWarehouseId(Long.valueOf(warehouseId));
			}

			listSaleBillDetails.add(billDetail);
			goToButtom();
			insertOrReplaceSaleBillDetail(billDetail);
		}

		if (StringUtils.isNotEmpty(givedNum2)) {
			SaleBillDetail billDetail = new SaleBillDetail();

			// A pack-unit gift row uses the pack unit, the pack factor and the pack taste list,
			// with all price fields zeroed.
			billDetail.setCurrUnitId(goods.getPkgUnitId());
			billDetail.setCurrUnitName(goods.getPkgUnitName());
			changeGoodsToSaleBillDetail(goods, billDetail,givedNum2,midGivedNum,givedNum);

			billDetail.setGoodState(goodState.getValue(), billType);
			billDetail.setProductionDate(productionDate);
			billDetail.setProductionDateState(goods.getProductionDateState());


			billDetail.setGoodsId(goods.getId());
			billDetail.setGoodsName(goods.getName());
			billDetail.setQuantity(Utils.parseDouble(givedNum2));
			billDetail.setPkgUnitName(goods.getPkgUnitName());
			billDetail.setBaseUnitName(goods.getBaseUnitName());
			billDetail.setTempRealPrice(0D);
			billDetail.setPkgWholesale(0D);
			billDetail.setBaseWholesale(0D);
			billDetail.setUnitFactor(goods.getUnitFactor());

			billDetail.setBarcode(goods.getBaseBarcode());
			
			billDetail.setRemark(addGoodsDialog.getGiveRemark2().getText().toString());
			
			billDetail.setBaseBarcode(goods.getBaseBarcode());
			billDetail.setPkgBarcode(goods.getPkgBarcode());
			// A price reference of 1 takes the gift's original price from the goods passed in. Any
			// other value takes the wholesale price from the local record.
			if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
				billDetail.setOrigPrice(goods.getPkgOrigPrice());
			} else {
				if (goodsdetail != null) {
					billDetail.setOrigPrice(goodsdetail.getPkgWholesale());
				}
			}
			
			billDetail.setRealPrice(0D);
			billDetail.setCurrUnitFactor(goods.getUnitFactor());
			billDetail.setCurrUnitFactorName(goods.getUnitFactorName());
			
			billDetail.setSubAmount(0D);
			billDetail.setCostPrice(goods.getCostPrice()); //设置成本价
			
			billDetail.setGoodsTasteDetail(addGoodsDialog.getPkgGivedList());
			if (warehouseId != null && !warehouseId.equals("")) {
				billDetail.setWarehouseId(Long.valueOf(warehouseId));
			}

			listSaleBillDetails.add(billDetail);
			goToButtom();
			insertOrReplaceSaleBillDetail(billDetail);
		}

		if (StringUtils.isNotEmpty(midGivedNum)) {
			SaleBillDetail billDetail = new SaleBillDetail();

			billDetail.setCurrUnitId(goods.getMidUnitId());
			billDetail.setCurrUnitName(goods.getMidUnitName());
			changeGoodsToSaleBillDetail(goods, billDetail,givedNum2,midGivedNum,givedNum);
			
			billDetail.setGoodState(goodState.getValue(), billType);
			billDetail.setProductionDate(productionDate);
			billDetail.setProductionDateState(goods.getProductionDateState());

			billDetail.setGoodsId(goods.getId());
			billDetail.setGoodsName(goods.getName());
			billDetail.setPkgUnitName(goods.getPkgUnitName());
			billDetail.setBaseUnitName(goods.getBaseUnitName());
			billDetail.setRealPrice(0D);
			billDetail.setBarcode(goods.getBaseBarcode());
			billDetail.setQuantity(Utils.parseDouble(midGivedNum));
			if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
				billDetail.setOrigPrice(goods.getMidOrigPrice());
			} else {
				if (goodsdetail != null) {
					billDetail.setOrigPrice(goodsdetail.getMidWholesale());
				}
			}
			
			billDetail.setRemark(midGivedRemark);
			billDetail.setCurrUnitFactor(goods.getMidUnitFactor());
			billDetail.setCurrUnitFactorName(goods.getUnitFactorName());
			
			billDetail.setSubAmount(0D);
			billDetail.setCostPrice(goods.getCostPrice()); //设置成本价
			
			billDetail.setGoodsTasteDetail(addGoodsDialog.getMidGivedList());
			if (warehouseId != null && !warehouseId.equals("")) {
				billDetail.setWarehouseId(Long.valueOf(warehouseId));
			}

			listSaleBillDetails.add(billDetail);
			goToButtom();
			insertOrReplaceSaleBillDetail(billDetail);
		}

		if (StringUtils.isNotEmpty(givedNum)) {
			SaleBillDetail billDetail = new SaleBillDetail();

			billDetail.setCurrUnitId(goods.getBaseUnitId());
			billDetail.setCurrUnitName(goods.getBaseUnitName());
			changeGoodsToSaleBillDetail(goods, billDetail,givedNum2,midGivedNum,givedNum);
			
			billDetail.setGoodState(goodState.getValue(), billType);
			billDetail.setProductionDate(productionDate);
			billDetail.setProductionDateState(goods.getProductionDateState());

			billDetail.setGoodsId(goods.getId());
			billDetail.setGoodsName(goods.getName());
			billDetail.setQuantity(Utils.parseDouble(givedNum));
			billDetail.setPkgUnitName(goods.getPkgUnitName());
			billDetail.setBaseUnitName(goods.getBaseUnitName());
			billDetail.setRealPrice(0D);
			billDetail.setTempRealPrice(0D);
			if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
				billDetail.setOrigPrice(goods.getBaseOrigPrice());
			} else {
				if (goodsdetail != null) {
					billDetail.setOrigPrice(goodsdetail.getBaseWholesale());
				}
			}
			
			billDetail.setPkgWholesale(0D);
			billDetail.setBaseWholesale(0D);
			billDetail.setBarcode(goods.getBaseBarcode());
			billDetail.setCurrUnitFactor(1D);
			billDetail.setUnitFactor(goods.getUnitFactor());
			billDetail.setRemark(addGoodsDialog.getGiveRemark().getText().toString());
			billDetail.setBaseBarcode(goods.getBaseBarcode());
			billDetail.setPkgBarcode(goods.getPkgBarcode());
			billDetail.setCurrUnitFactorName(goods.getUnitFactorName());
			billDetail.setSubAmount(0D);
			billDetail.setCostPrice(goods.getCostPrice()); //设置成本价
			
			billDetail.setGoodsTasteDetail(addGoodsDialog.getBaseGivedList());
			if (warehouseId != null && !warehouseId.equals("")) {
				billDetail.setWarehouseId(Long.valueOf(warehouseId));
			}

			listSaleBillDetails.add(billDetail);
			goToButtom();
			insertOrReplaceSaleBillDetail(billDetail);
		}

		// The pre-order amount is recounted only for returned rows on a NORMAL bill; billType is
		// initialised to REJECTED_ORDER.
		if (addGoodsDialog.getIsBack() == 1 && billType == Constants.BillType.NORMAL.getValue()) {
			countPreOrderAmount();
		}

		// Totals are recounted after all rows are added, and only then is the bill header saved,
		// so the saved header matches the rows.
		countAmmount();
		insertOrReplaceSaleBill();

		// The search box is cleared only after a successful add, so failed input stays visible for
		// correction.
		goodsSearch.setText(""); //清空输入框
		doLoadTotalquantity();
		return true;
	}

	/**
	 * Reloads the bill's total quantity from the current detail list; call it after the list
	 * changes.
	 */
	private void doLoadTotalquantity () {

		doLoadTotalquantity(SaleBillService.getInstance().getTotalQuantity(listSaleBillDetails));

	}
	
}
