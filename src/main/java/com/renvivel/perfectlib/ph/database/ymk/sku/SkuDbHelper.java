/*
 * Entry points for SKU storage: each write wraps one task Runnable in
 * DatabaseTables.runInTransaction on the caller's database, and the lookups resolve a SKU item
 * GUID to its active parent Sku on YMKDatabase's readable database. SaveSkuTask itself calls
 * markAsDeleted, so that transaction is entered from inside the save transaction.
 */
package com.renvivel.perfectlib.ph.database.ymk.sku;

import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.thirdparty.com.google.common.base.Optional;

import java.util.List;

public class SkuDbHelper {

   public static void save(SQLiteDatabase db, SkuRecord sku) {
      DatabaseTables.runInTransaction(db, SaveSkuTask.create(db, sku));
   }

   /**
    * Two steps: SkuQuery.getByGuid maps the given GUID to a SkuItem, whose product GUID is then
    * looked up among non-deleted Sku rows; absent if either step finds nothing. The second step
    * asserts a worker thread.
    */
   public static Optional<Sku> findSku(String categoryGuid) {
      SQLiteDatabase db = YMKDatabase.getReadableDatabase();
      final Optional<SkuItem> skuRecord = SkuQuery.getByGuid(db, categoryGuid);
      if (skuRecord.isPresent()) {
         return SkuDao.findActiveByGuid(db, skuRecord.get().getProductGuid());
      }
      return Optional.<Sku>absent();
   }

   // convenient method
   public static Sku getSkuOrDefault(final String guid) {
      Optional<Sku> currentSku = SkuDbHelper.findSku(guid);
      // Callers get Sku.DEFAULT instead of an absent value when no active SKU matches.
      return currentSku.isPresent() ? currentSku.get() : Sku.DEFAULT;
   }

   public static void markAsDeleted(final SQLiteDatabase db, final List<String> skuGuids) {
      Log.d("SkuDbHelper", "[markAsDeleted] start, skuGuids=" + skuGuids);

      // The soft delete, child-row removal and pattern cleanup of MarkSkusDeletedTask commit or
      // fail together.
      DatabaseTables.runInTransaction(db, MarkSkusDeletedTask.create(db, skuGuids));
   }

   public static void purgeDeleted(final SQLiteDatabase db) {
      DatabaseTables.runInTransaction(db, PurgeDeletedSkusTask.create(db));
   }

   public static void evict(final SQLiteDatabase db, final String skuGuid) {
      DatabaseTables.runInTransaction(db, EvictSkuTask.create(db, skuGuid));
   }

   public static void evictAll(final SQLiteDatabase db) {
      Log.d("SkuDbHelper", "[evictAll] start");

      // Unlike markAsDeleted, this hard-deletes every Sku and item row with no soft-delete stage.
      final Runnable runnable = ClearAllSkusTask.create(db);
      DatabaseTables.runInTransaction(db, runnable);

      Log.d("SkuDbHelper", "[evictAll] end");
   }

}
