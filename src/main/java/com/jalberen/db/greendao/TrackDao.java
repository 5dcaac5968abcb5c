/*
 * Maps Track entities to the TRACK table for greenDAO. Properties lists the 19 columns with
 * 0-based ordinals. createTable and dropTable manage the table itself. The two bindValues
 * overloads write an entity into an insert or update statement, and readEntity fills one back from
 * a cursor row. All of these must agree on the same column order, so adding or moving a field
 * means touching each of them. Because the table has no key, every key-related override returns
 * null or false.
 */
package com.jalberen.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalberen.bean.Track;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TRACK", the last played album's track list. There is no primary key.
 */
public class TrackDao extends AbstractDao<Track, Void> {

    public static final String TABLENAME = "TRACK";

    /**
     * Properties of entity Track.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the ordinal, Java type, field name, a primary-key flag that is false
         * everywhere, and the column name. The ordinal equals the cursor offset used in readEntity
         * and is one less than the bind index used in bindValues. For example, TrackId is ordinal
         * 6, read at offset + 6 and bound at index 7.
         */
        public final static Property CoverUrlLarge = new Property(0, String.class, "coverUrlLarge", false, "COVER_URL_LARGE");
        public final static Property CoverUrlMiddle = new Property(1, String.class, "coverUrlMiddle", false, "COVER_URL_MIDDLE");
        public final static Property CoverUrlSmall = new Property(2, String.class, "coverUrlSmall", false, "COVER_URL_SMALL");
        public final static Property CreatedAt = new Property(3, long.class, "createdAt", false, "CREATED_AT");
        public final static Property Duration = new Property(4, int.class, "duration", false, "DURATION");
        public final static Property FavoriteCount = new Property(5, int.class, "favoriteCount", false, "FAVORITE_COUNT");
        public final static Property TrackId = new Property(6, String.class, "trackId", false, "TRACK_ID");
        public final static Property Kind = new Property(7, String.class, "kind", false, "KIND");
        public final static Property OrderNum = new Property(8, int.class, "orderNum", false, "ORDER_NUM");
        public final static Property PlayCount = new Property(9, int.class, "playCount", false, "PLAY_COUNT");
        public final static Property PlaySizeAmr = new Property(10, int.class, "playSizeAmr", false, "PLAY_SIZE_AMR");
        /**
         * This field name keeps its underscores; the column is simply its upper-case form.
         */
        public final static Property Play_size_24_m4a = new Property(11, String.class, "play_size_24_m4a", false, "PLAY_SIZE_24_M4A");
        public final static Property Play_size_64_m4a = new Property(12, String.class, "play_size_64_m4a", false, "PLAY_SIZE_64_M4A");
        public final static Property Source = new Property(13, int.class, "source", false, "SOURCE");
        public final static Property TrackIntro = new Property(14, String.class, "trackIntro", false, "TRACK_INTRO");
        public final static Property TrackTags = new Property(15, String.class, "trackTags", false, "TRACK_TAGS");
        public final static Property TrackTitle = new Property(16, String.class, "trackTitle", false, "TRACK_TITLE");
        public final static Property UpdatedAt = new Property(17, long.class, "updatedAt", false, "UPDATED_AT");
        /**
         * DataId is last at ordinal 18, so it binds at index 19 and reads at offset + 18.
         */
        public final static Property DataId = new Property(18, long.class, "dataId", false, "DATA_ID");
    }


    public TrackDao(DaoConfig config) {
        super(config);
    }

    public TrackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "TRACK" and does
        // nothing on an existing table. With false, it fails if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive long and int fields become INTEGER NOT NULL columns, and String fields become
        // nullable TEXT. There is no PRIMARY KEY clause, so only SQLite's implicit rowid tells
        // rows apart.
        db.execSQL("CREATE TABLE " + constraint + "\"TRACK\" (" + //
                "\"COVER_URL_LARGE\" TEXT," + // 0: coverUrlLarge
                "\"COVER_URL_MIDDLE\" TEXT," + // 1: coverUrlMiddle
                "\"COVER_URL_SMALL\" TEXT," + // 2: coverUrlSmall
                "\"CREATED_AT\" INTEGER NOT NULL," + // 3: createdAt
                "\"DURATION\" INTEGER NOT NULL," + // 4: duration
                "\"FAVORITE_COUNT\" INTEGER NOT NULL," + // 5: favoriteCount
                "\"TRACK_ID\" TEXT," + // 6: trackId
                "\"KIND\" TEXT," + // 7: kind
                "\"ORDER_NUM\" INTEGER NOT NULL," + // 8: orderNum
                "\"PLAY_COUNT\" INTEGER NOT NULL," + // 9: playCount
                "\"PLAY_SIZE_AMR\" INTEGER NOT NULL," + // 10: playSizeAmr
                "\"PLAY_SIZE_24_M4A\" TEXT," + // 11: play_size_24_m4a
                "\"PLAY_SIZE_64_M4A\" TEXT," + // 12: play_size_64_m4a
                "\"SOURCE\" INTEGER NOT NULL," + // 13: source
                "\"TRACK_INTRO\" TEXT," + // 14: trackIntro
                "\"TRACK_TAGS\" TEXT," + // 15: trackTags
                "\"TRACK_TITLE\" TEXT," + // 16: trackTitle
                "\"UPDATED_AT\" INTEGER NOT NULL," + // 17: updatedAt
                "\"DATA_ID\" INTEGER NOT NULL );"); // 18: dataId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true yields DROP TABLE IF EXISTS "TRACK", which does nothing instead of failing
        // when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRACK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Track entity) {
        // Clearing first means a String field that is null, and so skipped below, is written as
        // NULL rather than keeping a value bound earlier on the same statement.
        stmt.clearBindings();

        // Bind indexes are 1-based, one above each Property ordinal. Strings are bound only when
        // non-null, while primitive fields are always bound.
        String coverUrlLarge = entity.getCoverUrlLarge();
        if (coverUrlLarge != null) {
            stmt.bindString(1, coverUrlLarge);
        }
        String coverUrlMiddle = entity.getCoverUrlMiddle();
        if (coverUrlMiddle != null) {
            stmt.bindString(2, coverUrlMiddle);
        }
        String coverUrlSmall = entity.getCoverUrlSmall();
        if (coverUrlSmall != null) {
            stmt.bindString(3, coverUrlSmall);
        }
        // createdAt and updatedAt are longs bound as they are; the int fields widen to long
        // through bindLong.
        stmt.bindLong(4, entity.getCreatedAt());
        stmt.bindLong(5, entity.getDuration());
        stmt.bindLong(6, entity.getFavoriteCount());
        String trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.bindString(7, trackId);
        }
        String kind = entity.getKind();
        if (kind != null) {
            stmt.bindString(8, kind);
        }
        stmt.bindLong(9, entity.getOrderNum());
        stmt.bindLong(10, entity.getPlayCount());
        stmt.bindLong(11, entity.getPlaySizeAmr());
        String play_size_24_m4a = entity.getPlay_size_24_m4a();
        if (play_size_24_m4a != null) {
            stmt.bindString(12, play_size_24_m4a);
        }
        String play_size_64_m4a = entity.getPlay_size_64_m4a();
        if (play_size_64_m4a != null) {
            stmt.bindString(13, play_size_64_m4a);
        }
        stmt.bindLong(14, entity.getSource());
        String trackIntro = entity.getTrackIntro();
        if (trackIntro != null) {
            stmt.bindString(15, trackIntro);
        }
        String trackTags = entity.getTrackTags();
        if (trackTags != null) {
            stmt.bindString(16, trackTags);
        }
        String trackTitle = entity.getTrackTitle();
        if (trackTitle != null) {
            stmt.bindString(17, trackTitle);
        }
        stmt.bindLong(18, entity.getUpdatedAt());
        // The last placeholder, 19, matches the 19 columns declared in createTable, one per
        // Property.
        stmt.bindLong(19, entity.getDataId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Track entity) {
        // Makes the same bindings as the DatabaseStatement overload above, for the platform
        // SQLiteStatement. Both overloads must change together when a column is added or moved.
        stmt.clearBindings();

        String coverUrlLarge = entity.getCoverUrlLarge();
        if (coverUrlLarge != null) {
            stmt.bindString(1, coverUrlLarge);
        }
        String coverUrlMiddle = entity.getCoverUrlMiddle();
        if (coverUrlMiddle != null) {
            stmt.bindString(2, coverUrlMiddle);
        }
        String coverUrlSmall = entity.getCoverUrlSmall();
        if (coverUrlSmall != null) {
            stmt.bindString(3, coverUrlSmall);
        }
        stmt.bindLong(4, entity.getCreatedAt());
        stmt.bindLong(5, entity.getDuration());
        stmt.bindLong(6, entity.getFavoriteCount());
        String trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.bindString(7, trackId);
        }
        String kind = entity.getKind();
        if (kind != null) {
            stmt.bindString(8, kind);
        }
        stmt.bindLong(9, entity.getOrderNum());
        stmt.bindLong(10, entity.getPlayCount());
        stmt.bindLong(11, entity.getPlaySizeAmr());
        String play_size_24_m4a = entity.getPlay_size_24_m4a();
        if (play_size_24_m4a != null) {
            stmt.bindString(12, play_size_24_m4a);
        }
        String play_size_64_m4a = entity.getPlay_size_64_m4a();
        if (play_size_64_m4a != null) {
            stmt.bindString(13, play_size_64_m4a);
        }
        stmt.bindLong(14, entity.getSource());
        String trackIntro = entity.getTrackIntro();
        if (trackIntro != null) {
            stmt.bindString(15, trackIntro);
        }
        String trackTags = entity.getTrackTags();
        if (trackTags != null) {
            stmt.bindString(16, trackTags);
        }
        String trackTitle = entity.getTrackTitle();
        if (trackTitle != null) {
            stmt.bindString(17, trackTitle);
        }
        stmt.bindLong(18, entity.getUpdatedAt());
        stmt.bindLong(19, entity.getDataId());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // TRACK has no key column, so no key is ever read from the cursor.
        return null;
    }

    @Override
    public Track readEntity(Cursor cursor, int offset) {
        // Creates an empty Track and delegates to the overload below, which sets every field from
        // the row.
        Track entity = new Track();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Track entity, int offset) {
        // offset is where this entity's columns start in the row, so column n sits at offset + n.
        // String columns check isNull first so that SQL NULL comes back as null, while numeric
        // columns are read directly.
        entity.setCoverUrlLarge(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCoverUrlMiddle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCoverUrlSmall(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreatedAt(cursor.getLong(offset + 3));
        // int fields are read with getInt and long fields with getLong, matching the Java types
        // declared in Properties.
        entity.setDuration(cursor.getInt(offset + 4));
        entity.setFavoriteCount(cursor.getInt(offset + 5));
        entity.setTrackId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setKind(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOrderNum(cursor.getInt(offset + 8));
        entity.setPlayCount(cursor.getInt(offset + 9));
        entity.setPlaySizeAmr(cursor.getInt(offset + 10));
        entity.setPlay_size_24_m4a(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPlay_size_64_m4a(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSource(cursor.getInt(offset + 13));
        entity.setTrackIntro(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTrackTags(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTrackTitle(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUpdatedAt(cursor.getLong(offset + 17));
        entity.setDataId(cursor.getLong(offset + 18));
    }

    /**
     * The rowid SQLite assigned on insert is discarded, because Track has no field to hold it.
     */
    @Override
    protected final Void updateKeyAfterInsert(Track entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    /**
     * With no key, getKey always yields null and hasKey always false, for every entity.
     */
    @Override
    public Void getKey(Track entity) {
        return null;
    }

    @Override
    public boolean hasKey(Track entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
