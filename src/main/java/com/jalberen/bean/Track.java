/*
 * Describes one audio track with cover links, counts, play size values, text fields and three long
 * values. The fields are exposed both directly and through getter and setter pairs, and the track
 * is carried through Parcel. writeToParcel and the Parcel constructor walk the same nineteen
 * values in declaration order, and CREATOR builds instances from that stream.
 */
package com.jalberen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Track implements Parcelable {
    public String coverUrlLarge;
    public String coverUrlMiddle;
    public String coverUrlSmall;
    /**
     * createdAt, updatedAt and dataId are longs written with writeLong, while duration, the
     * counts, orderNum, playSizeAmr and source are ints.
     */
    public long createdAt;
    public int duration;
    public int favoriteCount;
    public String trackId;
    public String kind;
    public int orderNum;
    public int playCount;
    public int playSizeAmr;
    /**
     * The two m4a size values are strings while playSizeAmr is an int, so each needs its own
     * matching writer and reader call.
     */
    public String play_size_24_m4a;
    public String play_size_64_m4a;
    public int source;
    public String trackIntro;
    public String trackTags;
    public String trackTitle;
    public long updatedAt;
    public long dataId;


    /**
     * The no-arg constructor leaves the strings null and the numeric fields at 0.
     */
    public Track() {
    }

    /**
     * Each getter and setter below reads or writes the matching public field with no checks, so a
     * value set here and a value assigned to the field directly are the same thing.
     */
    public String getCoverUrlLarge() {
        return this.coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public String getCoverUrlMiddle() {
        return this.coverUrlMiddle;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }

    public String getCoverUrlSmall() {
        return this.coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getFavoriteCount() {
        return this.favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public String getTrackId() {
        return this.trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getKind() {
        return this.kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public int getOrderNum() {
        return this.orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getPlayCount() {
        return this.playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getPlaySizeAmr() {
        return this.playSizeAmr;
    }

    public void setPlaySizeAmr(int playSizeAmr) {
        this.playSizeAmr = playSizeAmr;
    }

    public String getPlay_size_24_m4a() {
        return this.play_size_24_m4a;
    }

    public void setPlay_size_24_m4a(String play_size_24_m4a) {
        this.play_size_24_m4a = play_size_24_m4a;
    }

    public String getPlay_size_64_m4a() {
        return this.play_size_64_m4a;
    }

    public void setPlay_size_64_m4a(String play_size_64_m4a) {
        this.play_size_64_m4a = play_size_64_m4a;
    }

    public int getSource() {
        return this.source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getTrackIntro() {
        return this.trackIntro;
    }

    public void setTrackIntro(String trackIntro) {
        this.trackIntro = trackIntro;
    }

    public String getTrackTags() {
        return this.trackTags;
    }

    public void setTrackTags(String trackTags) {
        this.trackTags = trackTags;
    }

    public String getTrackTitle() {
        return this.trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public long getUpdatedAt() {
        return this.updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getDataId() {
        return this.dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes three strings, a long, two ints, two strings, three ints, two strings, an int, three
     * strings and two longs. The reader must use the same typed calls in this order, because a
     * Parcel stores no field names.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.coverUrlLarge);
        dest.writeString(this.coverUrlMiddle);
        dest.writeString(this.coverUrlSmall);
        dest.writeLong(this.createdAt);
        dest.writeInt(this.duration);
        dest.writeInt(this.favoriteCount);
        dest.writeString(this.trackId);
        dest.writeString(this.kind);
        dest.writeInt(this.orderNum);
        dest.writeInt(this.playCount);
        dest.writeInt(this.playSizeAmr);
        dest.writeString(this.play_size_24_m4a);
        dest.writeString(this.play_size_64_m4a);
        dest.writeInt(this.source);
        dest.writeString(this.trackIntro);
        dest.writeString(this.trackTags);
        dest.writeString(this.trackTitle);
        dest.writeLong(this.updatedAt);
        dest.writeLong(this.dataId);
    }

    /**
     * Rebuilds a track by reading the values in the order writeToParcel wrote them. For example,
     * using readInt instead of readLong for createdAt would misalign every later field.
     */
    protected Track(Parcel in) {
        this.coverUrlLarge = in.readString();
        this.coverUrlMiddle = in.readString();
        this.coverUrlSmall = in.readString();
        this.createdAt = in.readLong();
        this.duration = in.readInt();
        this.favoriteCount = in.readInt();
        this.trackId = in.readString();
        this.kind = in.readString();
        this.orderNum = in.readInt();
        this.playCount = in.readInt();
        this.playSizeAmr = in.readInt();
        this.play_size_24_m4a = in.readString();
        this.play_size_64_m4a = in.readString();
        this.source = in.readInt();
        this.trackIntro = in.readString();
        this.trackTags = in.readString();
        this.trackTitle = in.readString();
        this.updatedAt = in.readLong();
        this.dataId = in.readLong();
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild Track objects from a Parcel;
     * its position after the methods does not matter.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel source) {
            return new Track(source);
        }

        @Override
        public Track[] newArray(int size) {
            // newArray lets the Parcel machinery allocate a typed Track array when it reads a list
            // of tracks.
            return new Track[size];
        }
    };
}
