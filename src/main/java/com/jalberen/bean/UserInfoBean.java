/*
 * Holds a user profile together with device details and a token, and passes them through Parcel as
 * twenty-three strings. writeToParcel and the Parcel constructor must list these strings in the
 * same order, which differs from the declaration order.
 */
package com.jalberen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoBean implements Parcelable {

    public String appVersion;
    public String birthDay;
    /**
     * cityId starts as empty rather than null on a new object, but if it is set to null it still
     * travels through the parcel as null.
     */
    public String cityId = ""; // 城市ID
    public String focous;//关注数
    public String gender;
    public String userId;
    public String imei;
    public String mobileBrand;
    public String name;
    public String osPlatform;
    public String osVersion;
    public String phone;
    public String photoUrl;
    public String platform;
    public String status;
    public String token;
    public String visit;
    public String fans;//粉丝数
    public String platformName;
    public String zan;//点赞数
    public String platformId;
    public String zodiac;
    public String cityName; // 城市

    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel in) {
            return new UserInfoBean(in);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The stream follows field order except that zan and focous are moved to sit right after
        // token, zan first, followed by visit and fans. Reordering here without matching the
        // constructor would swap values, for example making zan and focous exchange counts.
        dest.writeString(this.appVersion);
        dest.writeString(this.birthDay);
        dest.writeString(this.cityId);
        dest.writeString(this.gender);
        dest.writeString(this.userId);
        dest.writeString(this.imei);
        dest.writeString(this.mobileBrand);
        dest.writeString(this.name);
        dest.writeString(this.osPlatform);
        dest.writeString(this.osVersion);
        dest.writeString(this.phone);
        dest.writeString(this.photoUrl);
        dest.writeString(this.platform);
        dest.writeString(this.status);
        dest.writeString(this.token);
        dest.writeString(this.zan);
        dest.writeString(this.focous);
        dest.writeString(this.visit);
        dest.writeString(this.fans);
        dest.writeString(this.platformName);
        dest.writeString(this.platformId);
        dest.writeString(this.zodiac);
        dest.writeString(this.cityName);
    }

    /**
     * A new empty bean has every field null except cityId, which is empty.
     */
    public UserInfoBean() {
    }

    /**
     * Reads the twenty-three strings in the order writeToParcel wrote them. Since every value is a
     * string, a misordered read does not throw; it puts the value into the wrong field.
     */
    protected UserInfoBean(Parcel in) {
        this.appVersion = in.readString();
        this.birthDay = in.readString();
        this.cityId = in.readString();
        this.gender = in.readString();
        this.userId = in.readString();
        this.imei = in.readString();
        this.mobileBrand = in.readString();
        this.name = in.readString();
        this.osPlatform = in.readString();
        this.osVersion = in.readString();
        this.phone = in.readString();
        this.photoUrl = in.readString();
        this.platform = in.readString();
        this.status = in.readString();
        this.token = in.readString();
        this.zan = in.readString();
        this.focous = in.readString();
        this.visit = in.readString();
        this.fans = in.readString();
        this.platformName = in.readString();
        this.platformId = in.readString();
        this.zodiac = in.readString();
        this.cityName = in.readString();
    }
}
