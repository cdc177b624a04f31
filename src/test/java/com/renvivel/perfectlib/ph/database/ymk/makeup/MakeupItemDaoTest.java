/*
 * Checks that MakeupItemDao keeps one row per guid and that a second store replaces the first. It
 * reads the entity back whole, including its reference elements. The entity's JSON form can be
 * handed to LookMetadataDao and read back by name. deleteAll clears the table.
 */
package com.renvivel.perfectlib.ph.database.ymk.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.perfectlib.ph.database.ymk.TestDatabase;
import com.renvivel.perfectlib.ph.database.ymk.look.LookMetadataDao;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MakeupItemDaoTest {

    /**
     * Builds an entity for look-1 with one reference element, e-1, of size 10. Only the name
     * differs between calls, so a read shows which store won.
     */
    private static MakeupEntity entity(String name) throws Exception {
        return new MakeupEntity(new JSONObject("{\"guid\":\"look-1\",\"name\":\"" + name + "\",\"statusCode\":0,"
                + "\"reference_elements\":[{\"guid\":\"e-1\",\"size\":10}]}"));
    }

    @Test
    public void storedItemIsFoundByGuidAndReplacedWhenStoredAgain() throws Exception {
        final SQLiteDatabase db = TestDatabase.open();
        MakeupItemDao.insertOrReplace(db, "look-1", entity("first"));
        MakeupItemDao.insertOrReplace(db, "look-1", entity("second"));

        final MakeupEntity stored = MakeupItemDao.query(db, "look-1");
        assertEquals("second", stored.getName());
        assertEquals("e-1", stored.getItems().get(0).getGuid());
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "MakeupItem"));

        // LookMetadataDao takes the entity as JSON text from toJson, and its query gives back an
        // object with the same name.
        LookMetadataDao.insertOrUpdate(db, "look-1", entity("local").toJson().toString());
        assertEquals("local", LookMetadataDao.query(db, "look-1").getName());

        // After deleteAll, query gives null rather than an empty entity.
        MakeupItemDao.deleteAll(db);
        assertNull(MakeupItemDao.query(db, "look-1"));
    }
}
