/*
 * Turns each effect id into a one-item observable that looks the effect up only when subscribed,
 * on PanelDataCenter.queryScheduler rather than the caller's thread. A missing effect becomes the
 * sentinel instead of an error, so one bad id doesn't end the whole stream of a look.
 */
package com.renvivel.perfectlib.ph.template;

import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.thirdparty.io.reactivex.Observable;
import com.renvivel.thirdparty.io.reactivex.ObservableSource;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.concurrent.Callable;

/**
 * Loads an effect of a look by its id, on the look query scheduler. An id without a stored effect
 * gives the sentinel effect, which {@link EffectFilter} drops.
 */
final class EffectLoader implements Function<String, ObservableSource<YMKPrimitiveData.Effect>> {

    /**
     * Used only to name the look in the warning log.
     */
    private final YMKPrimitiveData.Look look;
    private final YMKPrimitiveData.Effect emptyEffect;

    EffectLoader(final YMKPrimitiveData.Look look, final YMKPrimitiveData.Effect emptyEffect) {
        this.look = look;
        this.emptyEffect = emptyEffect;
    }

    @Override
    public ObservableSource<YMKPrimitiveData.Effect> apply(final String effectId) {
        // RxJava's fromCallable fails with an error when the callable returns null, so the null
        // case below must return the sentinel.
        return Observable.fromCallable(new Callable<YMKPrimitiveData.Effect>() {
            @Override
            public YMKPrimitiveData.Effect call() {
                final YMKPrimitiveData.Effect effect = ContentVersion.getEffect(effectId);
                if (effect == null) {
                    Log.w("EffectLoader", "No effect. lookId=" + look.getId() + ", effectId=" + effectId);
                    // This must be the same instance passed to EffectFilter, which drops it by
                    // identity.
                    return emptyEffect;
                }
                return effect;
            }
        }).subscribeOn(PanelDataCenter.queryScheduler);
    }
}
