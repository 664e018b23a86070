/*
 * Builds a centered title: the device's title text size and center-align commands, then the text
 * and a newline. Size and alignment stay set for whatever line comes next.
 */
package com.torvenex.rn.print.sdk.line;

public class TitleLine extends  BasePrintLine{
    private String mText;

    public TitleLine(String inputText) {
        this.mText = inputText;
    }

    @Override
    public String buildLine() {
        StringBuilder sb=new StringBuilder();
        mDevice.getTextAlignCenter();
        sb.append(mDevice.getTitleTextSize());
        sb.append(mDevice.getTextAlignCenter());
        sb.append(mText);
        sb.append(getNewLine());
        return sb.toString();
    }

    @Override
    public String getLineType() {
        return "text_line";
    }
}
