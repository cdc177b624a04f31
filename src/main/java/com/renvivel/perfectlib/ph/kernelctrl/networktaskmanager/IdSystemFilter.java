/*
 * Provides one shared, stateless Predicate that passes only components whose type is ID_SYSTEM;
 * downloadIdSystemComponents uses it to drop every other component before any download starts.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.thirdparty.io.reactivex.functions.Predicate;

final class IdSystemFilter implements Predicate<ContentVersion.MakeupComponent>
{
    private static final IdSystemFilter filter = new IdSystemFilter();

    private IdSystemFilter()
    {
    }

    public static Predicate<ContentVersion.MakeupComponent> getIdSystemFilter()
    {
        return IdSystemFilter.filter;
    }

    @Override
    public boolean test(final ContentVersion.MakeupComponent t) throws Exception
    {
        return t.getType() == ContentVersion.MakeupComponent.Type.ID_SYSTEM;
    }
}
