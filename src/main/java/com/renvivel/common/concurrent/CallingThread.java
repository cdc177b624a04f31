package com.renvivel.common.concurrent;

import com.renvivel.common.PfCommons;

import java.util.concurrent.Executor;

/**
 * Executors naming the thread a callback runs on.
 */
public enum CallingThread implements Executor {
    /**
     * Runs the command at once on the thread that hands it over.
     */
    ANY {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    },
    /**
     * Runs the command on the main thread: at once when already there, else posted to it.
     */
    MAIN {
        @Override
        public void execute(Runnable command) {
            PfCommons.runOnUiThread(command);
        }
    }
}
