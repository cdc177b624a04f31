package com.renvivel.perfectlib.ph.database.ymk;

import android.database.sqlite.SQLiteDatabase;

import com.renvivel.perfectlib.ymk.Globals;
import com.renvivel.perfectlib.ymk.kernelctrl.preference.QuickLaunchPreferenceHelper;

/**
 * Runs after the default handler: removes the built-in database with its side files and forgets
 * its content version, so the next open copies the asset again.
 */
class BuiltInCorruptionHandler extends DatabaseOpenHelper.CorruptionHandler {

    @Override
    void recoverCorruption(SQLiteDatabase db) {
        DatabaseOpenHelper.deleteDatabaseFiles(Globals.getInstance().getDatabasePath(DatabaseOpenHelper.BUILT_IN_DB_NAME));
        QuickLaunchPreferenceHelper.setBuiltInContentVersionString("");
    }
}
