package com.renvivel.common.rx;

import com.renvivel.thirdparty.io.reactivex.Observable;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.Arrays;
import java.util.List;

/**
 * Converters for Observable.to(...) that wait for the observable to complete and collect its
 * items in order. An error of the observable is thrown.
 */
public final class Observables {
    private Observables() {
    }

    public static <T> Function<Observable<T>, List<T>> list() {
        return new Function<Observable<T>, List<T>>() {
            @Override
            public List<T> apply(Observable<T> observable) {
                return observable.toList().blockingGet();
            }
        };
    }

    /**
     * @param type the array type, e.g. String[].class
     */
    public static <T> Function<Observable<T>, T[]> array(final Class<T[]> type) {
        return new Function<Observable<T>, T[]>() {
            @Override
            public T[] apply(Observable<T> observable) {
                final List<T> items = observable.toList().blockingGet();
                return Arrays.copyOf(items.toArray(), items.size(), type);
            }
        };
    }
}
