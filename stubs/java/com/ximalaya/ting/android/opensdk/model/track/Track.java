// Stand-in for the Ximalaya SDK's Track model (not served by the package registries).
// A plain bean: Gson fills it from the backend's JSON (field names below are the JSON keys, the
// same as the getters: coverUrlLarge, trackTitle, duration, ..., album.albumId), and it is
// Parcelable because the app passes track lists in a Bundle. duration is in seconds.
package com.ximalaya.ting.android.opensdk.model.track;

import android.os.Parcel;
import android.os.Parcelable;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Track extends PlayableModel implements Parcelable {

    private long dataId;
    private String kind;
    private String trackTitle;
    private String trackTags;
    private String trackIntro;
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    private int duration;
    private int playCount;
    private int favoriteCount;
    private int playSizeAmr;
    private String playSize24M4a;
    private String playSize64m4a;
    private int source;
    private long createdAt;
    private long updatedAt;
    private Album album;

    /**
     * The album a track belongs to.
     */
    public static class Album {

        private long albumId;

        public long getAlbumId() {
            return albumId;
        }
    }

    public Track() {
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public String getTrackTags() {
        return trackTags;
    }

    public void setTrackTags(String trackTags) {
        this.trackTags = trackTags;
    }

    public String getTrackIntro() {
        return trackIntro;
    }

    public void setTrackIntro(String trackIntro) {
        this.trackIntro = trackIntro;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public int getPlaySizeAmr() {
        return playSizeAmr;
    }

    public void setPlaySizeAmr(int playSizeAmr) {
        this.playSizeAmr = playSizeAmr;
    }

    public String getPlaySize24M4a() {
        return playSize24M4a;
    }

    public void setPlaySize24M4a(String playSize24M4a) {
        this.playSize24M4a = playSize24M4a;
    }

    public String getPlaySize64m4a() {
        return playSize64m4a;
    }

    public void setPlaySize64m4a(String playSize64m4a) {
        this.playSize64m4a = playSize64m4a;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Album getAlbum() {
        return album;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dataId);
        dest.writeString(kind);
        dest.writeString(trackTitle);
        dest.writeString(trackTags);
        dest.writeString(trackIntro);
        dest.writeString(coverUrlSmall);
        dest.writeString(coverUrlMiddle);
        dest.writeString(coverUrlLarge);
        dest.writeInt(duration);
        dest.writeInt(playCount);
        dest.writeInt(favoriteCount);
        dest.writeInt(playSizeAmr);
        dest.writeString(playSize24M4a);
        dest.writeString(playSize64m4a);
        dest.writeInt(source);
        dest.writeLong(createdAt);
        dest.writeLong(updatedAt);
        // A flag first, so a track without an album reads back without one.
        dest.writeInt(album != null ? 1 : 0);
        if (album != null) {
            dest.writeLong(album.albumId);
        }
    }

    protected Track(Parcel in) {
        dataId = in.readLong();
        kind = in.readString();
        trackTitle = in.readString();
        trackTags = in.readString();
        trackIntro = in.readString();
        coverUrlSmall = in.readString();
        coverUrlMiddle = in.readString();
        coverUrlLarge = in.readString();
        duration = in.readInt();
        playCount = in.readInt();
        favoriteCount = in.readInt();
        playSizeAmr = in.readInt();
        playSize24M4a = in.readString();
        playSize64m4a = in.readString();
        source = in.readInt();
        createdAt = in.readLong();
        updatedAt = in.readLong();
        if (in.readInt() != 0) {
            album = new Album();
            album.albumId = in.readLong();
        }
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel source) {
            return new Track(source);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
