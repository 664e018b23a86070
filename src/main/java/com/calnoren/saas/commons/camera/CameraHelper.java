/*
 * Static helpers that open the barcode scan pages for a result and read results back by request
 * code. ScanQRPage uses request code 4097, which isScanResult matches, and HuaWeiScanPage uses
 * 4099. Photo results are matched by 4098 with RESULT_OK and read from the "file_path" extra.
 */
package com.calnoren.saas.commons.camera;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.king.zxing.CameraScan;
import com.calnoren.common.ui.HuaWeiScanPage;
import com.calnoren.common.ui.ScanQRPage;
import com.calnoren.saas.R;

public class CameraHelper {
    /**
     * 打开条码扫描（结果用 isScanResult / getScanResult 读取）
     */
    public static void startScanActivity(Activity context) {
        Intent intent = new Intent(context, ScanQRPage.class);
        context.startActivityForResult(intent, 4097);
        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 打开条码扫描
     */
    public static void startScanActivityNew(Activity context) {
        Intent intent = new Intent(context, HuaWeiScanPage.class);
        context.startActivityForResult(intent, 4099);
        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public static String getScanResult(Intent data) {
        // Decoding of the scanned text is left to CameraScan.parseScanResult.
        return CameraScan.parseScanResult(data);
    }

    public static boolean isTinkerPatch(String qr) {
        // Null or empty text is never a patch code; otherwise the text must start with one of two
        // fixed prefixes.
        if (TextUtils.isEmpty(qr)) {
            return false;
        }
        return qr.startsWith("ldpv1;") || (qr.startsWith("http://seafile"));
    }

    public static boolean isScanResult(int requestCode, int resultCode) {
        return 4097 == requestCode;
    }

    public static String getTakePhotoResult(Intent data) {
        // A null Intent gives null instead of throwing.
        if (data == null) {
            return null;
        }
        return data.getStringExtra("file_path");
    }

    public static boolean isTakePhotoResult(int requestCode, int resultCode) {
        return 4098 == requestCode && resultCode == Activity.RESULT_OK;
    }
}
