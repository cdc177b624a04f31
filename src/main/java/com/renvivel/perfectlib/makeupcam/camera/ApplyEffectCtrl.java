/*
 * Turns edits of one beauty mode, or a whole look, into Configuration objects, and writes each one
 * into the live settings and the controller under VENUS_WRITE_LOCK when it is configured. A single
 * mode goes through ConfigurationBuilder, whose per-face values are read at face 0 into a
 * ModeConfiguration. A look goes through LookConfigurationBuilder, which asks the SkuIdGetter and
 * the PayloadCreator about each supported effect. It then wraps clearing configurations for the
 * other supported modes, followed by the effect configurations, in one ConfigurationWrapper. On
 * configure(), a ModeConfiguration checks isValid() against the supported modes, the Params and
 * its payload or colours, then either applies or clears its mode. PayloadCreatorParameters carries
 * the ids and tuning values a payload is made from.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import com.renvivel.perfectlib.jniproxy.VN_BlushType;
import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.perfectlib.ymk.model.ItemSubType;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;
import com.renvivel.thirdparty.com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Turns what is to be applied (a beauty mode's ids, colours and payload, or a whole look) into
 * {@link Configuration}s, and applies a configuration to the live settings, the engine and the
 * filter when it is configured on the GL thread.
 */
public final class ApplyEffectCtrl {
    /**
     * Held around every call into the engine and every change of the live settings, so a frame
     * sees either all of a configuration or none of it. Reentrant.
     */
    public static final ReentrantReadWriteLock.WriteLock VENUS_WRITE_LOCK = new ReentrantReadWriteLock().writeLock();

    /**
     * The effects drawn by the engine with 3D objects.
     */
    public static final Set<BeautyMode> OBJECT_3D_BEAUTY_MODES = Collections.unmodifiableSet(EnumSet.of(BeautyMode.REAL_3D_EYEWEAR));

    /**
     * The reshape modes share two rules. Params.allows gates them all by enableDetailedReshape,
     * and apply() sends an Integer payload of any of them to setReshapeIntensity. They are also
     * merged into ALL_LIVE_EFFECTS below, so adding a mode here makes it a live effect too.
     */
    private static final Set<BeautyMode> RESHAPE_MODES = Collections.unmodifiableSet(EnumSet.of(
            BeautyMode.FACE_RESHAPE, BeautyMode.FACE_RESHAPE_LEFT, BeautyMode.FACE_RESHAPE_RIGHT,
            BeautyMode.FACE_WIDTH, BeautyMode.FACE_JAW, BeautyMode.FACE_CHEEKBONE, BeautyMode.CHIN_LENGTH,
            BeautyMode.CHIN_RESHAPE, BeautyMode.CHIN_RESHAPE_LEFT, BeautyMode.CHIN_RESHAPE_RIGHT,
            BeautyMode.NOSE_SIZE, BeautyMode.NOSE_LENGTH, BeautyMode.NOSE_BRIDGE, BeautyMode.NOSE_TIP,
            BeautyMode.NOSE_WING, BeautyMode.NOSE_WIDTH, BeautyMode.LIP_SIZE, BeautyMode.LIP_WIDTH,
            BeautyMode.LIP_HEIGHT, BeautyMode.LIP_HEIGHT_UPPER, BeautyMode.LIP_HEIGHT_LOWER, BeautyMode.LIP_PEAK,
            BeautyMode.EYE_SIZE, BeautyMode.EYE_SIZE_LEFT, BeautyMode.EYE_SIZE_RIGHT, BeautyMode.EYE_WIDTH,
            BeautyMode.EYE_HEIGHT, BeautyMode.EYE_DISTANCE, BeautyMode.EYE_SLANT));

    /**
     * Every effect the live camera draws.
     */
    public static final Set<BeautyMode> ALL_LIVE_EFFECTS = Collections.unmodifiableSet(Sets.union(EnumSet.of(
            BeautyMode.EYE_SHADOW, BeautyMode.EYE_LASHES, BeautyMode.EYE_LINES, BeautyMode.EYE_BROW,
            BeautyMode.EYE_CONTACT, BeautyMode.BLUSH, BeautyMode.SKIN_TONER, BeautyMode.SKIN_SMOOTHER,
            BeautyMode.LIP_STICK, BeautyMode.LIP_LINER, BeautyMode.FACE_CONTOUR, BeautyMode.FACE_ART,
            BeautyMode.FACE_ART_LAYER_2, BeautyMode.HAIR_DYE, BeautyMode.CUBE_EYEWEAR,
            BeautyMode.REAL_3D_EYEWEAR, BeautyMode.EARRINGS, BeautyMode.BACKGROUND), RESHAPE_MODES).immutableCopy());

    /**
     * Every effect of a photo: the photo is drawn by the same engine and filter as the camera.
     */
    public static final Set<BeautyMode> ALL_PHOTO_EFFECTS = ALL_LIVE_EFFECTS;

    /**
     * What an instance may draw; PerfectLib keeps the defaults, and loadModels writes the occluder
     * model paths.
     */
    public static final class Params {
        public boolean enableMakeup = true;
        /**
         * Only read for SKIN_TONER in allows(): skin toner stays allowed when this is true even if
         * enableMakeup is false.
         */
        public boolean enableFoundationOnly;
        public boolean enableHairDye = true;
        public boolean enableFunSticker = true;
        public boolean enableDetailedReshape = true;
        public boolean enableCubeEyewear = true;
        public boolean enableReal3DEyewear = true;
        public boolean enableEarrings = true;
        public boolean enableBackground = true;
        public String defaultEyewearOccluderFilePath = "";
        public String defaultOccluderFilePath = "";

        /**
         * Copies every field one by one. A field added to Params must be added here too, or a copy
         * keeps its old value for it.
         */
        public void copyFrom(Params other) {
            enableMakeup = other.enableMakeup;
            enableFoundationOnly = other.enableFoundationOnly;
            enableHairDye = other.enableHairDye;
            enableFunSticker = other.enableFunSticker;
            enableDetailedReshape = other.enableDetailedReshape;
            enableCubeEyewear = other.enableCubeEyewear;
            enableReal3DEyewear = other.enableReal3DEyewear;
            enableEarrings = other.enableEarrings;
            enableBackground = other.enableBackground;
            defaultEyewearOccluderFilePath = other.defaultEyewearOccluderFilePath;
            defaultOccluderFilePath = other.defaultOccluderFilePath;
        }

        /**
         * Whether these params let the mode be drawn.
         */
        boolean allows(BeautyMode mode) {
            // Modes without their own case fall to default. For example, FACE_WIDTH is in
            // RESHAPE_MODES and so follows enableDetailedReshape, while EYE_SHADOW or FACE_ART
            // follow enableMakeup.
            switch (mode) {
                case HAIR_DYE:
                    return enableHairDye;
                case BACKGROUND:
                    return enableBackground;
                case CUBE_EYEWEAR:
                    return enableCubeEyewear;
                case REAL_3D_EYEWEAR:
                    return enableReal3DEyewear;
                case EARRINGS:
                    return enableEarrings;
                case SKIN_TONER:
                    return enableMakeup || enableFoundationOnly;
                default:
                    return RESHAPE_MODES.contains(mode) ? enableDetailedReshape : enableMakeup;
            }
        }
    }

    /**
     * Something to apply; configure() runs on the GL thread.
     */
    public interface Configuration {
        void configure();

        /**
         * ModeConfiguration.configure() calls this to choose between applying and clearing, and
         * ConfigurationWrapper ANDs the answers of its children.
         */
        boolean isValid();
    }

    /**
     * Several configurations applied in their order as one.
     */
    public static final class ConfigurationWrapper implements Configuration {
        private final List<Configuration> configurations;

        public ConfigurationWrapper(Collection<? extends Configuration> configurations) {
            // The list is copied into an ImmutableList, so later changes to the caller's
            // collection don't change what runs or its order. Guava's copyOf throws
            // NullPointerException for a null element.
            this.configurations = ImmutableList.copyOf(configurations);
        }

        @Override
        public void configure() {
            // The lock is held across the whole loop, so no frame sees only part of the list
            // applied. Each child locks again inside, which works because the write lock is
            // reentrant.
            VENUS_WRITE_LOCK.lock();
            try {
                for (Configuration configuration : configurations) {
                    configuration.configure();
                }
            } finally {
                VENUS_WRITE_LOCK.unlock();
            }
        }

        @Override
        public boolean isValid() {
            // An empty wrapper is valid. This result does not gate configure() above, which runs
            // every child, and each child decides for itself whether to apply or clear.
            for (Configuration configuration : configurations) {
                if (!configuration.isValid()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * The ids a mode is applied with, as {@link ConfigurationBuilder#getSetting} gives them.
     */
    public static final class Setting {
        public final String patternId;
        public final String paletteId;
        public final String skuSetId;
        public final String skuGuid;
        public final String skuItemGuid;

        /**
         * Package-private, so only getSetting creates these; any id never set on the builder is
         * null here.
         */
        Setting(String patternId, String paletteId, String skuSetId, String skuGuid, String skuItemGuid) {
            this.patternId = patternId;
            this.paletteId = paletteId;
            this.skuSetId = skuSetId;
            this.skuGuid = skuGuid;
            this.skuItemGuid = skuItemGuid;
        }
    }

    /**
     * Creates the payload of one effect of a look.
     */
    public interface PayloadCreator {
        /**
         * LookConfigurationBuilder calls this once per supported effect. The parameters are filled
         * from that effect's SKU ids and its pattern, palette and style GUIDs. The result may be
         * null, in which case the effect relies on its colours to be valid.
         */
        Object getPayload(PayloadCreatorParameters parameters);
    }

    /**
     * Finds the SKU ids of one effect of a look.
     */
    public interface SkuIdGetter {
        /**
         * Called once per supported effect, before the payload is created. The returned Ids is
         * read field by field, so it must not be null.
         */
        Ids getSkuIds(YMKPrimitiveData.Effect effect);

        final class Ids {
            public final String skuGuid;
            public final String skuItemGuid;
            public final String skuSetGuid;
            public final ItemSubType itemSubType;

            public Ids(String skuGuid, String skuItemGuid, String skuSetGuid, ItemSubType itemSubType) {
                this.skuGuid = skuGuid;
                this.skuItemGuid = skuItemGuid;
                this.skuSetGuid = skuSetGuid;
                this.itemSubType = itemSubType;
            }
        }
    }

    /**
     * Supplies the live settings and the filter, and takes the skin-smooth and background calls
     * made in apply() and clear().
     */
    private final LiveMakeupCtrlInterface ctrl;
    /**
     * Sizes every per-face array of ConfigurationBuilder. With 0, build() fails at index 0, and a
     * negative value fails as soon as a builder is created.
     */
    private final int maxFaceCount;
    /**
     * Plays two roles: it is the set a look clears from, and isValid() rejects any mode outside
     * it.
     */
    private final Set<BeautyMode> supportedModes;
    private final Params params;

    /**
     * Stores the set and the params as given, so changes the caller makes to them later are seen
     * by configurations that check them afterwards.
     */
    public ApplyEffectCtrl(LiveMakeupCtrlInterface ctrl, int maxFaceCount, Set<BeautyMode> supportedModes, Params params) {
        this.ctrl = ctrl;
        this.maxFaceCount = maxFaceCount;
        this.supportedModes = supportedModes;
        this.params = params;
    }

    /**
     * Each call gives a fresh builder with its own arrays, so builders never share values with one
     * another.
     */
    public ConfigurationBuilder builder(BeautyMode beautyMode) {
        return new ConfigurationBuilder(beautyMode);
    }

    /**
     * A look replaces everything: each of its effects is applied, every other effect is cleared.
     */
    public LookConfigurationBuilder builder(YMKPrimitiveData.Look look, PayloadCreator payloadCreator, SkuIdGetter skuIdGetter) {
        return new LookConfigurationBuilder(look, payloadCreator, skuIdGetter);
    }

    /**
     * A configuration that clears the mode.
     */
    public Configuration buildInvalidConfiguration(BeautyMode beautyMode) {
        // A null builder leaves setting null, so isValid() is always false and configure() always
        // clears the mode.
        return new ModeConfiguration(beautyMode, null);
    }

    public final class ConfigurationBuilder {
        private final BeautyMode beautyMode;
        /**
         * Every setter below, except payload(int, Object), fills all faces with the same value.
         * Only face 0 is read by build(), so a value set only for another face never reaches the
         * live settings.
         */
        private final String[] patternIds = new String[maxFaceCount];
        private final String[] paletteIds = new String[maxFaceCount];
        private final String[] skuSetIds = new String[maxFaceCount];
        private final String[] skuGuids = new String[maxFaceCount];
        private final String[] skuItemGuids = new String[maxFaceCount];
        private final Object[] payloads = new Object[maxFaceCount];
        /**
         * nCopies gives an immutable list, so it is wrapped in an ArrayList to make set() in
         * colors() work. Every face starts with null colours.
         */
        private final List<List<YMKPrimitiveData.MakeupColor>> colors = new ArrayList<>(Collections.<List<YMKPrimitiveData.MakeupColor>>nCopies(maxFaceCount, null));
        /**
         * Defaults to 0 for every face, and apply() reads it only for EYE_CONTACT.
         */
        private final int[] sizeIntensities = new int[maxFaceCount];

        ConfigurationBuilder(BeautyMode beautyMode) {
            this.beautyMode = beautyMode;
        }

        public ConfigurationBuilder patternId(String patternId) {
            Arrays.fill(patternIds, patternId);
            return this;
        }

        public ConfigurationBuilder paletteId(String paletteId) {
            Arrays.fill(paletteIds, paletteId);
            return this;
        }

        public ConfigurationBuilder skuSetId(String skuSetId) {
            Arrays.fill(skuSetIds, skuSetId);
            return this;
        }

        public ConfigurationBuilder skuGuid(String skuGuid) {
            Arrays.fill(skuGuids, skuGuid);
            return this;
        }

        public ConfigurationBuilder skuItemGuid(String skuItemGuid) {
            Arrays.fill(skuItemGuids, skuItemGuid);
            return this;
        }

        /**
         * The same list object is stored for every face, without a copy. A ModeConfiguration keeps
         * that reference too, so changing the caller's list after build() changes what a later
         * configure() writes.
         */
        public ConfigurationBuilder colors(List<YMKPrimitiveData.MakeupColor> colors) {
            for (int face = 0; face < maxFaceCount; ++face) {
                this.colors.set(face, colors);
            }
            return this;
        }

        public ConfigurationBuilder payload(Object payload) {
            Arrays.fill(payloads, payload);
            return this;
        }

        /**
         * faceIndex must lie in [0, maxFaceCount), or this throws ArrayIndexOutOfBoundsException.
         * Only index 0 affects a built configuration.
         */
        public ConfigurationBuilder payload(int faceIndex, Object payload) {
            payloads[faceIndex] = payload;
            return this;
        }

        public ConfigurationBuilder sizeIntensity(int sizeIntensity) {
            Arrays.fill(sizeIntensities, sizeIntensity);
            return this;
        }

        /**
         * Returns a new Setting each call, holding the five ids as they are now for that face.
         */
        public Setting getSetting(int faceIndex) {
            return new Setting(patternIds[faceIndex], paletteIds[faceIndex], skuSetIds[faceIndex], skuGuids[faceIndex], skuItemGuids[faceIndex]);
        }

        /**
         * The values at face 0 are read now, so calls made on this builder after build() don't
         * change the returned configuration. The colours list is the exception, since only its
         * reference is kept.
         */
        public Configuration build() {
            return new ModeConfiguration(beautyMode, this);
        }
    }

    public final class LookConfigurationBuilder {
        private final YMKPrimitiveData.Look look;
        private final PayloadCreator payloadCreator;
        private final SkuIdGetter skuIdGetter;

        LookConfigurationBuilder(YMKPrimitiveData.Look look, PayloadCreator payloadCreator, SkuIdGetter skuIdGetter) {
            this.look = look;
            this.payloadCreator = payloadCreator;
            this.skuIdGetter = skuIdGetter;
        }

        /**
         * The clearing configurations come first, then the look's effects; an effect of a mode
         * this instance doesn't draw is left out.
         */
        public Configuration build() {
            // Starts as every supported mode and loses each mode the look sets, leaving the modes
            // to clear. EnumSet.copyOf throws IllegalArgumentException when given an empty
            // collection that is not itself an EnumSet.
            final Set<BeautyMode> clearedModes = EnumSet.copyOf(supportedModes);
            final List<Configuration> effects = new ArrayList<>();
            // If a look holds two effects of the same mode, both configurations are added in this
            // order, and the later one is applied last.
            for (YMKPrimitiveData.Effect effect : look.getCachedEffects()) {
                final BeautyMode mode = effect.getEffectType();
                // An unsupported mode is never in clearedModes either, so a look leaves such a
                // mode as it was.
                if (!supportedModes.contains(mode)) {
                    continue;
                }
                clearedModes.remove(mode);
                // The ids are fetched first because the payload parameters are built from them.
                final SkuIdGetter.Ids ids = skuIdGetter.getSkuIds(effect);
                final Object payload = payloadCreator.getPayload(new PayloadCreatorParameters.Builder()
                        .setBeautyMode(mode)
                        .setSkuSetId(ids.skuSetGuid)
                        .setSkuId(ids.skuGuid)
                        .setSkuItemId(ids.skuItemGuid)
                        .setPatternId(effect.getPatternGUID())
                        .setPaletteId(effect.getPaletteGUID())
                        .setLookSpecifiedStyleGuid(effect.getStyleGUID())
                        .create());
                // The same ids go to both the payload parameters and the builder. The one payload
                // and the effect's colours are set on every face.
                effects.add(builder(mode)
                        .patternId(effect.getPatternGUID())
                        .paletteId(effect.getPaletteGUID())
                        .skuSetId(ids.skuSetGuid)
                        .skuGuid(ids.skuGuid)
                        .skuItemGuid(ids.skuItemGuid)
                        .colors(effect.colors)
                        .payload(payload)
                        .build());
            }
            // The clearing configurations are added in EnumSet order, which is the enum's
            // declaration order, and come before all effect configurations.
            final List<Configuration> configurations = new ArrayList<>();
            for (BeautyMode mode : clearedModes) {
                configurations.add(buildInvalidConfiguration(mode));
            }
            configurations.addAll(effects);
            // A wrapper from a look that clears at least one mode reports isValid() false, because
            // clearing configurations are never valid. configure() still runs every child.
            return new ConfigurationWrapper(configurations);
        }
    }

    /**
     * Applies one mode (face 0's setting, which the live settings hold) or, without a builder,
     * clears it.
     */
    private final class ModeConfiguration implements Configuration {
        private final BeautyMode beautyMode;
        private final Setting setting;
        private final List<YMKPrimitiveData.MakeupColor> colors;
        private final Object payload;
        private final int sizeIntensity;

        ModeConfiguration(BeautyMode beautyMode, ConfigurationBuilder builder) {
            this.beautyMode = beautyMode;
            // A null builder means a clearing configuration: setting, colours and payload stay
            // null and sizeIntensity stays 0.
            this.setting = builder != null ? builder.getSetting(0) : null;
            this.colors = builder != null ? builder.colors.get(0) : null;
            this.payload = builder != null ? builder.payloads[0] : null;
            this.sizeIntensity = builder != null ? builder.sizeIntensities[0] : 0;
        }

        /**
         * A mode this instance draws, with colours or a payload that validates.
         */
        @Override
        public boolean isValid() {
            // There are three gates, any of which rejects: no setting, a mode this instance
            // doesn't support, or a mode the params forbid.
            if (setting == null || !supportedModes.contains(beautyMode) || !params.allows(beautyMode)) {
                return false;
            }
            // A Validatable payload decides alone, whatever the colours are. A RuntimeException
            // from validate() means invalid.
            if (payload instanceof Validatable) {
                try {
                    ((Validatable) payload).validate();
                } catch (RuntimeException e) {
                    return false;
                }
                return true;
            }
            // Since && binds tighter than ||, this reads as "payload != null || (colors != null &&
            // !colors.isEmpty())". For example, a null payload with an empty colour list gives
            // false, so the mode is cleared.
            return payload != null || colors != null && !colors.isEmpty();
        }

        @Override
        public void configure() {
            // The validity check and the writes happen under one hold of the lock, so a frame
            // never sees a decision made on state that changed in between.
            VENUS_WRITE_LOCK.lock();
            try {
                // An invalid configuration clears the mode instead of failing, so a mode that is
                // unsupported or not allowed is switched off when configured.
                if (isValid()) {
                    apply();
                } else {
                    clear();
                }
            } finally {
                VENUS_WRITE_LOCK.unlock();
            }
        }

        private void apply() {
            final LiveSettingCtrl settings = ctrl.getLiveSettingCtrl();
            // Every id is written, even a null one, so a value from an earlier configuration of
            // this mode is always replaced.
            settings.enable(beautyMode);
            settings.putPatternGuid(beautyMode, setting.patternId);
            settings.putPaletteGuid(beautyMode, setting.paletteId);
            settings.putSkuSetId(beautyMode, setting.skuSetId);
            settings.putSkuGuid(beautyMode, setting.skuGuid);
            settings.putSkuItemGuid(beautyMode, setting.skuItemGuid);
            settings.putMakeupColors(beautyMode, colors);
            settings.setPayload(beautyMode, payload);
            // The else-if chain runs at most one extra step. Note that a SKIN_SMOOTHER payload
            // that is not an Integer matches none of the branches, so skin smoothing is not turned
            // on.
            if (beautyMode == BeautyMode.EYE_CONTACT) {
                settings.setSizeIntensity(sizeIntensity);
            } else if (beautyMode == BeautyMode.SKIN_SMOOTHER && payload instanceof Integer) {
                ctrl.setDefaultSkinSmoothStrength((Integer) payload);
                ctrl.enableSkinSmooth(true);
            } else if (RESHAPE_MODES.contains(beautyMode) && payload instanceof Integer) {
                // The reshape intensity is kept per mode, unlike setSizeIntensity above, which
                // takes no mode.
                settings.setReshapeIntensity(beautyMode, (Integer) payload);
            } else if (beautyMode == BeautyMode.BACKGROUND) {
                // A null payload (valid here only through colours) casts fine and is passed on as
                // null. Any other non-BackgroundPayload type throws ClassCastException, and the
                // finally block in configure() still unlocks.
                ctrl.setBackgroundPayload((BackgroundPayload) payload);
            } else if (beautyMode == BeautyMode.LIP_STICK) {
                // The colour is read back from the settings after putMakeupColors above. A null
                // colour skips the filter call.
                final YMKPrimitiveData.MakeupColor color = settings.getMakeupColor(beautyMode);
                if (color != null) {
                    // A negative intensity means "use the default". For example, -1 becomes
                    // LiveSettingCtrl.getDefaultIntensity(LIP_STICK), while 60 stays 60.
                    final int intensity = color.getIntensity() < 0 ? LiveSettingCtrl.getDefaultIntensity(beautyMode) : color.getIntensity();
                    // The OR forces the top byte to 0xFF whatever getColor() held there; for
                    // example, 0x00123456 becomes 0xFF123456.
                    ctrl.getFilter().SetLipstickColor(0xFF000000 | color.getColor(), intensity);
                }
            }
        }

        /**
         * Undoes the mode-specific steps of apply() for skin smoothing, background and lipstick.
         * The ids and the eye-contact and reshape intensities are left as they were.
         */
        private void clear() {
            final LiveSettingCtrl settings = ctrl.getLiveSettingCtrl();
            settings.disable(beautyMode);
            settings.setPayload(beautyMode, null);
            settings.putMakeupColors(beautyMode, null);
            if (beautyMode == BeautyMode.SKIN_SMOOTHER) {
                ctrl.enableSkinSmooth(false);
            } else if (beautyMode == BeautyMode.BACKGROUND) {
                ctrl.setBackgroundPayload(null);
            } else if (beautyMode == BeautyMode.LIP_STICK) {
                ctrl.getFilter().SetLipstickColor(0, 0);
            }
        }
    }

    /**
     * What {@code PanelDataCenter.createPayload} builds a payload from.
     */
    public static final class PayloadCreatorParameters {
        /**
         * A private copy of the builder, so changing that builder after create() doesn't change
         * these parameters. List and setting objects are shared by reference, not copied.
         */
        private final Builder b;

        private PayloadCreatorParameters(Builder builder) {
            this.b = new Builder(builder);
        }

        /**
         * Each getter returns the copied value. A value never set keeps the Builder default: empty
         * strings and lists, 0, UNDEFINED mode, matte blush, NONE hair pattern, or null for the
         * two contour settings.
         */
        public BeautyMode getBeautyMode() { return b.beautyMode; }
        public String getSkuSetId() { return b.skuSetId; }
        public String getSkuId() { return b.skuId; }
        public String getSkuItemId() { return b.skuItemId; }
        public String getPaletteId() { return b.paletteId; }
        public String getPatternId() { return b.patternId; }
        public String getLookSpecifiedStyleGuid() { return b.lookSpecifiedStyleGuid; }
        public int getLipstickTransitionDurationInMS() { return b.lipstickTransitionDurationInMS; }
        public int getLipstickTransitionColor() { return b.lipstickTransitionColor; }
        public List<EyeShadowPayload.Setting> getEyeShadowSettings() { return b.eyeShadowSettings; }
        public int getGlowIntensity() { return b.glowIntensity; }
        public int getSmoothIntensity() { return b.smoothIntensity; }
        public VN_BlushType getBlushTextureType() { return b.blushTextureType; }
        public int getBlushGlowIntensity() { return b.blushGlowIntensity; }
        public int getBlushShimmerColor() { return b.blushShimmerColor; }
        public float getBlushShimmerDensity() { return b.blushShimmerDensity; }
        public int getBrowCurvature() { return b.browCurvature; }
        public int getBrowThickness() { return b.browThickness; }
        public int getBrowPositionX() { return b.browPositionX; }
        public int getBrowPositionY() { return b.browPositionY; }
        public int getBrowDefinition() { return b.browDefinition; }
        public int getBrowHeadLocation() { return b.browHeadLocation; }
        public int getBrowTailLocation() { return b.browTailLocation; }
        public List<String> getPaletteIds() { return b.paletteIds; }
        public List<Integer> getColorIntensities() { return b.colorIntensities; }
        public List<Integer> getShineIntensities() { return b.shineIntensities; }
        public float getOmbreLineOffset() { return b.ombreLineOffset; }
        public float getOmbreRange() { return b.ombreRange; }
        public YMKPrimitiveData.HairDyePatternType getHairDyePatternType() { return b.hairDyePatternType; }
        public String getColoringSection() { return b.coloringSection; }
        public int getLipLinerType() { return b.lipLinerType; }
        public int getLipLinerThickness() { return b.lipLinerThickness; }
        public int getLipLinerSmoothness() { return b.lipLinerSmoothness; }
        public int getLipLinerWidthEnlarge() { return b.lipLinerWidthEnlarge; }
        public int getLipLinerUpperEnlarge() { return b.lipLinerUpperEnlarge; }
        public int getLipLinerLowerEnlarge() { return b.lipLinerLowerEnlarge; }
        public List<LipLinerPayload.Setting> getLipLinerSettings() { return b.lipLinerSettings; }
        public FaceContourPayload.Setting getHighlightSetting() { return b.highlightSetting; }
        public FaceContourPayload.Setting getContourSetting() { return b.contourSetting; }
        public int getGlobalIntensity() { return b.globalIntensity; }
        public String getBackgroundGuid() { return b.backgroundGuid; }

        public static final class Builder {
            private BeautyMode beautyMode = BeautyMode.UNDEFINED;
            private String skuSetId = "";
            private String skuId = "";
            private String skuItemId = "";
            private String paletteId = "";
            private String patternId = "";
            private String lookSpecifiedStyleGuid = "";
            private int lipstickTransitionDurationInMS;
            private int lipstickTransitionColor;
            private List<EyeShadowPayload.Setting> eyeShadowSettings = Collections.emptyList();
            private int glowIntensity;
            private int smoothIntensity;
            private VN_BlushType blushTextureType = VN_BlushType.VN_BLUSH_MATTE;
            private int blushGlowIntensity;
            private int blushShimmerColor;
            private float blushShimmerDensity;
            private int browCurvature;
            private int browThickness;
            private int browPositionX;
            private int browPositionY;
            private int browDefinition;
            private int browHeadLocation;
            private int browTailLocation;
            private List<String> paletteIds = Collections.emptyList();
            private List<Integer> colorIntensities = Collections.emptyList();
            private List<Integer> shineIntensities = Collections.emptyList();
            private float ombreLineOffset;
            private float ombreRange;
            private YMKPrimitiveData.HairDyePatternType hairDyePatternType = YMKPrimitiveData.HairDyePatternType.NONE;
            private String coloringSection = "";
            private int lipLinerType;
            /** -1: the pattern's default. */
            private int lipLinerThickness = -1;
            /** -1: the pattern's default. */
            private int lipLinerSmoothness = -1;
            private int lipLinerWidthEnlarge;
            private int lipLinerUpperEnlarge;
            private int lipLinerLowerEnlarge;
            private List<LipLinerPayload.Setting> lipLinerSettings = Collections.emptyList();
            /**
             * Unlike the lists, these two default to null, so a payload creator that reads them
             * must handle null.
             */
            private FaceContourPayload.Setting highlightSetting;
            private FaceContourPayload.Setting contourSetting;
            private int globalIntensity;
            private String backgroundGuid = "";

            public Builder() {
            }

            /**
             * Starts from existing parameters. For example, new
             * Builder(p).setPaletteId(x).create() gives p with only the palette id replaced.
             */
            public Builder(PayloadCreatorParameters parameters) {
                this(parameters.b);
            }

            /**
             * Copies every field one by one. A field added to Builder must also be copied here, or
             * copies silently reset it to its default.
             */
            private Builder(Builder o) {
                beautyMode = o.beautyMode;
                skuSetId = o.skuSetId;
                skuId = o.skuId;
                skuItemId = o.skuItemId;
                paletteId = o.paletteId;
                patternId = o.patternId;
                lookSpecifiedStyleGuid = o.lookSpecifiedStyleGuid;
                lipstickTransitionDurationInMS = o.lipstickTransitionDurationInMS;
                lipstickTransitionColor = o.lipstickTransitionColor;
                eyeShadowSettings = o.eyeShadowSettings;
                glowIntensity = o.glowIntensity;
                smoothIntensity = o.smoothIntensity;
                blushTextureType = o.blushTextureType;
                blushGlowIntensity = o.blushGlowIntensity;
                blushShimmerColor = o.blushShimmerColor;
                blushShimmerDensity = o.blushShimmerDensity;
                browCurvature = o.browCurvature;
                browThickness = o.browThickness;
                browPositionX = o.browPositionX;
                browPositionY = o.browPositionY;
                browDefinition = o.browDefinition;
                browHeadLocation = o.browHeadLocation;
                browTailLocation = o.browTailLocation;
                paletteIds = o.paletteIds;
                colorIntensities = o.colorIntensities;
                shineIntensities = o.shineIntensities;
                ombreLineOffset = o.ombreLineOffset;
                ombreRange = o.ombreRange;
                hairDyePatternType = o.hairDyePatternType;
                coloringSection = o.coloringSection;
                lipLinerType = o.lipLinerType;
                lipLinerThickness = o.lipLinerThickness;
                lipLinerSmoothness = o.lipLinerSmoothness;
                lipLinerWidthEnlarge = o.lipLinerWidthEnlarge;
                lipLinerUpperEnlarge = o.lipLinerUpperEnlarge;
                lipLinerLowerEnlarge = o.lipLinerLowerEnlarge;
                lipLinerSettings = o.lipLinerSettings;
                highlightSetting = o.highlightSetting;
                contourSetting = o.contourSetting;
                globalIntensity = o.globalIntensity;
                backgroundGuid = o.backgroundGuid;
            }

            /**
             * Each setter stores its argument as given, including null. A null string therefore
             * replaces the empty default, and a null list replaces the empty list.
             */
            public Builder setBeautyMode(BeautyMode beautyMode) { this.beautyMode = beautyMode; return this; }
            public Builder setSkuSetId(String skuSetId) { this.skuSetId = skuSetId; return this; }
            public Builder setSkuId(String skuId) { this.skuId = skuId; return this; }
            public Builder setSkuItemId(String skuItemId) { this.skuItemId = skuItemId; return this; }
            public Builder setPaletteId(String paletteId) { this.paletteId = paletteId; return this; }
            public Builder setPatternId(String patternId) { this.patternId = patternId; return this; }
            public Builder setLookSpecifiedStyleGuid(String guid) { this.lookSpecifiedStyleGuid = guid; return this; }
            public Builder setLipstickTransitionDurationInMS(int durationMs) { this.lipstickTransitionDurationInMS = durationMs; return this; }
            public Builder setLipstickTransitionColor(int color) { this.lipstickTransitionColor = color; return this; }
            public Builder setEyeShadowSettings(List<EyeShadowPayload.Setting> settings) { this.eyeShadowSettings = settings; return this; }
            public Builder setGlowIntensity(int glowIntensity) { this.glowIntensity = glowIntensity; return this; }
            public Builder setSmoothIntensity(int smoothIntensity) { this.smoothIntensity = smoothIntensity; return this; }
            public Builder setBlushTextureType(VN_BlushType type) { this.blushTextureType = type; return this; }
            public Builder setBlushGlowIntensity(int intensity) { this.blushGlowIntensity = intensity; return this; }
            public Builder setBlushShimmerColor(int color) { this.blushShimmerColor = color; return this; }
            public Builder setBlushShimmerDensity(float density) { this.blushShimmerDensity = density; return this; }
            public Builder setBrowCurvature(int value) { this.browCurvature = value; return this; }
            public Builder setBrowThickness(int value) { this.browThickness = value; return this; }
            public Builder setBrowPositionX(int value) { this.browPositionX = value; return this; }
            public Builder setBrowPositionY(int value) { this.browPositionY = value; return this; }
            public Builder setBrowDefinition(int value) { this.browDefinition = value; return this; }
            public Builder setBrowHeadLocation(int value) { this.browHeadLocation = value; return this; }
            public Builder setBrowTailLocation(int value) { this.browTailLocation = value; return this; }
            public Builder setPaletteIds(List<String> paletteIds) { this.paletteIds = paletteIds; return this; }
            public Builder setColorIntensities(List<Integer> intensities) { this.colorIntensities = intensities; return this; }
            public Builder setShineIntensities(List<Integer> intensities) { this.shineIntensities = intensities; return this; }
            public Builder setOmbreLineOffset(float offset) { this.ombreLineOffset = offset; return this; }
            public Builder setOmbreRange(float range) { this.ombreRange = range; return this; }
            public Builder setHairDyePatternType(YMKPrimitiveData.HairDyePatternType type) { this.hairDyePatternType = type; return this; }
            public Builder setColoringSection(String coloringSection) { this.coloringSection = coloringSection; return this; }
            public Builder setLipLinerType(int type) { this.lipLinerType = type; return this; }
            public Builder setLipLinerThickness(int thickness) { this.lipLinerThickness = thickness; return this; }
            public Builder setLipLinerSmoothness(int smoothness) { this.lipLinerSmoothness = smoothness; return this; }
            public Builder setLipLinerWidthEnlarge(int value) { this.lipLinerWidthEnlarge = value; return this; }
            public Builder setLipLinerUpperEnlarge(int value) { this.lipLinerUpperEnlarge = value; return this; }
            public Builder setLipLinerLowerEnlarge(int value) { this.lipLinerLowerEnlarge = value; return this; }
            public Builder setLipLinerSettings(List<LipLinerPayload.Setting> settings) { this.lipLinerSettings = settings; return this; }
            public Builder setHighlightSetting(FaceContourPayload.Setting setting) { this.highlightSetting = setting; return this; }
            public Builder setContourSetting(FaceContourPayload.Setting setting) { this.contourSetting = setting; return this; }
            public Builder setGlobalIntensity(int intensity) { this.globalIntensity = intensity; return this; }
            public Builder setBackgroundGuid(String guid) { this.backgroundGuid = guid; return this; }

            /**
             * Each call makes an independent copy, so one builder can be changed and reused to
             * create further parameters.
             */
            public PayloadCreatorParameters create() {
                return new PayloadCreatorParameters(this);
            }
        }
    }
}
