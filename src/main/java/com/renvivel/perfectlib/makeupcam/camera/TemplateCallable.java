/*
 * Callable that keeps the controller and template passed to create; each call passes that template
 * to ctrl.garbageCollect and returns the result unchanged.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import com.renvivel.perfectlib.ymk.template.FunStickerTemplate;

import java.util.concurrent.Callable;

final class TemplateCallable implements Callable {

    private final LiveMakeupCtrl ctrl;
    private final FunStickerTemplate template;

    private TemplateCallable(LiveMakeupCtrl ctrl, FunStickerTemplate template) {
        this.ctrl = ctrl;
        this.template = template;
    }

    @Override
    public Object call() throws Exception {
        return ctrl.garbageCollect(template);
    }

    public static Callable create(LiveMakeupCtrl ctrl,
                                  FunStickerTemplate template) {

        return new TemplateCallable(ctrl, template);
    }

}
