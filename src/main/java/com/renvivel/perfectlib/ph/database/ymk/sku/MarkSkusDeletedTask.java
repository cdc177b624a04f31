package com.renvivel.perfectlib.ph.database.ymk.sku;

import android.database.sqlite.SQLiteDatabase;

import com.renvivel.perfectlib.ph.database.ymk.pattern.PatternDao;

import java.util.List;

/**
 * Flags skus as deleted while removing their items and item pattern data.
 */
final class MarkSkusDeletedTask implements Runnable {

   private final SQLiteDatabase db;
   private final List skuGuids;

   private MarkSkusDeletedTask(final SQLiteDatabase db, List skuGuids) {
      this.db = db;
      this.skuGuids = skuGuids;
   }


   public static Runnable create(final SQLiteDatabase db, final List skuGuids) {
      return new MarkSkusDeletedTask(db, skuGuids);
   }


   /**
    * Item guids must be read before deleteBySkuGuids runs. Afterwards the child rows are gone and
    * the pattern cleanup would have nothing to match.
    */
   @Override
   public void run() {
      // 1. get the item guids of these skus
      final List<String> itemGuidList = SkuQuery.getItemGuidsBySkuGuids(db, skuGuids);

      // 2.1 mark parent as deleted
      SkuDao.markAsDeleted(db, skuGuids);
      // 2.2 delete child
      SkuQuery.deleteBySkuGuids(db, skuGuids);
      // 2.2.1 clean up pattern data of those items
      PatternDao.deleteByItemGuids(db, itemGuidList);
   }

}
