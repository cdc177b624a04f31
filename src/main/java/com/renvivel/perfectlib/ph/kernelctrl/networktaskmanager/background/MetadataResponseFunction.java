/*
 * Function that maps each RequestTask.Response to whatever BackgroundTaskManager.access$20800
 * returns for that response and a fixed key, so a network reply can be transformed inside a
 * reactive chain.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.common.network.RequestTask;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.BackgroundTasks.BackgroundTaskManager;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class MetadataResponseFunction implements Function {
    private final String key;

    private MetadataResponseFunction(String key) {
        this.key = key;
    }

    public static Function create(String key) {
        return new MetadataResponseFunction(key);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Function
    public Object apply(Object obj) throws Exception {
        // The result comes back as Object, so downstream code must cast it to whatever type the
        // manager method produces.
        return BackgroundTaskManager.access$20800(this.key, (RequestTask.Response) obj);
    }
}
