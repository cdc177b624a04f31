/*
 * Keeps shade-finder recommendations as a single string entry in a named preference store, stamped
 * for one day. The shade-finder handler creates one per instance and reads and writes its JSON
 * through it.
 */
package com.renvivel.perfectlib.ph.utility.networkcache;

import com.renvivel.common.cache.CacheProviders;
import com.renvivel.common.cache.PreferencesCache;
import com.renvivel.common.utility.BasicPreferences;
import com.renvivel.common.utility.DatabaseSharedPreferences;

import java.util.concurrent.TimeUnit;

class ShadeFinderRecommendProvider extends CacheProviders.StringPreferenceCacheProvider {

    final NetworkCacheHandlers.ShadeFinderRecommendCacheHandler handler;

    ShadeFinderRecommendProvider(NetworkCacheHandlers.ShadeFinderRecommendCacheHandler handler) {
        this.handler = handler;
    }

    @Override protected PreferencesCache createPreferencesCache() {
        // The same name serves as both the store name and the entry key.
        return new PreferencesCache.Builder(new BasicPreferences(DatabaseSharedPreferences.create("GetShadeFinderRecommendInfoDataHandler")), "GetShadeFinderRecommendInfoDataHandler")
                .addTimestamp(1, TimeUnit.DAYS)
                .build();
    }

}
