/*
 * Holds one SKU set's GUID, name and items, and builds the item list by reading the set's stored
 * items. For each item it looks up the stored SKU item, then maps its product and SKU ids through
 * the hair-dye mapper when mapping is on. An item is dropped when no SKU item is stored for it or
 * when either id comes back unmapped, so the list can be shorter than the set.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuItem;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuQuery;
import com.renvivel.perfectlib.ph.database.ymk.skuset.SkuSetItemRecord;
import com.renvivel.perfectlib.ph.template.PanelDataCenter;
import com.renvivel.perfectlib.ymk.model.SkuBeautyMode;
import com.renvivel.thirdparty.com.google.common.base.Optional;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;
import com.renvivel.perfectlib.ph.database.ymk.skuset.SkuSetRecord;

import java.util.List;

/**
 * A SKU set (e.g. hair colours combined in one pattern) with its items.
 */
public final class SkuSetInfo {

    private final String guid;
    private final String name;
    private final List<SkuSetItemInfo> items;

    /**
     * Only the GUID and name are read from the record; the items list is kept as passed in.
     */
    SkuSetInfo(final SkuSetRecord record, final List<SkuSetItemInfo> items) {
        this.guid = record.getGuid();
        this.name = record.getName();
        this.items = items;
    }

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public List<SkuSetItemInfo> getItems() {
        return items;
    }

    /**
     * The set's items whose SKU item is stored; in mapping mode only the mapped ones, by their
     * mapped ids. Runs on a worker thread.
     */
    static List<SkuSetItemInfo> createItemInfos(final String skuSetGuid, final boolean mappingEnabled) {
        // With mapping off, the IDENTITY mapper stands in for the hair-dye mapper.
        final ProductMappingUtility.SkuToProductMapperInterface mapper = mappingEnabled
                ? ProductMappingUtility.getSkuToProductMapper(SkuBeautyMode.FeatureType.HAIR_DYE)
                : ProductMappingUtility.SkuToProductMapperInterface.IDENTITY;
        final ImmutableList.Builder<SkuSetItemInfo> builder = ImmutableList.builder();
        for (final SkuSetItemRecord record : PanelDataCenter.SkuSetDataCenter.querySkuSetItems(skuSetGuid)) {
            // Each set item's palette GUID is used as the SKU item GUID for the lookup, with a
            // readable database fetched for each item.
            final Optional<SkuItem> item = SkuQuery.getByGuid(YMKDatabase.getReadableDatabase(), record.getPaletteGuid());
            if (!item.isPresent()) {
                continue;
            }
            final String productId = mapper.mapProduct(item.get().getProductGuid());
            // The SKU id is mapped with the original product GUID, not with the mapped product id.
            final String skuId = mapper.mapSku(item.get().getProductGuid(), item.get().getGuid());
            // Either id being unmapped drops the item, so a mapped product alone is not enough.
            if (ProductMappingUtility.isUnmapped(productId) || ProductMappingUtility.isUnmapped(skuId)) {
                continue;
            }
            builder.add(new SkuSetItemInfo(productId, skuId));
        }
        // Immutable, in the order querySkuSetItems returned the set items.
        return builder.build();
    }
}
