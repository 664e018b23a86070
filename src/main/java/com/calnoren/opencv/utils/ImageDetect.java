/*
 * Decides whether an image is sharp by measuring the spread of its Laplacian. The bitmap becomes
 * an RGBA Mat, is converted to grayscale and filtered with a Laplacian into 64-bit floats. The
 * standard deviation of the result is then compared with threshold. isImageClear is the file entry
 * point and treats any load failure as clear, so an unreadable file passes the check. The static
 * block loads the OpenCV native library once, when the class is first used.
 */
package com.calnoren.opencv.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDouble;
import org.opencv.imgproc.Imgproc;

import nu.pattern.OpenCV;

public class ImageDetect {
    /**
     * Public and mutable. Raising it marks more images as blurry, since an image counts as clear
     * only when the deviation is strictly greater.
     */
    public static float threshold = 16.6f;

    static {
        // OpenCV 的本地库（org.openpnp:opencv 自带 Linux x86-64/aarch64 版本）
        OpenCV.loadLocally();
    }

    /**
     * 检测本地图片文件是否清晰，读取失败时视为清晰
     * @param localImgFile 本地图片文件
     */
    public static boolean isImageClear(File localImgFile){
        try {
            // Half the screen width and height bound the decoded size, which keeps the pixel count
            // down before the per-pixel conversion.
            Bitmap bitmap = ImageUtils.getBitmap(localImgFile, ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenHeight() / 2);
            if (bitmap == null) return true;
            return checkClearBitmap(bitmap);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Strong edges make the Laplacian response vary widely, while a blurred image gives a flat
     * response and a small standard deviation.
     */
    public static boolean checkClearBitmap(Bitmap bitmap){
        Mat rgb = new Mat();
        Mat gray_img = new Mat();
        bitmapToMat(bitmap,rgb);
        Imgproc.cvtColor(rgb,gray_img, Imgproc.COLOR_RGB2GRAY);

        //创建新的矩阵，存放拉普拉斯变换后的数据
        Mat lapResult = new Mat();
        //进行拉普拉斯变换
        Imgproc.Laplacian(gray_img, lapResult, CvType.CV_64F);

        MatOfDouble mean = new MatOfDouble();
        MatOfDouble stddev = new MatOfDouble();
        //计算标准偏差
        Core.meanStdDev(lapResult,mean, stddev);

        double[] stddevValues = stddev.toArray();
        // meanStdDev yields one value per channel, and the single-channel Laplacian gives exactly
        // one. For example, a deviation of 20.0 passes, while 16.6 does not, since it is not
        // greater.
        return stddevValues[0] > threshold;
    }


    /**
     * Bitmap 转为 RGBA 四通道的 Mat（CV_8UC4）
     */
    private static void bitmapToMat(Bitmap bitmap, Mat mat) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgba = new byte[pixels.length * 4];
        // Repacks each ARGB int from getPixels as R, G, B, A bytes. For example, 0x80FF0000
        // becomes FF, 00, 00, 80, and each byte cast keeps only the low 8 bits of the shift.
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            rgba[i * 4] = (byte) (p >> 16);
            rgba[i * 4 + 1] = (byte) (p >> 8);
            rgba[i * 4 + 2] = (byte) p;
            // The unsigned shift reads alpha from the top byte without sign extension.
            rgba[i * 4 + 3] = (byte) (p >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    /**
     * Decodes the whole file, then scales it by 0.5 in both directions; for example, 4000x3000
     * becomes 2000x1500.
     */
    private static Bitmap getBitMapFromFile(File localFile){
        Bitmap bitmap = null;
        try {
            InputStream inputStream = new FileInputStream(localFile);
            bitmap = BitmapFactory.decodeStream(inputStream);
            //压缩成原来 1/2，降低数据量
            Matrix mtx = new Matrix();
            mtx.setScale(0.5f, 0.5f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
