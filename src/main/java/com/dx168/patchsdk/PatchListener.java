/*
 * Callbacks for each stage (query, download, patch and load), each with success and failure
 * variants; a download reports an MD5.
 */
package com.dx168.patchsdk;

public interface PatchListener {
    void onPatchQuerySuccess(String result);

    void onPatchQueryFailure(Throwable t);

    void onDownloadSuccess(String md5);

    void onDownloadFailure(Throwable t);

    void onPatchSuccess();

    void onPatchFailure(String errorMsg);

    void onLoadSuccess();

    void onLoadFailure(String errorMsg);
}
