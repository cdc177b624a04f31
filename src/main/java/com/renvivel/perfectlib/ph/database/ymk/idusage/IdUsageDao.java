package com.renvivel.perfectlib.ph.database.ymk.idusage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.io.IO;
import com.renvivel.common.java7.Objects;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ph.database.ymk.DatabaseOpenHelper;

/**
 * Static access to the IdUsage table: when each downloaded item (sku, look) was last used, and the
 * folder it occupies, so that old downloads can be cleaned up.
 */
public final class IdUsageDao {

    private IdUsageDao() {
    }

    /**
     * An item that is downloaded again replaces its row.
     */
    public static void insert(final SQLiteDatabase db, final Usage usage) {
        final ContentValues values = new ContentValues();
        values.put("Id", usage.id);
        values.put("Type", usage.type.value);
        values.put("LastUsedTime", usage.lastUsedTime);
        values.put("FolderPath", usage.folderPath);
        values.put("FolderSize", usage.folderSize);
        db.replaceOrThrow(DatabaseOpenHelper.liveTableName(db, "IdUsage"), null, values);
    }

    /**
     * Only items already recorded are changed.
     */
    public static void updateLastUsedTime(final SQLiteDatabase db, final String id, final long time) {
        final ContentValues values = new ContentValues();
        values.put("LastUsedTime", time);
        db.update(DatabaseOpenHelper.liveTableName(db, "IdUsage"), values, "Id=?", new String[]{id});
    }

    /**
     * The folder the item occupies, or null when it isn't recorded.
     */
    public static String getFolderPath(final SQLiteDatabase db, final String id) {
        Cursor cursor = null;
        try {
            cursor = db.query("IdUsage", new String[]{"FolderPath"}, "Id=?", new String[]{id}, null, null, null);
            return DatabaseTables.moveToFirst(cursor) ? cursor.getString(0) : null;
        } finally {
            IO.closeNoThrow(cursor);
        }
    }

    public static void delete(final SQLiteDatabase db, final String id) {
        db.delete(DatabaseOpenHelper.liveTableName(db, "IdUsage"), "Id=?", new String[]{id});
    }

    public enum UsageType {
        SKU("sku"),
        MAKEUP_LOOK("makeup_look"),
        NAIL_LOOK("nail_look");

        final String value;

        UsageType(final String value) {
            this.value = value;
        }
    }

    public static final class Usage {
        final String id;
        final UsageType type;
        final long lastUsedTime;
        final String folderPath;
        final long folderSize;

        private Usage(final String id, final UsageType type, final long lastUsedTime, final String folderPath, final long folderSize) {
            this.id = Objects.requireNonNull(id, "id can't be null");
            this.type = Objects.requireNonNull(type, "type can't be null");
            this.lastUsedTime = lastUsedTime;
            this.folderPath = Objects.requireNonNull(folderPath, "folderPath can't be null");
            this.folderSize = folderSize;
        }

        /**
         * A usage of an item downloaded now, which counts as its first use.
         */
        public static Usage create(final String id, final UsageType type, final String folderPath, final long folderSize) {
            return new Usage(id, type, System.currentTimeMillis(), folderPath, folderSize);
        }
    }
}
