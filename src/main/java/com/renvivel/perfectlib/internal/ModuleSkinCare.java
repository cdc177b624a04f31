package com.renvivel.perfectlib.internal;

/**
 * Supplies the name and version of the skin care module.
 */
final class ModuleSkinCare implements ModuleConfig.Provider {
    @Override
    public String getModuleName() {
        return "PerfectLibSkinCare";
    }

    @Override
    public String getVersionName() {
        // Identical to ModuleProductHandler's version literal; the two currently match.
        return "4.6.1.69061547";
    }
}
