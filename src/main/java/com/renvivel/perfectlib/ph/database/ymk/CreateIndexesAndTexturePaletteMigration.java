/*
 * Adds lookup indexes to CacheStrategyForCacheFirstThenUpdate and PatternPaletteInfo, creates the
 * TextureInfo and PaletteTextureInfo tables with their indexes, and then overwrites ReferencedIds
 * in every IdSystemInfo row with one fixed value. The base class's upgrade runs first, and then
 * the statements run in order. The indexes use IF NOT EXISTS but both CREATE TABLE statements do
 * not, so this step expects a database without those two tables; a second run would stop with an
 * error at TextureInfo.
 */
package com.renvivel.perfectlib.ph.database.ymk;

import android.database.sqlite.SQLiteDatabase;

final class CreateIndexesAndTexturePaletteMigration extends DatabaseUpgrades.VersionedUpgrade
{

	CreateIndexesAndTexturePaletteMigration(final int targetVersion, final int requiredOlderVersion)
	{
		super(targetVersion, requiredOlderVersion);
	}

	@Override
	public void upgrade(final SQLiteDatabase database)
	{
		super.upgrade(database);

		// Add index
		database.execSQL("CREATE INDEX IF NOT EXISTS 'index_cache_strategy_for_cache_first_then_update' " +
			"ON CacheStrategyForCacheFirstThenUpdate(Guid)");
		// Three separate single-column indexes, so a filter on pattern, palette or color index
		// alone can each use one.
		database.execSQL("CREATE INDEX IF NOT EXISTS 'index_pattern_palette_pattern_guid' " +
			"ON PatternPaletteInfo(PatternGUID)");
		database.execSQL("CREATE INDEX IF NOT EXISTS 'index_pattern_palette_palette_guid' " +
			"ON PatternPaletteInfo(PaletteGUID)");
		database.execSQL("CREATE INDEX IF NOT EXISTS 'index_pattern_palette_palette_color_index' " +
			"ON PatternPaletteInfo(PaletteColorIndex)");

		// Execute DDL for creating TextureInfo table
		database.execSQL("CREATE TABLE TextureInfo (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"GUID TEXT," +
			"Thumbnail TEXT," +
			"ExtraData TEXT, " +
			"UNIQUE (GUID) ON CONFLICT IGNORE" +
			");");

		// Execute DDL for creating index of TextureInfo table
		database.execSQL("CREATE INDEX IF NOT EXISTS 'index_texture_guid' " +
			"ON TextureInfo(GUID)");

		// Execute DDL for creating PaletteTextureInfo table
		database.execSQL("CREATE TABLE PaletteTextureInfo (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"PaletteID TEXT," +
			"TextureID TEXT," +
			"ExtraData TEXT, " +
			"UNIQUE (PaletteID, TextureID) ON CONFLICT IGNORE" +
			");");

		// Execute DDL for creating index of PaletteTextureInfo table
		database.execSQL("CREATE INDEX IF NOT EXISTS 'index_palette_texture_palette_guid' " +
			"ON PaletteTextureInfo(PaletteID)");
		// The UNIQUE (PaletteID, TextureID) constraint already gives SQLite an index led by
		// PaletteID, and this one serves lookups by TextureID alone. Inserting a duplicate pair is
		// silently ignored.
		database.execSQL("CREATE INDEX IF NOT EXISTS 'index_palette_texture_texture_guid' " +
			"ON PaletteTextureInfo(TextureID)");

		// Force update IdSystemInfo.
		database.execSQL("UPDATE IdSystemInfo SET ReferencedIds = '[\"-_-\"]'");
	}
}
