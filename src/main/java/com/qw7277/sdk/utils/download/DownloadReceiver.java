/*
 * Handles a DownloadManager completion broadcast for a download that DownloadHolder tracks. It
 * drops the download's id and clears the busy flag, opens the finished package with the installer
 * when an activity can take it, then starts the next queued download.
 */
package com.qw7277.sdk.utils.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qw7277.sdk.DownloadHolder;

/**
 * 下载完成后打开安装包，再开始下一个排队的下载
 */
public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadHolder holder = DownloadHolder.getInstance();
        // Untracked ids, or -1 when the extra is missing, are ignored; remove(Long) removes by
        // value, not by index.
        if (holder.downloadList == null || !holder.downloadList.remove(Long.valueOf(id))) {
            return;
        }
        holder.downloading = false;
        Uri uri = holder.downloadManager.getUriForDownloadedFile(id);
        if (uri != null) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Without this check startActivity would throw when no app handles package archives.
            if (install.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(install);
            }
        }
        // Each queued entry holds three strings, passed to startDownload in order.
        String[] next = holder.downloadQueue.poll();
        if (next != null) {
            holder.startDownload(next[0], next[1], next[2]);
        }
    }
}
