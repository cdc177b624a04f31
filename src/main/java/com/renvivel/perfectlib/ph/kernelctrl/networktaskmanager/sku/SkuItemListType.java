package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku;

import com.renvivel.perfectlib.ph.database.ymk.sku.SkuRecord;
import com.renvivel.thirdparty.com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclassing TypeToken keeps List<SkuRecord> available at runtime despite erasure; owner is
 * only stored.
 */
class SkuItemListType extends TypeToken<List<SkuRecord>> {

    final SkuListResponse owner;

    SkuItemListType(SkuListResponse owner) {
        super();
        this.owner = owner;
    }
}
