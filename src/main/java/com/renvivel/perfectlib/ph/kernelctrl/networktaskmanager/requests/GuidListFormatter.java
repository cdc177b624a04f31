package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.requests;

import com.renvivel.thirdparty.com.google.common.base.Joiner;

import java.util.Collection;

/**
 * Joins guids into the one comma-separated value the SKU, product and conditional info requests
 * send: [a, b] becomes "a,b".
 */
public final class GuidListFormatter {

    private GuidListFormatter() {
    }

    public static String format(Collection<?> guids) {
        return Joiner.on(',').join(guids);
    }
}
