package com.renvivel.perfectlib.ph.database.ymk;

import android.database.sqlite.SQLiteDatabase;

import com.renvivel.perfectlib.ymk.template.Contract;

/**
 * Creates the tables and indexes of the contract that a database lacks. The DDL uses IF NOT
 * EXISTS, so tables that are already there keep their rows.
 */
final class ContractTables {

    private ContractTables() {
    }

    static void createMissing(final SQLiteDatabase db) {
        for (Contract.DatabaseTable table : Contract.DatabaseTable.values()) {
            db.execSQL(table.createTableCommand);
            for (String command : table.createIndexCommand) {
                db.execSQL(command);
            }
        }
    }
}
