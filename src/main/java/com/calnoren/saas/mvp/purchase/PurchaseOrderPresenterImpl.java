/*
 * Presenter for a purchase order screen: it forwards view requests to one PurchaseOrderModelImpl
 * and turns the model's callbacks into view updates. Most remote actions pass an
 * OnPresenterCallBackListener whose onStateSuccess branches on a response type, and whose
 * onStateFail shows the first argument as a tip when that type is 0; submit, sync and approve also
 * handle onResponseAfter. Draft loading, inserts, deletes and lookups return straight from the
 * model. Missing purchase prices are fetched here over HTTP. Each goods line added to the bill is
 * expanded into extra lines for its material goods. The view is read from getView() on first use
 * and then reused.
 */
package com.calnoren.saas.mvp.purchase;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.IMVPBasePresenter;
import com.calnoren.saas.mvp.OnPresenterCallBackListener;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.MaterialGoodsWithFactor;
import com.calnoren.saas.pojo.server.PurchaseBill;
import com.calnoren.saas.pojo.server.PurchaseBillDetail;
import com.calnoren.saas.service.SaleBillService;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

/**
 * Methods that use the view read getView() only while mPurchaseOrderView is still null, so later
 * calls reuse the cached reference.
 */
public class PurchaseOrderPresenterImpl extends IMVPBasePresenter<PurchaseOrderContract.PurchaseOrderView> implements PurchaseOrderContract.PurchaseOrderPresenter {

    /**
     * Created once in the constructor and used for every call. detachView calls its onDestory.
     */
    private PurchaseOrderModelImpl modelImpl;
    /**
     * Filled lazily from getView() at the start of most methods, because the view may not be
     * attached yet when the constructor runs.
     */
    private PurchaseOrderContract.PurchaseOrderView mPurchaseOrderView;

    public PurchaseOrderPresenterImpl() {
        modelImpl = new PurchaseOrderModelImpl();
    }

    @Override
    public void loadSupplierAccount(Long supplierId) {
        if (mPurchaseOrderView == null) {
            mPurchaseOrderView = getView();
        }
        // A null or 0 supplier id clears the top account through updateTopViewAccount(null) and
        // sends no request.
        if (supplierId == null || supplierId.longValue() == 0) {
            mPurchaseOrderView.updateTopViewAccount(null);
            return;
        }
        modelImpl.requestSupplierMoreId(new OnPresenterCallBackListener() {
            @Override
            public void onStateSuccess(int responseType, Object... obj) {
                // A response type of 1001 carries a message in obj[0], which is shown as a tip
                // instead of an account.
                if (responseType == 1001) {
                    mPurchaseOrderView.showTips(obj[0].toString());
                    return;
                }
                mPurchaseOrderView.updateTopViewAccount(obj[0]);
            }

            @Override
            public void onStateFail(int responseType, Object... obj) {
                mPurchaseOrderView.hideLoading();
                if (responseType == 0) {
                    mPurchaseOrderView.showTips(obj[0].toString());
                }
            }
        }, supplierId);
    }

    @Override
    public void loadSupplierList() {
        if (mPurchaseOrderView == null) {
            mPurchaseOrderView = getView();
        }
        mPurchaseOrderView.showLoading();
        modelImpl.requestSupplierList(new OnPresenterCallBackListener() {
            @Override
            public void onStateSuccess(int responseType, Object... obj) {
                // The loading indicator is hidden before branching, so it closes on both the tip
                // and the picker path.
                mPurchaseOrderView.hideLoading();
                if (responseType == 1001) {
                    mPurchaseOrderView.showTips(obj[0].toString());
                    return;
                }
                mPurchaseOrderView.startNewActivityForResult((Serializable) obj[0]);
            }

            @Override
            public void onStateFail(int responseType, Object... obj) {
                mPurchaseOrderView.hideLoading();
                if (responseType == 0) {
                    mPurchaseOrderView.showTips(obj[0].toString());
                }
            }
        });
    }

    @Override
    public void loadWareHouseList(String pageType) {
        if (mPurchaseOrderView == null) {
            mPurchaseOrderView = getView();
        }
        modelImpl.requestWareHouseList(pageType, new OnPresenterCallBackListener() {
            @Override
            public void onStateSuccess(int responseType, Object... obj) {
                // Response types 0 and 1001 both carry a message in obj[0]. Any other type is
                // treated as a warehouse list in obj[0].
                if (responseType == 0) {
                    mPurchaseOrderView.showTips(obj[0].toString());
                    return;
                }
                if (responseType == 1001) {
                    mPurchaseOrderView.showTips(obj[0].toString());
                    return;
                }
                mPurchaseOrderView.showWarehousesDialog((List) obj[0]);
            }

            @Override
            public void onStateFail(int responseType, Object... obj) {
                if (responseType == 0) {
                    mPurchaseOrderView.showTips(obj[0].toString());
                    return;
                }
            }

        });
    }

    @Override
    public void submitPurchaseBillToServer(final PurchaseBill purchaseBill) {
        if (mPurchaseOrderView == null) {
            mPurchaseOrderView = getView();
        }
        mPurchaseOrderView.showLoading();
        modelImpl.postPurchaseBillToServer(purchaseBill, new OnPresenterCallBackListener() {
            @Override
            public void onStateSuccess(int responseType, Object... obj) {
                mPurchaseOrderView.hideLoading();
                if (responseType == 0) {
                    mPurchaseOrderView.showTips(obj[0].toString());
                    return;
                }
                mPurchaseOrderView.updateViewsDataAfterSubmitSuccess((PurchaseBill) obj[0]);
            }

            @Override
            public void onStateFail(int responseType, Object... obj) {
                mPurchaseOrderView.hideLoading();
                if (responseType == 0) {
                    mPurchaseOrderView.showTips(obj[0].toString());
                }
            }

            @Override
            public void onResponseAfter(Object... objects) {
                mPurchaseOrderView.hideLoading();
                mPurchaseOrderView.startNewActivity(1, objects[0]);
            }
        });
    }

    @Override
    public void loadGoodPrice(String supplierId, List<PurchaseBillDetail> billDetails) {
        if (mPurchaseOrderView == null) {
            mPurchaseOrderView = getView();
        }
        // This is a new list holding the same detail objects as billDetails. setGoodPrice
        // therefore writes prices into the caller's details, while removeAll only shrinks the
        // copy.
        final List<PurchaseBillDetail> resultDetail = new ArrayList<>(billDetails);
        List<PurchaseBillDetail> temp = new ArrayList<>();

        for (PurchaseBillDetail obj : resultDetail) {
            if (obj.getRealPrice() != null) {
                temp.add(obj);
            }
        }
        resultDetail.removeAll(temp);

        StringBuilder goodsStr = new StringBuilder();
        // When nothing is left to price, the view gets a message and a null list. The message
        // depends on whether the input was empty or every detail was already priced.
        if (resultDetail.size() == 0) {
            if (billDetails.size() == 0) {
                mPurchaseOrderView.updateGoodPriceResult("请添加商品", null);
            } else {
                mPurchaseOrderView.updateGoodPriceResult("没有价格为空的商品", null);
            }
            return;
        }
        // Builds a comma-separated id list with a trailing comma. For goods ids 15 and 27 this
        // gives "15,27,".
        for (PurchaseBillDetail obj : resultDetail) {
            goodsStr.append(obj.getGoodsId());
            goodsStr.append(",");
        }
        mPurchaseOrderView.showLoading();
        // A TreeMap keeps the parameter keys in sorted order, so goodIds comes before supplierId.
        Map<String, String> paramMap = new TreeMap<>();
        paramMap.put("supplierId", supplierId);
        paramMap.put("goodIds", goodsStr.toString());
        HttpUtils.post(Api.ACTION.GET_GOODSPURCHASEPRICE, paramMap, new AbstractResult(MainApplication.getContext()) {

            @Override
            public void onFailure(Call call, Exception e) {
                mPurchaseOrderView.updateGoodPriceResult("加载失败", null);
            }

            @Override
            public void onResponse(ResultRsp result) {
                if (result.isResult() && result.getRetData() != null) {
                    // retData is parsed as goods id string, then price key, then Double, for
                    // example {"15":{"pkgPurchase":8.0,"pkgGuidePrice":9.0}}.
                    Map<String, Map<String, Double>> allPrice = new Gson().fromJson(result.getRetData().toString(), new TypeToken<Map<String, Map<String, Double>>>() {
                    }.getType());
                    for (PurchaseBillDetail obj : resultDetail) {
                        setGoodPrice(obj, allPrice);
                    }
                    // A null message together with a list tells the view that pricing succeeded.
                    // Only the details that were missing a price are sent back.
                    mPurchaseOrderView.updateGoodPriceResult(null, resultDetail);
                } else {
                    mPurchaseOrderView.updateGoodPriceResult("加载失败", null);
                }
            }
        });
    }

    /**
     * 设置商品价格
     */
    private void setGoodPrice(PurchaseBillDetail obj, Map<String, Map<String, Double>> allPrice) {
        // The first letter of the current unit id picks the price pair: M for midPurchase and
        // midGuidePrice, P for pkgPurchase and pkgGuidePrice, B for basePurchase and
        // baseGuidePrice. With unit "P3", goods 15 and the map above, the real price becomes 8.0
        // and the guide price 9.0.
        try {
            String currUnitId = obj.getCurrUnitId();
            // A detail with no current unit gets no price, no discount rate and no sub amount.
            if (TextUtils.isEmpty(currUnitId)) {
                return;
            }
            String goodId = String.valueOf(obj.getGoodsId());
            if (currUnitId.startsWith("M")) {
                Map<String, Double> middlePriceMap = allPrice.get(goodId);
                // Both prices are set only when the purchase price key exists, so the guide price
                // can still end up null if its key is absent.
                if (middlePriceMap != null && middlePriceMap.get("midPurchase") != null) {
                    obj.setRealPrice(middlePriceMap.get("midPurchase"));
                    obj.setGuidePrice(middlePriceMap.get("midGuidePrice"));
                }
            } else if (currUnitId.startsWith("P")) {
                Map<String, Double> pkgPriceMap = allPrice.get(goodId);
                if (pkgPriceMap != null && pkgPriceMap.get("pkgPurchase") != null) {
                    obj.setRealPrice(pkgPriceMap.get("pkgPurchase"));
                    obj.setGuidePrice(pkgPriceMap.get("pkgGuidePrice"));
                }
            } else if (currUnitId.startsWith("B")) {
                Map<String, Double> basePriceMap = allPrice.get(goodId);
                if (basePriceMap != null && basePriceMap.get("basePurchase") != null) {
                    obj.setRealPrice(basePriceMap.get("basePurchase"));
                    obj.setGuidePrice(basePriceMap.get("baseGuidePrice"));
                }
            }
            // Runs after the prices are set, so it sees this response's values. It also runs when
            // the unit prefix matched none of M, P or B.
            obj.setPriceDiscountRate();
            if (obj.getRealPrice() != null && obj.getQuantity() != null) {
                // The sub amount is price times quantity, rounded half up to 2 places. For
                // example, 0.125 × 3 = 0.375 becomes 0.38.
                obj.setSubAmount(Utils.toBigDecimal(obj.getRealPrice()).multiply(Utils.toBigDecimal(obj.getQuantity())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void syncPurchaseBill(PurchaseBill purchaseBill) {
        if (mPurchaseOrderView == null) {
            mPurchaseOrderView = getView();
        }
        mPurchaseOrderView.showLoading();
        modelImpl.syncPurchaseBill(purchaseBill, new OnPresenterCallBackListener() {
            @Override
            public void onStateSuccess(int responseType, Object... obj) {
                mPurchaseOrderView.hideLoading();
                if (responseType == 0) {
                    mPurchaseOrderView.showTips(obj[0].toString());
                    return;
                }
                mPurchaseOrderView.onSyncSuccess();
            }

            @Override
            public void onStateFail(int responseType, Object... obj) {
                mPurchaseOrderView.hideLoading();
                if (responseType == 0) {
                    mPurchaseOrderView.showTips(obj[0].toString());
                }
            }

            @Override
            public void onResponseAfter(Object... objects) {
                mPurchaseOrderView.hideLoading();
            }
        });
    }

    @Override
    public void apprvoePurchaseBill(PurchaseBill purchaseBill) {
        if (mPurchaseOrderView == null) {
            mPurchaseOrderView = getView();
        }
        // 判断是否开启单据严格检查生产日期
        if (SaleBillService.isOpenAllBillStrictDate() && purchaseBill != null && purchaseBill.getDetails() != null
                && !purchaseBill.getDetails().isEmpty()) {
            // The first detail whose production date state is "1" and whose production date is
            // empty stops approval with a tip naming that goods.
            for (PurchaseBillDetail detail : purchaseBill.getDetails()) {
                if ("1".equals(detail.getProductionDateState())
                        && StringUtils.isEmpty(detail.getProductionDate())) {
                    mPurchaseOrderView.showTips(detail.getGoodsName() + "生产日不能为空");
                    return;
                }
            }
        }
        mPurchaseOrderView.showLoading();
        modelImpl.approvePurchaseBill(purchaseBill, new OnPresenterCallBackListener() {
            @Override
            public void onStateSuccess(int responseType, Object... obj) {
                mPurchaseOrderView.hideLoading();
                if (responseType == 0) {
                    mPurchaseOrderView.showTips(obj[0].toString());
                    return;
                }
                mPurchaseOrderView.onApproveSuccess();
            }

            @Override
            public void onStateFail(int responseType, Object... obj) {
                mPurchaseOrderView.hideLoading();
                if (responseType == 0) {
                    mPurchaseOrderView.showTips(obj[0].toString());
                }
            }

            @Override
            public void onResponseAfter(Object... objects) {
                mPurchaseOrderView.hideLoading();
            }
        });
    }

    @Override
    public PurchaseBill loadDraftBill(int billType) {
        return modelImpl.getDraftBillFromDB();
    }

    @Override
    public PurchaseBill loadByLid(Long lid) {
        return modelImpl.getDraftByLidFromDB(lid);
    }

    @Override
    public void calculateStatisDatas(PurchaseBill purchaseBill) {
        if (mPurchaseOrderView == null) {
            mPurchaseOrderView = getView();
        }
        modelImpl.updateStatistAmountToInitState(purchaseBill, new OnPresenterCallBackListener() {
            @Override
            public void onStateSuccess(int responseType, Object... obj) {
                // A null obj[0] becomes null and a null obj[1] becomes 0. Otherwise obj[1] is
                // parsed from its string form, so a non-numeric value throws
                // NumberFormatException.
                mPurchaseOrderView.resetViewStatistDatas(obj[0] == null ? null : obj[0].toString(),
                        obj[1] == null ? 0d : Double.valueOf(obj[1].toString()),
                        (Account) obj[2]);
            }

            @Override
            public void onStateFail(int responseType, Object... obj) {
                // On failure the view is reset to null, 0 and no account.
                mPurchaseOrderView.resetViewStatistDatas(null, 0d, null);
            }
        });
    }

    @Override
    public void redFlushPurchaseBill(int intentType, boolean isDoRedMod, String redRemark,
                                     final PurchaseBill purchaseBill) {
        if (mPurchaseOrderView == null) {
            mPurchaseOrderView = getView();
        }
        modelImpl.requestRedDashBill(mPurchaseOrderView.getActivity(), intentType, isDoRedMod,
                redRemark, purchaseBill, new OnPresenterCallBackListener() {
                    @Override
                    public void onStateSuccess(int responseType, Object... obj) {
                        mPurchaseOrderView.hideLoading();
                        // Type 1000 shows a tip. Type 1002 copies the bill through the model and
                        // then opens a new screen with request code 2.
                        if (responseType == 1000) {
                            mPurchaseOrderView.showTips(obj[0].toString());
                        }
                        if (responseType == 1002) {
                            modelImpl.copyOnRedDashed(purchaseBill);
                            mPurchaseOrderView.startNewActivity(2,
                                    null);
                        }
                        // The screen is finished after every success type and also after a
                        // failure, whichever branch ran.
                        mPurchaseOrderView.onFinishThis();
                    }

                    @Override
                    public void onStateFail(int responseType, Object... obj) {
                        mPurchaseOrderView.hideLoading();
                        if (responseType == 0) {
                            mPurchaseOrderView.showTips(obj[0].toString());
                        }
                        mPurchaseOrderView.onFinishThis();
                    }
                });
    }

    @Override
    public Account loadCashAccount() {
        return modelImpl.getCashDefaultAccount();
    }

    @Override
    public PurchaseBill initNewBill(int billType) {
        return modelImpl.getNewBill(billType);
    }

    @Override
    public long insertOrReplace(PurchaseBill bill) {
        return modelImpl.insertOrReplace(bill);
    }

    @Override
    public long insertOrReplaceBillDetail(PurchaseBillDetail billDetail) {
        return modelImpl.insertOrReplaceDetail(billDetail);
    }

    @Override
    public void deletePurchaseDetailByLid(List<PurchaseBillDetail> originalDetailList,
                                          PurchaseBillDetail detail) {
        modelImpl.deletePurchaseDetailByLid(detail.getLid());

        List<PurchaseBillDetail> listItems = new ArrayList<>();
        listItems.addAll(originalDetailList);
        // List.remove drops only the first element equal to detail.
        listItems.remove(detail);
        if (mPurchaseOrderView == null) {
            mPurchaseOrderView = getView();
        }
        // Flag 1 is passed here for removals and edits, while addPurchaseDetailList passes 0.
        mPurchaseOrderView.updateListAdapterAndBtmStatis(listItems, 1);
    }

    @Override
    public void updatePurchaseDetail(List<PurchaseBillDetail> originalDetailList,
                                     PurchaseBillDetail newItem) {
        List<PurchaseBillDetail> listItems = new ArrayList<>();
        for (int i = 0; i < originalDetailList.size(); i++) {
            PurchaseBillDetail obj = originalDetailList.get(i);
            if (obj.equals(newItem)) {
                // Adding at index i on a list that already has i elements is the same as
                // appending, so the positions line up with the original list.
                listItems.add(i, newItem);
            } else {
                listItems.add(i, obj);
            }
        }
        if (mPurchaseOrderView == null) {
            mPurchaseOrderView = getView();
        }
        mPurchaseOrderView.updateListAdapterAndBtmStatis(listItems, 1);
    }

    @Override
    public void addPurchaseDetailList(String supplerId, List<PurchaseBillDetail> datas) {
        if (mPurchaseOrderView == null) {
            mPurchaseOrderView = getView();
        }
        if (datas != null && datas.size() > 0) {
            List<PurchaseBillDetail> billList = new ArrayList<PurchaseBillDetail>();
            boolean materialFlag = false;
            for (final PurchaseBillDetail obj : datas) {
                billList.add(obj);
                List<PurchaseBillDetail> materialBillList = createMaterialPurchaseBill(obj);
                if (materialBillList != null && materialBillList.size() > 0) {
                    materialFlag = true;
                    billList.addAll(materialBillList);
                }
            }
            // The view is updated before prices arrive. loadGoodPrice then fills in prices only
            // for the lines still missing one, which includes the new material lines.
            mPurchaseOrderView.updateListAdapterAndBtmStatis(billList, 0);
            if (materialFlag) {
                loadGoodPrice(supplerId, billList);
            }
        } else {
            // A null or empty input is passed to the view unchanged.
            mPurchaseOrderView.updateListAdapterAndBtmStatis(datas, 0);
        }
    }

    @Override
    public void clearPurchaseBillData(PurchaseBill mPurchaseBill) {
        // 将数据库数据清空
        modelImpl.deletePurchaseDetails(mPurchaseBill);
        if (mPurchaseOrderView == null) {
            mPurchaseOrderView = getView();
        }
        mPurchaseOrderView.updateListAdapterAndBtmStatis(new ArrayList<PurchaseBillDetail>(), 1);
    }

    @Override
    public void copyPurchaseBillData(PurchaseBill purchaseBill) {
        if (mPurchaseOrderView == null) {
            mPurchaseOrderView = getView();
        }
        mPurchaseOrderView.showLoading();
        modelImpl.copyPurchaseBill(purchaseBill, new OnPresenterCallBackListener() {
            @Override
            public void onStateSuccess(int responseType, Object... obj) {
                mPurchaseOrderView.hideLoading();
                if (responseType == 1000) {
                    mPurchaseOrderView.showTips(obj[0].toString());
                }
                if (responseType == 1002) {
                    mPurchaseOrderView.startNewActivity(2, null);
                }
                // Whatever the success type, the current screen is finished after any tip or
                // navigation.
                mPurchaseOrderView.onFinishThis();
            }

            @Override
            public void onStateFail(int responseType, Object... obj) {
                mPurchaseOrderView.hideLoading();
                if (responseType == 0) {
                    mPurchaseOrderView.showTips(obj[0].toString());
                }
                mPurchaseOrderView.onFinishThis();
            }
        });
    }

    @Override
    public PurchaseBill dealAccountsData(PurchaseBill purchaseBill) {
        return modelImpl.resetAccountsData(purchaseBill);
    }

    @Override
    public List<Goods> loadGoodsBy(String searchKey) {
        return modelImpl.loadGoodFromDBByLikeName(searchKey);
    }

    @Override
    public void detachView() {
        super.detachView();
        modelImpl.onDestory();
    }

    @Override
    public String loadFooterViewStatiDataByCalcu(List<PurchaseBillDetail> mBillDetailList) {
        return modelImpl.getQuantityStatist(mBillDetailList);
    }

    @Override
    public boolean isBillStateError(PurchaseBill purchaseBill) {
        return modelImpl.isBillStateError(purchaseBill);
    }

    @Override
    public List<Account> loadPayAccounts(String jsonSselectedList) {
        return modelImpl.getPayAccounts(jsonSselectedList);
    }

    /**
     * 创建物料商品明细，没有物料时返回null
     */
    private List<PurchaseBillDetail> createMaterialPurchaseBill(PurchaseBillDetail obj) {
        if (obj != null) {
            Long goodsId = obj.getGoodsId();
            Long warehouseId = obj.getWarehouseId();
            BigDecimal quantity = BigDecimal.valueOf(obj.getQuantity()).multiply(BigDecimal.valueOf(obj.getCurrUnitFactor()));
            List<MaterialGoodsWithFactor> materialGoods = modelImpl.getMaterialGoods(goodsId);
            // Returns null rather than an empty list when the detail is null or the goods has no
            // material goods. addPurchaseDetailList checks for both cases.
            if (materialGoods != null && !materialGoods.isEmpty()) {
                List<PurchaseBillDetail> purchaseBillList = new ArrayList<PurchaseBillDetail>();
                // Each material line uses the main line's warehouse.
                for (MaterialGoodsWithFactor mgwf : materialGoods) {
                    PurchaseBillDetail bill = createPurchaseBillDetail(mgwf, quantity.doubleValue(),
                            warehouseId);
                    purchaseBillList.add(bill);
                }
                return purchaseBillList;
            }
        }
        return null;
    }

    /**
     * 创建物料商品单据明细
     */
    private PurchaseBillDetail createPurchaseBillDetail(MaterialGoodsWithFactor mgwf, double quantity,
                                                        Long mWarehouseId) {
        // The new line is set to the base unit with factor 1.0, so its quantity is counted in base
        // units. No real price is set, so loadGoodPrice later treats it as unpriced.
        Goods goodInfo = mgwf.getGoodInfo();
        PurchaseBillDetail tmp = new PurchaseBillDetail();
        tmp.setWarehouseId(mWarehouseId);
        tmp.setCid(goodInfo.getCid());
        // The in/out flag is set to 1 and the type to 0 on every material line.
        tmp.setInoutFlag(1);
        tmp.setGoodsId(goodInfo.getId());// 商品ID
        tmp.setGoodsName(goodInfo.getName());// 商品名称
        tmp.setCurrUnitFactorName(goodInfo.getUnitFactorName());
        tmp.setCostPrice(goodInfo.getCostPrice());// 商品成本价
        tmp.setBarcode(goodInfo.getBaseBarcode());
        tmp.setProductionDateState(String.valueOf(goodInfo.getProductionDateState()));
        tmp.setProductionDate(goodInfo.getDisPlayProductDate());
        tmp.setType(0);
        tmp.setBaseUnitName(goodInfo.getBaseUnitName());// 基本单位名称
        // 实际数量=(主商品数量 x 物料系数)/主商品系数
        quantity = BigDecimal.valueOf(quantity).multiply(BigDecimal.valueOf(mgwf.getMaterialGoodsFactor()))
                .divide(BigDecimal.valueOf(mgwf.getMainGoodsFactor()), 4, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        // For example, 24 base units with a material factor of 1 and a main factor of 10 give 24 ×
        // 1 / 10 = 2.4000 from the 4-place half-even division. The ceilDouble result is then cast
        // back to double. A main factor of 0 makes divide throw ArithmeticException.
        quantity = (double) NumberUtils.ceilDouble(quantity);// 向上取整

        tmp.setQuantity(quantity);
        tmp.setCurrUnitId(goodInfo.getBaseUnitId());// 当前单位
        tmp.setCurrUnitName(goodInfo.getBaseUnitName());// 当前单位名称
        tmp.setCurrUnitFactor(1.0);// 当前单位系数
        tmp.setSalePrice(goodInfo.getBaseWholesale());// 批发价
        return tmp;
    }
}
