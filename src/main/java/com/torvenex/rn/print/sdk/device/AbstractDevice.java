/*
 * Gives named access to printer control strings by passing every call to a single IDevice. Each
 * getter picks one TextAlign, TextSize or TextStyle value, or one plain command, and returns the
 * device's string unchanged. With ZPDevice, style and align commands are ESC or GS sequences,
 * while the newline, underline and space commands are plain characters.
 */
package com.torvenex.rn.print.sdk.device;

/**
 * Abstract: 抽象设备指令
 */

public class AbstractDevice {

    /**
     * No setter exists here, so every instance sends ZPDevice commands.
     */
    private IDevice mDevice = new ZPDevice();

    public String getDeviceName(){
        return mDevice.getDeviceName();
    }

    public String getNewLine(){
        return mDevice.getNewLineCmd();
    }

    /**
     * 左对齐
     */
    public String getTextAlignLeft(){
        return mDevice.getTextAlignCmd(IDevice.TextAlign.left);
    }

    /**
     * 右对齐
     */
    public String getTextAlignRight(){
        return mDevice.getTextAlignCmd(IDevice.TextAlign.right);
    }

    /**
     * 居中对齐
     */
    public String getTextAlignCenter(){
        return mDevice.getTextAlignCmd(IDevice.TextAlign.center);
    }

    /**
     * With ZPDevice this returns "\n", the same as getNewLine; underlined text instead comes from
     * getUnderLineText.
     */
    public String getUnderLine(){
        return mDevice.getUnderLineCmd();
    }


    /**
     * 默认的字号
     *
     * @return String
     */
    public String getDefaultTextSize(){
        return mDevice.getTextSizeCmd(IDevice.TextSize.normal);
    }

    /**
     * 标题的字号
     *
     * @return 返回参数数据
     */
    public String getTitleTextSize(){
        return mDevice.getTextSizeCmd(IDevice.TextSize.title);
    }

    public String getBoldText(){
        return mDevice.getTextStyleCmd(IDevice.TextStyle.bold);
    }

    /**
     * Pairs with getBoldText: with ZPDevice both are ESC 'E' and differ only in the final
     * parameter, 1 to turn bold on and 0 to turn it off.
     */
    public String getBoldTextClose() {
        return mDevice.getTextStyleCmd(IDevice.TextStyle.closeBold);
    }

    public String getUnderLineText(){
        return mDevice.getTextStyleCmd(IDevice.TextStyle.underLine);
    }

    public String getUnderLineTextClose() {
        // Pairs with getUnderLineText to end underlining: ESC '-' with parameter 0 instead of 2.
        return mDevice.getTextStyleCmd(IDevice.TextStyle.closeUnderLine);
    }

    /**
     * 空格
     * @return 返回参数数据
     */
    public String getSpaceCmd() {
        // With ZPDevice this is a single plain space character, not a control sequence.
        return mDevice.getSpaceCmd();
    }
}
