package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku;

import com.renvivel.perfectlib.ph.database.ymk.sku.SkuMetadata;
import com.renvivel.thirdparty.com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclassing TypeToken keeps List<SkuMetadata> available at runtime despite erasure; owner is
 * only stored.
 */
class SkuItemListType extends TypeToken<List<SkuMetadata>> {

    final SkuListResponse owner;

    SkuItemListType(SkuListResponse owner) {
        super();
        this.owner = owner;
    }
}
