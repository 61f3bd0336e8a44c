/*
 * Shows a video's panorama image on a full-screen stereo VR screen while that video downloads,
 * then opens the player. onCreate reads the entity and list from the intent and builds the VR
 * library on gl_View. It starts the download only if external write access is already granted;
 * otherwise it toasts and closes. startDownload sets up two flows: staring at the cancel hotspot
 * fills two rings and closes the screen after 2000 ms, while a progress updater fills two other
 * rings and opens PlayerActivity on completion. loadImage supplies the panorama texture and adds
 * that hotspot; onDestroy removes the updater.
 */
package com.cymelio.screenapp.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.asha.vrlib.MD360Director;
import com.asha.vrlib.MD360DirectorFactory;
import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.model.MDHotspotBuilder;
import com.asha.vrlib.model.MDPosition;
import com.asha.vrlib.model.MDRay;
import com.asha.vrlib.plugins.IMDHotspot;
import com.asha.vrlib.plugins.MDHotspotPlugin;
import com.asha.vrlib.texture.MD360BitmapTexture;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cymelio.screenapp.R;
import com.cymelio.screenapp.model.ScreenEntity;
import com.cymelio.screenapp.utils.BitmapUtils;
import com.cymelio.screenapp.utils.Constants;
import com.cymelio.screenapp.utils.DownloadManager;
import com.cymelio.screenapp.utils.EnviromentUtils;
import com.cymelio.screenapp.utils.ToastUtils;
import com.cymelio.screenapp.utils.VideoChangedUtils;
import com.cymelio.screenapp.view.CircleProgressBar;
import com.cymelio.screenapp.vr.CustomProjectionFactory;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

/**
 * Description:视频下载界面
 */
public class VRDownLoadActivity extends BaseVrActivity {

    @BindView(R.id.gl_view)
    GLSurfaceView gl_View;
    @BindView(R.id.hotspot_point1)
    ImageView ivHotSpot_left;
    @BindView(R.id.hotspot_point2)
    ImageView ivHotSpot_right;
    @BindView(R.id.pb_left)
    CircleProgressBar pb_Left;
    @BindView(R.id.pb_right)
    CircleProgressBar pb_Right;
    @BindView(R.id.ll_focus)
    LinearLayout ll_Focus;
    @BindView(R.id.download_pb_left)
    CircleProgressBar download_PbLeft;
    @BindView(R.id.download_pb_right)
    CircleProgressBar download_PbRight;
    @BindView(R.id.view_bg)
    View view_Bg;

    private MDVRLibrary mdvrLibrary;
    /**
     * Location of every hotspot addPlugin adds: x 2, y -4, z -21, yaw 0 in the library's
     * coordinate space.
     */
    MDPosition position = MDPosition.newInstance().setZ(-21f).setYaw(0f).setX(2).setY(-4f);
    private ValueAnimator mValueAnimator;
    private Target mTarget;
    /**
     * Title given to the cancel hotspot in loadImage; the eye-pick listener acts only on hotspots
     * with this title.
     */
    private static final String TITLE = "1";
    private ScreenEntity entity;
    private ArrayList<ScreenEntity> mScreenLists;
    private static String PATH = "path";
    /**
     * Kept so onDestroy can unregister the same updater object that startDownload registered.
     */
    private DownloadManager.DownloadStatusUpdater updater;
    /**
     * Download id from FileDownloadUtils.generateId for the URL and local path; the updater is
     * registered under it.
     */
    private int id;
    private String path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hides the navigation bar; with IMMERSIVE it stays hidden until the user swipes in from
        // an edge.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_vrdown_load);
        ButterKnife.bind(this);
        // Must precede createVRLibrary and startDownload, since the bitmap provider and the
        // download both read entity.
        getData();

        mdvrLibrary = createVRLibrary();
        // Only checks the current grant; nothing here asks the user for it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.show(this, getString(R.string.please_open_write_permission));
            finish();
        }
        else {
            startDownload();
        }
    }

    private void getData() {
        if (getIntent() != null) {
            entity = getIntent().getParcelableExtra(Constants.DATA);
            mScreenLists = getIntent().getParcelableArrayListExtra(Constants.LIST_DATA);
        }
        // A 0 to 100 scale lets animator values and download percentages be set on the rings
        // directly.
        pb_Left.setMax(100);
        pb_Right.setMax(100);
        download_PbLeft.setMax(100);
        download_PbRight.setMax(100);
    }

    // 开启下载
    private void startDownload() {
        // Created before the listener below, which tests and cancels it on every hit.
        mValueAnimator = ValueAnimator.ofInt(0, 100);
        mdvrLibrary.setEyePickChangedListener(new MDVRLibrary.IEyePickListener() {
            @Override
            public void onHotspotHit(IMDHotspot imdHotspot, long timestamp) {
                if (imdHotspot != null && imdHotspot.getTitle().equals(TITLE)){
                    // Starting only when idle keeps repeated hits during one stare from restarting
                    // the fill.
                    if (!mValueAnimator.isRunning()) {
                        startProgressbar();
                    }
                    // timestamp is compared with now: for a hit time of 10000 and a current time
                    // of 12001 the difference is 2001 > 2000. The stare has then outlasted the
                    // ring's 2000 ms fill, so the fill stops, picking resets and the screen
                    // closes.
                    if (System.currentTimeMillis() - timestamp > 2000) {
                        if (mValueAnimator.isRunning()) {
                            mValueAnimator.cancel();
                        }
                        mdvrLibrary.resetEyePick();
                        finish();
                    }
                }else {
                    // Looking at nothing or at another hotspot cancels the fill.
                    if (mValueAnimator.isRunning()){mValueAnimator.cancel();}
                }
            }
        });

        // The local target path comes from the download URL and the entity; the same URL and path
        // feed generateId.
        path = EnviromentUtils.getPathByUrl(entity.getDownload(), entity);
        id = FileDownloadUtils.generateId(entity.getDownload(), path);
        DownloadManager.getImpl().startDownload(entity);
        updater = new DownloadManager.DownloadStatusUpdater() {
            @Override
            public void update(BaseDownloadTask task) {
                long totalByte = task.getLargeFileTotalBytes();
                long sofaByte = task.getLargeFileSoFarBytes();
                // Fraction done, scaled to 0..100 for both rings: 50,000,000 of 200,000,000 bytes
                // gives 0.25 and progress 25. Before anything is known, 0 of 0 gives NaN, which
                // the int cast turns into 0.
                float percent = sofaByte / (float) totalByte;
                download_PbLeft.setProgress((int) (percent * 100));
                download_PbRight.setProgress((int) (percent * 100));
                // Whole-number division makes this true only once soFar reaches total; a float
                // ratio cannot tell the last bytes of a large file. Then the updater is removed,
                // so this runs once, path is broadcast, the player opens with the same list and
                // entity, and this screen closes.
                if (totalByte != 0 && sofaByte / totalByte == 1) {
                    DownloadManager.getImpl().removeUpdater(id);
                    VideoChangedUtils.sendBroadcast(VRDownLoadActivity.this,path);
                    ToastUtils.show(VRDownLoadActivity.this, getString(R.string.download_over));
                    // Passes on the list and entity this screen was started with.
                    PlayerActivity.start(VRDownLoadActivity.this, mScreenLists, entity);
                    finish();
                }
            }

            @Override
            public void pause(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {

            }
        };
        // Registered under id; from here on update drives the download rings.
        DownloadManager.getImpl().addUpdater(id, updater);

    }

    // 添加标记
    private void addPlugin(final Bitmap bitmap, float width, float height, String title) {
        MDHotspotBuilder builder = MDHotspotBuilder.create()
                .size(width, height)
                .provider(new MDVRLibrary.IBitmapProvider() {
                    @Override
                    public void onProvideBitmap(MD360BitmapTexture.Callback callback) {
                        callback.texture(bitmap);
                    }
                })
                .title(title)
                .position(position)
                .listenClick(new MDVRLibrary.ITouchPickListener() {
                    @Override
                    public void onHotspotHit(IMDHotspot imdHotspot, MDRay mdRay) {
                        Log.e("TAG", imdHotspot.getTitle());
                    }
                });
        MDHotspotPlugin plugin = new MDHotspotPlugin(builder);
        mdvrLibrary.addPlugin(plugin);
    }

    /**
     * Configures the library for glass display mode with pinch zoom, a default director,
     * CustomProjectionFactory and a bitmap texture drawn on gl_view. The texture is requested
     * through the provider, which defers to loadImage; the touch-pick listener does nothing.
     */
    protected MDVRLibrary createVRLibrary() {
        return MDVRLibrary.with(this)
                .displayMode(MDVRLibrary.DISPLAY_MODE_GLASS)
                .interactiveMode(5)
                .asBitmap(new MDVRLibrary.IBitmapProvider() {
                    @Override
                    public void onProvideBitmap(MD360BitmapTexture.Callback callback) {
                        loadImage(callback);
                    }
                })
                .listenTouchPick(new MDVRLibrary.ITouchPickListener() {
                    @Override
                    public void onHotspotHit(IMDHotspot hitHotspot, MDRay ray) {
                    }
                })
                .pinchEnabled(true)
                .directorFactory(new MD360DirectorFactory() {
                    @Override
                    public MD360Director createDirector(int index) {
                        return MD360Director.builder().build();
                    }
                })
                .projectionFactory(new CustomProjectionFactory())
                .build(R.id.gl_view);
    }

    /**
     * Loads entity.getWholeview() with Glide as a Bitmap. When it arrives, the library's callback
     * makes it the panorama texture, the view_Bg cover is hidden, and a 2 by 2 cancel hotspot
     * titled TITLE is added from a bundled icon. Nothing here reacts to a failed load, so the
     * cover then stays visible.
     */
    private void loadImage(final MD360BitmapTexture.Callback callback) {
        mTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                mdvrLibrary.onTextureResize(bitmap.getWidth(), bitmap.getHeight());
                callback.texture(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable drawable) {
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {

            }
        };
        Glide.with(this)
                .load(entity.getWholeview())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        callback.texture(resource);
                        // The cover hides the scene until a panorama texture exists.
                        view_Bg.setVisibility(View.INVISIBLE);
                        Bitmap bitmap = BitmapUtils.ReadBitmapById(getApplicationContext(), R.mipmap.living_icon_cancel);
                        // Each time a bitmap arrives, another hotspot is added at position.
                        addPlugin(bitmap, 2, 2, TITLE);
                    }
                });
    }


    /**
     * Fills the selection rings from 0 to 100 over 2000 ms, matching the stare threshold. The
     * rings reset to 0 when the animation ends, which also follows a cancel. The listeners of an
     * earlier start are dropped first.
     */
    private void startProgressbar() {
        mValueAnimator.removeAllUpdateListeners();
        mValueAnimator.removeAllListeners();
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                pb_Left.setProgress(progress);
                pb_Right.setProgress(progress);
            }
        });
        mValueAnimator.setDuration(2000);
        mValueAnimator.start();
        // Attached after start(); the end callback still arrives because it fires on a later
        // animation frame, 2000 ms on.
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                pb_Left.setProgress(0);
                pb_Right.setProgress(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Extras use the keys getData reads: the entity under Constants.DATA and the list under
     * Constants.LIST_DATA.
     */
    public static void start(Context context, ArrayList<ScreenEntity> mLists, ScreenEntity entity) {
        Intent starter = new Intent(context, VRDownLoadActivity.class);
        starter.putParcelableArrayListExtra(Constants.LIST_DATA, mLists);
        starter.putExtra(Constants.DATA, entity);
        context.startActivity(starter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The library's GL rendering follows the activity lifecycle, so resume and pause are
        // forwarded to it.
        mdvrLibrary.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mdvrLibrary.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the updater from startDownload, so download progress no longer reaches this
        // closed screen's views.
        DownloadManager.getImpl().removeUpdater(id, updater);
        mdvrLibrary.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private Uri getDrawableUri(@DrawableRes int resId) {
        Resources resources = getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + resources.getResourcePackageName(resId)
                + '/' + resources.getResourceTypeName(resId) + '/' + resources.getResourceEntryName(resId));
    }

}
