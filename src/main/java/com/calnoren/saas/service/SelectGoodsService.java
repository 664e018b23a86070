/*
 * Searches goods by name. It tries the local GoodsDao first and falls back to a server search when
 * the local page is empty, delivering results through a Datacomplete callback. The getLoclData
 * variants, getLoclDataOnlyParent and queryOnMove differ only in the DAO query they run. Each one
 * either replaces listGoods and calls back, or, on a null or empty local result, calls getGoods.
 * getGoods requests page 1 from the server and refills listGoods, or empties it on failure.
 * getGoodsByWarehouseId is a separate network-only path through CatalogGoodModeImpl that hands its
 * own list to the callback.
 */
package com.calnoren.saas.service;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.mvp.OnPresenterCallBackListener;
import com.calnoren.saas.mvp.selectgoods.CatalogGoodModeImpl;
import com.calnoren.saas.mvp.selectgoods.SearchGoodModeImpl;
import com.calnoren.saas.pojo.server.Goods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

public class SelectGoodsService{
	private static final String TAG = "SelectGoodsService";
    private BaseActivity context;
	private Datacomplete complete;
	/**
	 * Reused by the local lookups, getGoods and parseRusult. getGoodsByWarehouseId passes a
	 * different list.
	 */
	private List<Goods> listGoods = new ArrayList<Goods>();
	private Gson gson;
	public interface Datacomplete {
		void onDatacomplete(List<Goods> listGoods);
	}

	private GoodsDao goodsDao ;

	public SelectGoodsService(BaseActivity context, Datacomplete complete) {
        this.context = context;
		this.complete = complete;
		initDao();
		gson = new Gson();
        // Assigns the field declared below. Only getGoodsByWarehouseId uses it.
        catalogGoodMode = new CatalogGoodModeImpl();
    }

	private void initDao() {
		goodsDao = DaoSessionUtil.getDaoSession().getGoodsDao();
	}

    private CatalogGoodModeImpl catalogGoodMode;

    /**
     * The local page is 20 rows of page 1. A local hit replaces the contents of listGoods, as the
     * server fallback in getGoods does.
     */
    public void getLoclData(String txt) {
		List<Goods> list = goodsDao.loadByName(txt, getCid(), 1, 20);
		if(list==null||list.isEmpty()){
			getGoods(txt);
		}else {
			listGoods.clear();
			listGoods.addAll(list);
			complete.onDatacomplete(listGoods);
		}
	}

	/**
	 * Like getLoclData, but uses the parent-only DAO query. The fallback is the same getGoods
	 * server search, which takes only the text.
	 */
	public void getLoclDataOnlyParent(String txt) {
		List<Goods> list = goodsDao.loadByNameOnlyParent(txt, getCid(), 1, 20);
		if(list==null||list.isEmpty()){
			getGoods(txt);
		}else {
			listGoods.clear();
			listGoods.addAll(list);
			complete.onDatacomplete(listGoods);
		}
	}

	/**
	 * orderName reaches only the local query. The server fallback ignores it.
	 */
	public void getLoclData(String txt, String orderName) {
		List<Goods> list = goodsDao.loadByName(txt, getCid(), 1, 20, orderName);
		if(list==null||list.isEmpty()){
			getGoods(txt);
		}else {
			listGoods.clear();
			listGoods.addAll(list);
			complete.onDatacomplete(listGoods);
		}
	}

	/**
	 * Sends page 1 with queryText. The caller gets a callback either way: on failure it receives
	 * the emptied list.
	 */
	private void getGoods(String queryText) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", 1);
		params.put("queryText", queryText);
		new SearchGoodModeImpl().getGoodsBySync(params, new OnPresenterCallBackListener() {
			@Override
			public void onStateSuccess(int responseType, Object... obj) {
				listGoods.clear();
				// obj[0] must be a List<Goods>. If it is null, ArrayList.addAll throws
				// NullPointerException.
				listGoods.addAll((List<Goods>) obj[0]);
				complete.onDatacomplete(listGoods);
			}

			@Override
			public void onStateFail(int responseType, Object... obj) {
				listGoods.clear();
				complete.onDatacomplete(listGoods);
			}
		});

	}

	/**
	 * Uses the sub-or-normal query when either warehouse counts as cloud, and the plain name query
	 * otherwise. Example: a cloud inbound warehouse with a non-cloud outbound one selects
	 * loadSubOrNormalByName. Any exception in the lookup is logged and treated as no local result.
	 */
	public void queryOnMove(Long inwarehouseid,Long outWarehouseId,String searchText, String orderName){
		// Starts empty so that a failed lookup leads to the server fallback.
		List<Goods> list = new ArrayList<>();
		try{
			//首先从本地商品表中查询
			Long cid = AppCache.getInstance().getUser().getCid();
			list = isSubOrNormalGoodOnCloud(inwarehouseid,outWarehouseId) ? goodsDao.loadSubOrNormalByName(searchText, cid, 1, 20, orderName) : goodsDao.loadByName(searchText, cid, 1, 20, orderName);
		}catch (Exception e){
			Log.e(TAG, "error = " + e.getMessage());
		}
		if(list==null||list.isEmpty()){
			getGoods(searchText);
		}else {
			listGoods.clear();
			listGoods.addAll(list);
			complete.onDatacomplete(listGoods);
		}
	}


	/**
	 * True when SaleBillService reports either warehouse id as a cloud warehouse.
	 */
	private boolean isSubOrNormalGoodOnCloud(Long inwarehouseid, Long outWarehouseId) {
		return SaleBillService.getInstance().isCloudWarehouse(inwarehouseid) || SaleBillService.getInstance().isCloudWarehouse(outWarehouseId);
	}


	private Long getCid() {
		return AppCache.getInstance().getUser().getCid();
	}

	@Deprecated
	public void getServerData2(String queryText) {
		Map<String, String> params = new TreeMap<String, String>();
		params.put("queryText", queryText);
		HttpUtils.post(Api.ACTION.GETGOODSLIST, params, new AbstractResult(context) {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
                SelectGoodsService.this.context.showProgressDialog();
			}

			@Override
			public void onAfter() {
                SelectGoodsService.this.context.dismissProgressDialog();
			}

			@Override
			public void onResponse(String response) {
				parseRusult(response);
			}
		}, true);
	}

	/**
	 * Needs the same retData.rows shape as the customer service's parser. Parse errors propagate
	 * after listGoods has been cleared.
	 */
	private void parseRusult(String response) {
		listGoods.clear();
		JsonParser parser = new JsonParser();
		JsonElement el = parser.parse(response);
		JsonObject jobj = el.getAsJsonObject();
		JsonObject jo = jobj.getAsJsonObject("retData");
		JsonArray jsonArray = jo.getAsJsonArray("rows");
		java.util.List<Goods> list = gson.fromJson(jsonArray, new TypeToken<java.util.List<Goods>>() {
		}.getType());
		listGoods.addAll(list);
		complete.onDatacomplete(listGoods);
	}

    /**
     * When offline it returns without any callback. A failure only logs obj[0] and does not call
     * back either. A null result or a result with other than one element is passed to the callback
     * unchanged.
     */
    public void getGoodsByWarehouseId(String productQueryText, Long wareHouseId, String typeChain, int page, Long consumerId,
                                      String priceType, Long exceptBillId) {
        if (!Utils.checkNetWork(context)) {
            return;
        }
        catalogGoodMode.getGoodsByWarehouseId(productQueryText, wareHouseId, typeChain, consumerId, priceType, page, exceptBillId, new OnPresenterCallBackListener() {
            @Override
            public void onStateSuccess(int responseType, Object... obj) {
                @SuppressWarnings("unchecked")
                List<Goods> goods = (List<Goods>) obj[0];
                // A single-item result goes through syncDBGoods. If that comes back empty, a toast
                // asks the user to choose goods and the callback is skipped.
                if (goods!=null&&goods.size() == 1) {
                    goods = catalogGoodMode.syncDBGoods(goods);
                    if (goods.isEmpty()) {
                        SelectGoodsService.this.context.showToast("请选择商品");
                        return;
                    }
                }
                complete.onDatacomplete(goods);
            }

            @Override
            public void onStateFail(int responseType, Object... obj) {
                Log.e(obj[0].toString());
            }
        });
    }

}
