/*
 * Keeps a request id and three component collections from create time and, when the collected
 * downloads arrive, passes all of them to IdSystemDataLoader.createTemplateComponents.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Rx adapter that turns the collected downloads into TemplateComponents through
 * IdSystemDataLoader.createTemplateComponents, with the bound request id and components.
 */
final class TemplateComponentsFunction implements Function {
    private final int requestId;
    /**
     * The collections are kept by reference, not copied, so changes made to them before apply runs
     * are seen by it.
     */
    private final Collection patterns;
    private final List effects;
    private final List palettes;

    @Override
    public Object apply(Object downloads) throws Exception {
        // The upstream value must be a ConcurrentHashMap itself; any other Map fails this cast.
        return IdSystemDataLoader.createTemplateComponents(requestId, patterns, effects, palettes, (ConcurrentHashMap) downloads);
    }

    private TemplateComponentsFunction(final int requestId, final Collection patterns, final List effects, final List palettes) {
        this.requestId = requestId;
        this.patterns = patterns;
        this.effects = effects;
        this.palettes = palettes;
    }

    public static Function create(final int requestId, final Collection patterns, final List effects, final List palettes) {
        return new TemplateComponentsFunction(requestId, patterns, effects, palettes);
    }
}
