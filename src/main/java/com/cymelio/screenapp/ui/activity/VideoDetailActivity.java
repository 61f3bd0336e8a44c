/*
 * Shows one video's details and drives its download through three display states: not downloaded,
 * downloading and downloaded. onCreate binds the views, reads the entity from the intent,
 * registers a progress updater with DownloadManager under an id built from the download URL and
 * local path, and reads FileDownloader's stored progress to pick the starting state. The click
 * handlers and the updater callbacks share the state field and the isDownloading flag.
 * refreshDownLoadState turns these into panel visibility and the pause icon. Cancel and delete
 * clear the download through FileDownloader and return to the not-downloaded state, and onDestroy
 * unregisters the updater.
 */
package com.cymelio.screenapp.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cymelio.screenapp.R;
import com.cymelio.screenapp.base.BaseActivity;
import com.cymelio.screenapp.model.ScreenEntity;
import com.cymelio.screenapp.utils.DownloadManager;
import com.cymelio.screenapp.utils.EnviromentUtils;
import com.cymelio.screenapp.utils.ToastUtils;
import com.cymelio.screenapp.utils.VideoChangedUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.ArrayList;

public class VideoDetailActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.btn_back)
    Button btn_Back;
    @BindView(R.id.btn_glass)
    Button btn_Glass;
    @BindView(R.id.tv_name)
    TextView tv_Name;
    @BindView(R.id.tv_desc)
    TextView tv_Desc;
    @BindView(R.id.btn_download)
    Button btn_Download;
    @BindView(R.id.iv_bg)
    ImageView iv_bg;
    @BindView(R.id.tv_load)
    TextView tv_Load;
    @BindView(R.id.pb_load)
    ProgressBar pb_Load;
    @BindView(R.id.rl_progressbar)
    RelativeLayout rl_Progressbar;
    @BindView(R.id.btn_play)
    Button btn_Play;
    @BindView(R.id.rl_over)
    RelativeLayout rl_Downloaded;
    @BindView(R.id.btn_pause)
    Button btn_Pause;
    @BindView(R.id.btn_cancel)
    Button btn_Cancel;
    @BindView(R.id.btn_delete)
    Button btn_Delete;
    @BindView(R.id.rl_bg)
    RelativeLayout rl_Bg;
    @BindView(R.id.btn_play_online)
    Button btn_PlayOnline;

    /**
     * Intent extra keys: DATA carries the ScreenEntity shown here, and DATAS carries the list that
     * is passed on to the VR list and to the player.
     */
    public static final String DATA = "data";
    public static final String DATAS = "datas";
    private static final int CODE = 102;
    /**
     * Registered in initData and removed in onDestroy under the same mDownloadId.
     */
    private DownloadManager.DownloadStatusUpdater updater;
    private String path;
    /**
     * Starts as NO_LOAD, but updateProgress replaces it during onCreate with the state read from
     * FileDownloader.
     */
    private VideoState state = VideoState.NO_LOAD;
    private ScreenEntity entity;
    private ArrayList<ScreenEntity> mArrayLists;
    /**
     * Tracks which icon the pause button shows. The button toggles it, and the updater callbacks
     * set it, so it holds the last known state rather than a fresh query.
     */
    private boolean isDownloading = false;
    private int mDownloadId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // Binding must come before initData, which writes to tv_Name, iv_bg, pb_Load and the other
        // bound views.
        ButterKnife.bind(this);
        initData();
        initViews();
        initListener();
    }

    /**
     * 需要考虑当前视频已经下载过的情况
     */
    private void initData() {
        // The entity extra is required: if it is missing, entity is null and the next line throws
        // a NullPointerException.
        entity = getIntent().getParcelableExtra(DATA);
        mArrayLists = getIntent().getParcelableArrayListExtra(DATAS);
        tv_Name.setText(entity.getName() + " | " + entity.getSight());
        tv_Desc.setText(entity.getDescription());
        Glide.with(this).load(entity.getFront()).asBitmap().centerCrop().into(iv_bg);

        path = EnviromentUtils.getPathByUrl(entity.getDownload(), entity);
        // The same URL and path always yield the same id, so the updater key, pause and the status
        // lookups all refer to one task.
        mDownloadId = FileDownloadUtils.generateId(entity.getDownload(), path);

        updater = new DownloadManager.DownloadStatusUpdater() {
            @Override
            public void update(BaseDownloadTask task) {
                // Any progress callback means the task is running, so the flag and the icon switch
                // to pause.
                isDownloading = true;
                btn_Pause.setBackgroundResource(R.mipmap.living_icon_pause);
                long totalByte = task.getLargeFileTotalBytes();
                long sofaByte = task.getLargeFileSoFarBytes();
                // For example, 50 of 200 bytes gives 0.25, so the bar shows 25. With a total of 0
                // the ratio is NaN, and casting NaN to int gives 0.
                float percent = (float) sofaByte / totalByte;
                pb_Load.setProgress((int) (percent * 100));
                // Only every byte in counts as finished: e.g. 100 of 100 bytes switches to LOADED,
                // and the broadcast tells others the file at path changed. The counts are compared
                // as they are, since a float ratio cannot tell the last bytes of a large file.
                if (totalByte != 0 && sofaByte == totalByte) {
                    state = VideoState.LOADED;
                    refreshDownLoadState();
                    VideoChangedUtils.sendBroadcast(VideoDetailActivity.this, path);
                }
                // The MB text is refreshed on every callback, including the one that completes the
                // download.
                setDownloadText();
            }

            @Override
            public void pause(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                // On pause, state stays LOADING, so the progress panel remains visible and shows
                // the resume icon.
                isDownloading = false;
                btn_Pause.setBackgroundResource(R.mipmap.living_icon_resume);
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                // An error is handled like a pause: the flag and icon change, but the state is
                // kept.
                isDownloading = false;
                btn_Pause.setBackgroundResource(R.mipmap.living_icon_resume);
            }
        };

        DownloadManager.getImpl().addUpdater(mDownloadId, updater);

        // Runs after registration and sets the initial state from stored progress, so a video that
        // was already downloaded or partly downloaded opens in the matching panel.
        updateProgress();
    }


    private void initViews() {
        refreshDownLoadState();
    }

    private void initListener() {
        btn_Back.setOnClickListener(this);
        btn_Glass.setOnClickListener(this);
        btn_Download.setOnClickListener(this);
        btn_Cancel.setOnClickListener(this);
        btn_Delete.setOnClickListener(this);
        btn_Pause.setOnClickListener(this);
        btn_Play.setOnClickListener(this);
        btn_PlayOnline.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_download:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission
                        .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Without write permission, only a toast appears; no download starts and the
                    // state does not change.
                    ToastUtils.show(this, getString(R.string.please_open_write_permission));
                    return;
                }
                ToastUtils.show(this, getString(R.string.video_will_download));
                DownloadManager.getImpl().startDownload(entity);
                // The state becomes LOADING at once. isDownloading stays false until the first
                // callback, so refreshDownLoadState shows the resume icon until then.
                state = VideoState.LOADING;
                refreshDownLoadState();
                break;
            case R.id.btn_glass:
                VRVideoListActivity.start(this, getDrawableUri(R.mipmap.gradient_bg), mArrayLists);
                break;
            case R.id.btn_cancel:
                // This local path hides the field but is derived in the same way from the entity.
                String path = EnviromentUtils.getPathByUrl(entity.getDownload(), entity);
                boolean success = FileDownloader.getImpl().clear(FileDownloadUtils.generateId
                        (entity.getDownload(), path), path);
                // If clear fails, nothing is shown and the state is left unchanged.
                if (success) {
                    ToastUtils.show(this, getString(R.string.delete_success));
                    state = VideoState.NO_LOAD;
                    refreshDownLoadState();
                }
                break;

            case R.id.btn_delete:
                showDeleteDialog();
                break;

            case R.id.btn_pause:
                // The flag is flipped first and the new value is acted on. If it is now true, the
                // task restarts through DownloadManager; otherwise it is paused by id. Later
                // callbacks set the flag again.
                isDownloading = !isDownloading;
                if (isDownloading) {
                    DownloadManager.getImpl().startDownload(entity);
                } else {
                    FileDownloader.getImpl().pause(mDownloadId);
                }
                break;
            case R.id.btn_play:
            // Both play buttons open the player with the same list and entity.
            case R.id.btn_play_online:
                PlayerActivity.start(this, mArrayLists, entity);
                break;
        }
    }


    /**
     * Status completed takes priority. Otherwise 0 bytes so far means NO_LOAD, a partial count
     * means LOADING, and equal counts mean LOADED. For example, 0 of 0 gives NO_LOAD because the
     * zero check comes first. If so-far exceeds total, no branch matches and the state keeps its
     * previous value.
     */
    private void updateProgress() {
        //获取下载进度
        long sofaByte = FileDownloader.getImpl().getSoFar(mDownloadId);
        long totalByte = FileDownloader.getImpl().getTotal(mDownloadId);
        int status = FileDownloader.getImpl().getStatus(mDownloadId, path);
        if (status == FileDownloadStatus.completed) {
            state = VideoState.LOADED;
        } else if (sofaByte == 0) {
            state = VideoState.NO_LOAD;
        } else if (sofaByte > 0 && sofaByte < totalByte) {
            state = VideoState.LOADING;
        } else if (sofaByte == totalByte) {
            state = VideoState.LOADED;
        }
        refreshDownLoadState();

        // Uses the same ratio as the updater, so with a total of 0 the NaN result sets the bar to
        // 0.
        float percent = (float) sofaByte / totalByte;
        pb_Load.setProgress((int) (percent * 100));
    }

    private void showDeleteDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View v = View.inflate(this, R.layout.dialog_delete_video, null);
        dialog.show();
        dialog.getWindow().setContentView(v);

        // The dialog layout's own btn_delete and btn_cancel are looked up on v, not on the
        // activity's views with the same ids.
        v.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = EnviromentUtils.getPathByUrl(entity.getDownload(), entity);
                boolean success = FileDownloader.getImpl().clear(FileDownloadUtils.generateId
                        (entity.getDownload(), path), path);
                if (success) {
                    ToastUtils.show(VideoDetailActivity.this, getString(R.string
                            .delete_success));
                    // After a successful delete, a broadcast reports that the file at path
                    // changed, then the state returns to NO_LOAD.
                    VideoChangedUtils.sendBroadcast(VideoDetailActivity.this, path);
                    state = VideoState.NO_LOAD;
                    refreshDownLoadState();
                } else {
                    ToastUtils.show(VideoDetailActivity.this, getString(R.string.delete_error));
                }
                // The dialog closes whether or not the clear succeeded.
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 刷新下载状态，是否下载中，下载中状态，下载完成状态
     */
    private void refreshDownLoadState() {
        if (state == VideoState.NO_LOAD) {
            //未下载
            btn_Download.setVisibility(View.VISIBLE);
            rl_Downloaded.setVisibility(View.GONE);
            rl_Progressbar.setVisibility(View.GONE);
            btn_PlayOnline.setVisibility(View.VISIBLE);
            // The icon is reset so a later download starts out showing resume.
            btn_Pause.setBackgroundResource(R.mipmap.living_icon_resume);
        } else if (state == VideoState.LOADING) {
            btn_Download.setVisibility(View.GONE);
            rl_Downloaded.setVisibility(View.GONE);
            rl_Progressbar.setVisibility(View.VISIBLE);
            btn_PlayOnline.setVisibility(View.GONE);
            if (isDownloading) {
                btn_Pause.setBackgroundResource(R.mipmap.living_icon_pause);
            } else {
                btn_Pause.setBackgroundResource(R.mipmap.living_icon_resume);
            }
            setDownloadText();
        } else {
            // Any state that is neither NO_LOAD nor LOADING, meaning LOADED, shows the downloaded
            // panel and leaves the pause icon as it was.
            rl_Progressbar.setVisibility(View.GONE);
            btn_Download.setVisibility(View.GONE);
            rl_Downloaded.setVisibility(View.VISIBLE);
            btn_PlayOnline.setVisibility(View.GONE);
        }
    }


    private void setDownloadText() {
        // The id is recomputed from the entity's URL and path in the same way as initData, rather
        // than read from mDownloadId.
        long sofaByte = FileDownloader.getImpl().getSoFar(FileDownloadUtils.generateId(entity
                .getDownload(), EnviromentUtils.getPathByUrl(entity.getDownload(), entity)));
        long totalByte = FileDownloader.getImpl().getTotal(FileDownloadUtils.generateId(entity
                .getDownload(), EnviromentUtils.getPathByUrl(entity.getDownload(), entity)));
        // Integer division truncates: 5,767,168 bytes (5.5 MB) is shown as 5.
        String downloadInfo = String.format("已下载%sMB / 完整 %s MB", sofaByte / (1024 * 1024),
                totalByte / (1024 * 1024));
        tv_Load.setText(downloadInfo);
    }

    private enum VideoState {
        NO_LOAD,
        LOADING,
        LOADED
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the exact updater instance under the same id it was added with in initData.
        DownloadManager.getImpl().removeUpdater(mDownloadId, updater);
    }

    /**
     * 通过资源ID获取Uri
     */
    private Uri getDrawableUri(@DrawableRes int resourceId) {
        Resources resources = getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + resources.getResourcePackageName(resourceId)
                + '/' + resources.getResourceTypeName(resourceId) + '/'
                + resources.getResourceEntryName(resourceId));
    }

}
