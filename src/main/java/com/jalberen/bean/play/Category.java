/*
 * Holds a category's name, id, kind and three cover values, and carries them through an Android
 * Parcel; RadioAlbumsResponse embeds one as a nested object.
 */
package com.jalberen.bean.play;

import android.os.Parcel;
import android.os.Parcelable;

public class Category implements Parcelable {


    /**
     * categoryName : 儿童
     * id : 33
     * kind : album
     * coverUrlSmall : 31
     * coverUrlMiddle : 33
     * coverUrlLarge : 33
     */

    public String categoryName;
    public String id;
    public String kind;
    /**
     * Kept as a string; the sample in the class comment shows a plain number here.
     */
    public String coverUrlSmall;

    
    public String coverUrlMiddle;

    
    public String coverUrlLarge;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryName);
        dest.writeString(this.id);
        dest.writeString(this.kind);
        dest.writeString(this.coverUrlSmall);
        dest.writeString(this.coverUrlMiddle);
        dest.writeString(this.coverUrlLarge);
    }

    public Category() {
    }

    protected Category(Parcel in) {
        this.categoryName = in.readString();
        this.id = in.readString();
        this.kind = in.readString();
        this.coverUrlSmall = in.readString();
        this.coverUrlMiddle = in.readString();
        this.coverUrlLarge = in.readString();
    }

    /**
     * RadioAlbumsResponse rebuilds the nested category through this, via readParcelable.
     */
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
