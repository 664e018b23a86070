package com.calnoren.saas.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.commons.camera.CameraHelper;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.mvp.bill.rejectOrderbill.RejectOrderBillContract;
import com.calnoren.saas.pojo.CompanyConfig;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.InputEditText;
import com.calnoren.saas.view.TitlePopup;
import java.util.List;

public class RejectedOrderBillActivity extends BaseActivity implements View.OnClickListener, RejectOrderBillContract.View {
	
	private SaleBillDao saleBillDao;
	private List<SaleBillDetail> listSaleBillDetails;
	private SaleBillAdaptor adapter;
	private TitlePopup titlePopup;
	@BindView(R.id.tv_yh)TextView yh; // 优惠
	@BindView(R.id.tv_qk) TextView qk; // 欠款
	TextView seCustomer; //客户
	private RelativeLayout rlDeliveryman;
	private LinearLayout llSelectDeliveryman;
	private SaleBill saleBill;
	private int billType = Constants.BillType.REJECTED_ORDER.getValue();
	private InputEditText redRemark;
	private boolean isSupportModify = true; // 是否支持修改单据信息
	private boolean isDoRedMod = false; //是否做红冲修改
	private AlertDialog deleteDialog;
	private AlertDialog.Builder deleteDialogBuilder;
	private AlertDialog redDialog = null;
	private Gson gson;

	private void initData() {
		titlePopup.cleanAction();

		if (isSupportModify) {
			titlePopup.addAction(new ActionItem(this, getString(R.string.text_pay_settle), R.drawable.icon_pay_settle));
			titlePopup.addAction(new ActionItem(this, getString(R.string.text_history_bill), R.drawable.ic_history_bill));

			titlePopup.addAction(new ActionItem(this, getString(R.string.text_default_price), R.drawable.icon_default_price));
			titlePopup.addAction(new ActionItem(this, getString(R.string.text_pay_new), R.drawable.icon_item_card));
			if (RightManger.isButtonRight_discount(Constants.BillType.REJECTED_ORDER.getValue())) {
				titlePopup.addAction(new ActionItem(this, getString(R.string.text_youhui), R.drawable.icon_item_hui));
			}
			titlePopup.addAction(new ActionItem(this, getString(R.string.text_all_remark), R.drawable.icon_item_remark));
			titlePopup.addAction(new ActionItem(this, getString(R.string.text_delete_bill), R.drawable.icon_item_delete));
			if (CommonService.isPrintWithoutApprove()) {
				addPrintMenu();
			}

			titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
				@Override
				public void onItemClick(ActionItem item, int position) {
					if (item.mTitle.equals(getString(R.string.text_transform_order))) {
						jumpToTransformOrder();
					} else if (item.mTitle.equals(getString(R.string.text_modify_order))) {
						DialogUtils.showCustomerDialog(mContext, null, "您确定修改单据信息吗?",
								new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										approve(2);
									}
								},
								null);
					} else if (item.mTitle.equals(getString(R.string.text_history_bill))) {
						toHistoryBillPage();
					} else if (item.mTitle.equals(getString(R.string.text_qiank))) {
						qk();
					} else if (item.mTitle.equals(getString(R.string.text_youhui))) {
						UMonEventValue("return_order_bill_discount", 65);
						yh();
					} else if (item.mTitle.equals(getString(R.string.text_all_remark))) {
						UMonEventValue("return_order_bill_remark", 69);
						remark();
					} else if (item.mTitle.equals(getString(R.string.text_delete_bill))) {
						UMonEventValue("return_order_bill_clear", 62);
						clearData();
					} else if (item.mTitle.equals(getString(R.string.text_print))) {
						UMonEventValue("return_order_bill_print", 68);
						print();
					} else if (item.mTitle.equals(getString(R.string.text_default_price))) {
						UMonEventValue("return_order_bill_price", 67);
						getDefaultPriceList();
					} else if (item.mTitle.equals(getString(R.string.text_pay_settle))){
						UMonEventValue("return_order_bill_pay", 66);
						showPaySettle();
					} else if (item.mTitle.equals(getString(R.string.text_pay_new))) {
						pay_advanced_new();
					} else if (item.mTitle.equals(getString(R.string.text_delete))) {
						// The delete dialog is built lazily on first use and then reused; both the
						// builder and the dialog are checked so a half-built state still gets
						// rebuilt.
						if (deleteDialogBuilder == null || deleteDialog == null) {
							initDeleteDialog();
						}
						showDeleteDialog();
					} else if (getString(R.string.ticket_pass).equals(item.mTitle)) {
						// Ticket pass needs a loaded bill, because its id is sent as a string
						// together with the type mapped from billType.
						if (saleBill == null) {
							showToast(R.string.bill_error);
							return;
						}
						boolean b = BillService.getInstance().upToTicketPass(mContext, String.valueOf(saleBill.getId()), Constants.getType(billType));
						if (!b) {
							showToast(R.string.bill_error);
						}
					}
				}
			});
		} else {
			// Red and red-modify entries are offered only for a submitted bill that is not a
			// summary bill; print is always offered in read-only mode.
			if (!isBillSummary() && isBillSubmit()) {
				addRedMenu();
			}
			addPrintMenu();

			titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

				@Override
				public void onItemClick(ActionItem item, int position) {
					if (item.mTitle.equals(getString(R.string.text_print))) {
						print();
					} else if (item.mTitle.equals(getString(R.string.text_red))) {
						isDoRedMod = false;
						showRedRemark(redRemarkHandler);
					} else if (item.mTitle.equals(getString(R.string.text_red_mod))) {
						// Red-and-modify is refused while a draft of this bill type exists,
						// because the modified copy would otherwise have to land on top of unsaved
						// draft details.
						if(SaleBillService.getInstance().hasDraftDetailList(billType)){
							showToast(R.string.error_copy_draft);
							return;
						}
						// isDoRedMod is set before the remark dialog opens so the handler that
						// receives the remark knows whether to also produce an editable copy.
						isDoRedMod = true;
						showRedRemark(redRemarkHandler);
					} else if (item.mTitle.equals(getString(R.string.lable_copy_menu))) {
						// After a red-flagged bill is copied into a new draft, this screen is
						// closed so only the draft screen stays open.
						copyOnRedDashed();
						finishThis();
					} else if (item.mTitle.equals(getString(R.string.text_delete))) {
						if (deleteDialogBuilder == null || deleteDialog == null) {
							initDeleteDialog();
						}
						showDeleteDialog();
					} else if (getString(R.string.ticket_pass).equals(item.mTitle)) {
						if (saleBill == null) {
							showToast(R.string.bill_error);
							return;
						}
						boolean b = BillService.getInstance().upToTicketPass(mContext, String.valueOf(saleBill.getId()), Constants.getType(billType));
						if (!b) {
							showToast(R.string.bill_error);
						}
					} else if (item.mTitle.equals(getString(R.string.text_transform_order))) {
						jumpToTransformOrder();
					}
				}
			});
		}

		addTicketPass();
	}

	private void showDeliverymanView() {
		// The deliveryman row stays hidden, and its click listener unset, unless the company
		// config has useDelivery set to 1.
		if (AppCache.getInstance().getCompanyConfig().getUseDelivery() == 1){
			rlDeliveryman.setVisibility(View.VISIBLE);
			llSelectDeliveryman.setOnClickListener(this);
		}
	}
	
	private void addTicketPass() {
		CompanyConfig companyConfig = AppCache.getInstance().getCompanyConfig();
		// The ticket-pass entry is added only for summary bills when the company config exists and
		// has ticketing switched on; it goes after every other menu entry.
		if (companyConfig != null && companyConfig.isOpenTicketon()) {
			if (isBillSummary()) {
				if (titlePopup != null) {
					titlePopup.addAction(new ActionItem(this, getString(R.string.ticket_pass), R.drawable.ticket_pass));
				}
			}
		}
	}

	private void showDeleteDialog() {
		// The dialog buttons only exist after show(), so their colours can only be set after this
		// call.
		deleteDialog.show();
		deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.titleback));
		deleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.titleback));

	}

	private void initDeleteDialog() {
		deleteDialogBuilder = new AlertDialog.Builder(this);
		deleteDialogBuilder.setTitle("确定删除该单据吗？");
		deleteDialogBuilder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		deleteDialogBuilder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The delete request uses the summary bill type derived from billType, not
				// billType itself, together with the server id of the current bill.
				CommonService.deleteSalebillFromServer(CommonService.getBillSummaryType(billType), saleBill.getId(), new CommonHandler() {

					@Override
					public void handleMessage(Message msg) {
						// Message 35 closes the screen after the server confirms deletion, 36
						// shows the server's own message text, and 37 shows a generic network
						// error.
						switch (msg.what) {
						case 35:
							finishthis();
							break;
						case 36:
							showToast((String)msg.obj);							
							break;
						case 37:
							showToast(R.string.msg_net_iserr2);
							break;
						default:
							break;
						}
						super.handleMessage(msg);
					}
				});
			}
		});
		deleteDialog = deleteDialogBuilder.create();
	}

	/**
	 * On success a fresh instance of this activity opens with only billType in the intent, so it
	 * works on the draft rather than the bill shown here.
	 */
	private void copyOnRedDashed() {
		if (SaleBillService.getInstance().copyOnRedDashed(billType, saleBill, listSaleBillDetails)) {			
			 gotoDraftActivity();
		} else {
			showToast(R.string.error_copy_draft);
		}
	}
    
    private void addTransformOrderMenu(){
    	if(RightManger.getInstance(this).hasTransformOrderRight() && ( billType == Constants.BillType.ORDER.getValue() || 
    					billType == Constants.BillType.REJECTED_ORDER.getValue())){
            // Orders tied to a cloud warehouse never get the transform-order entry, even when the
            // user has the transform right.
            if (SaleBillService.getInstance().isCloudWarehouse(saleBill.getWarehouseId())) {
                return;
            }

            titlePopup.addAction(new ActionItem(this, getString(R.string.text_transform_order),
                    R.drawable.icon_item_tranform_order));
    	}
    }
    
    private void jumpToTransformOrder(){
		SaleBillActivity.jumpToTransformOrder(this, saleBill, billType);
	}

	private void addRedMenu() {
		if (saleBill == null) {
			return;
		}
		// A bill already flagged red can only be copied; otherwise it can be reversed in red, or
		// reversed and then modified.
		if (saleBill.getRedFlag() == 1) {
			titlePopup.addAction(new ActionItem(this, getString(R.string.lable_copy_menu), R.drawable.icon_redcopy));
		} else {
			titlePopup.addAction(new ActionItem(this, getString(R.string.text_red), R.drawable.icon_red));
			titlePopup.addAction(new ActionItem(this, getString(R.string.text_red_mod), R.drawable.icon_redmod));
		}

		// Delete is offered only for a summary bill that is not approved and whose type allows
		// deletion.
		if (isBillSummary() && saleBill.getApproveFlag() == 0 && CommonService.isBillDeleteAble(billType)) {
			titlePopup.addAction(new ActionItem(mContext, R.string.text_delete, R.drawable.icon_item_delete));
		}
	}
	
	private boolean isBillSubmit() {
		if (saleBill == null) {
			return false;
		}
		// getState() must be non-null here, since equals is called on it.
		return saleBill.getState().equals(Constants.BillState.SUBMIT.getValue());
	}
	
	/**
	 * The flag is always set on the bill in memory. For a local bill, the stored row is updated
	 * only if it exists. For a summary bill, the stored copy is looked up by bill number, uuid and
	 * cid, and that copy is updated instead.
	 */
	private void updateRedFlag() {
		saleBill.setRedFlag(1);
		//update redflag
		if(!isBillSummary()){
			if(saleBillDao.load(saleBillDao.getKey(saleBill)) != null){
				saleBillDao.update(saleBill);
				return;
			}
		}
		
		if(isBillSummary()){
			SaleBill s = saleBillDao.loadByBillNo(saleBill.getBillNo(), saleBill.getUuid(), String.valueOf(saleBill.getCid()));
			if(s!=null){
				s.setRedFlag(1);
				saleBillDao.update(s);
			}
		}
	}

	private void gotoDraftActivity() {			
		Intent intent = new Intent(mContext, RejectedOrderBillActivity.class);
		intent.putExtra("billType", billType);
		startActivity(intent);
	}

	private void showRedRemark(Handler handler) {
		View view = LayoutInflater.from(this).inflate(R.layout.list_input_one_item2, null);
		redRemark = (InputEditText) view.findViewById(R.id.et_num);
		redDialog = ViewUtils.showDialog(this, getString(R.string.text_input_redremark), "",
				view, 66, handler);
	}

	/**
	 * Appends a print entry unless the last menu entry is already print, so calling this from
	 * several paths in one menu build never leaves two print entries in a row.
	 */
	private void addPrintMenu() {
		if(titlePopup.getItemCount() > 0){
			if(!getString(R.string.text_print).equals(titlePopup.getAction(titlePopup.getItemCount() -1).mTitle)){
				titlePopup.addAction(new ActionItem(this, getString(R.string.text_print), R.drawable.icon_item_print));
			}	
		}else{
			titlePopup.addAction(new ActionItem(this, getString(R.string.text_print), R.drawable.icon_item_print));
		}		
	}

	/**
	 * Print needs at least one detail row, a customer name and a warehouse name, checked in that
	 * order; only the first missing item is reported.
	 */
	private boolean isPrint() {
		if (listSaleBillDetails == null || listSaleBillDetails.size() == 0) {
			showToast(R.string.msg_print_billdetail);
			return false;
		}
		if (saleBill == null || StringUtils.isEmpty(saleBill.getConsumerName())) {
			showToast(R.string.msg_print_consumer);
			return false;
		}
		if (saleBill == null || StringUtils.isEmpty(saleBill.getWarehouseName())) {
			showToast(R.string.msg_print_warehouse);
			return false;
		}
		return true;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request 1001 with result 1002 is a customer choice. When needClear is set, prices are
		// refreshed for the new customer first; only results 6000 and 6002 apply the change and
		// clear the dependent fields, while 6001 keeps the old customer.
		if (data != null && 1001 == requestCode && resultCode == 1002) {
			if (data.getBooleanExtra("needClear", false)) {
				String docType = BillService.getInstance().getDocTypeFromBillType(billType);
				//新选中的customerId
				Long customerId = Utils.parseLong(data.getStringExtra("id"));
				BillService.getInstance().showDialogOnChangeConsumer(customerId, getPriceType(),docType, listSaleBillDetails, adapter, new MyHandler() {
					@Override
					public void onHandleMessage(Message msg) {
						switch (msg.what) {
							case 6000:
							case 6002: {
								handleOnChangeConsumer(data);
								SaleBillService.getInstance().updateSaleBillDetailList(listSaleBillDetails);
								doClearOnConsumerChange();
								break;
							}
							case 6001:
								showToast(R.string.error_changeConsumer_refreshPrice);
								break;
						}
					}
				}, this);
				
			} else {
				handleOnChangeConsumer(data);
			}
			
	    } 
		// Request 1003 with result 1004 returns the picked goods as a JSON list, which is parsed
		// into List<Goods> using Gson.
		if (data != null && 1003 == requestCode && resultCode == 1004) {
			LoadCache();// 加载商品缓存
			String jsonGoods = data.getStringExtra("json");
			startAddGoodsActivit(gson.fromJson(jsonGoods, new TypeToken<List<Goods>>() {}.getType()));
			createSaleBill();
        } 
		
		if (CameraHelper.isScanResult(requestCode, resultCode)) {
			String barCode = CameraHelper.getScanResult(data);
			if (barCode != null) {
				// A scanned code is ignored while no customer is chosen; a null, empty or "0" tag
				// on the customer view means none is set.
				if (seCustomer.getTag() == null 
						|| StringUtils.isEmpty(seCustomer.getTag().toString()) 
						|| "0".equals(seCustomer.getTag().toString())) {
					showToast(R.string.msg_salebill_error1);
					return;
				}
				createSaleBill();
				processSearchOnScanedCodeEvent(barCode);
			}
		}else if (requestCode == 10001) {
			doGetAccountMoney();
		}
		// The total quantity is reloaded after every result, including cancelled ones and ones not
		// handled above.
		doLoadTotalquantity();
		
	}

	private void handleOnChangeConsumer(Intent data) {
		String customerId = data.getStringExtra("id");
		String customerName = data.getStringExtra("name");
		// The customer id is kept as the view's tag, and the scan check above reads that tag to
		// tell whether a customer is chosen.
		seCustomer.setTag(customerId);
		seCustomer.setText(customerName);

		String settleId = data.getStringExtra("settleId");
		String settleName = data.getStringExtra("settleName");
		printOpLog("用户选择的客户对应的settleId:" + settleId + " settleName:" + settleName);		

		refreshSettleCustomerInfo(Utils.parseLong(settleId), settleName);
		setSettleMethodOnChangeConsumer();	
		alertConsumerShowRemark();
		LoadCache();
		doGetAccountMoney();
		createSaleBill();
		// The bill is rebuilt from the new customer and then saved, so the change survives leaving
		// the screen.
		insertOrReplaceSaleBill();
	}
}
