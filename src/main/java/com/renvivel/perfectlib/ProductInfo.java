/*
 * Describes one product for callers, built either from a database Sku or from a BackgroundInfo.
 * The Sku path parses the SKU's JSON info for its first room SKU item, takes the first non-empty
 * image URI, and reads eyewear data from the extra-info JSON. The background path fixes the effect
 * to BACKGROUND and reads its text from the parsed payload when one exists. SKU entries arrive
 * later through addSkus and are exposed read-only by getSkus.
 */
package com.renvivel.perfectlib;

import android.text.TextUtils;

import com.renvivel.common.gson.GsonHelper;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.ph.database.ymk.sku.Sku;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuRecord;
import com.renvivel.perfectlib.ph.database.ymk.background.BackgroundInfo;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.DownloadImageHelper;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.BackgroundResponse;
import com.renvivel.perfectlib.ph.template.RoomTemplate;
import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.perfectlib.ymk.model.ItemSubType;
import com.renvivel.perfectlib.ymk.utility.Nulls;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class ProductInfo {
    final PerfectEffect perfectEffect;
    final BeautyMode beautyMode;
    final String guid;
    final Configuration.ImageSource imageSource;
    final SkuRecord.ExtraInfo.EyewearInfo eyewearInfo;
    /**
     * The source record's own GUID, empty if it had none, kept beside guid, which the caller
     * supplies.
     */
    final String originalGuid;
    private final String name;
    private final String longName;
    private final String vendor;
    private final String thumbnailUrl;
    /**
     * Synchronized so addSkus can append while other threads read; getSkus wraps this list without
     * copying it.
     */
    private final List<SkuInfo> skus = Collections.synchronizedList(new LinkedList<>());

    ProductInfo(PerfectEffect perfectEffect, String guid, Sku sku, Configuration.ImageSource imageSource) {
        this.perfectEffect = perfectEffect;
        this.beautyMode = perfectEffect.beautyMode;
        this.guid = guid;
        this.imageSource = imageSource;
        this.originalGuid = Nulls.toEmpty(sku.getSkuGuid());
        this.name = Nulls.toEmpty(sku.getSkuName());
        this.longName = Nulls.toEmpty(sku.getSkuLongName());
        this.vendor = Nulls.toEmpty(sku.getVendor());
        // Gson returns null for a null info string, and that null is then caught by the try below.
        SkuRecord.SkuInfo2 info = GsonHelper.GSON.fromJson(sku.getInfo(), SkuRecord.SkuInfo2.class);
        RoomTemplate.SkuItem skuItem;
        try {
            // Takes the first SKU of the first room entry; a null info, null room or empty list
            // throws here, and the catch substitutes the EMPTY item so construction still
            // finishes.
            skuItem = info.room.skus.get(0).sku.get(0);
        } catch (Throwable th) {
            Log.e("ProductInfo", "this SKU without room info, id=" + sku.getSkuGuid());
            skuItem = RoomTemplate.SkuItem.EMPTY;
        }
        String primaryImageUri = DownloadImageHelper.resolveImageUri(imageSource, skuItem.getPrimaryImage(sku));
        String secondaryImageUri = DownloadImageHelper.resolveImageUri(imageSource, skuItem.getSecondaryImage(sku));
        String fallbackImageUri = DownloadImageHelper.resolveImageUri(imageSource, skuItem.getFallbackImage(sku));
        // Use the first non-empty image in priority order
        if (!TextUtils.isEmpty(primaryImageUri)) {
            this.thumbnailUrl = primaryImageUri;
        } else if (!TextUtils.isEmpty(secondaryImageUri)) {
            this.thumbnailUrl = secondaryImageUri;
        } else {
            // If primary is empty and secondary is set, secondary is used; if both are empty, the
            // fallback is used even when it is empty or null as well.
            this.thumbnailUrl = fallbackImageUri;
        }
        // A null extra-info string parses to null, which leaves eyewearInfo null instead of
        // throwing.
        SkuRecord.ExtraInfo extraInfo = GsonHelper.GSON.fromJson(sku.getExtraInfo(), SkuRecord.ExtraInfo.class);
        if (extraInfo == null) {
            this.eyewearInfo = null;
        } else {
            this.eyewearInfo = extraInfo.eyewearInfo;
        }
    }

    /**
     * Derives the effect from the beauty mode and the SKU's sub type, then delegates to the main
     * Sku constructor.
     */
    ProductInfo(BeautyMode beautyMode, String guid, Sku sku, Configuration.ImageSource imageSource) {
        this(PerfectEffect.of(beautyMode, ItemSubType.of(beautyMode, sku.getSubType())), guid, sku, imageSource);
    }

    ProductInfo(String guid, BackgroundInfo backgroundInfo, Configuration.ImageSource imageSource) {
        this.perfectEffect = PerfectEffect.BACKGROUND;
        this.beautyMode = this.perfectEffect.beautyMode;
        this.guid = guid;
        this.imageSource = imageSource;
        this.originalGuid = Nulls.toEmpty(backgroundInfo.guid);
        BackgroundResponse.Payload payload = backgroundInfo.getParsePayload();
        // Without a parsed payload the name fields are empty, and the stored thumbnail path is
        // used as is, not passed through resolveImageUri.
        if (payload != null) {
            this.name = Nulls.toEmpty(payload.data.name);
            this.longName = Nulls.toEmpty(payload.data.description);
            this.thumbnailUrl = DownloadImageHelper.resolveImageUri(imageSource, payload.data.thumbnail);
        } else {
            this.name = "";
            this.longName = "";
            this.thumbnailUrl = backgroundInfo.getThumbnailPath();
        }
        this.vendor = "";
        this.eyewearInfo = null;
    }

    /**
     * Appends in list order and keeps duplicates; addAll on the synchronized list runs as one step
     * relative to other calls on that list.
     */
    void addSkus(List<SkuInfo> list) {
        this.skus.addAll(list);
    }

    public PerfectEffect getPerfectEffect() {
        return this.perfectEffect;
    }

    public String getGuid() {
        return this.guid;
    }

    public String getName() {
        return this.name;
    }

    public String getLongName() {
        return this.longName;
    }

    public String getVendor() {
        return this.vendor;
    }

    /**
     * Read-only view of the live list, so SKUs added later appear in it, while callers cannot add
     * or remove through it.
     */
    public List<SkuInfo> getSkus() {
        return Collections.unmodifiableList(this.skus);
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    @Override
    public String toString() {
        // Prints the source GUID under guid and the caller's guid under mappedID.
        return "guid:" + this.originalGuid + ", mappedID:" + this.guid + ", items:" + this.skus;
    }
}
