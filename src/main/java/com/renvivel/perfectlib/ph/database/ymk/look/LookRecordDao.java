/*
 * Maps LookEntity to and from LookInfo rows for the AbstractDao base, which runs the queries; the
 * static methods go through the single instance.
 */
package com.renvivel.perfectlib.ph.database.ymk.look;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivel.perfectlib.ph.database.ymk.AbstractDao;
import com.renvivel.perfectlib.ymk.template.Contract;

import java.util.List;

/**
 * Access to the LookInfo table.
 */
public final class LookRecordDao extends AbstractDao<LookEntity> {

    public static final LookRecordDao instance = new LookRecordDao();

    private LookRecordDao() {
        super("LookRecordDao", "LookInfo", Contract.LookInfo.ALL_COLUMNS);
    }

    @Override
    protected ContentValues toContentValues(final LookEntity look) {
        final ContentValues values = new ContentValues();
        values.put("Guid", look.getGuid());
        values.put("Type", look.getType());
        values.put("ThumbnailPath", look.getThumbnailPath());
        // The entity's fun sticker id is stored in the FunStickerGuid column, and fromCursor reads
        // it back from that same column, so rename both together.
        values.put("FunStickerGuid", look.getFunStickerId());
        return values;
    }

    @Override
    protected LookEntity fromCursor(final Cursor cursor) {
        // The guid goes to the Builder constructor, so a row with a null Guid fails to load.
        return new LookEntity.Builder(getString(cursor, "Guid"))
                .setType(getString(cursor, "Type"))
                .setThumbnailPath(getString(cursor, "ThumbnailPath"))
                .setFunStickerId(getString(cursor, "FunStickerGuid"))
                .build();
    }

    /**
     * The look, or null when it is not stored.
     */
    public static LookEntity findLookRecord(final SQLiteDatabase db, final String lookGuid) {
        // When several rows share the guid, the first one in the list is returned.
        final List<LookEntity> looks = instance.queryByColumn(db, "Guid", lookGuid);
        return looks.isEmpty() ? null : looks.get(0);
    }

    public static void delete(final SQLiteDatabase db, final String lookGuid) {
        instance.deleteByColumn(db, "Guid", lookGuid);
    }
}
