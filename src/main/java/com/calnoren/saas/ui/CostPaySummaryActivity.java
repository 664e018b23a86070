/*
 * Shows one expense payment bill fetched from the server and lets a user with approve right edit
 * its cost lines, change its customer, split the total between a pay account and debt, and submit
 * it for approval. onCreate asks CommonService for the bill whose id came in the "lid" extra;
 * MyHandler stores the reply in expenditureBill and calls displayForm, which fills the header,
 * totals, state icon and popup menu. The screens for adding or editing a line, choosing a customer
 * and choosing a pay account answer through onActivityResult, which changes expenditureBill in
 * place and then recomputes the totals. Total, paid amount and debt are kept as formatted strings
 * on expenditureBill and parsed again whenever they are needed. The whole-bill remark is shared
 * through the static CostPayService.remark, which onDestroy resets.
 */
package com.calnoren.saas.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.DialogHelper;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.CostPayAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AmountInputFilter;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Constants.BillType;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.mvp.bill.cost.model.CostPrintManager;
import com.calnoren.saas.mvp.paymethod.SelectPayAccountsActivity;
import com.calnoren.saas.pojo.ListTitleBean;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.CostPay;
import com.calnoren.saas.pojo.server.ExpenditureBill;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.CostPayService;
import com.calnoren.saas.service.CustomDialogSingleton;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.InputEditText;
import com.calnoren.saas.view.TitlePopup;
import com.calnoren.saas.view.dataholds.ListTitleDataHolder;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

/**
 * 显示所有费用详情 如费用支出1，费用支出2 等
 */

public class CostPaySummaryActivity extends BaseActivity implements OnClickListener {
	/**
	 * Feeds the list rows under the header; displayForm gives it the bill's own detail list, so
	 * lines added to or removed from expenditureBill.getDetails() appear after
	 * notifyDataSetChanged.
	 */
	private CostPayAdaptor adaptor;
	/**
	 * Stays null until MyHandler delivers the server reply, which is why most handlers check it
	 * first.
	 */
	private ExpenditureBill expenditureBill = null;
	/**
	 * Server id of the bill, read from the "lid" extra; -1 means no id was passed.
	 */
	private Long preId;
	private ListView listView;
	private TextView tvWorkId;
	private TextView tvWorkTime;
	private TextView remarkText;
	private TitlePopup titlePopup;
	/**
	 * Decodes the JSON list of account ids returned by the pay account screen.
	 */
	private Gson gson;
	/**
	 * The cancel dialog and its builder are created on first use and then reused.
	 */
	private AlertDialog cancelOrderDialog;
	private AlertDialog.Builder cancelOrderDialogBuilder;

	private AlertDialog unapproveDialog;
	private AlertDialog.Builder unapproveDialogBuilder;

	/**
	 * tvTotle shows the bill total, tvRealTotle the amount paid from the account, and tvrealtag
	 * the account name in front of it.
	 */
	private TextView tvTotle;
	private TextView tvrealtag;
	private TextView tvRealTotle;
	/**
	 * Also serves the red dash batch and the copy to draft.
	 */
	private CostPayService service;

	private ImageView imgState; //单据当前状态
	private LinearLayout ll_button;
	private View payMore;
	private View addCost;
	private AccountDao accountDao;

	// for update
	private ImageView clearImg;
	/**
	 * Customer on the bill; null or 0 means none, which skips the debt split in the pay flow and
	 * leaves customer extras off the add and edit intents.
	 */
	private Long mCustomerId;
	private TextView mCustomerNameTv;
	// for settle customer
	private TextView mSettleCustomerNameTv;

	private SharedPreferences config = null;
	/**
	 * Receives the bill load result; created in initView before the early returns, so onDestroy
	 * can always clear it.
	 */
	private MyHandler mHandler = null;

	/**
	 * The debt row and the pay account row of the pay method dialog are built on demand each time
	 * that dialog needs them.
	 */
	private View mDeptLayoutView;
	TextView mDebtLabelTv;
	TextView mDebtTv;

	private View mPayMethodLayoutView;
	private TextView mPayMethodLabelTv;
	private EditText mPayAmountEdit;
	private EditText mDebtEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class starts with the content view
		// already in place.
		setmNameForMobclickAgent(getString(R.string.label_expendmoney));
		setContentView(R.layout.activity_costpay_list_summary);
		super.onCreate(savedInstanceState);
		gson = new Gson();
		initView();
		initDao();
		// The load is asynchronous; the form stays empty until MyHandler gets message 5.
		getExpenditureBillFromServerData();
		RightManger.getInstance(this).loadRight(this);
	}

	private void initDao() {
		accountDao = DaoSessionUtil.getDaoSession().getAccountDao();
	}

	private void initView() {
		setNavTitle(R.string.label_expendmoney);
		titlePopup = new TitlePopup(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mHandler = new MyHandler(this);
		service = new CostPayService(this);

		// Without a logged-in user, or below without a bill id, setup stops here, so the list,
		// adapter and click handlers are never created.
		if (AppCache.getInstance().getUser() == null || AppCache.getInstance().getUser().getId() == null) {
			return;
		}

		// A missing extra yields the default -1.
		preId = getIntent().getLongExtra("lid", -1);
		if (preId == -1) {
			return;
		}
		backUp.setOnClickListener(this);
		rightMore.setOnClickListener(this);
		rightMore.setVisibility(View.VISIBLE);

		listView = (ListView) findViewById(R.id.cost_infos);

		LayoutInflater inflater = LayoutInflater.from(this);
		// The header is added to the list below, so list position 0 is the header and detail index
		// equals position minus one.
		View headerView = inflater.inflate(R.layout.list_costpay_item_header, null);

		mCustomerNameTv = (TextView) headerView.findViewById(R.id.customer_tv);
		mCustomerNameTv.setOnClickListener(this);
		clearImg = (ImageView) headerView.findViewById(R.id.search_clear_btn);
		clearImg.setOnClickListener(this);

		tvrealtag = (TextView) findViewById(R.id.tvrealtag);
		tvRealTotle = (TextView) findViewById(R.id.tv_sbheji);
		tvWorkId = (TextView) headerView.findViewById(R.id.tv_workid);
		tvWorkTime = (TextView) headerView.findViewById(R.id.tv_worktime);
		remarkText = headerView.findViewById(R.id.tv_remark);

		tvTotle = (TextView) findViewById(R.id.tv_heji);

		imgState = (ImageView) findViewById(R.id.id_img_state);

		ll_button = (LinearLayout) findViewById(R.id.ll_button);
		mDebtLabelTv = (TextView) findViewById(R.id.debt_tv);
		mDebtTv = (TextView) findViewById(R.id.debt_amount_tv);

		payMore = findViewById(R.id.tv_morePay);
		// With a customer set, tapping opens the pay method dialog, where debt and cash can be
		// split; without one it goes straight to account selection, handled in the
		// PAY_ACCOUNT_SELECT branch of onActivityResult.
		payMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Audited bills, screens not opened as a bill summary, and users without approve
				// right all ignore the tap silently.
				if (isApproved()) {
					return;
				}
				if (!isBillSummary()) {
					return;
				}

				if (!hasApproveRight()) {
					return;
				}
				if (isDebtInfoNeedShow()) {
					showPayMethodDialog();
				} else {
					Intent intent = SelectPayAccountsActivity.getSelectaPayAccountIntent(CostPaySummaryActivity.this, "TYPE_SELECT_PAID", true);
					startActivityForResult(intent, Constants.PAY_ACCOUNT_SELECT);
				}
			}
		});

		addCost = findViewById(R.id.button_add);
		addCost.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isApproved()) {
					return;
				}
				if (!isBillSummary()) {
					return;
				}

				if (!hasApproveRight()) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(CostPaySummaryActivity.this, AddCostActivity.class);
				// Bill number and work time are sent only when the bill has a number; customer and
				// settle customer only when a positive customer id is set, so the new line can be
				// tied to that customer.
				if (expenditureBill == null) {
					showToast("单据信息有误，请退出重试");
					return;
				}
				String billId = expenditureBill.getBillNo();
				if ((billId != null) && !"".equals(billId)) {
					intent.putExtra("BILLNO", billId);
					intent.putExtra("WORKTIME", expenditureBill.getWorkTime());
				}
				if (StringUtils.isNotEmpty(expenditureBill.getUuid())) {
					intent.putExtra("UUID", expenditureBill.getUuid());
				}
				if (mCustomerId != null && mCustomerId > 0) {
					intent.putExtra("CUSTOMER_ID", mCustomerId);
					intent.putExtra("CUSTOMER_NAME", mCustomerNameTv.getText());
					intent.putExtra("SETTLE_CUSTOMER_ID", expenditureBill.getSettleConsumerId());
					intent.putExtra("SETTLE_CUSTOMER_NAME", expenditureBill.getSettleConsumerName());
				}
				// 0 opens the add screen for a new line, versus 1 in the item click handler for an
				// existing line.
				intent.putExtra("OPENPAGE_TYPE", 0);
				startActivityForResult(intent, Constants.COSTADD_REQUESTCODE);
			}
		});
		mSettleCustomerNameTv = (TextView) headerView.findViewById(R.id.settle_consumer_info);
		listView.addHeaderView(headerView);
		// The bill is still null at this point in onCreate, so the adapter starts with no data
		// until displayForm supplies the details.
		adaptor = new CostPayAdaptor(this, expenditureBill != null ? expenditureBill.getDetails() : null);
		listView.setAdapter(adaptor);

		// Hidden until displayForm finds an unaudited bill and the user may use the approve
		// button.
		rightBtn.setVisibility(View.GONE);
		rightBtn.setText(R.string.text_audioing);
		rightBtn.setOnClickListener(this);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
				// Lines can only be opened for editing when the screen was started as a bill
				// summary.
				if (getIntent().getIntExtra("intentType", -1) != Constants.IntentType.BillSummary.getValue()) {
					return;
				}

				// Position 0 is the header; bills with state -1 or already audited are read only.
				if ((pos <= 0) || (expenditureBill == null) || (expenditureBill.getState() == -1) || (expenditureBill.getState() == Constants.BillState.SERVER_AUDIT.getValue())) {
					return;
				}

				if (!hasApproveRight()) {
					return;
				}

				// The line is stamped with the bill number and work time and sent as SERIAL_OBJ;
				// the edited object comes back in onActivityResult and replaces the equal entry
				// there.
				CostPay outItem = expenditureBill.getDetails().get(pos - 1);
				outItem.setBillNo(expenditureBill.getBillNo());
				outItem.setWorkTime(expenditureBill.getWorkTime());
				Intent intent = new Intent();
				intent.setClass(CostPaySummaryActivity.this, AddCostActivity.class);
				String billId = expenditureBill.getBillNo();
				if ((billId != null) && !"".equals(billId)) {
					intent.putExtra("BILLNO", expenditureBill.getBillNo());
					intent.putExtra("WORKTIME", expenditureBill.getWorkTime());
				}
				if (outItem.getId() != null) {
					intent.putExtra("COSTPAYID", outItem.getId());
				}
				if (mCustomerId != null && mCustomerId > 0) {
					intent.putExtra("CUSTOMER_ID", mCustomerId);
					intent.putExtra("CUSTOMER_NAME", mCustomerNameTv.getText());
					intent.putExtra("SETTLE_CUSTOMER_ID", expenditureBill.getSettleConsumerId());
					intent.putExtra("SETTLE_CUSTOMER_NAME", expenditureBill.getSettleConsumerName());
				}
				intent.putExtra("OPENPAGE_TYPE", 1);
				intent.putExtra("SERIAL_OBJ", outItem);
				startActivityForResult(intent, Constants.COSTEDIT_REQUESTCODE);
			}
		});
	}

	private void initMenuData() {
		// State -1 hides both nav buttons and returns before any popup entry or listener is set;
		// otherwise Print is the first entry, and displayForm adds cancel, unapprove or remark
		// after it.
		if (expenditureBill.getState() == -1) {
			rightBtn.setVisibility(View.GONE);
			rightMore.setVisibility(View.GONE);
			return;
		} else {
			titlePopup.addAction(new ActionItem(CostPaySummaryActivity.this, getString(R.string.text_print), R.drawable.icon_item_print));
		}
		// Entries are matched by comparing their title to the resource strings, so any entry whose
		// title equals one of these four runs that action.
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

			@Override
			public void onItemClick(ActionItem item, int position) {
				if (item.mTitle.equals(getString(R.string.text_print))) {
					doPrint();
				}

				if (item.mTitle.equals(getString(R.string.text_cancel_order))) {
					showCancelOrderDialog();
				}
				if (item.mTitle.equals(getString(R.string.text_un_approve_order))) {
					showUnapproveDialog();
				}
				if (item.mTitle.equals(getString(R.string.text_all_remark))) {
					showRemarkDialog();
				}
			}
		});
	}

	/**
	 * 显示备注(整单)
	 */
	private void showRemarkDialog() {
		// Ignores a second tap in quick succession so two dialogs are not stacked.
		if (Utils.isFastDoubleClick()) {
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		View payView = inflater.inflate(R.layout.list_input_one_item2, null);
		final EditText remarkEdit = ((InputEditText) payView.findViewById(R.id.et_num));

		// Prefilled from the static remark that initRemarkTxt seeded from the bill, and limited to
		// 50 characters.
		remarkEdit.setText(CostPayService.remark);
		remarkEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });

		CustomDialogSingleton customDialogSingleton = new CustomDialogSingleton(this, R.string.text_input_remark, payView, new CustomDialogSingleton.OnClickclistener() {
			@Override
			public void onClick(View view, AlertDialog dialog) {
				// The plain text set first is replaced by updateRemarkState with the formatted
				// label; the confirmed text is kept in CostPayService.remark, and the bill object
				// is not changed here.
				String remark = remarkEdit.getText().toString();
				remarkText.setText(remark);
				updateRemarkState(remark);
				CostPayService.remark = remark;
				dialog.dismiss();
			}
		});
		customDialogSingleton.initCustomDialog();
		customDialogSingleton.show();
	}

	// 更新备注
	private void updateRemarkState(String remark) {

		// An empty remark hides the label instead of showing an empty template.
		if (StringUtils.isEmpty(remark)) {
			remarkText.setVisibility(View.GONE);
		} else {

			remarkText.setText(getString(R.string.text_all_remark_print, remark));
			remarkText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示取消订单的弹窗
	 */
	private void showCancelOrderDialog() {
		// Button colours are set after show because AlertDialog gives out its buttons only once
		// the dialog has been shown.
		if (cancelOrderDialogBuilder == null || cancelOrderDialog == null) {
			cancelOrderDialogBuilder = new AlertDialog.Builder(this);
			cancelOrderDialogBuilder.setTitle("确定取消该单据吗？");
			cancelOrderDialogBuilder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			// Cancels the bill by the id the screen was opened with, not by the loaded bill's id.
			cancelOrderDialogBuilder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 取消的请求
					cancelOrder(preId);
				}
			});
			cancelOrderDialog = cancelOrderDialogBuilder.create();
		}
		cancelOrderDialog.show();
		cancelOrderDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.titleback));
		cancelOrderDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.titleback));
	}

	/**
	 * 显示弹窗
	 */
	private void showUnapproveDialog() {
		// Built once and reused, like the cancel dialog; confirming calls unapproveOrder with
		// preId.
		if (unapproveDialogBuilder == null || unapproveDialog == null) {
			unapproveDialogBuilder = new AlertDialog.Builder(this);
			unapproveDialogBuilder.setTitle("确定反审核该单据吗？");
			unapproveDialogBuilder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			unapproveDialogBuilder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 反审核的请求
					unapproveOrder(preId);
				}
			});
			unapproveDialog = unapproveDialogBuilder.create();
		}
		unapproveDialog.show();
		unapproveDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.titleback));
		unapproveDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.titleback));

	}

	private void copyOnRedDashed() {
		// Copies the lines, settle customer and current debt into a local draft of the
		// STOCK_REPORT bill type; on success the draft screen is opened, otherwise an error toast
		// is shown.
		boolean redDoBillResult = service.copyOnRedDashed(BillType.STOCK_REPORT.getValue(), expenditureBill.getDetails(), expenditureBill.getSettleConsumerId(),
				expenditureBill.getSettleConsumerName(), getDebtFromBill());
		if (redDoBillResult) {
			gotoDraftActivity();
		} else {
			showToast(R.string.error_copy_draft);
		}
	}

	private boolean isBillSummary() {
		Intent intent = getIntent();
		// Integer.MIN_VALUE as the default means a missing extra never matches BillSummary.
		int intentType = intent.getIntExtra("intentType", Integer.MIN_VALUE);
		return intentType == Constants.IntentType.BillSummary.getValue();
	}

	/**
	 * 跳转到草稿箱
	 */
	private void gotoDraftActivity() {
		Intent intent = new Intent(this, CostPayActivity.class);
		startActivity(intent);
	}

	private boolean isPrintForCostPay() {

		// Printing needs at least one line; otherwise the user is told and nothing is printed.
		if (expenditureBill == null || expenditureBill.getDetails() == null || expenditureBill.getDetails().size() == 0) {
			showToast(R.string.msg_print_billdetail);
			return false;
		}
		return true;
	}

	/**
	 * 打印操作
	 */
	private void doPrint() {
		Log.d("GT", "开始打印操作......");
		if (!isPrintForCostPay()) {
			return;
		}
		// CostPrintManager receives the live bill object, including any unsaved edits on screen.
		new CostPrintManager(this, expenditureBill).startPrint();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only these result codes are processed; a cancelled child screen or any other code leaves
		// the bill untouched.
		if (resultCode != Constants.RESULT_SUCCESS && resultCode != Constants.PAY_ACCOUNT_SELECT && resultCode != Constants.CUSTOMER_RESULTCODE && resultCode != Constants.COSTDELETE_RESULT_CODE) {
			return;
		}

		switch (requestCode) {
			case Constants.CUSTOMER_REQUESTCODE:
				String customerId = data.getStringExtra("id");
				String settleCustomId = data.getStringExtra("settleId");
				// cId starts at 0, so a bad customer id leaves 0, and because it is parsed first,
				// scId then stays null too; for example id "15" with no settleId gives cId 15 and
				// scId null, since Long.parseLong(null) throws NumberFormatException.
				Long cId = new Long(0);
				Long scId = null;
				try {
					cId = Long.parseLong(customerId);
					scId = Long.parseLong(settleCustomId);
				} catch (NumberFormatException e) {
					printOpLog("format customerId error->" + e.getLocalizedMessage());
				}
				// Choosing the same customer again returns early, so no lines are removed and the
				// settle info is kept.
				if (mCustomerId != null && mCustomerId.equals(cId)) {
					return;
				}
				mCustomerId = cId;
				String name = data.getStringExtra("name");
				String settleCustomerName = data.getStringExtra("settleName");
				mCustomerNameTv.setText(name);
				mSettleCustomerNameTv.setText(settleCustomerName);
				clearImg.setImageResource(R.drawable.search_clear_normal);
				clearImg.setClickable(true);
				// The settle customer is written to the bill before refreshAfterCustomerChange,
				// which copies it onto every remaining line.
				if (expenditureBill != null) {
					expenditureBill.setSettleConsumerId(scId);
					expenditureBill.setSettleConsumerName(settleCustomerName);
					refreshSettleInfo();
				}

				refreshAfterCustomerChange();
				break;
			case Constants.COSTADD_REQUESTCODE:
				if (expenditureBill == null) {
					return;
				}
				if (data == null) {
					return;
				}
				// The debt is reset before the new line is added, so refreshAmount makes the whole
				// total payable; with lines of 100 and 50 plus a new 30, total and paid become
				// 180.
				expenditureBill.setNowLeftAmount("0.0");
				CostPay costPay = (CostPay) data.getSerializableExtra("SERIAL_OBJ");
				expenditureBill.getDetails().add(costPay);
				adaptor.notifyDataSetChanged();
				refreshAmount();
				break;
			case Constants.COSTEDIT_REQUESTCODE:
				if (expenditureBill == null) {
					return;
				}
				if (data == null) {
					return;
				}
				expenditureBill.setNowLeftAmount("0.0");
				// A delete result removes the first line whose id matches delete_id; ids of -1 or
				// lines without ids are never matched.
				if (resultCode == Constants.COSTDELETE_RESULT_CODE) {
					long costId = data.getLongExtra("delete_id", -1);
					if (costId > 0 && expenditureBill.getDetails() != null) {
						Iterator<CostPay> it = expenditureBill.getDetails().iterator();
						while (it.hasNext()) {
							CostPay item = it.next();
							if (item.getId() != null && costId == item.getId()) {
								it.remove();
								break;
							}
						}
					}

				} else {
					CostPay costPay2 = (CostPay) data.getSerializableExtra("SERIAL_OBJ");
					List<CostPay> list = expenditureBill.getDetails();
					Double allPrice = 0.0;
					// Replacement relies on CostPay.equals to find the old entry; if no equal line
					// is in the list, the list stays as it was.
					if (list.contains(costPay2)) {
						list.set(list.indexOf(costPay2), costPay2);
					}
				}
				refreshAmount();
				adaptor.notifyDataSetChanged();
				break;
			case Constants.PAY_ACCOUNT_SELECT:
				// Only the first account found is used for the bill, the label and the dialog row.
				String selectedIdJson = data.getStringExtra("selectedIdJson");
				List<Long> ids = null;
				ids = gson.fromJson(selectedIdJson, new TypeToken<List<Long>>() {
				}.getType());
				List<Account> account = accountDao.getPayAccounts(ids);

				if (account.isEmpty()) {
					return;
				}
				expenditureBill.setPayAmountId(account.get(0).getId());
				expenditureBill.setPaymentAccountName(account.get(0).getName());
				tvrealtag.setText(account.get(0).getName() + "：");
				// While the pay dialog is open, the existing account row is relabelled, or a new
				// row is built, preset to the bill's current paid amount and added to the dialog.
				if (payDialog != null && payDialog.isShowing()) {
					if (mPayMethodLayoutView != null) {
						mPayMethodLabelTv.setText(account.get(0).getName() + "：");
					} else {
						buildPayMethodView();
						mPayMethodLabelTv.setText(account.get(0).getName() + "：");
						Double payTotal = NumberUtils.parseDoubleWithThousandBit(expenditureBill.getPayAmount());
						mPayAmountEdit.setText(NumberUtils.formatMax2(payTotal));
						payDialog.addPayView(mPayMethodLayoutView);
					}
				}

				break;

		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void getExpenditureBillFromServerData() {
		// The progress dialog is closed by MyHandler on any reply, success or error.
		showProgressDialog();
		CommonService.getInstance().getBillInfoFromServer(preId, Constants.BillSummaryType.COST.getValue(), mHandler);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.navbar_back_btn:
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.navbar_right_btn:
				//审核
				if (!RightManger.getInstance().hasApproveRight(Constants.BillType.COST.getValue())) {
					showToast(R.string.no_right);
					return;
				}
				// Approval checks run in this order: approve right, at least one line, a chosen
				// pay account, network, a readable total, an amount within Utils.isValidAmount,
				// and no outstanding debt.
				if (expenditureBill == null || expenditureBill.getDetails() == null || expenditureBill.getDetails().size() == 0) {
					showToast(R.string.msg_costpay_submit_fail);
					return;
				}

				if (expenditureBill.getPayAmountId() == null || expenditureBill.getPayAmountId() == -1) {
					showToast(R.string.msg_pay_select);
					return;
				}
				if (!Utils.checkNetWork(this)) {
					showToast("网络异常，请稍后重试");
					return;
				}
				// 提交费用支出单据到服务器
				Double heji = NumberUtils.parseDoubleWithThousandBit(tvTotle.getText().toString());
				// The total is read back from the on-screen text, separators included; "1,250.00"
				// parses to 1250.0, while text that cannot be parsed stops the submit.
				if (heji == null) {
					showToast("合计金额有误，请修改");
					return;
				}
				if (!Utils.isValidAmount(heji)) {
					showToast("合计金额超出上限，请修改");
					return;
				}
				// A bill with a positive debt cannot be approved from this screen.
				if (getDebtFromBill() > 0) {
					//存在欠款则不允许审核单据
					this.showToast(R.string.tip_for_no_debt_right_to_approve);
					return;
				}
				// Sends the lines, customer, settle customer, parsed total, debt, pay account and
				// the on-screen paid text together with the operator, bill id and department ids.
				service.submitServerData(expenditureBill.getDetails(), expenditureBill.getCsId(), expenditureBill.getCsName(),
						expenditureBill.getSettleConsumerId(), heji, getDebtFromBill(), expenditureBill.getPayAmountId(), tvRealTotle.getText(),
						expenditureBill.getWorkOperId(), expenditureBill.getId(), expenditureBill.getDeptid());
				break;

			case R.id.customer_tv:
				if (isApproved()) {
					return;
				}
				if (expenditureBill.getState() == -1) {
					return;
				}

				if (!isBillSummary()) {
					return;
				}
				if (!hasApproveRight()) {
					return;
				}
				// If any line is bound to a cost contract, a confirm dialog comes first, because
				// changing or clearing the customer removes those lines.
				if (checkNeedShowDelContractTip()) {
					showDelContractTipDialog(false);
				} else {
					selectCustomer();
				}
				break;
			case R.id.search_clear_btn:
				if (isApproved()) {
					return;
				}
				if (!isBillSummary()) {
					return;
				}

				if (!hasApproveRight()) {
					return;
				}
				// Clearing follows the same contract check as changing the customer.
				if (checkNeedShowDelContractTip()) {
					showDelContractTipDialog(true);
				} else {
					clearCustomerInfo();
				}

				break;
			case R.id.navbar_right_more:
				titlePopup.show(view, 10);
				break;

		}
	}

	public void updateApproveSuccess(ResultRsp rsp) {
		dismissProgressDialog();
		String info = rsp.getInfo();
		// A failed response only shows the server message and leaves the bill and the screen as
		// they were.
		if (!rsp.isResult()) {
			this.showToast(info);
			return;
		}

		this.showToast(R.string.msg_approve_success);
		imgState.setImageResource(R.drawable.icon_aduding);
		rightBtn.setVisibility(View.GONE);
		// Marks the bill approved and copies the on-screen paid text into both total and paid
		// amount, so finish reports that figure to the caller.
		expenditureBill.setApproveFlag(1);
		expenditureBill.setTotalAmount((String) tvRealTotle.getText());
		//更新payAmount
		expenditureBill.setPayAmount((String) tvRealTotle.getText());
		clearImg.setVisibility(View.GONE);
		//回退
		finish();

	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void finish() {
		// When a bill was loaded, result code 22 carries the approve flag, the bill id and the
		// paid amount; the amount is reparsed, so "1,250.00" is sent as "1250.0", and bills that
		// are not approved send "0.0".
		if (expenditureBill != null) {
			Intent intent = new Intent();
			intent.putExtra("approveFlag", expenditureBill.getApproveFlag()); // 用于区分是否审核成功
			intent.putExtra("billId", expenditureBill.getId());
			if (expenditureBill.getApproveFlag() == 1) {
				intent.putExtra("payAmount", String.valueOf(NumberUtils.parseDoubleWithThousandBit(expenditureBill.getPayAmount())));
			} else {
				intent.putExtra("payAmount", String.valueOf(0.0));
			}
			setResult(22, intent);
		}
		super.finish();
	}

	/**
	 * 初始化备注(整单)
	 */
	private void initRemarkTxt() {
		// Shows the server remark and seeds the static remark, so the remark dialog opens with the
		// saved text.
		if (expenditureBill != null && !StringUtils.isEmpty(expenditureBill.getRemark())) {
			remarkText.setText(getString(R.string.text_all_remark_print, expenditureBill.getRemark()));
			remarkText.setVisibility(View.VISIBLE);
		} else {
			remarkText.setVisibility(View.GONE);
		}
		CostPayService.remark = expenditureBill.getRemark();
	}

	private void displayForm() {
		// initMenuData runs first so Print stays the first popup entry; cancel is offered only
		// while the approve flag is null or 0 and unapprove after that, each only with its right.
		initMenuData();
		if (isBillSummary()) {
			if (expenditureBill.getApproveFlag() == null || expenditureBill.getApproveFlag() == 0) {
				if (RightManger.hasCancelOrderRight(BillType.COST.getValue())) {
					titlePopup.addAction(new ActionItem(CostPaySummaryActivity.this, R.string.text_cancel_order, R.drawable.icon_red));
				}
			} else {
				if (RightManger.hasUnapproveRight(BillType.COST.getValue())) {

					titlePopup.addAction(new ActionItem(CostPaySummaryActivity.this, R.string.text_un_approve_order, R.drawable.icon_red));
				}
			}
		}
		if (expenditureBill != null) {

			initRemarkTxt();
			// The customer id is taken from the bill so the debt and customer logic match the
			// loaded data.
			mCustomerId = expenditureBill.getCsId();
			if (StringUtils.isNotEmpty(expenditureBill.getCsName())) {
				mCustomerNameTv.setText(expenditureBill.getCsName());

				// The clear button is hidden whenever the customer cannot be edited: no right, not
				// a summary screen, or already audited.
				if (!hasApproveRight() || !isBillSummary() || isApproved()) {
					clearImg.setVisibility(View.GONE);
				} else {
					clearImg.setImageResource(R.drawable.search_clear_normal);
					clearImg.setClickable(true);
				}
			}else {
				clearImg.setClickable(false);
			}
			refreshSettleInfo();
			tvWorkId.setText(expenditureBill.getBillNo());
			tvWorkTime.setText(expenditureBill.getWorkTime());
			tvTotle.setText(expenditureBill.getTotalAmount());
			updateDebtInfos();
			// The adapter receives data only when lines exist; an empty bill leaves its initial
			// empty state.
			if (expenditureBill.getDetails() != null && expenditureBill.getDetails().size() > 0) {
				adaptor.setDataList(expenditureBill.getDetails());
				adaptor.notifyDataSetChanged();
			}

			// Cancelled and audited bills show their state icon and read-only totals, and the
			// clear button is hidden for both.
			if (expenditureBill.getState() == Constants.BillState.CANCEL.getValue()) {
				imgState.setVisibility(View.VISIBLE);
				imgState.setImageResource(R.drawable.icon_state_cancel);
				rightBtn.setVisibility(View.GONE);
				ll_button.setVisibility(View.GONE);
				clearImg.setVisibility(View.GONE);
				tvRealTotle.setText(expenditureBill.getPayAmount());
				tvrealtag.setText(expenditureBill.getPaymentAccountName() + ":");
			} else if (expenditureBill.getState() == Constants.BillState.SERVER_AUDIT.getValue()) {
				imgState.setImageResource(R.drawable.icon_aduding);
				rightBtn.setVisibility(View.GONE);
				imgState.setVisibility(View.VISIBLE);
				tvRealTotle.setText(expenditureBill.getPayAmount());
				tvrealtag.setText(expenditureBill.getPaymentAccountName() + ":");
				clearImg.setVisibility(View.GONE);
			} else if (expenditureBill.getState() == Constants.BillState.SERVER_UNAUDIT.getValue()) {
				titlePopup.addAction(new ActionItem(CostPaySummaryActivity.this, R.string.text_all_remark, R.drawable.icon_item_remark));
				imgState.setImageResource(R.drawable.icon_unaudit);
				// Without this button right the approve button stays hidden and line editing is
				// switched off by removing the item click listener.
				if (!RightManger.getInstance(this).isUsedButton(210L, 126L)) {
					rightBtn.setVisibility(View.GONE);
					listView.setOnItemClickListener(null);
				} else {
					rightBtn.setVisibility(View.VISIBLE);
				}
				imgState.setVisibility(View.VISIBLE);
				tvRealTotle.setText(expenditureBill.getPayAmount());
				tvrealtag.setText(expenditureBill.getPaymentAccountName() + ":");
			}
			// Any entry other than bill summary hides the approve button whatever the state.
			if (getIntent().getIntExtra("intentType", Integer.MIN_VALUE) != Constants.IntentType.BillSummary.getValue()) {
				rightBtn.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The static remark is cleared so the next bill screen does not start with this bill's
		// remark.
		CostPayService.remark = "";
		// Drops any pending load reply so it is not handled after the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	private boolean isApproved() {
		// Only SERVER_AUDIT counts as approved; a cancelled bill does not.
		return (expenditureBill != null && expenditureBill.getState() == Constants.BillState.SERVER_AUDIT.getValue());
	}

	private boolean hasApproveRight() {
		return RightManger.getInstance(this).hasApproveRight(Constants.BillType.COST.getValue());
	}

	private boolean checkNeedShowDelContractTip() {
		// True when at least one line is bound to a contract detail with a positive id.
		return expenditureBill != null && expenditureBill.getDetails() != null && expenditureBill.getDetails().size() > 0 && hasContractCostPay();
	}

	private void showDelContractTipDialog(boolean isClear) {
		// The message uses the delete wording when clearing and the change wording when picking
		// another customer; confirming then runs that action.
		DialogHelper.showDialog(this, getString(R.string.tip_for_del_contract, getString(isClear ? R.string.tip_for_del : R.string.tip_for_change)), view -> {
			if (isClear) {
				clearCustomerInfo();
			} else {
				selectCustomer();
			}
		});
	}

	private void clearCustomerInfo() {
		mCustomerId = null;
		mCustomerNameTv.setText("");
		clearImg.setImageResource(R.drawable.icon_search);
		clearImg.setClickable(false);
		// Clearing the customer also clears the debt and the settle customer before the lines are
		// updated.
		expenditureBill.setNowLeftAmount("0");
		expenditureBill.setSettleConsumerId(null);
		expenditureBill.setSettleConsumerName("");
		refreshSettleInfo();
		refreshAfterCustomerChange();
		// When the bill has no lines, refreshAfterCustomerChange returns at once, so the bill's
		// csId and csName keep their old values.
		updateDebtInfos();
	}

	private boolean hasContractCostPay() {
		// Returns on the first line whose contract detail id is positive; an empty or null list
		// gives false.
		if (expenditureBill.getDetails() != null && expenditureBill.getDetails().size() > 0) {
			for (CostPay pay : expenditureBill.getDetails()) {
				Long contractDeatailId = pay.getCostcontractDetailId();
				if (contractDeatailId != null && contractDeatailId > 0) {
					return true;
				}
			}
		}
		return false;
	}

	public void selectCustomer() {
		// The "from" extra set to "salebill" is read by the customer screen; its answer arrives in
		// the CUSTOMER_REQUESTCODE branch.
		this.UMonEventValue("costOut_bill_consumer", 17);
		Intent selectIntent = new Intent(this, SelectCustomerActivity.class);
		selectIntent.putExtra("from", "salebill");
		startActivityForResult(selectIntent, Constants.CUSTOMER_REQUESTCODE);
	}

	private void refreshAfterCustomerChange() {
		if (expenditureBill == null || expenditureBill.getDetails() == null || expenditureBill.getDetails().size() == 0) {
			return;
		}

		// The bill's customer is updated only when there are lines to update.
		expenditureBill.setCsId(mCustomerId);
		expenditureBill.setCsName(mCustomerNameTv.getText().toString());
		Iterator<CostPay> iterator = expenditureBill.getDetails().iterator();
		while (iterator.hasNext()) {
			CostPay pay = iterator.next();
			// Lines with any non-zero contract detail id are removed through the iterator, which
			// avoids ConcurrentModificationException; the others take over the new customer and
			// settle customer.
			if (pay.getCostcontractDetailId() != null && pay.getCostcontractDetailId() != 0) {
				iterator.remove();
			} else {
				pay.setConsumerId(mCustomerId);
				pay.setConsumerName(mCustomerNameTv.getText().toString());
				pay.setSettleConsumerId(expenditureBill.getSettleConsumerId());
				pay.setSettleConsumerName(expenditureBill.getSettleConsumerName());
			}
		}
		adaptor.notifyDataSetChanged();
		refreshAmount();
	}

	private void refreshAmount() {
		// With no lines both amounts are reset to zero on the bill and on screen.
		if (expenditureBill == null || expenditureBill.getDetails() == null || expenditureBill.getDetails().size() == 0) {
			expenditureBill.setPayAmount("0.00");
			expenditureBill.setTotalAmount("0.00");
			tvRealTotle.setText(expenditureBill.getPayAmount());
			tvTotle.setText(expenditureBill.getTotalAmount());
			return;
		}
		// Sums the expenditure amounts of all lines, for example 120.5 + 79.5 = 200.0.
		Double totalAmount = Double.valueOf(0.0);
		for (CostPay item : expenditureBill.getDetails()) {
			totalAmount += item.getExpenditureAmount();
		}
		Double debt = getDebtFromBill();
		// 总金额小于欠款时，自动清0
		if (totalAmount < debt) {
			// A debt larger than the new total is dropped; with total 200 and debt 300, debt
			// becomes 0 and the whole 200 is payable.
			debt = 0.0;
			expenditureBill.setNowLeftAmount("0");
		}
		// BigDecimal keeps the subtraction free of double rounding noise; total 200 with debt 50
		// gives a paid amount of 150.
		Double payAmount = BigDecimal.valueOf(totalAmount).subtract(BigDecimal.valueOf(debt)).doubleValue();

		expenditureBill.setPayAmount(NumberUtils.formatMin2WithSeparator(payAmount));
		expenditureBill.setTotalAmount(NumberUtils.formatMin2WithSeparator(totalAmount));

		tvRealTotle.setText(expenditureBill.getPayAmount());
		tvTotle.setText(expenditureBill.getTotalAmount());
		updateDebtInfos();
	}

	/**
	 * 结算对话框
	 */
	CommonPayMethodDialog payDialog;

	/**
	 * A new dialog is created on each call and kept in payDialog so onActivityResult can add the
	 * account row while it is open; the debt row is always shown and prefilled only when the debt
	 * is positive.
	 */
	private void showPayMethodDialog() {
		payDialog = new CommonPayMethodDialog(this);
		payDialog.updateSummaryContent(expenditureBill.getTotalAmount());
		buildDebtView();
		Double debt = getDebtFromBill();
		if (debt != null && debt > 0) {
			mDebtEdit.setText(NumberUtils.formatMax2(debt));
		} else {
			mDebtEdit.setText("");
		}
		payDialog.addDefaultPayView(mDeptLayoutView);
		// The account row appears only when the bill already has both an account id and an account
		// name.
		if (expenditureBill != null && expenditureBill.getPayAmountId() != null && StringUtils.isNotEmpty(expenditureBill.getPaymentAccountName())) {
			buildPayMethodView();
			mPayMethodLabelTv.setText(expenditureBill.getPaymentAccountName());
			Double amount = getPayMethodAmountFromBill();
			if (amount > 0) {
				mPayAmountEdit.setText(expenditureBill.getPayAmount());
			} else {
				mPayAmountEdit.setText("");
			}
			payDialog.addPayView(mPayMethodLayoutView);
		}

		payDialog.setActionListener(new CommonPayMethodDialog.OnActionClickListener() {
			@Override
			public void onCompletedAction(CommonPayMethodDialog dialog) {
				// Blank or unreadable fields count as 0.
				Double destDebt = NumberUtils.parseDoubleWithThousandBit(mDebtEdit.getText().toString());
				Double cashAmount = mPayAmountEdit != null ? NumberUtils.parseDoubleWithThousandBit(mPayAmountEdit.getText().toString()) : null;
				if (destDebt == null) {
					destDebt = 0.0;
				}
				if (cashAmount == null) {
					cashAmount = 0.0;
				}
				Double totalAmount = getTotalAmountFromBill();
				// Each value is checked on its own against the bill total; with total 200, a debt
				// of 50 and cash of 150 pass, while a debt of 250 is refused with a toast.
				if ((cashAmount < 0) || (cashAmount > totalAmount) || (destDebt < 0) || (destDebt > totalAmount)) {
					showToast(R.string.tip_for_dept_not_in_range);
					return;
				}
				// Stored with String.valueOf, so 50.0 becomes "50.0"; the same debt is then
				// written to every line.
				expenditureBill.setNowLeftAmount(String.valueOf(destDebt));
				expenditureBill.setPayAmount(String.valueOf(cashAmount));
				addDebtIntoCostPay(destDebt);
				updateDebtInfos();
				tvRealTotle.setText(NumberUtils.formatMin2WithSeparator(cashAmount));
				dialog.dismiss();
			}

			@Override
			public void onMorePayAction(CommonPayMethodDialog dialog) {
				// The chosen account comes back to onActivityResult, which adds its row to this
				// open dialog.
				Intent intent = SelectPayAccountsActivity.getSelectaPayAccountIntent(CostPaySummaryActivity.this, "TYPE_SELECT_PAID", true);
				startActivityForResult(intent, Constants.PAY_ACCOUNT_SELECT);
			}
		});
		payDialog.setCompleteBtnEnable(true);
		payDialog.show();
	}

	private void buildDebtView() {
		// Reuses the pay item layout for the debt row; the decimal keyboard and AmountInputFilter
		// limit input, and long click is turned off to stop pasting.
		mDeptLayoutView = View.inflate(this, R.layout.dialog_set_pay_item, null);
		((TextView) mDeptLayoutView.findViewById(R.id.tv_account_name)).setText(R.string.label_dept_amount);
		mDebtEdit = ((EditText) mDeptLayoutView.findViewById(R.id.tv_account_money));
		// The watcher keeps the paid amount equal to the total minus the debt as the user types.
		mDebtEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		mDebtEdit.setLongClickable(false);
		mDebtEdit.addTextChangedListener(debtEditWatcher);
		mDebtEdit.setFilters(new InputFilter[] { new AmountInputFilter() });
	}

	private void buildPayMethodView() {
		// Built like the debt row, but with the payment watcher so the debt follows the paid
		// amount.
		mPayMethodLayoutView = View.inflate(this, R.layout.dialog_set_pay_item, null);
		mPayMethodLabelTv = ((TextView) mPayMethodLayoutView.findViewById(R.id.tv_account_name));
		mPayAmountEdit = ((EditText) mPayMethodLayoutView.findViewById(R.id.tv_account_money));
		mPayAmountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		mPayAmountEdit.setLongClickable(false);
		mPayAmountEdit.addTextChangedListener(paymentEditWatcher);
		mPayAmountEdit.setFilters(new InputFilter[] { new AmountInputFilter() });
	}

	private Double getDebtFromBill() {
		// Parses nowLeftAmount, thousand separators included; an empty or unreadable value yields
		// 0.0, so callers never get null.
		if ((expenditureBill != null) && StringUtils.isNotEmpty(expenditureBill.getNowLeftAmount())) {
			Double debt = NumberUtils.parseDoubleWithThousandBit(expenditureBill.getNowLeftAmount());
			return debt != null ? debt : 0.0;
		}
		return 0.0;
	}

	private Double getTotalAmountFromBill() {
		// Same parse for the total; an empty or unreadable total yields 0.0.
		if ((expenditureBill != null) && StringUtils.isNotEmpty(expenditureBill.getTotalAmount())) {
			Double total = NumberUtils.parseDoubleWithThousandBit(expenditureBill.getTotalAmount());
			return total != null ? total : 0.0;
		}
		return 0.0;
	}

	private Double getPayMethodAmountFromBill() {
		// Same parse for the paid amount, again 0.0 when empty or unreadable.
		if ((expenditureBill != null) && StringUtils.isNotEmpty(expenditureBill.getPayAmount())) {
			Double payAmount = NumberUtils.parseDoubleWithThousandBit(expenditureBill.getPayAmount());
			return payAmount != null ? payAmount : 0.0;
		}
		return 0.0;
	}

	private void addDebtIntoCostPay(Double debt) {
		if (expenditureBill == null || expenditureBill.getDetails() == null || expenditureBill.getDetails().size() == 0) {
			return;
		}
		// Every line receives the same debt value.
		for (CostPay pay : expenditureBill.getDetails()) {
			pay.setNowLeftAmount(debt);
		}
	}

	TextWatcher paymentEditWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			if (mDebtEdit != null) {
				// The debt watcher is detached while the debt field is rewritten, so the two
				// watchers do not trigger each other in a loop.
				mDebtEdit.removeTextChangedListener(debtEditWatcher);
			}
			Double payTotal = NumberUtils.parseDoubleWithThousandBit(s.toString());
			if (payTotal == null) {
				payTotal = 0.0;
			}
			// Debt is the total minus the typed payment; with total 200 and "120" typed, the debt
			// field shows 80, and a payment equal to or above the total empties it.
			Double destDebt = BigDecimal.valueOf(getTotalAmountFromBill()).subtract(BigDecimal.valueOf(payTotal)).doubleValue();
			if (mDebtEdit != null) {
				if (destDebt > 0) {
					mDebtEdit.setText(NumberUtils.formatMax2(destDebt));
				} else {
					mDebtEdit.setText("");
				}
				mDebtEdit.addTextChangedListener(debtEditWatcher);
			}
			// Keeps the cursor at the end after the field is rewritten.
			mPayAmountEdit.setSelection(mPayAmountEdit.getText().length());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	/**
	 * Mirror of the payment watcher: with total 200 and a debt of "30", the paid field shows 170,
	 * and a debt equal to or above the total empties it.
	 */
	TextWatcher debtEditWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			if (mPayAmountEdit != null) {
				mPayAmountEdit.removeTextChangedListener(paymentEditWatcher);
			}
			Double destDebt = NumberUtils.parseDoubleWithThousandBit(s.toString());
			if (destDebt == null) {
				destDebt = 0.0;
			}
			// Same BigDecimal subtraction as the payment watcher, so results like 170 are exact.
			Double payTotal = BigDecimal.valueOf(getTotalAmountFromBill()).subtract(BigDecimal.valueOf(destDebt)).doubleValue();
			if (mPayAmountEdit != null) {
				if (payTotal > 0) {
					mPayAmountEdit.setText(NumberUtils.formatMax2(payTotal));
				} else {
					mPayAmountEdit.setText("");
				}
				mPayAmountEdit.addTextChangedListener(paymentEditWatcher);
			}
			mDebtEdit.setSelection(mDebtEdit.getText().length());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	private boolean isDebtInfoNeedShow() {
		// Debt can only be split off when a non-zero customer is set.
		return (mCustomerId != null && mCustomerId != 0);
	}

	private void updateDebtInfos() {
		Double debt = getDebtFromBill();
		// The debt row is shown only for a positive debt.
		if (debt != null && debt > 0) {
			mDebtLabelTv.setVisibility(TextView.VISIBLE);
			mDebtTv.setVisibility(TextView.VISIBLE);
			mDebtTv.setText(NumberUtils.formatMin2WithSeparator(debt));
		} else {
			mDebtLabelTv.setVisibility(TextView.GONE);
			mDebtTv.setVisibility(TextView.GONE);
		}
	}

	/**
	 * Static with a weak reference so a queued reply does not keep the activity alive; once the
	 * activity is collected the reply is dropped.
	 */
	static private class MyHandler extends Handler {
		private final WeakReference<CostPaySummaryActivity> mActivity;

		public MyHandler(CostPaySummaryActivity activity) {
			mActivity = new WeakReference<CostPaySummaryActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CostPaySummaryActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			if (msg == null) {
				return;
			}
			int what = msg.what;
			// The progress dialog is closed for every message, even unknown codes.
			activity.dismissProgressDialog();
			switch (what) {
				// Message 5 carries the loaded bill in obj; message 6 reports a failed request.
				case 5:
					activity.expenditureBill = (ExpenditureBill) msg.obj;
					activity.displayForm();
					break;
				case 6:
					activity.showToast(R.string.msg_request_iserr);
					break;
			}
		}
	}

	/**
	 * Decides, when message 13 arrives, whether to copy the bill into a draft or just show the
	 * server message.
	 */
	private boolean isRedMod = false;

	/**
	 * Receives the results of redDashBatch; message 13 closes the screen after either copying or
	 * showing the message.
	 */
	private Handler redDashHandler = new com.calnoren.saas.commons.MyHandler() {
		@Override
		public void onHandleMessage(Message msg) {
			Bundle data = msg.getData();
			String info = data.getString("info");
			switch (msg.what) {
				case 13:
					if (isRedMod) {
						copyOnRedDashed();
					} else {
						showToast(info);
					}
					finishThis();
					break;
				case 14: // 有关联单据
					Bundle mData = msg.getData();
					// Only this error code with associated bills opens the list dialog; any other
					// failure shows the server message.
					if (mData != null && String.valueOf(110014).equals(mData.getString("errorCode"))) {
						ArrayList<ListTitleBean> assistBills = mData.getParcelableArrayList("RED_COST_PAY_BATCH_INFO");
						String remarkInfo = mData.getString("RED_COST_PAY_BATCH_REMARKS");
						showRedDashAssociatedBillsDialog(assistBills, remarkInfo);
					} else {
						showToast(info);
					}
					break;
				default:
					showToast(info);
					break;
			}
		}
	};

	//显示红冲关联单据弹窗
	private void showRedDashAssociatedBillsDialog(ArrayList<ListTitleBean> assistBills, String remarkInfo) {
		if (assistBills == null || assistBills.isEmpty()) {
			return;
		}
		// Collects the associated bill ids, separated by commas, and puts this bill's id last; ids
		// 7 and 9 with this bill 12 give "7,9,12".
		int size = assistBills.size();
		StringBuffer mBillIds = new StringBuffer();
		List<ListTitleDataHolder> list = new ArrayList<ListTitleDataHolder>();
		for (int i = 0; i < size; i++) {
			mBillIds.append(assistBills.get(i).getId());
			mBillIds.append(",");
			list.add(new ListTitleDataHolder(assistBills.get(i)));
		}
		mBillIds.append(expenditureBill.getId());
		// Confirming sends all those ids together with the remark in one batch; cancelling does
		// nothing.
		DialogUtils.showCustomerDialogList(this, getString(R.string.tip_for_red_dash_associated), list, getString(R.string.action_confirm), v -> redDashBatch(mBillIds.toString(), remarkInfo), getString(R.string.text_cancel), null);
	}

	// 批量红冲
	private void redDashBatch(String ids, String redRemarkStr) {
		// The result comes back to redDashHandler.
		service.redDashBatch(ids, redRemarkStr, redDashHandler);
	}

	/**
	 * 刷新代付款消费者信息
	 */
	private void refreshSettleInfo() {
		// The settle customer line is shown only when the company allows multi-consumer settle and
		// the bill has a positive settle id and a name.
		if (AppCache.getInstance().getCompanyConfig().isAllowMultiConsumerSettle() && expenditureBill != null && expenditureBill.getSettleConsumerId() != null && expenditureBill.getSettleConsumerId() > 0 && StringUtils.isNotEmpty(expenditureBill.getSettleConsumerName())) {
			mSettleCustomerNameTv.setVisibility(View.VISIBLE);
			mSettleCustomerNameTv.setText(getString(R.string.place_holder_settle_customer_name, expenditureBill.getSettleConsumerName()));
		} else {

			mSettleCustomerNameTv.setVisibility(View.GONE);
		}
	}

	// 取消单据
	private void cancelOrder(Long billId) {
		// Nothing is sent without a network connection; the user gets an error toast instead.
		if (!Utils.checkNetWork(this)) {
			this.showToast(R.string.msg_net_iserr);
			return;
		}

		// The bill id is sent as the only request parameter.
		Map<String, String> params = new TreeMap<>();
		params.put("billId", String.valueOf(billId));
		HttpUtils.post(Api.ACTION.CANCEL_EXPENDITURE_BILL, params, new AbstractResult(MainApplication.getContext()) {
			@Override
			public void onFailure(Call call, Exception e) {
				showToast("取消单据失败，请稍后再试！");
			}

			@Override
			public void onResponse(ResultRsp rsp) {
				// On success finish runs, reporting the current approve flag and amount to the
				// caller.
				if (rsp.isResult()) {
					showToast("取消单据成功");
					finish();
				} else {
					showToast(rsp.getInfo());
				}
			}
		});
	}

	// 反审核单据
	private void unapproveOrder(Long billId) {
		// Same flow as cancelOrder, but against the unapprove endpoint.
		if (!Utils.checkNetWork(this)) {
			this.showToast(R.string.msg_net_iserr);
			return;
		}

		Map<String, String> params = new TreeMap<>();
		params.put("billId", String.valueOf(billId));
		HttpUtils.post(Api.ACTION.UNAPPROVE_EXPENDITURE_BILL, params, new AbstractResult(MainApplication.getContext()) {
			@Override
			public void onFailure(Call call, Exception e) {
				showToast("反审核失败，请稍后再试！");
			}

			@Override
			public void onResponse(ResultRsp rsp) {
				// On success the screen closes, and finish reports the bill's approve flag and
				// amount as they are at that moment.
				if (rsp.isResult()) {
					showToast("单据反审核成功");
					finish();
				} else {
					showToast(rsp.getInfo());
				}
			}
		});
	}

}
