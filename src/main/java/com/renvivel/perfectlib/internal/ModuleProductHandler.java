package com.renvivel.perfectlib.internal;

/**
 * Supplies the name and version of the product handler module.
 */
final class ModuleProductHandler implements ModuleConfig.Provider {
    @Override
    public String getModuleName() {
        // Returned as a fixed literal; ModuleSkinCare returns the same version string.
        return "PerfectLibProductHandler";
    }

    @Override
    public String getVersionName() {
        return "4.6.1.69061547";
    }
}
