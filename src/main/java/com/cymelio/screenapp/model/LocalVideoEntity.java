/*
 * Holds one on-device video as an immutable value: every field is set once in the constructor, and
 * only path, artist and duration can be read back.
 */
package com.cymelio.screenapp.model;

/**
 * One row of the media store's video table.
 */
public class LocalVideoEntity {
    private final int id;
    private final String title;
    private final String album;
    private final String artist;
    private final String displayName;
    private final String mimeType;
    private final long size;
    private final String path;
    private final long duration;

    /**
     * Arguments follow the field order and none is checked, so null strings are stored as given.
     */
    public LocalVideoEntity(int id, String title, String album, String artist, String displayName,
                            String mimeType, long size, String path, long duration) {
        this.id = id;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.size = size;
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getArtist() {
        return artist;
    }

    public long getDuration() {
        return duration;
    }
}
