package com.jalberen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Community detail passed between screens as a Parcelable.
 */
public class QuanDetailBean implements Parcelable {

    public String communityAllFeeds;
    public String communityDesc;
    public String communityName;
    public String communityewFeeds;
    public String id;
    public String profileImage;
    public String updateDate;
    public String focusCount;
    public String backgroundImage;
    public boolean isFix;
    public String communityId;
    public String userId;

    public static final Creator<QuanDetailBean> CREATOR = new Creator<QuanDetailBean>() {
        @Override
        public QuanDetailBean createFromParcel(Parcel in) {
            return new QuanDetailBean(in);
        }

        @Override
        public QuanDetailBean[] newArray(int size) {
            return new QuanDetailBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parcel layout is these twelve values in this order. focusCount comes after
     * backgroundImage, which differs from declaration order, and isFix comes last as a single
     * byte. The Parcel constructor must repeat this exact sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.communityAllFeeds);
        dest.writeString(this.communityDesc);
        dest.writeString(this.communityName);
        dest.writeString(this.communityewFeeds);
        dest.writeString(this.profileImage);
        dest.writeString(this.backgroundImage);
        dest.writeString(this.focusCount);
        dest.writeString(this.id);
        dest.writeString(this.updateDate);
        dest.writeString(this.communityId);
        dest.writeString(this.userId);
        dest.writeByte(this.isFix ? (byte) 1 : (byte) 0);
    }

    public QuanDetailBean() {
    }

    /**
     * Reads the same twelve values in the order writeToParcel wrote them.
     */
    protected QuanDetailBean(Parcel in) {
        this.communityAllFeeds = in.readString();
        this.communityDesc = in.readString();
        this.communityName = in.readString();
        this.communityewFeeds = in.readString();
        this.profileImage = in.readString();
        this.backgroundImage = in.readString();
        this.focusCount = in.readString();
        this.id = in.readString();
        this.updateDate = in.readString();
        this.communityId = in.readString();
        this.userId = in.readString();
        this.isFix = in.readByte() != 0;
    }
}
