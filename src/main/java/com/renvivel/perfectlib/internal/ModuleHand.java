package com.renvivel.perfectlib.internal;

/**
 * Supplies the name and version of the hand module.
 */
final class ModuleHand implements ModuleConfig.Provider {
    @Override
    public String getModuleName() {
        return "PerfectLibHand";
    }

    @Override
    public String getVersionName() {
        return "4.6.1.69061547";
    }
}
