/*
 * Presenter for a prepayment bill stored in the local database. initBill either reopens the saved
 * draft (local id -1), loads the row with the given id, or builds a new draft from the cached
 * user, then hands the bill to the view. submitBill checks debt and submit permission, runs the
 * inherited submitBill, saves the row and then posts a copy to the server; on success the local
 * row is updated with the server id, server time and submitted state. canModify, meaning not
 * submitted and not red-flagged, decides whether drafts are saved and which menu actions are
 * offered.
 */
package com.calnoren.saas.mvp.bill.payadvance;

import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.PayAdvance;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.view.ActionItem;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class PayAdvanceLocalPresenter extends AbstractPayAdvancePresenter {

  private final static String TAG = "PayAdvanceLocalPresenter";

  /**
   * Local row id; -1 selects draft mode. It must not be null, since the comparison with -1 unboxes
   * it.
   */
  private Long mLid;
  /**
   * Same object given to the superclass, held here with the contract's View type.
   */
  private PayAdvanceContract.View mView;


  public PayAdvanceLocalPresenter(PayAdvanceContract.View view, Long lid) {
    super(view);
    this.mView = view;
    this.mLid = lid;
  }

  @Override
  public void initBill() {

    if (mLid == -1) {

      mPayAdvance =
          payAdvanceDao.getPayAdvance();

      // No stored draft exists yet, so a fresh one is created.
      if (mPayAdvance == null) {
        buildNewPayAdvanceBill();
      }

    } else {

      initBillFromDB();

    }
    // The view receives whichever bill the branch above produced.
    mView.initLocalBill(mPayAdvance);
  }

  private void initBillFromDB() {
    mPayAdvance = payAdvanceDao.load(mLid);
    if (mPayAdvance == null) {
      mView.exitActivity();
      return;
    }
    // A stored bill keeps one paid account and amount; this copies them into the cash, bank or
    // other slot that the form edits. For example, a type "b" account with paid amount 100 fills
    // bankAccountId, bankAccountName and bankAmount 100. The cash slot gets id and amount only,
    // and types other than c, b and o leave every slot unchanged.
    if (mPayAdvance.getPaidAccountId() != null) {
      List<Long> accountIds = new ArrayList<>();
      accountIds.add(mPayAdvance.getPaidAccountId());
      List<Account> accounts = accountDao.getPayAccounts(accountIds);
      if (accounts != null && accounts.size() > 0) {
        Account account = accounts.get(0);
        if (account.getType().equals("c")) {
          mPayAdvance.setCashAccountId(account.getId());
          mPayAdvance.setCashAmount(mPayAdvance.getPaidAmount());
        } else if (account.getType().equals("b")) {
          mPayAdvance.setBankAccountId(account.getId());
          mPayAdvance.setBankAccountName(account.getName());
          mPayAdvance.setBankAmount(mPayAdvance.getPaidAmount());
        } else if (account.getType().equals("o")) {
          mPayAdvance.setOtherAccountId(account.getId());
          mPayAdvance.setOtherAccountName(account.getName());
          mPayAdvance.setOtherAmount(mPayAdvance.getPaidAmount());
        }
      }
    }
  }

  /**
   * A new draft gets the company and user ids of the cached user, the next bill number for this
   * bill type from generalSeq, a random UUID and DRAFT state. It also names the current user as
   * payee, worker and operator, stamped with the current time.
   */
  private void buildNewPayAdvanceBill() {
    User user = AppCache.getInstance().getUser();
    mPayAdvance = new PayAdvance();
    mPayAdvance.setCid(AppCache.getInstance().getUser().getCid());
    mPayAdvance.setUid(AppCache.getInstance().getUser().getId());
    mPayAdvance.setBillNo(generalSeq.getSeq(Constants.BillType.PAY_ADVANCE.getValue()));
    mPayAdvance.setUuid(Utils.getUUID());
    mPayAdvance.setState(Constants.BillState.DRAFT.getValue());
    mPayAdvance.setPayeeId(user.getId());
    mPayAdvance.setWorkId(user.getId());
    mPayAdvance.setOperId(user.getId());
    mPayAdvance.setPayeeName(user.getRealname());
    mPayAdvance.setOperName(user.getRealname());
    mPayAdvance.setWorkName(user.getRealname());
    // Formats the current time to the second, for example 2024 style "yyyy-MM-dd HH:mm:ss" text,
    // used for both operation and work time.
    String currDate = Utils.parseDate(Utils.getTodayDate(), "yyyy-MM-dd HH:mm:ss");
    mPayAdvance.setOperTime(currDate);
    mPayAdvance.setWorkTime(currDate);
  }


  @Override
  public void submitBill(String sumAmount, String discount, String debt, String cash, String bank,
      String other, String remark) {

    //欠款为负的判断
    if (!checkDebtAmount(debt)) {
      return;
    }
    // 判断是否有提交权限
    if (!RightManger.getInstance().hasSubmitRight(Constants.BillType.PAY_ADVANCE.getValue())) {
      mView.showTips(R.string.no_submit_payadvance_right);
      return;
    }

    // Runs only after both checks pass, and before the local save and upload; keepToData uses the
    // same inherited call to save drafts.
    super.submitBill(sumAmount, discount, debt, cash, bank, other, remark);
    // Written locally before the network call, so the bill stays in the database even if the
    // upload fails.
    payAdvanceDao.insertOrReplace(mPayAdvance);

    addPreBill();
  }

  /**
   * Deletes the stored row by bill number and starts a new draft with a new number and UUID. It
   * keeps the previous cash, bank and other account ids, so the chosen accounts survive the reset.
   */
  @Override
  public void clearBill() {
    Long cashAccountId = mPayAdvance.getCashAccountId();
    Long bankAccountId = mPayAdvance.getBankAccountId();
    Long otherAccountId = mPayAdvance.getOtherAccountId();
    payAdvanceDao.deleteByBillno(mPayAdvance.getBillNo());
    mPayAdvance = new PayAdvance();
    // 用户信息
    User user = AppCache.getInstance().getUser();
    mPayAdvance.setCid(AppCache.getInstance().getUser().getCid());
    mPayAdvance.setUid(AppCache.getInstance().getUser().getId());
    mPayAdvance.setBillNo(generalSeq.getSeq(Constants.BillType.PAY_ADVANCE.getValue()));
    mPayAdvance.setUuid(Utils.getUUID());
    mPayAdvance.setState(0);
    mPayAdvance.setPayeeId(user.getId());
    mPayAdvance.setWorkId(user.getId());
    mPayAdvance.setOperId(user.getId());
    mPayAdvance.setPayeeName(user.getRealname());
    mPayAdvance.setOperName(user.getRealname());
    mPayAdvance.setWorkName(user.getRealname());
    String currDate = Utils.parseDate(Utils.getTodayDate(), "yyyy-MM-dd HH:mm:ss");
    mPayAdvance.setOperTime(currDate);
    mPayAdvance.setWorkTime(currDate);
    // Amounts are explicitly nulled so the form shows them empty.
    mPayAdvance.setDiscountAmount(null);
    mPayAdvance.setBankAmount(null);
    mPayAdvance.setCashAccountId(cashAccountId);
    mPayAdvance.setBankAccountId(bankAccountId);
    mPayAdvance.setOtherAccountId(otherAccountId);
    mPayAdvance.setOtherAmount(null);
    mPayAdvance.setCashAmount(null);
    mPayAdvance.setPaidAmount(null);
    mPayAdvance.setPrepayAmount(null);
    mPayAdvance.setNowLeftAmount(null);
    mPayAdvance.setNowLeftAmount(null);
    mView.onClearbillSuc(mPayAdvance);
  }


  private void addPreBill() {

    mView.showLoading();
    final Api.ACTION action = Api.ACTION.ADDCONSUMERPREPAYBILL;
    mView.startLocation();
    // These two changes apply to the live bill, so the later updateEntity also saves them.
    mPayAdvance.setPaidAccountId(null);
    mPayAdvance.setRedFlag((long) 0);
    // the local id is not sent to the server
    PayAdvance modifyEntity = mPayAdvance.clone();
    modifyEntity.setId(null);
    // The server copy uses the bill's customer as its settlement customer.
    modifyEntity.setSettleConsumerId(modifyEntity.getConsumerId());
    HttpUtils.post(
        action,
        new MainCallBack(MainApplication.getContext()) {
          @Override
          public void onError(Call call, Exception exception) {
            mView.hideLoading();
            // An empty message is passed on network errors; the view supplies its own text.
            mView.uploadBillFail("");
          }

          @Override
          public void onResponseBack(ResultRsp result) {
            mView.hideLoading();
            if (result == null) {
              mView.uploadBillFail("");
            } else if (result.isResult() && result.getRetData() != null) {// suc
              JSONObject data = (JSONObject) result.getRetData();
              // A missing id yields -1. Then serid stays unset and the screen neither prints nor
              // exits, but the state and times below are still saved.
              Long billId = JsonUtils.getLong(data, "id", -1L);
              // A missing currTime yields "", which then overwrites all three time fields.
              String sysTime = JsonUtils.getString(data, "currTime", "");
              mPayAdvance.setOperTime(sysTime);
              mPayAdvance.setWorkTime(sysTime);
              mPayAdvance.setApproveTime(sysTime);
              mPayAdvance.setState(Constants.BillState.SUBMIT.getValue());
              if (billId != -1) {
                mPayAdvance.setSerid(billId);
                if (AppCache.isAutoPrint(Constants.BillType.PAY_ADVANCE.getValue())) {
                  mView.startPrintBill(true);
                } else {
                  mView.exitActivity();
                }
              }
              // The local row is updated on every successful response, with or without a server
              // id.
              payAdvanceDao.updateEntity(mPayAdvance);
              mView.showTips(R.string.submit_bill_suc);
            } else {
              // Covers a false result flag or a missing payload, and shows the server's info text.
              mView.uploadBillFail(result.getInfo());
            }
          }
        },
        modifyEntity);
  }

  @Override
  public boolean canModify() {
    // Not modifiable once state is SUBMIT or redFlag is 1; a null state or flag counts as
    // modifiable. For example, a draft with no flag returns true.
    return !((mPayAdvance.getState() != null
        && mPayAdvance.getState().longValue() == Constants.BillState.SUBMIT.getValue())
        || (mPayAdvance.getRedFlag() != null && mPayAdvance.getRedFlag().longValue() == 1));
  }

  @Override
  public boolean isShowDisAccount() {
    // The whole && chain is the ternary's condition. Drafts follow the isDisAcountOpen setting,
    // other bills show the discount only if they carry an amount, and a null bill gives false.
    boolean isShow = mPayAdvance != null && mPayAdvance.getState() != null
        && mPayAdvance.getState() == Constants.BillState.DRAFT.getValue() ? isDisAcountOpen()
        : mPayAdvance != null && mPayAdvance.getDiscountAmount() != null;
    return isShow;
  }

  @Override
  public void updateRedFlag() {
    // After this, canModify returns false for the bill.
    mPayAdvance.setRedFlag(1L);
    payAdvanceDao.update(mPayAdvance);
  }


  /**
   * 保存数据
   */
  @Override
  public void keepToData(String sumAmount, String discount, String debt, String cash,
      String bank, String other, String remark) {
    // Saves in one transaction and only while the bill is editable; nothing is uploaded.
    if (canModify()) {
      super.submitBill(sumAmount, discount, debt, cash, bank, other, remark);
      payAdvanceDao.insertOrReplaceInTx(mPayAdvance);
    }
  }

  @Override
  public List<ActionItem> getShowActionList() {
    // Returns null when there is no application context or no bill yet.
    if (MainApplication.getContext() == null || mPayAdvance == null) {
      return null;
    }
    // A non-empty list is built once and then reused, so later changes to the bill's state do not
    // rebuild it here.
    if (mActionItemList != null && !mActionItemList.isEmpty()) {
      return mActionItemList;
    }
    mActionItemList = new ArrayList<>();
    if (canModify()) {
      addClearAction(mActionItemList);
    } else {
      addPrintAction(mActionItemList);
      // A red-flagged bill can only be copied; otherwise red-dash and red-dash-and-copy are
      // offered.
      if (mPayAdvance.getRedFlag() == 1) {
        addCopyAction(mActionItemList);
      } else {
        addRedAction(mActionItemList);
        addRedAndCopyAction(mActionItemList);
      }
    }
    return mActionItemList;
  }

  @Override
  public Long getBillId() {
    // Returns the local row id, which is -1 in draft mode, not the server id.
    return mLid;
  }

}
