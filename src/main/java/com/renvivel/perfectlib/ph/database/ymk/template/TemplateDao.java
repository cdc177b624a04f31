/*
 * Writes and deletes Template rows in the live table, resolved through
 * DatabaseOpenHelper.liveTableName. insert flattens a TemplateEntity: its unzipped info becomes
 * the Path and Size columns, its type becomes its stored value string, and isNew becomes 1 or 0.
 */
package com.renvivel.perfectlib.ph.database.ymk.template;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.perfectlib.ph.database.ymk.DatabaseOpenHelper;

/**
 * Static access to the Template table.
 */
public final class TemplateDao {

    private TemplateDao() {
    }

    /**
     * A template downloaded again replaces its row.
     */
    public static void insert(final SQLiteDatabase db, final TemplateEntity template) {
        final ContentValues values = new ContentValues();
        values.put("TemplateId", template.templateId);
        values.put("Guid", template.guid);
        values.put("DownloadTime", template.downloadTime);
        // unzippedInfo and type must be non-null, since both are dereferenced here; a null throws
        // a NullPointerException before anything is written.
        values.put("Path", template.unzippedInfo.getPath());
        values.put("Size", template.unzippedInfo.getSize());
        values.put("Type", template.type.value);
        values.put("Version", template.version);
        values.put("Name", template.name);
        values.put("IsNew", template.isNew ? 1 : 0);
        values.put("SkuGuid", template.skuGuid);
        values.put("Extra", template.extra);
        // replaceOrThrow throws an SQLException when the row can't be written, instead of
        // returning -1.
        db.replaceOrThrow(DatabaseOpenHelper.liveTableName(db, "Template"), null, values);
    }

    public static void delete(final SQLiteDatabase db, final String guid) {
        // Matches on the Guid column, not on TemplateId.
        db.delete(DatabaseOpenHelper.liveTableName(db, "Template"), "Guid=?", new String[]{guid});
    }
}
