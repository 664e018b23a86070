/*
 * Converts bitmaps to PNG bytes, rescales them to fixed or aspect-preserving sizes, and decodes
 * downsampled or asset images. Failures are logged through Logger rather than thrown. The
 * aspect-preserving overload computes target dimensions and delegates to the width-and-height
 * overload, which wraps Bitmap.createScaledBitmap. The stream overloads buffer the whole stream,
 * read the image bounds, then decode again with a sample size. Where needRecycling is true, the
 * source is freed only after it has been used, and the caller must not touch it afterwards.
 */
package com.calnoren.common.utils;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.almevio.library.utils.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Picks which source side is matched against the standard length by the aspect-preserving
     * scale and by stream sampling.
     */
    public enum BitmapStandardSide {
        WIDTH, HEIGHT
    }

    /**
     * 将bitmap转二进制数组
     *
     * @param b             bitmap
     * @param needRecycling 是否回收bitmap
     * @return bytes
     */
    public static byte[] bmp2ByteArray(Bitmap b, boolean needRecycling) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the encoder ignores quality 100. Compressing must come before the
        // optional recycle below, because a recycled bitmap can no longer be read.
        b.compress(Bitmap.CompressFormat.PNG, 100, bos);
        if (needRecycling) {
            b.recycle();
        }
        byte[] bmpArray = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException e) {
            Logger.e("close ByteArrayOutputStream error: " + e.getLocalizedMessage());
        }
        return bmpArray;
    }

    /**
     * 缩放Bitmap图片
     *
     * @param src           源Bitmap
     * @param standard      缩放之后长宽相等，对应的大小值
     * @param needRecycling 是否回收Src图
     * @return new scale Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap src, int standard, boolean needRecycling) {
        // createScaledBitmap may return src itself when the size already matches, so the identity
        // check keeps the returned bitmap from being recycled. The output is always standard by
        // standard, which distorts non-square sources.
        @SuppressLint("DrawAllocation")
        Bitmap bitmap = Bitmap.createScaledBitmap(src, standard, standard, true);
        if (needRecycling && bitmap != src) {
            src.recycle();
        }
        return bitmap;
    }

    /**
     * 缩放Bitmap图片
     *
     * @param src           源Bitmap
     * @param width         宽度
     * @param height        高度
     * @param needRecycling 是否回收Src图
     * @return new scale Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap src, int width, int height, boolean needRecycling) {
        @SuppressLint("DrawAllocation")
        Bitmap bitmap = Bitmap.createScaledBitmap(src, width, height, true);
        if (needRecycling && bitmap != src) {
            src.recycle();
        }
        return bitmap;
    }

    /**
     * 缩放Bitmap
     *
     * @param src           源Bitmap
     * @param standard      标准边长
     * @param side          对应标准边
     * @param needRecycling 是否需要回收src
     * @return scaled bitmap
     */
    public static Bitmap scaleBitmap(Bitmap src, int standard, BitmapStandardSide side,
                                     boolean needRecycling) {
        int dstWidth = src.getWidth(), dstHeight = src.getHeight();
        if (side == BitmapStandardSide.WIDTH) {
            dstWidth = standard;
            // The other side keeps the source aspect ratio and is truncated. A 400x300 source with
            // standard 200 gives 200x150 on WIDTH and 266x200 on HEIGHT.
            dstHeight = Float.valueOf(src.getHeight() * ((float) standard / src.getWidth()))
                    .intValue();
        } else {
            dstHeight = standard;
            dstWidth = Float.valueOf(src.getWidth() * ((float) standard / src.getHeight()))
                    .intValue();
        }
        return scaleBitmap(src, dstWidth, dstHeight, needRecycling);
    }

    /**
     * 从stream中读出一张bitmap，并按照标准大小，以最近邻采样
     */
    public static Bitmap scaleBitmap(InputStream stream, int standard, BitmapStandardSide side) {
        return scaleBitmap(stream, standard, side, Bitmap.Config.ARGB_8888);
    }

    /**
     * @param bitmapConfig 推荐使用{@link Bitmap.Config#ARGB_8888}
     */
    public static Bitmap scaleBitmap(InputStream stream, int standard, BitmapStandardSide side,
                                     Bitmap.Config bitmapConfig) {
        BufferedInputStream bis = new BufferedInputStream(stream);
        ByteArrayOutputStream bos = null;
        Bitmap scaledResult = null;
        try {
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // The whole stream is copied into memory so the same bytes can be decoded twice, once
            // for bounds and once for pixels.
            while ((len = bis.read(buffer, 0, buffer.length)) > 0) {
                bos.write(buffer, 0, len);
            }
            byte[] bmpBytes = bos.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call only fills outWidth and outHeight and
            // allocates no pixels.
            BitmapFactory.decodeByteArray(bmpBytes, 0, bmpBytes.length, options);
            int srcWidth = options.outWidth;
            int srcHeight = options.outHeight;
            int inSize = 1;
            // The sample size is the integer ratio of the chosen side to standard. For example, a
            // 1000-pixel width with standard 300 gives 3, which the decoder rounds down to the
            // power of two 2, producing 500 pixels. So the result is at least about standard on
            // that side, not exactly standard. A ratio of 0 or a non-positive standard means no
            // sampling.
            if (standard > 0) {
                if (side == BitmapStandardSide.WIDTH) {
                    inSize = srcWidth / standard;
                } else {
                    inSize = srcHeight / standard;
                }
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSize;
            options.inPreferredConfig = bitmapConfig;
            // Null comes back if the bytes are not a decodable image, and that null is returned to
            // the caller.
            scaledResult = BitmapFactory.decodeByteArray(bmpBytes, 0, bmpBytes.length, options);
        } catch (IllegalArgumentException e) {
            Logger.e("sample bitmap error: " + e.getLocalizedMessage());
        } catch (IOException e) {
            Logger.e("sample bitmap error: " + e.getLocalizedMessage());
        } finally {
            // The caller's stream is closed here whether or not decoding succeeded, so it cannot
            // be reused after this call.
            try {
                if (stream != null) {
                    stream.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                Logger.e("close stream error:  " + e.getLocalizedMessage());
            }
        }
        return scaledResult;
    }

    /**
     * 创建assets中的bitmap
     *
     * @param assetName    assets资源名字
     * @return 可能为null
     */
    public static Bitmap createBitmapFromAsset(AssetManager assetManager, String assetName) {
        Bitmap result = null;
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(assetName);
            // decodeStream yields null for undecodable data, and IOExceptions are only logged, so
            // callers must check for null.
            result = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            Logger.e("red png file from asset failed: " + e.getLocalizedMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException closed) {
                Logger.w("close input stream error: " + closed.getLocalizedMessage());
            }
        }
        return result;
    }

}
