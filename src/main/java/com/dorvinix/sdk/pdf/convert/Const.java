/*
 * Defines four two-value enums for print quality, image format, color mode and side (single or
 * double).
 */
package com.dorvinix.sdk.pdf.convert;

/**
 * note 一些常量
 */
public class Const {
    public enum QualityType {
        NORMAL, HIGH
    }

    public enum ImgType {
        TGA, PNG
    }

    public enum ColorType {
        SINGLE, DOUBLE
    }

    public enum SideType {
        SINGLE, DOUBLE
    }
}
