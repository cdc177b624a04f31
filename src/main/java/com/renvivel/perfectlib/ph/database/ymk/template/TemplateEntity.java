/*
 * Immutable value that carries a downloaded template's column values into TemplateDao.insert. The
 * fields are package-private and have no getters, so only code in this package reads them.
 */
package com.renvivel.perfectlib.ph.database.ymk.template;

import com.renvivel.perfectlib.ph.database.ymk.types.TemplateType;
import com.renvivel.perfectlib.ph.database.ymk.unzipped.UnzippedInfo;

/**
 * One row of the Template table: a downloaded template and where it was unpacked.
 */
public final class TemplateEntity {

    final String templateId;
    final String guid;
    final long downloadTime;
    final UnzippedInfo unzippedInfo;
    final TemplateType type;
    final String version;
    final String name;
    final boolean isNew;
    final String skuGuid;
    final String extra;

    /**
     * Stores every argument as given, without null checks, but TemplateDao.insert needs
     * unzippedInfo and type to be non-null.
     */
    public TemplateEntity(String templateId, String guid, long downloadTime, UnzippedInfo unzippedInfo, TemplateType type,
                          String version, String name, boolean isNew, String skuGuid, String extra) {
        this.templateId = templateId;
        this.guid = guid;
        this.downloadTime = downloadTime;
        this.unzippedInfo = unzippedInfo;
        this.type = type;
        this.version = version;
        this.name = name;
        this.isNew = isNew;
        this.skuGuid = skuGuid;
        this.extra = extra;
    }
}
