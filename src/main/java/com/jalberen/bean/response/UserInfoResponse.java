/*
 * Pairs a token string with a UserInfoBean and carries both through an Android Parcel.
 */
package com.jalberen.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalberen.bean.UserInfoBean;

public class UserInfoResponse implements Parcelable {
    public String token;
    public UserInfoBean userInfo;

    public UserInfoResponse() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The token goes first, then the nested user info; the Parcel constructor reads in this
        // same order.
        dest.writeString(this.token);
        dest.writeParcelable(this.userInfo, flags);
    }

    protected UserInfoResponse(Parcel in) {
        this.token = in.readString();
        // Passes UserInfoBean's class loader so the nested object can be found and rebuilt by its
        // own CREATOR.
        this.userInfo = in.readParcelable(UserInfoBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<UserInfoResponse> CREATOR = new Parcelable.Creator<UserInfoResponse>() {
        @Override
        public UserInfoResponse createFromParcel(Parcel source) {
            return new UserInfoResponse(source);
        }

        @Override
        public UserInfoResponse[] newArray(int size) {
            return new UserInfoResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
