package com.renvivel.perfectlib.internal;

/**
 * Which of the SDK's modules this build holds: a module is there when its Provider class is.
 */
public final class ModuleConfig {

    /**
     * Implemented by one class per module, named Module&lt;Name&gt; in this package.
     */
    public interface Provider {
        String getModuleName();

        String getVersionName();
    }

    public static final boolean SUPPORT_FACE_TRACKING = isModuleAvailable("ModuleFaceTracking");
    public static final boolean SUPPORT_SKIN_CARE_3 = isModuleAvailable("ModuleSkinCare");
    public static final boolean SUPPORT_HAND = isModuleAvailable("ModuleHand");

    private ModuleConfig() {
    }

    private static boolean isModuleAvailable(String providerName) {
        try {
            return Provider.class.isAssignableFrom(Class.forName(ModuleConfig.class.getPackage().getName() + "." + providerName));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
