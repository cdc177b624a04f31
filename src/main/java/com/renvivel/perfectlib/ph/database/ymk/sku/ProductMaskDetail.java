/*
 * Immutable record tying one SKU guid to the product guid it belongs to, with a timestamp and
 * feature type, mirroring a row of the ProductMaskDetail table. The Builder starts every string
 * empty and the constructor rejects an empty product guid, SKU guid or feature type, so build()
 * succeeds only once all three are set. fromNetworkList turns a server response into these
 * records. It hands each ProductMask to ProductMaskDetailFlatMapper, which emits one record per
 * item guid through ProductMaskDetailMapper.
 */
package com.renvivel.perfectlib.ph.database.ymk.sku;

import android.text.TextUtils;

import com.renvivel.common.java7.Objects;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.ProductMaskByGuidsResponse;
import com.renvivel.thirdparty.com.google.common.base.Preconditions;
import com.renvivel.thirdparty.io.reactivex.Observable;

import java.util.List;

/**
 * Remote: {@link ProductMaskByGuidsResponse.ProductMask}
 * Local: {@link ProductMaskDetailDao}
 */
public final class ProductMaskDetail {

    private final String productGuid;
    private final String skuGuid;
    private final long lastModified;
    private final String featureType;

    private ProductMaskDetail(Builder builder) {
        // TextUtils.isEmpty covers both null and "". The setters already block null, so these
        // checks catch fields left at their empty default.
        Preconditions.checkArgument(!TextUtils.isEmpty(builder.productGuid), "productGuid can't be empty");
        Preconditions.checkArgument(!TextUtils.isEmpty(builder.skuGuid), "skuGuid can't be empty");
        Preconditions.checkArgument(!TextUtils.isEmpty(builder.featureType), "featureType can't be empty");

        this.productGuid = builder.productGuid;
        this.skuGuid = builder.skuGuid;
        this.lastModified = builder.lastModified;
        this.featureType = builder.featureType;
    }

    public String getProductGuid() {
        return productGuid;
    }

    public String getSkuGuid() {
        return skuGuid;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getFeatureType() {
        return featureType;
    }

    /**
     * Flattens masks into one list with an entry per item guid, in source order. For example, two
     * masks with 2 and 3 item guids give 5 details, all tagged with featureType. No scheduler is
     * applied, so blockingGet runs the chain on the calling thread and rethrows any build failure
     * from this call.
     */
    public static List<ProductMaskDetail> fromNetworkList(List<ProductMaskByGuidsResponse.ProductMask> networkList, String featureType) {
        return Observable.fromIterable(networkList)
                .flatMap(ProductMaskDetailFlatMapper.of(featureType))
                .toList()
                .blockingGet();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private String productGuid = "";
        private String skuGuid = "";
        /**
         * -1 stays when no timestamp is set; it is not validated.
         */
        private long lastModified = -1;
        private String featureType = "";

        public Builder setProductGuid(String productGuid) {
            this.productGuid = Objects.requireNonNull(productGuid);
            return this;
        }

        public Builder setSkuGuid(String skuGuid) {
            this.skuGuid = Objects.requireNonNull(skuGuid);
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

        public ProductMaskDetail build() {
            return new ProductMaskDetail(this);
        }
    }
}
