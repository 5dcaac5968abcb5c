/*
 * Holds a platform's id, name, and update and create dates, and passes them through Parcel as four
 * strings.
 */
package com.jalberen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PlatformBean implements Parcelable {

    /**
     * id : 平台id
     * platformName : 平台名称
     * updateDate : 更新时间
     * createDate : 创建时间
     */

    public String id;
    public String platformName;
    public String updateDate;
    public String createDate;

    public static final Creator<PlatformBean> CREATOR = new Creator<PlatformBean>() {
        @Override
        public PlatformBean createFromParcel(Parcel in) {
            return new PlatformBean(in);
        }

        @Override
        public PlatformBean[] newArray(int size) {
            return new PlatformBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings are written in field order, and the Parcel constructor reads them back
        // in the same order. A new field must be added at the same position in both methods.
        dest.writeString(this.id);
        dest.writeString(this.platformName);
        dest.writeString(this.updateDate);
        dest.writeString(this.createDate);
    }

    /**
     * The empty constructor leaves all four fields null until they are set.
     */
    public PlatformBean() {
    }

    protected PlatformBean(Parcel in) {
        this.id = in.readString();
        this.platformName = in.readString();
        this.updateDate = in.readString();
        this.createDate = in.readString();
    }
}
