/*
 * A stateless reactive Action that calls ApplyEffectUtility.access$49700 with no arguments each
 * time it runs. One shared instance serves every caller.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Action;

final class ApplyEffectUtilityResetAction implements Action {
    private static final ApplyEffectUtilityResetAction instance = new ApplyEffectUtilityResetAction();

    private ApplyEffectUtilityResetAction() {}

    public static Action getInstance() {
        return instance;
    }

    @Override
    public void run() throws Exception {
        ApplyEffectUtility.access$49700();
    }
}
