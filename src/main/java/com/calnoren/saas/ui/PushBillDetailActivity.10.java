package com.calnoren.saas.ui;
import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.camera.CameraHelper;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.mvp.DataValue;
import com.calnoren.saas.mvp.bill.pushbill.PushBillContract;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.pojo.server.PriceStructure;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.service.SelectGoodsService;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PushBillDetailActivity extends BaseActivity
    implements View.OnClickListener, PushBillContract.View{
    
    private int billType = Constants.BillType.PUSH.getValue(); // 单据类型
    private AlertDialog dialogAddGoods;// 点击选择要新增的商品(编辑)
    private AlertDialog.Builder builderAddGoods;
    private boolean isSupportModify = true;// 当前单据是否可以修改。
    
    @BindView(R.id.et_goods_search)
    EditText goodsSearch;
    @BindView(R.id.scan_code_bar)
    ImageView scanCodeBar;

      //正常单预订单
    List<OrderGoods> preOrderStockListForBigConsumer = null;

    TextView seCustomer;
    TextView tvSelectck;
    TextView tvSettle;

    
    private ConsumerDao consumerDao;

    private Gson gson;

    private AlertDialog mCancelBillDialog;

    private String mDialTime;

    private SaleBill saleBill;

    private String typeChain;

    private Map billStatus = new HashMap();

    private Integer settleMethod; //结算方式

    //报价方式
    public String priceType = "pricestructure";

    /**
     * 执行查询操作
     * @param isValid 为1时查询无结果则提示新增商品
     */
    private void processSearch(String str, final int isValid) {
        if (str == null) {
            str = goodsSearch.getText().toString();
        }
        // A blank input is turned into "". An empty search opens the picker without search mode,
        // rather than querying.
        final String searchText = StringUtils.isBlank(str) ? "" : str;

        if (StringUtils.isEmpty(searchText)) {
            startSelectGoodsActivity(searchText,false);
        } else {
            SelectGoodsService service = new SelectGoodsService(this, new SelectGoodsService.Datacomplete() {
                @Override
                public void onDatacomplete(List<Goods> listGoods) {
                    // The callback can arrive after the activity is finishing, so it returns early
                    // to avoid showing dialogs on a dead window.
                    if (isFinishing()){
                        return;
                    }

                    // When there are no hits and isValid is 1, the user is asked to create the
                    // goods if allowed; otherwise a toast names the missing right. With any other
                    // isValid, only an "empty" toast is shown.
                    if ((listGoods == null || listGoods.size() ==0) && 1 == isValid  ) {
                        // 查询无结果，提示新增商品
                        if (RightManger.hasDocProduct()) {
                            // builderAddGoods must already be set up before a search runs, because
                            // it is not created here.
                            builderAddGoods.setMessage(getString(R.string.msg_to_add_googs, searchText));
                            dialogAddGoods = builderAddGoods.create();
                            dialogAddGoods.show();
                            dialogAddGoods.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(PushBillDetailActivity.this, R.color.titleback));
                            dialogAddGoods.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(PushBillDetailActivity.this, R.color.titleback));
                        } else {
                            Toast.makeText(PushBillDetailActivity.this,
                                    getString(R.string.msg_noright_addgoodfile, searchText), Toast.LENGTH_SHORT).show();
                        }
                    } else if (listGoods == null || listGoods.size() == 0) {
                        showToast(R.string.text_search_goods_data_empty);
                    } else if (1 == listGoods.size()) {
                        // 查询结果为1个
                        startAddGoodsActivit(listGoods);
                    } else {
                        // 查询结果为多个
                        startSelectGoodsActivity(searchText, true);
                    }
                }

            });


            // The warehouse-based lookup is only used for NORMAL bills when the company sells by
            // warehouse vehicle. The warehouse and customer tags must be set, because the customer
            // tag is parsed as a long and throws if it is not numeric.
            if (AppCache.getInstance().getCompanyConfig().isSaleByWarehouseVehicle() && billType == Constants.BillType.NORMAL.getValue()) {
                    service.getGoodsByWarehouseId(searchText, (Long) tvSelectck.getTag(),
                        typeChain, 1, Long.parseLong(seCustomer.getTag().toString()),getPriceType(),-1L);
            } else {
                    service.getLoclData(searchText, "shortName asc");
            }

        }
    }

    @OnClick(R.id.scan_code_bar)
    public void scanCodeBar() {
        if (!isSupportModify) {
            return;
        }
        //判断客户是否有值
        if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString())
                || "0".equals(seCustomer.getTag().toString())) {
            showToast(R.string.msg_salebill_error1);
            return;
        }
        //判断仓库是否含有值
        if (tvSelectck.getTag() == null || "0".equals(tvSelectck.getTag().toString())) {
            showToast(R.string.msg_salebill_error2);
            return;
        }
        if (goodsSearch != null) {// 收起键盘
            KeyBoardUtils.closeKeybord(goodsSearch, this);
        }

        int hasPermisson = ActivityCompat.checkSelfPermission(PushBillDetailActivity.this,
                Manifest.permission.CAMERA);
        // Without camera permission, the request code 1010 is sent. The scan then starts from
        // onRequestPermissionsResult once permission is granted.
        if (hasPermisson != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(PushBillDetailActivity.this,
                    new String[] {Manifest.permission.CAMERA}, 1010);
            return;
        }
        toZBarCodeCaptureActivity();
    }


    /**
     * 打开扫码页面
     */
    private void toZBarCodeCaptureActivity() {
        CameraHelper.startScanActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        switch (requestCode) {
        case 1010:
            // An empty grantResults array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toZBarCodeCaptureActivity();
            } else {
                DialogUtils.showNoPermissionDialog(this, permissions, grantResults);
            }
            
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }
    
    /**
     * 点击返回按钮事件
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The hold timestamp is returned even on back, so the caller can match the held bill.
        intent.putExtra("DIAL_TIME", mDialTime);//退出前，把挂单的时间戳传回。

        // A cancel result is sent on purpose, so the caller treats back as "not saved".
        this.setResult(RESULT_CANCELED, intent);

        finishthis();
    }


    private String getPriceType() {
        return priceType;
    }


    private void setPriceType(String priceType) {
            this.priceType =priceType;
    }

    private void getDefaultPriceList(){
        if (billType == Constants.BillType.NORMAL.getValue()) {
            UMonEventValue("sale_bill_price", 87);
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            UMonEventValue("return_sale_bill_price", 77);
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            UMonEventValue("order_bill_price", 38);
        }

        //获取默认的报价方式
        BillService.getInstance().getPriceStructureList(new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                // Message code 6000 is the only result handled. Other codes leave the price type
                // unchanged.
                if (msg.what == 6000) {
                    showDefaultPriceList((List) msg.obj);
                }
            }
        });
    }

    /**
     * Settle code 2 means monthly and 1 means immediate. The bill is updated only when it exists.
     */
    private void setSettleMethod(boolean isMonthlySettle){
        if (isMonthlySettle){
            settleMethod = 2;
        }else{
            settleMethod = 1;
        }
        if (saleBill !=null){
            saleBill.setSettleMethod(this.settleMethod);
        }
    }

    /**
     * 设置文案的结算方式名称
     * @param isMonthlySettle
     */
    private void setSettleMethodText(boolean isMonthlySettle){
        // A settle method of -1 on the bill hides the label completely. saleBill must be non-null
        // here.
        if (saleBill.getSettleMethod() !=null && saleBill.getSettleMethod().intValue() == -1){
            tvSettle.setVisibility(View.GONE);
            return;
        }
        if (isMonthlySettle){
            tvSettle.setText(getString(R.string.text_settle_monthly));
        }else{
            tvSettle.setText(getString(R.string.text_settle_timely));
        }
        tvSettle.setVisibility(View.VISIBLE);
    }

    /**
     * 更新结算方式判定
     */
    private void setSettleMethodOnChangeConsumer(){ //需要结算对象
        Long consumerId = getSettleConsumerId();
        // If the settle consumer is not found locally, the settle method and label stay unchanged.
        Consumer consumer = consumerDao.queryById(consumerId);
        if (consumer != null){
            setSettleMethod(consumer.isMonthlySettle());
            setSettleMethodText(consumer.isMonthlySettle());
        }
    }


    private Integer getSettleMethod(){
        // The settle method is computed lazily once and then cached. A later consumer change must
        // go through setSettleMethod to refresh it.
        if (this.settleMethod == null){
            SaleBillService service = SaleBillService.getInstance();
            settleMethod = (service.isMonthlySettlement(saleBill,getSettleConsumerId()))?2:1;
        }
        return this.settleMethod;
    }





     //弹出显示默认报价
     private void showDefaultPriceList(List priceStructureList) {
        BillService.getInstance().showPriceStructureListDialog(priceStructureList,getPriceType(),this, new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                if (msg.what == 6000) {
                    PriceStructure structure = (PriceStructure)msg.obj;
                    // The chosen structure's id becomes the price type used by later warehouse
                    // goods searches.
                    setPriceType(structure.getId());
                }
            }
        });
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This runs before any result is handled, so leftover unapproved details are cleared on
        // every return, including a cancelled one.
        initUnApproveDetailS();
        // 选择商品后添加
        if (data != null && 1003 == requestCode && resultCode == 1004) {
            LoadCache();
            String json = data.getStringExtra("json");
            typeChain = data.getStringExtra("typeChain");
            List<Goods> goodsList1 = gson.fromJson(json,
                    new TypeToken<List<Goods>>() {
                    }.getType());
            startAddGoodsActivit(goodsList1);
        }

        //订单修改添加商品
        if (data != null && 1003 == requestCode && resultCode == 1018) {

            LoadCache();
            String json = data.getStringExtra("json");
            typeChain = data.getStringExtra("typeChain");
            List<Goods> goodsLists = gson.fromJson(json,
                    new TypeToken<List<Goods>>() {
                    }.getType());
            initAddGoodsDialogForOrder(goodsLists);
        }

        //赠送商品
        if (data != null && 1003 == requestCode && resultCode == 1015) {
            LoadCache();
            // The gift list is passed through a shared cache, not the intent. It is cleared right
            // after reading so it is not reused on a later return.
            List<Object> goodsList2 = AppCache.getInstance().tmpList;
            AppCache.getInstance().tmpList = null;
            initAddGoodsDialogForPresentDialog(goodsList2);
        }

        // 支付返回
        if (29999 == resultCode) {
            String selectIds = data.getStringExtra("selectedIdJson");
            String menuSelect = (String) billStatus.get(Constants.Bill.STATUS_MENU_SELECTED);
            // The new payment is only loaded when the menu item last recorded in billStatus is the
            // "new pay" entry.
            if (StringUtils.isNotEmpty(menuSelect) && getString(R.string.text_pay_new).equals(menuSelect)) {
                load_payNew(selectIds);
            }
        }

        //扫描返回给的结果
        if (CameraHelper.isScanResult(requestCode, resultCode)) {
            String content = CameraHelper.getScanResult(data);
            if (content != null) {
                //判断客户是否有值
                if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString())
                        || "0".equals(seCustomer.getTag().toString())) {
                    showToast(R.string.msg_salebill_error1);
                    return;
                }
                //客户已选择，查询商品
                processSearchOnScanedCodeEvent(content);
            }
        }


        // Totals are recomputed after every result, whether or not any goods were added.
        doLoadTotalquantity();
    }

    /**
     * 提醒客户的备注信息
     */
    private void alertConsumerShowRemark() {
        // The customer remark is shown only for bills in DRAFT state.
        if (saleBill == null || saleBill.getState() == null
                || !saleBill.getState().equals(Constants.BillState.DRAFT.getValue())) {
            return;
        }
        long consumerId = getConsumerId();
        Consumer consumer = consumerDao.load(consumerId);
        if (consumer != null) {
            showToast(consumer.getShowRemark());
        }
    }

    /**
     * Looks up the cached pre-order stock row that matches this goods on detail id, bill id and
     * goods id. Returns null if any of those is missing, the cache is empty, or nothing matches.
     */
    private OrderGoods getGoodsPreOrderStock(Goods goods){
        Long preOrderBillDetailId = goods.getPreOrderBillDetailId();
        Long preOrderBillId = goods.getPreOrderBillId();
        Long goodsId = goods.getId();
        // When the goods row has parent state 2, the pre-order stock is matched on the parent's id
        // instead of its own.
        if (goods.getParentState() != null && goods.getParentState().equals(2)) {
            goodsId = goods.getParentId();
        }
        List<OrderGoods> preOrderStockList = preOrderStockListForBigConsumer;
        // Both ids must be non-null to match a cached row. The non-short-circuit | still evaluates
        // both sides, which is harmless here because both are plain null checks.
        if (preOrderBillDetailId == null
                || (goodsId == null | preOrderBillId == null)) {
            return null;
        }
        OrderGoods preOrderGoods=null;
        if (preOrderStockList != null && preOrderStockList.size() > 0) {
            // Only the first match is returned. Each cached row must have non-null ids, because
            // equals is called on them.
            for (OrderGoods orderGoods : preOrderStockList) {
                if (orderGoods.getPreOrderBillDetailId().equals(preOrderBillDetailId)
                        && orderGoods.getPreOrderBillId().equals(preOrderBillId)
                        && orderGoods.getGoodsId().equals(goodsId)) {
                    preOrderGoods = orderGoods;
                    break;
                }
            }
        }
        return preOrderGoods;
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideKeyboardOnListScrolling();

        // Goods queued in the shared DataValue.submitGoods are added once and then cleared, so
        // they are not added again on the next resume.
        if (DataValue.submitGoods != null) {
            for (Goods goods : DataValue.submitGoods) {
                doAddGoodNew(goods);
            }
        }
        DataValue.submitGoods = null;


        initUnApproveDetailS();
    }


    private void initUnApproveDetailS(){
        clearUnApproveDetailS();

    }





    private void clearUnApproveDetailS(){
        // The shared list is emptied and then nulled, so other holders of the same list also see
        // it empty.
        if (DataValue.UNAPPROVE_BILLDETAILS != null){
            DataValue.UNAPPROVE_BILLDETAILS.clear();
            DataValue.UNAPPROVE_BILLDETAILS =null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        clearUnApproveDetailS();
        // The cancel dialog is dismissed here so it does not outlive the window.
        if(null != mCancelBillDialog && mCancelBillDialog.isShowing()){
            mCancelBillDialog.dismiss();
        }
    }

}
