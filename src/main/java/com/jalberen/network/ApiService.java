/*
 * Declares the backend's HTTP endpoints for Retrofit, which turns each abstract method into a
 * request once ApiServiceFactory.createService is given this interface. Each method returns an rx
 * Observable of one of three envelopes: BaseResultInfo with no payload, BaseResultDataInfo<T>
 * carrying one object in data, or BaseResultDataList<T> carrying a list. Through the RxJava call
 * adapter the request is made only when the Observable is subscribed, so callers choose threads
 * with subscribeOn and observeOn, as XmlyPlayManager does. Methods marked @FormUrlEncoded send
 * their @Field and @FieldMap values as a form body; @GET methods put parameters in the query
 * string.
 */
package com.jalberen.network;

import com.jalberen.bean.ActionBean;
import com.jalberen.bean.AddQuanBean;
import com.jalberen.bean.AllMsgCountBean;
import com.jalberen.bean.AppAdBean;
import com.jalberen.bean.BannerBean;
import com.jalberen.bean.CommonListItemBean;
import com.jalberen.bean.ConfigBean;
import com.jalberen.bean.MessageBean;
import com.jalberen.bean.PlatformBean;
import com.jalberen.bean.QuanDetailBean;
import com.jalberen.bean.ShareBean;
import com.jalberen.bean.StoreBean;
import com.jalberen.bean.UpdateAppBean;
import com.jalberen.bean.UserActionBean;
import com.jalberen.bean.base.BaseResultDataInfo;
import com.jalberen.bean.base.BaseResultDataList;
import com.jalberen.bean.base.BaseResultInfo;
import com.jalberen.bean.play.Albums;
import com.jalberen.bean.response.ChatListResponse;
import com.jalberen.bean.response.CityInfoListResponse;
import com.jalberen.bean.response.FocusUserInfoResponse;
import com.jalberen.bean.response.RadioAlbumsResponse;
import com.jalberen.bean.response.RecommendFeedResponse;
import com.jalberen.bean.response.UserInfoResponse;
import com.jalberen.bean.response.UserResponse;
import com.jalberen.utils.upload.bean.AliOssUploadBean;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService {


    /**
     * 获取通用的返回数据
     *
     * @param url
     * @param params
     * @return
     */
    @GET
    Observable<BaseResultDataList<Object>> getListDataForGet(@Url String url, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<BaseResultDataList<Object>> getListDataForPost(@Url String url, @FieldMap Map<String, String> params);

    /**
     * Sends feedId as its own query parameter next to the entries of params. If params also holds
     * a "feedId" key, both values appear in the query string, since Retrofit appends repeated
     * query names rather than merging them. A null feedIdTrue is simply left out.
     */
    @GET
    Observable<BaseResultDataList<CommonListItemBean>> getCommonListDataForGet(@Url String url, @Query(value = "feedId") String feedIdTrue, @QueryMap Map<String, String> params);

    /**
     * The only path in this interface with a leading slash, so it always starts at the host root
     * of the base URL. It takes no parameters, and the update details come back as one
     * UpdateAppBean in the data field of the envelope.
     */
    @GET("/version/checkVersion")
    Observable<BaseResultDataInfo<UpdateAppBean>> checkVersion();

    /**
     * A plain GET with no parameters and a relative path, answered with the list envelope whose
     * items are parsed as PlatformBean.
     */
    @GET("platform/getAllPlatform")
    Observable<BaseResultDataList<PlatformBean>> getAllPlatform();


    /**
     * 获取tap我的数据
     *
     * @param homeUserId
     * @return
     */
    @FormUrlEncoded
    @POST("user/getHomeUserInfo")
    Observable<BaseResultDataInfo<UserResponse>> getTabUserInfo(@Field("homeUserId") String homeUserId);

    /**
     * 获取所有的圈子
     *
     * @return
     */
    @POST("community/getAllCommunity")
    Observable<BaseResultDataInfo<AddQuanBean>> getAllCommunity();

    /**
     * feed的评论数据
     *
     * @param feedId
     * @param feedUid
     * @return
     */
    @FormUrlEncoded
    @POST("feed/comment/getList")
    Observable<BaseResultDataList<ChatListResponse>> getFeedList(@Field("feedId") String feedId, @Field("feedUid") String feedUid, @Field("commentId") String commentId);

    /**
     * 获取获取详细评论
     *
     * @param feedId
     * @param feedUid
     * @param p0CommentId
     * @return
     */
    @FormUrlEncoded
    @POST("feed/comment/getDetailList")
    Observable<BaseResultDataList<ChatListResponse.CommentFeedPNList>> getFeedSecondList(@Field("feedId") String feedId, @Field("feedUid") String feedUid, @Field("p0CommentId") String p0CommentId, @Field("pnCommentId") String pnCommentId);

    /**
     * 根据id获取feed详细信息
     *
     * @param feedId
     * @param feedUid
     * @return
     */
    @FormUrlEncoded
    @POST("feed/getDetail")
    Observable<BaseResultDataInfo<CommonListItemBean>> getFeedDetail(@Field("feedId") String feedId, @Field("feedUid") String feedUid);

    /**
     * 收藏一个feed
     *
     * @param feedId
     * @param feedUid
     * @return
     */
    @FormUrlEncoded
    @POST("feed/collect/add")
    Observable<BaseResultDataInfo<ActionBean>> addStore(@Field("feedUid") String feedId, @Field("feedId") String feedUid);

    /**
     * 取消收藏
     *
     * @param feedId
     * @param feedUid
     * @return
     */
    @FormUrlEncoded
    @POST("feed/collect/cancel")
    Observable<BaseResultDataInfo<ActionBean>> cancelStore(@Field("feedUid") String feedId, @Field("feedId") String feedUid);

    /**
     * 删除自己的feed
     *
     * @param feedId
     * @return
     */
    @FormUrlEncoded
    @POST("feed/del")
    Observable<BaseResultInfo> deleteFeed(@Field("feedId") String feedId);

    /**
     * 发布feed
     *
     * @param title
     * @param content
     * @param dataimages
     * @param communityId
     * @return
     */
    @FormUrlEncoded
    @POST("feed/add")
    Observable<BaseResultInfo> pushSomething(@Field("title") String title, @Field("content") String content, @Field("images") String dataimages, @Field("communityId") String communityId);

    /**
     * 二级评论
     *
     * @param feedId
     * @param comment
     * @param toUid
     * @param content
     * @return
     */
    @FormUrlEncoded
    @POST("feed/comment/add")
    Observable<BaseResultInfo> addPostComment(@Field("feedId") String feedId, @Field("feedUid") String comment, @Field("toUid") String toUid, @Field("content") String content, @Field("id") String id);

    /**
     * 通用列表
     * 根据传入的地址返回 数据
     *
     * @param url
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResultDataList<CommonListItemBean>> getCommonListDataForPost(@Url String url, @Field("feedId") String feedId, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<BaseResultDataList<UserActionBean>> getCommonUserActionListDataForPost(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 点赞
     *
     * @param feedUid
     * @param feedId
     * @return
     */
    @FormUrlEncoded
    @POST("feed/favour/add")
    Observable<BaseResultDataInfo<ActionBean>> addGood(@Field("feedUid") String feedUid, @Field("feedId") String feedId);

    /**
     * 取消点赞
     *
     * @param feedId
     * @param feedUid
     * @return
     */
    @FormUrlEncoded
    @POST("feed/favour/cancel")
    Observable<BaseResultDataInfo<ActionBean>> cancelGood(@Field("feedUid") String feedId, @Field("feedId") String feedUid);

    /**
     * 添加广播评论
     *
     * @param albumId
     * @param categaryId
     * @param toUid
     * @param content
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST("fm/xmly/comment/add")
    Observable<BaseResultInfo> addComment(@Field("albumId") String albumId, @Field("categaryId") String categaryId, @Field("toUid") String toUid, @Field("content") String content, @Field("id") String id);

    /**
     * 喜马拉雅的评论数据
     *
     * @param albumId
     * @param commentId
     * @return
     */
    @FormUrlEncoded
    @POST("fm/xmly/comment/getList")
    Observable<BaseResultDataList<ChatListResponse>> getCommentList(@Field("albumId") String albumId, @Field("commentId") String commentId);

    /**
     * 广播评论详细回复
     *
     * @param albumId
     * @param p0CommentId
     * @return
     */
    @FormUrlEncoded
    @POST("fm/xmly/comment/getDetailList")
    Observable<BaseResultDataList<ChatListResponse.CommentFeedPNList>> getDetailList(@Field("albumId") String albumId, @Field("p0CommentId") String p0CommentId, @Field("pnCommentId") String pnCommentId);

    /**
     * 根据喜马拉雅的分类信息取专辑
     *
     * @param databeen
     * @return
     */
    @FormUrlEncoded
    @POST("fm/xmly/getCategoryAlbums")
    Observable<BaseResultDataList<RadioAlbumsResponse>> getCategoryAlbums(@Field("deviceId") String databeen);

    /**
     * 请求广播专辑信息
     *
     * @param deviceId
     * @return
     */
    @FormUrlEncoded
    @POST("fm/xmly/getRadioAlbums")
    Observable<BaseResultDataInfo<RadioAlbumsResponse>> getRadioAlbums(@Field("deviceId") String deviceId, @Field("page") int page, @Field("count") int count);

    /**
     * 判断一个电台有没有收藏
     *
     * @param databeen
     * @param string
     * @return
     */
    @FormUrlEncoded
    @POST("fm/xmly/hasCollectAlbum")
    Observable<BaseResultDataInfo<StoreBean>> isStore(@Field("albumId") String databeen, @Field("categaryId") String string);

    /**
     * 收藏一个电台
     *
     * @param albumId
     * @param categaryId
     * @return
     */
    @FormUrlEncoded
    @POST("fm/xmly/collectAlbum")
    Observable<BaseResultInfo> stroeRadio(@Field("albumId") String albumId, @Field("categaryId") String categaryId);

    /**
     * 取消收藏
     *
     * @param databeen
     * @param string
     * @return
     */
    @FormUrlEncoded
    @POST("fm/xmly/cancelCollectAlbum")
    Observable<BaseResultInfo> cancelStroeRadio(@Field("albumId") String databeen, @Field("categaryId") String string);

    /**
     * 获取收藏的数据接口
     *
     * @param deviceId
     * @param size
     * @param count
     * @return
     */
    @FormUrlEncoded
    @POST("fm/xmly/getCollectAlbums")
    Observable<BaseResultDataList<Albums>> getall(@Field("deviceId") String deviceId, @Field("count") String size, @Field("page") String count);

    /**
     * 根据城市获取轮播广告数据
     *
     * @param city
     * @return
     */
    @FormUrlEncoded
    @POST("ad/getBannerAd")
    Observable<BaseResultDataList<BannerBean>> getBannerAd(@Field("lng") String city, @Field("lat") String lng);

    /**
     * 同步设备信息
     */
    @FormUrlEncoded
    @POST("device/report")
    Observable<BaseResultInfo> syncDeciceInfo(@Field("channel") String channel,
                                              @Field("appversion") String appversion,
                                              @Field("ostype") String ostype,
                                              @Field("devicetoken") String devicetoken,
                                              @Field("devicetype") String devicetype,
                                              @Field("isacceptpush") String isacceptpush,
                                              @Field("devicecode") String devicecode,
                                              @Field("appcode") String appcode,
                                              @Field("osversion") String osversion);

    /**
     * 获取短信验证码
     *
     * @param phone
     * @return
     */
    @FormUrlEncoded
    @POST("user/generateCode")
    Observable<BaseResultInfo> getSmsCode(@Field("phone") String phone);

    /**
     * 登录
     *
     * @param phone 手机号码
     * @param code  验证码
     * @return
     */
    @FormUrlEncoded
    @POST("user/login")
    Observable<BaseResultDataInfo<UserInfoResponse>> login(@Field("phone") String phone, @Field("code") String code);

    /**
     * 更新用户信息
     *
     * @param name
     * @param gender
     * @param platform
     * @param birthDay
     * @param cityId
     * @param headurl
     * @return
     */
    @FormUrlEncoded
    @POST("user/updateUserInfo")
    Observable<BaseResultInfo> updateUserInfo(@Field("name") String name, @Field("gender") String gender, @Field("platform") String platform, @Field("birthDay") String birthDay, @Field("cityId") String cityId, @Field("photoUrl") String headurl);

    /**
     * 获取用户信息
     *
     * @return
     */
    @POST("user/getUserInfo")
    Observable<BaseResultDataInfo<UserInfoResponse>> getUserInfo();

    /**
     * 关注圈子
     *
     * @param communityType
     * @param communityId
     * @return
     */
    @FormUrlEncoded
    @POST("community/userCommunityAct")
    Observable<BaseResultInfo> communityFocus(@Field("type") String communityType, @Field("communityId") String communityId);

    /**
     * 获取圈子详情
     *
     * @param communityId
     * @return
     */
    @FormUrlEncoded
    @POST("community/getCommunity")
    Observable<BaseResultDataInfo<QuanDetailBean>> getCommunityInfo(@Field("communityId") String communityId);

    /**
     * 获取用户圈子列表
     *
     * @return
     */
    @POST("community/getUserCommunity")
    Observable<BaseResultDataList<QuanDetailBean>> getUserCommunity();

    /**
     * 分享代理
     *
     * @param feedId
     * @param feedUid
     * @return
     */
    @FormUrlEncoded
    @POST("share/shareFeed")
    Observable<BaseResultDataInfo<ShareBean>> shareAction(@Field("feedId") String feedId, @Field("feedUid") String feedUid);

    /**
     * 批量关注
     *
     * @param userIds
     * @return
     */
    @FormUrlEncoded
    @POST("fans/batchFansAct")
    Observable<BaseResultInfo> batchFocusAction(@Field("toUserIds") String userIds, @Field("type") String type);

    /**
     * 获取热门用户列表
     *
     * @param batchId
     * @return
     */
    @FormUrlEncoded
    @POST("fans/getHotUser")
    Observable<BaseResultDataInfo<FocusUserInfoResponse>> getHotUser(@Field("batchId") String batchId);

    /**
     * 微信登录
     *
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("user/wxLogin")
    Observable<BaseResultDataInfo<UserInfoResponse>> wxLogin(@Field("code") String code);

    /**
     * 关注操作
     *
     * @param toUserId
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("fans/fansAct")
    Observable<BaseResultInfo> focusAction(@Field("toUserId") String toUserId, @Field("type") String type);

    /**
     * 获取阿里云上传token
     *
     * @return
     */
    @GET("ali/token")
    Observable<BaseResultDataInfo<AliOssUploadBean>> getAliyunToken();

    /**
     * 获取关注人数
     *
     * @return
     */
    @POST("fans/getFocusCount")
    Observable<BaseResultDataInfo<ActionBean>> getFocusCount();

    /**
     * QQ登录
     *
     * @param token
     * @param openid
     * @return
     */
    @FormUrlEncoded
    @POST("user/qqLogin")
    Observable<BaseResultDataInfo<UserInfoResponse>> qqLogin(@Field("accessToken") String token, @Field("openId") String openid);

    /**
     * 获取推送列表
     *
     * @param batchId
     * @return
     */
    @FormUrlEncoded
    @POST("feed/getMyList")
    Observable<BaseResultDataList<CommonListItemBean>> getPushList(@Field("feedId") String batchId, @Field("userId") String userId);

    /**
     * 获取已关注列表
     *
     * @param batchId
     * @return
     */
    @FormUrlEncoded
    @POST("feed/focus/getMyList")
    Observable<BaseResultDataList<CommonListItemBean>> getMyFocusList(@Field("feedId") String batchId);

    /**
     * 获取feed推荐列表
     *
     * @param currentUserId
     * @param feedId
     * @param batchId
     * @return
     */
    @FormUrlEncoded
    @POST("feed/getRecommendFeed")
    Observable<BaseResultDataInfo<RecommendFeedResponse>> recommendFeed(@Field("currentUserId") String currentUserId, @Field("feedId") String feedId, @Field("batchId") String batchId);

    /**
     * 获取配置信息
     *
     * @return
     */
    @GET("config/getConfig")
    Observable<BaseResultDataInfo<ConfigBean>> getConfig();

    /**
     * 屏蔽用户
     *
     * @return
     */
    @FormUrlEncoded
    @POST("user/blackUser")
    Observable<BaseResultInfo> blackUser(@Field("blackUserId") String toUid, @Field("blackType") String blackType);

    /**
     * feed举报
     *
     * @param feedUid
     * @param feedId
     * @param reportReason
     * @return
     */
    @FormUrlEncoded
    @POST("feedback/feedReport")
    Observable<BaseResultInfo> feedReport(@Field("feedId") String feedUid, @Field("feedUid") String feedId, @Field("reportReason") String reportReason);

    /**
     * 意见反馈
     *
     * @param content
     * @return
     */
    @FormUrlEncoded
    @POST("feedback/addFeedback")
    Observable<BaseResultInfo> feedback(@Field("content") String content);

    /**
     * 获取城市信息
     *
     * @return
     */
    @POST("city/get/cityInfoList")
    Observable<BaseResultDataList<CityInfoListResponse>> getCityInfoList();

    /**
     * 获取启动页广告
     *
     * @param city
     * @param lat
     * @return
     */
    @FormUrlEncoded
    @POST("ad/getStartEffectAd")
    Observable<BaseResultDataList<AppAdBean>> loadAppAdImage(@Field("lng") String city, @Field("lat") String lat);


    /**
     * 获取所有消息条数
     *
     * @return
     */
    @POST("message/getUserMessageCount")
    Observable<BaseResultDataInfo<AllMsgCountBean>> getAllMsgCount();

    /**
     * 获取消息列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("message/getUserMessage")
    Observable<BaseResultDataList<MessageBean>> getCommonMsgListDataForGet(@Field("page") String page, @Field("count") String size, @Field("messageType") String messageType);

    /**
     * Called by XmlyPlayManager.requestNetPlay with the Ximalaya CommonRequest device id, page 1
     * and count 10. Retrofit writes the int page and count as decimal text, so they go out as
     * page=1 and count=10, the same form text getall produces from its String arguments. The
     * TrackList is read from data through getTracks(); null data or an empty list makes the
     * manager show a toast instead of opening the player.
     */
    @FormUrlEncoded
    @POST("fm/xmly/getTracks")
    Observable<BaseResultDataInfo<TrackList>> getTracks(@Field(value = "deviceId") String deviceId, @Field(value = "albumId") String albumId, @Field(value = "page") int page, @Field(value = "count") int count);

}
