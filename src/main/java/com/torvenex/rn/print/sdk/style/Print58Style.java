/*
 * Style for the narrowest paper here: a 32-column line width, a dashed separator string and the
 * name 58_style.
 */
package com.torvenex.rn.print.sdk.style;

import com.torvenex.rn.print.sdk.IPrintStyle;

public class Print58Style implements IPrintStyle {
    @Override
    public String getLine() {
        return "--------------------------------";
    }

    @Override
    public int getLineWidth() {
        return 32;
    }

    @Override
    public String getStyleName() {
        return "58_style";
    }
}
