/*
 * Holds a SKU item's GUID, which also serves as its palette GUID, and the GUIDs of its patterns,
 * and resolves them against stored content on request. Both lookups run on the IO scheduler and
 * answer through the callback on the main thread, with any exception passed to onFailure. Content
 * that is not stored is left out, so either answer can be an empty list.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.ymk.sku.SkuItem;
import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.perfectlib.ph.template.PanelDataCenter;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.perfectlib.ymk.utility.Nulls;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.android.schedulers.AndroidSchedulers;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What a SKU item can be tried on with: the patterns it lists and its palette (the palette's GUID
 * is the item's). Both are read from the stored content when asked for.
 */
public final class VtoDetail {

    /**
     * No patterns and no palettes.
     */
    static final VtoDetail EMPTY = new VtoDetail("", Collections.<String>emptyList());

    /**
     * Never null here: create passes the item's GUID through Nulls.toEmpty.
     */
    private final String paletteGuid;
    private final List<String> patternGuids;

    private VtoDetail(final String paletteGuid, final List<String> patternGuids) {
        this.paletteGuid = paletteGuid;
        this.patternGuids = patternGuids;
    }

    static VtoDetail create(final ProductInfo productInfo, final SkuInfo skuInfo, final SkuItem skuRecord) {
        // ImmutableList.copyOf copies the record's pattern list, so later changes to the record do
        // not reach this detail.
        return new VtoDetail(Nulls.toEmpty(skuRecord.getGuid()), ImmutableList.copyOf(skuRecord.getPatternGuids()));
    }

    /**
     * The stored patterns of the item, in the item's order.
     */
    public void getPatterns(final VtoObject.Callback<VtoPattern> callback) {
        answer(() -> {
            final ImmutableList.Builder<VtoPattern> builder = ImmutableList.builder();
            for (final String guid : patternGuids) {
                final YMKPrimitiveData.Pattern pattern = ContentVersion.getPattern(guid);
                // Patterns missing from stored content are skipped, so the list can be shorter
                // than patternGuids, or empty.
                if (pattern != null) {
                    builder.add(new VtoPattern(this, guid, Nulls.toEmpty(pattern.getName().getLocaleText()),
                            SubItemInfo.toThumbnailUrl(Nulls.toEmpty(pattern.getThumbPath()))));
                }
            }
            return builder.build();
        }, callback);
    }

    /**
     * The item's palette with its colours, when it is stored.
     */
    public void getPalettes(final VtoObject.Callback<VtoPalette> callback) {
        answer(() -> {
            final YMKPrimitiveData.Palette palette = ContentVersion.getPalette(paletteGuid);
            if (palette == null) {
                // An unstored palette gives an empty list rather than an error.
                return Collections.<VtoPalette>emptyList();
            }
            final ImmutableList.Builder<Integer> colors = ImmutableList.builder();
            for (final YMKPrimitiveData.MakeupColor color : PanelDataCenter.getPaletteColors(palette)) {
                // Only each colour's integer value is kept, in the order PanelDataCenter returns
                // them.
                colors.add(color.getColor());
            }
            return Collections.singletonList(new VtoPalette(this, paletteGuid, Nulls.toEmpty(palette.getName().getLocaleText()),
                    SubItemInfo.toThumbnailUrl(Nulls.toEmpty(palette.getThumbnail())), colors.build()));
        }, callback);
    }

    private static <T> void answer(final Callable<List<T>> query, final VtoObject.Callback<T> callback) {
        // subscribeOn moves the stored-content reads onto the IO scheduler; observeOn returns both
        // success and error to the main thread.
        Single.fromCallable(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, callback::onFailure);
    }
}
