package com.calnoren.saas.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.AgreementBean;
import com.calnoren.saas.pojo.server.CostPay;
import com.calnoren.saas.pojo.server.KeyValue;
import com.calnoren.saas.service.CostPayService;

import java.util.Date;

/**
 * 新增或修改一条费用：选费用类型，可选该类型下客户的费用协议，填金额和备注。
 * OPENPAGE_TYPE 0 是本地草稿单（CostPayActivity），1 是已提交单据的明细（CostPaySummaryActivity）。
 * 保存以结果码 999 返回 SERIAL_OBJ；删除时草稿直接删库并返回 999（无数据），单据明细返回 998 和 delete_id。
 * 选了协议时金额不能超过协议余额（减去本地其他草稿已占用的金额）。
 */
public class AddCostActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_SELECT_AGREEMENT = 1004;

    private TextView tvCostType;
    private TextView tvAgreement;
    private EditText etAmount;
    private EditText etRemark;

    private CostPayService service;
    private CostPay costPay;
    private int openPageType;
    /**
     * 协议余额，没选协议时为空
     */
    private Double agreementLeftAmount;
    /**
     * 打开页面时本条费用关联的协议明细
     */
    private Long originalDetailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.label_expendmoney));
        setContentView(R.layout.activity_add_cost);
        super.onCreate(savedInstanceState);
        service = new CostPayService(this);
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        openPageType = intent.getIntExtra("OPENPAGE_TYPE", 0);
        long costPayId = intent.getLongExtra("COSTPAYID", -1L);
        if (openPageType == 1) {
            costPay = (CostPay) intent.getSerializableExtra("SERIAL_OBJ");
        } else if (costPayId != -1L) {
            costPay = service.loadCostPay(costPayId);
        }
        if (costPay == null) {
            costPay = new CostPay();
            costPay.setState(0);
        }
        originalDetailId = costPay.getCostcontractDetailId();
        String billNo = intent.getStringExtra("BILLNO");
        costPay.setBillNo(StringUtils.isNotEmpty(billNo) ? billNo : service.getNewBillNo());
        String workTime = intent.getStringExtra("WORKTIME");
        costPay.setWorkTime(StringUtils.isNotEmpty(workTime) ? workTime : Utils.parseDate2(new Date()));
        if (intent.hasExtra("UUID")) {
            costPay.setUuid(intent.getStringExtra("UUID"));
        }
        if (intent.hasExtra("CUSTOMER_ID")) {
            costPay.setConsumerId(intent.getLongExtra("CUSTOMER_ID", 0L));
            CharSequence customerName = intent.getCharSequenceExtra("CUSTOMER_NAME");
            costPay.setConsumerName(customerName == null ? null : customerName.toString());
            costPay.setSettleConsumerId((Long) intent.getSerializableExtra("SETTLE_CUSTOMER_ID"));
            costPay.setSettleConsumerName(intent.getStringExtra("SETTLE_CUSTOMER_NAME"));
        }
    }

    private void initView() {
        setNavTitle(R.string.label_expendmoney);
        backUp.setOnClickListener(this);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.msg_mess_save);
        rightBtn.setOnClickListener(this);
        tvCostType = findViewById(R.id.tv_cost_type);
        tvAgreement = findViewById(R.id.tv_agreement);
        etAmount = findViewById(R.id.et_amount);
        etRemark = findViewById(R.id.et_remark);
        View btnDelete = findViewById(R.id.btn_delete);
        tvCostType.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        // 只有已存在的费用可以删除
        btnDelete.setVisibility(costPay.getId() != null ? View.VISIBLE : View.GONE);

        tvCostType.setText(costPay.getCostTypeName());
        tvAgreement.setText(costPay.getCostcontractBillNo());
        if (costPay.getExpenditureAmount() != null) {
            etAmount.setText(Utils.formatDouble(costPay.getExpenditureAmount()));
        }
        etRemark.setText(costPay.getRemark());

        service.initSelectStoreDialog();
        service.setOnItemClickListener(new CostPayService.OnItemClickListener<KeyValue>() {
            @Override
            public void getReturnObj(KeyValue keyValue) {
                // 换了费用类型，原来选的协议不再适用
                if (costPay.getCostTypeId() == null || !costPay.getCostTypeId().equals(keyValue.getId())) {
                    clearAgreement();
                }
                costPay.setCostTypeId(keyValue.getId());
                costPay.setCostTypeName(keyValue.getName());
                tvCostType.setText(keyValue.getName());
            }
        });
        // 修改已关联协议的费用时，从服务器取协议的当前余额
        if (costPay.getCostcontractDetailId() != null && costPay.getCostcontractDetailId() > 0) {
            service.getCostContractDetailById(costPay.getCostcontractDetailId(), new CommonHandler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        AgreementBean bean = (AgreementBean) msg.obj;
                        setAgreementLeftAmount(bean.getAmount());
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.navbar_back_btn) {
            finish();
        } else if (id == R.id.navbar_right_btn) {
            save();
        } else if (id == R.id.tv_cost_type) {
            service.getBrandServerData();
            service.getStroeAlertDialog().show();
        } else if (id == R.id.tv_agreement) {
            selectAgreement();
        } else if (id == R.id.btn_delete) {
            delete();
        }
    }

    private void selectAgreement() {
        if (costPay.getCostTypeId() == null) {
            showToast(R.string.msg_cost);
            return;
        }
        Intent intent = new Intent(this, SelectAgreementActivity.class);
        intent.putExtra("costTypeId", costPay.getCostTypeId().longValue());
        intent.putExtra("customerId", costPay.getConsumerId() == null ? -1L : costPay.getConsumerId().longValue());
        intent.putExtra("SETTLE_CUSTOMER_ID", costPay.getSettleConsumerId() == null ? -1L : costPay.getSettleConsumerId().longValue());
        startActivityForResult(intent, REQUEST_SELECT_AGREEMENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_AGREEMENT && resultCode == 1004 && data != null) {
            costPay.setCostcontractDetailId(data.getLongExtra("id", 0L));
            costPay.setCostcontractId(data.getLongExtra("billId", 0L));
            costPay.setCostcontractBillNo(data.getStringExtra("billNo"));
            tvAgreement.setText(data.getStringExtra("billNo"));
            String remark = data.getStringExtra("remark");
            if (StringUtils.isEmpty(etRemark.getText().toString()) && StringUtils.isNotEmpty(remark)) {
                etRemark.setText(remark);
            }
            setAgreementLeftAmount(data.getStringExtra("amount"));
        }
    }

    /**
     * 协议余额：服务器返回的余额，草稿单还要减去本地其他草稿已用的金额；修改单据明细且仍是原协议时本条原金额已算在余额外，加回来
     */
    private void setAgreementLeftAmount(String leftAmount) {
        // 没有余额数据时不限制
        if (StringUtils.isEmpty(leftAmount)) {
            agreementLeftAmount = null;
            return;
        }
        double left = Utils.parseDouble(leftAmount);
        if (openPageType == 0) {
            Double used = service.loadLocalAmount(costPay.getCostcontractDetailId(), costPay.getId());
            left -= used == null ? 0 : used;
        } else if (costPay.getExpenditureAmount() != null && costPay.getId() != null
                && costPay.getCostcontractDetailId() != null && costPay.getCostcontractDetailId().equals(originalDetailId)) {
            left += costPay.getExpenditureAmount();
        }
        agreementLeftAmount = left;
    }

    private void clearAgreement() {
        costPay.setCostcontractDetailId(null);
        costPay.setCostcontractId(null);
        costPay.setCostcontractBillNo(null);
        agreementLeftAmount = null;
        tvAgreement.setText("");
    }

    private void save() {
        if (costPay.getCostTypeId() == null) {
            showToast(R.string.msg_cost);
            return;
        }
        double amount = Utils.parseDouble(etAmount.getText().toString());
        if (amount <= 0) {
            showToast(R.string.tip_for_amount);
            return;
        }
        if (agreementLeftAmount != null && amount > agreementLeftAmount) {
            showToast(getString(R.string.tip_cost_over_agreement, Utils.formatMoney(agreementLeftAmount)));
            return;
        }
        costPay.setExpenditureAmount(amount);
        costPay.setRemark(etRemark.getText().toString());
        costPay.setOperTime(Utils.parseDate2(new Date()));
        Intent intent = getIntent();
        intent.putExtra("SERIAL_OBJ", costPay);
        setResult(Constants.RESULT_SUCCESS, intent);
        finish();
    }

    private void delete() {
        if (openPageType == 1) {
            Intent intent = getIntent();
            intent.putExtra("delete_id", costPay.getId().longValue());
            setResult(Constants.COSTDELETE_RESULT_CODE, intent);
        } else {
            service.deleteCostPays(costPay.getId());
            setResult(Constants.RESULT_SUCCESS);
        }
        finish();
    }
}
