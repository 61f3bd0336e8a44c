/*
 * Carries one video's texts and URLs between screens as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the nine strings in the same order and then the download state as an
 * enum ordinal. CREATOR is what Android uses to rebuild the object from an Intent extra. The JSON
 * fields are exposed only through getters, and the download state is the one mutable value.
 */
package com.cymelio.screenapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymelio.screenapp.adapter.holder.HomeViewHolder;

/**
 * One video of the API's list. The download state is not part of the JSON: the home holder
 * writes back what it reads from the downloader.
 */
public class ScreenEntity implements Parcelable {
    private String name;
    private String sight;
    private String download;
    private String brief;
    private String shottime;
    private String thumb;
    private String description;
    private String front;
    private String wholeview;
    private HomeViewHolder.DownloadState downloadState = HomeViewHolder.DownloadState.NO_DOWLOAD;

    public ScreenEntity() {
    }

    protected ScreenEntity(Parcel in) {
        name = in.readString();
        sight = in.readString();
        download = in.readString();
        brief = in.readString();
        shottime = in.readString();
        thumb = in.readString();
        description = in.readString();
        front = in.readString();
        wholeview = in.readString();
        // The ordinal maps back through values(), so reading depends on the enum's declaration
        // order, and a number outside 0..length-1 throws ArrayIndexOutOfBoundsException.
        downloadState = HomeViewHolder.DownloadState.values()[in.readInt()];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(sight);
        dest.writeString(download);
        dest.writeString(brief);
        dest.writeString(shottime);
        dest.writeString(thumb);
        dest.writeString(description);
        dest.writeString(front);
        dest.writeString(wholeview);
        // Writing goes through the getter rather than the field, so a null state is written as
        // NO_DOWLOAD's ordinal instead of throwing on ordinal().
        dest.writeInt(getDownloadState().ordinal());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    public static final Creator<ScreenEntity> CREATOR = new Creator<ScreenEntity>() {
        @Override
        public ScreenEntity createFromParcel(Parcel in) {
            return new ScreenEntity(in);
        }

        @Override
        public ScreenEntity[] newArray(int size) {
            return new ScreenEntity[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getSight() {
        return sight;
    }

    public String getDownload() {
        return download;
    }

    public String getBrief() {
        return brief;
    }

    public String getShottime() {
        return shottime;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDescription() {
        return description;
    }

    public String getFront() {
        return front;
    }

    public String getWholeview() {
        return wholeview;
    }

    /**
     * setDownloadState accepts null, and this getter turns null into NO_DOWLOAD, so callers never
     * see null.
     */
    public HomeViewHolder.DownloadState getDownloadState() {
        return downloadState == null ? HomeViewHolder.DownloadState.NO_DOWLOAD : downloadState;
    }

    /**
     * Null is allowed here because every read goes through getDownloadState.
     */
    public void setDownloadState(HomeViewHolder.DownloadState downloadState) {
        this.downloadState = downloadState;
    }
}
