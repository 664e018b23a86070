/*
 * Renders views, rounded rectangles, layered bitmaps and text into new ARGB_8888 bitmaps. Each
 * compositing method draws the background at the origin of a fresh canvas of its size, then draws
 * the foreground or text at a computed position. The BorderDistance overload turns edge distances
 * into offsets and delegates to the plain-offset overload. Null or unusable inputs are logged and
 * yield null. Inputs are recycled only on request and after drawing, except in drawMulitBitmaps,
 * which recycles every layer it draws.
 */
package com.calnoren.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.almevio.library.utils.Logger;
import com.calnoren.common.bean.BitmapDrawEntity;

public class DrawBitmapHelper {

    /**
     * 将View转化为Bitmap
     */
    public static Bitmap buildBitmapByView(View view, int width, int height) {
        if (view == null) return null;
        // The view is measured with exact specs and laid out before drawing so it has bounds to
        // render into. This forces it to exactly width by height, whatever its layout params say.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap buildRoundRectBitmap(int width, int height, int color, float cornerRadius) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(color);
        // The new bitmap starts fully transparent, so the corners outside the rounded rect stay
        // transparent.
        final RectF rectF = new RectF(0, 0, width, height);
        new Canvas(bitmap).drawRoundRect(rectF, cornerRadius,
                cornerRadius, paint);
        return bitmap;
    }

    public static Bitmap drawBitmapOnBitmap(Bitmap bg, Bitmap fg, int bgOffsetLeft, int bgOffSetTop, boolean needRecycle, boolean needRecycleFg) {

        if (bg == null || fg == null) {
            Logger.e("draw Bitmap on bitmap error since Illegal Argument");
            return null;
        }

        // The result always takes bg's size, so any part of fg placed past its edges is clipped.
        Bitmap bmOverlay = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bg, 0f, 0f, null);
        canvas.drawBitmap(fg, bgOffsetLeft, bgOffSetTop, null);
        // Recycling comes after both draws because the canvas reads the source pixels when
        // drawing.
        if (needRecycle)
            bg.recycle();
        if (needRecycleFg)
            fg.recycle();
        return bmOverlay;

    }

    public static Bitmap drawBitmapOnBitmap(Bitmap bg, Bitmap fg, BorderDistance bd, boolean needRecycle, boolean needRecycleFg) {

        if (bg == null || fg == null) {
            Logger.e("draw Bitmap on bitmap error since Illegal Argument");
            return null;
        }

        // Only positive distances count, with left beating right and top beating bottom. A zero
        // means unset, so a distance of exactly 0 from the right or bottom falls back to offset 0.
        // Example: bg 500 wide, fg 100 wide and right 20 give offsetLeft 500 - 20 - 100 = 380.
        int offsetLeft = 0, offsetTop = 0;
        if (bd != null) {
            if (bd.left > 0) {
                offsetLeft = bd.left;
            } else if (bd.right > 0) {
                offsetLeft = bg.getWidth() - bd.right - fg.getWidth();
            }
            if (bd.top > 0) {
                offsetTop = bd.top;
            } else if (bd.bottom > 0) {
                offsetTop = bg.getHeight() - bd.bottom - fg.getHeight();
            }
        }
        return drawBitmapOnBitmap(bg, fg, offsetLeft, offsetTop, needRecycle, needRecycleFg);
    }

    public static Bitmap drawBitmapOnBitmapCenterHorizontal(Bitmap bg, Bitmap fg, int offsetTopPX, boolean needRecycle, boolean needRecycleFg) {
        if (bg == null || fg == null) {
            Logger.e("draw Bitmap on bitmap error since Illegal Argument");
            return null;
        }
        // Only width is checked, so a taller fg is clipped at the bottom.
        if (bg.getWidth() < fg.getWidth()) {
            Logger.e("draw Bitmap on bitmap error since bg width is smaller");
            return null;
        }
        Bitmap bmOverlay = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bg, 0f, 0f, null);
        // Integer halving rounds down. For example, bg 500 and fg 101 give offset 199, leaving 200
        // pixels on the right.
        int centerWidthOffset = (bg.getWidth() - fg.getWidth()) / 2;
        canvas.drawBitmap(fg, centerWidthOffset, offsetTopPX, null);
        if (needRecycle)
            bg.recycle();
        if (needRecycleFg)
            fg.recycle();
        return bmOverlay;
    }

    public static Bitmap drawBitmapOnBitmapCenter(Bitmap bg, Bitmap fg, boolean needRecycle, boolean needRecycleFg) {
        if (bg == null || fg == null) {
            Logger.e("draw Bitmap on bitmap error since Illegal Argument");
            return null;
        }
        if (bg.getWidth() < fg.getWidth() || bg.getHeight() < fg.getHeight()) {
            Logger.e("draw Bitmap on bitmap error since bg width or height is smaller");
            return null;
        }
        Bitmap bmOverlay = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bg, 0f, 0f, null);
        int widthOffset = (bg.getWidth() - fg.getWidth()) / 2;
        int heightOffset = (bg.getHeight() - fg.getHeight()) / 2;
        canvas.drawBitmap(fg, widthOffset, heightOffset, null);
        if (needRecycle)
            bg.recycle();
        if (needRecycleFg)
            fg.recycle();
        return bmOverlay;
    }

    public static Bitmap drawTextOnBitmap(Bitmap bitmap, String text, int textColor, int textSize, int offsetX, int offsetY, boolean needRecycle) {
        if (bitmap == null || StringUtils.isEmpty(text)) {
            Logger.e("draw text on bitmap error since Illegal Argument");
            return null;
        }
        Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bitmap, 0f, 0f, null);
        Paint paint = new Paint();
        // 添加文字
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        // FILL_AND_STROKE also strokes the glyph outline, unlike the FILL default kept by
        // drawTextOnBitmapWithTextCenter.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // fontMetrics.top is negative, so subtracting it moves the baseline down until the text's
        // top sits at offsetY. If top is -42, the baseline lands at offsetY + 42.
        canvas.drawText(text, offsetX, offsetY - paint.getFontMetrics().top, paint);
        if (needRecycle)
            bitmap.recycle();
        return bmOverlay;
    }

    public static Bitmap drawTextOnBitmapWithTextCenter(Bitmap bitmap, String text, int textColor, int textSize, int tagX, int tagY, boolean needRecycle) {
        if (bitmap == null || StringUtils.isEmpty(text)) {
            Logger.e("draw text on bitmap error since Illegal Argument");
            return null;
        }
        Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bitmap, 0f, 0f, null);
        Paint paint = new Paint();
        // 添加文字
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        // tagX is the horizontal centre of the text, so half the measured width is subtracted.
        // Text measuring 60 at tagX 100 starts at x 70, and tagY marks its top.
        final float textWidth = paint.measureText(text);
        canvas.drawText(text, tagX - textWidth / 2, tagY - paint.getFontMetrics().top, paint);
        if (needRecycle)
            bitmap.recycle();
        return bmOverlay;
    }

    public static Bitmap drawTextOnBitmapHCenter(Bitmap bitmap, String text, int textColor, int textSize, int offsetY, boolean needRecycle) {
        if (bitmap == null || StringUtils.isEmpty(text)) {
            Logger.e("draw text on bitmap error since Illegal Argument");
            return null;
        }
        Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bitmap, 0f, 0f, null);
        Paint paint = new Paint();
        // 添加文字
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        final float textWidth = paint.measureText(text);
        // Text is centred on the source width. A 300-wide bitmap and 80-wide text start at 150 -
        // 40 = 110, while text wider than the bitmap starts at a negative x and is clipped on both
        // sides.
        canvas.drawText(text, bitmap.getWidth() / 2.0f - textWidth / 2, offsetY - paint.getFontMetrics().top, paint);
        if (needRecycle)
            bitmap.recycle();
        return bmOverlay;
    }

    public static Bitmap drawMulitBitmaps(int w, int h, BitmapDrawEntity... bitmaps) {
        // Only zero sizes are rejected. Every drawn entity's bitmap is recycled below, so none may
        // be used after this call.
        if (w == 0 || h == 0) {
            Logger.e("draw bitmap on zero size");
            return null;
        }
        if (bitmaps.length == 0) {
            Logger.e("no bitmap to draw");
            return null;
        }

        Bitmap bmOverlay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);
        for (BitmapDrawEntity bitmap : bitmaps) {
            if (bitmap.bitmap != null) {
                // Layers are drawn in argument order, so later entities cover earlier ones where
                // they overlap.
                canvas.drawBitmap(bitmap.bitmap, bitmap.startWidth, bitmap.startHeight, null);
                bitmap.bitmap.recycle();
            }
        }
        return bmOverlay;
    }

    /**
     * Holds distances from each background edge and is read only by drawBitmapOnBitmap. The
     * constructor order is top, left, right, bottom.
     */
    public static class BorderDistance {

        public BorderDistance(int top, int left, int right, int bottom) {
            this.top = top;
            this.left = left;
            this.right = right;
            this.bottom = bottom;
        }

        int top;
        int left;
        int right;
        int bottom;
    }
}
