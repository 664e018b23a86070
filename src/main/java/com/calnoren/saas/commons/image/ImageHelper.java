/*
 * Loads images into an ImageView with Glide, showing a placeholder while loading and an error
 * drawable on failure. The plain overloads fall through to the four-argument loadImage, using
 * R.drawable.customer_goods or the given drawable for both roles; the avatar and circle methods
 * add circleCrop.
 */
package com.calnoren.saas.commons.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calnoren.saas.R;

public class ImageHelper {

    public static void loadImage(ImageView imageView, String imgUrl) {
        loadImage(imageView, imgUrl, R.drawable.customer_goods);
    }

    public static void loadImage(ImageView imageView, String imgUrl, int defaultImg) {
        loadImage(imageView, imgUrl, defaultImg, defaultImg);
    }

    /**
     * The scale type is set before the load starts, and the default drawable also serves as the
     * error image.
     */
    public static void loadImage(ImageView imageView, String imgUrl, int defaultImg, ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
        loadImage(imageView, imgUrl, defaultImg);
    }


    public static void loadImage(ImageView imageView, String imgUrl, int defaultImg, int errorImg) {
        Glide.with(imageView).load(imgUrl).placeholder(defaultImg).error(errorImg).into(imageView);
    }

    public static void loadAvatarImage(ImageView imageView, String imgUrl) {
        loadCircleImage(imageView, imgUrl, R.drawable.default_head);
    }

    public static void loadCircleImage(ImageView imageView, String imgUrl, int defaultImg) {
        Glide.with(imageView).load(imgUrl).placeholder(defaultImg).error(defaultImg).circleCrop().into(imageView);
    }

}
