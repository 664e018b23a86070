/*
 * Style with a 42-column line width, its own dashed separator string and the name 76_style.
 */
package com.torvenex.rn.print.sdk.style;

import com.torvenex.rn.print.sdk.IPrintStyle;

public class Print76Style implements IPrintStyle {
    @Override
    public String getLine() {
        return "-----------------------------------------";
    }
    @Override
    public int getLineWidth() {
        return 42;
    }

    @Override
    public String getStyleName() {
        return "76_style";
    }
}
