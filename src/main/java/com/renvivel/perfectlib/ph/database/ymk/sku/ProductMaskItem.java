/*
 * Immutable record of one product that has mask data, holding its guid, last-modified time and
 * feature type, matching a row of the ProductMaskList table. The Builder starts both strings empty
 * and the setters reject null. The constructor rejects an empty guid or feature type, so build()
 * succeeds only once both are set. fromNetwork copies a server ProductEntry and adds the caller's
 * feature type. fromNetworkList applies fromNetwork to a whole list through ProductMaskItemMapper.
 */
package com.renvivel.perfectlib.ph.database.ymk.sku;

import android.text.TextUtils;

import com.renvivel.common.java7.Objects;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.ProductMaskListResponse;
import com.renvivel.thirdparty.com.google.common.base.Preconditions;
import com.renvivel.thirdparty.io.reactivex.Observable;

import java.util.List;

/**
 * Remote: {@link com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.ProductMaskListResponse.ProductEntry}
 * Local: {@link ProductMaskInfoDao}
 */
public final class ProductMaskItem {

    private final String productGuid;
    private final long lastModified;
    private final String featureType;

    private ProductMaskItem(Builder builder) {
        // A server entry with an empty product guid fails here, which makes the whole
        // fromNetworkList call fail rather than skip that entry.
        Preconditions.checkArgument(!TextUtils.isEmpty(builder.productGuid), "productGuid can't be empty");
        Preconditions.checkArgument(!TextUtils.isEmpty(builder.featureType), "featureType can't be empty");

        this.productGuid = builder.productGuid;
        this.lastModified = builder.lastModified;
        this.featureType = builder.featureType;
    }

    public String getProductGuid() {
        return productGuid;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getFeatureType() {
        return featureType;
    }

    public static ProductMaskItem fromNetwork(ProductMaskListResponse.ProductEntry networkItem, String featureType) {
        return ProductMaskItem.builder()
                .setProductGuid(networkItem.getProductGUID())
                .setLastModified(networkItem.getLastModified())
                .setFeatureType(featureType)
                .build();
    }

    /**
     * Produces one item per entry in input order, so three entries give three items that share the
     * same featureType. The chain runs synchronously on the caller's thread, and blockingGet
     * rethrows any build failure.
     */
    public static List<ProductMaskItem> fromNetworkList(List<ProductMaskListResponse.ProductEntry> networkList, String featureType) {
        return Observable.fromIterable(networkList)
                .map(ProductMaskItemMapper.of(featureType))
                .toList()
                .blockingGet();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private String productGuid = "";
        /**
         * -1 is kept when no timestamp is given.
         */
        private long lastModified = -1;
        private String featureType = "";

        public Builder setProductGuid(String productGuid) {
            this.productGuid = Objects.requireNonNull(productGuid);
            return this;
        }

        public Builder setLastModified(long lastModified) {
            this.lastModified = lastModified;
            return this;
        }

        public Builder setFeatureType(String featureType) {
            this.featureType = Objects.requireNonNull(featureType);
            return this;
        }

        public ProductMaskItem build() {
            return new ProductMaskItem(this);
        }
    }
}
