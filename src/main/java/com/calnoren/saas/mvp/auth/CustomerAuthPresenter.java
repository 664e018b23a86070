/*
 * Drives consumer authorisation for WeChat orders: it matches a consumer, loads each detail's
 * approval state and submits approve or deny decisions. Every request shows loading and each
 * outcome hides it before calling one of the view's success or failure callbacks. The
 * ConsumerDetail list passed in is shared with the caller and updated in place:
 * getConsumerInfoList sets the first detail's consumerId and getApprovalResult sets auth states.
 * isApproved and responseWeChatAuth then read those fields, so they reflect the last completed
 * calls.
 */
package com.calnoren.saas.mvp.auth;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.mvp.auth.modle.ConsumerDetail;
import com.calnoren.saas.pojo.server.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @dese  Presenter业务逻辑层
 */
public class CustomerAuthPresenter implements CustomerAuthContract.PresenterInterface{

	private static final String TAG = "CustomerAuthPresenter";
	
	private CustomerAuthContract.View mView;
	
	/**
	 * Mutated by the response handlers, so the caller's list sees the new ids and states.
	 */
	private List<ConsumerDetail> mConsumerDetailList;
	
	/**当下单用户没有在微信注册用户时，提示用户向当前公司自动创建用户*/
	private boolean mIsNeedCreateCustomer = false;
	
	public CustomerAuthPresenter(CustomerAuthContract.View mView,List<ConsumerDetail> consumerDetailList) {
		super();
		this.mView = mView;
		this.mConsumerDetailList = consumerDetailList;
	}
	
	@Override
	public void getConsumerInfoList(Long id,String contactPhoneNum) {
		
		mView.showLoading();
		
		// A TreeMap, so request parameters are kept sorted by key.
		TreeMap<String, String> params = new TreeMap<>();
		// A null id becomes the text "null", since String.valueOf is given an object.
		params.put(CustomerAuthContract.CID, String.valueOf(id));
		params.put(CustomerAuthContract.CONTACT_TEL, contactPhoneNum);
		
		HttpUtils.post(Api.ACTION.GETCONSUMERINFO,params,
				new MainCallBack(MainApplication.getContext()){

					@Override
					public void onError(Call call, Exception e) {
						mView.hideLoading();
						mView.getConsumerInfoFail(e!=null?e.getMessage():"");
					}

					@Override
					public void onResponseBack(ResultRsp result) {
						if(result == null){
							mView.hideLoading();
							mView.getConsumerInfoFail("");
							return;
						}
						
						if(!result.isResult()){
							mView.hideLoading();
							mView.getConsumerInfoFail(result.getInfo());
						}else{
							if(result.getRetData() == null){
								// Loading is hidden on this path, as in the other outcomes.
								mView.hideLoading();
								mView.noMatchConsumer();
							}else{
								mView.hideLoading();
								Gson gson = new Gson();
								List<Consumer> consumers = gson.fromJson(
										result.getRetData().toString(),
										new TypeToken<List<Consumer>>() {
										}.getType());
								if (consumers == null || consumers.isEmpty()) {
									mView.noMatchConsumer();
								}else{
									// Only the first server consumer's id is copied, onto the
									// first detail; with no details the view receives no further
									// callback.
									if(mConsumerDetailList != null && !mConsumerDetailList.isEmpty()){
										//先设置第一个客户的consumerID
										mConsumerDetailList.get(0).setConsumerId(String.valueOf(consumers.get(0).getId()));
										mView.getConsumerInfoSuc();
									}
								}
							}
						}
					}
			
		});
	}
	
	@Override
	public boolean needCreateCustomer() {
		return mIsNeedCreateCustomer;
	}

	@Override
	public void setNeedCreateCustomer(boolean isNeedCreateCustomer) {
		this.mIsNeedCreateCustomer = isNeedCreateCustomer;
	}
	
	@Override
	public void getApprovalResult() {
		// Without details no request is made and the state fetch fails at once.
		if(mConsumerDetailList == null || mConsumerDetailList.isEmpty()){
			mView.getAuthStateFail("");
			return ;
		}
		
		JSONArray array = new JSONArray();
		for(ConsumerDetail consumerDetail : mConsumerDetailList){
			// Detail ids are sent as one JSON array string, for example "[5,7]".
			array.put(consumerDetail.getId());
		}
		
		mView.showLoading();
		
		Map<String, Object> params = new TreeMap<>();
		params.put("ids", array.toString());
		params.put(CustomerAuthContract.CID, AppCache.getInstance().getUser().getCid());
		
		HttpUtils.postNew(Api.ACTION.GET_APPROVALRESULT,params,
				new MainCallBack(MainApplication.getContext()){

					@Override
					public void onError(Call call, Exception e) {
						mView.hideLoading();
						mView.getAuthStateFail("");
					}

					@Override
					public void onResponseBack(ResultRsp result) {
						mView.hideLoading();
						// A null response is treated as success and leaves states unchanged.
						if(result == null){
							mView.getAuthStateSuc(); 
							return;
						}else if(!result.isResult()){
							mView.getAuthStateFail(result.getInfo());
						}else{
							// Only an array payload is parsed; any other payload marks every
							// detail as not yet reviewed.
							if(result.getRetData() != null && (result.getRetData() instanceof JSONArray)){
								//解析数据
								pareseApproveData((JSONArray) result.getRetData());
								mView.getAuthStateSuc();
							}else{
								//全部未审核
								setAllNoApprove();
								mView.getAuthStateSuc();
							}
						}
					}
			
		}, null, false, null);
	}
	
	@Override
	public List<ConsumerDetail> getConumserList() {
		return mConsumerDetailList;
	}
	
	@Override
	public boolean isApproved() {
		// Only the first detail decides: any state but not reviewed (3) counts as approved,
		// including the default -1 and rejected 2.
		return (mConsumerDetailList != null 
				&& !mConsumerDetailList.isEmpty()) && 
				(mConsumerDetailList.get(0).getAuthState() != CustomerAuthContract.AUTH_STATE_NO_APPROVE);
	}
	
	private void pareseApproveData(JSONArray arrays){
		// An empty array returns before touching states, unlike a non-array payload, which resets
		// them all.
		if(arrays == null || arrays.length() <= 0){
			return ;
		}
		
		for(ConsumerDetail consumerDetail : mConsumerDetailList){
			// Each detail defaults to rejected unless a response entry with its id says otherwise.
			// Example: details 5 and 7 with [{id:5, approval:1}] give 5 approved and 7 rejected.
			consumerDetail.setAuthState(CustomerAuthContract.AUTH_STATE_APPROVE_NOT_PASS);
			for(int i = 0;i<arrays.length();i++){
				try {
					if(arrays.get(i) != null){
						JSONObject object = arrays.getJSONObject(i);
						// An entry without an id reads as -1 and matches no detail.
						long id = JsonUtils.getLong(object, CustomerAuthContract.ID, -1L);
						if(Long.valueOf(id).equals(consumerDetail.getId())){
							if(object.has("approval")){
								int approval = object.getInt("approval");
								if(approval == 1){
									consumerDetail.setAuthState(CustomerAuthContract.AUTH_STATE_APPROVE_PASS);
								}else{
									// Any approval value other than 1, or a missing one, means not
									// yet reviewed.
									consumerDetail.setAuthState(CustomerAuthContract.AUTH_STATE_NO_APPROVE);
								}
							}else{
								consumerDetail.setAuthState(CustomerAuthContract.AUTH_STATE_NO_APPROVE);
							}
						}
					}
				} catch (JSONException e) {
					// A malformed entry is logged and skipped while the rest are still checked.
					Log.e(TAG, "pareseApproveData error = "+e.getMessage());
				}
			}
		}
	}
	
	private void setAllNoApprove(){
		for(ConsumerDetail consumerDetail : mConsumerDetailList){
			consumerDetail.setAuthState(CustomerAuthContract.AUTH_STATE_NO_APPROVE);
		}
	}
	
	@Override
	public void responseWeChatAuth(final int approve,final int type) {
		
		// Approving requires at least one chosen detail; denying always proceeds.
		if(!checkHasOnChoose(approve)){
			mView.hasChooseOneConsumer();
			return ;
		}
		
		mView.showLoading();
		Map<String, Object> sessionIDParams = new TreeMap<>();
		List<Map<String, Object>> consumerList = new ArrayList<>();
		for(ConsumerDetail consumerDetail : mConsumerDetailList){
			Map<String, Object> map = new TreeMap<>();
			map.put(CustomerAuthContract.ID, consumerDetail.getId());
			// An empty consumerId is sent as -1.
			map.put("consumerId", StringUtils.isEmpty(consumerDetail.getConsumerId())?Integer.valueOf(-1):consumerDetail.getConsumerId());
			// Denial sends approval 0 for all; approval sends 1 only for chosen details. Example:
			// three details with the second chosen give 0, 1, 0.
			if(approve == CustomerAuthContract.APPROVE_DENY){
				map.put("approval", 0);
			}else if(consumerDetail.isChoosed()){
				map.put("approval", 1);
			}else{
				map.put("approval", 0);
			}
			consumerList.add(map);
		}
		Gson gson = new Gson();
		// The list is sent as a JSON string in the "data" field, beside the source type.
		String lst = gson.toJson(consumerList);
		sessionIDParams.put(CustomerAuthContract.TYPE, type);
		sessionIDParams.put("data", lst);
		
		HttpUtils.postNew(Api.ACTION.RESPONSE_WECHAT_AUTH, sessionIDParams, new MainCallBack(MainApplication.getContext()) {
			
			@Override
			public void onResponseBack(ResultRsp result) {
				mView.hideLoading();
				if (result == null) {
					mView.approveFail("");
				} else if (!result.isResult()) {
					mView.approveFail(result.getInfo());
				} else {
					mView.approveSuc();
				}
			}
			
			@Override
			public void onError(Call call, Exception e) {
				mView.hideLoading();
				mView.approveFail(e!=null?e.getMessage():"");
			}
		}, null, false, null);
	}
	
	/**
	 * Returns true for any approve value other than APPROVE_PASS, so only approvals are checked
	 * for a choice.
	 */
	private boolean checkHasOnChoose(int approve){
		boolean isHasChoosedOne = true;
		if(approve == CustomerAuthContract.APPROVE_PASS){
			isHasChoosedOne = false;
			for(ConsumerDetail consumerDetail : mConsumerDetailList){
				if(consumerDetail.isChoosed()){
					isHasChoosedOne = true;
					break;
				}
			}
		}
		return isHasChoosedOne;
	}
	
}
