/*
 * Holds the live makeup settings for each beauty mode in one mutable object: which modes are
 * enabled, per-mode GUIDs, colors, reshape intensities and payloads, plus GUID-keyed caches of
 * patterns, masks and palette colors. The enabled set is locked by synchronizing on the set
 * itself. The pattern, mask, payload and palette-color maps are ConcurrentHashMaps, while the
 * other EnumMaps and the scalar fields have no lock. clearTemplateSetting resets most of this
 * state but leaves paletteColors, the eyebrow setting and the eye-contact counters as they are.
 * Static helpers supply a default intensity for each mode.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import com.renvivel.common.java7.Objects;
import com.renvivel.perfectlib.ymk.engine.MutableInteger;
import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.perfectlib.ymk.model.ItemSubType;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Internal setting control center for all beauty modes for live makeup.
 */
public final class LiveSettingCtrl
{

    // Define the model dimension for decoding.
    public static final int m_model_width = 900;

    /**
     * Paired with m_model_width, this gives a 900 by 600 model size.
     */
    public static final int m_model_height = 600;

    /**
     * The eye-contact model has its own square 200 by 200 size, apart from the main model size.
     */
    public static final int m_eye_contact_model_width = 200;

    public static final int m_eye_contact_model_height = 200;

    // Scale factor applied when decoding the model.
    public static final int m_model_decode_scale = 2;

    // Default intensities for applying makeups.
    public static final int DEFAULT_INTENSITY = 50;
    /**
     * getDefaultIntensity uses only some of these constants (blush, eyelash, foundation, eye
     * color, reshape and eye size). Every other mode, lipstick and eyeshadow included, falls back
     * to DEFAULT_INTENSITY, and EYE_BROW takes its value from the eyebrow mode rather than from
     * DEFAULT_EYEBROW_INTENSITY.
     */
    public static final int DEFAULT_FOUNDATION_INTENSITY = 45;
    public static final int DEFAULT_BLUSH_INTENSITY = 25;
    public static final int DEFAULT_EYELASH_INTENSITY = 75;
    public static final int DEFAULT_LIP_STICK_INTENSITY = 50;
    public static final int DEFAULT_EYESHADOW_INTENSITY = 50;
    public static final int DEFAULT_EYELINER_INTENSITY = 50;
    public static final int DEFAULT_EYEBROW_INTENSITY = 50;
    public static final int DEFAULT_FACE_CONTOUR_INTENSITY = 50;
    public static final int DEFAULT_SKIN_SMOOTH_INTENSITY = 70;
    public static final int DEFAULT_HAIR_DYE_INTENSITY = 50;
    public static final int DEFAULT_LIP_LINER_INTENSITY = 50;
    public static final int DEFAULT_EYE_COLOR_INTENSITY = 40;
    public static final int DEFAULT_EYE_COLOR_SIZE_INTENSITY = 0;
    public static final int DEFAULT_RESHAPE_INTENSITY = 0;

    // Returned when no reshape intensity is set for a beauty mode.
    public static final int INVALID_RESHAPE = -1000;

    /**
     * Its getter hands this holder out by reference, so callers write into it directly.
     * clearTemplateSetting does not reset it.
     */
    private final MutableInteger eyeContactPyramidStartLevel = new MutableInteger();

    private final MutableInteger eyeContactPyramidLevelCount = new MutableInteger();

    // The size of the EyeContact model array.
    private final MutableInteger eyeContactModelArraySize = new MutableInteger();

    /**
     * Every access in this class takes the lock on this set itself.
     */
    private final Set<BeautyMode> enabledEffects = EnumSet.noneOf(BeautyMode.class);
    /**
     * Plain EnumMaps with no lock: a mode that was never put reads back as null, and so does a
     * mode that was put with a null value.
     */
    private final Map<BeautyMode, String> patternGuids = new EnumMap<>(BeautyMode.class);
    private final Map<BeautyMode, String> paletteGuids = new EnumMap<>(BeautyMode.class);
    private final Map<BeautyMode, String> skuSetIds = new EnumMap<>(BeautyMode.class);
    private final Map<BeautyMode, List<YMKPrimitiveData.MakeupColor>> makeupColors = new EnumMap<>(BeautyMode.class);
    private final Map<BeautyMode, Integer> reshapeIntensities = new EnumMap<>(BeautyMode.class);
    /**
     * ConcurrentHashMap rejects null keys and values, so putting a null guid or a null value into
     * these maps throws NullPointerException.
     */
    private final Map<String, YMKPrimitiveData.Pattern> patterns = new ConcurrentHashMap<>();
    private final Map<String, List<YMKPrimitiveData.Mask>> masks = new ConcurrentHashMap<>();
    private final Map<BeautyMode, Object> payloads = new ConcurrentHashMap<>();
    private final Map<String, List<YMKPrimitiveData.MakeupColor>> paletteColors = new ConcurrentHashMap<>();

    /**
     * A single value shared by all modes, not one per mode; clearTemplateSetting sets it to 0.
     */
    private int hiddenIntensity;

    private int sizeIntensity;

    /**
     * Starts at DEFAULT and its setter rejects null, so the getter never returns null.
     */
    private volatile LiveParameters.Eyebrow.Setting eyebrowSetting = LiveParameters.Eyebrow.Setting.DEFAULT;

    private YMKPrimitiveData.SourceType sourceType;
    /**
     * Null until it is first set or cleared; clearTemplateSetting sets it to an empty string, not
     * to null.
     */
    private String lookID;

    private final Map<BeautyMode, String> skuGuids = new EnumMap<>(BeautyMode.class);
    private final Map<BeautyMode, String> skuItemGuids = new EnumMap<>(BeautyMode.class);

    /**
     * Resets the template so a new look can be applied from scratch. Only the enabled-set clear
     * runs under the lock; each of the other maps is cleared one after another.
     */
    public void clearTemplateSetting()
    {
        synchronized (enabledEffects)
        {
            enabledEffects.clear();
        }
        patternGuids.clear();
        paletteGuids.clear();
        skuSetIds.clear();
        makeupColors.clear();
        reshapeIntensities.clear();
        patterns.clear();
        masks.clear();
        payloads.clear();
        // Resets to 0 through the setters rather than to any DEFAULT constant.
        setHiddenIntensity(0);
        setSizeIntensity(0);
        sourceType = null;
        lookID = "";
        skuGuids.clear();
        skuItemGuids.clear();
    }

    public void enable(final BeautyMode effectType)
    {
        synchronized (enabledEffects)
        {
            enabledEffects.add(effectType);
        }
    }

    public void disable(final BeautyMode effectType)
    {
        synchronized (enabledEffects)
        {
            enabledEffects.remove(effectType);
        }
    }

    public boolean isEnabled(final BeautyMode effectType)
    {
        synchronized (enabledEffects)
        {
            return enabledEffects.contains(effectType);
        }
    }

    /**
     * For FACE_CONTOUR the subtype must match the highlight or the contour setting in the stored
     * FaceContourPayload. For example, with only a contour setting of subtype X, passing X gives
     * true and any other subtype gives false. For every other mode the subtype is ignored.
     */
    public boolean isEnabled(final BeautyMode effectType, final ItemSubType itemSubType)
    {
        synchronized (enabledEffects)
        {
            if (!enabledEffects.contains(effectType))
            {
                return false;
            }

            if (effectType == BeautyMode.FACE_CONTOUR)
            {
                final Object payload = getPayload(effectType);
                // A missing payload is null, fails instanceof and also yields false.
                if (!(payload instanceof FaceContourPayload))
                {
                    return false;
                }

                final FaceContourPayload.Setting highlightSetting = ((FaceContourPayload) payload).getHighlightSetting();
                final FaceContourPayload.Setting contourSetting = ((FaceContourPayload) payload).getContourSetting();
                return highlightSetting != null && highlightSetting.getItemSubType() == itemSubType
                        || contourSetting != null && contourSetting.getItemSubType() == itemSubType;
            }

            return true;
        }
    }

    public boolean hasAnyEffect()
    {
        synchronized (enabledEffects)
        {
            return !enabledEffects.isEmpty();
        }
    }

    /**
     * Get enabled effect types for live mode. Reference: BeautyMode. Returns a copy of the enabled set.
     */
    public Set<BeautyMode> getEnabledEffects()
    {
        synchronized (enabledEffects)
        {
            // enabledEffects is typed as Set, so the Collection overload is chosen. That overload
            // detects the EnumSet at runtime, so an empty set is copied instead of throwing.
            return EnumSet.copyOf(enabledEffects);
        }
    }

    public void putPatternGuid(final BeautyMode effectType, final String patternGuid)
    {
        patternGuids.put(effectType, patternGuid);
    }

    public String getPatternGuid(final BeautyMode effectType)
    {
        return patternGuids.get(effectType);
    }

    public void putSkuSetId(final BeautyMode effectType, final String skuSetId)
    {
        skuSetIds.put(effectType, skuSetId);
    }

    public String getSkuSetId(final BeautyMode effectType)
    {
        return skuSetIds.get(effectType);
    }

    public void putPaletteGuid(final BeautyMode effectType, final String paletteGuid)
    {
        paletteGuids.put(effectType, paletteGuid);
    }

    public String getPaletteGuid(final BeautyMode effectType)
    {
        return paletteGuids.get(effectType);
    }

    public void putMakeupColor(final BeautyMode effectType, final YMKPrimitiveData.MakeupColor color)
    {
        // ImmutableList.of rejects null, hence the check. A null color stores a null list, which
        // reads back the same as an unset mode.
        putMakeupColors(effectType, color != null ? ImmutableList.of(color) : null);
    }

    public YMKPrimitiveData.MakeupColor getMakeupColor(final BeautyMode effectType)
    {
        final List<YMKPrimitiveData.MakeupColor> makeupColors = getMakeupColors(effectType);
        // Returns the first color only, or null when the list is unset, null or empty.
        return makeupColors == null || makeupColors.isEmpty() ? null : makeupColors.get(0);
    }

    public void putMakeupColors(final BeautyMode effectType, final List<YMKPrimitiveData.MakeupColor> makeupColor)
    {
        makeupColors.put(effectType, makeupColor);
    }

    public List<YMKPrimitiveData.MakeupColor> getMakeupColors(final BeautyMode effectType)
    {
        return makeupColors.get(effectType);
    }

    public void putPattern(final String guid, final YMKPrimitiveData.Pattern pattern)
    {
        patterns.put(guid, pattern);
    }

    public YMKPrimitiveData.Pattern getPattern(final String guid)
    {
        return patterns.get(guid);
    }

    public void putMasks(final String guid, final List<YMKPrimitiveData.Mask> masks)
    {
        this.masks.put(guid, masks);
    }

    public List<YMKPrimitiveData.Mask> getMasks(final String guid)
    {
        return masks.get(guid);
    }

    /**
     * Null removes the entry because the concurrent map cannot hold null values, so getPayload
     * returns null both after removal and when nothing was ever set.
     */
    void setPayload(final BeautyMode beautyMode, final Object object)
    {
        if (object == null)
        {
            payloads.remove(beautyMode);
        }
        else
        {
            payloads.put(beautyMode, object);
        }
    }

    public Object getPayload(final BeautyMode beautyMode)
    {
        return payloads.get(beautyMode);
    }

    public void putPaletteColors(final String guid, final List<YMKPrimitiveData.MakeupColor> colors)
    {
        paletteColors.put(guid, colors);
    }

    public List<YMKPrimitiveData.MakeupColor> getPaletteColors(final String guid)
    {
        return paletteColors.get(guid);
    }

    public int getHiddenIntensity()
    {
        return hiddenIntensity;
    }

    public void setHiddenIntensity(final int hiddenIntensity)
    {
        this.hiddenIntensity = hiddenIntensity;
    }

    public int getSizeIntensity()
    {
        return sizeIntensity;
    }

    public void setSizeIntensity(final int sizeIntensity)
    {
        this.sizeIntensity = sizeIntensity;
    }

    public int getReshapeIntensity(final BeautyMode beautyMode)
    {
        // -1000 marks "not set", which is distinct from a stored 0 (DEFAULT_RESHAPE_INTENSITY).
        // For example, a mode set to 0 returns 0 and an unset mode returns -1000.
        return reshapeIntensities.containsKey(beautyMode) ? reshapeIntensities.get(beautyMode) : INVALID_RESHAPE;
    }

    public void setReshapeIntensity(final BeautyMode beautyMode, final int intensity)
    {
        reshapeIntensities.put(beautyMode, intensity);
    }

    public LiveParameters.Eyebrow.Setting getEyebrowSetting()
    {
        return eyebrowSetting;
    }

    public void setEyebrowSetting(final LiveParameters.Eyebrow.Setting eyebrowSetting)
    {
        // Throws NullPointerException on null, which keeps getEyebrowSetting non-null.
        this.eyebrowSetting = Objects.requireNonNull(eyebrowSetting);
    }

    public void setSourceType(final YMKPrimitiveData.SourceType sourceType)
    {
        this.sourceType = sourceType;
    }

    public YMKPrimitiveData.SourceType getSourceType()
    {
        return sourceType;
    }

    public void setLookID(final String lookID)
    {
        this.lookID = lookID;
    }

    public String getLookID()
    {
        return lookID;
    }

    public void putSkuGuid(final BeautyMode beautyMode, final String skuGuid)
    {
        skuGuids.put(beautyMode, skuGuid);
    }

    public String getSkuGuid(final BeautyMode beautyMode)
    {
        return skuGuids.get(beautyMode);
    }

    public void putSkuItemGuid(final BeautyMode beautyMode, final String skuItemGuid)
    {
        skuItemGuids.put(beautyMode, skuItemGuid);
    }

    public String getSkuItemGuid(final BeautyMode beautyMode)
    {
        return skuItemGuids.get(beautyMode);
    }

    /**
     * Switching on a null mode throws NullPointerException. LIP_STICK has no case, so it falls to
     * the default and gets 50.
     */
    public static int getDefaultIntensity(final BeautyMode beautyMode)
    {
        switch (beautyMode)
        {
            case BLUSH:
                return DEFAULT_BLUSH_INTENSITY;
            case EYE_LASHES:
                return DEFAULT_EYELASH_INTENSITY;
            case EYE_BROW:
                return YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultColorIntensity();
            case SKIN_TONER:
                return DEFAULT_FOUNDATION_INTENSITY;
            case EYE_CONTACT:
                return DEFAULT_EYE_COLOR_INTENSITY;
            case FACE_RESHAPE:
                return DEFAULT_RESHAPE_INTENSITY;
            case EYE_SIZE:
                return DEFAULT_EYE_COLOR_SIZE_INTENSITY;
            default:
                return DEFAULT_INTENSITY;
        }
    }

    public static int getValidDefaultEyebrowsIntensity(final YMKPrimitiveData.MakeupColor defaultColor)
    {
        Objects.requireNonNull(defaultColor, "eyebrow color is null");
        // An intensity of -1 in the color marks it as unset and gives the ORIGINAL eyebrow
        // default; any other value is returned as is, so 30 gives 30.
        return defaultColor.getIntensity() == -1 ? //
                YMKPrimitiveData.EyebrowMode.ORIGINAL.getDefaultColorIntensity() : //
                defaultColor.getIntensity();
    }

    public MutableInteger getEyeContactPyramidStartLevel()
    {
        return eyeContactPyramidStartLevel;
    }

    public MutableInteger getEyeContactPyramidLevelCount()
    {
        return eyeContactPyramidLevelCount;
    }

    public MutableInteger getEyeContactModelArraySize()
    {
        return eyeContactModelArraySize;
    }

    /**
     * Each isEnabled call takes the lock on its own, so the answer is not a single snapshot. The
     * loop stops at the first enabled 3D mode.
     */
    public boolean isObject3dEnabled()
    {
        for (final BeautyMode beautyMode : ApplyEffectCtrl.OBJECT_3D_BEAUTY_MODES)
        {
            if (isEnabled(beautyMode))
            {
                return true;
            }
        }

        return false;
    }
}
