/*
 * Wraps a single jiuxiu flag that travels through Parcel and can be read or set through the
 * accessors or directly through the public field.
 */
package com.jalberen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigBean implements Parcelable {

    public boolean jiuxiu = false;

    public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>() {
        @Override
        public ConfigBean createFromParcel(Parcel in) {
            return new ConfigBean(in);
        }

        @Override
        public ConfigBean[] newArray(int size) {
            return new ConfigBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as one byte: 1 for true and 0 for false.
        dest.writeByte(this.jiuxiu ? (byte) 1 : (byte) 0);
    }

    public ConfigBean() {
    }

    protected ConfigBean(Parcel in) {
        // Any nonzero byte reads as true, so false is restored only from a written 0.
        this.jiuxiu = in.readByte() != 0;
    }

    public ConfigBean(boolean jiuxiu) {
        this.jiuxiu = jiuxiu;
    }

    public boolean getJiuxiu() {
        return jiuxiu;
    }

    public void setJiuxiu(boolean jiuxiu) {
        this.jiuxiu = jiuxiu;
    }
}
