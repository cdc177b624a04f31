/*
 * Maps a Pattern2 to its attr_guid through one shared stateless instance;
 * IdSystemDataLoader.hasAllComponents uses it to collect pattern guids when checking the requested
 * ids.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.perfectlib.ph.template.idc.Pattern2;
import com.renvivel.thirdparty.com.google.common.base.Function;

final class PatternGuidFunction implements Function {

    private static final PatternGuidFunction instance;

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object pattern2) {
        return ((Pattern2) pattern2).attr_guid;
    }

    private PatternGuidFunction() {
    }

    static {
        instance = new PatternGuidFunction();
    }
}
