/*
 * Persists ProductMaskDetail records in the ProductMaskDetail table through AbstractDao and the
 * singleton instance, one row per product and SKU guid pair. toContentValues and fromCursor use
 * the column names productGuid, skuGuid, lastModified and featureType, so the two methods must
 * change together. The DAO can return the SKU guids of a product, delete a product's rows, and
 * test whether a SKU guid appears at all. That last check issues its own COUNT query, and on error
 * it logs and rethrows unchecked.
 */
package com.renvivel.perfectlib.ph.database.ymk.sku;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.io.IO;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ph.database.ymk.AbstractDao;
import com.renvivel.perfectlib.ymk.template.Contract;

import java.util.List;

/**
 * Database table "ProductMaskDetail" related functions.
 */
public final class ProductMaskDetailDao extends AbstractDao<ProductMaskDetail> {

    public static final ProductMaskDetailDao instance = new ProductMaskDetailDao();

    private ProductMaskDetailDao() {
        super("ProductMaskDetailDao",
                "ProductMaskDetail",
                Contract.ProductMaskDetail.ALL_COLUMNS);
    }

    @Override
    protected ContentValues toContentValues(ProductMaskDetail object) {
        final ContentValues cv = new ContentValues();

        cv.put("productGuid", object.getProductGuid());
        cv.put("skuGuid", object.getSkuGuid());
        cv.put("lastModified", object.getLastModified());
        cv.put("featureType", object.getFeatureType());


        return cv;
    }

    @Override
    protected ProductMaskDetail fromCursor(Cursor cursor) {
        // Columns are found through getColumnIndex. Because build() rejects empty guids and an
        // empty feature type, a stored row with an empty value in any of these makes this method
        // throw.
        final String productGuid = cursor.getString(cursor.getColumnIndex("productGuid"));
        final String skuGuid = cursor.getString(cursor.getColumnIndex("skuGuid"));
        final long lastModified = cursor.getLong(cursor.getColumnIndex("lastModified"));
        final String featureType = cursor.getString(cursor.getColumnIndex("featureType"));

        return ProductMaskDetail.builder()
                .setProductGuid(productGuid)
                .setSkuGuid(skuGuid)
                .setLastModified(lastModified)
                .setFeatureType(featureType)
                .build();
    }

    /**
     * Returns the skuGuid of each row for the product; for example, a product with three mask rows
     * gives three guids.
     */
    public List<String> getSkuGuids(SQLiteDatabase database, String productGuid) {
        return queryColumn(database, "skuGuid", "productGuid", productGuid);
    }

    public void deleteByProductGuid(SQLiteDatabase database, String productGuid) {
        deleteByColumn(database, "productGuid", productGuid);
    }

    /**
     * COUNT(*) without grouping yields exactly one row, so LIMIT 1 leaves the result unchanged and
     * the first column holds the number of matches. The column name is concatenated into the SQL,
     * while the value is bound as an argument. The one caller shown passes the fixed name skuGuid.
     */
    private static boolean existsWhere(SQLiteDatabase database, String column, String value) {
        Cursor cursor = null;
        try {
            final String selection = column + "=?";
            final String[] selectionArgs = {value};
            final String query = "SELECT COUNT(*) FROM ProductMaskDetail WHERE " + selection + " LIMIT 1";
            cursor = database.rawQuery(query, selectionArgs);
            // When DatabaseTables.isCursorValid rejects the cursor, the method reports no match
            // instead of reading from it.
            if (!DatabaseTables.isCursorValid(cursor)) {
                return false;
            }
            cursor.moveToFirst();

            final int columnAsInt = cursor.getInt(0);

            // Any positive count means present; for example, 3 matching rows give a count of 3 and
            // a result of true.
            final boolean exists = columnAsInt > 0;

            return exists;
        } finally {
            // Closes the cursor on every return path, including the early false.
            IO.closeNoThrow(cursor);
        }
    }

    public boolean hasSkuGuid(SQLiteDatabase database, String skuGuid) {
        final String tag = "hasSkuGuid";
        // Null arguments fail before the try block, so they are thrown directly and not logged.
        Objects.requireNonNull(database);
        Objects.requireNonNull(skuGuid);

        try {
            return existsWhere(database, "skuGuid", skuGuid);

        } catch (Throwable ex) {
            Log.e("ProductMaskDetailDao", "[" + tag + "] failed", ex);
            throw Unchecked.of(ex);
        }
    }
}
