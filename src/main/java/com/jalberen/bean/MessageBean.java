/*
 * Carries one notification message, with sender, feed, comment and assistant details, across
 * components through Parcel. writeToParcel and the Parcel constructor share a fixed value order,
 * and the CREATOR depends on that order.
 */
package com.jalberen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageBean implements Parcelable {

    /**
     * fromUserId : 用户Id
     * fromUserName : 用户名
     * fromUserPhotoUrl : 用户头像
     * messageType : 消息类型
     * pid : 评论/一级id
     * userId : 用户Id
     * feedId : feedId
     * feedUserId : feed的用户Id
     * commentType : 评论类别
     * commentContent : 评论正文
     * feedContent : feed正文
     * redirctUrl : 需要跳转的url
     * assistantContent : 小助手正文
     * assistantTitle : 小助手话题
     * feedImage : feed配图
     * assistantTail : 小助手尾字段
     * hasFocus : 是否已经关注
     * updateDate : 时间
     */

    public String fromUserId;
    public String fromUserName;
    public String fromUserPhotoUrl;
    public String messageType;
    public String pid;
    public String userId;
    public String feedId;
    public String feedUserId;
    public String commentContent;
    public String feedContent;
    public String feedImage;
    public String assistantContent;
    public String redirctUrl;
    public String assistantTitle;
    public String assistantTail;
    /**
     * hasFocus is the only non-string field, and it is parcelled as one byte.
     */
    public boolean hasFocus;
    public String commentType;
    public String updateDate;

    /**
     * CREATOR lets a Parcel rebuild MessageBean instances and typed arrays of them.
     */
    public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel in) {
            return new MessageBean(in);
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seventeen strings and one byte. The order differs from the field documentation above,
     * with commentType and updateDate last, and the constructor must read in exactly this order or
     * values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fromUserId);
        dest.writeString(this.fromUserName);
        dest.writeString(this.fromUserPhotoUrl);
        dest.writeString(this.messageType);
        dest.writeString(this.pid);
        dest.writeString(this.userId);
        dest.writeString(this.feedId);
        dest.writeString(this.feedUserId);
        dest.writeString(this.commentContent);
        dest.writeString(this.feedContent);
        dest.writeString(this.feedImage);
        dest.writeString(this.assistantContent);
        dest.writeString(this.redirctUrl);
        dest.writeString(this.assistantTitle);
        dest.writeString(this.assistantTail);
        // The flag sits between assistantTail and commentType as a byte: 1 for true and 0 for
        // false.
        dest.writeByte(this.hasFocus ? (byte) 1 : (byte) 0);
        dest.writeString(this.commentType);
        dest.writeString(this.updateDate);
    }

    public MessageBean() {
    }

    /**
     * Mirrors writeToParcel read for read. Because almost every value is a string, a read placed
     * one step out of order shifts later values into the wrong fields instead of failing.
     */
    protected MessageBean(Parcel in) {
        this.fromUserId = in.readString();
        this.fromUserName = in.readString();
        this.fromUserPhotoUrl = in.readString();
        this.messageType = in.readString();
        this.pid = in.readString();
        this.userId = in.readString();
        this.feedId = in.readString();
        this.feedUserId = in.readString();
        this.commentContent = in.readString();
        this.feedContent = in.readString();
        this.feedImage = in.readString();
        this.assistantContent = in.readString();
        this.redirctUrl = in.readString();
        this.assistantTitle = in.readString();
        this.assistantTail = in.readString();
        // Any nonzero byte restores true.
        this.hasFocus = in.readByte() != 0;
        this.commentType = in.readString();
        this.updateDate = in.readString();
    }
}
