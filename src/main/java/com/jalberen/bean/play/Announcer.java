/*
 * Holds an announcer's avatar URL, id and nickname and moves them through an Android Parcel;
 * Albums embeds one of these as a nested Parcelable.
 */
package com.jalberen.bean.play;

import android.os.Parcel;
import android.os.Parcelable;

public class Announcer implements Parcelable {
    /**
     * id : 734410
     */

    public String avatarUrl;
    public String id;
    public String nickname;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatarUrl);
        dest.writeString(this.id);
        dest.writeString(this.nickname);
    }

    public Announcer() {
    }

    protected Announcer(Parcel in) {
        this.avatarUrl = in.readString();
        this.id = in.readString();
        this.nickname = in.readString();
    }

    /**
     * Albums uses this through readParcelable to rebuild the nested announcer.
     */
    public static final Parcelable.Creator<Announcer> CREATOR = new Parcelable.Creator<Announcer>() {
        @Override
        public Announcer createFromParcel(Parcel source) {
            return new Announcer(source);
        }

        @Override
        public Announcer[] newArray(int size) {
            return new Announcer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
