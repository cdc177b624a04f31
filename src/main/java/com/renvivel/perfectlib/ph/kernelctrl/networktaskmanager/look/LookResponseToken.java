package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.look;

import com.renvivel.thirdparty.com.google.gson.reflect.TypeToken;

/**
 * The subclass keeps the generic type, so Gson can build LookResponse at runtime.
 */
final class LookResponseToken extends TypeToken<LookResponse> {
}
