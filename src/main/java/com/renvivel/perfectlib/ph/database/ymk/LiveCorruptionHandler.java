/*
 * Corruption recovery for the live database: after the default handling, deletes the live file
 * with its -journal, -shm, -wal and -mj companions, then calls
 * ApplyEffectUtility.onDatabaseCorrupted.
 */
package com.renvivel.perfectlib.ph.database.ymk;

import android.database.sqlite.SQLiteDatabase;

import com.renvivel.perfectlib.ApplyEffectUtility;
import com.renvivel.perfectlib.ymk.Globals;

class LiveCorruptionHandler extends DatabaseOpenHelper.CorruptionHandler {

    @Override
    void recoverCorruption(SQLiteDatabase db) {
        DatabaseOpenHelper.deleteDatabaseFiles(Globals.getInstance().getDatabasePath(DatabaseOpenHelper.LIVE_DB_NAME));
        ApplyEffectUtility.onDatabaseCorrupted();
    }

}
