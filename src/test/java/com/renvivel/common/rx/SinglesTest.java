/*
 * Checks that Singles.fromListenableFuture mirrors its future. The observer holds no value while
 * the future is pending, then receives the value that is set, or the exact exception that is set.
 * Both futures complete on the test thread with CallingThread.ANY, and the assertions follow
 * without any wait.
 */
package com.renvivel.common.rx;

import com.renvivel.common.concurrent.CallingThread;
import com.renvivel.thirdparty.com.google.common.util.concurrent.SettableFuture;
import com.renvivel.thirdparty.io.reactivex.observers.TestObserver;

import org.junit.Test;

import java.io.IOException;

public class SinglesTest {
    @Test
    public void theSingleFollowsTheFuture() {
        final SettableFuture<String> success = SettableFuture.create();
        final SettableFuture<String> failure = SettableFuture.create();
        final TestObserver<String> succeeded =
                Singles.fromListenableFuture(success, CallingThread.ANY).test();
        final TestObserver<String> failed =
                Singles.fromListenableFuture(failure, CallingThread.ANY).test();
        succeeded.assertNoValues();

        final IOException error = new IOException();
        success.set("done");
        failure.setException(error);

        succeeded.assertResult("done");
        failed.assertError(error);
    }
}
