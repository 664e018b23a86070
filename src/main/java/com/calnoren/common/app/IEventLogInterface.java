package com.calnoren.common.app;

import java.util.Map;

/**
 *  埋点日志接口
 */
public interface IEventLogInterface {

	/**
	 * Records an event that carries no attributes.
	 */
	public void addNormalEvent(String event);

	/**
	 * 埋点统计接口
	 *
	 * @param event
	 *            事件ID
	 * @param attributes
	 *            事件属性
	 */
	public void addNormalEvent(String event, final Map<String, String> attributes);

}
