/*
 * A popup window that lists ActionItem titles as white, centred, single-line rows 40dp high.
 * Tapping a row dismisses the popup and then passes the item and its position to the listener. The
 * adapter reads mActionItems directly for count, items and titles, so items are normally added
 * with addAction before the popup is shown. The popup can be shown at a computed screen position
 * below an anchor or as a plain drop-down.
 */
package com.calnoren.saas.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.base.OnItemOnClickListener;
import com.calnoren.saas.commons.Utils;

import java.util.ArrayList;

public class TitleChartPopup extends PopupWindow{

    private Context mContext;
    private Rect mRect = new Rect();//显示区域
    /**
     * Reused buffer that receives the anchor's on-screen x and y on each show call.
     */
    private final int[] mLocation = new int[2];
    private ListView mListView;
    private int popupGravity = Gravity.NO_GRAVITY;
    private int mScreenWidth;
    private ArrayList<ActionItem> mActionItems = new ArrayList<>();
    private OnItemOnClickListener mItemOnClickListener;

    public TitleChartPopup(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public TitleChartPopup(Context context, int width, int height) {
        this.mContext = context;
        // Focusable and outside-touchable, together with the background drawable set below, let a
        // touch outside the popup close it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        mScreenWidth = Utils.getScreenWidth(mContext);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());

        setContentView(LayoutInflater.from(mContext).inflate(R.layout.title_chart_popup, null));

        initUI();
    }

    private void initUI() {
        mListView = (ListView) getContentView().findViewById(R.id.title_chart_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The popup closes before the callback runs, so the listener may open other UI
                // without this popup on top.
                dismiss();
                if (mItemOnClickListener != null){
                    // The position from the list maps one-to-one onto mActionItems, since
                    // getItemId and getItem both use it as the list index.
                    mItemOnClickListener.onItemClick(mActionItems.get(i), i);
                }
            }
        });
        mListView.setAdapter(new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup viewGroup) {
                TextView textView = null;
                // Styling is applied only to newly built rows. A recycled row keeps its style and
                // only has its text replaced.
                if (convertView == null) {
                    textView = new TextView(mContext);
                    textView.setTextColor(mContext.getResources().getColor(android.R.color.white));
                    textView.setTextSize(14);
                    textView.setGravity(Gravity.CENTER);
                    textView.setSingleLine(true);
                    textView.setHeight(Utils.dip2px(mContext, 40));
                    textView.setPadding(Utils.dip2px(mContext, 0), 0, 0, 0);
                } else {
                    textView = (TextView) convertView;
                }
                textView.setText(mActionItems.get(position).mTitle);

                textView.setDrawingCacheEnabled(false);
                return textView;
            }

            @Override
            public Object getItem(int position) {
                return mActionItems.get(position);
            }

            @Override
            public int getCount() {
                return mActionItems.size();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        });
    }

    /**
     * 显示气泡
     * @param view anchor View
     * @param offset 与 anchor View 底部的纵向间距(dp)
     */
    public void show(View view, int offset) {
        view.getLocationOnScreen(mLocation);
        // Builds the anchor's bounds in screen coordinates so that its bottom edge can be read.
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(),
                mLocation[1] + view.getHeight());
        // The y position is the anchor's bottom plus the offset converted from dp to px; for
        // example, an offset of 8 at density 2 places the popup 16px below the anchor.
        showAtLocation(view, popupGravity, mScreenWidth, mRect.bottom + Utils.dip2px(mContext, offset));
    }

    /**
     * 以下拉方式显示
     * @param view anchor View
     * @param xoff 横向偏移
     * @param yoff 纵向偏移
     */
    public void show (View view, int xoff, int yoff) {
        showAsDropDown(view, xoff, yoff);
    }

    /**
     * 添加条目
     * @param actionItem
     */
    public void addAction(ActionItem actionItem) {
        // Null items are ignored, so every stored item can be read safely for its title.
        if (actionItem != null){
            mActionItems.add(actionItem);
        }
    }

    public void cleanAction(){
        if(!mActionItems.isEmpty()){
            mActionItems.clear();
        }
    }

    public ActionItem getAction(int position){
        // An out-of-range position returns null instead of throwing.
        if(position < 0 || position >= mActionItems.size()){
            return null;
        }
        return mActionItems.get(position);
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener){
        this.mItemOnClickListener = onItemOnClickListener;
    }

}
