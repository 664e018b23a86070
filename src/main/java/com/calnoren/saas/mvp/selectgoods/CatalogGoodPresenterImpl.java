/*
 * Presenter for a goods-selection screen that links the view to the catalog and search models. It
 * loads the category tree, the frequently used goods (cached through TopGoodsCacheManager, keyed
 * by bill type and customer/warehouse) and pages of category goods, keeping the first page of each
 * query in memory. It also updates a caller-owned map from category key to selected goods, then
 * sends both that map and a per-id count map to the view. Bundle goods can be expanded into their
 * component goods, using quantities from the local database and prices from company config and
 * BillService. Each entry point fills mView from getView() on first use, and the async callbacks
 * rely on that field.
 */
package com.calnoren.saas.mvp.selectgoods;

import com.calnoren.common.utils.CalcUtils;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.mvp.IMVPBasePresenter;
import com.calnoren.saas.mvp.OnPresenterCallBackListener;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.TreeNode;
import com.calnoren.saas.pojo.server.MaterialGoodsWithFactor;
import com.calnoren.saas.pojo.server.ReportGoods;
import com.calnoren.saas.pojo.server.UnitPrice;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.TopGoodsCacheManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each public method first makes sure mView is set, then either answers at once or reports back to
 * the same view through an anonymous OnPresenterCallBackListener.
 */
public class CatalogGoodPresenterImpl extends IMVPBasePresenter<CatalogGoodContract.CatalogGoodView>
		implements CatalogGoodContract.CatalogGoodPresenter {
	/**
	 * Filled lazily from getView() by the first load or calculate call, so it stays null until one
	 * of them runs.
	 */
	private CatalogGoodContract.CatalogGoodView mView;

	/**
	 * key = typeChain plus the request parameters
	 */
	private Map<String, List<Goods>> categoryGoodsCacheMap = new HashMap<>();

	/**
	 * modeImpl serves catalog, top goods, category pages, goods-by-id and DB sync; searchGoodMode
	 * is used only for price and stock lookups.
	 */
	private CatalogGoodModeImpl modeImpl;
	private SearchGoodModeImpl searchGoodMode;

	public CatalogGoodPresenterImpl() {
		modeImpl = new CatalogGoodModeImpl();
		searchGoodMode = new SearchGoodModeImpl();
	}

	/**
	 * Shows loading before the request, and hides it on both success and failure. On success,
	 * request type 1001 means obj[0] is a message shown as a tip; any other type treats obj[0] as
	 * the TreeNode list. On failure, a tip appears only for type 0 with a non-null payload.
	 */
	@Override
	public void loadCatalogList(int billType, Long warehouseId) {
		if (mView == null) mView = getView();
		mView.showLoading();

		modeImpl.getAllCatalogList(billType, warehouseId, new OnPresenterCallBackListener() {
			@Override
			public void onStateSuccess(int requestType, Object... obj) {
				mView.hideLoading();
                if (requestType == 1001) {
                    mView.showTips(obj[0].toString());
                } else {
                    mView.updateCatalogList((List<TreeNode>) obj[0]);
                }
            }

			@Override
			public void onStateFail(int requestType, Object... obj) {
				mView.hideLoading();
				if (requestType == 0 && obj[0] != null) {
					mView.showTips(obj[0].toString());
				}
			}
        });
	}

	@Override
	public void loadHotGoodsList(int billType, Long customerId, Long warehouseId, Long orderBillId) {
		if (mView == null) mView = getView();

        // The bill type string namespaces the top-goods cache, so the same customer has separate
        // lists per bill type.
        String billTypeStr = Constants.getType(billType);

        final String cacheKey;
        // Stock reports key by customer alone: customer 5 gives "5". Other bill types add the
        // warehouse: customer 5 with warehouse 12 gives "5_12", and a null warehouse gives
        // "5_null" through string concatenation.
        if (billType == Constants.BillType.STOCK_REPORT.getValue()) {
            cacheKey = String.valueOf(customerId);
        } else {
            cacheKey = customerId + "_" + warehouseId;
        }
        List<Goods> topGoodsList = TopGoodsCacheManager.getInstance().load(billTypeStr, cacheKey);
        // A cached but empty list counts as a miss and leads to a request. A hit goes to the view
        // without any loading indicator.
        if (topGoodsList != null && !topGoodsList.isEmpty()) {
            Log.d("常用商品 缓存数据 size=" + topGoodsList.size());
            mView.updateGoodsListByCatelog(true, false, topGoodsList);
        } else {
            modeImpl.getTopGoods(customerId, warehouseId, orderBillId, new OnPresenterCallBackListener() {
                @Override
                public void onStateSuccess(int requestType, Object... obj) {
                    mView.hideLoading();

                    // On code 1001 the message in obj[0] is shown as a tip, and the view gets a
                    // null list so it can end its hot-goods state.
                    if (requestType == 1001) {
                        mView.showTips(obj[0].toString());
                        mView.updateGoodsListByCatelog(true, false, null);
                        return;
                    }

                    List<Goods> goodsList = (List<Goods>) obj[0];
                    Log.d("常用商品 请求数据 size=" + goodsList.size());
                    mView.updateGoodsListByCatelog(true, false, goodsList);
                    // Only a successful, non-1001 response is stored, and only after the view has
                    // been updated, so later calls with the same key are served from cache.
                    TopGoodsCacheManager.getInstance().save(billTypeStr, cacheKey, goodsList);
                }

                @Override
                public void onStateFail(int requestType, Object... obj) {
                    // Types Integer.MIN_VALUE and 0 both show obj[0] as a tip. Every failure then
                    // hands the view a null list, so the hot-goods state always ends.
                    mView.hideLoading();
                    if (requestType == Integer.MIN_VALUE) {
                        mView.showTips(obj[0].toString());
                    }

                    if (requestType == 0) {
                        mView.showTips(obj[0].toString());
                    }

                    mView.updateGoodsListByCatelog(true, false, null);
                }
            });
        }
	}

	/**
	 * Loads one page of goods for a category and bill type. Only page 1 is read from and written
	 * to categoryGoodsCacheMap; later pages always go to the model.
	 */
	@Override
	public void loadGoodsListByBillTypeAndCatelog(final boolean isAppend, int billType, String typeChain, final int page,
												  Long warehouseId, Long warehouseOut, Long consumerId, String priceType,
												  String searchText, Long orderBillId) {
		if (mView == null) mView = getView();

		// Every parameter except page is part of the key. For example, typeChain "T", bill type 3
		// and all other values null give "T_3_null_null_null_null_null_null", so any change in
		// filter or search text reaches a different entry.
		final String cacheKey = typeChain + "_" + billType + "_" + warehouseId + "_" + warehouseOut + "_"
				+ consumerId + "_" + priceType + "_" + searchText + "_" + orderBillId;
		// A non-empty cached first page returns early, before showLoading, so no loading indicator
		// appears on a hit.
		if (page == 1) {
			List<Goods> goodsList = categoryGoodsCacheMap.get(cacheKey);
			if (goodsList != null && !goodsList.isEmpty()) {
				Log.d("分类商品 缓存数据 size=" + goodsList.size());
				mView.updateGoodsListByCatelog(false, isAppend, goodsList);
				return;
			}
		}

		mView.showLoading();

		modeImpl.getGoodsListByBillTypeAndCatelog(billType, typeChain, page, warehouseId, warehouseOut, consumerId, priceType, searchText, orderBillId, new OnPresenterCallBackListener() {
			@Override
			public void onStateSuccess(int requestType, Object... obj) {
				mView.hideLoading();

				List<Goods> goodsList = (List<Goods>) obj[0];
				// An empty or null result shows a tip on every page. On page 1 it also drops the
				// cached entry, so an old list is not served later. The view still receives the
				// result, even if it is null.
				if (goodsList == null || goodsList.isEmpty()) {
					mView.showTips("暂无更多数据");
					if (page == 1) categoryGoodsCacheMap.remove(cacheKey);
				} else {
					if (page == 1) {
						categoryGoodsCacheMap.put(cacheKey, goodsList);
					}
				}
				Log.d("分类商品 请求数据 size=" + (goodsList == null ? 0 : goodsList.size()));
				mView.updateGoodsListByCatelog(false, isAppend, goodsList);
            }

			@Override
			public void onStateFail(int requestType, Object... obj) {
				mView.hideLoading();
				// Only type 0 shows a tip; on failure the goods list in the view is left as it
				// was.
				if (requestType == 0) {
					mView.showTips(obj[0].toString());
				}
            }
        });
	}

	/**
	 * Changes the selection state of one goods across the category lists in catalogGoodsMap, then
	 * recomputes the count map. A goods belongs to every entry whose key appears anywhere inside
	 * its typeChain string, checked with String.contains.
	 */
	@Override
	public void calculateCatalogSelectCount(boolean isTop, Goods goods, Map<String, List<Goods>> catalogGoodsMap) {
        if (mView == null) mView = getView();

        // Without a type or a typeChain, no category can match, so the method stops after a tip
        // and changes nothing.
        if (goods.getType() == null) {
            mView.showTips("数据错误请检查商品类型");
            return;
        }

        String typeChain = goods.getType().getTypeChain();
        if (StringUtils.isEmpty(typeChain)) {
            mView.showTips("商品：" + goods.getName() + " 的typeChain为空");
            return;
        }
		boolean isSame = false;


		if (isTop) {
            // On the top list, a goods with typeSelect 1 is deselected: its flags are zeroed and
            // it is removed by numeric id from each matching list. It is also removed from the
            // "COMMON_GOODS_STR" list when its type comes from the top list.
            if (goods.getTypeSelect() != null && goods.getTypeSelect() == 1) { // 取消常用商品
                goods.setTypeSelect(0);
                goods.setTypeInput(0);

                for (Map.Entry<String, List<Goods>> entry : catalogGoodsMap.entrySet()) {
                    String key = entry.getKey();

                    if (typeChain.contains(key) || (key.equals("COMMON_GOODS_STR") && goods.getType().isFromTop())) {

                        List<Goods> oldCatalogGoodsList = entry.getValue();

                        for (int i = 0; i < oldCatalogGoodsList.size(); i++) {
                            Goods catalogGoods = oldCatalogGoodsList.get(i);
                            if(catalogGoods.getId().longValue() == goods.getId().longValue()) {
                                oldCatalogGoodsList.remove(i);
                            }
                        }
                    }
                }
            } else {
                // Selecting restores typeInput from originaTypeInput and appends the goods to each
                // matching list. If no key matched and the type comes from the top list, it goes
                // into the "COMMON_GOODS_STR" list instead, and only when that list exists.
                goods.setTypeSelect(1);
                goods.setTypeInput(goods.getOriginaTypeInput());
                for (Map.Entry<String, List<Goods>> entry : catalogGoodsMap.entrySet()) {
                    if (typeChain.contains(entry.getKey())) {
                        isSame = true;
                        entry.getValue().add(goods);
                    }
                }

                if (!isSame && goods.getType().isFromTop()) {
                    List<Goods> goodsList = catalogGoodsMap.get("COMMON_GOODS_STR");
                    if (goodsList != null) goodsList.add(goods);
                }
            }
        } else {
            // Outside the top list, selection only adds: the goods joins each matching list unless
            // a goods with the same id string is already there. Nothing is removed on this path.
            for (Map.Entry<String, List<Goods>> entry : catalogGoodsMap.entrySet()) {
                if (typeChain.contains(entry.getKey())) {
                    List<Goods> oldCatalogGoodsList = entry.getValue();
                    boolean isHave = false;
                    for (Goods oldCatalogGoods : oldCatalogGoodsList) {
                        if (goods.getId().toString().equals(oldCatalogGoods.getId().toString())) {
                            isHave = true;
                            break;
                        }
                    }

                    if (!isHave) {
                        entry.getValue().add(goods);
                    }
                }
            }
        }


        // Builds one entry per distinct id string across all lists, keeping the first object seen.
        // Along the way, every copy of the changed goods gets its resultGoodsList, so all lists
        // show the same result goods.
        HashMap<String, Goods> selectNumMap = new HashMap<>();

        for (Map.Entry<String, List<Goods>> entry : catalogGoodsMap.entrySet()) {
            List<Goods> goodsList = entry.getValue();
            if (goodsList == null || goodsList.isEmpty()) continue;

            for (Goods goodsTemp : goodsList) {
                if (goodsTemp.getId().toString().equals(goods.getId().toString())) {
                    goodsTemp.setResultGoodsList(goods.getResultGoodsList());
                }

                if (!selectNumMap.containsKey(goodsTemp.getId().toString())) {
                    selectNumMap.put(goodsTemp.getId().toString(), goodsTemp);
                }
            }


        }

        // This applies only when no key equals the typeChain exactly and the type is not from the
        // top list. A selected goods is then added by id; otherwise the whole count map is
        // cleared, and the view gets an empty count.
        if (!catalogGoodsMap.containsKey(typeChain) && !goods.getType().isFromTop()) {
            if (goods.getTypeSelect() != null && goods.getTypeSelect() == 1) {
                selectNumMap.put(goods.getId().toString(), goods);
            } else {
                selectNumMap.clear();
            }
        }

		mView.updateCatalogSelectCount(catalogGoodsMap, selectNumMap);
	}

	/**
	 * Single-selection variant. It resets the three flags on every hot goods and empties every
	 * list in catalogGoodsMap in place, so the caller's lists lose all earlier picks. It then
	 * marks this goods selected, adds it to each matching list, and sends a count map holding only
	 * this goods.
	 */
	@Override
	public void calculateCatalogSelectSingle(List<Goods> hotGoodsList, Goods goods, Map<String, List<Goods>> catalogGoodsMap) {
		if (mView == null) mView = getView();

		if (goods.getType() == null) {
			mView.showTips("数据错误请检查商品类型");
			return;
		}

		String typeChain = goods.getType().getTypeChain();
		if (StringUtils.isEmpty(typeChain)) {
			mView.showTips("商品：" + goods.getName() + " 的typeChain为空");
			return;
		}

		// 之前选择的商品
		for (Goods goodsTemp : hotGoodsList) {
			goodsTemp.setTypeInput(0);
			goodsTemp.setOriginaTypeInput(0);
			goodsTemp.setTypeSelect(0);
		}

		for (Map.Entry<String, List<Goods>> entry : catalogGoodsMap.entrySet()) {
			entry.getValue().clear();
		}

		goods.setTypeSelect(1);
		for (Map.Entry<String, List<Goods>> entry : catalogGoodsMap.entrySet()) {
			if (typeChain.contains(entry.getKey())) {
				entry.getValue().add(goods);
			}
		}

		HashMap<String, Goods> selectNumMap = new HashMap<>();
		selectNumMap.put(goods.getId().toString(), goods);

		mView.updateCatalogSelectCount(catalogGoodsMap, selectNumMap);
	}

	/**
	 * Asks the search model for price and stock with its boolean flag set to false. No loading
	 * indicator is shown here, but success and failure both hide it; failure checks mView for null
	 * first.
	 */
	@Override
	public void loadGoodsPriceAndStock(int billType, final List<Goods> goodsList, Map<String, Object> requestMap) {
		if (mView == null) mView = getView();
		searchGoodMode.getGoodsPriceAndStock(billType, goodsList, requestMap, false, new OnPresenterCallBackListener() {
			@Override
			public void onStateSuccess(int requestType, Object... obj) {
				mView.hideLoading();
				mView.updateSearchListPriceAndStock((List<Goods>) obj[0]);
			}

			@Override
			public void onStateFail(int requestType, Object... obj) {
				if (mView != null) mView.hideLoading();
            }
        });

    }

	/**
	 * Fetches the full goods for a report row and copies the row's sortTimestamp onto it before
	 * passing it to updateCatalogSelect, so the view keeps the row's ordering value.
	 */
	@Override
	public void loadGoodsById(final ReportGoods reportGoods) {
		if (mView == null) mView = getView();

		modeImpl.getGoodsById(reportGoods.getGoodsId(), new OnPresenterCallBackListener() {
			@Override
			public void onStateSuccess(int requestType, Object... obj) {
				mView.hideLoading();
				Goods goods = (Goods) obj[0];
				goods.setSortTimestamp(reportGoods.getSortTimestamp());
                mView.updateCatalogSelect(goods);
            }

			@Override
			public void onStateFail(int requestType, Object... obj) {
				mView.hideLoading();
				if (requestType == 0 && obj[0] != null) {
					mView.showTips(obj[0].toString());
				}
            }
        });
    }

    /**
     * 将商品组合商品合并
     */
    @Override
    public List<Goods> mergeGoodsAndMaterialGoods(Long consumerId, String priceType, List<Goods> goodsList) {
        // A null or empty input returns null, not an empty list.
        if (goodsList == null || goodsList.size() <= 0) {
            return null;
        }
        // The result keeps the input order. Each goods is followed directly by its component
        // goods, if the local table lists any.
        List<Goods> result = new ArrayList<>();
        GoodsDao goodsDao = DaoSessionUtil.getDaoSession().getGoodsDao();
        for (Goods goods : goodsList) {
            result.add(goods);
            // Package and middle quantities are converted to base units through the goods' unit
            // ids and factors, then added to the base quantity to give the total that components
            // are scaled from.
            double pkgQuantity = Utils.toBaseUnitQuantityByUnitId(goods.getPkgUnitId(),
                    Utils.parseDouble(goods.getPkgQuantity()),
                    goods.getUnitFactor(),
                    goods.getMidUnitFactor());
            double midQuantity = Utils.toBaseUnitQuantityByUnitId(goods.getMidUnitId(),
                    Utils.parseDouble(goods.getMidQuantity()),
                    goods.getUnitFactor(),
                    goods.getMidUnitFactor());
            double baseQuantity = Utils.parseDouble(goods.getBaseQuantity());
            double totalBaseQuantity = CalcUtils.addAll(pkgQuantity, midQuantity, baseQuantity);
            // A goods with no component rows is kept on its own, and its total quantity is not
            // used.
            List<MaterialGoodsWithFactor> materialGoodsWithFactors = goodsDao.queryMaterialGoodWithFactor(goods.getId());
            if (materialGoodsWithFactors == null || materialGoodsWithFactors.isEmpty()) {
                continue;
            }else{
                List<Goods> MergeList = new ArrayList<>();
                List<Long> materialGoodIdList=new ArrayList<>();
                for(MaterialGoodsWithFactor materialGoodsWithFactor:materialGoodsWithFactors){
                    Goods materialGoods = materialGoodsWithFactor.getGoodInfo();
                    // Component ids are collected so that prices can be fetched in one call per
                    // bundle.
                    materialGoodIdList.add(materialGoods.getId());
                    // Each part's quantity is the bundle's total base quantity times the material
                    // factor, divided by the main factor and rounded to 2 decimals with HALF_EVEN.
                    // For example, factors 1 and 3 give 3.33 for 10 base units. A main factor of
                    // zero throws ArithmeticException.
                    double materialQuantity = BigDecimal.valueOf(totalBaseQuantity).multiply(BigDecimal.valueOf(materialGoodsWithFactor.getMaterialGoodsFactor())).divide(BigDecimal.valueOf(materialGoodsWithFactor.getMainGoodsFactor()), 2, RoundingMode.HALF_EVEN).doubleValue();
                    materialQuantity = NumberUtils.ceilDouble(materialQuantity);
                    materialGoods.setBaseQuantity(materialQuantity);
                    // Components inherit the bundle's back flag and have isNeedShowDateSource
                    // turned off.
                    materialGoods.setBack(goods.isBack());
                    materialGoods.isNeedShowDateSource =false;
                    MergeList.add(materialGoods);
                }
                //查询出是否存在零售 价格.不存在取批发价格.
                boolean usePriceReference=false;
                // The price service is queried only when the company config value is exactly 1;
                // otherwise every component is priced at its base wholesale.
                if(AppCache.getInstance().getCompanyConfig().getVariablePriceReference()==1){
                    usePriceReference=true;
                }
                Map<String, UnitPrice> unitPriceMap=null;
                if(usePriceReference) {
                    unitPriceMap= BillService.getInstance().getPriceOnOffLine(consumerId, materialGoodIdList, priceType);
                }
                // Each component's original and real price are set to the same value: the service
                // price looked up by its id string when one is present, otherwise its base
                // wholesale.
                for (Goods materialGood2:MergeList){
                    if(usePriceReference&&unitPriceMap!=null){
                        //表示价格获取到了
                        UnitPrice mgoods = unitPriceMap.get(String.valueOf(materialGood2.getId()));
                        if (mgoods != null) {
                            materialGood2.setBaseOrigPrice(mgoods.getBaseGoodsPrice());
                            materialGood2.setBaseRealPrice(mgoods.getBaseGoodsPrice());

                        } else {
                            materialGood2.setBaseOrigPrice(materialGood2.getBaseWholesale());
                            materialGood2.setBaseRealPrice(materialGood2.getBaseWholesale());
                        }
                    }else{
                        materialGood2.setBaseOrigPrice(materialGood2.getBaseWholesale());
                        materialGood2.setBaseRealPrice(materialGood2.getBaseWholesale());
                    }
                }
                result.addAll(MergeList);
            }

            }
        return result;
    }

    /**
     * 将商品数据同步到本地数据库
     */
    public List<Goods> syncDBGoods(List<Goods> goodsList) {
        // Delegates to the catalog model and returns its list unchanged.
        return modeImpl.syncDBGoods(goodsList);
    }


}
