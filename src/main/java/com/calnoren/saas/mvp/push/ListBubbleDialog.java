/*
 * Shows a blue bubble popup holding a list of ActionItem titles, each as a centered white
 * single-line row, and reports a tapped row to a listener. mActionItems is the one list shared by
 * the adapter, the click handler and the public methods. The adapter reads it on each getCount and
 * getView call. Callers fill it with addAction or empty it with cleanAction, register a listener,
 * and on a tap the dialog closes before the listener gets the item and its index.
 */
package com.calnoren.saas.mvp.push;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;
import com.calnoren.saas.R;
import com.calnoren.saas.base.OnItemOnClickListener;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.view.ActionItem;

import java.util.ArrayList;

/**
 *  图表过滤选择dialog
 */
public class ListBubbleDialog extends BubbleDialog {
    //上下文环境
    private Context mContext;
    //列表对象
    private ListView mListView;
    //下拉数据
    private ArrayList<ActionItem> mActionItems = new ArrayList<>();
    //选择点击事件
    private OnItemOnClickListener mItemOnClickListener;

    /**
     * 构造函数
     *
     * @param context
     */
    public ListBubbleDialog(Context context) {
        super(context);
        mContext = context;


        // The bubble library is asked to use its TOP position for this dialog.
        setPosition(Position.TOP);


        View contentLayout = LayoutInflater.from(mContext).inflate(R.layout.title_chart_bubble, null);

        // The list view is wired up before the inflated layout is added as the dialog content.
        initUI(contentLayout);

        addContentView(contentLayout);

        // 设置气泡布局
        BubbleLayout bl = new BubbleLayout(context);
        bl.setBubbleColor(mContext.getResources().getColor(R.color.color_00B6FF));
        // getDimension returns pixels as a float and the int cast drops the fraction, so a value
        // of 26.25 px becomes 26.
        bl.setLookWidth((int) context.getResources()
                .getDimension(R.dimen.margin_10_dp));
        bl.setLookLength((int) context.getResources()
                .getDimension(R.dimen.margin_8_dp));

        setBubbleLayout(bl);

    }

    /**
     * 初始化ui
     */
    private void initUI(View contentLayout) {

        mListView = (ListView) contentLayout.findViewById(R.id.title_chart_list);
        mListView.setDivider(null);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the callback runs, so the listener always sees it
                // already dismissed.
                dismiss();
                if(mItemOnClickListener != null)
                {
                    // The adapter's positions are the indexes of mActionItems (getItemId returns
                    // the position), so the position maps straight to the tapped item.
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
                }
            }
        });
        mListView.setAdapter(new BaseAdapter(){

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView itemTxt;
                // Styling is applied only when a new TextView is created, and recycled views keep
                // it, so any style change here must stay in this branch.
                if(convertView == null)
                {
                    itemTxt = new TextView(mContext);
                    itemTxt.setTextColor(mContext.getResources().getColor(android.R.color.white));
                    // setTextSize with a bare number uses scaled pixels, so the text follows the
                    // user's font-size setting.
                    itemTxt.setTextSize(14);
                    itemTxt.setGravity(Gravity.CENTER);
                    itemTxt.setSingleLine(true);
                    itemTxt.setHeight(Utils.dip2px(mContext, 40));
                    itemTxt.setPadding(Utils.dip2px(mContext,0),0,0,0);
                }
                else
                {
                    itemTxt = (TextView)convertView;
                }

                // The text is set on every call because a recycled view still carries the previous
                // row's title.
                itemTxt.setText(mActionItems.get(position).mTitle);
                itemTxt.setDrawingCacheEnabled(false);
                return itemTxt;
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
     * 添加行为项
     * @param action
     */
    public void addAction(ActionItem action) {
        // Null items are dropped, but duplicates are kept, so the same item can appear as two
        // rows.
        if(action != null)
        {
            mActionItems.add(action);
        }
    }

    /**
     * 清楚数据
     */
    public void cleanAction()
    {
        if(!mActionItems.isEmpty())
        {
            mActionItems.clear();
        }
    }

    /**
     * 获取行为项
     * @param position  位置
     * @return
     */
    public ActionItem getAction(int position)
    {
        // Out-of-range positions return null instead of throwing: with 3 items, both -1 and 3
        // return null.
        if(position < 0 || position >= mActionItems.size())
        {
            return null;
        }
        return mActionItems.get(position);
    }

    public void setItemOnClickListener(OnItemOnClickListener  frameItemClickListener)
    {
        // Passing null turns off callbacks, because the click handler checks for null before
        // calling.
        this.mItemOnClickListener = frameItemClickListener;
    }
}
