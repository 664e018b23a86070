/*
 * Builds a full-screen dialog where the user enters quantities and remarks for one goods item in
 * up to three units (package, middle and base), hiding each unit row whose name is empty.
 * initAddGoodsDialog must be called first: it inflates the layout, sets up the unit rows, makes
 * touches on the scroll area close the keyboard, creates the dialog and then fills the title and
 * labels through initView. The back button cancels the dialog. The submit button passes this
 * object and the goods to CostAgreementActivity.doAddGood, which can read the fields through the
 * getters, and the dialog closes only when that call returns true.
 */
package com.calnoren.saas.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.ui.CostAgreementActivity;

import java.util.Map;

public class AddGoodsDialogForCostAgreement {

    private Map<String, Double> goodsMap;

    private Context context;
    private AlertDialog.Builder addGoodsBuilder;

    private AlertDialog alertAddGoodsDialog;
    private EditText etPkgRemark;
    private EditText etMidRemark;
    private EditText etBaseRemark;
    private View dialogAddGoodsView;
    private EditText etMinNum;
    private EditText etMidNum;
    private EditText etMaxNum;
    private TextView tvMinNum;
    private TextView tvMidNum;
    private TextView tvMaxNum;
    private View llMaxNum;
    private View llMidNum;
    private View llMinNum;

    private String pakUnitName;
    private String midUnitName;
    private String baseUnitName;
    private SaleBillDetail.GoodState goodState = SaleBillDetail.GoodState.SALE;

    private TextView tvUnifactorLable;

    private Goods goods;

    private ScrollView svContent;

    /**
     * Only stores references and inflates nothing, so every view getter returns null until
     * initAddGoodsDialog has run.
     */
    public AddGoodsDialogForCostAgreement(Context context,
            Goods goods, Map<String, Double> goodsMap,
            Consumer consumer) {
        this.context = context;
        this.goods = goods;
        this.goodsMap = goodsMap;
    }

    /**
     * Each call inflates a new view and replaces every view field and the dialog, so the getters
     * always point at the views of the most recent dialog. The unit names decide which rows
     * appear. For example, pakName "box", an empty m_midName and baseName "pcs" show the max and
     * min rows and hide the middle row.
     */
    public AlertDialog initAddGoodsDialog(String pakName,
            String baseName,String m_midName) {
        this.pakUnitName = pakName;
        this.baseUnitName = baseName;
        this.midUnitName = m_midName;
        addGoodsBuilder = new AlertDialog.Builder(context,
                R.style.DialogFullscreen);
        dialogAddGoodsView = LayoutInflater.from(context).inflate(
                R.layout.dialog_costagree_add_goods, null);
        etPkgRemark = (EditText) dialogAddGoodsView
                .findViewById(R.id.et_pkg_remark);
        etMidRemark = (EditText) dialogAddGoodsView
                .findViewById(R.id.et_mid_remark);
        etBaseRemark = (EditText) dialogAddGoodsView
                .findViewById(R.id.et_base_remark);
        llMaxNum = dialogAddGoodsView.findViewById(R.id.ll_max_num);
        llMidNum = dialogAddGoodsView.findViewById(R.id.ll_mid_num);
        llMinNum = dialogAddGoodsView.findViewById(R.id.ll_min_num);
        etMaxNum = (EditText) dialogAddGoodsView.findViewById(R.id.et_max_num);
        etMidNum = (EditText) dialogAddGoodsView.findViewById(R.id.et_mid_num);
        etMinNum = (EditText) dialogAddGoodsView.findViewById(R.id.et_min_num);
        // The same helper is applied to each quantity field, including fields whose rows are
        // hidden below.
        ViewUtils.setQuantityRange(etMaxNum);
        ViewUtils.setQuantityRange(etMidNum);
        ViewUtils.setQuantityRange(etMinNum);
        tvMaxNum = (TextView) dialogAddGoodsView.findViewById(R.id.tv_max_unit);
        tvMidNum = (TextView) dialogAddGoodsView.findViewById(R.id.tv_mid_unit);
        tvMinNum = (TextView) dialogAddGoodsView.findViewById(R.id.tv_min_unit);
        tvUnifactorLable = (TextView) dialogAddGoodsView
                .findViewById(R.id.tv_unifactorLable);
        // The container, the field and the unit label are switched together, and both branches set
        // visibility explicitly, so a row is shown or hidden by the unit name alone.
        if (StringUtils.isEmpty(pakUnitName)) {
            llMaxNum.setVisibility(View.GONE);
            etMaxNum.setVisibility(View.GONE);
            tvMaxNum.setVisibility(View.GONE);
        } else {
            llMaxNum.setVisibility(View.VISIBLE);
            etMaxNum.setVisibility(View.VISIBLE);
            tvMaxNum.setVisibility(View.VISIBLE);
            tvMaxNum.setText(pakUnitName);
        }

        if (StringUtils.isEmpty(midUnitName)) {
            llMidNum.setVisibility(View.GONE);
            etMidNum.setVisibility(View.GONE);
            tvMidNum.setVisibility(View.GONE);
        } else {
            llMidNum.setVisibility(View.VISIBLE);
            etMidNum.setVisibility(View.VISIBLE);
            tvMidNum.setVisibility(View.VISIBLE);
            tvMidNum.setText(midUnitName);
        }

        if (StringUtils.isEmpty(baseUnitName)) {
            llMinNum.setVisibility(View.GONE);
            etMinNum.setVisibility(View.GONE);
            tvMinNum.setVisibility(View.GONE);
        } else {
            llMinNum.setVisibility(View.VISIBLE);
            etMinNum.setVisibility(View.VISIBLE);
            tvMinNum.setVisibility(View.VISIBLE);
            tvMinNum.setText(baseUnitName);
        }
        svContent = (ScrollView) dialogAddGoodsView
                .findViewById(R.id.sv_content);
        // Called only after svContent is looked up, because the listener is attached to it
        // directly.
        setScrollOnTouch();
        addGoodsBuilder.setView(dialogAddGoodsView);

        // The dialog is created before initView, so alertAddGoodsDialog is already assigned when
        // the click listener checks it.
        alertAddGoodsDialog = addGoodsBuilder.create();
        initView();
        return alertAddGoodsDialog;
    }

    /**
     * Returns early when goods is null. The title, labels and button listeners are then never set,
     * so neither back nor submit responds.
     */
    private void initView() {
        if (this.dialogAddGoodsView == null || this.goods == null){
            return;
        }
        TextView navbarTitle = (TextView) dialogAddGoodsView
                .findViewById(R.id.navbar_title_text);
        TextView tvGoodTitle = (TextView) dialogAddGoodsView
                .findViewById(R.id.tv_goodtitle);

        TextView navbarRight = (TextView) dialogAddGoodsView
                .findViewById(R.id.navbar_right_btn);
        TextView navbarRightMore = (TextView) dialogAddGoodsView
                .findViewById(R.id.navbar_right_more);
        TextView navbar_back_btn = (TextView) dialogAddGoodsView
                .findViewById(R.id.navbar_back_btn);

        Button buttLeft = (Button) dialogAddGoodsView
                .findViewById(R.id.b_submit);
        navbarTitle.setText(context.getString(R.string.lable_add_costagree_title));
        // The label text is worked out from the goods by the SaleBillService singleton.
        String unifactorLable = SaleBillService.getInstance().getUnifactorLable(goods);
        tvUnifactorLable.setText(unifactorLable);
        tvGoodTitle.setText(goods.getName());
        navbarRight.setVisibility(View.GONE);
        navbar_back_btn.setVisibility(View.VISIBLE);
        navbar_back_btn.setOnClickListener(OperaOnClickListener);
        // buttLeft is the b_submit button. It shares one listener with the back button, and the
        // listener tells them apart by view id.
        buttLeft.setOnClickListener(OperaOnClickListener);
    }

    /**
     * Handles clicks only while the dialog exists and the context is exactly a
     * CostAgreementActivity, since it casts the context to that type to submit.
     */
    private View.OnClickListener OperaOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (alertAddGoodsDialog == null) {
                return;
            }
            // getClass().equals needs an exact class match, so a subclass of CostAgreementActivity
            // is also ignored here.
            if (!context.getClass().equals(CostAgreementActivity.class)) {
                return;
            }
            if (dialogAddGoodsView == null){
                return;
            }
            CostAgreementActivity costAgreementActivity = (CostAgreementActivity) context;
            switch (v.getId()) {
                case R.id.navbar_back_btn:
                    alertAddGoodsDialog.cancel();
                    break;
                case R.id.b_submit:
                    // On false the dialog stays open with the entered values, so the user can
                    // correct them and submit again.
                    if (costAgreementActivity.doAddGood(
                    		AddGoodsDialogForCostAgreement.this, goods)) {
                        alertAddGoodsDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returning false from onTouch closes the keyboard without using up the event, so the
     * ScrollView still scrolls normally.
     */
    private void setScrollOnTouch() {
        svContent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtils.closeKeybord(svContent, context);
                return false;
            }
        });
    }

    /**
     * These getters let the activity read quantities and remarks on submit. They return null
     * before initAddGoodsDialog has run.
     */
    public EditText getEtMaxNum() {
		return etMaxNum;
	}

	public EditText getEtMidNum() {
		return etMidNum;
	}

	public EditText getEtMinNum() {
		return etMinNum;
	}
    public AlertDialog.Builder getAddGoodsBuilder() {
        return addGoodsBuilder;
    }

	public EditText getEtBaseRemark() {
		return etBaseRemark;
	}

	public EditText getEtMidRemark() {
		return etMidRemark;
	}

	public EditText getEtPkgRemark() {
		return etPkgRemark;
	}
}
