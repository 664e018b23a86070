package com.calnoren.saas.ui;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import com.google.gson.reflect.TypeToken;
import com.almevio.library.view.sheet.DialogChooseView;
import com.calnoren.common.utils.DialogHelper;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.mvp.bill.PushBillManager;
import com.calnoren.saas.mvp.bill.salebill.SaleBillContract;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.TitlePopup;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

public class SaleBillActivity extends BaseActivity implements View.OnClickListener, SaleBillContract.View,
		SaleBillContract.IShareView {

	@BindView(R.id.navbar_left_btn)
	TextView										navbar_left_btn;

	private boolean									isSupportModify			= true;						// 是否支持修改
	private SharedPreferences						mSharePreference;										//sharesPreference
	private ConsumerDao								consumerDao;
	private Consumer								mConsumer;
	private SaleBillService.GetConsumerMoreRetData	getConsumerMoreRetData;
	private int										billType				= -1;
	private int										intentType				= -1;
	private int										billTypeOther			= -1;

	/* 账单状态 */
	private Map										billStatus				= new HashMap<>();

	/* 内容值 */
	private SaleBill								saleBill;							//单据对象

	@BindView(R.id.tv_qk)
	TextView										qk;													//欠款

	@BindView(R.id.tv_yh)
	TextView										yh;													//优惠

	TextView										seCustomer;
	TextView										tv_all_remark;
	private View									rl_00012;

	private Handler									handler_pay				= new MyHandler() {
																					@Override
																					public void onHandleMessage(Message msg) {
																						if (msg.what == 6000) {
																							insertOrReplaceSaleBill(); //支付回调后保存单据
																						}
																					}
																				};

	//添加
	private TitlePopup								titlePopup;							//标题
	private SaleBillService.PayView					payView					= null;

	private boolean									isDoRedMod				= false;

	/**
	 * 是否已线上支付
	 * @return
	 */
	private boolean hasOnlinePayed() {
		// Counts as paid online when payMode is 0, or when payMode is 1 and either a pay result is
		// set (non-zero) or the bill is a NORMAL sale; payMode 1 with payResult 0 on any other
		// bill type is not counted.
		return (saleBill.getPayMode() == 0
				|| ((saleBill.getPayMode() == 1) && (saleBill.getPayResult() != 0))
				|| ((saleBill.getPayMode() == 1) && (billType == Constants.BillType.NORMAL.getValue()))); // 在线支付
	}

	private void initMenuData() {
		// A bill that cannot be modified gets only the red-flush, print and remark items; editable
		// bills get the full menu below.
		if (isSupportModify) {
			//添加历史单据
			titlePopup.addAction(new ActionItem(this, getString(R.string.text_history_bill), R.drawable.ic_history_bill));

			if (billType == Constants.BillType.ORDER.getValue()) {
				titlePopup.addAction(new ActionItem(this, getString(R.string.text_pay_settle), R.drawable.icon_pay_settle)); //兑奖结算
			}

			//修改默认价格
			if (BillService.isModPrice(billType)) {
				titlePopup.addAction(new ActionItem(this, getString(R.string.text_default_price), R.drawable.icon_default_price)); //默认价格
			} else {
				// When default prices cannot be changed for this bill type, the page's price type
				// is set to "pricestructure" instead.
				updatePriceType("pricestructure"); //改变保存了页面价格类型的变量
			}

			//添加结款
			if (billType == Constants.BillType.ORDER.getValue() || billType == Constants.BillType.NORMAL.getValue()
					|| billType == Constants.BillType.REJECTED.getValue()) {
				titlePopup.addAction(new ActionItem(this, getString(R.string.text_pay_new), R.drawable.icon_item_card));
			}

			//判断欠款权限
			if (RightManger.isButtonRight_debt(billType)) {
				titlePopup.addAction(new ActionItem(this, getString(R.string.text_qiank), R.drawable.icon_item_qian));
			}
			//判断优惠权限
			if (RightManger.isButtonRight_discount(billType)) {
				titlePopup.addAction(new ActionItem(this, getString(R.string.text_youhui), R.drawable.icon_item_hui));
			}
			//all remark
			titlePopup.addAction(new ActionItem(this, getString(R.string.text_all_remark), R.drawable.icon_item_remark));
			//delete
			titlePopup.addAction(new ActionItem(this, getString(R.string.text_delete_bill), R.drawable.icon_item_delete));

			// Reject is offered only for an unsigned delivery order that is not being transformed.
			if (isBillDeliverUnSignOrder() && !isTransformOrder()) {
				titlePopup.addAction(new ActionItem(this, getString(R.string.text_reject_bill), R.drawable.icon_item_reject));
			}
			if (CommonService.isPrintWithoutApprove()) {
				addPrintMenu();
			}
		} else { //不支持修改时，只添加红冲，备注，打印menu
			// Red-flush is added only for a submitted bill that is neither a summary view nor a
			// delivery bill.
			if (!isBillSummary() && isBillSubmit() && !isBillDeliver()) { //送货单需要剔除
				addRedMenu(); //添加红冲菜单
			}
			addPrintMenu();

			addRemarkMenu();
		}
		// The ticket pass item is added whether or not the bill can be modified.
		addTicketPassMenu();

		//添加菜单点击事件 注意：这里点击事件要与增加的菜单对应
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) { //position是条目idx
				//记录点击的菜单
				billStatus.put(Constants.Bill.STATUS_MENU_SELECTED, item.mTitle);
				// Menu items are matched by their visible title text, not by position, so every
				// title added to titlePopup must have a matching branch here and two items must
				// never share a title string.
				if (item.mTitle.equals(getString(R.string.text_history_bill)))
				{
					toHistoryBillPage();
				} else if (item.mTitle.equals(getString(R.string.text_qiank))) {
					// Debt, discount, delete and payment edits are refused for online-paid bills;
					// the check runs before the action so nothing is changed.
					if (isOnlinePay() == true) {
						showToast(R.string.tips_online_pay_can_not_edit);
						return;
					}
					qk();
				} else if (item.mTitle.equals(getString(R.string.text_youhui))) {
					if (isOnlinePay() == true) {
						showToast(R.string.tips_online_pay_can_not_edit);
						return;
					}
					yh();
				} else if (item.mTitle.equals(getString(R.string.text_all_remark))) {
					remark(); //查看备注
				} else if (item.mTitle.equals(getString(R.string.text_add_remark))) {
					addRemark(); //添加备注
				} else if (item.mTitle.equals(getString(R.string.text_delete_bill))) {
					if (isOnlinePay() == true) {
						showToast(R.string.tips_online_pay_can_not_edit);
						return;
					}
					clearData(); //清除数据
				} else if (item.mTitle.equals(getString(R.string.text_print))) {
					print();
				} else if (item.mTitle.equals(getString(R.string.text_default_price))) {
					getDefaultPriceList();
				} else if (item.mTitle.equals(getString(R.string.text_pay_settle))) {
					//兑奖结算
					showPaySettle();
				} else if (item.mTitle.equals(getString(R.string.text_red))) {
					//订单需先根据提示确认
					if (billType == Constants.BillType.ORDER.getValue()) {
						// Orders show a confirmation first when a tip applies; 0 means no tip, and
						// the red flush runs at once.
						int msgId = getRedTipStringId();
						if (msgId == 0) {
							normalRed();
						} else {
							DialogHelper.showDialog(mContext, getString(msgId), new DialogChooseView.ClickListener() {
								@Override
								public void onClick(DialogChooseView view) {
									normalRed();
								}
							});
						}
					} else {
						normalRed(); // 单据正常红冲
					}
				} else if (item.mTitle.equals(getString(R.string.text_red_mod))) {
					//订单需先根据提示确认
					if (billType == Constants.BillType.ORDER.getValue()) {
						int msgId = getRedTipStringId();
						if (msgId == 0) {
							normalRedMod();
						} else {
							DialogHelper.showDialog(mContext, getString(msgId), new DialogChooseView.ClickListener() {
								@Override
								public void onClick(DialogChooseView view) {
									normalRedMod();
								}
							});
						}
					} else {
						normalRedMod();// 单据红冲修改
					}
				} else if (item.mTitle.equals(getString(R.string.lable_copy_menu))) {
					// The copy is made before the screen closes, because finishThis ends this
					// activity.
					copyOnRedDashed();
					finishThis();
				} else if (item.mTitle.equals(getString(R.string.text_reject_bill))) {
					rejectSignOrder(); //处理拒签
				} else if (item.mTitle.equals(getString(R.string.text_transform_order))) {
					jumpToTransformOrder(SaleBillActivity.this, saleBill, billType); // 转化订单
				} else if (item.mTitle.equals(getString(R.string.text_modify_order))) {
					DialogUtils.showCustomerDialog(SaleBillActivity.this, null, "您确定修改单据信息吗?", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// An ORDER whose billFrom is "5" and which has no parent bill (parent
							// id null or 0 and parent bill number empty) goes through coupon
							// lookup first; every other bill is approved directly with mode 2.
							if (billType == Constants.BillType.ORDER.getValue()
									&& "5".equalsIgnoreCase(saleBill.getBillFrom())
									&& ((saleBill.getParentBillId() == null || saleBill.getParentBillId() == 0) && StringUtils
											.isEmpty(saleBill.getParentBillNo()))) {
								getMayUseCoupon(2);
							} else {
								approve(2);
							}
						}
					}, null);

				} else if (item.mTitle.equals(getString(R.string.text_pay_new))) {
					if (isOnlinePay() == true) {
						showToast(R.string.tips_online_pay_can_not_edit);
						return;
					}
					//如果是订单，走订单
					if (billType == Constants.BillType.ORDER.getValue()) {
						pay_advanced_new();
					} else {
						pay_new();
					}
				} else if (item.mTitle.equals(getString(R.string.text_delete))) {
					// 做delete的判断
					if (billType == Constants.BillType.ORDER.getValue()) {
						int msgId = getDeleteTipStringId();
						if (msgId == 0) {
							showDeleteDialog(getString(R.string.confirm_delete_order));
						} else {
							showDeleteDialog(getString(msgId));
						}
					} else {
						showDeleteDialog(getString(R.string.confirm_delete_order));
					}
				} else if (getString(R.string.ticket_pass).equals(item.mTitle)) {
					// ticket pass needs a bill id, so a missing bill is reported instead of
					// calling the service with a null.
					if (saleBill == null) {
						showToast(R.string.bill_error);//提示单据错误
						return;
					}

					if (!BillService.getInstance().upToTicketPass(SaleBillActivity.this, String.valueOf(saleBill.getId()),
							Constants.getType(billType))) {

						showToast(R.string.bill_error);//提示单据错误
					}
				} else if (item.mTitle.equals(getString(R.string.text_push))) {
					//推送
					if (PushBillManager.getInstance().checkDetailCanPush(saleBill.getDetails())) {
						Intent intent = new Intent(SaleBillActivity.this, PushBillDetailActivity.class);
						intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
						intent.putExtra("lid", saleBill.getId());
						intent.putExtra("billType", billType);
						startActivity(intent);
					} else {
						showToast(R.string.all_attach_toast);
					}
				}
			}
		});
	}

	/**
	 * 获取红冲提示文案，根据是否在线支付及是否使用了红包、优惠券
	 * 无需提示时返回0
	 **/
	private int getRedTipStringId() {
		if (isOnlinePay()) {
			if (saleBill.hasRedEnvelope() && saleBill.hasCoupon()) {
				return R.string.红冲提示_在线支付_红包_优惠券;

			} else if (saleBill.hasRedEnvelope()) {
				return R.string.红冲提示_在线支付_红包;

			} else if (saleBill.hasCoupon()) {
				return R.string.红冲提示_在线支付_优惠券;

			} else {
				return R.string.红冲提示_在线支付;
			}
		} else {
			if (saleBill.hasRedEnvelope() && saleBill.hasCoupon()) {
				return R.string.红冲提示_红包_优惠券;

			} else if (saleBill.hasRedEnvelope()) {
				return R.string.红冲提示_红包;

			} else if (saleBill.hasCoupon()) {
				return R.string.红冲提示_优惠券;

			} else {
				// Returning 0 tells the caller to red-flush immediately without a confirmation
				// dialog, so any new non-zero case here adds a prompt for orders.
				return 0;
			}
		}
	}

	/**
	 * 单据正常红冲
	 */
	private void normalRed() {
		// isDoRedMod tells the shared redRemarkHandler whether to do a plain red flush or a red
		// flush with modification, so it must be set before showRedRemark.
		isDoRedMod = false;
		showRedRemark(redRemarkHandler);
	}

	/**
	 * 单据红冲修改
	 */
	private void normalRedMod() {
		//掺杂草稿的单据无法红冲修改
		if (SaleBillService.getInstance().hasDraftDetailList(billType)) {
			// A bill that mixes in draft detail lines cannot be red-flushed with modification;
			// this stops before isDoRedMod is set.
			showToast(R.string.error_copy_draft);
			return;
		}
		// Set only after the draft check passes, so a refused attempt leaves the previous mode
		// unchanged.
		isDoRedMod = true;
		showRedRemark(redRemarkHandler);
	}

	/**
	 * 获取删除提示文案，根据是否在线支付及是否使用了红包、优惠券
	 * 无需提示时返回0
	 **/
	private int getDeleteTipStringId() {
		// Unlike getRedTipStringId, online payment alone yields a tip only when no red envelope or
		// coupon is used; with either present the combined online messages below are chosen
		// instead.
		if (isOnlinePay()) {
			if (saleBill.hasRedEnvelope() || saleBill.hasCoupon()) {
				if (saleBill.hasRedEnvelope() && saleBill.hasCoupon()) {
					return R.string.删除提示_在线支付_红包_优惠券;

				} else if (saleBill.hasRedEnvelope()) {
					return R.string.删除提示_在线支付_红包;

				} else if (saleBill.hasCoupon()) {
					return R.string.删除提示_在线支付_优惠券;
				}

			} else {
				return R.string.删除提示_在线支付;
			}
		} else {
			if (saleBill.hasRedEnvelope() && saleBill.hasCoupon()) {
				return R.string.删除提示_红包_优惠券;

			} else if (saleBill.hasRedEnvelope()) {
				return R.string.删除提示_红包;

			} else if (saleBill.hasCoupon()) {
				return R.string.删除提示_优惠券;

			} else {
				return 0;
			}
		}
		// Reached only when the bill is paid online and carries a red envelope or coupon but none
		// of the three inner branches matched; callers treat 0 as no special tip and show the
		// generic delete confirmation.
		return 0;
	}

	/**
	 * 查询是否显示推送开通文字
	 *
	 */
	private void doWhetherShowPush(Long consumerId) {
		// A null or zero consumer id means no customer is chosen yet, so no request is sent and
		// the push button keeps its current state.
		if (consumerId == null || consumerId == 0) {
			return;
		}

		Api.ACTION action = Api.ACTION.WHETERH_CONSUMEROPENED;
		Map<String, Object> postParams = new TreeMap<String, Object>();
		postParams.put("consumerId", consumerId);

		HttpUtils.postNew(action, postParams, new AbstractResult(MainApplication.getContext()) {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onAfter() {

			}

			@Override
			public void onFailure(Call call, Exception e) {

			}

			@Override
			public void onResponse(ResultRsp result)
			{
				// The server result decides the open state; failures are ignored, so on network
				// error the button is left as it was.
				changePushState(result.isResult());
			}
		}, null, false, null);
	}

	/**
	 * 改变推送状态
	 */
	private void changePushState(boolean doOpen) {
		String changePushState = "";

		// When the customer has not opened push, only an editable new ORDER (not summary, not
		// delivery) offers the "开通" button; everything else hides it.
		if (!doOpen) {
			if (!isBillSummary() && !isBillDeliver() && billType == Constants.BillType.ORDER.getValue()) {
				navbar_left_btn.setVisibility(View.VISIBLE);
				navbar_left_btn.setText("开通");
				navbar_left_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onPushOpenCode();
					}
				});
			} else {
				navbar_left_btn.setVisibility(View.GONE);
			}
			changePushState = "0"; // 未开通
		} else {
			//详情页添加推送菜单
			if (isBillSummary() && (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER
					.getValue())) {
				// The push menu item is appended after the menu was built, so the popup view is
				// rebuilt to show it.
				titlePopup.addAction(new ActionItem(this, getString(R.string.text_push), R.drawable.ic_push));
				initDecorView();
			}

			if (!isBillSummary() && !isBillDeliver() && billType == Constants.BillType.ORDER.getValue()) {
				// Face-to-face push is offered only while the bill can still be changed and is not
				// yet submitted.
				if (isSupportModify && saleBill.getState() != Constants.BillState.SUBMIT.getValue()) {
					navbar_left_btn.setText("推送");
					navbar_left_btn.setVisibility(View.VISIBLE);
					navbar_left_btn.setAlpha(1.0f);
					navbar_left_btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							onPushBillFaceToFace();
						}
					});
				} else
					navbar_left_btn.setVisibility(View.GONE);
			} else {
				navbar_left_btn.setVisibility(View.GONE);
			}

			changePushState = "1"; // 已开通
		}

		//开通状态有变化时保存到本地
		if (mConsumer != null && !changePushState.equals(mConsumer.getOpenWeChat())) {
			mConsumer.setOpenWeChat(changePushState);
			consumerDao.update(mConsumer);
			Log.d("SaleBillActivity", "update customer open state:" + changePushState);
		}
	}


	private void showDeleteDialog(String content) {
		// 从服务器删除单据
		DialogHelper.showDialog(SaleBillActivity.this, content, view -> {
			CommonService.deleteSalebillFromServer(CommonService.getBillSummaryType(billType), saleBill.getId(),
					new CommonService.DeleteBillCallBack() {

						@Override
						public void success() {
							//如果是线上支付的按照现有的删除单据去
							if (isOnlinePay()) {
								Intent intent = new Intent(SaleBillActivity.this, HomeActivity.class);
								startActivity(intent);
							}

							finishThis(); //删除成功 关闭当前
						}

						@Override
						public void error(String error) {
							// Any delete error is shown as a network problem whatever the server
							// message says.
							showToast(R.string.detect_net_work);
						}
					});
		});
	}

	/**
	 * 高级收款
	 */
	private void pay_advanced_new() {
		Map map = new HashMap();

		map.put(Constants.Pay.PARAMS_GETCONSUMERMORERETDATA, getConsumerMoreRetData);
		map.put("billType", billType);

		BillService billService = BillService.getInstance();

		if (saleBill != null) {
			// Pre-selects the two payment accounts already saved on the bill so the dialog opens
			// with them.
			billService.setPayViewTag(payView, //
					saleBill.getPay1AccountId(), saleBill.getPay1AccountType(), //
					saleBill.getPay2AccountId(), saleBill.getPay2AccountType());
		}
		// handler_pay receives message 6000 when payment finishes, which saves the bill.
		billService.showPayDialog_saleOrder_rejectOrder(this, //
				payView, map, handler_pay);
	}

	/**
	 * 普通收款 销售、退货
	 */
	private void pay_new() {
		Map map = new HashMap();
		map.put(Constants.Pay.PARAMS_GETCONSUMERMORERETDATA, getConsumerMoreRetData);
		map.put("billType", billType);
		map.put("consumer", seCustomer);
		map.put("consumerId", getConsumerId());
		BillService billService = BillService.getInstance();

		if (saleBill != null) {
			billService.setPayViewTag(payView, //
					saleBill.getPay1AccountId(), saleBill.getPay1AccountType(), //
					saleBill.getPay2AccountId(), saleBill.getPay2AccountType());
		}
		billService.showPayDialog_sale_reject(this, payView, map, handler_pay);
	}

	/**
	 * 按已选账户id列表(json)加载收款对话框
	 */
	private void load_payNew(String jsonAccountIdList) {
		List<Long> beReusedEnumIdList = null;

		// An empty or null JSON string means nothing to reuse, so the dialog is not loaded at all.
		if (StringUtils.isEmpty(jsonAccountIdList)) {
			return;
		}

		Type type = new TypeToken<List<Long>>() {}.getType();
		// The JSON is expected to be an array of account ids, for example "[12,34]" becomes a list
		// of two Longs.
		beReusedEnumIdList = (List<Long>) Utils.jsonToObj(jsonAccountIdList, type);

		BillService billService = BillService.getInstance();

		billService.loadPayDialog_sale_reject(this, beReusedEnumIdList);
	}

	/**
	 * 拒签
	 */
	private void rejectSignOrder() {
		// Pending HTTP post values are cleared before the reject request so stale fields are not
		// sent with it.
		clearValueForHttpPost();
		showProgressDialog();

		SaleBillService.getInstance().rejectSign(saleBill.getLid(), new MyHandler() {
			@Override
			public void onHandleMessage(Message msg) {
				String info = msg.getData().getString("info");

				// Message what 18 is the only success code; any other code shows the returned info
				// and leaves the screen open.
				if (msg.what != 18) {
					showToast(info);
					dismissProgressDialog();
					return;
				}

				finishThis();
				showToast("拒签成功");
				dismissProgressDialog();

			}
		});
	}

	/**
	 * 更新备注状态
	 */
	private void updateRemarkState() {
		// A null bill, null remark or empty remark hides the remark row; otherwise the full remark
		// is shown.
		if (saleBill == null || saleBill.getRemark() == null || saleBill.getRemark().length() == 0) {
			rl_00012.setVisibility(View.GONE);
		} else {
			rl_00012.setVisibility(View.VISIBLE);
			tv_all_remark.setText(saleBill.getRemark());
		}
	}

	private boolean isBillDeliverUnSignOrder() {
		return billTypeOther == Constants.BillType.UNSIGN_ORDER.getValue();
	}

	private boolean isBillDeliverSignOrder() {
		return billTypeOther == Constants.BillType.SIGNED_ORDER.getValue();
	}

	/**
	 * 判断是否是送货单
	 */
	private boolean isBillDeliver() {
		return intentType == Constants.IntentType.BillDeliver.getValue();
	}

	private boolean isTransformOrder() {
		return intentType == Constants.IntentType.TransformOrder.getValue();
	}

	/**
	 * 判断是否Summary
	 */
	private boolean isBillSummary() {
		return intentType == Constants.IntentType.BillSummary.getValue(); //intent{intentType}来判断是 明细
	}

	/**
	 * 判断是未签收送货单或是转单
	 *
	 * @return 是：true 不是：false
	 */
	private boolean isUnSignOrTransformOrder() {
		// A delivery bill counts here only when it is also an unsigned order; a transform order
		// counts on its own.
		return isTransformOrder() || (isBillDeliver() && isBillDeliverUnSignOrder());
	}

	private boolean isHistoryBill() {
		return this.getIntent().getBooleanExtra("isFromHistory", false); //历史单据标记
	}

	/**
	 * 初始化仓库信息
	 *
	 * @param wareId
	 */
	private void initWare(Long wareId) {
		// 未指定仓库时，根据类型取最后选择的仓库
		if (wareId == null || wareId <= 0) {
			// Each bill type remembers its own last warehouse in preferences, and -1 is used when
			// none was stored.
			if (billType == Constants.BillType.ORDER.getValue()) {
				wareId = mSharePreference.getLong("curent_wroehose_id_order", -1);
			} else if (billType == Constants.BillType.REJECTED.getValue()) {
				wareId = mSharePreference.getLong("curent_wroehose_id_reject", -1);
			} else {
				wareId = mSharePreference.getLong("curent_wroehose_id", -1);
			}
		}
		//判断仓库是否存在，仓库名称和仓库编号赋值；不存在，仓库名称和仓库编号重置
		Warehouse wareHouse = CommonService.getInstance().getWarehouse(wareId, billType);
		// When the warehouse no longer exists the id and name are reset, so a stale saved id is
		// not kept on the bill.
		if (wareHouse != null) {
			updateWareHouseInfo(wareHouse.getId(), wareHouse.getName());
		} else {
			updateWareHouseInfo(null, "");
		}
	}
}
