/*
 * Holds download state through one static instance: the activity, the DownloadManager, a waiting
 * queue and the ids already enqueued. startDownload either hands the request to the system
 * DownloadManager or, while a download is marked in progress, appends its arguments to the queue.
 */
package com.qw7277.sdk;

import android.app.Activity;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 下载管理：一次下载一个文件到公共 Download 目录，其余排队
 */
public class DownloadHolder {
    public static final DownloadHolder INSTANCE = new DownloadHolder();

    public Activity activity;
    public DownloadManager downloadManager;
    /**
     * 排队中的下载：{url, title, description}
     */
    public LinkedList<String[]> downloadQueue;
    /**
     * 已提交给 DownloadManager 的下载 id
     */
    public ArrayList<Long> downloadList;
    /**
     * Set by startDownload once a request is enqueued; while it is true, later calls only queue.
     */
    public boolean downloading;

    public static DownloadHolder getInstance() {
        return INSTANCE;
    }

    /**
     * downloadManager, downloadQueue and downloadList must be set before the first call.
     */
    public void startDownload(String url, String title, String description) {
        if (downloading) {
            downloadQueue.add(new String[]{url, title, description});
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(description);
        // The notification stays visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file name is guessed from the URL, and the APK MIME type serves as the fallback when
        // choosing an extension.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(url, null, "application/vnd.android.package-archive"));
        downloadList.add(downloadManager.enqueue(request));
        downloading = true;
    }
}
