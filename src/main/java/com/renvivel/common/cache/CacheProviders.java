/*
 * Defines cache providers that report expiry through an immutable Meta, plus a string provider
 * backed by a lazily created PreferencesCache. StringPreferenceCacheProvider maps get, update and
 * evict onto the cache's getCache, saveCache and clearCache, and builds Meta from isNeedUpdate.
 * Subclasses supply the PreferencesCache through createPreferencesCache.
 */
package com.renvivel.common.cache;

public final class CacheProviders {
    /**
     * Interface which will describe the CacheProvider
     */
    public static interface CacheProvider {

        // Return {@link Meta} information about cached data
        Meta getMeta();

        // Clear all cached data
        void evictAll();
    }

    public static final class Meta {

        /**
         * Fixed when the Meta is built.
         */
        public final boolean isExpired;

        private Meta(final Builder builder) {
            isExpired = builder.isExpired;
        }

        public static class Builder {

            public boolean isExpired;

            public Builder() {
                // Defaults to expired, so a Meta built without setIsExpired reports the data as
                // stale.
                markExpired();
            }

            private void markExpired() {
                isExpired = true;
            }

            public Builder setIsExpired(final boolean isExpired) {
                this.isExpired = isExpired;
                return this;
            }

            public Meta build() {
                return new Meta(this);
            }
        }
    }

    /**
     * Cache provider which retrieves cached data from a {@link PreferencesCache}
     */
    public static abstract class StringPreferenceCacheProvider implements
            SingleEntityCacheProvider<String> {
        /**
         * Null until the first call to getPreferencesCache.
         */
        private PreferencesCache preferencesCache;

        @Override
        public String get() {
            return getPreferencesCache().getCache();
        }

        private PreferencesCache getPreferencesCache() {
            // createPreferencesCache runs once per provider, unless it returns null.
            if (preferencesCache == null) {
                preferencesCache = createPreferencesCache();
            }

            return preferencesCache;
        }

        @Override
        public void update(String data) {
            // saveCache also refreshes each component, e.g. it stores the current time and locale,
            // so the next getMeta reports fresh data.
            getPreferencesCache().saveCache(data);
        }

        @Override
        public void evict() {
            // A single-entity provider has one value, so evicting it clears the whole cache.
            evictAll();
        }

        @Override
        public void evictAll() {
            // Removes the stored string and the value stored by each component.
            getPreferencesCache().clearCache();
        }

        @Override
        public Meta getMeta() {
            // Expired when any component needs an update; a cache built with no components never
            // reports expiry.
            return new Meta.Builder().setIsExpired(getPreferencesCache().isNeedUpdate()).build();
        }

        protected abstract PreferencesCache createPreferencesCache();
    }

    public interface SingleEntityCacheProvider<V> extends CacheProvider {

        // Update cached data
        void update(V entity);

        // Retrieve cached data
        V get();

        // Evict cache
        void evict();
    }
}
