/*
 * Checks that inserting the same id twice leaves one IdUsage row that holds the second insert's
 * folder size, and that updateLastUsedTime then sets that row's time.
 */
package com.renvivel.perfectlib.ph.database.ymk.idusage;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.perfectlib.ph.database.ymk.TestDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdUsageDaoTest {

    @Test
    public void downloadIsRecordedOnceAndItsUseUpdatesTheTime() throws Exception {
        final SQLiteDatabase db = TestDatabase.open();
        IdUsageDao.insert(db, IdUsageDao.Usage.create("look-1", IdUsageDao.UsageType.NAIL_LOOK, "/looks/1", 10));
        // The second insert for look-1 must not add a row, and its folder size, 12, replaces the
        // first one's 10.
        IdUsageDao.insert(db, IdUsageDao.Usage.create("look-1", IdUsageDao.UsageType.NAIL_LOOK, "/looks/1", 12));
        IdUsageDao.updateLastUsedTime(db, "look-1", 42);

        assertEquals(1, DatabaseUtils.queryNumEntries(db, "IdUsage"));
        assertEquals(42, DatabaseUtils.longForQuery(db, "SELECT LastUsedTime FROM IdUsage WHERE Id=?", new String[]{"look-1"}));
        // The value 12 shows the second insert's values won, and that the time update left the
        // size alone.
        assertEquals(12, DatabaseUtils.longForQuery(db, "SELECT FolderSize FROM IdUsage WHERE Id=?", new String[]{"look-1"}));
    }
}
