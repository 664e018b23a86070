/*
 * Connects the goods-search view to SearchGoodModeImpl: each load call passes its filters to the
 * mode and turns the callback results into view updates. The view comes from the constructor or,
 * when none was given, from getView() on the first load call, and it then stays in mView. A
 * successful result arrives as a List<Goods> in obj[0] and is passed on with the caller's isAppend
 * flag. detachView runs the base detach and then calls onDestory on both mode objects.
 */
package com.calnoren.saas.mvp.selectgoods;

import com.calnoren.saas.mvp.IMVPBasePresenter;
import com.calnoren.saas.mvp.OnPresenterCallBackListener;
import com.calnoren.saas.pojo.server.Goods;

import java.util.List;

public class SearchGoodPresenterImpl extends IMVPBasePresenter<SearchGoodContract.SearchGoodView> implements SearchGoodContract.SearchGoodPresenter {
    private SearchGoodContract.SearchGoodView mView;

    private SearchGoodModeImpl searchGoodMode;
    private CatalogGoodModeImpl catalogGoodMode;
    /**
     * Leaves mView null, so the load methods fetch it from getView().
     */
    public SearchGoodPresenterImpl() {
        searchGoodMode = new SearchGoodModeImpl();
        catalogGoodMode = new CatalogGoodModeImpl();
    }

    public SearchGoodPresenterImpl(SearchGoodContract.SearchGoodView view) {
        this.mView = view;
        searchGoodMode = new SearchGoodModeImpl();
        catalogGoodMode = new CatalogGoodModeImpl();
    }

    @Override
    public void loadSearchListByWarehouseIdFromNet(final boolean isAppend, String goodsCatId, int tabIndex, Long warehouseId, Long customerId, String priceType, String goodsName, Long certificatesOrderBillId) {
        if (mView == null) {
            mView = getView();
        }
        // Loading is shown before the request and hidden on success, on failure and again after
        // the response, so the indicator goes away whichever path runs.
        searchGoodMode.getGoodsByWarehouseId(goodsCatId, tabIndex, warehouseId, customerId, priceType, goodsName, certificatesOrderBillId, new OnPresenterCallBackListener() {
            @Override
            public void onResponseBefore(Object... objects) {
                mView.showLoading();
            }

            @Override
            public void onStateSuccess(int responseType, Object... obj) {
                mView.hideLoading();
                // Unchecked cast: obj[0] must be a List<Goods>, or a ClassCastException is thrown
                // here.
                mView.updateSearchList(isAppend,(List<Goods>) obj[0]);
            }

            @Override
            public void onStateFail(int responseType, Object... obj) {
                mView.hideLoading();
            }

            @Override
            public void onResponseAfter(Object... objects) {
                mView.hideLoading();
            }
        });
    }

    @Override
    public void loadSearchListFromLocal(final boolean isAppend, int pageNum, int billType, String key, Long inWarehouseId, Long outWarehouseId) {
        if (mView == null) {
            mView = getView();
        }
        searchGoodMode.getGoodsListBySearchDB(pageNum,billType,key,inWarehouseId,outWarehouseId, new OnPresenterCallBackListener() {
            @Override
            public void onStateSuccess(int responseType, Object... obj) {
                // Response type 1001 arrives as a success but carries a message in obj[0], which
                // is shown as a tip instead of updating the list.
                if(responseType == 1001){
                    mView.hideLoading();
                    mView.showTips(obj[0].toString());
                    return;
                }
                mView.updateSearchList(isAppend, (List<Goods>) obj[0]);
            }

            @Override
            public void onStateFail(int responseType, Object... obj) {
                mView.hideLoading();
                // Only failures with response type 0 show their message; any other failure type
                // just hides loading.
                if(responseType == 0){
                   mView.showTips(obj[0].toString());
                }
            }
        });
    }

    @Override
    public void detachView() {
        super.detachView();
        // Runs after the base detach; each of the two modes is told to destroy.
        searchGoodMode.onDestory();
        catalogGoodMode.onDestory();
    }
}
