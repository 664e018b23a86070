/*
 * A single-line editor, hosted in a React Native view, that attaches itself to the SafeKeyboard
 * registered for its activity and reports text, focus and keyboard events back to JavaScript. Its
 * configuration setters only store fields. Once the view is attached it posts itself, and run()
 * copies those fields into the keyboard, wires the text and focus listeners, and shows the
 * keyboard if auto-focus was set. Settings must therefore be applied before that posted run
 * executes if they are to reach the keyboard.
 */
package com.torvenex.components.keyboard;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.calnoren.saas.R;

public class ZPEditText extends AppCompatEditText implements Runnable, TextWatcher, View.OnFocusChangeListener {

    private static final String TAG = "ZPEditText";

    public static final int KEYBOARD_TYPE_LETTER = 1;
    public static final int KEYBOARD_TYPE_NUMBER = 2;
    public static final int KEYBOARD_TYPE_DECIMAL = 3;
    public static final int KEYBOARD_TYPE_NUMBER_WITH_NEG = 4;
    public static final int KEYBOARD_TYPE_DECIMAL_WITH_NEG = 5;
    public static final int KEYBOARD_TYPE_ID_CARD = 6;
    public static final int KEYBOARD_TYPE_SYMBOL = 7;

    /**
     * 安全键盘
     */
    private SafeKeyboard mKeyboard;

    /**
     * 键盘类型
     */
    private int mKeyboardType = KEYBOARD_TYPE_NUMBER;
    /**
     * 随机数字键盘
     */
    private boolean mRandomDigit = false;
    /**
     * 显示放大预览
     */
    private boolean mShowPreview = true;
    /**
     * 是否震动
     */
    private boolean mEnableVibrate = true;

    /**
     * Integer.MAX_VALUE means unlimited, and no length filter is installed until setMaxLength is
     * called.
     */
    private int mMaxLength = Integer.MAX_VALUE;

    /**
     * Read in run(): when true and a keyboard was found, the keyboard is shown for this view
     * straight after wiring.
     */
    private boolean mAutoFocus = false;

    /**
     * A code-created instance applies its defaults explicitly, and they match the field
     * initialisers.
     */
    public ZPEditText(Context context) {
        super(context);
        init();
        initDefaultAttrs();
    }

    /**
     * Inflated instances rely on the field initialisers for their defaults.
     */
    public ZPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initAttrs();
    }

    public ZPEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initAttrs();
    }

    private void init() {
        // Zeroing the padding overrides the theme's default EditText padding.
        this.setSingleLine(true);
        this.setPadding(0, 0, 0, 0);
    }

    private void initDefaultAttrs() {
        setKeyboardType(KEYBOARD_TYPE_NUMBER);
        setRandomDigit(false);
        setShowPreview(true);
        setEnableVibrate(true);
    }

    private void initAttrs() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posting defers the keyboard lookup to a later pass of the UI message queue, after attach
        // has completed. run() is this view's own Runnable.
        this.post(this);
    }

    @Override
    public void run() {
        initKeyboard(this.getContext());
        initEvent();
        if(mAutoFocus && mKeyboard != null){
            mKeyboard.show(this);
        }
    }

    /**
     * 初始化键盘
     */
    private void initKeyboard(Context context) {

        // The cast requires the view's context to be a ReactContext; any other context throws
        // ClassCastException here.
        ReactContext reactContext = (ReactContext) context;
        Activity activity = reactContext.getCurrentActivity();
        KeyboardManager keyboardManager = KeyboardManager.getInstance();
        SafeKeyboard safeKeyboard = keyboardManager.getKeyboard(activity);
        // Without a registered keyboard, mKeyboard stays null and auto-show is skipped. initEvent
        // still runs, so text and focus events still reach JS.
        if (safeKeyboard == null) {
            Log.e(TAG, "Before use ZPEditText, you should register activity by KeyboardManager.");
            return;
        }

        mKeyboard = safeKeyboard;

        // Settings are pushed to the keyboard only once, here. Later setter calls change only this
        // view's fields.
        mKeyboard.putEditText(this);
        mKeyboard.setKeyboardType(mKeyboardType);
        mKeyboard.setRandomDigit(mRandomDigit);
        mKeyboard.setEnableVibrate(mEnableVibrate);
        mKeyboard.setShowPreview(mShowPreview);
        mKeyboard.setDelDrawable(getResources().getDrawable(R.drawable.icon_keyboard_delete));
        mKeyboard.setLowDrawable(getResources().getDrawable(R.drawable.icon_capital_default));
        mKeyboard.setUpDrawable(getResources().getDrawable(R.drawable.icon_capital_selected));
        mKeyboard.setUpDrawableLock(getResources().getDrawable(R.drawable.icon_capital_selected_lock));
        mKeyboard.setCloseDrawable(getResources().getDrawable(R.drawable.icon_keyboard_close));
    }

    private void initEvent() {
        this.addTextChangedListener(this);
        this.setOnFocusChangeListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Sends the whole current text, not the changed range, as an onTextChange event targeted at
     * this view's id, so JS receives the full value after each edit.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        WritableMap event = Arguments.createMap();
        event.putString("text", s.toString());
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "onTextChange",
                event);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Emits onFocusChange, with isFocus mirroring the new focus state.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        WritableMap event = Arguments.createMap();
        event.putBoolean("isFocus", hasFocus);
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "onFocusChange",
                event);
    }

    /**
     * Public hooks that emit events with empty payloads to JS. The confirm key is reported under
     * the name onActionKeyPress.
     */
    public void onKeyboardShow() {
        WritableMap event = Arguments.createMap();
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "onKeyboardShow",
                event);
    }

    public void onKeyboardHide() {
        WritableMap event = Arguments.createMap();
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "onKeyboardHide",
                event);
    }

    public void onConfirmKeyPress() {
        WritableMap event = Arguments.createMap();
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "onActionKeyPress",
                event);
    }


    public void setRandomDigit(boolean isRandomDigit) {
        mRandomDigit = isRandomDigit;
    }

    public boolean isRandomDigit() {
        return mRandomDigit;
    }

    public void setEnableVibrate(boolean isEnableVibrate) {
        mEnableVibrate = isEnableVibrate;
    }

    public boolean isEnableVibrate() {
        return mEnableVibrate;
    }

    public void setKeyboardType(int keyboardType) {
        mKeyboardType = keyboardType;
    }

    public int getKeyboardType(int keyboardType) {
        return mKeyboardType;
    }

    public void setShowPreview(boolean showPreview) {
        mShowPreview = showPreview;
    }

    public boolean isShowPreview() {
        return mShowPreview;
    }

    public int getMaxLength(){
        return mMaxLength;
    }

    /**
     * Replaces any existing input filters with a single length filter. For example,
     * setMaxLength(6) stops input beyond six characters, whether typed or pasted.
     */
    public void setMaxLength(int maxLength){
        mMaxLength = maxLength;
        InputFilter[] filters = {new InputFilter.LengthFilter(mMaxLength)};
        setFilters(filters);
    }

    /**
     * Focus is requested immediately, and the stored flag also makes run() show the keyboard once
     * the view is attached.
     */
    public void setAutoFocus(boolean autoFocus){
        mAutoFocus = autoFocus;
        if(mAutoFocus){
            requestFocus();
        }
    }

}
