/*
 * Shows the result for a blurry image: it loads the local file into a zoomable PhotoView and
 * offers two buttons that report re-pick or keep-using through ImageCheckHelper's static listener,
 * then dismiss. Tapping the image toggles the button panel. The back key restores the panel and
 * the zoom instead of closing the dialog.
 */
package com.calnoren.opencv.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.almevio.library.app.BaseDialogFragment;
import com.calnoren.opencv.R;

/**
 * 图片清晰度检测结果以及图片展示界面, 通过 setLocalFile 传入本地图片地址
 */
public class PictureDetectResultDialog extends BaseDialogFragment {

    /**
     * Call this before the dialog is shown, because initParams reads localFile and closes at once
     * if it is empty.
     */
    public void setLocalFile(String localFile){
        this.localFile = localFile;
    }

    private String localFile;
    private View ll_content;
    @Override
    protected int getDialogShowAnimation() {
        return R.style.lib_dialog_anim;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lib_activity_check_image_layout;
    }

    @Override
    protected void initParams(View v) {

        PhotoView picList = (PhotoView) v.findViewById(R.id.pic_list);
        // With no path there is nothing to show, so the dialog closes before any button is wired.
        // The pending listener is left in place and gets no callback.
        if (TextUtils.isEmpty(localFile)){
            finish();
            return;
        }
        Glide.with(this).load(localFile).into(picList);

        picList.setOnClickListener(view -> showDialog());

        // tv_ok maps to onRePickClick and tv_cancel to onUseClick. Clearing the listener after
        // calling it means a check reports at most one choice, even if both buttons are tapped.
        v.findViewById(R.id.tv_ok).setOnClickListener(view -> {
            if (ImageCheckHelper.mListener != null){
                ImageCheckHelper.mListener.onRePickClick(localFile);
                ImageCheckHelper.mListener = null;
            }
            finish();
        });
        v.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            if (ImageCheckHelper.mListener != null){
                ImageCheckHelper.mListener.onUseClick(localFile);
                ImageCheckHelper.mListener = null;
            }
            finish();
        });

        ll_content = v.findViewById(R.id.ll_content);

        //不可取消
        setCancelable(false);


        // Back is always consumed here, so together with setCancelable(false) it never closes the
        // dialog. It only reveals a hidden panel and animates the zoom back to 1.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                //back
                if (ll_content.getVisibility() == View.GONE) {
                    ll_content.setVisibility(View.VISIBLE);
                }
                if (picList.getScale() > 1f){
                    picList.setScale(1f,true);
                }
                return true;
            }
            return false;
        });

    }


    /**
     * Switches the panel between GONE and VISIBLE; an INVISIBLE panel is left as it is.
     */
    private void showDialog(){
        if (ll_content.getVisibility()==View.GONE){
            ll_content.setVisibility(View.VISIBLE);
        }else if (ll_content.getVisibility() == View.VISIBLE){
            ll_content.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the dismiss that tolerates state loss, so a tap after the host saved its state still
     * closes the dialog without throwing.
     */
    private void finish(){
        dismissAllowingStateLoss();
    }
}
