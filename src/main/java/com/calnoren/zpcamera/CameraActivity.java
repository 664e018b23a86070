package com.calnoren.zpcamera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.almevio.library.storage.AppFileStorage;
import com.calnoren.zpcamera.util.CameraConstant;
import com.calnoren.zpcamera.util.CameraParam;

import java.io.File;

/**
 * 相机页面：由系统相机拍到 CameraParam 指定的文件，拍到后把路径以 PICTURE_PATH_KEY 返回；
 * 取消或没有拍到文件返回 RESULT_CANCELED
 */
public class CameraActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;
    private static final String KEY_STARTED = "camera_started";

    private CameraParam mParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParam = (CameraParam) getIntent().getSerializableExtra(CameraConstant.CAMERA_PARAM_KEY);
        if (mParam == null || mParam.getPicturePath() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_STARTED)) {
            return;
        }
        File file = new File(mParam.getPicturePath());
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri uri = AppFileStorage.getStorageFileUri(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_STARTED, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        File file = new File(mParam.getPicturePath());
        if (resultCode == RESULT_OK && file.exists() && file.length() > 0) {
            Intent result = new Intent();
            result.putExtra(CameraConstant.PICTURE_PATH_KEY, file.getAbsolutePath());
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
