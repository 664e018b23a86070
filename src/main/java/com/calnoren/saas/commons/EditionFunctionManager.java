package com.calnoren.saas.commons;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.calnoren.saas.ui.AddGoodsNewActivity;
import com.calnoren.saas.ui.CatalogGoodsSelectNewFragment;

/**
 * 按版本提供销售类单据的选商品页面：商品目录（CatalogGoodsSelectNewFragment）和添加商品页（AddGoodsNewActivity）。
 * 商品列表由调用方通过 DataValue 传入。
 */
public class EditionFunctionManager {

    public static Fragment getCatalogGoodsFragment() {
        return new CatalogGoodsSelectNewFragment();
    }

    /**
     * @param requestCode 小于 0 时不需要返回结果（结果通过 DataValue.submitGoods 带回）
     */
    public static void startAddGoodsActivity(Activity activity, String openType, String priceType, int billType,
                                             int intentType, Long orderBillId, long customerId, long warehouseId,
                                             long supplierId, boolean isNeedShowDateSource, int requestCode) {
        Intent intent = new Intent(activity, AddGoodsNewActivity.class);
        intent.putExtra("OPEN_ADDGOODS_TYPE", openType);
        intent.putExtra("CURENT_PRICE_TYPE", priceType);
        intent.putExtra("billType", billType);
        intent.putExtra("intentType", intentType);
        intent.putExtra("CURENT_ORDERBILL_ID", orderBillId == null ? -1L : orderBillId);
        intent.putExtra("CURENT_CUSTOMER_ID", customerId);
        intent.putExtra("curent_wroehose_id", warehouseId);
        intent.putExtra("CURENT_SUPPLIER_ID", supplierId);
        intent.putExtra("isNeedShowDateSource", isNeedShowDateSource);
        if (requestCode < 0) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
