/*
 * Holds a single count string and moves it between Android components through Parcel; the CREATOR
 * rebuilds each instance with the protected Parcel constructor.
 */
package com.jalberen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionBean implements Parcelable {

    public String count;

    public static final Creator<ActionBean> CREATOR = new Creator<ActionBean>() {
        @Override
        public ActionBean createFromParcel(Parcel in) {
            return new ActionBean(in);
        }

        @Override
        public ActionBean[] newArray(int size) {
            return new ActionBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.count);
    }

    public ActionBean() {
    }

    /**
     * Reads back the one string writeToParcel wrote, so a null count comes back as null.
     */
    protected ActionBean(Parcel in) {
        this.count = in.readString();
    }
}
