package com.torvenex.components.keyboard;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 应用内安全键盘：替代系统输入法，按 ZPEditText 的键盘类型显示数字、小数、身份证、字母或符号键，
 * 贴在页面底部；同一页面的输入框共用一个键盘
 */
public class SafeKeyboard {

    private static final String KEY_DEL = "del";
    private static final String KEY_SHIFT = "shift";
    private static final String KEY_CONFIRM = "confirm";

    private static final int SHIFT_LOW = 0;
    private static final int SHIFT_UP = 1;
    private static final int SHIFT_LOCK = 2;

    private final Activity mActivity;
    private final View mKeyboardView;
    private final LinearLayout mKeyContainer;

    private ZPEditText mCurrentEdit;
    private int mKeyboardType = ZPEditText.KEYBOARD_TYPE_NUMBER;
    private boolean mRandomDigit;
    private boolean mEnableVibrate = true;
    private int mShiftState = SHIFT_LOW;

    private Drawable mDelDrawable;
    private Drawable mLowDrawable;
    private Drawable mUpDrawable;
    private Drawable mUpDrawableLock;
    private ImageView mCloseView;

    public SafeKeyboard(Activity activity, int keyboardLayoutId, int keyContainerId) {
        mActivity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        mKeyboardView = LayoutInflater.from(activity).inflate(keyboardLayoutId, content, false);
        mKeyContainer = mKeyboardView.findViewById(keyContainerId);
        mCloseView = mKeyboardView.findViewById(com.calnoren.saas.R.id.safe_keyboard_close);
        mCloseView.setOnClickListener(v -> hide());
        mKeyboardView.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        content.addView(mKeyboardView, params);
    }

    /**
     * 登记输入框：不弹系统输入法，点击时弹出本键盘
     */
    public void putEditText(final ZPEditText editText) {
        editText.setShowSoftInputOnFocus(false);
        editText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                show(editText);
            }
            return false;
        });
    }

    public void show(ZPEditText editText) {
        boolean switched = mCurrentEdit != editText;
        if (switched && mCurrentEdit != null && isShowing()) {
            mCurrentEdit.onKeyboardHide();
        }
        boolean wasShowing = isShowing();
        mCurrentEdit = editText;
        buildKeys();
        mKeyboardView.setVisibility(View.VISIBLE);
        if (!wasShowing || switched) {
            editText.onKeyboardShow();
        }
    }

    public void hide() {
        if (!isShowing()) return;
        mKeyboardView.setVisibility(View.GONE);
        if (mCurrentEdit != null) {
            mCurrentEdit.onKeyboardHide();
        }
    }

    public boolean isShowing() {
        return mKeyboardView.getVisibility() == View.VISIBLE;
    }

    public void setKeyboardType(int keyboardType) {
        mKeyboardType = keyboardType;
    }

    public void setRandomDigit(boolean randomDigit) {
        mRandomDigit = randomDigit;
    }

    public void setEnableVibrate(boolean enableVibrate) {
        mEnableVibrate = enableVibrate;
    }

    /**
     * 按键不弹出预览，此设置不起作用
     */
    public void setShowPreview(boolean showPreview) {
    }

    public void setDelDrawable(Drawable drawable) {
        mDelDrawable = drawable;
    }

    public void setLowDrawable(Drawable drawable) {
        mLowDrawable = drawable;
    }

    public void setUpDrawable(Drawable drawable) {
        mUpDrawable = drawable;
    }

    public void setUpDrawableLock(Drawable drawable) {
        mUpDrawableLock = drawable;
    }

    public void setCloseDrawable(Drawable drawable) {
        mCloseView.setImageDrawable(drawable);
    }

    // ------------------------------------------------------------ keys

    private List<String> digits() {
        List<String> digits = new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "0"));
        if (mRandomDigit) {
            Collections.shuffle(digits);
        }
        return digits;
    }

    private void buildKeys() {
        mKeyContainer.removeAllViews();
        List<List<String>> rows = new ArrayList<>();
        switch (mKeyboardType) {
            case ZPEditText.KEYBOARD_TYPE_LETTER:
                rows.add(digits());
                rows.add(Arrays.asList("q", "w", "e", "r", "t", "y", "u", "i", "o", "p"));
                rows.add(Arrays.asList("a", "s", "d", "f", "g", "h", "j", "k", "l"));
                rows.add(Arrays.asList(KEY_SHIFT, "z", "x", "c", "v", "b", "n", "m", KEY_DEL));
                rows.add(Collections.singletonList(KEY_CONFIRM));
                break;
            case ZPEditText.KEYBOARD_TYPE_SYMBOL:
                rows.add(Arrays.asList("!", "@", "#", "$", "%", "^", "&", "*", "(", ")"));
                rows.add(Arrays.asList("-", "_", "=", "+", "[", "]", "{", "}", "\\", "|"));
                rows.add(Arrays.asList(";", ":", "'", "\"", ",", ".", "<", ">", "/", "?"));
                rows.add(Arrays.asList("~", "`", KEY_DEL, KEY_CONFIRM));
                break;
            default:
                List<String> digits = digits();
                rows.add(digits.subList(0, 3));
                rows.add(digits.subList(3, 6));
                rows.add(digits.subList(6, 9));
                rows.add(Arrays.asList(extraKey(), digits.get(9), KEY_DEL));
                rows.add(Collections.singletonList(KEY_CONFIRM));
                break;
        }
        for (List<String> row : rows) {
            LinearLayout rowLayout = new LinearLayout(mActivity);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (String key : row) {
                rowLayout.addView(createKey(key), new LinearLayout.LayoutParams(0, dp(44), 1));
            }
            mKeyContainer.addView(rowLayout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 数字键盘左下角的键，空串为占位
     */
    private String extraKey() {
        switch (mKeyboardType) {
            case ZPEditText.KEYBOARD_TYPE_DECIMAL:
            case ZPEditText.KEYBOARD_TYPE_DECIMAL_WITH_NEG:
                return ".";
            case ZPEditText.KEYBOARD_TYPE_NUMBER_WITH_NEG:
                return "-";
            case ZPEditText.KEYBOARD_TYPE_ID_CARD:
                return "X";
            default:
                return "";
        }
    }

    private View createKey(final String key) {
        // 可输负数的小数键盘：小数点键长按输入负号
        boolean dotWithNeg = mKeyboardType == ZPEditText.KEYBOARD_TYPE_DECIMAL_WITH_NEG && ".".equals(key);
        TextView keyView = new TextView(mActivity);
        keyView.setGravity(Gravity.CENTER);
        keyView.setTextColor(Color.parseColor("#333333"));
        keyView.setTextSize(18);
        keyView.setBackgroundColor(Color.WHITE);
        if (KEY_DEL.equals(key)) {
            keyView.setBackground(mDelDrawable);
            keyView.setTextColor(Color.WHITE);
            keyView.setText(com.calnoren.saas.R.string.text_delete);
        } else if (KEY_SHIFT.equals(key)) {
            keyView.setBackground(mShiftState == SHIFT_LOCK ? mUpDrawableLock : mShiftState == SHIFT_UP ? mUpDrawable : mLowDrawable);
            if (mShiftState != SHIFT_LOW) keyView.setTextColor(Color.WHITE);
            keyView.setText("大写");
        } else if (KEY_CONFIRM.equals(key)) {
            keyView.setText(android.R.string.ok);
        } else if (dotWithNeg) {
            keyView.setText(". -");
        } else {
            keyView.setText(mShiftState != SHIFT_LOW ? key.toUpperCase() : key);
        }
        keyView.setOnClickListener(v -> {
            if (mEnableVibrate) {
                v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            }
            onKey(key);
        });
        if (dotWithNeg) {
            keyView.setOnLongClickListener(v -> {
                onKey("-");
                return true;
            });
        }
        return keyView;
    }

    private void onKey(String key) {
        if (mCurrentEdit == null || key.isEmpty()) return;
        Editable editable = mCurrentEdit.getText();
        if (editable == null) return;
        int start = Math.max(0, mCurrentEdit.getSelectionStart());
        int end = Math.max(0, mCurrentEdit.getSelectionEnd());
        switch (key) {
            case KEY_DEL:
                if (start != end) {
                    editable.delete(Math.min(start, end), Math.max(start, end));
                } else if (start > 0) {
                    editable.delete(start - 1, start);
                }
                break;
            case KEY_SHIFT:
                mShiftState = (mShiftState + 1) % 3;
                buildKeys();
                break;
            case KEY_CONFIRM:
                mCurrentEdit.onConfirmKeyPress();
                hide();
                break;
            default:
                String text = mShiftState != SHIFT_LOW ? key.toUpperCase() : key;
                editable.replace(Math.min(start, end), Math.max(start, end), text);
                if (mShiftState == SHIFT_UP) {
                    mShiftState = SHIFT_LOW;
                    buildKeys();
                }
                break;
        }
    }

    private int dp(int value) {
        return (int) (value * mActivity.getResources().getDisplayMetrics().density);
    }
}
