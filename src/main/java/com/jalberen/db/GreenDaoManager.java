/*
 * Keeps one database manager for the app, created lazily through a holder class. init opens the
 * helper on the file DB_NAME, builds a DaoMaster over the writable database, switches off SQL and
 * value logging, and starts a DaoSession with its entity caches emptied. getSession calls init
 * whenever no session exists. So after closeConnection has dropped the helper and session, the
 * next getSession reopens both.
 */
package com.jalberen.db;

import com.jalberen.app.SampleApplicationLike;
import com.jalberen.db.greendao.DaoMaster;
import com.jalberen.db.greendao.DaoSession;

import org.greenrobot.greendao.query.QueryBuilder;

public class GreenDaoManager {

    private static final String DB_NAME = "jalberen-db";

    /* ------- inner class -------- */
    // 创建内部类Holder，用该内部类的静态成员变量单例化外部类。
    private static class SingletonHolder {
        /**
         * The JVM builds the instance only when getInstance first loads this holder class, and
         * class initialization runs that step once.
         */
        private static final GreenDaoManager sInstance = new GreenDaoManager();
    }

    private MySQLiteOpenHelper mHelper;
    private DaoSession mDaoSession;

    private GreenDaoManager() {
    }

    public void init() {
        // dbName: 数据库文件名.
        this.mHelper = new MySQLiteOpenHelper(SampleApplicationLike.getInstance().getApplication(), DB_NAME, null);
        // Getting the writable database is what makes the helper create or upgrade the schema
        // before any DAO runs.
        DaoMaster daoMaster = new DaoMaster(mHelper.getWritableDatabase());
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
        this.mDaoSession = daoMaster.newSession();
        mDaoSession.clear();
    }

    public DaoSession getSession() {
        if (mDaoSession == null) {
            init();
        }
        return mDaoSession;
    }

    public void closeConnection() {
        closeHelper();
        closeDaoSession();
    }

    /**
     * Only empties the in-memory entity caches of the session; no table rows are deleted, and
     * nothing happens before the first init.
     */
    public void clearAllData() {
        if (mDaoSession != null) {
            mDaoSession.clear();
        }
    }

    private void closeHelper() {
        if (mHelper != null) {
            mHelper.close();
            mHelper = null;
        }
    }

    private void closeDaoSession() {
        if (null != mDaoSession) {
            mDaoSession.clear();
            mDaoSession = null;
        }
    }

    public static GreenDaoManager getInstance() {
        // 直接调用Holder中的sInstance自动完成对象的初始化工作
        return SingletonHolder.sInstance;
    }
}
