/*
 * Runnable that hard-deletes every Sku row and then every item row via SkuQuery.deleteAllItems;
 * SkuDbHelper.evictAll runs it inside DatabaseTables.runInTransaction.
 */
package com.renvivel.perfectlib.ph.database.ymk.sku;

import android.database.sqlite.SQLiteDatabase;

final class ClearAllSkusTask implements Runnable {

   private final SQLiteDatabase db;

   private ClearAllSkusTask(final SQLiteDatabase db) {
      this.db = db;
   }


   public static Runnable create(final SQLiteDatabase db) {
      return new ClearAllSkusTask(db);
   }


   @Override
   public void run() {
      SkuDao.deleteAll(db);
      SkuQuery.deleteAllItems(db);
   }

}
