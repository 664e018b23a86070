/*
 * Shows a paged, pull-to-refresh list of delivery bills and lets the user open one for signing,
 * dial a phone number or navigate to a location. The hosting DeliverAndSignActivity does the
 * loading: it pushes rows in through setSaleBills, the total through setTotalForBillSummary, and
 * the tab and entry mode through setBillTypetab and setIntentType. This fragment only asks it for
 * a page through onGetBillList and keeps track of the page number. The adapter calls back here for
 * bill clicks, dialing and navigation. Unsigned bills are fetched from the server and copied
 * before SaleBillActivity opens, while signed ones open by local id.
 */
package com.calnoren.saas.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.PhoneUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.almevio.library.utils.TaskExecutor;
import com.calnoren.common.utils.DialogHelper;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.DeliverAndSignAdapter;
import com.calnoren.saas.adaptor.common.OnNavigateListener;
import com.calnoren.saas.adaptor.common.OnPhoneNumberDialogListener;
import com.calnoren.saas.base.BaseFragment;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.ConsumerPaidBillDetailDao;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.pojo.DeliverAndSignEntity;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.MapHelper;
import com.calnoren.saas.service.SaleBillService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能描述: 送货回签的Fragment
 */
public class SaleBillDeliverFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener,
		OnPhoneNumberDialogListener, OnNavigateListener, DeliverAndSignAdapter.OnCheckSaleBillListener {

	/**
	 * Bill type of the selected tab. It is compared with UNSIGN_ORDER to choose between a server
	 * fetch and a local open, and it is passed back to the activity on each page request.
	 */
	private int billTypetab;
	// view
	private ListView listView;
	private SwipyRefreshLayout swipyrefreshlayout;
	private DeliverAndSignAdapter adapter;
	private View layout_btm;
	private TextView footTotalAmount;
	// orm
	private DaoSession daoSession;
	private SaleBillDao saleBillDao;
	private SaleBillDetailDao saleBillDetailDao;
	private SaleBill saleBill;
	ConsumerPaidBillDetailDao consumerPaidBillDetailDao;
	private List<DeliverAndSignEntity> saleBills;
	private View view;
	/**
	 * Stays Integer.MIN_VALUE until setIntentType is called, and until it equals BillDeliver
	 * neither refresh direction asks the activity for data.
	 */
	private int intentType = Integer.MIN_VALUE;
	/**
	 * Total row count used by isFresh to decide whether another page exists.
	 */
	private int totalForBillSummary = 0;
	// 当前页
	private int page = 1;
	/**
	 * Set once the user pulls to refresh; it decides whether isFresh shows the no-more-data toast,
	 * and onResume clears it.
	 */
	private boolean onRefreshing;
	public static final int REQUEST_UNSIGN_ORDER = 17;
	public static final int REQUEST_SIGN_ORDER = 18;
	Intent intent;

	public void setTotalForBillSummary(int totalForBillSummary, String footTotal) {
		this.totalForBillSummary = totalForBillSummary;
		// When this is called before onCreateView the footer text is dropped, but the total is
		// still stored for paging.
		if (footTotalAmount == null)
			return;
		footTotalAmount.setText(footTotal);
	}

	public int getBillTypetab() {
		return billTypetab;
	}

	public void setBillTypetab(int billTypetab) {
		this.billTypetab = billTypetab;
	}

	public void setIntentType(int intentType) {
		this.intentType = intentType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_salebill, container, false);
		initDao();
		initView();
		return view;
	}

	private void initView() {
		listView = (ListView) view.findViewById(R.id.listview);
		footTotalAmount = (TextView) view.findViewById(R.id.footTotalAmount);
		layout_btm = view.findViewById(R.id.layout_btm);
		layout_btm.setVisibility(View.VISIBLE);

		// Keeps any rows the activity set before the view existed; the adapter receives them in
		// onResume through notifyAdapter.
		if (saleBills == null) {
			saleBills = new ArrayList<>();
		}
		adapter = new DeliverAndSignAdapter(getContext());
		adapter.setOnNavigateListener(this);
		adapter.setPhoneNumberDialogListener(this);
		adapter.setOnCheckSaleBillListener(this);
		listView.setAdapter(adapter);

		swipyrefreshlayout = (SwipyRefreshLayout) view.findViewById(R.id.swipyrefreshlayout);
		swipyrefreshlayout.setColorSchemeResources(R.color.pub_refresh_color);
		// BOTH lets a pull from the top reload page 1 and a pull from the bottom fetch the next
		// page, as handled in onRefresh.
		swipyrefreshlayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
		swipyrefreshlayout.setOnRefreshListener(this);

	}

	/**
	 * lid is the bill's server id. A billType of 0 selects the ORDER summary type for the server
	 * lookup, and any other value selects REJECTED_ORDER.
	 */
	private void startUnSignSaleBillActivity(final Long lid, final int billType) {
		String summaryType = billType == 0
				? Constants.BillSummaryType.ORDER.getValue()
				: Constants.BillSummaryType.REJECTED_ORDER.getValue();
		showProgressDialog();
		CommonService.getInstance().getBillInfoFromServer(lid, summaryType, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only what == 5 carries a SaleBill in obj; any other message goes straight to
				// dismissing the progress dialog.
				if (msg.what == 5) {
					SaleBill bill = (SaleBill) msg.obj;
					String billNo = bill.getBillNo();
					// 默认为正常订单类型, 按单号中的单据标识判断是否为拒货订单
					int billType = Constants.BillType.NORMAL.getValue();
					if (StringUtils.isNotEmpty(billNo)) {
						if (billNo.contains(Constants.BillSummaryType.REJECTED_ORDER.getValue())) {
							billType = Constants.BillType.REJECTED.getValue();
						}
						// This runs after the rejected check, so a number containing both markers
						// ends up NORMAL.
						if (billNo.contains(Constants.BillSummaryType.ORDER.getValue())) {
							billType = Constants.BillType.NORMAL.getValue();
						}
					}
					// Restores the local id and stamps the operation time with the current moment
					// before the bill is copied.
					bill.setLid(lid);
					bill.setOperTime(Utils.parseDate2(new Date()));

					// 设置送货人
					User user = AppCache.getInstance().getUser();
					if (TextUtils.isEmpty(bill.getDeliverName())) {
						String duty = user.getDuty();
						// 当前用户职责包含送货时, 以当前用户作为送货人
						if (!TextUtils.isEmpty(duty) && duty.contains("2")) {
							bill.setDeliverName(user.getRealname());
							bill.setDeliverId(user.getId());
						}
					}

					Intent intent = new Intent(mContext, SaleBillActivity.class);
					// SaleBillActivity opens only if the copy succeeds; otherwise the only effect
					// is closing the dialog.
					boolean isCopy = SaleBillService.getInstance().copyOnUnSignOrder(bill, billType);
					if (isCopy) {
						intent.putExtra("billType", billType);
						intent.putExtra("billTypeOther", Constants.BillType.UNSIGN_ORDER.getValue());
						intent.putExtra("otherSaleBill", bill);
						intent.putExtra("intentType", Constants.IntentType.BillDeliver.getValue());
						mContext.startActivityForResult(intent, REQUEST_UNSIGN_ORDER);
					}
				}
				dismissProgressDialog();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a return from the unsigned-order screen that carries result data reloads the
		// current page; REQUEST_SIGN_ORDER results reload nothing here.
		if (requestCode == REQUEST_UNSIGN_ORDER && data != null) {
			((DeliverAndSignActivity) mContext).onGetBillList(page, billTypetab);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back to the fragment resets paging to the first page, clears the pull flag, and
		// rebinds the list the activity last set.
		page = 1;
		onRefreshing = false;

		notifyAdapter();
	}

	public void notifyAdapter() {
		// adapter is null until onCreateView runs, so calls made before that are ignored.
		if (adapter != null) {
			adapter.setData(saleBills);
			adapter.notifyDataSetChanged();

		}
	}

	private void initDao() {
		daoSession = DaoSessionUtil.getDaoSession();
		saleBillDao = daoSession.getSaleBillDao();
		saleBillDetailDao = daoSession.getSaleBillDetailDao();
		consumerPaidBillDetailDao = daoSession.getConsumerPaidBillDetailDao();
	}

	@Override
	public void onRefresh(final SwipyRefreshLayoutDirection direction) {
		if (direction == SwipyRefreshLayoutDirection.TOP) {
			page = 1;
			onRefreshing = true;
			// The class is compared exactly, so a subclass of DeliverAndSignActivity would not be
			// asked to load.
			if (intentType == Constants.IntentType.BillDeliver.getValue() &&
					mContext != null && mContext.getClass().equals(DeliverAndSignActivity.class)) {
				((DeliverAndSignActivity) mContext).onGetBillList(page, billTypetab);
			}
		} else {

			// A bottom pull waits 500 ms on the main thread before checking whether a next page
			// exists.
			TaskExecutor.mainThread(new Runnable() {
				@Override
				public void run() {
					onRefreshing = true;
					if (intentType == Constants.IntentType.BillDeliver.getValue()) {
						Activity activity = mContext;
						if (activity != null && activity.getClass().equals(DeliverAndSignActivity.class)) {
							if (isFresh(totalForBillSummary)) {
								page = page + 1;
								// When onGetBillList returns false, page is rolled back so the
								// next pull requests the same page again, and the spinner is
								// stopped.
								if (!((DeliverAndSignActivity) activity).onGetBillList(page, billTypetab)) {
									page = page - 1;
									stopFresh();
								}
							}
						}
					}
				}
			}, 500);
		}

	}

	public void stopFresh() {
		if (swipyrefreshlayout != null) {
			swipyrefreshlayout.setRefreshing(false);
		}
	}

	public boolean isFresh(int total) {
		boolean isFresh = true;
		// 每页20条, 向上取整得到总页数
		int totalPage = (total + 20 - 1) / 20;
		if (page >= totalPage) {
			// The toast appears only after a user pull, not when onRefreshing is false.
			if (onRefreshing) {
				showToast(R.string.msg_no_data);
			}
			isFresh = false;
			if (swipyrefreshlayout != null) {
				swipyrefreshlayout.setRefreshing(false);
			}
		}
		return isFresh;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public List<DeliverAndSignEntity> getSaleBills() {
		return saleBills;
	}

	public void setSaleBills(List<DeliverAndSignEntity> saleBills) {
		this.saleBills = saleBills;
	}


    /**
     * 点击拨打电话回调
     */
    @Override
	public void onDial(final String phoneNumber) {
		// A null or empty number shows no dialog; otherwise dialing happens only after the user
		// confirms.
		if (StringUtils.isEmpty(phoneNumber)) {
			return;
		}
		DialogHelper.showDialog(mContext, getResources().getString(R.string.msg_dial_phone, phoneNumber), view -> {
            PhoneUtils.dial(phoneNumber);
        });
	}

    /**
     * adapter中点击单据的回调, 在这里跳转到单据页面
     */
    @Override
	public void checkSaleBill(SaleBill saleBill) {
		// Without the deliver-and-sign right no bill opens, and a toast is shown instead.
		if (RightManger.getInstance(getActivity()).hasDeliverAndSignOrderRight()) {
			if (billTypetab == Constants.BillType.UNSIGN_ORDER.getValue()) {//未签回的单据从服务器查询
				startUnSignSaleBillActivity(saleBill.getId(), saleBill.getType());
			} else {
				// Signed bills open from local data by id; the intent is stored in a field and
				// replaced on each click.
				intent = new Intent(mContext, SaleBillActivity.class);
                int billTypeOther = Constants.BillType.SIGNED_ORDER.getValue();
                intent.putExtra("billTypeOther", billTypeOther);
                intent.putExtra("billType", saleBill.getType());//初始化billType的值
                intent.putExtra("lid", saleBill.getId());
                intent.putExtra("intentType", Constants.IntentType.BillDeliver.getValue());//送货
                mContext.startActivityForResult(intent, REQUEST_SIGN_ORDER);
            }
		} else {
			showToast("暂无签收权限");
		}

	}

	@Override
	public void onNavigate(Double latitude, Double longitude, String name) {
		MapHelper.showMapAppList(getContext(), latitude, longitude, name);
	}
}
