/*
 * Hosts the screen where customers are picked for pushing orders. The user picks them by big
 * customer, by area or by delivery route, and sees them in a map fragment or a list fragment
 * before moving on to the bill summary. Clicks go to the presenter, which calls back through the
 * view methods here. Those callbacks refresh the fragment in mCurFragment and also the map
 * fragment when it exists but is hidden. Each selection change ends by recounting the selected
 * stores and the selected customers without coordinates. Back navigation does nothing until the
 * first customer load reports success or failure.
 */
package com.calnoren.saas.mvp.push;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;
import com.xujiaji.happybubble.BubbleDialog;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.config.Constant;
import com.calnoren.saas.mvp.push.model.AreaTreeNode;
import com.calnoren.saas.mvp.push.model.ChooseGroup;
import com.calnoren.saas.mvp.push.model.ChooseRouteForPush;
import com.calnoren.saas.mvp.push.model.ConsumerForPush;
import com.calnoren.saas.mvp.push.model.ConsumerOtherInfo;
import com.calnoren.saas.mvp.push.model.PushItemSettingData;
import com.calnoren.saas.mvp.push.view.ChooseAreaBubbleDialog;
import com.calnoren.saas.mvp.push.view.ChooseConsumerBubbleDialog;
import com.calnoren.saas.mvp.push.view.ChooseRouteBubbleDialog;
import com.calnoren.saas.mvp.workcheck.WorkCheckActivity;
import com.calnoren.saas.ui.PushBillSummaryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择推单 的 客户 或获取送货车线
 * 
 */
public class SelectCustomerWithMapActivity extends BaseActivity implements SelectCustomerWithMapContract.View {
	private static final String TAG = "SelectCustomerWithMapActivity";

	/**
	 * Created in onCreate with this activity as its view and nulled in onDestroy, so callbacks
	 * that arrive after destruction would find no presenter.
	 */
	private SelectCustomerWithMapContract.PresenterInterface mPresenter;

	@BindView(R.id.navbar_back_btn)
	TextView backBtn;
	@BindView(R.id.setting_img)
	ImageView mSettingImg;
	@BindView(R.id.show_map)
	TextView mShowMap;
	@BindView(R.id.fragment_container)
	FrameLayout mFrameLayout;
	@BindView(R.id.choose_consumer)
	TextView mChooseConsumer;
	@BindView(R.id.choose_area)
	TextView mChooseArea;
	@BindView(R.id.choose_route)
	TextView mChooseRoute;
	@BindView(R.id.help_btn)
	TextView mHelpBtn;
	@BindView(R.id.consumer_list_text)
	TextView mConsumerListTitle;
	@BindView(R.id.all_amount)
	TextView mALLAmountTxt;// 预计销售额
	@BindView(R.id.all_stores)
	TextView mAllStoresTxt;// 所有待推门店
	@BindView(R.id.to_be_bill_txt)
	TextView mToBillBtn;
	@BindView(R.id.closeBtn)
	ImageView mCloseBtn;
	@BindView(R.id.top_setting_layout)
	View mTopSettingLayout;
	@BindView(R.id.title_containt)
	LinearLayout mTitleContaintLayout;
	@BindView(R.id.no_address_layout)
	LinearLayout mNoAddressLayout;
	@BindView(R.id.num_no_address_txt)
	TextView mNumOfNoAddressTxt;

	/**
	 * Main-thread handler shared by the delayed map attach and the delayed finish; only the map
	 * attach is cancelled in onDestroy.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Attaches the map fragment to the container 300 ms after setTitleWithIsOpenMap queues it,
	 * using state-loss-tolerant commit since it runs outside the creation call.
	 */
	private Runnable mShowMapRunable = new Runnable() {
		@Override
		public void run() {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, mSelectCustomerMapFragment,
							SelectCustomerMapFragment.class.getName())
					.show(mSelectCustomerMapFragment).commitAllowingStateLoss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		setContentView(R.layout.select_consumer_map_for_push);
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		mPresenter = new SelectCustomerWithMapPresenter(this);
		// On re-creation the fragment manager restores old fragments into the container, while
		// initView always builds fresh ones with the new presenter. The restored ones are removed
		// first so two fragments do not stack in the same container.
		if (savedInstanceState != null) {
			FragmentTransaction removeTransaction = getSupportFragmentManager().beginTransaction();
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				if (fragment != null && fragment.getId() == R.id.fragment_container) {
					removeTransaction.remove(fragment);
				}
			}
			// Committed synchronously so the removal is finished before initView adds the new
			// fragment.
			removeTransaction.commitNowAllowingStateLoss();
		}
		initView();
	}

	private void initView() {
		// Starts the bottom bar at zero stores and zero amount until the presenter reports real
		// data; the progress dialog shown here is closed later through hideLoading.
		setStoreAndAmount(0, 0.0);
		mChooseConsumer.setSelected(true);
		mChooseArea.setSelected(false);
		mChooseRoute.setSelected(false);
		showProgressDialog();
		setTitleWithIsOpenMap();
	}

	/**
	 * 设置标题，咋地图页还是列表页
	 */
	private void setTitleWithIsOpenMap() {
		// 判断是否开启了地图开关
		if (SharedPreferenceUtil.getBoolean(this, "is_opne_map_for_push", true)) {
			// Map mode: the fragment is created and becomes current at once, but it is only added
			// to the container when mShowMapRunable fires.
			mSelectCustomerMapFragment = new SelectCustomerMapFragment();
			mSelectCustomerMapFragment.setPresenter(mPresenter);
			mCurFragment = mSelectCustomerMapFragment;
			mHandler.postDelayed(mShowMapRunable, 300);
		} else {// 没有开启地图开关
				// 展示列表
			mSelectCustomerListFragment = new SelectCustomerListFragment();
			mSelectCustomerListFragment.setPresenter(mPresenter);
			mCurFragment = mSelectCustomerListFragment;
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, mSelectCustomerListFragment,
							SelectCustomerMapFragment.class.getName())
					.show(mSelectCustomerListFragment).commitAllowingStateLoss();

			mConsumerListTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(R.dimen.txt_18_sp));
			mShowMap.setVisibility(View.GONE);
			mTitleContaintLayout.setBackgroundDrawable(null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a map attach that has not run yet, so no fragment transaction is posted against
		// a destroyed activity.
		mHandler.removeCallbacks(mShowMapRunable);
		// Data is cleared before onDestory and before the reference is dropped, because both calls
		// need the presenter.
		mPresenter.clearConsumerData();
		mPresenter.onDestory();
		mPresenter = null;
	}

	@Override
	public void setStoreAndAmount(int storeNum, double amount) {
		// The store count is highlighted by searching for its text inside the formatted string.
		// For storeNum 12 the yellow span covers the first occurrence of "12", spanning two
		// characters.
		String allStores = getResources().getString(R.string.all_stores, String.valueOf(storeNum));
		SpannableString allStoreSpannableString = new SpannableString(allStores);
		allStoreSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow)),
				allStores.indexOf(String.valueOf(storeNum)),
				allStores.indexOf(String.valueOf(storeNum)) + String.valueOf(storeNum).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mAllStoresTxt.setText(allStoreSpannableString);

		// The amount is formatted first and the same string is passed into the resource text, so
		// the indexOf search for the highlight matches what is displayed.
		String sAmount = Utils.formatDoubleByPlan(amount);
		String allAmount = getResources().getString(R.string.all_amount_pre, sAmount);
		SpannableString allAmountColorSpannableString = new SpannableString(allAmount);

		allAmountColorSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow)),
				allAmount.indexOf(sAmount), allAmount.indexOf(sAmount) + sAmount.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mALLAmountTxt.setText(allAmountColorSpannableString);
	}

	/**
	 * Kept so a second settings request while the dialog is up is ignored instead of stacking
	 * another dialog.
	 */
	private AlertDialog mShowSettingDialog;

	@Override
	public void showPushSettingDialog(List<ChooseGroup> groupList, PushItemSettingData pushItemSettingData) {
		if (mShowSettingDialog != null && mShowSettingDialog.isShowing()) {
			return;
		}
		// DialogUtils builds the dialog with the presenter, so choices made in it go straight back
		// to the presenter; it is shown only if the build returned a dialog and the activity is
		// not finishing.
		mShowSettingDialog = DialogUtils.showPushSettingDialog(this, mPresenter, pushItemSettingData, groupList);
		if (mShowSettingDialog != null && !isFinishing()) {
			mShowSettingDialog.show();
			DialogUtils.setDialogFullScreen(this, mShowSettingDialog, 0.8065f);
		}
	}

	/**
	 * Rebuilt on every successful area load; onChooseConsumerClick also dismisses it when the user
	 * switches to the customer tab.
	 */
	private ChooseAreaBubbleDialog mChooseAreaBubbleDialog;

	@Override
	public void onGetAreaSuc(List<AreaTreeNode> areaTreeNodeList) {
		// With no areas there is nothing to choose, so only a toast is shown and any older area
		// dialog is left as it is.
		if (areaTreeNodeList == null || areaTreeNodeList.isEmpty()) {
			showToast(R.string.no_area_list);
			return;
		}
		// An open dialog from an earlier load is dismissed before a new one replaces the
		// reference, so it is not left on screen without a reference.
		if (mChooseAreaBubbleDialog != null && mChooseAreaBubbleDialog.isShowing()) {
			mChooseAreaBubbleDialog.dismiss();
		}
		mChooseAreaBubbleDialog = new ChooseAreaBubbleDialog(SelectCustomerWithMapActivity.this, areaTreeNodeList);
		mChooseAreaBubbleDialog.setClickedView(mChooseArea);
		mChooseAreaBubbleDialog.setPosition(BubbleDialog.Position.BOTTOM);
		mChooseAreaBubbleDialog.setItemOnClickListener(new ChooseAreaBubbleDialog.OnItemOnClickListener() {

			@Override
			public void onItemClick(AreaTreeNode item) {
				// Area picks go through the presenter, which answers through onAreaItemClick
				// below.
				mPresenter.onAreaItemClick(item);
			}
		});
		mChooseAreaBubbleDialog.setAreaTreeList(areaTreeNodeList);
		if (!isFinishing()) {
			mChooseAreaBubbleDialog.show();
		}

		// Sizing is applied after show; the two factors are passed unchanged to DialogUtils.
		DialogUtils.setDilogHeight(this, mChooseAreaBubbleDialog, 0.773f, 0.417f);
	}

	@Override
	public void onGetAreaFail(String errorMsg) {
		// A server message is preferred; an empty or null one falls back to the generic network
		// error text.
		if (StringUtils.isNotEmpty(errorMsg)) {
			showToast(errorMsg);
		} else {
			showToast(R.string.msg_net_iserr);
		}
	}

	private ChooseRouteBubbleDialog mChooseRouteBubbleDialog;

	@Override
	public void onGetRouteSuc(List<ChooseRouteForPush> chooseRouteForPushList) {
		// Same rule as for areas: an empty or null route list gives a toast and no dialog.
		if (chooseRouteForPushList == null || chooseRouteForPushList.isEmpty()) {
			showToast(R.string.no_route_list);
			return;
		}
		if (mChooseRouteBubbleDialog != null && mChooseRouteBubbleDialog.isShowing()) {
			mChooseRouteBubbleDialog.dismiss();
			mChooseRouteBubbleDialog = null;
		}
		mChooseRouteBubbleDialog = new ChooseRouteBubbleDialog(SelectCustomerWithMapActivity.this,
				chooseRouteForPushList);
		mChooseRouteBubbleDialog.setClickedView(mChooseRoute);
		mChooseRouteBubbleDialog.setPosition(BubbleDialog.Position.BOTTOM);
		mChooseRouteBubbleDialog.setItemOnClickListener(new ChooseRouteBubbleDialog.OnItemOnClickListener() {

			@Override
			public void onItemClick(ChooseRouteForPush item) {
				// Route picks go through the presenter, which answers through
				// onChooseRouteItemClick.
				mPresenter.onChooseRouteItemClick(item);
			}
		});
		mChooseRouteBubbleDialog.setRouteList(chooseRouteForPushList);
		mChooseRouteBubbleDialog.show();
		DialogUtils.setDilogHeight(this, mChooseRouteBubbleDialog, 0.773f, 0.417f);
	}

	@Override
	public void onGetRouteFail(String errorMsg) {
		if (StringUtils.isNotEmpty(errorMsg)) {
			showToast(errorMsg);
		} else {
			showToast(R.string.msg_net_iserr);
		}
	}

	@Override
	public void onNoConsumerSelected() {
		showToast(R.string.has_choose_one);
	}

	@Override
	public void goToPushSummery(ArrayList<String> selectedStore) {
		// The summary screen receives the selected stores as a list of strings built by the
		// presenter.
		startActivity(PushBillSummaryActivity.getPushbillSummaryActivityIntent(this, selectedStore));
	}

	@Override
	public void startNewActivity(int cmdId, Object bundle) {
	}

	@Override
	public void startNewActivityForResult(Object obj) {

	}

	@Override
	public void onBigConsumerClick(ConsumerForPush consumerForPush, ArrayList<ConsumerForPush> selectConusmerList) {
		// The item's own isSelect flag decides whether it is added to or removed from the
		// fragments. The map fragment is also updated when the list is current, so its markers
		// match once the user switches back.
		if (consumerForPush == null) {
			return;
		}
		if (consumerForPush.isSelect()) {
			mCurFragment.addSignalConsumer(consumerForPush, selectConusmerList);
			if (mSelectCustomerMapFragment != null && mCurFragment != mSelectCustomerMapFragment) {
				mSelectCustomerMapFragment.addSignalConsumer(consumerForPush, selectConusmerList);
			}
		} else {
			mCurFragment.removeSignalConsumer(consumerForPush, selectConusmerList);
			if (mSelectCustomerMapFragment != null && mCurFragment != mSelectCustomerMapFragment) {
				mSelectCustomerMapFragment.removeSignalConsumer(consumerForPush, selectConusmerList);
			}
		}
		// The no-address count here runs over the big-customer list, and only entries whose
		// isSelect flag is true are counted.
		updateNoAddressLayout(mPresenter.getBigConsumerList());
		showAllSelectConusmer();
	}

	@Override
	public void showTips(String error) {
		showToast(error);
	}

	private SelectCustomerMapFragment mSelectCustomerMapFragment;
	private SelectCustomerListFragment mSelectCustomerListFragment;

	@Override
	public void onGetExpectSaleTotalAmountSuc(Double expectAmount) {
		String sAmount;
		// A null amount is shown as a formatted zero rather than leaving the old value on screen.
		if (expectAmount != null) {
			sAmount = Utils.formatDoubleByPlan(expectAmount);
		} else {
			sAmount = Utils.formatDoubleByPlan(0.0);
		}
		String allAmount = getResources().getString(R.string.all_amount_pre, sAmount);
		SpannableString allAmountColorSpannableString = new SpannableString(allAmount);

		allAmountColorSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow)),
				allAmount.indexOf(sAmount), allAmount.indexOf(sAmount) + sAmount.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mALLAmountTxt.setText(allAmountColorSpannableString);
	}

	@Override
	public void onGetExpectSaleTotalAmountFail(String msg) {
		// On failure the amount is reset to a formatted zero before the message is shown, so a
		// stale total never stays visible.
		String sAmount = Utils.formatDoubleByPlan(0.0);
		String allAmount = getResources().getString(R.string.all_amount_pre, sAmount);
		SpannableString allAmountColorSpannableString = new SpannableString(allAmount);

		allAmountColorSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow)),
				allAmount.indexOf(sAmount), allAmount.indexOf(sAmount) + sAmount.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mALLAmountTxt.setText(allAmountColorSpannableString);

		showToast(msg);
	}

	@Override
	public void onAreaItemClick(AreaTreeNode areaTreeNode, List<ConsumerForPush> selectConumserList) {
		// A null node skips the fragment refresh, but the banner and store count are still
		// recomputed from the presenter's selected list.
		if (areaTreeNode != null) {
			mCurFragment.refreshAreaList(areaTreeNode);
			if (mSelectCustomerMapFragment != null && mCurFragment != mSelectCustomerMapFragment) {
				mSelectCustomerMapFragment.refreshAreaList(areaTreeNode);
			}
		}
		updateNoAddressLayout(mPresenter.getSelectConumserList());
		showAllSelectConusmer();
	}

	@Override
	public void onChooseRouteItemClick(ChooseRouteForPush chooseRouteForPush,
	        List<ConsumerForPush> selectConumserList) {
		// A null route still recounts from the presenter's selected list, as for areas.
		if (chooseRouteForPush != null) {
			mCurFragment.refreshRouteConsumer(chooseRouteForPush);
			if (mSelectCustomerMapFragment != null && mCurFragment != mSelectCustomerMapFragment) {
				mSelectCustomerMapFragment.refreshRouteConsumer(chooseRouteForPush);
			}
		}
		updateNoAddressLayout(mPresenter.getSelectConumserList());
		showAllSelectConusmer();
	}

	@Override
	public void onGetConsumerListOtherInfoSuc(ArrayList<ConsumerOtherInfo> infoList) {
		// Only the current fragment receives the extra customer info; a hidden map fragment is not
		// updated here.
		mCurFragment.refreshCustomerOtherInfo(infoList);
	}

	@Override
	public void onGetConsumerListOtherInfoFail(String responseError) {
		showToast(responseError);
	}

	@Override
	public void setMapCenterPoint(List<LatLng> latLngList) {
		// The points go to whichever fragment is current, even when the list fragment is showing.
		mCurFragment.setPointCenter(latLngList);
	}

	@Override
	public void showAllSelectConusmer() {
		// The presenter's selected list is the single source for the store count; a null list
		// counts as zero stores.
		List<ConsumerForPush> selectConusmerList = mPresenter.getSelectConumserList();
		int storeCount = 0;
		if (selectConusmerList != null) {
			storeCount = selectConusmerList.size();
		}
		String allStores = getResources().getString(R.string.all_stores, String.valueOf(storeCount));
		SpannableString allStoreSpannableString = new SpannableString(allStores);
		allStoreSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow)),
				allStores.indexOf(String.valueOf(storeCount)),
				allStores.indexOf(String.valueOf(storeCount)) + String.valueOf(storeCount).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mAllStoresTxt.setText(allStoreSpannableString);
		// The same list is handed back to the presenter after the count is drawn.
		mPresenter.onSetSelectConsumerUpdate(selectConusmerList);
	}

	/**
	 * Stays false until onGetConsumerSuc or onGetConsumerFail runs, so back presses during the
	 * first load are ignored.
	 */
	private boolean mBackCanPressed = false;
	private Runnable mBackRunnable = new Runnable() {
		@Override
		public void run() {
			finishThis();
		}
	};

	@OnClick(R.id.navbar_back_btn)
	public void onBackClick() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Presses before the first load ends are dropped. After it, each press replaces any
		// pending finish with one 100 ms later, so quick repeated presses cause a single
		// finishThis.
		if (mBackCanPressed) {
			mHandler.removeCallbacks(mBackRunnable);
			mHandler.postDelayed(mBackRunnable, 100);
		}
	}

	@OnClick(R.id.help_btn)
	public void onHelpBtnClick() {
		WorkCheckActivity.openUrl(this, Constant.URL.help_push_order);
	}

	@OnClick(R.id.show_map)
	public void onShowMapClick() {
		// The title styling changes even when the map is already current, and the method then
		// returns without a transaction.
		setTitleClicked(mShowMap);
		setTitleCanceled(mConsumerListTitle);
		if (mSelectCustomerMapFragment != null && mCurFragment == mSelectCustomerMapFragment) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// A map fragment that is already attached is only revealed, hiding the list if it exists;
		// otherwise it is added to the container.
		if (mSelectCustomerMapFragment.isAdded()) {
			if (mSelectCustomerListFragment != null) {
				transaction.hide(mSelectCustomerListFragment).show(mSelectCustomerMapFragment);
			} else {
				transaction.show(mSelectCustomerMapFragment);
			}
		} else {
			transaction.add(R.id.fragment_container, mSelectCustomerMapFragment,
					SelectCustomerMapFragment.class.getName());
		}
		if (mCurFragment != null) {
			// The outgoing fragment is told it is being hidden before mCurFragment moves to the
			// map.
			mCurFragment.sethide();
		}
		mCurFragment = mSelectCustomerMapFragment;

		if (!isFinishing()) {
			transaction.commitAllowingStateLoss();
			// Runs the commit at once so the switch has taken effect before the banner visibility
			// is set below.
			getSupportFragmentManager().executePendingTransactions();
		}

		// The banner returns only if updateNoAddressLayout left text in it, because that method
		// keeps the count text even while the list hides the banner.
		setNumOfNoAddress(View.VISIBLE);

	}

	private void setTitleClicked(TextView titleText) {
		titleText.setTextColor(getResources().getColor(R.color.titleback));
		titleText.setBackgroundResource(R.drawable.bg_react_wight_select);
	}

	/**
	 * Passing null removes the background that setTitleClicked applied.
	 */
	private void setTitleCanceled(TextView titleText) {
		titleText.setTextColor(getResources().getColor(R.color.white));
		titleText.setBackgroundDrawable(null);
	}

	@OnClick(R.id.consumer_list_text)
	public void onConsumerListClick() {
		setTitleClicked(mConsumerListTitle);
		setTitleCanceled(mShowMap);
		if (mSelectCustomerListFragment != null && mCurFragment == mSelectCustomerListFragment) {
			return;
		}
		if (mSelectCustomerListFragment == null) {
			// The list fragment is created on first use with the same presenter, so both fragments
			// read the same selection state.
			mSelectCustomerListFragment = new SelectCustomerListFragment();
			mSelectCustomerListFragment.setPresenter(mPresenter);
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// An attached list fragment is only revealed; a new one is added while the map fragment is
		// hidden.
		if (mSelectCustomerListFragment.isAdded()) {
			if (mSelectCustomerMapFragment != null) {
				transaction.hide(mSelectCustomerMapFragment).show(mSelectCustomerListFragment);
			} else {
				transaction.show(mSelectCustomerListFragment);
			}
		} else {
			if (mSelectCustomerListFragment != null) {
				transaction.hide(mSelectCustomerMapFragment).add(R.id.fragment_container, mSelectCustomerListFragment,
						SelectCustomerListFragment.class.getName());
			} else {
				transaction.add(R.id.fragment_container, mSelectCustomerListFragment,
						SelectCustomerListFragment.class.getName());
			}
		}
		if (mCurFragment != null) {
			mCurFragment.sethide();
		}
		// After this, updateNoAddressLayout keeps the banner hidden because the list fragment is
		// current.
		mCurFragment = mSelectCustomerListFragment;
		if (!isFinishing()) {
			transaction.commitAllowingStateLoss();
			getSupportFragmentManager().executePendingTransactions();
		}

		// The banner is hidden in list mode, but its text is kept for the next switch to the map.
		setNumOfNoAddress(View.GONE);
	}

	@OnClick(R.id.setting_img)
	void onSettingClick() {
		mPresenter.onPushSettingClick();
	}

	@OnClick(R.id.choose_consumer)
	void onChooseConsumerClick() {
		// The three selector tabs are styled by hand: the chosen one gets the blue background and
		// white text, the others white and dark text.
		mChooseArea.setBackgroundResource(R.drawable.bg_react_wight_map);
		mChooseArea.setTextColor(getResources().getColor(R.color.black_title));
		mChooseConsumer.setBackgroundResource(R.drawable.bg_react_blue_map);
		mChooseConsumer.setTextColor(getResources().getColor(R.color.white));
		mChooseRoute.setBackgroundResource(R.drawable.bg_react_wight_map);
		mChooseRoute.setTextColor(getResources().getColor(R.color.black_title));
		if (mChooseAreaBubbleDialog != null && mChooseAreaBubbleDialog.isShowing()) {
			mChooseAreaBubbleDialog.dismiss();
		}
		// With no big customers there is nothing to list, so the setup screen opens directly and
		// its result is handled in onActivityResult under the same request code.
		if (mPresenter.getBigConsumerList() == null || mPresenter.getBigConsumerList().isEmpty()) {
			startActivityForResult(
					SetBigConsumerActivity.getSetBigConsumerIntent(SelectCustomerWithMapActivity.this,
							mPresenter.getBigConsumerIdList()),
					SelectCustomerWithMapContract.REQUST_CODE_BIG_CONSUEMR);
			mPresenter.onSetBigConsumerClick();
			return;
		}
		// The dialog receives the presenter's big-customer list and whether that tab is currently
		// selected.
		mChooseConsumerBubbleDialog = new ChooseConsumerBubbleDialog(SelectCustomerWithMapActivity.this,
				mPresenter.getBigConsumerList(), mPresenter.isSelectBigConsumerTab());
		mChooseConsumerBubbleDialog.setClickedView(mChooseConsumer);
		mChooseConsumerBubbleDialog.setPosition(BubbleDialog.Position.BOTTOM);
		mChooseConsumerBubbleDialog.setItemOnClickListener(new ChooseConsumerBubbleDialog.OnItemOnClickListener() {

			@Override
			public void onItemClick(ConsumerForPush item) {
				// Item clicks go to the presenter, which calls onBigConsumerClick on this view.
				mPresenter.onBigConsumerClick(item);
			}

			@Override
			public void onSetBigConsumerClick() {
				// The dialog is dismissed before the setup screen opens; this is the same request
				// as the empty-list path above.
				mChooseConsumerBubbleDialog.dismiss();
				Intent intent = SetBigConsumerActivity.getSetBigConsumerIntent(SelectCustomerWithMapActivity.this,
						mPresenter.getBigConsumerIdList());
				startActivityForResult(intent, SelectCustomerWithMapContract.REQUST_CODE_BIG_CONSUEMR);
				mPresenter.onSetBigConsumerClick();
			}
		});
		mChooseConsumerBubbleDialog.setConsumerList(mPresenter.getBigConsumerList());
		mChooseConsumerBubbleDialog.show();
		DialogUtils.setDilogHeight(this, mChooseConsumerBubbleDialog, 0.773f, 0.452f);
	}

	@OnClick(R.id.choose_area)
	void onChooseAreaClick() {
		mChooseArea.setBackgroundResource(R.drawable.bg_react_blue_map);
		mChooseArea.setTextColor(getResources().getColor(R.color.white));
		mChooseConsumer.setBackgroundResource(R.drawable.bg_react_wight_map);
		mChooseConsumer.setTextColor(getResources().getColor(R.color.black_title));
		mChooseRoute.setBackgroundResource(R.drawable.bg_react_wight_map);
		mChooseRoute.setTextColor(getResources().getColor(R.color.black_title));
		mPresenter.onChooseAreaClick();

	}

	@OnClick(R.id.choose_route)
	void onChooseRouteClick() {
		mChooseArea.setBackgroundResource(R.drawable.bg_react_wight_map);
		mChooseArea.setTextColor(getResources().getColor(R.color.black_title));
		mChooseConsumer.setBackgroundResource(R.drawable.bg_react_wight_map);
		mChooseConsumer.setTextColor(getResources().getColor(R.color.black_title));
		mChooseRoute.setBackgroundResource(R.drawable.bg_react_blue_map);
		mChooseRoute.setTextColor(getResources().getColor(R.color.white));
		mPresenter.onChooseRouteClick();
	}

	@OnClick(R.id.to_be_bill_txt)
	void onToBillClick() {
		mPresenter.onTobeBillClick();
	}

	private ChooseConsumerBubbleDialog mChooseConsumerBubbleDialog;

	@Override
	public void onGetConsumerFail(String errorMsg) {
		// A failed load still enables back, so the user can leave a screen that has no data.
		showToast(errorMsg);
		mBackCanPressed = true;
	}

	@Override
	public void onGetConsumerSuc(List<ConsumerForPush> consumerList) {

		if (mChooseConsumerBubbleDialog != null && mChooseConsumerBubbleDialog.isShowing()) {
			// An open customer dialog is told which tab the presenter now has selected.
			mChooseConsumerBubbleDialog.setConsumerTab(mPresenter.isSelectBigConsumerTab());
		}
		// The refresh follows the presenter's active tab: big customers, then areas, and otherwise
		// routes.
		if (mPresenter.isSelectBigConsumerTab()) {
			mCurFragment.refreshBigConsumer(mPresenter.getBigConsumerList());
			if (mSelectCustomerMapFragment != null && mCurFragment != mSelectCustomerMapFragment) {
				mSelectCustomerMapFragment.refreshBigConsumer(mPresenter.getBigConsumerList());
			}
			// The selected entries replace any equal entries from the big-customer list, using
			// equals for removeAll. The banner count then covers both lists without duplicates,
			// and selected versions take precedence.
			List<ConsumerForPush> all = new ArrayList<>(mPresenter.getBigConsumerList());
			ArrayList<ConsumerForPush> selectConumserList = mPresenter.getSelectConumserList();
			all.removeAll(selectConumserList);
			all.addAll(selectConumserList);
			updateNoAddressLayout(all);

		} else if (mPresenter.isSelectAreaTab()) {
			List<AreaTreeNode> selectAreaNode = mPresenter.getSelectAreaNode(mPresenter.getAllAreaNode());
			// With no areas selected, both fragments drop every selected customer and the banner
			// is cleared by passing null.
			if (selectAreaNode == null || selectAreaNode.isEmpty()) {
				mCurFragment.clearAllSelectConsumer();
				if (mSelectCustomerMapFragment != null && mCurFragment != mSelectCustomerMapFragment) {
					mSelectCustomerMapFragment.clearAllSelectConsumer();
				}
				updateNoAddressLayout(null);
			} else {
				mCurFragment.refreshAreaConsumer(selectAreaNode);
				if (mSelectCustomerMapFragment != null && mCurFragment != mSelectCustomerMapFragment) {
					mSelectCustomerMapFragment.refreshAreaConsumer(selectAreaNode);
				}
				updateNoAddressLayout(mPresenter.getSelectConumserList());

			}
		} else {
			List<ChooseRouteForPush> selectRouteList = mPresenter.getSelectRouteList();
			// With no routes selected, the handling is the same as for an empty area selection.
			if (selectRouteList == null || selectRouteList.isEmpty()) {
				mCurFragment.clearAllSelectConsumer();
				if (mSelectCustomerMapFragment != null && mCurFragment != mSelectCustomerMapFragment) {
					mSelectCustomerMapFragment.clearAllSelectConsumer();
				}
				updateNoAddressLayout(null);
			} else {
				mCurFragment.refreshRouteConsumer(mPresenter.getSelectRouteList());
				if (mSelectCustomerMapFragment != null && mCurFragment != mSelectCustomerMapFragment) {
					mSelectCustomerMapFragment.refreshRouteConsumer(mPresenter.getSelectRouteList());
				}
				updateNoAddressLayout(mPresenter.getSelectConumserList());
			}
		}
		showAllSelectConusmer();
		// Back is enabled only after the first successful refresh has run.
		mBackCanPressed = true;
	}

	/**
	 * Counts the selected customers whose latitude or longitude is null or zero and shows the
	 * count in the banner. For example, three selected entries, one with latitude 0, give a count
	 * of 1. Null entries are skipped, and null or empty input gives 0 and hides the banner.
	 */
	private void updateNoAddressLayout(List<ConsumerForPush> list) {
		int numOfNoAddress = 0;
		if (list != null && !list.isEmpty()) {
			for (ConsumerForPush consumerForPush : list) {
				if ((consumerForPush == null || consumerForPush.getAddrLat() == null
						|| Utils.isZero(consumerForPush.getAddrLat()) || consumerForPush.getAddrLng() == null
						|| Utils.isZero(consumerForPush.getAddrLng())) && consumerForPush != null
						&& consumerForPush.isSelect()) {
					numOfNoAddress++;
				}
			}
		}

		if (numOfNoAddress <= 0) {
			mNumOfNoAddressTxt.setText("");
			mNoAddressLayout.setVisibility(View.GONE);
		} else {
			mNumOfNoAddressTxt.setText(getString(R.string.num_of_no_address, String.valueOf(numOfNoAddress)));
			mNoAddressLayout.setVisibility(View.VISIBLE);
		}

		// In list mode the banner is hidden after the text is set, so setNumOfNoAddress can show
		// it again when the map returns.
		if (mCurFragment == mSelectCustomerListFragment) {
			mNoAddressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Any value other than GONE means show the banner if it has text; the banner is never made
	 * visible while its text is empty.
	 */
	private void setNumOfNoAddress(int visibility) {
		if (visibility == View.GONE) {
			mNoAddressLayout.setVisibility(View.GONE);
		} else {
			if (StringUtils.isNotEmpty(mNumOfNoAddressTxt.getText().toString())) {
				mNoAddressLayout.setVisibility(View.VISIBLE);
			} else {
				mNoAddressLayout.setVisibility(View.GONE);
			}
		}
	}

	@OnClick(R.id.no_address_layout)
	void onNoAddressLayoutClick() {
		// Only the visibility changes; the text remains, so the banner can reappear on the next
		// switch to the map.
		mNoAddressLayout.setVisibility(View.GONE);
	}

	@Override
	public void showLoading() {
		showProgressDialog();
	}

	@Override
	public void hideLoading() {
		dismissProgressDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result key is shared with the setup screen. A missing Intent passes a null list, and
		// any result code other than RESULT_OK is passed to the presenter as false.
		if (requestCode == SelectCustomerWithMapContract.REQUST_CODE_BIG_CONSUEMR) {
			ArrayList<String> consumerIdList = null;
			if (data != null) {
				consumerIdList = data.getStringArrayListExtra("RESULT_BIG_CONSUMER_LIST");
			}
			mPresenter.onBackFromSetBigConsumer(resultCode == RESULT_OK, consumerIdList);
		}
	}

	/**
	 * The fragment currently shown, either the map fragment or the list fragment. It is set in
	 * setTitleWithIsOpenMap and by the two title clicks, and most presenter callbacks refresh it
	 * first.
	 */
	private SelectCustomerFragment mCurFragment;

}
