/*
 * Function bound to one PerfectEffect that, for each emitted Boolean, returns
 * SkuHandler.access$40300 applied to that effect and the flag. A non-Boolean value fails at the
 * cast.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class PerfectEffectResultFunction implements Function
{

    private final PerfectEffect effect;

    private PerfectEffectResultFunction(PerfectEffect effect)
    {
        this.effect = effect;
    }

    public static Function create(PerfectEffect effect)
    {
        return new PerfectEffectResultFunction(effect);
    }

    @Override
    public Object apply(Object flag) throws Exception
    {
        return SkuHandler.access$40300(effect, (Boolean)flag);
    }

}
