/*
 * Generic page of results: a total count, a typed list and a token string.
 */
package com.calnoren.saas.pojo;

import java.util.List;

public class DataWrapper<T> {
	public int total;
	public List<T> dataList;
	public String ordToken;
}
