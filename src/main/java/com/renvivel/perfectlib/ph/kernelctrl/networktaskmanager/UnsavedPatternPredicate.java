/*
 * Guava predicate with one shared instance, used by IdSystemDataLoader so that only patterns whose
 * guid IdSystemDao does not find in the readable YMKDatabase get downloaded.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.ymk.idsystem.IdSystemDao;
import com.renvivel.perfectlib.ph.template.idc.Pattern2;
import com.renvivel.thirdparty.com.google.common.base.Predicate;

final class UnsavedPatternPredicate implements Predicate {

    private static final UnsavedPatternPredicate instance;

    public static Predicate getInstance() {
        return instance;
    }

    // Accepts only patterns whose guid is not yet stored in the database.
    @Override
    public boolean apply(Object pattern2) {
        // Collections2.filter returns a live view, so every pass over the filtered patterns
        // repeats this database query for each pattern.
        return !IdSystemDao.contains(YMKDatabase.getReadableDatabase(), ((Pattern2) pattern2).attr_guid);
    }

    private UnsavedPatternPredicate() {
    }

    static {
        instance = new UnsavedPatternPredicate();
    }
}
