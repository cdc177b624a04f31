/*
 * Parses look templates from makeup_template.xml into a MakeupTemplateInfo, stores what they
 * bring, and reads it back as YMKPrimitiveData objects. parse and parseLook fill the info's lists.
 * persist then writes looks, look effects and colours through the given SQLite database, and
 * writes patterns, ID-system effects and palettes as component.json files. getPattern, getPalette
 * and the lipstick-style readers load those files back. toMask and the read helpers turn a mask
 * row's JSON into values, with defaults for missing or bad entries. The file store uses the folder
 * from DownloadFolderHelper and a "component" property that tells pattern, palette and effect
 * files apart.
 */
package com.renvivel.perfectlib.ph.template;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.text.TextUtils;

import com.renvivel.common.gson.GsonHelper;
import com.renvivel.common.io.IO;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.DatabaseTables;
import com.renvivel.perfectlib.ph.database.ymk.DatabaseOpenHelper;
import com.renvivel.perfectlib.ph.database.ymk.color.ColorInfoDao;
import com.renvivel.perfectlib.ph.database.ymk.look.EffectIdDao;
import com.renvivel.perfectlib.ph.database.ymk.look.LookEntity;
import com.renvivel.perfectlib.ph.database.ymk.look.LookRecordDao;
import com.renvivel.perfectlib.ph.database.ymk.makeup.MakeupEntity;
import com.renvivel.perfectlib.ph.database.ymk.mask.MaskDao;
import com.renvivel.perfectlib.ph.template.idc.Effect;
import com.renvivel.perfectlib.ph.template.idc.Pattern2;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.DownloadFolderHelper;
import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.perfectlib.ymk.template.ColorInfo;
import com.renvivel.perfectlib.ymk.template.Contract;
import com.renvivel.perfectlib.ymk.template.EffectInfo;
import com.renvivel.perfectlib.ymk.template.FunStickerTemplate;
import com.renvivel.perfectlib.ymk.template.LocalizedString;
import com.renvivel.perfectlib.ymk.template.TemplateConsts;
import com.renvivel.thirdparty.com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The content the SDK reads: the content version it asks the server for, the parser of a look's
 * makeup_template.xml, and the store of the patterns and palettes that looks and SKUs bring.
 * <p>
 * A pattern or palette is kept as its server JSON in its own folder of the ID-system data folder
 * (IdSystemDataHelper.getIdSystemDataFile), beside the images downloaded for it; the
 * colours of a palette are ColorInfo rows whose set GUID is the palette GUID.
 */
public final class ContentVersion {

    private static final String TAG = "ContentVersion";

    /**
     * The content version sent as contentver (and as makeupver where no SKU type gives one).
     */
    public static final float current = 3.0F;

    /**
     * The features a sticker template is parsed with (FunStickerTemplate.parseTemplate): none, so
     * a template keeps its face distortions and trigger events as written.
     */
    public static final Iterable<FunStickerTemplate.SupportedFeature> templateParseExecutor = Collections.emptyList();

    /**
     * Each component is one file of this name inside the folder named by its GUID, so one GUID
     * folder holds one component at a time.
     */
    private static final String COMPONENT_FILE = "component.json";

    /**
     * Values of the component property; readComponent returns a file only when its property equals
     * the kind asked for.
     */
    private static final String KIND_PATTERN = "pattern";
    private static final String KIND_PALETTE = "palette";
    private static final String KIND_EFFECT = "effect";

    private ContentVersion() {
    }

    // region parse

    /**
     * Parses a look template: folder (with a trailing separator) holds fileName, an XML
     * document {@code <makeup><look guid type thumbnail background><name/><description/>
     * <effect type sku item pattern palette><color value intensity/></effect></look></makeup>}.
     * Failures are reported through {@link MakeupProcessResult#getError()}.
     *
     * @param metadata the look's metadata from the server; may be empty.
     */
    public static MakeupProcessResult parse(final String folder, final String fileName,
                                            final YMKPrimitiveData.SourceType sourceType, final MakeupEntity metadata) {
        // Created before the try so that a failure still returns whatever was parsed up to then,
        // together with the error.
        final MakeupTemplateInfo info = new MakeupTemplateInfo();
        InputStream in = null;
        try {
            in = new FileInputStream(new File(folder, fileName));
            final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            // getElementsByTagName searches every depth under the root, in document order.
            final NodeList looks = document.getDocumentElement().getElementsByTagName("look");
            for (int i = 0; i < looks.getLength(); i++) {
                parseLook(info, folder, (Element) looks.item(i), sourceType);
            }
            // A file without a look element counts as a failure, so importFromFolder skips it
            // instead of storing an empty template.
            if (info.lookInfos.isEmpty()) {
                throw new IllegalArgumentException("No look in " + folder + fileName);
            }
            return new MakeupProcessResult(info);
        } catch (Throwable t) {
            Log.e(TAG, "[parse] failed. file=" + folder + fileName + ", guid=" + (metadata != null ? metadata.getGuid() : ""), t);
            return new MakeupProcessResult(info, t);
        } finally {
            IO.closeNoThrow(in);
        }
    }

    private static void parseLook(final MakeupTemplateInfo info, final String folder, final Element element,
                                  final YMKPrimitiveData.SourceType sourceType) {
        // Under DOM a missing attribute reads as an empty string, not null, so GUID, type and
        // thumbnail are never null.
        final String lookGuid = element.getAttribute("guid");
        final NodeList names = element.getElementsByTagName("name");
        final NodeList descriptions = element.getElementsByTagName("description");
        // Only the first name and description elements are used; without one, the text is an empty
        // LocalizedString.
        final LookTemplate look = new LookTemplate(lookGuid, element.getAttribute("type"), element.getAttribute("thumbnail"),
                names.getLength() > 0 ? new LocalizedString(names.item(0)) : new LocalizedString(),
                descriptions.getLength() > 0 ? new LocalizedString(descriptions.item(0)) : new LocalizedString());
        info.lookInfos.add(look);
        // The thumbnail path joins folder and GUID directly, e.g. folder "looks/L1/" and GUID L1
        // give "looks/L1/L1_thumbnail", which is why folder must end with a separator.
        info.looks.add(new LookEntity.Builder(lookGuid)
                .setType(look.type)
                .setThumbnailPath(folder + lookGuid + "_thumbnail")
                .build());
        // With several looks, the last one that names a background wins; a look without one keeps
        // the earlier value.
        if (!TextUtils.isEmpty(element.getAttribute("background"))) {
            info.backgroundGuid = element.getAttribute("background");
        }
        final NodeList effects = element.getElementsByTagName("effect");
        // Only effects inside this look are found, in document order; that order becomes each
        // effect's place when it is stored.
        for (int i = 0; i < effects.getLength(); i++) {
            final Element effectElement = (Element) effects.item(i);
            final List<YMKPrimitiveData.MakeupColor> colors = new ArrayList<>();
            final NodeList colorNodes = effectElement.getElementsByTagName("color");
            for (int j = 0; j < colorNodes.getLength(); j++) {
                final Element color = (Element) colorNodes.item(j);
                // Each colour takes the effect's palette attribute as its set GUID, and a missing
                // or non-numeric intensity reads as -1.
                colors.add(toMakeupColor(color.getAttribute("value"), TemplateConsts.atoi(color.getAttribute("intensity"), -1),
                        effectElement.getAttribute("palette")));
            }
            // All effects of one look share the same effect thumbnail path.
            final LookEffect effect = new LookEffect(lookGuid, effectElement.getAttribute("type"),
                    effectElement.getAttribute("sku"), effectElement.getAttribute("item"),
                    effectElement.getAttribute("pattern"), colors,
                    folder + lookGuid + "_effect_thumbnail");
            info.effects.add(effect);
            // skuGuids is a LinkedHashSet, so a SKU used by several effects is kept once, in
            // first-seen order.
            if (!TextUtils.isEmpty(effect.skuGuid)) {
                info.skuGuids.add(effect.skuGuid);
            }
            // The pattern comes from the ID system; the palette is the SKU item's and comes with
            // the SKU.
            if (!TextUtils.isEmpty(effect.patternGuid)) {
                // The map is keyed by pattern GUID, so effects sharing a pattern give one
                // component; a later effect replaces the value but keeps the first position.
                info.components.put(effect.patternGuid, new MakeupComponent(effect.patternGuid, MakeupComponent.Type.ID_SYSTEM,
                        BeautyMode.valueOfSkuFeatureType(effect.type), sourceType));
            }
        }
    }

    /**
     * Parses and stores every look template under folder (one look per sub-folder), as after a
     * new database the downloaded looks are found again. Runs in the caller's transaction.
     */
    public static void importFromFolder(final SQLiteDatabase db, final String folder) {
        // listFiles gives null when the folder is missing or is not a directory.
        final File[] lookFolders = new File(folder).listFiles();
        if (lookFolders == null) {
            return;
        }
        for (final File lookFolder : lookFolders) {
            // Only sub-folders holding makeup_template.xml are parsed; plain files and other
            // folders are skipped.
            if (new File(lookFolder, "makeup_template.xml").isFile()) {
                final MakeupProcessResult result = parse(IO.makeDirPrefix(lookFolder.getAbsolutePath()), "makeup_template.xml",
                        YMKPrimitiveData.SourceType.DOWNLOAD, MakeupEntity.EMPTY);
                // A template that fails to parse is skipped, so one broken folder does not stop
                // the rest.
                if (result.getError() == null) {
                    persist(db, result);
                }
            }
        }
    }

    // endregion

    // region store

    /**
     * Stores what a template brings: its looks, the patterns and palettes (with their colours)
     * and ID-system effects. Runs in the caller's transaction.
     */
    public static void persist(final MakeupProcessResult result) {
        // No transaction is begun here; the caller must hold one so the many separate writes below
        // commit or fail together.
        persist(YMKDatabase.getWritableDatabase(), result);
    }

    private static void persist(final SQLiteDatabase db, final MakeupProcessResult result) {
        final MakeupTemplateInfo info = result.getInfo();
        // Look rows go first. Then the old effects of every look are removed before any effect is
        // inserted, so storing a template again replaces its effects rather than adding to them.
        for (final LookEntity look : info.looks) {
            LookRecordDao.instance.insert(db, look);
        }
        for (final LookEntity look : info.looks) {
            deleteLookEffects(db, look.getGuid());
        }
        // The index in the shared effects list is the order and part of the effect id, and it runs
        // across looks. For example, look A with two effects and look B with one give A_0, A_1 and
        // B_2.
        for (int i = 0; i < info.effects.size(); i++) {
            insertLookEffect(db, info.effects.get(i), i);
        }
        // These go to files, outside the database transaction; writeComponent throws on failure,
        // which stops persist partway.
        for (final Pattern2 pattern : info.patterns.values()) {
            writeComponent(pattern.attr_guid, KIND_PATTERN, GsonHelper.GSON.toJsonTree(pattern).getAsJsonObject());
        }
        for (final Effect effect : info.idSystemEffects.values()) {
            writeComponent(effect.attr_guid, KIND_EFFECT, GsonHelper.GSON.toJsonTree(effect).getAsJsonObject());
        }
        for (final PaletteInfo palette : info.palettes) {
            writeComponent(palette.getId(), KIND_PALETTE, GsonHelper.GSON.toJsonTree(palette.palette).getAsJsonObject());
            // The colours of a palette are replaced as a whole.
            ColorInfoDao.deleteBySetGuid(db, palette.getId());
            for (final YMKPrimitiveData.MakeupColor color : palette.colors) {
                // The colour is stored as six upper-case hex digits without alpha, e.g. 0xFFC81E50
                // becomes "C81E50", which parseColor reads back as 0xC81E50.
                ColorInfoDao.insert(db, new ColorInfo(palette.getId(), "", String.format("%06X", color.getColor() & 0xFFFFFF),
                        String.valueOf(color.getIntensity()), YMKPrimitiveData.SourceType.DOWNLOAD.name(), "", "", ""));
            }
        }
    }

    /**
     * A look's effect is an EffectInfo row (its id is the look GUID and its place in the look), its
     * colours are the ColorInfo set of the effect id, and a LookEffect row ties it to the look.
     */
    private static void insertLookEffect(final SQLiteDatabase db, final LookEffect effect, final int order) {
        // For example, look GUID L1 at order 2 gives effect id "L1_2".
        final String effectId = effect.getGuid() + "_" + order;
        // Palette and intensity come from the first colour only; an effect without colours gets an
        // empty palette id and intensity -1.
        final String paletteGuid = effect.colors.isEmpty() ? "" : effect.colors.get(0).getSetGUID();
        final EffectInfo.Extras extras = new EffectInfo.Extras.Builder()
                .setPaletteID(paletteGuid)
                .setItemGuid(effect.getItemGuid())
                .setVersion(current)
                .build();
        final EffectInfo.Intensities intensities = new EffectInfo.Intensities.Builder()
                .setIntensity(effect.colors.isEmpty() ? -1 : effect.colors.get(0).getIntensity())
                .build();
        // replaceOrThrow lets a leftover row with the same id be overwritten, and any SQL failure
        // propagates to the caller's transaction.
        db.replaceOrThrow(DatabaseOpenHelper.liveTableName(db, "EffectInfo"), null,
                new EffectInfo.Builder(effectId, "", effect.patternGuid, effect.type)
                        .setColors(effectId, String.valueOf(effect.colors.size()))
                        .setIntensitiesJSON(intensities.toJSON().toString())
                        .setOrder(String.valueOf(order))
                        .setExtrasJSON(extras.toJSON().toString())
                        .setStyleID("")
                        .build().getContentValues());
        for (final YMKPrimitiveData.MakeupColor color : effect.colors) {
            ColorInfoDao.insert(db, new ColorInfo(effectId, "", String.format("%06X", color.getColor() & 0xFFFFFF),
                    String.valueOf(color.getIntensity()), YMKPrimitiveData.SourceType.DOWNLOAD.name(), "", "", ""));
        }
        final android.content.ContentValues values = new android.content.ContentValues();
        values.put("LookGuid", effect.getGuid());
        values.put("EffectId", effectId);
        db.insertOrThrow(DatabaseOpenHelper.liveTableName(db, "LookEffect"), null, values);
    }

    /**
     * Removes the effects stored for a look, so that storing it again replaces them.
     */
    private static void deleteLookEffects(final SQLiteDatabase db, final String lookGuid) {
        final List<String> effectIds = EffectIdDao.getEffectIds(db, lookGuid);
        // Each effect's colours and EffectInfo row are removed before the LookEffect rows of the
        // look are deleted.
        for (final String effectId : effectIds) {
            ColorInfoDao.deleteBySetGuid(db, effectId);
            db.delete(DatabaseOpenHelper.liveTableName(db, "EffectInfo"), "GUID=?", new String[]{effectId});
        }
        db.delete(DatabaseOpenHelper.liveTableName(db, "LookEffect"), "LookGuid=?", new String[]{lookGuid});
    }

    /**
     * The stored effect, or null when there is none.
     */
    public static YMKPrimitiveData.Effect getEffect(final String effectId) {
        Cursor cursor = null;
        try {
            // The query is limited to one row, so a duplicated GUID yields only the first.
            cursor = YMKDatabase.getReadableDatabase().query("EffectInfo", Contract.EffectInfo.ALL_COLUMNS, "GUID=?",
                    new String[]{effectId}, null, null, null, "1");
            if (!DatabaseTables.moveToFirst(cursor)) {
                return null;
            }
            final String intensities = cursor.getString(cursor.getColumnIndexOrThrow("Intensity"));
            final String extras = cursor.getString(cursor.getColumnIndexOrThrow("ExtraData"));
            return new YMKPrimitiveData.Effect(effectId,
                    BeautyMode.valueOfSkuFeatureType(cursor.getString(cursor.getColumnIndexOrThrow("EffectType"))),
                    cursor.getString(cursor.getColumnIndexOrThrow("PatternGUID")),
                    loadPaletteColors(cursor.getString(cursor.getColumnIndexOrThrow("ColorSetGUID"))),
                    TextUtils.isEmpty(intensities) ? null : EffectInfo.Intensities.from(intensities),
                    cursor.getString(cursor.getColumnIndexOrThrow("Ext_1")),
                    EffectInfo.Extras.from(TextUtils.isEmpty(extras) ? "{}" : extras));
        } finally {
            // The cursor is closed even when reading a column throws.
            IO.closeNoThrow(cursor);
        }
    }

    /**
     * The stored pattern, or null when there is none.
     */
    public static YMKPrimitiveData.Pattern getPattern(final String patternGuid) {
        // Gives null when the GUID is empty, the file is missing or unreadable, or the file holds
        // a palette or effect.
        final JsonObject json = readComponent(patternGuid, KIND_PATTERN);
        if (json == null) {
            return null;
        }
        final Pattern2 pattern = GsonHelper.GSON.fromJson(json, Pattern2.class);
        final LocalizedString name = new LocalizedString();
        name.setDefault(pattern.attr_name);
        // Only GUID, feature, thumbnail, texture mode and name come from the file; the version is
        // current and the rest are fixed defaults.
        return new YMKPrimitiveData.Pattern(pattern.attr_guid, current, BeautyMode.valueOfSkuFeatureType(pattern.attr_feature),
                YMKPrimitiveData.SourceType.DOWNLOAD, false, pattern.attr_thumbnail, "", null, name,
                YMKPrimitiveData.EyebrowMode.NONE, "", YMKPrimitiveData.TextureSupportedMode.fromName(pattern.attr_texture_supported_mode),
                YMKPrimitiveData.HiddenInRoom.NO, false, YMKPrimitiveData.WigColoringMode.NONE, YMKPrimitiveData.FaceArtLayer2.NO,
                YMKPrimitiveData.WigModelMode.NONE, YMKPrimitiveData.EyebrowMode.NONE, 0, 0, 0,
                YMKPrimitiveData.HairDyePatternType.NONE, 0F, 0F);
    }

    /**
     * The stored palette, or null when there is none. Its colour set is the palette itself.
     */
    public static YMKPrimitiveData.Palette getPalette(final String paletteGuid) {
        final JsonObject json = readComponent(paletteGuid, KIND_PALETTE);
        if (json == null) {
            return null;
        }
        final com.renvivel.perfectlib.ph.template.idc.Palette palette =
                GsonHelper.GSON.fromJson(json, com.renvivel.perfectlib.ph.template.idc.Palette.class);
        final LocalizedString name = new LocalizedString();
        name.setDefault(palette.attr_name);
        // Both ids are the palette GUID, so its colours are the ColorInfo rows persist wrote under
        // that GUID; a missing or non-numeric colour count gives 0.
        return new YMKPrimitiveData.Palette(palette.attr_guid, palette.attr_guid, TemplateConsts.atoi(palette.attr_color_count, 0), name,
                palette.attr_thumbnail, "", YMKPrimitiveData.SourceType.DOWNLOAD, current, false, "", "", "", BeautyMode.UNDEFINED);
    }

    /**
     * The GUIDs of the stored patterns of a mode that came from sourceType, by name. The stored
     * patterns are downloaded ones (getPattern tells DOWNLOAD), so another source gives none.
     */
    public static List<String> getDefaultSourceIds(final BeautyMode mode, final YMKPrimitiveData.SourceType sourceType) {
        final List<String> ids = new ArrayList<>();
        // Only DOWNLOAD lists the folder. Other sources, and a missing folder (list gives null),
        // end in an empty list.
        final String[] guids = sourceType == YMKPrimitiveData.SourceType.DOWNLOAD ?
                new File(DownloadFolderHelper.getIdSystemDataPath()).list() : null;
        if (guids == null) {
            return ids;
        }
        // Sorting makes the result ordered by GUID, whatever order the file system lists folders
        // in.
        java.util.Arrays.sort(guids);
        for (final String guid : guids) {
            // Each folder's file is read in full; palettes and effects fail readComponent's kind
            // check, and patterns are kept only when their feature maps to mode.
            final JsonObject json = readComponent(guid, KIND_PATTERN);
            if (json != null && mode == BeautyMode.valueOfSkuFeatureType(GsonHelper.GSON.fromJson(json, Pattern2.class).attr_feature)) {
                ids.add(guid);
            }
        }
        return ids;
    }

    /**
     * The lipstick style a stored pattern defines (attr_lipstick_style, attr_inner_ratio,
     * attr_feather_strength), or null when there is none.
     */
    public static YMKPrimitiveData.LipstickStyle getLipstickStyle(final String patternGuid) {
        return toLipstickStyle(readComponent(patternGuid, KIND_PATTERN));
    }

    /**
     * The lipstick style a stored palette defines, or null when there is none.
     */
    public static YMKPrimitiveData.LipstickStyle getPaletteLipstickStyle(final String paletteGuid) {
        return toLipstickStyle(readComponent(paletteGuid, KIND_PALETTE));
    }

    private static YMKPrimitiveData.LipstickStyle toLipstickStyle(final JsonObject json) {
        // Without attr_lipstick_style there is no style; a missing or non-numeric inner ratio or
        // feather strength defaults to 50.
        if (json == null || !json.has("attr_lipstick_style")) {
            return null;
        }
        return new YMKPrimitiveData.LipstickStyle(json.get("attr_lipstick_style").getAsString(),
                TemplateConsts.atoi(json.has("attr_inner_ratio") ? json.get("attr_inner_ratio").getAsString() : "", 50),
                TemplateConsts.atoi(json.has("attr_feather_strength") ? json.get("attr_feather_strength").getAsString() : "", 50));
    }

    /**
     * The masks of a pattern, in their stored order; none for an empty GUID.
     */
    public static List<YMKPrimitiveData.Mask> getMasks(final String patternGuid) {
        final List<YMKPrimitiveData.Mask> masks = new ArrayList<>();
        // An empty GUID returns at once without querying the database.
        if (TextUtils.isEmpty(patternGuid)) {
            return masks;
        }
        for (final MaskTemplate template : MaskDao.queryMasks(YMKDatabase.getReadableDatabase(), patternGuid)) {
            masks.add(toMask(template));
        }
        return masks;
    }

    /**
     * A mask from its row: the images, points ("x,y") and settings are read from the JSON under
     * their names in snake case, e.g. shape_src, eye_left, anchor_left_top, brow_golden_ratio.
     */
    public static YMKPrimitiveData.Mask toMask(final MaskTemplate template) {
        final JSONObject j;
        try {
            // An empty JSON column is read as {}, so every value below takes its default;
            // malformed JSON is rethrown unchecked.
            j = new JSONObject(TextUtils.isEmpty(template.getJson()) ? "{}" : template.getJson());
        } catch (Throwable t) {
            throw com.renvivel.common.utility.Unchecked.of(t);
        }
        // optString gives "" for a missing key, so missing image paths become empty strings, while
        // missing points become null through readPoint.
        return new YMKPrimitiveData.Mask(template.getPatternGuid(), j.optString("src"), j.optString("shape_src"),
                j.optString("image_src"), j.optString("second_src"),
                YMKPrimitiveData.Mask.convertStringToPosition(j.optString("position")),
                readPoint("eye_left", j), readPoint("eye_top", j), readPoint("eye_right", j), readPoint("eye_bottom", j),
                YMKPrimitiveData.Mask.convertStringToEyeShadowSide(j.optString("eye_shadow_side")),
                readPoint("brow_head", j), readPoint("brow_top", j), readPoint("brow_tail", j),
                readPoint("basic_brow_head", j), readPoint("basic_brow_top", j), readPoint("basic_brow_tail", j),
                readPoint("basic_eye_head", j), readPoint("basic_eye_top", j), readPoint("basic_eye_tail", j),
                readPoint("anchor_left", j), readPoint("anchor_right", j),
                readPoint("anchor_left_top", j), readPoint("anchor_left_bottom", j),
                readPoint("anchor_right_top", j), readPoint("anchor_right_bottom", j),
                j.optString("mask_width"), readInt("order", j, 0), j.optString("thumbnail"),
                template.getColorSetGuid(), readPoint("anchor_left_eye", j),
                readPoint("anchor_right_eye", j), readPoint("anchor_left_face", j), readPoint("anchor_right_face", j),
                j.optString("wig_shadow_strength"), j.optString("obb_path"), j.optString("obb_path_left"),
                j.optString("obb_path_right"), j.optString("occluder_path"), readInt("hair_warping_strength", j, 0),
                j.optString("shape_src_3d"),
                readPoint("brow_head_3d", j), readPoint("brow_top_3d", j), readPoint("brow_tail_3d", j),
                template.getBrowPositionX(), template.getBrowPositionY(), template.getBrowThickness(),
                template.getBrowCurvature(), template.getBrowDefinition(), readInt("brow_oversize_ratio", j, 0),
                readPoint("upper_head_3d", j), readPoint("upper_middle_3d", j), readPoint("upper_tail_3d", j),
                readPoint("lower_head_3d", j), readPoint("lower_middle_3d", j), readPoint("lower_tail_3d", j),
                j.optString("feather_src_3d"), readBoolean("brow_golden_ratio", j, false),
                readBoolean("brow_match_thickness", j, false),
                readInt("brow_head_location", j, 0), readInt("brow_tail_location", j, 0),
                j.optString("object_distance_ratio"), readBoolean("rigid_body", j, false),
                j.optString("object_distance_ratio_back"), j.optString("object_distance_ratio_palm"));
    }

    /**
     * The point under key, or null when it is missing.
     */
    private static Point readPoint(final String key, final JSONObject jsonObject) {
        final float[] xy = readFloats(key, jsonObject, 2, null);
        // Both floats are required and are rounded to the nearest integer, e.g. "12.6,40.4" gives
        // (13, 40).
        return xy == null ? null : new Point(Math.round(xy[0]), Math.round(xy[1]));
    }

    /**
     * The colours of a colour set in their stored order.
     */
    public static List<YMKPrimitiveData.MakeupColor> loadPaletteColors(final String colorSetGuid) {
        final List<YMKPrimitiveData.MakeupColor> colors = new ArrayList<>();
        // An empty set GUID gives no colours without a query.
        if (TextUtils.isEmpty(colorSetGuid)) {
            return colors;
        }
        for (final ColorInfo info : ColorInfoDao.getBySetGuid(YMKDatabase.getReadableDatabase(), colorSetGuid)) {
            // Intensity text that is missing or not a number reads as -1.
            colors.add(toMakeupColor(info.getColor(), TemplateConsts.atoi(info.getIntensity(), -1), colorSetGuid));
        }
        return colors;
    }

    /**
     * A colour from its RRGGBB text; bad text gives black.
     */
    static YMKPrimitiveData.MakeupColor toMakeupColor(final String rrggbb, final int intensity, final String setGuid) {
        final int color = parseColor(rrggbb);
        // Only colour, intensity and set GUID come from the caller; the other fields are fixed
        // defaults.
        return new YMKPrimitiveData.MakeupColor(color, intensity, setGuid, 100, 50, false, 0, null, 0, "", 0, 0, 0);
    }

    private static int parseColor(final String rrggbb) {
        try {
            // Text is trimmed and read as hex, keeping the low 24 bits, e.g. " c81e50 " gives
            // 0xC81E50. Null, non-hex or out-of-int-range text falls to the catch and gives 0.
            return Integer.parseInt(rrggbb.trim(), 16) & 0xFFFFFF;
        } catch (Throwable t) {
            return 0;
        }
    }

    private static void writeComponent(final String guid, final String kind, final JsonObject json) {
        // An empty GUID writes nothing, without an error.
        if (TextUtils.isEmpty(guid)) {
            return;
        }
        // The kind is added to the given object itself; readComponent later checks it.
        json.addProperty("component", kind);
        final File folder = new File(DownloadFolderHelper.getIdSystemDataPath(), guid);
        OutputStream out = null;
        try {
            // An existing folder is reused, and the stream overwrites any component.json already
            // in it.
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IllegalStateException("Can't create " + folder);
            }
            out = new FileOutputStream(new File(folder, COMPONENT_FILE));
            GsonHelper.save(out, json);
        } catch (Throwable t) {
            Log.e(TAG, "[writeComponent] failed. guid=" + guid, t);
            // Errors are logged and then rethrown unchecked, so a failed write also fails persist.
            throw com.renvivel.common.utility.Unchecked.of(t);
        } finally {
            IO.closeNoThrow(out);
        }
    }

    private static JsonObject readComponent(final String guid, final String kind) {
        if (TextUtils.isEmpty(guid)) {
            return null;
        }
        final File file = new File(new File(DownloadFolderHelper.getIdSystemDataPath(), guid), COMPONENT_FILE);
        // A missing file is a normal case and is not logged.
        if (!file.isFile()) {
            return null;
        }
        try {
            final JsonObject json = GsonHelper.load(new FileInputStream(file), JsonObject.class);
            // A file without a component property, or with another kind, is treated as absent;
            // read or parse errors are logged and also give null.
            return json != null && json.has("component") && kind.equals(json.get("component").getAsString()) ? json : null;
        } catch (Throwable t) {
            Log.e(TAG, "[readComponent] failed. guid=" + guid, t);
            return null;
        }
    }

    // endregion

    // region values of template JSON

    /**
     * The float under key, or defaultValue when it is missing or not a number.
     */
    public static float readFloat(final String key, final JSONObject jsonObject, final float defaultValue) {
        // optString gives "" for a missing key, which TemplateConsts.atof turns into defaultValue.
        return TemplateConsts.atof(jsonObject.optString(key), defaultValue);
    }

    public static int readInt(final String key, final JSONObject jsonObject, final int defaultValue) {
        return TemplateConsts.atoi(jsonObject.optString(key), defaultValue);
    }

    public static boolean readBoolean(final String key, final JSONObject jsonObject, final boolean defaultValue) {
        return parseBoolean(jsonObject.optString(key), defaultValue);
    }

    /**
     * count floats under key, as a JSON array or as comma-separated text; defaultValue when
     * there are fewer.
     */
    public static float[] readFloats(final String key, final JSONObject jsonObject, final int count, final float[] defaultValue) {
        // optJSONArray gives null when the value is text, so both [1.5, 2] and "1.5,2" read as
        // {1.5, 2}.
        final JSONArray array = jsonObject.optJSONArray(key);
        if (array == null) {
            return parseFloats(jsonObject.optString(key), count, defaultValue);
        }
        // Elements beyond count are ignored. A non-numeric element makes optDouble give NaN, which
        // returns defaultValue for the whole result.
        if (array.length() < count) {
            return defaultValue;
        }
        final float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            final double value = array.optDouble(i);
            if (Double.isNaN(value)) {
                return defaultValue;
            }
            values[i] = (float) value;
        }
        return values;
    }

    /**
     * "true"/"1" and "false"/"0", any case; anything else gives defaultValue.
     */
    public static boolean parseBoolean(final String text, final boolean defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        final String value = text.trim();
        // For example, " TRUE " gives true, while "yes" gives defaultValue.
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
            return false;
        }
        return defaultValue;
    }

    /**
     * count comma-separated floats; defaultValue when there are fewer or one is not a number.
     */
    public static float[] parseFloats(final String text, final int count, final float[] defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        // For example, "3,4,5" with count 2 gives {3, 4}, and "3" gives defaultValue.
        final String[] parts = text.split(",");
        if (parts.length < count) {
            return defaultValue;
        }
        final float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            try {
                values[i] = Float.parseFloat(parts[i].trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return values;
    }

    // endregion

    /**
     * Something a template needs that is downloaded on its own, e.g. an ID-system pattern.
     */
    public static final class MakeupComponent {

        public enum Type {
            /**
             * parseLook creates components only of this type.
             */
            ID_SYSTEM
        }

        private final String id;
        private final Type type;
        private final BeautyMode beautyMode;
        private final YMKPrimitiveData.SourceType sourceType;

        public MakeupComponent(final String id, final Type type, final BeautyMode beautyMode, final YMKPrimitiveData.SourceType sourceType) {
            this.id = id;
            this.type = type;
            this.beautyMode = beautyMode;
            this.sourceType = sourceType;
        }

        public String getId() {
            return id;
        }

        public Type getType() {
            return type;
        }

        public BeautyMode getBeautyMode() {
            return beautyMode;
        }

        public YMKPrimitiveData.SourceType getSourceType() {
            return sourceType;
        }

        @Override
        public String toString() {
            // For example, "ID_SYSTEM:P1" for pattern P1.
            return type + ":" + id;
        }
    }

    /**
     * One look of a template: its GUID, type, thumbnail URL and texts.
     */
    public static final class LookTemplate {

        final String guid;
        final String type;
        /**
         * Holds the look's thumbnail attribute as read from the template.
         */
        final String imageUrl;
        public final LocalizedString name;
        public final LocalizedString description;

        LookTemplate(final String guid, final String type, final String imageUrl, final LocalizedString name,
                     final LocalizedString description) {
            this.guid = guid;
            this.type = type;
            this.imageUrl = imageUrl;
            this.name = name;
            this.description = description;
        }

        public String getGuid() {
            return guid;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    /**
     * What a template holds.
     */
    public static final class MakeupTemplateInfo {

        /**
         * One entry per look element, in document order, added together with the matching entry of
         * looks.
         */
        public final List<LookTemplate> lookInfos = new ArrayList<>();
        /**
         * The looks as stored (LookInfo rows).
         */
        public final List<LookEntity> looks = new ArrayList<>();
        /**
         * Effects of all looks in one list; persist takes each one's index as its order.
         */
        public final List<LookEffect> effects = new ArrayList<>();
        public final List<TemplateSubItem> subItems = new ArrayList<>();
        public final Collection<String> skuGuids = new LinkedHashSet<>();
        /**
         * Stays empty when no look names a background.
         */
        public String backgroundGuid = "";
        /**
         * What must be downloaded for the template, by component id.
         */
        public final Map<String, MakeupComponent> components = new LinkedHashMap<>();
        public final List<WidgetInfo> widgets = new ArrayList<>();
        public final List<PaletteInfo> palettes = new ArrayList<>();
        /**
         * persist writes each value as a pattern component file under its GUID.
         */
        public final Map<String, Pattern2> patterns = new LinkedHashMap<>();
        public final Map<String, Effect> idSystemEffects = new LinkedHashMap<>();
    }

    /**
     * A parsed template, or the error that stopped its parsing.
     */
    public static final class MakeupProcessResult {

        private final MakeupTemplateInfo info;
        /**
         * Null on success; on failure info is still set, holding what was parsed before the error.
         */
        private final Throwable error;

        public MakeupProcessResult() {
            this(new MakeupTemplateInfo());
        }

        public MakeupProcessResult(final MakeupTemplateInfo info) {
            this(info, null);
        }

        MakeupProcessResult(final MakeupTemplateInfo info, final Throwable error) {
            this.info = info;
            this.error = error;
        }

        public MakeupTemplateInfo getInfo() {
            return info;
        }

        public Throwable getError() {
            return error;
        }

        public Map<String, MakeupComponent> getComponents() {
            // This returns the info's own map, not a copy, so changes made through it are seen by
            // persist.
            return info.components;
        }

        /**
         * The looks to store; a caller may replace an entry before {@link #persist}.
         */
        public List<LookEntity> getLooks() {
            return info.looks;
        }
    }
}
