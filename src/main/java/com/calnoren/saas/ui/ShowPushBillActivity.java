/*
 * Turns the SaleBill passed in the intent into a scheduled push booking, shown as a dialog-style
 * screen. The user picks a mode with two icons that slide and swap, which sets pushMode, and
 * enters a day count. The push button checks that count, builds a PushBill from the sale bill and
 * posts it to the server. The screen closes with Constants.SUCCESS after a successful booking, or
 * with Constants.CANCEL from the close icon; bad input or a failed request leaves it open.
 */
package com.calnoren.saas.ui;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.bill.PushBillManager;
import com.calnoren.saas.pojo.server.PushBill;
import com.calnoren.saas.pojo.server.SaleBill;

import okhttp3.Call;
import okhttp3.Request;

public class ShowPushBillActivity extends BaseActivity {

    /**
     * Intent extra key; onCreate reads the SaleBill under it as a Serializable, so mSaleBill is
     * null when the caller sets nothing.
     */
    public static final String SALE_BILL = "sale_bill";
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.rl_title)
    RelativeLayout mRlTitle;
    @BindView(R.id.ll_hint)
    LinearLayout mLlHint;
    @BindView(R.id.et_days)
    EditText mEtDays;
    @BindView(R.id.ll_days)
    LinearLayout mLlDays;
    @BindView(R.id.tv_push_hint)
    TextView mTvPushHint;
    @BindView(R.id.ll_bottom)
    LinearLayout mLlBottom;
    @BindView(R.id.rl_qr_code_root)
    RelativeLayout mRlQrCodeRoot;
    @BindView(R.id.rl_root)
    RelativeLayout mRlRoot;
    @BindView(R.id.iv_auto_push)
    ImageView mIvAutoPush;
    @BindView(R.id.tv_push)
    TextView mTvPush;
    @BindView(R.id.iv_approve_push)
    ImageView mIvApprovePush;

    /**
     * The sale bill being booked; addPushBill hands it to PushBillManager and then converts it.
     */
    SaleBill mSaleBill;
    // 17：自动推送，34：审核后推送
    private int pushMode = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_push_bill_dialog);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        mSaleBill = (SaleBill) getIntent().getSerializableExtra(SALE_BILL);
    }


    /**
     * The generated binding routes every listed view here: the two icons toggle the mode, the
     * close icon cancels and the push text submits.
     */
    @OnClick({R.id.iv_close, R.id.rl_qr_code_root, R.id.rl_root, R.id.iv_auto_push, R.id.tv_push, R.id.iv_approve_push})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_approve_push:
                onSwitchState();
                break;
            case R.id.iv_auto_push:
                onSwitchState();
                break;
            case R.id.iv_close:
                setResult(Constants.CANCEL);
                finish();
                // Called after finish so the closing transition uses these two animations instead
                // of the default.
                overridePendingTransition(R.anim.push_center_in, R.anim.push_center_out);
                break;
            // Taps on these two containers are taken but do nothing, so they neither close the
            // screen nor reach views behind them.
            case R.id.rl_qr_code_root:
            case R.id.rl_root:
                break;
            case R.id.tv_push:
                addPushBill();
                break;
        }
    }

    /**
     * Slides whichever mode icon is visible for 800 ms, and only when the slide ends swaps the
     * shown icon, button text, hint and pushMode. Until then pushMode keeps its old value, so a
     * submit during the slide uses the previous mode. If neither icon is visible, nothing happens.
     */
    private void onSwitchState() {
        // A visible auto icon leads, after the slide, to the approve icon being shown and mode 17;
        // a visible approve icon in the else branch leads to mode 34.
        if (mIvAutoPush.getVisibility() == View.VISIBLE) {
            //平移自动推送图标，结束后切换两个按钮的显示
            AnimationSet animationSet = new AnimationSet(true);
            int[] location = new int[2];
            // getLocationInWindow overwrites the shared array, so each x is copied into a local
            // before the next call.
            mIvApprovePush.getLocationInWindow(location);
            int approveleft = location[0] - mIvApprovePush.getWidth();
            mIvAutoPush.getLocationInWindow(location);
            int left = location[0];
            int width = mIvAutoPush.getWidth();

            // X moves from no offset to an offset of approveleft pixels, the approve icon's window
            // x minus its width. For an approve icon at x=300 that is 60 wide, the auto icon
            // slides 240 px right of where it sits. Y stays fixed.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, approveleft, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            translateAnimation.setDuration(800);//设置动画持续时间
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            translateAnimation.setFillAfter(false);//结束动画之后不停留在动画结束的位置
            translateAnimation.setFillBefore(true);
            animationSet.addAnimation(translateAnimation);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Fill-after is off, so the slid icon returns to its layout place; it is
                    // hidden here and the other icon is shown in its stead.
                    mIvApprovePush.setVisibility(View.VISIBLE);
                    mIvAutoPush.setVisibility(View.INVISIBLE);
                    mTvPush.setText("自动推送");
                    mTvPushHint.setText("达到预约日时，系统会将当前单据以订单形式重新发送至门店微信");
                    pushMode = 17;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mIvAutoPush.startAnimation(animationSet);
        } else if (mIvApprovePush.getVisibility() == View.VISIBLE) {
            //平移审核后推送图标，结束后切换两个按钮的显示
            AnimationSet animationSet = new AnimationSet(true);
            int[] location = new int[2];
            mIvAutoPush.getLocationInWindow(location);
            int autoleft = location[0];
            mIvApprovePush.getLocationInWindow(location);
            int left = location[0];

            // Offset autoleft - left moves the approve icon onto the auto icon's x: with auto at
            // 100 and approve at 300, it slides 200 px left.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, autoleft - left, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
            translateAnimation.setDuration(800);//设置动画持续时间
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            translateAnimation.setFillAfter(false);//结束动画之后不停留在动画结束的位置
            translateAnimation.setFillBefore(true);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            animationSet.addAnimation(translateAnimation);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIvApprovePush.setVisibility(View.INVISIBLE);
                    mIvAutoPush.setVisibility(View.VISIBLE);
                    mTvPush.setText("审核后推送");
                    mTvPushHint.setText("达到预约日时，系统会将当前单据推送给您，您调整后手动推送给门店微信");
                    pushMode = 34;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mIvApprovePush.startAnimation(animationSet);
        }
    }

    /**
     * 新增预约推送
     */
    private void addPushBill() {
        // Rejects an empty field, or text that Utils.isNumber does not accept, before any parsing.
        if (mEtDays.getText() == null || !Utils.isNumber(mEtDays.getText().toString())) {
            showToast("请输入天数");
            return;
        }
        int day = Integer.valueOf(mEtDays.getText().toString());
        // Zero is refused; any other value that passed the check above goes on as the day count.
        if (day == 0) {
            showToast("天数必须大于0");
            return;
        }
        //如果是预约推送单据 组织一些promotionDetails参数
        PushBillManager.getInstance().setPromotionDetailsForPush(mSaleBill);
        PushBill bill = new PushBill(PushBill.PushState.STATE_NOTPUSH, PushBill.PushBillType.TYPE_ORDER);
        // Runs after the PushBillManager call, so any changes that call makes to mSaleBill are in
        // place when toPushBill reads it.
        PushBill addPushBill = bill.toPushBill(mSaleBill);
        // The request goes out with a null id, whatever the conversion carried over.
        addPushBill.setId(null);
        // pushMode 17 (auto push) is sent as push type 2; any other value, in practice 34, is sent
        // as push type 1.
        if (pushMode == 17) {
            addPushBill.setPushType(2);
        } else {
            addPushBill.setPushType(1);
        }
        addPushBill.setPushAfterDays(day);

        // Checked only after the bill is built; with no network the toast shows, nothing is sent
        // and the screen stays open.
        if (!Utils.checkNetWork(this)) {
            showToast(R.string.push_no_net_work);
            return;
        }

        // 请求添加预约推送单据
        HttpUtils.postNew(Api.ACTION.ADD_PUSHBILL, null, new AbstractResult(MainApplication.getContext()) {
            @Override
            public void onBefore(Request request) {
                showProgressDialog();
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // A failed call only shows the network message, and the screen stays open for
                // another try.
                showToast(R.string.push_no_net_work);
            }

            @Override
            public void onAfter() {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(ResultRsp result) {
                String info = result.getInfo();
                // A server refusal shows the server's info text and keeps the screen open.
                if (!result.isResult()) {
                    showToast(info);
                    return;
                }
                showToast("预约成功");
                // Constants.SUCCESS tells the caller that a booking was created. Closing reports
                // Constants.CANCEL instead.
                setResult(Constants.SUCCESS);
                ShowPushBillActivity.this.finish();
                overridePendingTransition(R.anim.push_center_in, R.anim.push_center_out);
            }
        }, null, false, addPushBill);
    }
}
