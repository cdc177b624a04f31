/*
 * Tests UnionDatabaseHelper, with setUp preparing the application context through TestDatabase
 * before each test. On a fresh install it must expose every Contract table, and a row written
 * through liveTableName must be visible as both Sku and 'Live'.Sku. A live file left at packed
 * version 1/20 must be upgraded to 1/30, keeping its rows and gaining the tables it lacked.
 * DatabaseTables.runInTransaction must undo the write and end the transaction when its task
 * throws, leaving the database open.
 */
package com.renvivel.perfectlib.ph.database.ymk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ymk.Globals;
import com.renvivel.perfectlib.ymk.template.Contract;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseOpenHelperTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestDatabase.setUp();
    }

    private static ContentValues sku(String guid) {
        final ContentValues values = new ContentValues();
        values.put("skuGuid", guid);
        values.put("featureType", "lipstick");
        return values;
    }

    private static long count(SQLiteDatabase db, String table, String guid) {
        return DatabaseUtils.queryNumEntries(db, table, "skuGuid=?", new String[]{guid});
    }

    @Test
    public void newInstallShowsEveryTableAndWritesGoToLive() {
        final SQLiteDatabase db = new DatabaseOpenHelper.UnionDatabaseHelper(app).getWritableDatabase();
        // queryNumEntries throws on a missing table, so the loop proves each table exists without
        // checking counts.
        for (Contract.DatabaseTable table : Contract.DatabaseTable.values()) {
            DatabaseUtils.queryNumEntries(db, table.tableName);
        }
        db.insertOrThrow(DatabaseOpenHelper.liveTableName(db, "Sku"), null, sku("new-install"));
        assertEquals(1, count(db, "Sku", "new-install"));
        assertEquals(1, count(db, "'Live'.Sku", "new-install"));
    }

    @Test
    public void upgradeFromVersion20KeepsRowsAndAddsMissingTables() {
        // The old live file is built by hand at the path the helper will open, before any helper
        // has touched it.
        final File file = Globals.getInstance().getDatabasePath(DatabaseOpenHelper.LIVE_DB_NAME);
        file.getParentFile().mkdirs();
        final SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL(Contract.DatabaseTable.SKU.createTableCommand);
        old.execSQL("CREATE TABLE IdSystemInfo (GUID TEXT, ReferencedIds TEXT)");
        old.insertOrThrow("Sku", null, sku("kept"));
        // The version is stored in packed form, so the helper sees 1/20 and runs its upgrade when
        // it opens the file.
        old.setVersion(DatabaseOpenHelper.packVersion(1, 20));
        old.close();

        final SQLiteDatabase db = new DatabaseOpenHelper.UnionDatabaseHelper(app).getWritableDatabase();
        assertEquals(1, count(db, "Sku", "kept"));
        // SkuItem did not exist in the old file, so counting it succeeds only if the upgrade
        // created it.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "SkuItem"));
        // A separate read-only connection confirms that the new version was written into the live
        // file itself.
        final SQLiteDatabase live = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(DatabaseOpenHelper.packVersion(1, 30), live.getVersion());
        live.close();
    }

    @Test
    public void failingTransactionRollsBack() {
        final SQLiteDatabase db = new DatabaseOpenHelper.UnionDatabaseHelper(app).getWritableDatabase();
        try {
            DatabaseTables.runInTransaction(db, new Runnable() {
                @Override
                public void run() {
                    db.insertOrThrow(DatabaseOpenHelper.liveTableName(db, "Sku"), null, sku("rolled-back"));
                    throw new IllegalStateException("fails after the write");
                }
            });
            fail();
        } catch (IllegalStateException expected) {
            // inTransaction being false shows the helper ended the transaction instead of leaving
            // it open after the exception.
            assertFalse(db.inTransaction());
        }
        assertEquals(0, count(db, "Sku", "rolled-back"));
        assertTrue(db.isOpen());
    }
}
