/*
 * Takes a batch of SKU records and works out which item patterns are not stored yet, turning each
 * missing pattern into one download component and indexing which SKUs need it. Callers run the
 * components, then pass each finished or failed one to the completion or failure query, so that
 * every SKU is reported once as complete or failed. The insert step then writes the whole batch to
 * the database. Download progress lives in two concurrent sets that only ever grow; the record map
 * and the pattern-to-SKU index are fixed once the factory has built them.
 */
package com.renvivel.perfectlib;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.renvivel.common.network.NetworkTaskManager;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ph.database.ymk.background.BackgroundInfoDao;
import com.renvivel.perfectlib.ph.database.ymk.downloadimage.DownloadImage;
import com.renvivel.perfectlib.ph.database.ymk.downloadimage.DownloadImageDao;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuDbHelper;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuRecord;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.IdSystemDataHelper;
import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.perfectlib.ph.template.PaletteInfo;
import com.renvivel.perfectlib.ph.template.idc.Color2;
import com.renvivel.perfectlib.ph.template.idc.Palette;
import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.perfectlib.ymk.model.SkuBeautyMode;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.perfectlib.ymk.template.TemplateConsts;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;
import com.renvivel.thirdparty.com.google.common.collect.LinkedHashMultimap;
import com.renvivel.thirdparty.com.google.common.collect.Multimap;
import com.renvivel.thirdparty.com.google.common.collect.Sets;
import com.renvivel.thirdparty.io.reactivex.Completable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What storing a batch of SKUs takes: their records, the ID-system patterns their items use that
 * are not stored yet (each downloaded once, however many SKUs use it), and the writing of it all.
 */
final class SkuDataForProtocol {

    /**
     * Built once in create, one entry per distinct missing pattern, in the order each pattern
     * first appears; wrapped as an ImmutableList so callers can only iterate it.
     */
    final List<DownloadComponent> downloadComponents;

    /**
     * Keyed by SKU GUID in insertion order; a later record with the same GUID replaces the earlier
     * one but keeps the first one's position.
     */
    private final Map<String, SkuRecord> metadataMap;
    /**
     * Component id to the SKUs that need it.
     */
    private final Multimap<String, String> componentSkus;
    /**
     * Ids of components whose download finished; getCompletedSkuIds adds to it and checks each
     * SKU's patterns against it, and nothing removes from it.
     */
    private final Set<String> downloadedComponents = Sets.newConcurrentHashSet();
    /**
     * SKUs already reported complete or failed.
     */
    private final Set<String> reportedSkus = Sets.newConcurrentHashSet();
    /**
     * Only FILE makes insertToDatabase queue item thumbnails for download.
     */
    private final Configuration.ImageSource imageSource;

    private SkuDataForProtocol(final Map<String, SkuRecord> metadataMap, final Multimap<String, String> componentSkus,
                               final List<DownloadComponent> downloadComponents, final Configuration.ImageSource imageSource) {
        this.metadataMap = metadataMap;
        this.componentSkus = componentSkus;
        this.downloadComponents = downloadComponents;
        this.imageSource = imageSource;
    }

    /**
     * One pass over every record, item and pattern GUID; empty GUIDs and patterns that
     * ContentVersion.getPattern already finds are skipped, so only missing patterns become
     * components. Example: SKU A uses p1 and p2, SKU B uses p1; components become [p1, p2], with
     * p1 needed by {A, B} and p2 by {A}. A component takes its beauty mode from the first SKU that
     * needs its pattern.
     */
    static SkuDataForProtocol create(final Collection<SkuRecord> metadataList, final Configuration.ImageSource imageSource) {
        final Map<String, SkuRecord> metadataMap = new LinkedHashMap<>();
        final Multimap<String, String> componentSkus = LinkedHashMultimap.create();
        final List<DownloadComponent> components = new ArrayList<>();
        for (final SkuRecord metadata : metadataList) {
            metadataMap.put(metadata.skuGUID, metadata);
            for (final SkuRecord.Item item : metadata.items) {
                for (final String patternGuid : item.info.pattern) {
                    if (TextUtils.isEmpty(patternGuid) || ContentVersion.getPattern(patternGuid) != null) {
                        continue;
                    }
                    // Checked before the put below, so a pattern shared by several SKUs yields a
                    // single component.
                    if (!componentSkus.containsKey(patternGuid)) {
                        components.add(new DownloadComponent(new ContentVersion.MakeupComponent(patternGuid,
                                ContentVersion.MakeupComponent.Type.ID_SYSTEM, BeautyMode.valueOfSkuFeatureType(metadata.type),
                                YMKPrimitiveData.SourceType.SKU)));
                    }
                    // LinkedHashMultimap keeps a set of values per key, so a SKU that lists the
                    // same pattern twice is recorded once for it.
                    componentSkus.put(patternGuid, metadata.skuGUID);
                }
            }
        }
        // An empty batch gives no records, no components and an empty list from every query.
        return new SkuDataForProtocol(metadataMap, componentSkus, ImmutableList.copyOf(components), imageSource);
    }

    /**
     * Null for a GUID that is not in this batch.
     */
    SkuRecord getMetadata(final String skuGuid) {
        return metadataMap.get(skuGuid);
    }

    /**
     * The SKUs that need nothing downloaded.
     */
    List<String> getSkuIdsWithoutDownloadComponent() {
        final List<String> skuGuids = new ArrayList<>();
        for (final String skuGuid : metadataMap.keySet()) {
            // A SKU qualifies when no pattern entry names it: its items list no patterns, or every
            // pattern they list is already stored.
            if (!componentSkus.containsValue(skuGuid)) {
                skuGuids.add(skuGuid);
            }
        }
        return skuGuids;
    }

    /**
     * Marks the component downloaded; the SKUs it completes (all their components downloaded),
     * each reported once.
     */
    List<String> getCompletedSkuIds(final DownloadComponent component) {
        // Recorded before the check, so the component that just finished counts as downloaded for
        // its own SKUs.
        downloadedComponents.add(component.getId());
        final List<String> skuGuids = new ArrayList<>();
        for (final String skuGuid : componentSkus.get(component.getId())) {
            boolean complete = true;
            // Scans every pattern-to-SKU entry for this SKU's other patterns; any pattern not yet
            // downloaded keeps the SKU incomplete. Example with p1 needed by {A, B} and p2 by {A}:
            // finishing p1 returns [B], and finishing p2 afterwards returns [A].
            for (final Map.Entry<String, String> entry : componentSkus.entries()) {
                if (entry.getValue().equals(skuGuid) && !downloadedComponents.contains(entry.getKey())) {
                    complete = false;
                    break;
                }
            }
            // add returns false for a SKU that was already reported, so a SKU that failed earlier,
            // or was completed by an earlier call, is not returned again.
            if (complete && reportedSkus.add(skuGuid)) {
                skuGuids.add(skuGuid);
            }
        }
        return skuGuids;
    }

    /**
     * The SKUs that need the failed component, each reported once.
     */
    List<String> getFailedSkuIds(final DownloadComponent component) {
        final List<String> skuGuids = new ArrayList<>();
        // Every SKU that needs this component fails together, even if its other components
        // succeeded; reportedSkus then keeps a later completion from reporting it.
        for (final String skuGuid : componentSkus.get(component.getId())) {
            if (reportedSkus.add(skuGuid)) {
                skuGuids.add(skuGuid);
            }
        }
        return skuGuids;
    }

    /**
     * Stores every SKU in one transaction: its record and items, a background's info, the
     * palettes (with their colours) of its items, and, for images kept as files, the item
     * thumbnails still to download.
     */
    void insertToDatabase() {
        // One writable handle is used for every write inside the transaction block.
        final SQLiteDatabase db = YMKDatabase.getWritableDatabase();
        DatabaseTables.runInTransaction(db, () -> {
            // Palettes from all SKUs are gathered into this result and persisted together once the
            // loop has finished.
            final ContentVersion.MakeupProcessResult palettes = new ContentVersion.MakeupProcessResult();
            for (final SkuRecord metadata : metadataMap.values()) {
                SkuDbHelper.save(db, metadata);
                // Background info is written only for background-type SKUs that carry it; other
                // types skip it even when it is set.
                if (SkuBeautyMode.FeatureType.BACKGROUND.toString().equals(metadata.type) && metadata.backgroundInfo != null) {
                    BackgroundInfoDao.instance.insert(db, metadata.backgroundInfo);
                }
                for (final SkuRecord.Item item : metadata.items) {
                    for (final Palette palette : item.info.itemContent.palettes) {
                        palettes.getInfo().palettes.add(toPaletteInfo(palette, item.info.itemContent.colors));
                    }
                    // The getByUrl check adds at most one pending download row per thumbnail URL,
                    // so a URL already queued or shared by an earlier item is skipped, and the
                    // first item's GUID becomes the reference.
                    if (imageSource == Configuration.ImageSource.FILE && !TextUtils.isEmpty(item.itemThumbnailURL)
                            && DownloadImageDao.INSTANCE.getByUrl(db, item.itemThumbnailURL).isEmpty()) {
                        DownloadImageDao.INSTANCE.insert(db, DownloadImage.builder()
                                .setUrl(item.itemThumbnailURL)
                                .setReferenceId(item.itemGUID)
                                .setType(DownloadImageDao.ImageType.SKU)
                                .build());
                    }
                }
            }
            // Runs after all SKU rows are saved, inside the same transaction block.
            ContentVersion.persist(palettes);
        });
    }

    /**
     * The palette with its colours in index order.
     */
    private static PaletteInfo toPaletteInfo(final Palette palette, final List<Color2> colors) {
        // The item's colour list can hold colours of several palettes, so only colours whose
        // palette GUID matches this palette are kept.
        final List<Color2> paletteColors = new ArrayList<>();
        for (final Color2 color : colors) {
            if (palette.attr_guid.equals(color.attr_palette_guid)) {
                paletteColors.add(color);
            }
        }
        // Colours are ordered by their index values as parsed by TemplateConsts.atoi, not as
        // strings.
        Collections.sort(paletteColors, (a, b) -> TemplateConsts.atoi(a.attr_index) - TemplateConsts.atoi(b.attr_index));
        final PaletteInfo info = new PaletteInfo(palette);
        for (final Color2 color : paletteColors) {
            // Intensity is parsed with -1 as the fallback argument, and colours are added in the
            // sorted order.
            info.addColor(color.attr_color, TemplateConsts.atoi(color.attr_intensity, -1));
        }
        return info;
    }

    /**
     * An ID-system component (a pattern) some SKUs need.
     */
    static final class DownloadComponent {

        private final ContentVersion.MakeupComponent component;

        DownloadComponent(final ContentVersion.MakeupComponent component) {
            this.component = component;
        }

        String getId() {
            return component.getId();
        }

        ContentVersion.MakeupComponent.Type getType() {
            return component.getType();
        }

        /**
         * What a finished download gives: the component id.
         */
        String getResult() {
            return component.getId();
        }

        /**
         * Downloads and stores the component for guid (a template using it; empty for SKUs).
         */
        Completable download(final String guid, final NetworkTaskManager.TaskPriority priority, final DownloadTaskCancelable cancelable) {
            // Passes the single component to the batch helper as a one-element set, and
            // ignoreElement drops its value, so the Completable signals only completion or error.
            return IdSystemDataHelper.downloadIdSystemComponents(Collections.singleton(component), guid, priority, cancelable)
                    .ignoreElement();
        }
    }
}
