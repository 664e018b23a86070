/*
 * Lets the user take a photo or pick one from the gallery, then optionally crops and compresses it
 * and hands one path to the listener. Both sources store the path in mTempImage and call
 * chooseFinish, which either starts a crop (its result returns under request code 13) or goes
 * straight to compression or delivery. Compression runs asynchronously through Luban and delivers
 * from its success callback. mIsCanDelete marks a camera capture, so only files the camera
 * produced are removed once a cropped copy exists. Configure the dialog with the setters before it
 * is created, since onCreate reads needCheck.
 */
package com.calnoren.saas.service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.almevio.library.app.BaseDialogFragment;
import com.yalantis.ucrop.UCrop;
import com.calnoren.common.helper.AppFileHelper;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.camera.AppCameraManager;
import com.calnoren.saas.commons.image.ImageCheckUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ChooseImageDialog extends BaseDialogFragment {

    private int maxNum = 1; //选择图片的最大值
    private float ratio = 0; //图片剪裁比例
    private boolean needCompress = false; //是否需要压缩
    private boolean needCroup = false; //是否需要剪裁
    private boolean needCheck = false; //是否需要检测

    private OnImageChooseListener onImageChooseListener;
    private AppCameraManager mAppCamera;
    /**
     * Path of the captured or picked image. It may be null or empty when the capture failed or the
     * gallery returned nothing usable.
     */
    private String mTempImage;
    /**
     * Output file for the crop. It is set fresh by cropImage so that the request code 13 result
     * can check that the crop actually wrote a file.
     */
    private String mTempCroupImage;
    /**
     * Passed to the listener only in the plain no-crop, no-compress branch; every other path
     * passes null instead.
     */
    private List<String> mTempImages = new ArrayList<>();
    /**
     * Set true only by the camera success callback, so a gallery image is never deleted after
     * cropping.
     */
    private boolean mIsCanDelete = false;

    public ChooseImageDialog setNeedCompress(boolean needCompress) {
        this.needCompress = needCompress;
        return this;
    }

    public ChooseImageDialog setNeedCheck(boolean needCheck) {
        this.needCheck = needCheck;
        return this;
    }


    public ChooseImageDialog setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        return this;
    }

    /**
     * Also switches cropping on. The ratio is width over height: 1.5 gives a 3:2 box through
     * withAspectRatio(ratio, 1), while 0 gives a free-form crop on the UCrop path.
     */
    public ChooseImageDialog setCroupRatio(float ratio) {
        this.ratio = ratio;
        this.needCroup = true;
        return this;
    }

    public ChooseImageDialog setOnImageChooseListener(OnImageChooseListener onImageChooseListener) {
        this.onImageChooseListener = onImageChooseListener;
        return this;
    }

    private void close() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Camera compression is off because this dialog compresses after the optional crop.
        // needCheck is read here, so setNeedCheck has effect only if it is called before creation.
        mAppCamera = new AppCameraManager(getActivity());
        mAppCamera.setNeedCompress(false);
        mAppCamera.setNeedCheckPic(needCheck);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (mAppCamera != null) {
            // Saved camera state is restored before the base class runs, so an in-flight capture
            // can still report through the camera callback.
            mAppCamera.onRestoreInstanceState(savedInstanceState);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery result; resultCode is not checked. An empty path skips the crop and ends in
        // close, either through compressImg with null or through the plain branch.
        if (requestCode == 11) {
            mTempImage = ImageCheckUtils.systemChooseImageIntentImagePath(getContext(), data);
            chooseFinish();
            return;
        }
        if (requestCode == 13) {
            // A cancelled crop leaves no output file, so the listener is skipped and the dialog
            // just closes.
            if (onImageChooseListener != null && !TextUtils.isEmpty(mTempCroupImage) && new File(mTempCroupImage).exists()) {
                // Once cropped, the camera original is no longer needed; gallery originals stay
                // because mIsCanDelete is false for them.
                if (mIsCanDelete) {
                    FileUtils.delete(mTempImage);
                }
                if (needCompress) {
                    compressImg(getActivity(), mTempCroupImage);
                } else {
                    onImageChooseListener.onChooseImages(mTempCroupImage, null);
                }
            }
            close();
            return;
        }
        if (mAppCamera != null) {
            // Any other code goes to the camera manager, and a false return (not handled)
            // dismisses the dialog.
            if (!mAppCamera.onActivityResult(requestCode, resultCode, data)) {
                close();
            }
        } else {
            close();
        }
    }

    /**
     * 图片选择完成
     */
    private void chooseFinish() {
        // The crop comes before compression: this branch returns without closing, so the dialog
        // stays alive to receive the code 13 result, which then compresses or delivers.
        if (needCroup && !TextUtils.isEmpty(mTempImage)) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                // Without an activity the crop cannot start; the dialog stays open and the user is
                // asked to retake the photo.
                ToastUtils.showShort("请重新拍照");
                return;
            }
            cropImage(activity);
            return;
        }
        if (needCompress) {
            // A null image makes compressImg close immediately without calling the listener.
            compressImg(getActivity(), mTempImage);
        } else {
            if (onImageChooseListener != null) {
                onImageChooseListener.onChooseImages(mTempImage, mTempImages);
            }
            close();
        }

    }

    /**
     * Luban works asynchronously; the listener and close run only from onSuccess, with otherImages
     * always null.
     */
    private void compressImg(FragmentActivity activity, final String image) {
        if (image != null) {
            Luban.with(activity)
                    .load(image)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            // 压缩开始前调用
                        }

                        @Override
                        public void onSuccess(File file) {
                            String path = image;
                            // The compressor may return the same file when no compression is
                            // needed. The source is deleted only when a new file was written,
                            // and an uncropped album image is always left in place.
                            if (!image.equals(file.getAbsolutePath())) {
                                if (mIsCanDelete || !image.equals(mTempImage)) {
                                    FileUtils.delete(image);
                                }
                                path = file.getAbsolutePath();
                            }
                            if (onImageChooseListener != null) {
                                onImageChooseListener.onChooseImages(path, null);
                            }
                            close();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // 当压缩过程出现问题时调用
                        }
                    }).launch();
        } else {
            close();
        }

    }

    /**
     * 剪裁图片
     *
     * @param activity
     */
    private void cropImage(FragmentActivity activity) {
        // A new output file is made on each crop, so repeated crops never overwrite an earlier
        // result.
        mTempCroupImage = AppFileHelper.createTakePic().getAbsolutePath();
        // Below API 21 the system crop intent is used with app content URIs: aspectX is the float
        // ratio and aspectY is 1. Newer devices use UCrop with plain file URIs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Uri source = AppFileHelper.getAppSelfFileUri(new File(mTempImage));
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(source, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", ratio);
            intent.putExtra("aspectY", 1);
            intent.putExtra("return-data", false); //是否返回缩略图
            intent.putExtra(MediaStore.EXTRA_OUTPUT, AppFileHelper.getAppSelfFileUri(new File(mTempCroupImage)));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            activity.startActivityForResult(intent, 13);
        } else {
            UCrop uCrop = UCrop.of(Uri.fromFile(new File(mTempImage)), Uri.fromFile(new File(mTempCroupImage)));
            UCrop.Options options = new UCrop.Options();//配置
            options.setToolbarTitle("修剪图片");
            options.setToolbarWidgetColor(ContextCompat.getColor(activity, R.color.white));//标题颜色
            // A ratio of 1 gives a square and 1.5 gives 3:2; 0 enables free-style dragging of the
            // crop box.
            if (ratio != 0) {
                options.withAspectRatio(ratio, 1);//固定剪裁比例
            } else {
                options.setFreeStyleCropEnabled(true);//自由剪裁
            }
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG); //设置裁剪后生成图片的格式
            options.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));//设置状态栏颜色
            options.setToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary));//设置顶部导航背景颜色
            // Maximum quality keeps the cropped JPEG from losing detail before the optional Luban
            // pass.
            options.setCompressionQuality(100); //质量
            options.setHideBottomControls(true);//剪裁下面隐藏旋转图标，和网格比例尺图标。
            uCrop.withOptions(options);
            // Started on the host activity with code 13, as on the legacy path, so both paths
            // return to the same branch of onActivityResult.
            uCrop.start(activity, 13);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.pub_dialog_choose_image;
    }

    @Override
    protected void initParams(View view) {
        // Tapping the area around the content dismisses the dialog.
        view.findViewById(R.id.fl_content).setOnClickListener(v -> {
            close();
        });
        setCancelable(true);
        /** 拍照 */
        view.findViewById(R.id.tv_camera).setOnClickListener(v -> {
            mAppCamera.startCamera(new AppCameraManager.CameraCallback() {
                @Override
                public void onTakeFinish(int tag, String localPath, String servicePath) {
                    // Only a camera capture is marked deletable, because the app created that
                    // file.
                    mTempImage = localPath;
                    mIsCanDelete = true;
                    chooseFinish();
                }

                @Override
                public void onFailed(int tag, String msg) {
                    // On failure a null path still goes through chooseFinish, so plain mode hands
                    // the listener a null path and the list.
                    mTempImage = null;
                    chooseFinish();
                }


            });
        });

        view.findViewById(R.id.tv_album).setOnClickListener(v -> {
            // The picker is started on the host activity with code 11; without an activity the tap
            // does nothing.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            if (getActivity() != null) {
                getActivity().startActivityForResult(intent, 11);
            }
        });
    }

    @Override
    protected int getDialogShowAnimation() {
        return 0;
    }


    /**
     * path is the single final image; otherImages is non-null only when neither crop nor
     * compression is enabled.
     */
    public interface OnImageChooseListener {
        void onChooseImages(String path, List<String> otherImages);
    }


}
