/*
 * Builds goods-selection event values for a bill type. A category, an action and the count of
 * goods added are set through chained setters. The bill-type name falls back to "other" when
 * getBillType returns empty.
 */
package com.calnoren.saas.commons.event;

import android.text.TextUtils;

import com.calnoren.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class EventValueSelectGoods extends BaseValue {
    /**
     * This is the value handed to getBillType to name the per-bill key.
     */
    private  int billType;
    private String category;
    private String action;
    private int goodsNum;

    @Override
    Map<String, String> packageScenesValue() {
        Map values = new HashMap();
        String template = getBillType(billType);
        if(TextUtils.isEmpty(template)) {
            template ="other";
        }

        // For category "A" and action "add", both bill_type_ keys get "A_add", and "action" is
        // stored as well.
        if(StringUtils.isNotEmpty(action)) {
            values.put("action",action);
            values.put("bill_type_"+template,category+"_"+action);
            values.put("bill_type_all",category+"_"+action);
        }

        if(StringUtils.isNotEmpty(category)) {
            values.put("category", category);
            // When there is no action, the bill_type_ keys carry the category alone, for example
            // "A".
            if(TextUtils.isEmpty(action)) {
                values.put("bill_type_" + template, category);
                values.put("bill_type_all", category);
            }
        }


        // Zero is also the int default, so a count is recorded only when it is positive.
        if(goodsNum > 0) {
            values.put("goods_num_added",""+goodsNum);
        }

        return values;
    }

    public EventValueSelectGoods(int billType) {
        this.billType = billType;
    }

    /**
     * This replaces any earlier count; it does not add to it.
     */
    public EventValueSelectGoods addGoodsNum(int num) {
        goodsNum = num;
        return this;
    }

    public EventValueSelectGoods addCategoryAndAction(String category,String action) {
        this.category = category;
        this.action = action;

        return this;
    }
}
