/*
 * Holds four string values named warmer, cooler, lighter and darker. The package-private
 * constructor sets all four to null, and toString prints each field by name.
 */
package com.renvivel.perfectlib.ph.database.ymk.sku;

import com.renvivel.thirdparty.com.google.common.base.MoreObjects;

public final class WcldTable {
    public final String warmer;
    public final String cooler;
    public final String lighter;
    public final String darker;

    WcldTable() {
        this.warmer = null;
        this.cooler = null;
        this.lighter = null;
        this.darker = null;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper("WcldTable")
                .add("warmer", warmer)
                .add("cooler", cooler)
                .add("lighter", lighter)
                .add("darker", darker)
                .toString();
    }
}
