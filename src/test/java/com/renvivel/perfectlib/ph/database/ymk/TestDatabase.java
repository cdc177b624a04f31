package com.renvivel.perfectlib.ph.database.ymk;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.PfCommons;
import com.renvivel.perfectlib.ymk.Globals;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.RuntimeEnvironment;

/**
 * The database tests' setup: the SDK's context on Robolectric's application (whose APK holds the
 * built-in database asset, see HostApplication).
 */
public final class TestDatabase {

    private TestDatabase() {
    }

    public static Application setUp() {
        final Application app = RuntimeEnvironment.getApplication();
        PfCommons.init(app, Collections.<String>emptyList());
        Globals.init(app);
        return app;
    }

    /**
     * A new union database over fresh built-in and live files.
     */
    public static SQLiteDatabase open() throws Exception {
        final Application app = setUp();
        return new DatabaseOpenHelper.UnionDatabaseHelper(app).getWritableDatabase();
    }

    /**
     * Runs the task on a worker thread, as the DAOs that assert one require, and returns its result.
     */
    public static <T> T onWorker(final Callable<T> task) throws Exception {
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(task).get();
        } finally {
            executor.shutdown();
        }
    }
}
