/*
 * rx Function that captures a PhotoMakeupInternal, an int and a String. It maps each
 * YMKPrimitiveData.Look it receives to the result of the static lambda$null$11, called with all
 * four values.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class PhotoMakeupInternal$$Lambda$164 implements Function {
    private final PhotoMakeupInternal arg$1;
    private final int arg$2;
    private final String arg$3;

    private PhotoMakeupInternal$$Lambda$164(PhotoMakeupInternal photoMakeupInternal, int i, String str) {
        this.arg$1 = photoMakeupInternal;
        this.arg$2 = i;
        this.arg$3 = str;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal, int i, String str) {
        return new PhotoMakeupInternal$$Lambda$164(photoMakeupInternal, i, str);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // Argument order matters: the captured int comes before the String, and the Look comes
        // last.
        return PhotoMakeupInternal.lambda$null$11(this.arg$1, this.arg$2, this.arg$3, (YMKPrimitiveData.Look) obj);
    }
}
