/*
 * A stateless reactive Action that calls ApplyEffectUtility.access$49600 with no arguments each
 * time it runs. One shared instance serves every caller.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Action;

final class ApplyEffectUtilityReleaseAction implements Action {
    private static final ApplyEffectUtilityReleaseAction instance = new ApplyEffectUtilityReleaseAction();

    private ApplyEffectUtilityReleaseAction() {}

    public static Action getInstance() {
        return instance;
    }

    @Override
    public void run() throws Exception {
        ApplyEffectUtility.access$49600();
    }
}
