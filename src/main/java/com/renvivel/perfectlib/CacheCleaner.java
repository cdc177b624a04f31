/*
 * Deletes downloaded SKU content from disk and from the database, either for all SKUs (clear) or
 * for one (clearSku). Both go from SKU GUIDs to item GUIDs. They delete the image files and their
 * rows, then drop each item's palette: the colour rows keyed by the item GUID, and the item's
 * id-system data file. Each does its database work inside one transaction on the writable YMK
 * database. clear runs lazily on the IO scheduler once subscribed, while clearSku runs on the
 * calling thread.
 */
package com.renvivel.perfectlib;

import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.utility.FileUtils;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ph.database.ymk.color.ColorInfoDao;
import com.renvivel.perfectlib.ph.database.ymk.downloadimage.DownloadImage;
import com.renvivel.perfectlib.ph.database.ymk.downloadimage.DownloadImageDao;
import com.renvivel.perfectlib.ph.database.ymk.idusage.IdUsageDao;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuDao;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuDbHelper;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuQuery;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.IdSystemDataHelper;
import com.renvivel.perfectlib.ph.kernelctrl.sku.SkuTreeRequest;
import com.renvivel.thirdparty.io.reactivex.Completable;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Removes downloaded content and what the database holds of it.
 */
final class CacheCleaner {

    private static final String TAG = "CacheCleaner";

    private CacheCleaner() {
    }

    /**
     * Removes what the SKUs brought besides their rows: their item images and the palettes
     * (colours and stored data) of the items of the SKU types synced.
     */
    static Completable clear(final IdUsageDao.UsageType type) {
        // Nothing is deleted until the Completable is subscribed; the work then runs on
        // Schedulers.io.
        return Completable.fromRunnable(() -> {
            // Any usage type other than SKU completes at once without touching anything.
            if (type != IdUsageDao.UsageType.SKU) {
                return;
            }
            final SQLiteDatabase db = YMKDatabase.getWritableDatabase();
            DatabaseTables.runInTransaction(db, () -> {
                // Files are removed first, using the paths read from the rows, because those rows
                // are deleted right after and the paths would be gone.
                for (final String path : DownloadImageDao.INSTANCE.getPathsByType(db, DownloadImageDao.ImageType.SKU)) {
                    // A row without a path has no file to remove.
                    if (path != null) {
                        FileUtils.deleteRecursive(new File(path));
                    }
                }
                DownloadImageDao.INSTANCE.deleteByType(db, DownloadImageDao.ImageType.SKU);
                // SKU rows themselves are kept; only the palettes of the items of every SKU type
                // known to the tree request are dropped.
                for (final String skuType : SkuTreeRequest.getSkuTypes()) {
                    deletePalettes(db, SkuQuery.getItemGuidsBySkuGuids(db, SkuDao.getGuidsByFeatureType(db, skuType, true)));
                }
            });
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Removes one SKU's item images and palettes; its rows too when deleteFromDatabase.
     */
    static void clearSku(final String skuGuid, final boolean deleteFromDatabase) {
        Log.d(TAG, "[clearSku] skuGuid=" + skuGuid + ", deleteFromDatabase=" + deleteFromDatabase);
        final SQLiteDatabase db = YMKDatabase.getWritableDatabase();
        DatabaseTables.runInTransaction(db, () -> {
            // Unlike clear, images here are found per item by reference id rather than by image
            // type.
            final List<String> itemGuids = SkuQuery.getItemGuidsBySkuGuids(db, Collections.singletonList(skuGuid));
            for (final String itemGuid : itemGuids) {
                for (final DownloadImage image : DownloadImageDao.INSTANCE.getByReferenceId(db, itemGuid)) {
                    if (image.getPath() != null) {
                        FileUtils.deleteRecursive(new File(image.getPath()));
                    }
                }
                DownloadImageDao.INSTANCE.deleteByReferenceId(db, itemGuid);
            }
            deletePalettes(db, itemGuids);
            // Eviction comes last because the item GUIDs had to be read from this SKU's rows
            // first; with false those rows stay.
            if (deleteFromDatabase) {
                SkuDbHelper.evict(db, skuGuid);
            }
        });
    }

    /**
     * A SKU item's palette has the item's GUID.
     */
    private static void deletePalettes(final SQLiteDatabase db, final List<String> itemGuids) {
        // Colour rows for all items go in one call; then each item's id-system data is removed
        // recursively, whether file or folder.
        ColorInfoDao.deleteBySetGuids(db, itemGuids);
        for (final String itemGuid : itemGuids) {
            FileUtils.deleteRecursive(IdSystemDataHelper.getIdSystemDataFile(itemGuid));
        }
    }
}
