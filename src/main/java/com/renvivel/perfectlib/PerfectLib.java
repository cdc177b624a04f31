/*
 * Initializes the SDK and holds its shared state. init checks the main thread, has prepare store
 * the configuration and set up the commons, globals and network trigger, then runs requestInit on
 * an io thread. On success, grant saves the server's answer to SdkPreferences, derives the enabled
 * functionalities and skin care flags, opens the database, starts the handlers and marks the SDK
 * initialized before calling back on the UI thread. The static volatile fields are read across the
 * package, and release cancels pending tasks, stops the handlers and resets the initialized flag
 * and functionality set.
 */
package com.renvivel.perfectlib;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.renvivel.common.PfCommons;
import com.renvivel.common.io.IO;
import com.renvivel.common.java7.Charsets;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.HttpRequest;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.developermode.WatermarkBlender;
import com.renvivel.perfectlib.exceptions.AuthorizationFailedException;
import com.renvivel.perfectlib.internal.InternalConfig;
import com.renvivel.perfectlib.internal.NetworkChangeTrigger;
import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.perfectlib.ymk.Globals;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.Key;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.task.InitResponse;
import com.renvivel.perfectlib.ymk.kernelctrl.preference.SdkPreferences;
import com.renvivel.perfectlib.ymk.utility.SettingHelper;
import com.renvivel.thirdparty.com.google.common.io.ByteStreams;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.disposables.CompositeDisposable;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The SDK's entry: init asks the init server for the licence, then enables what it grants.
 */
public final class PerfectLib {

    private static final String TAG = "PerfectLib";

    /**
     * The native libraries the engines load, in load order.
     */
    private static final List<String> NATIVE_LIBRARIES =
            Arrays.asList("perfect", "tensorflowlite_pf", "venus_tracking", "venus", "venus_skincare");

    /**
     * Null until prepare runs; ProductMappingUtility treats null as mapping mode off.
     */
    static volatile Configuration configuration;
    /**
     * Swapped as a whole reference rather than mutated: grant sets an unmodifiable set and release
     * puts back the empty one.
     */
    static volatile Set<Functionality> enabledFunctionalities = Collections.emptySet();
    static volatile HandFunctionalities handFunctionalities = new HandFunctionalities();
    static volatile DownloadCacheStrategy downloadCacheStrategy = DownloadCacheStrategy.CACHE_FIRST;
    static volatile String watermarkOnPreviewOnlyImagePath;
    static final ApplyEffectCtrl.Params effectParams = new ApplyEffectCtrl.Params();
    static final ApplyEffectCtrl.Params photoMakeupParams = new ApplyEffectCtrl.Params();
    /**
     * These four skin care values are copied from SdkPreferences in grant; release leaves them as
     * they are.
     */
    static volatile boolean isSkinEmulationEnabled;
    static volatile Set<String> skinEmulationEnabledFunctions = Collections.emptySet();
    static volatile boolean isSkinTypeDetectionEnabled;
    static volatile boolean isSensitiveSkinDetectionEnabled;

    /**
     * Every pending task of the SDK; release disposes them all.
     */
    static final CompositeDisposable taskDisposables = new CompositeDisposable();

    /**
     * True only once grant has started every handler; release clears it.
     */
    private static volatile boolean sdkInitialized;
    /**
     * Not volatile: only prepare and release touch it, and both run on the main thread.
     */
    private static NetworkChangeTrigger networkChangeTrigger;

    private PerfectLib() {
    }

    public interface InitialCallback {
        void onInitialized(Set<Functionality> availableFunctionalities, Map<String, Throwable> preloadErrors);

        void onFailure(Throwable throwable, Map<String, Throwable> preloadErrors);
    }

    public interface ReleaseCallback {
        void onReleased();
    }

    /**
     * Where the engines' model files are.
     */
    public static final class ModelPath {
        public final boolean isAssets;
        public final String path;

        private ModelPath(boolean isAssets, String path) {
            this.isAssets = isAssets;
            this.path = path;
        }

        /**
         * A folder in the app's assets; path holds it with a trailing separator, as the model
         * file names are appended to it.
         */
        public static ModelPath assets(String path) {
            // A null path throws NullPointerException with this message before any ModelPath is
            // made.
            return new ModelPath(true, IO.makeDirPrefix(Objects.requireNonNull(path, "path can't be null")));
        }
    }

    public static void setDebugMode(DebugMode debugMode) {
        Log.setLogcatLevel(debugMode.logcatLevel);
    }

    /**
     * Must be called on the main thread. The callback is invoked on the main thread.
     */
    public static void init(Context context, Configuration configuration, InitialCallback callback) {
        // Checked first, so a call from the wrong thread throws before any state changes.
        assertMainThread();
        Objects.requireNonNull(callback, "callback can't be null");
        // prepare runs synchronously on the main thread; only the HTTP request moves to the io
        // scheduler.
        prepare(context, configuration);
        // Kept in taskDisposables so release can cancel a pending init. With no observeOn, grant
        // runs on the io thread, which is why it hops to the UI thread for the callback.
        taskDisposables.add(Single.fromCallable(PerfectLib::requestInit)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> grant(response, callback),
                        throwable -> {
                            Log.e(TAG, "[init] failed", throwable);
                            // Both outcomes of init pass an empty preload-error map.
                            PfCommons.post(() -> callback.onFailure(throwable, Collections.emptyMap()));
                        }));
    }

    /**
     * What init sets up before it asks the init server.
     */
    static void prepare(Context context, Configuration configuration) {
        Objects.requireNonNull(context, "context can't be null");
        // Stored before the other steps because grant later reads configuration.imageSource from
        // this field.
        PerfectLib.configuration = Objects.requireNonNull(configuration, "configuration can't be null");
        PfCommons.init(context, NATIVE_LIBRARIES);
        Globals.init(context);
        WatermarkBlender.isDeveloperMode = configuration.isDeveloperMode;
        SdkPreferences.getInstance().setPreviewMode(configuration.isPreviewMode);
        // Without this guard a second init before release would register a second trigger.
        if (networkChangeTrigger == null) {
            networkChangeTrigger = NetworkChangeTrigger.create();
            networkChangeTrigger.register();
        }
    }

    /**
     * Asks the init server; any answer but 200 is a refusal.
     */
    private static InitResponse requestInit() throws Exception {
        final HttpRequest request = new HttpRequest(InternalConfig.settings.initServer + "/service/sdk/init");
        NetworkManager.appendPlatformProductVersionTypeAndOSVersion(request);
        // Language and country are sent only when set; null or empty values are left out of the
        // request.
        if (!TextUtils.isEmpty(SettingHelper.getLanguageLocaleCode())) {
            request.addPara(Key.Init.Parameter.LANGUAGE, SettingHelper.getLanguageLocaleCode());
        }
        if (!TextUtils.isEmpty(SettingHelper.getCountryCode())) {
            request.addPara(Key.Init.Parameter.COUNTRY, SettingHelper.getCountryCode());
        }
        // No method is set, so HttpURLConnection sends a GET; getResponseCode below is what sends
        // it.
        final HttpURLConnection connection = (HttpURLConnection) new URL(request.getRequestURL()).openConnection();
        try {
            final int statusCode = connection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                // A status such as 403 ends here and reaches the callback's onFailure through
                // init's error branch.
                throw new AuthorizationFailedException(statusCode);
            }
            // The body is read whole and decoded as UTF-8. The stream closes here, and the finally
            // disconnects even when the status check throws.
            try (InputStream input = connection.getInputStream()) {
                return new InitResponse(new String(ByteStreams.toByteArray(input), Charsets.UTF_8));
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * What init runs after the init server granted the SDK: stores the answer, enables what it
     * grants and starts the handlers; then onInitialized on the main thread.
     */
    static void grant(InitResponse response, InitialCallback callback) {
        final SdkPreferences preferences = SdkPreferences.getInstance();
        // The answer and its domains are saved before NetworkManager rebuilds its URIs from the
        // response.
        preferences.saveInitResponse(response);
        preferences.setProductionDomain(response.getProductionDomain());
        preferences.setTestbedDomain(response.getTestbedDomain());
        preferences.setHeServerDomain(response.getHeServerDomain());
        NetworkManager.updateUriDomain(response);
        preferences.recordFirstUse();
        preferences.sendActivationEventIfNeeded();

        // An expired licence gives an empty set, yet the handlers still start and sdkInitialized
        // still becomes true.
        enabledFunctionalities = preferences.isLicenseExpired()
                ? Collections.<Functionality>emptySet() : grantedFunctionalities(preferences);
        handFunctionalities = new HandFunctionalities(preferences);
        isSkinEmulationEnabled = preferences.isEmulationEnabled();
        skinEmulationEnabledFunctions = preferences.getSkincareEnabledFunctions();
        isSkinTypeDetectionEnabled = preferences.isSkinTypeDetectionEnabled();
        isSensitiveSkinDetectionEnabled = preferences.isSkincareDetectionEnabled();
        // Opens the database (on a new install, creates it from the built-in one) before the
        // handlers use it.
        YMKDatabase.getWritableDatabase();
        // Both handlers take the image source from the configuration that prepare stored.
        SkuHandler.init(configuration.imageSource);
        LookHandler.init(configuration.imageSource);
        RecommendationHandler.init();
        // Set last, so assertInitialized passes only after the database and handlers are ready.
        sdkInitialized = true;

        // A local copy, so the callback reports the set computed here even if release replaces the
        // field before the UI thread runs it.
        final Set<Functionality> functionalities = enabledFunctionalities;
        PfCommons.runOnUiThread(() -> callback.onInitialized(functionalities, Collections.emptyMap()));
    }

    /**
     * Most functionalities are granted when either their live or their photo flag is on: NAIL
     * needs only one of isNailLiveEnabled and isNailPhotoEnabled. EYEWEAR checks only the live
     * flag, FUN_STICKER its single flag, and SKIN_CARE any non-empty set of skin care functions.
     */
    private static Set<Functionality> grantedFunctionalities(SdkPreferences preferences) {
        final Set<Functionality> functionalities = EnumSet.noneOf(Functionality.class);
        addIf(functionalities, Functionality.MAKEUP, preferences.isLiveMakeupEnabled() || preferences.isPhotoMakeupEnabled());
        addIf(functionalities, Functionality.HAIR_COLOR, preferences.isLiveHairColorEnabled() || preferences.isPhotoHairColorEnabled());
        addIf(functionalities, Functionality.FUN_STICKER, preferences.isFunStickerEnabled());
        addIf(functionalities, Functionality.RESHAPE, preferences.isReshapeEnabled() || preferences.isReshapePhotoEnabled());
        addIf(functionalities, Functionality.EYEWEAR, preferences.isEyewearLiveEnabled());
        addIf(functionalities, Functionality.EYEWEAR_3D, preferences.isEyewear3DLiveEnabled() || preferences.isEyewear3DPhotoEnabled());
        addIf(functionalities, Functionality.EARRINGS, preferences.isEarringLiveEnabled() || preferences.isEarringPhotoEnabled());
        addIf(functionalities, Functionality.NAIL, preferences.isNailLiveEnabled() || preferences.isNailPhotoEnabled());
        addIf(functionalities, Functionality.RING, preferences.isRingLiveEnabled() || preferences.isRingPhotoEnabled());
        addIf(functionalities, Functionality.WATCH, preferences.isWatchLiveEnabled() || preferences.isWatchPhotoEnabled());
        addIf(functionalities, Functionality.BRACELET, preferences.isBraceletLiveEnabled() || preferences.isBraceletPhotoEnabled());
        addIf(functionalities, Functionality.BACKGROUND, preferences.isBackgroundLiveEnabled() || preferences.isBackgroundPhotoEnabled());
        addIf(functionalities, Functionality.SKIN_CARE, !preferences.getSkincareEnabledFunctions().isEmpty());
        return Collections.unmodifiableSet(functionalities);
    }

    private static void addIf(Set<Functionality> functionalities, Functionality functionality, boolean enabled) {
        if (enabled) {
            functionalities.add(functionality);
        }
    }

    /**
     * Must be called on the main thread: cancels every pending task and stops the handlers.
     */
    public static void release(ReleaseCallback callback) {
        assertMainThread();
        // clear rather than dispose: clear disposes the pending tasks but keeps the container
        // usable, so tasks added by a later init aren't disposed on arrival.
        taskDisposables.clear();
        SkuHandler.release();
        LookHandler.release();
        // Nulled so the next prepare creates and registers a new trigger.
        if (networkChangeTrigger != null) {
            networkChangeTrigger.unregister();
            networkChangeTrigger = null;
        }
        sdkInitialized = false;
        enabledFunctionalities = Collections.emptySet();
        // Runs synchronously before release returns; a null callback throws only after everything
        // above is released.
        callback.onReleased();
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    static void assertInitialized() {
        if (!sdkInitialized) {
            throw new IllegalStateException("PerfectLib.init() must be called first.");
        }
    }

    static void assertMainThread() {
        // A worker thread with no looper gets null, which differs from the main looper, so it
        // throws as well.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main thread.");
        }
    }

    static void assertWorkerThread() {
        // The inverse check: only the main thread's looper is rejected, so a thread with no looper
        // passes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Must not be called on the main thread.");
        }
    }

    public static String getCountryCode() {
        return SettingHelper.getCountryCode();
    }

    /**
     * @return false, and nothing stored, when the code isn't an ISO 3166 country code ("US").
     */
    public static boolean setCountryCode(String countryCode) {
        // The match is case-sensitive, since getISOCountries holds upper-case codes: "US" is
        // stored, while "us" and null return false.
        if (countryCode == null || !Arrays.asList(Locale.getISOCountries()).contains(countryCode)) {
            return false;
        }
        SettingHelper.setCountryCode(countryCode);
        return true;
    }

    public static String getLocaleCode() {
        return SettingHelper.getLanguageLocaleCode();
    }

    /**
     * @return false, and nothing stored, unless the code is an ISO 639 language, optionally with an
     * ISO 3166 country after an underscore ("en", "en_US").
     */
    public static boolean setLocaleCode(String localeCode) {
        // The -1 limit keeps trailing empty parts, so "en_" splits into "en" and "" and fails the
        // country check. "en_US_x" gives three parts and fails, and "" gives one empty part, which
        // is no ISO language.
        final String[] parts = localeCode == null ? new String[0] : localeCode.split("_", -1);
        final boolean valid = parts.length >= 1 && parts.length <= 2
                && Arrays.asList(Locale.getISOLanguages()).contains(parts[0])
                && (parts.length == 1 || Arrays.asList(Locale.getISOCountries()).contains(parts[1]));
        if (!valid) {
            return false;
        }
        SettingHelper.setLanguageLocaleCode(localeCode);
        return true;
    }
}
