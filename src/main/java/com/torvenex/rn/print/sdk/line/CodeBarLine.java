/*
 * Holds a barcode string and hands it back unchanged from buildLine, tagged with the bar_code_line
 * type.
 */
package com.torvenex.rn.print.sdk.line;

public class CodeBarLine extends BasePrintLine  {
    private String barCode;
    public CodeBarLine(String barCode) {
         this.barCode=barCode;
    }

    @Override
    public String buildLine() {

        return barCode;
    }

    @Override
    public String getLineType() {
        return "bar_code_line";
    }

}
