/*
 * Emits three device newlines in a row, feeding blank space after the printed content.
 */
package com.torvenex.rn.print.sdk.line;

public class CmdEndLine extends BasePrintLine  {

    @Override
    public String buildLine() {
        return getNewLine()+getNewLine()+getNewLine();
    }

    @Override
    public String getLineType() {
        return "line_cmd";
    }
}
