/*
 * Uploads locally saved sale bills to the server and reports the outcome to an optional Handler.
 * excute loads pending bills type by type, and processSaleBill prepares their detail lines.
 * syncData then builds the account list, attaches promotion details, trims flat fields and posts
 * each bill with a blocking call. When the server returns an id, syncData writes that id, the
 * times and the SUBMIT state back through saleBillDao. postCount, responseCount and successCount
 * rise around each post only when a Handler was given, and SendMessage turns them into a
 * SYNC_SUCCESSFUL or SYNC_FAILED message.
 */
package com.calnoren.saas.service.impl;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.ActivityCompat;

import com.almevio.library.utils.TaskExecutor;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.event.EventTrackHelper;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.dao.SalePromotionDetailDao;
import com.calnoren.saas.dao.VisitRecordDao;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.ConsumerVisitRecord;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import com.calnoren.saas.service.SaleBillService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 销售单据同步到服务器
 */
public class SyncDataToServerServiceImpl {

    private static final String TAG = "SyncDataToServerServiceImpl";
    /**
     * Reused by every syncData call: it is cleared first, filled with up to three accounts, and
     * then handed to the bill with setAccounts.
     */
    List<Account> listAccounts = new ArrayList<Account>();
    private Context context;
    private SaleBillDao saleBillDao;
    private SaleBillDetailDao saleBillDetailDao;
    private VisitRecordDao visitRecordDao;
    private SalePromotionDetailDao salePromotionDetailDao;

    /**
     * Built without a Handler, so the counters stay at zero and SendMessage sends nothing.
     */
    public SyncDataToServerServiceImpl(Context context) {
        this.context = context;
        saleBillDao = DaoSessionUtil.getDaoSession()
                .getSaleBillDao();
        saleBillDetailDao = DaoSessionUtil.getDaoSession()
                .getSaleBillDetailDao();
        visitRecordDao = DaoSessionUtil.getDaoSession()
                .getVisitRecordDao();
        salePromotionDetailDao=DaoSessionUtil.getDaoSession().getSalePromotionDetailDao();
    }

    /**
     * Receives the sync status messages; when it is null, both counting and messaging are skipped.
     */
    private Handler mSyncHandler;
    public SyncDataToServerServiceImpl(Context context , Handler h) {
        this.context = context;
        saleBillDao = DaoSessionUtil.getDaoSession()
                .getSaleBillDao();
        saleBillDetailDao = DaoSessionUtil.getDaoSession()
                .getSaleBillDetailDao();
        visitRecordDao = DaoSessionUtil.getDaoSession()
                .getVisitRecordDao();
        salePromotionDetailDao=DaoSessionUtil.getDaoSession().getSalePromotionDetailDao();

        mSyncHandler = h;
    }

    /**
     * 处理发送到服务器上的明细商品数据
     * 
     * @param lstBills
     */
    private void processSaleBill(List<SaleBill> lstBills) {
        // For each bill, loads its detail lines by local id, numbers them from 0 in load order,
        // stamps the current user's cid, and attaches the list so syncData posts it with the bill.
        for (SaleBill bill : lstBills) {
            List<SaleBillDetail> details = saleBillDetailDao
                    .loadByLbillId(bill.getLid());
            int index = 0;
            int type = bill.getType();
            for (SaleBillDetail detail : details) {
                // 设置顺序
                detail.setSeq(index);
                detail.setCid(AppCache.getInstance().getUser().getCid());
                // 处理废品 商品数量和金额变成负数
                updateDetailHttpParams(detail, type);
                index++;
            }
            bill.setDetails(details);
        }
    }

    /**
     * Only lines marked REJECT on NORMAL or ORDER bills are made negative. Quantity and subtotal
     * go through getAbsDouble and are then negated, so 3 and -3 both end as -3. Taste lines and
     * the attachment number are adjusted for every line.
     */
    private void updateDetailHttpParams(SaleBillDetail detail, int type) {
        if ((type == Constants.BillType.NORMAL.getValue()
                || type == Constants.BillType.ORDER.getValue())
                && detail.getGoodState().intValue() == SaleBillDetail.GoodState.REJECT.getValue()) {
            if (detail.getQuantity() != null) {
                detail.setQuantity(Utils.getAbsDouble(detail.getQuantity()) * -1);
            }

            if (detail.getSubAmount() != null) {
                detail.setSubAmount(
                        Utils.getAbsDouble(detail.getSubAmount()) * -1);
            }
        }
        updateTasteDetailHttpParams(detail.getGoodsTasteDetail(), detail, type);
        updateDetailAttachmentNum(detail);
    }

    private void updateDetailAttachmentNum(SaleBillDetail detail) {
        // A zero attachment number is sent as null. Because processSaleBill runs before syncData,
        // this also keeps setPromotionDetails from looking up promotions for that number.
        if (detail.getDetailAttachmentNum() != null
                && detail.getDetailAttachmentNum().equals(0)) {
            detail.setDetailAttachmentNum(null);
        }
    }
    /**
     * 根据传进来的dbbill的细目的DetailAttachmentNum字段查找出相应的PromotionDetail对象
     * @param bill
     * @param details
     */
    private void setPromotionDetails(SaleBill bill,List<SaleBillDetail> details) {
        // A null or empty detail list leaves the bill's promotion details untouched. Otherwise the
        // promotion rows of every line that has an attachment number are merged into one list, set
        // on the bill, and passed to removePromotionDetailsPropertyValue.
        if(details!=null&&!details.isEmpty()){
            List<SalePromotionDetail> promotionDetails=new ArrayList<>();
            for (SaleBillDetail detail:details){
                if(detail.getDetailAttachmentNum()!=null){
                    List<SalePromotionDetail> ps = salePromotionDetailDao.getByDetailAttachmentNum(detail.getDetailAttachmentNum());
                    promotionDetails.addAll(ps);
                }
            }
            bill.setPromotionDetails(promotionDetails);
            SaleBillService.getInstance().removePromotionDetailsPropertyValue(promotionDetails);
        }
    }
    private void updateTasteDetailHttpParams(List<GoodsTasteDetail> details,
            SaleBillDetail detail, int type) {
        // An empty taste list is posted as null rather than as an empty array.
        if (details == null || details.isEmpty()) {
            detail.setGoodsTasteDetail(null);
            return;
        }
        if ((type == Constants.BillType.NORMAL.getValue()
                || type == Constants.BillType.ORDER.getValue())
                && detail.getGoodState().intValue() == SaleBillDetail.GoodState.REJECT.getValue()) {
            // Unlike quantity, num and origNum are negated as they stand, without taking the
            // magnitude first.
            for (GoodsTasteDetail item : details) {
                item.setNum(item.getNum()*-1);
                item.setOrigNum(item.getOrigNum()*-1);
            }
        }
    }

    /**
     * 根据单据数据同步到服务器上
     */
    private void syncData(SaleBill saleBill) {
        // Payment 1 and payment 2 are added only when their account name is non-empty. The
        // pre-order account is added only when its id is positive.
        listAccounts.clear();
        // 验证该单据是否有收银账户
        if (StringUtils.isNotEmpty(saleBill.getPay1AccountName())) {
            Account account = new Account();
            account.setId(saleBill.getPay1AccountId());
            account.setName(saleBill.getPay1AccountName());
            account.setType(saleBill.getPay1AccountType());
            account.setAmount(saleBill.getPay1Amount());
            listAccounts.add(account);
        }
        if (StringUtils.isNotEmpty(saleBill.getPay2AccountName())) {
            Account account = new Account();
            account.setId(saleBill.getPay2AccountId());
            account.setName(saleBill.getPay2AccountName());
            account.setType(saleBill.getPay2AccountType());
            account.setAmount(saleBill.getPay2Amount());
            listAccounts.add(account);
        }
        // 预购单收款账户
        if (saleBill.getPreOrderAccountId()!=null&&saleBill.getPreOrderAccountId()>0){
            Long preOrderAccountId = saleBill.getPreOrderAccountId();
            // The name and type come from the local account table, looked up by id. This must
            // happen before clearValueForHttpPost, which nulls preOrderAccountId and
            // preOrderAmount.
            Account payAccount = DaoSessionUtil.getDaoSession()
                    .getAccountDao().getPayAccounts(preOrderAccountId);
            String name = payAccount.getName();
            String type = payAccount.getType();
            Account account = new Account();
            account.setId(preOrderAccountId);
            account.setName(name);
            account.setType(type);
            account.setAmount(saleBill.getPreOrderAmount());
            listAccounts.add(account);
        }

        saleBill.setAccounts(listAccounts);
        setPromotionDetails(saleBill,saleBill.getDetails());
        // 清除http参数某些字段的值
        clearValueForHttpPost(saleBill);

        // ORDER and REJECTED_ORDER bills post to ADDORDERSALEBILL, PRE_ORDER bills to
        // ADDPREORDERBILL, and every other type, such as NORMAL or REJECTED, keeps ADDSALEBILL.
        // For example, a REJECTED_ORDER bill falls through to actionPreOrder = ADDSALEBILL and is
        // then switched to ADDORDERSALEBILL.
        Api.ACTION action = Api.ACTION.ADDSALEBILL;
        // 如果是订单同步到服务器上使用
        Api.ACTION actionOrder = saleBill.getType() == Constants.BillType.ORDER
                .getValue() ? Api.ACTION.ADDORDERSALEBILL
                        : action;
        // 如果是预购单同步到服务器上使用
        Api.ACTION actionPreOrder = saleBill
                .getType() == Constants.BillType.PRE_ORDER.getValue()
                        ? Api.ACTION.ADDPREORDERBILL
                        : actionOrder;
        // 如果是退货订单同步到服务器上使用
        Api.ACTION actionRejectOrder = saleBill
                .getType() == Constants.BillType.REJECTED_ORDER.getValue()
                        ? Api.ACTION.ADDORDERSALEBILL
                        : actionPreOrder;

        saleBill.setOffline(1);

        // The post and response counts rise on either side of the blocking post, so the two are
        // equal each time SendMessage runs after a bill.
        increasePostCount();
        // 上传数据到服务器
        ResultRsp rsp = HttpUtils.postsync(actionRejectOrder, null, null, false,
                saleBill);
        increaseResponseCount();
        // On a null, empty or failed response, SendMessage is still called before returning, so a
        // failed last bill also triggers the final status message.
        if (rsp == null || rsp.getRetData() == null || !rsp.isResult()) {
            SendMessage();
            return;
        }

        // 取出新单据sid更新到单据
        Long id = null;
        String currTime = null;
        try {
            // A missing id makes getLong throw, and a failed cast throws too; both are only
            // logged. The id then stays null, so the bill is neither updated locally nor counted
            // as a success.
            JSONObject jobjBill = (JSONObject) rsp.getRetData();
            id = jobjBill.getLong("id");
            currTime = JsonUtils.getString(jobjBill, "currTime", "");
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
        }

        // 保存服务器返回的单据ID
        if (id != null) {
            saleBill.setSerid(id);
            if (StringUtils.isNotEmpty(currTime)) {
                saleBill.setWorkTime(currTime);// 单据作业时间
                saleBill.setOperTime(currTime);// 单据操作时间
                saleBill.setApproveTime(currTime);// 单据确认时间
            }
            // 同步成功之后，把数据库中保存的草稿状态，改成待审批
            saleBill.setState(Constants.BillState.SUBMIT.getValue());
            // Writes back the same object that clearValueForHttpPost trimmed, now carrying the
            // server id and the SUBMIT state.
            saleBillDao.update(saleBill);
            increaseSuccessCount();
        }
        SendMessage();
    }

    /**
     * 清除http参数某些字段的值
     */
    public void clearValueForHttpPost(SaleBill bill) {
        // The flat id and amount fields for each payment kind are nulled here; the payment data
        // goes in the accounts list instead.
        bill.setCashAccountId(null);
        bill.setCashAmount(null);
        bill.setBankAccountId(null);
        bill.setBankAmount(null);
        bill.setOtherAccountId(null);
        bill.setOtherAmount(null);
        bill.setPrepayAccountId(null);
        bill.setPrepayAmount(null);
        bill.setPreOrderAccountId(null);
        bill.setPreOrderAmount(null);
        // DeliverId为0和空时，清空DeliverId和DeliverName
        if (bill.getDeliverId() != null && bill.getDeliverId().equals(0L)) {
            bill.setDeliverId(null);
            bill.setDeliverName(null);
        } else if (bill.getDeliverId() == null) {
            bill.setDeliverName(null);
        }

        // WarehouseId为0和空时，清空WarehouseId和WarehouseName
        if (bill.getWarehouseId() != null && bill.getWarehouseId().equals(0L)) {
            bill.setWarehouseId(null);
            bill.setWarehouseName(null);
        } else if (bill.getWarehouseId() == null) {
            bill.setWarehouseName(null);
        }
    }

    /**
     * 执行同步订单同步到服务器上的操作
     */
    public void excute() {
        // Bills are uploaded in the fixed order ORDER, NORMAL, PRE_ORDER, REJECTED_ORDER,
        // REJECTED, one at a time on the running thread. Any exception is logged and ends the
        // whole run, skipping the remaining types and the visit records.
        try {
            List<SaleBill> lstData = saleBillDao
                    .getSycnData(Constants.BillType.ORDER.getValue());
            if (lstData != null) {
                processSaleBill(lstData);
                for (SaleBill bill : lstData) {
                    // The commit event is tracked before the post, so it is recorded whether or
                    // not the upload succeeds.
                    EventTrackHelper.trackBillCommit(
                            Constants.BillType.ORDER.getValue(), false, null);
                    syncData(bill);
                }
            }

            // 封装保存要上传的正常单据
            lstData = saleBillDao
                    .getSycnData(Constants.BillType.NORMAL.getValue());
            if (lstData != null) { // 封装明细，包括废品
                processSaleBill(lstData);
                for (SaleBill bill : lstData) {
                    // 追踪单据提交
                    EventTrackHelper.trackBillCommit(
                            Constants.BillType.NORMAL.getValue(), false, null);
                    syncData(bill);
                }
            }

            // 封装保存要上传的预购单
            lstData = saleBillDao
                    .getSycnData(Constants.BillType.PRE_ORDER.getValue());
            if (lstData != null) {
                processSaleBill(lstData);
                for (SaleBill bill : lstData) {
                    // 追踪单据提交
                    EventTrackHelper.trackBillCommit(
                            Constants.BillType.PRE_ORDER.getValue(), false,
                            null);
                    syncData(bill);
                }
            }
            //同步退货订单
            lstData = saleBillDao.getSycnData(
                    Constants.BillType.REJECTED_ORDER.getValue());
            if (lstData != null) {
                processSaleBill(lstData);
                for (SaleBill bill : lstData) {
                    // 追踪单据提交
                    EventTrackHelper.trackBillCommit(
                            Constants.BillType.REJECTED_ORDER.getValue(), false,
                            null);
                    syncData(bill);
                }
            }

            // 同步退货
            lstData = saleBillDao
                    .getSycnData(Constants.BillType.REJECTED.getValue());
            if (lstData != null) {
                processSaleBill(lstData);
                for (SaleBill bill : lstData) {
                    // 追踪单据提交
                    EventTrackHelper.trackBillCommit(
                            Constants.BillType.REJECTED.getValue(), false,
                            null);
                    syncData(bill);
                }
            }

            // With no bill to upload, the handler is still told; SendMessage reports no posts as
            // failed, as it does without a network.
            if (postCount == 0) {
                SendMessage();
            }

            // Without write-storage permission the method returns here, after the bills have been
            // posted but before any visit records are sent.
            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // 同步客户拜访
            List<ConsumerVisitRecord> lstRecords = visitRecordDao
                    .queryNoUploadRecord();
            if (lstRecords != null && lstRecords.size() > 0) { // 是否有未提交的数据
                // Each record gets its own SubmitVisitRecordServiceImp. Visit records count toward
                // neither postCount nor the Handler messages.
                for (ConsumerVisitRecord record : lstRecords) { // 逐条提交
                    new SubmitVisitRecordServiceImp(context).start(record);
                    // 追踪客户拜访单据数量
                    EventTrackHelper.trackBillCommit(R.string.text_customer_visit,
                            false, null);
                }
            }
        } catch (Exception e) {
            Log.e("", "error = " + e.getMessage());
        }
    }

    /**
     * 同步销售单据到服务器上
     */
    public void start() {
        // With no network nothing is posted; while postCount is still 0, SendMessage sends
        // SYNC_FAILED.
        if (!Utils.checkNetWork(context)) {
            SendMessage();
            return;
        }
        // excute is handed to TaskExecutor.ioMThread instead of being run inline.
        TaskExecutor.ioMThread(this::excute);
    }

    /**
     * These counters are never reset, so on a reused instance they add up across start calls.
     */
    private int postCount = 0;
    private int responseCount = 0;
    private int successCount = 0;

    private void increasePostCount(){
        if (mSyncHandler != null) postCount++;
    }
    private void increaseResponseCount(){
        if (mSyncHandler != null) responseCount++;
    }
    private void increaseSuccessCount(){
        if (mSyncHandler != null) successCount++;
    }

    private static final int TIMER = 100;
    /**
     * Sends SYNC_SUCCESSFUL when at least one post was made and every post got both a response and
     * a success. Sends SYNC_FAILED when some post failed or none was made, and nothing while
     * postCount and responseCount differ. It runs after each bill, so with three bills where the
     * second fails, the messages are SUCCESSFUL, FAILED, FAILED (3 posts, 2 successes).
     */
    private void SendMessage(){
        if (mSyncHandler != null){
            Message msg = Message.obtain();
            if (postCount > 0 && postCount == responseCount){
                if (postCount == successCount){
                    msg.what = Constants.SyncBillState.SYNC_SUCCESSFUL.getValue();
                    mSyncHandler.sendMessage(msg);
                }else {
                    msg.what = Constants.SyncBillState.SYNC_FAILED.getValue();
                    mSyncHandler.sendMessage(msg);
                }
            }else if (postCount == 0){
                msg.what = Constants.SyncBillState.SYNC_FAILED.getValue();
                mSyncHandler.sendMessage(msg);
            }
        }
    }

}
