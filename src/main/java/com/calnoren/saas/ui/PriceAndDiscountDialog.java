/*
 * Edits the final price and discount of one goods line in a full-screen dialog, keeps the two
 * values consistent with a guide price, and returns them through PriceAndDiscountCallback on
 * confirm. The discount is held as the ratio price divided by guide price but is shown and typed
 * as ten times that value, so 0.85 appears as 8.5. Editing one field recalculates the other only
 * when a positive guide price exists. Whether the fields can be edited depends on the company's
 * price-modification setting or the return flag. After show(), run() is posted to focus the chosen
 * field and open the keyboard, and from then on hiding the keyboard dismisses the dialog; the back
 * key is ignored.
 */
package com.calnoren.saas.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.calnoren.common.base.BaseDialog;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.common.widget.DecimalTextInputWatcher;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;

public class PriceAndDiscountDialog extends BaseDialog implements TextView.OnEditorActionListener, Runnable {

    private BaseActivity mContext;
    private PriceAndDiscountCallback mPriceAndDiscountCallback;

    private TextView mGoodsNameTxt;
    private TextView mUnitNameTxt;
    private EditText mPriceEdit;
    private TextView mGuidePriceTxt;
    private EditText mDiscountEdit;

    // 确定
    private TextView mConfirmBtn;

    // 背景遮罩
    private View mBgView;

    private String mUnitName;
    private String mGoodsName;
    // 当前单位Id
    private String mUnitId;
    // 指导售价
    private Double mGuidePrice;
    // 到手价
    private Double mPrice;
    // 折扣率
    private Double mDiscount;

    /**
     * When true, the fields are editable even if the company config does not allow price changes.
     */
    private boolean isReturn;

    // 当前焦点聚焦到哪个输入框
    private EditText mCurrentFocusEdit;

    /**
     * Largest keyboard height seen so far; a non-zero value means the keyboard has appeared at
     * least once.
     */
    private int mKeyBoardHeight = 0;

    public PriceAndDiscountDialog(BaseActivity context, Double guidePrice, Double discountPrice, String currentUnitId,
                                  String unitName, String goodsName, boolean isReturn) {
        super(context);

        mContext = context;
        mUnitName = unitName;
        mGoodsName = goodsName;
        mUnitId = currentUnitId;
        mGuidePrice = guidePrice;
        mPrice = discountPrice;
        // The discount is derived only from a positive guide price; for example, guide 20 and
        // price 17 give 0.85. In every other case it stays null.
        if (guidePrice != null && guidePrice > 0 && mPrice != null) {
            mDiscount = mPrice / mGuidePrice;
        }
        this.isReturn = isReturn;
        // Must come before initView, because requestWindowFeature is only accepted before content
        // is set.
        setDialogTheme();
        initView();
        initListener();
    }

    private void initView() {
        setContentView(R.layout.dialog_price_and_discount);
        mBgView = findViewById(R.id.bg_view);
        mGoodsNameTxt = (TextView) findViewById(R.id.goods_name_txt);
        mUnitNameTxt = (TextView) findViewById(R.id.unit_name_txt);
        mPriceEdit = (EditText) findViewById(R.id.after_discount_price_edit);
        mGuidePriceTxt = (TextView) findViewById(R.id.guide_price_txt);
        mDiscountEdit = (EditText) findViewById(R.id.discount_edit);
        mConfirmBtn = (TextView) findViewById(R.id.confirm_btn);

        mUnitNameTxt.setText(mContext.getString(R.string.price_and_discount_unit_name, mUnitName));
        mGoodsNameTxt.setText(mGoodsName);

        // 如果企业支持手动改价：全部可以编辑
        // 如果企业不支持手动改价：都不可编辑
        // 如果企业不支持手动改价，但是是退货，折扣和到手价可以改
        if (AppCache.getInstance().getCompanyConfig().isSupportModifyPrice() || isReturn) {
            ViewUtils.setEditTextReadOnly(mPriceEdit, false);
            if (hasGuidePrice()) {
                // 有指导售价可以修改折扣
                ViewUtils.setEditTextReadOnly(mDiscountEdit, false);
                mCurrentFocusEdit = mDiscountEdit;
            } else {
                // 无指导售价不可以修改折扣
                ViewUtils.setEditTextReadOnly(mDiscountEdit, true);
                mCurrentFocusEdit = mPriceEdit;
            }
        } else {
            ViewUtils.setEditTextReadOnly(mDiscountEdit, true);
            ViewUtils.setEditTextReadOnly(mPriceEdit, true);
            mCurrentFocusEdit = null;
        }

        // 指导售价
        if (hasGuidePrice()) {
            ViewUtils.showEditTextWithFormat(mGuidePriceTxt, mGuidePrice);
        } else {
            mGuidePriceTxt.setText("--");
            mDiscountEdit.setText("--");
        }

        // 到手价
        if (mPrice == null) {
            mPriceEdit.setText("");
        } else {
            ViewUtils.showEditTextWithFormat(mPriceEdit, mPrice);
        }

        // 回显折扣率
        if (mDiscount != null) {
            // Same display rule as the discount focus listener: the field about to get focus uses
            // the plain format, and a field without focus uses the two-decimal variant.
            if (mCurrentFocusEdit == mDiscountEdit) {
                ViewUtils.showEditTextWithFormat(mDiscountEdit, mDiscount * 10);
            } else {
                ViewUtils.showEditTextWithFormat2Point(mDiscountEdit, mDiscount * 10);
            }
        }
    }

    private void initListener() {
        mPriceEdit.setOnEditorActionListener(this);
        mDiscountEdit.setOnEditorActionListener(this);
        // The isFocused check lets only typing in this field trigger a recalculation; text set
        // from code on the other field while this one has focus is ignored, which keeps the two
        // watchers from feeding each other.
        mPriceEdit.addTextChangedListener(new DecimalTextInputWatcher(mPriceEdit, 8, 4) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (mPriceEdit.isFocused()) {
                    onPriceChange(editable.toString());
                }
            }
        });
        mDiscountEdit.addTextChangedListener(new DecimalTextInputWatcher(mDiscountEdit, 8, 4) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (mDiscountEdit.isFocused()) {
                    onDiscountChange(editable.toString());
                }
            }
        });
        mPriceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
            }
        });
        // Switches the discount display between the plain and the two-decimal format whenever it
        // gains or loses focus.
        mDiscountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    if (mDiscount != null) {
                        ViewUtils.showEditTextWithFormat(mDiscountEdit, mDiscount * 10);
                    }
                } else {
                    if (mDiscount != null) {
                        ViewUtils.showEditTextWithFormat2Point(mDiscountEdit, mDiscount * 10);
                    }
                }
            }
        });

        mBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAndCloseKeyboard();
            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmPrice();
            }
        });
    }

    private void onConfirmPrice() {
        try {
            // Only the price is rounded through the money formatter; mDiscount is sent as it was
            // last calculated. If parsing fails, the unrounded price is kept.
            if (mPrice != null) {
                mPrice = Double.parseDouble(Utils.formatMoneyByCutZero_4Decimal(mPrice));
            }
        } catch (NumberFormatException e) {
            Log.e("PriceAndDiscountDialog", "error = " + e.getMessage());
        }
        // 回调结果
        if (mPriceAndDiscountCallback != null) {
            mPriceAndDiscountCallback.onPriceAndDiscountCallback(mPrice, mDiscount, mUnitId);
        }
        dismissAndCloseKeyboard();
    }

    /**
     * 实际到手价被修改
     *
     * @param priceInput 输入的值
     */
    private void onPriceChange(String priceInput) {
        // Clearing the price also clears the discount, but only when a guide price exists. For
        // example, guide 20 and a typed 15 give a ratio of 0.75, shown as 7.5.
        Log.e("onPriceChange priceInput=" + priceInput);
        if (StringUtils.isEmpty(priceInput)) {
            mPrice = null;
            if (hasGuidePrice()) {
                mDiscount = null;
                mDiscountEdit.setText("");
            }
        } else {
            mPrice = Double.parseDouble(priceInput);
            if (hasGuidePrice()) {
                mDiscount = mPrice / mGuidePrice;
                if (mDiscountEdit.isFocused()) {
                    ViewUtils.showEditTextWithFormat(mDiscountEdit, mDiscount * 10);
                } else {
                    ViewUtils.showEditTextWithFormat2Point(mDiscountEdit, mDiscount * 10);
                }
            }
        }
    }

    /**
     * 折扣被修改（到手价随之被修改）
     *
     * @param discountInput 输入的值
     */
    private void onDiscountChange(String discountInput) {
        Log.e("onDiscountChange discountInput=" + discountInput);
        // An empty discount clears both values. With guide 20, typing 8 gives a ratio of 0.8 and a
        // price of 16; without a guide price the input changes nothing.
        if (StringUtils.isEmpty(discountInput)) {
            mPrice = null;
            mDiscount = null;
            mPriceEdit.setText("");
        } else {
            if (hasGuidePrice()) {
                mDiscount = Double.parseDouble(discountInput) / 10;
                mPrice = mGuidePrice * mDiscount;
                ViewUtils.showEditTextWithFormat(mPriceEdit, mPrice);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The Done action on either field confirms, just like the button.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onConfirmPrice();
            return true;
        }
        return false;
    }

    private void dismissAndCloseKeyboard() {
        // Hides the keyboard from whichever field holds focus before dismissing.
        if (mPriceEdit.isFocused()) {
            KeyBoardUtils.closeKeybord(mPriceEdit, getContext());
        } else if (mDiscountEdit.isFocused()) {
            KeyBoardUtils.closeKeybord(mDiscountEdit, getContext());
        }
        dismiss();
    }

    @Override
    public void run() {
        // Repeats initView's editability rule, so a read-only dialog never focuses a field or
        // opens the keyboard.
        if (!AppCache.getInstance().getCompanyConfig().isSupportModifyPrice() && !isReturn) {
            return;
        }
        if (mCurrentFocusEdit == null) {
            return;
        }
        ViewUtils.focusEditText(mCurrentFocusEdit);
        mCurrentFocusEdit.selectAll();
        KeyBoardUtils.openKeybord(mCurrentFocusEdit, getContext());
        // A second attempt 300 ms later opens the keyboard if the first call did not make it
        // visible.
        mCurrentFocusEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!KeyboardUtils.isSoftInputVisible(mContext)) {
                    KeyBoardUtils.openKeybord(mCurrentFocusEdit, getContext());
                }
            }
        }, 300);
        Window window = getWindow();
        if (window != null) {
            KeyboardUtils.registerSoftInputChangedListener(window, new KeyboardUtils.OnSoftInputChangedListener() {
                @Override
                public void onSoftInputChanged(int height) {
                    // Keeps the largest height seen. Once the keyboard has been seen and a height
                    // of 0 is reported, the dialog is dismissed without calling the callback.
                    if (mKeyBoardHeight == 0 || height > mKeyBoardHeight) {
                        mKeyBoardHeight = height;
                    }
                    if (mKeyBoardHeight != 0 && height == 0) {
                        // 键盘已经隐藏
                        dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the back key leaves the dialog open; only confirm, a tap on the
        // background or hiding the keyboard closes it.
        Log.d("折扣弹窗不可返回，必须选择后通过“确定”键返回");
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            // Defers run() until the decor view's message queue handles it, which is after show()
            // returns.
            getWindow().getDecorView().post(this);
        }
    }

    private void setDialogTheme() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            setCanceledOnTouchOutside(true);// 设置点击屏幕外部Dialog消失
            getWindow().setGravity(Gravity.CENTER);// 设置出现的位置
            getWindow().setWindowAnimations(R.style.dialog_anim_from_bottom);// 添加动画
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        getContext().getResources().getDisplayMetrics();

        Window window = getWindow();

        // Full-screen size lets bg_view cover the whole screen and act as the tap-to-dismiss
        // overlay.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * A zero or negative guide price counts as absent, which also prevents division by zero when
     * the ratio is calculated.
     */
    private boolean hasGuidePrice() {
        return mGuidePrice != null && mGuidePrice > 0;
    }

    public void setPriceAndDiscountCallback(PriceAndDiscountCallback priceAndDiscountCallback) {
        mPriceAndDiscountCallback = priceAndDiscountCallback;
    }

    /**
     * Receives the price, which may be null, the discount as a ratio rather than ten times it, and
     * the unit id given to the constructor.
     */
    public interface PriceAndDiscountCallback {
        // 确定后回调到手价、折扣和单位Id
        void onPriceAndDiscountCallback(Double priceAfterDiscount, Double discount, String unitId);
    }
}
