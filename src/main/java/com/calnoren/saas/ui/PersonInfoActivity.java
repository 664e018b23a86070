/*
 * Shows the signed-in user's profile, read from AppCache, and lets the user replace the avatar.
 * onCreate builds the views, fills the text rows once and loads the avatar from
 * ImageUploadHelper's stored local image. Tapping the header row opens a ChooseImageDialog that is
 * created on first use; the cropped image the user picks is passed to ImageUploadHelper for
 * upload. Activity results are forwarded to that dialog so it can finish picking. When an
 * avatar-change event arrives, the avatar is reloaded and the new local path is sent to the React
 * Native side as an "update_avatar" event.
 */
package com.calnoren.saas.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.torvenex.rn.SendJsEventModule;
import com.calnoren.common.utils.LiveDataEventHelper;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.helper.ImageUploadHelper;
import com.calnoren.saas.commons.image.ImageHelper;
import com.calnoren.saas.service.ChooseImageDialog;

/**
 * 个人信息
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A second pair of views that repeat the real name and company name shown in the detail rows.
     */
    private TextView tvRealName, tvCompanyName;
    private SharedPreferences config;
    private ImageView roundedImageView;         //头像
    private TextView tv_user_name;              //用户名
    private TextView navbar_back_btn;
    private TextView tv_company_name;           //公司名称
    private TextView tv_name;                   //真实姓名
    private TextView tv_depat_name;             //所属部门
    private TextView tv_phone_num;              //联系电话
    /**
     * Created on the first header tap and reused after that, so onActivityResult can reach the
     * same instance.
     */
    private ChooseImageDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_personal_activity));
        setContentView(R.layout.activity_person_info);
        super.onCreate(savedInstanceState);
        config = getSharedPreferences("calnoren_config", Context.MODE_PRIVATE);
        initViews();
        initHeadViewData();
        // Registered with this activity as owner. On each avatar change it reloads the image view,
        // then sends the same local path to JavaScript under the key headUrl, so native and
        // JavaScript show the same avatar.
        LiveDataEventHelper.eventAvatarChange(this, vo -> {
            initHeadViewData();
            String localAvatarImage = ImageUploadHelper.getLocalAvatarImage();
            WritableMap map = Arguments.createMap();
            map.putString("headUrl", localAvatarImage);
            SendJsEventModule.sendEvent("update_avatar", map);
        });
    }

    private void initViews() {
        findViewById(R.id.rl_head_infos).setOnClickListener(this);
        setNavTitle("个人信息");
        navbar_back_btn = findViewById(R.id.navbar_back_btn);
        tvRealName = (TextView) findViewById(R.id.text_realname);
        tvCompanyName = (TextView) findViewById(R.id.text_company_name);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_depat_name = (TextView) findViewById(R.id.tv_depat_name);
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);

        // Each row reads the cached user only at this point, so later profile changes are not
        // shown until the screen is created again.
        tv_user_name.setText(AppCache.getInstance().getUser().getUsername());
        tv_company_name.setText(AppCache.getInstance().getUser().getCname());
        tv_name.setText(AppCache.getInstance().getUser().getRealname());
        tv_depat_name.setText(AppCache.getInstance().getUser().getDeptName());
        tv_phone_num.setText(AppCache.getInstance().getUser().getPhone());

        tvRealName.setText(AppCache.getInstance().getUser().getRealname());
        tvCompanyName.setText(AppCache.getInstance().getUser().getCname());
        navbar_back_btn.setOnClickListener(this);

        findViewById(R.id.headImageView).setOnClickListener(v -> TextUtils.isEmpty(ImageUploadHelper.getLocalAvatarImage()));
    }

    private void initHeadViewData() {
        // Runs at start and after each avatar change, and loads whatever local avatar path
        // ImageUploadHelper holds at that moment.
        roundedImageView = (ImageView) findViewById(R.id.headImageView);
        String localAvatarImage = ImageUploadHelper.getLocalAvatarImage();
        ImageHelper.loadAvatarImage(roundedImageView, localAvatarImage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navbar_back_btn:
                finishThis();
                break;
            case R.id.rl_head_infos:
                // One fixed username may not change the avatar: that user gets a toast and the
                // dialog is never opened.
                if ("18000000001".equals(AppCache.getInstance().getUser().getUsername())) {
                    showToast(R.string.mag_cannot_update);
                    return;
                }
                if (mDialog == null) {
                    // A crop ratio of 1f asks for a square crop (width to height 1:1). An empty
                    // chosen path is ignored, so no upload starts for an empty result.
                    mDialog = new ChooseImageDialog()
                            .setCroupRatio(1f)
                            .setOnImageChooseListener((s, list) -> {
                                if (!TextUtils.isEmpty(s)) {
                                    ImageUploadHelper.uploadAvatarImage(s);
                                }
                            });
                }
                mDialog.showFast(this);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only once the dialog exists; before the first header tap there is nothing to
        // pass results to.
        if (mDialog != null) {
            mDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-right animation after the default back handling.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
