package com.renvivel.common.cache;

import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.BasicPreferences;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Used for cache string data to {@link BasicPreferences}
 */
public final class PreferencesCache {
    private final BasicPreferences preferences;
    private final String key;
    private final List<Component> components;

    private PreferencesCache(final Builder builder) {
        preferences = builder.preferences;
        key = builder.key;
        // The component list is fixed at build time, in the order the components were added.
        components = builder.componentBuilders.build();
    }

    /**
     * Is need Update
     *
     * @return true if need update, false otherwise
     */
    public boolean isNeedUpdate() {
        // Any one stale component is enough; an empty list never needs an update.
        for (final Component component : components) {
            if (component.needsUpdate()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Save data to cache and update components
     *
     * @param cache {@link String} data to cache
     */
    public void saveCache(String cache) {
        preferences.putString(key, cache);
        // Components are refreshed after the data is stored, so the current locale and time are
        // marked as matching the new data.
        updateComponents();
    }

    /**
     * Update all components
     */
    public void updateComponents() {
        for (final Component component : components) {
            component.refresh();
        }
    }

    /**
     * Get cached string
     *
     * @return {@link String} cached data
     */
    public String getCache() {
        // A missing key returns "", so a cleared cache cannot be told apart from a stored empty
        // string.
        return preferences.getString(key, "");
    }

    /**
     * Clear cache
     */
    public void clearCache() {
        preferences.remove(key);
        // Removing component keys makes Timestamp read 0, so it reports stale on the next check.
        for (final Component component : components) {
            component.removeStoredValue();
        }
    }

    // Base component which should be extended
    // if need to implement new component
    public static abstract class Component {
        protected final BasicPreferences preferences;
        protected final String key;

        public Component(final BasicPreferences preferences, final String key) {
            this.preferences = preferences;
            this.key = key;
        }

        protected abstract boolean needsUpdate();

        protected abstract void refresh();

        final void removeStoredValue() {
            preferences.remove(key);
        }
    }

    /**
     * Component which allow to cache current device language
     */
    private static final class Language extends Component {
        Language(final BasicPreferences preferences, final String primaryKey) {
            // The suffix keeps this value under its own key next to the cached data.
            super(preferences, primaryKey + "_LANGUAGE");
        }

        @Override
        protected boolean needsUpdate() {
            final String languageValue = preferences.getString(key, "");
            // Compares Locale.toString() values such as "en_US", ignoring case; any locale change
            // forces an update.
            return !Locale.getDefault().toString().equalsIgnoreCase(languageValue);
        }

        @Override
        protected void refresh() {
            final String currentLanguage = Locale.getDefault().toString();

            preferences.putString(key, currentLanguage);
        }
    }

    /**
     * Component which allow cache current timestamp
     * Update is needed once the stored timestamp is older than the max age
     */
    private static final class Timestamp extends Component {
        private final long maxAgeMillis;

        Timestamp(final BasicPreferences preferences, final String primaryKey, final long maxAgeMillis) {
            super(preferences, primaryKey + "_TIMESTAMP");
            this.maxAgeMillis = maxAgeMillis;
        }

        @Override
        protected boolean needsUpdate() {
            final long currentTimestamp = preferences.getLong(key, 0);

            // With abs, moving the clock back by more than maxAgeMillis also counts as stale.
            // Example: maxAge 3600000 with nothing stored (0) is always stale.
            return Math.abs(System.currentTimeMillis() - currentTimestamp) > maxAgeMillis;
        }

        @Override
        protected void refresh() {
            preferences.putLong(key, System.currentTimeMillis());
        }
    }

    /**
     * Builder for {@link PreferencesCache} which allow to add different types of components
     */
    public static final class Builder {

        private final ImmutableList.Builder<Component> componentBuilders;
        private final BasicPreferences preferences;
        private final String key;

        /**
         * Create builder
         *
         * @param preferences {@link BasicPreferences} to cache data
         * @param primaryKey  {@link String}, it is used for data caching.
         *                    Saved data is accessed by this key.
         */
        public Builder(final BasicPreferences preferences, final String primaryKey) {
            this.componentBuilders = ImmutableList.builder();

            this.preferences = Objects.requireNonNull(preferences, "preferences can't be null");
            this.key = Objects.requireNonNull(primaryKey, "primaryKey can't be null");
        }

        // Add component for check current locale of device during data cache
        public Builder addLanguage() {
            componentBuilders.add(new Language(this.preferences, key));
            return this;
        }

        // Add component for check state for current timestamp during data cache
        public Builder addTimestamp(final long age, TimeUnit unit) {
            // Example: addTimestamp(1, TimeUnit.DAYS) stores a max age of 86400000 ms.
            return addTimestamp(unit.toMillis(age));
        }

        // Add component for check state for current timestamp during data cache
        public Builder addTimestamp(final long maxAgeMillis) {
            // Each Timestamp uses the same "_TIMESTAMP" key, so if this is added twice the smaller
            // max age decides.
            componentBuilders.add(new Timestamp(preferences, key, maxAgeMillis));
            return this;
        }

        /**
         * Build {@link PreferencesCache} object
         *
         * @return {@link PreferencesCache}
         */
        public PreferencesCache build() {
            return new PreferencesCache(this);
        }
    }

}
