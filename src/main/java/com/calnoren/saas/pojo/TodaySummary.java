package com.calnoren.saas.pojo;

import android.text.TextUtils;

import com.calnoren.common.utils.NumberUtils;

import java.util.List;

/**
 * One labeled figure in a daily summary. Its amount may be a number or any other object, and a
 * flag marks pay-method entries. The static lookup finds an entry by name in a list and formats
 * Double amounts for display.
 */
public class TodaySummary {
    /**
     * 项目名称
     */
    private String name;

    /**
     * 项目对应的金额
     */
    private Object amount;


    private boolean mIsPayMethod = false;

    public TodaySummary(String name, Object amount) {
        this.name = name;
        this.amount = amount;
    }

    /**
     * Returns this, so the flag can be set in the same expression as the constructor, as in new
     * TodaySummary(name, amount).addPayMethod(true).
     */
    public TodaySummary addPayMethod(boolean isPayMethod) {
        mIsPayMethod = isPayMethod;
        return this;
    }

    public boolean isPayMethod() {
        return mIsPayMethod;
    }

    public Object getAmount() {
        return amount;
    }

    public void setAmount(Object amount) {
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 通过提供的 summary name，找到目标summary，并且返回其对应的 amount 描述数据 ，支持返回的amount数据不是数字的情况，
     * 当数据找不到时，会返回一个空的字符串
     */
    public static Object getTodaySummaryAmount( String summaryName, List< TodaySummary > todaySummaries ) {
        // TextUtils.isEmpty treats both a null name and "" as empty, so a missing name or an empty
        // or null list returns "" before the loop.
        if(TextUtils.isEmpty(summaryName) || todaySummaries == null || todaySummaries.isEmpty()){
            return "";
        }
        TodaySummary item;
        // Scans in list order and returns on the first name match, so a later entry with the same
        // name is never reached; null entries are skipped.
        for( int i = 0; i < todaySummaries.size(); i++ ) {
            item = todaySummaries.get(i);
            if( item != null && summaryName.equals(item.getName())){
                // Only Double amounts are formatted. An Integer 5 or a String comes back
                // unchanged, and a null amount returns null rather than "".
                if(item.getAmount() != null && item.getAmount() instanceof Double){
                    return NumberUtils.formatMin2((Double) item.getAmount());
                }else {
                    return item.getAmount();
                }
            }
        }
        return  "";
    }
}
