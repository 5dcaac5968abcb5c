/*
 * Keeps app settings and flags in one preferences file named config through a single SPUtil, with
 * a typed getter and setter per key. Each getter supplies its own default when the key is absent.
 * The first-use, first-play, first-doutu and show-all-chat flags therefore read true until
 * written, while the rest read false, zero, null or an empty string. clearAll empties the whole
 * file, returning every value to those defaults.
 */
package com.ixvavel.sixninexiu.common;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.util.SPUtil;

/**
 * ConfigSpHelper
 *         配置文件信息保存辅助类
 *
 */
public class ConfigSpHelper {
    private static final String SP_CONFIG_FILE = "config";

    private static final String IS_FIRST_USED = "is_first_used";

    private static final String SP_IS_LOGIN = "is_login";

    private static final String SP_APPCID = "cid";

    private static final String SP_Notification_Status = "is_inside";

    /** 开启首页APP推广广告URL地址的标识 */
    private static final String ADVERTISEMENT_URL = "advertisement_url";

    /**
     * Created eagerly when the class initializes, so NsApp.applicationContext is read at that
     * moment and must already be set.
     */
    private final static ConfigSpHelper instance = new ConfigSpHelper();

    public static ConfigSpHelper getInstance() {
        return instance;
    }

    /**
     * City names joined by full-width commas; the field is public, static and not final, so any
     * caller can replace it.
     */
    public static String cityStringList = "北京市，上海市，杭州市，广州市，深圳市";

    private SPUtil mSpUtil = null;

    private ConfigSpHelper() {
        mSpUtil = new SPUtil(NsApp.applicationContext, SP_CONFIG_FILE);
    }

    public String getChannel() {
        // Reads the same key that setChannel writes; an empty string means no channel was saved.
        return mSpUtil.getStringValue("ch_an", "");
    }

    public void setVerify(boolean isVerify) {
        mSpUtil.writeBooleanValue("vfffff", isVerify);
    }

    public String getAppCid() {
        // Returns null rather than an empty string when no cid has been saved.
        return mSpUtil.getStringValue(SP_APPCID, null);
    }

    public void setAppCid(String cid) {
        mSpUtil.writeStringValue(SP_APPCID, cid);
    }

    public boolean isLogin() {
        return mSpUtil.getBooleanValue(SP_IS_LOGIN, false);
    }

    public void setIsLogin(boolean isLogin) {
        mSpUtil.writeBooleanValue(SP_IS_LOGIN, isLogin);
    }

    public void setNotificationStatus(boolean status) {
        mSpUtil.writeBooleanValue("SP_Notification_Status", status);
    }

    public boolean getNotificationStatus() {
        return mSpUtil.getBooleanValue("SP_Notification_Status", false);
    }

    public int getStealthState() {
        return mSpUtil.getIntValue("SP_Stealth_State", 0);
    }

    public void setStealthState(int state) {
        mSpUtil.writeIntValue("SP_Stealth_State", state);
    }

    public long getStealthDueTime() {
        return mSpUtil.getLongValue("SP_Stealth_Due_Time", 0l);
    }

    public void setStealthDueTime(long dueTime) {
        mSpUtil.writeLongValue("SP_Stealth_Due_Time", dueTime);
    }

    public void setShowProgressforThirdLogin(boolean snackbar) {
        mSpUtil.writeBooleanValue("isSuccess", snackbar);
    }

    public boolean getShowProgressforThirdLogin() {
        return mSpUtil.getBooleanValue("isSuccess", false);
    }

    /**
     * 清除所有配置信息
     */
    public void clearAll() {
        // Removes every key in the config file, including login state, cid and channel, so
        // isFirstUse reads true again afterwards.
        mSpUtil.removeAll();
    }

    public void setIsFirstPlay(boolean isFirstPlay) {
        mSpUtil.writeBooleanValue("isFirstPlay", isFirstPlay);
    }

    public boolean getIsFirstPlay() {
        // Defaults to true, so a fresh install counts as a first play until setIsFirstPlay(false)
        // is written.
        return mSpUtil.getBooleanValue("isFirstPlay", true);
    }

    public int getShowDefaultDanmuCount() {
        return mSpUtil.getIntValue("danmu_count", 0);
    }

    public void setShowDefaultDanmuCount(int danmuCount) {
        mSpUtil.writeIntValue("danmu_count", danmuCount);
    }

    /**
     * 获取是否是第一次启动应用
     *
     * @return
     */
    public boolean isFirstUse() {
        return mSpUtil.getBooleanValue(IS_FIRST_USED, true);
    }

    /**
     * 设置应用是否是第一次启动
     *
     * @param is
     */
    public void setIsFirstUse(boolean is) {
        mSpUtil.writeBooleanValue(IS_FIRST_USED, is);
    }

    public void setChannel(String chanel) {
        mSpUtil.writeStringValue("ch_an", chanel);
    }

    /**
     * 用于表示一个标识
     */
    public boolean isVerify() {
        return mSpUtil.getBooleanValue("vfffff", false);
    }

    public boolean isFirstUseDoutu() {
        return mSpUtil.getBooleanValue("mb_is_first_doutu" ,true);
    }

    public void setFirstUseDoutu(boolean is) {
        mSpUtil.writeBooleanValue("mb_is_first_doutu", is);
    }

    public boolean getChatShowAll() {
        return mSpUtil.getBooleanValue("msg_show_all", true);
    }

    public boolean setChatShowAll(boolean isShowAll) {
        // Returns whatever SPUtil reports for the write, not the stored value.
        return mSpUtil.writeBooleanValue("msg_show_all", isShowAll);
    }

}
