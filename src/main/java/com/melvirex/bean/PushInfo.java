/*
 * Push payload model that Android can pass between components as a Parcelable, with a nested
 * BusinessParams object for the feed and user identifiers. Both classes write their fields to a
 * Parcel in a fixed order. They read them back in the same order through a protected constructor
 * that their CREATOR invokes. toString prints every field for logging.
 */
package com.melvirex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @描述:透传字段
 */

public class PushInfo implements Parcelable {

    public String jumpType;
    public String title;
    public String content;
    public String jumpUrl;
    public String updateTime;
    public String sendTime;
    /**
     * May be null, because writeParcelable and readParcelable carry a null value through the
     * parcel.
     */
    public BusinessParams businessParams;

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public BusinessParams getBusinessParams() {
        return businessParams;
    }

    public void setBusinessParams(BusinessParams businessParams) {
        this.businessParams = businessParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format. The Parcel constructor must read the same fields in the
        // same sequence, so adding or reordering a field means changing both places together.
        dest.writeString(this.jumpType);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.jumpUrl);
        dest.writeString(this.updateTime);
        dest.writeString(this.sendTime);
        // Writes the nested object's class name before its fields, which is why the reader needs a
        // ClassLoader that can find BusinessParams.
        dest.writeParcelable(this.businessParams, flags);
    }

    public PushInfo() {
    }

    /**
     * Reads strings by position. If this order drifts from writeToParcel, values land in the wrong
     * fields; for example, title would receive the content string.
     */
    protected PushInfo(Parcel in) {
        this.jumpType = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.jumpUrl = in.readString();
        this.updateTime = in.readString();
        this.sendTime = in.readString();
        // Uses BusinessParams' class loader to resolve the nested class name that writeParcelable
        // wrote.
        this.businessParams = in.readParcelable(BusinessParams.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract: Android looks up this static field by name to rebuild
     * PushInfo objects and arrays.
     */
    public static final Parcelable.Creator<PushInfo> CREATOR = new Parcelable.Creator<PushInfo>() {
        @Override
        public PushInfo createFromParcel(Parcel source) {
            return new PushInfo(source);
        }

        @Override
        public PushInfo[] newArray(int size) {
            return new PushInfo[size];
        }
    };

    @Override
    public String toString() {
        return "PushInfo{" +
                "jumpType='" + jumpType + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", sendTime='" + sendTime + '\'' +
                ", businessParams=" + businessParams +
                '}';
    }

    /**
     * Nested Parcelable carrying three identifier strings. It follows the same write-then-read
     * ordering rule as PushInfo.
     */
    public static class BusinessParams implements Parcelable {

        public String feedId;
        public String feedUid;
        public String userId;

        public String getFeedId() {
            return feedId;
        }

        public void setFeedId(String feedId) {
            this.feedId = feedId;
        }

        public String getFeedUid() {
            return feedUid;
        }

        public void setFeedUid(String feedUid) {
            this.feedUid = feedUid;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order feedId, feedUid, userId must match the reading constructor below.
            dest.writeString(this.feedId);
            dest.writeString(this.feedUid);
            dest.writeString(this.userId);
        }

        public BusinessParams() {
        }

        protected BusinessParams(Parcel in) {
            this.feedId = in.readString();
            this.feedUid = in.readString();
            this.userId = in.readString();
        }

        /**
         * Found by name when PushInfo's reader unpacks the nested object.
         */
        public static final Creator<BusinessParams> CREATOR = new Creator<BusinessParams>() {
            @Override
            public BusinessParams createFromParcel(Parcel source) {
                return new BusinessParams(source);
            }

            @Override
            public BusinessParams[] newArray(int size) {
                return new BusinessParams[size];
            }
        };
    }
}
