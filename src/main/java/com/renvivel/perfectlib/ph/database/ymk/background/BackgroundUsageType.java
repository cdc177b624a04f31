/*
 * Three usage types, each stored in the database by its lowercase string value.
 */
package com.renvivel.perfectlib.ph.database.ymk.background;

public enum BackgroundUsageType {

    FREE("free"),

    PURCHASE("purchase"),

    NFT("nft");

    public final String value;

    BackgroundUsageType(String value) {
        this.value = value;
    }

    /**
     * Case-insensitive match, so "NFT" gives NFT; null or an unknown value falls back to FREE.
     */
    public static BackgroundUsageType fromValue(String value) {
        for (BackgroundUsageType i : values()) {
            if (i.value.equalsIgnoreCase(value)) {
                return i;
            }
        }
        return FREE;
    }
}
