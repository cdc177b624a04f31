/*
 * Stores a SKU set, item rows for two sets and a supported pattern, reads each back, and then
 * deletes set-1 from each table. The sets are linked only through shared guids: items name their
 * set and sku, and getSkuSetIds finds the sets that use a sku. So once set-1's items are deleted,
 * only set-2 is left for sku-1.
 */
package com.renvivel.perfectlib.ph.database.ymk.skuset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.gson.GsonHelper;
import com.renvivel.perfectlib.ph.database.ymk.TestDatabase;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkuSetDaoTest {

    @Test
    public void setItemsAndPatternsAreStoredPerSet() throws Exception {
        final SQLiteDatabase db = TestDatabase.open();
        final SkuSetRecord.Metadata metadata = new SkuSetRecord.Metadata();
        metadata.name = "Ombre";
        // The name comes from the Metadata object, and the builder sets the last modified time, 3;
        // both are read back below.
        SkuSetDao.insertSkuSet(db, new SkuSetRecord.Builder("set-1").setLastModified(3).setMetadata(metadata).build());
        SkuSetItemDao.insertItem(db, new SkuSetItemRecord.Builder("set-1").setSkuGuid("sku-1").setItemGuid("item-1").setExtra("{}").build());
        // Both item rows use sku-1 but belong to different sets, so getSkuSetIds(sku-1) can tell
        // the sets apart after set-1 is deleted.
        SkuSetItemDao.insertItem(db, new SkuSetItemRecord.Builder("set-2").setSkuGuid("sku-1").setItemGuid("item-2").setExtra("{}").build());
        final SkuSetPatternRecord.Metadata patternMetadata = new SkuSetPatternRecord.Metadata();
        // The color reference is parsed with the shared Gson instance from JSON that gives item-1
        // as both palette and sku item guid.
        patternMetadata.colorReferences = Collections.singletonList(GsonHelper.GSON.fromJson(
                "{\"paletteGuid\":\"item-1\",\"skuItemGuid\":\"item-1\"}", SkuSetPatternRecord.ColorReference.class));
        SkuSetPatternDao.insertSupportedPattern(db, new SkuSetPatternRecord.Builder("set-1").setPatternGuid("pattern-1").setMetadata(patternMetadata).build());

        final SkuSetRecord record = SkuSetDao.findSkuSetRecord(db, "set-1").get();
        assertEquals("Ombre", record.getName());
        assertEquals(3, record.getLastModified());
        // The set item's getPaletteGuid is expected to give item-1, the item guid it was built
        // with.
        assertEquals("item-1", SkuSetItemDao.getItems(db, "set-1").get(0).getPaletteGuid());
        final SkuSetPatternRecord.ColorReference reference = SkuSetPatternDao.getSupportedPatterns(db, "set-1").get(0).getMetadata().colorReferences.get(0);
        assertEquals("item-1", reference.paletteGuid);
        assertEquals("item-1", reference.getSkuItemGuid());

        // Each table is cleared by its own call. set-2's item row stays, so getSkuSetIds for sku-1
        // then gives only set-2.
        SkuSetDao.deleteById(db, "set-1");
        SkuSetItemDao.deleteItems(db, "set-1");
        SkuSetPatternDao.deleteSupportedPatterns(db, "set-1");
        assertFalse(SkuSetDao.findSkuSetRecord(db, "set-1").isPresent());
        assertTrue(SkuSetPatternDao.getSupportedPatterns(db, "set-1").isEmpty());
        assertEquals(Collections.singletonList("set-2"), SkuSetDao.getSkuSetIds(db, "sku-1"));
    }
}
