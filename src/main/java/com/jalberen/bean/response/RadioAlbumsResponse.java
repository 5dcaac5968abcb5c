/*
 * Holds one page of albums for a category, with its paging counts kept as strings, and moves it
 * through an Android Parcel. writeToParcel writes categoryId, currentPage, totalCount and
 * totalPage, then the category, then the album list. The Parcel constructor reads that same
 * sequence. This order differs from the order the fields are declared in, so the two methods must
 * be kept in step by hand.
 */
package com.jalberen.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalberen.bean.base.BaseResultInfo;
import com.jalberen.bean.play.Albums;
import com.jalberen.bean.play.Category;

import java.util.List;

public class RadioAlbumsResponse extends BaseResultInfo implements Parcelable {
    private static final long serialVersionUID = -6644590973266990877L;


    /**
     * categoryId : 33
     * currentPage : 1
     * category : {"id":33,"coverUrlLarge":"31","coverUrlMiddle":"33","coverUrlSmall":"31","categoryName":"儿童","kind":"album"}
     * totalCount : 8
     * totalPage : 1
     */

    public String categoryId;
    public String currentPage;
    public Category category;
    public String totalCount;
    public String totalPage;
    public List<Albums> albums;

    public RadioAlbumsResponse() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryId);
        dest.writeString(this.currentPage);
        dest.writeString(this.totalCount);
        dest.writeString(this.totalPage);
        // The category goes after the four strings, not where it is declared; the constructor
        // reads it at this same position.
        dest.writeParcelable(this.category, flags);
        // Writes the list length, then each album through its own writeToParcel.
        dest.writeTypedList(this.albums);
    }

    protected RadioAlbumsResponse(Parcel in) {
        this.categoryId = in.readString();
        this.currentPage = in.readString();
        this.totalCount = in.readString();
        this.totalPage = in.readString();
        this.category = in.readParcelable(Category.class.getClassLoader());
        // Builds a new ArrayList, calling Albums.CREATOR once for each element that writeTypedList
        // wrote.
        this.albums = in.createTypedArrayList(Albums.CREATOR);
    }

    public static final Parcelable.Creator<RadioAlbumsResponse> CREATOR = new Parcelable.Creator<RadioAlbumsResponse>() {
        @Override
        public RadioAlbumsResponse createFromParcel(Parcel source) {
            return new RadioAlbumsResponse(source);
        }

        @Override
        public RadioAlbumsResponse[] newArray(int size) {
            return new RadioAlbumsResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
