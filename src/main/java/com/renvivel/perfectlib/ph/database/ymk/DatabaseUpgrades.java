/*
 * Lists the schema steps for the live database and ties each step to a packed version. onUpgrade
 * walks the list and runs the steps between the stored version and the current one.
 * VersionedUpgrade supplies the version and a base upgrade that only logs; subclasses call it
 * first.
 */
package com.renvivel.perfectlib.ph.database.ymk;

import android.database.sqlite.SQLiteDatabase;

import com.renvivel.common.utility.Log;

import java.util.ArrayList;
import java.util.List;

final class DatabaseUpgrades {

    interface Upgrade {
        int getVersion();

        void upgrade(SQLiteDatabase db);
    }

    /**
     * Builds a new list on each call, in ascending version order from (1, 13) to (1, 30).
     * onUpgrade runs the steps in this order, so a new step goes at the end.
     */
    static List<Upgrade> getUpgrades() {
        final List<Upgrade> result = new ArrayList<>();

        result.add(new Upgrade13(1, 13));
        result.add(new MaskBrowColumnsUpgrade(1, 14));
        result.add(new CacheStrategyTableUpgrade(1, 15));
        result.add(new AddPatternPaletteExtraMigration(1, 16));
        result.add(new Upgrade17(1, 17));
        result.add(new CreateIndexesAndTexturePaletteMigration(1, 18));
        result.add(new Upgrade19(1, 19));
        result.add(new CreateSkuSetTablesMigration(1, 20));
        result.add(new Upgrade21(1, 21));
        result.add(new Upgrade22(1, 22));
        result.add(new Upgrade23(1, 23));
        result.add(new Upgrade24(1, 24));
        result.add(new Upgrade25(1, 25));
        result.add(new Upgrade26(1, 26));
        result.add(new Upgrade27(1, 27));
        result.add(new Upgrade28(1, 28));
        result.add(new Upgrade29(1, 29));
        result.add(new Upgrade30(1, 30));

        return result;
    }

    static class VersionedUpgrade implements Upgrade {
        private final int version;

        /**
         * For example, (1, 15) packs to 65536 + 15 = 65551.
         */
        VersionedUpgrade(final int release, final int doy) {
            version = DatabaseOpenHelper.packVersion(release, doy);
        }

        @Override
        public final int getVersion() {
            return version;
        }

        @Override
        public void upgrade(final SQLiteDatabase db) {
            Log.d("DatabaseUpgradeHelper", "upgrade db to version: " + getVersion());
        }
    }
}
