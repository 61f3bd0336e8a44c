/*
 * Binds one home-list video to its card and keeps the card's download controls in step with
 * FileDownloader's record for that video. The constructor waits for layout, makes the cover square
 * and hangs the download button, play button and progress ring half over its bottom edge. bindData
 * fills the text and thumbnail and derives the local path and download id from the entity's
 * download URL. It then calls updateProgress, which reads stored progress, picks a DownloadState,
 * draws it and registers an updater so later task callbacks with the same id redraw the ring. Both
 * paths write the shared state field back into the entity.
 */
package com.cymelio.screenapp.adapter.holder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cymelio.screenapp.R;
import com.cymelio.screenapp.model.ScreenEntity;
import com.cymelio.screenapp.ui.activity.HomeActivity;
import com.cymelio.screenapp.ui.activity.PlayerActivity;
import com.cymelio.screenapp.ui.activity.VideoDetailActivity;
import com.cymelio.screenapp.utils.DownloadManager;
import com.cymelio.screenapp.utils.EnviromentUtils;
import com.cymelio.screenapp.utils.LogUtil;
import com.cymelio.screenapp.utils.ToastUtils;
import com.cymelio.screenapp.utils.VideoChangedUtils;
import com.cymelio.screenapp.view.CircleProgressBar;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.ArrayList;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 首页RecyclerView
 */
public class HomeViewHolder extends RecyclerView.ViewHolder {
    public ImageView iv_cover;
    private TextView tv_introduce;
    private TextView tv_time;
    private Context context;
    public ScreenEntity entity;
    // 扩展的按钮
    public ImageView iv_downLoad;
    private final ImageView iv_play;
    // 下载进度条
    private CircleProgressBar mCircleProgress;
    private View view;
    // 存储权限请求码
    private static final int CODE = 104;

    /**
     * Chosen by updateProgress from stored progress and by the updater from live task callbacks,
     * then drawn by updateUIForDownload.
     */
    public enum DownloadState {
        NO_DOWLOAD, DOWLOADING, DOWLOADED;
    }

    /**
     * Download id derived from both the download URL and the local path. Only task callbacks
     * carrying this id are applied to this card.
     */
    private int id;
    private String path;
    /**
     * Starts as not downloaded. bindData overwrites it with the entity's saved state, so an
     * unmatched case in updateProgress keeps that saved value.
     */
    private DownloadState state = DownloadState.NO_DOWLOAD;

    public HomeViewHolder(final Context context, View itemView) {
        super(itemView);
        view = itemView;
        this.context = context;
        iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
        iv_downLoad = (ImageView) itemView.findViewById(R.id.iv_download);
        tv_introduce = (TextView) itemView.findViewById(R.id.tv_introduce);
        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        mCircleProgress = (CircleProgressBar) itemView.findViewById(R.id.circle_progressbar);
        iv_play = (ImageView) itemView.findViewById(R.id.iv_play);
        // Posting waits until iv_cover has been measured. Before layout getWidth returns 0, which
        // would give a zero-sized cover and wrong margins.
        iv_cover.post(new Runnable() {
            @Override
            public void run() {
                // 调整图片为正方形
                iv_cover.setLayoutParams
                        (new RelativeLayout.LayoutParams(iv_cover.getWidth(), iv_cover.getWidth()));

                iv_downLoad.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                iv_downLoad.getLayoutParams();
                        // Only the dimension is halved, so the button's top sits half its size
                        // above the cover's bottom edge. For example, a 300 px cover and a 40 px
                        // button give 300 - 20 = 280.
                        params.topMargin = iv_cover.getWidth()
                                - context.getResources().getDimensionPixelSize(R.dimen.home_item_download_size) / 2;
                        // entity is read when the runnable runs, so by then bindData must have set
                        // it.
                        LogUtil.e(entity.getName() + "TopMargin" + params.topMargin);
                        iv_downLoad.setLayoutParams(params);
                    }
                });
                iv_play.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                iv_play.getLayoutParams();
                        // Same formula as the download button, also using the download-button
                        // dimension, so both icons sit at the same height.
                        params.topMargin = iv_cover.getWidth()
                                - context.getResources().getDimensionPixelSize(R.dimen.home_item_download_size) / 2;
                        LogUtil.e(entity.getName() + "TopMargin" + params.topMargin);
                        iv_play.setLayoutParams(params);
                    }
                });
                // 重新布局进度条
                mCircleProgress.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams mCircleProgressLayoutParams =
                                (RelativeLayout.LayoutParams) mCircleProgress.getLayoutParams();
                        // The ring uses its own dimension, so its top margin differs from the
                        // buttons' whenever the two sizes differ.
                        mCircleProgressLayoutParams.topMargin = iv_cover.getWidth()
                                - context.getResources().getDimensionPixelSize(R.dimen.home_item_progressbar_size) / 2;
                        mCircleProgress.setLayoutParams(mCircleProgressLayoutParams);
                    }
                });
            }
        });
    }

    // 定义一个更新UI的更新器
    private DownloadManager.DownloadStatusUpdater updater;

    /**
     * Refills a recycled holder for entity. mLists is passed on to the detail and player screens
     * so they can show the whole list.
     */
    public void bindData(final ScreenEntity entity, final ArrayList<ScreenEntity> mLists) {
        this.entity = entity;
        state = entity.getDownloadState();
        tv_introduce.setText(entity.getBrief());
        tv_time.setText(entity.getShottime() + " / " + entity.getSight());
        Glide.with(context)
                .load(entity.getThumb())
                .centerCrop()
                .dontAnimate()
                .into(iv_cover);
        // A maximum of 100 means setProgress takes a whole percentage.
        mCircleProgress.setMax(100);
        // 根据URL获取存储路径
        path = EnviromentUtils.getPathByUrl(entity.getDownload(), entity);
        // 设置Id
        id = FileDownloadUtils.generateId(entity.getDownload(), path);
        LogUtil.e("id ==" + id + "path" + path);
        // 更新下载的进度状态
        updateProgress(entity);
        // Tapping anywhere on the card opens the detail screen with this item and the full list.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VideoDetailActivity.class);
                intent.putExtra(VideoDetailActivity.DATA, entity);
                intent.putParcelableArrayListExtra(VideoDetailActivity.DATAS, mLists);
                context.startActivity(intent);
            }
        });
        // 设置下载的按钮
        iv_downLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int permissionCheck = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // Without write permission it only shows a hint and does not request the
                // permission here.
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.show(context, context.getString(R.string.please_open_write_permission));
                    return;
                }

                ToastUtils.show(context, context.getString(R.string.video_will_download));
                // 开始进行下载
                DownloadManager.getImpl().startDownload(entity);
            }
        });
        // The play button is only visible once the state is DOWLOADED.
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转至播放Activity
                PlayerActivity.start(context, mLists, entity);
            }
        });
    }

    /**
     * 判断权限
     */
    private void startDownload(ScreenEntity entity) {
        // 申请存储权限
        PermissionGen.needPermission((HomeActivity) context, CODE,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * 更新列表的下载进度
     *
     * @param entity
     */
    public void updateProgress(ScreenEntity entity) {
        // The id and path are recomputed from the given entity, not taken from the fields, so they
        // match bindData's only when the same entity is passed.
        int mId = FileDownloadUtils.generateId(entity.getDownload(), EnviromentUtils.getPathByUrl(entity.getDownload
                (), entity));
        // 获取已经下载的字节数
        long sofaByte = FileDownloader.getImpl().getSoFar(mId);
        // 获取总大小字节数
        long totalByte = FileDownloader.getImpl().getTotal(mId);
        // The cases are checked in order: a completed status wins, then zero bytes means not
        // downloaded, then partial bytes mean downloading. Any other case leaves state unchanged.
        String mPath = EnviromentUtils.getPathByUrl(entity.getDownload(), entity);
        // 获取当前的状态
        if (FileDownloader.getImpl().getStatus(entity.getDownload(), mPath) == FileDownloadStatus.completed) {
            state = DownloadState.DOWLOADED;
            LogUtil.e(mPath + "下载");
        } else if (sofaByte == 0) {
            state = DownloadState.NO_DOWLOAD;
            LogUtil.e(mPath + "未下载");
        } else if (sofaByte > 0 && sofaByte < totalByte) {
            state = DownloadState.DOWLOADING;
            LogUtil.e(mPath + "正在下载");
        }
        // Writing the state back lets the entity carry it into the next bind.
        entity.setDownloadState(state);
        // 更新UI
        updateUIForDownload(entity.getDownloadState(), sofaByte, totalByte);
        // 更新Item
        refreshDownloadView();
    }

    /**
     * 根据下载状态更新控件的显示
     *
     * @param state
     * @param sofaByte
     * @param totalByte
     */
    private void updateUIForDownload(DownloadState state, long sofaByte, long totalByte) {
        // While downloading, the button stays visible but disabled so a second start cannot be
        // tapped, and the ring shows progress. Once downloaded, only the play button shows.
        if (state == DownloadState.NO_DOWLOAD) {
            iv_downLoad.setEnabled(true);
            iv_downLoad.setVisibility(View.VISIBLE);
            mCircleProgress.setVisibility(View.GONE);
            iv_play.setVisibility(View.GONE);
        } else if (state == DownloadState.DOWLOADING) {
            // 正在下载
            iv_downLoad.setEnabled(false);
            iv_downLoad.setVisibility(View.VISIBLE);
            mCircleProgress.setEnabled(true);
            mCircleProgress.setFocusable(true);
            mCircleProgress.setVisibility(View.VISIBLE);
            iv_play.setVisibility(View.GONE);
            // For example, 25 of 100 bytes gives 0.25, which is drawn as 25.
            float percent = (float) sofaByte / totalByte;
            mCircleProgress.setProgress((int) (percent * 100));
        } else if (state == DownloadState.DOWLOADED) {
            iv_downLoad.setVisibility(View.GONE);
            mCircleProgress.setVisibility(View.GONE);
            iv_play.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新列表的下载状态
     */
    public void refreshDownloadView() {
        // Each call builds a new updater and registers it with DownloadManager under the current
        // id, replacing the reference kept in the field.
        updater = new DownloadManager.DownloadStatusUpdater() {
            @Override
            public void update(BaseDownloadTask task) {
                // Callbacks for other tasks are ignored, so a card only follows its own download.
                if (task.getId() == id) {
                    long totalByte = task.getLargeFileTotalBytes();
                    long sofaByte = task.getLargeFileSoFarBytes();
                    float percent = (float) sofaByte / totalByte;
                    LogUtil.e(entity.getName() + "监听的时间" + System.currentTimeMillis() + "  " + mCircleProgress.hashCode());
                    // The ring is set before the byte check below, so it is updated even when the
                    // guarded state change is skipped.
                    mCircleProgress.setProgress((int) (percent * 100));
                    // 满足进行更新
                    if (totalByte > 0 && sofaByte > 0) {
                        // A running task that has not reached its total stays DOWLOADING. Any
                        // other status with bytes counted takes the downloaded branch.
                        if (FileDownloadStatus.isIng(task.getStatus()) && sofaByte != totalByte) {
                            state = DownloadState.DOWLOADING;
                            updateUIForDownload(state, sofaByte, totalByte);
                        } else {
                            // The saved file path is broadcast so the local video list picks up
                            // the new file.
                            state = DownloadState.DOWLOADED;
                            // 发送广播，刷新本地视频列表
                            VideoChangedUtils.sendBroadcast(context, path);
                            updateUIForDownload(state, sofaByte, totalByte);
                        }
                        entity.setDownloadState(state);
                    }
                }
            }

            // Pause and error callbacks change neither the views nor the state.
            @Override
            public void pause(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
            }
        };
        DownloadManager.getImpl().addUpdater(id, updater);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Forwards the result to PermissionGen. The holder's context must be a HomeActivity, or the
     * cast throws.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult((HomeActivity) context, requestCode, permissions, grantResults);
    }

    /**
     * 在权限赋权之后的执行操作
     */
    @PermissionSuccess(requestCode = CODE)
    public void onWritePermissionGranted() {
        // 开始进行下载
        DownloadManager.getImpl().startDownload(entity);
        // The download is started first. Then a disconnected download service shows the network
        // message instead of the downloading message.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            ToastUtils.show(context, context.getString(R.string.msg_network_invalid));
            return;
        }
        ToastUtils.show(context, context.getString(R.string.video_downloading));
    }

    /**
     * 权限审核失败时执行的操作
     */
    @PermissionFail(requestCode = CODE)
    public void onWritePermissionDenied() {
        ToastUtils.show(context, context.getString(R.string.cant_t_download));
    }

    /**
     * 重置UI，数据变更
     */
    public void resetUI() {
        // Redraws from the stored state without byte counts. A DOWLOADING state leaves the views
        // as they are, so the ring keeps its last progress.
        if (state == DownloadState.NO_DOWLOAD) {
            iv_downLoad.setEnabled(true);
            iv_downLoad.setVisibility(View.VISIBLE);
            mCircleProgress.setVisibility(View.GONE);
            iv_play.setVisibility(View.GONE);
        } else if (state == DownloadState.DOWLOADED) {
            iv_downLoad.setVisibility(View.GONE);
            mCircleProgress.setVisibility(View.GONE);
            iv_play.setVisibility(View.VISIBLE);
        }
    }
}
