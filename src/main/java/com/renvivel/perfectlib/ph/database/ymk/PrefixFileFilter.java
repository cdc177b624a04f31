package com.renvivel.perfectlib.ph.database.ymk;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files whose name starts with the prefix, e.g. SQLite's "<name>-mj..." super-journals.
 */
final class PrefixFileFilter implements FilenameFilter {

    private final String prefix;

    PrefixFileFilter(final String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(final File dir, final String name) {
        return name.startsWith(prefix);
    }
}
