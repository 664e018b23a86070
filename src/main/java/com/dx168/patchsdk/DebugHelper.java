/*
 * Manages local debug patch files in the app's external files subdirectory "debug.patch". It finds
 * a file for the current version name, clears the directory, and builds a new file path named
 * version name plus ".patch". createNewDebugPatchFile clears the directory before returning that
 * path.
 */
package com.dx168.patchsdk;

import android.content.Context;

import com.dx168.patchsdk.bean.AppInfo;

import java.io.File;

/**
 * 本地补丁调试工具类
 */

class DebugHelper {
   private static final String TAG = "Tinker.PatchDebug";

   /**
    * Returns null when there is no context; getExternalFilesDir can also return null when external
    * storage is unavailable, so every caller checks.
    */
   private static File getPatchDir() {
      Context context = Config.mApplication.getApplicationContext();
      if (context == null) {
         return null;
      }
      return context.getExternalFilesDir("debug.patch");
   }

   /**
    * 查找是否存在本地补丁文件
    */
   static File findDebugPatch(AppInfo appInfo) {
      File patchDir = getPatchDir();
      if (patchDir != null && patchDir.exists() && patchDir.listFiles() != null) {

         String versionName = appInfo.getVersionName();
         for (File f : patchDir.listFiles()) {
            PatchLog.d(TAG, "本地测试补丁文件:" + f.getName());
            // Example: version name 1.2.0 matches 1.2.0.patch and also 1.2.0-fix.patch, and the
            // first match in listing order wins.
            if (f.getName().startsWith(versionName) && f.getName().endsWith(".patch")) {
               return f;
            }
         }
      }
      return null;
   }

   static void removeDebugPatch() {
      File patchDir = getPatchDir();
      if (patchDir == null) {
         return;
      }
      File[] subFiles = patchDir.listFiles();
      if (subFiles == null || subFiles.length == 0) {
         return;
      }
      for (File f : subFiles) {
         deleteFile(f);
      }
   }

   /**
    * Only regular files are deleted; a missing file counts as deleted, and a directory is left in
    * place with false returned.
    */
   private static boolean deleteFile(File file) {
      if (file == null) {
         return false;
      }
      if (!file.exists()) {
         return true;
      }
      if (file.isFile()) {
         return file.delete();
      }
      return false;
   }

   static File createNewDebugPatchFile(AppInfo appInfo) {
      removeDebugPatch();
      File patchDir = getPatchDir();
      if (patchDir != null) {
         return new File(patchDir, appInfo.getVersionName() + ".patch");
      }
      return null;
   }

   static boolean isDebugPatch(String path) {
      // Recognises a debug patch by that directory name appearing in its path.
      return path.contains("/debug.patch/");
   }

}
