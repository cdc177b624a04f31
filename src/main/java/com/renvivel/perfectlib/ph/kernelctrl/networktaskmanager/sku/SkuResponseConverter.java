/*
 * Converts a raw SKU response string by constructing a SkuListResponse from it, through one shared
 * instance that has no state of its own.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku;

import com.renvivel.common.network.ResponseConverter;
import com.renvivel.common.utility.Unchecked;

/**
 * Sku response converter.
 */
final class SkuResponseConverter implements ResponseConverter {

    private static final SkuResponseConverter instance = new SkuResponseConverter();

    private SkuResponseConverter() {
    }

    public static ResponseConverter getInstance() {
        return instance;
    }


    @Override
    public Object convert(String input) {
        try {
            return new SkuListResponse(input);
        } catch (Throwable e) {
            // convert declares no checked exceptions, so any failure from the SkuListResponse
            // constructor is rethrown through Unchecked.of as an unchecked throwable.
            throw Unchecked.of(e);
        }
    }

}
