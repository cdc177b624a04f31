/*
 * Adapts a download callback and two maps into a reactive Action. When the stream calls run, the
 * three values captured at creation go unchanged to SkuHandler.access$63200.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Action;

import java.util.Map;

final class DownloadSkuSetsActionAction implements Action
{

    private final SkuHandler.DownloadSkuSetsCallback callback;
    private final Map map;
    private final Map map1;

    private DownloadSkuSetsActionAction(SkuHandler.DownloadSkuSetsCallback callback, Map m1, Map m2)
    {
        this.callback = callback;
        this.map = m1;
        this.map1 = m2;
    }

    public static Action create(SkuHandler.DownloadSkuSetsCallback callback, Map m1, Map m2)
    {
        return new DownloadSkuSetsActionAction(callback, m1, m2);
    }

    @Override
    public void run() throws Exception
    {
        // The maps are held by reference, so this call sees whatever they contain when the action
        // finally runs, not what they held at creation.
        SkuHandler.access$63200(callback, map, map1);
    }

}
