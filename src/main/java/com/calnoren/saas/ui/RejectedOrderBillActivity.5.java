package com.calnoren.saas.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SelectDeliverymanAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.mvp.bill.rejectOrderbill.RejectOrderBillContract;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.service.StoreService;
import com.calnoren.saas.view.TitlePopup;
import java.util.Date;
import java.util.List;

public class RejectedOrderBillActivity extends BaseActivity implements View.OnClickListener,
        RejectOrderBillContract.View
{
    TextView seCustomer, tvSelectck; // 客户、选择仓库
    
    private EditText viewNum4; // 备注
    
    @BindView(R.id.xianjing_tv)
    TextView xianjinTv; // 现金
    
    @BindView(R.id.tv_xianjin)
    TextView xianjin; // 现金
    
    @BindView(R.id.tv_pay2_num)
    TextView tvPay2Num;
    
    @BindView(R.id.tv_pay2_lable)
    TextView tvPay2Lable;
    
    TextView mSettleCustomerTv; //结算客户
    
    @BindView(R.id.tv_heji)
    TextView heji; // 合集
    
    @BindView(R.id.tv_yh)
    TextView yh; // 优惠
    
    @BindView(R.id.tv_hh)
    TextView hh;
    
    private AlertDialog.Builder builderSave;
    
    private AlertDialog dialogSave;
    
    private SaleBill saleBill;
    
    private SaleBillDao saleBillDao; // 销售主表dao工具
    
    private SaleBillDetailDao saleBillDetailDao; // 销售详细表dao工具
    
    @BindView(R.id.et_goods_search)
    EditText goodsSearch; // 商品输入框
    
    private List<SaleBillDetail> listSaleBillDetails;
    
    private int billType = Constants.BillType.REJECTED_ORDER.getValue();
    
    private TitlePopup titlePopup;
    
    private boolean isSupportModify = true;
    
    private Long defaultAccountID;
    
    private String defaultAccountType;
    
    private SharedPreferences config;
    
    private boolean isSupportSelectConsumer; //是否允许选择客户
    
    private StoreService storeService; // 选择仓库模块
    
    private TextView tvSelectDeliveryman;
    
    private RejectOrderBillContract.PresenterInterface mPresenter;
    
    private String billNo4FirstAdd;
    
    private Long lid4FirstAdd;
    
    private Long lidForUpdate;
    
    private long getWarehouseId()
    {
        // A missing view or tag gives warehouse 0, which other checks here treat as "no warehouse
        // chosen".
        if (tvSelectck != null && tvSelectck.getTag() != null)
        {
            return Utils.parseLong(tvSelectck.getTag().toString());
        }
        else
        {
            return 0;
        }
    }
    
    /**
     * 检查口味商品是否配置
     */
    private boolean hasTasteDetails(SaleBillDetail saleBillDetailTemp)
    {
        List<GoodsTasteDetail> tasteDetails = saleBillDetailTemp.getGoodsTasteDetail();
        
        return null != tasteDetails && !tasteDetails.isEmpty();
    }
    
    /**
     * 根据线上口味商品列表，检查购物列表中的口味商品状态
     */
    private boolean checkTastesInCloud()
    {
        Long wareHouseId = getWarehouseId();
        
        boolean result = true;
        
        String goodsName = "";
        
        // The first goods item that fails the taste check stops the loop. Only that item's name
        // appears in the toast.
        for (SaleBillDetail detail : listSaleBillDetails)
        {
            if (!checkTasteInCloud(billType, detail.getGoodsId(), wareHouseId, detail))
            {
                result = false;
                goodsName = detail.getGoodsName();
                
                break;
            }
        }
        
        if (!result)
        {
            Toast.makeText(this,
                    getString(R.string.msg_check_cloudtasteList,
                            goodsName),
                    Toast.LENGTH_SHORT).show();
        }
        
        return result;
    }
    
    private boolean checkTasteInCloud(int billType, Long goodId, Long wareHouseId,
            SaleBillDetail saleBillDetailTemp)
    {
        boolean result = true;
        SaleBillService saleBillService = SaleBillService.getInstance();
        // Goods that are not taste goods on the cloud always pass. Taste goods pass only if they
        // have at least one taste detail.
        if (saleBillService.isTasteGoodOnCloud(billType, goodId, wareHouseId))
        {
            result = hasTasteDetails(saleBillDetailTemp);
        }
        
        return result;
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.navbar_back_btn:
                finishthis();
                break;
            
            case R.id.navbar_right_more:
                titlePopup.show(v, 10);
                break;
            case R.id.ll_select_deliveryman:
                showDeliverymanList();
                break;
            default:
                break;
        }
    }
    
    private void showDeliverymanList()
    {
        // When modification is not supported, the deliveryman list is never fetched.
        if (!isSupportModify)
        {
            return;
        }
        
        mPresenter.getDeliverManFromServer();
    }
    
    @Override
    public void showDeliverymanDialog(List deliverymanList)
    {
        if (isFinishing())
        {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        View storeview = LayoutInflater.from(this).inflate(R.layout.dialog_list_store, null);
        final ListView listView = storeview.findViewById(R.id.stroelistView);
        storeview.findViewById(R.id.tv_waiting).setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        
        builder.setView(storeview);
        builder.setTitle(R.string.text_select);
        builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
            }
        });
        builder.setNeutralButton(R.string.text_clear, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // Clearing the deliveryman resets both the bill and the view's tag, then saves the
                // bill as a draft.
                saleBill.setDeliverId(null);
                saleBill.setDeliverName(null);
                tvSelectDeliveryman.setText("");
                tvSelectDeliveryman.setTag(null);
                insertOrReplaceSaleBill();
            }
        });
        
        View deliverymanHead =
                LayoutInflater.from(this).inflate(R.layout.list_deliveryman_item, null);
        deliverymanHead.setBackgroundColor(ContextCompat.getColor(this, R.color.listViewHeader));
        listView.addHeaderView(deliverymanHead);
        final SelectDeliverymanAdaptor adaptor =
                new SelectDeliverymanAdaptor(this, deliverymanList);
        
        final AlertDialog dialog = builder.create();
        listView.setAdapter(adaptor);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Header clicks are allowed through here. The header row added above is expected
                // to yield no Deliveryman, so a null cast result leaves the bill unchanged.
                if (position < 0)
                {
                    return;
                }
                SaleBillService.Deliveryman deliveryman =
                        (SaleBillService.Deliveryman) listView.getItemAtPosition(position);
                // The dialog closes even when nothing was applied.
                if (null != saleBill && deliveryman != null)
                {
                    saleBill.setDeliverId(deliveryman.getId());
                    saleBill.setDeliverName(deliveryman.getName());
                    tvSelectDeliveryman.setText(deliveryman.getName());
                    tvSelectDeliveryman.setTag(deliveryman.getId());
                    insertOrReplaceSaleBill();
                }
                
                dialog.dismiss();
            }
        });
        dialog.show();
        // These buttons exist only after show(), so they are recoloured after it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(
                mContext, R.color.titleback));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(
                mContext, R.color.titleback));
    }
    
    /**
     * 关闭键盘并退出页面
     */
    private void finishthis()
    {
        if (goodsSearch != null)
        {
            KeyBoardUtils.closeKeybord(goodsSearch, this);
        }
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out); // 退出动作
    }
    
    /**
     * 跳到选择客户界面
     */
    public void selectCoustom()
    {
        UMonEventValue("return_order_bill_consumer", 64);
        
        if (!isSupportModify)
        {
            return;
        }
        
        // 允许选择客户时，才可以选择
        if (!isSupportSelectConsumer)
        {
            showToast(R.string.cannt_select_customer);
            return;
        }
        
        Intent intent = new Intent(this, SelectCustomerActivity.class);
        
        Long currentConsumerId = null;
        if (seCustomer.getTag() != null)
        {
            // The customer tag must parse as a number here. Long.valueOf throws on any other text.
            currentConsumerId = Long.valueOf(seCustomer.getTag().toString());
        }
        
        intent.putExtra("isShowChoiceDialog", false);
        intent.putExtra("from", "salebill");
        intent.putExtra("currConsumerId",
                currentConsumerId);
        startActivityForResult(intent, 1001);
    }
    
    /**
     * 选择仓库
     */
    public void selectCk()
    {
        UMonEventValue("return_order_bill_warehouse", 70);
        
        if (!isSupportModify)
        {
            return;
        }
        
        storeService.setOnItemClickListener(new StoreService.OnItemClickListener<Warehouse>() {
            @Override
            public void getReturnObj(Warehouse warehouse)
            {
                tvSelectck.setText(warehouse.getName());
                tvSelectck.setTag(warehouse.getId());
                // A warehouse change rebuilds the bill before saving it as a draft.
                createSaleBill();
                insertOrReplaceSaleBill(); // 更新销售单
            }
        });
        storeService.getStoreLocalData(Constants.BillType.REJECTED_ORDER.getValue());
        storeService.getStroeAlertDialog().show();
        storeService.getStroeAlertDialog()
                .getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(mContext, R.color.titleback));
        storeService.getStroeAlertDialog()
                .getButton(DialogInterface.BUTTON_NEUTRAL)
                .setTextColor(ContextCompat.getColor(mContext, R.color.titleback));
    }
    
    /**
     * 新增商品明细
     * 
     */
    @OnClick(R.id.btn_add)
    public void addGoods()
    {
        // A customer tag that is null, empty or "0" counts as no customer chosen. Goods can be
        // added only once both a customer and a warehouse are set.
        if (seCustomer.getTag() == null
                || StringUtils.isEmpty(seCustomer.getTag().toString())
                || "0".equals(seCustomer.getTag().toString()))
        {
            showToast(R.string.msg_salebill_error1);
            return;
        }
        
        if (tvSelectck.getTag() == null || "0".equals(tvSelectck.getTag().toString()))
        {
            showToast(R.string.msg_salebill_error2);
            return;
        }
        
        createSaleBill();
        processSearch(null);
    }
    
    /**
     * 弹出保存确认对话框
     * 
     */
    @OnClick(2131297247)
    public void submit()
    {
        builderSave = new AlertDialog.Builder(this);
        builderSave.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener()
        {
            
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
            }
        });
        builderSave.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener()
        {
            
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                save();
            }
            
        });
        
        // The price check runs twice. Any non-empty message from it blocks the save dialog.
        if (StringUtils.isNotEmpty(CommonService.isValidSalePrice(saleBill)))
        {
            showToast(CommonService.isValidSalePrice(saleBill));
            return;
        }
        
        String warehouseName = "";
        if (tvSelectck.getTag() != null && !"0".equals(tvSelectck.getTag().toString()))
        {
            warehouseName = tvSelectck.getText().toString();
        }
        
        // The reminder that names the warehouse is shown only for the first bill and only when a
        // warehouse is chosen.
        if (isFirstSaleBill() && StringUtils.isNotEmpty(warehouseName))
        {
            
            builderSave.setMessage(getString(R.string.msg_mess_save_firstremind, warehouseName));
            
        }
        else
        {
            builderSave.setMessage(R.string.msg_mess_save);
        }
        
        dialogSave = builderSave.create();
        dialogSave.show();
        dialogSave.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.titleback));
        dialogSave.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.titleback));
    }
    
    /**
     * 保存或更新销售单的信息。
     */
    private void insertOrReplaceSaleBill()
    {
        
        insertOrReplaceSaleBill(Constants.BillState.DRAFT.getValue());
    }
    
    /**
     * 保存或更新销售单的信息。
     * 
     * @param state
     *            新的销售单状态。
     * @return 新插入的销售单id；出错时为-1；未插入时为0
     */
    private long insertOrReplaceSaleBill(int state)
    {
        Long cid = AppCache.getInstance().getUser() != null
                ? AppCache.getInstance().getUser().getCid() : null;
        // Without a logged-in user or company id, nothing is saved and -1 is returned.
        if (AppCache.getInstance().getUser() == null || cid == null)
        {
            showToast(R.string.msg_failed3);
            return -1;
        }
        
        saleBill.setCid(cid);
        
        // A non-zero result from updatePayInfo means reading the payment views failed, so the bill
        // is not written and -1 is returned.
        if (updatePayInfo() != 0)
        {
            return -1;
        }
        if (seCustomer.getTag() != null)
        {
            saleBill.setConsumerId(Utils.parseLong(seCustomer.getTag().toString()));
        }
        saleBill.setConsumerName(seCustomer.getText().toString());
        // The settle customer is copied only when its tag is a Long. Any other tag leaves the
        // earlier settle values on the bill.
        if(mSettleCustomerTv.getTag()!=null && mSettleCustomerTv.getTag() instanceof Long){
            saleBill.setSettleConsumerId((Long) mSettleCustomerTv.getTag());
            saleBill.setSettleConsumerName(mSettleCustomerTv.getText().toString());
        }
        
        if (tvSelectck.getTag() != null)
        {
            String warehouseId = tvSelectck.getTag().toString();
            saleBill.setWarehouseId(Utils.parseLong(warehouseId));
            
            // 记录仓库到配置
            SharedPreferences.Editor editor = config.edit();
            editor.putLong("curent_wroehose_id_rejectedorder",
                    Utils.parseLong(warehouseId));
            editor.commit();
        }
        saleBill.setWarehouseName(tvSelectck.getText().toString());
        saleBill.setRemark(viewNum4.getText().toString());
        updateRemarkState();
        
        saleBill.setState(state);
        String now = Utils.parseDate2(new Date());
        // An audited bill keeps its old submit time unless modification is still allowed. Every
        // other state stamps the current time on each save.
        if (saleBill.getState() != Constants.BillState.AUDIT.getValue() || isSupportModify)
        {
            saleBill.setSubmitTime(now);
        }
        
        // The after-discount amount is the total minus the discount. For example, a total of
        // 120.00 with a discount of 20.00 stores 100.00.
        saleBill.setAfterDiscountAmount(Utils.parseDouble(heji.getText().toString())
                - Utils.parseDouble(yh.getText().toString()));
        
        saleBill.setPriceType(getPriceType());
        
        // 保存销售单的修改。
        if (saleBill.getId() == null && !isBillSummary())
        {
            return saleBillDao.insertOrReplace(saleBill);
        }
        
        return 0;
    }
    
    /**
     * description: 更新支付信息
     * @return -1：出错，0：正确
     */
    private long updatePayInfo()
    {
        Double pay1Amount;
        String pay1Name;
        String pay1Type;
        Long pay1ID;
        Double pay2Amount = null;
        String pay2Name = null;
        String pay2Type = null;
        Long pay2ID = null;
        
        Double preOrderAmount = null;
        try
        {
            
            // A missing or zero first account id falls back to the default account. The cast to
            // Long assumes this tag, when present, always holds a Long; any other type throws and
            // is caught below as a failure.
            if (xianjin.getTag(R.id.PAY_ACCOUNT_ID) == null
                    || 0 == (Long) xianjin.getTag(R.id.PAY_ACCOUNT_ID))
            {
                xianjin.setTag(R.id.PAY_ACCOUNT_ID, defaultAccountID);
            }
            if (xianjin.getTag(R.id.PAY_ACCOUNT_TYPE) == null)
            {
                xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, defaultAccountType);
            }
            // 支付信息保存到销售单
            pay1Amount = Utils.parseDouble(xianjin.getText().toString());
            pay1Name = xianjinTv.getText().toString();
            pay1Type = (String) xianjin.getTag(R.id.PAY_ACCOUNT_TYPE);
            pay1ID = (Long) xianjin.getTag(R.id.PAY_ACCOUNT_ID);
            
            // The second payment is read only when its account id tag is set. Otherwise all four
            // pay2 values stay null.
            if (tvPay2Num.getTag(R.id.PAY_ACCOUNT_ID) != null)
            {
                pay2Amount = Utils.parseDouble(tvPay2Num.getText().toString());
                pay2Name = tvPay2Lable.getText().toString();
                pay2Type = (String) tvPay2Num.getTag(R.id.PAY_ACCOUNT_TYPE);
                pay2ID = (Long) tvPay2Num.getTag(R.id.PAY_ACCOUNT_ID);
            }
            
            Long preOrderId = null;
            
            // The pre-order amount and account are copied only when an account is tagged.
            // Otherwise both fields are cleared so an earlier value does not survive.
            if (hh.getTag(R.id.PAY_ACCOUNT_ID) != null)
            {
                
                preOrderId = (Long) hh.getTag(R.id.PAY_ACCOUNT_ID);
                preOrderAmount = Utils.parseDouble(hh.getText().toString());
                
                saleBill.setPreOrderAccountId(preOrderId);
                saleBill.setPreOrderAmount(preOrderAmount);
            }
            else
            {
                saleBill.setPreOrderAccountId(null);
                saleBill.setPreOrderAmount(null);
                
            }
        }
        catch (Exception e)
        {
            Log.e("RejectedOrderActivity",
                    "error = " + e.getMessage());
            return -1;
        }
        
        // 先清空原有的结算信息
        saleBill.setCashAccountId(null);
        saleBill.setCashAmount(null);
        saleBill.setBankAccountId(null);
        saleBill.setBankAmount(null);
        saleBill.setOtherAccountId(null);
        saleBill.setOtherAmount(null);
        saleBill.setPrepayAccountId(null);
        saleBill.setPrepayAmount(null);
        saleBill.setPay1AccountName(null);
        saleBill.setPay1Amount(null);
        saleBill.setPay1AccountType(null);
        saleBill.setPay1AccountId(null);
        saleBill.setPay2AccountName(null);
        saleBill.setPay2Amount(null);
        saleBill.setPay2AccountType(null);
        saleBill.setPay2AccountId(null);
        
        if (StringUtils.isNotEmpty(xianjin.getText()
                .toString()))
        {
            saleBill.setPay1AccountName(pay1Name);
            saleBill.setPay1Amount(pay1Amount);
            saleBill.setPay1AccountType(pay1Type);
            saleBill.setPay1AccountId(pay1ID);
            // A "pg" account type also fills the prepay fields. If both payments are "pg", the
            // second one overwrites the first.
            if ("pg".equals(pay1Type))
            {
                saleBill.setPrepayAccountId(pay1ID);
                saleBill.setPrepayAmount(pay1Amount);
                saleBill.setPrepayAccountName(pay1Name);
            }
        }
        
        // The second payment counts only when its text is non-empty and its amount is non-null and
        // non-zero. An entered amount of 0 therefore leaves every pay2 field null.
        if (StringUtils.isNotEmpty(tvPay2Num.getText()
                .toString()) && pay2Amount != null && pay2Amount != 0)
        {
            saleBill.setPay2AccountName(pay2Name);
            saleBill.setPay2Amount(pay2Amount);
            saleBill.setPay2AccountType(pay2Type);
            saleBill.setPay2AccountId(pay2ID);
            if ("pg".equals(pay2Type))
            {
                saleBill.setPrepayAccountId(pay2ID);
                saleBill.setPrepayAmount(pay2Amount);
                saleBill.setPrepayAccountName(pay2Name);
            }
            
        }
        saleBill.setType(billType);
        setPayAccount();
        
        // 收款信息合计
        double realPaid = Utils.addTwoDouble(Utils.addTwoDouble(pay1Amount, pay2Amount), preOrderAmount);
        saleBill.setPaidAmount(realPaid);
        saleBill.setNowPaidAmount(realPaid);
        
        // 合计
        saleBill.setTotalAmount(Utils.parseDouble(heji.getText().toString()));
        // 优惠
        double discount = Utils.parseDouble(yh.getText().toString());
        saleBill.setDiscountAmount(discount);
        saleBill.setNowDiscountAmount(discount);
        
        // 剩余未收
        double leftAmount = Utils.parseDouble(xianjin.getText().toString());
        saleBill.setLeftAmount(leftAmount);
        saleBill.setNowLeftAmount(leftAmount);
        
        return 0;
    }
    
    /**
     * 保存或更新销售单明细信息。
     * 
     * @param saleBillDetail
     *            待保存的销售单明细信息。
     */
    private void insertOrReplaceSaleBillDetail(SaleBillDetail saleBillDetail)
    {
        this.createSaleBill();
        // 第一次添加商品时新建明细
        if (saleBillDetail.getId() == null)
        {
            // When lidForUpdate is -1, a new detail takes the bill number and local id saved for
            // the first add. Otherwise it takes them from the current saleBill.
            if (lidForUpdate != -1L)
            {
                saleBillDetail.setBillNo(saleBill.getBillNo());
                saleBillDetail.setLbillId(saleBill.getLid());
            }
            else
            {
                saleBillDetail.setBillNo(billNo4FirstAdd);
                saleBillDetail.setLbillId(lid4FirstAdd);
            }
            
        }
        // 汇总时不保存明细
        if (isBillSummary())
        {
            return;
        }
        
        // The id returned by the insert is written back to the detail. A later call then sees a
        // non-null id and does not reassign the bill links.
        long result = saleBillDetailDao.insertOrReplace(saleBillDetail);
        saleBillDetail.setId(result);
    }
    
    /**
     * 删除销售单明细。
     * 
     * @param id
     *            待删除的销售单明细id。
     */
    private void deleteSaleBillDetail(Long id)
    {
        // 汇总时商品不能删除
        if (isBillSummary())
        {
            return;
        }
        
        // A detail with a null id was never stored, so there is nothing to delete.
        if (null == id)
        {
            return;
        }
        
        saleBillDetailDao.deleteByKey(id);
    }
    
    /**
     * 填充网络请求参数。
     * 
     * @param saleBillDetail
     *            待填充的网络请求参数
     */
    private void updateDetailHttpParams(SaleBillDetail saleBillDetail)
    {
        // 退货商品的数量、小计取负值
        if (billType == Constants.BillType.REJECTED_ORDER.getValue()
                && saleBillDetail.getGoodState() == SaleBillDetail.GoodState.REJECT.getValue())
        {
            if (saleBillDetail.getQuantity() != null)
            {
                saleBillDetail.setQuantity(Utils.getAbsDouble(saleBillDetail.getQuantity()) * -1);
            }
            
            if (saleBillDetail.getSubAmount() != null)
            {
                saleBillDetail.setSubAmount(Utils.getAbsDouble(saleBillDetail.getSubAmount()) * -1);
            }
        }
        
        updateTasteDetailHttpParams(saleBillDetail.getGoodsTasteDetail(), saleBillDetail);
        
        // 附件数为0时置空
        updateDetailAttachmentNum(saleBillDetail);
    }
    
    /**
     * 附件数为0时置为null
     * 
     * @param saleBillDetail
     *            待填充的网络请求参数
     */
    private void updateDetailAttachmentNum(SaleBillDetail saleBillDetail)
    {
        if (saleBillDetail.getDetailAttachmentNum() != null)
        {
            // An attachment count of exactly 0 becomes null. Any other count, and an existing
            // null, is left unchanged.
            if (saleBillDetail.getDetailAttachmentNum().equals(0))
            {
                saleBillDetail.setDetailAttachmentNum(null);
            }
        }
    }
    
}
