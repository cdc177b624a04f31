package com.renvivel.perfectlib.ph.database.ymk;

import android.database.sqlite.SQLiteDatabase;

/**
 * Lets DatabaseTables.runInTransaction run the union helper's downloaded-content import on the database
 * being opened.
 */
class UnionSetupTask implements Runnable {
    final DatabaseOpenHelper.UnionDatabaseHelper owner;
    final SQLiteDatabase database;

    UnionSetupTask(final DatabaseOpenHelper.UnionDatabaseHelper owner, final SQLiteDatabase database) {
        this.owner = owner;
        this.database = database;
    }

    @Override
    public void run() {
        owner.importDownloadedContent(database);
    }
}
