/*
 * Runs video downloads through FileDownloader and passes each task's events to the updater
 * registered for that task's id. A single lazily created instance, reached through getImpl, owns
 * one shared listener and a map from download id to DownloadStatusUpdater. startDownload attaches
 * that listener to every task it starts. The listener sends pending, progress and completion to
 * update, pauses to pause, and errors to error, and each of these calls only the updater stored
 * under the task's id. Screens register with addUpdater and deregister with removeUpdater.
 */
package com.cymelio.screenapp.utils;

import com.cymelio.screenapp.model.ScreenEntity;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {
    public static DownloadManager getImpl() {
        // The holder class is initialized on the first call, so the instance is created lazily,
        // and JVM class initialization makes that creation thread-safe.
        return HolderClass.INSTANCE;
    }

    private final static class HolderClass {
        private final static DownloadManager INSTANCE = new DownloadManager();
    }

    private static final int CODE = 101;

    public void startDownload(ScreenEntity entity) {
        // A download starts only when the path is non-null; null comes back when the name would
        // resolve outside external storage, and then only an error is logged.
        if (EnviromentUtils.getPathByUrl(entity.getDownload(),entity) != null) {
            FileDownloader.getImpl().create(entity.getDownload())
                    .setPath(EnviromentUtils.getPathByUrl(entity.getDownload(),entity))
                    .setListener(listener)
                    .start();
        }else {
            LogUtil.e("没有sd卡");
        }
    }


    public boolean isDownloaded(int status) {
        // True only for FileDownloader's completed status; paused, error and in-progress statuses
        // all give false.
        return status == FileDownloadStatus.completed;
    }

    public long getSoFar(int downloadId) {
        return FileDownloader.getImpl().getSoFar(downloadId);
    }


    private ArrayList<DownloadStatusUpdater> updaterList = new ArrayList<>();
    /**
     * Keyed by download id, so each id holds at most one updater.
     */
    private HashMap<Integer,DownloadStatusUpdater> updaterHashMap = new HashMap<>();
    public interface DownloadStatusUpdater {
        void update(BaseDownloadTask task);
        void pause(BaseDownloadTask task, long soFar, long total);
        void error(BaseDownloadTask task, Throwable e);
    }

    public void addUpdater(int downloadId, DownloadStatusUpdater updater) {
        // An updater already stored under any id is not added again, even for a new id; a
        // different updater for an existing id replaces the old one.
        if (!updaterHashMap.containsValue(updater)) {
            updaterHashMap.put(downloadId,updater);
        }
    }

    public void removeUpdater(int downloadID) {
        updaterHashMap.remove(downloadID);
    }

    /**
     * Removes updater only while it is the one kept under downloadID, so a screen that closes
     * leaves the updater another screen has registered since.
     */
    public void removeUpdater(int downloadID, DownloadStatusUpdater updater) {
        // Compares by reference, so an equal but distinct updater instance leaves the entry in
        // place.
        if (updaterHashMap.get(downloadID) == updater) {
            updaterHashMap.remove(downloadID);
        }
    }

    private void update(BaseDownloadTask task) {
        // Iterating a shallow copy lets an updater add or remove entries during its callback
        // without a ConcurrentModificationException on the live map.
        Map<Integer, DownloadStatusUpdater> map = (HashMap<Integer, DownloadStatusUpdater>) updaterHashMap.clone();
        for (int key : map.keySet()) {
            // Only the entry whose key equals the task id is notified; for example, a task with id
            // 7 reaches only the updater added with downloadId 7.
            if (key == task.getId()) map.get(key).update(task);

        }
    }
    private void pause(BaseDownloadTask task, long soFar, long total) {
        Map<Integer, DownloadStatusUpdater> map = (HashMap<Integer, DownloadStatusUpdater>) updaterHashMap.clone();
        for (int key : map.keySet()) {
            if (key == task.getId()) map.get(key).pause(task, soFar, total);

        }
    }
    private void error(BaseDownloadTask task, Throwable e) {
        Map<Integer, DownloadStatusUpdater> map = (HashMap<Integer, DownloadStatusUpdater>) updaterHashMap.clone();
        for (int key : map.keySet()) {
            if (key == task.getId()) map.get(key).error(task, e);

        }
    }

    /**
     * Shared by every task started from startDownload; warn events are dropped.
     */
    private FileDownloadLargeFileListener listener = new FileDownloadLargeFileListener() {
        @Override
        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            update(task);
        }

        @Override
        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            update(task);
        }

        @Override
        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            pause(task,soFarBytes,totalBytes);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // Completion goes through the same update path as progress, so updaters tell the two
            // apart from the task's status, for example with isDownloaded.
            update(task);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // Qualified with DownloadManager.this because the listener's own error method has the
            // same parameter types and would otherwise call itself.
            DownloadManager.this.error(task,e);
        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }
    };
}
