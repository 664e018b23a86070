/*
 * Presenter for the taste-goods screen that forwards stock requests to AddGoodsSpecifModelImpl and
 * turns its listener callbacks into view updates: hiding loading, showing tips or passing the
 * updated goods list.
 */
package com.calnoren.saas.mvp.addgoods.tastegoods;

import com.calnoren.saas.mvp.IMVPBasePresenter;
import com.calnoren.saas.mvp.OnPresenterCallBackListener;
import com.calnoren.saas.pojo.server.Goods;

import java.util.List;
import java.util.Map;

public class AddGoodsSpecifPresenterImpl extends IMVPBasePresenter<AddGoodsSpecifContract.AddGoodsSpecifView> implements AddGoodsSpecifContract.AddGoodsSpecifPresenter {

	private AddGoodsSpecifContract.AddGoodsSpecifView mSpecifView;
	private AddGoodsSpecifModelImpl modelImpl;

	public AddGoodsSpecifPresenterImpl(AddGoodsSpecifContract.AddGoodsSpecifView mView) {
		super();
		this.mSpecifView = mView;
		modelImpl = new AddGoodsSpecifModelImpl();
	}

	@Override
	public void loadStockForTaste(List<Goods> oldGoods, Map<String, Object> params, int billType, String parentDisplayProductDate,
								  Map<String, Double> specifGoodsListStockNum) {
		// Falls back to the base presenter's attached view when none was given to the constructor.
		if (null == mSpecifView) mSpecifView = getView();
		modelImpl.getStockMesTask(oldGoods, params, billType, parentDisplayProductDate, specifGoodsListStockNum, new OnPresenterCallBackListener() {
			@Override
			public void onStateSuccess(int responseType, Object... obj) {
				// 刷新数据
				mSpecifView.hideLoading();
				// Code 1001 shows obj[0] as a tip; getStockMesTask reports success with code 1000.
				if (responseType == 1001) mSpecifView.showTips(obj[0].toString());
				// Only a success that carries the goods list refreshes the stock display.
				if (obj != null && obj.length > 0) mSpecifView.updateStockQuantity(true, (List<Goods>) obj[0]);
			}

			@Override
			public void onStateFail(int responseType, Object... obj) {
				mSpecifView.hideLoading();
				mSpecifView.showTips(obj[0].toString());
			}
		});
	}

	@Override
	public void updateAllSpecifGoodsStockNum(List<Goods> mGoods) {
		// Recomputes over-stock flags locally from already loaded stock numbers.
		modelImpl.getCurrentAlreadyInputNumSum(mGoods);
	}

}
