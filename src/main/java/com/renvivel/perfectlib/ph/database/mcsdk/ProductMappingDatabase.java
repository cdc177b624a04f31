/*
 * Stores links between a type, a SKU guid, a product id, a SKU item guid and a shadet id in one
 * SQLite table, reached through a single helper created lazily. Single-row lookups go through
 * queryOne, and list lookups go through queryByColumnIn or getByType. Both turn cursor rows into
 * immutable ProductMapping values via readProductMapping, and both return absent or empty when a
 * query fails. insertAll writes the rows as batched multi-row INSERT statements inside one
 * transaction, retrying with smaller batches when an attempt fails. clearAll deletes every row.
 */
package com.renvivel.perfectlib.ph.database.mcsdk;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvivel.common.PfCommons;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.MoreCollections;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.thirdparty.com.google.common.base.MoreObjects;
import com.renvivel.thirdparty.com.google.common.base.Optional;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;
import com.renvivel.thirdparty.com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ProductMappingDatabase extends SQLiteOpenHelper {
  /**
   * The batch sizes insertAll tries, in this order, before its last attempt with 125.
   */
  private static final List<Integer> rowLimits = ImmutableList.of(500, 250);

  public static ProductMappingDatabase getInstance() {
    return ProductMappingDatabaseHolder.instance;
  }

  /**
   * Creates a new instance of ProductMappingDatabase
   */
  private ProductMappingDatabase() {
    super(PfCommons.getApplicationContext(), "PRODUCT_MAPPING", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Every column is NOT NULL with an empty default. The UNIQUE constraint over all five columns
    // uses ON CONFLICT IGNORE, so an exact duplicate row is skipped instead of failing its batch.
    db.execSQL(
        "CREATE TABLE " +
            ProductMapping.TABLE_NAME + "(" +
            ProductMapping.TYPE +
            " TEXT NOT NULL DEFAULT ''," +
            ProductMapping.SKU_GUID +
            " TEXT NOT NULL DEFAULT ''," +
            ProductMapping.PRODUCT_ID +
            " TEXT NOT NULL DEFAULT ''," +
            ProductMapping.SKU_ITEM_GUID +
            " TEXT NOT NULL DEFAULT ''," +
            ProductMapping.SHADET_ID +
            " TEXT NOT NULL DEFAULT ''" +
            ", UNIQUE (" +
            ProductMapping.TYPE + "," + ProductMapping.SKU_GUID + "," + ProductMapping.PRODUCT_ID +
            "," + ProductMapping.SKU_ITEM_GUID + "," + ProductMapping.SHADET_ID + ") ON CONFLICT IGNORE" +
            ");");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

  private static ProductMapping readProductMapping(Cursor cursor) {
    final String type = cursor.getString(cursor.getColumnIndexOrThrow(ProductMapping.TYPE));
    final String skuGuid = cursor.getString(cursor.getColumnIndexOrThrow(ProductMapping.SKU_GUID));
    final String productId = cursor.getString(cursor.getColumnIndexOrThrow(ProductMapping.PRODUCT_ID));
    final String skuItemGuid = cursor.getString(cursor.getColumnIndexOrThrow(ProductMapping.SKU_ITEM_GUID));
    final String shadetId = cursor.getString(cursor.getColumnIndexOrThrow(ProductMapping.SHADET_ID));

    return new ProductMapping(type, skuGuid, productId, skuItemGuid, shadetId);
  }

  public Optional<ProductMapping> findByShadetId(String shadetId) {
    Objects.requireNonNull(shadetId, "shadetId can't be null");

    return queryOne(ProductMapping.SHADET_ID + "=?", new String[]{shadetId});
  }

  public Optional<ProductMapping> findBySkuAndSkuItemGuid(String skuGuid, String skuItemGuid) {
    Objects.requireNonNull(skuGuid, "skuGuid can't be null");
    Objects.requireNonNull(skuItemGuid, "skuItemGuid can't be null");

    return queryOne(ProductMapping.SKU_GUID + "=?" + " AND " + ProductMapping.SKU_ITEM_GUID + "=?",
        new String[]{skuGuid, skuItemGuid});
  }

  public Optional<ProductMapping> findByProductId(String productId) {
    Objects.requireNonNull(productId, "productId can't be null");

    return queryOne(ProductMapping.PRODUCT_ID + "=?", new String[]{productId});
  }

  public Optional<ProductMapping> findByProductIdAndShadetId(String productId, String shadetId) {
    Objects.requireNonNull(productId, "productId can't be null");
    Objects.requireNonNull(shadetId, "shadetId can't be null");

    return queryOne(ProductMapping.PRODUCT_ID + "=? AND " + ProductMapping.SHADET_ID + "=?",
        new String[]{productId, shadetId});
  }

  /**
   * The query is limited to 1 row and has no ORDER BY, so when several rows match, for example one
   * product id with two shadet ids, which row comes back is left to SQLite.
   */
  private Optional<ProductMapping> queryOne(String selection, String[] selectionArgs) {
    final SQLiteDatabase db = getReadableDatabase();
    try (final Cursor cursor = db.query(
        ProductMapping.TABLE_NAME,
        null,
        selection,
        selectionArgs,
        null,
        null,
        null,
        "1")) {
      if (!cursor.moveToFirst()) {
        return Optional.absent();
      }

      return Optional.of(readProductMapping(cursor));
    } catch (Throwable e) {
      Log.e("ProductMappingDatabase", "get"
          + " selection=" + selection
          + " selectionArgs=" + Arrays.asList(selectionArgs), e);
      return Optional.absent();
    }
  }

  public List<ProductMapping> getBySkuItemGuids(List<String> skuItemGuids) {
    return queryByColumnIn(ProductMapping.SKU_ITEM_GUID, skuItemGuids);
  }

  public List<ProductMapping> getByProductIds(List<String> productIds) {
    return queryByColumnIn(ProductMapping.PRODUCT_ID, productIds);
  }

  public List<ProductMapping> getByShadetIds(List<String> shadetIds) {
    return queryByColumnIn(ProductMapping.SHADET_ID, shadetIds);
  }

  private List<ProductMapping> queryByColumnIn(String columnName, List<String> ids) {
    Objects.requireNonNull(columnName, "columnName can't be null");
    Objects.requireNonNull(ids, "ids can't be null");

    // The ids are written into the SQL text by DatabaseTables.toInClause rather than bound as
    // arguments, which is why selectionArgs is null below. For productIds this reads productId IN
    // (…). The selection is built outside the try, so an exception here reaches the caller.
    final String selection = columnName + " IN (" + DatabaseTables.toInClause(ids) + ")";
    final SQLiteDatabase db = getReadableDatabase();
    try (final Cursor cursor = db.query(
        ProductMapping.TABLE_NAME,
        null,
        selection,
        null,
        null,
        null,
        null,
        null)) {
      if (!cursor.moveToFirst()) {
        return Collections.emptyList();
      }

      final ImmutableList.Builder<ProductMapping> builder = ImmutableList.builder();
      do {
        builder.add(readProductMapping(cursor));
      } while (cursor.moveToNext());

      return builder.build();
    } catch (Throwable e) {
      Log.e("ProductMappingDatabase", "get " + columnName + " failed. ids=" + ids, e);
      return Collections.emptyList();
    }
  }

  /**
   * Runs the same read loop as queryByColumnIn but binds the type as a single argument.
   */
  public List<ProductMapping> getByType(String type) {
    Objects.requireNonNull(type, "type can't be null");

    final SQLiteDatabase db = getReadableDatabase();
    try (final Cursor cursor = db.query(
        ProductMapping.TABLE_NAME,
        null,
        ProductMapping.TYPE + "=?",
        new String[]{type},
        null,
        null,
        null,
        null)) {
      if (!cursor.moveToFirst()) {
        return Collections.emptyList();
      }

      final ImmutableList.Builder<ProductMapping> builder = ImmutableList.builder();
      do {
        builder.add(readProductMapping(cursor));
      } while (cursor.moveToNext());

      return builder.build();
    } catch (Throwable e) {
      Log.e("ProductMappingDatabase", "get type=" + type, e);
      return Collections.emptyList();
    }
  }

  /**
   * Immutable row whose five fields must be non-null, matching the table's NOT NULL columns.
   */
  public static final class ProductMapping {
    final String type;
    final String skuGuid;
    final String productId;
    final String skuItemGuid;
    final String shadetId;

    public ProductMapping(
        String type,
        String skuGuid,
        String productId,
        String skuItemGuid,
        String shadetId) {
      this.type = Objects.requireNonNull(type, "type can't be null");
      this.skuGuid = Objects.requireNonNull(skuGuid, "skuGuid can't be null");
      this.productId = Objects.requireNonNull(productId, "productId can't be null");
      this.skuItemGuid = Objects.requireNonNull(skuItemGuid, "skuItemGuid can't be null");
      this.shadetId = Objects.requireNonNull(shadetId, "shadetId can't be null");
    }

    public String getSkuGuid() {
      return skuGuid;
    }

    public String getProductId() {
      return productId;
    }

    public String getSkuItemGuid() {
      return skuItemGuid;
    }

    public String getShadetId() {
      return shadetId;
    }

    /**
     * Appends one escaped SQL tuple in the column order of the CREATE statement. The INSERT in
     * tryInsert lists no columns, so it relies on this order. appendEscapedSQLString quotes each
     * value and doubles any single quote, so it's becomes 'it''s'.
     */
    void appendValues(StringBuilder sb) {
      sb.append('(');
      DatabaseUtils.appendEscapedSQLString(sb, type);
      sb.append(',');
      DatabaseUtils.appendEscapedSQLString(sb, skuGuid);
      sb.append(',');
      DatabaseUtils.appendEscapedSQLString(sb, productId);
      sb.append(',');
      DatabaseUtils.appendEscapedSQLString(sb, skuItemGuid);
      sb.append(',');
      DatabaseUtils.appendEscapedSQLString(sb, shadetId);
      sb.append(')');
    }

    @Override
    public String toString() {
      return MoreObjects.toStringHelper(ProductMapping.class)
          .add("type", type)
          .add("skuGuid", skuGuid)
          .add("productId", productId)
          .add("skuItemGuid", skuItemGuid)
          .add("shadetId", shadetId)
          .toString();
    }

    public static final String TABLE_NAME = "ProductMapping";
    static final String TYPE = "type";
    static final String SKU_GUID = "skuGuid";
    static final String PRODUCT_ID = "productId";
    static final String SKU_ITEM_GUID = "skuItemGuid";
    static final String SHADET_ID = "shadetId";
  }

  /**
   * An empty input is only logged. Sizes 500 and 250 are tried with their exceptions swallowed.
   * The last try with 125 is outside any catch, so a failure at that size reaches the caller.
   */
  public void insertAll(List<ProductMapping> productMappings) {
    if (MoreCollections.isEmpty(productMappings)) {
      Log.e("ProductMappingDatabase", "[insert] insert value is empty");
      return;
    }
    final SQLiteDatabase db = getWritableDatabase();

    // A failed attempt has already rolled back inside tryInsert, so each new size starts over on
    // the whole list from the same table state. The first attempt that succeeds returns.
    for (int rowLimit : rowLimits) {
      try {
        tryInsert(productMappings, db, rowLimit);
        return;
      } catch (Throwable e) {
        // do nothing
      }
    }

    // fallback
    tryInsert(productMappings, db, 125);
  }

  /**
   * All batches share one transaction, and setTransactionSuccessful is reached only after the last
   * batch, so a failure in any batch undoes the earlier ones too. For 1,100 rows at limit 500,
   * Lists.partition gives batches of 500, 500 and 100, each sent as one INSERT.
   */
  private static void tryInsert(List<ProductMapping> productMappings, SQLiteDatabase db, int rowLimit) {
    db.beginTransaction();
    try {
      Log.d("ProductMappingDatabase", "[tryToInsert] idRows.size()="
          + productMappings.size()
          + ", rowLimit="
          + rowLimit);
      for (List<ProductMapping> partial : Lists.partition(productMappings, rowLimit)) {
        Log.d("ProductMappingDatabase", "[tryToInsert] partial size=" + partial.size());
        final StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO " + ProductMapping.TABLE_NAME + " VALUES ");

        final Iterator<ProductMapping> iterator = partial.iterator();
        // Writes the first tuple without a comma and puts a comma before each later tuple, so a
        // batch of 3 gives (…),(…),(…).
        if (iterator.hasNext()) {
          iterator.next().appendValues(sql);

          while (iterator.hasNext()) {
            sql.append(',');
            iterator.next().appendValues(sql);
          }
        }

        db.execSQL(sql.toString());
      }
      db.setTransactionSuccessful();
      Log.d("ProductMappingDatabase", "[tryToInsert] done");
    } catch (Throwable e) {
      Log.e("ProductMappingDatabase", "[tryToInsert] failed. rowLimit=" + rowLimit, e);
      // Rethrown unchecked so that insertAll's loop can move on to the next batch size.
      throw Unchecked.of(e);
    } finally {
      // Ends the transaction on every path. Without the success mark this rolls back every batch
      // written in this call.
      db.endTransaction();
    }
  }

  /**
   * Deletes all rows inside a transaction. It returns false instead of throwing when the delete
   * fails, and in that case endTransaction rolls back.
   */
  public boolean clearAll() {
    final SQLiteDatabase db = getWritableDatabase();
    db.beginTransaction();
    try {
      db.delete(ProductMapping.TABLE_NAME, null, null);
      db.setTransactionSuccessful();
      return true;
    } catch (Throwable e) {
      Log.e("ProductMappingDatabase", "clear", e);
      return false;
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Built on the first getInstance call. SQLiteOpenHelper opens the file only when
   * getReadableDatabase or getWritableDatabase is first called.
   */
  private static final class ProductMappingDatabaseHolder {
    static final ProductMappingDatabase instance = new ProductMappingDatabase();
  }
}
