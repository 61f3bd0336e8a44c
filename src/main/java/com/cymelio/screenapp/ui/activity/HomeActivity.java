/*
 * Shows a looping, horizontally paged carousel of screen entries fetched from the API, shrinking
 * side items to 0.85 and showing the name, shot time and sight of the centred entry, with a side
 * drawer that opens other screens. onCreate requests write permission, binds the file-download
 * service, binds views, wires listeners and the pager, then loads data and checks for an app
 * update. The single list mLists is shared by the adapter, the page-change callback and the VR
 * list launch. Drawer rows store a pending Intent that is started only once the drawer has fully
 * closed; on destroy, downloads are paused and the service listener removed.
 */
package com.cymelio.screenapp.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cymelio.screenapp.R;
import com.cymelio.screenapp.adapter.holder.HomeViewHolder;
import com.cymelio.screenapp.adapter.listAdapter.HomeListAdapter;
import com.cymelio.screenapp.api.ApiHelper;
import com.cymelio.screenapp.api.HttpOnNextListener;
import com.cymelio.screenapp.api.ProgressSubscriber;
import com.cymelio.screenapp.base.BaseActivity;
import com.cymelio.screenapp.model.ScreenEntity;
import com.cymelio.screenapp.model.UpdateInfoEntity;
import com.cymelio.screenapp.utils.AppUtils;
import com.cymelio.screenapp.utils.DownLoadUtil;
import com.cymelio.screenapp.utils.LogUtil;
import com.cymelio.screenapp.utils.NetworkUtil;
import com.cymelio.screenapp.utils.ToastUtils;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = HomeActivity.class.getSimpleName();

    @BindView(R.id.nav_view)
    NavigationView navigationView;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.btn_drawer)
    Button btn_Drawer;
    @BindView(R.id.iv_left)
    ImageView iv_Left;
    @BindView(R.id.iv_right)
    ImageView iv_Right;
    @BindView(R.id.tv_spot)
    TextView tv_Spot;
    @BindView(R.id.tv_time)
    TextView tv_Time;
    @BindView(R.id.mRecyclerPager)
    LoopRecyclerViewPager mRecyclerView;
    @BindView(R.id.btn_glass)
    Button btn_Glass;

    /**
     * Index into mLists of the centred entry; it stays 0 until the first page change, so initData
     * shows the first entry.
     */
    private int currentPosition = 0;
    /**
     * The same instance is handed to the adapter, so the later addAll in initData is what the
     * adapter displays.
     */
    private ArrayList<ScreenEntity> mLists = new ArrayList<>();
    private HomeListAdapter mListsAdapter;
    private RelativeLayout rl_video;
    private RelativeLayout rl_about;
    private RelativeLayout rl_contact;
    private LinearLayoutManager mLLManager;

    /**
     * Raw pager position, refreshed on every scroll event.
     */
    private int mCurrentPosition = 0;
    private FileDownloadConnectListener listener;
    /**
     * Activity to launch after the drawer finishes closing; null means nothing is pending.
     */
    private Intent intent;
    private int currentIndex = -1;
    private static final int CODE = 106;
    /**
     * True until the first onResume ends, so the resume that directly follows onCreate skips the
     * progress refresh.
     */
    private boolean isFirstCome =true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The answer arrives later through onRequestPermissionsResult; the rest of onCreate does
        // not wait for it.
        PermissionGen.needPermission(HomeActivity.this,CODE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        startDownloadService();
        // Must follow setContentView and precede the init methods, which all dereference the bound
        // view fields.
        ButterKnife.bind(this);
        initListener();
        initRecyclerView();
        // initData creates mListsAdapter, so service callbacks arriving before this see a null
        // adapter and skip the refresh.
        initData();
        //传感器
        SensorManager sensorManager =
                (SensorManager) getSystemService(
                        SENSOR_SERVICE);
        // Scans every sensor for a gyroscope; the result is only logged.
        List<Sensor> allSensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        boolean gyroscope = false;
        for (Sensor sensor : allSensors) {
            if (sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                gyroscope = true;
            }
        }
        LogUtil.e(gyroscope ? "支持陀螺仪" : "不支持陀螺仪");
    }

    private void initRecyclerView() {
        mLLManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        mRecyclerView.setLayoutManager(mLLManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLongClickable(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scales each visible child by its distance from the centre slot. Example: pager
                // width 1000, item width 600, so center is 200; a child at left 50 gets offset
                // (200-50)/600 = 0.25 and scale 1-0.15*0.25 = 0.9625, while a child at left 500 on
                // the right side gets offset (800-500)/600 = 0.5 and scale 0.85+0.15*0.5 = 0.925.
                mCurrentPosition = mRecyclerView.getCurrentPosition();
                int childCount = mRecyclerView.getChildCount();

                int itemWidth = mRecyclerView.getChildAt(0).getWidth();

                float minScale = 0.85f;

                //中间位置偏移量
                int center = (mRecyclerView.getWidth() - itemWidth) / 2;

                //相邻view缩放
                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);
                    float offsetY = 0;

                    // Children at or left of centre shrink as they move left; one more than a full
                    // item width away is clamped to offset 1, which is the minimum scale 0.85.
                    if (v.getLeft() <= center) {

                        if (v.getLeft() >= center - v.getWidth()) {

                            offsetY = (center - v.getLeft()) * 1.0f
                                    / v.getWidth();
                        } else {
                            offsetY = 1;
                        }

                        v.setScaleY(1 - (1 - minScale) * offsetY);
                        v.setScaleX(1 - (1 - minScale) * offsetY);
                    } else {
                        // Children right of centre grow as they approach it; one whose left edge
                        // is past width minus center keeps offset 0 and stays at 0.85.
                        if (v.getLeft() <= recyclerView.getWidth() - center) {
                            offsetY = (recyclerView.getWidth() - center - v.getLeft())
                                    * 1.0f / v.getWidth();
                        }
                        v.setScaleY(minScale + (1 - minScale) * offsetY);
                        v.setScaleX(minScale + (1 - minScale) * offsetY);
                    }
                }
            }
        });
        mRecyclerView.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                // Guards the modulo below against a zero list size before data has loaded.
                if(null == mLists || mLists.size() <=0){
                    return;
                }
                // The looping pager reports positions beyond the list size, so the modulo maps
                // them back; with 3 entries, page 7 shows entry 1.
                currentPosition = newPosition% mLists.size();
                tv_Spot.setText(mLists.get(currentPosition).getName());
                tv_Time.setText(mLists.get(currentPosition).getShottime()+" / "+ mLists.get(currentPosition).getSight());
            }
        });

        //布局变化后把两侧的View缩小到0.85
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                // With fewer than three children only one neighbour exists: on page 0 it is the
                // second child to the right, otherwise the first child to the left.
                if (mRecyclerView.getChildCount() < 3) {
                    if (mRecyclerView.getChildAt(1) != null) {
                        if (mRecyclerView.getCurrentPosition() == 0) {
                            View v1 = mRecyclerView.getChildAt(1);
                            v1.setScaleY(0.85f);
                            v1.setScaleX(0.85f);
                        } else {
                            View v1 = mRecyclerView.getChildAt(0);
                            v1.setScaleY(0.85f);
                            v1.setScaleX(0.85f);
                        }
                    }
                } else {
                    // With three or more children the first and third are the side items; the
                    // middle one keeps its full size.
                    if (mRecyclerView.getChildAt(0) != null) {
                        View v0 = mRecyclerView.getChildAt(0);
                        v0.setScaleY(0.85f);
                        v0.setScaleX(0.85f);
                    }
                    if (mRecyclerView.getChildAt(2) != null) {
                        View v2 = mRecyclerView.getChildAt(2);
                        v2.setScaleY(0.85f);
                        v2.setScaleX(0.85f);
                    }
                }
            }
        });
    }

    private void initListener() {
        // The drawer rows live inside the navigation view's first header, not the activity layout,
        // so they are looked up there.
        View headerView = navigationView.getHeaderView(0);
        rl_video = (RelativeLayout) headerView.findViewById(R.id.rl_video);
        rl_about = (RelativeLayout) headerView.findViewById(R.id.rl_about);
        rl_contact = (RelativeLayout) headerView.findViewById(R.id.rl_contact);

        btn_Drawer.setOnClickListener(this);
        btn_Glass.setOnClickListener(this);
        iv_Left.setOnClickListener(this);
        iv_Right.setOnClickListener(this);


        rl_video.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_contact.setOnClickListener(this);

        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // An offset of 0 means the drawer has finished closing, so the stored screen opens
                // only after the close animation.
                if (slideOffset == 0) {
                    if (intent != null) {
                        startActivity(intent);
                        // Cleared so later slides to 0 do not relaunch the same screen.
                        intent = null;
                    }
                }
            }
        });
    }

    private void initData() {
        // Only warns when not on Wi-Fi; the fetch still runs.
        if(!NetworkUtil.isWifiConnected(getApplicationContext())){
            ToastUtils.show(getApplicationContext(), getString(R.string.is_wifi_state));
        }
        // Created before the request so the connection callbacks and onResume have an adapter to
        // refresh.
        mListsAdapter = new HomeListAdapter(this, mLists);
        ApiHelper.getInstance().getScreen(new ProgressSubscriber<ArrayList<ScreenEntity>>(this,
                new HttpOnNextListener<ArrayList<ScreenEntity>>(){

                    @Override
                    public void onNext(ArrayList<ScreenEntity> screenEntitys) {
                        if(null != screenEntitys && screenEntitys.size()>0){
                            // Arrows are shown first and then hidden again for a single entry,
                            // because there is nothing to page to.
                            loadSuccees();
                            if(screenEntitys.size()==1){
                                iv_Left.setVisibility(View.GONE);
                                iv_Right.setVisibility(View.GONE);
                            }

                            // Reads from the response, since mLists is only filled on the next
                            // lines; currentPosition is normally 0 here.
                            tv_Spot.setText(screenEntitys.get(currentPosition).getName());
                            tv_Time.setText(screenEntitys.get(currentPosition).getShottime()+" / "+screenEntitys.get(currentPosition).getSight());
                            mLists.addAll(screenEntitys);
                            // The adapter is attached only once data exists; an empty response
                            // leaves the pager without an adapter.
                            mRecyclerView.setAdapter(mListsAdapter);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed fetch the carousel is hidden.
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }));
        // Runs whatever the outcome of the screen fetch, since that request completes
        // asynchronously.
        checkUpdate();
    }

    private void checkUpdate() {
        ApiHelper.getInstance().getUpdateInfo(new ProgressSubscriber<UpdateInfoEntity>(this,new HttpOnNextListener<UpdateInfoEntity>() {
            @Override
            public void onNext(final UpdateInfoEntity updateInfo) {
                // Without a version code there is nothing to compare, so no dialog appears.
                if(null == updateInfo ||  null == updateInfo.getVerisoncode()){
                    return;
                }
                final String serverVersionName = updateInfo.getServercode();
                String changelog = updateInfo.getChangelog();
                // The version string is parsed as a float and truncated for the comparison, so
                // "12.7" is compared as 12 against the installed version code; a non-numeric
                // string makes Float.valueOf throw.
                float serverVersionCode = Float.valueOf(updateInfo.getVerisoncode());
                updateInfo.isCanbeignore();
                final String url = updateInfo.getUpdateurl();
                // The update is offered only when the server version is strictly higher and a
                // download URL is present.
                if ((int)serverVersionCode > AppUtils.getVersionCode(HomeActivity.this) && !TextUtils.isEmpty(url)) {
                    final Dialog dialog = new Dialog(HomeActivity.this, R.style.DialogTheme);
                    View view = View.inflate(HomeActivity.this, R.layout.dialog_delete_video, null);
                    ((TextView) view.findViewById(R.id.tv)).setText(changelog);
                    ((Button) view.findViewById(R.id.btn_delete)).setText(getString(R.string.confirm));
                    dialog.show();
                    dialog.getWindow().setContentView(view);
                    // Touching outside does not dismiss the dialog; only its two buttons close it.
                    dialog.setCanceledOnTouchOutside(false);
                    view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Starts the download and install, titled with the server version
                            // name, then closes the dialog.
                            DownLoadUtil.downloadAndInstall(HomeActivity.this, url, String.format(getString(R.string.update_title), serverVersionName),updateInfo.getVerisoncode());
                            dialog.dismiss();
                        }
                    });
                    view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }
            // Update-check failures are ignored and the screen continues normally.
            @Override
            public void onError(Throwable e) {
            }
        }));
    }

    /**
     * Arrows and the glass button appear only after a non-empty fetch.
     */
    private void loadSuccees() {
        iv_Left.setVisibility(View.VISIBLE);
        iv_Right.setVisibility(View.VISIBLE);
        btn_Glass.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_drawer:
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);//关闭侧滑菜单
                } else {
                    drawer.openDrawer(GravityCompat.START);//打开侧滑菜单
                }
                break;
            case R.id.btn_glass:
                // Passes an android.resource URI of the gradient background and the whole entry
                // list to the VR list screen.
                VRVideoListActivity.start(HomeActivity.this,getDrawableUri(R.mipmap.gradient_bg),mLists);
                break;
            case R.id.iv_left:
                // Scrolls one page from the current pager position; the looping pager handles
                // stepping past either end.
                mRecyclerView.smoothScrollToPosition(mRecyclerView.getCurrentPosition()-1);
                break;
            case R.id.iv_right:
                mRecyclerView.smoothScrollToPosition(mRecyclerView.getCurrentPosition()+1);
                break;
            case R.id.rl_video:
                closeDrawer();
                // Only stores the Intent; the drawer listener starts it once the drawer has
                // closed.
                intent = new Intent(this, LocalVideoActivity.class);
                break;
            case R.id.rl_contact:
                closeDrawer();
                intent = new Intent(this, ContactUsActivity.class);
                break;
            case R.id.rl_about:
                closeDrawer();
                intent = new Intent(this, AboutActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
            // Skipped on the first resume, since onCreate has just built the views; later resumes
            // refresh download progress of each attached child's holder.
            if(!isFirstCome){
                if(mLists.size()>0){
                    for(int i =0;i<mLists.size();i++){
                        // Indexes children by list position; children that are not attached return
                        // null and are skipped.
                        View childAt = mRecyclerView.getChildAt(i);
                        int actualCurrentPosition = mRecyclerView.getActualCurrentPosition();
                        if(null !=childAt ){
                            HomeViewHolder childViewHolder = (HomeViewHolder) mRecyclerView.getChildViewHolder(childAt);
                            LogUtil.e(childViewHolder.entity.getName()+"=="+i+"actualCurrentPosition"+actualCurrentPosition);
                            childViewHolder.updateProgress(childViewHolder.entity);
                        }
                    }
                }
            }
        // Set after the check so only the very first resume is skipped.
        isFirstCome = false;
    }

    private void closeDrawer() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);//关闭侧滑菜单
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when it is already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    //开启下载service
    private void startDownloadService() {
        // Binds the download service only when not yet connected; the connection listener is
        // registered in that case only.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
            registerServiceConnectionListener(new WeakReference<>(HomeActivity.this));
        }
    }

    //注册连接service锁监听器
    private void registerServiceConnectionListener(
            final WeakReference<HomeActivity> activityWeakReference) {
        // Removes an earlier listener so at most one from this activity stays registered.
        if (listener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(listener);
        }
        listener = new FileDownloadConnectListener() {
            @Override
            public void connected() {
                // Adapter refreshes are posted to the UI thread so the list is redrawn there.
                if (null != activityWeakReference  && mListsAdapter != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mListsAdapter != null){
                                //noinspection ConstantConditions
                                  mListsAdapter.notifyDataSetChanged();
                            }

                        }
                    });
                }
            }
            @Override
            public void disconnected() {
                if (null != activityWeakReference ) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mListsAdapter != null){
                                //noinspection ConstantConditions
                                mListsAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        };
        // Removed again in onDestroy.
        FileDownloader.getImpl().addServiceConnectListener(listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to PermissionGen, which calls the handler annotated with the matching
        // request code.
        PermissionGen.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }
    @PermissionSuccess(requestCode = CODE)
    public void onWritePermissionGranted(){ }
    @PermissionFail(requestCode = CODE)
    public void onWritePermissionDenied(){
        ToastUtils.show(this,getString(R.string.please_open_write_permission));
    }

    private Uri getDrawableUri(@DrawableRes int resId) {
        Resources resources = getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + resources.getResourcePackageName(resId)
                + '/' + resources.getResourceTypeName(resId)
                + '/' + resources.getResourceEntryName(resId));
    }

    @Override
    protected void onDestroy() {
        // Nulled first so refresh runnables still queued from the service listener find no adapter
        // and do nothing.
        mListsAdapter = null;
        // Pauses every running download and unregisters the listener before the activity goes
        // away.
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().removeServiceConnectListener(listener);
        listener = null;
        super.onDestroy();
    }
}
