/*
 * Opens the app database through the generated DaoMaster helper and, on a schema upgrade, passes
 * the track, config and stored-play tables to MigrationHelper.
 */
package com.jalberen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalberen.db.greendao.ConfigBeanDao;
import com.jalberen.db.greendao.DaoMaster;
import com.jalberen.db.greendao.PlayNeedLocalStoreBeanDao;
import com.jalberen.db.greendao.TrackDao;

import org.greenrobot.greendao.database.Database;

public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * Only the three DAO classes listed here reach the migration, so a new entity table must be
     * added to this call.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        //这些是需要动态迁移的表
        MigrationHelper.migrate(db,
                PlayNeedLocalStoreBeanDao.class,
                TrackDao.class,
                ConfigBeanDao.class
        );
    }
}
