/*
 * Shows the logged-in user's promotion card, with their name, a tappable phone number that opens
 * the dialer, the company name and a QR image, and lets the user save the card as a picture.
 * onCreate closes the screen when no user is cached. Otherwise it builds the views and then asks
 * the presenter for the QR image URL. The presenter answers through getQrCodeSuc or getQrCodeError
 * and drives the loading dialog through showLoading and hideLoading. The download button stays
 * disabled until a non-empty URL arrives. Saving draws the whole card layout into a bitmap and
 * needs the storage write permission.
 */
package com.calnoren.saas.mvp.setting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.FileUtils;
import com.calnoren.saas.commons.image.ImageHelper;
import com.calnoren.saas.pojo.User;

/**
 * 推广码界面
 */

public class ShopPromoCodeActivity extends BaseActivity implements ShopPromoCodeContract.View{
	private User mUser = null;
	
	private TextView mDownloadBtn = null;
	private LinearLayout mQrCardLayout = null;
	private TextView mWorkNameTxt = null;
	private TextView mWorkPhoneTxt = null;
	private TextView mCompanyName = null;
	private ImageView mQrCodeImg = null;
	
	private ShopPromoCodeContract.PresenterInterface mPresenter;

	public static Intent getShopPromoCodeActivity(Context context){
		return new Intent(context, ShopPromoCodeActivity.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.work_qr_code_layout);
		super.onCreate(savedInstanceState);

		setNavTitle(R.string.shop_promo_code);
		setmNameForMobclickAgent(getString(R.string.shop_promo_code));
		
		// The check must come before initView, because initView reads the user's name, phone and
		// company without any null check.
		mUser = AppCache.getInstance().getUser();
		if (mUser == null){
			finish(); // 未登录直接返回
			return;
		}
		
		initView();
		// The presenter is created after initView, so its callbacks find the views and the
		// download button already bound.
		mPresenter = new ShopPromoCodePresenter(this, mUser);
		mPresenter.getQrCodeForSaleman();
	}

	public void initView(){
		mDownloadBtn = findViewById(R.id.start_download);
		mQrCardLayout = findViewById(R.id.qr_code_card);
		mWorkNameTxt = findViewById(R.id.workName);
		mWorkPhoneTxt = findViewById(R.id.tv_phone_num);
		mCompanyName = findViewById(R.id.text_company_name);
		mQrCodeImg = findViewById(R.id.qr_code_img);

		// Only getQrCodeSuc enables the button, so the card cannot be saved before a QR URL has
		// been received and loaded.
		mDownloadBtn.setEnabled(false);

		// The name is shown at 18sp, followed by an eight-space gap and the phone number at 15sp
		// in blue. Tapping the phone number opens the dialer with that number.
		SpanUtils.with(mWorkNameTxt)
			.append(mUser.getRealname() + " ")
			.setFontSize(18, true)
			.appendSpace(8)
			.append(mUser.getPhone())
			.setFontSize(15, true)
			.setForegroundColor(0xff00b6ff)
			.setClickSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					PhoneUtils.dial(mUser.getPhone());
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(ds.linkColor); // Set the link color
					ds.setUnderlineText(false); // Remove the underline
				}
			})
			.create();

		mCompanyName.setText(mUser.getCname());

		mDownloadBtn.setOnClickListener(mDownLoadListener);
		// backUp is inherited from BaseActivity, and here it simply closes this screen.
		backUp.setOnClickListener(mBackListener);
	}

	@Override
	public void startNewActivity(int actionType, Object entity) {

	}

	@Override
	public void startNewActivityForResult(Object entity) {

	}

	private View.OnClickListener mBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish(); // 直接返回
		}
	};

	private View.OnClickListener mDownLoadListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// When the permission is missing, this tap only requests it and saves nothing, so the
			// card is written only on a tap made while the permission is granted.
			if (ActivityCompat.checkSelfPermission(ShopPromoCodeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				//如果没有授予该权限，就去提示用户请求
				ActivityCompat.requestPermissions(ShopPromoCodeActivity.this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.WRITE_EXTERNAL_STORAGE_REQUEST_CODE);

			} else {
				// The file name matches ShopPromoCodeContract.FILE_NAME. The toast reports
				// whichever result FileUtils.savePicture returns.
				if (FileUtils.savePicture(ShopPromoCodeActivity.this, convertViewToBitmap(mQrCardLayout), "qrcod.jpg")){
					showToast(R.string.download_suc);
				} else {
					showToast(R.string.download_fail);
				}
			}
		}
	};

	@Override
	public void getQrCodeError(String msg) {
		// The presenter passes an empty message when it has no specific reason, and that case
		// falls back to the generic network-error text.
		if (StringUtils.isNotEmpty(msg)){
			showToast(msg);
		} else {
			showToast(R.string.msg_net_iserr);
		}
	}

	@Override
	public void getQrCodeSuc(String url) {
		// An empty URL is ignored, which leaves the download button disabled and the image
		// unloaded.
		if (StringUtils.isEmpty(url)){
			return;
		}

		mDownloadBtn.setEnabled(true);
		// The background changes to the primary color as a visual sign that saving is now
		// available.
		mDownloadBtn.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary));

		ImageHelper.loadImage(mQrCodeImg, url);
	}

	@Override
	public void showTips(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showLoading() {
		showProgressDialog();
	}

	@Override
	public void hideLoading() {
		dismissProgressDialog();
	}

	/**
	 * View转换为bitmap
	 * @param v this view
	 * @return bitmap
	 */
	public Bitmap convertViewToBitmap(View v){
		// The view must already be laid out. With a width or height of 0, createBitmap throws
		// IllegalArgumentException. RGB_565 has no alpha channel, so the code paints an opaque
		// background first.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(),v.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas=new Canvas(bitmap);
		// The view is laid out again at its current bounds before drawing, so it draws with its
		// present size and position.
		v.layout(v.getLeft(),v.getTop(),v.getRight(),v.getBottom());
		Drawable bgDrawable =v.getBackground();

		if (bgDrawable!=null) {
			bgDrawable.draw(canvas);
		}else{
			// Drawable为空的话默认白色
			canvas.drawColor(Color.WHITE);
		}

		// The view's content is drawn over its own background, or over white when it has no
		// background, so the saved image has no undefined area.
		v.draw(canvas);
		return bitmap;
	}

}
