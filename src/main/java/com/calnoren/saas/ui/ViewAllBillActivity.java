/*
 * Shows bills in swipeable tabs, one tab per bill right the user holds, in one of three modes
 * picked by the "intentType" extra: bill summary, delivery (unsigned and signed), or a default
 * bill list. onCreate reads the extras and calls initView, which fills three lists (billids,
 * mFragmentTitles, mFragments); these must stay index-aligned because the pager adapter reads all
 * three by position. Shared filter fields (date range, salesman, consumer, supplier) are read by
 * every load method, which asks CommonService for each SaleBillFragment tab and routes the reply
 * to doLoadBillList. That method rewrites the tab title with the total and fills or extends the
 * tab's list. Changing a filter reloads every tab from page 1, while onGetBillList pages a single
 * bill type and appends.
 */
package com.calnoren.saas.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.base.BaseListDialog;
import com.calnoren.saas.base.OnItemOnClickListener;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.mvp.OnPresenterCallBackListener;
import com.calnoren.saas.mvp.purchase.PurchaseOrderModelImpl;
import com.calnoren.saas.pojo.Salesman;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.Supplier;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.right.RightBean;
import com.calnoren.saas.right.proxy.SaleBillIntentProxy;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.TitleChartPopup;
import com.calnoren.saas.view.TitlePopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 查看订单
 */
public class ViewAllBillActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "ViewAllBillActivity";
	/**
	 * Extra key set to true only by getViewAllBillSummaryActivityIntent; when present, the summary
	 * takes its dates, consumer and salesman from the intent instead of defaulting to today.
	 */
	private static final String IS_FROM_VISIT = "is_from_visit";
	/**
	 * Extra key for the bill type whose tab getNeedSetPage selects when the screen opens with
	 * IS_FROM_VISIT.
	 */
	private static final String BILL_TYPE = "BILL_TYPE";

	@BindView(R.id.viewPager)
	ViewPager viewPager;
	@BindView(R.id.tabLayout)
	TabLayout tabLayout;

	/**
	 * Set true in onStop and false in onRestart; getBillList callbacks drop their results while it
	 * is true, so late replies do not touch stopped fragments.
	 */
	private boolean isOnPause = false;

	/**
	 * Rebuilt on every doSetViewPage call; doLoadBillList skips all fragment updates while it is
	 * still null.
	 */
	private FragmentAdapter adapter;
	/**
	 * Used only by goToSupplierActivity, to fetch the supplier list before the supplier picker
	 * opens.
	 */
	private PurchaseOrderModelImpl modelImpl;

	/**
	 * Date-choice popup (today, yesterday, other). It is created only in
	 * doInitNavigtorForBillSummary, so it stays null in the default mode, which is why onClick
	 * checks it.
	 */
	private TitleChartPopup titlePopup;
	/**
	 * Filter menu holding the salesman entry plus either consItem or supplierItem; onPageSelected
	 * swaps the second entry to match the selected tab.
	 */
	private TitlePopup salemansPopup;
	/**
	 * Stays Integer.MIN_VALUE when the extra is absent, which sends initView and the adapter down
	 * the default-mode branch.
	 */
	private int intentType = Integer.MIN_VALUE;

	/**
	 * Keys for the extras written by getViewAllBillSummaryActivityIntent and read back in
	 * doInitFragmentTitleForBillSummary.
	 */
	private static final String START_DATE_STR = "startDateStr";
	private static final String END_DATE_STR = "endDateStr";
	private static final String CONSUMER_ID = "consumerId";
	private static final String SALESMAN_ID = "salemanId";
	/**
	 * "yyyy-MM-dd" range used by getBillList. setDate fills it for today and yesterday, the query
	 * dialog fills it for "other", and the visit intent may supply it.
	 */
	private String startDateStr = "";
	private String endDateStr = "";
	/**
	 * Salesman filter. It is parsed with Long.valueOf only when non-empty, so an empty value sends
	 * a null operator and the server applies no salesman filter.
	 */
	private String workOperId;
	/**
	 * Re-bound each time doShowQueryDateDialog inflates its layout; the date picker callback
	 * writes into whichever one was tapped.
	 */
	private TextView tvStartdate, tvEnddate;
	/**
	 * Tab titles, same index as mFragments and billids; doLoadBillList and onRefreshTabName
	 * overwrite entries with the counted title.
	 */
	private List<String> mFragmentTitles;
	/**
	 * Tab fragments by position. Default mode holds null placeholders that the adapter fills on
	 * first request; non-SaleBillFragment entries are skipped by every load loop.
	 */
	private List<Fragment> mFragments;
	@BindView(R.id.navbar_back_btn)
	View backUp;
	/**
	 * Kept as fields so myHandler can dismiss the clear-history dialog once the background delete
	 * reports back.
	 */
	private AlertDialog.Builder clearDlgBuilder = null;
	@BindView(R.id.navbar_right_more)
	ImageView navbarRightMore;
	private AlertDialog clearDlg = null;
	/**
	 * Right id for each tab, same index as the titles. The summary branch uses it to drop
	 * duplicate rights, and its first entry decides whether the filter menu starts with the
	 * supplier or the consumer item.
	 */
	private List<Integer> billids = new ArrayList<>();
	/**
	 * Every right that may become a tab. initView rebuilds it from bill rights, then manage
	 * rights, then deliver-sign rights, in that order, which also sets the tab order.
	 */
	private List<RightBean> rightBeens = new ArrayList<RightBean>();

	/**
	 * Copied from the IS_FROM_VISIT extra in onCreate; it decides the initial date tag and whether
	 * filters come from the intent.
	 */
	boolean mIsFromVisit = false;

	/**
	 * Ints used as the tag of rightBtn to remember the chosen range. Only TODAY, YESTODAY and
	 * OTHER are ever stored as tags; OTHER_START and OTHER_END only tell the date picker which
	 * field to fill.
	 */
	public enum DateType
	{

		TODAY(0), YESTODAY(1), OTHER(2), OTHER_START(3), OTHER_END(4);

		DateType(int type)
		{
			this.type = type;
		}

		private int type;

		public int getType()
		{
			return type;
		}

		public void setType(int type)
		{
			this.type = type;
		}
	}

	/**
	 * Receives the result of deletePreMonthBillData, which runs on a worker thread. The
	 * no-argument Handler binds to the thread that builds this activity, so the toast and finish
	 * run on the UI thread. Code 1000 reports success and closes the screen; code 999 reports
	 * failure and keeps it open.
	 */
	Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1000)
			{
                dismissProgressDialog();
				clearDlg.dismiss();
				Toast.makeText(ViewAllBillActivity.this, R.string.msg_mess_clear_month_bill_ok, Toast.LENGTH_SHORT)
					  .show();
				finishThis();
			} else if (msg.what == 999)
			{
                dismissProgressDialog();
				clearDlg.dismiss();
				Toast.makeText(ViewAllBillActivity.this, R.string.msg_mess_clear_month_bill_faild, Toast.LENGTH_SHORT)
					  .show();
			}
		}
	};

	/**
	 * Result sink for SalesmanSelectDialog. MSG_SELECTED uses only the first salesman in the list,
	 * and an empty or null list changes nothing. MSG_RESET clears the filter. Both reload all tabs
	 * from page 1 with the current date range.
	 */
	MyHandler otherUserSelectHandler = new MyHandler()
	{

		@Override
		public void onHandleMessage(Message responseMessage)
		{
			switch (responseMessage.what)
			{
				case BaseListDialog.MSG_SELECTED:
				{
					@SuppressWarnings("unchecked")
					List<Salesman> salesmen = (List<Salesman>) responseMessage.obj;
					if (null != salesmen && salesmen.size() > 0)
					{
						Salesman user = salesmen.get(0);
						workOperId = user.getId();
						getBillList(1,startDateStr,endDateStr);
					}
					break;
				}
				case BaseListDialog.MSG_RESET:
				{
					workOperId = "";
					getBillList(1, startDateStr, endDateStr);
					break;
				}
			}
		}
	};
	/**
	 * Consumer filter; an empty string means none. It is set by the customer picker result or by
	 * the visit intent, and the intent may leave it null when no customer was passed.
	 */
	private String consumerId = "";
	/**
	 * True while a paging request from onGetBillList is pending. It tells doLoadBillList to append
	 * rather than replace, and doLoadBillList clears it after one fragment update.
	 */
	private boolean isOnFresh = false;
	/**
	 * -1 means no saved tab. Only the default mode reads the saved value, and doSetViewPage
	 * restores it only when it is 1.
	 */
	private int lastSelectPageRec;
	int count = 0;
	/**
	 * Held as fields so onPageSelected can test membership and add or remove these exact instances
	 * from salemansPopup.
	 */
	private ActionItem consItem;
	private ActionItem supplierItem;
	/**
	 * Supplier filter, "" by default; the supplier picker result sets it to the chosen id, or to
	 * null when nothing was chosen.
	 */
	private String supplierId ="";

	/**
	 * Builds the intent for opening the summary from a visit: it sets intentType to BillSummary
	 * and IS_FROM_VISIT to true. CONSUMER_ID is added only when customer is non-null, so in that
	 * case doInitFragmentTitleForBillSummary reads a null consumerId.
	 */
	public static Intent getViewAllBillSummaryActivityIntent(Context mContext, int billType, Consumer customer,
																   String saleId,
	 																String startDateStr, String endDateStr) {
		Intent intent = new Intent(mContext, ViewAllBillActivity.class);
		intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
		intent.putExtra(IS_FROM_VISIT, true);
		if (null != customer)
			intent.putExtra(CONSUMER_ID, String.valueOf(customer.getId()));

		intent.putExtra(SALESMAN_ID, saleId);
		intent.putExtra(START_DATE_STR, startDateStr);
		intent.putExtra(END_DATE_STR, endDateStr);
		// getNeedSetPage matches this against each tab's bill type to choose the first tab shown.
		intent.putExtra(BILL_TYPE, billType);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate, so the base class already has a content view
		// when its onCreate runs; ButterKnife.bind must follow both so the bound views exist.
		setmNameForMobclickAgent(getString(R.string.text_view_billsummary));
		setContentView(R.layout.activity_view_allbill);
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		// Both filter items are created once here and reused; onPageSelected and
		// doInitNavigtorForBillSummary add and remove these same instances.
		supplierItem = new ActionItem(this, getString(R.string.text_supplierr_name),R.drawable.icon_filter_consumer);
		consItem = new ActionItem(this, getString(R.string.text_consumer_name),R.drawable.icon_filter_consumer);
		mIsFromVisit = getIntent().getBooleanExtra(IS_FROM_VISIT, false);
		modelImpl = new PurchaseOrderModelImpl();
		mFragments = new ArrayList<>();
		mFragmentTitles = new ArrayList<>();
		// Read before initView because every branch in initView, the adapter and the load methods
		// depends on it.
		intentType = getIntent().getIntExtra("intentType", Integer.MIN_VALUE);
		// Any exception while building the tabs is only logged, leaving the screen with whatever
		// initView managed to set up.
		try
		{
			initView();
		} catch (Exception e)
		{
			Log.e(TAG, "error = " + e.getMessage());
		}
	}

	@Override
	protected void onRestart()
	{
		// Returning to the screen reloads summary and delivery tabs from page 1 with the current
		// filters; the default mode does not reload here.
		super.onRestart();
		Log.i(TAG, "onRestart intentType = " + intentType);
		// Re-enables delivery of getBillList results, which onStop suppressed.
		this.isOnPause = false;
		if (intentType == Constants.IntentType.BillSummary.getValue() || intentType == Constants.IntentType.BillDeliver
				.getValue())
		{
			getBillList(1, startDateStr, endDateStr);
		}
	}

	/**
	 * Builds the tab lists for the current mode, then sets up the pager and, for summary and
	 * delivery, the filter navigation and the first load.
	 */
	private void initView()
	{
		// Reset so doSetViewPage starts on tab 0 unless the default branch below loads a saved
		// index.
		lastSelectPageRec = -1;
		if (intentType == Constants.IntentType.BillSummary.getValue())
		{
			setNavTitle(R.string.text_billsummary);
		} else if (intentType == Constants.IntentType.BillDeliver.getValue())
		{
			setNavTitle(R.string.lable_deliver_order);
		} else
		{
			setNavTitle(R.string.text_sbills);
		}

		this.backUp.setVisibility(View.VISIBLE);
		this.backUp.setOnClickListener(this);
		this.rightMore.setVisibility(View.VISIBLE);
		this.rightMore.setOnClickListener(this);
		if (rightBeens == null)
			rightBeens = new ArrayList<RightBean>();
		// Cleared and refilled so a second call does not stack rights from an earlier run.
		rightBeens.clear();

		if (AllRights.getInstance().getBillRights() != null)
		{
			rightBeens.addAll(AllRights.getInstance().getBillRights());
		}

		// Without a logged-in user id the method returns before any pager adapter exists, so
		// nothing loads and doLoadBillList would skip its updates.
		if (AppCache.getInstance().getUser() == null || AppCache.getInstance().getUser().getId() == null)
			return;

		if (rightBeens == null)
		{
			return;
		}
		// Manage rights and deliver-sign rights are appended after bill rights, so they can also
		// become tabs in the branches below.
		List<RightBean> rightBeensForBillManager = AllRights.getInstance().getManageRights();

		List<RightBean> rightBeensForMarketManager = AllRights.getInstance().getManageDeliverSignRights();

		if (rightBeensForBillManager != null)
		{
			rightBeens.addAll(rightBeensForBillManager);
		}

		if(rightBeensForMarketManager != null)
		{
			rightBeens.addAll(rightBeensForMarketManager);
		}


		// Summary mode: skip the listed rights, skip any id already in billids (the same right may
		// come from more than one list), and create each fragment now with its tab index. Ids that
		// createFragmentForBillSummary does not know produce a plain Fragment, which the load
		// loops ignore.
		if (intentType == Constants.IntentType.BillSummary.getValue())
		{
			int index = 0;

			if (rightBeens != null && !rightBeens.isEmpty())
			{
				for (int i = 0; i < rightBeens.size(); i++)
				{
					RightBean rightBean = rightBeens.get(i);
					if (rightBean == null)
						continue;
					if (Integer.valueOf(AllRights.RightId.BILL_08.getId()).equals(rightBean.getId()))
						continue;
					if (Integer.valueOf(AllRights.RightId.BILL_14.getId()).equals(rightBean.getId()))
						continue;
					if (Integer.valueOf(AllRights.RightId.BILL_15.getId()).equals(rightBean.getId()))
						continue;
					if (Integer.valueOf(AllRights.RightId.BILL_18.getId()).equals(rightBean.getId()))
						continue;
					if (Integer.valueOf(AllRights.RightId.MANAGE_01.getId()).equals(rightBean.getId()))
						continue;
					if (Integer.valueOf(AllRights.RightId.MANAGE_02.getId()).equals(rightBean.getId())) // 库存
						continue;
					if (Integer.valueOf(AllRights.RightId.MANAGE_03.getId()).equals(rightBean.getId()))
						continue;
					if (Integer.valueOf(AllRights.RightId.BILL_19.getId()).equals(rightBean.getId()))
						continue;
					if (Integer.valueOf(AllRights.RightId.BILL_21.getId()).equals(rightBean.getId()))
						continue;
					// billids.contains works on the boxed id, so this keeps one tab per right id.
					if(billids.contains(rightBean.getId())){
						continue;
					}
					billids.add(rightBean.getId());
					mFragmentTitles.add(getRightName(rightBean.getNameId()));
					mFragments.add(index, createFragmentForBillSummary(index, rightBean.getId()));
					index++;
				}
			}

			// The pager is set up first so doLoadBillList has an adapter when replies arrive.
			// Loading comes next, and the navigator is set up last because it reads billids.get(0)
			// and sets rightBtn's tag to the value matching the chosen load.
			doSetViewPage();
			doInitFragmentTitleForBillSummary();
			doInitNavigtorForBillSummary();
		} else if (intentType == Constants.IntentType.BillDeliver.getValue())
		{
			// Delivery mode: two synthetic rights for unsigned and signed orders are appended, and
			// the loop keeps only BILL_14 and BILL_15 entries, creating their fragments at once.
			int index = 0;
			SaleBillIntentProxy proxy = new SaleBillIntentProxy();

			proxy.setType(Constants.BillType.UNSIGN_ORDER);

			rightBeens.add(new RightBean(AllRights.RightId.BILL_14.getId(), R.drawable.icon_sale_bills,
					R.drawable.icon_big_sale, R.string.text_deliver_unsign, SaleBillActivity.class, proxy,
					1));

			SaleBillIntentProxy proxy2 = new SaleBillIntentProxy();
			proxy2.setType(Constants.BillType.SIGNED_ORDER);

			rightBeens.add(new RightBean(AllRights.RightId.BILL_15.getId(), R.drawable.icon_sale_bills,
					R.drawable.icon_big_sale, R.string.text_deliver_signed, SaleBillActivity.class, proxy2,
					1));

			if (rightBeens != null && !rightBeens.isEmpty())
			{
				for (int i = 0; i < rightBeens.size(); i++)
				{
					RightBean rightBean = rightBeens.get(i);
					if (rightBean == null)
						continue;

					if (!Integer.valueOf(AllRights.RightId.BILL_14.getId()).equals(rightBean.getId())
							&& !Integer.valueOf(AllRights.RightId.BILL_15.getId()).equals(rightBean.getId()))
						continue;

					billids.add(rightBean.getId());
					mFragmentTitles.add(getRightName(rightBean.getNameId()));
					mFragments.add(index, createFragmentForBillDeliver(rightBean.getId()));
					index++;
				}
			}

			doSetViewPage();
			doInitFragmentTitleForBillDeliver();
			doInitNavigtorForBillSummary();
		} else
		{
			// Default mode: the more button offers a single "clear history" action; index 0 is
			// that action and opens the confirmation dialog.
			this.navbarRightMore.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					final TitlePopup clearTitlePopup = new TitlePopup(ViewAllBillActivity.this, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					String title = ViewAllBillActivity.this.getString(R.string.text_history_rec_clear);
					clearTitlePopup.addAction(new ActionItem(ViewAllBillActivity.this, title));
					clearTitlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener()
					{
						@Override
						public void onItemClick(com.calnoren.saas.view.ActionItem item, int index)
						{
							if (index == 0)
							{
								clearHistoryBillDialog();
							}
						}
					});
					clearTitlePopup.show(v, 10);
				}
			});

			// Default mode keeps rights not in the skip list. Tabs get null placeholders that the
			// adapter fills through createFragment, and titles come from the right's name
			// resource.
			if (rightBeens != null && !rightBeens.isEmpty())
			{
				for (int i = 0; i < rightBeens.size(); i++)
				{
					RightBean rightBean = rightBeens.get(i);
					if (rightBean == null)
						continue;
					if (Integer.valueOf(AllRights.RightId.BILL_08.getId()).equals(rightBean.getId()))
						continue;
					// 配送
					if (Integer.valueOf(AllRights.RightId.BILL_14.getId()).equals(rightBean.getId()))
						continue;
					// 配送
					if (Integer.valueOf(AllRights.RightId.BILL_15.getId()).equals(rightBean.getId()))
						continue;
					if (Integer.valueOf(AllRights.RightId.BILL_18.getId()).equals(rightBean.getId()))
						continue;
					if (Integer.valueOf(AllRights.RightId.MANAGE_01.getId()).equals(rightBean.getId()))
						continue;
					if (Integer.valueOf(AllRights.RightId.MANAGE_03.getId()).equals(rightBean.getId()))
						continue;
					if (Integer.valueOf(AllRights.RightId.BILL_19.getId()).equals(rightBean.getId()))
						continue;
					if (Integer.valueOf(AllRights.RightId.BILL_20.getId()).equals(rightBean.getId()))  //盘点单
						continue;
					if (Integer.valueOf(AllRights.RightId.BILL_21.getId()).equals(rightBean.getId()))
						continue;
					// Reads as (neither BILL_16 nor BILL_17) or (name is text_diaobo). For
					// example, a BILL_16 right named text_move2ship is dropped, while a BILL_16
					// right named text_diaobo is kept.
					if (!Integer.valueOf(AllRights.RightId.BILL_16.getId()).equals(rightBean.getId()) && !Integer
							.valueOf(AllRights.RightId.BILL_17.getId()).equals(rightBean.getId())
							|| R.string.text_diaobo == rightBean.getNameId()) // 调拨单

					{
						mFragments.add(null);
						billids.add(rightBean.getId());
						mFragmentTitles.add(getRightName(rightBean.getNameId()));
					}
				}
			}

			// Saved by onPageSelected as 0 or 1; doSetViewPage honours it only when the value is
			// 1.
			lastSelectPageRec = SharedPreferenceUtil.getInt(this, "save_view_bill_last_index", 0);

			doSetViewPage();
		}
	}

	/**
	 * Asks before deleting. On confirm, deletePreMonthBillData runs on a new thread with the
	 * progress dialog shown, and myHandler later dismisses both the progress dialog and this
	 * dialog.
	 */
	private void clearHistoryBillDialog()
	{
		clearDlgBuilder = new AlertDialog.Builder(this);
		clearDlgBuilder.setMessage(R.string.msg_mess_clear_month_bill_data);

		clearDlgBuilder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
			}
		});
		clearDlgBuilder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
				ViewAllBillActivity.this.showProgressDialog();
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						CommonService.getInstance().deletePreMonthBillData(myHandler);
					}
				}).start();
			}
		});

		clearDlg = clearDlgBuilder.create();
		clearDlg.show();

	}

	private String getRightName(int nameId)
	{
		return getString(nameId);
	}

	/**
	 * 初始化导航栏
	 */
	private void doInitNavigtorForBillSummary()
	{
		// 日期查询条件
		LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(this.rightBtn.getLayoutParams());
		// Gives the date button a 5-pixel left margin and turns it into a clickable button that
		// opens titlePopup through onClick.
		lay.leftMargin = 5;
		this.rightBtn.setLayoutParams(lay);
		this.rightBtn.setBackgroundResource(R.drawable.pub_textview_button_bg);
		this.rightBtn.setVisibility(View.VISIBLE);
		this.rightBtn.setOnClickListener(this);
		// Replaces the null that a visit intent without a salesman extra leaves here with an empty
		// string, so the loads treat it as "no salesman".
		if (this.workOperId == null) this.workOperId = "";
		titlePopup = new TitleChartPopup(ViewAllBillActivity.this, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		salemansPopup = new TitlePopup(this, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// A plain summary starts on today. Visit and delivery modes start on "other", matching the
		// date-range load they run first.
		if (intentType == Constants.IntentType.BillSummary.getValue() && !mIsFromVisit)
		{
			this.rightBtn.setText(R.string.text_chart_today);
			this.rightBtn.setTag(DateType.TODAY.getType());
		} else
		{
			this.rightBtn.setText(R.string.text_other);
			this.rightBtn.setTag(DateType.OTHER.getType());
		}

		titlePopup.addAction(new ActionItem(this, getString(R.string.text_chart_today)));
		titlePopup.addAction(new ActionItem(this, getString(R.string.text_yestoday)));
		titlePopup.addAction(new ActionItem(this, getString(R.string.text_other)));
		// The three checks are separate ifs matched by title text. For "other", type stays -1, so
		// setDate leaves the dates for the query dialog to fill. For today or yesterday, setDate
		// stores that single day so later filter reloads through getBillList use the same day.
		titlePopup.setItemOnClickListener(new OnItemOnClickListener()
		{

			@Override
			public void onItemClick(ActionItem item, int index)
			{
				int type = -1;
			    if (item.mTitle.equals(ViewAllBillActivity.this.getString(R.string.text_chart_today)))
				{
					ViewAllBillActivity.this.rightBtn.setText(R.string.text_chart_today);
					ViewAllBillActivity.this.rightBtn.setTag(DateType.TODAY.getType());
					ViewAllBillActivity.this.getTodayBillList(1);
					type = DateType.TODAY.getType();
				} 
			    if (item.mTitle.equals(ViewAllBillActivity.this.getString(R.string.text_yestoday)))
				{
					ViewAllBillActivity.this.rightBtn.setText(R.string.text_yestoday);
					ViewAllBillActivity.this.rightBtn.setTag(DateType.YESTODAY.getType());
					ViewAllBillActivity.this.getYesTodayBillList(1);
					type = DateType.YESTODAY.getType();
				} 
			    if (item.mTitle.equals(ViewAllBillActivity.this.getString(R.string.text_other)))
				{
					ViewAllBillActivity.this.rightBtn.setText(R.string.text_other);
					ViewAllBillActivity.this.rightBtn.setTag(DateType.OTHER.getType());
					// 弹出一个时间选择框
					doShowQueryDateDialog();
				}
			    setDate(type);
			}
		});

		salemansPopup.addAction(new ActionItem(this, getString(R.string.text_salesman), R.drawable.icon_item_salesman_menu));
		// When the first tab is the purchase-order right, the menu starts with the supplier filter
		// instead of the consumer filter.
		if(!billids.isEmpty() && Integer.valueOf(AllRights.RightId.BILL_13.getId()).equals(billids.get(0))){
			salemansPopup.addAction(supplierItem);
		}else{
			salemansPopup.addAction(consItem);
		}


		// Entries are matched by title text, so each of the three titles triggers its own picker.
		salemansPopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener()
		{

			@Override
			public void onItemClick(ActionItem item, int index)
			{
				if (item.mTitle.equals(ViewAllBillActivity.this.getString(R.string.text_salesman)))
				{
					goToQueryOtherUser();
				}

				if(item.mTitle.equals(ViewAllBillActivity.this.getString(R.string.text_consumer_name))){
					goToCosumerActivity();
				}
				if(item.mTitle.equals(ViewAllBillActivity.this.getString(R.string.text_supplierr_name))){
					goToSupplierActivity();
				}

			}
		});

	}

	/**
	 * Fetches suppliers with a progress dialog, then opens the picker with the list. A 1001
	 * success response shows result[0] as a message instead. A failure shows a message only for
	 * response type 0. The picker's answer arrives in onActivityResult under SUPPLIER_REQUESTCODE.
	 */
	private void goToSupplierActivity()
	{
		showProgressDialog();
		modelImpl.requestSupplierList(new OnPresenterCallBackListener()
		{

			@Override
			public void onStateSuccess(int responseType, Object... result)
			{
				dismissProgressDialog();
				if (responseType == 1001)
				{
					showToast(result[0].toString());
				} else
				{
					Intent intent = new Intent(ViewAllBillActivity.this, SelectSupplierActivity.class);
					intent.putExtra("allowUnselect", "allowed");
					intent.putExtra("RESULT_SUPPLERS", (Serializable) result[0]);
					startActivityForResult(intent, Constants.SUPPLIER_REQUESTCODE);
				}
			}
			@Override
			public void onStateFail(int responseType, Object... result)
			{
				dismissProgressDialog();
				if (responseType == 0)
				{
					showToast(result[0].toString());
				}
			}
		});
	}

	/**
	 * Opens the customer picker with unselecting allowed; onActivityResult reads the chosen "id"
	 * and reloads.
	 */
	private void goToCosumerActivity()
	{
		Intent intent = new Intent(ViewAllBillActivity.this, SelectCustomerActivity.class);
		intent.putExtra("allowUnselect", "allowed");
		startActivityForResult(intent, Constants.CUSTOMER_REQUESTCODE);
	}


	private void goToQueryOtherUser()
	{
		// Avoids showing a dialog on an activity that is already closing.
		if (isFinishing())
		{
			return;
		}
		// The dialog posts its MSG_SELECTED or MSG_RESET result to otherUserSelectHandler.
		SalesmanSelectDialog dialog = SalesmanSelectDialog.getInstance();
		dialog.show(this, otherUserSelectHandler);
		dialog.setNoSubmitButton();
	}

	/**
	 * Rebuilds one tab title from a bill type and total. The first five types show the bare name
	 * when total is 0, and the rest always append the count. For example, ORDER with total 0 gives
	 * just the name, while MOVE with total 0 gets the extension filled with "0". An unknown type
	 * gives an empty title.
	 */
	public void onRefreshTabName(int billType, int index, int total)
	{
		String str = "";
		if (billType == Constants.BillType.ORDER.getValue())
		{
			str = getString(R.string.array_list_title2);
			if (total != 0)
			{
				str = getString(R.string.array_list_title2) + getString(R.string.array_billsummary_title_extend, String.valueOf(total));
			}
		} else if (billType == Constants.BillType.NORMAL.getValue())
		{
			str = getString(R.string.array_list_title1);
			if (total != 0)
			{
				str = getString(R.string.array_list_title1) + getString(R.string.array_billsummary_title_extend, String.valueOf(total));
			}
		} else if (billType == Constants.BillType.REJECTED.getValue())
		{
			str = getString(R.string.array_list_title3);
			if (total != 0)
			{
				str = getString(R.string.array_list_title3) + getString(R.string.array_billsummary_title_extend, String.valueOf(total));
			}
		} else if (billType == Constants.BillType.PAID.getValue())
		{
			str = getString(R.string.array_list_title6);
			if (total != 0)
			{
				str = getString(R.string.array_list_title6) + getString(R.string.array_billsummary_title_extend, String.valueOf(total));
			}
		} else if (billType == Constants.BillType.COST.getValue())
		{
			str = getString(R.string.array_billsummary_title_cost);
			if (total != 0)
			{
				str = getString(R.string.array_billsummary_title_cost) + getString(R.string.array_billsummary_title_extend, String.valueOf(total));
			}
		} else if (billType == Constants.BillType.REJECTED_ORDER.getValue())
		{
			str = getString(R.string.lable_rejetedorder_title) + getString(R.string.array_billsummary_title_extend, String.valueOf(total));
		} else if (billType == Constants.BillType.PRE_ORDER.getValue())
		{
			str = getString(R.string.menu_preorder_title) + getString(R.string.array_billsummary_title_extend, String.valueOf(total));
		} else if (billType == Constants.BillType.COST_AGREE.getValue())
		{
			str = getString(R.string.text_pay_agreement) + getString(R.string.array_billsummary_title_extend, String.valueOf(total));
		} else if (billType == Constants.BillType.MOVE.getValue())
		{
			str = getString(R.string.text_diaobo) + getString(R.string.array_billsummary_title_extend, String.valueOf(total));
		} else if (billType == Constants.BillType.PAY_ADVANCE.getValue())
		{
			str = getString(R.string.label_paid_advanced_order) + getString(R.string.array_billsummary_title_extend, String.valueOf(total));
		} else if (billType == Constants.BillType.PURCHASE_ORDER.getValue())
		{
			str = getString(R.string.label_purchase_order) + getString(R.string.array_billsummary_title_extend, String.valueOf(total));
		} else if (billType == Constants.BillType.UNSIGN_ORDER.getValue())
		{
			str = getString(R.string.text_deliver_unsign) + getString(R.string.array_billsummary_title_extend, String.valueOf(total));
		} else if (billType == Constants.BillType.SIGNED_ORDER.getValue())
		{
			str = getString(R.string.text_deliver_signed) + getString(R.string.array_billsummary_title_extend, String.valueOf(total));
		}else if (billType == Constants.BillType.INVENTORY.getValue())
		{
			str = getString(R.string.inventory) + getString(R.string.array_billsummary_title_extend, String.valueOf(total));
		}

		// The index must already exist in mFragmentTitles, and adapter must be set, because
		// neither is checked here.
		mFragmentTitles.set(index, str);

		adapter.notifyDataSetChanged();
	}

	/**
	 * Applies one server reply to the tab at tabPos. Integer.MIN_VALUE as the total means "no
	 * total": the first five types then keep the bare name and no total reaches the fragment.
	 * Unlike onRefreshTabName, inventory uses the inventory_bill title here, which onPageSelected
	 * looks for.
	 */
	private void doLoadBillList(int billType, int tabPos, CommonService.BillList billList)
	{
		String str = "";
		if (billType == Constants.BillType.ORDER.getValue())
		{
			str = getString(R.string.array_list_title2);
			if (billList.getTotal() != Integer.MIN_VALUE)
			{
				str = getString(R.string.array_list_title2) + getString(R.string.array_billsummary_title_extend, String.valueOf(billList.getTotal()));
			}
		} else if (billType == Constants.BillType.NORMAL.getValue())
		{
			str = getString(R.string.array_list_title1);
			if (billList.getTotal() != Integer.MIN_VALUE)
			{
				str = getString(R.string.array_list_title1) + getString(R.string.array_billsummary_title_extend, String.valueOf(billList.getTotal()));
			}
		} else if (billType == Constants.BillType.REJECTED.getValue())
		{
			str = getString(R.string.array_list_title3);
			if (billList.getTotal() != Integer.MIN_VALUE)
			{
				str = getString(R.string.array_list_title3) + getString(R.string.array_billsummary_title_extend, String.valueOf(billList.getTotal()));
			}
		} else if (billType == Constants.BillType.PAID.getValue())
		{
			str = getString(R.string.array_list_title6);
			if (billList.getTotal() != Integer.MIN_VALUE)
			{
				str = getString(R.string.array_list_title6) + getString(R.string.array_billsummary_title_extend, String.valueOf(billList.getTotal()));
			}
		} else if (billType == Constants.BillType.COST.getValue())
		{
			str = getString(R.string.array_billsummary_title_cost);
			if (billList.getTotal() != Integer.MIN_VALUE)
			{
				str = getString(R.string.array_billsummary_title_cost) + getString(R.string.array_billsummary_title_extend, String.valueOf(billList.getTotal()));
			}
		} else if (billType == Constants.BillType.REJECTED_ORDER.getValue())
		{
			str = getString(R.string.lable_rejetedorder_title) + getString(R.string.array_billsummary_title_extend, String.valueOf(billList.getTotal()));
		} else if (billType == Constants.BillType.PRE_ORDER.getValue())
		{
			str = getString(R.string.menu_preorder_title) + getString(R.string.array_billsummary_title_extend, String.valueOf(billList.getTotal()));
		} else if (billType == Constants.BillType.COST_AGREE.getValue())
		{
			str = getString(R.string.text_pay_agreement) + getString(R.string.array_billsummary_title_extend, String.valueOf(billList.getTotal()));
		} else if (billType == Constants.BillType.MOVE.getValue())
		{
			str = getString(R.string.text_diaobo) + getString(R.string.array_billsummary_title_extend, String.valueOf(billList.getTotal()));
		} else if (billType == Constants.BillType.PAY_ADVANCE.getValue())
		{
			str = getString(R.string.label_paid_advanced_order) + getString(R.string.array_billsummary_title_extend, String.valueOf(billList.getTotal()));
		} else if (billType == Constants.BillType.PURCHASE_ORDER.getValue())
		{
			str = getString(R.string.label_purchase_order) + getString(R.string.array_billsummary_title_extend, String.valueOf(billList.getTotal()));
		} else if (billType == Constants.BillType.UNSIGN_ORDER.getValue())
		{
			str = getString(R.string.text_deliver_unsign) + getString(R.string.array_billsummary_title_extend, String.valueOf(billList.getTotal()));
		} else if (billType == Constants.BillType.SIGNED_ORDER.getValue())
		{
			str = getString(R.string.text_deliver_signed) + getString(R.string.array_billsummary_title_extend, String.valueOf(billList.getTotal()));
		}
		else if (billType == Constants.BillType.INVENTORY.getValue())
		{
			str = getString(R.string.inventory_bill) + getString(R.string.array_billsummary_title_extend, String.valueOf(billList.getTotal()));
		}

		// The fragment update below runs only when the adapter exists and tabPos holds a non-null
		// fragment; the cast assumes the callers pass only SaleBillFragment positions, which their
		// loops ensure.
		List<SaleBill> billes = billList.getSaleBillList();

		mFragmentTitles.set(tabPos, str);
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
			if (mFragments != null && mFragments.size() > tabPos && mFragments.get(tabPos) != null)
			{
				((SaleBillFragment) mFragments.get(tabPos)).stopFresh();
				// A formatted total amount is passed only in delivery mode with a non-empty page;
				// otherwise the fragment gets null for it.
				if (billList.getTotal() != Integer.MIN_VALUE)
				{
					String totalQuantityStr = null;

					if(intentType == Constants.IntentType.BillDeliver.getValue() && null!=billes && billes.size() !=0){
						totalQuantityStr = Utils.formatMoney(billList.getTotalAmount());
					}
					((SaleBillFragment) mFragments.get(tabPos)).setTotalForBillSummary(billList.getTotal(),totalQuantityStr);
				}

				// A paging reply is appended to the list the fragment already holds; any other
				// reply replaces it, so a filter change shows only the new results.
				if (isOnFresh)
				{

					List<SaleBill> existFragmentBillList = ((SaleBillFragment) mFragments.get(tabPos)).getSaleBills();
					if (existFragmentBillList != null && billes != null)
						existFragmentBillList.addAll(billes);

				} else
				{
					((SaleBillFragment) mFragments.get(tabPos)).setSaleBills(billes);
				}
				((SaleBillFragment) mFragments.get(tabPos)).notifyAdapter();
				// Cleared after one tab update, which matches the single tab that onGetBillList
				// requests.
				isOnFresh = false;
			}
		}
	}

	/**
	 * Entry point for loading another page of one bill type. It returns false when rightBtn has no
	 * tag (the default mode never sets one) or when dispatch throws; otherwise it starts the
	 * request matching the stored date tag and returns true.
	 */
	public boolean onGetBillList(int page, int billType)
	{

		if (rightBtn.getTag() == null)
		{
			return false;
		}
		try
		{
			// The tag holds a boxed Integer from DateType; a tag of another type throws and is
			// caught below, clearing isOnFresh.
			int type = (int) rightBtn.getTag();
			isOnFresh = true;
			if (type == DateType.TODAY.getType())
			{
				getTodayBillListOnfresh(page, billType);
			} else if (type == DateType.YESTODAY.getType())
			{
				getYesTodayBillListOnfresh(page, billType);
			} else if (type == DateType.OTHER.getType())
			{
				getBillListOnfresh(page, billType, startDateStr, endDateStr);
			}
			// Refreshes the stored day for today and yesterday; for OTHER the range from the query
			// dialog is kept.
			setDate(type);
			return true;
		} catch (Exception e)
		{

			Log.e(TAG, "error = " + e.getMessage());
		}
		isOnFresh = false;
		return false;
	}

	/**
	 * Requests the given page with the stored date range for every SaleBillFragment tab whose bill
	 * type matches. The handler is built with tab index i, and its getId() is later passed as the
	 * tab position.
	 */
	private void getBillListOnfresh(int page, int billType, String startDate, String endDate)
	{
		if (mFragments == null || mFragments.size() <= 0)
		{
			return;
		}
		for (int i = 0; i < mFragments.size(); i++)
		{
			if (!(mFragments.get(i) instanceof SaleBillFragment))
				continue;
			final SaleBillFragment fragment = (SaleBillFragment) mFragments.get(i);
			final int tabbillType = fragment.getBillTypetab();
			if (billType != tabbillType)
				continue;

			String status = CommonService.getBillTypeStr(fragment.getBillTypetab());
			Long operatorId = null;
			try
			{
				// Long.valueOf throws on a non-numeric id; the per-tab catch logs it and moves on
				// to the next tab.
				if (StringUtils.isNotEmpty(this.workOperId))
				{
					operatorId = Long.valueOf(this.workOperId);
				}
				showProgressDialog();

				CommonService.getInstance().getBillListByType(status, operatorId, startDate, endDate, page,consumerId,supplierId, new CommonHandler(i)
				{
					@Override
					public void handleMessage(Message msg)
					{
						ViewAllBillActivity.this.dismissProgressDialog();
						// Any reply code other than 3 shows the network-error toast and leaves the
						// tab unchanged.
						if (msg.what != 3)
						{
							showToast(R.string.msg_net_iserr);
							dismissProgressDialog();
							return;
						}
						CommonService.BillList result = (CommonService.BillList) msg.obj;
						doLoadBillList(tabbillType, getId(), result);
						// Drops any queued duplicate of this reply on the same handler.
						removeMessages(msg.what, msg.obj);
						dismissProgressDialog();
					}
				});
			} catch (Exception e)
			{
				Log.e(TAG, "error = " + e.getMessage());
			}
		}
	}

	/**
	 * Same paging flow as getBillListOnfresh, but the server picks today's bills, so no date
	 * strings are sent.
	 */
	private void getTodayBillListOnfresh(int page, int billType)
	{
		if (mFragments == null || mFragments.size() <= 0)
		{
			return;
		}
		for (int i = 0; i < mFragments.size(); i++)
		{
			if (!(mFragments.get(i) instanceof SaleBillFragment))
				continue;
			SaleBillFragment fragment = (SaleBillFragment) mFragments.get(i);
			final int tabbillType = fragment.getBillTypetab();
			if (billType != tabbillType)
				continue;

			String status = CommonService.getBillTypeStr(fragment.getBillTypetab());
			Long operatorId = null;
			try
			{
				if (StringUtils.isNotEmpty(this.workOperId))
				{
					operatorId = Long.valueOf(this.workOperId);
				}
				showProgressDialog();
				CommonService.getInstance().getTodayBillListByType(status, operatorId, page,consumerId,supplierId, new CommonHandler(i)
				{
					@Override
					public void handleMessage(Message msg)
					{

						if (msg.what != 3)
						{
							showToast(R.string.msg_net_iserr);
							dismissProgressDialog();
							return;
						}
						CommonService.BillList result = (CommonService.BillList) msg.obj;
						doLoadBillList(tabbillType, getId(), result);
						dismissProgressDialog();
					}
				});
			} catch (Exception e)
			{
				Log.e(TAG, "error = " + e.getMessage());
			}
		}
	}

	/**
	 * Same paging flow, with the server picking yesterday's bills.
	 */
	private void getYesTodayBillListOnfresh(int page, int billType)
	{
		if (mFragments == null || mFragments.size() <= 0)
		{
			return;
		}
		for (int i = 0; i < mFragments.size(); i++)
		{
			if (!(mFragments.get(i) instanceof SaleBillFragment))
				continue;
			SaleBillFragment fragment = (SaleBillFragment) mFragments.get(i);
			final int tabbillType = fragment.getBillTypetab();
			if (billType != tabbillType)
				continue;

			String status = CommonService.getBillTypeStr(fragment.getBillTypetab());
			Long operatorId = null;
			try
			{
				if (StringUtils.isNotEmpty(this.workOperId))
				{
					operatorId = Long.valueOf(this.workOperId);
				}
				showProgressDialog();

				CommonService.getInstance().getYestodayBillListByType(status, operatorId, page,consumerId,supplierId,new CommonHandler(i)
				{
					@Override
					public void handleMessage(Message msg)
					{

						if (msg.what != 3)
						{
							showToast(R.string.msg_net_iserr);
							dismissProgressDialog();
							return;
						}
						CommonService.BillList result = (CommonService.BillList) msg.obj;
						doLoadBillList(tabbillType, getId(), result);
						dismissProgressDialog();
					}
				});
			} catch (Exception e)
			{
				Log.e(TAG, "error = " + e.getMessage());
			}
		}
	}

	/**
	 * Reloads every SaleBillFragment tab with the stored filters and date range, resetting each
	 * fragment's page to 1. The try wraps the whole loop, so one failure, such as a non-numeric
	 * salesman id, stops the tabs that follow.
	 */
	private void getBillList(int page, String startDate, String endDate)
	{

		if (mFragments == null || mFragments.size() <= 0)
		{
			return;
		}
		try
		{

			for (int i = 0; i < mFragments.size(); i++)
			{
				if (!(mFragments.get(i) instanceof SaleBillFragment))
					continue;
				SaleBillFragment fragment = (SaleBillFragment) mFragments.get(i);
				fragment.setPage(1);
				final int tabbillType = fragment.getBillTypetab();
				String status = CommonService.getBillTypeStr(fragment.getBillTypetab());
				Long operatorId = null;
				if (StringUtils.isNotEmpty(this.workOperId))
				{
					operatorId = Long.valueOf(this.workOperId);
				}
				showProgressDialog();

				CommonService.getInstance().getBillListByType(status, operatorId, startDate, endDate, page,consumerId,supplierId, new CommonHandler(i)
				{
					@Override
					public void handleMessage(Message msg)
					{
						ViewAllBillActivity.this.dismissProgressDialog();
						// A reply arriving after onStop only dismisses the progress dialog and is
						// otherwise ignored.
						if (isOnPause)
							return;
						if (msg.what != 3)
						{
							showToast(R.string.msg_net_iserr);
							return;
						}
						CommonService.BillList result = (CommonService.BillList) msg.obj;
						doLoadBillList(tabbillType, getId(), result);
					}
				});
			}
		} catch (Exception e)
		{
			Log.e(TAG, "error = " + e.getMessage());
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Read by getBillList's callbacks to drop late results until onRestart clears it.
		this.isOnPause = true;
	}

	/**
	 * Reloads today's bills for every tab, starting from the given page.
	 */
	private void getTodayBillList(int page)
	{
		if (mFragments == null || mFragments.size() <= 0)
		{
			return;
		}
		try
		{

			for (int i = 0; i < mFragments.size(); i++)
			{
				if (!(mFragments.get(i) instanceof SaleBillFragment))
					continue;
				SaleBillFragment fragment = (SaleBillFragment) mFragments.get(i);
				// The fragment's page is reset to 1 while the page argument goes to the server;
				// callers pass 1, so the two agree.
				fragment.setPage(1);
				final int tabbillType = fragment.getBillTypetab();
				String status = CommonService.getBillTypeStr(fragment.getBillTypetab());
				Long operatorId = null;

				if (StringUtils.isNotEmpty(this.workOperId))
				{
					operatorId = Long.valueOf(this.workOperId);
				}
				showProgressDialog();
				CommonService.getInstance().getTodayBillListByType(status, operatorId, page,consumerId,supplierId,new CommonHandler(i)
				{
					@Override
					public void handleMessage(Message msg)
					{
						if (msg.what != 3)
						{
							showToast(R.string.msg_net_iserr);
							dismissProgressDialog();
							return;
						}
						CommonService.BillList result = (CommonService.BillList) msg.obj;
						doLoadBillList(tabbillType, getId(), result);
						dismissProgressDialog();
					}
				});
			}
		} catch (Exception e)
		{
			Log.e(TAG, "error = " + e.getMessage());
		}
	}

	/**
	 * Reloads yesterday's bills for every tab, starting from the given page.
	 */
	private void getYesTodayBillList(int page)
	{
		if (mFragments == null || mFragments.size() <= 0)
		{
			return;
		}
		try
		{

			for (int i = 0; i < mFragments.size(); i++)
			{
				if (!(mFragments.get(i) instanceof SaleBillFragment))
					continue;
				SaleBillFragment fragment = (SaleBillFragment) mFragments.get(i);
				// Resets each fragment's paging before the fresh first page replaces its list in
				// doLoadBillList.
				fragment.setPage(1);
				final int tabbillType = fragment.getBillTypetab();
				String status = CommonService.getBillTypeStr(fragment.getBillTypetab());
				Long operatorId = null;
				if (StringUtils.isNotEmpty(this.workOperId))
				{
					operatorId = Long.valueOf(this.workOperId);
				}
				showProgressDialog();
				CommonService.getInstance().getYestodayBillListByType(status, operatorId, page,consumerId,supplierId, new CommonHandler(i)
				{
					@Override
					public void handleMessage(Message msg)
					{
						if (msg.what != 3)
						{
							showToast(R.string.msg_net_iserr);
							dismissProgressDialog();
							return;
						}
						CommonService.BillList result = (CommonService.BillList) msg.obj;
						doLoadBillList(tabbillType, getId(), result);
						dismissProgressDialog();
					}
				});
			}
		} catch (Exception e)
		{
			Log.e(TAG, "error = " + e.getMessage());
		}
	}

	/**
	 * Shows a start and end date form. Tapping either field opens a date picker through onClick,
	 * and the query button checks the range before storing it and reloading every tab.
	 */
	private void doShowQueryDateDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_querydate, null);
		builder.setView(view);
		builder.setTitle(getString(R.string.text_querydate));

		tvStartdate = (TextView) view.findViewById(R.id.tv_startdate);
		tvEnddate = (TextView) view.findViewById(R.id.tv_enddate);
		Button btnQuery = (Button) view.findViewById(R.id.btn_query);
		this.tvStartdate.setOnClickListener(this);
		this.tvEnddate.setOnClickListener(this);
		final AlertDialog dialog = builder.create();
		dialog.show();
		btnQuery.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String startDate = tvStartdate.getText().toString();
				String endDate = tvEnddate.getText().toString();
				// Checks run only when both dates are filled; if either is empty, the values are
				// stored as they are and sent without this check.
				if (StringUtils.isNotEmpty(startDate) && StringUtils.isNotEmpty(endDate))
				{
					Date startDateValue = Utils.parseDateFormat(startDate, "yyyy-MM-dd");
					Date endDateValue = Utils.parseDateFormat(endDate, "yyyy-MM-dd");

					// Rejects a start later than the end, for example a start two days after the
					// end.
					if (startDateValue.after(endDateValue))
					{
						showToast(getString(R.string.msg_querydate));
						return;
					}

					// Neither date may be later than today.
					Date cur = Utils.getTodayDate();
					if (startDateValue.after(cur))
					{
						showToast(getString(R.string.msg_query_startdate));
						return;
					}
					if (endDateValue.after(cur))
					{
						showToast(getString(R.string.msg_query_enddate));
						return;
					}


					if (startDateValue.after(endDateValue))
					{
						showToast(getString(R.string.msg_querydate));
						return;
					}
				}

				// Reached only with a valid range or an empty field; the stored range also drives
				// later filter reloads.
				startDateStr = startDate;
				endDateStr = endDate;
				getBillList(1, startDateStr, endDateStr);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Opens a picker and writes the chosen string into the start field for OTHER_START; any other
	 * type writes into the end field.
	 */
	private void doShowDatePickerDialog(final int dateType)
	{
		ViewUtils.showDatePickerDialog(this, new MyHandler()
		{

			@Override
			public void onHandleMessage(Message responseMessage)
			{
				if (responseMessage.what == 1)
				{
					String dateStr = (String) responseMessage.obj;
					if (dateType == DateType.OTHER_START.getType())
					{
						tvStartdate.setText(dateStr);
					} else
					{
						tvEnddate.setText(dateStr);
					}
				}
			}
		});
	}

	/**
	 * @return index of the tab matching the bill type passed from a visit, or -1
	 */
	int getNeedSetPage()
	{
		// Returns the first tab whose bill type equals the BILL_TYPE extra; both the extra and
		// IS_FROM_VISIT must be present.
		Intent intent = getIntent();
		if (intent == null)
			return -1;
		boolean isFromVisit = intent.getBooleanExtra(IS_FROM_VISIT, false);
		int type = intent.getIntExtra(BILL_TYPE, -1);
		if (!isFromVisit || type == -1)
			return -1;
		for (int i = 0; i < mFragments.size(); i++)
		{
			Fragment fragment = mFragments.get(i);
			if (fragment instanceof SaleBillFragment)
			{
				int tempType = ((SaleBillFragment) fragment).getBillTypetab();
				if (tempType == type)
				{
					return i;
				}
			}
		}

		return -1;
	}

	void doSetViewPage()
	{
		// A new adapter is created each time, and the tab lists must already be filled because the
		// adapter reads them by position.
		adapter = new FragmentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// restore the last selected tab
		if (lastSelectPageRec == 1)
		{
			viewPager.setCurrentItem(lastSelectPageRec);
		} else
		{
			viewPager.setCurrentItem(0);
		}
		int pageNum = getNeedSetPage();
		if (pageNum >= 0)
		{
			viewPager.setCurrentItem(pageNum);
		}
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageSelected(int position)
			{
				if (mFragmentTitles == null)
					return;
				// Remembers tab 0 or 1 only when the title exactly equals the bare order or normal
				// title.
				if (StringUtils.isNotEmpty(mFragmentTitles.get(position)) && mFragmentTitles.get(position).equals(getString(R.string.array_list_title2)))
				{
					SharedPreferenceUtil.putInt(ViewAllBillActivity.this, "save_view_bill_last_index", 0);

				} else if (StringUtils.isNotEmpty(mFragmentTitles.get(position)) && mFragmentTitles.get(position)
						.equals(getString(R.string.array_list_title1)))
				{
					SharedPreferenceUtil.putInt(ViewAllBillActivity.this, "save_view_bill_last_index", 1);
				}

				// Chooses the filter entries for the selected tab: purchase orders get the
				// supplier item, inventory and cost-pay tabs get neither, and every other tab gets
				// the consumer item. contains is used because titles may carry a count suffix.
				String title  = mFragmentTitles.get(position);
				if(salemansPopup != null)
				{
					if(StringUtils.isNotEmpty(title) && title.contains(getString(R.string.label_purchase_order)))
					{
						if(salemansPopup.isContains(consItem))
						{
							salemansPopup.removeAction(consItem);
						}
						if(!salemansPopup.isContains(supplierItem))
						{
							salemansPopup.addAction(supplierItem);
						}
					}else if(StringUtils.isNotEmpty(title) && (title.contains(getString(R.string.inventory_bill))||title.contains(getString(R.string.text_cost_pay))))
					{
						if(salemansPopup.isContains(supplierItem))
						{
							salemansPopup.removeAction(supplierItem);
						}
						if(salemansPopup.isContains(consItem))
						{
							salemansPopup.removeAction(consItem);
						}


					}else
					{
						if(!salemansPopup.isContains(consItem))
						{
							salemansPopup.addAction(consItem);
						}
						if(salemansPopup.isContains(supplierItem))
						{
							salemansPopup.removeAction(supplierItem);
						}
					}
					salemansPopup.updateAdapter();
				}
			}
		});
		// Linked after the adapter is set so the tabs are built from getPageTitle.
		tabLayout.setupWithViewPager(viewPager);
	}

	private void doInitFragmentTitleForBillSummary()
	{

		// From a visit, the filters and date range come from the intent extras and the first load
		// uses that range; otherwise today's bills load.
		if (mIsFromVisit)
		{
			Intent intent = getIntent();
			if (intent != null)
			{
				startDateStr = intent.getStringExtra(START_DATE_STR);
				endDateStr = intent.getStringExtra(END_DATE_STR);
				consumerId = intent.getStringExtra(CONSUMER_ID);
				workOperId = intent.getStringExtra(SALESMAN_ID);
				rightBtn.setText(R.string.text_other);
				rightBtn.setTag(DateType.OTHER.getType());
				getBillList(1, startDateStr, endDateStr);
			} else
			{
				setDate(DateType.TODAY.getType());
				getTodayBillList(1);
			}
		} else
		{
			setDate(DateType.TODAY.getType());
			getTodayBillList(1);
		}
	}

	private void doInitFragmentTitleForBillDeliver()
	{
		// OTHER leaves the stored dates untouched, and the first delivery load sends null dates,
		// meaning no date range.
		setDate(DateType.OTHER.getType());
		getBillList(1, null, null);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.navbar_back_btn:
			{
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			}
			case R.id.navbar_right_btn:
			{
				if (titlePopup != null)
				{

					// Opens the date-choice popup; titlePopup is null in the default mode, so the
					// click does nothing there.
					titlePopup.show(v, -100, 10);
				}
				break;
			}
			case R.id.navbar_right_more:
			{
				// salemansPopup is created only by doInitNavigtorForBillSummary.
				salemansPopup.show(v, 10);
				break;
			}
			case R.id.tv_startdate:
			{
				// Tells the date picker to fill the start field; the end field below uses
				// OTHER_END.
				this.doShowDatePickerDialog(DateType.OTHER_START.getType());
				break;
			}
			case R.id.tv_enddate:
			{
				this.doShowDatePickerDialog(DateType.OTHER_END.getType());
				break;
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Leaving by the back key plays the same slide-out animation as the back button.
		super.onBackPressed();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	// Creates tab fragments lazily on first request
	private class FragmentAdapter extends FragmentPagerAdapter
	{
		public FragmentAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			// The first request for a position replaces a null placeholder using the factory for
			// the current mode and stores the result, so later requests reuse it.
			String title = mFragmentTitles.get(position);
			int id = billids.get(position);
			Fragment fragment = mFragments.get(position);
			if (fragment == null)
			{
				if (intentType == Constants.IntentType.BillSummary.getValue())
				{
					fragment = createFragmentForBillSummary(position, id);
					mFragments.set(position, fragment);
				} else if (intentType == Constants.IntentType.BillDeliver.getValue())
				{
					fragment = createFragmentForBillDeliver(id);
					mFragments.set(position, fragment);
				} else
				{
					fragment = createFragment(id,title);
					mFragments.set(position, fragment);
				}
			}
			return mFragments.get(position);
		}

		@Override
		public int getCount()
		{
			// The tab count follows mFragments, so all three lists must keep the same length.
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(final int position)
		{

			return mFragmentTitles.get(position);
		}
	}

	/**
	 * Maps a right id to a default-mode fragment. BILL_16 and BILL_17 need the matching move title
	 * as well, and any other id gets a plain empty Fragment.
	 */
	private Fragment createFragment(int id,String title)
	{
		Fragment fragment = new Fragment();
		if (AllRights.RightId.BILL_01.getId() == id)
		{
			fragment = new SaleBillFragment();
			((SaleBillFragment) fragment).setBillTypetab(Constants.BillType.ORDER.getValue());
		} else if (AllRights.RightId.BILL_02.getId() == id)
		{
			fragment = new SaleBillFragment();
			((SaleBillFragment) fragment).setBillTypetab(Constants.BillType.NORMAL.getValue());
		} else if (AllRights.RightId.BILL_03.getId() == id)
		{
			fragment = new SaleBillFragment();
			((SaleBillFragment) fragment).setBillTypetab(Constants.BillType.REJECTED.getValue());
		} else if (AllRights.RightId.BILL_16.getId() == id && getString(R.string.text_move2ship).equals(title))
		{
			fragment = new MoveBillFragment();
			((MoveBillFragment) fragment).setBillType(Constants.BillType.MOVE_SHIP.getValue());
		} else if (AllRights.RightId.BILL_17.getId() == id && getString(R.string.text_move2stock).equals(title))
		{
			fragment = new MoveBillFragment();
			((MoveBillFragment) fragment).setBillType(Constants.BillType.MOVE_STOCK.getValue());
		} else if (AllRights.RightId.BILL_05.getId() == id)
		{
			fragment = new SaleBillFragment();
			((SaleBillFragment) fragment).setBillTypetab(Constants.BillType.PAID.getValue());
		} else if (AllRights.RightId.BILL_12.getId() == id)
		{
			fragment = new SaleBillFragment();
			((SaleBillFragment) fragment).setBillTypetab(Constants.BillType.PAY_ADVANCE.getValue());
		} else if (AllRights.RightId.BILL_13.getId() == id)
		{
			fragment = new SaleBillFragment();
			((SaleBillFragment) fragment).setBillTypetab(Constants.BillType.PURCHASE_ORDER.getValue());
		} else if (AllRights.RightId.BILL_07.getId() == id)
		{
			fragment = new CostPayFragment();
		} else if (AllRights.RightId.BILL_09.getId() == id)
		{
			fragment = new SaleBillFragment();
			((SaleBillFragment) fragment).setBillTypetab(Constants.BillType.REJECTED_ORDER.getValue());
		} else if (AllRights.RightId.BILL_10.getId() == id)
		{
			fragment = new SaleBillFragment();
			((SaleBillFragment) fragment).setBillTypetab(Constants.BillType.PRE_ORDER.getValue());
		} else if (AllRights.RightId.MANAGE_02.getId() == id)
		{
			fragment = new StockReportFragment();
		}
        return fragment;
	}

	/**
	 * Maps a right id to a summary SaleBillFragment, setting its bill type, mode and tab index.
	 * Unknown ids return a plain Fragment without a summary index, which the load loops skip.
	 */
	private Fragment createFragmentForBillSummary(int pos, int id)
	{
		Fragment fragment = new SaleBillFragment();
		if (AllRights.RightId.BILL_01.getId() == id)
		{
			((SaleBillFragment) fragment).setBillTypetab(Constants.BillType.ORDER.getValue());
			((SaleBillFragment) fragment).setIntentType(intentType);
		} else if (AllRights.RightId.BILL_02.getId() == id)
		{
			((SaleBillFragment) fragment).setBillTypetab(Constants.BillType.NORMAL.getValue());
			((SaleBillFragment) fragment).setIntentType(intentType);
		} else if (AllRights.RightId.BILL_03.getId() == id)
		{
			((SaleBillFragment) fragment).setBillTypetab(Constants.BillType.REJECTED.getValue());
			((SaleBillFragment) fragment).setIntentType(intentType);
		}  else if (AllRights.RightId.BILL_05.getId() == id)
		{
			((SaleBillFragment) fragment).setBillTypetab(Constants.BillType.PAID.getValue());
			((SaleBillFragment) fragment).setIntentType(intentType);
		} else if (AllRights.RightId.BILL_12.getId() == id)
		{
			((SaleBillFragment) fragment).setBillTypetab(Constants.BillType.PAY_ADVANCE.getValue());
			((SaleBillFragment) fragment).setIntentType(intentType);
		}else if (AllRights.RightId.BILL_13.getId() == id)
		{
			((SaleBillFragment) fragment).setBillTypetab(Constants.BillType.PURCHASE_ORDER.getValue());
			((SaleBillFragment) fragment).setIntentType(intentType);
		}  else if (AllRights.RightId.BILL_07.getId() == id)
		{
			((SaleBillFragment) fragment).setBillTypetab(Constants.BillType.COST.getValue());
			((SaleBillFragment) fragment).setIntentType(intentType);
		} else if (AllRights.RightId.BILL_09.getId() == id)
		{
			((SaleBillFragment) fragment).setBillTypetab(Constants.BillType.REJECTED_ORDER.getValue());
			((SaleBillFragment) fragment).setIntentType(intentType);
		} else if (AllRights.RightId.BILL_10.getId() == id)
		{
			((SaleBillFragment) fragment).setBillTypetab(Constants.BillType.PRE_ORDER.getValue());
			((SaleBillFragment) fragment).setIntentType(intentType);
		} else if (AllRights.RightId.BILL_20.getId() == id)
		{
			((SaleBillFragment) fragment).setBillTypetab(Constants.BillType.INVENTORY.getValue());
			((SaleBillFragment) fragment).setIntentType(intentType);
		}
		else
		{
			return new Fragment();
		}
		((SaleBillFragment) fragment).setSummeryIndex(pos);
		return fragment;
	}

	/**
	 * Only BILL_14 (unsigned) and BILL_15 (signed) get list fragments; any other id gets a plain
	 * Fragment.
	 */
	private Fragment createFragmentForBillDeliver(int id)
	{
		Fragment fragment = new Fragment();
		if (AllRights.RightId.BILL_14.getId() == id)
		{
			fragment = new SaleBillFragment();
			((SaleBillFragment) fragment).setBillTypetab(Constants.BillType.UNSIGN_ORDER.getValue());
			((SaleBillFragment) fragment).setIntentType(intentType);
		} else if (AllRights.RightId.BILL_15.getId() == id)
		{
			fragment = new SaleBillFragment();
			((SaleBillFragment) fragment).setBillTypetab(Constants.BillType.SIGNED_ORDER.getValue());
			((SaleBillFragment) fragment).setIntentType(intentType);
		}
		return fragment;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);


		// A chosen customer sets consumerId; if the "id" extra is missing, consumerId becomes
		// null. Either way, all tabs reload from page 1.
		if(intent != null && Constants.CUSTOMER_REQUESTCODE == requestCode && resultCode == Constants.CUSTOMER_RESULTCODE)
		{
			consumerId = intent.getStringExtra("id");
			getBillList(1, startDateStr, endDateStr);
		}
		if(intent != null && Constants.SUPPLIER_REQUESTCODE == requestCode && resultCode == Constants.SUPPLIER_RESULTCODE)
		{
			// A null supplier clears the filter to null; otherwise the id is stored as a string
			// before all tabs reload.
			Supplier serializableExtra = (Supplier)intent.getSerializableExtra("RESULT_SUPPLER");
			if(null!= serializableExtra)
			{
				supplierId =String.valueOf(serializableExtra.getId());
			}else
			{
				supplierId =null;
			}
			getBillList(1,startDateStr,endDateStr);


		}

	}

	/**
	 * Stores yesterday or today as both start and end in "yyyy-MM-dd"; any other type, such as
	 * OTHER or -1, leaves the range unchanged.
	 */
	private void setDate(int type)
	{

		Calendar rightNow = Calendar.getInstance();
		if (type == DateType.YESTODAY.getType())
		{
			rightNow.add(Calendar.DATE, -1);
			startDateStr = Utils.parseDate(rightNow.getTime(), "yyyy-MM-dd");
			endDateStr = startDateStr;
		} else if (type == DateType.TODAY.getType())
		{
			rightNow.add(Calendar.DATE, 0);
			startDateStr = Utils.parseDate(rightNow.getTime(), "yyyy-MM-dd");
			endDateStr = startDateStr;
		}
	}
}
