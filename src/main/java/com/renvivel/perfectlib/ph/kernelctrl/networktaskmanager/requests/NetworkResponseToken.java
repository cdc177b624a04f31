package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.requests;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.NetworkResponse;
import com.renvivel.thirdparty.com.google.gson.reflect.TypeToken;

/**
 * Runtime type token so Gson can build NetworkResponse.
 */
final class NetworkResponseToken extends TypeToken<NetworkResponse> {
}
