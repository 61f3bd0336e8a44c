/*
 * Builds storage paths for downloaded videos and removes a video from the media index.
 * getPathByUrl composes the path and uses isInsideDirectory to reject names that resolve outside
 * external storage. updataMedia renames an existing file and deletes its MediaStore row.
 */
package com.cymelio.screenapp.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import com.cymelio.screenapp.model.ScreenEntity;

import java.io.File;
import java.io.IOException;

public class EnviromentUtils {
    public static String getPathByUrl(String url, ScreenEntity entity) {
        String path = "";
        // When storage is not mounted, the empty string is returned rather than null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {    //首先要判断是否有SD卡
            File filePath = Environment.getExternalStorageDirectory();  // 返回文件表示的路径
            path = filePath.toString() + File.separator + entity.getName()+"-"+entity.getSight() + ".mp4";
            // A name such as "../x" can make the canonical path leave the root, and then null is
            // returned.
            if (!isInsideDirectory(filePath, new File(path))) {
                return null;
            }
        }
        return path;
    }

    private static boolean isInsideDirectory(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            // The trailing separator stops a sibling such as /sdcard2/a.mp4 from matching the base
            // /sdcard.
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    public static void updataMedia(Context context, String path) {
        // rename the file and remove its entry from the media store
        File videoFile = new File(path);
        if (videoFile.exists()) {
            File temp = new File(videoFile.getAbsolutePath() + ".temp");
            videoFile.renameTo(temp);
            ContentResolver mContentResolver = context.getApplicationContext().getContentResolver();
            mContentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media.DATA + " = ?",
                    new String[]{videoFile.getAbsolutePath()});
        }
    }
}
