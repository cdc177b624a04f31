/*
 * Packs an SQLiteDatabase and a BackgroundRecord into a Runnable that passes both to
 * BackgroundTaskManager.access$47600 when run, so the pair can be run later on whatever thread
 * executes it.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import android.database.sqlite.SQLiteDatabase;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.BackgroundTasks.BackgroundTaskManager;

final class DatabaseInsertRunnable implements Runnable {
    /**
     * Held by reference only; this class never opens or closes the database.
     */
    private final SQLiteDatabase database;
    private final com.renvivel.perfectlib.ph.database.ymk.background.BackgroundRecord info;

    private DatabaseInsertRunnable(SQLiteDatabase database, com.renvivel.perfectlib.ph.database.ymk.background.BackgroundRecord record) {
        this.database = database;
        this.info = record;
    }

    public static Runnable create(SQLiteDatabase database, com.renvivel.perfectlib.ph.database.ymk.background.BackgroundRecord record) {
        return new DatabaseInsertRunnable(database, record);
    }

    @Override // java.lang.Runnable
    public void run() {
        // run cannot throw checked exceptions, so only unchecked failures from the manager method
        // reach the caller.
        BackgroundTaskManager.access$47600(this.database, this.info);
    }
}
