/*
 * Builds bill numbers from a per-prefix counter stored through SeqDao. getSeq maps a bill type to
 * a two-letter prefix. It then bumps that prefix's stored counter, or restarts it at 1 on a new
 * day. Finally it joins the prefix, the date, a device or user id and the padded counter. Callers
 * reach it through one lazily created instance.
 */
package com.calnoren.saas.service;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.SeqDao;
import com.calnoren.saas.pojo.Seq;

import java.util.Date;

public class GeneralSeq {

    private SeqDao seqDao;

    private static volatile GeneralSeq generalSeq;


    public static GeneralSeq getInstance(){
        // The null check and the construction share the class lock, so concurrent first calls
        // create a single instance.
        synchronized (GeneralSeq.class){
            if(generalSeq == null){
                generalSeq = new GeneralSeq();
            }
        }
        return generalSeq;
    }

    private GeneralSeq(){
        seqDao = DaoSessionUtil.getDaoSession().getSeqDao();
    }

    /**
     * synchronized so two callers in this process never read and bump the same counter at once. An
     * unknown bill type returns an empty string and leaves every counter untouched.
     */
    public synchronized String getSeq(int billType){
        String seqPrefix = "";
        if (billType == Constants.BillType.NORMAL.getValue()){
            seqPrefix = "XS";
        }else if (billType == Constants.BillType.REJECTED.getValue()){
            seqPrefix = "TH";
        }else if (billType == Constants.BillType.ORDER.getValue()){
            seqPrefix = "XD";// 销售订单
        }else if (billType == Constants.BillType.PAID.getValue()){
            seqPrefix = "SK";
        }else if (billType == Constants.BillType.MOVE.getValue()){
            seqPrefix = "DB";
        }else if (billType == Constants.BillType.COST.getValue()) {
            seqPrefix = "FY";
        }else if (billType == Constants.BillType.REJECTED_ORDER.getValue()) {
            seqPrefix = "TD";// 退订
        }else if (billType == Constants.BillType.PRE_ORDER.getValue()) {
            seqPrefix = "DH";
        }else if (billType == Constants.BillType.COST_AGREE.getValue()) {
            seqPrefix = "FH";
        }else if (billType == Constants.BillType.STOCK_REPORT.getValue()) {
            seqPrefix = "KS";//库存盘点
        }else if (billType == Constants.BillType.PAY_ADVANCE.getValue()){
            seqPrefix = "YS";
        }else if (billType == Constants.BillType.PURCHASE_ORDER.getValue()){
            seqPrefix = "CG";
        }else{
            return "";
        }

        // This day key decides whether the counter continues or restarts. It is compared as a
        // yyMMdd string with the stored date.
        String curDate = Utils.parseDate(new Date(), "yyMMdd");
        Seq dbSeq = seqDao.getInfoByBype(seqPrefix);
        // The first bill of a prefix gets a new row with counter 1.
        if (dbSeq == null){
            dbSeq = new Seq();
            dbSeq.setCurDate(curDate);
            dbSeq.setSeq(Long.valueOf(1));
            dbSeq.setType(seqPrefix);

            seqDao.insert(dbSeq);
        }else{// 仅仅做更新操作
            // Example: the stored date equals today and the counter is 4, so this call stores and
            // uses 5. On a later day the counter goes back to 1.
            if (curDate.equals(dbSeq.getCurDate())){
                dbSeq.setSeq(dbSeq.getSeq().longValue() + 1);
                seqDao.update(dbSeq);
            }else{
                dbSeq.setSeq(Long.valueOf(1));
                dbSeq.setCurDate(curDate);
                seqDao.update(dbSeq);
            }

        }

        // The device id is preferred; when it is null, the user's id takes its place in the
        // number.
        Long deviceId = AppCache.getInstance().getUser().getDeviceId();

        // The counter is left-padded with zeros to three characters, so counter 5 appears as "005"
        // after the prefix, date and id.
        return seqPrefix + curDate + (deviceId == null ? AppCache.getInstance().getUser().getId() : deviceId) +
                StringUtils.leftPad(String.valueOf(dbSeq.getSeq()), 3, "0");
    }
}
