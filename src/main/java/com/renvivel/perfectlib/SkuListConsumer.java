/*
 * Stateless Consumer that casts each emitted value to List and passes it to
 * SkuHandler.access$63300. create always returns the single shared instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;

final class SkuListConsumer implements Consumer
{

    private static final SkuListConsumer INSTANCE = new SkuListConsumer();

    private SkuListConsumer()
    {
    }

    public static Consumer create()
    {
        return INSTANCE;
    }

    @Override
    public void accept(Object t) throws Exception
    {
        SkuHandler.access$63300((List)t);
    }
}
