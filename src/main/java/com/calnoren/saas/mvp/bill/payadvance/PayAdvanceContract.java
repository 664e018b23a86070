/*
 * Gathers the shared constants and the presenter and view interfaces for the prepayment bill
 * screen. The constants are permission ids, intent extra keys, amount limits, request codes and
 * codes for where the screen was opened from. PresenterInterface takes raw string amounts from the
 * form and exposes state checks such as canModify, and View receives the results back as UI
 * updates.
 */
package com.calnoren.saas.mvp.bill.payadvance;

import com.calnoren.saas.mvp.IMVPBaseView;
import com.calnoren.saas.mvp.IMvpBaseContract;
import com.calnoren.saas.mvp.bill.IModifyBillPresenter;
import com.calnoren.saas.pojo.server.PayAdvance;
import com.calnoren.saas.view.ActionItem;

import java.util.List;

public class PayAdvanceContract implements IMvpBaseContract {


  /**
   * The permission ids in this block run from 194 to 198, and each is a distinct value except
   * COPY.
   */
  public final static Long PRINT_RIGTHT_ID = 197L;


  public final static Long RED_DASH = 198L;//红冲单据开单权限


  /**
   * COPY is the same object as RED_DASH, so any check for copy uses permission 198, and changing
   * one id changes both.
   */
  public final static Long COPY = RED_DASH;//复制单据权限

  public final static Long SUBMIT = 194L;//提交权限

  public final static Long APPROVE = 196L;//审核权限

  public final static Long DELETE = 195L;//删除权限


  /**
   * Keys for extras, paired with bill id, bill type, customer id and most recent account id
   * values.
   */
  public static final String BILL_ID = "billId";

  public static final String BILL_TYPE = "billType";
  public static final String CONSUMER_ID = "consumerId";
  public static final String LASTEST_ACCOUNT_ID = "lastestAccountId";

  /**
   * 9.99999999999E9 is 9,999,999,999.99, so the allowed total runs from minus to plus that amount.
   */
  public static final double MAX_AMOUNT = 9.99999999999E9;// 单据总金额上限
  public static final double MIN_AMOUNT = -9.99999999999E9;// 单据总金额下限

  /**
   * Request codes 100 and 101 must stay distinct so the two account pickers' results can be told
   * apart.
   */
  public static final int SELECT_PAY_ACCOUNT = 101;
  public static final int SELECT_PRE_PAY_ACCOUNT = 100;


  /**
   * Codes 1 to 3 mark which screen opened this one.
   */
  public static final int FROM_PRE = 1;
  public static final int FROM_CHAKANDANJU = 2;
  public static final int FROM_DANJUHUIZONG = 3;

  public interface PresenterInterface extends IModifyBillPresenter {


    PayAdvance getPayAdvanceBill();//获取收预收款单

    void updateAccounts();

    /**
     * Amounts arrive as the unparsed text of the form fields, in the same order as keepToData
     * minus the remark.
     */
    void onSubmitClick(String sumAmount, String discount, String debt, String cash,
        String bank, String other);

    void updateRedFlag();

    void onSelectAccount(String id);

    void keepToData(String sumAmount, String discount, String debt, String cash,
        String bank, String other, String remark);

    boolean canModify();

    boolean isShowDisAccount();

    boolean isDisAcountOpen();

    List<ActionItem> getShowActionList();

    Long getBillId();

    Long getRedFlag();

    boolean copyOnRedDashed();

    void onSelectPayMethod(String id);

    void onSelectCustomer(String id, String name);
  }

  /**
   * This interface is named View, so code that also uses Android's View must qualify it as
   * PayAdvanceContract.View.
   */
  public interface View extends IMVPBaseView {

    void updateConsumerText(String consumerId,String consumerName);

    void setPrePayAccountName(String accountName);

    void clearPayMethod();

    void addCashPayMethod(String name);

    void addBankPayMethod(String name);

    void addOtherPayMethod(String name);

    void updateCashAccountItem(String name,String time);

    void updateBankAccountItem(String name,String time);

    void updateOtherAccountItem(String name,String time);

    void onClearbillSuc(PayAdvance bill);

    void showSubmitNoticeDialog();

    void exitActivity();

    void startPrintBill(boolean isAuto);

    void getPayAdvanceBillSuc(PayAdvance bill);

    void showGetBillFail(String msg);

    void initLocalBill(PayAdvance bill);

    void uploadBillFail(String msg);

    void uploadBillSuc();

    void showTips(int tip);

    void startLocation();

    boolean updateLastAccountName(String lastestAccountName);
  }
}
