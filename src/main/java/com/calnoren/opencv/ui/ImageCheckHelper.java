/*
 * Runs a sharpness check on a local image on an IO thread and routes the outcome to a
 * CheckListener. A sharp image triggers onPass on the main thread. A blurry one opens
 * PictureDetectResultDialog, which reads the listener back from the shared static mListener to
 * report the user's choice and then clears it.
 */
package com.calnoren.opencv.ui;

import android.content.Context;
import android.text.TextUtils;

import com.almevio.library.utils.TaskExecutor;
import com.calnoren.opencv.utils.ImageDetect;

import java.io.File;

public class ImageCheckHelper {
    /**
     * Shared with the result dialog. It holds the pending caller until one callback fires and
     * clears it; a new check replaces it.
     */
    static CheckListener mListener;

    /**
     * 检测图片清晰度，清晰时回调 onPass，不清晰时弹出结果对话框由用户选择
     * @param context 用于显示结果对话框
     * @param imagePath 需要检测的图片路径(本地模式)
     * @param listener 结果回调监听
     */
    public static void checkImage(Context context, String imagePath, CheckListener listener){
        // A null listener or an empty path returns silently, with no callback at all.
        if (listener == null || TextUtils.isEmpty(imagePath)) return;
        mListener = listener;
        TaskExecutor.ioThread(() -> {
            //检测清晰度
            boolean clear = ImageDetect.isImageClear(new File(imagePath));
            if (!clear) {
                PictureDetectResultDialog dialog = new PictureDetectResultDialog();
                dialog.setLocalFile(imagePath);
                dialog.showFast(context);
            }else {
                TaskExecutor.mainThread(()->{
                    listener.onPass(imagePath);
                    ImageCheckHelper.mListener = null;
                });
            }
        });
    }

    public interface CheckListener{

        /**
         * 图片不清晰，且对话框中选择的是 “重新选择”
         * @param imagePath 需要检测的图片路径
         */
        void onRePickClick(String imagePath);

        /**
         * 图片不清晰，且对话框中选择的是 “继续上传”
         * @param imagePath 需要检测的图片路径
         */
        void onUseClick(String imagePath);

        /**
         * 图片清晰
         * @param imagePath 需要检测的图片路径
         */
        void onPass(String imagePath);

    }


}
