/*
 * Runnable that finishes soft deletes. It reads every Sku row with isDeleted=1, passes each GUID
 * to ApplyEffectUtility.onSkuDeleted with false, and only after all callbacks calls
 * SkuQuery.purgeDeletedItems. The marked Sku rows themselves are not deleted by this task's own
 * code. SkuDbHelper.purgeDeleted runs it inside DatabaseTables.runInTransaction.
 */
package com.renvivel.perfectlib.ph.database.ymk.sku;

import android.database.sqlite.SQLiteDatabase;

import com.renvivel.perfectlib.ApplyEffectUtility;

import java.util.List;

final class PurgeDeletedSkusTask implements Runnable {

   private final SQLiteDatabase db;

   private PurgeDeletedSkusTask(final SQLiteDatabase db) {
      this.db = db;
   }


   public static Runnable create(final SQLiteDatabase db) {
      return new PurgeDeletedSkusTask(db);
   }


   @Override
   public void run() {
      // 1. handle every sku marked as deleted
      final List<Sku> deletedSkus = SkuDao.queryDeleted(db);
      for (final Sku sku : deletedSkus) {
         ApplyEffectUtility.onSkuDeleted(sku.getSkuGuid(), false);
      }

      // 2. purge deleted sku items
      SkuQuery.purgeDeletedItems(db);
   }

}
