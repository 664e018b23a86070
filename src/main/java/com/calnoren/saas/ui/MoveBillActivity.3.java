package com.calnoren.saas.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.MoveBillAdaptor;
import com.calnoren.saas.adaptor.MoveRejectAdapter;
import com.calnoren.saas.adaptor.SupplementAdapter;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.MoveBillDao;
import com.calnoren.saas.dao.MoveBillDetailDao;
import com.calnoren.saas.pojo.server.MoveBill;
import com.calnoren.saas.pojo.server.MoveBillDetail;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.CustomDialogSingleton;
import com.calnoren.saas.service.MoveBillService;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.InputEditText;
import com.calnoren.saas.view.TitlePopup;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import okhttp3.Request;

import org.json.JSONArray;

public class MoveBillActivity extends BaseActivity {

    List<MoveBillDetail> moveBillDetailList = new ArrayList<>();
    private MoveBillAdaptor adapter;

    private ImageView imgSign;

    private MoveBill moveBill;
    private MoveBillDao moveBillDao;
    private MoveBillDetailDao moveBillDetailDao;


    private int billType = Constants.BillType.MOVE.getValue();

    private TextView tvSelectwarein, tvSelectwareout, tvGoodBranchOnSale;

    private TitlePopup titlePopup;
    private AlertDialog redDialog = null;
    private InputEditText redRemark;

    private Gson gson;


    /**
     * A null bill or a null state counts as not submitted.
     */
    private boolean isBillSubmit() {
        if (moveBill == null) return false;
        if (null == moveBill.getState()) return false;
        return moveBill.getState().equals(Constants.BillState.SUBMIT.getValue());

    }

    /*判断是否需要显示红单选项*/
    private void addRedMenu() {
        if (null == moveBill) return;

        //判断云仓库
        if (MoveBillService.isCloudWarehouse(getInWarehouseId()) || MoveBillService.isCloudWarehouse(getOutWarehouseId())) return;

        // A summary bill whose approve flag is 0 (not yet approved) gets no red menu. A bill that
        // involves a cloud warehouse on either side is excluded even earlier.
        if (isBillSummary() && null != moveBill.getApproveFlag() && moveBill.getApproveFlag().equals(0)) return;

        // A bill already marked red (flag 1) only offers copying; otherwise both the red and
        // red-modify actions are offered. getRedFlag is compared as an int here, so a null red
        // flag would throw.
        if (moveBill.getRedFlag() == 1) {
            titlePopup.addAction(new ActionItem(this, getString(R.string.lable_copy_menu), R.drawable.icon_redcopy));
        } else {
            titlePopup.addAction(new ActionItem(this, getString(R.string.text_red), R.drawable.icon_red));
            titlePopup.addAction(new ActionItem(this, getString(R.string.text_red_mod), R.drawable.icon_redmod));
        }
        RightManger.getInstance(this).loadRight(this);
    }

    /*未审核的单据概要且有删除权限时显示删除菜单*/
    private void addDeleteMenu() {
        // Delete needs an unapproved summary with an mpState that is null or at most 0, and also
        // the button right checked below. Unlike addRedMenu, this method does not guard against a
        // null moveBill.
        if (moveBill.getApproveFlag() == 0 && isBillSummary() && (moveBill.getMpState() == null || moveBill.getMpState() <= 0)) {
            if (RightManger.getInstance(this).isUsedButton(114L, 32L))
                titlePopup.addAction(new ActionItem(this, R.string.text_delete, R.drawable.icon_item_delete));
        }
    }

    /**
     * The flag is set on the in-memory bill first. A local draft is updated only if it still
     * exists in the DAO, while a summary updates the separate local copy found by bill number,
     * uuid and cid.
     */
    private void updateRedFlag() {
        moveBill.setRedFlag(1);
        //是否为单据概要
        if (!isBillSummary()) {

            MoveBill localeMomveBill = moveBillDao.load(moveBillDao.getKey(moveBill));
            if (localeMomveBill != null)
                moveBillDao.update(moveBill);
        }

        //单据概要更新本地单据的红冲标志
        if (isBillSummary()) {
            MoveBill localeMomveBill = moveBillDao.loadByBillNo(moveBill.getBillNo(), moveBill.getUuid(), String.valueOf(moveBill.getCid()));
            if (null != localeMomveBill) {
                localeMomveBill.setRedFlag(1);
                moveBillDao.update(localeMomveBill);
            }
        }
    }

    private void gotoDraftActivity() {
        Intent intent = new Intent(this, MoveBillActivity.class);
        intent.putExtra("billType", billType);
        startActivity(intent);
    }

    private void showRedRemark(Handler handler) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_input_one_item2, null);
        redRemark = (InputEditText) view.findViewById(R.id.et_num);
        // The returned dialog and the redRemark field are kept in fields so the handler can read
        // the remark after the user confirms.
        redDialog = ViewUtils.showDialog(this, getString(R.string.text_input_redremark), "", view, 66, handler);
    }

    private void clearBranchData() {
        setBranchText("");
        setInTypeChains("");
        setLessThanDate("");
        setGreaterThanDate("");
    }

    /**
     * 清空单据
     */
    private void clearBill() {
        new AlertDialog.Builder(this).setMessage(R.string.msg_clear_salebill)
                .setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doClearBill();
                    }
                }).setNegativeButton(R.string.text_cancel, null)
                .show().getButton(
                DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this,R.color.titleback));
    }

    private void doClearBill() {

        // 清空单据
        moveBillDetailList.clear();
        // The totals are recomputed right after the list is cleared and before the stored rows are
        // deleted. A bill with no local id has nothing stored and only has its in-memory list
        // emptied.
        doLoadTotalquantity();

        if (null != moveBill && null != moveBill.getLid()) {
            deleteMoveDetailsByBillId(moveBill.getLid());
        }

        adapter.notifyDataSetChanged();
        // initUnApproveDetailS runs after the adapter is refreshed, so it works from the now-empty
        // list.
        initUnApproveDetailS();

    }


    private void moveByReject() {
        // The warehouse id comes from the view tag. A null tag becomes the string "null" through
        // String.valueOf.
        String warehouseId = String.valueOf(tvSelectwareout.getTag());
        String type = tvSelectwareout.getText().toString();
        showMoveReject(warehouseId, type);
    }

    private void showMoveReject(final String wareHouseId, String wareHouseName) {
        // The three reject modes match the rows of MoveRejectAdapter. The types list starts empty
        // and is filled by the adapter, then read when the user confirms.
        String[] modeNames = new String[3];
        modeNames[0] = getString(R.string.msg_move_reject_type1, wareHouseName);
        modeNames[1] = getString(R.string.msg_move_reject_type2, wareHouseName);
        modeNames[2] = getString(R.string.msg_move_reject_type3, wareHouseName);

        final List<String> types = new ArrayList<String>();

        MoveRejectAdapter adapter = new MoveRejectAdapter(this, R.layout.list_movereject_item, modeNames);
        adapter.setTypes(types);

        View view = LayoutInflater.from(this).inflate(R.layout.list_supplement_reject_list, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_select);
        listView.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setTitle(R.string.title_select_reject_move);

        final AlertDialog dialog = builder.create();

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.text_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doMoveByReject(types, wareHouseId);
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface mdialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this,R.color.titleback));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this,R.color.titleback));

    }

    private void doMoveByReject(List<String> types, String wareoutId) {
        showProgressDialog();

        MoveBillService.getInstance().getMoveReturnGoodsDetailList(types, wareoutId, new CommonHandler() {

            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Integer.MIN_VALUE is the network-failure message, 2 means the server had no
                    // return stock and 1 carries the detail list; any other code only clears the
                    // progress dialog.
                    case Integer.MIN_VALUE:
                        showToast(R.string.msg_net_iserr2);
                        break;
                    case 2:
                        showToast(R.string.msg_reject_movebill_none);
                        break;
                    case 1:
                        // The bill must exist before the loop, because each returned detail takes
                        // its bill id and bill number from moveBill.
                        createOneMoveBill();
                        List<MoveBillDetail> details = (List<MoveBillDetail>) msg.obj;
                        for (MoveBillDetail detail : details) {
                            detail.setBillId(moveBill.getLid());
                            detail.setBillNo(moveBill.getBillNo());
                            detail.setCid(AppCache.getInstance().getUser().getCid());
                        }
                        moveBillDetailList.addAll(details);
                        // The whole list is saved, not only the new details, so rows added earlier
                        // are written again together with the returned ones.
                        insertOrReplaceMoveBillDetail(moveBillDetailList);

                        doLoadTotalquantity();
                        adapter.notifyDataSetChanged();

                        preCheckStock();

                        break;
                }

                // Removing the message and dismissing the dialog run for every code, so the
                // progress dialog closes even on failure or an empty result.
                this.removeMessages(msg.what, msg.obj);
                dismissProgressDialog();

            }

        });

    }

    private void supplementBySale() {
        String warehouseId = String.valueOf(tvSelectwarein.getTag());
        String type = tvSelectwarein.getText().toString();

        showSupplementBySale(warehouseId, type);
    }

    /**
     * 按销量智能补货
     */
    private void showSupplementBySale(String warehouseId, String type) {
        String[] modeNames = new String[4];
        modeNames[0] = getString(R.string.msg_move_supplement_type1, type);
        modeNames[1] = getString(R.string.msg_move_supplement_type2, type);
        modeNames[2] = getString(R.string.msg_move_supplement_type3, type);
        modeNames[3] = getString(R.string.msg_move_supplement_type4, type);

        SupplementAdapter adapter = new SupplementAdapter(this, R.layout.list_supplement_item, modeNames);

        View view = LayoutInflater.from(this).inflate(R.layout.list_supplement_list, null);
        TextView tvReturn = (TextView) view.findViewById(R.id.navbar_back_btn);
        TextView tvTitle = (TextView) view.findViewById(R.id.navbar_title_text);
        Button btSummit = (Button) view.findViewById(R.id.bt_submit);

        LinearLayout ll_goodBranch = (LinearLayout) view.findViewById(R.id.ll_goodBranch);
        tvGoodBranchOnSale = (TextView) view.findViewById(R.id.tv_goodBranch);

        tvReturn.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.lable_supplementBySale_onMove);

        final ListView listView = (ListView) view.findViewById(R.id.lv_select);
        listView.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFullscreen);
        builder.setView(view);

        // TreeMap keeps the request parameters sorted by key. "type" starts from the last mode
        // saved in the cache, so pressing submit without tapping a row reuses that choice.
        final Map<String, String> params = new TreeMap<String, String>();
        params.put("warehouseId", warehouseId);
        params.put("type", AppCache.getFastMoveBillType());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != view) {
                    // Only the visible child rows are cleared. Rows scrolled off screen keep
                    // whatever selection mark they were last drawn with.
                    resetSupplementListView(listView);
                    // 点中的条目显示选择标识
                    ImageView iv_selected = (ImageView) view.findViewById(R.id.iv_selected);
                    iv_selected.setVisibility(View.VISIBLE);
                    // List positions 0 to 3 map to the type strings "1" to "4". doSupplement picks
                    // its empty-result message from the same strings, so the two places must
                    // change together.
                    switch (position) {
                        case 0:
                            params.put("type", "1");
                            break;
                        case 1:
                            params.put("type", "2");
                            break;
                        case 2:
                            params.put("type", "3");
                            break;
                        case 3:
                            params.put("type", "4");
                            break;
                    }
                }
            }
        });

        final AlertDialog dialog = builder.create();
        btSummit.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The chosen type is saved before the request, so the next opening of this
                        // dialog starts from it even if the request fails.
                        AppCache.setFastMoveBillType(params.get("type"));
                        String inTypeChains = getInTypeChains();
                        // The branch filter is sent only when one was picked. An empty value
                        // leaves the key out instead of sending an empty string.
                        if (StringUtils.isNotEmpty(inTypeChains))
                            params.put("inTypeChains", inTypeChains);
                        doSupplement(params);
                        dialog.dismiss();
                    }
                });
        tvReturn.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        ll_goodBranch.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MoveBillActivity.this, BranchSelectActivity.class);
                        // Request code 2000 marks the branch picker's result. It is handled when
                        // this activity receives the result.
                        startActivityForResult(intent, 2000);

                    }
                }
        );
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this,R.color.titleback));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this,R.color.titleback));
    }

    private void resetSupplementListView(ListView listView) {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View myView = listView.getChildAt(i);

            ImageView iv_selected = (ImageView) myView.findViewById(R.id.iv_selected);
            iv_selected.setVisibility(View.INVISIBLE);
        }
    }

    private void doSupplement(final Map<String, String> params) {
        showProgressDialog();
        HttpUtils.post(Api.ACTION.GETMOVEDETAILLIST, params,
                new AbstractResult(this) {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        dismissProgressDialog();
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResponse(ResultRsp result) {
                        if (!result.isResult()) {
                            showToast(result.getInfo());
                        } else {
                            try {
                                JSONArray array = (JSONArray) result.getRetData();
                                List<MoveBillDetail> details = gson.fromJson(array.toString(),
                                        new TypeToken<List<MoveBillDetail>>() {
                                        }.getType());
                                // A null or empty list creates no bill, so no empty draft is saved
                                // when the server has nothing to suggest.
                                if (details != null && !details.isEmpty()) {
                                    createOneMoveBill();

                                    for (MoveBillDetail detail : details) {
                                        detail.setBillId(moveBill.getLid());
                                        detail.setBillNo(moveBill.getBillNo());
                                        detail.setCid(AppCache.getInstance().getUser().getCid());
                                    }
                                    moveBillDetailList.addAll(details);
                                    insertOrReplaceMoveBillDetail(moveBillDetailList);

                                    doLoadTotalquantity();
                                    adapter.notifyDataSetChanged();

                                    preCheckStock();

                                } else {
                                    // Types "1" to "3" share the no-suggestion message and "4" has
                                    // its own history message. Any other type value shows no
                                    // toast.
                                    if (params.get("type").equals("1") || params.get("type").equals("2")
                                            || params.get("type").equals("3")) {
                                        showToast(R.string.msg_fast_movebill_none);
                                    } else if (params.get("type").equals("4")) {
                                        showToast(R.string.msg_fast_movebill_history_none);
                                    }
                                }

                            } catch (Exception e) {
                                Log.e("MoveBillActivity", "error = " + e.getMessage());
                                showToast(R.string.get_serverdata_failed);
                            }
                        }
                    }
                });

    }

    /**
     * 调拨单备注
     */
    private void remark() {

        View view = LayoutInflater.from(this).inflate(R.layout.list_input_one_item2,
                null);
        final InputEditText et_remark = (InputEditText) view
                .findViewById(R.id.et_num);
        // Remarks are capped at 50 characters. An empty remark keeps the dialog open and leaves
        // the existing remark unchanged.
        et_remark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        final CustomDialogSingleton singleton = new CustomDialogSingleton(this,
                R.string.text_input_remark, view,
                new CustomDialogSingleton.OnClickclistener() {

                    @Override
                    public void onClick(View v, AlertDialog dialog) {
                        if (TextUtils.isEmpty(et_remark.getText())) {
                            showToast(R.string.text_input_remark);
                            return;
                        }

                        moveBill.setRemark(et_remark.getText().toString());
                        dialog.dismiss();
                    }
                });
        singleton.initCustomDialog();
        singleton.show();
        // The current remark is filled in after the dialog is shown. On confirm moveBill is used
        // without a null check, even though this line checks it.
        if (moveBill != null)
            et_remark.setText((moveBill.getRemark()));

    }

    /**
     * 在单据左上角显示 已提交，审核中，未审核 的标志
     * 红单的话会显示红单的标志
     */
    private void sign(Boolean flag) {
        if (moveBill == null) return;

        if (flag) {
            imgSign.setVisibility(View.VISIBLE);
            if (isBillSummary()) {
                // On both branches the red mark takes priority over the approved mark. A summary
                // that is neither red nor approved shows unaudited, while a draft shows the
                // submitted mark only in SUBMIT state and otherwise keeps the previous image.
                if ((null != moveBill.getRedFlag()) && moveBill.getRedFlag().equals(1)) {
                    imgSign.setImageResource(R.drawable.icon_red_dashed);
                } else if ((null != moveBill.getApproveFlag()) && moveBill.getApproveFlag().equals(1)) {
                    imgSign.setImageResource(R.drawable.icon_aduding);
                } else {
                    imgSign.setImageResource(R.drawable.icon_unaudit);
                }
            } else {
                if ((null != moveBill.getRedFlag()) && moveBill.getRedFlag().equals(1)) {
                    imgSign.setImageResource(R.drawable.icon_red_dashed);
                } else if ((null != moveBill.getApproveFlag()) && moveBill.getApproveFlag().equals(1)) {
                    imgSign.setImageResource(R.drawable.icon_aduding);
                } else if (null != moveBill.getState() && moveBill.getState().equals(Constants.BillState.SUBMIT.getValue())) {
                    imgSign.setImageResource(R.drawable.icon_submit);
                }
            }
        } else {
            imgSign.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 显示调拨单商品明细
     *
     * @param billId 调拨单id
     */
    private void showMoveBillDetail(Long billId) {
        // Stored details are appended to the current list, not replacing it. Clear the list first
        // if this can be called twice for the same bill.
        List<MoveBillDetail> details = moveBillDetailDao.getListByBillId(billId);
        moveBillDetailList.addAll(details);
        adapter.notifyDataSetChanged();

        preCheckStock();

    }
}
