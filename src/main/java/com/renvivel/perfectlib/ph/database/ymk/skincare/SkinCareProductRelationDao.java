/*
 * Stores SkinCareProductRelation pairs in the SkinCare3ProductRelation table via AbstractDao, one
 * row per pair, and answers which ids a given product references. toContentValues and fromCursor
 * share the ProductId and ReferencedId column names, so a written pair reads back unchanged.
 * Access goes through the singleton instance.
 */
package com.renvivel.perfectlib.ph.database.ymk.skincare;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.java7.Objects;
import com.renvivel.perfectlib.ph.database.ymk.AbstractDao;
import com.renvivel.perfectlib.ymk.template.Contract;

import java.util.List;

/**
 * Database table "SkinCare3ProductRelation" related functions.
 */
public final class SkinCareProductRelationDao extends AbstractDao<SkinCareProductRelation> {

    public static final SkinCareProductRelationDao instance = new SkinCareProductRelationDao();

    private SkinCareProductRelationDao() {
        super("SkinCare3ProductRelationDao", "SkinCare3ProductRelation", Contract.SkinCare3ProductRelation.ALL_COLUMNS);
    }

    @Override
    protected ContentValues toContentValues(SkinCareProductRelation object) {
        final ContentValues cv = new ContentValues();

        cv.put("ProductId", object.productId);
        cv.put("ReferencedId", object.referencedId);

        return cv;
    }

    @Override
    protected SkinCareProductRelation fromCursor(Cursor cursor) {
        // Rebuilding through the builder means a null ProductId or ReferencedId from getString
        // makes build() throw.
        final String productId = getString(cursor, "ProductId");
        final String referencedId = getString(cursor, "ReferencedId");

        return SkinCareProductRelation.builder()
                .setProductId(productId)
                .setReferencedId(referencedId)
                .build();
    }

    /**
     * Rejects a null productId before querying, then returns the ReferencedId of each row whose
     * ProductId matches. For example, a product with two relation rows yields two ids.
     */
    public List<String> getReferencedIds(SQLiteDatabase database, String productId) {
        return queryColumn(database, "ReferencedId", "ProductId", Objects.requireNonNull(productId));
    }

}
