/*
 * Adds a text column named extra to PatternPaletteInfo, defaulting to '', after the base class's
 * upgrade step; existing rows then read back as ''.
 */
package com.renvivel.perfectlib.ph.database.ymk;

import android.database.sqlite.SQLiteDatabase;

final class AddPatternPaletteExtraMigration extends DatabaseUpgrades.VersionedUpgrade
{

	AddPatternPaletteExtraMigration(final int targetVersion, final int requiredOlderVersion)
	{
		super(targetVersion, requiredOlderVersion);
	}

	@Override
	public void upgrade(final SQLiteDatabase database)
	{
		super.upgrade(database);
		database.execSQL("ALTER TABLE PatternPaletteInfo ADD extra TEXT DEFAULT ''");
	}
}
