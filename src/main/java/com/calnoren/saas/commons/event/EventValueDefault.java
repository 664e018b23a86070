/*
 * Builds generic event values from a single string. It returns an empty map when no value is set.
 * Otherwise the value goes under "all", under a "bill_" key when a bill type was added, and under
 * "seller" or "boss" depending on the cached user's account type.
 */
package com.calnoren.saas.commons.event;

import android.text.TextUtils;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;

import java.util.HashMap;
import java.util.Map;

class EventValueDefault extends BaseValue {
    private int billType = -1;

    private String mValue;
    EventValueDefault addBillType(int billType) {
        this.billType  = billType;
        return this;
    }

    EventValueDefault setValue(String value) {
        this.mValue = value;
        return this;
    }

    @Override
    Map<String, String> packageScenesValue() {
        Map values = new HashMap();
        // An empty or null value stops here, before the cached user is read.
        if(TextUtils.isEmpty(mValue)) {
            return values;
        }
        values.put("all",mValue);
        if(billType != -1) {
            String template = getBillType(billType);
            //为空 或 单据分析
            if( TextUtils.isEmpty(template)) {
                if(billType  == R.string.text_view_billsummary) {
                    template = "summary";
                } else {
                    template = "other";
                }

            }
            values.put("bill_"+template,mValue);
        }
        // Account type 2 gives "seller"; every other type gives "boss".
        if(AppCache.getInstance().getUser().getAccounttype()==2) {
            values.put("seller",mValue);
        } else {
            values.put("boss",mValue);
        }
        return values;
    }
}
