/*
 * Maps a Palette to its attr_guid through one shared stateless instance;
 * IdSystemDataLoader.hasAllComponents uses it to gather palette guids when checking that every
 * requested id came back.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.perfectlib.ph.template.idc.Palette;
import com.renvivel.thirdparty.com.google.common.base.Function;

final class DecorationGuidFunction implements Function {

    private static final DecorationGuidFunction instance;

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object palette) {
        return ((Palette) palette).attr_guid;
    }

    private DecorationGuidFunction() {
    }

    static {
        instance = new DecorationGuidFunction();
    }
}
