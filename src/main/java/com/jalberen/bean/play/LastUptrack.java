/*
 * Describes an album's latest track, with its times, duration, id and title all kept as strings,
 * and passes it through an Android Parcel as a nested part of Albums.
 */
package com.jalberen.bean.play;

import android.os.Parcel;
import android.os.Parcelable;

public class LastUptrack implements Parcelable {


    /**
     * createdAt : 1481014181000
     * duration : 854
     * trackId : 139109732
     * trackTitle : 梦里江南烟雨路【十二月星座和它们的爱人】33期
     * updatedAt : 1481014181000
     */

    public String createdAt;
    /**
     * A string, so the sample value 854 arrives as text and must be parsed before any arithmetic.
     */
    public String duration;
    public String trackId;
    public String trackTitle;
    public String updatedAt;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createdAt);
        dest.writeString(this.duration);
        dest.writeString(this.trackId);
        dest.writeString(this.trackTitle);
        dest.writeString(this.updatedAt);
    }

    public LastUptrack() {
    }

    protected LastUptrack(Parcel in) {
        this.createdAt = in.readString();
        this.duration = in.readString();
        this.trackId = in.readString();
        this.trackTitle = in.readString();
        this.updatedAt = in.readString();
    }

    /**
     * Albums rebuilds its lastUptrack field through this when it reads its Parcel.
     */
    public static final Parcelable.Creator<LastUptrack> CREATOR = new Parcelable.Creator<LastUptrack>() {
        @Override
        public LastUptrack createFromParcel(Parcel source) {
            return new LastUptrack(source);
        }

        @Override
        public LastUptrack[] newArray(int size) {
            return new LastUptrack[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
