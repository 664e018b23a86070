/*
 * Reuses the whole date bar with its own layout, and gives the strategy buttons a different
 * unselected background and text colour, which changeType applies whenever it resets them.
 */
package com.calnoren.saas.mvp.bill.bar;

import android.content.Context;
import android.util.AttributeSet;

import com.calnoren.saas.R;

/**
 * 商品日期选择控件
 */
public class ChooseGoodsNewDateBar extends ChooseGoodsDateBar {

    public ChooseGoodsNewDateBar(Context context) {
        super(context);
    }

    public ChooseGoodsNewDateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getDefaultTypeBgResource() {
        return R.drawable.bill_choose_good__date_state_nor_new_deep;
    }

    @Override
    protected int getDefaultTypeTextColor() {
        return R.color.fontBlue2;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bill_choose_good_date_bar_new;
    }
}
