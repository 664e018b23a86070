/*
 * Encodes bitmaps to PNG bytes, rescales them and loads them from app assets. Each method can
 * recycle the source bitmap once its pixels have been read. Failures are logged through Logger and
 * come back as null rather than as exceptions.
 */
package com.torvenex.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils
{
	/**
	 * The PNG output is lossless, so the quality of 100 has no effect. The bitmap is recycled only
	 * after compress has read it, and callers that pass true must not use bmp again.
	 */
	public static byte[] bmp2ByteArray(Bitmap bmp, boolean needRecycle)
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle)
		{
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try
		{
			output.close();
		}
		catch (IOException e)
		{
			Logger.e("close ByteArrayOutputStream error: " + e.getLocalizedMessage());
		}

		return result;
	}

	/**
	 * Gives a square newSize by newSize result with filtering, which stretches any source that is
	 * not square.
	 */
	public static Bitmap scaleBitmap(Bitmap origin, int newSize, boolean needRecycle)
	{
		Bitmap newBM = Bitmap.createScaledBitmap(origin, newSize, newSize, true);
		if (needRecycle)
		{
			origin.recycle();
		}

		return newBM;
	}

	public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight, boolean needRecycle)
	{
		Bitmap newBM = Bitmap.createScaledBitmap(origin, newWidth, newHeight, true);
		if (needRecycle)
		{
			origin.recycle();
		}

		return newBM;
	}

	/**
	 * Returns null when the asset cannot be opened or decoded; an opened stream is always closed.
	 */
	public static Bitmap createBitmapFromAsset(AssetManager assetManager, String name)
	{
		Bitmap bmp = null;
		InputStream is = null;
		try
		{
			is = assetManager.open(name);
			bmp =  BitmapFactory.decodeStream(is);
		}
		catch (IOException e)
		{
			Logger.e("red png file from asset failed: " + e.getLocalizedMessage());
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					Logger.w("close input stream error: " + e.getLocalizedMessage());
				}
			}
		}

		return bmp;
	}
}
