package com.calnoren.saas.ui;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.adaptor.SelectDeliverymanAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.mvp.bill.salebill.SaleBillContract;
import com.calnoren.saas.pojo.server.BaseSelectGoods;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.TitlePopup;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleBillActivity extends BaseActivity implements View.OnClickListener, SaleBillContract.View,
        SaleBillContract.IShareView {


    private TitlePopup titlePopup;

    private boolean isSupportSelectConsumer;
    @BindView(value = R.id.try_voice_img)
    ImageView mTryImg;
    private SaleBillContract.PresenterInterface mPresenter;

    private SaleBill saleBill;
    private List<SaleBillDetail> listSaleBillDetails;
    private int billType = -1;

    private Long mBillId;// 查看单据时用

    private boolean isSupportModify = true;// 能否支持修改操作

    private SaleBillAdaptor adapter;



    private List<BaseSelectGoods> presentGoods;


    private SaleBillDao saleBillDao;
    private SaleBillDetailDao saleBillDetailDao;
    private ConsumerDao consumerDao;

    private Long lid4FirstAdd;
    private String billNo4FirstAdd;
    private Map<String, Double> goodsMap = new HashMap<String, Double>();
    private Long consumerIdFromVisit;
    private String consumerNameFromVisit;


    @BindView(R.id.id_img_state)
    ImageView imgState;
    RelativeLayout rlDeliveryman;
    @BindView(R.id.rl_bottom)
    View rlBottom;
    @BindView(R.id.et_goods_search)
    EditText goodsSearch;

    TextView mSettleCustomerTv;
    TextView seCustomer;
    TextView tvSelectDeliveryman;
    TextView tvSelectck;

    List<OrderGoods> preOrderStockListForBigConsumer = null;
    public String priceType = "pricestructure";


    /**
     * 初始化客户信息
     *
     * @param consumerId
     */
    private void initConsumer(Long consumerId) {
        if (consumerId == null) {
            seCustomer.setText("");
            seCustomer.setTag(null);
            return;
        }

        Consumer consumer = consumerDao.load(consumerId);
        if (consumer != null) {
            seCustomer.setText(consumer.getName());
            seCustomer.setTag(consumer.getId());
        } else {
            seCustomer.setText("");
            seCustomer.setTag(null);
            if (!TextUtils.isEmpty(saleBill.getConsumerName())) {
                seCustomer.setText(saleBill.getConsumerName());
            }
        }

        // 修改客户后获取客户的提前下单信息
        getConsumerPreOrder();
    }

    /**
     * 获取客户提前下单的信息（针大客户）
     */
    private void getConsumerPreOrder() {
        if ((billType == Constants.BillType.NORMAL.getValue()
                || billType == Constants.BillType.ORDER.getValue()) && seCustomer.getTag() != null) {
            // 获取提前下单的信息（只有销售单、订货单才能选择客户）
            String consumerId;
            // The customer tag may hold a Long (set from Consumer.getId() or a deliveryman pick)
            // or a String. Any other type sends an empty consumer id to the service instead of
            // failing on a cast.
            if (seCustomer.getTag().getClass().equals(Long.class))
                consumerId = ((Long) seCustomer.getTag()).toString();
            else if (seCustomer.getTag().getClass().equals(String.class))
                consumerId = (String) seCustomer.getTag();
            else
                consumerId = "";

            // 删除旧的信息
            removeConsumerPreOrder();

            SaleBillService.getInstance().getConsumerPreOrder(consumerId, getSettleIdFromTag(), null, saleBill.getOrderBillId(), -1, new MyHandler() {
                @Override
                public void onHandleMessage(Message msg) {
                    switch (msg.what) {
                        case 7:
                            // 更新界面
                            preOrderStockListForBigConsumer = (List<OrderGoods>) msg.obj;
                            break;
                    }
                }
            });
        }

    }

    /**
     * 删除获取客户提前下单的信息
     */
    private void removeConsumerPreOrder() {
        preOrderStockListForBigConsumer = null;
    }

    /**
     * 获取当前客户赠送品数据
     */
    private void getPresentGoodsData() {
        if ((billType == Constants.BillType.NORMAL.getValue()
                || billType == Constants.BillType.ORDER.getValue()) && seCustomer.getTag() != null) {
            // 只有销售单、订货单才能选择客户
            String consumerId = String.valueOf(getConsumerId());

            // Present goods are cleared and the adapter refreshed before the request. If the new
            // customer has no presents (empty or null reply), the list stays empty and the stock
            // check runs without the previous customer's presents.
            removePresentGoodsData();
            adapter.setPresentList(presentGoods);
            adapter.notifyDataSetChanged();
            preCheckStock();


            String priceType = getPriceType();
            SaleBillService.getInstance().getPresentGoods("", consumerId, priceType, billType, new MyHandler() {
                @Override
                public void onHandleMessage(Message msg) {
                    switch (msg.what) {
                        case 11:
                            List<BaseSelectGoods> pList = (List<BaseSelectGoods>) msg.obj;
                            // An empty or null reply changes nothing here; existPresentGoods only
                            // becomes true when at least one present item comes back.
                            if (pList != null && pList.size() > 0) {
                                existPresentGoods = true;
                                presentGoods = pList;
                                // The adapter is checked again because this callback runs later,
                                // after the request returns.
                                if (adapter != null) {
                                    adapter.setPresentList(presentGoods);
                                    adapter.notifyDataSetChanged();
                                    // 计算库存
                                    preCheckStock();
                                }
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * 删除当前客户赠送品数据
     */
    private void removePresentGoodsData() {
        existPresentGoods = false;
        presentGoods = null;
    }

    private boolean existPresentGoods = false;



    /**
     * 初始化送货单界面
     */
    private void showDeliverymanView(){
        // Assumes getUseDelivery() is non-null, since intValue() is called on it. The deliveryman
        // row is also shown for delivery bills and transform orders even when delivery is off.
        boolean isSupported = (AppCache.getInstance().getCompanyConfig().getUseDelivery().intValue()==1?true:false);

		if (isSupported || isBillDeliver() ||isTransformOrder()) {
            rlDeliveryman.setVisibility(View.VISIBLE);
        } else {
            rlDeliveryman.setVisibility(View.GONE);
        }
    }


    private void showDeliverymanList(){
        // The deliveryman list is only loaded while the bill is editable; a read-only bill ignores
        // the tap.
        if (isSupportModify) {
            mPresenter.getDeliverManFromServer();
        }else{
            return;
        }
	}
    
    /**
     * 显示配送员列表
     * 
     * @param list
     */
    @Override
    public void showDeliverymanDialog(List list){
    	// Returns early when the activity is finishing, because the dialog would be built on a
    	// context that is going away.
    	if(isFinishing())
    		return;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_list_store,null);
		ListView lv = (ListView) view.findViewById(R.id.stroelistView);
		TextView tv_waiting = (TextView)view.findViewById(R.id.tv_waiting);
		tv_waiting.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
		builder.setView(view);
		builder.setTitle((R.string.text_select));
		
		builder.setNegativeButton((R.string.text_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		// Clear removes the deliveryman from both the bill and the view tag, then saves the bill
		// right away.
		builder.setNeutralButton((R.string.text_clear), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				saleBill.setDeliverId(null);
				saleBill.setDeliverName(null);
				tvSelectDeliveryman.setText("");
				
				tvSelectDeliveryman.setTag(null);
				insertOrReplaceSaleBill();
			}
		});
		// A header view is added to the list, so list positions are offset by one. The item is
		// read through lv.getItemAtPosition, which accounts for the header. A tap on the header
		// may return a non-Deliveryman object.
		View headerView = LayoutInflater.from(this).inflate(R.layout.list_deliveryman_item, null);
		headerView.setBackgroundColor(ContextCompat.getColor(this, R.color.listViewHeader));
		lv.addHeaderView(headerView);
		
		final SelectDeliverymanAdaptor selectDeliverymanAdaptor = new SelectDeliverymanAdaptor(this, list);
		final AlertDialog dialog = builder.create();
		lv.setAdapter(selectDeliverymanAdaptor);
		
		// 监听选择配送员
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View clickView, int position, long id) {
				if (position < 0)
					return;
				SaleBillService.Deliveryman man = (SaleBillService.Deliveryman) lv.getItemAtPosition(position);
				// 设置值
				if (saleBill != null && man != null) {
					saleBill.setDeliverId(man.getId());
					saleBill.setDeliverName(man.getName());
					tvSelectDeliveryman.setText(man.getName());
					// The tag is stored as a Long, matching the type other code checks on tags.
					tvSelectDeliveryman.setTag(Long.valueOf(man.getId()));
					
					insertOrReplaceSaleBill();
				}

				dialog.dismiss();
			}
		});
		dialog.show();
		// getButton returns the buttons only after show(), so the colours have to be set after
		// this call.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(this, R.color.titleback));
    }




    /**
     * 初始化客户信息，跟earnSaleBill相关
     */
    private void initConsumer() {
        // The customer comes from the visit. Order matters here: the price cache is loaded for
        // this customer, then the form is cleared, the bill is saved, and only then are the
        // balance and settle method fetched.
        seCustomer.setText(consumerNameFromVisit);
        seCustomer.setTag(consumerIdFromVisit);
        Consumer consumer = getConsumer(consumerIdFromVisit);
        if (consumer != null) {
            refreshSettleConsumerInfo(consumer.getSettleConsumerId(), consumer.getSettleConsumerName());
        }
        LoadCache();
        doClear();
        insertOrReplaceSaleBill();//先保存订单
        doGetAccountMoney(false);//获取客户余额积分
        setSettleMethodOnChangeConsumer();
    }

    /**
     * 启用当天拜访的客户才能生成单据时从跟拜访
     * */
    private void signedLimit(){
        // When bills may only be created after a visit, choosing a customer is turned off, so the
        // visit customer is fixed.
        if (AppCache.getInstance().getCompanyConfig().isCreateBillAfterVisit())
        {
            isSupportSelectConsumer=false;
        }
    }


    /**
     * 初始化查看时的界面 部分fragment共用
     */
    private void initForBillSummary() {
        // The viewing screen starts read-only. modifyBill switches it back to editable only for
        // unapproved bills the user is allowed to change.
        isSupportModify = false;
        rightBtn.setVisibility(View.GONE);
        // 历史单据不显示设置
        if (isHistoryBill()) {
            rightMore.setVisibility(View.GONE);
        } else {
            rightMore.setVisibility(View.VISIBLE);
        }
        String type = CommonService.getBillTypeStr(billType);
        showProgressDialog();
        CommonService.getInstance().getBillInfoFromServer(mBillId, type, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 5:
                        saleBill = (SaleBill) msg.obj;
                        setIconInBillState();
                        initSetDataToForm();
                        mPresenter.initData(saleBill, billType);
                        mPresenter.checkWarehouseInSelf(saleBill.getWarehouseId());
                        // Approve and modify entries only show for unapproved summaries
                        // (approveFlag 0). Red reversal and transform entries need approveFlag 1,
                        // and red reversal also needs redFlag 0.
                        if (isBillSummary() && saleBill.getApproveFlag() == 0) {
                            // 未审核
                            // 如果有审核权限，则显示审核按钮
                            if (RightManger.getInstance(SaleBillActivity.this).hasApproveRight(billType)) {
                                // Approving requires the online-pay check to pass; otherwise the
                                // approve button stays hidden.
                                if (hasOnlinePayed()) {
                                    modifyBill();
                                    rightBtn.setVisibility(View.VISIBLE);
                                    rightBtn.setText(getString(R.string.text_audioing));
                                    rightBtn.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            // Approving a cloud order fetches usable coupons
                                            // first, but only when it came from source "5" and has
                                            // no parent bill (parent id null or 0 and parent bill
                                            // number empty). Any other order is approved directly
                                            // with approve(1).
                                            if (billType == Constants.BillType.ORDER.getValue() && "5".equalsIgnoreCase(saleBill.getBillFrom())
                                                    && (saleBill.getParentBillId() == null || saleBill.getParentBillId().longValue() == 0)
                                                    && StringUtils.isEmpty(saleBill.getParentBillNo())) // 如果是云订货跟单的单据，点击审核需要先获取抵用券信息
                                                getMayUseCoupon(1);
                                            else
                                                approve(1);
                                        }
                                    });
                                }
                            }

                            // 自己创建的未审核订货单可以修改整单
                            boolean isSelfCreate = AppCache.getInstance().getUser().getId().equals(saleBill.getWorkOperId());
                            // Whole-bill modify is allowed only for order bills the current user
                            // created and has modify rights on.
                            if (RightManger.getInstance(SaleBillActivity.this).hasModifyBillRight(billType) && billType == Constants.BillType.ORDER.getValue() && isSelfCreate) {
                                modifyBill();
                                // 添加修改订货单入口
                                titlePopup.addAction(0, new ActionItem(SaleBillActivity.this, R.string.text_modify_order, R.drawable.icon_item_modify_order));
                            }

                        } else if (saleBill.getApproveFlag() == 1) {
                            if (saleBill.getRedFlag() == 0) { // 审核后的单据添加红冲
                                addRedMenu();
                            }

                            addTransformOrderMenu();
                        }

                        if (isBillDeliverSignOrder() && saleBill.getApproveFlag() == 0) {
                            // 送货签单时删除“备注”popup
                            titlePopup.removeAction(new ActionItem(SaleBillActivity.this, R.string.text_add_remark, R.drawable.icon_item_delete));
                        }

                        if(isBillSummary() && saleBill.getApproveFlag() == 0 && CommonService.isBillDeleteAble(billType)) {
                            // 草稿状态，单据可以删除
                            titlePopup.addAction(new ActionItem(SaleBillActivity.this, R.string.text_delete, R.drawable.icon_item_delete));
                        }
                        // 设置推送
                        if (RightManger.getInstance(SaleBillActivity.this).hasPushRight(true)) {
                            doWhetherShowPush(saleBill.getConsumerId());
                        }

                        break;
                    case 6:
                    // Codes 6 and -1 both close the screen, and they assume msg.obj is non-null.
                    case -1:
                        showToast(msg.obj.toString(), true);
                        finish();
                        break;
                    default:
                        break;
                }
                // The progress dialog is dismissed for every message code, including ones not
                // handled above.
                dismissProgressDialog();
            }

            private void modifyBill() {
                initUnApproveDetailS();
                isSupportModify = true;
                // The menu is rebuilt from scratch, so actions added earlier in this handler must
                // come after modifyBill runs.
                titlePopup.cleanAction();
                initMenuData();
                updatePayInfo();
                rlBottom.setVisibility(View.VISIBLE);

                if (AppCache.getInstance().getUser().isOpenVoiceBill() && mPresenter.shouldShowTryTagForVoice()
                        && (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue())) {
                    mTryImg.setVisibility(View.VISIBLE);
                }
                preCheckStock();
            }
        });

    }

    private void setIconInBillState() {
        // Unsigned delivery orders show no state icon. Red reversal takes priority over the state
        // icons. getState() must be non-null.
        if (saleBill != null && !isBillDeliverUnSignOrder()) {
            if (saleBill.getRedFlag() == 1) {//红冲状态
                imgState.setImageResource(R.drawable.icon_red_dashed);
                imgState.setVisibility(View.VISIBLE);
            } else if (saleBill.getState().intValue() == Constants.BillState.AUDIT.getValue()) {
                imgState.setImageResource(R.drawable.icon_unsubmit);
                imgState.setVisibility(View.VISIBLE);
            } else if (saleBill.getState().intValue() == Constants.BillState.SUBMIT.getValue()) {
                imgState.setImageResource(R.drawable.icon_submit);
                imgState.setVisibility(View.VISIBLE);
            } else if (saleBill.getState().intValue() == Constants.BillState.SERVER_AUDIT.getValue()) {
                imgState.setImageResource(R.drawable.icon_aduding);
                imgState.setVisibility(View.VISIBLE);
            } else if (saleBill.getState().intValue() == Constants.BillState.SERVER_UNAUDIT.getValue()) {
                imgState.setImageResource(R.drawable.icon_unaudit);
                imgState.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 按客户加载上次缓存的商品单价
     */
    private void LoadCache() {
        //如果客户为空，则不去缓存
        if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString())) {
            // Without a customer there is nothing to key the cache on, so goodsMap keeps whatever
            // it held before; it is only cleared when a customer's lookup returns no rows.
            return;
        }
        List<SaleBillDetail> goodsList = saleBillDetailDao.getLastCachedSaleBill(billType, seCustomer.getTag().toString());
        if (goodsList != null && !goodsList.isEmpty()) {
            goodsMap.clear();
            // The keys in goodsMap are goodsId plus a suffix taken from the unit id prefix: "M"
            // gives _MID, "B" gives _MIN, "P" gives _MAX. For example, goods 12 with unit "B3" at
            // 5.5 is stored as "12_MIN" -> 5.5. Only the first non-null, non-zero price per key is
            // kept, so earlier rows in goodsList win. Units with any other prefix, or an empty
            // unit id, are skipped.
            for (SaleBillDetail goods : goodsList) {
                if(StringUtils.isEmpty(goods.getCurrUnitId()))
                    continue;
                //遍历购物车中商品添加到加速缓存中
                if (goods.getCurrUnitId().startsWith("M")) {
                    if (!goodsMap.containsKey(goods.getGoodsId() + "_MID") && goods.getRealPrice() != null
                            && goods.getRealPrice().doubleValue() != 0) {
                        goodsMap.put(goods.getGoodsId() + "_MID", goods.getRealPrice());
                    }
                } else if (goods.getCurrUnitId().startsWith("B")) {
                    if (!goodsMap.containsKey(goods.getGoodsId() + "_MIN") && goods.getRealPrice() != null
                            && goods.getRealPrice().doubleValue() != 0) {
                        goodsMap.put(goods.getGoodsId() + "_MIN", goods.getRealPrice());
                    }
                } else if (goods.getCurrUnitId().startsWith("P")) {
                    if (!goodsMap.containsKey(goods.getGoodsId() + "_MAX") && goods.getRealPrice() != null
                            && goods.getRealPrice().doubleValue() != 0) {
                        goodsMap.put(goods.getGoodsId() + "_MAX", goods.getRealPrice());
                    }
                }
            }
        } else {
            goodsMap.clear();
        }
    }

    private void createSaleBill() {
        // A new bill is built only once. The bill number is remembered in billNo4FirstAdd and
        // creation tracking is sent a single time.
        if (saleBill == null) {
            saleBill = SaleBillService.getInstance().createNewSaleBill(billType);
            billNo4FirstAdd = saleBill.getBillNo();

            saleBill.setType(billType);
            mPresenter.updateDiverMan(saleBill);

            billCreateTracking(saleBill.getBillNo(), saleBill.getUuid(), Utils.getDateTime());
        }

        // The bill is written to the database only while it has no id and at least one detail line
        // exists, so an empty bill is never inserted here. hasReject is true when any line has
        // goodState 1.
        if (saleBill.getId() == null) {

            if (listSaleBillDetails != null && listSaleBillDetails.size() > 0) {

                boolean has = false;
                for (SaleBillDetail detail : listSaleBillDetails) {
                    if (detail.getGoodState() == 1) {
                        has = true;
                    }
                }
                saleBill.setHasReject(has);

                lid4FirstAdd = saleBillDao.insertOrReplace(saleBill);
            }
        }

        // 设置结算客户的id 和名称
        if (mSettleCustomerTv.getTag() != null && mSettleCustomerTv.getTag() instanceof Long) {
            saleBill.setSettleConsumerId((Long) mSettleCustomerTv.getTag());
            saleBill.setSettleConsumerName(mSettleCustomerTv.getText().toString());
        }

    }

    private String searchInputTime = null;


    /**
     * 键盘监听事件（当输入的是商品条码的时候）
     */
    private void initKeyWordSearch() {
        goodsSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (isOnlinePay()) {
                        showToast(hasOnlinePayed() ? R.string.tips_online_pay_can_not_edit : R.string.tips_online_pay_no_pay);
                        return true;
                    }

                    // Search needs a customer whose tag is not empty and not "0" (anonymous), and
                    // a warehouse tag that is not "0". Otherwise a toast is shown and false is
                    // returned. Online-paid bills return true, which consumes the action.
                    if (seCustomer.getTag() != null && !StringUtils.isEmpty(seCustomer.getTag().toString())
                            && !"0".equals(seCustomer.getTag().toString())) { // 如果没有选择客户，或者客户是匿名客户，不能选择商品
                        if (tvSelectck.getTag() != null && !"0".equals(tvSelectck.getTag().toString()))
                            ; // 如果没有选择仓库，返回false
                        else {
                            showToast(R.string.msg_salebill_error2);
                            return false;
                        }
                    } else {
                        showToast(R.string.msg_salebill_error1);
                        return false;
                    }
                    hideKeyboard();
                    searchGoods(goodsSearch.getText().toString().trim());
                }
                // false is returned even after a search, so the editor also runs its default
                // handling for the action.
                return false;
            }
        });

        goodsSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {//获取焦点
                    // Records when the search box gained focus; searchInputTime is not used
                    // anywhere else in this file.
                    searchInputTime = Utils.getDateTime();
                }
            }
        });
    }


}
