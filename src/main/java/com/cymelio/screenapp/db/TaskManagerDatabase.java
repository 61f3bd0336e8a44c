/*
 * Stores download tasks in a SQLite table and reads them back as entities. The constructor opens
 * one writable database handle through the open helper with the application context, and both
 * queries and inserts go through that handle. addTask derives each task's id from its url and
 * path. It returns the stored entity, or null when an input is empty or the insert fails.
 * getAllTasks turns every row into an entity.
 */
package com.cymelio.screenapp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cymelio.screenapp.R;
import com.cymelio.screenapp.base.ScreenApplication;
import com.cymelio.screenapp.model.TaskManagerEntity;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskManagerDatabase {
    public static final String TABLE_NAME = "tasksmanger";
    private final SQLiteDatabase db;

    public TaskManagerDatabase() {
        final TaskManagerDBOpenHelper helper = new TaskManagerDBOpenHelper(ScreenApplication.mApplication);
        db = helper.getWritableDatabase();
    }

    public List<TaskManagerEntity> getAllTasks() {
        final Cursor cursor = this.db.rawQuery("SELECT * FROM " + TABLE_NAME, null);

        final List<TaskManagerEntity> taskList = new ArrayList<>();
        try {
            // moveToLast returns false on an empty table, so an empty list comes back, and the
            // finally block still closes the cursor.
            if (!cursor.moveToLast()) {
                return taskList;
            }

            // Walking from the last row with moveToPrevious fills the list in the reverse of the
            // cursor's row order.
            do {
                final TaskManagerEntity model = new TaskManagerEntity();
                model.setId(cursor.getInt(cursor.getColumnIndex(TaskManagerEntity.ID)));
                model.setName(cursor.getString(cursor.getColumnIndex(TaskManagerEntity.NAME)));
                model.setUrl(cursor.getString(cursor.getColumnIndex(TaskManagerEntity.URL)));
                model.setPath(cursor.getString(cursor.getColumnIndex(TaskManagerEntity.PATH)));
                taskList.add(model);
            } while (cursor.moveToPrevious());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return taskList;
    }

    /**
     * 增加任务
     */
    public TaskManagerEntity addTask(String url, String path) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return null;
        }

        // generateId depends only on url and path, so the same pair yields the same id. The id is
        // also passed as the argument of the task name string resource.
        final int id = FileDownloadUtils.generateId(url, path);

        final TaskManagerEntity model = new TaskManagerEntity();
        model.setId(id);
        model.setName(ScreenApplication.mApplication.getString(R.string.tasks_manager_name, id));
        model.setUrl(url);
        model.setPath(path);

        // SQLiteDatabase.insert returns -1 on failure, and in that case the caller gets null
        // instead of the model.
        final boolean succeed = db.insert(TABLE_NAME, null, model.toContentValues()) != -1;
        return succeed ? model : null;
    }
}
