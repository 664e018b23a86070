/*
 * One printable line that takes a style and renders itself as a string.
 */
package com.torvenex.rn.print.sdk;

/**
 * Abstract: 单行打印信息配置
 */

public interface IPrintLine {
    IPrintLine setPrintStyle(IPrintStyle adaptor);
    String buildLine();
	String getLineType();
}
