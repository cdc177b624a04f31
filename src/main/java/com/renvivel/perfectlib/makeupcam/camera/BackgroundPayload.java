/*
 * Wraps one background setting, holding a guid, a root folder and lists of foreground and
 * background stickers, which BackgroundHelper loads into its filters. Two payloads count as the
 * same when their setting guids match. The builder creates a payload from whatever setting it was
 * given, including none.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import android.text.TextUtils;

import com.renvivel.thirdparty.com.google.gson.annotations.SerializedName;

import java.util.List;

public final class BackgroundPayload implements Validatable {
    private final BackgroundSetting backgroundSetting;

    BackgroundPayload(BackgroundSetting backgroundSetting) {
        this.backgroundSetting = backgroundSetting;
    }

    public BackgroundPayload.BackgroundSetting getBackgroundSetting() {
        return this.backgroundSetting;
    }

    public boolean isSameBackgroundPayload(BackgroundPayload payload) {
        // Uses TextUtils.equals, so two null guids count as the same and a null guid differs from
        // any non-null one. Both payloads must hold a setting.
        return TextUtils.equals(this.backgroundSetting.guid, payload.backgroundSetting.guid);
    }

    @Override
    public void validate() {
        // A builder used without backgroundSetting yields a payload that fails here.
        if(this.backgroundSetting == null) {
            throw new NullPointerException("background setting are null");
        }
    }

    public static class BackgroundSetting {
        public final String guid;
        public final String rootFolder;
        public final String data;
        public final int version;
        public final List<BackgroundPayload.BackgroundSticker> foregrounds;
        public final List<BackgroundPayload.BackgroundSticker> backgrounds;

        public BackgroundSetting(String guid, String rootFolder, String data, int version, List<BackgroundPayload.BackgroundSticker> foregrounds, List<BackgroundPayload.BackgroundSticker> backgrounds) {
            this.guid = guid;
            this.rootFolder = rootFolder;
            this.data = data;
            this.version = version;
            this.foregrounds = foregrounds;
            this.backgrounds = backgrounds;
        }
    }

    /**
     * A Gson-mapped sticker entry; bestFrameIndex has no SerializedName, so its JSON key is the
     * field name itself. A sticker type equal to animated makes BackgroundHelper play the sticker,
     * and any other value makes it a static image.
     */
    public static final class BackgroundSticker {
        @SerializedName("file_name")
        public final String fileName;
        @SerializedName("align_mode")
        public final String alignMode;
        @SerializedName("sticker_type")
        public final String stickerType;
        public final int bestFrameIndex;

        /**
         * Leaves every field empty for Gson to fill by reflection when reading JSON.
         */
        BackgroundSticker() {
            this.fileName = null;
            this.alignMode = null;
            this.stickerType = null;
            this.bestFrameIndex = 0;
        }

        public BackgroundSticker(String fileName, String alignMode, String stickerType, int bestFrameIndex) {
            this.fileName = fileName;
            this.alignMode = alignMode;
            this.stickerType = stickerType;
            this.bestFrameIndex = bestFrameIndex;
        }
    }

    public static class Builder {
        private BackgroundPayload.BackgroundSetting setting;

        public Builder() {
        }

        public BackgroundPayload.Builder backgroundSetting(BackgroundPayload.BackgroundSetting setting) {
            this.setting = setting;
            return this;
        }

        public BackgroundPayload create() {
            return new BackgroundPayload(this.setting);
        }
    }
}
