/*
 * Emits a single device newline and needs no style.
 */
package com.torvenex.rn.print.sdk.line;

public class CmdNewLine extends BasePrintLine  {

    @Override
    public String buildLine() {
        return getNewLine();
    }

    @Override
    public String getLineType() {
        return "line_cmd";
    }
}
