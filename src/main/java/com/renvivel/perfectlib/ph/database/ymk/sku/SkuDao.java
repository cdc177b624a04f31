/*
 * Static read and write helpers for the Sku table, where rows are soft-deleted by setting
 * isDeleted=1 and most lookups add isDeleted=0 unless a flag asks for deleted rows too. Selections
 * by feature and single GUID go through querySkus with bound arguments; GUID lists and subtype
 * lists are spliced into the SQL with DatabaseTables helpers. Cursors are closed in finally
 * blocks, and failures are logged and rethrown through Unchecked.of. Writes and queryByGuids
 * address DatabaseOpenHelper.liveTableName, while querySkus, queryGuids and containsAllIds use the
 * literal table name Sku. All methods except getGuidsByFeatureType, queryGuids, containsAll and
 * containsAllIds assert a worker thread.
 */
package com.renvivel.perfectlib.ph.database.ymk.sku;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.concurrent.Threads;
import com.renvivel.common.io.IO;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.MoreCollections;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.perfectlib.ph.database.ymk.DatabaseOpenHelper;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ymk.model.ItemSubType;
import com.renvivel.perfectlib.ymk.template.Contract;
import com.renvivel.thirdparty.com.google.common.base.Optional;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SkuDao {

   /**
    * Yields the row only when isDeleted is 0, so a soft-deleted SKU reads as absent.
    */
   public static Optional<Sku> findActiveByGuid(final SQLiteDatabase db, final String skuGuid) {
      return findByGuid(db, skuGuid, false);
   }

   /**
    * queryDeleted=true matches the GUID whatever isDeleted holds; false also binds isDeleted to
    * "0".
    */
   public static Optional<Sku> findByGuid(final SQLiteDatabase db, final String skuGuid, final boolean queryDeleted) {
      Threads.assertWorkerThread();

      String where;
      String[] selectionArgs;
      if (queryDeleted) { // any isDeleted value
         where = "skuGuid=?";
         selectionArgs = new String[]{skuGuid};
      } else {// isDeleted = 0
         where = "skuGuid=? AND isDeleted=?";
         selectionArgs = new String[]{skuGuid, "0"};
      }

      // The "1" limit keeps at most one row; if several rows share the GUID the first returned is
      // used, and an empty result gives Optional.absent().
      final List<Sku> skuList = querySkus(db, where, selectionArgs, "1");
      return MoreCollections.isEmpty(skuList) ? Optional.<Sku>absent() : Optional.of(skuList.get(0));
   }

   public static List<Sku> queryByGuids(final SQLiteDatabase db, final List<String> skuGuids, final boolean queryDeleted) {
      Threads.assertWorkerThread();
      Cursor cursor = null;
      try {
         // GUIDs are inlined into the SQL via toInClause instead of being bound, so rawQuery gets
         // null arguments.
         String query = "SELECT * FROM " + DatabaseOpenHelper.liveTableName(db, "Sku") + " WHERE skuGuid IN (" + DatabaseTables.toInClause(skuGuids) + ")";
         if (!queryDeleted) {
            query += " AND isDeleted=0";
         }
         // wrapQuery runs after the isDeleted filter is appended so it receives the finished
         // statement.
         query = DatabaseTables.wrapQuery(query);
         cursor = db.rawQuery(query, null);
         return readSkus(cursor);
      } catch (Throwable ex) {
         Log.e("SkuDao", "[get] error", ex);
         throw Unchecked.of(ex);
      } finally {
         IO.closeNoThrow(cursor);
      }
   }

   /**
    * includeDeleted=true returns every row of the feature type; the null limit means no LIMIT
    * clause.
    */
   public static List<Sku> queryByFeatureType(final SQLiteDatabase db, final String featureType, final boolean includeDeleted) {
      Threads.assertWorkerThread();

      String where;
      String[] selectionArgs;
      if (includeDeleted) {
         where = "featureType=?";
         selectionArgs = new String[]{featureType};
      } else {
         where = "featureType=? AND isDeleted=?";
         selectionArgs = new String[]{featureType, "0"};
      }
      return querySkus(db, where, selectionArgs, null);
   }

   /**
    * A null itemSubTypes fails fast; NONE falls back to the feature-type-only query, any other
    * value turns its query keys into a String array for the subtype IN clause.
    */
   public static List<Sku> queryByFeatureAndSubtypes(final SQLiteDatabase db, final String featureType, final boolean includeDeleted, final ItemSubType itemSubTypes) {
      Threads.assertWorkerThread();
      Objects.requireNonNull(itemSubTypes, "itemSubTypes can not be null");

      if (itemSubTypes == ItemSubType.NONE) {// assume no subType specified
         return queryByFeatureType(db, featureType, includeDeleted);
      } else {
         final Collection<String> queryKeyList = itemSubTypes.getQueryKeys();
         return queryByFeatureSubtypes(db, featureType, includeDeleted, queryKeyList.toArray(new String[queryKeyList.size()]));
      }
   }

   /**
    * featureType and isDeleted are bound arguments, while the subtype list is appended to the
    * selection via DatabaseTables.inClause; includeDeleted=true delegates to the variant without
    * the isDeleted filter.
    */
   private static List<Sku> queryByFeatureSubtypes(final SQLiteDatabase db, final String featureType, final boolean includeDeleted, final String[] featureSubtypes) {
      Threads.assertWorkerThread();
      if (includeDeleted) {
         return queryByFeatureTypeAndSubtypes(db, featureType, featureSubtypes);
      } else {
         return querySkus(
                 db,
                 "featureType=?"
                         + " AND isDeleted=?"
                         + " AND featureSubtype" + DatabaseTables.inClause(featureSubtypes),
                 new String[]{featureType, "0"},
                 null);
      }
   }

   private static List<Sku> queryByFeatureTypeAndSubtypes(final SQLiteDatabase db, final String featureType, final String[] featureSubtypes) {
      Threads.assertWorkerThread();

      return querySkus(
              db,
              "featureType=?"
                      + " AND featureSubtype" + DatabaseTables.inClause(featureSubtypes),
              new String[]{featureType},
              null);
   }

   /**
    * Shared reader for the selection helpers: reads Contract.Sku.ALL_COLUMNS, a null limit returns
    * all matches, and the cursor is closed even when readSkus throws.
    */
   private static List<Sku> querySkus(final SQLiteDatabase db, final String where, final String[] selectionArgs, final String limit) {
      Threads.assertWorkerThread();
      Cursor cursor = null;
      try {
         cursor = db.query("Sku",
                 Contract.Sku.ALL_COLUMNS,
                 where, selectionArgs, null, null, null, limit
         );

         return readSkus(cursor);
      } catch (Throwable ex) {
         Log.e("SkuDao", "[get] error", ex);
         throw Unchecked.of(ex);
      } finally {
         IO.closeNoThrow(cursor);
      }
   }

   /**
    * Returns only GUIDs, without building Sku objects; includeDeleted chooses whether isDeleted=0
    * is added.
    */
   public static List<String> getGuidsByFeatureType(final SQLiteDatabase db, final String featureType, final boolean includeDeleted) {
      String where;
      String[] selectionArgs;
      if (includeDeleted) {
         where = "featureType=?";
         selectionArgs = new String[]{featureType};
      } else {
         where = "featureType=? AND isDeleted=?";
         selectionArgs = new String[]{featureType, "0"};
      }
      return queryGuids(db, where, selectionArgs);
   }

   private static List<String> queryGuids(final SQLiteDatabase db, final String where, final String[] selectionArgs) {
      Cursor cursor = null;
      try {
         final List<String> skuGuidList = new ArrayList<String>();
         final String[] columns = {"skuGuid"};
         // distinct=true returns a GUID once even when several rows carry it.
         cursor = db.query(true,// distinct
                 "Sku",
                 columns,
                 where, selectionArgs, null, null, null, null
         );

         // No row gives an empty, mutable list rather than an error.
         if (DatabaseTables.moveToFirst(cursor)) {
            do {
               skuGuidList.add(cursor.getString(cursor.getColumnIndex("skuGuid")));
            } while (cursor.moveToNext());
         }
         return skuGuidList;
      } catch (Throwable ex) {
         Log.e("SkuDao", "[getIds]", ex);
         throw Unchecked.of(ex);
      } finally {
         IO.closeNoThrow(cursor);
      }
   }

   /**
    * SQLiteDatabase.replace removes any row conflicting on a unique key before inserting and
    * returns -1 on failure; this method then returns null instead of the sku, so callers must
    * check for null.
    */
   public static Sku insertOrReplace(final SQLiteDatabase db, final Sku sku) {
      Threads.assertWorkerThread();

      final ContentValues values = sku.toContentValues();
      try {
         final String tableName = DatabaseOpenHelper.liveTableName(db, "Sku");
         final long id = db.replace(tableName, null, values);
         if (id < 0) {
            Log.w("SkuDao", "[insertOrReplace] failed. id: " + id);
            return null;
         }
         return sku;
      } catch (Throwable ex) {
         Log.e("SkuDao", "[insertOrReplace] error", ex);
         throw Unchecked.of(ex);
      }
   }

   /**
    * Soft delete: rows stay in the table with isDeleted=1 so PurgeDeletedSkusTask can find them
    * later; the GUIDs are inlined through toInClause.
    */
   public static void markAsDeleted(final SQLiteDatabase db, final List<String> skuGuids) {
      Threads.assertWorkerThread();

      try {
         String query = "UPDATE " + DatabaseOpenHelper.liveTableName(db, "Sku");
         query += " SET isDeleted = 1";
         query += " WHERE skuGuid IN (" + DatabaseTables.toInClause(skuGuids) + ")";
         query = DatabaseTables.wrapQuery(query);
         db.execSQL(query);
      } catch (Throwable ex) {
         Log.e("SkuDao", "[markAsDeleted] failed", ex);
         throw Unchecked.of(ex);
      }
   }

   /**
    * Columns are looked up by name on every row; an empty cursor yields Collections.emptyList()
    * and any other result an ImmutableList, so callers never receive a modifiable list.
    */
   private static List<Sku> readSkus(Cursor cursor) {
      if (!DatabaseTables.moveToFirst(cursor)) {
         return Collections.emptyList();
      }

      ImmutableList.Builder<Sku> builder = ImmutableList.builder();

      do {
         final Sku sku = Sku.builder()
                 .setSkuId(cursor.getLong(cursor.getColumnIndex("skuId")))
                 .setSkuGuid(cursor.getString(cursor.getColumnIndex("skuGuid")))
                 .setSkuName(cursor.getString(cursor.getColumnIndex("name")))
                 .setSkuLongName(cursor.getString(cursor.getColumnIndex("longName")))
                 .setDefault(cursor.getInt(cursor.getColumnIndex("isDefault")))
                 .setVendor(cursor.getString(cursor.getColumnIndex("vendor")))
                 .setStartDate(cursor.getLong(cursor.getColumnIndex("startDate")))
                 .setEndDate(cursor.getLong(cursor.getColumnIndex("endDate")))
                 .setType(cursor.getString(cursor.getColumnIndex("featureType")))
                 .setSubType(cursor.getString(cursor.getColumnIndex("featureSubtype")))
                 .setLastModified(cursor.getLong(cursor.getColumnIndex("lastModified")))
                 .setInfo(cursor.getString(cursor.getColumnIndex("info")))
                 .setCustomerId(cursor.getLong(cursor.getColumnIndex("customerId")))
                 .setDeleted(cursor.getInt(cursor.getColumnIndex("isDeleted")))
                 .setExtraInfo(cursor.getString(cursor.getColumnIndex("extraInfo")))
                 .setHidden(cursor.getString(cursor.getColumnIndex("hidden")))
                 .build();

         builder.add(sku);
      } while (cursor.moveToNext());

      return builder.build();
   }

   /**
    * Hard delete that reports true only when exactly one row went. Example: SaveSkuTask saving a
    * brand-new GUID deletes 0 rows, so a warning is logged and false returned, which that caller
    * ignores; with two matching rows both are still deleted but false is returned.
    */
   public static boolean deleteByGuid(final SQLiteDatabase db, final String sku_guid) {
      Threads.assertWorkerThread();
      final String table = DatabaseOpenHelper.liveTableName(db, "Sku");
      final String where = "skuGuid = ?";
      final String[] whereArgs = {sku_guid};
      final int rowsAffected = db.delete(table, where, whereArgs);
      if (rowsAffected != 1) {
         Log.w("SkuDao", "[delete] delete id: " + sku_guid + ", rowsAffected != 1, rowsAffected: " + rowsAffected);
         return false;
      }
      return true;
   }

   // convenient method
   static List<Sku> queryDeleted(final SQLiteDatabase db) {
      Threads.assertWorkerThread();
      // Every soft-deleted row regardless of feature type; PurgeDeletedSkusTask notifies about
      // each of them.
      return querySkus(db, "isDeleted=?", new String[]{"1"}, null);
   }

   // convenient method
   public static boolean deleteAll(final SQLiteDatabase db) {
      Threads.assertWorkerThread();
      final String table = DatabaseOpenHelper.liveTableName(db, "Sku");
      // Removes all rows, deleted or not; the true result does not reflect how many were removed.
      db.delete(table, null, null);
      return true;
   }

   public static boolean containsAll(final SQLiteDatabase db, final Collection<String> skuGuids) {
      Log.d("SkuDao", "[containsAll] collection size=" + skuGuids.size());
      // The HashSet collapses duplicates first, so ["a", "a"] is checked against an expected count
      // of 1, not 2.
      return containsAllIds(db, new HashSet<String>(skuGuids));
   }

   public static boolean containsAllIds(final SQLiteDatabase db, final Set<String> skuGuids) {
      // Compares the COUNT(*) of non-deleted rows whose GUID is in the set with the set size.
      // Example: set {a, b} with only a active gives count 1, size 2, so false.
      final ImmutableList<String> guids = ImmutableList.copyOf(skuGuids);
      Cursor cursor = null;
      try {
         String query = "SELECT COUNT(*)"
                 + " FROM Sku"
                 + " WHERE skuGuid" + DatabaseTables.inClause(guids)
                 + " AND isDeleted=0";

         query = DatabaseTables.wrapQuery(query);
         cursor = db.rawQuery(query, null);

         if (DatabaseTables.moveToFirst(cursor)) {
            cursor.moveToFirst();
            final int count = cursor.getInt(0);
            Log.d("SkuDao", "containsAll::ids.size()=" + skuGuids.size() + ", count=" + count);
            return skuGuids.size() == count;
         }
         // Reached only when DatabaseTables.moveToFirst reports no row, which is treated as not
         // all present.
         return false;
      } catch (Throwable ex) {
         Log.e("SkuDao", "containsAll failed", ex);
         throw Unchecked.of(ex);
      } finally {
         IO.closeNoThrow(cursor);
      }
   }

}
