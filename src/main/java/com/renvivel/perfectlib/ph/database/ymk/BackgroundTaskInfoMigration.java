/*
 * Migration step that runs the base class's upgrade and then hands the schema change to
 * BackgroundTaskInfo.upgrade on the same database.
 */
package com.renvivel.perfectlib.ph.database.ymk;

import android.database.sqlite.SQLiteDatabase;

final class BackgroundTaskInfoMigration extends DatabaseUpgrades.VersionedUpgrade
{

	BackgroundTaskInfoMigration(final int targetVersion, final int requiredOlderVersion)
	{
		super(targetVersion, requiredOlderVersion);
	}

	@Override
	public void upgrade(final SQLiteDatabase database)
	{
		super.upgrade(database);
		BackgroundTaskInfo.upgrade(database);
	}
}
