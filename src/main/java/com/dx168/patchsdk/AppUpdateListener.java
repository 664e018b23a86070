/*
 * Callbacks reporting full-app query results, newer-server-version errors, and completed patch
 * loading.
 */
package com.dx168.patchsdk;

public interface AppUpdateListener {
    //全量检测回调
    void onQueryResult(boolean updateAble, String message);

    //大版本检测时服务端版本大于当前版本
    void onVersionError(String downloadUrl);

    //补丁加载完成
    void onPatchSuccess(boolean needBackup);
}
