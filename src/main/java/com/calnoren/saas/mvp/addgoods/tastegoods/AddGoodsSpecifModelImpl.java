/*
 * Computes stock figures and over-stock flags for the specification goods of one parent item on
 * the taste-goods screen. getStockMesTask posts a stock query. For each goods it subtracts the
 * units held by unsubmitted local bill details and by the shared pending-approval details from the
 * server's available quantity. It then writes numbers, display strings and a Stock onto that Goods
 * and hands the same list back through the listener. getCurrentAlreadyInputNumSum only
 * re-evaluates the two flags from stock numbers already on each Goods, so before a stock query has
 * filled them a null stock marks the goods as over stock.
 */
package com.calnoren.saas.mvp.addgoods.tastegoods;

import com.google.gson.reflect.TypeToken;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.mvp.DataValue;
import com.calnoren.saas.mvp.IMVPBaseModel;
import com.calnoren.saas.mvp.OnPresenterCallBackListener;
import com.calnoren.saas.mvp.addgoods.AddGoodsModeImpl;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.Stock;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AddGoodsSpecifModelImpl extends IMVPBaseModel {
	private final static String TAG = "AddGoodsSpecifModelImpl";
	private SaleBillDetailDao mSaleBillDetailDao;

	/**
	 * Supplies the already-entered quantity for a goods, which both methods compare against stock.
	 */
	private AddGoodsModeImpl addGoodsMode;

	public AddGoodsSpecifModelImpl() {
		mSaleBillDetailDao = daoSession.getSaleBillDetailDao();
		addGoodsMode = new AddGoodsModeImpl();
	}

	/**
	 * Flags work on the values already stored on each Goods, with no network call. With input 5
	 * and available 3 the goods is over available stock. With input 0 and available 3 it is not,
	 * because a zero input is excluded. With available -1 or null it is flagged whatever the
	 * input.
	 */
	public void getCurrentAlreadyInputNumSum(List<Goods> mSpecifGoodsList) {
		for (Goods goods : mSpecifGoodsList) {
			// 当前已录入的数量
			Double alreadyInputNum = addGoodsMode.getCurrentAlreadyInputNumSum(goods);

			// 商品的可用库存
			Double availabStockNum = goods.getAvalibleStockNum();
			// 商品的实际库存
			Double realStockNum = goods.getRealStockNum();
			// 已录入数量超出可用库存，或可用库存为空、为负时，标记为超出可用库存
			if ((alreadyInputNum != null && !Utils.isZero(alreadyInputNum)
					&& (availabStockNum != null && (alreadyInputNum - availabStockNum > 0)) || (availabStockNum == null || availabStockNum < 0)))
				goods.setOverAvalibleStock(true);
			else
				goods.setOverAvalibleStock(false);
			// 已录入数量超出实际库存，或实际库存为空、为负时，标记为超出实际库存
			if ((alreadyInputNum != null && !Utils.isZero(alreadyInputNum) && (realStockNum != null && (alreadyInputNum - realStockNum > 0)))
					|| (realStockNum == null || realStockNum < 0))
				goods.setOverRealStock(true);
			else
				goods.setOverRealStock(false);

			// 当前商品已录入数量
			goods.setCurrInputStockNum(alreadyInputNum);
		}
	}

	/**
	 * 添加口味商品获取库存信息
	 * 
	 * @param oldGoods 规格商品列表
	 * @param params 请求参数
	 * @param billType 单据类型
	 * @param parentDisplayProductDate 父商品显示的生产日期
	 * @param specifGoodsListStockNum 规格商品占用的库存数量
	 * @param callBackListener 回调
	 */
	public void getStockMesTask(final List<Goods> oldGoods, final Map<String, Object> params, final int billType, final String parentDisplayProductDate,
								final Map<String, Double> specifGoodsListStockNum, final OnPresenterCallBackListener callBackListener) {
		// Without a listener no request is sent at all, since nothing could receive the result.
		if (callBackListener == null) {
			return;
		} else if (!Utils.checkNetWork(MainApplication.getContext())) {
			// Failure code 0 always carries the message as the first argument, which the presenter
			// shows as a tip.
			callBackListener.onStateFail(0, "请检查网络连接");
			return;
		}
		HttpUtils.postNew(Api.ACTION.GET_STOCKMES, params, new AbstractResult(MainApplication.getContext()) {
			@SuppressWarnings("serial")
			@Override
			public void onResponse(ResultRsp result) {
				if (!result.isResult()) {
					callBackListener.onStateFail(0, result.getInfo());
				} else {
					if (result.getRetData() == null) {
						// Success with no list argument; the presenter then shows nothing new,
						// because it only updates when an argument is present.
						callBackListener.onStateSuccess(1000);
					} else {
						// 返回的json信息
						final Map<String, Map> stockMes;
						try {
							// 所有规格商品的已录入未提交数据
							List<SaleBillDetail> specifExistSaleBillDetailList = null;
							stockMes = (Map<String, Map>) Utils.jsonToObj(result.getRetData().toString(), new TypeToken<Map<String, Map>>() {
							}.getType());
							// The parent id is read from the first goods, so the list is expected
							// to hold siblings of one parent.
							if (oldGoods != null && !oldGoods.isEmpty()) {
								// 查询当前规格商品父商品ID对应的未提交单据
								specifExistSaleBillDetailList = mSaleBillDetailDao.getUnsumbitExistSaleBillDetails(false, oldGoods.get(0).getParentId(), params
										.get("warehouseId").toString(), false, billType, null);
							}
							// 待审批单据明细合并到 specifExistSaleBillDetailList
							if (DataValue.UNAPPROVE_BILLDETAILS != null && !DataValue.UNAPPROVE_BILLDETAILS.isEmpty()) {
								if (specifExistSaleBillDetailList != null && !specifExistSaleBillDetailList.isEmpty()) {
									// Pending-approval details are appended to the list the DAO
									// returned; when there are no local details, the shared list
									// itself is used without copying.
									specifExistSaleBillDetailList.addAll(DataValue.UNAPPROVE_BILLDETAILS);
								} else {
									specifExistSaleBillDetailList = DataValue.UNAPPROVE_BILLDETAILS;
								}
							}

							// Pre-reserved quantity is looked up under the key "<goods id>_<parent
							// display date>"; a missing key counts as 0.
							for (Goods goods : oldGoods) {
								// 规格商品库存key值
								String specifStockKey = (goods.getId().toString() + "_" + parentDisplayProductDate);
								// 总共占用的库存数量
								Double takeUpStock = specifGoodsListStockNum.get(specifStockKey);
								final Stock stock = new Stock();
								if (stockMes != null) {
									// A goods absent from the response keeps its previous stock
									// fields and gets an empty Stock.
									Map goodsStockMes = stockMes.get(goods.getId().toString());
									if (goodsStockMes != null) {
										// A missing or non-numeric value throws here and ends in
										// the catch below as a parse error.
										double availableQuantity = (double) goodsStockMes.get("availableQuantity");
										final double quantity = (double) goodsStockMes.get("quantity");
										// 商品ID对应的口味占用数量
										double tasteTakeUpNum = 0D;
										Long goodsId = goods.getId();
										if (specifExistSaleBillDetailList != null && !specifExistSaleBillDetailList.isEmpty()) {
											for (SaleBillDetail sbd : specifExistSaleBillDetailList) {
												List<GoodsTasteDetail> goodsTasteDetailList = sbd.getGoodsTasteDetail();
												if (goodsTasteDetailList != null && !goodsTasteDetailList.isEmpty()) {
													for (GoodsTasteDetail gtd : goodsTasteDetailList) {
														// Taste details are matched by their own id against
														// the goods id, across every bill detail.
														if (gtd.getId().longValue() == goodsId.longValue()) {
															// Each matching taste quantity is scaled by its bill
															// detail's current unit factor, e.g. 2 × 6 adds 12.
															if (gtd.getNum() != null)
																tasteTakeUpNum += gtd.getNum() * sbd.getCurrUnitFactor();
														}
													}
												}
											}
										}
										// 当前商品已录入数量
										Double alreadyInputNum = addGoodsMode.getCurrentAlreadyInputNumSum(goods);
										// 总占用数量减去当前商品已录入数量
										double maxInputSpecifStock = (takeUpStock == null ? 0 : takeUpStock) - alreadyInputNum;

										// 商品实际占用
										double actualTakeUp = Utils.addTwoDouble(tasteTakeUpNum, maxInputSpecifStock);

										// 可用库存
										double avaliableStock = Utils.subtract(availableQuantity, actualTakeUp);

										// 可用库存的展示
										String nonAvalibleStringStr = Utils.parseQuantityWithUnit(avaliableStock, goods.getUnitFactor(),
												goods.getMidUnitFactor(), goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName());
										// 实际库存
										double realDoubleStock = Utils.subtract(quantity, 0D);
										// 实际库存的展示
										String realStringStock = Utils.parseQuantityWithUnit(realDoubleStock, goods.getUnitFactor(),
												goods.getMidUnitFactor(), goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName());

										// 已录入数量超出可用库存时标记为超出可用库存
										if (avaliableStock < 0 || (alreadyInputNum != null && alreadyInputNum - avaliableStock > 0))
											goods.setOverAvalibleStock(true);
										else
											goods.setOverAvalibleStock(false);
										// 已录入数量超出实际库存时标记为超出实际库存
										if (realDoubleStock < 0 || (alreadyInputNum != null && alreadyInputNum - realDoubleStock > 0))
											goods.setOverRealStock(true);
										else
											goods.setOverRealStock(false);

										// Example: reserved 10, entered 4, taste take-up 12 and
										// availableQuantity 50 give available 50 − (12 + (10 − 4))
										// = 32; real stock stays the server quantity.
										goods.setAvalibleStockNum(avaliableStock);
										goods.setRealStockNum(realDoubleStock);
										goods.setDisPlayRealStockStr(realStringStock);
										goods.setDisPlayRealStockName(realStringStock);
										goods.setDisPlayAvalibleStockStr(nonAvalibleStringStr);

										stock.setAvailableQuantity(realDoubleStock + "");// 实际库存
										stock.setDisplayAvailableQuantity(realStringStock);// 实际库存的展示
									}
								} else {
									// With no stock map at all, every goods gets null numbers and
									// "0" displays.
									goods.setAvalibleStockNum(null);
									goods.setRealStockNum(null);
									goods.setDisPlayRealStockStr(0 + "");
									goods.setDisPlayRealStockName(0 + "");
									goods.setDisPlayAvalibleStockStr(0 + "");

									stock.setAvailableQuantity(0 + "");
									stock.setDisplayAvailableQuantity(0 + "");
								}

								goods.setStock(stock);
							}
							// Success code 1000 with the same list, now mutated in place.
							callBackListener.onStateSuccess(1000, oldGoods);
						} catch (Exception e) {
							// Any exception in parsing, the DAO query or the loop is reported as a
							// data parse error.
							Log.e(TAG, "error = " + e.getMessage());
							callBackListener.onStateFail(0, "数据解析错误");
						}
					}
				}
			}

			@Override
			public void onFailure(Call call, Exception e) {
				super.onFailure(call, e);
				// The base class handles the failure first, then the listener gets a generic
				// network error.
				callBackListener.onStateFail(0, "网络错误");
			}
		}, null, false, null);
	}

}
