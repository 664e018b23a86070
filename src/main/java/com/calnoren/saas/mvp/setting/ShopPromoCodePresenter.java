/*
 * Fetches the salesman's promotion QR image URL by posting the user's company id and user id, then
 * reports the result to the view. The loading dialog is shown before the request and hidden at the
 * start of both callbacks, before any result is passed on. Every failure ends in getQrCodeError.
 * When there is no usable message, it passes an empty string, which the view replaces with its
 * generic network-error text.
 */
package com.calnoren.saas.mvp.setting;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.pojo.User;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

/**
 * 推广码
 *
 */
public class ShopPromoCodePresenter implements ShopPromoCodeContract.PresenterInterface {
    private static final String TAG = "InventoryBillPresenter";
    private ShopPromoCodeContract.View mView;
    private User mUser;

    public ShopPromoCodePresenter(ShopPromoCodeContract.View view, User user) {
        this.mView = view;
        this.mUser = user;
    }

    /**
     * 获取业务员的推广二维码
     */

    @Override
    public void getQrCodeForSaleman() {
        // Without a user, no request is sent and no loading dialog is shown; the view only
        // receives an empty error.
        if (this.mUser == null) {
            mView.getQrCodeError("");
            return;
        }
        mView.showLoading();

        // A TreeMap iterates its keys in sorted order, so "cid" is placed before "uid" no matter
        // which put runs first.
        Map<String, String> params = new TreeMap<>();

        params.put(ShopPromoCodeContract.CID, String.valueOf(this.mUser.getCid()));
        params.put(ShopPromoCodeContract.UID, String.valueOf(this.mUser.getId()));

        HttpUtils.post(Api.ACTION.GETQRCODEFORSALESMAN, params, new MainCallBack(MainApplication.getContext()) {
            @Override
            public void onError(Call call, Exception e) {
                mView.hideLoading();
                mView.getQrCodeError(e != null ? e.getMessage() : "");
            }

            @Override
            public void onResponseBack(ResultRsp object) {
                mView.hideLoading();
                if (object != null) {
                    // Success needs the result flag set and retData to be a String. Any other
                    // shape counts as a failure and uses the server's info text as the message.
                    if (object.isResult() && object.getRetData() != null && object.getRetData() instanceof String){
                        String url = (String) object.getRetData();
                        if (StringUtils.isNotEmpty(url)){
                            mView.getQrCodeSuc(url);
                        } else {
                            mView.getQrCodeError("");
                        }
                    } else {
                        mView.getQrCodeError(object.getInfo());
                    }
                } else {
                    mView.getQrCodeError("");
                }
            }
        });
    }

}
