package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku;

import com.renvivel.thirdparty.com.google.gson.reflect.TypeToken;

/**
 * Runtime type token so Gson can build BackgroundResponse.
 */
final class BackgroundType extends TypeToken<BackgroundResponse> {
}
