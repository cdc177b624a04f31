/*
 * A stateless reactive Action that calls ApplyEffectUtility.access$49900 with no arguments each
 * time it runs. One shared instance serves every caller.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Action;

final class ApplyEffectUtilityClearAction implements Action {
    private static final ApplyEffectUtilityClearAction instance = new ApplyEffectUtilityClearAction();

    private ApplyEffectUtilityClearAction() {}

    public static Action getInstance() {
        return instance;
    }

    @Override
    public void run() throws Exception {
        ApplyEffectUtility.access$49900();
    }
}
