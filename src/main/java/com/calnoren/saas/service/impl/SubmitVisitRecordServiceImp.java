/*
 * Submits a saved visit record in the background by driving CustomerVisitPresenter without a
 * screen. The class stands in as the presenter's view: start marks the record offline, builds a
 * minimal Consumer holding only the record's consumer id and name, creates the presenter, switches
 * it to offline submission and starts the file upload. Every view callback has an empty body, so
 * tips, dialogs, navigation, errors and progress reported by the presenter are dropped here.
 */
package com.calnoren.saas.service.impl;

import android.content.Context;

import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.dao.VisitRecordDao;
import com.calnoren.saas.mvp.visit.CustomerVisitContract;
import com.calnoren.saas.mvp.visit.CustomerVisitPresenter;
import com.calnoren.saas.mvp.visit.model.VisitBtnModel;
import com.calnoren.saas.mvp.visit.model.VisitResultModel;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.ConsumerVisitRecord;
import com.calnoren.saas.pojo.server.VisitGroup;

import java.util.List;

import org.json.JSONObject;

public class SubmitVisitRecordServiceImp implements CustomerVisitContract.View {

	// simple parameter
	private Context mContext;
	private VisitRecordDao visitRecordDao;
	/**
	 * Set before the null check, so calling start with null clears the previous record.
	 */
	private ConsumerVisitRecord mRecord;

	// presenter
	private CustomerVisitPresenter mPresenter;

	public SubmitVisitRecordServiceImp(Context context) {
		mContext = context;
		visitRecordDao = DaoSessionUtil.getDaoSession().getVisitRecordDao();
	}

	public void start(ConsumerVisitRecord visitRecord) {
		mRecord = visitRecord;
		if (visitRecord == null) {
			return;
		}
		// The offline flag is set before the presenter is created, so the presenter gets the
		// record already marked.
		mRecord.setOffline(1);
		Consumer consumer = new Consumer();
		consumer.setId(mRecord.getConsumerId());
		consumer.setName(mRecord.getConsumerName());
		mPresenter = new CustomerVisitPresenter(mRecord, consumer, this);
		// The presenter is put into offline submission before uploadFiles starts the upload.
		mPresenter.initForOfflineSubmit();
		mPresenter.uploadFiles();
	}

	@Override
	public void updateView(Consumer consumer, ConsumerVisitRecord record,
			List<VisitBtnModel> visitBtnModelList) {

	}

	@Override
	public void showTips(String message) {

	}

	@Override
	public void exit() {

	}

	@Override
	public void startNewActivity(int authority, Object object) {

	}

	@Override
	public void startNewActivityForResult(Object object) {

	}

	@Override
	public void onGroupListCallback(List<VisitGroup> brandList) {

	}

	@Override
	public void onNetworkError() {

	}

	@Override
	public void showRemarkDialog(String message) {

	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void showConfirmSignDialog(Consumer consumer, double distance) {

	}

	/**
	 * Upload failures reach this empty callback, so nothing here retries or reports them.
	 */
	@Override
	public void onUploadPicFail(boolean isTimeOut) {

	}

	@Override
	public void onGetHeadPicSuc(String headPic) {

	}

	@Override
	public void onGetVisitResultSuc(List<VisitResultModel> visitResultModelList) {

	}

	@Override
	public void onGetVisitResultFail(String message) {

	}

	@Override
	public void onTakeHeadPic() {

	}

	@Override
	public void onSignSuc(ConsumerVisitRecord consumerVisitRecord) {

	}

	@Override
	public void onGetPicSuc() {

	}

	@Override
	public void onGetBrandPicSuc(VisitGroup brand, int brandIndex, int brandListSize) {

	}

	@Override
	public void onGetBoardSuc(JSONObject object) {

	}

	@Override
	public void onGetBoardFail(String message) {

	}

	@Override
	public void onGetApproveSateUpdateSuc(boolean hasApproveResult) {

	}

	@Override
	public void onGetApproveSateUpdateFail() {

	}

	/**
	 * Progress updates are discarded, so no caller learns how far the upload got.
	 */
	@Override
	public void showUploadProgress(int progress, int total) {

	}

}
