/*
 * Migration step that runs the base class's upgrade and then delegates this version's schema
 * changes to DelegatedSchemaUpgrade.upgrade on the same database.
 */
package com.renvivel.perfectlib.ph.database.ymk;

import android.database.sqlite.SQLiteDatabase;

final class DelegatedSchemaMigration extends DatabaseUpgrades.VersionedUpgrade
{

	DelegatedSchemaMigration(final int targetVersion, final int requiredOlderVersion)
	{
		super(targetVersion, requiredOlderVersion);
	}

	@Override
	public void upgrade(final SQLiteDatabase database)
	{
		super.upgrade(database);
		DelegatedSchemaUpgrade.upgrade(database);
	}
}
