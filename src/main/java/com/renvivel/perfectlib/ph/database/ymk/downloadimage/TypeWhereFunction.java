/*
 * Stateless shared function that turns an ImageType into an SQL equality clause on the type
 * column. DownloadImageDao.getSizeSummation uses it to build its OR-joined filter.
 */
package com.renvivel.perfectlib.ph.database.ymk.downloadimage;

import com.renvivel.thirdparty.com.google.common.base.Function;

import javax.annotation.Nonnull;

final class TypeWhereFunction implements Function<DownloadImageDao.ImageType, String>
{
    private TypeWhereFunction()
    {
    }

    private static final TypeWhereFunction INSTANCE = new TypeWhereFunction();

    @Nonnull public static Function<DownloadImageDao.ImageType, String> getInstance()
    {
        return INSTANCE;
    }

    @Nonnull
    @Override
    public String apply(@Nonnull final DownloadImageDao.ImageType input)
    {
        // For HAIR_CARE this yields type = 'hair_care'.
        return "type = '" + input.value + "'";
    }
}
