/*
 * Checks that track rows written through greenDAO survive the open helper's upgrade step. The
 * helper opens the database, a DaoMaster session inserts two tracks, onUpgrade runs from 1 to 2 on
 * that same connection, and the cleared session then reloads the rows and checks their fields
 * before deleting them all.
 */
package com.jalberen.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.jalberen.bean.Track;
import com.jalberen.db.greendao.DaoMaster;
import com.jalberen.db.greendao.DaoSession;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The radio's play record: tracks stored through the app's open helper and greenDAO session. */
@RunWith(RobolectricTestRunner.class)
public class PlayRecordStoreTest {

    /**
     * Duration and play size are the same for every track, so only the title and data id tell rows
     * apart; fields left unset, such as the large cover URL, should read back as null.
     */
    private static Track track(String title, long dataId) {
        Track track = new Track();
        track.trackTitle = title;
        track.dataId = dataId;
        track.duration = 300;
        track.play_size_24_m4a = "1024";
        return track;
    }

    @Test
    public void tracksAreStoredAndKeptAcrossAnUpgrade() {
        Context context = RuntimeEnvironment.getApplication();
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context, "test-db", null);
        DaoSession session = new DaoMaster(helper.getWritableDatabase()).newSession();
        session.getTrackDao().insert(track("first", 1L));
        session.getTrackDao().insert(track("second", 2L));

        // the helper's upgrade step moves every row into the re-created tables
        Database db = session.getDatabase();
        helper.onUpgrade(db, 1, 2);
        // Clearing the session empties its identity scope, so loadAll below reads the rows from
        // the re-created tables instead of handing back the objects cached at insert.
        session.clear();

        List<Track> tracks = session.getTrackDao().loadAll();
        assertEquals(2, tracks.size());
        // The checks assume rows come back in insertion order, so index 1 is the track titled
        // second.
        assertEquals("second", tracks.get(1).trackTitle);
        assertEquals(2L, tracks.get(1).dataId);
        assertEquals("1024", tracks.get(0).play_size_24_m4a);
        assertNull(tracks.get(0).coverUrlLarge);

        session.getTrackDao().deleteAll();
        assertEquals(0, session.getTrackDao().loadAll().size());
    }
}
