package com.calnoren.saas.ui;
import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.MoveBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.camera.CameraHelper;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.MaterialGoodsWithFactor;
import com.calnoren.saas.pojo.server.MoveBill;
import com.calnoren.saas.pojo.server.MoveBillDetail;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.GeneralSeq;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.service.SelectGoodsService;
import com.calnoren.saas.service.StoreService;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Screen for a move (transfer) bill: picks an out and an in warehouse, searches or scans goods,
 * and builds bill details, including derived material lines, in the package, middle and base
 * units.
 */
public class MoveBillActivity extends BaseActivity {

	private MoveBillAdaptor adapter;
	private AlertDialog dialogAddGoods;
	private AlertDialog.Builder builderAddGoods;
	private StoreService storeService;
	private GeneralSeq generalSeq;
	private GoodsDao goodsDao;
	private Gson gson;

	private int billType = Constants.BillType.MOVE.getValue();
    private int goodsSize = 0;
	private List<Goods> goodsList = null;
	private int goodIndex = 0;
	EditText goodsSearch;
	private MoveBill moveBill;
	private TextView tvGoodBranchOnSale;
	private TextView tvGoodBranchOnStock;
	private TextView tvSelectwarein,tvSelectwareout;
	
	private String inTypeChains = "";
	private String lessThanDate = "";
	private String greaterThanDate = "";
	private String branchText = "";

	public void addWareHouse(final TextView view,int WAREHOUSE) {
		storeService.setOnItemClickListener(new StoreService.OnItemClickListener<Warehouse>() {
			@Override
			public void getReturnObj(Warehouse warehouse) {
			    // Picks are ignored until a bill exists, which happens once goods are first
			    // chosen.
			    if(moveBill == null){
			        return;
                }
                Long warehouseId =  warehouse.getId();
                boolean isCloudWarehouse = SaleBillService.getInstance().isCloudWarehouse(warehouseId);
                // WAREHOUSE 2 is the out selection and is checked against the current in
                // warehouse. WAREHOUSE 1 is the reverse. The out and in warehouses may not both be
                // cloud warehouses, and a rejected pick leaves the view and the bill unchanged.
                if(WAREHOUSE==2)
                {
                    Long branchId = (Long)tvSelectwarein.getTag();
                    boolean inCloudWarehouse = SaleBillService.getInstance().isCloudWarehouse(branchId);
                    if(isCloudWarehouse && inCloudWarehouse){
                        ToastUtils.showLong("出仓和入仓不可以同时选云仓");
                        return;
                    }
                }
				else if(WAREHOUSE==1)
                {
                    Long branchId = (Long)tvSelectwareout.getTag();
                    boolean outCloudWarehouse = SaleBillService.getInstance().isCloudWarehouse(branchId);
                    if(isCloudWarehouse && outCloudWarehouse){
                        ToastUtils.showLong("入仓和出仓不可以同时选云仓");
                        return;
                    }
                }
				view.setText(warehouse.getName());
				view.setTag(warehouse.getId());
				// Only an out-warehouse change resets the adapter's warehouse and rechecks stock,
				// since stock is read from the out side.
				if(view.getId() == R.id.tv_selectwareout){
					adapter.setBillType(billType) ;
					adapter.setOutWarehouseId(getOutWarehouseId());
					adapter.notifyDataSetChanged();
					preCheckStock() ;
				}

                // The bill is updated and saved after every accepted pick, so a draft keeps its
                // warehouses.
                updateWarehouse(moveBill);
                insertOrReplaceMoveBill(moveBill);
			}
		});
		// The listener is set before the list loads and the dialog shows, so that this selector
		// handles the pick.
		storeService.loadWareList_Move(billType,WAREHOUSE);

		storeService.getStroeAlertDialog().show();
		// 设置按钮颜色
		storeService.getStroeAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
	}

	
	private void startSelectGoodsActivity(String searchText, boolean isLaunchSearch){
		Intent intent = new Intent(this, SelectGoodsActivity.class);
		intent.putExtra("isLaunchSearch", isLaunchSearch);
		intent.putExtra("searchText", searchText);
		intent.putExtra("billType", billType);
		intent.putExtra("warehouseId", getInWarehouseId());//入仓
		intent.putExtra("outWarehouseId", getOutWarehouseId());//出仓
		startActivityForResult(intent, 1003);
	}

	private void processSearchOnScanedCodeEvent(String input) {
		//条形码都过来到这儿
		processSearch(input, 1);
	}

	private void processSearch(String input) {
		processSearch(input, 2);
	}

	/**
	 * 处理查询商品文件
	 * @param input 查询关键字或者条形码
	 * @param event 1 为扫码，2 为点击搜索
	 */
	private void processSearch(String input, final int event){
		// A null input means the text in the search box is used.
		if(input == null){
			input = goodsSearch.getText().toString();
		}

		// Blank input is reset to empty, so whitespace-only text goes straight to the picker
		// without a query.
		if(StringUtils.isBlank(input)){
			input = "";
		}

		if(StringUtils.isEmpty(input)){
			startSelectGoodsActivity(input, false);
		}else{
			final String searchText = input;
			new SelectGoodsService(this, new SelectGoodsService.Datacomplete() {
				@Override
				public void onDatacomplete(final List<Goods> list) {
					// Event 1 means a scan. Only a scan with no match offers to create a goods
					// file, and that offer appears only with the product right. An empty result
					// from a typed search just shows a toast.
					if((list == null || list.size() == 0) && 1 == event){//扫描了条形码，无查询结果

						if(RightManger.hasDocProduct()){
							builderAddGoods.setMessage(getString(R.string.msg_to_add_googs, searchText));
							dialogAddGoods = builderAddGoods.create();
							dialogAddGoods.show();
							dialogAddGoods.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(MoveBillActivity.this, R.color.titleback));
							dialogAddGoods.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(MoveBillActivity.this, R.color.titleback));
						}else{
							Toast.makeText(MoveBillActivity.this, getString(R.string.msg_noright_addgoodfile, searchText), Toast.LENGTH_SHORT).show();
						}

					}else if(list != null && list.size() != 0){
						goodsList=list;

                        goodsSize = list.size();
						// A single match skips the picker and opens the add dialog directly.
						// Several matches open the picker with the search already run.
						if(1 == goodsSize){//只有一个选中的 商品
							moveBill = createOneMoveBill() ;
							goodIndex=0;
							initAddGoodsDialog(list.get(goodIndex),moveBill.getLid());
						}else {
							startSelectGoodsActivity(searchText, true);
						}

					}else{
                        showToast(R.string.text_search_goods_data_empty);
					}
				}
			}).queryOnMove(getInWarehouseId(),getOutWarehouseId(),input,"shortName asc");
		}
	}
	public void scanCodeBar(){

		if(!validateWarehouse()){
			return;
		}
		if(goodsSearch!=null){
			KeyBoardUtils.closeKeybord(goodsSearch, this);
		}
		// Request code 1010 ties this camera request to the check in onRequestPermissionsResult.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1010);
        }else {
            toZBarCodeCaptureActivity();
        }
	}

    private void toZBarCodeCaptureActivity() {
        CameraHelper.startScanActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1010) {
            // An empty grantResults array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                toZBarCodeCaptureActivity();
            }else{
                DialogUtils.showNoPermissionDialog(this, permissions, grantResults);
            }
        }else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

	private String getInTypeChains(){
		return inTypeChains;
	}

	private String getLessThanDate(){
		return lessThanDate;
	}

	private String getGreaterThanDate(){
		return greaterThanDate;
	}
	
	public void setLessThanDate(String lessThanDate){
		this.lessThanDate = lessThanDate;
	}
	
	public void setGreaterThanDate(String greaterThanDate){
		this.greaterThanDate = greaterThanDate;
	}
	
	public void setInTypeChains(String typeChains) {
		this.inTypeChains = typeChains;
	}
	
	public String getBranchText(){
		return branchText;
	}
	
	public void setBranchText(String branchText){
		this.branchText = branchText;
	}
	
	public void setTvGoodBranchOnSaleText(){
		if(tvGoodBranchOnSale!=null){
			tvGoodBranchOnSale.setText(getBranchText());
		}
	}
	
	public void setTvGoodBranchOnStockText(){
		if(tvGoodBranchOnStock!=null){
			tvGoodBranchOnStock.setText(getBranchText());
		}
	}
	
	/*处理选择商品、扫码等返回结果*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1004 from request 1003 carries the chosen goods as a JSON list. The list is
		// sorted by sortTimestamp, and the add-goods dialog then opens on its first item.
		if(data!=null && 1003 == requestCode && resultCode == 1004){
			String json = data.getStringExtra("json");
			goodsList = gson.fromJson(json, new TypeToken<List<Goods>>(){}.getType());
			if(goodsList!=null && goodsList.size()>0){
				if (goodsList != null && !goodsList.isEmpty()) {
					Collections.sort(goodsList, new Comparator<Goods>(){
						@Override
						public int compare(Goods c1, Goods c2) {
							if (c1.getSortTimestamp() != null && c2.getSortTimestamp() != null) {
								// The long difference is cast to int, so gaps larger than the int
								// range can flip sign. Items missing a timestamp compare as equal
								// to everything else.
								return (int) (c1.getSortTimestamp() - c2.getSortTimestamp());
							}
							return 0;
						}
					});
				}
				goodIndex=0;
				goodsSize = goodsList.size();
				moveBill = createOneMoveBill() ;
				initAddGoodsDialog(goodsList.get(goodIndex),moveBill.getLid());
			}
		}else if (CameraHelper.isScanResult(requestCode, resultCode)) {
            String result = CameraHelper.getScanResult(data);
            if (result != null) {
                processSearchOnScanedCodeEvent(result);
            }
        }else if(2000 == requestCode && data != null){
			// Request 2000 returns a bundle under "data". Its branch type chain and text are
			// applied to both the on-sale and the on-stock labels.
			Bundle bundle = data.getBundleExtra("data");
			String branchText = bundle.getString("branchText");
			String branchTypeChains = bundle.getString("branchTypeChain");
			setInTypeChains(branchTypeChains);
			setBranchText(branchText);
			setTvGoodBranchOnSaleText();
			setTvGoodBranchOnStockText();
		}
        // Runs after every result, including a cancel or an unrelated request code.
        doLoadTotalquantity() ;
	}

	/*返回按钮*/
	@Override
	public void finish() {
		
	    // The result is set twice. The later setResult overrides the first, so the bill id and
	    // approveFlag are returned only when isBillSummary() is true.
	    if(moveBill != null){//通知商品主界面调单的审核状态
        
	        Intent intent = new Intent() ;
            intent.putExtra("approveFlag", moveBill.getApproveFlag()) ;
            intent.putExtra("billId", moveBill.getId()) ;
            setResult(22, intent);
	    }
	    Intent intent = new Intent() ;
	    if(isBillSummary() && moveBill != null) {
            intent.putExtra("approveFlag", moveBill.getApproveFlag()) ;
            intent.putExtra("billId", moveBill.getId()) ;
        }
		setResult(22, intent);
		super.finish();
		// The transition is applied after super.finish() so the slide-right animation replaces the
		// default exit animation.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		if(goodsSearch != null){
			KeyBoardUtils.closeKeybord(goodsSearch, this);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}


	private MoveBill createOneMoveBill(){

		// Reuses the current bill while it has a lid. A new bill is made only when there is none
		// or its lid is unset, and each new bill draws a fresh sequence number.
		if(moveBill == null || moveBill.getLid() == null){
			Log.i("MoveBillActivity", "createOneMoveBill isMovebill null = " + (moveBill==null)) ;
			moveBill = new MoveBill() ;
			moveBill.setUuid(Utils.getUUID());
            String billNo = generalSeq.getSeq(Constants.BillType.MOVE.getValue()) ;
			moveBill.setBillNo(billNo); // 获取对应的序号

			Log.i("MoveBillActivity", "createOneMoveBill billNo = " + billNo) ;
			moveBill.setCid(AppCache.getInstance().getUser().getCid());
			moveBill.setState(Constants.BillState.DRAFT.getValue());

			// The warehouse ids and names are copied from the two selector tags, so the selections
			// made so far carry into the new bill.
			updateWarehouse(moveBill);
			String curDate = Utils.parseDate2(new Date());
			moveBill.setOperTime(curDate);
			moveBill.setBillType(billType);
			setBillDateAndBillNo() ;
		}

		return moveBill;
	}

	/**
	 * Builds one detail per non-empty unit field, in the order package, middle, base, and follows
	 * each one with its material lines. Non-numeric text makes Double.valueOf throw
	 * NumberFormatException. A null pkgQuantity or baseQuantity throws on trim().
	 */
	private List<MoveBillDetail> createMoveBillDetails(String baseQuantity
			, String pkgQuantity, String midQuantity,  Goods goods, Long lid){
		//新建关联的明细
		List<Double> quantitys = new ArrayList<Double>();
		List<String> unitTypes = new ArrayList<String>();
		if(StringUtils.isNotEmpty(pkgQuantity.trim())){
            quantitys.add(Double.valueOf(pkgQuantity.trim()));
            unitTypes.add("P");
		}
		// Unlike the other two fields, middle is checked without trim, so a whitespace-only value
		// passes this check and then fails to parse.
		if(StringUtils.isNotEmpty(midQuantity)){
			quantitys.add(Double.valueOf(midQuantity.trim()));
			unitTypes.add("M");
		}
		if(StringUtils.isNotEmpty(baseQuantity.trim())){
            quantitys.add(Double.valueOf(baseQuantity.trim()));
            unitTypes.add("B");
		}

		List<MoveBillDetail> moveBillDetails = new ArrayList<MoveBillDetail>() ;
		for(int i=0;i<quantitys.size();++i){
			String unit = unitTypes.get(i);
			MoveBillDetail moveBillDetail = createOneMoveBillDetail(quantitys.get(i), unit, lid, goods);
            moveBillDetails.add(moveBillDetail);
			Double sumQuantity = quantitys.get(i);
			if(unit.equals("P")){
				// Package and middle quantities are converted to base units before the material
				// lines are derived. For example, 2 packages with unitFactor 12 give 24, so
				// materials scale from the base count.
				sumQuantity = BigDecimal.valueOf(quantitys.get(i)).multiply(BigDecimal.valueOf(goods.getUnitFactor())).doubleValue();
			} else if (unit.equals("M")) {
				sumQuantity = BigDecimal.valueOf(quantitys.get(i)).multiply(BigDecimal.valueOf(goods.getMidUnitFactor())).doubleValue();
			}
			List<MoveBillDetail> materialDetailList = createMaterialBills(goods,sumQuantity,lid);
			if(materialDetailList != null){
				moveBillDetails.addAll(materialDetailList);
			}

		}

		return moveBillDetails;
	}

	/**
	 * Exactly one of the M, B or P branches runs for the unit. The wholesale amount is the unit
	 * price times the quantity, rounded half-up to 2 places, and it stays null when there is no
	 * price for that unit.
	 */
	private MoveBillDetail createOneMoveBillDetail(Double sumQuantity, String unit, Long billId, Goods oneGood){
		printOpLog("createOneMoveBillDetail");
        MoveBillDetail moveBillDetail = new MoveBillDetail();
		moveBillDetail.setCid(AppCache.getInstance().getUser().getCid());
		moveBillDetail.setGoodsId(oneGood.getId());
		moveBillDetail.setGoodsName(oneGood.getName());
		moveBillDetail.setOutWarehouseId((Long)tvSelectwareout.getTag());
		moveBillDetail.setInWarehouseId((Long)tvSelectwarein.getTag());
		moveBillDetail.setBillId(billId);
		moveBillDetail.setBarcode(oneGood.getBaseBarcode());
		moveBillDetail.setQuantity(sumQuantity);
		if (unit.equals("M")) {
			moveBillDetail.setCurrUnitName(oneGood.getMidUnitName());
			moveBillDetail.setCurrUnitFactor(oneGood.getMidUnitFactor());
			moveBillDetail.setCurrWholesale(oneGood.getMidWholesale());
			if (moveBillDetail.getCurrWholesale() != null) {
				moveBillDetail.setWholesaleAmount(Utils.toBigDecimal(moveBillDetail.getCurrWholesale())
						.multiply(Utils.toBigDecimal(moveBillDetail.getQuantity())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
			} else {
				moveBillDetail.setWholesaleAmount(null);
			}
			moveBillDetail.setCurrUnitId(oneGood.getMidUnitId());
		}
		if (unit.equals("B")) {
			moveBillDetail.setCurrUnitName(oneGood.getBaseUnitName());
			// The base unit always has factor 1.0.
			moveBillDetail.setCurrUnitFactor(1.0);
			moveBillDetail.setCurrWholesale(oneGood.getBaseWholesale());
			if (moveBillDetail.getCurrWholesale() != null) {
				moveBillDetail.setWholesaleAmount(Utils.toBigDecimal(moveBillDetail.getCurrWholesale())
						.multiply(Utils.toBigDecimal(moveBillDetail.getQuantity())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
			} else {
				moveBillDetail.setWholesaleAmount(null);
			}
			moveBillDetail.setCurrUnitId(oneGood.getBaseUnitId());
		}
		if (unit.equals("P")) {
			moveBillDetail.setCurrUnitName(oneGood.getPkgUnitName());
			moveBillDetail.setCurrUnitFactor(oneGood.getUnitFactor());
			moveBillDetail.setCurrWholesale(oneGood.getPkgWholesale());
			if (moveBillDetail.getCurrWholesale() != null) {
				moveBillDetail.setWholesaleAmount(Utils.toBigDecimal(moveBillDetail.getCurrWholesale())
						.multiply(Utils.toBigDecimal(moveBillDetail.getQuantity())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
			} else {
				moveBillDetail.setWholesaleAmount(null);
			}
			moveBillDetail.setCurrUnitId(oneGood.getPkgUnitId());
		}
        moveBillDetail.setCurrUnitFactorName(oneGood.getUnitFactorName());
        moveBillDetail.setBaseUnitName(oneGood.getBaseUnitName());
        return moveBillDetail;
	}

	private List<MoveBillDetail> createMaterialBills(Goods oneGood,double quantity, Long billId){
		List<MoveBillDetail> detailList = null;
		if (oneGood != null) {
			// Returns null rather than an empty list when the goods item is null or has no
			// materials, so callers must check for null.
			List<MaterialGoodsWithFactor> goodsList = goodsDao.queryMaterialGoodWithFactor(oneGood.getId());
			if (goodsList != null && !goodsList.isEmpty()) {
				detailList = new ArrayList<>();
				for (MaterialGoodsWithFactor goodsWithFactor : goodsList) {
					Goods materialGood = goodsWithFactor.getGoodInfo();
					int factor = goodsWithFactor.getMainGoodsFactor();
					int materialFactor = goodsWithFactor.getMaterialGoodsFactor();

					// Material quantity is quantity * (materialFactor / factor), with the ratio
					// rounded to 4 places first. For example, 10 base units with factors 3 and 2
					// give 10 * 0.6667 = 6.667, which is then rounded up by ceilDouble. A factor
					// of 0 makes the divide throw ArithmeticException.
					double materialQuantity = BigDecimal.valueOf(quantity).multiply(BigDecimal.valueOf(materialFactor).divide(BigDecimal.valueOf(factor), 4, BigDecimal.ROUND_HALF_EVEN)).doubleValue();
					materialQuantity = NumberUtils.ceilDouble(materialQuantity);
					MoveBillDetail materialDetail = createMaterialBillDetail(materialGood, materialQuantity, billId);
					if (materialDetail != null) {
						detailList.add(materialDetail);
					}
				}
			}
		}
		return detailList;
	}

	/**
	 * A material line is always recorded in the material's base unit with factor 1, because its
	 * quantity is already in base units.
	 */
	private MoveBillDetail createMaterialBillDetail(Goods materialGood, double materialQuantity, Long billId) {
		printOpLog("create material goods move bill detail");
		MoveBillDetail detail = new MoveBillDetail();
		detail.setCid(AppCache.getInstance().getUser().getCid());
		detail.setGoodsId(materialGood.getId());
		detail.setGoodsName(materialGood.getName());
		detail.setOutWarehouseId((Long)tvSelectwareout.getTag());
		detail.setInWarehouseId((Long)tvSelectwarein.getTag());
		detail.setBillId(billId);
		detail.setBarcode(materialGood.getBaseBarcode());
		detail.setQuantity(materialQuantity);
		detail.setCurrUnitName(materialGood.getBaseUnitName());
		detail.setCurrUnitFactor(1.0);
		detail.setCurrWholesale(materialGood.getBaseWholesale());
		if (detail.getCurrWholesale() != null) {
			detail.setWholesaleAmount(BigDecimal.valueOf(detail.getCurrWholesale())
					.multiply(BigDecimal.valueOf(detail.getQuantity())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
		} else {
			detail.setWholesaleAmount(null);
		}
		detail.setCurrUnitId(materialGood.getBaseUnitId());
        detail.setCurrUnitFactorName(materialGood.getUnitFactorName());
        detail.setBaseUnitName(materialGood.getBaseUnitName());
		return detail;
	}

	private void updateWarehouse(List<MoveBillDetail> moveBillDetails){ //主要更新仓库ID、生产日期
		for(MoveBillDetail detail : moveBillDetails){
			updateWarehouse(detail);
		}
	}

	private void updateWarehouse(MoveBillDetail moveBillDetail) {
		// A null tag means no warehouse has been picked yet. The id already on the record is then
		// kept rather than cleared.
		if(tvSelectwarein.getTag() != null){
			moveBillDetail.setInWarehouseId((Long)tvSelectwarein.getTag()) ;
		}

		if(tvSelectwareout.getTag() != null){
			moveBillDetail.setOutWarehouseId((Long)tvSelectwareout.getTag()) ;
		}
		// A detail with no production date gets 1970-01-01, so the field is never null.
		if(moveBillDetail.getProductionDate() == null){
			moveBillDetail.setProductionDate("1970-01-01");
		}
	}

	private void updateWarehouse(MoveBill moveBill) {
		if(tvSelectwarein.getTag() != null){
			moveBill.setInWarehouseId((Long)tvSelectwarein.getTag()) ;
		}

		if(tvSelectwareout.getTag() != null){
			moveBill.setOutWarehouseId((Long)tvSelectwareout.getTag()) ;
		}
		if(tvSelectwareout.getText() != null){
			moveBill.setOutWarehouseName(tvSelectwareout.getText().toString()) ;
		}
		if(tvSelectwarein.getText() != null){
			moveBill.setInWarehouseName(tvSelectwarein.getText().toString()) ;
		}
		// The cloud state is refreshed after the warehouse ids change, since it depends on which
		// warehouses are set.
		updateCloudState();
	}
}
