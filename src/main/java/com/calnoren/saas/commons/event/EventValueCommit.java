/*
 * Builds the values for a bill-submission event. The constructor fixes the bill type, and a caller
 * then uses buildOfflineBill or buildOnlineBill to set the labels before packageScenesValue reads
 * them. A customer-visit bill yields a single visit_commit entry. Any other type yields offline or
 * online entries keyed by the name that getBillType returns.
 */
package com.calnoren.saas.commons.event;

import android.text.TextUtils;

import com.calnoren.saas.R;

import java.util.HashMap;
import java.util.Map;

class EventValueCommit extends BaseValue {
    /**
     * This holds a string resource id, compared against R.string values. The -1 is always replaced
     * by the constructor.
     */
    private int billType = -1;

    private String mOnlineInfo;
    private String mOnlineBill;
    private String mOfflineBill;
    private boolean mIsOnline = false;

    EventValueCommit(int billType) {
        this.billType = billType;
    }


    /**
     * This sets the offline label and clears the online flag, but it leaves any earlier online
     * label and info in place.
     */
    EventValueCommit buildOfflineBill() {
        //单据
        mOfflineBill = "离线提交_"+getBillType(billType);
        mIsOnline = false;
        return this;

    }

    EventValueCommit buildOnlineBill(String onlineInfo) {
        String action = "在线提交";

        mOnlineInfo = onlineInfo;
        mOnlineBill = action+"_"+getBillType(billType);
        mIsOnline = true;
        return this;

    }

    @Override
    Map<String, String> packageScenesValue() {
        Map values = new HashMap();
        // Visits are chosen by their resource id and only read mIsOnline, so the bill labels built
        // for them are never used.
        if(R.string.text_customer_visit == billType) {
            if(mIsOnline) {
                values.put("visit_commit","在线提交拜访记录");
                if(!TextUtils.isEmpty(mOnlineInfo)) {
                    values.put("online_visit_info", mOnlineInfo);
                }
            } else {
                values.put("visit_commit", "离线提交拜访记录");
            }

        } else {
            // This name may be empty. In that case the bill_commit_ key is skipped, but the
            // offline_bill entry is still added.
            String bill_type = getBillType(billType);

            //离线
            if(!TextUtils.isEmpty(mOfflineBill)) {
                values.put("offline_bill",mOfflineBill);
                if(!TextUtils.isEmpty(bill_type))
                    values.put("bill_commit_" + bill_type, mOfflineBill);
            }

            //在线
            if(!TextUtils.isEmpty(mOnlineBill)) {
                // This runs after the offline block, so when both labels are set the online label
                // replaces the offline one under the same bill_commit_ key.
                if(!TextUtils.isEmpty(bill_type))
                    values.put("bill_commit_" + bill_type, mOnlineBill);
                // The key is "online_bill_info_" followed by bill_type, even when bill_type is
                // empty.
                if(!TextUtils.isEmpty(mOnlineInfo))
                    values.put("online_bill_info_" + bill_type, mOnlineInfo);

            }
        }
        return values;
    }
}
