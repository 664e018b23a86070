/*
 * Carries the app id, numeric ids, operator name and image URL that shareMiniProgram turns into a
 * mini-program path, title and thumbnail; it offers only getters.
 */
package com.torvenex.wxshare;

public class ShareInfo
{
	/**
	 * 小程序原始id,名称为"appid"
	 */
	private String appId;
	private long uid;
	private long consumerId;
	private long cid;
	private long billId;
	private String operName;
	private String imageUrl;

	public long getConsumerId()
	{
		return consumerId;
	}

	public long getCid()
	{
		return cid;
	}

	public long getUid()
	{
		return uid;
	}

	public long getBillId()
	{
		return billId;
	}

	public String getAppId()
	{
		return appId;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public String getOperName()
	{
		return operName;
	}
}
