/*
 * Widest style here, at 48 columns, and the one BasePrintLine falls back to when given a null
 * style.
 */
package com.torvenex.rn.print.sdk.style;

import com.torvenex.rn.print.sdk.IPrintStyle;

public class Print80Style implements IPrintStyle {
    @Override
    public String getLine() {
        return "-----------------------------------------------";
    }
    @Override
    public int getLineWidth() {
        return 48;
    }

    @Override
    public String getStyleName() {
        return "80_style";
    }
}
