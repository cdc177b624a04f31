/*
 * Persists ProductMaskItem records in the ProductMaskList table through AbstractDao and the
 * singleton instance; each record holds a product guid, its timestamp and a feature type.
 * toContentValues and fromCursor share the column names productGuid, lastModified and featureType.
 * Lookups by product guid and by feature type go through queryByColumn, and deletion by product
 * guid goes through deleteByColumn.
 */
package com.renvivel.perfectlib.ph.database.ymk.sku;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.perfectlib.ph.database.ymk.AbstractDao;
import com.renvivel.perfectlib.ymk.template.Contract;
import com.renvivel.thirdparty.com.google.common.base.Optional;

import java.util.List;

/**
 * Database table "ProductMaskList" related functions.
 */
public final class ProductMaskInfoDao extends AbstractDao<ProductMaskItem> {

    public static final ProductMaskInfoDao instance = new ProductMaskInfoDao();

    private ProductMaskInfoDao() {
        super("ProductMaskInfoDao",
                "ProductMaskList",
                Contract.ProductMaskList.ALL_COLUMNS);
    }

    @Override
    protected ContentValues toContentValues(ProductMaskItem object) {
        final ContentValues cv = new ContentValues();
        cv.put("productGuid", object.getProductGuid());
        cv.put("lastModified", object.getLastModified());
        cv.put("featureType", object.getFeatureType());
        return cv;
    }

    @Override
    protected ProductMaskItem fromCursor(Cursor cursor) {
        // Values pass through ProductMaskItem.builder, so a row with an empty productGuid or
        // featureType makes build() throw instead of returning a partial item.
        final String productGuid = cursor.getString(cursor.getColumnIndex("productGuid"));
        final long lastModified = cursor.getLong(cursor.getColumnIndex("lastModified"));
        final String featureType = cursor.getString(cursor.getColumnIndex("featureType"));

        return ProductMaskItem.builder()
                .setProductGuid(productGuid)
                .setLastModified(lastModified)
                .setFeatureType(featureType)
                .build();
    }

    /**
     * Returns only the first row that queryByColumn gives when several share the guid, and absent
     * when none match, so callers never receive null.
     */
    public Optional<ProductMaskItem> findByProductGuid(SQLiteDatabase database, String productGuid) {
        final List<ProductMaskItem> list = queryByColumn(database, "productGuid", productGuid);
        return !list.isEmpty()
                ? Optional.of(list.get(0))
                : Optional.<ProductMaskItem>absent();
    }

    /**
     * Get records by specific feature type.
     */
    public List<ProductMaskItem> getByFeatureType(SQLiteDatabase database, String featureType) {
        return queryByColumn(database, "featureType", featureType);
    }

    public void deleteByProductGuid(SQLiteDatabase database, String productGuid) {
        deleteByColumn(database, "productGuid", productGuid);
    }
}
