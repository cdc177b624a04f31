/*
 * Defers PhotoMakeupInternal.access$13900 for one String fixed at creation; nothing runs until
 * call, which returns that method's result and lets its exceptions propagate.
 */
package com.renvivel.perfectlib;

import java.util.concurrent.Callable;

final class PhotoMakeupInternal$$Lambda$4 implements Callable {
    private final String name;

    private PhotoMakeupInternal$$Lambda$4(String name) {
        this.name = name;
    }

    public static Callable create(String name) {
        return new PhotoMakeupInternal$$Lambda$4(name);
    }

    @Override
    public Object call() throws Exception {
        return PhotoMakeupInternal.access$13900(this.name);
    }
}
