/*
 * Holds an album id, category id, large cover URL, title and a position, and moves them through an
 * Android Parcel. writeToParcel writes the five fields in a fixed order, and the Parcel
 * constructor reads them back in that same order, so the two must always change together. CREATOR
 * is the hook Android calls to rebuild one instance, or an array of them, from a Parcel.
 */
package com.jalberen.bean.currentAlbum;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayNeedLocalStoreBean implements Parcelable {
    /**
     * albumId : 7796351
     * categoryId : 2
     * coverUrlLarge : http://fdfs.xmcdn.com/group18/M0B/4C/FD/wKgKe1kAFeWRk64_AAH88VmrZ2o003_large.jpg
     * position : 1
     */

    public String albumId;
    public String categoryId;
    public String coverUrlLarge;
    public String title;
    /**
     * The only int field, written with writeInt instead of writeString, so it can't be null and
     * defaults to 0.
     */
    public int position;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.albumId);
        dest.writeString(this.categoryId);
        dest.writeString(this.coverUrlLarge);
        dest.writeString(this.title);
        dest.writeInt(this.position);
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public PlayNeedLocalStoreBean() {
    }

    protected PlayNeedLocalStoreBean(Parcel in) {
        this.albumId = in.readString();
        this.categoryId = in.readString();
        this.coverUrlLarge = in.readString();
        this.title = in.readString();
        this.position = in.readInt();
    }

    /**
     * Sets all five fields at once and checks none of them, so nulls pass straight through.
     */
    public PlayNeedLocalStoreBean(String albumId, String categoryId, String coverUrlLarge, String title, int position) {
        this.albumId = albumId;
        this.categoryId = categoryId;
        this.coverUrlLarge = coverUrlLarge;
        this.title = title;
        this.position = position;
    }

    public static final Parcelable.Creator<PlayNeedLocalStoreBean> CREATOR = new Parcelable.Creator<PlayNeedLocalStoreBean>() {
        @Override
        public PlayNeedLocalStoreBean createFromParcel(Parcel source) {
            return new PlayNeedLocalStoreBean(source);
        }

        @Override
        public PlayNeedLocalStoreBean[] newArray(int size) {
            return new PlayNeedLocalStoreBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }
}
