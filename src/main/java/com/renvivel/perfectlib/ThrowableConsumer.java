/*
 * Stateless Consumer that casts each received value to Throwable and passes it to
 * SkuHandler.access$63400. create always returns one shared instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class ThrowableConsumer implements Consumer
{

    private static final ThrowableConsumer INSTANCE = new ThrowableConsumer();

    private ThrowableConsumer()
    {
    }

    public static Consumer create()
    {
        return INSTANCE;
    }

    @Override
    public void accept(Object t) throws Exception
    {
        SkuHandler.access$63400((Throwable)t);
    }

}
