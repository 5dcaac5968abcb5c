/*
 * Holds the temporary upload credentials (access key id, secret and security token) plus two
 * expiry values. GetAliYunOSSInfoHandler receives one from the token request and passes it down
 * the chain with setNextHandleData. BaseAliYunUploadHandler.initAliYunInfo then feeds the three
 * key fields into an STS credential provider. The bean is Parcelable: writeToParcel and the Parcel
 * constructor must handle the same fields in the same order.
 */
package com.jalberen.utils.upload.bean;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 类描述: 阿里云上传所需的 token 信息，实现了 parcel。
 */
public class AliOssUploadBean extends BaseAliYunUpload implements Parcelable {

    private String accessKeyId;
    private String securityToken;
    private String accessKeySecret;
    private int expireTime;
    private String expiration;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is accessKeyId, securityToken, accessKeySecret, expireTime,
        // expiration. The Parcel constructor reads in exactly this order, and reordering either
        // side would swap credential values.
        dest.writeString(this.accessKeyId);
        dest.writeString(this.securityToken);
        dest.writeString(this.accessKeySecret);
        dest.writeInt(this.expireTime);
        dest.writeString(this.expiration);
    }

    /**
     * Leaves every field null or 0 until the setters fill them.
     */
    public AliOssUploadBean() {
    }

    protected AliOssUploadBean(Parcel in) {
        this.accessKeyId = in.readString();
        this.securityToken = in.readString();
        this.accessKeySecret = in.readString();
        this.expireTime = in.readInt();
        this.expiration = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild beans from a Parcel and to allocate typed
     * arrays.
     */
    public static final Parcelable.Creator<AliOssUploadBean> CREATOR = new Parcelable.Creator<AliOssUploadBean>() {
        @Override
        public AliOssUploadBean createFromParcel(Parcel source) {
            return new AliOssUploadBean(source);
        }

        @Override
        public AliOssUploadBean[] newArray(int size) {
            return new AliOssUploadBean[size];
        }
    };
}
