/*
 * Loads a fun-sticker template from a JSON file in a folder and prepares it for a fixed number of
 * face slots. parseTemplate runs the steps in a set order: upgrade older versions, make every list
 * non-null and free of null elements, and bind face distortions to face stickers by file name. It
 * then gives each face slot a multi-face sticker and a distortion, drops incomplete extra events,
 * and switches the triggers of supported features to always-on. The results live in the transient
 * per-slot lists. isValid later checks the parsed data once and caches the answer.
 */
package com.renvivel.perfectlib.ymk.template;

import android.graphics.PointF;
import android.text.TextUtils;

import com.renvivel.common.gson.GsonHelper;
import com.renvivel.common.io.IO;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.MoreCollections;
import com.renvivel.common.utility.Unchecked;
import com.renvivel.thirdparty.com.google.common.base.Function;
import com.renvivel.thirdparty.com.google.common.base.Predicate;
import com.renvivel.thirdparty.com.google.common.base.Preconditions;
import com.renvivel.thirdparty.com.google.common.base.Predicates;
import com.renvivel.thirdparty.com.google.common.collect.Collections2;
import com.renvivel.thirdparty.com.google.common.collect.FluentIterable;
import com.renvivel.thirdparty.com.google.common.collect.Lists;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public final class FunStickerTemplate {
    // Shared empty placeholder that is never parsed, so its list fields stay null;
    // isSupportedVersion reports it as supported, while isValid always reports it as invalid.
    public static final FunStickerTemplate NULL = new FunStickerTemplate();
    // Upper bound used by isVersionSupported; only versions 1 through 5 pass validation.
    public static final int SUPPORTED_VERSION = 5;
    private static final String TAG = "FunStickerTemplate";
    private int version;
    private String guid;
    @Deprecated
    private List<FaceSticker> face_sticker;
    private List<MultiFaceSticker> multi_face_sticker;
    private List<SceneSticker> scene_sticker;
    private List<FaceDistortion> face_distortion;
    private List<String> categories;
    private List<String> action_hint;
    private List<String> action_hint_image;
    private List<ExtraEvent> extra_event;
    @Deprecated
    private String look_guid;
    private String thumbnail;
    // isValid and isValidated together cache the result of the first isValid call.
    private boolean isValid;
    private boolean isValidated;
    /**
     * parsed attributes.
     */
    private transient List<ActionHint> actionHints;
    // Lazily filled by getActionHintImages; null means the hints have not been parsed yet, and
    // once set the list is never re-parsed.
    private transient List<ActionHintImage> actionHintImages;
    // the nested folder
    private transient String rootFolder;
    // the nested 'resource' folder
    private transient String resourceFolder;

    // One entry per assigned face slot, in slot order, filled by assignFaces; the same
    // MultiFaceSticker appears several times when its face_count is above one or zero.
    private final transient List<MultiFaceSticker> multifaceStickers = new ArrayList<>();
    // One distortion per face slot; after parsing it holds exactly maxFaceCount entries when
    // maxFaceCount is positive, and FaceDistortion.NULL marks a slot without a distortion.
    private final transient List<FaceDistortion> faceDistortions = new ArrayList<>();

    // The steps must stay in this order: upgrade creates multi_face_sticker for version 1 before
    // normalizeLists cleans it, and extractGlobalDistortion and assignFaces iterate lists that
    // normalizeLists has made non-null. fillFaceDistortions reads the bindings and slots that the
    // two calls before it create.
    public static FunStickerTemplate parseTemplate(String folderPath, String assetTemplate, int maxFaceCount, Iterable<SupportedFeature> supportedFeatures) {
        try {
            final FunStickerTemplate template = GsonHelper.load(new FileInputStream(new File(folderPath, assetTemplate)), FunStickerTemplate.class);
            Objects.requireNonNull(template, "parsed template is null!!! folder=" + folderPath);

            Log.d(TAG, "parseTemplate folder=" + folderPath);
            template.setRootFolder(folderPath);
            template.setResourceFolder(folderPath);

            // A version-1 file passes through both upgrade steps here, so normalizeLists sees the
            // multi_face_sticker list built from the deprecated fields.
            template.upgrade();

            // create real list
            template.normalizeLists();

            // Also sets FaceSticker.faceDistortion on the stickers that a distortion references;
            // fillFaceDistortions relies on those bindings.
            FaceDistortion normalizedGlobalFaceDistortion = template.extractGlobalDistortion();

            // assign the multi face stickers to the faces, up to maxFaceCount
            template.assignFaces(maxFaceCount);

            // one face distortion per face
            template.fillFaceDistortions(normalizedGlobalFaceDistortion, maxFaceCount);

            template.normalizeExtraEvents();

            // Holds ordinals of BaseSticker.TriggerEvent; for example, MOUTH alone adds the four
            // mouth ordinals, and stickers with those triggers become always-on below.
            final Collection<Integer> triggerEventsToApply = Lists.newArrayList();
            for (SupportedFeature supportedFeature : supportedFeatures) {
                switch (supportedFeature) {
                    case EYE_BLINKING:
                        triggerEventsToApply.add(SceneSticker.TriggerEvent.EYE_BLINKING_EVENT_ONCE.ordinal());
                        break;
                    case MOUTH:
                        triggerEventsToApply.add(SceneSticker.TriggerEvent.MOUTH_CLOSED_STATE_REPEAT.ordinal());
                        triggerEventsToApply.add(SceneSticker.TriggerEvent.MOUTH_CLOSING_EVENT_ONCE.ordinal());
                        triggerEventsToApply.add(SceneSticker.TriggerEvent.MOUTH_OPENED_STATE_REPEAT.ordinal());
                        triggerEventsToApply.add(SceneSticker.TriggerEvent.MOUTH_OPENING_EVENT_ONCE.ordinal());
                        break;
                    case FACE_DISTORTION:
                        // the 'face distortions' are parsed, re-set them
                        template.resetFaceDistortions(maxFaceCount);
                        break;
                }

            }
            // Skips the walk over all stickers when no supplied feature added a trigger, for
            // example when only FACE_DISTORTION was given.
            if (!MoreCollections.isEmpty(triggerEventsToApply)) {
                template.applyTriggerEvents(triggerEventsToApply);
            }
            return template;
        } catch (Throwable e) {
            Log.e(TAG, "parseTemplate folder=" + folderPath, e);
            throw Unchecked.of(e);
        }
    }

    // Refills faceDistortions with maxFaceCount FaceDistortion.NULL entries and clears every
    // sticker's binding. The global flag set on the chosen global distortion stays on that object.
    private void resetFaceDistortions(int maxFaceCount) {
        faceDistortions.clear();
        while (maxFaceCount > 0) {
            faceDistortions.add(FaceDistortion.NULL);
            maxFaceCount--;
        }
        // reset to null. parse FACE_DISTORTION again
        if (!MoreCollections.isEmpty(multifaceStickers)) {
            for (MultiFaceSticker multiFaceSticker : multifaceStickers) {
                for (FaceSticker faceSticker : multiFaceSticker.getFaceStickers()) {
                    faceSticker.faceDistortion = null;
                }
            }
        }
    }

    // Matching compares ordinals of BaseSticker.TriggerEvent. Each match is switched to ALWAYS_ON
    // through consumeTrigger; a MultiFaceSticker that fills several slots is visited once per
    // slot, which is harmless because consumeTrigger always sets the same value.
    private void applyTriggerEvents(Collection<Integer> triggerEvents) {
        if (!MoreCollections.isEmpty(scene_sticker)) {
            for (SceneSticker sceneSticker : scene_sticker) {
                if (triggerEvents.contains(sceneSticker.getTriggerEvent())) {
                    sceneSticker.consumeTrigger();
                }
            }
        }
        if (!MoreCollections.isEmpty(multifaceStickers)) {
            for (MultiFaceSticker multiFaceSticker : multifaceStickers) {
                for (FaceSticker faceSticker : multiFaceSticker.getFaceStickers()) {
                    if (triggerEvents.contains(faceSticker.getTriggerEvent())) {
                        faceSticker.consumeTrigger();
                    }
                }
            }
        }
    }

    // Returns the internal mutable list itself, so callers share it with this template.
    public List<FaceDistortion> getFaceDistortions() {
        return faceDistortions;
    }

    // Parses on the first call and caches the result, so later changes to action_hint are not
    // seen; it holds at most two recognized hints.
    public final List<ActionHint> getActionHints() {
        actionHints = parseEnums(action_hint, actionHints, ActionHint.NONE);
        return actionHints;
    }

    // Only the first recognized image hint is used; for example, ["bogus", "multiface3"] gives
    // MULTIFACE3, and an empty or null source gives NONE.
    public final ActionHintImage getActionHintImages() {
        actionHintImages = parseEnums(action_hint_image, actionHintImages, ActionHintImage.NONE);
        return actionHintImages.isEmpty() ? ActionHintImage.NONE : actionHintImages.get(0);
    }

    // Returns the cached list when there is one. Otherwise it maps each string to an enum
    // constant, drops those that resolve to NONE (unknown, null or literally "none"), and keeps
    // the first two as an immutable list. Example: ["blink", "x", "multiface", "mouth_open"] gives
    // [BLINK, MULTIFACE]. A null source gives an immutable empty list.
    static <T extends Enum<T>> List<T> parseEnums(List<String> elements, List<T> parsedOutput, final T NONE) {
        if (parsedOutput != null) {
            return parsedOutput;
        }

        if (elements == null) {
            return Collections.emptyList();
        }

        return FluentIterable.from(elements)
                .transform(new Function<String, T>() {
                    public T apply(final String input) {
                        return parseEnum(input, NONE);
                    }
                })
                .filter(new Predicate<T>() {
                    @Override
                    public boolean apply(T input) {
                        return input != NONE;
                    }
                })
                .limit(2)
                .toList();
    }

    // Upper-cases the name with Locale.US so matching does not depend on the device locale. A null
    // or unknown name throws inside the try, for example a NullPointerException from toUpperCase,
    // and falls back to the given default after a warning.
    @SuppressWarnings("unchecked")
    static <T extends Enum<T>> T parseEnum(String name, T enumInstance) {
        try {
            return (T) Enum.valueOf(enumInstance.getClass(), name.toUpperCase(Locale.US));
        } catch (Throwable ignore) {
            Log.w(TAG, "The name doesn't exist in input enum!!! class=" + enumInstance.getClass() + ", name=" + name);
            return enumInstance;
        }
    }

    public boolean isSupportedVersion() {
        //noinspection ObjectEquality,SimplifiableIfStatement
        if (this == NULL) {
            return true;
        }
        return isVersionSupported(version);
    }

    @Override
    public String toString() {
        return GsonHelper.GSON.toJson(this);
    }

    // update to latest version.
    private void upgrade() {
        // The two steps run in sequence, so version 1 becomes 2 and then 3, and version 2 becomes
        // 3. Versions 3 and above are left as they are.
        upgradeFromV1();
        upgradeFromV2();
    }

    private void upgradeFromV1() {
        if (version == 1) {
            version = 2;

            // Replaces any multi_face_sticker from the file with one sticker that covers exactly
            // one face and carries the old face_sticker list and look_guid.
            multi_face_sticker = new ArrayList<>();
            MultiFaceSticker multiFaceSticker = new MultiFaceSticker();
            multiFaceSticker.face_count = 1;
            multiFaceSticker.look_guid = look_guid;
            multiFaceSticker.face_sticker = face_sticker;
            multi_face_sticker.add(multiFaceSticker);
        }
    }

    private void upgradeFromV2() {
        // derive the action hint images from the multiface action hints
        if (version == 2) {
            version = 3;

            // Because parseEnums keeps only the first two recognized hints, only those can produce
            // images. For example, ["multiface3", "blink"] gives action_hint_image ["multiface3"],
            // and ["blink"] sets it to null.
            final List<ActionHint> intermediateList = parseEnums(action_hint, null, ActionHint.NONE);
            if (intermediateList != null) {
                final List<String> list = new ArrayList<>();
                for (ActionHint enumInstance : intermediateList) {
                    switch (enumInstance) {
                        case MULTIFACE:
                            list.add("multiface");
                            break;
                        case MULTIFACE3:
                            list.add("multiface3");
                            break;
                    }
                }
                action_hint_image = list.isEmpty() ? null : list;
            }
        }
    }

    // Each list becomes either an immutable empty list (when the field was null) or a new
    // ArrayList without null elements, so the later steps can loop without null checks; they must
    // not add to the lists.
    private void normalizeLists() {
        normalizeSceneStickers();
        normalizeFaceDistortions();
        normalizeMultiFaceStickers();
    }

    private void normalizeSceneStickers() {
        if (scene_sticker == null) {
            scene_sticker = Collections.emptyList();
        } else {
            scene_sticker = new ArrayList<>(Collections2.filter(scene_sticker, Predicates.notNull()));
        }
    }

    // Applies the same rule to each sticker's anchor points; null entries can come from the JSON
    // config.
    private static void normalizeAnchorPoints(Iterable<FaceSticker> faceStickers) {
        for (final FaceSticker faceSticker : faceStickers) {
            // might be null from config.
            if (faceSticker.image_anchor_point == null) {
                faceSticker.image_anchor_point = Collections.emptyList();
            } else {
                faceSticker.image_anchor_point = new ArrayList<>(Collections2.filter(faceSticker.image_anchor_point, Predicates.notNull()));
            }
        }
    }

    private void normalizeFaceDistortions() {
        if (face_distortion == null) {
            face_distortion = Collections.emptyList();
        } else {
            face_distortion = new ArrayList<>(Collections2.filter(face_distortion, Predicates.notNull()));
        }
    }

    private void normalizeMultiFaceStickers() {
        if (multi_face_sticker == null) {
            multi_face_sticker = Collections.emptyList();
        } else {
            multi_face_sticker = new ArrayList<>(Collections2.filter(multi_face_sticker, Predicates.notNull()));
        }
        // Inner face_sticker lists are cleaned too, including the one carried over from a
        // version-1 file, which may have been null.
        for (MultiFaceSticker multiFaceSticker : multi_face_sticker) {
            if (multiFaceSticker.face_sticker == null) {
                multiFaceSticker.face_sticker = Collections.emptyList();
            } else {
                multiFaceSticker.face_sticker = new ArrayList<>(Collections2.filter(multiFaceSticker.face_sticker, Predicates.notNull()));
            }
            normalizeAnchorPoints(multiFaceSticker.face_sticker);
        }
    }

    // A distortion counts as bound when some face sticker's file_name equals its
    // reference_sticker_name. Bound distortions are removed from a working copy, and the first one
    // left becomes the global distortion. Example: M0 has "a.png" and M1 has "b.png", with
    // distortions D1→"a.png", D2→"c.png", D3→"b.png". D1 binds M0, D3 binds M1, and D2 becomes
    // global. face_distortion itself is left unchanged.
    private FaceDistortion extractGlobalDistortion() {
        // remove the face distortions bound to a face sticker; the rest are global
        final Collection<Integer> bindedFaceIds = new HashSet<>();
        final List<FaceDistortion> tmpGlobalDistortions = new ArrayList<>(face_distortion);
        for (Iterator<FaceDistortion> distortionIterator = tmpGlobalDistortions.iterator(); distortionIterator.hasNext(); ) {
            final FaceDistortion faceDistortion = distortionIterator.next();
            boolean hasBind = false;
            // faceId is the position in multi_face_sticker, not a face slot index.
            int faceId = 0;
            // find a face sticker referenced by the face distortion
            for (final MultiFaceSticker multiFaceSticker : multi_face_sticker) {
                // Once a MultiFaceSticker position is bound, later distortions cannot bind it. One
                // distortion can still bind several positions, because the loop does not stop at
                // the first match.
                if (!bindedFaceIds.contains(faceId)) {
                    final boolean findTargetFaceSticker = bindReferenceDistortion(faceDistortion, multiFaceSticker.face_sticker);
                    if (findTargetFaceSticker) {
                        bindedFaceIds.add(faceId);
                        hasBind = true;
                    }
                }
                faceId++;
            }

            // found target for this distortion, this face distortion is for local face material
            if (hasBind) {
                distortionIterator.remove();
            }
        }

        FaceDistortion normalizedGlobalFaceDistortion = FaceDistortion.NULL;
        // set global property to face distortion
        if (!tmpGlobalDistortions.isEmpty()) {
            normalizedGlobalFaceDistortion = tmpGlobalDistortions.get(0);
            normalizedGlobalFaceDistortion.global = true;
        }
        return normalizedGlobalFaceDistortion;
    }

    // Each slot takes the first distortion bound to one of its face stickers, or else the global
    // one, and the list is then padded with NULL. Example: maxFaceCount 3, slots [M0, M0], M0
    // bound to D1, gives [D1, D1, NULL].
    private void fillFaceDistortions(FaceDistortion normalizedGlobalFaceDistortion, int maxFaceCount) {
        for (MultiFaceSticker multiFaceSticker : multifaceStickers) {
            FaceDistortion distortionToSet = normalizedGlobalFaceDistortion;
            for (final FaceSticker faceSticker : multiFaceSticker.face_sticker) {
                if (faceSticker.faceDistortion != null) {
                    distortionToSet = faceSticker.faceDistortion;
                    break;
                }
            }
            faceDistortions.add(distortionToSet);
            maxFaceCount--;
        }

        while (maxFaceCount > 0) {
            faceDistortions.add(FaceDistortion.NULL);
            maxFaceCount--;
        }
    }

    // Binds to the first matching sticker only and stops there. Objects.equals means a null
    // reference name matches a sticker whose file_name is also null.
    private static boolean bindReferenceDistortion(FaceDistortion distortion, Iterable<? extends BaseSticker> faceStickers) {
        for (final BaseSticker faceSticker : faceStickers) {
            if (Objects.equals(distortion.reference_sticker_name, faceSticker.file_name)) {
                // same file, bind it.
                faceSticker.faceDistortion = distortion;
                return true;
            }
        }
        return false;
    }

    // Fills at most maxFaceCount slots in list order. Example: maxFaceCount 4 with M0 (count 1),
    // M1 (count 2), M2 (count 0) gives [M0, M1, M1, M2]. When the counts fall short and no sticker
    // has count 0, fewer slots are filled, and fillFaceDistortions pads the distortions.
    private void assignFaces(int maxFaceCount) {
        for (final MultiFaceSticker multiFaceSticker : multi_face_sticker) {
            //---------- assign one sticker per face ----------
            if (multiFaceSticker.face_count == 0) {
                // put all remaining faces on this multi face sticker.
                while (maxFaceCount > 0) {
                    // A sticker with face_count 0 takes every remaining slot and ends the
                    // assignment, so stickers after it are never used.
                    multifaceStickers.add(multiFaceSticker);
                    maxFaceCount--;
                }
                break;
            } else {
                // assign 'multiFaceSticker' to face
                int numberToAssignedFace = multiFaceSticker.face_count;
                // A negative face_count never enters this loop, so that sticker gets no slot.
                while (numberToAssignedFace > 0) {
                    if (maxFaceCount <= 0) {
                        break;
                    } else {
                        maxFaceCount--;
                    }
                    multifaceStickers.add(multiFaceSticker);
                    numberToAssignedFace--;
                }
            }

            if (maxFaceCount <= 0) {
                break;
            }
        }
    }

    // Keeps only non-null events whose trigger and react both parse to known values. For example,
    // an event with trigger "by_eye_blink" and no react is dropped.
    private void normalizeExtraEvents() {
        if (extra_event == null) {
            extra_event = Collections.emptyList();
        } else {
            extra_event = new ArrayList<>(Collections2.filter(extra_event, Predicates.and(
                    Predicates.notNull(),
                    new Predicate<ExtraEvent>() {
                        @Override
                        public boolean apply(ExtraEvent input) {
                            // Parsing here also caches triggerType and reactType on the event.
                            return input.hasTriggerAndReact();
                        }
                    }
            )));
        }
    }

    // Validates once and caches the result. NULL is invalid without running any checks.
    public boolean isValid() {
        if (isValidated) {
            return isValid;
        }
        isValid = this != NULL && runValidation();
        isValidated = true;
        return isValid;
    }

    // Runs the checks in order and stops at the first exception, which is logged and turned into
    // false.
    private boolean runValidation() {
        try {
            checkGuid();
            checkVersion();
            checkFileNames(scene_sticker);
            checkMultiFaceStickers();
            return true;
        } catch (Throwable e) {
            Log.w(TAG, "Template validate failed.", e);
            return false;
        }
    }

    private void checkGuid() {
        if (TextUtils.isEmpty(guid)) {
            // Throws only to signal failure; runValidation catches every Throwable.
            throw new NullPointerException("GUID is empty or null string.");
        }
    }

    private void checkVersion() {
        Preconditions.checkState(isSupportedVersion(), "Unsupported version!!! version=%d, SUPPORTED_VERSION=%d", version, SUPPORTED_VERSION);
    }

    // Rejects the whole template if any element has a null or empty file_name.
    private static void checkFileNames(Iterable<? extends BaseElement> baseElements) {
        for (final BaseElement baseElement : baseElements) {
            if (TextUtils.isEmpty(baseElement.file_name)) {
                throw new NullPointerException("file_name is empty or null string.");
            }
        }
    }

    // Every face sticker needs a model_offset; a missing one fails validation.
    private static void checkModelOffsets(Iterable<FaceSticker> faceStickers) {
        for (final FaceSticker faceSticker : faceStickers) {
            Objects.requireNonNull(faceSticker.model_offset, "model_offset == null");
        }
    }

    // Walks the per-slot list, so a sticker that fills several slots is checked once per slot, and
    // stickers that received no slot are not checked.
    private void checkMultiFaceStickers() {
        for (final MultiFaceSticker multiFaceSticker : multifaceStickers) {
            if (multiFaceSticker.face_count < 0) {
                throw new IllegalArgumentException("face_count < 0");
            }
            //---------- check inner elements ----------
            checkFileNames(multiFaceSticker.face_sticker);
            checkModelOffsets(multiFaceSticker.face_sticker);
        }
    }

    public List<MultiFaceSticker> getMultifaceStickers() {
        return multifaceStickers;
    }

    public String getGuid() {
        return guid;
    }

    public int getVersion() {
        return version;
    }

    // The root and resource folders are both derived from the same folderPath in parseTemplate.
    private void setRootFolder(String folderPath) {
        rootFolder = IO.makeDirPrefix(folderPath);
    }

    public String getRootFolder() {
        return rootFolder;
    }

    private void setResourceFolder(String folder) {
        resourceFolder = IO.makeDirPrefix(folder);
    }

    public List<SceneSticker> getSceneStickers() {
        // Guards the NULL placeholder, whose list is never normalized; after parseTemplate the
        // field is never null.
        return scene_sticker == null ? Collections.<SceneSticker>emptyList() : scene_sticker;
    }

    public boolean hasScene() {
        return !MoreCollections.isEmpty(scene_sticker);
    }

    // Version 0, which is also what a missing version field leaves, is rejected.
    private static boolean isVersionSupported(int version) {
        return version > 0 && version <= SUPPORTED_VERSION;
    }

    public List<ExtraEvent> getExtraEvents() {
        return extra_event == null ? Collections.<ExtraEvent>emptyList() : extra_event;
    }

    /**
     * these features can be used as trigger event to parse/apply the sticker.
     */
    public enum SupportedFeature {
        FACE_DISTORTION,
        EYE_BLINKING,
        MOUTH
    }

    enum ActionHintImage {
        NONE,
        MULTIFACE,
        MULTIFACE3,
    }

    public enum ActionHint {
        NONE,
        MOUTH_OPEN,
        MULTIFACE,
        MULTIFACE3,
        BLINK
    }

    // trigger and react stay raw strings from the JSON; the transient fields cache their parsed
    // enums on first use.
    public static final class ExtraEvent {
        String react;
        String trigger;

        transient Trigger triggerType;
        transient React reactType;

        /**
         * Returns an ordinal of ExtraEvent.Trigger, which is a different numbering from
         * BaseSticker.TriggerEvent.
         */
        public int getTriggerEvent() {
            return getTriggerType().ordinal();
        }

        private Trigger getTriggerType() {
            if (triggerType == null) {
                triggerType = parseEnum(trigger, Trigger.NONE);
            }
            return triggerType;
        }

        public int getReactEvent() {
            return getReactType().ordinal();
        }

        private React getReactType() {
            if (reactType == null) {
                reactType = parseEnum(react, React.NONE);
            }
            return reactType;
        }

        boolean hasTriggerAndReact() {
            return getTriggerType() != Trigger.NONE && getReactType() != React.NONE;
        }

        public enum Trigger {
            NONE,
            BY_MOUTH_OPEN,
            BY_EYE_BLINK
        }

        public enum React {
            NONE,
            RESET_LOOK,
            SHIFT_LOOK,
        }
    }

    // face_count is the number of face slots this sticker fills; 0 means all remaining slots, and
    // a negative value means none.
    public static final class MultiFaceSticker {
        String look_guid;
        List<FaceSticker> face_sticker;
        int face_count;

        public List<FaceSticker> getFaceStickers() {
            return face_sticker == null ? Collections.<FaceSticker>emptyList() : face_sticker;
        }
    }

    private static class BaseElement {
        String file_name;

        /**
         * Plain concatenation with no separator inserted, so root must already end with one.
         */
        public final String getFilePath(String root) {
            return root + file_name;
        }

        public final String getFileName() {
            return file_name;
        }
    }

    public static final class FaceDistortion extends BaseElement {
        /**
         * Shared marker for "no distortion" in the per-face lists; extractGlobalDistortion never
         * flags it as global.
         */
        public static final FaceDistortion NULL = new FaceDistortion();

        transient boolean global;
        /**
         * Matched against FaceSticker.file_name in bindReferenceDistortion.
         */
        String reference_sticker_name;

        public boolean isGlobal() {
            return global;
        }
    }

    public static class BaseSticker extends BaseElement {
        String trigger_event;
        /**
         * -1 means not parsed yet; consumeTrigger overwrites the value, and getTriggerEvent then
         * keeps the overridden value.
         */
        private transient int triggerEventOrdinal = -1;
        transient FaceDistortion faceDistortion;

        public final int getTriggerEvent() {
            if (triggerEventOrdinal < 0) {
                // A missing or unknown trigger_event means ALWAYS_ON.
                triggerEventOrdinal = parseEnum(trigger_event, TriggerEvent.ALWAYS_ON).ordinal();
            }
            return triggerEventOrdinal;
        }

        public enum TriggerEvent {
            ALWAYS_ON,
            MOUTH_OPENED_STATE_REPEAT,
            MOUTH_OPENING_EVENT_ONCE,
            MOUTH_CLOSED_STATE_REPEAT,
            MOUTH_CLOSING_EVENT_ONCE,
            EYE_BLINKING_EVENT_ONCE
        }

        /**
         * True only for the three *_ONCE triggers; after consumeTrigger it is false.
         */
        public final boolean isTriggerEventDisplayOnce() {
            int triggerEvent = getTriggerEvent();
            return triggerEvent == TriggerEvent.EYE_BLINKING_EVENT_ONCE.ordinal()
                    || triggerEvent == TriggerEvent.MOUTH_OPENING_EVENT_ONCE.ordinal()
                    || triggerEvent == TriggerEvent.MOUTH_CLOSING_EVENT_ONCE.ordinal();
        }

        /**
         * Overrides the parsed trigger event with 'always on'; trigger_event keeps the original value.
         */
        void consumeTrigger() {
            triggerEventOrdinal = TriggerEvent.ALWAYS_ON.ordinal();
        }

        public FaceDistortion getFaceDistortion() {
            return faceDistortion;
        }
    }

    public static final class SceneSticker extends BaseSticker {
        public static final int FACE_INDEX = -1;

        String align_mode;
        int capInsetTop;
        int capInsetBottom;
        int capInsetLeft;
        int capInsetRight;

        /**
         * -1 means align_mode has not been parsed; a missing or unknown value resolves to
         * ALIGN_STRETCH.
         */
        private transient int alignModeOrdinal = -1;

        public final int getAlignMode() {
            if (alignModeOrdinal < 0) {
                alignModeOrdinal = parseEnum(align_mode, AlignMode.ALIGN_STRETCH).ordinal();
            }
            return alignModeOrdinal;
        }

        public final int getCapInsetTop() {
            return capInsetTop;
        }

        public final int getCapInsetBottom() {
            return capInsetBottom;
        }

        private enum AlignMode {
            ALIGN_STRETCH,
            ALIGN_TOP,
            ALIGN_BOTTOM,
            ALIGN_CENTER,
        }
    }

    public static final class FaceSticker extends BaseSticker {
        //---------- transform ----------
        PointF model_offset;
        float model_scale_ratio;
        float model_depth_ratio;

        //---------- position ----------
        List<PointF> image_anchor_point;

        public PointF getModelOffest() {
            return model_offset;
        }

        public float getModelScaleRatio() {
            return model_scale_ratio;
        }

        public float getModelDepthRatio() {
            return model_depth_ratio;
        }

        public List<PointF> getImageAnchorPoint() {
            return image_anchor_point;
        }
    }
}
