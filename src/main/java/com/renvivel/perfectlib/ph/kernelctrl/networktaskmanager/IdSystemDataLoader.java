/*
 * Checks a parsed SystemData list against the requested ids and starts the image downloads for its
 * components. loadSystemData flattens patterns, effects and palettes, fails if none or not every
 * id came back, drops patterns already stored, then runs the effect, pattern and palette download
 * streams in turn and collects their results into one ConcurrentHashMap that
 * TemplateComponentsFunction wraps with the component lists. The ids, request number, priority and
 * cancel object are fixed at construction.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.common.network.NetworkTaskManager;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.exceptions.IdSystemDataNotFoundException;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.perfectlib.ph.template.IdSystemParser;
import com.renvivel.perfectlib.ph.template.idc.Effect;
import com.renvivel.perfectlib.ph.template.idc.Palette;
import com.renvivel.perfectlib.ph.template.idc.Pattern2;
import com.renvivel.thirdparty.com.google.common.collect.Collections2;
import com.renvivel.thirdparty.com.google.common.collect.FluentIterable;
import com.renvivel.thirdparty.io.reactivex.Observable;
import com.renvivel.thirdparty.io.reactivex.ObservableSource;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.SingleSource;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

final class IdSystemDataLoader implements Function {
    final NetworkTaskManager.TaskPriority priority;
    final List ids;

    final int requestId;

    final DownloadTaskCancelable cancelable;

    @Override
    public Object apply(Object o) throws Exception {
        return loadSystemData((List<IdSystemParser.SystemData>) o);
    }

    public SingleSource<ComponentRegistry.TemplateComponents> loadSystemData(final List<IdSystemParser.SystemData> systemData) {
        Log.d("IdSystemDataHelper", "[#" + requestId + "] get valid components from IdSystemParser.Response");
        // Each SystemData contributes its whole list in input order; an empty systemData list
        // leaves all three empty and ends in the first error below.
        List<Pattern2> allPatterns = FluentIterable.from(systemData).transformAndConcat(ComponentFirstExtractor.getInstance()).toList();
        List<Effect> effects = FluentIterable.from(systemData).transformAndConcat(ComponentThirdExtractor.getInstance()).toList();
        List<Palette> palettes = FluentIterable.from(systemData).transformAndConcat(ComponentSecondExtractor.getInstance()).toList();
        if (allPatterns.isEmpty() && effects.isEmpty() && palettes.isEmpty()) {
            return Single.error(new IdSystemDataNotFoundException("[#" + requestId + "] All components are invalid . ids=" + ids));
        }
        // Every requested id must match the guid of some returned component, while extra
        // components are allowed; ids [a, b] with only a pattern a fail here.
        if (!hasAllComponents(ids, allPatterns, effects, palettes)) {
            return Single.error(new IdSystemDataNotFoundException("[#" + requestId + "] One or more components are invalid. ids=" + ids));
        }
        // Filtering comes after the id check, so already-stored patterns still count toward it;
        // the result is a lazy view, so size() and each iteration query the database again.
        Collection<Pattern2> patterns = Collections2.filter(allPatterns, UnsavedPatternPredicate.getInstance());
        Log.d("IdSystemDataHelper", "[#" + requestId + "] filteredPatterns.size()=" + patterns.size());
        // When every pattern is already stored and there are no effects or palettes, no download
        // starts and the shared EMPTY2 value is returned.
        if (patterns.isEmpty() && effects.isEmpty() && palettes.isEmpty()) {
            return Single.just(ComponentRegistry.TemplateComponents.EMPTY2);
        }
        Log.d("IdSystemDataHelper", "[#" + requestId + "] trigger #downloadPatternImages(); start");
        // concat subscribes to the next stream only after the previous one completes, so pattern
        // downloads begin after all effect downloads finish and palettes after patterns; any error
        // ends the whole Single.
        return Observable.concat(
                Observable.fromIterable(effects).flatMap(EffectDownloadFunction.create(priority, cancelable)),
                Observable.fromIterable(patterns).flatMap(PatternDownloadFunction.create(priority, cancelable)),
                Observable.fromIterable(palettes).flatMap(PaletteDownloadFunction.create(priority, cancelable))
        ).collectInto(new ConcurrentHashMap<>(), DownloadResultCollector.getInstance()).map(TemplateComponentsFunction.create(requestId, patterns, effects, palettes));
    }

    /**
     * Both static helpers forward one pattern or palette with the given priority and cancel object
     * to the matching IdSystemDataHelper download method.
     */
    static ObservableSource fetchPatternImages(NetworkTaskManager.TaskPriority priority, DownloadTaskCancelable cancelable,
            Pattern2 pattern) throws Exception {
        return IdSystemDataHelper.downloadPatternImages2(pattern, priority, cancelable);
    }

    static ObservableSource fetchPaletteImages(NetworkTaskManager.TaskPriority priority, DownloadTaskCancelable cancelable,
            Palette palette) throws Exception {
        return IdSystemDataHelper.downloadPaletteImages2(palette, priority, cancelable);
    }

    /**
     * patterns is the filtered view, so the result receives only unsaved patterns, while effects
     * and palettes are passed in full.
     */
    static ComponentRegistry.TemplateComponents createTemplateComponents(int requestId, Collection patterns, List effects,
            List palettes, ConcurrentHashMap downloads) throws Exception {
        Log.d("IdSystemDataHelper", "[#" + requestId + "] trigger #downloadPatternImages(); done");
        return new ComponentRegistry.TemplateComponents(patterns, effects, palettes, downloads);
    }

    /**
     * Puts all pattern, effect and palette guids into one HashSet and tests containsAll, so
     * duplicates on either side do not matter and an empty ids list always passes.
     */
    boolean hasAllComponents(final Collection<String> ids, final Collection<Pattern2> patterns, final Collection<Effect> effects, final Collection<Palette> palettes) {
        final HashSet set = new HashSet(Collections2.transform(patterns, PatternGuidFunction.getInstance()));
        set.addAll(Collections2.transform(effects, ImageGuidFunction.getInstance()));
        set.addAll(Collections2.transform(palettes, DecorationGuidFunction.getInstance()));
        return set.containsAll(ids);
    }

    IdSystemDataLoader(int requestId, final List ids, final NetworkTaskManager.TaskPriority priority, final DownloadTaskCancelable cancelable) {
        this.requestId = requestId;
        this.ids = ids;
        this.priority = priority;
        this.cancelable = cancelable;
    }
}
