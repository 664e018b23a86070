package com.calnoren.saas.ui;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.MoveBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.MoveBillDao;
import com.calnoren.saas.dao.MoveBillDetailDao;
import com.calnoren.saas.dao.WarehouseDao;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.MoveBill;
import com.calnoren.saas.pojo.server.MoveBillDetail;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.GeneralSeq;
import com.calnoren.saas.service.MoveBillService;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.TitlePopup;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

public class MoveBillActivity extends BaseActivity {
    EditText goodsSearch;
    ListView listView;
    private ImageView scan_code_bar;
    private Button addGoodsBtn;
    private TextView tvGoSave;
    private TextView tvMovebillNo;
    private TextView tvMovebillDate;
    private MoveBill moveBill;
    private LinearLayout llSelectwareout;
    private TextView tvSelectwareout;
    private LinearLayout llSelectwarein;
    private TextView tvSelectwarein;
    private TitlePopup titlePopup;
    private MoveBillDao moveBillDao;
    private MoveBillDetailDao moveBillDetailDao;
    private MoveBillAdaptor adapter;
    private WarehouseDao warehouseDao;
    private GoodsDao goodsDao;
    private GeneralSeq generalSeq;
    List<MoveBillDetail> moveBillDetailList = new ArrayList<>();
    private MyHandler mHandler;
    private int billType = Constants.BillType.MOVE.getValue();
    private Long fromNetId;
    private AlertDialog.Builder deleteDialogBuilder;
    private AlertDialog deleteDialog;
    private boolean isDoRedMod = false;

    /**
     * Loads the open draft for the current bill type, or creates a new bill when none exists. The
     * save button is always shown in either case.
     */
    private void getDraft() {
        moveBill = moveBillDao.getDraft(billType);
        if (moveBill != null) {
            notifyDataChange();
        } else {
            createOneMoveBill();
        }
        tvGoSave.setVisibility(View.VISIBLE);
        // Only the stock-move and ship-move variants get their warehouses filled in for them. The
        // plain move type keeps whatever the draft holds.
        if (Constants.BillType.MOVE_STOCK.getValue() == billType
                || Constants.BillType.MOVE_SHIP.getValue() == billType) {
            initWare_stockMove_stockShip();
        }
    }

    /**
     * 检查单据是否已经被同步到服务端了
     *
     * @param moveBill 移仓单
     */
    private void checkIsBillExist(final MoveBill moveBill) {
        // A null bill is ignored quietly, with no toast and no request.
        if (moveBill == null) {
            return;
        }
        if (Utils.checkNetWork(this)) {
            Map<String, String> map = new TreeMap<>();
            Api.ACTION action = Api.ACTION.GETBILLBYUUID;
            map.put("billNo", moveBill.getBillNo());
            map.put("uuid", moveBill.getUuid());
            HttpUtils.post(action, map, new AbstractResult(MainApplication.getContext()) {
                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                    showProgressDialog();
                }

                @Override
                public void onAfter() {
                    dismissProgressDialog();
                }

                @Override
                public void onResponse(ResultRsp result) {
                    // A true result means the server already has a bill with this billNo/uuid, so
                    // the user is asked before anything is resubmitted. Otherwise the bill is sent
                    // as it is.
                    if (result.isResult()) {
                        showBillHasExistDialog();
                    } else {
                        submitToServer(moveBill);
                    }
                }

                @Override
                public void onFailure(Call request, Exception e) {

                }
            });
        } else {
            Toast.makeText(this, getString(R.string.msg_net_iserr), Toast.LENGTH_SHORT).show();
        }
    }

    private void showBillHasExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.bill_has_exist);
        builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                updateMoveBill();
                // The list is cleared only after updateMoveBill has re-saved the details under the
                // new bill. notifyDataChange then reloads the details from the database by the new
                // lid. Both dialog buttons keep this order.
                moveBillDetailList.clear();
                notifyDataChange();
            }
        });
        builder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                updateMoveBill();
                moveBillDetailList.clear();
                notifyDataChange();
                // The confirm path resubmits under the new uuid and bill number. The cancel path
                // stops after re-keying and leaves the bill as a local draft.
                submitToServer(moveBill);
            }
        });
        AlertDialog dialog = builder.create();
        // The dialog is shown only while the activity is not finishing. The callback can arrive
        // after the user has left the screen.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Gives a bill that the server already holds a fresh local identity: the old row and its
     * details are deleted, the local id is cleared and a new uuid and bill number are assigned.
     * The in-memory detail list is then re-keyed to the new row. The caller should not depend on
     * moveBill keeping its previous lid, uuid or billNo after this returns.
     */
    private void updateMoveBill() {
        // 为了重新赋值一个uuid,所以把这几个对象清空
        moveBillDao.delete(moveBill);
        moveBillDetailDao.deleteByBillId(moveBill.getLid());
        moveBill.setLid(null);
        moveBill.setUuid(Utils.getUUID());

        String seq = generalSeq.getSeq(Constants.BillType.MOVE.getValue());
        moveBill.setBillNo(seq);
        // Inserting before the loop below is what gives moveBill a new lid. Each detail copies
        // that lid as its billId, so moving this line later would tie the details to a null bill
        // id.
        insertOrReplaceMoveBill(moveBill);
        setBillDateAndBillNo();
        for (MoveBillDetail moveBillDetail : moveBillDetailList) {
            // The detail lid is cleared so each detail is written as a new row and does not
            // overwrite the rows deleted above.
            moveBillDetail.setLid(null);
            moveBillDetail.setBillId(moveBill.getLid());
            moveBillDetail.setBillNo(moveBill.getBillNo());
            moveBillDetail.setCid(AppCache.getInstance().getUser().getCid());
        }
        insertOrReplaceMoveBillDetail(moveBillDetailList);
    }

    private void notifyDataChange() {
        initWare(moveBill.getOutWarehouseId(), tvSelectwareout);
        initWare(moveBill.getInWarehouseId(), tvSelectwarein);

        adapter.setBillType(billType);
        adapter.setOutWarehouseId(getOutWarehouseId());

        sign(false);
        showMoveBillDetail(moveBill.getLid());
        doLoadTotalquantity();
    }

    /**
     * 关键字查询
     */
    private void initKeyWordSearch() {
        goodsSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action adds goods. Returning false still lets the default
                // editor action run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 先隐藏键盘
                    ((InputMethodManager) goodsSearch.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    MoveBillActivity.this.getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);

                    addGoods();
                }
                return false;
            }
        });
    }

    private void setBillDateAndBillNo() {
        if (moveBill != null && moveBill.getState() != null) {
            tvMovebillDate.setVisibility(View.VISIBLE);
            tvMovebillNo.setVisibility(View.VISIBLE);

            // For audited, submitted, or server audited and unaudited bills, the stored work time
            // is shown unchanged. Every other state, drafts included, gets its work time reset to
            // now each time this runs.
            if (moveBill.getState()
                    .intValue() == Constants.BillState.AUDIT.getValue()
                    || moveBill.getState().intValue() == Constants.BillState.SUBMIT
                    .getValue()
                    || moveBill.getState().intValue() == Constants.BillState.SERVER_AUDIT
                    .getValue()
                    || moveBill.getState().intValue() == Constants.BillState.SERVER_UNAUDIT
                    .getValue()) {
                tvMovebillDate.setText(moveBill.getWorkTime());
            } else {
                Date d = Utils.getTodayDate();
                String dateNowStr = Utils.parseDate(d, "yyyy-MM-dd HH:mm:ss");
                tvMovebillDate.setText(dateNowStr);
                String workTime = Utils.parseDate(d, "yyyy-MM-dd HH:mm:ss");
                moveBill.setWorkTime(workTime);
                // Only a bill already saved (it has a lid) is written back. An unsaved bill keeps
                // the new time in memory until it is inserted.
                if (moveBill.getLid() != null) {
                    DaoSessionUtil.getDaoSession().getMoveBillDao().update(moveBill);
                }
            }
            tvMovebillNo.setText(moveBill.getBillNo());
        }
    }

    private void loadMoveBillFromNet(Long id) {
        showProgressDialog();
        CommonService.getInstance().getBillInfoFromServer(id,
                Constants.BillSummaryType.MOVE.getValue(), mHandler);
    }

    /**
     * Fills the form from a bill loaded from the server. The edit controls are disabled by
     * removing their listeners when the summary bill is approved, when the save right 115/32 is
     * missing, or when a cloud warehouse is involved and the user either lacks cloud rights or the
     * bill was already sent (mpState > 0).
     */
    private void updateForm() {
        if (moveBill != null) {
            fromNetId = moveBill.getId();
            initWare(moveBill.getOutWarehouseId(), tvSelectwareout);
            initWare(moveBill.getInWarehouseId(), tvSelectwarein);
            adapter.setBillType(billType);
            adapter.setOutWarehouseId(moveBill.getOutWarehouseId());
            tvMovebillNo.setText(moveBill.getBillNo());
            tvMovebillDate.setText(moveBill.getWorkTime());
            tvMovebillNo.setVisibility(View.VISIBLE);
            tvMovebillDate.setVisibility(View.VISIBLE);

            // This assumes approveFlag is non-null. The null checks further down come after this
            // unboxing.
            if (moveBill.getApproveFlag().intValue() == 0) {
                tvGoSave.setVisibility(View.VISIBLE);
            } else {
                tvGoSave.setVisibility(View.INVISIBLE);
            }
            updateCloudState();

            if (isBillSummary()
                    && moveBill.getApproveFlag() != null
                    && moveBill.getApproveFlag().equals(1)) {
                listView.setOnItemClickListener(null);
                goodsSearch.setKeyListener(null);
                addGoodsBtn.setOnClickListener(null);
                scan_code_bar.setOnClickListener(null);

                llSelectwareout.setOnClickListener(null);
                llSelectwarein.setOnClickListener(null);

            }

            initUnApproveDetailS();
            if (!RightManger.getInstance(this).isUsedButton(115L, 32L)) {
                tvGoSave.setVisibility(View.GONE);
                listView.setOnItemClickListener(null);
                goodsSearch.setKeyListener(null);
                addGoodsBtn.setOnClickListener(null);
                scan_code_bar.setOnClickListener(null);
                llSelectwareout.setOnClickListener(null);
                llSelectwarein.setOnClickListener(null);
            } else {
                if (!warehouseDao.isWarehouseCloud(moveBill.getInWarehouseId())
                        && !warehouseDao
                        .isWarehouseCloud(moveBill.getOutWarehouseId())) {
                    // This check is always false here, because the outer else branch is only
                    // reached when the same right is granted. The block below never runs.
                    if (!RightManger.getInstance(this).isUsedButton(115L, 32L)) {
                        // 没有保存按钮权限时
                        tvGoSave.setVisibility(View.GONE);
                        listView.setOnItemClickListener(null);
                        goodsSearch.setKeyListener(null);
                        addGoodsBtn.setOnClickListener(null);
                        scan_code_bar.setOnClickListener(null);
                        llSelectwareout.setOnClickListener(null);
                        llSelectwarein.setOnClickListener(null);
                    }
                } else {
                    // 没有云仓写单权限或单据已发送到云仓时不能编辑单据
                    if (RightManger.getInstance(this).hasCloudRight(Constants.BillType.MOVE.getValue())) {
                        if (moveBill.getMpState() != null && moveBill.getMpState().intValue() > 0) {
                            tvGoSave.setVisibility(View.GONE);
                            listView.setOnItemClickListener(null);
                            goodsSearch.setKeyListener(null);
                            addGoodsBtn.setOnClickListener(null);
                            scan_code_bar.setOnClickListener(null);
                            llSelectwareout.setOnClickListener(null);
                            llSelectwarein.setOnClickListener(null);
                        }
                    } else {
                        tvGoSave.setVisibility(View.GONE);
                        listView.setOnItemClickListener(null);
                        goodsSearch.setKeyListener(null);
                        addGoodsBtn.setOnClickListener(null);
                        scan_code_bar.setOnClickListener(null);
                        llSelectwareout.setOnClickListener(null);
                        llSelectwarein.setOnClickListener(null);
                    }
                }
            }

            createOverflowMenu(true);
            sign(true);

            // Production-date state is taken from the local goods table. Details whose goods are
            // not stored locally keep the value the server sent.
            if(moveBill.getDetails() != null && moveBill.getDetails().size() > 0){
                for (MoveBillDetail detail : moveBill.getDetails()){
                    Goods goods = goodsDao.loadByRowId(detail.getGoodsId());
                    if(goods != null){
                        detail.setProductionDateState(goods.getProductionDateState());
                    }
                }
            }
            // Details are appended rather than replacing what is there, so calling this twice on
            // the same screen would list the lines twice.
            moveBillDetailList.addAll(moveBill.getDetails());
            adapter.notifyDataSetChanged();
            preCheckStock();
        }
        RightManger.getInstance(this).loadRight(this);
    }

    /**
     * Opens a locally stored bill. Only a DRAFT stays editable. Any other state hides save,
     * removes all edit listeners and switches the menu to the read-only set with the print entry.
     */
    private void loadMoveBill(Long billId) {
        moveBill = moveBillDao.load(billId);
        if (moveBill != null) {
            initWare(moveBill.getOutWarehouseId(), tvSelectwareout);
            initWare(moveBill.getInWarehouseId(), tvSelectwarein);
            adapter.setBillType(billType);
            adapter.setOutWarehouseId(moveBill.getOutWarehouseId());
            tvMovebillNo.setText(moveBill.getBillNo());
            tvMovebillDate.setText(moveBill.getWorkTime());
            tvMovebillNo.setVisibility(View.VISIBLE);
            tvMovebillDate.setVisibility(View.VISIBLE);
            // This assumes state is non-null for stored bills, unlike setBillDateAndBillNo, which
            // checks for null.
            if (moveBill.getState().intValue() == Constants.BillState.DRAFT.getValue()) {
                tvGoSave.setVisibility(View.VISIBLE);
                createOverflowMenu(false);
                sign(false);
            } else {
                tvGoSave.setVisibility(View.INVISIBLE);
                listView.setOnItemClickListener(null);
                goodsSearch.setKeyListener(null);
                addGoodsBtn.setOnClickListener(null);
                scan_code_bar.setOnClickListener(null);
                llSelectwareout.setOnClickListener(null);
                llSelectwarein.setOnClickListener(null);
                createOverflowMenu(true);
                sign(true);
            }
            showMoveBillDetail(moveBill.getLid());
            printOpLog("local move bill:" + moveBill.getBillNo() + ",lId:"
                    + moveBill.getLid() + ",state:" + moveBill.getState());
        }
    }

    private void addMenu() {
        titlePopup.addAction(new ActionItem(this,
                getString(R.string.text_all_remark),
                R.drawable.icon_item_remark));
        titlePopup.addAction(new ActionItem(this,
                getString(R.string.text_sale_supplement),
                R.drawable.icon_item_sale_supplement));
        titlePopup.addAction(new ActionItem(this,
                getString(R.string.text_reject_move),
                R.drawable.icon_item_reject_move));
        titlePopup.addAction(new ActionItem(this,
                getString(R.string.text_reject_store_left),
                R.drawable.icon_item_reject_store_left));
        titlePopup.addAction(new ActionItem(this,
                getString(R.string.text_delete_bill),
                R.drawable.icon_item_delete));
    }

    /**
     * Builds a new popup each time it is called. isAdd=true is the read-only or server-bill menu:
     * the red-reversal entries appear for submitted non-summary bills. Edit actions appear only
     * while the bill is unapproved and either has the save right (non-cloud) or has cloud rights
     * and was not sent to the cloud warehouse. Print is always added. isAdd=false is the full
     * draft edit menu.
     */
    private void createOverflowMenu(boolean isAdd) {
        // 实例化标题栏弹窗
        titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titlePopup.setUiType(billType);
        if (isAdd) {
            if (!isBillSummary() && isBillSubmit()) {
                addRedMenu();
            }
            if (!warehouseDao.isWarehouseCloud(moveBill.getInWarehouseId())
                    && !warehouseDao.isWarehouseCloud(moveBill
                    .getOutWarehouseId())) {
                if (isBillSummary()
                        && moveBill.getApproveFlag() != null
                        && moveBill.getApproveFlag().equals(0)
                        && RightManger.getInstance(this).isUsedButton(
                        115L, 32L)) {
                    addMenu();
                }
            } else {
                if (RightManger.getInstance(this).hasCloudRight(
                        Constants.BillType.MOVE.getValue())) {
                    if ((moveBill.getMpState() == null || moveBill
                            .getMpState() <= 0)
                            && moveBill.getApproveFlag() != null
                            && moveBill.getApproveFlag().equals(0)) {
                        addMenu();
                    }
                }
            }
            titlePopup.addAction(new ActionItem(this,
                    getString(R.string.text_print),
                    R.drawable.icon_item_print));
        } else {
            addMenu();
        }

        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                // Items are matched by their localized title rather than by position, because the
                // menu contents change with state and rights. No entry shares a title, so at most
                // one branch runs.
                if (item.mTitle.equals(getString(R.string.text_print))) {
                    print();
                }
                if (item.mTitle.equals(getString(R.string.text_all_remark))) {// 全部备注
                    UMonEventValue("move_bill_remark", 32);
                    if (!validateSave()) {
                        return;
                    }
                    remark();
                }
                if (item.mTitle.equals(getString(R.string.text_sale_supplement))) {// 按销补货
                    UMonEventValue("move_bill_anXiaoBuHuo", 27);
                    if (validateWarehousein()) {
                        supplementBySale();
                    }
                }
                if (item.mTitle.equals(getString(R.string.text_delete_bill))) {// 删除单据
                    UMonEventValue("move_bill_clear", 28);
                    clearBill();
                }
                if (item.mTitle.equals(getString(R.string.text_reject_move))) {// 按退调拨
                    UMonEventValue("move_bill_anTuiDiaoBo", 26);
                    if (validateWarehouseout()) {
                        clearBranchData();
                        moveByReject();
                    }
                }
                if (item.mTitle.equals(getString(R.string.text_reject_store_left))) {// 按库存调拨
                    UMonEventValue("move_bill_anKuCunDiaoBo", 25);
                    if (validateWarehouseout()) {
                        clearBranchData();
                        getMoveByStock(getOutWarehouseId());
                    }
                }
                if (item.mTitle.equals(getString(R.string.text_red))) {// 红冲
                    // The same remark handler serves both red reversal and red-reversal-with-edit.
                    // This flag tells them apart.
                    isDoRedMod = false;
                    showRedRemark(redRemarkHandler);
                }
                if (item.mTitle.equals(getString(R.string.text_red_mod))) {// 红冲改单
                    // Red-reversal-with-edit copies the bill into the draft, so it is refused
                    // while a draft of this type already has detail lines.
                    if (MoveBillService.getInstance().hasDraftDetailList(
                            billType)) {
                        showToast(R.string.error_copy_draft);
                        return;
                    }
                    isDoRedMod = true;
                    showRedRemark(redRemarkHandler);
                }
                if (item.mTitle.equals(getString(R.string.lable_copy_menu))) {// 复制单据
                    copyOnRedDashed();
                    // The screen is closed whether or not the copy succeeded. A failed copy only
                    // shows its toast.
                    finishThis();
                }
                if (item.mTitle.equals(getString(R.string.text_delete))) {// 删除单据
                    // 如果发送到云仓时不能删除单据
                    if (moveBill.getMpState() != null && moveBill.getMpState() > 0) {
                        showToast("已发送到云仓的单据不允许删除");
                        return;
                    }
                    // The delete dialog is built once, when first needed, and reused afterwards.
                    if (deleteDialogBuilder == null || deleteDialog == null) {
                        initDeleteDialog();
                    }
                    showDeleteDialog();
                }
            }
        });
    }

    private void showDeleteDialog() {
        // Button colors are set only after show(), because AlertDialog creates its buttons when it
        // is first shown.
        deleteDialog.show();
        Button btnPos = deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPos.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.titleback));
        Button btnNeg = deleteDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnNeg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.titleback));
    }

    private void initDeleteDialog() {
        deleteDialogBuilder = new AlertDialog.Builder(this);
        deleteDialogBuilder.setTitle("确定删除该单据吗？");
        deleteDialogBuilder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        deleteDialogBuilder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes on the server by the server id, not the local lid. Message 35 closes the
                // screen. 36 shows the server's message text, and 37 shows the network error.
                CommonService.deleteSalebillFromServer(CommonService.getBillSummaryType(billType), moveBill.getId(),
                        new CommonHandler() {
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    case 35:
                                        finishThis();
                                        break;
                                    case 36:
                                        showToast((String) msg.obj);
                                        break;
                                    case 37:
                                        showToast(R.string.msg_net_iserr2);
                                        break;
                                    default:
                                        break;
                                }
                                super.handleMessage(msg);
                            }
                        }
                );
            }
        });
        deleteDialog = deleteDialogBuilder.create();
    }

    private void copyOnRedDashed() {
        // 复制单据到草稿中
        if (MoveBillService.getInstance().copyOnRedDashed(billType, moveBill,
                moveBillDetailList)) {
            gotoDraftActivity();
        } else {
            showToast(R.string.error_copy_draft);
        }
    }
}
