/*
 * Presenter for the add-goods screen: each method hands its request to a model object and routes
 * the callback result to the view. Price and stock lookups go through the search-goods model,
 * while the rest go through the add-goods model. On success goods lists are pushed back to the
 * view, a response type of 1001 turns obj[0] into a tip instead, and failures show obj[0] as a
 * tip. The view is fetched from the base presenter on first use and kept.
 */
package com.calnoren.saas.mvp.addgoods;

import com.calnoren.saas.mvp.IMVPBasePresenter;
import com.calnoren.saas.mvp.OnPresenterCallBackListener;
import com.calnoren.saas.mvp.selectgoods.SearchGoodModeImpl;
import com.calnoren.saas.pojo.server.Goods;

import java.util.List;
import java.util.Map;

public class AddGoodsPresenterImpl extends IMVPBasePresenter<AddGoodsContract.AddGoodsView> implements AddGoodsContract.AddGoodsPresenter {

    /**
     * Filled lazily from getView() and never refreshed afterwards, so it keeps the view obtained
     * first.
     */
    private AddGoodsContract.AddGoodsView addGoodsView;
    private AddGoodsModeImpl addGoodsMode;
    private SearchGoodModeImpl searchGoodMode;


    public AddGoodsPresenterImpl(){
        addGoodsMode = new AddGoodsModeImpl();
        searchGoodMode = new SearchGoodModeImpl();
    }

    @Override
    public void loadGoodsPriceAndStock(final int action, List<Goods> mGoods, Map<String, Object> paramsMap) {
        if(addGoodsView==null)
            addGoodsView = getView();
        searchGoodMode.getGoodsPriceAndStock(action, mGoods, paramsMap, true, new OnPresenterCallBackListener() {
            @Override
            public void onStateSuccess(int responseType, Object... obj) {
                // Loading is hidden on every outcome, including the 1001 tip case.
                addGoodsView.hideLoading();
                // Response 1001 carries a message in obj[0] that is shown as a tip; no goods
                // list is passed on in that case.
                if(responseType==1001){
                    addGoodsView.showTips(obj[0].toString());
                    return;
                }
                addGoodsView.updateGoodsListPriceAndStock(0, (List<Goods>)obj[0]);
            }

            @Override
            public void onStateFail(int responseType, Object... obj) {
                addGoodsView.hideLoading();
                addGoodsView.showTips(obj[0].toString());
            }
        });
    }

    @Override
    public void loadGoodsListProductDateStocks(List<Goods> mGoods, Map<String, Object> paramsMap) {
        if(addGoodsView==null)
            addGoodsView = getView();
        // Unlike the price load, no loading indicator is hidden here; the goods list goes to the
        // same view method with action 0.
        addGoodsMode.getProductDateStocksByGoodsIds(mGoods, paramsMap, new OnPresenterCallBackListener() {
            @Override
            public void onStateSuccess(int responseType, Object... obj) {
                if(responseType==1001){
                    addGoodsView.showTips(obj[0].toString());
                    return;
                }
                addGoodsView.updateGoodsListPriceAndStock(0, (List<Goods>)obj[0]);
            }
            @Override
            public void onStateFail(int responseType, Object... obj) {
                addGoodsView.showTips(obj[0].toString());
            }
        });

    }

    @Override
    public void loadGoodsStocksFromWMS(Map<String, Object> paramsMap) {
        if(addGoodsView==null)
            addGoodsView = getView();
         // Loading is shown before the request, and both callback branches hide it.
         addGoodsView.showLoading();
        addGoodsMode.getGoodsStocksFromWMS(paramsMap, new OnPresenterCallBackListener() {
            @Override
            public void onStateSuccess(int responseType, Object... obj) {
                addGoodsView.hideLoading();
                if(responseType==1001){
                    addGoodsView.showTips(obj[0].toString());
                    return;
                }

                List<Goods> newGoods = (List<Goods>)obj[0];
                // The list from the model opens the next screen with code 1.
                addGoodsView.startNewActivity(1, newGoods);
            }
            @Override
            public void onStateFail(int responseType, Object... obj) {
                addGoodsView.hideLoading();
                addGoodsView.showTips(obj[0].toString());
            }
        });
    }

    @Override
    public void loadPriceForSelectedGoodsMap(Long consumerId, final Goods itemGoods, String selectPriceType, String directreturnMin, final int position) {
        if(addGoodsView==null)
            addGoodsView = getView();
        // On success the view gets the same itemGoods object and position passed in here, not
        // anything from obj; failures are ignored.
        addGoodsMode.getPriceForSelectedGoodsMap(consumerId, itemGoods, selectPriceType, directreturnMin, new OnPresenterCallBackListener() {
            @Override
            public void onStateSuccess(int responseType, Object... obj) {
                addGoodsView.updatePriceForChangeIsBackState(itemGoods, position);
            }

            @Override
            public void onStateFail(int responseType, Object... obj) {

            }
        });
    }

    @Override
    public void initGoodsListDatas(int billType, Long warehouseId, Long orderBillId, List<Goods> mGoods, Map<String, Goods> mOraginGoodsMap) {
        if(addGoodsView==null)
            addGoodsView = getView();
        // The model call returns nothing and the view gets no update.
        addGoodsMode.initGoodsListDatas(billType, warehouseId, orderBillId, mGoods, mOraginGoodsMap);
    }

    @Override
    public void updateAllGoodsStockNum(List<Goods> mGoods, Long goodsId) {
        if(addGoodsView==null)
            addGoodsView = getView();
        addGoodsMode.getOverStockGoodsIdsByCalculate(mGoods, goodsId, new OnPresenterCallBackListener() {
            @Override
            public void onStateSuccess(int responseType, Object... obj) {
                // obj[0] is a boolean; when true, obj[1] is the list of id strings passed to the
                // view, and when false the view gets null. For example, true with ["12","15"]
                // passes those two ids.
                if((boolean)obj[0]){
                    addGoodsView.updateItemViewGoodsStockState(0, (List<String>)obj[1]);
                }else{
                    addGoodsView.updateItemViewGoodsStockState(0, null);
                }
            }

            @Override
            public void onStateFail(int responseType, Object... obj) {

            }
        });
    }

    @Override
    public Map<String, Double> getAllSpecifGoodsListInputTakeUpStock(List<Goods> allGoods, Long goodsId, Long warehouseId, int billType) {
        // Computed by the model and returned directly; this is the only method here that never
        // fetches the view.
        return addGoodsMode.calculateSpecifGoodsAllInputStockNum(allGoods, goodsId, warehouseId, billType);
    }
}
