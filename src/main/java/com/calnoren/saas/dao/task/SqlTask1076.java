/*
 * Rebuilds the T_SALE_PROMOTION_DETAIL table while keeping its rows. start reads every old row
 * into SalePromotionDetail objects, drops the table, recreates it through SalePromotionDetailDao,
 * and writes the rows back. The read has to come first because the drop discards the data. Column
 * reads tolerate columns the old table lacks, giving "" for text and null for numbers, and rows
 * with an empty BILLNO are left out. Exceptions are caught inside both start and translateData, so
 * start never throws.
 */
package com.calnoren.saas.dao.task;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.calnoren.saas.dao.DaoMaster;
import com.calnoren.saas.dao.SalePromotionDetailDao;
import com.calnoren.saas.pojo.server.SalePromotionDetail;

import java.util.ArrayList;
import java.util.List;

public class SqlTask1076 {

    private static final String TAG = "DaoMaster_1076";

    /**
     * Database whose table is read, dropped and refilled; only the query cursor is opened and
     * closed here.
     */
    private SQLiteDatabase db;

    public SqlTask1076(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * If translateData fails part way, it still returns the rows read so far, possibly none, and
     * the drop goes ahead with that list.
     */
    public void start() {
        try {
            List<SalePromotionDetail> data = translateData();
            dropAndCreateTable();
            // With no rows read, nothing is written and the recreated table stays empty.
            if (data.size() > 0) {
                // 向数据库写入数据。在删除旧表之前，应该先把旧数据取出来
                // Written at once through a session on the db passed in, so the rows go back in
                // the same upgrade transaction as the drop. The second argument to
                // insertOrReplaceInTx is true.
                new DaoMaster(db).newSession().getSalePromotionDetailDao().insertOrReplaceInTx(data, true);
            }
        } catch (Exception e) {
            // Exceptions from the drop, the table creation or the insert are printed only, not
            // rethrown.
            e.printStackTrace();
        }
    }

    private void dropAndCreateTable() {
        db.execSQL("drop table if exists T_SALE_PROMOTION_DETAIL");
        SalePromotionDetailDao.createTable(db, true);
    }

    /**
     * Maps each old row to an entity, reading every column by name so a column absent from the old
     * schema yields a default instead of an error. A failing query, such as one on a missing
     * table, is logged and gives an empty list.
     */
    private List<SalePromotionDetail> translateData() {

        List<SalePromotionDetail> list = new ArrayList<>();
        Cursor db_cursor = null;

        try {

            db_cursor = db.rawQuery("SELECT * FROM T_SALE_PROMOTION_DETAIL", null);
            // An empty table has a count of zero, so the loop is skipped and an empty list is
            // returned.
            if (db_cursor != null && db_cursor.getCount() > 0) {
                while (db_cursor != null && db_cursor.moveToNext()) {

                    SalePromotionDetail salesBill = new SalePromotionDetail();
                    {
                        salesBill.setSerId(getColumnLongData(db_cursor, "SERID"));
                        salesBill.setCid(getColumnLongData(db_cursor, "CID"));
                        salesBill.setBillId(getColumnLongData(db_cursor, "BILLID"));

                        String billNo = getColumnStringData(db_cursor, "BILLNO");
                        // TextUtils.isEmpty is true for null and for "". A row is therefore
                        // skipped both when its BILLNO is NULL and when the old table has no
                        // BILLNO column at all; in the second case every row is skipped and the
                        // list comes back empty.
                        if (TextUtils.isEmpty(billNo)) {
                            continue;
                        }
                        salesBill.setBillNo(billNo); // 单号
                        salesBill.setDetailAttachmentNum(getColumnLongData(db_cursor, "DETAIL_ATTACHMENT_NUM"));
                        salesBill.setPromotionSeq(getColumnLongData(db_cursor, "PROMOTION_SEQ"));
                        salesBill.setPromotionId(getColumnLongData(db_cursor, "PROMOTION_ID"));
                        salesBill.setIsPromotion(getColumnIntegerData(db_cursor, "IS_PROMOTION"));
                        salesBill.setPromotionGoodsId(getColumnLongData(db_cursor, "PROMOTION_GOODS_ID"));
                        salesBill.setIsPresent(getColumnIntegerData(db_cursor, "IS_PRESENT"));
                        salesBill.setPresentGoodsId(getColumnLongData(db_cursor, "PRESENT_GOODS_ID"));
                        salesBill.setIsCostcontract(getColumnIntegerData(db_cursor, "IS_COSTCONTRACT"));
                        salesBill.setCostcontractId(getColumnLongData(db_cursor, "COSTCONTRACT_ID"));
                        salesBill.setCostcontractDetailId(getColumnLongData(db_cursor, "COSTCONTRACT_DETAIL_ID"));
                        salesBill.setDateRemark(getColumnStringData(db_cursor, "dateRemark"));
                        salesBill.setPromotionNo(getColumnStringData(db_cursor, "PROMOTION_NO"));
                        salesBill.setPromotionPriceType(getColumnIntegerData(db_cursor, "PROMOTIONPRICETYPE"));
                        salesBill.setPromotionType(getColumnIntegerData(db_cursor, "promotionType"));
                        salesBill.setRuleId(getColumnIntegerData(db_cursor, "ruleId"));
                        salesBill.setPromotionName(getColumnStringData(db_cursor, "promotionName"));

                        list.add(salesBill);
                        Log.e(TAG, "old data->" + salesBill.getBillNo() + "," + salesBill.getDetailAttachmentNum());
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "translateData error = " + ex.getMessage());
        } finally {
            // Closed in finally so the cursor is released on both the normal and the exception
            // path, before the table is dropped.
            if (db_cursor != null && !db_cursor.isClosed()) {
                db_cursor.close();
            }
        }

        return list;
    }

    private String getColumnStringData(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        // Returns "" only when the column is absent from the result set; a present column's value
        // is passed through from getString.
        return index == -1 ? "" : cursor.getString(index);
    }

    private Long getColumnLongData(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        // Null marks only an absent column. getLong returns a primitive that is then boxed, so a
        // present column never gives null, even when it stores NULL.
        return index == -1 ? null : Long.valueOf(cursor.getLong(index));
    }

    private Integer getColumnIntegerData(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        // Same rule as getColumnLongData, read as an int through getInt.
        return index == -1 ? null : Integer.valueOf(cursor.getInt(index));
    }
}
