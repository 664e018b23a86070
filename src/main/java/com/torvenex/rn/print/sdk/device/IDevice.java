package com.torvenex.rn.print.sdk.device;

/**
 * Abstract: 设备行为
 */
public interface IDevice {

    /**
     * ZPDevice maps normal and title to GS ! with different size bytes.
     */
    enum TextSize {
        //默认字号
        normal,
        //标题字号
        title,
    }

    enum TextStyle {
        //字体变粗
        bold,
        //取消字体变粗
        closeBold,
        //下划线
        underLine,
        //取消下划线
        closeUnderLine,
    }

    enum TextAlign {
        //左对齐
        left,
        //居中对齐
        center,
        //右对齐
        right,
    }

    String getDeviceName();

    /**
     * 设置字号类型
     *
     * @param textSize 字号类型
     * @return 返回参数数据
     */
     String getTextSizeCmd(TextSize textSize);

    /**
     * 字体样式，目前支持下划线，加粗效果
     *
     * @param textStyle 下划线等等样式
     * @return 返回参数数据
     */
     String getTextStyleCmd(TextStyle textStyle);

    /**
     * 文本对其方式，目前支持左对齐，右对齐，居中对齐
     *
     * @param textAlign 对齐方式
     * @return 返回参数数据
     */
     String getTextAlignCmd(TextAlign textAlign);

    /**
     * ZPDevice returns "\n" for both this and getUnderLineCmd.
     */
    String getNewLineCmd();

    String getUnderLineCmd();

    String getSpaceCmd();
}
