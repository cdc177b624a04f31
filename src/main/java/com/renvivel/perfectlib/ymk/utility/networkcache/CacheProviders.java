package com.renvivel.perfectlib.ymk.utility.networkcache;

import android.text.TextUtils;

import com.renvivel.thirdparty.com.google.gson.Gson;
import com.renvivel.thirdparty.com.google.gson.reflect.TypeToken;

/**
 * The side of a cache provider that DataHandlers talk to.
 */
public final class CacheProviders {
    private CacheProviders() {
    }

    public interface Helper {
        /**
         * The cached value, or null when nothing is cached.
         */
        Object get();

        void update(Object value);

        /**
         * Stores a network answer and returns the value to hand on.
         */
        Object updateFromNetwork(Object response);
    }

    /**
     * Keeps one value as its JSON in a string preference cache.
     */
    public abstract static class BaseGSONCacheHelper implements Helper {
        private final Gson gson;
        private final TypeToken typeToken;
        private final com.renvivel.common.cache.CacheProviders.StringPreferenceCacheProvider provider;

        protected BaseGSONCacheHelper(Gson gson, TypeToken typeToken,
                                      com.renvivel.common.cache.CacheProviders.StringPreferenceCacheProvider provider) {
            this.gson = gson;
            this.typeToken = typeToken;
            this.provider = provider;
        }

        public com.renvivel.common.cache.CacheProviders.StringPreferenceCacheProvider getProvider() {
            return provider;
        }

        @Override
        public Object get() {
            final String json = provider.get();
            return TextUtils.isEmpty(json) ? null : gson.fromJson(json, typeToken.getType());
        }

        @Override
        public void update(Object value) {
            provider.update(gson.toJson(value));
        }
    }
}
