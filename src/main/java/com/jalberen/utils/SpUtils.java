/*
 * Typed wrappers over BaseSpUtils for the app's persisted preferences. Each key constant pairs
 * with a getter, which reads it with a fixed fallback, and a setter that writes it. The generic
 * put, get, remove, contains and clear methods pass straight through for any other key. Getters
 * cast whatever BaseSpUtils returns, so a key must always be written with the type its getter
 * expects; for instance, storing a String under IS_LOGIN would make isLogin throw
 * ClassCastException.
 */
package com.jalberen.utils;

public class SpUtils {


    /**
     * Key names shared by the typed accessors below; renaming a string leaves any value saved
     * under the old name unreachable through these methods.
     */
    public static final String AGREEMENT_FLAG = "agreement_flag";
    public static final String JIUXIU_LOGIN_SUCCESS = "jiuxiu_login_success";
    public static final String LOCATION_LOLA = "location_lola";
    public static final String USER_ID = "user_id";
    public static final String IS_LOGIN = "is_login";
    public static final String PLAY_CURRENT_ALBUMID = "play_current_albumId";
    public static final String TOKEN_FLAG = "token";
    public static final String CITY_ID = "city_id";
    public static final String IS_FIRST_START_APP = "is_first_start_app";
    public static final String START_APP_IMAGE_HEIGHT = "start_app_image_height";
    public static final String START_APP_IMAGE = "start_app_image";

    public static boolean isAgreement(){
        // The fallback is false, so the agreement does not count as accepted unless true has been
        // stored.
        boolean agreementFlag= (boolean) BaseSpUtils.get(AGREEMENT_FLAG,false);
        return agreementFlag;
    }

    public static void setAgreement(boolean agreementFlag){
        BaseSpUtils.put(AGREEMENT_FLAG,agreementFlag);
    }

    public static boolean isJiuXiuLogin(){
        boolean jiuxiuLogin= (boolean) BaseSpUtils.get(JIUXIU_LOGIN_SUCCESS,false);
        return jiuxiuLogin;
    }
    public static void setJiuXiuLogin(boolean jiuxiuLogin){
        BaseSpUtils.put(JIUXIU_LOGIN_SUCCESS,jiuxiuLogin);
    }
    public static String getLoLa(){
        // Read with a String fallback; nothing here parses the value, so its format is whatever
        // setLoLa was given.
        String loLa= (String) BaseSpUtils.get(LOCATION_LOLA, "");
        return loLa;
    }
    public static void setLoLa(String lola){
        BaseSpUtils.put(LOCATION_LOLA, lola);
    }
    public static String getUserId(){
        String user_id= (String) BaseSpUtils.get(USER_ID, "");
        return user_id;
    }
    public static void setUserId(String user_id){
        BaseSpUtils.put(USER_ID, user_id);
    }

    public static boolean isLogin(){
        // The fallback is false, so a user counts as logged in only once setLogin(true) has been
        // stored.
        boolean islogin= (boolean) BaseSpUtils.get(IS_LOGIN, false);
        return islogin;
    }
    public static void setLogin(boolean isLogin){
        BaseSpUtils.put(IS_LOGIN, isLogin);
    }


    public static String getAlbumId(){
        String currentAlbumId= (String) BaseSpUtils.get(PLAY_CURRENT_ALBUMID, "");
        return currentAlbumId;
    }

    public static void setAlbumId(String currentAlbumId){
        BaseSpUtils.put(PLAY_CURRENT_ALBUMID, currentAlbumId);
    }

    public static String getToken(){
        String mToken= (String) BaseSpUtils.get(TOKEN_FLAG, "");
        return mToken;
    }

    public static void setToken(String mToken){
        BaseSpUtils.put(TOKEN_FLAG, mToken);
    }


    public static String getCityId(){
        String cityId= (String) BaseSpUtils.get(CITY_ID, "");
        return cityId;
    }
    public static void setCityId(String cityId){
        BaseSpUtils.put(CITY_ID, cityId);
    }


    public static int getAppStartImageHeight(){
        // The cast unboxes an Integer, and 0 is the fallback passed in, so callers cannot tell a
        // missing height from a stored 0.
        int appStartImageHeight= (int) BaseSpUtils.get(START_APP_IMAGE_HEIGHT, 0);
        return appStartImageHeight;
    }
    public static void setAppStartImageHeight(int appStartImageHeight){
        BaseSpUtils.put(START_APP_IMAGE_HEIGHT, appStartImageHeight);
    }

    public static String getAppStartImage(){
        String appStartImage= (String) BaseSpUtils.get(START_APP_IMAGE, "");
        return appStartImage;
    }
    public static void setAppStartImage(String appStartImage){
        BaseSpUtils.put(START_APP_IMAGE, appStartImage);
    }

    /**
     * 向SharePreference中存入键值对
     *
     * @param key   键名
     * @param value 要保存的值
     */
    public static <T> void put(String key, T value) {
        // Forwards unchanged; BaseSpUtils decides which value types it accepts.
        BaseSpUtils.put( key, value);
    }

    /**
     * 从SharePreference中获取数据
     *
     * @param key          键名
     * @param defaultValue 默认值
     * @param <T>          存放值的类型
     * @return 获取到的值
     */
    public static <T> T get(String key, T defaultValue) {
        // Because of type erasure, a mismatch between T and the stored type is not caught here; it
        // throws ClassCastException where the caller uses the result as T.
        T t = (T) BaseSpUtils.get( key, defaultValue);
        return t;
    }

    /**
     * 移除指定键名的键值对
     *
     * @param key 键值对对应的key值
     */
    public static void remove(String key) {
        // Removes only this key, while clearAllDatas below wipes every key, including the login
        // and token entries.
        BaseSpUtils.remove( key);
    }

    /**
     * 清除SharePreference中的所有数据
     */
    public static void clearAllDatas() {
        BaseSpUtils.clear();
    }

    /**
     * 判断SharePreference中是否存在此key
     *
     * @param key 查询的key
     */
    public static boolean contains(String key) {
        // Lets callers tell a missing key apart from one stored with the same value as a getter's
        // fallback.
        return BaseSpUtils.contains(key);
    }
}
