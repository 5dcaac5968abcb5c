/*
 * Maps PlayNeedLocalStoreBean to the table PLAY_NEED_LOCAL_STORE_BEAN, with four nullable text
 * columns and an integer position that cannot be null. Writes go through bindValues, which binds
 * each non-null field at its 1-based index. Reads go through readEntity, which takes columns from
 * a start offset in the cursor. The table has no primary key, so the key methods return null or
 * false. Insert and query therefore work, but load-by-key does not. Column order is shared by
 * createTable, bindValues, readEntity and Properties, so a change to one must be matched in the
 * others.
 */
package com.jalberen.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalberen.bean.currentAlbum.PlayNeedLocalStoreBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PlayNeedLocalStoreBeanDao extends AbstractDao<PlayNeedLocalStoreBean, Void> {

    public static final String TABLENAME = "PLAY_NEED_LOCAL_STORE_BEAN";

    public PlayNeedLocalStoreBeanDao(DaoConfig config) {
        super(config);
    }

    public PlayNeedLocalStoreBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config,daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so repeat calls
        // on an existing table do not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only POSITION is NOT NULL; the four text columns take NULL when the matching field is
        // null.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAY_NEED_LOCAL_STORE_BEAN\" (" + //
                "\"ALBUM_ID\" TEXT," + // 0: albumId
                "\"CATEGORY_ID\" TEXT," + // 1: categoryId
                "\"COVER_URL_LARGE\" TEXT," + // 2: coverUrlLarge
                "\"TITLE\" TEXT," + // 3: title
                "\"POSITION\" INTEGER NOT NULL );"); // 4: position
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAY_NEED_LOCAL_STORE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlayNeedLocalStoreBean entity) {
        // Clearing first matters because null fields are skipped below: without it a reused
        // statement would keep the previous entity's value at that index, and with it the skipped
        // index stays NULL.
        stmt.clearBindings();

        String albumId = entity.getAlbumId();
        if (albumId != null) {
            stmt.bindString(1, albumId);
        }

        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(2, categoryId);
        }

        String coverUrlLarge = entity.getCoverUrlLarge();
        if (coverUrlLarge != null) {
            stmt.bindString(3, coverUrlLarge);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        // Position is a primitive int, so it is always bound; it lands at index 5, which matches
        // column 4.
        stmt.bindLong(5, entity.getPosition());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlayNeedLocalStoreBean entity) {
        stmt.clearBindings();

        String albumId = entity.getAlbumId();
        if (albumId != null) {
            stmt.bindString(1, albumId);
        }

        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(2, categoryId);
        }

        String coverUrlLarge = entity.getCoverUrlLarge();
        if (coverUrlLarge != null) {
            stmt.bindString(3, coverUrlLarge);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        stmt.bindLong(5, entity.getPosition());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public PlayNeedLocalStoreBean readEntity(Cursor cursor, int offset) {
        // Reads five columns starting at offset; with offset 0 that is columns 0 to 4, and with
        // offset 3 it is columns 3 to 7. Each text column is checked with isNull so that a stored
        // NULL stays null.
        PlayNeedLocalStoreBean entity = new PlayNeedLocalStoreBean( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // albumId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // categoryId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // coverUrlLarge
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
                cursor.getInt(offset + 4) // position
        );
        return entity;
    }
    /**
     * Refills an existing entity in place with the same column mapping as the constructor path
     * above.
     */
    @Override
    public void readEntity(Cursor cursor, PlayNeedLocalStoreBean entity, int offset) {
        entity.setAlbumId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCoverUrlLarge(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPosition(cursor.getInt(offset + 4));
    }
    /**
     * The insert rowId is discarded, because the entity has no key field to receive it.
     */
    @Override
    protected final Void updateKeyAfterInsert(PlayNeedLocalStoreBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    /**
     * Always null, so the entity cannot be looked up or cached by key.
     */
    @Override
    public Void getKey(PlayNeedLocalStoreBean entity) {
        return null;
    }

    /**
     * Always false, as there is no key column to check.
     */
    @Override
    public boolean hasKey(PlayNeedLocalStoreBean entity) {
        return  false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of entity PlayNeedLocalStoreBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals its cursor offset and its bind index minus one; for example, Title
         * has ordinal 3, is read at offset + 3 and is bound at index 4.
         */
        public final static Property AlbumId = new Property(0, String.class, "albumId", false, "ALBUM_ID");
        public final static Property CategoryId = new Property(1, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property CoverUrlLarge = new Property(2, String.class, "coverUrlLarge", false, "COVER_URL_LARGE");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Position = new Property(4, int.class, "position", false, "POSITION");
    }
}
