/*
 * Runs the base class's upgrade, then issues three CREATE TABLE statements. None of them uses IF
 * NOT EXISTS, so the step fails if any of the tables already exists.
 */
package com.renvivel.perfectlib.ph.database.ymk;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates the SkuSet, SkuSetItem and SkuSetSupportedPattern tables.
 */
final class CreateSkuSetTablesMigration extends DatabaseUpgrades.VersionedUpgrade
{
	CreateSkuSetTablesMigration(final int targetVersion, final int requiredOlderVersion)
	{
		super(targetVersion, requiredOlderVersion);
	}

	@Override
	public void upgrade(final SQLiteDatabase database)
	{
		super.upgrade(database);
		// SkuSetID has no conflict clause, so inserting an existing ID aborts with a constraint
		// error instead of replacing the row.
		database.execSQL("CREATE TABLE SkuSet (" +
				"SkuSetID TEXT NOT NULL PRIMARY KEY," +
				"Type TEXT DEFAULT ''," +
				"Vendor TEXT DEFAULT ''," +
				"CustomerId TEXT DEFAULT ''," +
				"LastModified BIGINT," +
				"MakeupVersion TEXT DEFAULT ''," +
				"Metadata TEXT DEFAULT ''," +
				"IsDeleted INTEGER DEFAULT 0" + ");");
		// ON CONFLICT REPLACE: inserting the same set, SKU and item GUIDs removes the old row
		// first, so the last write's Metadata wins; SkuSetSupportedPattern does the same per set
		// and pattern.
		database.execSQL("CREATE TABLE SkuSetItem (" +
				"SkuSetId TEXT NOT NULL," +
				"SkuGuid TEXT DEFAULT ''," +
				"ItemGuid TEXT DEFAULT ''," +
				"Metadata TEXT DEFAULT '', " +
				"UNIQUE (SkuSetId, SkuGuid, ItemGuid) ON CONFLICT REPLACE" + ");");
		database.execSQL("CREATE TABLE SkuSetSupportedPattern (" +
				"SkuSetId TEXT NOT NULL," +
				"PatternGuid TEXT DEFAULT ''," +
				"Metadata TEXT DEFAULT '', " +
				"UNIQUE (SkuSetId, PatternGuid) ON CONFLICT REPLACE" + ");");
	}
}
