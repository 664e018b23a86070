package com.almevio.library.view.sheet;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.almevio.library.R;
import com.almevio.library.app.BaseDialogFragment;

/**
 * 确认弹窗：标题（可无）、内容、取消/确定按钮；点按钮先回调再关闭。
 * 没有设置取消监听时只显示确定按钮
 */
public class DialogChooseView extends BaseDialogFragment {

    public interface ClickListener {
        void onClick(DialogChooseView dialog);
    }

    /**
     * 只关心“确定”的监听
     */
    public interface IOKListener extends ClickListener {
        void onOKClick(DialogChooseView dialog);

        @Override
        default void onClick(DialogChooseView dialog) {
            onOKClick(dialog);
        }
    }

    private String mTitle;
    private String mMessage;
    private String mPos;
    private String mNeg;
    private ClickListener mPosListener;
    private ClickListener mNegListener;
    private boolean mNeedHideButtonWhenEmpty = true;

    public DialogChooseView setTitle(String title) {
        mTitle = title;
        return this;
    }

    public DialogChooseView setMessage(String message) {
        mMessage = message;
        return this;
    }

    public DialogChooseView setPos(String pos) {
        mPos = pos;
        return this;
    }

    public DialogChooseView setNeg(String neg) {
        mNeg = neg;
        return this;
    }

    public DialogChooseView setPosListener(ClickListener listener) {
        mPosListener = listener;
        return this;
    }

    public DialogChooseView setNegListener(ClickListener listener) {
        mNegListener = listener;
        return this;
    }

    public DialogChooseView setCancel(boolean cancel) {
        setCancelable(cancel);
        return this;
    }

    /**
     * 没有取消文字和监听时是否隐藏取消按钮
     */
    public DialogChooseView setNeedHideButtonWhenEmpty(boolean hide) {
        mNeedHideButtonWhenEmpty = hide;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pub_dialog_choose_view;
    }

    @Override
    protected void initParams(View rootView) {
        TextView title = rootView.findViewById(R.id.pub_dialog_title);
        TextView message = rootView.findViewById(R.id.pub_dialog_message);
        TextView pos = rootView.findViewById(R.id.pub_dialog_pos);
        TextView neg = rootView.findViewById(R.id.pub_dialog_neg);

        title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        title.setText(mTitle);
        message.setText(mMessage);
        pos.setText(TextUtils.isEmpty(mPos) ? getString(R.string.pub_dialog_pos) : mPos);
        neg.setText(TextUtils.isEmpty(mNeg) ? getString(R.string.pub_dialog_neg) : mNeg);
        // 只给了确定监听且没有取消文字时，只显示确定按钮
        boolean showNeg = mNegListener != null || !TextUtils.isEmpty(mNeg) || !mNeedHideButtonWhenEmpty;
        neg.setVisibility(showNeg ? View.VISIBLE : View.GONE);

        pos.setOnClickListener(v -> {
            if (mPosListener != null) mPosListener.onClick(this);
            dismissAllowingStateLoss();
        });
        neg.setOnClickListener(v -> {
            if (mNegListener != null) mNegListener.onClick(this);
            dismissAllowingStateLoss();
        });
    }
}
