package com.renvivel.perfectlib.ph.template;

import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.thirdparty.io.reactivex.SingleSource;
import com.renvivel.thirdparty.io.reactivex.functions.Function;
import com.renvivel.thirdparty.io.reactivex.observables.GroupedObservable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the effects of one mode and loads the colours of their palettes, on the look query
 * scheduler, so that the groups of a look load in parallel.
 */
final class PaletteMapper {

    private PaletteMapper() {
    }

    static Function<GroupedObservable<BeautyMode, YMKPrimitiveData.Effect>, SingleSource<Group>> mapper() {
        return Mapper.INSTANCE;
    }

    /**
     * The effects of one mode, with the colours of each stored palette by palette GUID; a palette
     * that isn't stored has no entry.
     */
    static final class Group {

        final BeautyMode mode;
        final List<YMKPrimitiveData.Effect> effects;
        final Map<String, List<YMKPrimitiveData.MakeupColor>> paletteColors = new LinkedHashMap<>();

        Group(final BeautyMode mode, final List<YMKPrimitiveData.Effect> effects) {
            this.mode = mode;
            this.effects = effects;
        }
    }

    private enum Mapper implements Function<GroupedObservable<BeautyMode, YMKPrimitiveData.Effect>, SingleSource<Group>> {
        INSTANCE;

        @Override
        public SingleSource<Group> apply(final GroupedObservable<BeautyMode, YMKPrimitiveData.Effect> effects) {
            return effects.toList()
                    .observeOn(PanelDataCenter.queryScheduler)
                    .map(new Function<List<YMKPrimitiveData.Effect>, Group>() {
                        @Override
                        public Group apply(final List<YMKPrimitiveData.Effect> list) {
                            final Group group = new Group(effects.getKey(), list);
                            for (final YMKPrimitiveData.Effect effect : list) {
                                final YMKPrimitiveData.Palette palette = ContentVersion.getPalette(effect.getPaletteGUID());
                                if (palette != null) {
                                    group.paletteColors.put(effect.getPaletteGUID(), PanelDataCenter.getPaletteColors(palette));
                                }
                            }
                            return group;
                        }
                    });
        }
    }
}
