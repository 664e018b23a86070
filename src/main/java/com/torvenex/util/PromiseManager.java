/*
 * Keeps React Native promises in a concurrent map keyed by string tags, inside one lazily created
 * shared instance. Binding a tag that is already in use replaces the earlier promise, and lookups
 * leave the entry in place.
 */
package com.torvenex.util;

import com.facebook.react.bridge.Promise;

import java.util.concurrent.ConcurrentHashMap;

public class PromiseManager
{
	private ConcurrentHashMap<String, Promise> promiseHolder = new ConcurrentHashMap<>();
	private static PromiseManager instance;

	public static PromiseManager getInstance()
	{
		if (instance == null)
		{
			synchronized (PromiseManager.class)
			{
				if (instance == null)
				{
					instance = new PromiseManager();
				}
			}
		}

		return instance;
	}

	public void bindPromise(String tag, Promise promise)
	{
		// Empty tags and null promises are dropped without notice.
		if (StringUtils.isEmpty(tag) || promise == null)
		{
			return;
		}

		promiseHolder.put(tag, promise);
	}

	public Promise getPromise(String tag)
	{
		if (StringUtils.isEmpty(tag))
		{
			return null;
		}

		return promiseHolder.get(tag);
	}
}
