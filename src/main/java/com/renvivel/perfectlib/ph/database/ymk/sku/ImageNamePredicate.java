/*
 * Matches ImageElement objects whose attr_name equals a given string; byName builds one for use as
 * a filter predicate.
 */
package com.renvivel.perfectlib.ph.database.ymk.sku;

import com.renvivel.perfectlib.ph.template.model.ImageElement;
import com.renvivel.thirdparty.com.google.common.base.Predicate;

final class ImageNamePredicate implements Predicate {

    final private String attrName;

    private ImageNamePredicate(final String attrName) {
        this.attrName = attrName;
    }

    public static Predicate byName(final String attrName) {
        return new ImageNamePredicate(attrName);
    }

    @Override
    public boolean apply(final Object input) {
        // Calling equals on attrName means a null attr_name gives false, while a non-ImageElement
        // input throws ClassCastException.
        return attrName.equals(((ImageElement) input).attr_name);
    }
}
