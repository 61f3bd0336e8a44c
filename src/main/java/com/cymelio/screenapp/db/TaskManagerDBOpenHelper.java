package com.cymelio.screenapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cymelio.screenapp.model.TaskManagerEntity;

/**
 * Opens the task database and creates its one table. id is not the rowid, so rows keep the
 * order they were stored in.
 */
public class TaskManagerDBOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "tasksmanager.db";
    private static final int DATABASE_VERSION = 1;

    public TaskManagerDBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TaskManagerDatabase.TABLE_NAME + " ("
                + TaskManagerEntity.ID + " INTEGER UNIQUE, "
                + TaskManagerEntity.NAME + " VARCHAR, "
                + TaskManagerEntity.URL + " VARCHAR, "
                + TaskManagerEntity.PATH + " VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
