/*
 * Deletes files and directory trees by path, checks whether a path exists, and saves a bitmap as a
 * JPEG in the app's external cache directory. The saved picture is then inserted into the system
 * media store and announced to the media scanner. Deletion results are ignored or only logged,
 * while savePicture returns false when any of its steps fails.
 */
package com.torvenex.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils
{
	public static void deleteDir(String path)
	{
		File dir = new File(path);
		deleteDirWithFile(dir);
	}

	/**
	 * Any path that is not a regular file, including one that does not exist, goes to the
	 * recursive delete, which returns quietly when the path is not a directory.
	 */
	public static void deleteFile(String path)
	{
		File file = new File(path);
		if (file.isFile())
		{
			if (!file.delete())
			{
				Logger.e("delete file fail. file=" + file.getAbsolutePath());
			}
		}
		else
		{
			deleteDir(path);
		}
	}

	/**
	 * Works depth-first and removes children before the directory itself, because a non-empty
	 * directory cannot be deleted; the result of each delete is ignored.
	 */
	public static void deleteDirWithFile(File dir)
	{
		if (dir == null || !dir.exists() || !dir.isDirectory())
		{
			return;
		}
		File[] files = dir.listFiles();
		if (files == null || files.length <= 0)
		{
			dir.delete();
		}
		else
		{
			for (File file : dir.listFiles())
			{
				if (file != null)
				{
					if (file.isFile())
					{
						file.delete();
					}
					else if (file.isDirectory())
					{
						deleteDirWithFile(file);
					}
				}
			}
			dir.delete();
		}
	}

	public static boolean isFileExist(String fileName)
	{
		boolean flag = false;
		// A null or empty name returns false without touching the file system.
		if (StringUtils.isEmpty(fileName))
		{
			return flag;
		}
		File file = new File(fileName);
		flag = file.exists();
		return flag;
	}

	/**
	 * 检查SD卡是否可用
	 *
	 * @return boolean
	 */
	private static boolean checkSDCard()
	{
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 保存图片
	 *
	 * @param context
	 * @param bitmap
	 * @param bitName
	 * @return
	 */
	public static boolean savePicture(Context context, Bitmap bitmap,
									  String bitName) {

		// Returns false without writing anything for a null bitmap, or when the external cache
		// directory is unavailable or cannot be created.
		if (bitmap == null) {
			return false;
		}
		File file = null;
		File sdCardDirectory = context.getExternalCacheDir();
		if (sdCardDirectory == null)
		{
			return false;
		}

		if (!sdCardDirectory.exists())
		{
			if (!sdCardDirectory.mkdirs())
			{
				return false;
			}
		}
		file = new File(sdCardDirectory, bitName);
		FileOutputStream fos;
		BufferedOutputStream bos = null;
		try {
			if (!file.exists())
				file.createNewFile();
			// FileOutputStream truncates an existing file, so an earlier picture with the same
			// bitName is overwritten.
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();

		} catch (IOException e) {
			Logger.e("error = " + e.getMessage());
			return false;
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (Exception e) {
				Logger.e("22 error = " + e.getMessage());
			}

		}
// 其次把文件插入到系统图库
		try {
			// A FileNotFoundException here returns false even though the cache file has already
			// been written.
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), bitName, null);
		} catch (FileNotFoundException e) {
			Logger.e("33 error = " + e.getMessage());
			return false;
		}
// 最后通知图库更新
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
				.parse("file://" + file.getPath())));
		return true;
	}
}
