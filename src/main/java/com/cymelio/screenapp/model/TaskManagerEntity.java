/*
 * Models one row of the download-task table. Its four column-name constants are the same ones the
 * table's CREATE statement uses, and toContentValues turns the bean into the map that
 * SQLiteDatabase insert and update take.
 */
package com.cymelio.screenapp.model;

import android.content.ContentValues;

/**
 * A download task as TaskManagerDatabase stores it.
 */
public class TaskManagerEntity {
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String URL = "url";
    public static final String PATH = "path";

    private int id;
    private String name;
    private String url;
    private String path;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * id is always put, so an unset id is stored as 0, and because the column is UNIQUE a second
     * row with the same id makes the insert fail.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(ID, id);
        cv.put(NAME, name);
        cv.put(URL, url);
        cv.put(PATH, path);
        return cv;
    }
}
