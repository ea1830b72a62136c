/*
 * Starts a DownloadHolder download with the stored url, title and description once a permission
 * request returns.
 */
package com.qw7277.sdk;

import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 存储权限申请结果：允许后开始下载。Android 10 起下载到公共 Download 目录不需要该权限
 */
public class DownloadPermissionCallback extends PermissionCallback {
    public final DownloadHolder downloadHolder;
    public final String url;
    public final String title;
    public final String description;

    public DownloadPermissionCallback(DownloadHolder downloadHolder, String url, String title, String description) {
        // Nothing is passed to the base class; this callback keeps its own download arguments.
        super(null, null);
        this.downloadHolder = downloadHolder;
        this.url = url;
        this.title = title;
        this.description = description;
    }

    @Override
    public void onResult(String[] permissions, int[] grantResults) {
        // Only the first result is read, so the storage permission must be requested first; an
        // empty result array, as when the request is interrupted, starts nothing below Android 10.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            downloadHolder.startDownload(url, title, description);
        }
    }
}
