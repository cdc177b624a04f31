/*
 * Captures the full generic type so the Gson converter can deserialize into NailLookResponse.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.nailLook;

import com.renvivel.thirdparty.com.google.gson.reflect.TypeToken;

final class NailLookResponseToken extends TypeToken<NailLookResponse> {
}
