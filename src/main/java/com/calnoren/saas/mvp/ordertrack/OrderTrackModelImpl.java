/*
 * Fetches order-tracking data and picture URLs by HTTP post and reports the outcome through
 * OnPresenterCallBackListener. onStateSuccess with 1000 carries the payload, and onStateSuccess
 * with 1001 carries a tip to display. onStateFail with 0 and a message covers server rejection,
 * parse errors and transport failure. Both methods check connectivity first and return without a
 * request when offline, using the inherited mContext, and the tracking call parses with the
 * inherited gson.
 */
package com.calnoren.saas.mvp.ordertrack;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.IMVPBaseModel;
import com.calnoren.saas.mvp.OnPresenterCallBackListener;
import com.calnoren.saas.pojo.OrderTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;

public class OrderTrackModelImpl extends IMVPBaseModel{
	
	private static final String TAG = "OrderTrackModelImpl";
	
	/**
	 * The params map is sent as is; the result arrives later through the AbstractResult callbacks,
	 * not as a return value.
	 */
	public void getOrderTrackDatas(Map<String, String> params, final OnPresenterCallBackListener callBackListener) {
		// The offline tip goes out as success 1001, so the presenter shows it instead of treating
		// it as an error.
		if(!Utils.checkNetWork(mContext)) {
			if(callBackListener != null)
				callBackListener.onStateSuccess(1001, "请检查网络连接");
			return;
		}
		
		HttpUtils.post(Api.ACTION.GETYCBILLTRACKING, params, new AbstractResult(mContext) {
			
			@Override
			public void onResponse(ResultRsp result) {
				
				// A server-side rejection forwards the server's own info text as the failure
				// message.
				if(!result.isResult()) {
					if(callBackListener != null)
						callBackListener.onStateFail(0, result.getInfo());
					return;
				}
				
				try {
					Object retData = result.getRetData();
					if(retData == null || StringUtils.isEmpty(retData.toString())) {
						callBackListener.onStateFail(0, "未获取到单据明细");
						return;
					}
					if(retData == null) {
						if(callBackListener != null) {
							callBackListener.onStateFail(0, "数据解析错误");
							return ;
						}
					}
					
					// The string form of retData is parsed into an OrderTrack. A null result is
					// reported as a parse error, and any exception thrown in this block is caught
					// below and reported the same way.
					OrderTrack mOrderTrack = gson.fromJson(retData.toString(), OrderTrack.class);
					if(callBackListener != null) {
						if(mOrderTrack != null)
							callBackListener.onStateSuccess(1000, mOrderTrack);
						else
							callBackListener.onStateFail(0, "数据解析错误");
					}
					
				} catch (Exception e) {
					Log.e(TAG, "error msg = " + e.getMessage());
					if(callBackListener != null)
						callBackListener.onStateFail(0, "数据解析错误");
				}
			}
			
			@Override
			public void onFailure(Call call, Exception e) {
				if(e != null) {
					Log.e(TAG, "error = " + e.getMessage());
				}
				if(callBackListener != null)
					callBackListener.onStateFail(0, "请检查网络连接");
			}
			
			// Left empty; the presenter shows and hides the loading indicator itself.
			@Override
			public void onBefore(Request request) {
			}
			
			@Override
			public void onAfter() {
			}
		});
	}
	
	public void getOrderTrackPictures(Map<String, String> params, final OnPresenterCallBackListener callBackListener) {
		// As in the tracking call, the offline tip is sent with 1001, so the presenter shows it
		// rather than treating it as picture data.
		if(!Utils.checkNetWork(mContext)) {
			if(callBackListener != null)
				callBackListener.onStateSuccess(1001, "请检查网络连接");
			return;
		}
		
		HttpUtils.post(Api.ACTION.GETYCBILLPICTURES, params, new AbstractResult(mContext) {
			
			@Override
			public void onResponse(ResultRsp result) {
				
				if(!result.isResult()) {
					if(callBackListener != null)
						callBackListener.onStateFail(0, result.getInfo());
					return;
				}
				
				List<String> urlList = new ArrayList<>();
				try {
					// retData is expected to be a JSONArray; any other type throws
					// ClassCastException, which is caught below. Each element's string form is
					// kept as a URL.
					JSONArray arr = (JSONArray) result.getRetData();
					for(int i = 0; i < arr.length(); i++) {
						urlList.add(arr.get(i).toString());
					}
				}catch (Exception e) {
					Log.e(TAG, "error = " + e.getMessage());
					if(callBackListener != null)
						callBackListener.onStateFail(0, "数据解析错误");
				}
				// An empty list, e.g. from a server array [], is sent as tip 1001 instead of a
				// 1000 payload.
				if(urlList.isEmpty()) {
					if(callBackListener != null)
						callBackListener.onStateSuccess(1001, "暂无图片");
				}else {
					if(callBackListener != null)
						callBackListener.onStateSuccess(1000, urlList);
				}
			}
			
			@Override
			public void onFailure(Call call, Exception e) {
				if(e != null) {
					Log.e(TAG, "error = " + e.getMessage());
				}
				if(callBackListener != null)
					callBackListener.onStateFail(0, "请检查网络连接");
			}
			
			@Override
			public void onBefore(Request request) {

			}
			
			@Override
			public void onAfter() {
			}
		});
	}
}
