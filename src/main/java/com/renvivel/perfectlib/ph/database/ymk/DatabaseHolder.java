package com.renvivel.perfectlib.ph.database.ymk;

/**
 * Holds the live database for the DAOs that write by plain table names: in the union database
 * those names are views, in the live one they are the tables themselves.
 */
public final class DatabaseHolder {

    public static final DatabaseHolder instance = new DatabaseHolder();

    public final Database database = new Database();

    private DatabaseHolder() {
    }

    public static final class Database {

        private Database() {
        }

        public DatabaseOpenHelper getOpenHelper() {
            return DatabaseOpenHelper.UnionDatabaseHelper.INSTANCE.getLiveHelper();
        }
    }
}
