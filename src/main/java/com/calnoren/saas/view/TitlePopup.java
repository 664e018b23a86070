package com.calnoren.saas.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnoren.saas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏右上角的弹出菜单：每项图标 + 标题，点一项先关闭菜单再回调
 */
public class TitlePopup extends PopupWindow {

    public interface OnItemOnClickListener extends com.calnoren.saas.base.OnItemOnClickListener {
    }

    private final Context mContext;
    private final ArrayList<ActionItem> mActionItems = new ArrayList<>();
    private com.calnoren.saas.base.OnItemOnClickListener mItemOnClickListener;
    private final BaseAdapter mAdapter;
    private int mUiType;

    public TitlePopup(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public TitlePopup(Context context, int width, int height) {
        mContext = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new ColorDrawable(0));
        setContentView(LayoutInflater.from(context).inflate(R.layout.title_popup, null));

        ListView listView = getContentView().findViewById(R.id.title_list);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mActionItems.size();
            }

            @Override
            public Object getItem(int position) {
                return mActionItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) convertView;
                if (textView == null) {
                    textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.title_popup_item, parent, false);
                }
                ActionItem item = mActionItems.get(position);
                textView.setText(item.mTitle);
                textView.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);
                return textView;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (mItemOnClickListener != null) {
                mItemOnClickListener.onItemClick(mActionItems.get(position), position);
            }
        });
    }

    /**
     * 在 anchor 下方右对齐显示
     *
     * @param offset 与 anchor 底部的纵向间距(dp)
     */
    public void show(View view, int offset) {
        mAdapter.notifyDataSetChanged();
        int yoff = (int) (offset * mContext.getResources().getDisplayMetrics().density);
        showAsDropDown(view, 0, yoff, Gravity.END);
    }

    public void show(View view, int xoff, int yoff) {
        mAdapter.notifyDataSetChanged();
        showAsDropDown(view, xoff, yoff);
    }

    public void addAction(ActionItem actionItem) {
        if (actionItem != null) {
            mActionItems.add(actionItem);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void addAction(int index, ActionItem actionItem) {
        if (actionItem != null && index >= 0 && index <= mActionItems.size()) {
            mActionItems.add(index, actionItem);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void addAllAction(List<ActionItem> actionItems) {
        if (actionItems != null) {
            for (ActionItem item : actionItems) {
                addAction(item);
            }
        }
    }

    /**
     * 按标题移除
     */
    public void removeAction(ActionItem actionItem) {
        if (actionItem != null && mActionItems.remove(actionItem)) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void cleanAction() {
        mActionItems.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 越界返回 null
     */
    public ActionItem getAction(int position) {
        if (position < 0 || position >= mActionItems.size()) {
            return null;
        }
        return mActionItems.get(position);
    }

    /**
     * 按标题查找，没有返回 null
     */
    public ActionItem getAction(String title) {
        for (ActionItem item : mActionItems) {
            if (item.mTitle != null && item.mTitle.toString().equals(title)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 是否已有同标题的项
     */
    public boolean isContains(ActionItem actionItem) {
        return actionItem != null && mActionItems.contains(actionItem);
    }

    /**
     * 刷新菜单项
     */
    public void updateAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    public int getItemCount() {
        return mActionItems.size();
    }

    /**
     * 记录所属单据类型
     */
    public void setUiType(int uiType) {
        mUiType = uiType;
    }

    public int getUiType() {
        return mUiType;
    }

    public void setItemOnClickListener(com.calnoren.saas.base.OnItemOnClickListener listener) {
        mItemOnClickListener = listener;
    }
}
