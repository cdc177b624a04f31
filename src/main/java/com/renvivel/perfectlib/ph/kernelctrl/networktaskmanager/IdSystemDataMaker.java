/*
 * makeData2 creates a fresh MakeupProcessResult, lets every pattern, effect and palette in the
 * TemplateComponents write into its MakeupTemplateInfo, and emits it in a Single beside an
 * immutable list built from the requested ids. The constructor fixes the ids, prefix, source type,
 * image folder and scale that those fill calls read.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import android.text.TextUtils;
import android.util.Pair;

import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.perfectlib.ph.template.IdSystemInfo;
import com.renvivel.perfectlib.ph.template.idc.Effect;
import com.renvivel.perfectlib.ph.template.idc.Palette;
import com.renvivel.perfectlib.ph.template.idc.Pattern2;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.SingleSource;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

import org.json.JSONException;

/**
 * Last step of the id-system pipeline. It fills a MakeupProcessResult from the loaded components
 * and pairs it with one IdSystemInfo per requested id.
 */
final class IdSystemDataMaker implements Function {

    final int requestId;
    final List ids;
    final String prefix;
    /**
     * sourceType, imageDir and scale reach only the fill calls: patterns get all three, palettes
     * get imageDir and sourceType, and effects get none.
     */
    final YMKPrimitiveData.SourceType sourceType;
    final String imageDir;
    final float scale;

    @Override
    public Object apply(Object o) throws Exception {
        return makeData2((ComponentRegistry.TemplateComponents) o);
    }

    public SingleSource<Pair<List<IdSystemInfo>, ContentVersion.MakeupProcessResult>> makeData2(final ComponentRegistry.TemplateComponents templateComponents) throws Exception {
        ContentVersion.MakeupProcessResult makeupProcessResult = new ContentVersion.MakeupProcessResult();
        Log.d("IdSystemDataHelper", "[#" + requestId + "] #makeData(); begin");
        // Filling runs synchronously inside the Rx chain; a JSONException from a pattern fill
        // leaves makeData2 and errors the stream.
        fillData(makeupProcessResult.getInfo(), templateComponents);
        Log.d("IdSystemDataHelper", "[#" + requestId + "] #makeData(); end");

        // The list keeps the order of ids and keeps duplicates, one IdSystemInfo per entry, so ids
        // [x, x] give two entries.
        ImmutableList.Builder<IdSystemInfo> builder = ImmutableList.builder();
        for (String s : (List<String>) ids) {
            // A null or empty prefix gives entries with an empty guid.
            if (TextUtils.isEmpty(prefix)) {
                builder.add(new IdSystemInfo(s, ""));
            } else {
                builder.add(new IdSystemInfo(s, prefix));
            }
        }

        return Single.just(new Pair<>(builder.build(), makeupProcessResult));
    }

    /**
     * Patterns fill first, then effects, then palettes, all into the same MakeupTemplateInfo, so
     * each later group runs against a template that already holds the earlier writes.
     */
    void fillData(final ContentVersion.MakeupTemplateInfo makeupTemplateInfo, final ComponentRegistry.TemplateComponents templateComponents) throws JSONException {
        fillComponents(makeupTemplateInfo, templateComponents);
        fillEffects(makeupTemplateInfo, templateComponents);
        fillDecorations(makeupTemplateInfo, templateComponents);
    }

    private void fillEffects(final ContentVersion.MakeupTemplateInfo makeupTemplateInfo, final ComponentRegistry.TemplateComponents templateComponents) {
        // Effects are read from the textures field of TemplateComponents.
        for (Effect effect : templateComponents.textures) {
            effect.fill(makeupTemplateInfo, templateComponents);
        }
    }

    private void fillComponents(final ContentVersion.MakeupTemplateInfo makeupTemplateInfo, final ComponentRegistry.TemplateComponents templateComponents) throws JSONException {
        for (Pattern2 pattern : templateComponents.patterns) {
            // This is the only fill step declared to throw JSONException.
            pattern.fill(makeupTemplateInfo, sourceType, imageDir, scale, templateComponents);
        }
    }

    private void fillDecorations(final ContentVersion.MakeupTemplateInfo makeupTemplateInfo, final ComponentRegistry.TemplateComponents templateComponents) {
        for (Palette palette : templateComponents.palettes) {
            palette.fill(makeupTemplateInfo, imageDir, sourceType, templateComponents);
        }
    }


    IdSystemDataMaker(int requestId, List ids, String prefix, YMKPrimitiveData.SourceType sourceType, String imageDir, float scale) {
        this.requestId = requestId;
        this.ids = ids;
        this.prefix = prefix;
        this.sourceType = sourceType;
        this.imageDir = imageDir;
        this.scale = scale;
    }
}
