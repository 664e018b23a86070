/*
 * Defines the promo-code screen's view and presenter interfaces, the request keys for company id
 * and user id, and the file name used for the saved card image.
 */
package com.calnoren.saas.mvp.setting;

import com.calnoren.saas.mvp.IMVPBaseView;
import com.calnoren.saas.mvp.IMvpBaseContract;

/**
 * 推广码
 */
public class ShopPromoCodeContract implements IMvpBaseContract {
	public final static String UID = "uid";
	public final static String CID = "cid";

	public final static String FILE_NAME = "qrcod.jpg";

	/**
	 * 作用：推广码界面提供的方法
	 */
	public interface View extends IMVPBaseView {
		void getQrCodeError(String msg);
		void getQrCodeSuc(String url);
	}

	/**
	 * 作用：推广码数据获取方法
	 */
	public interface PresenterInterface {
		void getQrCodeForSaleman();
	}
}
