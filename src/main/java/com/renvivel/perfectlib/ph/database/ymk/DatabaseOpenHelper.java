/*
 * Manages three SQLite helpers. The built-in database is copied from an app asset. The live
 * database is created from the Contract tables and carried forward by the ordered upgrade steps.
 * The in-memory union database attaches both and exposes each table as a temp view of live rows
 * followed by built-in rows. Opening the union runs constructData, which opens both child files
 * before attaching them. Every open goes through getReadableDatabase or getWritableDatabase, which
 * on failure close, call the subclass's recover() at most once per helper and retry one time;
 * outcomes accumulate in statusLog for logDiagnostics.
 */
package com.renvivel.perfectlib.ph.database.ymk;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Pair;

import com.renvivel.common.android.Apk;
import com.renvivel.common.io.IO;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.FileUtils;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.perfectlib.ymk.Globals;
import com.renvivel.perfectlib.ymk.debug.DebugLog;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.DownloadFolderHelper;
import com.renvivel.perfectlib.ymk.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.renvivel.perfectlib.ymk.template.Contract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONObject;

public abstract class DatabaseOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "database.ymk.DatabaseOpenHelper";

    static final String BUILT_IN_DB_NAME = "youcammakeup.sqlite";
    static final String LIVE_DB_NAME = "youcammakeup-live.sqlite";

    /**
     * Deletes the SQLite file and its companions. For youcammakeup.sqlite these are
     * youcammakeup.sqlite-journal, -shm and -wal, plus every sibling that PrefixFileFilter accepts
     * for the prefix youcammakeup.sqlite-mj. Returns true if at least one delete succeeded, and
     * false if nothing was removed; a missing file simply counts as not deleted. A null file
     * throws IllegalArgumentException.
     */
    static boolean deleteDatabaseFiles(final File file) {
        if (file == null) {
            throw new IllegalArgumentException("file must not be null");
        }

        boolean result = false;

        result |= file.delete();
        result |= new File(file.getPath() + "-journal").delete();
        result |= new File(file.getPath() + "-shm").delete();
        result |= new File(file.getPath() + "-wal").delete();

        // getParentFile is null for a bare file name, and in that case the -mj scan is skipped;
        // listFiles returns null when the directory cannot be listed.
        final File dir = file.getParentFile();

        if (dir != null) {
            final String prefix = file.getName() + "-mj";
            final File[] files = dir.listFiles(new PrefixFileFilter(prefix));
            if (files != null) {
                for (File mjFile : files) {
                    result |= mjFile.delete();
                }
            }
        }

        return result;
    }

    /**
     * (1 << 16) | 30 = 65566. This value is handed to SQLiteOpenHelper, and onUpgrade runs only
     * steps whose version is at most this value, so a step listed above it never runs.
     */
    private static final int VERSION = packVersion(1, 30);

    /**
     * History of recordOpenStatus snapshots: JSON objects joined by "===", newest last.
     */
    private volatile String statusLog;
    /**
     * Set by onCreate and resetDatabase and never cleared in this class; the union helper reads
     * live.created to decide whether to import downloaded content.
     */
    boolean created; // true if no db file exist
    private boolean openSucceeded; // true if database open successfully
    /**
     * Starts true and is false only while onCreate runs or after it threw, so a recorded false
     * means schema creation failed.
     */
    private boolean createSucceeded = true; // true if no exceptions triggered from construction sql commands
    /**
     * Never reset, so once one recovery has happened, any later open failure of this helper is
     * rethrown without calling recover() again.
     */
    private boolean retried; // whether opening has already been retried once
    /**
     * When true, both get…Database methods fail at once with UpgradeException, which drives the
     * close, recover and retry path; resetDatabase clears it.
     */
    boolean upgradeTestFailed = false;

    /**
     * Private, so only the nested helpers extend it. A null name, as the union helper passes,
     * gives SQLiteOpenHelper an in-memory database.
     */
    private DatabaseOpenHelper(final Context context, final String name, final DatabaseErrorHandler errorHandler) {
        super(context, name, null, VERSION, errorHandler);
        Log.i(TAG, "TEST_UPGRADE_FAILED = " + upgradeTestFailed);
    }

    /**
     * Called by SQLiteOpenHelper after any create or upgrade. A failure in constructData is
     * wrapped in ConstructException, an SQLiteException, so the get…Database retry path closes the
     * helper, recovers and reopens. openSucceeded is set only after constructData returns.
     */
    @Override
    public void onOpen(final SQLiteDatabase db) {
        final DebugLog.Tracer tracer = DebugLog.execution(TAG, " - DatabaseOpenHelper - onOpen - " + getDatabaseName());
        Log.i(TAG, "Open database: " + label());
        DebugLog.Tracer innerTracer = DebugLog.execution(TAG, " - onOpen - super.onOpen");
        super.onOpen(db);
        innerTracer.close();
        try {
            innerTracer = DebugLog.execution(TAG, " - onOpen - constructData");
            constructData(db);
            innerTracer.close();
            openSucceeded = true;
        } catch (Throwable e) {
            Log.e(TAG, "", e);
            throw new ConstructException(e);
        }
        tracer.close();
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // created is set and createSucceeded cleared before any work, so if createSchema throws,
        // the status record shows a new database whose creation failed.
        created = true;

        createSucceeded = false;

        final DebugLog.Tracer tracer = DebugLog.execution(TAG, " - DatabaseOpenHelper - onCreate - " + getDatabaseName());

        DebugLog.Tracer innerTracer = DebugLog.execution(TAG, " - DatabaseOpenHelper db.beginTransaction");
        // All schema statements share one transaction. If createSchema throws, endTransaction runs
        // without setTransactionSuccessful and rolls back every table created so far.
        db.beginTransaction();
        innerTracer.close();
        try {
            Log.i(TAG, "database " + label() + " creating schema");

            innerTracer = DebugLog.execution(TAG, " - DatabaseOpenHelper createSchema");
            createSchema(db);
            innerTracer.close();

            innerTracer = DebugLog.execution(TAG, " - DatabaseOpenHelper db.setTransactionSuccessful");
            db.setTransactionSuccessful();
            innerTracer.close();
        } finally {
            Log.i(TAG, "end transaction");
            innerTracer = DebugLog.execution(TAG, " - DatabaseOpenHelper db.endTransaction");
            db.endTransaction();
            innerTracer.close();
        }
        tracer.close();

        createSucceeded = true;
    }

    abstract void createSchema(final SQLiteDatabase db);

    abstract void recover();

    abstract void constructData(final SQLiteDatabase db);

    /**
     * Returns a name to write a live table through. On the union connection each table name also
     * names a temp view, and SQLite resolves unqualified names in the temp schema first, so
     * "MaskInfo" becomes "'Live'.MaskInfo" there. On any other connection the name is returned
     * unchanged.
     */
    public static String liveTableName(final SQLiteDatabase db, final String table) {
        return isUnionAttached(db) ? "'Live'." + table : table;
    }

    /**
     * getAttachedDbs yields (alias, path) pairs. The union connection is recognised only when both
     * the BuiltIn and Live aliases are present.
     */
    private static boolean isUnionAttached(final SQLiteDatabase db) {
        final Collection<String> tags = new ArrayList<>();
        for (final Pair<String, String> pair : db.getAttachedDbs()) {
            tags.add(pair.first);
        }
        return tags.contains("BuiltIn") && tags.contains("Live");
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Downgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // Any downgrade fails the open, so the retry path closes the helper and recover() deletes
        // the files before reopening.
        throw new SQLiteException("Database downgrade from " + oldVersion + " to " + newVersion);
    }

    /**
     * Runs every step whose version v satisfies oldVersion < v <= newVersion, in list order. For
     * example, a file at packVersion(1, 27) = 65563 opened with 65566 runs steps 28, 29 and 30.
     * Only the live helper reaches this: the built-in helper overrides it to throw, and the
     * in-memory union database starts new on each open.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");

        // One transaction covers all steps, so a failing step rolls back the earlier ones and
        // surfaces as UpgradeException, which the retry path handles.
        db.beginTransaction();
        Log.i(TAG, "updating schema begin transaction");
        try {
            // upgrade
            for (DatabaseUpgrades.Upgrade upgrade : DatabaseUpgrades.getUpgrades()) {
                final int upgradeVersion = upgrade.getVersion();
                if (upgradeVersion > oldVersion && upgradeVersion <= newVersion) {
                    upgrade.upgrade(db);
                }
            }
            db.setTransactionSuccessful();
        } catch (final Throwable throwable) {
            throw new UpgradeException(throwable);
        } finally {
            Log.i(TAG, "updating schema end transaction");
            db.endTransaction();
        }
        Log.i(TAG, "Upgrading done.");
    }

    /**
     * Serialised on the helper. The first failure of any kind closes the helper and, unless a
     * retry already happened, calls recover() and opens once more. A second failure closes the
     * helper again and is rethrown unchecked. For example, an IntegrityException from onOpen on
     * the first call leads to recover() and one fresh open.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        synchronized (this) {
            try {
                if (upgradeTestFailed) {
                    throw new UpgradeException(new Throwable("test upgrade failed!"));
                }
                // requireNonNull turns a null result into an exception, which also enters the
                // retry path.
                return Objects.requireNonNull(super.getReadableDatabase());
            } catch (Throwable e) {
                // Closing before recover() discards the failed connection, so the retry opens a
                // new one over whatever files recover() leaves.
                close();
                if (retried) {
                    Log.wtf(TAG, "Database " + label() + " still failed to open or create even have a retry.", e);
                    throw e;
                }
                retried = true;
                Log.e(TAG, "getReadableDatabase 1st time error", e);
                recover();
            }
            try {
                return Objects.requireNonNull(super.getReadableDatabase());
            } catch (Throwable t) {
                close();
                Log.e(TAG, "getReadableDatabase 2nd time error", t);
                throw Unchecked.of(t);
            }
        }
    }

    /**
     * Same close, recover-once and retry sequence as getReadableDatabase, for a writable
     * connection.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        synchronized (this) {
            try {
                if (upgradeTestFailed) {
                    throw new UpgradeException(new Throwable("test upgrade failed!"));
                }
                return Objects.requireNonNull(super.getWritableDatabase());
            } catch (Throwable e) {
                close();
                if (retried) {
                    Log.wtf(TAG, "Database " + label() + " still failed to open or create even have a retry.", e);
                    throw e;
                }
                retried = true;
                Log.e(TAG, "getWritableDatabase 1st time error", e);
                recover();
            }
            try {
                return Objects.requireNonNull(super.getWritableDatabase());
            } catch (Throwable t) {
                close();
                Log.e(TAG, "getWritableDatabase 2nd time error", t);
                throw Unchecked.of(t);
            }
        }
    }

    /**
     * Short name used in logs: BuiltIn, Live or Union.
     */
    abstract String label();

    /**
     * Opens the database, which creates or upgrades it as needed, then appends a status entry; if
     * the open throws, no entry is recorded.
     */
    void openAndRecordStatus() {
        getWritableDatabase();
        recordOpenStatus();
    }

    /**
     * Marks the next open as a fresh creation and deletes the database files, so the following
     * open goes through onCreate.
     */
    public void resetDatabase() {
        upgradeTestFailed = false;
        created = true;
        deleteFile();
    }

    /**
     * All three exceptions extend SQLiteException, so they take the same retry path as errors
     * raised by SQLite itself.
     */
    private static class IntegrityException extends SQLiteException {
        IntegrityException() {
            super("Database isn't integrity!");
        }
    }

    private static class UpgradeException extends SQLiteException {
        UpgradeException(Throwable throwable) {
            super("Database table upgrade failed!", throwable);
        }
    }

    private static class ConstructException extends SQLiteException {
        ConstructException(Throwable throwable) {
            super("Database data construct failed!", throwable);
        }
    }

    /**
     * Reads the newest entry in statusLog, increments its count and appends a copy holding the
     * current flags. For example, an empty log gives {"count":"1",...}; the next call parses that
     * entry and appends "===" plus {"count":"2",...}. Values are stored as strings, and any JSON
     * or number parse failure is only logged.
     */
    private void recordOpenStatus() {
        try {
            final String currentStatus = statusLog;
            final String[] history = !TextUtils.isEmpty(currentStatus) ? currentStatus.split("===") : new String[0];

            final JSONObject status = (history.length > 0) ? new JSONObject(history[history.length - 1]) : new JSONObject();

            int count = 0;
            if (!TextUtils.isEmpty(status.optString("count"))) {
                count = Integer.parseInt(status.optString("count"));
            }

            count += 1;
            status.put("count", "" + count);
            status.put("isNewCreate", "" + created);
            status.put("isCreateSuccess", "" + createSucceeded);
            status.put("isOpenSuccess", "" + openSucceeded);

            statusLog = !TextUtils.isEmpty(currentStatus) ? currentStatus + "===" + status : status.toString();
        } catch (Throwable t) {
            Log.e(TAG, "addDBStatus()", t);
        }
    }

    private void logStatus() {
        Log.d(TAG, label() + " Database status: " + statusLog);
    }

    /**
     * Logs the row count of every table, comma-separated. It calls getReadableDatabase, so it can
     * itself trigger an open or a recovery; errors are only logged.
     */
    private void logTableStatus2() {
        try {
            final SQLiteDatabase db = getReadableDatabase();

            String tableStatus = "";
            for (final String tableName : DatabaseTables.getTableNames(db)) {
                final String row = tableName + " count(*): " + DatabaseTables.getRowCount(db, tableName);
                tableStatus += !TextUtils.isEmpty(tableStatus) ? ", " + row : row;
            }

            Log.d(TAG, label() + " Table status: " + tableStatus);
        } catch (Throwable t) {
            Log.e(TAG, "logTableStatus()", t);
        }
    }

    public void logDiagnostics() {
        logStatus();
        logTableStatus2();
    }

    protected File getDatabaseFile() {
        return Globals.getInstance().getDatabasePath(getDatabaseName());
    }

    private void deleteFile() {
        final File file = getDatabaseFile();
        Log.i(TAG, "Delete " + label() + " database file!");

        deleteDatabaseFiles(file);
    }

    /**
     * Stale whenever the stored built-in content version differs from "4.0.0", the value
     * importBuiltInDatabaseFile writes after a successful copy. A null or empty stored value
     * therefore counts as stale.
     */
    private static boolean isBuiltInStale() {
        return !(Objects.equals(QuickLaunchPreferenceHelper.getBuiltInContentVersionString(), "4.0.0"));
    }

    private static boolean needsBuiltInImport() {
        return isBuiltInStale();
    }

    // major version in the upper 16 bits, minor version in the lower 16 bits
    static int packVersion(final int major, final int minor) {
        // << binds tighter than & and |, so this is (major << 16) | (minor & 0xffff). (1, 30)
        // gives 65566 and (2, 0) gives 131072, so every 2.x version sorts above any 1.x. A minor
        // above 65535 is masked: 65536 becomes 0.
        return major << 16 | minor & 0xffff;
    }

    /**
     * Serves built-in content shipped as an asset; its file is replaced by a fresh copy rather
     * than upgraded.
     */
    private static final class BuiltInDatabaseHelper extends DatabaseOpenHelper {

        BuiltInDatabaseHelper(final Context context) {
            super(context, BUILT_IN_DB_NAME, new BuiltInCorruptionHandler());
        }

        @Override
        void openAndRecordStatus() {
            // Copies the asset before opening when the file is absent or the stored content
            // version differs, so the open works on the shipped data.
            if (!getDatabaseFile().exists() || DatabaseOpenHelper.needsBuiltInImport()) {
                importBuiltInDatabaseFile();
            }
            super.openAndRecordStatus();
        }

        @Override
        void createSchema(final SQLiteDatabase db) {
            // db already populated with builtin data. nothing to do here
        }

        /**
         * Also clears the stored content version, so the next openAndRecordStatus imports the
         * asset again.
         */
        @Override
        public void resetDatabase() {
            super.resetDatabase();
            QuickLaunchPreferenceHelper.setBuiltInContentVersionString("");
        }

        /**
         * Deletes the files and copies the asset again before the retry in get…Database.
         */
        @Override
        void recover() {
            resetDatabase();
            importBuiltInDatabaseFile();
        }

        /**
         * Deletes the existing file and its companions, creates the database directory if needed,
         * then streams makeup/youcammakeup.sqlite from the APK assets into place. The content
         * version is written only after the copy finishes. Any failure is rethrown unchecked, and
         * both streams are closed either way.
         */
        static void importBuiltInDatabaseFile() {
            final Globals globals = Globals.getInstance();
            final File targetFile = globals.getDatabasePath(BUILT_IN_DB_NAME);

            deleteDatabaseFiles(targetFile); // delete built in DB and all related files (-wal, -shm...)
            targetFile.getParentFile().mkdirs();
            Log.i(TAG, "importBuiltinDatabaseFile Target: " + targetFile.getPath());

            InputStream input = null;
            FileOutputStream output = null;
            try {
                input = Apk.openAsset(Globals.getInstance(), "makeup/" + BUILT_IN_DB_NAME);
                output = new FileOutputStream(targetFile);

                FileUtils.copyFile(input, output);
                QuickLaunchPreferenceHelper.setBuiltInContentVersionString("4.0.0");
            } catch (Throwable t) {
                throw Unchecked.of(t);
            } finally {
                IO.closeNoThrow(input, output);
            }

            Log.i(TAG, "copy default database successfully!");
        }

        /**
         * Any stored version below VERSION fails the open with IllegalStateException; the retry
         * path then imports the asset again.
         */
        @Override
        public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
            throw new IllegalStateException("Built-in DB is out-of-date.");
        }

        /**
         * The integrity check runs after construction. A failed check throws IntegrityException,
         * which the retry path treats like any other open failure.
         */
        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            if (!db.isDatabaseIntegrityOk()) {
                throw new IntegrityException();
            }
        }

        @Override
        void constructData(final SQLiteDatabase db) {
            // nothing to do here
        }

        @Override
        String label() { return "BuiltIn"; }

    }

    /**
     * Holds user data. Its schema is created from Contract.DatabaseTable and carried forward by
     * the base onUpgrade steps.
     */
    private static final class LiveDatabaseHelper extends DatabaseOpenHelper {
        LiveDatabaseHelper(final Context context) {
            super(context, LIVE_DB_NAME, new LiveCorruptionHandler());
        }

        /**
         * Creates each table, then that table's indexes, all inside onCreate's transaction.
         */
        @Override
        void createSchema(final SQLiteDatabase db) {
            for (Contract.DatabaseTable table : Contract.DatabaseTable.values()) {
                db.execSQL(table.createTableCommand);
                for (String command : table.createIndexCommand) {
                    db.execSQL(command);
                }
            }
        }

        @Override
        void constructData(final SQLiteDatabase db) {
        }

        /**
         * Deleting the files makes the retry open a new empty database, which runs onCreate and
         * sets created.
         */
        @Override
        void recover() {
            resetDatabase();
        }

        /**
         * A failed integrity check throws IntegrityException, which leads to recover() deleting
         * the files and one fresh creation.
         */
        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            if (!db.isDatabaseIntegrityOk()) {
                throw new IntegrityException();
            }
        }

        @Override
        String label() { return "Live"; }
    }

    /**
     * Runs the platform's default corruption handling first, then the subclass's own recovery.
     * onCorruption is final, so subclasses cannot change that order.
     */
    abstract static class CorruptionHandler implements DatabaseErrorHandler {
        private final DatabaseErrorHandler defaultHandler = new DefaultDatabaseErrorHandler();

        @Override
        public final void onCorruption(SQLiteDatabase db) {
            defaultHandler.onCorruption(db);
            recoverCorruption(db);
        }

        abstract void recoverCorruption(SQLiteDatabase db);
    }

    /**
     * Its own database is in memory. constructData attaches the two file databases to it and
     * builds temp union views over them.
     */
    public static class UnionDatabaseHelper extends DatabaseOpenHelper {

        public static final UnionDatabaseHelper INSTANCE;

        static {
            final DebugLog.Tracer tracer = DebugLog.execution(TAG, " - construct Union INSTANCE");
            INSTANCE = new UnionDatabaseHelper(Globals.getInstance()); // build all derived DB configurations in constructor
            tracer.close();
        }

        final BuiltInDatabaseHelper builtIn;
        final LiveDatabaseHelper live;

        UnionDatabaseHelper(final Context context) {
            // A null name and a null error handler give an in-memory database, which starts empty
            // on every open, so constructData rebuilds the attachments and views each time.
            super(context, null, null);
            builtIn = new BuiltInDatabaseHelper(context);
            live = new LiveDatabaseHelper(context);
            upgradeTestFailed = false;
            created = true;
        }

        /**
         * Order matters. The children are opened first so the built-in asset is imported and the
         * live schema exists or is upgraded; ATTACH on a missing file would create an empty
         * database instead. The views can only be created once both aliases exist, and the
         * downloaded-content import runs last, inside a transaction.
         */
        @Override
        void constructData(final SQLiteDatabase db) {
            openChildDatabases();

            attachDatabase(db, BUILT_IN_DB_NAME, "BuiltIn");
            attachDatabase(db, LIVE_DB_NAME, "Live");
            for (final Contract.DatabaseTable dbTable : Contract.DatabaseTable.values()) {
                createUnionView(db, dbTable.tableName);
            }

            DatabaseTables.runInTransaction(db, new UnionSetupTask(this, db));
        }

        void openChildDatabases() {
            builtIn.openAndRecordStatus();
            live.openAndRecordStatus();
        }

        /**
         * Imports content from the download folder's makeup subfolder, but only when the live
         * database was newly created, such as on first creation or after a reset or recovery.
         */
        void importDownloadedContent(final SQLiteDatabase db) {
            // only when the live database was newly created
            if (live.created) {
                ContentVersion.importFromFolder(db, DownloadFolderHelper.getDownloadFolderPath() + "/makeup");
            }

        }

        /**
         * Closes both child helpers before its own connection.
         */
        @Override
        public synchronized void close() {
            builtIn.close();
            live.close();
            super.close();
        }

        /**
         * Resets only the live database; built-in content and the in-memory union are left as they
         * are.
         */
        @Override
        public void resetDatabase() {
            live.resetDatabase();
        }

        @Override
        public void logDiagnostics() {
            builtIn.logDiagnostics();
            live.logDiagnostics();
            super.logDiagnostics();
        }

        public DatabaseOpenHelper getLiveHelper() {
            return live;
        }

        /**
         * Builds, for example, ATTACH DATABASE '<path of youcammakeup.sqlite>' AS 'BuiltIn'; the
         * path is placed between single quotes exactly as given.
         */
        private static void attachDatabase(final SQLiteDatabase db, final String databaseName, final String asName) {
            db.execSQL("ATTACH DATABASE '" + Globals.getInstance().getDatabasePath(databaseName) + "' AS '" + asName + "'");
        }

        /**
         * For MaskInfo this gives CREATE TEMP VIEW 'MaskInfo' AS SELECT * FROM 'Live'.'MaskInfo'
         * UNION ALL SELECT * FROM 'BuiltIn'.'MaskInfo'. UNION ALL keeps duplicate rows and needs
         * both tables to have the same number of columns.
         */
        private static void createUnionView(final SQLiteDatabase db, final String tableName) {
            db.execSQL("CREATE TEMP VIEW '" + tableName + "' AS " + selectFromTable("Live", tableName) + " UNION ALL " + selectFromTable("BuiltIn", tableName));
        }

        private static String selectFromTable(final String dbName, final String tableName) {
            return "SELECT * FROM '" + dbName + "'.'" + tableName + "'";
        }

        @Override
        String label() { return "Union"; }

        /**
         * The in-memory database has no tables of its own and no files to delete, so creation and
         * recovery do nothing.
         */
        @Override
        void createSchema(final SQLiteDatabase db) {
        }

        @Override
        void recover() {
        }

    }

}
