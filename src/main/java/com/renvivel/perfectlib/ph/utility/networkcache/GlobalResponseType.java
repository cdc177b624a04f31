package com.renvivel.perfectlib.ph.utility.networkcache;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.GlobalResponse;
import com.renvivel.thirdparty.com.google.gson.reflect.TypeToken;

/**
 * Runtime type token so the response cache can parse its stored GlobalResponse JSON.
 */
final class GlobalResponseType extends TypeToken<GlobalResponse> {
}
