/*
 * Maps an Effect to its attr_guid through one shared stateless instance;
 * IdSystemDataLoader.hasAllComponents uses it to collect effect guids for its requested-id check.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.perfectlib.ph.template.idc.Effect;
import com.renvivel.thirdparty.com.google.common.base.Function;

final class ImageGuidFunction implements Function {

    private static final ImageGuidFunction instance;

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object effect) {
        return ((Effect) effect).attr_guid;
    }

    private ImageGuidFunction() {
    }

    static {
        instance = new ImageGuidFunction();
    }
}
