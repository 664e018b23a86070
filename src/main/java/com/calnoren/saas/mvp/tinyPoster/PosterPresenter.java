/*
 * Builds poster images for saving or sharing, and prepares a thumbnail for a mini-program share,
 * while reporting progress to an IPosterView. Each public method shows the view's progress dialog
 * and hands a Runnable task to TaskExecutor.ioMThread. The task reports back through an
 * IPicListener whose callbacks it posts via TaskExecutor.mainThread. HandlePicTask downloads a
 * poster and a QR image and draws one onto the other. savePic chains that result into SavePicTask,
 * sharePic passes it to the share manager, and shareMiniProgram uses the thumbnail from
 * DownloadPicTask. Each listener callback that ends a flow dismisses the progress dialog.
 */
package com.calnoren.saas.mvp.tinyPoster;

import android.graphics.Bitmap;

import com.almevio.library.utils.Logger;
import com.almevio.library.utils.TaskExecutor;
import com.calnoren.common.utils.BitmapUtils;
import com.calnoren.common.utils.DrawBitmapHelper;
import com.calnoren.common.utils.StorageUtils;
import com.calnoren.common.wxshare.WXShareManager;
import com.calnoren.common.wxshare.entity.MiniProEntity;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.config.Constant;

import java.io.InputStream;

public class PosterPresenter {

    private static final int STANDARD_QR_SIZE = 132;


    /**
     * Width in pixels that both download tasks scale the fetched poster to before any further
     * processing.
     */
    private static final int STANDARD_WIDTH = 750;

    /**
     * View that receives the progress, toast and dismissal calls; it is set once in the
     * constructor and used only from the listener callbacks.
     */
    IPosterView mView;

    private final String OFFICIAL_WEB_SITE = "www.official-site.example";

    public PosterPresenter(IPosterView view) {
        mView = view;
    }


    /**
     * Composes the poster with the QR image, then saves the result in a second task that is
     * started from onPicHandled, so saving begins only after composition succeeds. The progress
     * dialog stays up across both tasks and is dismissed by whichever callback finishes the flow.
     * sWidth sets the QR target width; qrCodeWidth is only stored on the task.
     */
    public void savePic(String url, String qrUrl, int xOffset, int yOffset, int qrCodeWidth, int sWidth) {
        mView.showProgressDialog();
        TaskExecutor.ioMThread(new HandlePicTask(url, qrUrl, xOffset, yOffset, qrCodeWidth, sWidth, new IPicListener() {
            @Override
            public void onPicHandled(final Bitmap finalBitmap) {

                TaskExecutor.ioMThread(new SavePicTask(finalBitmap, new IPicListener() {
                    @Override
                    public void onPictureSaved() {
                        mView.showToast("图片已保存");
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onError(String s) {
                        mView.showToast("图片保存失败");
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onPicHandled(Bitmap finalBitmap) {

                    }
                }));

            }

            // HandlePicTask raises only onPicHandled and onError, so this callback has nothing to
            // do.
            @Override
            public void onPictureSaved() {

            }

            @Override
            public void onError(String msg) {
                mView.showToast("图片保存失败");
                mView.dismissProgressDialog();
            }
        }));
    }


    /**
     * Composes the poster as savePic does but shares the bitmap instead of storing it. The dialog
     * is dismissed before the share call, and 0 is passed as the share manager's third argument.
     */
    public void sharePic(String url, String qrUrl, int xOffset, int yOffset, int qrCodeWidth, int sWidth) {

        mView.showProgressDialog();
        TaskExecutor.ioMThread(new HandlePicTask(url, qrUrl,  xOffset, yOffset, qrCodeWidth, sWidth, new IPicListener() {
            @Override
            public void onPicHandled(final Bitmap finalBitmap) {
                mView.dismissProgressDialog();
                WXShareManager.getInstance().sharePic(MainApplication.getContext(), finalBitmap, 0);
            }

            @Override
            public void onPictureSaved() {

            }

            @Override
            public void onError(String msg) {
                mView.showToast("分享图片失败");
                mView.dismissProgressDialog();
            }
        }));

    }


    /**
     * Downloads and shrinks the image at url to use as the thumbnail, then builds a MiniProEntity
     * from title, userName, path and the fixed site address. The mini-program type is 2 when
     * Constant.isDeveloperMode() is true and 0 otherwise.
     */
    public void shareMiniProgram(String url, String title, String path, String userName) {
        mView.showProgressDialog();
        TaskExecutor.ioMThread(new DownloadPicTask(url, new IPicListener() {
            @Override
            public void onPictureSaved() {

            }

            @Override
            public void onPicHandled(Bitmap bitmap) {
                mView.dismissProgressDialog();
                MiniProEntity miniProEntity = new MiniProEntity.Build()
                                .title(title)
                                .userName(userName)
                                .path(path)
                                .thumb(bitmap)
                                .miniProgramType(Constant.isDeveloperMode() ? 2 : 0)
                                .webPageUrl(OFFICIAL_WEB_SITE)
                                .builder();
                WXShareManager.getInstance().shareMiniProgram(MainApplication.getContext(), miniProEntity);
            }

            @Override
            public void onError(String msg) {
                mView.showToast("分享小程序失败");
                mView.dismissProgressDialog();
            }
        }));
    }


    /**
     * Downloads the poster and QR images, scales each, and draws the QR bitmap onto the poster at
     * the given offsets. Any exception from downloading, scaling or drawing is logged and reported
     * through onError with its localized message, which may be null.
     */
    private class HandlePicTask implements Runnable{
        String posterURl;
        String qrUrl;

        IPicListener mListener;

        int xOffset;
        int yOffset;
        int sWidth; //二维码缩放的目标宽度
        int qrCodeWidth;

        public HandlePicTask(String posterURl, String qrUrl,
                             int xOffset, int yOffset, int qrCodeWidth, int sWidth,
                             IPicListener listener){
            this.posterURl = posterURl;
            this.qrUrl = qrUrl;
            this.mListener = listener;

            this.xOffset = xOffset;
            this.yOffset = yOffset;
            this.qrCodeWidth = qrCodeWidth;
            this.sWidth = sWidth;
        }

        /**
         * This constructor leaves xOffset, yOffset, qrCodeWidth and sWidth at their default of 0.
         */
        public HandlePicTask(String posterURl, String qrUrl, IPicListener listener){
            this.posterURl = posterURl;
            this.qrUrl = qrUrl;
            this.mListener = listener;
        }
        @Override
        public void run() {
            try {
                InputStream originalB = HttpUtils.getImageStream(posterURl);
                InputStream qrIconB = HttpUtils.getImageStream(qrUrl);

                // The poster is scaled twice to STANDARD_WIDTH (750): first from the stream, then
                // as a Bitmap through the overload that takes an extra true argument.
                Bitmap bitmap = BitmapUtils.scaleBitmap(BitmapUtils.scaleBitmap(originalB, STANDARD_WIDTH, BitmapUtils.BitmapStandardSide.WIDTH),
                        STANDARD_WIDTH, BitmapUtils.BitmapStandardSide.WIDTH, true);
                // The QR image goes through the same two steps, but with sWidth as the target
                // width instead of STANDARD_WIDTH.
                Bitmap qrBitmap = BitmapUtils.scaleBitmap(BitmapUtils.scaleBitmap(qrIconB, sWidth, BitmapUtils.BitmapStandardSide.WIDTH),
                        sWidth, BitmapUtils.BitmapStandardSide.WIDTH, true);

                // xOffset and yOffset fill the second and fourth BorderDistance slots, and the
                // first and third are 0.
                final Bitmap finalBitmap = DrawBitmapHelper.drawBitmapOnBitmap(bitmap, qrBitmap, new DrawBitmapHelper.BorderDistance(0, xOffset, 0, yOffset),
                        true, true
                );
                // A null listener means the composed bitmap is simply discarded.
                if(mListener != null){
                    TaskExecutor.mainThread(() -> {
                        mListener.onPicHandled(finalBitmap);
                    });
                }

            } catch (Exception e) {
                Logger.e("handle pic error: " + e.getLocalizedMessage());
                if(mListener != null){
                    TaskExecutor.mainThread(() -> {
                        mListener.onError(e.getLocalizedMessage());
                    });
                }

            }
        }
    }


    /**
     * Downloads one image and scales it first to STANDARD_WIDTH, then again with 300 and 240
     * through the four-argument overload, for use as a share thumbnail. Unlike HandlePicTask, it
     * reports failures without logging them.
     */
    private class DownloadPicTask  implements Runnable{
        String posterURl;
        IPicListener mListener;

        public DownloadPicTask(String posterURl, IPicListener listener){
            this.posterURl = posterURl;
            this.mListener = listener;
        }
        @Override
        public void run() {
            try {
                InputStream originalB = HttpUtils.getImageStream(posterURl);
                Bitmap bitmap;

                Bitmap scaledBitmap = BitmapUtils.scaleBitmap(originalB, STANDARD_WIDTH, BitmapUtils.BitmapStandardSide.WIDTH);
                bitmap = BitmapUtils.scaleBitmap(scaledBitmap, 300, 240, true);

                if(mListener != null){
                    TaskExecutor.mainThread(() -> {
                        mListener.onPicHandled(bitmap);
                    });
                }

            } catch (Exception e) {
                if(mListener != null){
                    TaskExecutor.mainThread(() -> {
                        mListener.onError(e.getLocalizedMessage());
                    });
                }

            }
        }
    }

    /**
     * Writes the bitmap to the device album through StorageUtils, passing a null third argument,
     * then reports onPictureSaved or onError through TaskExecutor.mainThread. A null bitmap skips
     * both the save and every callback.
     */
    public  class SavePicTask implements Runnable {
        Bitmap mBitmapToSave;
        IPicListener mListener;

        public SavePicTask(Bitmap bitmap, IPicListener listener){
            mBitmapToSave = bitmap;
            mListener = listener;
        }

        @Override
        public void run() {

            if(mBitmapToSave != null){
                try{
                    StorageUtils.saveBitmapToAlbum(MainApplication.getContext(), mBitmapToSave, null);
                    if(mListener != null){
                        TaskExecutor.mainThread(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onPictureSaved();
                            }
                        });
                    }
                }catch (final Exception e){
                    Logger.e("save pic to album error: " + e.getLocalizedMessage());
                    if(mListener != null){
                        TaskExecutor.mainThread(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onError(e.getLocalizedMessage());
                            }
                        });
                    }
                }
            }
        }



    }

    /**
     * One callback type is shared by all three tasks. Each task raises only the methods relevant
     * to it, so the anonymous implementations leave the others empty.
     */
    private interface IPicListener{
        abstract void onPicHandled(Bitmap finalBitmap);

        abstract void onPictureSaved();

        abstract void onError(String s);

    }
}
