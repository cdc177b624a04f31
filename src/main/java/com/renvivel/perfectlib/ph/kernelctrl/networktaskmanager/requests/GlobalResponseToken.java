package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.requests;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.GlobalResponse;
import com.renvivel.thirdparty.com.google.gson.reflect.TypeToken;

/**
 * Runtime type token so Gson can build GlobalResponse.
 */
final class GlobalResponseToken extends TypeToken<GlobalResponse> {
}
