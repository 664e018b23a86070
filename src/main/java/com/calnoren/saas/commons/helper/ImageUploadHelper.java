/*
 * Uploads a chosen avatar image file. It stores the URL the server returns in shared preferences
 * under "person_head" and notifies observers through LiveDataEventHelper. Once the upload has been
 * sent, the local file is deleted after either an error or any response.
 */
package com.calnoren.saas.commons.helper;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.calnoren.common.utils.LiveDataEventHelper;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.MainCallBack;

import java.io.File;

import okhttp3.Call;

public class ImageUploadHelper {

    public static void uploadAvatarImage(String localFile) {
        File file = new File(localFile);
        // A missing file shows a toast and returns without uploading or deleting anything.
        if(!file.exists()) {
            //图片损坏 选择另一张
            ToastUtils.showShort("图片错误,请重新选择");
            return;
        }
        HttpUtils.uploadFile(Api.ACTION.UPLOADHEAD, file, new MainCallBack() {
            @Override
            public void onError(Call call, Exception e){
                // A network error deletes the file silently, without a toast, and leaves the saved
                // URL unchanged.
                FileUtils.delete(localFile);
            }

            @Override
            public void onResponseBack(ResultRsp result) {
                // A failed result shows a toast and leaves the stored URL as it was; the file is
                // still deleted afterwards.
                if(!result.isResult()) {
                   ToastUtils.showShort(R.string.msg_upload_faid);
                }else {
                    String urlObj = null;
                    try {
                        // If retData is not a String, the cast throws, urlObj stays null, and that
                        // null is what gets saved and announced.
                        urlObj = (String) result.getRetData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    saveLocalAvatarImage(urlObj);
                    LiveDataEventHelper.notifyAvatarChange();
                }
                FileUtils.delete(localFile);
            }
        }, null);
    }

    public static String getLocalAvatarImage(){
        // This returns an empty string when no avatar URL has been saved yet.
        return SharedPreferenceUtil.getString(Utils.getApp(), "person_head","");
    }

    public static void saveLocalAvatarImage(String url) {
        // This writes the same "person_head" key that getLocalAvatarImage reads.
        SharedPreferenceUtil.putStringByCommit(Utils.getApp(),"person_head",url);
    }

}
