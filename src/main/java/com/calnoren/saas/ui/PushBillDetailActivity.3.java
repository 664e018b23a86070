package com.calnoren.saas.ui;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.bill.PushBillManager;
import com.calnoren.saas.mvp.bill.pushbill.PushBillContract;
import com.calnoren.saas.mvp.push.PushBillHelper;
import com.calnoren.saas.pojo.server.PushBill;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.view.TitlePopup;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public class PushBillDetailActivity extends BaseActivity implements View.OnClickListener, PushBillContract.View {
	
	@BindView(R.id.rl_bottom)
	View rlBottom;

	@BindView(R.id.id_img_state)
	ImageView imgState;

	@BindView(R.id.navbar_left_btn)
	TextView navbar_left_btn;
	private PushBill mPushBill;
	private SaleBill saleBill;
	private SaleBillAdaptor adapter;
	private AlertDialog mCancelBillDialog;
	private String mDialTime;

	private TitlePopup titlePopup;
	TextView tvSelectck;
	private Long lidForUpdate;
	private int billType = Constants.BillType.PUSH.getValue();
	private boolean isSupportModify = true;
	private int pushBillType = 3;
	private boolean isFromPushSummary = false;

	private int mPushBillState = 0;

	private View.OnClickListener mHelpTakeBillClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (mPushBill != null) {
				helpTakeBill(mPushBill.getId());
			}
		}
	};

	private void updateSalebillToSubmit() {
		updateDetailsInfo4Push();
		List<SalePromotionDetail> promotionDetails = new ArrayList<>();
		// An empty detail list still receives an empty promotion list. It would throw here if the
		// details were null, because the loop below still reads them.
		if (saleBill.getDetails() == null || saleBill.getDetails().isEmpty()) {
			saleBill.setPromotionDetails(promotionDetails);
		}
		for (SaleBillDetail detail : saleBill.getDetails()) {
			// A detail with no attachment number (null or 0) or no promotion detail has its
			// attachment number cleared and adds nothing to the promotions.
			if (detail.getDetailAttachmentNum() == null || detail.getDetailAttachmentNum() == 0
					|| detail.getpDetail() == null) {
				detail.setDetailAttachmentNum(null);
				continue;
			}
			SalePromotionDetail pDetail = new SalePromotionDetail();
			pDetail.setDetailAttachmentNum(detail.getpDetail().getDetailAttachmentNum());
			pDetail.setPromotionSeq(detail.getpDetail().getPromotionSeq());
			pDetail.setPromotionId(detail.getpDetail().getPromotionId());
			pDetail.setIsPromotion(detail.getpDetail().getIsPromotion());
			pDetail.setPromotionGoodsId(detail.getpDetail().getId());

			//赠品相关的
			pDetail.setIsPresent(detail.getpDetail().getIsPresent());
			// The present goods id uses the same promotion detail id as the promotion goods id
			// above.
			pDetail.setPresentGoodsId(detail.getpDetail().getId());
			pDetail.setIsCostcontract(detail.getpDetail().getIsCostcontract());
			pDetail.setCostcontractId(detail.getpDetail().getCostcontractId());
			pDetail.setCostcontractDetailId(detail.getpDetail().getCostcontractDetailId());
			// The promotion data is moved into promotionDetails and removed from the detail, so it
			// is not sent in two places.
			detail.setpDetail(null);
			promotionDetails.add(pDetail);
		}
		saleBill.setPromotionDetails(promotionDetails);
		SaleBillService.getInstance().removePromotionDetailsPropertyValue(saleBill.getPromotionDetails());
		clearValueForHttpPost();
		updateTime(saleBill);
	}

	public void onCancelBill(final Long billId) {
		if (billId == null) {
			return;
		}

		// The dialog is built once and used again. Its confirm handler keeps the billId from the
		// first call, so a later call with a different id still cancels the first one.
		if (mCancelBillDialog == null) {
			mCancelBillDialog = DialogUtils.showMakeSureThingWithDissmissDialog(this, getResources().getString(R.string.sure_to_cancel_bill),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							PushBillHelper.cancelWechatPushBill(billId, new PushBillHelper.CancelPushBilInterface() {
								@Override
								public void onCancelPushBillSuc() {
									Intent intent = new Intent();
									intent.putExtra("PUSH_BILL_ID", lidForUpdate);
									setResult(32, intent);
									finishthis();
								}

								@Override
								public void onCancelPushBillFail(String msg) {
									showTips(msg);
								}
							});
						}
					});
		}

		// The dialog is not shown again while it is already showing, or after the activity has
		// started finishing.
		if (!mCancelBillDialog.isShowing() && !isFinishing()) {
			mCancelBillDialog.show();
			DialogUtils.setDilogHeight(this, mCancelBillDialog, 0.32f);
		}
	}

	private void initForBillSummary(final int billType) {
		isSupportModify = false;
		rightBtn.setVisibility(View.GONE);
		// History bills hide the more menu. Other summary bills keep it visible.
		if (isHistoryBill())
			rightMore.setVisibility(View.GONE);
		else
			rightMore.setVisibility(View.VISIBLE);

		String billTypeStr = CommonService.getBillTypeStr(billType);
		showProgressDialog();
		CommonService.getInstance().getBillInfoFromServer(lidForUpdate, billTypeStr, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
							// On 5 the message object is the loaded SaleBill. On 6 it holds an
							// error text, and the screen is closed.
							case 5:
								saleBill = (SaleBill) msg.obj;
								filterPushBillDetails();
								initSetDataToForm();
								tvSelectck.setTag(saleBill.getWarehouseId());
								tvSelectck.setText(saleBill.getWarehouseName());
								adapter.setWarehouseId(saleBill.getWarehouseId());
								initUnApproveDetailS();
								// From here on a summary bill can be edited. The right button,
								// which was hidden on entry, is turned into the push action below.
								isSupportModify = true;
								setIconInBillState();
								titlePopup.cleanAction();
								initData();
								// Same as the detail path: the type is kept across updatePayInfo
								// and the settle and account refreshes, then restored.
								int type = saleBill.getType();
								updatePayInfo();
								setSettleMethodOnChangeConsumer();
								doGetAccountMoney();
								saleBill.setType(type);
								rlBottom.setVisibility(View.VISIBLE);
								if (isSupportModify) {
									rightBtn.setVisibility(View.VISIBLE);
									rightBtn.setText(getString(R.string.text_push));
									rightBtn.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											onPush();
										}
									});
								}
								break;
							case 6:
								finish();
								showToast(msg.obj.toString());
								break;
						}
						dismissProgressDialog();
					}
				}
		);
	}

	private void getBillInfoFromServer(long lid) {
		Api.ACTION action = Api.ACTION.GET_PUSHBILL_DETAIL;
		HashMap<String, Object> params = new HashMap<>();
		params.put("id", lid);
		HttpUtils.postNew(action, params, new AbstractResult(MainApplication.getContext()) {

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				showProgressDialog();
			}

			@Override
			public void onFailure(Call request, Exception e) {
				finish();
				showToast("请求失败，请稍后重试");
			}

			@Override
			public void onAfter() {
				dismissProgressDialog();
			}

			@Override
			public void onResponse(ResultRsp result) {
				String info = result.getInfo();
				if (!result.isResult()) {
					showToast(info);
				} else {
					if (result.getRetData() != null) {
						JSONObject jsonObject = (JSONObject) result.getRetData();
						// When the reply cannot be parsed into a push bill, the screen closes and
						// no form is filled in.
						mPushBill = CommonService.getInstance().parsePushBill(jsonObject);
						if (mPushBill == null) {
							finish();
							return;
						}
						saleBill = mPushBill.toSaleBill();
						initSetDataToForm();
						tvSelectck.setTag(saleBill.getWarehouseId());
						tvSelectck.setText(saleBill.getWarehouseName());
						adapter.setWarehouseId(saleBill.getWarehouseId());
						initUnApproveDetailS();

						setSettleMethodOnChangeConsumer();
						doGetAccountMoney();

						// The bill can be modified when it is not pushed yet, or when it is pushed
						// and is not a template bill. A pushed template bill only gets the
						// help-take-bill button.
						isSupportModify = mPushBillState == PushBill.PushState.STATE_NOTPUSH.getValue() ||
								(mPushBillState == PushBill.PushState.STATE_PUSHED.getValue() && mPushBill.getBillType() != PushBill.PushBillType.TYPE_MOULD.getValue());
						titlePopup.cleanAction();
						setIconInBillState();
						initData();
						// The bill type is saved before updatePayInfo and put back afterwards, so
						// the pay info step cannot leave the bill with a different type.
						int type = saleBill.getType();
						updatePayInfo();
						saleBill.setType(type);
						if (isSupportModify) {
							if (mPushBillState == PushBill.PushState.STATE_PUSHED.getValue()) {
								navbar_left_btn.setVisibility(View.VISIBLE);
								navbar_left_btn.setText(R.string.help_take_bill);
								navbar_left_btn.setOnClickListener(mHelpTakeBillClick);
							} else {
								navbar_left_btn.setVisibility(View.GONE);
							}
							rlBottom.setVisibility(View.VISIBLE);
							rightBtn.setVisibility(View.VISIBLE);
							if (mPushBillState == PushBill.PushState.STATE_PUSHED.getValue())
								rightBtn.setText(getString(R.string.push_repet));
							else
								rightBtn.setText(getString(R.string.text_push));
							rightBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									onPush();
								}
							});
						} else if (mPushBillState == PushBill.PushState.STATE_PUSHED.getValue()
								&& mPushBill.getBillType() == PushBill.PushBillType.TYPE_MOULD.getValue()) {
							navbar_left_btn.setVisibility(View.VISIBLE);
							navbar_left_btn.setText(R.string.help_take_bill);
							rightBtn.setVisibility(View.GONE);
							navbar_left_btn.setOnClickListener(mHelpTakeBillClick);
						} else {
							rlBottom.setVisibility(View.GONE);
							rightBtn.setVisibility(View.GONE);
						}
					}
				}
			}
		}, null, false, null);
	}

	private void filterPushBillDetails() {
		if (saleBill == null || saleBill.getDetails() == null) {
			return;
		}
		List<SaleBillDetail> details = new ArrayList<>();
		double totalAmount = 0;
		for (SaleBillDetail detail : saleBill.getDetails()) {
			if (detail == null) {
				continue;
			}
			// A detail with an attachment number is kept only when its promotion detail is a sale
			// promotion. Other details are kept only when the quantity is above zero and the line
			// is not a return (isBack null or 0).
			if (detail.getDetailAttachmentNum() != null) {
				SalePromotionDetail pdetail = detail.getpDetail();
				if (pdetail != null && pdetail.isSalePromotion()) {
					details.add(detail);
					totalAmount += detail.getSubAmount() != null ? detail.getSubAmount() : 0;
				}
			} else if (detail.getQuantity() != null
					&& detail.getQuantity() > 0
					&& (detail.getIsBack() == null || detail.getIsBack() == 0)) {
				details.add(detail);
				totalAmount += detail.getSubAmount() != null ? detail.getSubAmount() : 0;
			}
		}

		// The total is worked out from the kept details alone, so lines that were dropped do not
		// count toward the bill amount.
		saleBill.setTotalAmount(totalAmount);
		countTotalAmount(totalAmount);
		saleBill.setDetails(details);

	}

	private void countTotalAmount(double totalAmount) {
		// The left amount is the new total minus the stored discount. For example, details of
		// 120.0 with a discount of 20.0 give 100.0, which can go below zero when the discount is
		// larger than the total.
		double leftAmount = totalAmount - saleBill.getDiscountAmount();
		saleBill.setLeftAmount(leftAmount);

		saleBill.setPreOrderAccountId(null);
		// Once the bill is rebuilt from its details, any prepay, pre-order and the two payment
		// accounts are cleared, so the user has to choose settlement again before pushing.
		saleBill.setPrepayAccountId(null);
		saleBill.setPrepayAccountName(null);
		saleBill.setPreOrderAmount(0D);
		saleBill.setPrepayAmount(0D);

		saleBill.setPay1AccountId(null);
		saleBill.setPay1AccountName(null);
		saleBill.setPay1AccountType(null);

		saleBill.setPay2AccountType(null);
		saleBill.setPay2AccountId(null);
		saleBill.setPay2AccountName(null);
	}

	private void updateDetailsInfo4Push() {
		List<SaleBillDetail> details = saleBill.getDetails();
		for (int i = 0; details != null && i < details.size(); i++) {
			SaleBillDetail detail = details.get(i);
			if (detail != null) {
				// Seq numbers start at 1 and follow the list order. A missing original price is
				// sent as 0, and the barcode is taken from the base barcode.
				detail.setSeq(i + 1);

				if (detail.getOrigPrice() == null) {
					detail.setOrigPrice(0d);
				}

				detail.setBarcode(detail.getBaseBarcode());
			}
		}
	}

	private void onPush() {

		if (!Utils.checkNetWork(this)) {
			showToast(R.string.push_no_net_work);
			return;
		}

		if (saleBill == null || saleBill.getDetails() == null || saleBill.getDetails().isEmpty()) {
			showToast(R.string.msg_salebill_error3);
			return;
		}

		updateDetailsInfo4Push();

		PushBillManager.getInstance().setPromotionDetailsForPush(saleBill);

		PushBill pushBill;
		// A bill opened from the push summary updates and reuses its loaded push bill, keeping its
		// id. Otherwise a new push bill is made under the user's department, and its id is cleared
		// so the server creates a new record.
		if (isFromPushSummary && mPushBill != null) {
			mPushBill.toPushBill(saleBill);
			pushBill = mPushBill;
			pushBill.setBillType(pushBillType);
		} else {
			saleBill.setDeptid(AppCache.getInstance().getUser().getDeptId());
			saleBill.setDeptName(AppCache.getInstance().getUser().getDeptName());
			pushBill = new PushBill(PushBill.PushState.STATE_PUSHED, pushBillType).toPushBill(saleBill);
			pushBill.setId(null);
		}

		// Whatever state it had before, the bill being sent is always marked as pushed.
		pushBill.setState(PushBill.PushState.STATE_PUSHED.getValue());

		Api.ACTION action = Api.ACTION.ADD_PUSHBILL;
		HttpUtils.postNew(action, null, new AbstractResult(MainApplication.getContext()) {

			@Override
			public void onBefore(Request request) {
				showProgressDialog();
			}

			@Override
			public void onFailure(Call request, Exception e) {
				showToast("请求失败，请稍后重试");
			}

			@Override
			public void onAfter() {
				dismissProgressDialog();
			}

			@Override
			public void onResponse(ResultRsp result) {
				String info = result.getInfo();
				if (!result.isResult()) {
					showToast(info);
				} else {
					showToast("推送成功");
					Intent mIntent = new Intent();
					mIntent.putExtra("DIAL_TIME", mDialTime);
					mIntent.putExtra("PUSH_BILL_ID", lidForUpdate);
					// Result code 32 together with PUSH_BILL_ID tells the caller which bill
					// changed, both here and after a cancel.
					setResult(32, mIntent);
					finishthis();

					// The returned id goes to getPushBillDetailIntent with the application
					// context, because this activity has already been told to finish.
					if (result.getRetData() != null) {
						Long pushBillId = Utils.parseLong(result.getRetData().toString());
						getPushBillDetailIntent(MainApplication.getContext(), pushBillId, billType);
					}
				}
			}
		}, null, false, pushBill);

	}

	private void setIconInBillState() {
		// The unpushed icon shows only for a bill that can be modified and is not yet pushed.
		// Every other case shows the pushed icon.
		if (isSupportModify && mPushBillState != PushBill.PushState.STATE_PUSHED.getValue()) {
			imgState.setImageResource(R.drawable.ic_unpushed);
			imgState.setVisibility(View.VISIBLE);
		} else {
			imgState.setImageResource(R.drawable.has_pushed);
			imgState.setVisibility(View.VISIBLE);
		}
	}

}
