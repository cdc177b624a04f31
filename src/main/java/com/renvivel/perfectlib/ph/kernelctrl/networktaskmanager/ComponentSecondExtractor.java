/*
 * Maps one IdSystemParser.SystemData to its getPalettes result through a single shared stateless
 * instance, so IdSystemDataLoader can flatten palettes across every SystemData with
 * transformAndConcat.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.perfectlib.ph.template.IdSystemParser;
import com.renvivel.thirdparty.com.google.common.base.Function;

final class ComponentSecondExtractor implements Function {

    private static final ComponentSecondExtractor instance;

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object o) {
        // A non-SystemData input throws ClassCastException.
        return ((IdSystemParser.SystemData) o).getPalettes();
    }

    private ComponentSecondExtractor() {
    }

    static {
        instance = new ComponentSecondExtractor();
    }
}
