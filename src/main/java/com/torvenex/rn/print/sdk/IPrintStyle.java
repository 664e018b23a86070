/*
 * A print style, described by its name, line width and line string.
 */
package com.torvenex.rn.print.sdk;

/**
 * 配置打印PrintStyle，设置单行宽，设置样式
 */

public interface IPrintStyle {
	String getStyleName();
	int getLineWidth();
	String getLine();
}
