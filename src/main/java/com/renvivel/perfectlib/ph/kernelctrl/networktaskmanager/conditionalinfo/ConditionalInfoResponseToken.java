package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.conditionalinfo;

import com.renvivel.thirdparty.com.google.gson.reflect.TypeToken;

/**
 * Runtime type token so Gson can build ConditionalInfoResponse.
 */
final class ConditionalInfoResponseToken extends TypeToken<ConditionalInfoResponse> {
}
