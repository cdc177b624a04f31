/*
 * Captures the TemplateListResponse type as a Gson TypeToken for the response converter.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.thirdparty.com.google.gson.reflect.TypeToken;

final class TemplateResponseType extends TypeToken<TemplateListResponse> {
}
