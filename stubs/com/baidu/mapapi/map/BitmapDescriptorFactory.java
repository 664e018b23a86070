// Stand-in for the Baidu map SDK (a map renderer): keeps the markers, lines and overlays it is given, called members only.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptorFactory: draws a resource, a view or a
 * bitmap into a marker image.
 */
public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        Context c = Utils.getApp();
        Drawable d = ContextCompat.getDrawable(c, resId);
        return new BitmapDescriptor(draw(d), resId);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0);
    }

    public static BitmapDescriptor fromView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = Math.max(1, view.getMeasuredWidth()), h = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return new BitmapDescriptor(b, 0);
    }

    private static Bitmap draw(Drawable d) {
        if (d == null) return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 32;
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 32;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        d.setBounds(0, 0, w, h);
        d.draw(c);
        return b;
    }
}
