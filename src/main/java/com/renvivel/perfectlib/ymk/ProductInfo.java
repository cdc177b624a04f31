package com.renvivel.perfectlib.ymk;

/**
 * What the server requests say about the SDK itself.
 */
public final class ProductInfo {

    public static final ProductInfo instance = new ProductInfo();

    public final String platform = "Android";
    public final String product = "MCSDK";
    /**
     * The version whose activation event SdkPreferences records (11900).
     */
    public final String version = "1.19.0";
    public final String versionType = "Release";

    private ProductInfo() {
    }
}
