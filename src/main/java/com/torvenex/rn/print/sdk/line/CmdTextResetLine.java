/*
 * Emits device commands that return text to default size, left alignment, no bold and no
 * underline, so later lines start from plain formatting; it prints no text itself.
 */
package com.torvenex.rn.print.sdk.line;

public class CmdTextResetLine extends BasePrintLine  {

    @Override
    public String buildLine() {
        StringBuilder sb=new StringBuilder();
        sb.append(mDevice.getDefaultTextSize());
        sb.append(mDevice.getTextAlignLeft());
        sb.append(mDevice.getBoldTextClose());
        sb.append(mDevice.getUnderLineTextClose());
        return sb.toString();
    }

    @Override
    public String getLineType() {
        return "line_cmd";
    }

}
