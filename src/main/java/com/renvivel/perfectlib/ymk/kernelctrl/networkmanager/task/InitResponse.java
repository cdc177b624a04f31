package com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.task;

import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.Key;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The init server's answer: the licence (apikey, expiredDate, sdkSetting) and the domains the
 * other requests go to. SdkPreferences reads the licence from getJSONObject().
 */
public final class InitResponse {

    private final JSONObject json;

    public InitResponse(String response) throws JSONException {
        json = new JSONObject(response);
    }

    public JSONObject getJSONObject() {
        return json;
    }

    public String getProductionDomain() {
        return json.optString(Key.Init.Response.PRODUCTION_DOMAIN);
    }

    public String getTestbedDomain() {
        return json.optString(Key.Init.Response.TESTBED_DOMAIN);
    }

    public String getHeServerDomain() {
        return json.optString(Key.Init.Response.HE_SERVER_DOMAIN);
    }

    /**
     * Null when sdkSetting has no period, which means a free licence.
     */
    public Period getPeriod() {
        return parseSdkSetting(Key.Init.Response.SdkSetting.PERIOD, Period.class);
    }

    public AdvSetting getAdvSetting() {
        return parseSdkSetting(Key.Init.Response.SdkSetting.ADV_SETTING, AdvSetting.class);
    }

    private <T> T parseSdkSetting(String name, Class<T> type) {
        final JSONObject sdkSetting = json.optJSONObject(Key.Init.Response.SDK_SETTING);
        final JSONObject value = sdkSetting != null ? sdkSetting.optJSONObject(name) : null;
        return value != null ? GsonBaseResponse.GSON.fromJson(value.toString(), type) : null;
    }

    /**
     * The licence period. Only its presence is read; SdkPreferences stores it as JSON.
     */
    public static final class Period {
    }

    /**
     * The advanced setting. SdkPreferences stores it as JSON.
     */
    public static final class AdvSetting {
    }
}
