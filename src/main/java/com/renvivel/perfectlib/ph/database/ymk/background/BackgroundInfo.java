/*
 * Immutable model of one background entry, built through Builder and rebuilt from rows by
 * BackgroundInfoDao. The constructor parses the data JSON into BackgroundUiData and the payload
 * JSON into BackgroundResponse.Payload once. It then wraps every foreground and background sticker
 * in a StickerFrameProvider that shares rootFolder and the best frame index. A parse failure is
 * logged and replaced with an empty default, so parsed data is never null; only the parsed payload
 * can be null, when its string is empty.
 */
package com.renvivel.perfectlib.ph.database.ymk.background;

import android.text.TextUtils;

import com.renvivel.common.gson.GsonHelper;
import com.renvivel.common.io.IO;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.makeupcam.camera.BackgroundPayload.BackgroundSticker;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.BackgroundResponse;
import com.renvivel.thirdparty.com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class BackgroundInfo {

    public final String guid;
    public final int version;
    public final String expiredDate;
    public final String payload;

    // Combined with the thumbnail to form its absolute path. Please check 'getThumbnailPath' method.
    public final String rootFolder;

    // A json string parsed into 'BackgroundUiData'.
    // The content includes 'thumbnail', 'bestFrameIndex', 'foregroundStickers' and 'backgroundStickers'.
    public final String data;

    public final boolean isDeleted;

    /**
     * Kept as the raw stored string; getUsageType maps it to the enum on each call, falling back
     * to FREE.
     */
    private final String usageType;
    /**
     * Null when the payload string is null or empty; an empty Payload when parsing fails.
     */
    private final BackgroundResponse.Payload parsePayload;
    private final BackgroundUiData parseData;

    /**
     * Filled only by buildFrameProviders during construction, with one provider per sticker in the
     * matching list.
     */
    private final List<FrameProvider> backgroundFrameProviders = new ArrayList<>();
    private final List<FrameProvider> foregroundFrameProviders = new ArrayList<>();

    /**
     * guid and rootFolder must be non-null or this throws NullPointerException; Builder starts
     * rootFolder as "", so only an explicit null fails. parseData has to be assigned before
     * buildFrameProviders, which iterates its sticker lists.
     */
    private BackgroundInfo(Builder builder) {
        guid = Objects.requireNonNull(builder.guid);
        payload = builder.payload;
        usageType = builder.usageType;
        version = builder.version;
        expiredDate = builder.expiredDate;
        rootFolder = Objects.requireNonNull(builder.rootFolder);
        data = builder.data;
        isDeleted = builder.isDeleted;
        parseData = TextUtils.isEmpty(builder.data) ? new BackgroundUiData() : parseUiData(builder.data);
        parsePayload = TextUtils.isEmpty(builder.payload) ? null : parsePayload(builder.payload);
        buildFrameProviders();
    }

    private static BackgroundResponse.Payload parsePayload(String json) {
        try {
            // Gson returns null for input such as the JSON literal null; requireNonNull turns that
            // into an exception, so the catch supplies the default.
            return Objects.requireNonNull(GsonHelper.GSON.fromJson(json, BackgroundResponse.Payload.class));
        } catch (Throwable e) {
            Log.e("BackgroundInfo", "[parsePayload] failed", e);
            return new BackgroundResponse.Payload();
        }

    }

    public BackgroundResponse.Payload getParsePayload() {
        return parsePayload;
    }

    public BackgroundUsageType getUsageType() {
        return BackgroundUsageType.fromValue(usageType);
    }

    /**
     * Everything after the last '/': "a/b/c.png" gives "c.png". With no '/', lastIndexOf gives -1,
     * so the whole string comes back.
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * Everything before the last '/': "a/b/c.png" gives "a/b". The path must contain a '/',
     * otherwise substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    public static String getParentPath(String path) {
        return path.substring(0, path.lastIndexOf("/"));
    }

    private static BackgroundUiData parseUiData(String json) {
        try {
            return Objects.requireNonNull(GsonHelper.GSON.fromJson(json, BackgroundUiData.class));
        } catch (Throwable e) {
            Log.e("BackgroundInfo", "[parseUiData] failed", e);
            return new BackgroundUiData();
        }
    }

    /**
     * Both lists use the same bestFrameIndex; with default data both sticker lists are empty and
     * nothing is added.
     */
    private void buildFrameProviders() {
        for (BackgroundSticker sticker : parseData.foregroundStickers) {
            foregroundFrameProviders.add(new StickerFrameProvider(sticker, rootFolder, parseData.bestFrameIndex));
        }

        for (BackgroundSticker sticker : parseData.backgroundStickers) {
            backgroundFrameProviders.add(new StickerFrameProvider(sticker, rootFolder, parseData.bestFrameIndex));
        }
    }

    /**
     * The key point of this method is concatenating 'rootFolder' and 'thumbnail'. This
     * will be an absolute path of thumbnail.
     *
     * @return thumbnail path, if 'rootFolder' is empty, return an empty string
     */
    public String getThumbnailPath() {
        if (!TextUtils.isEmpty(rootFolder)) {
            // When data was empty or unparsable, thumbnail is "", so only the directory prefix
            // comes back.
            return IO.makeDirPrefix(rootFolder) + parseData.thumbnail;
        }
        return "";
    }

    /**
     * Returns the parsed list itself; for default data this is Collections.emptyList, which
     * rejects changes.
     */
    public List<BackgroundSticker> getForegroundStickers() {
        return parseData.foregroundStickers;
    }

    public List<BackgroundSticker> getBackgroundStickers() {
        return parseData.backgroundStickers;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Unset fields stay null or zero, except usageType, which starts as FREE, and rootFolder,
     * which starts as ""; guid must be set before build.
     */
    public static final class Builder {
        private String guid;
        private String payload;
        private String usageType = BackgroundUsageType.FREE.value;
        private int version;
        private String expiredDate;
        private String rootFolder = "";
        private String data;
        private boolean isDeleted;

        public Builder setGuid(String s) {
            this.guid = s;
            return this;
        }

        public Builder setPayload(String s) {
            this.payload = s;
            return this;
        }

        /**
         * Stores the enum's string value, so a null type throws NullPointerException here.
         */
        public Builder setUsageType(BackgroundUsageType type) {
            this.usageType = type.value;
            return this;
        }

        public Builder setVersion(int i) {
            this.version = i;
            return this;
        }

        public Builder setExpiredDate(String s) {
            this.expiredDate = s;
            return this;
        }

        public Builder setRootFolder(String s) {
            this.rootFolder = s;
            return this;
        }

        public Builder setData(String s) {
            this.data = s;
            return this;
        }

        public Builder setDeleted(boolean v) {
            this.isDeleted = v;
            return this;
        }

        public BackgroundInfo build() {
            return new BackgroundInfo(this);
        }
    }

    /**
     * Target of Gson parsing of the data string; the SerializedName keys map its snake_case JSON
     * fields.
     */
    public static final class BackgroundUiData {
        public final String guid;
        public final int version;

        public final String thumbnail;

        @SerializedName("best_frame_index")
        public final int bestFrameIndex;

        @SerializedName("foreground_sticker")
        public final List<BackgroundSticker> foregroundStickers;

        @SerializedName("background_sticker")
        public final List<BackgroundSticker> backgroundStickers;

        /**
         * Gson uses this no-argument constructor, so fields missing from the JSON keep these
         * defaults; it also supplies the fallback when data is empty or invalid.
         */
        BackgroundUiData() {
            this.guid = "";
            this.version = 0;
            this.thumbnail = "";
            this.foregroundStickers = Collections.emptyList();
            this.backgroundStickers = Collections.emptyList();
            this.bestFrameIndex = 0;
        }
    }
}
