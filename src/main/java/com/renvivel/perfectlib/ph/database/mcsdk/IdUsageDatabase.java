/*
 * Keeps one SQLite helper over a single table of id usage records, each keyed by a text id and
 * holding a timestamp, a usage type, a folder path and a folder size. The helper is created lazily
 * through a holder class and reached with getInstance. onCreate builds the table plus an index on
 * the id column. getByType reads the matching rows and turns each one into an immutable IdUsage
 * through readIdUsage, which maps the stored type text back to a UsageType.
 */
package com.renvivel.perfectlib.ph.database.mcsdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvivel.common.PfCommons;
import com.renvivel.common.concurrent.Threads;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.Log;
import com.renvivel.thirdparty.com.google.common.base.MoreObjects;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;

@Deprecated
public final class IdUsageDatabase extends SQLiteOpenHelper {
  public static IdUsageDatabase getInstance() {
    // The holder class is initialized by the JVM on the first call only, so every call returns the
    // same helper.
    return IdUsageDatabaseHolder.instance;
  }

  /**
   * Creates a new instance of IdUsageDatabase
   */
  private IdUsageDatabase() {
    // Schema version 1 with no cursor factory; onUpgrade does nothing, so raising this number
    // would leave an existing table unchanged.
    super(PfCommons.getApplicationContext(), "MCSDK_ID_USAGE_DATABASE", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(
        "CREATE TABLE " +
            IdUsage.TABLE_NAME + "(" +
            IdUsage.ID +
            " TEXT PRIMARY KEY NOT NULL DEFAULT ''," +
            IdUsage.TIMESTAMP +
            " INTEGER DEFAULT 0," +
            IdUsage.TYPE +
            " TEXT NOT NULL DEFAULT ''," +
            IdUsage.FOLDER_PATH +
            " TEXT NOT NULL DEFAULT '',"+
            IdUsage.FOLDER_SIZE_IN_BYTE +
            " INTEGER DEFAULT 0);");

    // The id is already the primary key, and this adds a separate index named from the column,
    // giving KeyIdIndex on table IdUsage.
    db.execSQL("CREATE INDEX " + IdUsage.ID + "Index ON " + IdUsage.TABLE_NAME + "(" + IdUsage.ID + ")");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

  private static final class IdUsageDatabaseHolder {
    static final IdUsageDatabase instance = new IdUsageDatabase();
  }

  public enum UsageType {
    SKU("sku"), LOOK("look");

    final String value;

    UsageType(String value) {
      this.value = value;
    }

    /**
     * Matching ignores case, so stored text sku or SKU both give SKU. Any other text, null
     * included, throws AssertionError, which getByType catches.
     */
    static UsageType fromValue(String value) {
      for (UsageType usageType : values()) {
        if (usageType.value.equalsIgnoreCase(value)) {
          return usageType;
        }
      }

      throw new AssertionError("Unknown type=" + value);
    }
  }

  private static IdUsage readIdUsage(Cursor cursor) {
    final String id = cursor.getString(cursor.getColumnIndexOrThrow(IdUsage.ID));
    final long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(IdUsage.TIMESTAMP));
    final String typeValue = cursor.getString(cursor.getColumnIndexOrThrow(IdUsage.TYPE));
    final String folderPath = cursor.getString(cursor.getColumnIndexOrThrow(IdUsage.FOLDER_PATH));
    final long folderSizeInByte = cursor.getLong(cursor.getColumnIndexOrThrow(IdUsage.FOLDER_SIZE_IN_BYTE));
    // Conversion runs after all columns are read, so an unknown type text fails the whole row.
    final UsageType type = UsageType.fromValue(typeValue);

    return new IdUsage(id, timestamp, type, folderPath, folderSizeInByte);
  }

  public List<IdUsage> getByType(UsageType type) {
    Threads.assertWorkerThread();
    Objects.requireNonNull(type, "type can't be null");

    final SQLiteDatabase db = getReadableDatabase();
    // Selects all columns where ValueType equals the enum's stored value, for example look for
    // LOOK. The try-with-resources block closes the cursor on every path.
    try (final Cursor cursor = db.query(
        IdUsage.TABLE_NAME,
        null,
        IdUsage.TYPE + "=?",
        new String[]{type.value},
        null,
        null,
        null,
        null)) {
      if (!cursor.moveToFirst()) {
        return Collections.emptyList();
      }

      final ImmutableList.Builder<IdUsage> builder = ImmutableList.builder();
      do {
        builder.add(readIdUsage(cursor));
      } while (cursor.moveToNext());

      return builder.build();
    } catch (Throwable e) {
      Log.e("IdUsageDatabase", "get type=" + type.name(), e);
      return Collections.emptyList();
    }
  }

  /**
   * Immutable row of the IdUsage table. The constructor rejects a null id, type or folder path, so
   * a null in one of those columns makes readIdUsage throw.
   */
  public static final class IdUsage {
    final String id;
    final long timestamp;
    final UsageType type;
    final String folderPath;
    final long folderSizeInByte;

    IdUsage(String id, long timestamp, UsageType type, String folderPath, long folderSizeInByte) {
      this.id = Objects.requireNonNull(id, "id can't be null");
      this.timestamp = timestamp;
      this.type = Objects.requireNonNull(type, "type can't be null");
      this.folderPath = Objects.requireNonNull(folderPath, "folderPath can't be null");
      this.folderSizeInByte = folderSizeInByte;
    }

    public String getId() {
      return id;
    }

    public long getTimestamp() {
      return timestamp;
    }

    public String getFolderPath() {
      return folderPath;
    }

    public long getFolderSizeInByte() {
      return folderSizeInByte;
    }

    @Override
    public String toString() {
      return MoreObjects.toStringHelper(IdUsage.class)
          .add("id", id)
          .add("timestamp", timestamp)
          .add("type", type.value)
          .add("folderPath", folderPath)
          .add("folderSizeInByte", folderSizeInByte)
          .toString();
    }

    /**
     * These names feed both the CREATE statement and every query, so changing one changes the
     * schema.
     */
    public static final String TABLE_NAME = "IdUsage";
    public static final String ID = "KeyId";
    public static final String TIMESTAMP = "ValueTimestamp";
    public static final String TYPE = "ValueType";
    public static final String FOLDER_PATH = "ValueFolderPath";
    public static final String FOLDER_SIZE_IN_BYTE = "ValueFolderSizeInByte";
  }

}
