/*
 * Downloads a file through the system download service and, once it finishes, offers it for
 * installation as an Android package. downloadAndInstall queues the request and registers a
 * DownloadReceiver tied to that download's id on the application context. The receiver handles two
 * broadcasts. When its own download completes, it checks the status, opens the saved file with a
 * view intent if some app can handle it, and unregisters itself. When the download notification is
 * clicked, it opens the system downloads screen.
 */
package com.cymelio.screenapp.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

public class DownLoadUtil {
    public static void downloadAndInstall(Context context, String url, String title, String versionCode) {
        DownloadManager dl = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        // The file is named by versionCode inside the app's external files directory.
        request.setTitle(title)
                .setDestinationInExternalFilesDir(context,
                        "/", "/" + versionCode);
        request.setMimeType("application/vnd.android.package-archive");

        // enqueue returns the id that the receiver later compares against each completion
        // broadcast, since that broadcast is sent for every download on the device.
        long downloadId = dl.enqueue(request);
        DownloadReceiver dr = new DownloadReceiver(downloadId);

        IntentFilter filter = new IntentFilter();

        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        filter.addCategory(Intent.CATEGORY_DEFAULT);

        // Registered on the application context so the receiver outlives the caller; unregistering
        // has to use that same context, as onReceive does.
        context.getApplicationContext().registerReceiver(dr, filter);
    }

    private static class DownloadReceiver extends BroadcastReceiver {
        private long mDownloadId;

        public DownloadReceiver(long downloadId) {
            mDownloadId = downloadId;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // 检查下载状态
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // Completion broadcasts for other downloads carry other ids and are ignored,
                // leaving this receiver registered.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) == mDownloadId) {
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(mDownloadId);
                    DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    final Cursor c = dm.query(q);
                    try {
                        if (c.moveToFirst()) {
                            // The query filters by a single id, so at most one row is expected,
                            // and status and local URI are read from it.
                            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                // 打开APK文件
                                Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
                                openFileIntent.setDataAndType(Uri.parse(uri), "application/vnd.android.package-archive");
                                // NEW_TASK is needed because the activity is started from a
                                // non-activity context.
                                openFileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                List<ResolveInfo> resInfoList = context.getPackageManager()
                                        .queryIntentActivities(openFileIntent, 0);

                                // Starting only when some activity resolves the intent avoids an
                                // ActivityNotFoundException on a device with no package handler.
                                if (resInfoList.size() > 0) {
                                    context.getApplicationContext().startActivity(openFileIntent);
                                }
                            }
                        }
                        // 查询完成后，释放Cursor
                    } finally {
                        // The cursor is closed even if reading a column throws.
                        c.close();
                    }

                    // 取消注册Receiver
                    context.getApplicationContext().unregisterReceiver(this);
                }
            }
            // 点击通知栏
            else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
                // start download management
                Intent downloadManager = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);


                downloadManager.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                List<ResolveInfo> resInfoList = context.getPackageManager()
                        .queryIntentActivities(downloadManager, 0);

                // The same resolve check guards opening the downloads screen.
                if (resInfoList.size() > 0) {
                    context.getApplicationContext().startActivity(downloadManager);
                }
            }
        }
    }
}
