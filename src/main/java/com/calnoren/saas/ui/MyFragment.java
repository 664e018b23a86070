/*
 * Backs the personal page: it shows the cached user's name, company and avatar, the saved
 * Bluetooth printer address, and entries that open other screens. Two entries depend on rights: a
 * switch for map use with auto push, stored as a boolean preference, and the shop promo code
 * entry. Choosing a printer starts DeviceListSearchActivity for a result. onActivityResult then
 * connects a BluetoothService whose PrintHandler reports state back, and on success the address is
 * saved, a short test slip is printed and the service is stopped. Observers registered in onCreate
 * refresh the avatar and toggle the patch red point.
 */
package com.calnoren.saas.ui;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.almevio.library.utils.LiveDataEventBus;
import com.calnoren.common.utils.LiveDataEventHelper;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseFragment;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.BluetoothPrint;
import com.calnoren.saas.commons.BluetoothService;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.PrintDataBuildUtils;
import com.calnoren.saas.commons.PrintSettingManager;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.helper.ImageUploadHelper;
import com.calnoren.saas.commons.image.ImageHelper;
import com.calnoren.saas.mvp.setting.ShopPromoCodeActivity;
import com.calnoren.saas.right.RightManger;

import java.lang.ref.WeakReference;

/**
 * 我页面
 * 
 */
public class MyFragment extends BaseFragment implements View.OnClickListener
{

	private View view;
	private TextView title;
	private View llAboutUs;
	private Switch mSwitch;//是否关闭地图定位
	private TextView bluetoothAddress;
	/**
	 * Created lazily by getPrintHandler and dropped in onDestroy.
	 */
	private PrintHandler mPrintHandler;

	BluetoothService mService = null;
	BluetoothDevice con_dev = null;
	/**
	 * Address chosen in the device list; it is written to preferences only after the connection
	 * succeeds.
	 */
	private String address;
	private String deviceName;
	/**
	 * Request code for the device list; REQUEST_ENABLE_BT is matched in onActivityResult but
	 * triggers no action.
	 */
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	private LinearLayout mQrLayout;//二维码布局
	private TextView tvRealName;
	private TextView tvCompanyName;

	@Override
    public String getUMEventPageName() {
	    return MainApplication.getContext().getString(R.string.text_my_fragment);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LiveDataEventHelper.eventAvatarChange(this, new Observer<String>() {
			@Override
			public void onChanged(String s) {
				initHeadViewData();
			}
		});

       //补丁检测
		LiveDataEventBus.with("patch_update", Boolean.class, true).observe(this, update -> {
			// This observer is registered before onCreateView assigns view, so an update arriving
			// while view is null is skipped. A true value shows the red point and false hides it.
			if (view==null){return;}
			if (update) {
				view.findViewById(R.id.iv_red_point).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.iv_red_point).setVisibility(View.GONE);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		view = inflater.inflate(R.layout.fragment_my, container, false);
		// Hides the right-hand and back buttons of the shared navigation bar, which this page does
		// not use.
		view.findViewById(R.id.lay_right).setVisibility(View.GONE);
		view.findViewById(R.id.navbar_back_btn).setVisibility(View.GONE);
		initViews();
		initHeadViewData();
		return view;
	}

	private void initViews() 
	{
		title = (TextView) view.findViewById(R.id.navbar_title_text);
		title.setText(R.string.text_home_my);
		llAboutUs = view.findViewById(R.id.ll_about_us);
		llAboutUs.setOnClickListener(this);
		//注册有自动下单权限就显示关闭功能
		mSwitch = (Switch) view.findViewById(R.id.sw_disable_map);
		// The switch row and its divider appear only with the auto-push right, and the stored
		// value defaults to true when it is unset.
		if(RightManger.getInstance(mContext).isOpenAutoPush()){
			view.findViewById(R.id.map_line).setVisibility(View.VISIBLE);
			view.findViewById(R.id.disale_map_layout).setVisibility(View.VISIBLE);
			mSwitch.setChecked(SharedPreferenceUtil.getBoolean(mContext,"is_opne_map_for_push",true));
		}else{
			view.findViewById(R.id.map_line).setVisibility(View.GONE);
			view.findViewById(R.id.disale_map_layout).setVisibility(View.GONE);
		}
		//蓝牙打印机地址
		bluetoothAddress = (TextView) view.findViewById(R.id.tv_bluetooth_address);
		// When no address is stored, the label keeps the text from the layout.
		address = SharedPreferenceUtil.getString(mContext,"print_bluetooth_address",null);
		//无打印地址隐藏现实空
		if(StringUtils.isNotEmpty(address)){
			bluetoothAddress.setText(address);
		}
		view.findViewById(R.id.ll__bluetoothprint).setOnClickListener(this);
		view.findViewById(R.id.ll_acount_settings).setOnClickListener(this);
		view.findViewById(R.id.rl_head_infos).setOnClickListener(this);
		view.findViewById(R.id.ll_acount_qr_code).setOnClickListener(this);
		mQrLayout = (LinearLayout) view.findViewById(R.id.ll_acount_qr_code);
		if(RightManger.getInstance(mContext).hasShopPromoRigt()){
			mQrLayout.setVisibility(View.VISIBLE);
			view.findViewById(R.id.ll_acount_qr_line).setVisibility(View.VISIBLE);
		}else {
			mQrLayout.setVisibility(View.GONE);
			view.findViewById(R.id.ll_acount_qr_line).setVisibility(View.GONE);
		}
		tvRealName = (TextView) view.findViewById(R.id.text_realname);
		tvCompanyName = (TextView) view.findViewById(R.id.text_company_name);
		// Reads the cached user without a null check, so this page needs a logged-in user.
		tvRealName.setText(AppCache.getInstance().getUser().getRealname());
		tvCompanyName.setText(AppCache.getInstance().getUser().getCname());
		// The listener is attached after the setChecked call above, so setting the initial state
		// does not write the preference back.
		mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferenceUtil.putBoolean(mContext,"is_opne_map_for_push",isChecked);
			}
		});
	}

	private void initHeadViewData() {
		ImageView headImageView = (ImageView) view.findViewById(R.id.headImageView);

		// Runs from onCreateView and again on each avatar-change event, reloading the avatar from
		// the locally stored image.
		ImageHelper.loadAvatarImage(headImageView, ImageUploadHelper.getLocalAvatarImage());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ll_about_us:
				Intent intent = new Intent(mContext, AboutusActivity.class);
				startActivity(intent);
                     mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.ll__bluetoothprint:
				Intent intentBt = new Intent(mContext, DeviceListSearchActivity.class);
				// Started for a result so that onActivityResult receives the chosen device under
				// REQUEST_CONNECT_DEVICE.
				startActivityForResult(intentBt, REQUEST_CONNECT_DEVICE);
                     mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.ll_acount_settings:
				startActivity(new Intent(mContext,AccountSettingsActivity.class));
                     mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.rl_head_infos:
				startActivity(new Intent(mContext,PersonInfoActivity.class));
                     mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.ll_acount_qr_code:
				startActivity(ShopPromoCodeActivity.getShopPromoCodeActivity(mContext));
                     mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
		{
			// These request codes are ignored; every other code goes through the printer handling
			// below.
			case 1007:
			case 1008:
			case 1009:
				break;
			default: {
				// 刷新蓝牙打印机地址
				if (resultCode == DeviceListSearchActivity.RESULT_ADDRESS_CHANGED) {
					String bluetoothDevice = SharedPreferenceUtil.getString(mContext,"print_bluetooth_address",null);
					if(StringUtils.isEmpty(bluetoothDevice)){
						bluetoothAddress.setText(R.string.text_empty);
					}else {
						bluetoothAddress.setText(bluetoothDevice);
					}
					break;
				}
				switch (requestCode) {
					case REQUEST_CONNECT_DEVICE:
						if (Activity.RESULT_OK == resultCode) {
							// The progress dialog stays up until the handler reports a connection,
							// a failure or a lost connection.
							showProgressDialog();
							address = data.getExtras().getString("device_address");
							mService = new BluetoothService(mContext, getPrintHandler());
							if (StringUtils.isNotEmpty(address)) {
								// The service is cancelled before the device is looked up by MAC
								// address and connected; the outcome arrives through the print
								// handler.
								mService.cancel();
								con_dev = mService.getDevByMac(address);
								deviceName = con_dev.getName();
								mService.connect(con_dev);
								Log.i("UNIT_TEST","开始链接蓝牙打印机："+deviceName+","+con_dev);
							}
						}
						break;
					case REQUEST_ENABLE_BT:

					default:
						break;
				}
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes queued handler messages with these codes and drops the handler, then stops and
		// releases the service. A later connect report then finds mService null and does nothing.
		if(mPrintHandler!=null){
			mPrintHandler.removeMessages(1);
			mPrintHandler.removeMessages(5);
			mPrintHandler.removeMessages(6);
		}
		mPrintHandler = null;
		if (mService != null) {
			mService.stop();
		}
     	mService = null;
	}

	private PrintHandler getPrintHandler(){
		// One handler is reused for every connect attempt.
		if(mPrintHandler == null){
			mPrintHandler = new PrintHandler(this);
		}
		return mPrintHandler;
	}

	private void onBluetoothConnected() {
		// mService is null after onDestroy, and a finishing host gets no toast and no test print.
		if(mService == null || mContext == null || mContext.isFinishing()){
			return;
		}
		Toast.makeText(mContext,R.string.msg_connect_successful,Toast.LENGTH_SHORT).show();
		// Only a successful connection saves the address, so a failed attempt leaves the
		// previously saved printer unchanged.
		SharedPreferenceUtil.putString(mContext,"print_bluetooth_address",address);
		bluetoothAddress.setText(address);
		BluetoothPrint print = new BluetoothPrint(mService);
		// The print settings are initialised from the device name before the test slip is printed.
		PrintSettingManager.getInstance().initLine(deviceName);
		print.printText("------------" + PrintDataBuildUtils.NEW_LINE);
		print.printText("连接成功" + PrintDataBuildUtils.NEW_LINE);
		print.printText("------------" + PrintDataBuildUtils.NEW_LINE);
		print.printText(PrintDataBuildUtils.NEW_LINE + PrintDataBuildUtils.NEW_LINE + PrintDataBuildUtils.NEW_LINE);
		mService.stop(); // 连接完成停止连接
		dissmisdialog();
	}

	private void onBluetoothUnableConnect() {
		if(mContext!=null){
			Toast.makeText(mContext,R.string.msg_unable_to_connect_device,Toast.LENGTH_SHORT).show();
		}
		dissmisdialog();
	}
	private void dissmisdialog() {
		dismissProgressDialog();
	}

	/**
	 * Being static and holding only a weak reference, the handler does not keep a destroyed
	 * fragment reachable, and messages for a collected fragment are dropped. It is created in
	 * onActivityResult on the main thread, so handleMessage runs there and can touch views.
	 */
	private static class PrintHandler extends Handler {

		WeakReference<MyFragment> mFragmentWeakReference;

		public PrintHandler(MyFragment myFragment) {
			mFragmentWeakReference = new WeakReference<>(myFragment);
		}
		@Override
		public void handleMessage(Message msg) {
			MyFragment fragment = mFragmentWeakReference.get();
			if(fragment == null){
				return;
			}
			switch (msg.what) {
			case BluetoothService.MESSAGE_STATE_CHANGE:
				switch (msg.arg1) {
				case BluetoothService.STATE_CONNECTED:
					fragment.onBluetoothConnected();
					break;
				case BluetoothService.STATE_CONNECTING:
					Log.d("蓝牙调试", "正在连接.....");
					break;
				case BluetoothService.STATE_LISTEN:
				case BluetoothService.STATE_NONE:
					Log.d("蓝牙调试", "等待连接.....");
					break;
				}
				break;
			// A failed connect shows a toast and closes the dialog, while a lost connection only
			// closes the progress dialog.
			case BluetoothService.MESSAGE_UNABLE_CONNECT:
				fragment.onBluetoothUnableConnect();
				break;
			case BluetoothService.MESSAGE_CONNECTION_LOST:
				fragment.dissmisdialog();
				break;
		    }
			super.handleMessage(msg);
		}
	}


}
