/*
 * Keeps an SDK's license credentials and per-feature switches in one preferences store, along with
 * a few plain settings such as server domains and cache size. saveInitResponse takes a server init
 * response and writes the API key, expiry, period and advanced setting as Base64 text under opaque
 * keys. It then hands the "sdkSetting" JSON to saveSdkSettings, which turns it into boolean flags
 * and string sets. The getters read those entries back, and most feature getters default to true,
 * so they report a feature as on before any response has been saved. isLicenseExpired combines the
 * stored server expiry with a first-use time written by recordFirstUse or saveCredentials.
 */
package com.renvivel.perfectlib.ymk.kernelctrl.preference;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.renvivel.common.java7.Charsets;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.BasicPreferences;
import com.renvivel.perfectlib.Configuration;
import com.renvivel.perfectlib.ymk.clflurry.FlurryManager;
import com.renvivel.perfectlib.ymk.constants.KeyConstants;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.task.InitResponse;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;
import com.renvivel.thirdparty.com.google.common.primitives.Longs;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SdkPreferences extends BasicPreferences {
    /**
     * The JVM initializes InstanceHolder once, on the first call here, so every caller shares the
     * same object and its entries.
     */
    public static SdkPreferences getInstance() {
        return InstanceHolder.instance;
    }

    private SdkPreferences() {
        super("MakeupCamSdkPreferences");
    }

    /**
     * Fills in fallbacks before saving. A missing or empty "apikey" is stored as "", and a missing
     * or non-numeric "expiredDate" is stored as -1. For example, "5000" is saved as 5000, while
     * "12x" is saved as -1. A null period is passed on as the free flag, which makes
     * saveSdkSettings start makeup and hair color as enabled. Credentials are written with apply
     * and the feature settings with commit, in that order.
     */
    public void saveInitResponse(InitResponse initResponse) {
        final String apikey = initResponse.getJSONObject().optString("apikey");
        final String expiredDateString = initResponse.getJSONObject().optString("expiredDate");
        final Long expiredDate;
        if (!TextUtils.isEmpty(expiredDateString)) {
            // Longs.tryParse returns null instead of throwing on text that is not a number, so bad
            // input falls through to the -1 below.
            expiredDate = Longs.tryParse(expiredDateString);
        } else {
            expiredDate = null;
        }
        final InitResponse.Period period = initResponse.getPeriod();
        saveCredentials(TextUtils.isEmpty(apikey) ? "" : apikey, expiredDate != null ? expiredDate : -1, period, initResponse.getAdvSetting());
        saveSdkSettings(initResponse, period == null);
    }

    /**
     * Each value is Base64-encoded before it is stored, so every read must go through
     * decodeBase64. A null apiKey throws from requireNonNull before anything is applied.
     */
    private void saveCredentials(String apiKey, long expiredDate, InitResponse.Period period, InitResponse.AdvSetting advSetting) {
        final SharedPreferences.Editor editor = edit();

        editor.putString(StorageKeys.API_KEY, encodeBase64(Objects.requireNonNull(apiKey, "apiKey can't be null")));
        // When the key equals KeyConstants.DEFAULT_API_KEY, the first-use time is reset to now.
        // That restarts the 30-day window that isLicenseExpired checks whenever no positive server
        // expiry is stored.
        if (!isValidApiKey(apiKey)) {
            editor.putString(StorageKeys.FIRST_USE_TIME, encodeBase64(System.currentTimeMillis() + ""));
        }

        // -1 marks "no server expiry". getExpiredDate returns it unchanged, and isLicenseExpired
        // ignores any value of 0 or below.
        editor.putString(StorageKeys.EXPIRED_DATE, encodeBase64(Long.toString(expiredDate)));

        // Gson writes a null period as the text "null", and getPeriod parses that text back to
        // null.
        editor.putString(StorageKeys.PERIOD, encodeBase64(GsonBaseResponse.GSON.toJson(period)));
        editor.putString(StorageKeys.RESERVE2, encodeBase64(GsonBaseResponse.GSON.toJson(advSetting)));

        // RESERVE1 is cleared on every save, so no earlier value stays under that key.
        editor.remove(StorageKeys.RESERVE1);

        // apply writes to disk in the background, but later reads through the same preferences
        // object already see the new values.
        editor.apply();
    }

    /**
     * Logs the activation event once for each value of current_version. The stored value starts at
     * 0, so the first call always logs. Changing the constant makes each install log one more
     * time.
     */
    public void sendActivationEventIfNeeded() {
        final int current_version = 11900;
        if (getInt(KEY_ACTIVATION_EVENT_SENT_VERSION, 0) != current_version) {
            FlurryManager.getInstance().logActivationEvent();
            putInt(KEY_ACTIVATION_EVENT_SENT_VERSION, current_version);
        }
    }

    /**
     * After this, hasApiKey is false, getExpiredDate returns -1 and getFirstUseTime returns 0. The
     * period and advanced setting entries are left as they are.
     */
    public void clearCredentials() {
        edit().remove(StorageKeys.API_KEY)
                .remove(StorageKeys.FIRST_USE_TIME)
                .remove(StorageKeys.EXPIRED_DATE)
                .remove(StorageKeys.RESERVE1)
                .apply();
    }

    /**
     * Returns null both when no key is stored and when the stored text fails Base64 decoding.
     */
    private String getApiKey() {
        String encryptedApiKey = getString(StorageKeys.API_KEY, null);
        final String apiKey = encryptedApiKey != null ? decodeBase64(encryptedApiKey) : null;
        return apiKey;
    }

    /**
     * Returns -1 when the entry is absent or cannot be decoded. Long.parseLong would throw if the
     * decoded text were not a number, but saveCredentials only ever stores Long.toString output
     * here.
     */
    private long getExpiredDate() {
        String encryptedExpiredDate = getString(StorageKeys.EXPIRED_DATE, null);
        final String expiredDate = encryptedExpiredDate != null ? decodeBase64(encryptedExpiredDate) : null;
        return expiredDate != null ? Long.parseLong(expiredDate) : -1;
    }

    /**
     * Returns 0 when no first-use time is stored. isLicenseExpired then measures from the epoch,
     * so the 30-day check reports the license as expired.
     */
    private long getFirstUseTime() {
        String encryptedFirstUseTime = getString(StorageKeys.FIRST_USE_TIME, null);
        final String ftu = encryptedFirstUseTime != null ? decodeBase64(encryptedFirstUseTime) : null;
        return ftu != null ? Long.parseLong(ftu) : 0;
    }

    /**
     * A positive server expiry decides the result on its own. For example, with an expiry of 5000
     * ms and a current time of 6000 ms the result is true. With no positive expiry, the result is
     * true once more than 2,592,000,000 ms (30 days) separate now and the first-use time. Math.abs
     * makes a clock set back to before first use count the same as one moved forward.
     */
    public boolean isLicenseExpired() {
        final long currentTimeMs = System.currentTimeMillis();
        final long expiredDate = getExpiredDate();

        if (expiredDate > 0) {
            final boolean expired = currentTimeMs > expiredDate;
            if (expired) {
                Log.w("SdkPreferences", "SDK license expired (server)");
            }
            return expired;
        }

        final long interval = Math.abs(currentTimeMs - getFirstUseTime());
        if (interval > TimeUnit.DAYS.toMillis(30)) {
            Log.w("SdkPreferences", "SDK license expired (30 days)");
            return true;
        }
        return false;
    }

    /**
     * Only checks that a key is stored, so an empty or default key still returns true.
     * isValidApiKey applies the stricter rule.
     */
    public boolean hasApiKey() {
        return getApiKey() != null;
    }

    private boolean isApiKeyValid() {
        return isValidApiKey(getApiKey());
    }

    /**
     * Null and KeyConstants.DEFAULT_API_KEY both count as invalid. Any other string, including "",
     * counts as valid.
     */
    private static boolean isValidApiKey(String apiKey) {
        return apiKey != null && !KeyConstants.DEFAULT_API_KEY.equals(apiKey);
    }

    public boolean isLicensed() {
        return isApiKeyValid() || isLicenseExpired();
    }

    /**
     * The KEY_FTU_RECORDED flag makes only the first call write a time. saveCredentials can still
     * overwrite the first-use time later without looking at this flag.
     */
    public void recordFirstUse() {
        if (!getBoolean(KEY_FTU_RECORDED, false)) {
            final SharedPreferences.Editor editor = edit();
            editor.putString(StorageKeys.FIRST_USE_TIME, encodeBase64(System.currentTimeMillis() + ""));
            editor.putBoolean(KEY_FTU_RECORDED, true);
            editor.apply();
        }
    }

    /**
     * A missing entry decodes "" to "", and Gson returns null for empty input. A failed decode
     * passes null to Gson, which also yields null. Either way, callers get null rather than an
     * exception.
     */
    public InitResponse.Period getPeriod() {
        String encryptedPeriod = getString(StorageKeys.PERIOD, null);
        final String period = decodeBase64(encryptedPeriod == null ? "" : encryptedPeriod);
        return GsonBaseResponse.GSON.fromJson(period, InitResponse.Period.class);
    }

    /**
     * Reads the advanced setting that saveCredentials stored under RESERVE2. It follows the same
     * null rules as getPeriod.
     */
    public InitResponse.AdvSetting getAdvSetting() {
        String encryptedAdvSetting = getString(StorageKeys.RESERVE2, null);
        final String advSetting = decodeBase64(encryptedAdvSetting == null ? "" : encryptedAdvSetting);
        return GsonBaseResponse.GSON.fromJson(advSetting, InitResponse.AdvSetting.class);
    }

    /**
     * NO_WRAP keeps the encoded text on a single line with no trailing newline, which matches the
     * flag decodeBase64 uses.
     */
    private static String encodeBase64(String s) {
        return new String(Base64.encode(s.getBytes(Charsets.UTF_8), Base64.NO_WRAP), Charsets.UTF_8);
    }

    /**
     * Any failure, such as text that is not valid Base64, is logged and turned into null. Callers
     * treat that null the same as a missing entry.
     */
    private static String decodeBase64(String s) {
        try {
            return new String(Base64.decode(s.getBytes(Charsets.UTF_8), Base64.NO_WRAP), Charsets.UTF_8);
        } catch (Throwable t) {
            Log.e("SdkPreferences", "getDecryptedString", t);
            return null;
        }
    }

    public void setMaxCacheSizeInMb(int limit) {
        putInt(MAX_CACHE_SIZE_IN_MB, limit);
    }

    /**
     * Returns Integer.MAX_VALUE until setMaxCacheSizeInMb has stored a limit.
     */
    public int getMaxCacheSizeInMb() {
        return getInt(MAX_CACHE_SIZE_IN_MB, Integer.MAX_VALUE);
    }

    public void setPreviewMode(boolean enable) {
        putBoolean(PREVIEW_MODE, enable);
    }

    public boolean isPreviewMode() {
        return getBoolean(PREVIEW_MODE, false);
    }

    public void setTestbedDomain(String domain) {
        putString(TESTBED_DOMAIN, domain);
    }

    public String getTestbedDomain() {
        return getString(TESTBED_DOMAIN, null);
    }

    public void setProductionDomain(String domain) {
        putString(PRODUCTION_DOMAIN, domain);
    }

    public String getProductionDomain() {
        return getString(PRODUCTION_DOMAIN, null);
    }

    public void setHeServerDomain(String domain) {
        putString(HE_SERVER_DOMAIN, domain);
    }

    public String getHeServerDomain() {
        return getString(HE_SERVER_DOMAIN, null);
    }

    /**
     * Stores the enum constant's name. getFunStickerQuality turns it back with valueOf.
     */
    public void setFunStickerQuality(Configuration.FunStickerQuality quality) {
        putString(FUN_STICKER_QUALITY, quality.name());
    }

    /**
     * Falls back to SD when nothing is stored. valueOf throws IllegalArgumentException if the
     * stored name is not a constant of FunStickerQuality.
     */
    public Configuration.FunStickerQuality getFunStickerQuality() {
        return Configuration.FunStickerQuality.valueOf(getString(FUN_STICKER_QUALITY, Configuration.FunStickerQuality.SD.name()));
    }

    // Makeup and hair color default to enabled when the response carries no period.
    private void saveSdkSettings(InitResponse initResponse, boolean isFree) {
        // These two are final and are assigned on each of the three branches below: general
        // settings present, general settings absent, and sdkSetting absent.
        final boolean sharpenFaceEnabled;
        final boolean enlargeEyeEnabled;
        boolean makeupLiveEnabled = isFree;
        boolean makeupPhotoEnabled = isFree;
        boolean hairColorLiveEnabled = isFree;
        boolean hairColorPhotoEnabled = isFree;
        // Every other flag starts false. So a saved response that lacks a feature's list turns
        // that feature off, unlike the getters' true defaults, which apply only before any save.
        boolean stickerLiveEnabled = false;
        boolean reshapeEnabled = false;
        boolean eyewearLiveEnabled = false;
        boolean eyewearPhotoEnabled = false;
        boolean eyewear3DLiveEnabled = false;
        boolean eyewear3DPhotoEnabled = false;
        boolean earringLiveEnabled = false;
        boolean earringPhotoEnabled = false;
        final Set<String> aiFaceCondition = new HashSet<>();
        boolean nailLiveEnabled = false;
        boolean nailPhotoEnabled = false;
        boolean watchLiveEnabled = false;
        boolean watchPhotoEnabled = false;
        boolean braceletLiveEnabled = false;
        boolean braceletPhotoEnabled = false;
        boolean ringLiveEnabled = false;
        boolean ringPhotoEnabled = false;
        boolean skinTypeDetection = false;
        boolean sensitiveSkinDetection = false;
        boolean reshapePhotoEnabled = false;
        boolean backgroundLiveEnabled = false;
        boolean backgroundPhotoEnabled = false;

        final Set<String> skincareFeatureTypes = new HashSet<>();
        final Set<String> skincareEnabledFunctions = new HashSet<>();

        // When the response has no "sdkSetting" object, everything is saved as false except makeup
        // and hair color, which keep the free flag.
        final JSONObject sdkSettings = initResponse.getJSONObject().optJSONObject("sdkSetting");
        if (sdkSettings != null) {
            final JSONObject generalSettings = sdkSettings.optJSONObject("generalSetting");
            if (generalSettings != null) {
                sharpenFaceEnabled = generalSettings.optBoolean("isEnableSharpenface", false);
                enlargeEyeEnabled = generalSettings.optBoolean("isEnableEnlargeEye", false);
                final JSONArray makeupFeatureList = generalSettings.optJSONArray("makeup");
                if (makeupFeatureList != null) {
                    // Entries are matched without regard to case and anything else is ignored. For
                    // example, ["Live", "photo", "x"] sets both the live and photo flags.
                    for (int i = 0; i < makeupFeatureList.length(); i++) {
                        if ("live".equalsIgnoreCase(makeupFeatureList.optString(i))) {
                            makeupLiveEnabled = true;
                        } else if ("photo".equalsIgnoreCase(makeupFeatureList.optString(i))) {
                            makeupPhotoEnabled = true;
                        }
                    }
                }
                final JSONArray hairColorFeatureList = generalSettings.optJSONArray("hairColor");
                if (hairColorFeatureList != null) {
                    for (int i = 0; i < hairColorFeatureList.length(); i++) {
                        if ("live".equalsIgnoreCase(hairColorFeatureList.optString(i))) {
                            hairColorLiveEnabled = true;
                        } else if ("photo".equalsIgnoreCase(hairColorFeatureList.optString(i))) {
                            hairColorPhotoEnabled = true;
                        }
                    }
                }
                // Only "live" is read for fun stickers. A "photo" entry has no effect.
                final JSONArray stickerFeatureList = generalSettings.optJSONArray("funSticker");
                if (stickerFeatureList != null) {
                    for (int i = 0; i < stickerFeatureList.length(); i++) {
                        if ("live".equalsIgnoreCase(stickerFeatureList.optString(i))) {
                            stickerLiveEnabled = true;
                        }
                    }
                }
                final JSONArray reshapeFeatureList = generalSettings.optJSONArray("reshape");
                if (reshapeFeatureList != null) {
                    // Two separate checks are used here instead of else-if. The result is the
                    // same, because one string cannot match both "live" and "photo".
                    for (int i = 0; i < reshapeFeatureList.length(); i++) {
                        if ("live".equalsIgnoreCase(reshapeFeatureList.optString(i))) {
                            reshapeEnabled = true;
                        }

                        if ("photo".equalsIgnoreCase(reshapeFeatureList.optString(i))) {
                            reshapePhotoEnabled = true;
                        }
                    }
                }
                final JSONArray eyewearFeatureList = generalSettings.optJSONArray("eyewear");
                if (eyewearFeatureList != null) {
                    for (int i = 0; i < eyewearFeatureList.length(); i++) {
                        if ("live".equalsIgnoreCase(eyewearFeatureList.optString(i))) {
                            eyewearLiveEnabled = true;
                        }

                        if ("photo".equalsIgnoreCase(eyewearFeatureList.optString(i))) {
                            eyewearPhotoEnabled = true;
                        }
                    }
                }
                final JSONArray eyewear3DFeatureList = generalSettings.optJSONArray("eyewear3D");
                if (eyewear3DFeatureList != null) {
                    for (int i = 0; i < eyewear3DFeatureList.length(); i++) {
                        if ("live".equalsIgnoreCase(eyewear3DFeatureList.optString(i))) {
                            eyewear3DLiveEnabled = true;
                        }

                        if ("photo".equalsIgnoreCase(eyewear3DFeatureList.optString(i))) {
                            eyewear3DPhotoEnabled = true;
                        }
                    }
                }
                final JSONArray earringFeatureList = generalSettings.optJSONArray("earring");
                if (earringFeatureList != null) {
                    for (int i = 0; i < earringFeatureList.length(); i++) {
                        if ("live".equalsIgnoreCase(earringFeatureList.optString(i))) {
                            earringLiveEnabled = true;
                        }

                        if ("photo".equalsIgnoreCase(earringFeatureList.optString(i))) {
                            earringPhotoEnabled = true;
                        }
                    }
                }

                // Keeps every non-empty string as given, with no case folding. Missing entries
                // come back from optString as "" and are skipped, and repeated strings collapse in
                // the set.
                final JSONArray aiFaceArray = generalSettings.optJSONArray("aiFaceCondition");
                if (aiFaceArray != null) {
                    for (int i = 0; i < aiFaceArray.length(); i++) {
                        final String str = aiFaceArray.optString(i);
                        if (!TextUtils.isEmpty(str)) {
                            aiFaceCondition.add(str);
                        }
                    }
                }

                final JSONArray nailFeatureList = generalSettings.optJSONArray("nail");
                if (nailFeatureList != null) {
                    for (int i = 0; i < nailFeatureList.length(); i++) {
                        if ("live".equalsIgnoreCase(nailFeatureList.optString(i))) {
                            nailLiveEnabled = true;
                        } else if ("photo".equalsIgnoreCase(nailFeatureList.optString(i))) {
                            nailPhotoEnabled = true;
                        }
                    }
                }

                final JSONArray watchFeatureList = generalSettings.optJSONArray("watch");
                if (watchFeatureList != null) {
                    for (int i = 0; i < watchFeatureList.length(); i++) {
                        if ("live".equalsIgnoreCase(watchFeatureList.optString(i))) {
                            watchLiveEnabled = true;
                        } else if ("photo".equalsIgnoreCase(watchFeatureList.optString(i))) {
                            watchPhotoEnabled = true;
                        }
                    }
                }

                final JSONArray braceletFeatureList = generalSettings.optJSONArray("bracelet");
                if (braceletFeatureList != null) {
                    for (int i = 0; i < braceletFeatureList.length(); i++) {
                        if ("live".equalsIgnoreCase(braceletFeatureList.optString(i))) {
                            braceletLiveEnabled = true;
                        } else if ("photo".equalsIgnoreCase(braceletFeatureList.optString(i))) {
                            braceletPhotoEnabled = true;
                        }
                    }
                }

                final JSONArray ringFeatureList = generalSettings.optJSONArray("ring");
                if (ringFeatureList != null) {
                    for (int i = 0; i < ringFeatureList.length(); i++) {
                        if ("live".equalsIgnoreCase(ringFeatureList.optString(i))) {
                            ringLiveEnabled = true;
                        } else if ("photo".equalsIgnoreCase(ringFeatureList.optString(i))) {
                            ringPhotoEnabled = true;
                        }
                    }
                }

                final JSONArray backgroundFeatureList = generalSettings.optJSONArray("background");
                if (backgroundFeatureList != null) {
                    for (int i = 0; i < backgroundFeatureList.length(); i++) {
                        if ("live".equalsIgnoreCase(backgroundFeatureList.optString(i))) {
                            backgroundLiveEnabled = true;
                        } else if ("photo".equalsIgnoreCase(backgroundFeatureList.optString(i))) {
                            backgroundPhotoEnabled = true;
                        }
                    }
                }
            } else {
                // With "sdkSetting" present but no "generalSetting", the two final flags are
                // false, and the skincare and service sections below are still read.
                sharpenFaceEnabled = false;
                enlargeEyeEnabled = false;
            }

            // The skin detection switches come only from "skincareAdvSetting" and stay false when
            // it is absent.
            final JSONObject skincareAdvSetting = sdkSettings.optJSONObject("skincareAdvSetting");
            if (skincareAdvSetting != null) {
                skinTypeDetection = skincareAdvSetting.optBoolean("skinTypeDetection", false);
                sensitiveSkinDetection = skincareAdvSetting.optBoolean("sensitiveSkinDetection", false);
            }

            // Only services whose "serviceName" is exactly "skincare" are parsed. This match is
            // case-sensitive, unlike the live/photo lists. Several skincare entries add to the
            // same two sets.
            final JSONArray serviceList = sdkSettings.optJSONArray("serviceList");
            if (serviceList != null) {
                for (int i = 0; i < serviceList.length(); i++) {
                    final JSONObject service = serviceList.optJSONObject(i);
                    if (service != null) {

                        final String serviceName = service.optString("serviceName");

                        if ("skincare".equals(serviceName)) {
                            parseFeatureList(service, skincareFeatureTypes, skincareEnabledFunctions);
                        }

                    }
                }
            }
        } else {
            sharpenFaceEnabled = false;
            enlargeEyeEnabled = false;
        }

        // Every key is rewritten on each call, so no flag from an earlier response survives.
        // commit writes to disk before returning, unlike the apply in saveCredentials.
        final SharedPreferences.Editor editor = edit();
        editor.putBoolean(SHARPEN_FACE_ENABLED, sharpenFaceEnabled);
        editor.putBoolean(ENLARGE_EYE_ENABLED, enlargeEyeEnabled);
        editor.putBoolean(MAKEUP_LIVE_ENABLED, makeupLiveEnabled);
        editor.putBoolean(MAKEUP_PHOTO_ENABLED, makeupPhotoEnabled);
        editor.putBoolean(HAIRCOLOR_LIVE_ENABLED, hairColorLiveEnabled);
        editor.putBoolean(HAIRCOLOR_PHOTO_ENABLED, hairColorPhotoEnabled);
        editor.putBoolean(STICKER_LIVE_ENABLED, stickerLiveEnabled);
        editor.putBoolean(RESHAPE_ENABLED, reshapeEnabled);
        editor.putBoolean(RESHAPE_PHOTO_ENABLED, reshapePhotoEnabled);
        editor.putBoolean(EYEWEAR_LIVE_ENABLED, eyewearLiveEnabled);
        editor.putBoolean(EYEWEAR_PHOTO_ENABLED, eyewearPhotoEnabled);
        editor.putBoolean(EYEWEAR_3D_LIVE_ENABLED, eyewear3DLiveEnabled);
        editor.putBoolean(EYEWEAR_3D_PHOTO_ENABLED, eyewear3DPhotoEnabled);
        editor.putBoolean(EARRING_LIVE_ENABLED, earringLiveEnabled);
        editor.putBoolean(EARRING_PHOTO_ENABLED, earringPhotoEnabled);
        editor.putBoolean(NAIL_LIVE_ENABLED, nailLiveEnabled);
        editor.putBoolean(NAIL_PHOTO_ENABLED, nailPhotoEnabled);
        editor.putBoolean(WATCH_LIVE_ENABLED, watchLiveEnabled);
        editor.putBoolean(WATCH_PHOTO_ENABLED, watchPhotoEnabled);
        editor.putBoolean(BRACELET_LIVE_ENABLED, braceletLiveEnabled);
        editor.putBoolean(BRACELET_PHOTO_ENABLED, braceletPhotoEnabled);
        editor.putBoolean(RING_LIVE_ENABLED, ringLiveEnabled);
        editor.putBoolean(RING_PHOTO_ENABLED, ringPhotoEnabled);
        editor.putBoolean(skinTypeDetection_ENABLED, skinTypeDetection);
        editor.putBoolean(sensitiveSkinDetection_ENABLED, sensitiveSkinDetection);
        editor.putStringSet(AI_FACE_CONDITION, aiFaceCondition);
        editor.putBoolean(BACKGROUND_LIVE_ENABLED, backgroundLiveEnabled);
        editor.putBoolean(BACKGROUND_PHOTO_ENABLED, backgroundPhotoEnabled);
        // Stored as true only when some skincare "type" valueList contains exactly "emulation".
        editor.putBoolean(EMULATION_ENABLED, skincareFeatureTypes.contains("emulation"));
        editor.putStringSet(SKINCARE_ENABLED_FUNCTIONS, skincareEnabledFunctions);
        editor.commit();
    }

    /**
     * Sorts the values of a skincare service by feature name: values under "type" go to
     * skincareFeatureTypes and values under "EnableFunction" go to skincareEnabledFunctions. Other
     * names, and features without a valueList, are ignored. Values are added as optString returns
     * them, so a null element adds "". For example,
     * {"featureName":"type","valueList":["emulation"]} later makes isEmulationEnabled true.
     */
    private void parseFeatureList(JSONObject skincareService, Set<String> skincareFeatureTypes, Set<String> skincareEnabledFunctions) {
        final JSONArray featureList = skincareService.optJSONArray("featureList");
        if (featureList == null) {
            return;
        }
        for (int i = 0; i < featureList.length(); i++) {
            final JSONObject feature = featureList.optJSONObject(i);
            if (feature != null) {
                final String featureName = feature.optString("featureName");
                final JSONArray valueList = feature.optJSONArray("valueList");
                if (valueList != null) {
                    if ("type".equals(featureName)) {
                        for (int j = 0; j < valueList.length(); j++) {
                            skincareFeatureTypes.add(valueList.optString(j));
                        }
                    } else if ("EnableFunction".equals(featureName)) {
                        for (int j = 0; j < valueList.length(); j++) {
                            skincareEnabledFunctions.add(valueList.optString(j));
                        }
                    }

                }
            }

        }

    }

    /**
     * True if any one of the three flags is set. Each flag defaults to true, so this is also true
     * before any response is saved.
     */
    public boolean isBeautyEnabled() {
        return getBoolean(SHARPEN_FACE_ENABLED, true)
                || getBoolean(RESHAPE_ENABLED, true)
                || getBoolean(RESHAPE_PHOTO_ENABLED, true);
    }

    /**
     * Reshape, for either live or photo, also counts here. So eye enlarging reports true even when
     * its own flag was saved as false, as long as either reshape flag is true.
     */
    public boolean isEnlargeEyeEnabled() {
        return getBoolean(ENLARGE_EYE_ENABLED, true)
                || getBoolean(RESHAPE_ENABLED, true)
                || getBoolean(RESHAPE_PHOTO_ENABLED, true);
    }

    public boolean isLiveMakeupEnabled() {
        return getBoolean(MAKEUP_LIVE_ENABLED, true);
    }

    public boolean isPhotoMakeupEnabled() {
        return getBoolean(MAKEUP_PHOTO_ENABLED, true);
    }


    public boolean isLiveHairColorEnabled() {
        return getBoolean(HAIRCOLOR_LIVE_ENABLED, true);
    }

    public boolean isPhotoHairColorEnabled() {
        return getBoolean(HAIRCOLOR_PHOTO_ENABLED, true);
    }

    public boolean isFunStickerEnabled() {
        return getBoolean(STICKER_LIVE_ENABLED, true);
    }

    public boolean isReshapeEnabled() {
        return getBoolean(RESHAPE_ENABLED, true);

    }

    public boolean isReshapePhotoEnabled() {
        return getBoolean(RESHAPE_PHOTO_ENABLED, true);
    }

    public boolean isEyewearLiveEnabled() {
        return getBoolean(EYEWEAR_LIVE_ENABLED, true);
    }

    public boolean isEyewear3DPhotoEnabled() {
        return getBoolean(EYEWEAR_3D_PHOTO_ENABLED, true);
    }

    public boolean isEyewear3DLiveEnabled() {
        return getBoolean(EYEWEAR_3D_LIVE_ENABLED, true);
    }

    public boolean isEyewear3DPhotoAvailable() {
        return getBoolean(EYEWEAR_3D_PHOTO_ENABLED, true);
    }

    public boolean isEarringLiveEnabled() {
        return getBoolean(EARRING_LIVE_ENABLED, true);
    }

    public boolean isEarringPhotoEnabled() {
        return getBoolean(EARRING_PHOTO_ENABLED, true);
    }

    /**
     * Returns an empty set when no response has been saved.
     */
    public Set<String> getAiFaceConditions() {
        return getStringSet(AI_FACE_CONDITION, Collections.<String>emptySet());
    }

    public boolean isNailLiveEnabled() {
        return getBoolean(NAIL_LIVE_ENABLED, true);
    }

    public boolean isNailPhotoEnabled() {
        return getBoolean(NAIL_PHOTO_ENABLED, true);
    }

    public boolean isWatchLiveEnabled() {
        return getBoolean(WATCH_LIVE_ENABLED, true);
    }

    public boolean isWatchPhotoEnabled() {
        return getBoolean(WATCH_PHOTO_ENABLED, true);
    }

    public boolean isBraceletLiveEnabled() {
        return getBoolean(BRACELET_LIVE_ENABLED, true);
    }

    public boolean isBraceletPhotoEnabled() {
        return getBoolean(BRACELET_PHOTO_ENABLED, true);
    }

    public boolean isRingLiveEnabled() {
        return getBoolean(RING_LIVE_ENABLED, true);
    }

    public boolean isRingPhotoEnabled() {
        return getBoolean(RING_PHOTO_ENABLED, true);
    }

    /**
     * Holds a raw JSON string that only setInitSettingResponseJson writes. saveInitResponse does
     * not touch it.
     */
    public String getInitSettingResponseJson() {
        return getString(KEY_INIT_SETTING_RESPONSE, null);
    }

    public void setInitSettingResponseJson(String json) {
        putString(KEY_INIT_SETTING_RESPONSE, json);
    }

    public boolean isSkinTypeDetectionEnabled() {
        return getBoolean(skinTypeDetection_ENABLED, true);
    }


    /**
     * Requires both detection flags. For example, skin type true and sensitive skin false gives
     * false.
     */
    public boolean isSkincareDetectionEnabled() {
        return getBoolean(skinTypeDetection_ENABLED, true)
                && getBoolean(sensitiveSkinDetection_ENABLED, true);
    }

    public boolean isBackgroundLiveEnabled() {
        return getBoolean(BACKGROUND_LIVE_ENABLED, true);
    }

    public boolean isBackgroundPhotoEnabled() {
        return getBoolean(BACKGROUND_PHOTO_ENABLED, true);
    }

    /**
     * Defaults to false, unlike the other feature getters. Before any save, emulation therefore
     * reports off.
     */
    public boolean isEmulationEnabled() {
        return getBoolean(EMULATION_ENABLED, false);
    }

    /**
     * Returns an empty set until a skincare "EnableFunction" list has been saved.
     */
    public Set<String> getSkincareEnabledFunctions() {
        return getStringSet(SKINCARE_ENABLED_FUNCTIONS, Collections.<String>emptySet());
    }

    private static final class InstanceHolder {
        private static final SdkPreferences instance = new SdkPreferences();
    }


    /**
     * Keys for plain settings, which are stored without Base64 encoding through the put and get
     * helpers.
     */
    private static final String PREVIEW_MODE = "ENABLE_PREVIEW_MODE";
    private static final String TESTBED_DOMAIN = "TESTBED_DOMAIN";
    private static final String PRODUCTION_DOMAIN = "PRODUCTION_DOMAIN";
    private static final String HE_SERVER_DOMAIN = "HE_SERVER_DOMAIN";
    private static final String FUN_STICKER_QUALITY = "FUN_STICKER_QUALITY";
    private static final String MAX_CACHE_SIZE_IN_MB = "MAX_CACHE_SIZE_IN_MB";

    private static final String KEY_ACTIVATION_EVENT_SENT_VERSION = "ACTIVATION_EVENT_SENT_VERSION";

    /**
     * Flag set by recordFirstUse so that the first-use time is written only once through that
     * method.
     */
    private static final String KEY_FTU_RECORDED = "dbf9b445-99d9-4c62-8855-03e280ec237b";

    /**
     * Keys for the flags written by saveSdkSettings and read by the getters. Changing a key's
     * value leaves the saved flag unreachable, so its getter falls back to the default.
     */
    private static final String SHARPEN_FACE_ENABLED = "6f59ea6b-0af4-4c36-948c-965dc8a7c80e";
    private static final String ENLARGE_EYE_ENABLED = "8a277eed-7bf6-49bb-943a-77c55b7f92b2";
    private static final String MAKEUP_LIVE_ENABLED = "8c533e4d-8dee-472b-88ae-23958087a236";
    private static final String MAKEUP_PHOTO_ENABLED = "a04adc79-a0ab-4726-bee8-4dc857a8672e";
    private static final String HAIRCOLOR_LIVE_ENABLED = "5392ce5e-fb36-4c65-864a-45e27399802f";
    private static final String HAIRCOLOR_PHOTO_ENABLED = "089d2498-8bf1-411d-bc73-66cd9262897d";
    private static final String STICKER_LIVE_ENABLED = "770cb509-08c2-4004-ad1c-fe00050c5155";
    private static final String RESHAPE_ENABLED = "a5d92b49-599e-4647-94bb-0cb5c4b39b54";
    private static final String RESHAPE_PHOTO_ENABLED = "8db48cd5-5537-44a2-9280-347994063ac1";
    private static final String EYEWEAR_LIVE_ENABLED = "db6c20d6-9772-440a-83b5-7c7cd45c22d6";
    private static final String EYEWEAR_PHOTO_ENABLED = "0e409f66-17cd-4bcd-99f9-f0faaf885790";
    private static final String EYEWEAR_3D_LIVE_ENABLED = "b354a7ba-9828-44bb-b6b8-e529b1b1a2da";
    private static final String EYEWEAR_3D_PHOTO_ENABLED = "f3162186-d3c4-465b-af95-4da31cb1851a";
    private static final String EARRING_LIVE_ENABLED = "05982a41-e607-43af-a1da-9c9ac30681f8";
    private static final String EARRING_PHOTO_ENABLED = "5d60e3a7-a146-4cef-bab8-6a00860c29de";
    private static final String BACKGROUND_LIVE_ENABLED = "163a3804-45c7-49fa-8fb4-e12c2fe1f99f";
    private static final String BACKGROUND_PHOTO_ENABLED = "93b923b7-81da-4336-a0fb-3d5a1b7a00ba";
    private static final String NAIL_LIVE_ENABLED = "4dc308f1-eada-4e49-aa1e-0b3bfd3d509e";
    private static final String NAIL_PHOTO_ENABLED = "25f91c6e-7522-4294-8a86-c2349ecfa982";
    private static final String WATCH_LIVE_ENABLED = "9fb8b2f9-c36b-4bdf-ae05-ba0ac6a4eeea";
    private static final String WATCH_PHOTO_ENABLED = "05b09271-4b74-40f1-8281-752cee3036c2";
    private static final String BRACELET_LIVE_ENABLED = "6e526351-5032-48d2-8f3e-961c82d8af39";
    private static final String BRACELET_PHOTO_ENABLED = "8a4482f9-6238-4c9d-a238-14fca3e7abab";
    private static final String RING_LIVE_ENABLED = "adbd8b48-5bcb-465b-9079-c0ad816007b5";
    private static final String RING_PHOTO_ENABLED = "ca796e8e-5512-43a9-baa7-8cfafb16051c";
    private static final String skinTypeDetection_ENABLED = "fabe521a-8db3-4acc-86e2-54fca06645c0";
    private static final String sensitiveSkinDetection_ENABLED = "c5f8d538-52b0-4ed4-ad25-e2830c2870a4";
    private static final String AI_FACE_CONDITION = "f0a4e420-6682-45ec-abf2-79604f725e66";
    private static final String EMULATION_ENABLED = "bfaf5b94-5ed9-4bde-a3f3-59f5f2885dec";
    private static final String SKINCARE_ENABLED_FUNCTIONS = "a80035bc-615b-4422-925d-e48d7e79262c";

    private static final String KEY_INIT_SETTING_RESPONSE = "INIT_SETTING_RESPONSE";


    /**
     * Keys for the Base64-encoded entries. saveCredentials writes API_KEY, FIRST_USE_TIME,
     * EXPIRED_DATE, PERIOD and RESERVE2, and only removes RESERVE1.
     */
    private static final class StorageKeys {
        static final String RESERVE1 = "d7e43b06-4c0f-4f84-8bde-1ed7b008b400";

        static final String RESERVE2 = "8831e33f-707f-414a-b7f8-e1024c0b332b";

        static final String API_KEY = "d7024243-4cae-412c-a298-5b269dab7ac8";

        static final String FIRST_USE_TIME = "d28106e8-f6f5-43a5-a6c8-d4b72314bcf4";

        static final String EXPIRED_DATE = "5bdcc368-b717-409c-8dd9-9fb82a334c67";

        static final String PERIOD = "2b1dd7b5-41ce-401a-a3d9-d594271817cf";
    }
}
