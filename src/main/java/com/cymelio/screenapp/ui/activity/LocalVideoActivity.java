/*
 * Shows the videos in the device's shared media store as a vertical list, with an empty-state
 * image when none are found. onCreate binds the views, attaches an adapter to the empty mLists,
 * then asks PermissionGen for read access to external storage. Only the success callback leads to
 * requestData. It runs getList's media query on a background thread and, back on the main thread,
 * appends the rows to mLists and refreshes the adapter. deleteVideo edits that same shared list,
 * and both the back button and the back key finish the screen.
 */
package com.cymelio.screenapp.ui.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cymelio.screenapp.R;
import com.cymelio.screenapp.adapter.listAdapter.LocalVideoListAdapter;
import com.cymelio.screenapp.base.BaseActivity;
import com.cymelio.screenapp.model.LocalVideoEntity;
import com.cymelio.screenapp.utils.LogUtil;
import com.cymelio.screenapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LocalVideoActivity extends BaseActivity {

    @BindView(R.id.btn_back)
    Button btn_Back;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_empty)
    RelativeLayout rl_Empty;
    @BindView(R.id.iv_empty)
    ImageView iv_Empty;

    /**
     * Adapter and activity share mLists: the adapter is built over that object, so it is changed
     * in place and followed by notifyDataSetChanged, never replaced.
     */
    private LocalVideoListAdapter adapter;

    private ArrayList<LocalVideoEntity> mLists;
    /**
     * Request code linking needPermission to the methods below annotated with the same code.
     */
    private static final int CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video);
        ButterKnife.bind(this);

        btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The list and adapter must exist before the permission request, since the grant path ends
        // in requestData, which writes into both.
        initRecyclerView();
        PermissionGen.needPermission(this, CODE, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(manager);
        mLists = new ArrayList<>();
        adapter = new LocalVideoListAdapter(this, mLists);
        mRecyclerView.setAdapter(adapter);
    }

    private void requestData() {
        // The emitted context is ignored and map calls getList instead.
        // subscribeOn(Schedulers.io()) runs the query off the main thread, and the last observeOn
        // moves delivery to the main thread so the subscriber may touch views.
        Observable.just(getApplicationContext())
                .map(new Func1<Context, List<LocalVideoEntity>>() {
                    @Override
                    public List<LocalVideoEntity> call(Context context) {
                        return getList();
                    }
                })
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<LocalVideoEntity>>() {
                    @Override
                    public void call(List<LocalVideoEntity> localVideoEntities) {
                        // getList gives null when the query returns no cursor and an empty list
                        // when there are no rows; both show the empty image. Otherwise rows are
                        // appended with addAll, so mLists keeps anything already in it.
                        if (localVideoEntities != null && localVideoEntities.size() > 0) {
                            iv_Empty.setVisibility(View.INVISIBLE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mLists.addAll(localVideoEntities);
                            adapter.notifyDataSetChanged();
                        } else {
                            mRecyclerView.setVisibility(View.INVISIBLE);
                            iv_Empty.setVisibility(View.VISIBLE);
                            LogUtil.e("RecyclerView No Data");
                        }

                    }
                });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to PermissionGen, which calls onReadPermissionGranted or
        // onReadPermissionDenied for request code CODE.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = CODE)
    public void onReadPermissionGranted() {
        requestData();
    }

    @PermissionFail(requestCode = CODE)
    public void onReadPermissionDenied() {
        // On denial no query runs, so the list stays empty; only a toast is shown.
        ToastUtils.show(this, getString(R.string.no_operate_get_sd));
    }

    /**
     * Reads every row of the external video table, passing null for projection, selection,
     * arguments and sort order, so all columns come back in the provider's default order. Each row
     * becomes one LocalVideoEntity. getColumnIndexOrThrow throws IllegalArgumentException if a
     * named column is absent. Returns null rather than an empty list when the resolver gives no
     * cursor.
     */
    public List<LocalVideoEntity> getList() {
        List<LocalVideoEntity> mList = null;
        //内存卡
        Uri mediaContent = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = getApplicationContext().getContentResolver();
        Cursor cursor = cr.query(mediaContent, null, null, null, null);
        if (cursor != null) {
            mList = new ArrayList<>();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String title = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                String album = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                String artist = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                String displayName = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                String mimeType = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
                String path = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                long duration = cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                long size = cursor
                        .getLong(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                LocalVideoEntity video = new LocalVideoEntity(id, title, album,
                        artist, displayName, mimeType, size, path, duration);
                LogUtil.e(path + "path");
                LogUtil.e(Environment.getExternalStorageDirectory().getAbsolutePath() + "totalPath");
                mList.add(video);
            }
            // The cursor is closed once every row has been copied into mList.
            cursor.close();
        }
        return mList;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    //删除本地的视频
    public void deleteVideo(LocalVideoEntity entity) {
        // Matching uses the entity's equals, and remove(Object) drops only the first match. Only
        // the in-memory list and the adapter change here.
        if (mLists != null
                && mLists.contains(entity)) {
            mLists.remove(entity);
            adapter.notifyDataSetChanged();
        }
    }

}
