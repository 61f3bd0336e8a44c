/*
 * Shows a paged menu of videos inside a 360-degree VR scene, and the user drives it by gaze.
 * onCreate reads the ScreenEntity list from the intent and counts the pages of four.
 * createVRLibrary renders an image loaded from the intent's URI, and once that image arrives,
 * bindViews places the title, thumbnails, arrows and page counter as hotspot plugins. The eye-pick
 * listener reacts to whatever hotspot is under the gaze: it fills the two progress rings, swaps a
 * caption for play and download widgets, and after a gaze of over two seconds turns the page or
 * opens the player or download screen. Plugins are tracked by title in mHashMap, while
 * mRemoveTitleLists and mVrPlayPlugins hold the hover state that is undone when the gaze leaves.
 */
package com.cymelio.screenapp.ui.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.asha.vrlib.plugins.MDHotspotPlugin;
import com.asha.vrlib.plugins.MDWidgetPlugin;
import com.asha.vrlib.texture.MD360BitmapTexture;
import com.cymelio.screenapp.R;
import com.cymelio.screenapp.model.ScreenEntity;
import com.cymelio.screenapp.utils.BitmapUtils;
import com.cymelio.screenapp.utils.EnviromentUtils;
import com.cymelio.screenapp.utils.LogUtil;
import com.cymelio.screenapp.utils.ToastUtils;
import com.cymelio.screenapp.view.CircleProgressBar;
import com.cymelio.screenapp.vr.AndroidDrawableProvider;
import com.cymelio.screenapp.vr.CustomProjectionFactory;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VRVideoListActivity extends BaseVrActivity implements View.OnClickListener {
    /**
     * Intent extra key for the ArrayList of ScreenEntity items. start() writes it and onCreate
     * reads it back.
     */
    public static final String DATA = "data";
    @BindView(R.id.btn_back)
    Button btn_Back;
    @BindView(R.id.gl_view)
    GLSurfaceView gl_View;
    @BindView(R.id.progress)
    ProgressBar load_Progress;
    @BindView(R.id.pb_left)
    CircleProgressBar pb_Left;
    @BindView(R.id.pb_right)
    CircleProgressBar pb_Right;
    @BindView(R.id.ll_focus)
    LinearLayout ll_Focus;
    @BindView(R.id.hotspot_point1)
    ImageView ivHotSpot_left;
    @BindView(R.id.hotspot_point2)
    ImageView ivHotSpot_right;
    /**
     * Animates 0 to 1000 to match the progress bars' maximum of 1000. It is created in
     * initListener and reused by every startProgressbar call.
     */
    private ValueAnimator mValueAnimator;
    private static final int ITEMS_PER_PAGE = 4;
    /**
     * Held in a field because Picasso keeps a Target only by weak reference. A local Target could
     * be collected before onBitmapLoaded runs.
     */
    private Target mTarget;
    private MDVRLibrary mVRLibrary;
    private ArrayList<ScreenEntity> mLists;
    /**
     * Play and download widgets for the slot under the gaze. They are kept out of mHashMap, so
     * updatePlugin does not remove them.
     */
    private List<MDAbsPlugin> mVrPlayPlugins = new LinkedList<>();
    /**
     * Plugins keyed by hotspot title: "scenic" is the title text, "1" and "2" are the arrows, "3"
     * to "6" the captions, "34" to "64" the thumbnails and "11" the page counter. A later plugin
     * with the same title replaces the entry.
     */
    private Map<String, MDAbsPlugin> mHashMap = new HashMap<>();
    /**
     * Caption titles hidden while the gaze rests on their slot, kept so they can be redrawn when
     * it leaves. Duplicates are not added.
     */
    private List<String> mRemoveTitleLists = new ArrayList<>();
    /**
     * Text the title plugin shows now. updateScenic compares against it to skip an identical
     * rebuild.
     */
    private String mSight;
    /**
     * True between onStart and onStop. The download screen is launched only while it is set.
     */
    private boolean activityShow = false;
    private int totalPage;

    /**
     * Indexed by the position argument of addPlugin and addHotspot. Thumbnail slot i (3 to 6) has
     * its play widget at 2i + 2 and its download widget at 2i + 3, so slot 3 uses 8 and 9 and slot
     * 6 uses 14 and 15.
     */
    private MDPosition[] positions = new MDPosition[]{
            //0 标题
            MDPosition.newInstance().setZ(-22f).setYaw(0).setX(0).setY(14f),
            //1-2 翻页箭头
            MDPosition.newInstance().setZ(-23f).setYaw(0).setX(-3).setY(-6.5f),
            MDPosition.newInstance().setZ(-23f).setYaw(0).setX(3).setY(-6.5f),
            //3-6 四个缩略图
            MDPosition.newInstance().setZ(-23f).setYaw(0).setX(-5).setY(9),
            MDPosition.newInstance().setZ(-23f).setYaw(0).setX(4).setY(9),
            MDPosition.newInstance().setZ(-23f).setYaw(0).setX(-5).setY(0),
            MDPosition.newInstance().setZ(-23f).setYaw(0).setX(4).setY(0),
            //7 页码
            MDPosition.newInstance().setZ(-23f).setYaw(0).setX(0).setY(-6.5f),

            //8-15 播放 下载
            MDPosition.newInstance().setZ(-21f).setYaw(0).setX(-6).setY(8),
            MDPosition.newInstance().setZ(-21f).setYaw(0).setX(-3).setY(8),
            MDPosition.newInstance().setZ(-21f).setYaw(0).setX(2).setY(8),
            MDPosition.newInstance().setZ(-21f).setYaw(0).setX(5).setY(8),
            MDPosition.newInstance().setZ(-21f).setYaw(0).setX(-6).setY(0),
            MDPosition.newInstance().setZ(-21f).setYaw(0).setX(-3).setY(0),
            MDPosition.newInstance().setZ(-21f).setYaw(0).setX(2).setY(0),
            MDPosition.newInstance().setZ(-21f).setYaw(0).setX(5).setY(0)
    };
    /**
     * Counts from 1. Page p shows list items (p - 1) * 4 through (p - 1) * 4 + 3.
     */
    private int currentPage = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen, hidden navigation in immersive mode, and a screen that stays on, since the
        // menu is used with the phone in a viewer.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_md360_player);
        // Views must be bound before the progress bars are set up. Their maximum of 1000 matches
        // the animator's range.
        ButterKnife.bind(this);
        pb_Left.setMax(1000);
        pb_Right.setMax(1000);
        mLists = getIntent().getParcelableArrayListExtra(DATA);
        // Ceiling division by 4: 10 items give 10 / 4 + 1 = 3 pages and 8 give 2. Any size up to
        // 4, including 0, gives 1.
        if (mLists.size() <= ITEMS_PER_PAGE) {
            totalPage = 1;
        } else {
            if (mLists.size() % ITEMS_PER_PAGE == 0) {
                totalPage = mLists.size() / ITEMS_PER_PAGE;
            } else {
                totalPage = mLists.size() / ITEMS_PER_PAGE + 1;
            }
        }
        // The library must exist before initListener, which registers the eye-pick listener on it.
        mVRLibrary = createVRLibrary();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityShow = true;
    }

    private void initListener() {
        // Runs on every eye-pick change. The hotspot's title chooses the action.
        mVRLibrary.setEyePickChangedListener(new MDVRLibrary.IEyePickListener() {
            @Override
            public void onHotspotHit(IMDHotspot hotspot, long hitTimestamp) {
                // Titles "11", the page counter, and "scenic", the title, are ignored here. A null
                // hotspot or an empty title goes to the else branch, which clears the hover state.
                if (hotspot != null && !TextUtils.isEmpty(hotspot.getTitle()) && !hotspot.getTitle().equals("11") && !hotspot.getTitle().equals("scenic")) {
                    ivHotSpot_left.setBackgroundResource(R.drawable.shape_point_selected);
                    ivHotSpot_right.setBackgroundResource(R.drawable.shape_point_selected);
                    // The first character is the slot: the thumbnail "34", the caption "3" and the
                    // play widget "35" all give 3.
                    String title = hotspot.getTitle().substring(0, 1);
                    // Gazing at an arrow starts the two-second ring fill, unless one is already
                    // running.
                    if (title.equals("1") || title.equals("2")) {
                        if (mValueAnimator != null && !mValueAnimator.isRunning()) {
                            startProgressbar();
                        }
                    }
                    // Titles reaching this point start with a digit, because "scenic" and empty
                    // titles were filtered out above.
                    int index = Integer.parseInt(title);
                    // Slots 3 to 6 are the thumbnails. A play or download widget ("x5", "x6")
                    // starts the fill, while a title ending in 4, such as the thumbnail "34",
                    // cancels it.
                    if (index > 2 && index < 7) {
                        if (hotspot.getTitle().length() > 1 && (hotspot.getTitle().endsWith("5") || hotspot.getTitle().endsWith("6"))) {
                            if (mValueAnimator != null && !mValueAnimator.isRunning()) {
                                startProgressbar();
                            }
                        } else if (hotspot.getTitle().endsWith("4")) {
                            mValueAnimator.cancel();
                        }
                        // Hides the slot's caption, which is keyed by the one-digit title, and
                        // records it for the restore in the else branch.
                        mVRLibrary.removePlugin(mHashMap.get(title));
                        if (!mRemoveTitleLists.contains(title)) {
                            mRemoveTitleLists.add(title);
                        }
                        // Widgets are added only while none are shown, so moving from a thumbnail
                        // onto its own play widget keeps the pair. For slot 4 the positions are 4
                        // + 5 + 4 - 3 = 10 and 11, with titles "45" and "46".
                        if (mVrPlayPlugins.size() == 0) {
                            //播放下载box
                            addHotspot(R.mipmap.vr_list_play_online_nor, R.mipmap.vr_list_play_online_pre, index + 5 + index - 3, 2, 2, index + "5");
                            addHotspot(R.mipmap.vr_list_download_nor, R.mipmap.vr_list_download_pre, index + 6 + index - 3, 2, 2, index + "6");
                        }
                        //更新scenic
                        int currentItem = (currentPage - 1) * ITEMS_PER_PAGE + index - 3;
                        // Item index within the whole list: page 2, slot 5 gives (2 - 1) * 4 + 5 -
                        // 3 = 6, and the title then shows that item's name.
                        updateScenic(mLists.get(currentItem).getSight());
                    }
                    // Acts only once the gaze has stayed more than 2000 ms, the same length as the
                    // ring fill.
                    if (System.currentTimeMillis() - hitTimestamp > 2000) {
                        if (title.equals("1")) {
                            currentPage--;
                            // Rebuilds the page's plugins for the new page number.
                            updatePlugin();
                        } else if (title.equals("2")) {
                            // Moves forward only while pages remain, so page 3 of 3 stays where it
                            // is.
                            if (currentPage < totalPage) {
                                currentPage++;
                                updatePlugin();
                            }
                        } else if (index > 2 && index < 7) {
                            int currentItem = (currentPage - 1) * ITEMS_PER_PAGE + index - 3;
                            if (hotspot.getTitle().length() > 1) {
                                if (hotspot.getTitle().endsWith("5")) {
                                    mVRLibrary.resetEyePick();
                                    LogUtil.e(index + "播放");
                                    PlayerActivity.start(VRVideoListActivity.this, mLists, mLists.get(currentItem));
                                } else if (hotspot.getTitle().endsWith("6")) {
                                    mVRLibrary.resetEyePick();
                                    // The downloader id comes from the item's download URL and its
                                    // local path. That pair is how the status of this file is
                                    // looked up.
                                    String path = EnviromentUtils.getPathByUrl(mLists.get(currentItem).getDownload(), mLists.get(currentItem));
                                    int id = FileDownloadUtils.generateId(mLists.get(currentItem).getDownload(), path);
                                    // Once completed, the download_over message shows and the video
                                    // plays directly; any other status opens the download screen.
                                    if (FileDownloader.getImpl().getStatus(id, path) == FileDownloadStatus.completed) {
                                        ToastUtils.show(VRVideoListActivity.this, getString(R.string.download_over));
                                        PlayerActivity.start(VRVideoListActivity.this, mLists, mLists.get(currentItem));
                                    } else {
                                        ToastUtils.show(VRVideoListActivity.this, getString(R.string.video_downloading));
                                        LogUtil.e(index + "没有下载");
                                        if (activityShow) {
                                            VRDownLoadActivity.start(VRVideoListActivity.this, mLists, mLists.get(currentItem));
                                        }
                                    }
                                }
                            }
                        }
                        // Runs after every gaze longer than 2000 ms, whichever branch above acted.
                        mVRLibrary.resetEyePick();
                    }
                } else if (hotspot == null || TextUtils.isEmpty(hotspot.getTitle())) {
                    if (mValueAnimator != null) {
                        mValueAnimator.cancel();
                    }
                    ivHotSpot_left.setBackgroundResource(R.drawable.shape_point_no_selected);
                    ivHotSpot_right.setBackgroundResource(R.drawable.shape_point_no_selected);
                    if (mRemoveTitleLists.size() > 0) {
                        // Removes the play and download widgets, then rebuilds each hidden caption
                        // from the current page's item.
                        for (int i = 0; i < mVrPlayPlugins.size(); i++) {
                            mVRLibrary.removePlugin(mVrPlayPlugins.get(i));
                        }
                        mVrPlayPlugins.clear();
                        for (String title : mRemoveTitleLists) {
                            String content = mLists.get((currentPage - 1) * ITEMS_PER_PAGE + Integer.parseInt(title) - 3).getSight();
                            // Captions keep six characters plus "...", so "Mountains" becomes
                            // "Mounta...".
                            if (content.length() > 6) {
                                content = new StringBuilder(content.substring(0, 6)).append("...").toString();
                            }
                            addPlugin(createWatermark(BitmapUtils.toRoundCorner(BitmapFactory.decodeResource(getResources(), R.mipmap.list_vr_item_bg), 15), content), Integer.parseInt(title), 8, 8, title);
                        }
                        mRemoveTitleLists.clear();
                    }
                }
            }
        });
        btn_Back.setOnClickListener(this);
        // Range 0 to 1000 matches the progress bars' maximum. Duration and listeners are set in
        // startProgressbar.
        mValueAnimator = ValueAnimator.ofInt(0, 1000);
    }

    /**
     * 添加textView和图片
     */
    private void bindViews() {
        // Scenic
        updateScenic(getResources().getString(R.string.screen_name));
        // Runs only after the panorama has loaded. It adds the first page's thumbnails, a right
        // arrow when there is more than one page, and a counter such as "1 / 3".
        addBitmapPlugins();
        if (totalPage > 1) {
            rightArrowPlugin();
        }
        // The counter is titled "11", which the eye-pick listener ignores.
        addPlugin(textViewToBitmap(getResources().getColor(R.color.white), 20, currentPage + " / " + totalPage), 7, 2, 1, "11");
    }

    private void updateScenic(String title) {
        // A null title or one that differs from mSight rebuilds the plugin. The same text again is
        // a no-op.
        if (title == null || !title.equals(mSight)) {
            mSight = title;
            // update plugin title
            MDAbsPlugin plugin = mHashMap.get("scenic");
            if (mVRLibrary != null && plugin != null) {
                mVRLibrary.removePlugin(plugin);
            }
            // Width grows with text length: a 5-character title is 6 units wide and 1.7 high,
            // placed at position 0.
            addPlugin(textViewToBitmap(getResources().getColor(R.color.white), 20, title), 0, title.length() * 1.2f, 1.7f, "scenic");
        }
    }

    MDVRLibrary createVRLibrary() {
        // Uses the glass display mode. The bitmap provider defers the background texture to
        // loadImage with the intent's URI.
        return MDVRLibrary.with(this)
                .displayMode(MDVRLibrary.DISPLAY_MODE_GLASS)
                .interactiveMode(5)
                .asBitmap(new MDVRLibrary.IBitmapProvider() {
                    @Override
                    public void onProvideBitmap(MD360BitmapTexture.Callback callback) {
                        loadImage(getIntent().getData(), callback);
                    }

                })
                .listenTouchPick(new MDVRLibrary.ITouchPickListener() {
                    @Override
                    public void onHotspotHit(IMDHotspot imdHotspot, MDRay mdRay) {

                    }
                })
                .pinchConfig(new MDPinchConfig().setMin(1f).setMax(8f).setDefaultValue(0.1f))
                .pinchEnabled(true)
                .directorFactory(new MD360DirectorFactory() {
                    @Override
                    public MD360Director createDirector(int index) {
                        return MD360Director.builder().build();
                    }
                })
                .projectionFactory(new CustomProjectionFactory())
                .barrelDistortionConfig(new BarrelDistortionConfig()
                        .setDefaultEnabled(false)
                        .setScale(0.95f))
                .build(R.id.gl_view);
    }

    private void loadImage(Uri uri, final MD360BitmapTexture.Callback callback) {
        mTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Sizes the texture to the bitmap before handing it over. Then the menu is built
                // and the loading indicator hidden. A failed load leaves the indicator showing and
                // adds no plugins.
                mVRLibrary.onTextureResize(bitmap.getWidth(), bitmap.getHeight());
                callback.texture(bitmap);
                bindViews();
                cancelBusy();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        // Scaled to fit within 3072 x 2048 while keeping its ratio. The image is neither read from
        // nor stored in the memory cache.
        Picasso.with(this)
                .load(uri)
                .resize(3072, 2048)
                .centerInside()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(mTarget);
    }

    /**
     * Launches this screen with the panorama URI as intent data and the list under DATA.
     */
    public static void start(Context context, Uri uri, ArrayList<ScreenEntity> lists) {
        Intent intent = new Intent(context, VRVideoListActivity.class);
        intent.setData(uri);
        intent.putParcelableArrayListExtra(DATA, lists);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    /**
     * Loads the current page's thumbnails into slots 3 to 6. pageSize is the number of items from
     * this page onward; 10 items on page 3 give 2, so only items 8 and 9 load, and an empty list
     * loads none.
     */
    private void addBitmapPlugins() {
        //最后一页可能不够4个
        int pageSize = mLists.size() - (currentPage - 1) * ITEMS_PER_PAGE;
        if (pageSize > 3) {
            //第四个图片
            loadPluginByUrl(mLists.get((currentPage - 1) * ITEMS_PER_PAGE + 3).getThumb(), 6, 3, 8, 8);
        }
        if (pageSize > 2) {
            //第三个图片
            loadPluginByUrl(mLists.get((currentPage - 1) * ITEMS_PER_PAGE + 2).getThumb(), 5, 2, 8, 8);
        }
        if (pageSize > 1) {
            //第二个图片
            loadPluginByUrl(mLists.get((currentPage - 1) * ITEMS_PER_PAGE + 1).getThumb(), 4, 1, 8, 8);
        }

        //第一个图片
        if (pageSize > 0) {
            // The slots are requested from last to first. Each load finishes on its own schedule,
            // so the order of arrival is not fixed.
            loadPluginByUrl(mLists.get((currentPage - 1) * ITEMS_PER_PAGE).getThumb(), 3, 0, 8, 8);
        }
    }

    /**
     * Wraps a ready bitmap in a hotspot at positions[position] with the given size. A non-empty
     * title registers it in mHashMap, where updatePlugin and the listener find it. A plugin with
     * an empty title is shown but not tracked.
     */
    private void addPlugin(Bitmap bitmap, int position, float width, float height, String title) {
        MDHotspotBuilder builder = MDHotspotBuilder.create()
                .size(width, height)
                .provider(new MDVRLibrary.IBitmapProvider() {
                    @Override
                    public void onProvideBitmap(MD360BitmapTexture.Callback callback) {
                        callback.texture(bitmap);
                    }
                })
                .title(title).position(positions[position])
                .listenClick(new MDVRLibrary.ITouchPickListener() {
                    @Override
                    public void onHotspotHit(IMDHotspot imdHotspot, MDRay mdRay) {
                        // A touch click only logs the title; gaze handling is done by the eye-pick
                        // listener.
                        Log.e("TAG", imdHotspot.getTitle());
                    }
                });
        MDHotspotPlugin plugin = new MDHotspotPlugin(builder);
        if (!TextUtils.isEmpty(title)) {
            mHashMap.put(title, plugin);
        }
        mVRLibrary.addPlugin(plugin);
    }

    /**
     * 添加挂件
     */
    private void addHotspot(int bitmapNor, int bitmapPre, int position, float width, float height, String title) {
        // Builds a two-image widget from drawable resources, with status(0, 1) choosing between
        // image 0 and image 1. It is tracked only in mVrPlayPlugins, which the eye-pick listener
        // clears when the gaze leaves.
        MDHotspotBuilder builder = MDHotspotBuilder.create()
                .size(width, height)
                .provider(0, new AndroidDrawableProvider(getApplicationContext(), bitmapNor))
                .provider(1, new AndroidDrawableProvider(getApplicationContext(), bitmapPre))
                .listenClick(new MDVRLibrary.ITouchPickListener() {
                    @Override
                    public void onHotspotHit(IMDHotspot imdHotspot, MDRay mdRay) {
                        // A click flips the widget's checked state.
                        if (imdHotspot instanceof MDWidgetPlugin) {
                            MDWidgetPlugin widget = (MDWidgetPlugin) imdHotspot;
                            widget.setChecked(!widget.getChecked());
                        }
                    }
                })
                .title(title)
                .position(positions[position])
                .status(0, 1);
        MDWidgetPlugin plugin = new MDWidgetPlugin(builder);
        mVrPlayPlugins.add(plugin);
        mVRLibrary.addPlugin(plugin);
    }

    /**
     * 把文字转成bitmap 以创建textView标签
     */
    private Bitmap textViewToBitmap(int color, int size, String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(size);
        tv.setDrawingCacheEnabled(true);
        // UNSPECIFIED specs let the view take the size its text needs. layout applies that size
        // before the drawing cache is built.
        tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
        tv.buildDrawingCache();
        Bitmap b = tv.getDrawingCache();
        // The cache bitmap is copied before destroyDrawingCache releases it.
        Bitmap bitmap = Bitmap.createBitmap(b);
        tv.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Fetches a thumbnail off the main thread, then adds it with its caption on the main thread.
     * The image gets title position + "4" and the caption gets position + "", so both share one
     * slot. A thumbnail that failed shows its caption alone, and one that arrives after the page
     * changed is dropped.
     */
    private void loadPluginByUrl(final String url, final int position, final int index, final float width, final float height) {
        // Records which page made the request, so a late result for another page can be
        // recognised.
        final int page = currentPage;
        Observable.just(url).map(new Func1<String, Bitmap>() {
            @Override
            public Bitmap call(String s) {
                Bitmap bitmap = null;
                try {
                    // get() blocks, so it runs on the io scheduler. An IOException leaves the
                    // bitmap null.
                    bitmap = Picasso.with(VRVideoListActivity.this).load(url).centerCrop().resize(400, 400).get();
                } catch (IOException e) {
                }
                return bitmap;
            }
        }).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                if (page != currentPage) {
                    return;
                }
                if (bitmap != null) {
                    addPlugin(BitmapUtils.toRoundCorner(bitmap, 18), position, width, height, position + "4");
                }
                String content = mLists.get((currentPage - 1) * ITEMS_PER_PAGE + index).getSight();
                if (content.length() > 6) {
                    content = new StringBuilder(content.substring(0, 6)).append("...").toString();
                }
                // The caption is keyed by the bare slot number, such as "3", which the eye-pick
                // listener removes and restores on hover.
                addPlugin(createWatermark(BitmapUtils.toRoundCorner(BitmapFactory.decodeResource(getResources(), R.mipmap.list_vr_item_bg), 15), content), position, width, height, position + "");
            }
        });
    }

    /**
     * Removes every plugin keyed in mHashMap but the title, then rebuilds the thumbnails, arrows
     * and page counter for currentPage.
     */
    private void updatePlugin() {
        // The title plugin is set aside so it survives the clear and is registered again.
        MDAbsPlugin scenic = mHashMap.remove("scenic");
        for (Map.Entry<String, MDAbsPlugin> entry : mHashMap.entrySet()) {
            mVRLibrary.removePlugin(entry.getValue());
        }
        mHashMap.clear();
        mHashMap.put("scenic", scenic);
        addBitmapPlugins();
        // Page 1 gets only the right arrow, middle pages get both, and the last page gets only the
        // left. With 3 pages, page 2 shows both.
        if (currentPage == 1) {
            rightArrowPlugin();
        } else if (currentPage > 1 && currentPage < totalPage) {
            leftArrowPlugin();
            rightArrowPlugin();
        } else if (currentPage == totalPage) {
            leftArrowPlugin();
        }
        addPlugin(textViewToBitmap(getResources().getColor(R.color.white), 20, currentPage + " / " + totalPage), 7, 2, 1, "11");
    }

    private void leftArrowPlugin() {
        // Left arrow titled "1" at positions[1]. Registering it under "1" lets updatePlugin remove
        // it on the next page change.
        MDHotspotBuilder builder = MDHotspotBuilder.create()
                .size(0.5f, 1.0f)
                .provider(0, new AndroidDrawableProvider(getApplicationContext(), R.mipmap.list_icon_front_nor))
                .provider(1, new AndroidDrawableProvider(getApplicationContext(), R.mipmap.list_icon_front_pre))
                .listenClick(new MDVRLibrary.ITouchPickListener() {
                    @Override
                    public void onHotspotHit(IMDHotspot imdHotspot, MDRay mdRay) {
                        if (imdHotspot instanceof MDWidgetPlugin) {
                            MDWidgetPlugin widget = (MDWidgetPlugin) imdHotspot;
                            widget.setChecked(!widget.getChecked());
                        }
                    }
                }).title("1")
                .position(positions[1]).status(0, 1);
        MDWidgetPlugin plugin = new MDWidgetPlugin(builder);
        mHashMap.put("1", plugin);
        mVRLibrary.addPlugin(plugin);
    }

    private void rightArrowPlugin() {
        // Right arrow titled "2" at positions[2]. It is registered under "2" for the same removal
        // in updatePlugin.
        MDHotspotBuilder builder = MDHotspotBuilder.create()
                .size(0.5f, 1.0f)
                .provider(0, new AndroidDrawableProvider(getApplicationContext(), R.mipmap.list_icon_next_nor))
                .provider(1, new AndroidDrawableProvider(getApplicationContext(), R.mipmap.list_icon_next_pre))
                .listenClick(new MDVRLibrary.ITouchPickListener() {
                    @Override
                    public void onHotspotHit(IMDHotspot imdHotspot, MDRay mdRay) {
                        if (imdHotspot instanceof MDWidgetPlugin) {
                            MDWidgetPlugin widget = (MDWidgetPlugin) imdHotspot;
                            widget.setChecked(!widget.getChecked());
                        }
                    }
                }).title("2")
                .position(positions[2]).status(0, 1);
        MDWidgetPlugin plugin = new MDWidgetPlugin(builder);
        mHashMap.put("2", plugin);
        mVRLibrary.addPlugin(plugin);
    }

    private Bitmap createWatermark(Bitmap target, String mark) {
        int w = target.getWidth();
        int h = target.getHeight();
        // Draws onto a new ARGB_8888 bitmap of the target's size, so the background passed in is
        // left unchanged.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setTextSize(40);
        p.setAntiAlias(true);
        canvas.drawBitmap(target, 0, 0, p);
        Rect bounds = new Rect();
        p.getTextBounds(mark, 0, mark.length(), bounds);

        // Centres the text: for a 400 x 400 background and text bounds of 120 x 30, x = 140 and
        // the baseline y = 215.
        int x = (target.getWidth() - bounds.width()) / 2;
        int y = (target.getHeight() + bounds.height()) / 2;
        canvas.drawText(mark, x, y, p);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bmp;
    }

    public void cancelBusy() {
        // Hides the loading spinner and shows the focus layout once the panorama is in place.
        load_Progress.setVisibility(View.INVISIBLE);
        ll_Focus.setVisibility(View.VISIBLE);
    }

    /**
     * Fills both bars from 0 to 1000 over 2000 ms; they reset to 0 when the animation ends. The
     * listeners of an earlier start are dropped first.
     */
    private void startProgressbar() {
        // Dropping old listeners stops each start from stacking another pair of update and end
        // callbacks on the shared animator.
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
        // Cancelling an Animator also delivers onAnimationEnd, so the rings drop back to 0 both
        // when the fill completes and when it is cancelled.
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

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the activity lifecycle to the VR library. resetEyePick then clears the gaze
        // state on return from another screen.
        mVRLibrary.onResume(this);
        if (mVRLibrary != null) {
            mVRLibrary.resetEyePick();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVRLibrary.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared here so a dwell that completes while the screen is hidden does not open the
        // download screen.
        activityShow = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the library release its rendering resources along with the activity.
        mVRLibrary.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The library has to re-read the orientation, because configuration changes are handled
        // here instead of recreating the activity.
        mVRLibrary.onOrientationChanged(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
