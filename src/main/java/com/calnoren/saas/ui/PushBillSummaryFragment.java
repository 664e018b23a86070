/*
 * Shows one tab of push bills as a selectable, pageable list and handles the actions on each bill.
 * The host supplies the tab, date range, consumer ids and an UpdateFragment through
 * setSearchParams. Searches go through the presenter, and its callbacks getPushBillListSuc and
 * getPushBillListFail fill the adapter and update the tab titles through the host. The page field
 * is shared by searching, paging and both callbacks: page 1 replaces the list and later pages
 * append to it. The adapter's selection drives the bottom bar, while sending, cancelling, helping
 * take a bill or returning from the detail screen trims the list locally, reloads page 1 or
 * updates a single row.
 */
package com.calnoren.saas.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.PushBillSummaryAdapter;
import com.calnoren.saas.base.BaseFragment;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.push.PushBillHelper;
import com.calnoren.saas.mvp.push.model.UpdateFragment;
import com.calnoren.saas.mvp.push.summary.PushSummaryContract;
import com.calnoren.saas.mvp.push.summary.PushSummaryPresenter;
import com.calnoren.saas.pojo.server.PushBillSummary;
import com.calnoren.saas.view.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

public class PushBillSummaryFragment extends BaseFragment implements PushBillSummaryAdapter.OnItemClickListener,
        SwipyRefreshLayout.OnRefreshListener, PushSummaryContract.View {
    private static final String TAG = "PushBillSummaryActivity";

    @BindView(R.id.swipyrefreshlayout)
    SwipyRefreshLayout mSwipyrefreshlayout;
    @BindView(R.id.recylerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.rb_all)
    CheckBox mRbAll;
    @BindView(R.id.btn_send)
    Button mBtnSend;
    @BindView(R.id.tv_select_count_hint)
    TextView mTvSelecCountHint;
    @BindView(R.id.layout_bottom)
    View layout_bottom;

    /**
     * Created lazily in setSearchParams and used by every search, so it is null until that method
     * has run.
     */
    private PushSummaryContract.PresenterInterface mPresenter;

    private PushBillSummaryAdapter mAdapter;

    /**
     * True only while at least one bill is selected; updateBottomState sets it, and both send
     * steps check it again before acting.
     */
    private boolean isSendAvailable = false;
    private AlertDialog mHelpTakeBillDialog;
    private AlertDialog mCancelBillDialog;
    private AlertDialog mPushMakeSureDialog;
    /**
     * Page most recently requested. It starts at 1, a bottom pull raises it, and a failed load of
     * a later page rolls it back by one.
     */
    private int page = 1;


    /**
     * Request code for the bill detail screen; onActivityResult uses it to decide between a local
     * removal, a reload or a call-time update.
     */
    public static final int REQUEST_FOR_REFRESH = 34;
    public static final int REQUEST_FOR_DIAL = 35;

    public static final String DEFAULT_DATE = "default_date";
    public static final String CONSUMER_ID = "consumer_id";
    /**
     * Bill last opened in the detail screen, kept so that a dial time returned from that screen
     * can be written back onto the same row.
     */
    private PushBillSummary mClickPushBillSummary;

    private int mPushBillType;

    /**
     * Host callback used to update tab titles, switch tabs, refresh sibling tabs and show or hide
     * the loading animation; it is dereferenced without null checks.
     */
    private UpdateFragment mUpdateFragment;


    public String dateStart = "";
    public String dateEnd = "";

    /**
     * Tab shown by this fragment. 0 keeps the select-and-send bar and the not-pushed counts, 1 and
     * 2 hide the bar, and any other value makes getPushBillListSuc return before touching the
     * list.
     */
    private int billTypetab;

    /**
     * Creates the presenter on the first call, so this must run before onCreateView, whose
     * initData searches through mPresenter. The parameters are stored on every call, but a search
     * for page 1 starts only when startSearch is true.
     */
    public void setSearchParams(int billTypetab, String start, String end, boolean startSearch, ArrayList<String> consumerIdList,
                                UpdateFragment updateFragment, int pushBillType) {
        if (null == mPresenter) {
            mPresenter = new PushSummaryPresenter(this, billTypetab);
        }
        mPresenter.setBillTypeTab(billTypetab);
        this.billTypetab = billTypetab;
        dateStart = start;
        dateEnd = end;
        mPushBillType = pushBillType;
        mUpdateFragment = updateFragment;
        mPresenter.setmConsumerList(consumerIdList);
        if (startSearch) {
            page = 1;
            mPresenter.onSearch(page, dateStart, dateEnd, "3", mPushBillType);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void startNewActivity(int actionView, Object filter) {
    }

    @Override
    public void startNewActivityForResult(Object filter) {
    }


    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_push_bill_summary, container, false);
        ButterKnife.bind(this, rootView);
        initView();
        initData();
        return rootView;
    }

    private void initView() {


        // The adapter exists only after this runs, which is why getPushBillListSuc checks rootView
        // before filling the list.
        mAdapter = new PushBillSummaryAdapter(mContext,billTypetab);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 1, getResources()
                .getColor(R.color.line_push)));
        mRecyclerView.setAdapter(mAdapter);

        // Only tab 0 can select and push bills, so the other tabs hide the whole bottom bar.
        if (billTypetab!=0){
            layout_bottom.setVisibility(View.GONE);
        }

        // ButterKnife.bind ran just before this, so this listener replaces the one the binding set
        // on rb_all. Select-all clicks are therefore handled here and never reach onViewClicked.
        mRbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRbAll.isChecked()) {
                    mAdapter.setAllSeleted();
                } else {
                    mAdapter.cancelAllSelected();
                }
                updateBottomState();
            }
        });

        mSwipyrefreshlayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        mSwipyrefreshlayout.setOnRefreshListener(this);
    }

    private void initData() {
        page = 1;
        mPresenter.onSearch(page, dateStart, dateEnd, "3", mPushBillType);
    }

    /**
     * Only btn_send is acted on; rb_all clicks are taken by the listener set in initView.
     */
    @OnClick({R.id.rb_all, R.id.btn_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                showSendMakeSureDialog();
                break;
        }
    }


    /**
     * Recounts the adapter's selected ids. A non-zero count enables sending, shows the count and
     * checks rb_all only when every loaded bill is selected: with 3 of 3 selected the box is
     * checked, with 2 of 3 it is not. A count of zero clears everything. The early return covers
     * callbacks that arrive after the views are unbound.
     */
    public void updateBottomState() {

        if (mRbAll == null) {
            return;
        }

        int hasSelectCount = 0;
        if (mAdapter != null && mAdapter.getSelectedIds() != null) {
            hasSelectCount = mAdapter.getSelectedIds().size();
        }

        if (hasSelectCount > 0) {
            mBtnSend.setBackgroundColor(ContextCompat.getColor(mContext, R.color.btn_back_ground));
            isSendAvailable = true;
            mTvSelecCountHint.setText(getString(R.string.bill_select_count, hasSelectCount));
            if (mAdapter.getData() != null && hasSelectCount == mAdapter.getData().size()) {
                mRbAll.setChecked(true);
            } else {
                mRbAll.setChecked(false);
            }
        } else {
            mRbAll.setChecked(false);
            mBtnSend.setBackgroundColor(ContextCompat.getColor(mContext, R.color.btn_back_disable));
            isSendAvailable = false;
            mTvSelecCountHint.setText("");
        }
    }

    @Override
    public void onItemSelected(int position, boolean isCheck) {

        // The position indexes the adapter's current data, so the selection flag is written
        // straight onto that bill object before the bar is recounted.
        PushBillSummary billSummary = mAdapter.getData().get(position);
        billSummary.setSelected(isCheck);
        updateBottomState();
    }

    @Override
    public void onBillTrack(PushBillSummary billSummary) {
        // Kept so onActivityResult can update this same bill; the bill is marked read locally
        // before the presenter is told, so the row redraws at once.
        mClickPushBillSummary = billSummary;
        billSummary.setRead(1);
        mAdapter.notifyDataSetChanged();
        mPresenter.readPushBill(billSummary);
        startActivityForResult(PushBillDetailActivity.getPushBillDetailIntent(mContext, billSummary.getId(), billSummary.getBillType(),billTypetab), REQUEST_FOR_REFRESH);
    }

    @Override
    public void onCall(final PushBillSummary pushBillSummary) {
        // Nothing is dialled without a phone number; a toast is shown instead.
        if (pushBillSummary == null || StringUtils.isEmpty(pushBillSummary.getPhone())) {
            showToast("电话号码为空");
            return;
        }

        ViewUtils.showDialog(mContext, getString(R.string.msg_dial_phone, pushBillSummary.getPhone()), "", 2,
                new MyHandler() {

                    @Override
                    public void onHandleMessage(Message msg) {
                        // The dial goes ahead only on a handler message with what equal to 2, the
                        // same value passed to showDialog. On tab 1 the presenter records the call
                        // first. ACTION_DIAL opens the dialer with the number filled in but does
                        // not place the call.
                        if (msg.what == 2) {
                            if (billTypetab == 1) mPresenter.dialConsumer(pushBillSummary);

                            Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + pushBillSummary.getPhone()));
                            startActivity(it);
                        }
                    }
                });
    }

    @Override
    public void onHelpTakeBill(final PushBillSummary pushBillSummary) {
        if (pushBillSummary == null || pushBillSummary.getTotalAmount() == null) {
            return;
        }
        showProgressDialog();
        PushBillHelper.getBillAllDiscount(pushBillSummary, new PushBillHelper.GetDiscountInterface() {
            @Override
            public void onGetDiscountBack(final String canUseCoupon, final PushBillHelper.Coupon coupon, String msg) {
                dismissProgressDialog();
                DialogUtils.showCustomerDialog(mContext, getString(R.string.sure_to_help_take_bill), msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog();
                        PushBillHelper.helpTakeBill(pushBillSummary.getId(), Utils.parseDouble(canUseCoupon), coupon, new PushBillHelper.HelpTakePushBillInterface() {
                            @Override
                            public void onTakePushBillSuc() {
                                dismissProgressDialog();
                                page = 1;
                                mPresenter.onSearch(page, dateStart, dateEnd, "3", mPushBillType);
                                mUpdateFragment.updateSubmitSaleFragment();
                            }

                            @Override
                            public void onTakePushBillFail(String msg) {
                                dismissProgressDialog();
                                showTips(msg);
                            }
                        });
                    }
                }, null);
            }

            @Override
            public void onGetDiscountFail(String msg) {
                dismissProgressDialog();
                showTips(msg);
            }
        });
    }

    @Override
    public void onCancelBill(final PushBillSummary billSummary) {
        if (billSummary == null) {
            return;
        }

        // Closes any earlier cancel dialog before the field is overwritten, so at most one is
        // tracked and can be dismissed in onDestroy.
        if (mCancelBillDialog != null && mCancelBillDialog.isShowing()) {
            mCancelBillDialog.dismiss();
        }

        mCancelBillDialog = DialogUtils.showMakeSureThingWithDissmissDialog(mContext, getResources().getString(R.string.sure_to_cancel_bill), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful cancel, the list reloads from page 1 instead of removing the
                // row locally.
                PushBillHelper.cancelWechatPushBill(billSummary.getId(), new PushBillHelper.CancelPushBilInterface() {
                    @Override
                    public void onCancelPushBillSuc() {
                        page = 1;
                        mPresenter.onSearch(page, dateStart, dateEnd, "3", mPushBillType);
                    }

                    @Override
                    public void onCancelPushBillFail(String msg) {
                        showTips(msg);
                    }
                });
            }
        });

        // Avoids showing a dialog over a finishing activity or showing one twice.
        if (mCancelBillDialog.isShowing() || mContext.isFinishing()) {
            return;
        }

        mCancelBillDialog.show();
        DialogUtils.setDilogHeight(mContext, mCancelBillDialog, 0.32f);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_FOR_REFRESH) {
            // Constants.SUCCESS from the detail screen. On tab 0 only the returned bill id is removed
            // locally, with no reload; -1 means no id was sent. On tab 1 the list reloads and the
            // submitted-sale tab is refreshed.
            if (resultCode == Constants.SUCCESS) {
                if (billTypetab == 0 && data != null) {
                    // -1 also guards against the extra being absent. A single id is wrapped in a
                    // list so it can share the removal path used after a batch send.
                    long billId = data.getLongExtra("PUSH_BILL_ID", -1);
                    if (billId == -1) return;
                    List<Long> selectedIds = new ArrayList<>();
                    selectedIds.add(billId);
                    updateNoPushList(selectedIds);
                }else if (billTypetab == 1 && data != null) {
                    page = 1;
                    mPresenter.onSearch(page, dateStart, dateEnd, "3", mPushBillType);
                    mUpdateFragment.updateSubmitSaleFragment();
                }
            } else if (billTypetab == 1 && data != null && StringUtils.isNotEmpty(data.getStringExtra("DIAL_TIME"))) {
                // Only non-success results carrying a dial time reach this, and only on tab 1; the
                // row opened in onBillTrack gets the new call time without a reload.
                mClickPushBillSummary.setLastCallTime(data.getStringExtra("DIAL_TIME"));
                mAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_FOR_DIAL) {
            page = 1;
            mPresenter.onSearch(page, dateStart, dateEnd, "3", mPushBillType);
        }
    }

    private void showSendMakeSureDialog() {
        // Checked here and again in onSend, because the selection can change while the dialog is
        // open.
        List<Long> selectedIds = mAdapter.getSelectedIds();
        if (!isSendAvailable || selectedIds == null || selectedIds.isEmpty()) {
            showToast("请选择单据");
            return;
        }

        mPushMakeSureDialog = DialogUtils.showMakeSureThingWithDissmissDialog(mContext,
                mContext.getResources().getString(R.string.make_sure_to_push_bill),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSend();
                    }
                });

        // This check comes after the dialog is built but before show, so a closing screen never
        // displays it.
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        mPushMakeSureDialog.show();
        DialogUtils.setDilogHeight(mContext, mPushMakeSureDialog, 0.32f);
    }

    private void onSend() {
        // Final so the response callback removes exactly the ids that were sent, even if the
        // selection changes before the server answers.
        final List<Long> selectedIds = mAdapter.getSelectedIds();
        if (!isSendAvailable || selectedIds == null || selectedIds.isEmpty()) {
            showToast("请选择单据");
            return;
        }

        Api.ACTION action = Api.ACTION.BATCH_PUSHBILL;
        // A TreeMap keeps the parameters in key order: cid, pushBillIds, workOperId.
        Map<String, Object> paramap = new TreeMap<>();
        paramap.put("cid", AppCache.getInstance().getUser().getCid());
        paramap.put("workOperId", AppCache.getInstance().getUser().getId());
        // The ids are sent as an array of Long objects, not as the list.
        paramap.put("pushBillIds", selectedIds.toArray());

        HttpUtils.postNew(action, null, new AbstractResult(MainApplication.getContext()) {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showProgressDialog();
            }

            @Override
            public void onAfter() {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(ResultRsp rsp) {
                String message = rsp.getInfo();
                if (!rsp.isResult()) {
                    showToast(message);
                    return;
                }
                showToast("推送成功");
                // On success the sent bills leave this tab locally, the counts drop and the host
                // switches to tab 1; a failed response only shows its message.
                updateNoPushList(selectedIds);
                mUpdateFragment.setSelectFragment(1);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                showToast("请求失败，请稍后重试");
            }
        }, null, false, paramap);
    }


    /**
     * Removes the given ids from the adapter and lowers the not-pushed count by how many ids were
     * given. For example, with 10 not pushed and 3 sent, tab 0 is titled with 7 and the
     * waiting-sale tab is refreshed. An empty or null list changes nothing.
     */
    private void updateNoPushList(List<Long> selectedIds) {
        if (selectedIds == null || selectedIds.isEmpty()) {
            return;
        }

        mAdapter.removeItems(selectedIds);
        mAdapter.notifyDataSetChanged();
        updateBottomState();

        int count = mUpdateFragment.getNoPushBillCount() - selectedIds.size();
        mUpdateFragment.updateFragmentTitleByTab(count, 0);
        mUpdateFragment.updateWaitSaleFragment();
    }


    @Override
    public void onRefresh(SwipyRefreshLayoutDirection refreshLayoutDirection) {
        // A bottom pull loads the next page and a top pull reloads page 1, but only when the
        // presenter supports paging; otherwise the spinner just stops.
        if (mPresenter.supportPage() && refreshLayoutDirection == SwipyRefreshLayoutDirection.BOTTOM) {
            page += 1;
            mPresenter.onSearch(page, dateStart, dateEnd, "3", mPushBillType);
        } else if (mPresenter.supportPage() && refreshLayoutDirection == SwipyRefreshLayoutDirection.TOP) {
            page = 1;
            mPresenter.onSearch(page, dateStart, dateEnd, "3", mPushBillType);
        } else {
            stopFresh();
        }
    }

    public void stopFresh() {
        if (mSwipyrefreshlayout != null && mSwipyrefreshlayout.isRefreshing()) {
            mSwipyrefreshlayout.setRefreshing(false);
        }
    }

    @Override
    public void getPushBillListSuc(int pushBillNoPushCount, int pushBillPushedCount, int pushBillOrderedCount, List<PushBillSummary> dataList) {
        // Titles are updated before the view check, so a result that arrives before onCreateView
        // still updates the host. Tab 0 gets all three counts, while tabs 1 and 2 get only their
        // own.
        mUpdateFragment.dismissAnimationDialog(billTypetab);
        switch (billTypetab){
            case 0:
                mUpdateFragment.updateFragmentTitle(pushBillNoPushCount,pushBillPushedCount,pushBillOrderedCount);
                break;
            case 1:
                mUpdateFragment.updateFragmentTitleByTab(pushBillPushedCount,billTypetab);
                break;
            case 2:
                mUpdateFragment.updateFragmentTitleByTab(pushBillOrderedCount,billTypetab);
                break;
            default:
                return;
        }

        // The adapter does not exist until the view is created, so the list update is skipped
        // here.
        if (rootView == null) return;


        // For example, a bottom pull raises page to 2 and its results are appended, while a top
        // pull resets it to 1 and they replace the list.
        if (page > 1) {
            mAdapter.addData(dataList);
            if (mSwipyrefreshlayout.isRefreshing()) {
                mSwipyrefreshlayout.setRefreshing(false);
            }
        } else {
            mAdapter.setData(dataList);
        }
        updateBottomState();
        stopFresh();
    }

    @Override
    public void getPushBillListFail(String msg) {
        // Rolling back keeps the next bottom pull asking for the page that failed: page 2 fails,
        // page returns to 1, and the next pull requests 2 again.
        if (page > 1) {
            page -= 1;
        }
        updateBottomState();
        mUpdateFragment.dismissAnimationDialog(billTypetab);
        if (StringUtils.isEmpty(msg)) {
            showToast(R.string.msg_net_iserr);
        } else {
            showToast(msg);
        }
        stopFresh();
    }

    @Override
    public void notifyDataChange() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showTips(String msg) {
        // Falls back to the generic network-error text when the message is empty or null.
        if (StringUtils.isNotEmpty(msg)) {
            showToast(msg);
        } else {
            showToast(R.string.msg_net_iserr);
        }
    }

    @Override
    public void showLoading() {
        mUpdateFragment.showAnimationDialog();
    }

    public void setRecyClerView(int visibility){
        mRecyclerView.setVisibility(visibility);
    }

    @Override
    public void hideLoading() {
        mUpdateFragment.dismissAnimationDialog(billTypetab);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mHelpTakeBillDialog != null && mHelpTakeBillDialog.isShowing()) {
            mHelpTakeBillDialog.dismiss();
        }

        if (mCancelBillDialog != null && mCancelBillDialog.isShowing()) {
            mCancelBillDialog.dismiss();
        }

        if (mPushMakeSureDialog != null && mPushMakeSureDialog.isShowing()) {
            mPushMakeSureDialog.dismiss();
        }
    }

}
