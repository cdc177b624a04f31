/*
 * Migration step that runs the base class's upgrade and then delegates this version's table
 * changes to DelegatedTableUpgrade.upgrade on the same database.
 */
package com.renvivel.perfectlib.ph.database.ymk;

import android.database.sqlite.SQLiteDatabase;

final class DelegatedTableMigration extends DatabaseUpgrades.VersionedUpgrade
{

	DelegatedTableMigration(final int targetVersion, final int requiredOlderVersion)
	{
		super(targetVersion, requiredOlderVersion);
	}

	@Override
	public void upgrade(final SQLiteDatabase database)
	{
		super.upgrade(database);
		DelegatedTableUpgrade.upgrade(database);
	}
}
