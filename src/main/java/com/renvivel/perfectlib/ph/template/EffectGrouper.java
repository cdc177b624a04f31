/*
 * Supplies one shared, stateless key function that returns an effect's type, so a stream of
 * effects can be split into one group per mode.
 */
package com.renvivel.perfectlib.ph.template;

import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

/**
 * Groups the effects of a look by their makeup mode.
 */
final class EffectGrouper {

    private EffectGrouper() {
    }

    static Function<YMKPrimitiveData.Effect, BeautyMode> keySelector() {
        return KeySelector.INSTANCE;
    }

    /**
     * An enum with a single constant, so every call to keySelector hands back the same instance.
     */
    private enum KeySelector implements Function<YMKPrimitiveData.Effect, BeautyMode> {
        INSTANCE;

        @Override
        public BeautyMode apply(final YMKPrimitiveData.Effect effect) {
            return effect.getEffectType();
        }
    }
}
