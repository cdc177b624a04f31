package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.ymk.skincare.SkinCareProduct2;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.DownloadImageHelper;
import com.renvivel.perfectlib.ymk.utility.Nulls;

import java.util.List;

/**
 * A recommended skin care product, with the products related to it.
 */
public final class SkinCareProduct {
    private final String brandName;
    private final String productName;
    private final String productId;
    private final String imageUrl;
    private final String skuType;
    private final String actionUrl;
    private final List<SkinCareProduct> products;

    /**
     * In mapping mode the product is known by its UPC. With the FILE image source the image is the
     * downloaded thumbnail's file URI once there is one.
     */
    SkinCareProduct(SkinCareProduct2 product, List<SkinCareProduct> products, boolean dataMappingVersion,
                    Configuration.ImageSource imageSource) {
        final SkinCareProduct2.ProductInfo2 info = product.getInfo();
        this.brandName = Nulls.toEmpty(info.brandName);
        this.productName = Nulls.toEmpty(info.productName);
        this.productId = Nulls.toEmpty(dataMappingVersion ? info.upc : product.productId);
        this.imageUrl = DownloadImageHelper.resolveImageUri(imageSource, info.imageUrl);
        this.skuType = Nulls.toEmpty(info.productType);
        this.actionUrl = Nulls.toEmpty(info.detailUrl);
        this.products = products;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductId() {
        return productId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSkuType() {
        return skuType;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public List<SkinCareProduct> getProducts() {
        return products;
    }
}
