/*
 * Stand-in for MPAndroidChart (v2.2 API; no registry here serves it): predefined chart colours.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
