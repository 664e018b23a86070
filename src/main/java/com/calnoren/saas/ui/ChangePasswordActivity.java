/*
 * Screen for changing a password. submit checks the three input fields in a fixed order and stops
 * at the first failure with a toast. When all checks pass, it posts the old and new passwords,
 * each passed through Utils.getMD5Pass, to Api.ACTION.CHANGEPASS. A progress dialog is shown in
 * onBefore and dismissed in onAfter around the request. On success it calls MainActivity.logout;
 * on failure it shows the server's info text. The back button and the system back key both close
 * the screen with the same slide-right animation.
 */
package com.calnoren.saas.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

public class ChangePasswordActivity extends BaseActivity {
  @BindView(R.id.navbar_back_btn) View backUp;
  @BindView(R.id.et_org_password) EditText orgassword;
  @BindView(R.id.et_new_password) EditText newpassword;
  @BindView(R.id.et_conf_password) EditText confpassword;

  @Override protected void onCreate(Bundle savedInstanceState) {
    // The layout must be set before ButterKnife.bind, because binding looks up views inside it.
    setmNameForMobclickAgent(getString(R.string.text_change_password));
    setContentView(R.layout.activity_change_password);
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    initView();
  }

  private void initView() {
    setNavTitle(R.string.text_change_password);
    backUp.setVisibility(View.VISIBLE);
  }

  /**
   * overridePendingTransition comes after finish() so that it replaces the default exit animation.
   */
  @OnClick(R.id.navbar_back_btn) public void backUp() {
    finish();
    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
  }

  @OnClick(R.id.b_submit) public void submit(){
    if (TextUtils.isEmpty(orgassword.getText())) {
      showToast(R.string.msg_org_password);
      return;
    } else if(TextUtils.isEmpty(newpassword.getText())){
      showToast(R.string.msg_org_newpassword);
      return;
    }else if(!Utils.checkPwd(newpassword.getText().toString())){
      showToast(R.string.mag_pwd_match);
      return;
    }else if(TextUtils.isEmpty(confpassword.getText())){
      showToast(R.string.msg_org_confpassword);
      return;
    }else if(!confpassword.getText().toString().equals(newpassword.getText().toString())){
      showToast(R.string.msg_org_confpassword_not);
      return;
    }
    // A TreeMap keeps its keys sorted, so newpass is iterated before oldpass.
    Map<String,String> map = new TreeMap<>();
    map.put("oldpass", Utils.getMD5Pass(orgassword.getText().toString()));
    map.put("newpass", Utils.getMD5Pass(newpassword.getText().toString()));
    HttpUtils.post(Api.ACTION.CHANGEPASS, map, new AbstractResult(this) {
      @Override public void onBefore(Request request) {
        super.onBefore(request);
        ChangePasswordActivity.this.showProgressDialog();
      }

      @Override public void onAfter() {
        ChangePasswordActivity.this.dismissProgressDialog();
      }

      @Override public void onResponse(ResultRsp result) {
        // On failure the input fields stay filled, so the user can correct them and submit again.
        if (!result.isResult()) {
          String info = result.getInfo();
          ChangePasswordActivity.this.showToast(info);
        } else {
          ChangePasswordActivity.this.showToast("修改成功");
          // Uses the activity's mContext for the logout call after the success toast.
          MainActivity.logout(ChangePasswordActivity.this.mContext);
        }
      }
    });
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
  }
}
