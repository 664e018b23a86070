/*
 * Edit text that reports its trimmed text to a listener only after typing has paused for a set
 * delay. initDelaySearch must be called first, because the text watcher it installs relies on the
 * handler it creates. Each real change cancels the pending message and posts a new delayed one.
 * When it fires, the handler reads the text as it is at that moment.
 */
package com.calnoren.saas.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class EditTextWithDelay extends com.almevio.library.view.widget.ClearEditText {

    private static final int MSG_SEARCH_INPUT = 11;

    // 缓存当前输入的字符串
    private String mCur = "-1";

    private DelayChangeTextListener listener;

    private Handler mTimeHandler;

    // 输入信息变化后要延迟的时间
    private int delayTime;

    public EditTextWithDelay(Context context) {
        super(context);
    }

    public EditTextWithDelay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The handler uses the looper of the calling thread and is created once; each call adds
     * another text watcher.
     */
    public void initDelaySearch(int delayTime, DelayChangeTextListener listener) {
        this.listener = listener;
        this.delayTime = delayTime;
        if (mTimeHandler == null) {
            mTimeHandler = new Handler(message -> {
                if (listener != null) {
                    listener.onDelayTextChange(getText().toString().trim());
                }
                return true;
            });
        }
        initTextChange();
    }

    private void initTextChange() {
        //给输入框进行监听
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString().trim();
                // 避免Listener死循环
                if (string.equals(mCur)) {
                    return;
                }
                mCur = string;
                // Empty text is reported at once without cancelling a pending message. With
                // delayTime 500, typing "a" at 0 ms and "ab" at 300 ms gives one callback at about
                // 800 ms with "ab".
                if (string.isEmpty()) {
                    mTimeHandler.sendEmptyMessageDelayed(MSG_SEARCH_INPUT, 0);
                } else {
                    if (mTimeHandler.hasMessages(MSG_SEARCH_INPUT)) {
                        mTimeHandler.removeMessages(MSG_SEARCH_INPUT);
                    }
                    mTimeHandler.sendEmptyMessageDelayed(MSG_SEARCH_INPUT, delayTime);
                }
            }
        });
    }

    public interface DelayChangeTextListener {
        void onDelayTextChange(String value);
    }
}
