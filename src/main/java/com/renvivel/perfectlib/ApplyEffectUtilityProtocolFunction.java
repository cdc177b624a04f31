/*
 * A reactive Function bound to one SkuDataForProtocol. It maps each incoming AtomicInteger to the
 * result of ApplyEffectUtility.access$51200 for that SkuDataForProtocol and that integer.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.concurrent.atomic.AtomicInteger;

final class ApplyEffectUtilityProtocolFunction implements Function {
    /**
     * Fixed at creation, so every item in the chain is evaluated against the same
     * SkuDataForProtocol object.
     */
    private final SkuDataForProtocol protocol;

    private ApplyEffectUtilityProtocolFunction(final SkuDataForProtocol protocol) {
        this.protocol = protocol;
    }

    public static Function create(final SkuDataForProtocol protocol) {
        return new ApplyEffectUtilityProtocolFunction(protocol);
    }

    @Override
    public Object apply(final Object rawInput) throws Exception {
        return ApplyEffectUtility.access$51200(protocol, (AtomicInteger) rawInput);
    }
}
