/*
 * Gson type token for ShadeRecommendResult; the shade-finder handler builds one per instance and
 * uses its getType to parse cached JSON.
 */
package com.renvivel.perfectlib.ph.utility.networkcache;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.shadefinder.recommend.ShadeRecommendResult;
import com.renvivel.thirdparty.com.google.gson.reflect.TypeToken;

class ShadeFinderRecommendType extends TypeToken<ShadeRecommendResult> {

    final NetworkCacheHandlers. ShadeFinderRecommendCacheHandler handler;

    ShadeFinderRecommendType(NetworkCacheHandlers.ShadeFinderRecommendCacheHandler handler) {
        this.handler = handler;
    }

}
