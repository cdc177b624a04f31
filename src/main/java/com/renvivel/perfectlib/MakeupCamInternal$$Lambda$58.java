/*
 * Provides one shared, stateless Function that casts each input to List and maps it through
 * MakeupCamInternal.lambda$getAllFunStickerOptionFolders$17.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

/* synthetic */ final class MakeupCamInternal$$Lambda$58 implements Function {
    private static final MakeupCamInternal$$Lambda$58 instance = new MakeupCamInternal$$Lambda$58();

    private MakeupCamInternal$$Lambda$58() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Function
    public Object apply(Object obj) throws Exception {
        // The List is raw, so its element type is not checked here. A non-List input throws
        // ClassCastException.
        return MakeupCamInternal.lambda$getAllFunStickerOptionFolders$17((List) obj);
    }
}
