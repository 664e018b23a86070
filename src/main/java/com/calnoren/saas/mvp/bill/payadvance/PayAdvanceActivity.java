/*
 * Screen for creating, viewing and red dashing a pay-advance bill, split into view and presenter:
 * the activity implements PayAdvanceContract.View and forwards user actions to a presenter chosen
 * in onCreate from the "fromType" extra. The presenter calls back methods such as initLocalBill,
 * getPayAdvanceBillSuc and the pay-method row methods to fill the form. Form values are read as
 * raw strings from the EditTexts and handed to the presenter on submit, on confirmation and when
 * the user leaves an editable bill. Red dashing uses two handlers: redRemarkHandler asks
 * SaleBillService whether the bill may be reversed, then doRedRemark passes the remark and
 * redDashHandler to the presenter, whose reply decides whether a draft copy opens. Results from
 * the customer, account and Bluetooth screens arrive in onActivityResult.
 */
package com.calnoren.saas.mvp.bill.payadvance;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.almevio.library.view.sheet.DialogChooseView;
import com.calnoren.common.utils.DialogHelper;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AbsPrintManager;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.PrintSettingManager;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.mvp.bill.payadvance.model.PayAdvancePrintManager;
import com.calnoren.saas.mvp.paymethod.SelectPayAccountsActivity;
import com.calnoren.saas.pojo.server.PayAdvance;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.ui.SelectCustomerActivity;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.InputEditText;
import com.calnoren.saas.view.TitlePopup;

import java.util.List;

public class PayAdvanceActivity extends BaseActivity implements TitlePopup.OnItemOnClickListener, PayAdvanceContract.View {

    private static final String TAG = "PayAdvanceActivity";
    @BindView(R.id.navbar_right_btn)
    TextView mRightBtn;
    @BindView(R.id.tv_bill_no)
    TextView mBillNo;
    @BindView(R.id.tv_create_bill_time)
    TextView mCreateBillTime;
    @BindView(R.id.seCustomer)
    TextView seCustomer;
    @BindView(R.id.ll_pay_debt)
    LinearLayout llPayDebt;
    @BindView(R.id.ll_pay_discount)
    LinearLayout llPayDiscount;
    @BindView(R.id.et_amountCollected)
    EditText amountCollected;
    @BindView(R.id.sp_prepareAmountName)
    TextView prepayAccountName;
    @BindView(R.id.et_remark)
    EditText remark;
    @BindView(R.id.navbar_back_btn)
    TextView mBackBtn;
    @BindView(R.id.id_img_sign)
    ImageView sign;
    @BindView(R.id.tv_pay_way_more)
    TextView         tvPayWayMore;
    @BindView(R.id.ll_pay_account_cash)
    LinearLayout     llPayAccountCash;
    @BindView(R.id.tv_pay_cash_name)
    TextView                        tvPayAccountCashName;
    @BindView(R.id.et_pay_cash)
    EditText                        etPayCash;
    @BindView(R.id.ll_pay_account_bank)
    LinearLayout llPayAccountBank;
    @BindView(R.id.tv_pay_account_bank_name)
    TextView     tvPayAccountBankName;
    @BindView(R.id.et_pay_account_bank)
    EditText       etPayAccountBank;
    @BindView(R.id.ll_pay_account_other)
    LinearLayout llPayAccountOther;
    @BindView(R.id.tv_pay_account_other_name)
    TextView     tvPayAccountOtherName;
    @BindView(R.id.et_pay_account_other)
    EditText etPayAccountOther;
    @BindView(R.id.et_pay_discount)
    EditText etPayDiscount;

    @BindView(R.id.et_pay_debt)
    EditText etPayDebt;

    private PayAdvanceContract.PresenterInterface mPresenter;
    private TitlePopup titlePopup;
    /**
     * True when the reversal was started from the "red mod" menu item. onItemClick sets it before
     * showRedRemark, and redDashHandler reads it after a successful reversal to choose between
     * copying the bill into a new draft and only showing the server message.
     */
    private boolean     isDoRedMod     = false;
    /**
     * Receives the reply to mPresenter.redDash. Any reply hides the loader first. REDBILLBYID_OK
     * updates the presenter's red flag, then copies or toasts, and closes the screen. Every other
     * code only shows the info text and keeps the screen open.
     */
    private Handler redDashHandler = new MyHandler() {

        @Override
        public void onHandleMessage(Message msg) {
            // Read before the switch because both branches may show it; Bundle.getString gives
            // null when the sender put no "info" entry.
            String info = msg.getData().getString("info");
            hideLoading();
            switch (msg.what) {
                case SaleBillService.REDBILLBYID_OK:
                    mPresenter.updateRedFlag();
                    if (isDoRedMod) {
                        copyOnRedDashed();
                    }
                    else {
                        showToast(info);
                    }
                    finishThis();
                    break;

                default:
                    showToast(info);
                    break;
            }
        }
    };
    /**
     * Remark dialog built by showRedRemark. showConfirmRedRemarkDialog and doRedRemark dismiss it,
     * so they depend on showRedRemark having run first.
     */
    private AlertDialog          redDialog;
    /**
     * Two-step check before reversing. A message with what 2 starts the server check and passes
     * this same handler as the reply target, so the answer comes back here as CHECK_CAN_RED_OK or
     * CHECK_CAN_RED_ERROR.
     */
    private Handler redRemarkHandler = new MyHandler() {
        @Override
        public void onHandleMessage(Message msg) {
            switch (msg.what) {
                case SaleBillService.CHECK_CAN_RED_OK:
                    // msg.obj is cast without a check, so a CHECK_CAN_RED_OK message must carry a
                    // ResultRsp. When isResult is true the reversal goes ahead with the loader
                    // still showing. Otherwise the loader is hidden and the returned info becomes
                    // a confirm dialog, where the user can still choose to proceed.
                    ResultRsp resultRsp = ((ResultRsp) msg.obj);
                    if (resultRsp.isResult()) {
                        doRedRemark();
                    }
                    else {
                        hideLoading();
                        showConfirmRedRemarkDialog(resultRsp.getInfo());
                    }
                    break;

                case SaleBillService.CHECK_CAN_RED_ERROR:
                    hideLoading();
                    showToast(R.string.msg_net_iserr);
                    break;

                // showRedRemark gives this handler to ViewUtils.showDialog; what 2 is the code
                // that starts the check for this bill id under the PAY_ADVANCE type.
                case 2:
                    showLoading();
                    SaleBillService.getInstance()
                            .checkCanRedDash(mPresenter.getBillId(), Constants.BillType.PAY_ADVANCE.getValue(),
                                    redRemarkHandler);
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Input field inside the remark dialog. Each showRedRemark call replaces it with a freshly
     * inflated one, and doRedRemark reads its text.
     */
    private InputEditText        redRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_advance);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setmNameForMobclickAgent(getString(R.string.label_paid_advanced_order));
        setNavTitle(R.string.label_paid_advanced_order);
        if (getIntent() == null) {
            finish();
            return;
        }
        Intent intent   = getIntent();
        // Missing extras default to fromType 1 and lid -1, so a bare intent such as the one built
        // in gotoDraftActivity opens the local presenter with lid -1.
        int    typeInt  = intent.getIntExtra("fromType", 1);
        Long   billLid = intent.getLongExtra("lid", -1L);
        // Types 1 and 2 share the local presenter and 3 uses the server presenter. Any other value
        // logs and closes before initBill, so mPresenter is set on every path that continues past
        // this switch.
        switch (typeInt) {
            case 1:
            case 2:
                mPresenter = new PayAdvanceLocalPresenter(this, billLid);
                break;
            case 3:
                mPresenter = new PayAdvanceServerPresenter(this, billLid);
                break;
            default:
                Log.e(TAG, "Error! Unknown fromType=" + typeInt);
                finish();
                return;
        }
        mPresenter.initBill();
        // The signed-in visit customer from AppCache is applied only after initBill; its id is
        // turned into a string with String.valueOf to fit onSelectCustomer.
        if(intent.getBooleanExtra("isFromVisit", false)){
            mPresenter.onSelectCustomer(String.valueOf(AppCache.getInstance().getCurSignedCustomerId()), AppCache.getInstance().getCurSignedCustomerName());
        }
    }

    /**
     * 选择客户
     */
    @OnClick(R.id.seCustomer)
    public void onSelectCustomerClick() {
        // Read-only bills ignore the tap; the other edit entry points use the same canModify
        // guard.
        if (!mPresenter.canModify()) {
            return;
        }
        Intent iten = new Intent(this, SelectCustomerActivity.class);
        startActivityForResult(iten, Constants.CUSTOMER_REQUESTCODE);
    }

    @OnClick(R.id.navbar_right_btn)
    public void onRightBtnClick() {
        if (!mPresenter.canModify()) {
            return;
        }
        // The network is checked before anything reaches the presenter, so an offline submit only
        // shows the network error toast.
        if (!Utils.checkNetWork(this)) {
            showToast(R.string.msg_net_iserr);
            return;
        }
        // Argument order is collected amount, discount, debt, cash, bank, other. submitBill and
        // keepToData use the same order plus the remark, so the three calls must be changed
        // together.
        mPresenter.onSubmitClick(amountCollected.getText().toString(), etPayDiscount.getText().toString(), etPayDebt.getText().toString(), etPayCash.getText().toString(), etPayAccountBank.getText().toString(), etPayAccountOther.getText().toString());
    }


    @OnClick(R.id.sp_prepareAmountName)
    public void onSelectPreAmountClick() {
        if (!mPresenter.canModify()) {
            return;
        }
        // Passes the type string TYPE_SELECT_PRE, while onMorePayMethodClick passes an empty one;
        // the result returns under SELECT_PRE_PAY_ACCOUNT.
        Intent iten = SelectPayAccountsActivity.getSelectaPayAccountIntent(this, "TYPE_SELECT_PRE", false);
        startActivityForResult(iten, PayAdvanceContract.SELECT_PRE_PAY_ACCOUNT);
    }

    private void setState() {
        // Only a red flag of 1 swaps in the red-dashed stamp. Any other value leaves whatever icon
        // the caller set, such as icon_submit in initLocalBill.
        if (mPresenter.getRedFlag() == 1) {
            sign.setImageResource(R.drawable.icon_red_dashed);
            sign.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(ActionItem item, int position) {
        // Items are matched by comparing their titles with localized strings, so the presenter's
        // action titles must come from the same resources. A title with no match does nothing.
        if (item.mTitle.equals(getString(R.string.text_delete_bill))) {
            if (mPresenter.canModify()) {
                clearData();
            }

        }
        else if (item.mTitle.equals(getString(R.string.text_print))) {
            startPrintBill(false);
        }
        else if (item.mTitle.equals(getString(R.string.text_red))) {
            isDoRedMod = false;
            showRedRemark(redRemarkHandler);
        }
        else if (item.mTitle.equals(getString(R.string.text_red_mod))) {
            // A red-mod reversal ends in a copy to the draft, so it is refused at once when a
            // draft already exists, with the same error text as a failed copy.
            if (mPresenter.hasDraft()) {
                showToast(R.string.error_copy_draft);
                return;
            }
            isDoRedMod = true;
            showRedRemark(redRemarkHandler);
        }
        else if (item.mTitle.equals(getString(R.string.lable_copy_menu))) {
            // The screen closes even when the copy fails; copyOnRedDashed has already shown the
            // error toast in that case.
            copyOnRedDashed();
            finishThis();
        }
        else if (item.mTitle.equals(getString(R.string.text_delete))) {
            showDeleteDialog();
        }
    }

    private void showDeleteDialog() {
        // The bill is deleted only from the confirm dialog's callback.
        DialogHelper.showDialog(PayAdvanceActivity.this, getString(R.string.suer_to_delete_bill), view -> mPresenter.deleteBill());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A popup still showing when the activity is destroyed would stay attached to a window
        // that no longer exists, so it is dismissed here.
        if (titlePopup != null && titlePopup.isShowing()) {
            titlePopup.dismiss();
        }
    }

    @Override
    public void showTips(String mess) {
        showToast(mess);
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
    public void showTips(int messId) {
        showToast(messId);
    }

    @Override
    public void exitActivity() {
        finish();
    }

    @Override
    public void showGetBillFail(String mess) {
        // An empty or null server message falls back to the generic network error text.
        if (StringUtils.isNotEmpty(mess)) {
            showToast(mess);
        }
        else {
            showToast(R.string.msg_net_iserr);
        }
    }

    @Override
    public void getPayAdvanceBillSuc(PayAdvance bill) {
        updatePayAdvanceData(bill);
        initRightMoreBtn();
        if (!mPresenter.canModify()) {
            updateViewReadOnly();
            sign.setVisibility(View.VISIBLE);
            if (bill.getApproveFlag() == 0) {
                sign.setImageResource(R.drawable.icon_unaudit);
            }
            else {
                sign.setImageResource(R.drawable.icon_aduding);

                hideEmptyAmountUi(bill);
            }
        }
        else {
            sign.setImageResource(R.drawable.icon_unaudit);
            if (!RightManger.getInstance().hasApproveRight(Constants.BillType.PAY_ADVANCE.getValue())) {
                sign.setVisibility(View.GONE);
                // Without approve right the method returns here, so the right button keeps
                // whatever text it already had.
                return;
            }
            mRightBtn.setText(R.string.text_audioing);
            sign.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyAmountUi(PayAdvance bill) {
        // Each null check comes first because comparing a boxed amount with 0 unboxes it. Example:
        // cash 50, bank null, other 0 leaves only the cash row visible.
        if(bill.getCashAmount() == null || bill.getCashAmount() == 0){
            llPayAccountCash.setVisibility(View.GONE);
        }

        if(bill.getBankAmount() == null || bill.getBankAmount() == 0){
            llPayAccountBank.setVisibility(View.GONE);
        }

        if(bill.getOtherAmount() == null || bill.getOtherAmount() == 0){
            llPayAccountOther.setVisibility(View.GONE);
        }

        if(bill.getDiscountAmount() == null || bill.getDiscountAmount() == 0){
            llPayDiscount.setVisibility(View.GONE);
        }
        if(bill.getNowLeftAmount() == null || bill.getNowLeftAmount() == 0){
            llPayDebt.setVisibility(View.GONE);
        }
    }

    private void initRightMoreBtn() {
        // The more button is visible only when the presenter offers actions; onMoreBtnClick reads
        // the list again when tapped.
        List<ActionItem> actionItems = mPresenter.getShowActionList();
        if (actionItems != null && !actionItems.isEmpty()) {
            rightMore.setVisibility(View.VISIBLE);
        }
        else {
            rightMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void initLocalBill(PayAdvance bill) {
        // A null bill closes the screen. An editable bill hides the stamp and labels the button as
        // submit. Otherwise the view is locked with the submit stamp, which setState may then
        // replace with the red-dashed one. The data is filled last.
        if (bill == null) {
            finish();
            return;
        }
        initRightMoreBtn();
        mBackBtn.setVisibility(View.VISIBLE);
        if (mPresenter.canModify()) {
            sign.setVisibility(View.GONE);
            mRightBtn.setText(R.string.text_submit);
        }
        else {
            sign.setImageResource(R.drawable.icon_submit);
            updateViewReadOnly();
            sign.setVisibility(View.VISIBLE);
            setState();
        }
        updatePayAdvanceData(bill);
    }

    private void updateViewReadOnly() {
        // Hides the submit button and the extra pay-method entry and locks every input, including
        // the two selector texts.
        mRightBtn.setVisibility(View.GONE);
        tvPayWayMore.setVisibility(View.GONE);
        ViewUtils.setEditTextReadOnly(seCustomer, true);
        ViewUtils.setEditTextReadOnly(amountCollected, true);
        ViewUtils.setEditTextReadOnly(prepayAccountName, true);
        ViewUtils.setEditTextReadOnly(remark, true);
        ViewUtils.setEditTextReadOnly(etPayCash, true);
        ViewUtils.setEditTextReadOnly(etPayDiscount, true);
        ViewUtils.setEditTextReadOnly(etPayDebt, true);
        ViewUtils.setEditTextReadOnly(etPayAccountBank, true);
        ViewUtils.setEditTextReadOnly(etPayAccountOther, true);
    }

    private void updatePayAdvanceData(PayAdvance bill) {
        mBillNo.setText(bill.getBillNo());
        // Work time is preferred, and oper time is used only when work time is empty.
        if (StringUtils.isNotEmpty(bill.getWorkTime())) {
            mCreateBillTime.setText(bill.getWorkTime());
        }
        else {
            mCreateBillTime.setText(bill.getOperTime());
        }

        if (!isEmpty(bill.getConsumerName())) {
            seCustomer.setText(bill.getConsumerName());
            // The customer id is kept in the view tag, the same way updateConsumerText stores it.
            seCustomer.setTag(bill.getConsumerId());
        }

        // isEmpty alone would accept a zero amount, because its text is not empty. The isZero
        // check leaves the field untouched for zero, e.g. a prepay of 0 shows nothing.
        if (!isEmpty(bill.getPrepayAmount()) && !Utils.isZero(bill.getPrepayAmount())) {
            String amount = Utils.doubleTrans(bill.getPrepayAmount());
            amountCollected.setText(amount);
        }

        if (!isEmpty(bill.getPrepayAccountName())) {
            prepayAccountName.setText(bill.getPrepayAccountName().toString());
        }
        if (!isEmpty(bill.getRemark())) {
            remark.setText(bill.getRemark());
        }

        // The presenter decides whether the discount row appears. A zero or null discount leaves
        // its field unfilled.
        if (mPresenter.isShowDisAccount()) {
            llPayDiscount.setVisibility(View.VISIBLE);
            if (bill.getDiscountAmount() != null && !Utils.isZero(bill.getDiscountAmount())) {
                etPayDiscount.setText(Utils.doubleTrans(bill.getDiscountAmount()));
            }
        }
        else {
            llPayDiscount.setVisibility(View.GONE);
        }

        // The debt row is always hidden here, and nothing in this class shows it again.
        llPayDebt.setVisibility(View.GONE);
        ViewUtils.setAmountRange(amountCollected);
        ViewUtils.setAmountRange(etPayAccountBank);
        ViewUtils.setAmountRange(etPayAccountOther);
        ViewUtils.setAmountRange(etPayCash);
        ViewUtils.setAmountRange(etPayDiscount);

        // All account rows are hidden and emptied before the presenter updates the accounts, so
        // rows from an earlier bill don't remain. The add and update row methods below are the
        // View callbacks for showing them again.
        clearPayMethod();
        mPresenter.updateAccounts();
    }

    @Override
    public void updateConsumerText(String id, String name) {
        seCustomer.setText(name);
        seCustomer.setTag(id);

        // A new customer clears the prepay account name, which lets updateLastAccountName fill a
        // default again, because it writes only into an empty field.
        prepayAccountName.setText("");
    }

    @Override
    public boolean updateLastAccountName(String cashAccountName) {
        // Returns true only when it wrote. For example, a given name with an empty field is
        // written and gives true; a field already holding a name stays unchanged and gives false.
        if (StringUtils.isNotEmpty(cashAccountName) && StringUtils.isEmpty(prepayAccountName.getText())) {
            prepayAccountName.setText(cashAccountName);
            return true;
        }
        return false;
    }


    @Override
    public void setPrePayAccountName(String prePayName) {
        prepayAccountName.setText(prePayName);
    }

    @Override
    public void startNewActivity(int msgType, Object content) {

    }

    @Override
    public void startNewActivityForResult(Object content) {

    }

    @Override
    public void clearPayMethod() {
        llPayAccountCash.setVisibility(View.GONE);
        llPayAccountBank.setVisibility(View.GONE);
        llPayAccountOther.setVisibility(View.GONE);

        tvPayAccountCashName.setText("");
        tvPayAccountOtherName.setText("");
        tvPayAccountBankName.setText("");

        etPayCash.setText("");
        etPayAccountBank.setText("");
        etPayAccountOther.setText("");
    }

    @Override
    public void addCashPayMethod(String name) {
        llPayAccountCash.setVisibility(View.VISIBLE);
        tvPayAccountCashName.setText(name);
    }

    @Override
    public void addBankPayMethod(String name) {
        llPayAccountBank.setVisibility(View.VISIBLE);
        tvPayAccountBankName.setText(name);
    }

    @Override
    public void addOtherPayMethod(String name) {
        llPayAccountOther.setVisibility(View.VISIBLE);
        tvPayAccountOtherName.setText(name);
    }

    @Override
    public void showSubmitNoticeDialog() {
        // A fast second tap returns early, so a double tap opens one confirmation dialog.
        if (Utils.isFastDoubleClick()) {
            return;
        }

        DialogHelper.showDialog(this, getString(R.string.msg_mess_submit_data), new DialogChooseView.ClickListener() {
            @Override
            public void onClick(DialogChooseView dialogChooseView) {

                // Values are read when the user confirms. Unlike onSubmitClick, this call also
                // passes the remark.
                mPresenter.submitBill(amountCollected.getText().toString(), etPayDiscount.getText().toString(), etPayDebt.getText().toString(), etPayCash.getText().toString(), etPayAccountBank.getText().toString(), etPayAccountOther.getText().toString(), remark.getText().toString());
            }
        });
    }

    @Override
    public void startLocation() {
        requestLocation();
    }

    @Override
    public void uploadBillSuc() {
    }

    @Override
    public void uploadBillFail(String mess) {
        if (StringUtils.isEmpty(mess)) {
            showToast(R.string.msg_net_iserr);
        }
        else {
            showToast(mess);
        }
    }

    @Override
    public void startPrintBill(final boolean needFinish) {
        // Prints the presenter's current bill. When needFinish is true the screen closes once
        // printing finishes, which is the path taken after Bluetooth is enabled in
        // onActivityResult.
        PayAdvancePrintManager printManager = new PayAdvancePrintManager(this, mPresenter.getPayAdvanceBill());
        printManager.setOnPrintFinishedListener(new AbsPrintManager.OnPrintFinishedListener() {
            @Override
            public void onPrintFinished() {
                if (needFinish) {
                    finishThis();
                }
            }
        });
        printManager.startPrint();
    }

    @Override
    public void updateCashAccountItem(String name, String amount) {
        llPayAccountCash.setVisibility(View.VISIBLE);
        etPayCash.setText(amount);
        tvPayAccountCashName.setText(name);

    }

    @Override
    public void updateBankAccountItem(String name, String amount) {
        // The bank amount is overwritten only when non-empty, while the cash and other rows always
        // take the given amount, even an empty one.
        if (!StringUtils.isEmpty(amount)) {
            etPayAccountBank.setText(amount);
        }

        tvPayAccountBankName.setText(name);
        llPayAccountBank.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateOtherAccountItem(String name, String amount) {
        etPayAccountOther.setText(amount);
        tvPayAccountOtherName.setText(name);
        llPayAccountOther.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClearbillSuc(PayAdvance bill) {
        // A null bill is ignored. Otherwise the inputs are emptied and the new bill number is
        // shown with its oper time, not its work time as in updatePayAdvanceData. The account rows
        // keep their visibility.
        if (bill == null) {
            return;
        }
        etPayDiscount.setText("");
        etPayCash.setText("");
        etPayDebt.setText("");
        etPayAccountBank.setText("");
        etPayAccountOther.setText("");

        mBillNo.setText(bill.getBillNo());
        mCreateBillTime.setText(bill.getOperTime());
        seCustomer.setText(null);
        seCustomer.setTag(null);
        amountCollected.setText(null);
        remark.setText(null);
        prepayAccountName.setText(null);
    }

    private void copyOnRedDashed() {
        // The presenter reports whether a copy was made; only on success does a new instance of
        // this screen open.
        if (mPresenter.copyOnRedDashed()) {
            gotoDraftActivity();
        }
        else {
            showToast(R.string.error_copy_draft);
        }
    }

    private void gotoDraftActivity() {
        Intent intent = new Intent(this, PayAdvanceActivity.class);
        // Only fromType 1 is set, so lid takes its -1 default and onCreate picks the local
        // presenter.
        intent.putExtra("fromType", 1);
        startActivity(intent);
    }

    /**
     * 记录红冲原因
     */
    private void showRedRemark(Handler handler) {
        // Each call inflates a new layout and replaces both redRemark and redDialog.
        View content = LayoutInflater.from(this).inflate(R.layout.list_input_one_item2, null);
        redRemark = (InputEditText) content.findViewById(R.id.et_num);
        redDialog = ViewUtils.showDialog(this, getString(R.string.text_input_redremark), "", content, 66, handler);
    }

    /**
     * 确认红冲说明
     */
    private void showConfirmRedRemarkDialog(String mess) {
        // The remark dialog is closed before the confirm dialog opens. doRedRemark still reads
        // redRemark afterwards, since the field object survives the dismissal.
        redDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(mess);
        builder.setNegativeButton(R.string.text_cancel, null);
        builder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                doRedRemark();
            }
        });
        builder.create().show();
    }

    private void doRedRemark() {
        showLoading();
        // When isRedRemark rejects the remark, the loader is hidden, no request is sent and the
        // remark dialog is left as it is.
        if (!SaleBillService.getInstance().isRedRemark(redRemark, PayAdvanceActivity.this)) {
            hideLoading();
            return;
        }
        String redRemarkTxt = redRemark.getText().toString();
        mPresenter.redDash(redRemarkTxt, redDashHandler);
        // The dialog is closed only after the request has been handed to the presenter.
        redDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each selection result is ignored when data is null. For the Bluetooth request, RESULT_OK
        // prints and then closes the screen; any other result closes it at once.
        switch (requestCode) {
            // 选中客户
            case Constants.CUSTOMER_REQUESTCODE:
                if (data != null) {
                    String consumerId   = data.getStringExtra("id");
                    String consumerName = data.getStringExtra("name");
                    mPresenter.onSelectCustomer(consumerId, consumerName);
                }
                break;
            // 选定的账户
            case PayAdvanceContract.SELECT_PRE_PAY_ACCOUNT:
                if (data != null) {
                    String selectedIdJson = data.getStringExtra("selectedIdJson");
                    mPresenter.onSelectAccount(selectedIdJson);
                }
                break;
            case PayAdvanceContract.SELECT_PAY_ACCOUNT:
                if (data != null) {
                    String selectedIdJson = data.getStringExtra("selectedIdJson");
                    mPresenter.onSelectPayMethod(selectedIdJson);
                }
                break;
            case PrintSettingManager.REQUEST_ENABLE_BT:
                if (resultCode == RESULT_OK) {
                    showProgressDialog();
                    startPrintBill(true);
                }
                else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // An editable bill is saved through keepToData before the screen closes; the back button
        // in the bar does the same.
        keepData();
        finish();
    }

    private void keepData() {
        if (mPresenter.canModify()) {
            mPresenter.keepToData(amountCollected.getText().toString(), etPayDiscount.getText().toString(), etPayDebt.getText().toString(), etPayCash.getText().toString(), etPayAccountBank.getText().toString(), etPayAccountOther.getText().toString(),
                    remark.getText().toString());
        }
    }

    @Override
    public void finish() {
        // Every close path sets result 22 with an empty intent. overridePendingTransition is
        // called after super.finish to apply the exit animation.
        setResult(22, new Intent());
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @OnClick(R.id.navbar_back_btn)
    public void onBackClick(View v) {
        keepData();
        KeyBoardUtils.closeKeybord(v, this);
        finish();
    }

    @OnClick(R.id.navbar_right_more_btn)
    public void onMoreBtnClick(View v) {
        KeyBoardUtils.closeKeybord(v, this);
        List<ActionItem> actionItems = mPresenter.getShowActionList();
        if (actionItems == null || actionItems.isEmpty()) {
            return;
        }
        // The popup is created once and reused. Its actions are cleared before the list is added
        // again, so repeated taps don't duplicate the entries.
        if (titlePopup == null) {
            titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        else {
            titlePopup.cleanAction();
        }
        titlePopup.addAllAction(actionItems);
        titlePopup.setItemOnClickListener(this);
        titlePopup.show(v, 10);
    }

    @OnClick(R.id.tv_pay_way_more)
    public void onMorePayMethodClick(View v) {
        KeyBoardUtils.closeKeybord(v, this);
        // An empty type string is passed, and the result returns under SELECT_PAY_ACCOUNT, which
        // goes to onSelectPayMethod.
        Intent iten = SelectPayAccountsActivity.getSelectaPayAccountIntent(this, "", false);
        startActivityForResult(iten, PayAdvanceContract.SELECT_PAY_ACCOUNT);
    }

    private boolean isEmpty(Object object) {
        // True for null or for a value whose toString is empty. A number such as 0.0 is not empty
        // here, which is why the prepay check also calls isZero.
        return object == null || object.toString().length() == 0;
    }

    private void clearData() {
        // The bill is cleared only from the confirm dialog's callback; onItemClick calls this only
        // when the bill can be modified.
        DialogHelper.showDialog(PayAdvanceActivity.this, getString(R.string.msg_clear_salebill), view -> mPresenter.clearBill());
    }
}
