package com.renvivel.perfectlib.internal;

/**
 * Supplies the name and version of the face tracking module.
 */
final class ModuleFaceTracking implements ModuleConfig.Provider {
    @Override
    public String getModuleName() {
        return "PerfectLibFaceTracking";
    }

    @Override
    public String getVersionName() {
        return "4.6.1.69061547";
    }
}
