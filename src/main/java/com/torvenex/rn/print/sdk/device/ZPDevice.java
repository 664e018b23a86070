package com.torvenex.rn.print.sdk.device;

/**
 * Abstract: 打印机指令
 * <p>
 * 以 ESC(0x1B) / GS(0x1D) 为前缀的控制指令
 */

class ZPDevice implements IDevice {

    ZPDevice() {
    }

    /**
     * 设置打印机的字号大小，GS ! n
     */
    @Override
    public String getTextSizeCmd(TextSize textSize) {
        //“!”控制字号大小
        String hex = Character.toString((char) 0x21);
        if(textSize == IDevice.TextSize.title){
            return "\u001D" + hex + '\u0011';
        }else if(textSize == IDevice.TextSize.normal){
            return "\u001D" + hex + '\u0000';
        }
        return null;
    }

    /**
     * 设置打印机的粗体/下划线打印指令
     * ESC E n: 粗体
     * ESC - n：下划线
     */
    @Override
    public String getTextStyleCmd(TextStyle textStyle) {
        //“E”控制加粗命令
      String  hex = Character.toString((char) 0x45);
        if(textStyle == IDevice.TextStyle.bold){
            return "\u001B" + hex + '\u0001';
        }else if(textStyle == TextStyle.closeBold){
            return "\u001B" + hex + '\u0000';
        }else if(textStyle == TextStyle.underLine){
            //“-”控制下划线命令
            hex = Character.toString((char) 0x2d);
            return "\u001B" + hex + '\u0002';
        }else if(textStyle == TextStyle.closeUnderLine){
            //“-”控制下划线命令
            hex = Character.toString((char) 0x2d);
            return "\u001B" + hex + '\u0000';
        }
        return null;
    }

    /**
     * 对齐方式，0表示居左，1居中，2居右
     * 0x61
     */
    @Override
    public String getTextAlignCmd(TextAlign textAlign) {
        //“a”控制数据对齐方式。
       String hex = Character.toString((char) 0x61);
        if(textAlign == TextAlign.center){
            return "\u001B" + hex + '\u0001';
        }else if(textAlign == TextAlign.left){
            return "\u001B" + hex + '\u0000';
        }else if(textAlign == TextAlign.right){
            return "\u001B" + hex + '\u0002';
        }
        return null;
    }

    @Override
    public String getDeviceName() {
        return "ZPDevice";
    }

    @Override
    public String getNewLineCmd() {
        return "\n";
    }

    @Override
    public String getSpaceCmd() {
        return " ";
    }

    @Override
    public String getUnderLineCmd() {
        return "\n";
    }
}
