/*
 * ApplyEffectCtrl payload creator that holds two ints fixed at creation. Whenever a payload is
 * requested, it returns MakeupCamInternal.access$25000 applied to those ints and the request
 * parameters.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;

final class MakeupCamInternal$$Lambda$142 implements ApplyEffectCtrl.PayloadCreator {
    private final int first;
    private final int second;

    private MakeupCamInternal$$Lambda$142(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public static ApplyEffectCtrl.PayloadCreator create(int first, int second) {
        return new MakeupCamInternal$$Lambda$142(first, second);
    }

    @Override
    public Object getPayload(ApplyEffectCtrl.PayloadCreatorParameters payloadCreatorParameters) {
        // Both ints are passed in the same order that create received them.
        return MakeupCamInternal.access$25000(this.first, this.second, payloadCreatorParameters);
    }
}
