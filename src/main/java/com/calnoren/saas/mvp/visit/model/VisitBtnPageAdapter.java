/*
 * Pages the visit screen's quick-action buttons four to a page in a ViewPager. The caller supplies
 * the prebuilt page Views and the full model list; instantiateItem fills page p's four TextViews
 * from models 4p to 4p+3, attaching a BtnOnClickListener to each, and shows last_item on every
 * page but the final one. Each page View is its own key object and is added to and removed from
 * the container directly.
 */
package com.calnoren.saas.mvp.visit.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.calnoren.saas.R;
import com.calnoren.saas.mvp.visit.CustomerVisitActivity;

import java.util.List;

public class VisitBtnPageAdapter extends PagerAdapter {

    /**
     * The page count comes from this list, not from the number of models, so the caller must
     * supply enough pages for them.
     */
    private List<View> mViewList;//填充ViewPager的数据源
    private List<VisitBtnModel> mVisitBtnModelList;

    private CustomerVisitActivity mContext;

    public VisitBtnPageAdapter(CustomerVisitActivity context, List<View> viewList, List<VisitBtnModel> visitBtnModelList) {
        this.mViewList = viewList;
        this.mContext = context;
        this.mVisitBtnModelList = visitBtnModelList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the page; it stays in mViewList and is reattached by instantiateItem.
        container.removeView(mViewList.get(position));
    }

    @Override
    public int getCount() {
        if (mViewList != null) {
            return mViewList.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 将一个view对象添加到ViewPager中，并将其作为返回值返回
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);

        int total = mViewList.size();

        // Example: page 2 starts at model 8; with 10 models, buttons 1 and 2 get models 8 and 9
        // and buttons 3 and 4 are left untouched.
        int curPosition = position * 4;

        if (curPosition < mVisitBtnModelList.size()) {
            TextView itemButt1 = view.findViewById(R.id.item_button_1);
            VisitBtnModel visitBtnModel1 = mVisitBtnModelList.get(curPosition);
            // Buttons are only ever made visible here, so slots with no model or a null model keep
            // whatever visibility the page layout gives them.
            if (visitBtnModel1 != null) {
                itemButt1.setOnClickListener(new BtnOnClickListener(mContext, visitBtnModel1));
                itemButt1.setText(visitBtnModel1.getName());
                itemButt1.setVisibility(View.VISIBLE);
            }
        }

        if (curPosition + 1 < mVisitBtnModelList.size()) {
            TextView itemButt2 = view.findViewById(R.id.item_button_2);
            VisitBtnModel visitBtnModel2 = mVisitBtnModelList.get(curPosition + 1);
            if (visitBtnModel2 != null) {
                itemButt2.setOnClickListener(new BtnOnClickListener(mContext, visitBtnModel2));
                itemButt2.setText(visitBtnModel2.getName());
                itemButt2.setVisibility(View.VISIBLE);
            }
        }

        if (curPosition + 2 < mVisitBtnModelList.size()) {
            TextView itemButt3 = view.findViewById(R.id.item_button_3);
            VisitBtnModel visitBtnModel3 = mVisitBtnModelList.get(curPosition + 2);
            if (visitBtnModel3 != null) {
                itemButt3.setOnClickListener(new BtnOnClickListener(mContext, visitBtnModel3));
                itemButt3.setText(visitBtnModel3.getName());
                itemButt3.setVisibility(View.VISIBLE);
            }
        }

        if (curPosition + 3 < mVisitBtnModelList.size()) {
            TextView itemButt4 = view.findViewById(R.id.item_button_4);
            VisitBtnModel visitBtnModel4 = mVisitBtnModelList.get(curPosition + 3);
            if (visitBtnModel4 != null) {
                itemButt4.setOnClickListener(new BtnOnClickListener(mContext, visitBtnModel4));
                itemButt4.setText(visitBtnModel4.getName());
                itemButt4.setVisibility(View.VISIBLE);
            }
        }

        View lastItem = view.findViewById(R.id.last_item);
        // The pre-decrement compares against size - 1: with 3 pages, pages 0 and 1 show last_item
        // and page 2 hides it.
        if (position != --total) {
            lastItem.setVisibility(View.VISIBLE);
        } else {
            lastItem.setVisibility(View.GONE);
        }

        container.addView(view);
        return view;
    }
}
