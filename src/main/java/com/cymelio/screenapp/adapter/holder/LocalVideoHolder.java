/*
 * Binds one locally stored video to a list row, showing its name, its duration and a frame loaded
 * by Glide from the file path. Tapping plays it in PlayerActivity, with every row's path as the
 * playlist, if the file still exists. Long-pressing opens a delete dialog. Inside
 * LocalVideoActivity, that dialog broadcasts the change and asks the activity to remove the entry.
 */
package com.cymelio.screenapp.adapter.holder;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cymelio.screenapp.R;
import com.cymelio.screenapp.model.LocalVideoEntity;
import com.cymelio.screenapp.ui.activity.LocalVideoActivity;
import com.cymelio.screenapp.ui.activity.PlayerActivity;
import com.cymelio.screenapp.utils.EnviromentUtils;
import com.cymelio.screenapp.utils.ToastUtils;
import com.cymelio.screenapp.utils.VideoChangedUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class LocalVideoHolder extends RecyclerView.ViewHolder {
    private final ImageView iv_head;
    private final TextView tv_name;
    private final TextView tv_time;
    private Context context;
    private View itemView;

    public LocalVideoHolder(Context context, View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
    }

    public void bindData(final LocalVideoEntity entity, List<LocalVideoEntity> mLists) {
        // Rebuilt on every bind from the current list, in the same order, so the player gets a
        // playlist matching the rows.
        final ArrayList<String> mPathLists = new ArrayList<>();
        for (LocalVideoEntity mLocalEntity : mLists) {
            mPathLists.add(mLocalEntity.getPath());
        }
        tv_name.setText(entity.getArtist());
        SimpleDateFormat format;
        // The cutoff is 3,600,000 ms. For example, 3,599,000 prints "59:59" and 3,600,000 prints
        // "01:00:00".
        if (entity.getDuration() < 1000 * 60 * 60) {
            // < 60分钟
            format = new SimpleDateFormat("mm:ss");
        } else {
            format = new SimpleDateFormat("HH:mm:ss");
        }
        // 时长按UTC格式化，避免时区偏移
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The duration is formatted as if it were a UTC instant, so the clock fields read as
        // elapsed time.
        String time = format.format(Long.valueOf(entity.getDuration()));
        tv_time.setText(time);
        Glide.with(context)
                .load(entity.getPath())
                .error(R.mipmap.local_video_error)
                .centerCrop()
                .into(iv_head);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(entity.getPath());
                // Existence is checked at tap time, because the file may have been removed since
                // the list was built.
                if (file.exists()) {
                    PlayerActivity.start(context, mPathLists, entity.getPath());
                } else {
                    ToastUtils.show(context, context.getString(R.string.file_no_exist));
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // 弹出删除的对话框
                showDeleteDialog(entity);
                // Returning true consumes the long press, so the normal click does not also fire.
                return true;
            }
        });
    }

    private void showDeleteDialog(final LocalVideoEntity entity) {
        // 弹出对话框
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View view = View.inflate(context, R.layout.dialog_delete_video, null);
        dialog.show();
        dialog.getWindow().setContentView(view);

        // 删除
        view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // updataMedia runs whatever the host screen is. The broadcast and the list update
                // only run when the dialog is shown from LocalVideoActivity.
                EnviromentUtils.updataMedia(context, entity.getPath());
                // 我是从本地列表来的，更新数据
                if (context instanceof LocalVideoActivity) {
                    // 处理之前发送广播
                    VideoChangedUtils.sendBroadcast(context, entity.getPath());
                    // 更新UI及存储
                    ((LocalVideoActivity) context).deleteVideo(entity);
                }
                // The dialog closes on both delete and cancel.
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
