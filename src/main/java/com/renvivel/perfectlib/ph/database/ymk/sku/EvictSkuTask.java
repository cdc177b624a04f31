/*
 * Runnable that hard-removes one SKU: first its Sku row by GUID, then the child rows
 * SkuQuery.deleteBySkuGuids removes for it, with the single GUID wrapped in a one-element list for
 * that batch call. SkuDbHelper.evict runs it inside DatabaseTables.runInTransaction.
 */
package com.renvivel.perfectlib.ph.database.ymk.sku;

import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;

final class EvictSkuTask implements Runnable {

   private final SQLiteDatabase db;
   private final String skuGuid;

   private EvictSkuTask(final SQLiteDatabase db, final String skuGuid) {
      this.db = db;
      this.skuGuid = skuGuid;
   }


   public static Runnable create(final SQLiteDatabase db, final String skuGuid) {
      return new EvictSkuTask(db, skuGuid);
   }


   @Override
   public void run() {
      // 1. delete parent
      SkuDao.deleteByGuid(db, skuGuid);
      // 2. delete child
      SkuQuery.deleteBySkuGuids(db, Collections.singletonList(skuGuid));
   }

}
