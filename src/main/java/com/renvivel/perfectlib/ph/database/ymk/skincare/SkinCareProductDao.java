/*
 * Maps SkinCareProduct2 objects to and from rows of the SkinCare3Product table through the shared
 * AbstractDao base, reached via the singleton instance. toContentValues and fromCursor must use
 * the same three column names, ProductId, Payload and LastModified, so that a row written by one
 * reads back through the other. queryByIds builds an IN filter from a list of ids and runs it
 * through queryWhere. queryWhere closes the cursor, and it logs any failure and rethrows it
 * unchecked. The remaining lookups and deletes delegate to AbstractDao column helpers.
 */
package com.renvivel.perfectlib.ph.database.ymk.skincare;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.io.IO;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ph.database.ymk.AbstractDao;
import com.renvivel.perfectlib.ymk.template.Contract;

import java.util.List;

/**
 * Database table "SkinCare3Product" related functions.
 */
public final class SkinCareProductDao extends AbstractDao<SkinCareProduct2> {

    /**
     * Single shared DAO. The constructor is private, so all callers go through this field.
     */
    public static final SkinCareProductDao instance = new SkinCareProductDao();

    private SkinCareProductDao() {
        // Passes the log tag, table name and column list that the base class uses for its generic
        // queries.
        super("SkinCareProductDao", "SkinCare3Product", Contract.SkinCare3Product.ALL_COLUMNS);
    }

    @Override
    protected ContentValues toContentValues(SkinCareProduct2 object) {
        final ContentValues cv = new ContentValues();

        cv.put("ProductId", object.productId);
        cv.put("Payload", object.payload);
        cv.put("LastModified", object.lastModified);

        return cv;
    }

    @Override
    protected SkinCareProduct2 fromCursor(Cursor cursor) {
        // The values go through the builder, so a null ProductId or Payload returned by getString
        // makes build() throw.
        final String productId = getString(cursor, "ProductId");
        final String payload = getString(cursor, "Payload");
        final long lastModified = getLong(cursor, "LastModified");

        return SkinCareProduct2.builder()
                .setProductId(productId)
                .setPayload(payload)
                .setLastModified(lastModified)
                .build();
    }

    public List<SkinCareProduct2> queryByIds(SQLiteDatabase database, List<String> productIds) {
        // The id list is turned into text by DatabaseTables.toInClause and concatenated into the
        // selection string, so queryWhere binds no selection arguments.
        final String where = "ProductId IN (" + DatabaseTables.toInClause(productIds) + ")";
        return queryWhere(database, where);
    }

    /**
     * Queries all contract columns with the given selection and converts every row through toList
     * before the finally block closes the cursor. The tag string labels the error log entry.
     */
    private List<SkinCareProduct2> queryWhere(SQLiteDatabase database, String where) {
        final String tag = "getProductsById";
        Cursor cursor = null;

        try {
            cursor = database.query("SkinCare3Product",
                    Contract.SkinCare3Product.ALL_COLUMNS,
                    where, null, null, null, null, null);
            return toList(cursor);
        } catch (Throwable ex) {
            Log.e("SkinCareProductDao", tag, ex);
            throw Unchecked.of(ex);
        } finally {
            // Runs on success and failure alike, after toList has finished reading the rows.
            IO.closeNoThrow(cursor);
        }
    }

    /**
     * No filter column or value is passed, so this asks for the ProductId column without
     * restricting rows.
     */
    public List<String> getProductIds(SQLiteDatabase database) {
        return queryColumn(database, "ProductId", null, null);
    }

    public void deleteByProductId(SQLiteDatabase database, String productId) {
        deleteByColumn(database, "ProductId", productId);
    }
}
