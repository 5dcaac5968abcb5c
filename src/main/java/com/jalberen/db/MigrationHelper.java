/*
 * Upgrades greenDAO tables in three passes. First, every existing table named by the given DAO
 * classes is renamed to NAME_TEMP. Next, each DAO's static createTable builds the new schema.
 * Last, rows are copied over for the columns both schemas share, and the temp table is dropped.
 * Each pass runs for all DAOs before the next pass starts, so every rename finishes before any
 * table is recreated.
 */
package com.jalberen.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.jalberen.utils.DriverLogUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据库升级：先把旧表的数据存入临时表，再按新的结构重建表，最后把两边都有的列的数据拷回来。
 */
public class MigrationHelper {

    private static final String TAG = "MigrationHelper";
    private static final String TEMP_SUFFIX = "_TEMP";

    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> configs = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            configs.add(new DaoConfig(db, daoClass));
        }
        for (DaoConfig config : configs) {
            if (tableExists(db, config.tablename)) {
                // A temp table left over from an earlier run would make the rename fail, so it is
                // dropped first.
                db.execSQL("DROP TABLE IF EXISTS \"" + config.tablename + TEMP_SUFFIX + "\"");
                db.execSQL("ALTER TABLE \"" + config.tablename + "\" RENAME TO \"" + config.tablename + TEMP_SUFFIX + "\"");
            }
        }
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // ifNotExists is false here; the old table was renamed away above, so its name is
            // free.
            invokeTableMethod(daoClass, "createTable", db, false);
        }
        for (DaoConfig config : configs) {
            String tempTable = config.tablename + TEMP_SUFFIX;
            // No temp table means this table did not exist before the upgrade, so there is nothing
            // to copy.
            if (!tableExists(db, tempTable)) {
                continue;
            }
            List<String> oldColumns = getColumns(db, tempTable);
            List<String> columns = new ArrayList<>();
            // Keeps only the new-schema columns that the old table also had. For example, with old
            // columns A,B and new columns A,B,C, only A and B are copied.
            for (String column : config.allColumns) {
                if (oldColumns.contains(column)) {
                    columns.add("\"" + column + "\"");
                }
            }
            // When no column is shared, the insert is skipped and the old rows go away with the
            // temp table.
            if (columns.size() > 0) {
                String columnSql = TextUtils.join(",", columns);
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + columnSql + ") SELECT " + columnSql
                        + " FROM \"" + tempTable + "\"");
            }
            db.execSQL("DROP TABLE \"" + tempTable + "\"");
        }
    }

    private static boolean tableExists(Database db, String tableName) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{tableName});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> getColumns(Database db, String tableName) {
        // LIMIT 0 returns no rows, but the cursor still carries the table's column names.
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + tableName + "\" LIMIT 0", null);
        try {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            cursor.close();
        }
    }

    private static void invokeTableMethod(Class<?> daoClass, String methodName, Database db, boolean flag) {
        try {
            // Calls a public static method with a (Database, boolean) signature, passing null as
            // the receiver. Reflection failures are logged, not rethrown.
            daoClass.getMethod(methodName, Database.class, boolean.class).invoke(null, db, flag);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            DriverLogUtils.e(TAG, e);
        }
    }
}
