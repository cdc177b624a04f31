/*
 * Runtime type token that tells the Gson converter to build ProductMaskByGuidsResponse.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku;

import com.renvivel.thirdparty.com.google.gson.reflect.TypeToken;

final class ProductMaskByGuidsType extends TypeToken<ProductMaskByGuidsResponse> {
}
