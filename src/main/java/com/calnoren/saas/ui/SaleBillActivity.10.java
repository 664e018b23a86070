package com.calnoren.saas.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.bill.salebill.SaleBillContract;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.SaleBillService;
import java.util.List;

public class SaleBillActivity extends BaseActivity implements View.OnClickListener, SaleBillContract.View, SaleBillContract.IShareView {

	
    @BindView(R.id.tv_yh)
    TextView yh;
    @BindView(R.id.tv_heji)
    TextView heji;
    @BindView(R.id.tv_xianjin)
    TextView xianjin;
    @BindView(R.id.tv_qk)
    TextView qk;
    @BindView(R.id.tv_hh)
    TextView hh;
    @BindView(R.id.navbar_left_btn)
    TextView navbar_left_btn;
    TextView seCustomer;//客户名称
	TextView tvSelectck;
	private EditText viewNum2;

	private int billType = -1;
	private SaleBillContract.PresenterInterface mPresenter;
	private SaleBill saleBill;
	private List<SaleBillDetail> listSaleBillDetails;
    private Long defaultPreOrderAccountID;




	/**
	 * 保存单据之前清除空的数据
	 */
	public void clearValueForHttpPost() {
		// All payment account ids and amounts are nulled before posting. A caller that needs them
		// must set them again after this call.
		saleBill.setPreOrderAccountId(null);
		saleBill.setPreOrderAmount(null);
		
		saleBill.setCashAccountId(null);
		saleBill.setCashAmount(null);

		saleBill.setBankAccountId(null);
		saleBill.setBankAmount(null);
		
		saleBill.setOtherAccountId(null);
		saleBill.setOtherAmount(null);
		
		saleBill.setPrepayAccountId(null);
		saleBill.setPrepayAmount(null);
		saleBill.setPrepayAccountName(null);
		
        // 配送员为 0 或未选择时, 清空配送员
        if (saleBill.getDeliverId() != null && saleBill.getDeliverId().equals(0L)) {
            saleBill.setDeliverId(null);
            saleBill.setDeliverName(null);
        } else if (saleBill.getDeliverId() == null) {
            saleBill.setDeliverName(null);
        }


        // 仓库为 0 或未选择时, 清空仓库
        if (saleBill.getWarehouseId() != null && saleBill.getWarehouseId().equals(0L)) {
            saleBill.setWarehouseId(null);
            saleBill.setWarehouseName(null);
        } else if (saleBill.getWarehouseId() == null) {
            saleBill.setWarehouseName(null);
        }

        if (listSaleBillDetails != null && !listSaleBillDetails.isEmpty()) {
            for (SaleBillDetail detail : listSaleBillDetails) {
                // Attachment counts of zero or below are sent as null rather than as a number.
                if (detail.getDetailAttachmentNum()!= null && detail.getDetailAttachmentNum() <= 0) {
                    detail.setDetailAttachmentNum(null);
                }
            }

        }

		
		
	}

    private void updateTime(SaleBill saleBill) {
        // 保存时间
        String todayTime = Utils.getTodayDate();
        // The same timestamp is used for both the work time and the submit time, so the two always
        // match.
        String format = Utils.parseDate(todayTime, "yyyy-MM-dd HH:mm:ss");
        saleBill.setWorkTime(format);
        saleBill.setSubmitTime(format);
    }

    private boolean isValidDebtSettle() {
		return SaleBillService.getInstance().isValidDebt(seCustomer, xianjin, true);
	}





	private boolean isValidDebt() {
		return SaleBillService.getInstance().isValidDebt(seCustomer, viewNum2, true);
	}

	private boolean isValidDebtSale() {
		return SaleBillService.getInstance().isValidDebt(seCustomer, qk, true);
	}



	private void handleGetWorkOperMore() {
		SaleBillService.getInstance().getWorkOperMore(null);
	}



    /**
     * Only ORDER bills take the true branch of save(boolean). Every other type, including an unset
     * -1, takes false.
     */
    public void save() {
        // 保存单据
        if (billType == Constants.BillType.ORDER.getValue()) {
            save(true);
        } else {
            save(false);
        }

    }

    /**
     * A null bill, or a bill type without its own rule, is treated as balanced, so the caller
     * never blocks on it.
     */
    private boolean isTotalAccountCorrect() {
        if (saleBill == null) {
            return true;
        }

        if (billType == Constants.BillType.NORMAL.getValue()) {
            return isSaleTotalAccountCorrect();
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            return isRejectTotalAccountCorrect();
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            return isSaleOrderTotalAccountCorrect();
        } else {
            return true;
        }
    }

    // 检查预购: true正确, false错误
    private boolean isPreOrderCorrect() {
        // 计算当前单据中预购商品的总额
        double needPrePayAmount = 0.0;
        if (listSaleBillDetails != null && !listSaleBillDetails.isEmpty()) {
            for (SaleBillDetail detail : listSaleBillDetails) {
                // Only lines whose isBack equals 1 count toward the pre-order sum.
                // Integer.valueOf(1).equals also handles a null isBack without throwing.
                if(detail.getSubAmount() != null && Integer.valueOf(1).equals(detail.getIsBack())) {
                    needPrePayAmount += detail.getSubAmount();
                }
            }
        }
        // A pre-order check is needed only when the pre-order sum is positive. The default account
        // must be non-null and non-zero, and hh must carry a PAY_ACCOUNT_ID tag, or the bill is
        // rejected.
        if (needPrePayAmount > 0) {
            if (defaultPreOrderAccountID == null
                    || defaultPreOrderAccountID == 0
                    || hh.getTag(R.id.PAY_ACCOUNT_ID) == null) {
                // 若 无预购账户ID 不能预购
                return false;
            }
        }
        return true;
    }

    /**
     * For an order bill only the left amount, the discount, the prepay amount and the pre-order
     * amount make up the total. Cash, bank and other amounts are deliberately left out of this
     * sum, unlike the sale and reject checks.
     */
    private boolean isSaleOrderTotalAccountCorrect() {
        if (saleBill == null) {
            return true;
        }

        double totalAmount = saleBill.getTotalAmount();

        double amounts = 0.0;
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getLeftAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getNowDiscountAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getPrepayAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getPreOrderAmount()), amounts);

        // Totals are doubles, so an exact equality check would fail on rounding noise; any gap up
        // to 1e-06 counts as balanced. For example, a total of 100.0 against 60.0 + 40.0000000001
        // still passes.
        if (Math.abs(totalAmount - amounts) > 1e-06) {
            return false;
        }
        return true;
    }

    /**
     * For a reject bill every settlement part must add up to the total: left, discount, prepay,
     * pre-order, cash, bank and other. A null part counts as 0.
     */
    private boolean isRejectTotalAccountCorrect() {
        if (saleBill == null) {
            return true;
        }

        double totalAmount = saleBill.getTotalAmount();

        double amounts = 0.0;
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getLeftAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getNowDiscountAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getPrepayAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getPreOrderAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getCashAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getBankAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getOtherAmount()), amounts);

        if (Math.abs(totalAmount - amounts) > 1e-06) {
            return false;
        }
        return true;
    }

    private boolean isSaleTotalAccountCorrect() {
        if (saleBill == null) {
            return true;
        }

        double totalAmount = saleBill.getTotalAmount();

        double amounts = 0.0;
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getLeftAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getNowDiscountAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getPrepayAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getPreOrderAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getCashAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getBankAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getOtherAmount()), amounts);

        if (Math.abs(totalAmount - amounts) > 1e-06) {
            return false;
        }
        return true;
    }

    /**
     * A null amount is read as 0, so missing settlement parts do not break the sum.
     */
    private double getAmountByDouble(Double amount) {
        if (amount == null) {
            return 0;
        }
        return amount;
    }

    /**
     * 开单二维码
     */
    private void onPushOpenCode() {
            long companyConsumerId = getConsumerId();
            ShowQRCodeActivity.open(this, companyConsumerId);
    }

    /**
     * 当面付单据
     */
    private void onPushBillFaceToFace() {
        // These checks run in order and stop at the first failure with a toast. The network is
        // checked first, and the presenter is reached only when every check passes.
        if (!Utils.checkNetWork(this)) {
            showToast(R.string.push_no_net_work);
            return;
        }

        if (!checkTastesInCloud()) {
            return;
        }

        // A customer and warehouse tag of "0" means nothing has been selected.
        if (seCustomer.getTag() == null || "0".equals(seCustomer.getTag().toString())) {
            showToast(R.string.no_consumer_error_push);
            return;
        }

        if (tvSelectck.getTag() == null || "0".equals(tvSelectck.getTag().toString())
                || tvSelectck.getText() == null
                || tvSelectck.getText().length() == 0) {
            showToast(R.string.msg_salebill_error2);
            return;
        }

        if (listSaleBillDetails == null || listSaleBillDetails.isEmpty()) {
            showToast(R.string.msg_salebill_error3);
            return;
        }

        // An alpha below 1 on the left nav button is taken here as a block on pushing, and the
        // customer-check message is shown.
        if (navbar_left_btn.getAlpha() < 1.0) {
            showToast(R.string.check_consumer_push);
            return;
        }

        SaleBillDetail priceNone = BillService.isPriceNone(listSaleBillDetails);
        if (priceNone != null) {
            showToast(getString(R.string.bill_details_pricenone, priceNone.getGoodsName()));
            return;
        }

        // Reject bills skip the cheapest-price floor; the check applies to every other bill type.
        if (billType != Constants.BillType.REJECTED.getValue()) {
            SaleBillDetail minAmountGoods = BillService.isUnderCheapestPrice(listSaleBillDetails);
            if (minAmountGoods != null) {
                showToast(getString(R.string.bill_details_priceUndercheapest, minAmountGoods.getGoodsName()));
                return;
            }
        }



        // A positive discount in yh is refused when the user lacks the discount right for this
        // bill type.
        if (!RightManger.isButtonRight_discount(billType)
                && Utils.moreThanZero(Utils.parseDouble(yh.getText().toString()))) {
            showToast(R.string.msg_bill_nodiscount_right);
            return;
        }

        // A total above 9.99999999999E09 is rejected. parseDouble throws if heji does not hold a
        // number.
        if (Double.parseDouble(heji.getText().toString()) > 9.99999999999E09) {
            showToast(R.string.msg_salebill_error6);
            return;
        }

        if (!isTotalAccountCorrect()) {
            showToast(R.string.data_error_please_later);
            return;
        }


        if (saleBill.getDiscountAmount() != null && !Utils.isValidAmount(saleBill.getDiscountAmount())) {
            showToast("优惠金额不合法");
            return;
        }


        mPresenter.onPushClick(saleBill, listSaleBillDetails);
    }

}
