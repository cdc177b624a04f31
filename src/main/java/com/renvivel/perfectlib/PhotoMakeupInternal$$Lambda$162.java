/*
 * Stateless ApplyEffectCtrl.PayloadCreator whose getPayload returns whatever the static
 * lambda$constructor$0 builds from the given parameters. A single shared instance is handed out.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;

final class PhotoMakeupInternal$$Lambda$162 implements ApplyEffectCtrl.PayloadCreator {
    private static final PhotoMakeupInternal$$Lambda$162 instance = new PhotoMakeupInternal$$Lambda$162();

    private PhotoMakeupInternal$$Lambda$162() {
    }

    public static ApplyEffectCtrl.PayloadCreator getInstance() {
        return instance;
    }

    @Override
    public Object getPayload(ApplyEffectCtrl.PayloadCreatorParameters payloadCreatorParameters) {
        // The parameters object is passed through untouched.
        return PhotoMakeupInternal.lambda$constructor$0(payloadCreatorParameters);
    }
}
