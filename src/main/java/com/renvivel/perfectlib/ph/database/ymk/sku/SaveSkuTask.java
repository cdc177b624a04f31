/*
 * Runnable that stores a SkuRecord as a full replacement of whatever exists under its GUID. Step 1
 * goes through SkuDbHelper.markAsDeleted, which soft-deletes the Sku row, removes its child rows
 * and clears PatternDao data for its items. The old row is then removed, the new one written from
 * sku.createEditor(), and each item replaced. SkuDbHelper.save wraps all of this in one
 * transaction.
 */
package com.renvivel.perfectlib.ph.database.ymk.sku;

import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;

final class SaveSkuTask implements Runnable {

   private final SQLiteDatabase db;
   private final SkuRecord sku;

   private SaveSkuTask(final SQLiteDatabase db, final SkuRecord sku) {
      this.db = db;
      this.sku = sku;
   }


   public static Runnable create(final SQLiteDatabase db, final SkuRecord sku) {
      return new SaveSkuTask(db, sku);
   }


   @Override
   public void run() {
      // 1. mark to-be-deleted
      SkuDbHelper.markAsDeleted(db, Collections.singletonList(sku.skuGUID));
      // 2. force delete parent
      SkuDao.deleteByGuid(db, sku.skuGUID);
      // 3. insert/replace parent
      SkuDao.insertOrReplace(db, sku.createEditor());
      // 4. delete/insert child
      for (SkuRecord.Item item : sku.items) {
         // Deleting by itemGUID right before inserting leaves one row for the item, even if a row
         // with that itemGUID survived step 1.
         SkuQuery.deleteItem(db, item.itemGUID);
         SkuQuery.insertItem(db, new SkuItem(sku.skuGUID, item));
      }
   }

}
