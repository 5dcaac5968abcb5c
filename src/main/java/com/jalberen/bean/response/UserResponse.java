/*
 * Flattens a UserInfoBean and two boolean flags into a Parcel and rebuilds them through CREATOR,
 * which calls the protected Parcel constructor.
 */
package com.jalberen.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalberen.bean.UserInfoBean;

/**
 * user/getHomeUserInfo 的返回：用户信息，是否已关注，是否已拉黑
 */
public class UserResponse implements Parcelable {
    public UserInfoBean myInfo;
    public boolean isFix;
    public boolean isBlack;

    public UserResponse() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (myInfo, isFix, isBlack) must match the read order in the Parcel
        // constructor. Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeParcelable(this.myInfo, flags);
        dest.writeByte(this.isFix ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBlack ? (byte) 1 : (byte) 0);
    }

    protected UserResponse(Parcel in) {
        // Reads back in the same order as writeToParcel; any nonzero byte counts as true.
        this.myInfo = in.readParcelable(UserInfoBean.class.getClassLoader());
        this.isFix = in.readByte() != 0;
        this.isBlack = in.readByte() != 0;
    }

    public static final Parcelable.Creator<UserResponse> CREATOR = new Parcelable.Creator<UserResponse>() {
        @Override
        public UserResponse createFromParcel(Parcel source) {
            return new UserResponse(source);
        }

        @Override
        public UserResponse[] newArray(int size) {
            return new UserResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
