package com.calnoren.saas.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可展开的文字：收起时最多显示 3 行，点击在展开/收起之间切换；
 * 列表中用 updateForRecyclerView 恢复每行自己的状态
 */
public class ExpandableTextView extends AppCompatTextView {

    public static final int STATE_SHRINK = 0;
    public static final int STATE_EXPAND = 1;

    private static final int MAX_LINES_ON_SHRINK = 3;

    public interface OnExpandListener {
        void onExpand(ExpandableTextView view);

        void onShrink(ExpandableTextView view);
    }

    private int mExpandState = STATE_SHRINK;
    private OnExpandListener mListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyState();
        setOnClickListener(v -> toggle());
    }

    public void setExpandListener(OnExpandListener listener) {
        mListener = listener;
    }

    public int getExpandState() {
        return mExpandState;
    }

    /**
     * @param text       内容
     * @param width      控件宽度（列表里第一次布局前为 0）
     * @param expandState STATE_SHRINK / STATE_EXPAND
     */
    public void updateForRecyclerView(CharSequence text, int width, int expandState) {
        mExpandState = expandState == STATE_EXPAND ? STATE_EXPAND : STATE_SHRINK;
        applyState();
        setText(text);
    }

    private void toggle() {
        mExpandState = mExpandState == STATE_EXPAND ? STATE_SHRINK : STATE_EXPAND;
        applyState();
        if (mListener != null) {
            if (mExpandState == STATE_EXPAND) {
                mListener.onExpand(this);
            } else {
                mListener.onShrink(this);
            }
        }
    }

    private void applyState() {
        setMaxLines(mExpandState == STATE_EXPAND ? Integer.MAX_VALUE : MAX_LINES_ON_SHRINK);
    }
}
