/*
 * Image line type that carries no data; buildLine returns null.
 */
package com.torvenex.rn.print.sdk.line;

public class ImageLine extends BasePrintLine {

    @Override
    public String buildLine() {
        return null;
    }

    @Override
    public String getLineType() {
        return "image_line";
    }

}
