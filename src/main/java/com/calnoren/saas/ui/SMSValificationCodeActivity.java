/*
 * Lets the logged-in user request an SMS code and submit it for validation. Both calls go through
 * a lazily created LoginService, which reports back through one shared handler. Sending disables
 * the send button and starts a 120-second countdown on it, and a failure message zeroes the
 * counter so the button comes back early. A successful validation opens MainActivity and clears
 * canBack, while a back press before that logs the user out.
 */
package com.calnoren.saas.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.ReactMainActivity;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.service.LoginService;

public class SMSValificationCodeActivity extends BaseActivity implements View.OnClickListener {

	private EditText etVercode;
	private TextView tvUsername;
	private Button bGetvercode;
	private Button bSubmit;

	private TextView bBackup;
	private boolean canBack;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		setmNameForMobclickAgent(getString(R.string.text_getverycode));
		setContentView(R.layout.sms_valification_code);
        // setContentView runs before super.onCreate, so the layout already exists when the base
        // class's onCreate runs.
        super.onCreate(savedInstanceState);
		setNavTitle(R.string.text_getverycode);
		
		tvUsername = (TextView) findViewById(R.id.tv_username);
		etVercode = (EditText) findViewById(R.id.et_vercode);
		bGetvercode = (Button) findViewById(R.id.b_getvercode);
		bSubmit = (Button) findViewById(R.id.b_submit);

		bBackup = (TextView) findViewById(R.id.navbar_back_btn);
		bBackup.setVisibility(View.VISIBLE);
		bBackup.setOnClickListener(this);

		bGetvercode.setOnClickListener(this);
		bSubmit.setOnClickListener(this);
		
		initData();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// canBack is set on every resume and cleared only on a successful validation;
		// onBackPressed reads it to decide whether to log out.
		canBack = true;
	}

	private void initData(){
		tvUsername.setText(AppCache.getInstance().getUser().getUsername());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b_getvercode:
			doSendPhoneCode();
			break;
		case R.id.b_submit:
			doValidatePhoneCode();
			break;
		case R.id.navbar_back_btn:
			goActivity(ReactMainActivity.class);
			finishThis();
			break;
		}
	}
	
	CommonHandler handler = new CommonHandler(0) {
        @Override
        public void handleMessage(Message msg) {
            try {

                switch (msg.what) {
                //提交校验验证码成功
                case 3:
                	// While canBack is false, onBackPressed does nothing, so a back press during
                	// the move to MainActivity does not log the user out.
                	canBack = false;
                	dismissProgressDialog();
            		goActivity(MainActivity.class);
            		finishThis();
                	break;
                	//校验验证码失败
                case 4:
                	dismissProgressDialog();
                	// String.valueOf accepts any obj, so a null obj is shown as the text null
                	// instead of throwing.
                	String result = String.valueOf(msg.obj);
                	showToast(result);
                	break;
                case 8:
                	showToast(R.string.msg_get_valificaion_failed);
                	// With count at 0, the tick already posted shows 0 and decrements to -1. The
                	// next doTimerTask call then takes the else branch, restoring the button label
                	// and listener.
                	count = 0;
                	break;
                }

            } finally {
                // Drops any other queued messages with the same what and obj, so duplicates of
                // this result are not handled again.
                removeMessages(msg.what, msg.obj);
            }
        }
    };
    
    private LoginService loginService;
    
    private LoginService getLoginService() {
		if (loginService == null) {
			loginService = new LoginService();
		}
		return loginService;
	}
    
    
    public void doSendPhoneCode(){
    	getLoginService().sendPhoneCode(handler);
    	count = 120;
        // Unhooking the listener blocks repeat sends until doTimerTask restores it when the
        // countdown ends.
        bGetvercode.setOnClickListener(null);
    	doTimerTask(bGetvercode);
    }
    
    public void doValidatePhoneCode(){
    	String code = etVercode.getText().toString();
    	// Empty input stops here with a toast, before any progress dialog or request.
    	if(StringUtils.isEmpty(code)){
    		showToast(R.string.msg_sms_input_validate);
    		return ;
    	}
    	
    	showProgressDialog();
    	getLoginService().validatePhoneCode(code, handler);
    }
    
    private int count = 0;	//倒计时计数器
    private void doTimerTask(final Button btGetvercode){
    	// Each tick reposts itself one second later. Starting from 120, the button shows 120, 119,
    	// down to 1, and once count reaches 0 the else branch restores the label and click
    	// listener.
    	if(count>0){
    		btGetvercode.postDelayed(new Runnable() {			
    			@Override
    			public void run() {
    				String text = getString(R.string.dialog_phone_code_msg, String.valueOf(count));
    				btGetvercode.setText(text);
    				count--;
    				doTimerTask(btGetvercode);
    			}
    		}, 1000);
    	}else{
    		btGetvercode.setText(R.string.text_getverycode);
    		btGetvercode.setOnClickListener(this);
    	}
    }

	@Override
	public void onBackPressed() {
		// Back presses log out only while canBack is set; otherwise the press is ignored.
		if (canBack) {
			MainActivity.logout(this);
		}
	}
}
