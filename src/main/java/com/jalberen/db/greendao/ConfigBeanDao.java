/*
 * Maps ConfigBean to the one-column table CONFIG_BEAN, where the boolean jiuxiu is stored as
 * INTEGER 0 or 1. The table has no primary key: readKey, getKey and updateKeyAfterInsert return
 * null and hasKey returns false. So rows are only written by insert and read back by query, never
 * looked up by key. Writes bind values through bindValues, and reads build or refill entities
 * through readEntity, both at column 0.
 */
package com.jalberen.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalberen.bean.ConfigBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ConfigBeanDao extends AbstractDao<ConfigBean,Void> {

    public static final String TABLENAME = "CONFIG_BEAN";

    public ConfigBeanDao(DaoConfig config){
        super(config);
    }

    public ConfigBeanDao(DaoConfig  config,DaoSession daoSession){
        super(config,daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONFIG_BEAN\" (" + //
                "\"JIUXIU\" INTEGER NOT NULL );"); // 0: jiuxiu
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONFIG_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConfigBean entity) {
        stmt.clearBindings();
        // Bind indexes start at 1, so column 0 is bound at index 1; true is written as 1 and false
        // as 0.
        stmt.bindLong(1, entity.getJiuxiu() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ConfigBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getJiuxiu() ? 1L: 0L);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }
    /** @inheritdoc */
    @Override
    public ConfigBean readEntity(Cursor cursor, int offset) {
        // Any nonzero stored value reads as true, so 1 gives true and 0 gives false.
        ConfigBean entity = new ConfigBean( //
                cursor.getShort(offset + 0) != 0 // jiuxiu
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ConfigBean entity, int offset) {
        entity.setJiuxiu(cursor.getShort(offset + 0) != 0);
    }

    @Override
    protected final Void updateKeyAfterInsert(ConfigBean entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(ConfigBean entity) {
        return null;
    }

    /**
     * Always false, as there is no key column to check.
     */
    @Override
    public boolean hasKey(ConfigBean entity) {
        return  false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    public static class Properties {
        /**
         * Ordinal 0 matches cursor offset + 0 and bind index 1.
         */
        public final static Property Jiuxiu = new Property(0, boolean.class, "jiuxiu", false, "JIUXIU");
    }
}
