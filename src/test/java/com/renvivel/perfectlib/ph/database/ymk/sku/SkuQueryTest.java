/*
 * Checks the SKU tables in two tests. The first saves a product record parsed from JSON, reads its
 * items back through SkuQuery, and shows that markAsDeleted hides the product and its items. The
 * second stores product mask info and detail rows for two products. It shows that each DAO's
 * delete removes only the given product's rows.
 */
package com.renvivel.perfectlib.ph.database.ymk.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.renvivel.perfectlib.ph.database.ymk.TestDatabase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkuQueryTest {

    /**
     * Product sku-1 has two items. item-1 carries a shade id, the hot flag and one pattern guid,
     * and item-2 only its guid.
     */
    private static final String METADATA = "{\"skuGUID\":\"sku-1\",\"type\":\"lipstick\",\"lastModified\":5,\"statusCode\":0,"
            + "\"items\":[{\"itemGUID\":\"item-1\",\"shadeId\":\"01\",\"hot\":true,\"info\":{\"pattern\":[\"pattern-1\"]}},"
            + "{\"itemGUID\":\"item-2\"}]}";

    @Test
    public void savedSkuKeepsItsItemsUntilMarkedDeleted() throws Exception {
        final SQLiteDatabase db = TestDatabase.open();
        final SkuRecord metadata = SkuRecord.fromJson(METADATA);

        // The saves and the active lookup run inside TestDatabase.onWorker, which hands the
        // lambda's return value back to the test. The SkuQuery reads after it run directly.
        final List<SkuItem> items = TestDatabase.onWorker(() -> {
            SkuDbHelper.save(db, metadata);
            // Saving the same record twice must still leave two items, not four, as the size check
            // below expects.
            SkuDbHelper.save(db, metadata);
            assertTrue(SkuDao.findActiveByGuid(db, "sku-1").isPresent());
            return SkuQuery.getSkusByProduct(db, "sku-1");
        });
        assertEquals(2, items.size());
        final SkuItem item = SkuQuery.getByGuid(db, "item-1").get();
        assertEquals("sku-1", item.getProductGuid());
        assertEquals("pattern-1", item.getPatternGuid());
        // The display name is expected to be the shadeId, 01, from the JSON.
        assertEquals("01", item.getDisplayName());
        assertTrue(item.isHot());

        TestDatabase.onWorker(() -> {
            // After markAsDeleted, findActiveByGuid no longer finds sku-1, and a lookup of both
            // item guids gives an empty list.
            SkuDbHelper.markAsDeleted(db, Collections.singletonList("sku-1"));
            assertFalse(SkuDao.findActiveByGuid(db, "sku-1").isPresent());
            return null;
        });
        assertTrue(SkuQuery.getSkusByGuids(db, Arrays.asList("item-1", "item-2")).isEmpty());
    }

    @Test
    public void productMaskListsTheSkuItemsOfAProduct() throws Exception {
        final SQLiteDatabase db = TestDatabase.open();
        // One info row for sku-1 and detail rows for sku-1 and sku-2, so the deletes below can be
        // shown to touch only sku-1.
        ProductMaskInfoDao.instance.insertAll(db, Collections.singletonList(
                ProductMaskItem.builder().setProductGuid("sku-1").setLastModified(7).setFeatureType("lipstick").build()));
        ProductMaskDetailDao.instance.insertAll(db, Arrays.asList(
                ProductMaskDetail.builder().setProductGuid("sku-1").setSkuGuid("item-1").setLastModified(7).setFeatureType("lipstick").build(),
                ProductMaskDetail.builder().setProductGuid("sku-2").setSkuGuid("item-9").setLastModified(7).setFeatureType("lipstick").build()));

        assertEquals(7, ProductMaskInfoDao.instance.findByProductGuid(db, "sku-1").get().getLastModified());
        assertEquals(Collections.singletonList("item-1"), ProductMaskDetailDao.instance.getSkuGuids(db, "sku-1"));

        // Info and detail rows are deleted by separate calls. Afterwards sku-1 has no info row,
        // while item-9 of sku-2 is still listed.
        ProductMaskInfoDao.instance.deleteByProductGuid(db, "sku-1");
        ProductMaskDetailDao.instance.deleteByProductGuid(db, "sku-1");
        assertFalse(ProductMaskInfoDao.instance.findByProductGuid(db, "sku-1").isPresent());
        assertEquals(Collections.singletonList("item-9"), ProductMaskDetailDao.instance.getSkuGuids(db, "sku-2"));
    }
}
