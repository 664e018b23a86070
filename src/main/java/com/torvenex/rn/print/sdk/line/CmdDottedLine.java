/*
 * Prints the style's separator string and a newline; mPrintStyle must be set first through
 * setPrintStyle.
 */
package com.torvenex.rn.print.sdk.line;

public class CmdDottedLine extends BasePrintLine {

    @Override
    public String buildLine() {
        return mPrintStyle.getLine()+getNewLine();
    }

    @Override
    public String getLineType() {
        return "line_cmd";
    }

}
