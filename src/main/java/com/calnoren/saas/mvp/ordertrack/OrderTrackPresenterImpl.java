/*
 * Connects the order-track view to OrderTrackModelImpl. Each load shows a loading indicator, calls
 * the model, and hides the indicator in every callback. Results with code 1001 go to showTips, and
 * other successes go to the view as data. Failures with code 0 are shown as tips. The view is
 * reached through mView from the base presenter.
 */
package com.calnoren.saas.mvp.ordertrack;

import com.calnoren.saas.mvp.IMVPBasePresenter;
import com.calnoren.saas.mvp.OnPresenterCallBackListener;
import com.calnoren.saas.pojo.OrderTrack;

import java.util.Map;

public class OrderTrackPresenterImpl extends IMVPBasePresenter<OrderTrackContract.OrderTrackView> implements OrderTrackContract.OrderTrackPresenter {

	private OrderTrackModelImpl modeImpl;
	private OrderTrackContract.OrderTrackView view;
	
	/**
	 * Each presenter owns its own model instance.
	 */
	public OrderTrackPresenterImpl() {
		modeImpl = new OrderTrackModelImpl();
	}
	
	@Override
	public void loadOrderTrackDatas(Map<String, String> params) {
		if (view == null) {
			view = getView();
		}
		
		mView.showLoading();
		modeImpl.getOrderTrackDatas(params, new OnPresenterCallBackListener() {
			
			@Override
			public void onStateSuccess(int responseType, Object... obj) {
				mView.hideLoading();
				// 1001 carries a tip string; any other success is cast to OrderTrack, so a
				// different payload type would throw ClassCastException here.
				if(responseType == 1001) {
					mView.showTips(obj[0].toString());
				}else {
					mView.updateViewDatas((OrderTrack) obj[0]);
				}
			}
			
			@Override
			public void onStateFail(int responseType, Object... obj) {
				mView.hideLoading();
				// A failure shows a tip only for code 0 with a non-null first argument; obj must
				// hold at least one element.
				if(responseType == 0 && obj[0] != null) {
					mView.showTips(obj[0].toString());
				}
			}
		});
	}

	@Override
	public void loadStoreImages(Map<String, String> params) {
		if (view == null) {
			view = getView();
		}
		
		mView.showLoading();
		modeImpl.getOrderTrackPictures(params, new OnPresenterCallBackListener() {
			
			@Override
			public void onStateSuccess(int responseType, Object... obj) {
				mView.hideLoading();
				if(responseType == 1001) {
					mView.showTips(obj[0].toString());
				}else {
					// A successful picture load hands the URL list to startNewActivity with
					// request type 1.
					mView.startNewActivity(1, obj[0]);
				}
			}
			@Override
			public void onStateFail(int responseType, Object... obj) {
				mView.hideLoading();
				if(responseType == 0 && obj[0] != null) {
					mView.showTips(obj[0].toString());
				}
			}
		});
	}
	
}
