/*
 * Plays panoramic video from a playlist, feeding an ijk media player through MediaPlayerWrapper
 * and rendering it with MDVRLibrary into the GLSurfaceView, in either side-by-side glass mode or
 * normal mode. onCreate builds the VR library, whose surface callback hands the render surface to
 * the player; it then reads the start path and playlist from the intent, opens the video and wires
 * up listeners. In glass mode, the device roll angle from the accelerometer and magnetometer
 * decides when a gaze-driven control bar of hotspot plugins appears, and dwelling on a hotspot
 * triggers previous, play/pause, next or exit. In normal mode a seek bar and a tap overlay control
 * playback instead. A main-looper Handler applies the UI changes posted by sensor callbacks and by
 * a seek-bar polling thread.
 */
package com.cymelio.screenapp.ui.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.asha.vrlib.MD360Director;
import com.asha.vrlib.MD360DirectorFactory;
import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDHotspotBuilder;
import com.asha.vrlib.model.MDPinchConfig;
import com.asha.vrlib.model.MDPosition;
import com.asha.vrlib.model.MDRay;
import com.asha.vrlib.plugins.IMDHotspot;
import com.asha.vrlib.plugins.MDAbsPlugin;
import com.asha.vrlib.plugins.MDWidgetPlugin;
import com.cymelio.screenapp.R;
import com.cymelio.screenapp.model.ScreenEntity;
import com.cymelio.screenapp.utils.Constants;
import com.cymelio.screenapp.utils.EnviromentUtils;
import com.cymelio.screenapp.utils.LogUtil;
import com.cymelio.screenapp.utils.ToastUtils;
import com.cymelio.screenapp.view.CircleProgressBar;
import com.cymelio.screenapp.vr.AndroidDrawableProvider;
import com.cymelio.screenapp.vr.CustomProjectionFactory;
import com.cymelio.screenapp.vr.MediaPlayerWrapper;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 全景视频播放
 */

public class PlayerActivity extends BaseVrActivity implements View.OnClickListener,SensorEventListener {

    /**
     * These fields are assigned by PlayerActivity$$ViewBinder when onCreate calls
     * ButterKnife.bind, so they must stay non-private and cannot be used before that call.
     */
    @BindView(R.id.btn_back)
    Button btn_Back;
    @BindView(R.id.btn_glass)
    Button btn_Glass;
    @BindView(R.id.seekbar)
    SeekBar mSeekbar;
    @BindView(R.id.tv_time)
    TextView tv_Time;
    @BindView(R.id.trans_View)
    View trans_View;
    @BindView(R.id.pb_right)
    CircleProgressBar pb_Right;
    @BindView(R.id.ll_focus)
    LinearLayout ll_Focus;
    @BindView(R.id.pb_left)
    CircleProgressBar pb_Left;
    @BindView(R.id.view_mutual)
    View view_Mutual;
    @BindView(R.id.gl_view)
    GLSurfaceView glView;
    @BindView(R.id.hotspot_point1)
    ImageView iv_hotSpotLeft;
    @BindView(R.id.hotspot_point2)
    ImageView iv_hotSpotRight;
    /**
     * Overwritten each time the director factory callback builds a director.
     */
    private MD360Director mMd360Director;
    private MDVRLibrary mVRLibrary;
    private ScreenEntity mScreenEntity;
    /**
     * A single wrapper lives for the whole activity. startPlayer destroys and reinitialises its
     * player for each new path.
     */
    private MediaPlayerWrapper mMediaPlayerWrapper = new MediaPlayerWrapper();

    /**
     * Starts true, matching the DISPLAY_MODE_GLASS the library is built with. It also gates the
     * head-tilt control-bar logic in onSensorChanged.
     */
    private boolean isGlass = true;
    /**
     * Playing flag shared with the polling thread from startSeekbar. Setting it to false ends that
     * thread's loop.
     */
    private boolean isPlay;
    /**
     * Set after the first video-size change, so the seek-to-zero and polling-thread start in that
     * listener run only for the first video opened.
     */
    private boolean isInitSeekbar = false;
    private ArrayList<ScreenEntity> mScreenLists;

    /**
     * Set true by ADD_PLUGIN. Cleared by REMOVE_PLUGIN and by switching out of glass mode.
     */
    private boolean vr_Control = false;// 是否显示底部控制栏

    private ValueAnimator mValueAnimator;

    /**
     * Gaze-dwell timing: while isRecordTime is true, the next in-range sensor reading stamps
     * startTime, and later readings fill the focus bars with the elapsed milliseconds.
     */
    private boolean isRecordTime = true;
    private long startTime = 0 ;
    /**
     * Plugins currently on the control bar, keyed by hotspot title "0" to "4", so that one button
     * can be removed and re-added with a different icon.
     */
    private Map<String,MDAbsPlugin> mHashMap = new HashMap<>();
    private static final int START_SEEKBAR = 0;//开启seekBar
    private static final int ADD_PLUGIN = 1;//显示底部控制栏
    private static final int REMOVE_PLUGIN = 2;//隐藏底部控制栏
    private static final int BACK_VISIBLE = 3;//显示返回按钮
    private static final int BACK_GONE = 4;//隐藏返回按钮
    private boolean isBuffer = false;

    /**
     * Static so that start() can skip launching while an instance is live. It is cleared when the
     * VR surface becomes ready and set again in onDestroy.
     */
    public static boolean isDestory = true;


    private SensorManager sensorManager;
    /**
     * Positions of the control-bar hotspots, indexed like their titles. Indexes 0 to 3 are buttons
     * 4 units apart on x at the same depth and height; index 4 places the wide transparent strip
     * added by showAllPlugins.
     */
    private MDPosition[] positions = {
            MDPosition.newInstance().setZ(-18).setX(-6).setY(-16).setYaw(-45).setAngleZ(2),
            MDPosition.newInstance().setZ(-18).setX(-2).setY(-16).setYaw(-45).setAngleZ(2),
            MDPosition.newInstance().setZ(-18).setX(2).setY(-16).setYaw(-45).setAngleZ(2),
            MDPosition.newInstance().setZ(-18).setX(6).setY(-16).setYaw(-45).setAngleZ(2),
            MDPosition.newInstance().setZ(-18).setX(-360).setY(-12).setYaw(-45).setAngleZ(2),
    };

    boolean once = false;
    /**
     * Bound to the main looper, so view updates posted from the sensor callback and from the
     * polling thread all run on the UI thread here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == START_SEEKBAR){
                if (mMediaPlayerWrapper.getPlayer() != null){
                    // Seek-bar max is the duration in ms, so the current position in ms maps
                    // directly onto the progress.
                    mSeekbar.setProgress((int) mMediaPlayerWrapper.getPlayer().getCurrentPosition());
                    tv_Time.setText(getProgressTime());
                }
            }else if (msg.what == ADD_PLUGIN){
                vr_Control = true;
                LogUtil.e("seekbar come");
                if (!once){
                    once = true;
                }

                showAllPlugins();
                setFocusProgress(0);
                // onSensorChanged posts one ADD_PLUGIN per in-range reading, so copies may still
                // be queued. Removing them stops the bar from being added again on top of itself.
                mHandler.removeMessages(ADD_PLUGIN);
                view_Mutual.setVisibility(View.VISIBLE);

            }
            else if(msg.what == REMOVE_PLUGIN){
                Log.e("TAG","remove plugin");
                // The map is cleared along with the library's plugins, so later lookups by title
                // find no removed plugin.
                mHashMap.clear();
                getVRLibrary().removePlugins();
                vr_Control = false;
                mHandler.removeMessages(REMOVE_PLUGIN);
                view_Mutual.setVisibility(View.GONE);

            }else if (msg.what == BACK_VISIBLE){
                // In glass mode this works as a toggle: a touch on a hotspot hides the buttons if
                // they are visible, otherwise it shows them. Outside glass mode it always shows
                // them.
                if (isGlass && btn_Back.getVisibility() == View.VISIBLE) {
                    btn_Back.setVisibility(View.GONE);
                    btn_Glass.setVisibility(View.GONE);
                }else{
                    btn_Back.setVisibility(View.VISIBLE);
                    btn_Glass.setVisibility(View.VISIBLE);
                }
            }else if (msg.what == BACK_GONE){
                // Posted 2000 ms after BACK_VISIBLE, so buttons shown by a touch hide themselves
                // again.
                if (btn_Back.getVisibility() == View.VISIBLE) {
                    btn_Back.setVisibility(View.GONE);
                    btn_Glass.setVisibility(View.GONE);
                }
            }
        }
    };
    private ArrayList<String> mPathLists = new ArrayList<>();


    private String mPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);// 隐藏底部虚拟按键
        setContentView(R.layout.activity_player);
        // Must run right after setContentView, because initListener, changeGlass and the player
        // listeners all use the bound views.
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕常亮
        // createVRLibrary also assigns mVRLibrary itself. The library must exist before
        // initPlayer, whose listeners call getVRLibrary.
        mVRLibrary = createVRLibrary();
        initPlayer();
        initData();// 处理传递过来的intent数据
        // startPlayer needs the mPath set by initData. It destroys the player that initPlayer just
        // made and initialises it again before opening the path.
        startPlayer();
        initListener();
        // Applies the layout for the starting isGlass value of true: seek bar and overlay hidden,
        // focus bars shown.
        changeGlass();
    }

    MDVRLibrary createVRLibrary() {

        // The surface callback passes the GL surface to the player and clears isDestory. Until it
        // fires, the player has no output surface.
        return mVRLibrary = MDVRLibrary.with(this)
                .displayMode(MDVRLibrary.DISPLAY_MODE_GLASS)
                .interactiveMode(5)
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {
                        mMediaPlayerWrapper.setSurface(surface);
                        isDestory = false;
                    }
                })
                .ifNotSupport(new MDVRLibrary.INotSupportCallback() {
                    @Override
                    public void onNotSupport(int mode) {
                        Toast.makeText(PlayerActivity.this,getString(R.string.no_support_vr),Toast.LENGTH_SHORT).show();
                    }
                }).listenEyePick(new MDVRLibrary.IEyePickListener() {
                    @Override
                    public void onHotspotHit(IMDHotspot imdHotspot, long hitTime) {
                        Log.e("TAG",imdHotspot.getTitle()+"=======init");
                        // Resets eye pick once more than 5000 ms have passed since hitTime.
                        if (System.currentTimeMillis() - hitTime > 5000) {
                            getVRLibrary().resetEyePick();
                        }
                    }
                })
                .listenTouchPick(new MDVRLibrary.ITouchPickListener() {
                    @Override
                    public void onHotspotHit(IMDHotspot iMDHotspot, MDRay mdRay) {
                        // Shows the back and glass buttons on any touch hit, then queues hiding
                        // them 2000 ms later.
                        mHandler.sendEmptyMessage(BACK_VISIBLE);
                        mHandler.sendEmptyMessageDelayed(BACK_GONE,2000);
                    }
                })
                .pinchConfig(new MDPinchConfig().setMin(1).setMax(8).setDefaultValue(0.1f))
                .pinchEnabled(true)
                .directorFactory(new MD360DirectorFactory() {
                    @Override
                    public MD360Director createDirector(int index) {
                        mMd360Director = MD360Director.builder().build();
                        return mMd360Director;
                    }
                })
                .projectionFactory(new CustomProjectionFactory())
                        // 桶形失真
                .barrelDistortionConfig(new BarrelDistortionConfig().setDefaultEnabled(false).setScale(0.65f))
                .build(R.id.gl_view);
    }

    private MDVRLibrary getVRLibrary() {
        return mVRLibrary;
    }
    /**
     * 初始化
     */
    private void initPlayer() {
        mMediaPlayerWrapper.init();
        mMediaPlayerWrapper.setPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Lets the VR library pick up the newly prepared player.
                if (getVRLibrary() != null) {
                    getVRLibrary().notifyPlayerChanged();
                }
            }
        });
        // Everything below needs the underlying player that init created, so it is skipped when
        // there is none.
        if(mMediaPlayerWrapper.getPlayer() != null) {
            mMediaPlayerWrapper.getPlayer().setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    // Only the pair what -10000, extra 0 clears isPlay and shows the
                    // msg_network_invalid string. Returning true marks every error as handled.
                    if (what == -10000 && extra == 0) {
                        isPlay = false;
                        ToastUtils.show(PlayerActivity.this, getString(R.string.msg_network_invalid));
                    }
                    return true;
                }
            });
            mMediaPlayerWrapper.getPlayer().setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                    // While buffering, the visible control bar swaps button "1" to the play icon,
                    // and back to pause when buffering ends. isBuffer also steers which icon
                    // showAllPlugins picks.
                    if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        isBuffer = true;
                        if (vr_Control) {
                        mVRLibrary.removePlugin(mHashMap.get("1"));
                        addClickPlugin(R.mipmap.vr_control_button_play_nor,R.mipmap.vr_control_button_play_pre,positions[1],2.5f,2.5f,"1");
                        }

                    } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        isBuffer = false;
                        if (vr_Control) {
                            mVRLibrary.removePlugin(mHashMap.get("1"));
                            addClickPlugin(R.mipmap.vr_control_button_pause_nor, R.mipmap.vr_control_button_pause_pre, positions[1], 2.5f, 2.5f, "1");
                        }

                    }

                    // Returns false for every info event.
                    return false;
                }
            });
            mMediaPlayerWrapper.getPlayer().setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    ToastUtils.show(PlayerActivity.this,getString(R.string.video_completed));
                    // Advances to the entry after mPath. Example: with list [a, b, c] and mPath b,
                    // index 1 matches and c starts. At c, index 2 fails the size-1 check, so
                    // nothing more plays. If mPath is absent from the list, nothing plays either.
                    for (int i = 0; i < mPathLists.size() ; i++) {
                        if (mPath.equals(mPathLists.get(i)) && i < mPathLists.size() - 1) {
                            mPath = mPathLists.get(i+1);
                            startPlayer();

                            if (mHandler != null) {
                                // Hides the control bar and resets the gaze-dwell timer and focus
                                // bars for the new video.
                                mHandler.sendEmptyMessage(REMOVE_PLUGIN);
                                isRecordTime = true;
                                startTime = 0;
                                setFocusProgress(0);
                            }
                            break;
                        }
                    }
                }
            });
            mMediaPlayerWrapper.getPlayer().setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                    getVRLibrary().onTextureResize(width, height);
                    // The seekbar max follows each opened video's duration in ms. isInitSeekbar
                    // is never cleared, so the polling thread starts only once per activity.
                    mSeekbar.setMax((int) mp.getDuration());
                    // isPlay must be true before startSeekbar, because the polling thread loops
                    // only while it holds.
                    if (!isInitSeekbar && mMediaPlayerWrapper.getPlayer() != null) {
                        mMediaPlayerWrapper.getPlayer().seekTo(0);
                        mSeekbar.setProgress(0);
                        tv_Time.setText(getProgressTime());
                        isPlay = true;
                        startSeekbar();
                    }
                    isInitSeekbar = true;
                }
            });
        }
    }

    /**
     * Accepts two intent forms: an entity list plus a current entity, or a path list plus a
     * current path. If neither pair is complete, mPath stays unset.
     */
    private void initData() {
        Intent intent = getIntent();

            if (intent.getParcelableArrayListExtra(Constants.LIST_DATA) != null && intent.getParcelableExtra(Constants.DATA) != null){
                mScreenLists = getIntent().getParcelableArrayListExtra(Constants.LIST_DATA);
                mScreenEntity = getIntent().getParcelableExtra(Constants.DATA);
                // Uses the local file when FileDownloader reports the download as completed,
                // otherwise the remote URL.
                String path = EnviromentUtils.getPathByUrl(mScreenEntity.getDownload(), mScreenEntity);
                int id = FileDownloadUtils.generateId(mScreenEntity.getDownload(), path);
                if (FileDownloader.getImpl().getStatus(id, path) == FileDownloadStatus.completed) {
                    mPath = path;
                } else {
                    mPath = mScreenEntity.getDownload();
                }
                // mPathLists is built with the same local-or-remote rule as mPath, so the current
                // path can be found in it for previous and next.
                for (ScreenEntity entity : mScreenLists) {
                    String entityPath = EnviromentUtils.getPathByUrl(entity.getDownload(), entity);
                    int entityId = FileDownloadUtils.generateId(entity.getDownload(), entityPath);
                    if (FileDownloader.getImpl().getStatus(entityId, entityPath) == FileDownloadStatus.completed) {
                        mPathLists.add(entityPath);
                    } else {
                        mPathLists.add(entity.getDownload());
                    }
                }

            }else if (intent.getStringArrayListExtra(Constants.LIST_PATH) != null && intent.getStringExtra(Constants.PATH)!= null){
                mPath = intent.getStringExtra(Constants.PATH);
                mPathLists.addAll(intent.getStringArrayListExtra(Constants.LIST_PATH));
            }

    }

    /**
     * Tears down the old player before initPlayer, so each path gets a fresh player with all
     * listeners attached again. prepare follows openRemoteFile because the path must be set first.
     */
    private void startPlayer() {
        mMediaPlayerWrapper.pause();
        mMediaPlayerWrapper.destroy();
        initPlayer();
        mMediaPlayerWrapper.openRemoteFile(mPath);
        mMediaPlayerWrapper.prepare();
    }

    // 初始化一堆监听器
    private void initListener() {

        // Maximum of 1000 matches the animator range below, and also the millisecond dwell count
        // written by onSensorChanged.
        pb_Left.setMax(1000);
        pb_Right.setMax(1000);
        mValueAnimator = ValueAnimator.ofInt(0,1000);

        btn_Back.setOnClickListener(this);
        btn_Glass.setOnClickListener(this);
        trans_View.setOnClickListener(this);

        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. The polling updates call setProgress with fromUser false,
                // so they do not feed back into seekTo.
                if (fromUser) {
                    if (PlayerActivity.this.mMediaPlayerWrapper.getPlayer() != null) {
                        PlayerActivity.this.mMediaPlayerWrapper.getPlayer().seekTo(progress);
                        tv_Time.setText(getProgressTime());
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // For a titled hotspot, starts the focus animation if it is not running. After more than
        // 2000 ms it acts on the title. A null or untitled hit cancels the animation.
        getVRLibrary().setEyePickChangedListener(new MDVRLibrary.IEyePickListener() {
            @Override
            public void onHotspotHit(IMDHotspot hotspot, long hitTimestamp) {
                if (hotspot != null && !TextUtils.isEmpty(hotspot.getTitle())) {

                    if (mValueAnimator != null && !mValueAnimator.isRunning()) {
                        startProgressbar();
                    }
                    if (System.currentTimeMillis() - hitTimestamp > 2000) {
                        String title = hotspot.getTitle();

                        if (title.equals("0")) {
                            // Walks backwards to find mPath and steps to the one before it.
                            // Example: with [a, b, c] and mPath b, index 1 matches and a starts.
                            // With mPath a, index 0 matches but fails i > 0, so the first-video
                            // toast is shown. The toast also shows when mPath is not in the list.
                            for (int i = mPathLists.size() - 1;i >= 0;i--) {
                                if (mPath.equals(mPathLists.get(i)) && i > 0) {
                                    mPath = mPathLists.get(i - 1);
                                    isPlay = true;
                                    startPlayer();
                                    if (mHandler != null) {
                                        mHandler.sendEmptyMessage(REMOVE_PLUGIN);
                                        isRecordTime = true;
                                        startTime = 0;
                                        setFocusProgress(0);
                                    }
                                    break;
                                } else if (i == 0){
                                    ToastUtils.show(PlayerActivity.this, getString(R.string.current_video_isFirst));
                                }
                            }
                        }else if (title.equals("1")) {
                            // Toggles play state, swapping button "1" to the pause icon when
                            // playing and to the play icon when paused.
                            isPlay = !isPlay;
                            if (isPlay) {
                                mVRLibrary.removePlugin(mHashMap.get("1"));
                                addClickPlugin(R.mipmap.vr_control_button_pause_nor, R.mipmap.vr_control_button_pause_pre, positions[1], 2.5f, 2.5f, "1");
                                PlayerActivity.this.mMediaPlayerWrapper.resume();

                            } else {
                                mVRLibrary.removePlugin(mHashMap.get("1"));
                                addClickPlugin(R.mipmap.vr_control_button_play_nor, R.mipmap.vr_control_button_play_pre, positions[1], 2.5f, 2.5f, "1");
                                PlayerActivity.this.mMediaPlayerWrapper.pause();
                                ToastUtils.show(PlayerActivity.this, getString(R.string.pause));
                            }
                        }else if(title.equals("2")) {
                            // Mirror of the previous-video search. Reaching the last index without
                            // a match shows the last-video toast.
                            for (int i = 0; i < mPathLists.size() ; i++) {
                                if (mPath.equals(mPathLists.get(i)) && i < mPathLists.size() - 1) {
                                    mPath = mPathLists.get(i+1);
                                    isPlay = true;
                                    startPlayer();

                                    if (mHandler != null) {
                                        mHandler.sendEmptyMessage(REMOVE_PLUGIN);
                                        isRecordTime = true;
                                        startTime = 0;
                                        setFocusProgress(0);
                                    }
                                    break;
                                } else if (i == mPathLists.size() - 1){
                                    ToastUtils.show(PlayerActivity.this, getString(R.string.current_video_isLast));
                                }
                            }
                        }else if(title.equals("3")) {
                            finish();
                        }else if (title.equals("4")) {
                            ToastUtils.show(PlayerActivity.this, "监测低头图片");
                        }
                        // Resets eye-pick state after each handled dwell.
                        mVRLibrary.resetEyePick();
                    }
                } else {
                    if (mValueAnimator != null) {
                        mValueAnimator.cancel();
                    }
                }
            }
        });

    }

    /**
     * Called from each onResume. onPause unregisters both listeners, so registrations do not pile
     * up across resumes.
     */
    private void initSensor(){
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // 传感器
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        //        加速度
        Sensor magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
          //  磁场

        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, magneticField, SensorManager.SENSOR_DELAY_UI);
    }
    float mAngleX = 0;
    private float[] accelerometerValues = new float[3];
    private float[] magneticFieldValues = new float[3];
    float mAngleY = 0;
    float mAngleZ = 0;
    private void updatePositionAngle() {
        positions[0].setAngleX(mAngleX - positions[0].getX()).setAngleY(mAngleY - positions[0].getY()).setAngleZ(mAngleZ);
        positions[1].setAngleX(mAngleX - positions[1].getX()).setAngleY(mAngleY - positions[1].getY()).setAngleZ(mAngleZ);
        positions[2].setAngleX(mAngleX - positions[2].getX()).setAngleY(mAngleY - positions[2].getY()).setAngleZ(mAngleZ);
        positions[3].setAngleX(mAngleX - positions[3].getX()).setAngleY(mAngleY - positions[3].getY()).setAngleZ(mAngleZ);
        positions[4].setAngleX(mAngleX - positions[4].getX()).setAngleY(mAngleY - positions[4].getY()).setAngleZ(mAngleZ);

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            // Each sensor updates only its own cached copy, and the orientation is recomputed from
            // the latest pair on every event.
            accelerometerValues = event.values.clone();
        }else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){
            magneticFieldValues = event.values.clone();

        }
        float[] R = new float[9];
        float[] values = new float[3];
        SensorManager.getRotationMatrix(R,null,accelerometerValues,magneticFieldValues);
        SensorManager.getOrientation(R,values);
        // values[2] from getOrientation is the roll angle in radians, converted here to degrees.
        double angleZ = Math.toDegrees(values[2]);

        if(isGlass) {

            // 角度处于-60到-30之间时显示焦点，并在停留后显示底部控制栏
            if (!(angleZ > -30) && !(angleZ < -60)) {
                iv_hotSpotLeft.setVisibility(View.VISIBLE);
                iv_hotSpotRight.setVisibility(View.VISIBLE);
                if (!vr_Control) {
                    // Posted on every in-range reading while the bar is hidden. The first posting
                    // fires 1000 ms later unless the head leaves the range, which removes pending
                    // ones.
                    mHandler.sendEmptyMessageDelayed(ADD_PLUGIN, 1000);
                    if (isRecordTime) {
                        startTime = System.currentTimeMillis();
                        isRecordTime = false;
                    }else{
                        long currentTime = System.currentTimeMillis() - startTime;
                        // Elapsed milliseconds go straight into bars with a maximum of 1000. For
                        // example, 600 ms shows 600/1000, and the bars fill at about the time the
                        // delayed ADD_PLUGIN fires.
                        setFocusProgress((int) currentTime);
                    }
                }
            }else {
                iv_hotSpotLeft.setVisibility(View.INVISIBLE);
                iv_hotSpotRight.setVisibility(View.INVISIBLE);

                if (vr_Control) {
                    // Hides the visible bar after 1000 ms once the head leaves the range.
                    mHandler.sendEmptyMessageDelayed(REMOVE_PLUGIN, 1000);
                }
                setFocusProgress(0);
                isRecordTime = true;
                startTime = 0;
                mHandler.removeMessages(ADD_PLUGIN);
            }
        }


    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void setFocusProgress(int progress){
        pb_Left.setProgress(progress);
        pb_Right.setProgress(progress);
    }

    /**
     * 获取播放的时间
     */
    private String getProgressTime() {
        // Progress is in milliseconds. For example, 125000 formats as "02:05". At 3600000 and
        // above the hours field is added, so 3725000 becomes "01:02:05".
        Date date = new Date(mSeekbar.getProgress());
        SimpleDateFormat sdf;
        if (mSeekbar.getProgress()<3600000)
        {
            sdf =new SimpleDateFormat("mm:ss");
        } else
        {
            sdf =new SimpleDateFormat("HH:mm:ss");
        }
        // 进度是时长而非时刻，按UTC格式化避免时区偏移
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    /**
     * Polls on a background thread and posts START_SEEKBAR every 50 ms while isPlay is true. The
     * seek bar itself is updated on the main thread by the handler. Once isPlay turns false the
     * loop ends, so every resume path calls this again.
     */
    private void startSeekbar() {
        new Thread() {
            @Override
            public void run() {
                while (isPlay) {
                    if (mMediaPlayerWrapper.getPlayer() != null) {
                        SystemClock.sleep(50);
                        mHandler.sendEmptyMessage(START_SEEKBAR);
                    }
                }
            }
        }.start();
    }

    private void showAllPlugins() {
        // 显示底部控制栏

        addClickPlugin(R.mipmap.vr_contorl_button_last_nor,R.mipmap.vr_control_button_last_pre,positions[0],2.5f,2.5f,"0");
        // Button "1" shows pause only when the player is playing and not buffering; otherwise it
        // shows play.
        if (mMediaPlayerWrapper.getPlayer() != null && mMediaPlayerWrapper.getPlayer().isPlaying() && !isBuffer) {
            addClickPlugin(R.mipmap.vr_control_button_pause_nor,R.mipmap.vr_control_button_pause_pre,positions[1],2.5f,2.5f,"1");
        }else{
            addClickPlugin(R.mipmap.vr_control_button_play_nor,R.mipmap.vr_control_button_play_pre,positions[1],2.5f,2.5f,"1");
        }
        addClickPlugin(R.mipmap.vr_control_button_next_nor,R.mipmap.vr_control_button_next_pre,positions[2],2.5f,2.5f,"2");
        addClickPlugin(R.mipmap.vr_control_button_back_nor,R.mipmap.vr_control_button_back_pre,positions[3],2.5f,2.5f,"3");

        // Transparent strip with title "4", sized 360 by 10 and placed at positions[4].
        addClickPlugin(R.mipmap.vr_transparent,R.mipmap.vr_transparent,positions[4],360,10,"4");

    }

    /**
     * Builds a two-state hotspot: status 0 uses normalRes and status 1 uses selectedRes. A touch
     * click flips its checked state. put replaces any map entry with the same title, so callers
     * remove the old plugin from the library first.
     */
    private void addClickPlugin(int normalRes, int selectedRes, MDPosition position,float width,float height,String title) {

        MDHotspotBuilder builder = MDHotspotBuilder.create()
                .size(width,height)
                .provider(0, new AndroidDrawableProvider(getApplicationContext(), normalRes))
                .provider(1, new AndroidDrawableProvider(getApplicationContext(), selectedRes))
                .listenClick(new MDVRLibrary.ITouchPickListener() {
                    @Override
                    public void onHotspotHit(IMDHotspot hitHotspot, MDRay ray) {
                        if (hitHotspot instanceof MDWidgetPlugin) {
                            MDWidgetPlugin widgetPlugin = (MDWidgetPlugin) hitHotspot;
                            widgetPlugin.setChecked(!widgetPlugin.getChecked());
                        }
                    }
                }).title(title)
                .position(position)
                .status(0, 1);
         MDWidgetPlugin plugin = new MDWidgetPlugin(builder);
        mHashMap.put(title,plugin);
        getVRLibrary().addPlugin(plugin);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finishActivity();
                break;
            case R.id.btn_glass:
                isGlass = !isGlass;
                // isGlass is toggled first, so this branch handles entering glass mode and the
                // else branch handles leaving it.
                if (isGlass) {
                    btn_Glass.setBackgroundResource(R.mipmap.nav_fullscreen);
                } else {
                    // Leaving glass mode drops the VR control bar, as REMOVE_PLUGIN does, and the
                    // overlay icon is set from the current isPlay.
                    mHashMap.clear();
                    getVRLibrary().removePlugins();
                    vr_Control = false;
                    btn_Glass.setBackgroundResource(R.mipmap.nav_icon_glasses);
                    if (!isPlay) {
                        trans_View.setBackgroundResource(R.mipmap.living_icon_resume);
                    } else {
                        trans_View.setBackgroundResource(R.mipmap.living_icon_pause);
                    }
                }
                // changeGlass runs before the display switch so the 2D controls match the new
                // mode.
                changeGlass();

                mVRLibrary.switchDisplayMode(this,isGlass? MDVRLibrary.DISPLAY_MODE_GLASS:MDVRLibrary.DISPLAY_MODE_NORMAL);
                break;
            case R.id.trans_View:
                // The overlay toggles playback only outside glass mode. Resuming restarts the
                // polling thread, because pausing cleared isPlay and ended its loop.
                if (!isGlass) {
                    isPlay = !isPlay;
                    if (isPlay) {
                        trans_View.setBackgroundResource(R.mipmap.living_icon_pause);
                        mMediaPlayerWrapper.resume();
                        startSeekbar();
                    } else {
                        trans_View.setBackgroundResource(R.mipmap.living_icon_resume);
                        mMediaPlayerWrapper.pause();
                    }
                }
                break;
        }
    }

    /**
     * 显示播放控件
     */
    private void changeGlass() {
        // Leaving glass mode discards all pending handler messages, including queued plugin and
        // button changes, then restarts polling for the visible seek bar.
        if (isGlass) {
            mSeekbar.setVisibility(View.GONE);
            trans_View.setVisibility(View.GONE);
            tv_Time.setVisibility(View.INVISIBLE);
            ll_Focus.setVisibility(View.VISIBLE);
        } else {
            mHandler.removeCallbacksAndMessages(null);
            startSeekbar();
            trans_View.setVisibility(View.VISIBLE);
            mSeekbar.setVisibility(View.VISIBLE);
            tv_Time.setVisibility(View.VISIBLE);
            ll_Focus.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        mVRLibrary.onResume(this);
        // Resumes only when playback was on before the pause. Sensors are re-registered on every
        // resume.
        if (isPlay) {
            mMediaPlayerWrapper.resume();
        }
        initSensor();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the player and stops sensor callbacks while the activity is not in the
        // foreground.
        mMediaPlayerWrapper.pause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        mVRLibrary.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Allows start() to launch again. Clearing isPlay ends any polling thread.
        isDestory = true;
        isPlay = false;
        mMediaPlayerWrapper.destroy();
        mVRLibrary.onDestroy();
    }

    /**
     * Animates both focus bars from 0 to 1000 over 2000 ms, the dwell needed for an eye-pick
     * action, and resets them to 0 when it ends. The listeners of an earlier start are dropped
     * first.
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
                LogUtil.e("progress" + progress);
            }
        });
        mValueAnimator.setDuration(2000);
        mValueAnimator.start();
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                pb_Left.setProgress(0);
                pb_Right.setProgress(0);
                // Cancels the finished animator, so the running check in the eye-pick listener
                // sees it as stopped.
                mValueAnimator.cancel();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public static void start(Context context, ArrayList<ScreenEntity> mLists,ScreenEntity entity) {
        // Skipped while an instance is live, that is, after its surface became ready and before
        // onDestroy.
        if(isDestory) {
            LogUtil.e("跳转了一次");
            Intent intent = new Intent(context, PlayerActivity.class);
            intent.putParcelableArrayListExtra(Constants.LIST_DATA, mLists);
            intent.putExtra(Constants.DATA,entity);
            context.startActivity(intent);
        }

    }


    /**
     * Path-list variant, read by the second branch of initData.
     */
    public static void start(Context context, ArrayList<String> mLocalPath,String path) {
        if(isDestory) {
            LogUtil.e("跳转了一次");

            Intent intent = new Intent(context, PlayerActivity.class);
            intent.putStringArrayListExtra(Constants.LIST_PATH, mLocalPath);
            intent.putExtra(Constants.PATH,path);
            context.startActivity(intent);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards rotation to the VR library.
        mVRLibrary.onOrientationChanged(this);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same shutdown as btn_back.
        finishActivity();
    }

    private void finishActivity(){
        // Clears isPlay to end the polling thread and destroys the player before finishing.
        // onDestroy destroys it again.
        isPlay = false;
        mMediaPlayerWrapper.destroy();
        finish();
    }
}
