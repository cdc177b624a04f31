/*
 * Captures GenericStoreItemListResponse as a runtime type token, so the Gson converter knows which
 * class to build.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku;

import com.renvivel.thirdparty.com.google.gson.reflect.TypeToken;

final class GenericStoreItemListType extends TypeToken<GenericStoreItemListResponse> {
}
