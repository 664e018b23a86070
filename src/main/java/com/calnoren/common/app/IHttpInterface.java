/*
 * Contract for the HTTP layer: posts of a parameter map with an optional tag and login flag, a
 * post reported through an AbsCallback, single and multi-file uploads, and the base URL. Results
 * arrive as Strings through the listener or callback.
 */
package com.calnoren.common.app;

import cn.caltelio.okhttp.callback.AbsCallback;
import cn.caltelio.okhttp.callback.IHttpListener;

import java.io.File;
import java.util.Map;

public interface IHttpInterface {

	void post(String url, Map<String, Object> map, IHttpListener<String> mContainer);

	void post(String url, Map<String, Object> map, Object mTag, IHttpListener<String> mListener);

	void post(String url, Map<String, Object> map, Object mTag, String isLogin, IHttpListener<String> mListener);

	void postRn(String url, Map<String, Object> map, AbsCallback<String> mCallback);


	void postFile(String url, File file, String fileKey, Map<String, String> requestBod, IHttpListener<String> mListener);

	void postFiles(String url, Map<String, File> fileMap, Map<String, String> requestBod, IHttpListener<String> mListener);

	String getBaseUrl();
}
