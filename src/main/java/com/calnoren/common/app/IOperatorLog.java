/*
 * Single-method sink that receives each tagged operator log line.
 */
package com.calnoren.common.app;

public interface IOperatorLog {
	void print(String tag, String content);
}
