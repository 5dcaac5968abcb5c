/*
 * Models one album entry, with text fields, cover URLs at several sizes, an announcer and the
 * latest track, and flattens it into an Android Parcel and back. Most counts, ids and times are
 * kept as strings, so an unset value stays null instead of 0 and must be parsed before any
 * arithmetic. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, and it hands the two nested objects to their own Parcelable code. CREATOR lets Android
 * rebuild an Albums, or an array of them, from a Parcel.
 */
package com.jalberen.bean.play;

import android.os.Parcel;
import android.os.Parcelable;

public class Albums implements Parcelable {
    /**
     * albumIntro :

     * canDownload : true
     * categoryId : 2
     * coverUrl : http://fdfs.xmcdn.com/group18/M0B/4C/FD/wKgKe1kAFeWRk64_AAH88VmrZ2o003_mobile_large.jpg
     * coverUrlLarge : http://fdfs.xmcdn.com/group18/M0B/4C/FD/wKgKe1kAFeWRk64_AAH88VmrZ2o003_large.jpg
     * coverUrlMiddle : http://fdfs.xmcdn.com/group18/M0B/4C/FD/wKgKe1kAFeWRk64_AAH88VmrZ2o003_mobile_meduim.jpg
     * coverUrlSmall : http://fdfs.xmcdn.com/group18/M0B/4C/FD/wKgKe1kAFeWRk64_AAH88VmrZ2o003_mobile_small.jpg
     * createdAt : 1429016763000
     * favoriteCount : 0
     * playCountDesc : 1134.8万
     * id : 7796351
     * includeTrackCount : 52
     * isFinished : 1
     * kind : album
     * lastUptrack : {"createdAt":1481014181000,"duration":854,"trackId":139109732,"trackTitle":"梦里江南烟雨路【十二月星座和它们的爱人】33期","updatedAt":1481014181000}
     * playCount : 11348680
     * recommendReason : 重磅推荐
     * shareCount : 0
     * tracksNaturalOrdered : false
     * updatedAt : 1481014181000
     */

    public String albumIntro;
    public String albumTags;
    public String albumTitle;
    public Announcer announcer;
    public String canDownload;
    public String categoryId;
    public String coverUrl;
    public String coverUrlLarge;
    public String coverUrlMiddle;
    public String coverUrlSmall;
    public String createdAt;
    public String favoriteCount;
    public String playCountDesc;
    public String id;
    public String includeTrackCount;
    public String isFinished;
    public String kind;
    public LastUptrack lastUptrack;
    public String playCount;
    public String recommendReason;
    public String shareCount;
    /**
     * The only boolean field; in the Parcel it travels as one byte, 1 for true and 0 for false.
     */
    public boolean tracksNaturalOrdered;
    public String updatedAt;


    public Albums() {
    }

    /**
     * Reads the same 23 values that writeToParcel writes, one for one and in the same order;
     * adding a field means adding it at the same place in both methods.
     */
    protected Albums(Parcel in) {
        this.albumIntro = in.readString();
        this.albumTags = in.readString();
        this.albumTitle = in.readString();
        // Gives the Announcer class loader so the nested object can be found and rebuilt through
        // its own CREATOR.
        this.announcer = in.readParcelable(Announcer.class.getClassLoader());
        this.canDownload = in.readString();
        this.categoryId = in.readString();
        this.coverUrl = in.readString();
        this.coverUrlLarge = in.readString();
        this.coverUrlMiddle = in.readString();
        this.coverUrlSmall = in.readString();
        this.createdAt = in.readString();
        this.favoriteCount = in.readString();
        this.playCountDesc = in.readString();
        this.id = in.readString();
        this.includeTrackCount = in.readString();
        this.isFinished = in.readString();
        this.kind = in.readString();
        // Same approach as announcer, using the LastUptrack class loader.
        this.lastUptrack = in.readParcelable(LastUptrack.class.getClassLoader());
        this.playCount = in.readString();
        this.recommendReason = in.readString();
        this.shareCount = in.readString();
        // Any nonzero byte reads as true. A written 1 comes back as true, and 0 comes back as
        // false.
        this.tracksNaturalOrdered = in.readByte() != 0;
        this.updatedAt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.albumIntro);
        dest.writeString(this.albumTags);
        dest.writeString(this.albumTitle);
        // The flags are passed on to Announcer's own writeToParcel.
        dest.writeParcelable(this.announcer, flags);
        dest.writeString(this.canDownload);
        dest.writeString(this.categoryId);
        dest.writeString(this.coverUrl);
        dest.writeString(this.coverUrlLarge);
        dest.writeString(this.coverUrlMiddle);
        dest.writeString(this.coverUrlSmall);
        dest.writeString(this.createdAt);
        dest.writeString(this.favoriteCount);
        dest.writeString(this.playCountDesc);
        dest.writeString(this.id);
        dest.writeString(this.includeTrackCount);
        dest.writeString(this.isFinished);
        dest.writeString(this.kind);
        dest.writeParcelable(this.lastUptrack, flags);
        dest.writeString(this.playCount);
        dest.writeString(this.recommendReason);
        dest.writeString(this.shareCount);
        // Encodes the boolean as a single byte, which the constructor turns back with a != 0 test.
        dest.writeByte(this.tracksNaturalOrdered ? (byte) 1 : (byte) 0);
        dest.writeString(this.updatedAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<Albums> CREATOR = new Parcelable.Creator<Albums>() {
        @Override
        public Albums createFromParcel(Parcel source) {
            return new Albums(source);
        }

        @Override
        public Albums[] newArray(int size) {
            return new Albums[size];
        }
    };


}
