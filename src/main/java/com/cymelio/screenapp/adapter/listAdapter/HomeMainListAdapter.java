/*
 * Shows video entries in a RecyclerView and lets each row download its file through
 * FileDownloader, showing the state through the row's download button, circular progress and play
 * icon. Binding derives a download id from the URL and local path, stores it and the position on
 * the holder, and asks FileDownloader for the current status. Tapping the download button starts a
 * task tagged with that holder. The shared listener then repaints the holder, but only while it
 * still shows that task's id, because holders are recycled across rows.
 */
package com.cymelio.screenapp.adapter.listAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cymelio.screenapp.R;
import com.cymelio.screenapp.model.ScreenEntity;
import com.cymelio.screenapp.utils.EnviromentUtils;
import com.cymelio.screenapp.view.CircleProgressBar;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.ArrayList;

public class HomeMainListAdapter extends RecyclerView.Adapter<HomeMainListAdapter.HomeMainHolder> {

    /**
     * One row's views, plus the id and position of the entry it currently shows; both values are
     * rewritten on every bind and read by the click handler and the download callbacks.
     */
    public static class HomeMainHolder extends RecyclerView.ViewHolder {

        public ImageView iv_cover;
        public ImageView iv_downLoad;
        private TextView tv_introduce;
        private TextView tv_time;
        private CircleProgressBar mCircleProgress;
        private ImageView iv_play;
        private int id;
        private int position;

        public HomeMainHolder(View itemView) {
            super(itemView);
            assignViews();
        }

        /**
         * Has to run on every bind before the holder is handed out as a tag: checkCurrentHolder
         * compares id, and the click handler reads position.
         */
        public void update(int id, int position) {
            this.id = id;
            this.position = position;
        }

        private void assignViews() {
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            iv_downLoad = (ImageView) itemView.findViewById(R.id.iv_download);
            tv_introduce = (TextView) itemView.findViewById(R.id.tv_introduce);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            mCircleProgress = (CircleProgressBar) itemView.findViewById(R.id.circle_progressbar);
            iv_play = (ImageView) itemView.findViewById(R.id.iv_play);

        }

        /**
         * Finished state: only the play icon is left visible.
         */
        public void updateDownloaded() {

            iv_downLoad.setVisibility(View.GONE);
            mCircleProgress.setVisibility(View.GONE);
            iv_play.setVisibility(View.VISIBLE);
        }

        /**
         * Covers a row with no active transfer. When both byte counts are positive, as for a
         * paused task, the saved progress stays visible and the download button stays disabled.
         * With zero counts it returns to an enabled download button with no progress.
         */
        public void updateNotDownloaded(final long sofar, final long total) {
            if (sofar > 0 && total > 0) {
                iv_downLoad.setEnabled(false);
                iv_downLoad.setVisibility(View.VISIBLE);
                mCircleProgress.setEnabled(true);
                mCircleProgress.setFocusable(true);
                mCircleProgress.setVisibility(View.VISIBLE);
                iv_play.setVisibility(View.GONE);
                // The float cast keeps the fraction from becoming integer 0. For example, 25 of
                // 200 bytes gives 0.125, and 12 after the int cast truncates.
                final float percent = sofar
                        / (float) total;
                mCircleProgress.setProgress((int) (percent * 100));
            } else {
                iv_downLoad.setEnabled(true);
                iv_downLoad.setVisibility(View.VISIBLE);
                mCircleProgress.setVisibility(View.GONE);
                iv_play.setVisibility(View.GONE);
            }
        }

        /**
         * Used for pending and progress callbacks: the same views as the partial branch of
         * updateNotDownloaded, set without checking the counts.
         */
        public void updateDownloading(final long sofar, final long total) {
            iv_downLoad.setEnabled(false);
            iv_downLoad.setVisibility(View.VISIBLE);
            mCircleProgress.setEnabled(true);
            mCircleProgress.setFocusable(true);
            mCircleProgress.setVisibility(View.VISIBLE);
            iv_play.setVisibility(View.GONE);
            final float percent = sofar
                    / (float) total;
            mCircleProgress.setProgress((int) (percent * 100));

        }

    }

    private Context context;
    private ArrayList<ScreenEntity> mArrayLists;

    public HomeMainListAdapter(Context context, ArrayList<ScreenEntity> mArrayLists) {
        this.context = context;
        this.mArrayLists = mArrayLists;

    }

    @Override
    public HomeMainHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The click listener is attached once per created holder; which entry it acts on comes
        // from the tag and position set in onBindViewHolder.
        HomeMainHolder holder = new HomeMainHolder(LayoutInflater.from(context).inflate(R.layout.item_home_iv, parent, false));
        holder.iv_downLoad.setOnClickListener(taskActionOnClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(HomeMainHolder holder, int position) {
        ScreenEntity entity = mArrayLists.get(position);
        // The id comes from both URL and path, so it matches the id of the task the click handler
        // starts with the same URL and path.
        String path = EnviromentUtils.getPathByUrl(entity.getDownload(), entity);
        int id = FileDownloadUtils.generateId(entity.getDownload(), path);
        holder.update(id, position);
        // The click handler recovers the holder through this tag.
        holder.iv_downLoad.setTag(holder);
        holder.tv_introduce.setText(entity.getBrief());
        holder.tv_time.setText(entity.getShottime() + " / " + entity.getSight());
        Glide.with(context).load(entity.getThumb()).centerCrop().into(holder.iv_cover);
        // Only a completed file shows the play icon; any other status is drawn from
        // FileDownloader's stored byte counts.
        if (FileDownloader.getImpl().getStatus(id, path) == FileDownloadStatus.completed) {
            holder.updateDownloaded();
        } else {
            holder.updateNotDownloaded(FileDownloader.getImpl().getSoFar(id), FileDownloader.getImpl().getTotal(id));
        }
    }

    @Override
    public int getItemCount() {
        return mArrayLists == null ? 0 : mArrayLists.size();
    }

    private FileDownloadLargeFileListener listener = new FileDownloadLargeFileListener() {
        // A task keeps the holder it was started from, but that holder may since have been rebound
        // to another entry. A different id means the row now shows another video, so every
        // callback returns early instead of painting that task's state on it.
        private HomeMainHolder checkCurrentHolder(final BaseDownloadTask task){
            final HomeMainHolder tag = (HomeMainHolder) task.getTag();
            if (tag.id != task.getId()) {
                return null;
            }
            return tag;
        }

        @Override
        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            final HomeMainHolder holder = checkCurrentHolder(task);
            if (holder == null) {return;}
            holder.updateDownloading(soFarBytes, totalBytes);
        }


        @Override
        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            final HomeMainHolder holder = checkCurrentHolder(task);
            if (holder == null) {return;}
            holder.updateDownloading(soFarBytes, totalBytes);
        }

        @Override
        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            final HomeMainHolder holder = checkCurrentHolder(task);
            if (holder == null) {return;}
            holder.updateNotDownloaded(soFarBytes, totalBytes);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            final HomeMainHolder holder = checkCurrentHolder(task);
            if (holder == null) {
                return;
            }

            holder.updateDownloaded();
        }


        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            final HomeMainHolder holder = checkCurrentHolder(task);
            if (holder == null) { return;}

            // Uses the large-file byte counts. A failed download with positive counts keeps its
            // partial progress on screen, while other failures return to an enabled download
            // button.
            holder.updateNotDownloaded(task.getLargeFileSoFarBytes(),task.getLargeFileTotalBytes());//下载错误
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            final HomeMainHolder holder = checkCurrentHolder(task);
        }
    };

    private View.OnClickListener taskActionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) { return;}

            final HomeMainHolder holder = (HomeMainHolder) v.getTag();
            // The position stored at the last bind picks the entity, and the path is built the
            // same way as in binding, so the task id matches the holder's id.
            ScreenEntity entity = mArrayLists.get(holder.position);
            FileDownloader.getImpl().create(entity.getDownload())
                    .setPath(EnviromentUtils.getPathByUrl(entity.getDownload(), entity))
                    .setTag(holder)
                    .setListener(listener)
                    .start();
        }
    };

}
