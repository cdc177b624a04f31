package com.renvivel.perfectlib.ph.template;

import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.thirdparty.io.reactivex.functions.Predicate;

/**
 * Drops the sentinel effect that {@link EffectLoader} gives for an id without a stored effect. It
 * compares by identity, so only that very instance is dropped.
 */
final class EffectFilter implements Predicate<YMKPrimitiveData.Effect> {

    private final YMKPrimitiveData.Effect emptyEffect;

    EffectFilter(final YMKPrimitiveData.Effect emptyEffect) {
        this.emptyEffect = emptyEffect;
    }

    @Override
    public boolean test(final YMKPrimitiveData.Effect effect) {
        return effect != emptyEffect;
    }
}
