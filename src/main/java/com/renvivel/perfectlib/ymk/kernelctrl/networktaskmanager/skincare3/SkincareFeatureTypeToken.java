/*
 * Subclassing TypeToken keeps SkincareFeatureResponse visible to Gson at runtime despite erasure.
 */
package com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.skincare3;

import com.renvivel.thirdparty.com.google.gson.reflect.TypeToken;

final class SkincareFeatureTypeToken extends TypeToken<SkincareFeatureResponse>
{
}
