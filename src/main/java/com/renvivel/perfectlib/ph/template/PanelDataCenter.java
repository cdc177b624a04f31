/*
 * Loads makeup data from the local database and pushes it into a LiveSettingCtrl for the live
 * camera, or turns it into per-mode payload objects for rendering. A look's effects are loaded
 * once through an Rx chain on a fixed query pool, blocked on, and cached on the Look sorted by
 * stored id. The cached effects are then grouped and applied to the controller. Eyewear payloads
 * are built from a mask's JSON template or from SKU metadata layered over a pattern template. The
 * nested SkuSetDataCenter stores sku sets from server responses, merging them inside a single
 * database transaction. Fun sticker templates are found by searching folders for a fixed file
 * name.
 */
package com.renvivel.perfectlib.ph.template;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;

import com.torletro.clgpuimage.CLMakeupLive3DFilter;
import com.torletro.clgpuimage.CLMakeupLiveCubeEyewearFilter;
import com.renvivel.common.concurrent.NamedThreadFactory;
import com.renvivel.common.concurrent.Threads;
import com.renvivel.common.gson.GsonHelper;
import com.renvivel.common.guava.MoreFutures;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.MoreCollections;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.perfectlib.jniproxy.UIShimmer;
import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.perfectlib.makeupcam.camera.BackgroundPayload;
import com.renvivel.perfectlib.makeupcam.camera.BlushPayload;
import com.renvivel.perfectlib.makeupcam.camera.CubeEyewearPayload;
import com.renvivel.perfectlib.makeupcam.camera.EarringsPayload;
import com.renvivel.perfectlib.makeupcam.camera.EyeShadowPayload;
import com.renvivel.perfectlib.makeupcam.camera.EyebrowPayload;
import com.renvivel.perfectlib.makeupcam.camera.FaceContourPayload;
import com.renvivel.perfectlib.makeupcam.camera.FoundationPayload;
import com.renvivel.perfectlib.makeupcam.camera.HairDyePayload;
import com.renvivel.perfectlib.makeupcam.camera.LipLinerPayload;
import com.renvivel.perfectlib.makeupcam.camera.LipstickPayload;
import com.renvivel.perfectlib.makeupcam.camera.LiveSettingCtrl;
import com.renvivel.perfectlib.makeupcam.camera.Real3DEyewearPayload;
import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ph.database.ymk.background.BackgroundInfo;
import com.renvivel.perfectlib.ph.database.ymk.background.BackgroundInfoDao;
import com.renvivel.perfectlib.ph.database.ymk.color.ColorInfoDao;
import com.renvivel.perfectlib.ph.database.ymk.look.EffectIdDao;
import com.renvivel.perfectlib.ph.database.ymk.look.LookEntity;
import com.renvivel.perfectlib.ph.database.ymk.look.LookRecordDao;
import com.renvivel.perfectlib.ph.database.ymk.mask.MaskDao;
import com.renvivel.perfectlib.ph.database.ymk.pattern.PatternDao;
import com.renvivel.perfectlib.ph.database.ymk.pattern.PatternRecord;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuDbHelper;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuQuery;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuItem;
import com.renvivel.perfectlib.ph.database.ymk.skuset.SkuSetDao;
import com.renvivel.perfectlib.ph.database.ymk.skuset.SkuSetItemDao;
import com.renvivel.perfectlib.ph.database.ymk.skuset.SkuSetItemRecord;
import com.renvivel.perfectlib.ph.database.ymk.skuset.SkuSetPatternDao;
import com.renvivel.perfectlib.ph.database.ymk.skuset.SkuSetPatternRecord;
import com.renvivel.perfectlib.ph.database.ymk.skuset.SkuSetRecord;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.IdSystemDataHelper;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.NetworkResponse;
import com.renvivel.perfectlib.ph.template.idc.Pattern2;
import com.renvivel.perfectlib.ph.widgetpool.panel.livemakeup.LiveMakeupApplier;
import com.renvivel.perfectlib.ymk.debug.DebugLog;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;
import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.perfectlib.ymk.model.ItemSubType;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.perfectlib.ymk.template.FunStickerTemplate;
import com.renvivel.perfectlib.ymk.template.LocalizedString;
import com.renvivel.perfectlib.ymk.template.TemplateConsts;
import com.renvivel.thirdparty.com.google.common.base.Optional;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;
import com.renvivel.thirdparty.com.google.common.collect.Iterables;
import com.renvivel.thirdparty.com.google.common.collect.Ordering;
import com.renvivel.thirdparty.com.google.gson.JsonObject;
import com.renvivel.thirdparty.io.reactivex.Completable;
import com.renvivel.thirdparty.io.reactivex.Observable;
import com.renvivel.thirdparty.io.reactivex.Scheduler;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.functions.Function;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class PanelDataCenter {

    static final YMKPrimitiveData.EyebrowMode defaultEyebrowMode = YMKPrimitiveData.EyebrowMode.ORIGINAL;

    /**
     * Pool size is the processor count minus one, but never below one. For example, 8 cores give 7
     * threads and a single core gives 1 thread. The thread factory names each thread with a shared
     * prefix plus a counter.
     */
    private static final Executor queryExecutor =
            Executors.newFixedThreadPool(Math.max(1, Runtime.getRuntime().availableProcessors() - 1), NamedThreadFactory.withNameAndCounter("LOOK_DATA_QUERY_EXECUTOR"));

    /**
     * Wraps the same fixed pool as an Rx Scheduler, so reactive chains in this package can run
     * their database queries on those threads.
     */
    static final Scheduler queryScheduler = Schedulers.from(queryExecutor);

    /**
     * Maps a beauty mode and a mask id to the masks ContentVersion holds for it. A non-empty id is
     * always used as given. An empty id is replaced only for the eight listed modes.
     */
    private static List<YMKPrimitiveData.Mask> resolveMasksForMode(final BeautyMode mode, final String maskId) {
        String loadingId = maskId;
        // TextUtils.isEmpty treats null and "" alike, so both take this branch.
        if (TextUtils.isEmpty(loadingId)) {
            if (mode == BeautyMode.WIG ||
                    mode == BeautyMode.DOUBLE_EYELID ||
                    mode == BeautyMode.EYE_CONTACT ||
                    mode == BeautyMode.EYE_WEAR ||
                    mode == BeautyMode.HAIR_BAND ||
                    mode == BeautyMode.NECKLACE ||
                    mode == BeautyMode.EARRINGS ||
                    mode == BeautyMode.HAT) {
                // Takes the DEFAULT source ids for the mode. If the list is empty, loadingId stays
                // empty and is passed on that way.
                final List<String> ids = ContentVersion.getDefaultSourceIds(mode, YMKPrimitiveData.SourceType.DEFAULT);
                if (!MoreCollections.isEmpty(ids)) {
                    // Only the first default id is used, even when several exist.
                    loadingId = ids.get(0);
                }
            }
        }
        // For modes outside the list, an empty id reaches ContentVersion.getMasks unchanged.
        return ContentVersion.getMasks(loadingId);
    }

    /**
     * Returns the masks of the pattern that have no colors defined.
     */
    public static List<YMKPrimitiveData.Mask> queryMasksWithoutColors(final String patternId) {
        // Each mask of the pattern is kept only if its color set guid has no ColorInfo rows, so
        // the result keeps MaskDao's order.
        final Collection<MaskTemplate> maskTemplatesWithoutColor = new ArrayList<>();
        for (final MaskTemplate maskTemplate : MaskDao.queryMasks(YMKDatabase.getReadableDatabase(), patternId)) {

            // This runs one database query per mask template, so the cost grows with the pattern's
            // mask count.
            if (ColorInfoDao.getBySetGuid(YMKDatabase.getReadableDatabase(), maskTemplate.getColorSetGuid()).isEmpty()) {
                maskTemplatesWithoutColor.add(maskTemplate);
            }

        }

        return toMaskList(maskTemplatesWithoutColor);
    }

    /**
     * Converts templates one by one through ContentVersion.toMask and keeps input order. An empty
     * input gives an empty, mutable list.
     */
    private static List<YMKPrimitiveData.Mask> toMaskList(final Iterable<MaskTemplate> maskTemplates) {
        final List<YMKPrimitiveData.Mask> masks = new ArrayList<>();
        for (final MaskTemplate template : maskTemplates) {
            masks.add(ContentVersion.toMask(template));
        }
        return masks;
    }

    /**
     * Thin pass-through to ContentVersion; whatever it returns for an unknown id comes back
     * unchanged.
     */
    public static YMKPrimitiveData.Palette queryPalette(final String paletteId) {
        return ContentVersion.getPalette(paletteId);
    }

    /**
     * Ensures the effects are loaded first, so the returned list is the cached one. Later calls
     * skip the database once the look reports its effects as loaded.
     */
    public static List<YMKPrimitiveData.Effect> getLookEffects(final YMKPrimitiveData.Look look) {
        loadLookEffects(look);
        return look.getCachedEffects();
    }

    /**
     * Synchronous loader. It blocks the calling thread until every effect id has been resolved,
     * then stores the result on the look.
     */
    private static void loadLookEffects(final YMKPrimitiveData.Look look) {
        // The check and the later setEffects are not locked together, so two threads arriving at
        // once may both load.
        if (!look.isEffectsLoaded) {

            // OK, cached effects are not existed, let's load them from database this time
            final DebugLog.Tracer tracer = DebugLog.execution("PanelDataCenter", "EffectInfoDao::getIdsByLookId");
            // One placeholder effect with UNDEFINED mode and empty strings is created per load and
            // handed both to EffectLoader and to the EffectFilter stage that follows it.
            final YMKPrimitiveData.Effect emptyEffect = new YMKPrimitiveData.Effect(BeautyMode.UNDEFINED, "", Collections.<YMKPrimitiveData.MakeupColor>emptyList(), null, "", null);
            final List<String> effectIds = new ArrayList<>();

            // Ids come back in the order EffectIdDao returns them. That order decides the final
            // order of the effects.
            effectIds.addAll(EffectIdDao.getEffectIds(YMKDatabase.getReadableDatabase(), look.getId()));
            // The tracer times only the id query, not the effect loading below.
            tracer.close();

            // flatMap lets loaded effects arrive in any order, which is why the list is re-sorted
            // afterwards. getUninterruptibly waits for the whole list even if the thread is
            // interrupted.
            final List<YMKPrimitiveData.Effect> results = MoreFutures.getUninterruptibly(
                    Observable.fromIterable(effectIds)
                            .flatMap(new EffectLoader(look, emptyEffect))
                            .filter(new EffectFilter(emptyEffect))
                            .toList()
                            .toFuture()
            );


            // Keep the loaded effects in the order of their ids
            look.setEffects(Ordering.explicit(effectIds).onResultOf(EffectIdFunctions.effectIdFunction()).<YMKPrimitiveData.Effect>immutableSortedCopy(results));
        }
    }

    /**
     * Loads the look's effects if needed, then groups them with EffectGrouper. Each group is
     * mapped to a Single by PaletteMapper, and ControllerApplier writes the result into ctrl. The
     * call blocks until every group has been applied.
     */
    public static void applyLookEffects(YMKPrimitiveData.Look look, final LiveSettingCtrl ctrl) {
        final DebugLog.Tracer t1 = DebugLog.execution("PanelDataCenter", "prepareEffectsOfLook");
        loadLookEffects(look);
        t1.close();
        final DebugLog.Tracer t2 = DebugLog.execution("PanelDataCenter", "prepareMakeupCamXXX");
        // The collected list is thrown away; the call exists only to wait for the side effects on
        // ctrl to finish.
        MoreFutures.getUninterruptibly(
                Observable.fromIterable(look.getCachedEffects())
                        .groupBy(EffectGrouper.keySelector())
                        .flatMapSingle(PaletteMapper.mapper())
                        .flatMap(new ControllerApplier(ctrl))
                        .toList()
                        .toFuture()
        );
        t2.close();
    }

    /**
     * Puts a pattern into the controller only for eyebrow, face contour, hair dye, lip liner and
     * face art. Every other mode, or an id ContentVersion cannot resolve, leaves ctrl untouched.
     */
    private static void applyPattern(final LiveSettingCtrl ctrl,
                                     final BeautyMode beautyMode,
                                     final String patternId) {
        final YMKPrimitiveData.Pattern pattern = ContentVersion.getPattern(patternId);
        if (pattern != null) {
            // There is no default branch: modes outside the five cases fall through without
            // action.
            switch (beautyMode) {
                case EYE_BROW:
                case FACE_CONTOUR:
                case HAIR_DYE:
                case LIP_LINER:
                case FACE_ART:
                    ctrl.putPattern(patternId, pattern);
                    break;
            }
        }
    }

    /**
     * Resolves masks through resolveMasksForMode, so empty ids for accessory-like modes fall back
     * to their default source. The result is stored under the id that was passed in, not the
     * substituted one.
     */
    private static void applyMasks(final LiveSettingCtrl ctrl,
                                   final BeautyMode beautyMode,
                                   final String patternId) {
        final DebugLog.Tracer tp = DebugLog.execution("PanelDataCenter", "TemplateUtils::getPatternMasks");
        final List<YMKPrimitiveData.Mask> masks = resolveMasksForMode(beautyMode, patternId);
        tp.close();
        // A null or empty mask list puts nothing, so ctrl gets no entry for this id.
        if (!MoreCollections.isEmpty(masks)) {
            ctrl.putMasks(patternId, masks);
        }
    }

    /**
     * Resolves the id through SkuDbHelper.getSkuOrDefault and hands the result to
     * LiveMakeupApplier with the mode.
     */
    static void applySkuItemGuid(final LiveSettingCtrl ctrl,
                                 final BeautyMode mode,
                                 final String skuItemId) {
        LiveMakeupApplier.applySku(ctrl, mode, SkuDbHelper.getSkuOrDefault(skuItemId));
    }

    /**
     * Same as applySkuItemGuid, but also passes an item sub type, which face contour uses to tell
     * highlight from contour.
     */
    static void applySkuItemWithType(final LiveSettingCtrl ctrl,
                                     final BeautyMode mode,
                                     final String skuItemId,
                                     final ItemSubType subType) {
        LiveMakeupApplier.applySkuWithType(ctrl, mode, SkuDbHelper.getSkuOrDefault(skuItemId), subType);
    }

    /**
     * Pattern data goes into ctrl before the SKU, so pattern and masks are already present when
     * the SKU is applied.
     */
    public static void applySetting(final LiveSettingCtrl ctrl,
                                    final BeautyMode mode,
                                    final ApplyEffectCtrl.Setting setting) {
        applyPatternGuid(ctrl, mode, setting.patternId);
        // Accessories are looked up by skuItemGuid. Other modes use the pattern id when
        // BeautyModeMapper.isPatternMode says so, and the palette id otherwise.
        applySkuItemGuid(ctrl, mode, mode.isAccessory() ?
                setting.skuItemGuid :
                (BeautyModeMapper.isPatternMode(mode) ? setting.patternId : setting.paletteId));
    }

    /**
     * Highlight and contour are optional and independent: a null setting is skipped. When both are
     * present, highlight is applied first.
     */
    public static void applyFaceContour(final LiveSettingCtrl ctrl,
                                        final BeautyMode mode,
                                        final FaceContourPayload payload) {
        // Each setting supplies its own pattern, palette and sub type. The same isPatternMode rule
        // as applySetting chooses between pattern id and palette id.
        if (payload.getHighlightSetting() != null) {
            applyPatternGuid(ctrl, mode, payload.getHighlightSetting().getPatternId());
            applySkuItemWithType(ctrl, mode,
                    BeautyModeMapper.isPatternMode(mode) ?
                            payload.getHighlightSetting().getPatternId() :
                            payload.getHighlightSetting().getPaletteId(),
                    payload.getHighlightSetting().getItemSubType());
        }

        if (payload.getContourSetting() != null) {
            applyPatternGuid(ctrl, mode, payload.getContourSetting().getPatternId());
            applySkuItemWithType(ctrl, mode,
                    BeautyModeMapper.isPatternMode(mode) ?
                            payload.getContourSetting().getPatternId() :
                            payload.getContourSetting().getPaletteId(),
                    payload.getContourSetting().getItemSubType());
        }
    }

    /**
     * Gathers guids from both ears into sets so that each distinct pattern and SKU is applied
     * once. For example, left {A,x} and right {A,y} give patterns {A} and SKUs {x,y}.
     */
    public static void applyEarrings(final LiveSettingCtrl ctrl,
                                     final BeautyMode mode,
                                     final EarringsPayload payload) {
        // HashSet gives no order, so the order in which patterns and SKUs reach ctrl is
        // unspecified.
        final Collection<String> patternIds = new HashSet<>();
        final Collection<String> skuItemGuids = new HashSet<>();

        // patternsLeft and patternsRight must both be non-null for Iterables.concat.
        for (final EarringsPayload.Pattern pattern : Iterables.concat(payload.patternsLeft, payload.patternsRight)) {
            patternIds.add(pattern.patternGuid);
            skuItemGuids.add(pattern.skuItemGuid);
        }

        // All patterns are applied before any SKU, which keeps the same pattern-then-SKU order
        // used by applySetting.
        for (final String id : patternIds) {
            applyPatternGuid(ctrl, mode, id);
        }

        for (final String itemId : skuItemGuids) {
            applySkuItemGuid(ctrl, mode, itemId);
        }
    }

    public static void applyPatternGuid(final LiveSettingCtrl ctrl,
                                        final BeautyMode mode,
                                        final String patternId) {
        // A null id does nothing at all. An empty string still goes through both steps, where
        // resolveMasksForMode may swap in a default.
        if (patternId != null) {
            DebugLog.Tracer t3 = DebugLog.execution("PanelDataCenter", "prepareMakeupCamPattern");
            applyPattern(ctrl, mode, patternId);
            t3.close();
            t3 = DebugLog.execution("PanelDataCenter", "prepareMakeupCamMasks");
            applyMasks(ctrl, mode, patternId);
            t3.close();
        }
    }

    /**
     * Builds the renderer payload for one beauty mode from the given parameters. A null palette
     * id, an unlisted mode, or a background guid with no stored record all give null.
     */
    public static Object createPayload(final ApplyEffectCtrl.PayloadCreatorParameters parameters) {

        // This guard applies to every mode, including modes such as background and eyewear that
        // never read the palette id.
        if (parameters.getPaletteId() == null) {
            return null;
        }

        switch (parameters.getBeautyMode()) {
            case SKIN_TONER:
                return new FoundationPayload(parameters.getGlowIntensity(), parameters.getSmoothIntensity());
            // The lipstick payload combines a style, a color level, shimmer and a durability
            // value, all taken from the pattern record.
            case LIP_STICK: {
                // A style guid named by the look is read only when it is non-empty; otherwise
                // there is no look style to merge.
                final YMKPrimitiveData.LipstickStyle tempLipstickStyle = !TextUtils.isEmpty(parameters.getLookSpecifiedStyleGuid()) ?
                        ContentVersion.getLipstickStyle(parameters.getLookSpecifiedStyleGuid()) :
                        null;
                // When either style is missing, the palette's style is used as is. A missing
                // palette style later becomes LipstickStyle.NULL.
                YMKPrimitiveData.LipstickStyle lipstickStyle = ContentVersion.getPaletteLipstickStyle(parameters.getPaletteId());
                // Keep the palette style's guid, but take inner ratio and feather strength from the look's style
                if (tempLipstickStyle != null && lipstickStyle != null) {
                    lipstickStyle = new YMKPrimitiveData.LipstickStyle(lipstickStyle.getGuid(),
                            tempLipstickStyle.getInnerRatio(),
                            tempLipstickStyle.getFeatherStrength());
                }
                // findPatternInfo is looked up by pattern and palette together. Its result is used
                // without a null check, so this branch expects a record to exist.
                final PatternRecord.PatternInfo patternInfo =
                        PatternDao.findPatternInfo(YMKDatabase.getReadableDatabase(), parameters.getPatternId(), parameters.getPaletteId());
                // The pattern's color level becomes the payload intensity, and its secondary level
                // becomes durability.
                final int intensity = patternInfo.getColorLevel();
                // Shimmer is built from the pattern's intensity and its red, green and blue parts.
                final UIShimmer uiShimmer = new UIShimmer(patternInfo.getShimmerIntensity(),
                        patternInfo.getShimmerRed(),
                        patternInfo.getShimmerGreen(),
                        patternInfo.getShimmerBlue());

                final int durabilityValue = patternInfo.getSecondaryLevel();
                final LipstickPayload payload = new LipstickPayload(
                        lipstickStyle == null ? YMKPrimitiveData.LipstickStyle.NULL : lipstickStyle,
                        intensity,
                        uiShimmer,
                        durabilityValue);
                // The transition duration and color come from the caller, not from the pattern.
                payload.setTransitionSetting(parameters.getLipstickTransitionDurationInMS(), parameters.getLipstickTransitionColor());
                return payload;
            }
            // Blush, eye shadow, eyebrow and face contour payloads copy the parameters straight
            // into builders, with no database access.
            case BLUSH:
                return new BlushPayload.Builder()
                        .blushType(parameters.getBlushTextureType())
                        .glowIntensity(parameters.getBlushGlowIntensity())
                        .shimmerColor(parameters.getBlushShimmerColor())
                        .shimmerDensity(parameters.getBlushShimmerDensity())
                        .build();
            case EYE_SHADOW:
                return new EyeShadowPayload.Builder().settings(parameters.getEyeShadowSettings()).create();
            case EYE_BROW:
                return new EyebrowPayload.Builder()
                        .browCurvature(parameters.getBrowCurvature())
                        .browThickness(parameters.getBrowThickness())
                        .browPositionX(parameters.getBrowPositionX())
                        .browPositionY(parameters.getBrowPositionY())
                        .browDefinition(parameters.getBrowDefinition())
                        .browHeadLocation(parameters.getBrowHeadLocation())
                        .browTailLocation(parameters.getBrowTailLocation())
                        .create();
            // The color list is built from parallel lists of palette ids, color intensities and
            // shine intensities. Every color is then stamped with the same SKU guid and item guid.
            case HAIR_DYE:
                final List<HairDyePayload.Color> colors =
                        HairDyePayload.setupPayloadColors(parameters.getPaletteIds(), parameters.getColorIntensities(), parameters.getShineIntensities());
                for (HairDyePayload.Color color : colors) {
                    color.setSkuGuid(parameters.getSkuId());
                    color.setSkuItemGuid(parameters.getSkuItemId());
                }
                // switchColor is true only when the coloring section is non-empty and equals the
                // TOP value; any other or missing section gives false.
                return new HairDyePayload.Builder()
                        .setColors(colors)
                        .setOmbreLineOffset(parameters.getOmbreLineOffset())
                        .setOmbreRange(parameters.getOmbreRange())
                        .setHairDyePatternType(parameters.getHairDyePatternType())
                        .setSwitchColor(!TextUtils.isEmpty(parameters.getColoringSection()) && TextUtils.equals(parameters.getColoringSection(), PatternRecord.ColoringSection.TOP.getValue()))
                        .create();
            // Lip liner uses -1 to mean "take the pattern default". A thickness of -1 uses the
            // stored default thickness, while 30 stays 30. Smoothness follows the same rule.
            case LIP_LINER:
                // This lookup runs even when neither value is -1, and its result is dereferenced
                // only for the -1 cases.
                final PatternRecord.PatternInfo patternInfo =
                    PatternDao.findPatternInfo(YMKDatabase.getReadableDatabase(), parameters.getPatternId(), parameters.getPaletteId());
                return LipLinerPayload.builder().type(parameters.getLipLinerType()).thickness(parameters.getLipLinerThickness() != -1 ? parameters.getLipLinerThickness() :
                    patternInfo.getDefaultThickness())
                    .smoothness(parameters.getLipLinerSmoothness() != -1 ? parameters.getLipLinerSmoothness() : patternInfo.getDefaultSmoothness())
                    .widthEnlarge(parameters.getLipLinerWidthEnlarge())
                    .upperEnlarge(parameters.getLipLinerUpperEnlarge())
                    .lowerEnlarge(parameters.getLipLinerLowerEnlarge())
                    .settings(parameters.getLipLinerSettings())
                    .build();
            case FACE_CONTOUR:
                return new FaceContourPayload.Builder()
                        .highlightSetting(parameters.getHighlightSetting())
                        .contourSetting(parameters.getContourSetting())
                        .globalIntensity(parameters.getGlobalIntensity())
                        .create();
            // Cube eyewear is built from the pattern's first mask template, and 3D eyewear from
            // the SKU item's extra data. Both throw on missing data instead of returning null.
            case CUBE_EYEWEAR:
                return createCubeEyewearPayload(parameters.getPatternId());
            case REAL_3D_EYEWEAR:
                return createReal3DEyewearPayload(parameters.getSkuItemId());
            case BACKGROUND: {
                // The guid is wrapped in a one-element list. Only the first returned record is
                // used, and an empty result leads to a null payload.
                final List<BackgroundInfo> backgroundRecord = BackgroundInfoDao.instance
                        .getByGuids(YMKDatabase.getReadableDatabase(), Collections.singletonList(parameters.getBackgroundGuid()));
                BackgroundInfo backgroundInfo = !MoreCollections.isEmpty(backgroundRecord) ? backgroundRecord.get(0) :
                        null;

                // The payload copies the record's guid, root folder, data, version and both
                // sticker lists into a single background setting.
                return backgroundInfo != null ?
                        new BackgroundPayload.Builder().backgroundSetting(new BackgroundPayload.BackgroundSetting(
                                backgroundInfo.guid,
                                backgroundInfo.rootFolder,
                                backgroundInfo.data,
                                backgroundInfo.version,
                                backgroundInfo.getForegroundStickers(),
                                backgroundInfo.getBackgroundStickers())).create() :
                        null;
            }
            // Modes without a payload of their own fall out of the switch and return null.
            default:
                break;
        }
        return null;
    }

    /**
     * Reads the JSON of the pattern's first mask and turns it into textures plus filter settings.
     * The four base textures are required. The environment map and frame are optional, and every
     * numeric field keeps the filter's own default when its key is missing.
     */
    private static CubeEyewearPayload createCubeEyewearPayload(final String patternId) {

        final List<MaskTemplate> maskTemplates = MaskDao.queryMasks(YMKDatabase.getReadableDatabase(), patternId);
        // get(0) assumes the pattern has at least one mask; an empty list throws before the try
        // block.
        final String json = maskTemplates.get(0).getJson();
        final CLMakeupLiveCubeEyewearFilter.LiveCubeEyewearInfo info = new CLMakeupLiveCubeEyewearFilter.LiveCubeEyewearInfo();

        try {
            final JSONObject jsonObject = new JSONObject(json);
            // Wraps decodeTexture as an Rx Function so the four required textures share one loader
            // bound to this JSON object.
            final Function<String, Bitmap> loadTexture = new Function<String, Bitmap>() {
                @Override
                public Bitmap apply(String key) throws Exception {
                    return decodeTexture(jsonObject, key);
                }
            };

            // ConcurrentHashMap refuses null values. decodeTexture never returns null, and the
            // optional textures are put only after a null check.
            final Map<String, Bitmap> texturesMap = new ConcurrentHashMap<>();
            // Each texture key is filled from a matching source key in the JSON; a missing or
            // undecodable file aborts the whole payload.
            texturesMap.put("front_texture", loadTexture.apply("front_src"));
            texturesMap.put("left_texture", loadTexture.apply("left_src"));
            texturesMap.put("right_texture", loadTexture.apply("right_src"));
            texturesMap.put("env_region_texture", loadTexture.apply("env_region_src"));

            String filePath;
            // optString gives "" for a missing key, so an absent environment map is simply
            // skipped. A file that fails to decode is skipped as well.
            filePath = jsonObject.optString("env_map_src");
            if (!TextUtils.isEmpty(filePath)) {
                final Bitmap envMap = BitmapFactory.decodeFile(filePath);
                if (envMap != null) {
                    texturesMap.put("env_map_texture", envMap);
                }
            }

            filePath = jsonObject.optString("env_frame_src");
            if (!TextUtils.isEmpty(filePath)) {
                final Bitmap envFrame = BitmapFactory.decodeFile(filePath);
                if (envFrame != null) {
                    texturesMap.put("env_frame_texture", envFrame);
                }
            }

            // Each anchor is read as exactly 2 floats. The current value of the field is passed as
            // the fallback, so a missing key leaves the filter default in place.
            info.front_left_anchor = ContentVersion.readFloats("front_left_anchor", jsonObject, 2, info.front_left_anchor);
            info.front_right_anchor = ContentVersion.readFloats("front_right_anchor", jsonObject, 2, info.front_right_anchor);
            info.left_ear_anchor = ContentVersion.readFloats("left_ear_anchor", jsonObject, 2, info.left_ear_anchor);
            info.left_front_anchor = ContentVersion.readFloats("left_front_anchor", jsonObject, 2, info.left_front_anchor);
            info.right_ear_anchor = ContentVersion.readFloats("right_ear_anchor", jsonObject, 2, info.right_ear_anchor);
            info.right_front_anchor = ContentVersion.readFloats("right_front_anchor", jsonObject, 2, info.right_front_anchor);

            // Single float fields follow the same pattern: the JSON value wins when present,
            // otherwise the value already in info is kept.
            info.eyewear_scale = ContentVersion.readFloat("eyewear_scale", jsonObject, info.eyewear_scale);
            info.left_side_degree = ContentVersion.readFloat("left_side_degree", jsonObject, info.left_side_degree);
            info.right_side_degree = ContentVersion.readFloat("right_side_degree", jsonObject, info.right_side_degree);
            info.front_scale = ContentVersion.readFloat("front_scale", jsonObject, info.front_scale);
            info.left_scale = ContentVersion.readFloat("left_scale", jsonObject, info.left_scale);
            info.right_scale = ContentVersion.readFloat("right_scale", jsonObject, info.right_scale);
            info.depth = ContentVersion.readFloat("depth", jsonObject, info.depth);
            info.frame_length = ContentVersion.readFloat("frame_length", jsonObject, info.frame_length);
            info.bridge_length = ContentVersion.readFloat("bridge_length", jsonObject, info.bridge_length);
            info.temple_length = ContentVersion.readFloat("temple_length", jsonObject, info.temple_length);
            // The JSON key frame_total_width feeds the frameWidth field, so key and field names
            // differ here.
            info.frameWidth = ContentVersion.readFloat("frame_total_width", jsonObject, info.frameWidth);
            info.env_mode = ContentVersion.readInt("env_mode", jsonObject, info.env_mode);
            // env_tile is a 2-float array split into x and y. The fallback array is built from the
            // current x and y values, so a missing key keeps both.
            final float[] envTileConfig = ContentVersion.readFloats("env_tile", jsonObject, 2, new float[]{info.env_tile_x, info.env_tile_y});
            info.env_tile_x = envTileConfig[0];
            info.env_tile_y = envTileConfig[1];
            info.env_intensity = ContentVersion.readFloat("env_intensity", jsonObject, info.env_intensity);

            // The environment frame uses its own mode, tile and intensity, read the same way as
            // the environment map settings above.
            info.env_frame_mode = ContentVersion.readInt("env_frame_mode", jsonObject, info.env_frame_mode);
            final float[] envFrameTileConfig = ContentVersion.readFloats("env_frame_tile", jsonObject, 2, new float[]{info.env_frame_tile_x, info.env_frame_tile_y});
            info.env_frame_tile_x = envFrameTileConfig[0];
            info.env_frame_tile_y = envFrameTileConfig[1];
            info.env_frame_intensity = ContentVersion.readFloat("env_frame_intensity", jsonObject, info.env_frame_intensity);

            // Up to three lens colors and densities, plus two gradients with position and range,
            // are read with the same keep-default rule.
            info.color1 = ContentVersion.readInt("len_color_1", jsonObject, info.color1);
            info.density1 = ContentVersion.readFloat("len_density_1", jsonObject, info.density1);
            info.color2 = ContentVersion.readInt("len_color_2", jsonObject, info.color2);
            info.density2 = ContentVersion.readFloat("len_density_2", jsonObject, info.density2);
            info.color3 = ContentVersion.readInt("len_color_3", jsonObject, info.color3);
            info.density3 = ContentVersion.readFloat("len_density_3", jsonObject, info.density3);
            info.is_gradient1 = ContentVersion.readInt("len_gradient_1", jsonObject, info.is_gradient1);
            info.gradient1_position = ContentVersion.readFloat("len_gradient_1_position", jsonObject, info.gradient1_position);
            info.gradient1_range = ContentVersion.readFloat("len_gradient_1_range", jsonObject, info.gradient1_range);
            info.is_gradient2 = ContentVersion.readInt("len_gradient_2", jsonObject, info.is_gradient2);
            info.gradient2_position = ContentVersion.readFloat("len_gradient_2_position", jsonObject, info.gradient2_position);
            info.gradient2_range = ContentVersion.readFloat("len_gradient_2_range", jsonObject, info.gradient2_range);
            // Original density applies when any of the three densities is zero or more. For
            // example, densities -1, -1, 0.5 give true, and all -1 give false.
            info.is_apply_original_density = info.density1 >= 0 || info.density2 >= 0 || info.density3 >= 0;

            // A missing frame_opacity becomes -1, which falls outside 0 to 100 and so turns
            // opacity off.
            info.opacity = ContentVersion.readFloat("frame_opacity", jsonObject, -1.0f);
            // Only an opacity within 0 to 100 reads enable_frame_opacity, which defaults to true.
            // So 50 with no flag enables opacity, while 150 disables it whatever the flag says.
            info.is_enable_opacity = info.opacity < 0.0f || info.opacity > 100.0f ?
                    false :
                    ContentVersion.readBoolean("enable_frame_opacity", jsonObject, true);

            return new CubeEyewearPayload(texturesMap, info);

        } catch (Throwable e) {
            // Any failure, including a JSON parse error or an unreadable texture, is rethrown as
            // an unchecked exception, so callers never get a partial payload.
            throw Unchecked.of(e);
        }
    }

    /**
     * Loads one required texture from the file path stored under the key. A missing or empty path
     * throws IllegalArgumentException, and a file BitmapFactory cannot decode throws
     * NullPointerException carrying the key and path.
     */
    private static Bitmap decodeTexture(final JSONObject jsonObject, final String key) throws Exception {
        final String path = jsonObject.optString(key);
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("No image can be found. key=" + key);
        }
        return Objects.requireNonNull(BitmapFactory.decodeFile(path),
                "Image can't be decoded. key=" + key + ", path=" + path);
    }

    /**
     * Parses the first mask's JSON of the pattern with Gson, dropping empty strings. When there
     * are no masks, an empty string is parsed instead, and whatever Gson returns for it is
     * wrapped.
     */
    private static Pattern2.Metadata parseEyewearTemplate(final String patternId) {
        final List<MaskTemplate> maskTemplates = MaskDao.queryMasks(YMKDatabase.getReadableDatabase(), patternId);

        // Unlike createCubeEyewearPayload, this method checks for null and empty mask lists before
        // reading index 0.
        if (maskTemplates != null && maskTemplates.size() > 0) {
            return new Pattern2.Metadata(GsonHelper.GSON_NO_EMPTY_STRING.fromJson(maskTemplates.get(0).getJson(), JsonObject.class));
        } else {
            return new Pattern2.Metadata(GsonHelper.GSON_NO_EMPTY_STRING.fromJson("", JsonObject.class));
        }
    }

    /**
     * Builds 3D eyewear settings for an SKU item. Each value is read from the SKU's own pattern
     * metadata when non-empty, otherwise from the pattern template's metadata, and otherwise the
     * filter object's default is kept.
     */
    private static Real3DEyewearPayload createReal3DEyewearPayload(final String skuGuid) {
        Optional<SkuItem> skuRecord = SkuQuery.getByGuid(YMKDatabase.getReadableDatabase(), skuGuid);
        // A missing SKU, or one without extra data, throws instead of returning null, so
        // createPayload fails for that mode.
        if (!skuRecord.isPresent()) {
            throw new IllegalStateException("Can't find SKU '" + skuGuid + "'");
        }

        SkuItem.ExtraData extraData = Objects.requireNonNull(skuRecord.get().getExtraData(),
                "extra data is null for SKU '" + skuGuid + "'");

        // Values set on the SKU take precedence over the pattern's template
        final Pattern2.Metadata patternMetaData = parseEyewearTemplate(extraData.pattern.guid);
        // The SKU metadata is used directly; each getValue result is tested with isEmpty before
        // falling back to the template.
        Pattern2.Metadata skuMetadata = extraData.pattern.getMetadata();

        // The glass info holds the frame geometry: frame, bridge and total width lengths, plus two
        // 3D anchor positions.
        CLMakeupLive3DFilter.Object3DEyewearGlassInfo glassInfo = new CLMakeupLive3DFilter.Object3DEyewearGlassInfo();
        // atof gets the default as its second argument, so text it cannot parse leaves the field
        // unchanged.
        glassInfo.frame_length = TemplateConsts.atof(TextUtils.isEmpty(skuMetadata.getValue("frame_length")) ?
                patternMetaData.getValue("frame_length") :
                skuMetadata.getValue("frame_length"), glassInfo.frame_length);
        glassInfo.bridge_length = TemplateConsts.atof(TextUtils.isEmpty(skuMetadata.getValue("bridge_length")) ?
                patternMetaData.getValue("bridge_length") :
                skuMetadata.getValue("bridge_length"), glassInfo.bridge_length);
        glassInfo.frameWidth = TemplateConsts.atof(TextUtils.isEmpty(skuMetadata.getValue("frame_total_width")) ?
                patternMetaData.getValue("frame_total_width") :
                skuMetadata.getValue("frame_total_width"), glassInfo.frameWidth);

        // Each anchor position is parsed as exactly 3 floats, with the current anchor array as the
        // fallback.
        glassInfo.anchor3DPosition_left = ContentVersion.parseFloats(TextUtils.isEmpty(skuMetadata.getValue("left_anchor_position")) ?
                patternMetaData.getValue("left_anchor_position") :
                skuMetadata.getValue("left_anchor_position"), 3, glassInfo.anchor3DPosition_left);
        glassInfo.anchor3DPosition_right = ContentVersion.parseFloats(TextUtils.isEmpty(skuMetadata.getValue("right_anchor_position")) ?
                patternMetaData.getValue("right_anchor_position") :
                skuMetadata.getValue("right_anchor_position"), 3, glassInfo.anchor3DPosition_right);

        // The lens setting mirrors the cube eyewear lens fields. Colors and gradient flags are
        // parsed as ints, densities and gradient positions and ranges as floats.
        CLMakeupLive3DFilter.Object3DEyewearSetting setting = new CLMakeupLive3DFilter.Object3DEyewearSetting();
        setting.color1 = TemplateConsts.atoi(TextUtils.isEmpty(skuMetadata.getValue("len_color_1")) ?
                patternMetaData.getValue("len_color_1") :
                skuMetadata.getValue("len_color_1"), setting.color1);
        setting.density1 = TemplateConsts.atof(TextUtils.isEmpty(skuMetadata.getValue("len_density_1")) ?
                patternMetaData.getValue("len_density_1") :
                skuMetadata.getValue("len_density_1"), setting.density1);
        setting.color2 = TemplateConsts.atoi(TextUtils.isEmpty(skuMetadata.getValue("len_color_2")) ?
                patternMetaData.getValue("len_color_2") :
                skuMetadata.getValue("len_color_2"), setting.color2);
        setting.density2 = TemplateConsts.atof(TextUtils.isEmpty(skuMetadata.getValue("len_density_2")) ?
                patternMetaData.getValue("len_density_2") :
                skuMetadata.getValue("len_density_2"), setting.density2);
        setting.color3 = TemplateConsts.atoi(TextUtils.isEmpty(skuMetadata.getValue("len_color_3")) ?
                patternMetaData.getValue("len_color_3") :
                skuMetadata.getValue("len_color_3"), setting.color3);
        setting.density3 = TemplateConsts.atof(TextUtils.isEmpty(skuMetadata.getValue("len_density_3")) ?
                patternMetaData.getValue("len_density_3") :
                skuMetadata.getValue("len_density_3"), setting.density3);
        setting.is_gradient1 = TemplateConsts.atoi(TextUtils.isEmpty(skuMetadata.getValue("len_gradient_1")) ?
                patternMetaData.getValue("len_gradient_1") :
                skuMetadata.getValue("len_gradient_1"), setting.is_gradient1);
        setting.gradient1_position = TemplateConsts.atof(TextUtils.isEmpty(skuMetadata.getValue("len_gradient_1_position")) ?
                patternMetaData.getValue("len_gradient_1_position") :
                skuMetadata.getValue("len_gradient_1_position"), setting.gradient1_position);
        setting.gradient1_range = TemplateConsts.atof(TextUtils.isEmpty(skuMetadata.getValue("len_gradient_1_range")) ?
                patternMetaData.getValue("len_gradient_1_range") :
                skuMetadata.getValue("len_gradient_1_range"), setting.gradient1_range);
        setting.is_gradient2 = TemplateConsts.atoi(TextUtils.isEmpty(skuMetadata.getValue("len_gradient_2")) ?
                patternMetaData.getValue("len_gradient_2") :
                skuMetadata.getValue("len_gradient_2"), setting.is_gradient2);
        setting.gradient2_position = TemplateConsts.atof(TextUtils.isEmpty(skuMetadata.getValue("len_gradient_2_position")) ?
                patternMetaData.getValue("len_gradient_2_position") :
                skuMetadata.getValue("len_gradient_2_position"), setting.gradient2_position);
        setting.gradient2_range = TemplateConsts.atof(TextUtils.isEmpty(skuMetadata.getValue("len_gradient_2_range")) ?
                patternMetaData.getValue("len_gradient_2_range") :
                skuMetadata.getValue("len_gradient_2_range"), setting.gradient2_range);
        // Same rule as the cube eyewear: any density of zero or more turns on original density.
        setting.is_apply_original_density = setting.density1 >= 0 || setting.density2 >= 0 || setting.density3 >= 0;

        // The fallback here is a literal -1, not the setting's default, so a missing opacity falls
        // outside 0 to 100 and disables opacity.
        setting.opacity = TemplateConsts.atof(TextUtils.isEmpty(skuMetadata.getValue("frame_opacity")) ?
                patternMetaData.getValue("frame_opacity") :
                skuMetadata.getValue("frame_opacity"), -1.0f);
        // enable_frame_opacity is consulted only for an opacity within 0 to 100, and defaults to
        // true when neither metadata source sets it.
        setting.is_enable_opacity = setting.opacity < 0.0f || setting.opacity > 100.0f ?
                false :
                ContentVersion.parseBoolean(TextUtils.isEmpty(skuMetadata.getValue("enable_frame_opacity")) ?
                                patternMetaData.getValue("enable_frame_opacity") :
                                skuMetadata.getValue("enable_frame_opacity"),
                        true);
        // The constructor takes the lens setting first and the glass geometry second.
        return new Real3DEyewearPayload(setting, glassInfo);
    }

    /**
     * Synchronous read-through cache on the palette. An empty cached list counts as not loaded, so
     * a palette with no colors is queried again on every call.
     */
    public static List<YMKPrimitiveData.MakeupColor> getPaletteColors(final YMKPrimitiveData.Palette palette) {
        List<YMKPrimitiveData.MakeupColor> colorList = palette.getCachedColorList();

        // The list stored in the cache is the one ContentVersion returns, and callers get that
        // same instance back.
        if (MoreCollections.isEmpty(colorList)) {
            colorList = ContentVersion.loadPaletteColors(palette.getColorSetGUID());
            palette.cacheColorList(colorList);
        }

        return colorList;
    }

    /**
     * Returns a ready Single when colors are cached. Otherwise loading is deferred until
     * subscription and runs on the subscriber's thread, since no scheduler is set.
     */
    public static Single<List<YMKPrimitiveData.MakeupColor>> getPaletteColorsSingle(final YMKPrimitiveData.Palette palette) {
        // A cached list is handed out as stored, while a freshly loaded one is wrapped
        // unmodifiable below, so callers must not rely on either being mutable.
        final List<YMKPrimitiveData.MakeupColor> colorList = palette.getCachedColorList();
        if (!MoreCollections.isEmpty(colorList)) {
            return Single.just(colorList);
        }

        // As in getPaletteColors, an empty load is cached but still counts as not loaded next
        // time.
        return Single.fromCallable(new Callable<List<YMKPrimitiveData.MakeupColor>>() {
            @Override
            public List<YMKPrimitiveData.MakeupColor> call() {
                final List<YMKPrimitiveData.MakeupColor> colorList = ContentVersion.loadPaletteColors(palette.getColorSetGUID());
                palette.cacheColorList(colorList);
                return Collections.unmodifiableList(colorList);
            }
        });
    }

    /**
     * Resolves a look to its fun sticker id and parses that sticker's template. A missing look or
     * an empty sticker id logs an error and returns FunStickerTemplate.NULL.
     */
    public static FunStickerTemplate queryFunStickerTemplateByLook(final String lookId) {
        Log.d("PanelDataCenter", "[queryFunStickerTemplateByLookGuid] lookId=" + lookId);
        final LookEntity lr = LookRecordDao.findLookRecord(YMKDatabase.getReadableDatabase(), lookId);
        if (lr == null || TextUtils.isEmpty(lr.getFunStickerId())) {
            Log.e("PanelDataCenter", "No look info. lookId=" + lookId);
            return FunStickerTemplate.NULL;
        }

        // Passes true, so parse failures for look-based queries also end as NULL instead of an
        // exception.
        return queryFunStickerTemplate(lr.getFunStickerId(), true);
    }

    /**
     * Finds the sticker's data folder, searches it for the template file, and parses it with
     * version argument 1 on ContentVersion's parse executor. The flag picks between returning NULL
     * and rethrowing unchecked when parsing fails.
     */
    public static FunStickerTemplate queryFunStickerTemplate(final String funStickerId, boolean useDeprecatedMethod) {
        Log.d("PanelDataCenter", "[queryFunStickerTemplateByGuid] funStickerGuid=" + funStickerId);
        final File templateDir = findStickerTemplateFolder(IdSystemDataHelper.getIdSystemDataFile(funStickerId));
        // An invalid folder always yields NULL, whichever way the flag is set.
        if (templateDir == null || !templateDir.exists() || !templateDir.isDirectory()) {
            Log.e("PanelDataCenter", "Invalid template folder. funStickerGuid=" + funStickerId);
            return FunStickerTemplate.NULL;
        }

        try {
            return FunStickerTemplate.parseTemplate(templateDir.getAbsolutePath(),
                    "sticker_template.json", 1, ContentVersion.templateParseExecutor);
        } catch (final Throwable e) {
            // With the flag set the exception is dropped without logging, so a NULL result cannot
            // be told apart from a missing folder.
            if (useDeprecatedMethod) {
                return FunStickerTemplate.NULL;
            } else {
                throw Unchecked.of(e);
            }
        }
    }

    /**
     * find the folder contains target template file
     *
     * @return target folder if found, else return null
     */
    public static File findStickerTemplateFolder(final File folder) {
        // The search is depth-first. The current folder's own files are checked before any
        // subfolder is entered, and an empty listing ends the search for this branch.
        final File[] files = folder.listFiles();
        if (MoreCollections.isEmpty(files)) {
            return null;
        }
        final Collection<File> subFolders = new ArrayList<>();
        // A matching file returns at once, even if subfolders appeared earlier in the listing.
        // Only regular files named exactly sticker_template.json match.
        for (File file : files) {
            if (file.isFile() && TextUtils.equals("sticker_template.json", file.getName())) {
                return folder;
            } else if (file.isDirectory()) {
                subFolders.add(file);
            }
        }

        if (!MoreCollections.isEmpty(subFolders)) {
            // Subfolders are searched in listing order and the first match wins, so with two
            // nested templates the one found first is returned.
            for (File subFolder : subFolders) {
                final File targetFolder = findStickerTemplateFolder(subFolder);
                if (targetFolder != null) {
                    return targetFolder;
                }
            }
        }

        return null;
    }

    /**
     * Static helpers over the three sku set tables: sets, their items and their supported
     * patterns. The single-result helpers assert that they run on a worker thread, while the list
     * helpers return Singles on the io scheduler.
     */
    public static final class SkuSetDataCenter {

        /**
         * The query is deferred to subscription and runs on the io scheduler; the id is passed
         * straight to SkuSetDao.getSkuSetIds.
         */
        public static Single<List<String>> fetchSkuSetIds(final String id) {
            return Single.fromCallable(new Callable<List<String>>() {
                @Override
                public List<String> call() {
                    return SkuSetDao.getSkuSetIds(YMKDatabase.getReadableDatabase(), id);
                }
            }).subscribeOn(Schedulers.io());
        }

        /**
         * Runs the whole merge on the io scheduler inside one transaction, so the sku set table is
         * never left half synced. A server item with no local record is inserted. A local record
         * older than the server's lastModified is deleted and inserted again. A record flagged
         * deleted goes through SkuSetDao.deleteById. Anything else is kept as it is.
         */
        public static Completable syncSkuSetsWithServer(final Iterable<NetworkResponse.NetworkResponseItem> responses,
                                                        final boolean hasNext) {
            // This log line runs when the Completable is built, not when it runs, so it appears
            // even if nobody subscribes.
            Log.d("PanelDataCenter", "Start syncSkuSetDBWithServer");

            return Completable.fromRunnable(new Runnable() {
                @Override
                public void run() {
                    // The writable database and the transaction are opened only on subscription,
                    // on an io thread.
                    final SQLiteDatabase database = YMKDatabase.getWritableDatabase();
                    DatabaseTables.runInTransaction(database, new Runnable() {
                        @Override
                        public void run() {
                            // Snapshot of every stored sku set keyed by id, taken inside the same
                            // transaction as all the writes that follow.
                            final Map<String, SkuSetRecord> oldSkuSetMap = SkuSetDao.getAllSkuSets(database);
                            // keySet is a view of the map, so removing an id here also removes it
                            // from oldSkuSetMap. Ids still left stay in the map, which the later
                            // get relies on.
                            final Set<String> deleteIds = oldSkuSetMap.keySet();
                            for (final NetworkResponse.NetworkResponseItem skuSet : responses) {
                                // Lookup by the server's id. A response id repeated in one batch
                                // is matched against the snapshot again, since the snapshot is not
                                // updated on insert.
                                final SkuSetRecord record = oldSkuSetMap.get(skuSet.skuSetId);
                                // A brand new id is inserted as not deleted. It was never in the
                                // map, so there is nothing to remove from deleteIds.
                                if (record == null) {
                                    insertSkuSet(database, skuSet, false);
                                } else if (record.getLastModified() < skuSet.lastModified) {
                                    deleteSkuSet(database, skuSet.skuSetId);
                                    insertSkuSet(database, skuSet, false);
                                    deleteIds.remove(skuSet.skuSetId);
                                } else if (record.isDeleted()) {
                                    SkuSetDao.deleteById(database, skuSet.skuSetId);
                                    deleteIds.remove(skuSet.skuSetId);
                                } else { // Good to go
                                    deleteIds.remove(skuSet.skuSetId);
                                }
                            }

                            // The ids left over were not in the response
                            if (hasNext) {
                                // Leftover ids are purged only when hasNext is true. For example,
                                // local {a,b,c} with response {a} and hasNext true deletes b and
                                // c, unless they are already flagged deleted.
                                for (final String deleteId : deleteIds) {
                                    final SkuSetRecord deleteRecord = oldSkuSetMap.get(deleteId);
                                    // The leftover ids came from the same map, so each one still
                                    // has a record here.
                                    assert deleteRecord != null;
                                    // Records already flagged deleted are skipped, so they keep
                                    // their rows.
                                    if (!deleteRecord.isDeleted()) {
                                        deleteSkuSet(database, deleteId);
                                    }
                                }
                            }
                        }
                    });
                }
            }).subscribeOn(Schedulers.io());
        }

        /**
         * The ids of the stored sets of a feature type, queried on the io scheduler.
         */
        public static Single<List<String>> getSkuSetGuids(final String featureType) {
            // Loads every set and filters in memory, so the cost grows with the whole table rather
            // than with one type.
            return Single.fromCallable(new Callable<List<String>>() {
                @Override
                public List<String> call() {
                    final List<String> ids = new ArrayList<>();
                    for (final SkuSetRecord record : SkuSetDao.getAllSkuSets(YMKDatabase.getReadableDatabase()).values()) {
                        // featureType must be non-null, since equals is called on it. The match is
                        // exact and case-sensitive.
                        if (!record.isDeleted() && featureType.equals(record.getType())) {
                            ids.add(record.getGuid());
                        }
                    }
                    return ids;
                }
            }).subscribeOn(Schedulers.io());
        }

        public static Optional<SkuSetRecord> findSkuSet(final String skuSetId) {
            // Runs synchronously on the calling thread and asserts that this is not the main
            // thread.
            Threads.assertWorkerThread();
            return SkuSetDao.findSkuSetRecord(YMKDatabase.getReadableDatabase(), skuSetId);
        }

        /**
         * Deferred until subscription and run on the io scheduler; the id list is passed to
         * SkuSetDao unchanged.
         */
        public static Single<List<SkuSetRecord>> loadSkuSets(final List<String> ids) {
            return Single.fromCallable(new Callable<List<SkuSetRecord>>() {
                @Override
                public List<SkuSetRecord> call() {
                    return SkuSetDao.getSkuSetsByIds(YMKDatabase.getReadableDatabase(), ids);
                }
            }).subscribeOn(Schedulers.io());
        }

        /**
         * Synchronous, worker-thread-only read of all item rows stored for one set.
         */
        public static Collection<SkuSetItemRecord> querySkuSetItems(final String skuSetId) {
            Threads.assertWorkerThread();
            return SkuSetItemDao.getItems(YMKDatabase.getReadableDatabase(), skuSetId);
        }

        /**
         * Pairs each color reference of the set's first supported pattern with the first item that
         * has the same palette guid. The result follows the color references' order, and is an
         * empty list when there is no pattern or no metadata.
         */
        public static List<Pair<SkuSetItemRecord, SkuSetPatternRecord.ColorReference>> getSkuSetItemAndColorReferencePairs(final String skuSetId) {
            Threads.assertWorkerThread();
            final List<SkuSetPatternRecord> suppotredPatterns = querySupportedPatterns(skuSetId);

            // MoreCollections.isEmpty covers both null and empty lists here.
            if (MoreCollections.isEmpty(suppotredPatterns)) {
                Log.e("PanelDataCenter", "[getSkuSetItemAndColorReferencePairs] suppotredPatterns is empty, skuSetId=" + skuSetId);
                return Collections.emptyList();
            }

            // Only index 0 is read; any further supported patterns are ignored.
            final SkuSetPatternRecord.Metadata metadata = suppotredPatterns.get(0).getMetadata();
            if (metadata == null) {
                Log.e("PanelDataCenter", "[getSkuSetItemAndColorReferencePairs] supportedPattern.getMetadata() is null, skuSetId=" + skuSetId);
                return Collections.emptyList();
            }

            // Items are read once and scanned for each color reference, so the work is references
            // times items.
            final Collection<SkuSetItemRecord> skuSetItemRecords = SkuSetItemDao.getItems(YMKDatabase.getReadableDatabase(), skuSetId);
            final ImmutableList.Builder<Pair<SkuSetItemRecord, SkuSetPatternRecord.ColorReference>> builder = ImmutableList.builder();
            for (final SkuSetPatternRecord.ColorReference colorReference : metadata.colorReferences) {
                SkuSetItemRecord foundSkuSetItemRecord = null;

                for (final SkuSetItemRecord skuSetItemRecord : skuSetItemRecords) {
                    // colorReference.paletteGuid must be non-null, because equals is called on it.
                    // An item's null palette guid simply does not match.
                    if (colorReference.paletteGuid.equals(skuSetItemRecord.getPaletteGuid())) {
                        foundSkuSetItemRecord = skuSetItemRecord;
                        break;
                    }
                }

                // A reference with no matching item is logged and left out, so the result can be
                // shorter than the reference list.
                if (foundSkuSetItemRecord == null) {
                    Log.e("PanelDataCenter", "skuSetId guid=" + skuSetId + " without skuSetItem guid=" + colorReference.getSkuItemGuid() + " which in supportedPattern");
                } else {
                    builder.add(Pair.create(foundSkuSetItemRecord, colorReference));
                }
            }
            // The built list is immutable.
            return builder.build();
        }

        /**
         * Synchronous, worker-thread-only read of the supported patterns stored for one set.
         */
        public static List<SkuSetPatternRecord> querySupportedPatterns(final String skuSetId) {
            Threads.assertWorkerThread();
            return SkuSetPatternDao.getSupportedPatterns(YMKDatabase.getReadableDatabase(), skuSetId);
        }

        /**
         * Removes a set and all of its items and patterns in one transaction, so the three tables
         * change together. It asserts a worker thread and is also called from inside the sync
         * transaction.
         */
        public static void deleteSkuSet(final SQLiteDatabase database, final String id) {
            Threads.assertWorkerThread();
            DatabaseTables.runInTransaction(database, new Runnable() {
                @Override
                public void run() {
                    SkuSetDao.deleteById(database, id);
                    SkuSetItemDao.deleteItems(database, id);
                    SkuSetPatternDao.deleteSupportedPatterns(database, id);
                }
            });
        }

        /**
         * @param skuSet     skuSet item from server
         * @param isDeleted skuset record will has deleted value inside if specify isDeleted to true
         */
        public static void insertSkuSet(final SQLiteDatabase database, final NetworkResponse.NetworkResponseItem skuSet, final boolean isDeleted) {
            // Writes one set row, one item row per server item and one pattern row per supported
            // pattern. There is no transaction of its own, so atomic writes depend on the caller;
            // the sync method provides one.
            SkuSetDao.insertSkuSet(database,
                    new SkuSetRecord.Builder(skuSet.skuSetId)
                            .setType(skuSet.type)
                            .setVendor(skuSet.vendor)
                            .setCustomerId(skuSet.customerId)
                            .setLastModified(skuSet.lastModified)
                            .setMakeupVersion(skuSet.makeupVersion)
                            .setMetadata(buildSkuSetMetadata(skuSet))
                            .setDeleted(isDeleted).build());

            // Each item's extra field is the JSON of an empty map, "{}", whatever the server sent.
            for (final NetworkResponse.SkuItem skuItemItem : skuSet.getSkuItems()) {
                SkuSetItemDao.insertItem(database,
                        new SkuSetItemRecord.Builder(skuSet.skuSetId)
                                .setSkuGuid(skuItemItem.skuGuid)
                                .setItemGuid(skuItemItem.itemGuid)
                                .setExtra(GsonBaseResponse.GSON.toJson(Collections.emptyMap())).build());
            }

            // Each supported pattern keeps its thumbnail, color references and ombre values as
            // metadata, built by buildColorReferenceInfo.
            for (final NetworkResponse.NetworkResponsePattern supportedPattern : skuSet.getPatterns()) {
                SkuSetPatternDao.insertSupportedPattern(database,
                        new SkuSetPatternRecord.Builder(skuSet.skuSetId)
                                .setPatternGuid(supportedPattern.patternGuid)
                                .setMetadata(buildColorReferenceInfo(supportedPattern)).build());
            }
        }

        /**
         * Copies only name, thumbnail and shopping url from the response into a new metadata
         * object; other response fields stay on the record builder.
         */
        public static SkuSetRecord.Metadata buildSkuSetMetadata(final NetworkResponse.NetworkResponseItem networkResponse) {
            final SkuSetRecord.Metadata metadata = new SkuSetRecord.Metadata();
            metadata.name = networkResponse.name;
            metadata.thumbnail = networkResponse.thumbnail;
            metadata.shoppingUrl = networkResponse.shoppingUrl;
            return metadata;
        }

        /**
         * @param pattern  in skuSet json
         * @return record of color reference
         */
        private static SkuSetPatternRecord.Metadata buildColorReferenceInfo(final NetworkResponse.NetworkResponsePattern pattern) {
            // The color reference list is assigned directly from the response, not copied.
            final SkuSetPatternRecord.Metadata patternInfo = new SkuSetPatternRecord.Metadata();
            patternInfo.thumbnail = pattern.thumbnail;
            patternInfo.colorReferences = pattern.getColorReferences();
            patternInfo.ombreRange = pattern.ombreRange;
            patternInfo.ombreLineOffset = pattern.ombreLineOffset;

            return patternInfo;
        }

    }

    /**
     * Supplies the key function that the explicit ordering in loadLookEffects uses to sort effects
     * by id.
     */
    private static final class EffectIdFunctions {

        public static com.renvivel.thirdparty.com.google.common.base.Function<YMKPrimitiveData.Effect, String> effectIdFunction() {
            return EffectIdFunction.INSTANCE;
        }

        /**
         * A single-element enum gives one shared, stateless function instance.
         */
        private enum EffectIdFunction implements com.renvivel.thirdparty.com.google.common.base.Function<YMKPrimitiveData.Effect, String> {
            INSTANCE;

            @Override
            public String apply(final YMKPrimitiveData.Effect effect) {
                return effect.getEffectId();
            }
        }
    }

    /**
     * Template source tags with display labels. Unknown labels map to NONE.
     */
    public enum TemplateSource {
        NATURAL("Natural"),
        COSTUME("Costume"),
        USERMADE("UserMade"),
        NONE("None");

        private final String label;

        TemplateSource(final String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Matching is exact and case-sensitive. A null or unknown label returns NONE, since equals
         * with null is false.
         */
        public static TemplateSource fromLabel(final String label) {
            for (TemplateSource source : values()) {
                if (source.getLabel().equals(label)) {
                    return source;
                }
            }
            return NONE;
        }
    }

    /**
     * Panel mode tags. Labels are matched case-insensitively, and anything unmatched falls back to
     * EDIT.
     */
    public enum PanelMode {
        EDIT("Edit"),
        LIVE("Live"),
        ALL("All");

        private final String label;

        PanelMode(final String label) {
            this.label = label;
        }

        /**
         * For example, "live" gives LIVE, while "x" or null gives EDIT, since equalsIgnoreCase
         * with null is false.
         */
        public static PanelMode fromLabel(final String label) {
            for (PanelMode mode : values()) {
                if (mode.label.equalsIgnoreCase(label)) {
                    return mode;
                }
            }

            return EDIT;
        }
    }

    /**
     * Holds a fresh, empty LocalizedString for each instance and exposes only its JSON form.
     */
    @Deprecated
    private static class LocalizedJsonBase {

        private final LocalizedString localizedString = new LocalizedString();

        /**
         * Final, so the subclasses cannot change how the JSON is produced; the string holds
         * whatever its default constructor sets.
         */
        public final JSONObject toJson() {
            return localizedString.toJSON();
        }

    }

    /**
     * Serialize {@link com.renvivel.perfectlib.ymk.template.LocalizedString} as a json object
     */
    @Deprecated
    public static class LocalizedJsonWrapper extends LocalizedJsonBase {

    }

    /**
     * Adds nothing to LocalizedJsonBase; it behaves exactly like LocalizedJsonWrapper.
     */
    @Deprecated
    public static class LocalizedJsonWrapperAlt extends LocalizedJsonBase {

    }
}
