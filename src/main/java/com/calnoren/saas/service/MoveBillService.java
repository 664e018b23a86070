/*
 * Handles stock-transfer bills. It copies an existing bill and its detail lines into a new draft
 * for a red-dash reversal, and it fetches returnable detail lines from the server. It also totals
 * detail quantities and amounts, and checks requested quantities against stock. Many methods only
 * forward to SaleBillService or BillService, passing the MOVE bill type. The single instance
 * shares serverStockMap, localStockMap and overStockList between the check methods:
 * filterServerStockItems and filterLocalStockItems must fill the maps before compareStock runs,
 * and getOverStockList returns the names recorded by the most recent isOverStock or compareStock
 * call. Network results come back as Handler messages whose what values are the public constants.
 */
package com.calnoren.saas.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.MoveBillDao;
import com.calnoren.saas.dao.MoveBillDetailDao;
import com.calnoren.saas.pojo.GoodsStock;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.GoodsStockReq;
import com.calnoren.saas.pojo.server.MoveBill;
import com.calnoren.saas.pojo.server.MoveBillDetail;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;

public class MoveBillService {

	private static final String TAG = "MoveBillService";
	/**
	 * Used for two jobs: deep-copying bills and details through a JSON round trip, and parsing the
	 * detail array the server returns.
	 */
	private Gson gson;

	/**
	 * Created lazily by getInstance on first use, then reused for every later call.
	 */
	private static MoveBillService mInstance = null;

	private GeneralSeq generalSeq;

	private MoveBillDetailDao moveBillDetailDao;

	private MoveBillDao moveBillDao;

	/**
	 * Keyed by goodsId concatenated with the production date string, e.g. goodsId 12 with
	 * "1970-01-01" gives "121970-01-01". Each key holds one base-unit GoodsStock per contributing
	 * detail line.
	 */
	private Map<String, List<GoodsStock>> localStockMap = null;

	/**
	 * Uses the same key scheme as localStockMap but holds one server stock entry per key, so a
	 * later entry with the same key replaces an earlier one.
	 */
	private Map<String, GoodsStock> serverStockMap = null;

	/**
	 * Replaced with a fresh list at the start of each isOverStock or compareStock run, so it only
	 * holds names from the latest check.
	 */
	private List<String> overStockList = null;

	private MoveBillService() {
		gson = new Gson();
		// Both DAOs are taken once from the shared session, and every query and insert in this
		// service uses them.
		moveBillDetailDao = DaoSessionUtil.getDaoSession().getMoveBillDetailDao();
		moveBillDao = DaoSessionUtil.getDaoSession().getMoveBillDao();
		generalSeq = GeneralSeq.getInstance();
	}

	public static MoveBillService getInstance() {
		if (mInstance == null) {
			mInstance = new MoveBillService();
		}

		return mInstance;
	}

	/**
	 * 红冲
	 *
	 * @param newBillType
	 *            新单据类型
	 * @param bill
	 *            原单
	 * @param currentList
	 *            原单detail
	 * @return
	 */
	public boolean copyOnRedDashed(int newBillType, MoveBill bill, List<MoveBillDetail> currentList) {
		// Returns false without writing anything when the source has no detail lines, or when a
		// draft of newBillType already has lines. Otherwise it deletes the remaining empty draft,
		// inserts a cloned bill, then inserts cloned details pointing at it. The bill must be
		// inserted before the details are reset, because the details copy billClone.getLid(),
		// which the insert supplies after retsetMoveBill cleared it.
		boolean result = false;

		if (currentList == null || currentList.isEmpty()) {
			return result;
		}

		// 有草稿时不允许红冲
		if (hasDraftDetailList(newBillType)) {
			return result;
		}

		// 先删除草稿,再复制红冲单
		moveBillDao.deleteDraft(newBillType);
		// The clones are JSON copies, so resetting ids and numbers on them leaves the caller's
		// original bill and detail objects unchanged.
		List<MoveBillDetail> billDetailsClone = cloneMoveBillDetailList(currentList);
		MoveBill billClone = cloneMoveBill(bill);

		retsetMoveBill(billClone);
		// 类型改成新类型
		billClone.setBillType(newBillType);
		moveBillDao.insert(billClone);

		retsetMoveBillDetailList(billDetailsClone, billClone);
		moveBillDetailDao.insertInTx(billDetailsClone);

		result = true;
		return result;
	}

	private void retsetMoveBill(MoveBill billClone) {
		// Turns the copy into a fresh draft by clearing lid, server id, red flag and workflow
		// times, and stamping operTime with now. The bill number always comes from the MOVE
		// sequence, whatever bill type the caller sets afterwards.
		if (billClone == null) return;
		// 清空lid和红冲标志
		billClone.setLid(null);
		billClone.setRedFlag(0);
		billClone.setSerid(null);

		billClone.setWorkTime(null);
		billClone.setSubmitTime(null);
		billClone.setApproveTime(null);
		billClone.setOperTime(Utils.parseDate2(new Date()));

		// 状态改成草稿
		billClone.setState(Constants.BillState.DRAFT.getValue());
		// 生成新的单据编号
		billClone.setBillNo(generalSeq.getSeq(Constants.BillType.MOVE.getValue()));
		billClone.setUuid(Utils.getUUID());
	}

	private void retsetMoveBillDetailList(List<MoveBillDetail> currentList, MoveBill bill) {
		// Clearing each lid makes insertInTx store the details as new rows. The bill id and number
		// are re-pointed to the new bill, so nothing stays attached to the source.
		if (bill == null) return;
		if (currentList != null && !currentList.isEmpty()) {
			for (MoveBillDetail detail : currentList) {
				// 清空lid
				detail.setLid(null);
				// 单据id改为clone的单据id
				detail.setBillId(bill.getLid());
				detail.setBillNo(bill.getBillNo());
			}
		}
	}

	private List<MoveBillDetail> cloneMoveBillDetailList(List<MoveBillDetail> currentList) {
		// Returns null rather than an empty list for null or empty input.
		if (currentList == null || currentList.isEmpty()) {
			return null;
		}
		List<MoveBillDetail> result = new ArrayList<MoveBillDetail>();
		for (MoveBillDetail detail : currentList) {
			MoveBillDetail temp = cloneMoveBillDetail(detail);
			result.add(temp);
		}

		return result;
	}

	private MoveBill cloneMoveBill(MoveBill bill) {
		// Only fields that Gson serializes survive the copy; transient fields come back at their
		// default values.
		MoveBill result = null;

		String jsonstr = gson.toJson(bill);
		result = gson.fromJson(jsonstr, MoveBill.class);
		return result;
	}

	public MoveBillDetail cloneMoveBillDetail(MoveBillDetail detail) {
		MoveBillDetail result = null;

		String jsonstr = gson.toJson(detail);
		result = gson.fromJson(jsonstr, MoveBillDetail.class);

		return result;
	}


    public boolean hasDraftDetailList(int billType) {
        // True only when a draft of this type exists and has at least one detail row. A draft bill
        // with no lines counts as no draft, which lets copyOnRedDashed delete it and proceed.
        boolean result = false;

        MoveBill bill = moveBillDao.getDraft(billType);

        List<MoveBillDetail> list = null;
        if (bill != null) {
            list = moveBillDetailDao.getListByBillId(bill.getLid());
        }

        result = (list != null && !list.isEmpty());
        return result;
    }



    public boolean isRedRemark(TextView tv_bill_remark, Activity activity) {
        return SaleBillService.getInstance().isRedRemark(tv_bill_remark, activity);
    }

    /**
     * The stock check and the reversal itself run in BillService, and the outcome is posted to
     * redHandler.
     */
    public void redDash(final Context activity, Long billId, int billType, String type, final Handler redHandler) {

        BillService.getInstance().checkStockForRedByBillID(activity, billId, billType, type, redHandler);
    }

	/**
	 * 进入之前获取有效货品的方法
	 *
	 */
	public static final int GETSALERETURNMOVEDETAILLIST_OK = 1;
	/**
	 * The what codes for getMoveReturnGoodsDetailList: 1 carries the parsed list in obj, 2 means
	 * the request failed or could not be sent.
	 */
	public static final int GETSALERETURNMOVEDETAILLIST_ERROR = 2;

	/**
	 * Joins titleArray with commas, e.g. ["A","B"] becomes "A,B", and posts it with warehouseId.
	 * The result always reaches commonHandler asynchronously as exactly one message: OK with the
	 * list, or ERROR. Empty titles or a null warehouse send ERROR at once, without a request.
	 */
	public void getMoveReturnGoodsDetailList(List<String> titleArray, String warehouseId, final CommonHandler commonHandler){


		/*************网络判定************/
		if(!Utils.checkNetWork(MainApplication.getContext())){
			Message msg = Message.obtain();
			// No network is reported with Integer.MIN_VALUE, so the handler can tell it apart from
			// both result codes.
			msg.what = Integer.MIN_VALUE;
			commonHandler.sendMessage(msg);
			return;
		}
		/*************网络判定************/

		if(titleArray!=null&&titleArray.size()!=0&&warehouseId!=null){
			String type = "";
			for(int i=0;i<titleArray.size();i++){
				String str = titleArray.get(i);
				type+=str;
				if(i<titleArray.size()-1){
					type+=",";
				}
			}
			// TreeMap keeps the request parameters ordered by key.
			Map<String,String> dataMap = new TreeMap<String,String>();
			dataMap.put("type",type);//单据类型
			dataMap.put("warehouseId",warehouseId);
			HttpUtils.post(Api.ACTION.GETSALERETURNMOVEDETAILLIST, dataMap,

					new AbstractResult(MainApplication.getContext()){

						@Override
						public void onResponse(ResultRsp resultRsp) {

							if (resultRsp.isResult()){

								try {
									if(resultRsp.getRetData()!=null){
										// The cast expects retData to be a JSONArray; any other
										// type throws, is caught below and ends as an ERROR
										// message.
										JSONArray jsonArray = (JSONArray)resultRsp.getRetData();

										List<MoveBillDetail> moveList = gson.fromJson(jsonArray.toString(), new TypeToken<List<MoveBillDetail>>(){}.getType());

										Message msg = Message.obtain();
										msg.what= GETSALERETURNMOVEDETAILLIST_OK;
										msg.obj=moveList;
										commonHandler.sendMessage(msg);

										// Returning here keeps the ERROR message below for the
										// cases where the call failed, returned no data or could
										// not be parsed.
										return;
									}

								} catch (Exception e) {
									Log.e(TAG, "error = " + e.getMessage());
								}
							}


							Message msg = Message.obtain();
							msg.what = GETSALERETURNMOVEDETAILLIST_ERROR;
							commonHandler.sendMessage(msg);

						}
					});

		}else{
			Message msg = Message.obtain();
			msg.what = GETSALERETURNMOVEDETAILLIST_ERROR;
			commonHandler.sendMessage(msg);
		}


	}

	/**
	 * 是否持续添加货品
	 */
	public static boolean isCarryOnAddGood() {
		// True only when the stored local setting equals the string form of GoodState.MOVE's
		// value; a missing or empty setting gives false.
		String carryOnAddGoodStatus = CommonService.getLocal("CARRYON_BILL_STATUS");
		boolean isCarry = false;
		if (!StringUtils.isEmpty(carryOnAddGoodStatus)) {
            isCarry = carryOnAddGoodStatus.equals(String.valueOf(MoveBillDetail.GoodState.MOVE.getValue()));
        }

		return isCarry;
	}


	/**输入生产日期操作选项
	 * @return
	 */
	public static boolean isAllProductDateStatus() {
		return SaleBillService.isOpenAllBillStrictDate();
	}

	public boolean hasProductDateStatus(Integer productDateStatus) {
		return SaleBillService.getInstance().hasProductDateStatus(Constants.BillType.MOVE.getValue(), productDateStatus);
	}

	public int getProductDateStatus(Integer productDateStatus) {
		return SaleBillService.getInstance().getProductDateStatus(Constants.BillType.MOVE.getValue(), productDateStatus);
	}


    public StockInfo getStockInfoForProductionDate(List<StockInfo> stocks, Date productionDate) {
        return SaleBillService.getInstance().getStockInfoForProductionDate(stocks, productionDate);
    }


    public List<StockInfo> getStocksExclude(List<StockInfo> stocks) {
        return SaleBillService.getInstance().getStocksExclude(stocks);
    }


    public List<StockInfo> getStocks(JSONArray array) {
        return SaleBillService.getInstance().getStocks(array);
    }


    public void getStockQuantityByOne(String warehouseId, final String goodsId, final CommonHandler commonHandler) {
        SaleBillService.getInstance().getStockQuantityByOne(warehouseId, goodsId, null, -1, -1, commonHandler);
    }

	/**判断输入的日期格式是否符合有效日期方式
	 * @return
	 */
	public boolean validateInputProductDate(String productDateStr) {
	  return SaleBillService.getInstance().validateInputProductDate(productDateStr);
	}


    /**该货品是否已添加
     * @param goodsId
     * @return
     */
    public boolean isDuplicatedGood(Long goodsId, List<MoveBillDetail> moveBillDetails) {
        // Compares unboxed values, so two different Long objects with the same id count as a
        // match. Lines with a null goodsId are skipped.
        if (goodsId == null || moveBillDetails == null || moveBillDetails.size() == 0) {
            return false;
        }

        for (MoveBillDetail billDetail : moveBillDetails) {
            Long tempGoodsId = billDetail.getGoodsId();
            if (tempGoodsId != null) {
                if (tempGoodsId.longValue() == goodsId) {
                    return true;
                }
            }
        }

        return false;
    }


    /**当前输入有效日期下，对于原始单位（或基本）库存数量合计
     * @param alllList
     * @param goodsId
     * @param productDate
     * @return
     */
    public Double getOriginBaseUnitStockTotalForProductDate(List<StockInfo> alllList, Long goodsId, String productDate) {
        // An empty productDate falls back to "1970-01-01". Each stock's date is formatted as
        // "yyyyMMdd" and compared as a string, so only an exactly equal string adds that stock's
        // quantity. The goodsId is only checked for null and does not filter the list.
        Double result = 0D;

        if (alllList == null || alllList.isEmpty()) {
            return result;
        }
        if (goodsId == null) return result;
        if (StringUtils.isEmpty(productDate)) {
            productDate = "1970-01-01";
        }


        for (int i=0; i<alllList.size(); i++) {
                String virtualDate = Utils.parseDate(alllList.get(i).getProductionDate(), "yyyyMMdd");
                if (virtualDate.equals(productDate)) {
                    Double stockQuantity = alllList.get(i).getQuantity();
                    result = Utils.addTwoDouble(result, stockQuantity);
                }

        }

        return result;
    }


    /**订单、调拨546单据、草稿暂存，作为库存占用
     * @param good
     * @return
     */
    public double getTakeupPDStock(Goods good) {
        // Only the quantity held by unapproved move bills and drafts, as computed by BillService,
        // is counted as occupied.
        double result = 0D;

        // 调拨546单据、草稿暂存,占用库存
        double unPdMoveTakeUpQuantity = BillService.getInstance().getUnApproveMoveBillTakeUpQuanlity(good);
        result = result + unPdMoveTakeUpQuantity;

        return result;
    }


    /**
     * Subtracts the quantity held for this production date from the server stock found for the
     * same goods and date.
     */
    public Double getRemainPDStockByServerReduceTakeup(List<StockInfo> serverList, Goods stockGood, String productionDate) {
        Double serverStock = BillService.getInstance().getServerStockForPD(serverList, stockGood.getId(), productionDate);
        Double reduceStock = getTakeupPDStock(stockGood, productionDate);

        // 当前可用结果集
        Double result = Utils.subtract(serverStock, reduceStock);

        return result;
    }


    /**订单、调拨546单据、草稿暂存，作为库存占用
     * @param good
     * @param productionDate
     * @return
     */
    public double getTakeupPDStock(Goods good, String productionDate) {
        // Same as the overload above, but BillService counts the occupied quantity only for the
        // given production date.
        double result = 0D;

        // 调拨546单据、草稿暂存,占用库存
        double unPdMoveTakeUpQuantity = BillService.getInstance().getUnApproveMoveBillTakeUpQuanlity(good, productionDate);
        result = result + unPdMoveTakeUpQuantity;

        return result;
    }


    /**
     * productionDate arrives as "yyyyMMdd" and is reformatted to "yyyy-MM-dd" before being
     * compared with each line's date string. Lines missing a factor, unit id, goods match, date or
     * quantity are skipped. Example: 2 package units with factor 12 plus 5 base units give 24 + 5
     * = 29.
     */
    public double doGetTotalQuantityByBaseUnit(List<MoveBillDetail> moveBillDetailList, Long goodsId, String productionDate) {
        double result = 0D;

        if (moveBillDetailList == null || moveBillDetailList.isEmpty() || goodsId == null) {
            return result;
        } 

        String pdDate = Utils.parseDate(Utils.parseDateFormat(productionDate, "yyyyMMdd"), "yyyy-MM-dd");

        double PTotal = 0D;
        double MTotal = 0D;
        double BTotal = 0D;

        for (MoveBillDetail billDetail : moveBillDetailList) {
            if (billDetail == null || billDetail.getCurrUnitFactor() == null || !StringUtils.isNotEmpty(billDetail.getCurrUnitId())
                    || ( billDetail.getGoodsId() == null || !goodsId.equals(billDetail.getGoodsId()))
                    || ( billDetail.getProductionDate() == null || billDetail.getQuantity() == null
                    || !billDetail.getProductionDate().equals(pdDate))) {
                continue;
            }

            // 基本单位
            if (billDetail.getCurrUnitId().startsWith("B")) {
                BTotal = BTotal + billDetail.getQuantity();
            } else if ( billDetail.getCurrUnitId().startsWith("P")) {
                PTotal = PTotal + (billDetail.getQuantity() * billDetail.getCurrUnitFactor());

            } else if ( billDetail.getCurrUnitId().startsWith("M")) {
                MTotal = MTotal + (billDetail.getQuantity() * billDetail.getCurrUnitFactor());
            }

        }

        result = BTotal + PTotal + MTotal;

        return result;
    }


    public static boolean isNegativeStock(Long warehouseId) {
        // Bill type is fixed to MOVE so the negative-stock rule looked up is the transfer one.
        return SaleBillService.getInstance().isNegativeStock(Constants.BillType.MOVE.getValue(), warehouseId);
    }


    public static boolean isCloudWarehouse(Long warehouseId) {
        return SaleBillService.getInstance().isCloudWarehouse(warehouseId);
    }

    public String getUnifactorLable(Goods goods) {
        return SaleBillService.getInstance().getUnifactorLable(goods);
    }

    /**按基本单位累计指定货品的数量
     * @param moveBillDetailList
     * @param goodsId
     * @return
     */
    private double doGetTotalQuantityByBaseUnit(List<MoveBillDetail> moveBillDetailList, Long goodsId) {
        // Same unit conversion as the public overload, but every date is counted, so it totals all
        // lines of the goods.
        double result = 0D;

        if (moveBillDetailList == null || moveBillDetailList.isEmpty() || goodsId == null) {
            return result;
        }

        double PTotal = 0D;
        double MTotal = 0D;
        double BTotal = 0D;

        for (MoveBillDetail billDetail : moveBillDetailList) {
            if (billDetail == null || billDetail.getCurrUnitFactor() == null || !StringUtils.isNotEmpty(billDetail.getCurrUnitId())
                    || ( billDetail.getGoodsId() == null || !goodsId.equals(billDetail.getGoodsId()))) {
                continue;
            }

            // 基本单位
            if (billDetail.getCurrUnitId().startsWith("B")) {
                BTotal = BTotal + billDetail.getQuantity();
            } else if ( billDetail.getCurrUnitId().startsWith("P")) {
                PTotal = PTotal + (billDetail.getQuantity() * billDetail.getCurrUnitFactor());

            } else if ( billDetail.getCurrUnitId().startsWith("M")) {
                MTotal = MTotal + (billDetail.getQuantity() * billDetail.getCurrUnitFactor());
            }
        }

        result = BTotal + PTotal + MTotal;

        return result;
    }


    /**
     * Loads the goods' lines from bills in the AUDIT state and keeps those whose date matches
     * productionDate reformatted from "yyyyMMdd" to "yyyy-MM-dd". When the DAO returns null or
     * nothing, that value is returned as is.
     */
    private List<MoveBillDetail> getBaseUnitStockTotal(Long goodsId, String productionDate) {
        List<MoveBillDetail> moveBillDetailList = new ArrayList<MoveBillDetail>();

        List<MoveBillDetail> billDetails = moveBillDetailDao.getMoveBillDetails(goodsId, Constants.BillState.AUDIT.getValue());
        if (billDetails == null || billDetails.size() == 0 || goodsId == null) {
            return billDetails;
        }

        String pdDate = Utils.parseDate(Utils.parseDateFormat(productionDate, "yyyyMMdd"), "yyyy-MM-dd");


        for (MoveBillDetail billDetail : billDetails) {
            if (billDetail == null || billDetail.getCurrUnitFactor() == null || StringUtils.isEmpty(billDetail.getCurrUnitId())) {
                continue;
            }
            // A line with a null goodsId passes this filter; only a different non-null id is
            // dropped.
            if (billDetail.getGoodsId() != null && !goodsId.equals(billDetail.getGoodsId())) {
                continue;
            }

            if ((billDetail.getProductionDate().equals(pdDate))) {
                moveBillDetailList.add(billDetail);
            }

        }

        return moveBillDetailList;
    }


    /**累计输入中和单据中不同单位的货品数量
     * @param details
     * @return
     */
    public String getTotalQuantity(List<MoveBillDetail> details) {
        // Sums raw quantities per unit kind without converting by factor, e.g. 3 P + 2 P + 4 B
        // gives a package total of 5 and a base total of 4. Each nonzero kind becomes a resource
        // label, concatenated as package, middle, base; a kind whose total is zero gets no label.
        String result = "";
        if (details == null || details.size() == 0) {
            return result;
        }

        String tLable = "";
        String mLable = "";
        String bLable = "";

        double PTotal = 0D;
        double MTotal = 0D;
        double BTotal = 0D;

        for (MoveBillDetail billDetail : details) {
            if (billDetail == null || billDetail.getCurrUnitFactor() == null || StringUtils.isEmpty(billDetail.getCurrUnitId())) {
                continue;
            }

            // 基本单位
            if (billDetail.getCurrUnitId().startsWith("B")) {
                BTotal = BTotal + billDetail.getQuantity();
            } else if (billDetail.getCurrUnitId().startsWith("P")) {
                PTotal = PTotal + billDetail.getQuantity();

            } else if (billDetail.getCurrUnitId().startsWith("M")) {
                MTotal = MTotal + billDetail.getQuantity();
            }

            // The labels are rebuilt on each pass, so the values left after the loop reflect the
            // full totals.
            if (PTotal != 0) tLable = MainApplication.getContext().getString(R.string.lable_totalpkgquantity, Utils.formatQuantity(PTotal));
            if (BTotal != 0) bLable = MainApplication.getContext().getString(R.string.lable_totalbasequantity, Utils.formatQuantity(BTotal));
            if (MTotal != 0) mLable = MainApplication.getContext().getString(R.string.lable_totalmidquantity, Utils.formatQuantity(MTotal));

        }


        result = tLable + mLable + bLable;

        return result;
    }


    /**
     * Adds wholesale price times quantity for each line that has a price, and rounds to 2 places
     * after each addition. Example: 3.5 × 3 = 10.5, then + 2.25 × 1 = 12.75, returned as "12.75".
     * An empty list returns "0".
     */
    public String getTotalAmount(List<MoveBillDetail> moveBillDetails) {
        Double res = new Double(0D);
        if (moveBillDetails == null || moveBillDetails.size() == 0) {
            return "0";
        }

        for (MoveBillDetail detail : moveBillDetails) {
            if (detail.getCurrWholesale() != null) {
                // Rounding mode 4 is BigDecimal's half-up mode.
                res = Utils.toBigDecimal(res)
                        .add(Utils.toBigDecimal(detail.getCurrWholesale())
                                .multiply(Utils.toBigDecimal(detail.getQuantity())))
                        .setScale(2, 4).doubleValue();
            }

        }

        // toPlainString keeps the result free of exponent notation.
        String resStr = Utils.toBigDecimal(res).toPlainString();

        return resStr;
    }

    /**判断是否超库存
    *
    * @return
    */
    public boolean isOverStock(List<GoodsStock> goodsStocks, int billType) {
        // Rebuilds serverStockMap from goodsStocks and checks each entry against the quantity
        // already held for that goods. The check stops at the first goods found over stock, so
        // overStockList then holds one name. It also returns false immediately on a missing entry,
        // stock or local goods record, even if later entries remain. HashMap order decides which
        // entry is checked first.
        Iterator<Map.Entry<String, GoodsStock>> iterator = filterServerStockItems(goodsStocks).entrySet().iterator();
        overStockList = new ArrayList<String>();
        while (iterator.hasNext()) {
            Map.Entry<String, GoodsStock> entry = iterator.next();
            if (entry == null) {
                return false;
            }

            GoodsStock eachStock = entry.getValue();
            if (eachStock == null ) return false;
            Goods billGood = DaoSessionUtil.getDaoSession().getGoodsDao().getGoodsById(String.valueOf(eachStock.getGoodsId()));
            if (billGood == null) return false;

            double occupiedStock = 0D;
            // In virtual-date mode, or when the stock row has no production date, the held
            // quantity is counted across all dates; otherwise only for that row's date.
            if (SaleBillService.isOpenBillVirtualDate() || TextUtils.isEmpty(eachStock.getProductionDate())) {
                occupiedStock = SaleBillService.getInstance().getTakeupStockByAuditDraftUnApprove(false, billGood, -1L, false, billType);
            } else {
                occupiedStock = SaleBillService.getInstance().getTakeupStockByAuditDraftUnApproveWithPD(false, billGood, -1L, billGood.isBack(), billType, eachStock.getProductionDate());
            }

            Double availableStock = eachStock.getQuantity();
            if (availableStock == null && occupiedStock > 0) {
                    overStockList.add(eachStock.getGoodsName());
                    return true;
            }

            // A row counts as over stock only when something is held and the held amount exceeds
            // what is available, e.g. 10 available and 12 held gives -2. Nothing held never counts
            // as over stock.
            if ((occupiedStock > 0) && (availableStock.doubleValue() - occupiedStock < 0) ) {
                overStockList.add(billGood.getName());
                return true;
            }

        }

        return false;

    }


    /**
     * Builds serverStockMap with the goodsId + production-date key, skipping rows without a
     * quantity. If two rows share a key, the last one wins.
     */
    private Map<String, GoodsStock> filterServerStockItems(List<GoodsStock> serverStockList) {

        serverStockMap = new HashMap<String, GoodsStock>();

        for (GoodsStock eachStock : serverStockList) {
            addServerStockMap(eachStock.getGoodsId() + eachStock.getProductionDate(), eachStock, serverStockMap);
        }

        return serverStockMap;
    }
    
    /**
     * Converts each detail to base units and files it under goodsId + date, with an empty date
     * stored as "1970-01-01". Several lines for the same goods and date collect in one list, and
     * compareStock sums them.
     */
    private Map<String, List<GoodsStock> > filterLocalStockItems(List<MoveBillDetail> moveBillDetailList) {
        localStockMap = new HashMap<String, List<GoodsStock>>();

        GoodsStockReq stockReq = new GoodsStockReq();

        for(MoveBillDetail billDetail : moveBillDetailList) {
            GoodsStock stock = new GoodsStock();

            Double quantity = getQuantityByBaseUnit(billDetail);

            stock.setGoodsId(billDetail.getGoodsId());
            stock.setGoodsName(billDetail.getGoodsName());
            if (StringUtils.isEmpty(billDetail.getProductionDate())) {
            	 stock.setProductionDate("1970-01-01");
            } else {
            	 stock.setProductionDate(billDetail.getProductionDate());
            }
            stock.setQuantity(quantity);

            addLocalStockMap(stock.getGoodsId() + stock.getProductionDate(), stock, localStockMap);

        }
        
        return localStockMap;
    }
    

    /**对于原始单位（或基本）库存数量合计,剔除无效日期的库存
     * @param listSaleBillDetails
     * @param localStockMap
     */
    private void filterLocalLeftStockItems(List<MoveBillDetail> listSaleBillDetails, Map<String, List<GoodsStock> > localStockMap) {
        // For each detail, adds the audited move lines of the same goods and date into the given
        // map, so compareStock weighs them together with the current bill's lines.
        for (MoveBillDetail billDetail : listSaleBillDetails) {
            List<MoveBillDetail> otherBillDetailList = getBaseUnitStockTotal(billDetail.getGoodsId(), billDetail.getProductionDate());

            for (MoveBillDetail otherBillDetail : otherBillDetailList) {
                GoodsStock stock = new GoodsStock();

                Double quantity = getQuantityByBaseUnit(otherBillDetail);

                stock.setGoodsId(otherBillDetail.getGoodsId());
                stock.setGoodsName(otherBillDetail.getGoodsName());
                if (StringUtils.isEmpty(otherBillDetail.getProductionDate())) {
                    stock.setProductionDate("1970-01-01");
                } else {
                    stock.setProductionDate(otherBillDetail.getProductionDate());
                }
                stock.setQuantity(quantity);
                
                addLocalStockMap(stock.getGoodsId() + stock.getProductionDate(), stock, localStockMap);
            }
        }

    }


    /**
     * Rows with a null quantity are not stored, which lets getOneStockQuantity add the values
     * without null checks.
     */
    private void addLocalStockMap(String key, GoodsStock goodsStock, Map<String, List<GoodsStock> > localStockMap) {
        
        if (goodsStock.getQuantity() == null) {
            return;
        }

        if (localStockMap.get(key) == null) {
            List<GoodsStock> eachStocks = new ArrayList<GoodsStock>();
            eachStocks.add(goodsStock);
            localStockMap.put(key, eachStocks);
        } else {
            List<GoodsStock> eachStocks = localStockMap.get(key);
            eachStocks.add(goodsStock);
            localStockMap.put(key, eachStocks);
        }


    }


    /**
     * put replaces any earlier row with the same key.
     */
    private void addServerStockMap(String key, GoodsStock goodsStock, Map<String, GoodsStock> serverStockMap) {

        if (goodsStock.getQuantity() == null) {
            return;
        }

        serverStockMap.put(key, goodsStock);
    }

    /**判断返回单是否超库存
     *
     * @return
     */
    private boolean compareStock() {
        // Both maps must already be built. Unlike isOverStock, it checks every key and records all
        // names that exceed server stock, returning true if any does.
        Iterator<Map.Entry<String, List<GoodsStock>>> iterator = localStockMap.entrySet().iterator();
        overStockList = new ArrayList<String>();
        boolean isOverStock = false;
        while (iterator.hasNext()) {
            Map.Entry<String, List<GoodsStock>> entry = iterator.next();
            List<GoodsStock> eachStocks = entry.getValue();

            if (isOverStockByOneItem(entry.getKey(), eachStocks)) {
                isOverStock = true;
            }
        }


        return isOverStock;

    }


    private boolean isOverStockByOneItem(String key, List<GoodsStock> eachStocks) {

        // A key with no server row, or a server row without a quantity, is treated as not over
        // stock.
        GoodsStock serverStockItem = serverStockMap.get(key);

        if (serverStockItem == null || serverStockItem.getQuantity() == null) return false;

        Double serverStockQuantity = serverStockItem.getQuantity();

        Double localQuantity = getOneStockQuantity(eachStocks);
        // Example: local lines of 4 and 3 under one key total 7, which exceeds server stock 6, so
        // the first line's goods name is recorded.
        if (localQuantity > serverStockQuantity) {
            overStockList.add(eachStocks.get(0).getGoodsName());
            return true;
        }

        return false;

    }

    /**
     * Valid only after isOverStock or compareStock has run; before that it returns null.
     */
    public List<String> getOverStockList() {
        return overStockList;
    }


    private Double getOneStockQuantity(List<GoodsStock> eachStocks) {
        // Adds every quantity under one key; the lists only ever hold non-null quantities.
        Double result = 0D;

        for (GoodsStock stock : eachStocks) {
            Double eachQuantity = stock.getQuantity();
            result = result + eachQuantity;
        }

        return result;
    }


    /**货品库存的请求方式，有效日期生产日期为空时，传1970-1-1再去查询
    * @param current_warehouseid
    * @param moveBillDetailList
    * @return
    */
    public GoodsStockReq createGoodsStockReq(String current_warehouseid,
        List<MoveBillDetail> moveBillDetailList) {

        // Long.valueOf throws NumberFormatException when the warehouse id is not numeric. The date
        // is forced to "1970-01-01" for lines without a date, or when virtual-date or closed-date
        // mode is on.
        GoodsStockReq stockReq = new GoodsStockReq();

        stockReq.setWarehouseId(Long.valueOf(current_warehouseid));

        List<GoodsStockReq.GoodsStockItem> stockItems = new ArrayList<GoodsStockReq.GoodsStockItem>();
        GoodsStockReq.GoodsStockItem stockItem = null;
        for (MoveBillDetail billDetail : moveBillDetailList) {
            stockItem = stockReq.new GoodsStockItem();
            stockItem.setGoodsId(billDetail.getGoodsId());

            // 生产日期为空，传有效日期
            if (StringUtils.isEmpty(billDetail.getProductionDate())
                    || SaleBillService.isOpenBillVirtualDate() || SaleBillService.isCloseBillDate() ) {
                stockItem.setProductionDate("1970-01-01");
                // The detail itself is also changed, so keys built later from it match the date
                // that was sent in the request.
                billDetail.setProductionDate("1970-01-01");
            } else {
                stockItem.setProductionDate(billDetail.getProductionDate());
            }
            stockItems.add(stockItem);
        }
        stockReq.setGoods(stockItems);

        return stockReq;
    }

	/**
	 * 按基本单位换算明细数量
	 */
	private Double getQuantityByBaseUnit(MoveBillDetail each) {
        // Converts one line to base units using BigDecimal multiplication, e.g. 3 middle units
        // with factor 6 give 18. A unit id with an unknown prefix yields 0.
        Double quantity = 0D;
		if (each.getCurrUnitId().startsWith("B")) {
			quantity = each.getQuantity();
		} else if (each.getCurrUnitId().startsWith("P")) {
			quantity = Utils.toBigDecimal(each.getQuantity())
					.multiply(Utils.toBigDecimal(each.getCurrUnitFactor())).doubleValue();
		} else if (each.getCurrUnitId().startsWith("M")) {
			quantity = Utils.toBigDecimal(each.getQuantity()).multiply(Utils.toBigDecimal(each.getCurrUnitFactor()))
					.doubleValue();
		}

        return quantity;

	}


    /**是否上传到服务器
    * @param moveBill
    * @return
    */
    public boolean isPostToServer(MoveBill moveBill) {
        // True when approveFlag is 1, or when the state is SUBMIT, SERVER_AUDIT, SERVER_UNAUDIT or
        // DRAFT. A null bill or any other state gives false.
        boolean isPost = false;
        if (moveBill == null) {
            return isPost;
        }

        if ((moveBill.getApproveFlag () != null && moveBill.getApproveFlag().intValue() == 1)
            || (moveBill.getState() != null && (moveBill.getState().equals(Constants.BillState.SUBMIT.getValue())
            || moveBill.getState().equals(Constants.BillState.SERVER_AUDIT.getValue())
            || moveBill.getState().equals(Constants.BillState.SERVER_UNAUDIT.getValue())
            || moveBill.getState().equals(Constants.BillState.DRAFT.getValue())))) {

            isPost = true;
        }

        return isPost;
    }


    /**获取调拨单据标题
    * @param billType
    * @return
    */
    public static String getBillTitle(int billType) {
        // Maps the three transfer bill types to their title strings; any other type returns an
        // empty string.
        String title = "";

        if (Constants.BillType.MOVE.getValue() == billType) {
            title = MainApplication.getContext().getString(R.string.text_diaobo);
        } else if (Constants.BillType.MOVE_SHIP.getValue() == billType) {
            title = MainApplication.getContext().getString(R.string.text_move2ship);
        } else if (Constants.BillType.MOVE_STOCK.getValue() == billType) {
            title = MainApplication.getContext().getString(R.string.text_move2stock);
        }

        return title;
    }
}
