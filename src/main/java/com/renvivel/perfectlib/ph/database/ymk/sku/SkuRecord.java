/*
 * Models a SKU record as an immutable tree of Gson-mapped fields: the record holds items, each
 * item holds a detail with content lists, plus shared room and edit-mode info and optional eyewear
 * and background data. Records come either from fromJson, where Gson starts from the private
 * no-arg constructor's defaults and overwrites the keys present, or from Builder, whose fields are
 * copied one for one. The defaults are -1 for numbers, "" for strings, and empty lists, so a
 * missing key never leaves those fields null. ItemContent lookups search its lists for a named
 * entry and return "" when nothing matches or any throwable occurs.
 */
package com.renvivel.perfectlib.ph.database.ymk.sku;

import com.renvivel.common.gson.GsonHelper;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.ph.database.ymk.background.BackgroundInfo;
import com.renvivel.thirdparty.com.google.common.base.Optional;
import com.renvivel.thirdparty.com.google.common.collect.FluentIterable;
import com.renvivel.thirdparty.com.google.gson.JsonArray;
import com.renvivel.thirdparty.com.google.gson.JsonElement;
import com.renvivel.thirdparty.com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public final class SkuRecord {

    /**
     * Maps the integer statusCode read from JSON to a named state.
     */
    public enum StatusCode {
        UNKNOWN(-1),
        OK(0),
        NOT_FOUND(1),
        NOT_SUPPORT(2),
        ;

        private final int code;

        StatusCode(final int code) {
            this.code = code;
        }

        /**
         * Scans values() in declaration order and returns the first equal code, so 1 gives
         * NOT_FOUND while an unlisted code such as 7, or the default -1, gives UNKNOWN.
         */
        public static StatusCode fromCode(final int code) {
            for (final StatusCode statusCode : values()) {
                if (statusCode.code == code) {
                    return statusCode;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Being transient, Gson leaves this flag out of both toJson and fromJson, so a parsed record
     * starts with false.
     */
    private transient boolean modified;

    public static class Item {

        public static final class ItemDetail {

            /**
             * Shared instance that every Item's info field starts out pointing to.
             */
            public static final ItemDetail DEFAULT = new ItemDetail();

            public final ItemContent itemContent = ItemContent.EMPTY;
            /**
             * Starts as null rather than an empty array, so readers must check for null.
             */
            public final JsonArray wearingStyle = null;
            public final List<String> pattern = Collections.emptyList();

            private ItemDetail() {
            }

            /**
             * A group id paired with its piercing entries; guid defaults to "" and the list to
             * empty.
             */
            public static final class PatternGroup {

                public final String guid;
                public final List<PatternPiercing> pattern = Collections.emptyList();

                private PatternGroup() {
                    guid = "";
                }

                public static final class PatternPiercing {

                    public final String patternGUID;
                    public final String side;
                    /**
                     * Defaults to 0 together with "" for the GUID and side.
                     */
                    public final int piercedPosition;

                    private PatternPiercing() {
                        patternGUID = "";
                        side = "";
                        piercedPosition = 0;
                    }
                }
            }

            public static final class ItemContent {

                /**
                 * Shared empty content used as ItemDetail's default itemContent, so every lookup
                 * on it returns "".
                 */
                static final ItemContent EMPTY = new ItemContent();

                public final List<Object> button = Collections.emptyList();

                // Image Element
                public final List<com.renvivel.perfectlib.ph.template.model.ImageElement> image = Collections.emptyList();
                // Template Text
                public final List<com.renvivel.perfectlib.ph.template.model.TemplateProductMask> text = Collections.emptyList();
                // Display Color
                public final List<com.renvivel.perfectlib.ph.template.model.DisplayColor> display_color = Collections.emptyList();
                // Input Hidden
                public final List<com.renvivel.perfectlib.ph.template.model.InputElement> input = Collections.emptyList();
                // Palette
                @SerializedName("palette")
                public final List<com.renvivel.perfectlib.ph.template.idc.Palette> palettes = Collections.emptyList();
                // Color
                @SerializedName("color")
                public final List<com.renvivel.perfectlib.ph.template.idc.Color2> colors = Collections.emptyList();
                // Patterns
                @SerializedName("pattern")
                public final List<com.renvivel.perfectlib.ph.template.idc.Pattern2> patterns = Collections.emptyList();

                private ItemContent() {
                }

                /**
                 * Returns the attr_path of the first image whose attr_name is "item_thumbnail", or
                 * "" when none matches.
                 */
                public String getThumbnail() {
                    return findImagePath("item_thumbnail");
                }

                public String getIndexedThumbnail() {
                    return findImagePath("item_thumbnail_indexed");
                }

                public String getPaletteThumbnail() {
                    return findImagePath("item_palette_thumbnail");
                }

                /**
                 * Returns the attr_value of the first text entry selected by
                 * ProductMaskDetailFilter for "item_name", or "" when none matches.
                 */
                public String getName() {
                    return findTextValue("item_name");
                }

                public String getLongName() {
                    return findTextValue("item_long_name");
                }

                /**
                 * Ignores names and takes only the first display_color entry, so with entries A
                 * and B the result is A's attr_color_list, and an empty list gives "".
                 */
                public String getDisplayColor() {
                    try {
                        // A null list makes FluentIterable.from throw, which lands in the catch
                        // below and ends as "".
                        final Optional<com.renvivel.perfectlib.ph.template.model.DisplayColor> display_color = FluentIterable.from(this.display_color).first();
                        if (display_color.isPresent()) {
                            return display_color.get().attr_color_list;
                        }
                    } catch (Throwable throwable) {
                        // Every throwable is only logged at debug level and swallowed, so the
                        // caller still gets "".
                        Log.d("SkuMetadata", "[getDisplayColor]", throwable);
                    }
                    return "";
                }

                /**
                 * Slider getters read the attr_hidden text of the matching input entry, and a
                 * missing slider gives "" rather than a number.
                 */
                public String getIntensitySlider() {
                    return findInputHidden("item_intensity_slider");
                }

                public String getRadiusSlider() {
                    return findInputHidden("item_radius_slider");
                }

                public String getHiddenIntensitySlider() {
                    return findInputHidden("item_hidden_intensity_slider");
                }

                public String getShineIntensitySlider() {
                    return findInputHidden("item_shine_intensity_slider");
                }

                /**
                 * The guid argument is compared against attr_name, and first() keeps only the
                 * earliest match, so later duplicates are ignored; a match whose attr_path is null
                 * returns null, not "".
                 */
                private String findImagePath(final String guid) {
                    try {
                        final Optional<com.renvivel.perfectlib.ph.template.model.ImageElement> imageElement = FluentIterable.from(image).filter(ImageNamePredicate.byName(guid)).first();
                        if (imageElement.isPresent()) {
                            return imageElement.get().attr_path;
                        }
                    } catch (Throwable throwable) {
                        Log.d("SkuMetadata", "[getImagePath]", throwable);
                    }
                    return "";
                }

                /**
                 * Same pattern as findImagePath over the text list, but the match rule comes from
                 * ProductMaskDetailFilter.
                 */
                private String findTextValue(final String guid) {
                    try {
                        final Optional<com.renvivel.perfectlib.ph.template.model.TemplateProductMask> textElement = FluentIterable.from(text).filter(ProductMaskDetailFilter.ofGuid(guid)).first();
                        if (textElement.isPresent()) {
                            return textElement.get().attr_value;
                        }
                    } catch (Throwable throwable) {
                        Log.d("SkuMetadata", "[getTextValue]", throwable);
                    }
                    return "";
                }

                /**
                 * Same pattern over the input list, using ProductMaskFilter to pick the entry and
                 * returning its attr_hidden.
                 */
                private String findInputHidden(final String guid) {
                    try {
                        final Optional<com.renvivel.perfectlib.ph.template.model.InputElement> input = FluentIterable.from(this.input).filter(ProductMaskFilter.ofGuid(guid)).first();
                        if (input.isPresent()) {
                            return input.get().attr_hidden;
                        }
                    } catch (Throwable throwable) {
                        Log.d("SkuMetadata", "[getInputHidden]", throwable);
                    }
                    return "";
                }
            }
        }

        public final String itemGUID;
        public final String shoppingURL;
        public final String itemDescription;
        public final String freeSampleURL;
        public final String moreInfoURL;
        public final boolean hot;
        public final String shadeId;
        // Item Detail
        public final ItemDetail info = ItemDetail.DEFAULT;
        public final String itemThumbnailURL;
        /**
         * Raw JSON kept unparsed; null when the key is absent.
         */
        public final JsonElement customerInfo = null;

        /**
         * Sets every string to "" and hot to false, so fields whose keys are absent from the JSON
         * keep these values after Gson parsing.
         */
        public Item() {
            itemGUID = "";
            freeSampleURL = "";
            shoppingURL = "";
            moreInfoURL = "";
            hot = false;
            shadeId = "";
            itemThumbnailURL = "";
            itemDescription = "";
        }

        public String getItemGUID() {
            return itemGUID;
        }

        public String getShoppingURL() {
            return shoppingURL;
        }

        public String getItemDescription() {
            return itemDescription;
        }

        public String getFreeSampleURL() {
            return freeSampleURL;
        }

        public String getMoreInfoURL() {
            return moreInfoURL;
        }

        public boolean isHot() {
            return hot;
        }

        /**
         * Returns the element's JSON text, or "" when no customerInfo was present.
         */
        public String getCustomerInfoString() {
            return customerInfo == null ? "" : customerInfo.toString();
        }
    }

    /**
     * Holds the room and edit-mode settings; the shared INSTANCE is the default info for both the
     * no-arg constructor and Builder.
     */
    public final static class SkuInfo2 {

        static final SkuInfo2 INSTANCE = new SkuInfo2();

        public final com.renvivel.perfectlib.ph.template.model.Room room = com.renvivel.perfectlib.ph.template.model.Room.DEFAULT;
        public final EditMode extraskuinfo = EditMode.INSTANCE;

        private SkuInfo2() {
        }

        /**
         * Private, so outside code can only reach its flags through reflection or JSON; the
         * defaults are editMode true and liveMode false.
         */
        private static final class EditMode {

            static final EditMode INSTANCE = new EditMode();

            public final boolean editMode;
            public final boolean liveMode;

            private EditMode() {
                this.editMode = true;
                this.liveMode = false;
            }
        }
    }

    /**
     * Optional extra data whose eyewearInfo stays null unless the JSON supplies it.
     */
    public final static class ExtraInfo {

        /* GSON Structure */
        public final EyewearInfo eyewearInfo = null;

        ExtraInfo() {
        }

        public final static class EyewearInfo {

            /* GSON Structure */
            public final List<EyewearItem> eyewear_items = Collections.emptyList();

            /* GSON Structure */
            public final EyewearAttributes eyewear_attributes = new EyewearAttributes();

            EyewearInfo() {
            }

            public final static class EyewearAttributes {

                public final List<EyewearFrame> frames = Collections.emptyList();

                EyewearAttributes() {
                }

                /**
                 * A frame id with its thumbnail, both "" by default.
                 */
                public final static class EyewearFrame {

                    public final String frame_id;
                    public final String frame_thumbnail;

                    EyewearFrame() {
                        frame_id = "";
                        frame_thumbnail = "";
                    }
                }

            }

            /**
             * Carries an item_guid alongside a frame_id, the same field name that EyewearFrame
             * uses.
             */
            public final static class EyewearItem {

                public final String item_guid;
                public final String frame_id;

                EyewearItem() {
                    item_guid = "";
                    frame_id = "";
                }
            }
        }
    }

    public final long skuId;
    public final String type;
    public final String subType;
    public final String skuName;
    public final String skuLongName;
    public final String skuGUID;
    public final String vendor;
    public final long startDate;
    public final long endDate;
    public final long lastModified;
    public final List<Item> items;
    public final List<Object> subItems;
    /**
     * Kept as the raw integer so unknown codes survive round trips; getStatus turns it into the
     * enum.
     */
    public final int statusCode;
    public final long customerId;
    public final String sourceCustomerId;
    public final String sourceVendor;
    public final String productId;
    public final boolean hide;
    public final String content_zip;
    public final String sku_images_room_zip;
    public final String sku_images_dfp_zip;
    public final String content_zip_md5;
    public final String sku_images_room_zip_md5;
    public final String sku_images_dfp_zip_md5;
    public final String hidden;
    public final SkuInfo2 info;
    /**
     * The JSON key is the Java keyword default, so the field needs a different name and this
     * mapping.
     */
    @SerializedName("default")
    public final boolean isDefault;

    public final BackgroundInfo backgroundInfo;

    public final ExtraInfo extraInfo;

    /**
     * For example, statusCode 0 gives OK, and the constructor default -1 gives UNKNOWN.
     */
    public StatusCode getStatus() {
        return StatusCode.fromCode(this.statusCode);
    }

    public long getSkuId() {
        return this.skuId;
    }

    public String getSkuGUID() {
        return this.skuGUID;
    }

    public String getType() {
        return this.type;
    }

    public String getSubType() {
        return this.subType;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getSkuImagesRoomZip() {
        return sku_images_room_zip;
    }

    public String getContentZip() {
        return content_zip;
    }

    public String getSkuImagesRoomZipMd5() {
        return sku_images_room_zip_md5;
    }

    public String getContentZipMd5() {
        return content_zip_md5;
    }

    public BackgroundInfo getBackgroundInfo() {
        return backgroundInfo;
    }

    /**
     * Reports the transient flag, which the constructors shown here leave at false.
     */
    public boolean isModified() { return modified; }

    /**
     * Gson calls this no-arg constructor even though it is private, then overwrites only the keys
     * found in the JSON, so absent keys keep these defaults; extraInfo and backgroundInfo stay
     * null.
     */
    private SkuRecord() {
        this.skuId = -1;
        this.type = "";
        this.subType = "";
        this.skuName = "";
        this.skuLongName = "";
        this.skuGUID = "";
        this.vendor = "";
        this.startDate = -1;
        this.endDate = -1;
        this.lastModified = -1;
        this.items = Collections.emptyList();
        this.subItems = Collections.emptyList();
        this.statusCode = -1;
        this.customerId = -1;
        this.sourceCustomerId = "";
        this.sourceVendor = "";
        this.productId = "";
        this.hide = false;
        this.content_zip = "";
        this.sku_images_room_zip = "";
        this.sku_images_dfp_zip = "";
        this.content_zip_md5 = "";
        this.sku_images_room_zip_md5 = "";
        this.sku_images_dfp_zip_md5 = "";
        this.hidden = "";
        this.info = SkuInfo2.INSTANCE;
        this.isDefault = false;
        this.extraInfo = null;
        this.backgroundInfo = null;
    }

    /**
     * Assigns each builder field directly, so the record shares the builder's list objects rather
     * than copying them.
     */
    private SkuRecord(final Builder builder) {
        this.skuId = builder.skuId;
        this.type = builder.type;
        this.subType = builder.subType;
        this.skuName = builder.skuName;
        this.skuLongName = builder.skuLongName;
        this.skuGUID = builder.skuGUID;
        this.vendor = builder.vendor;
        this.startDate = builder.startDate;
        this.endDate = builder.endDate;
        this.lastModified = builder.lastModified;
        this.items = builder.items;
        this.subItems = builder.subItems;
        this.statusCode = builder.statusCode;
        this.customerId = builder.customerId;
        this.sourceCustomerId = builder.sourceCustomerId;
        this.sourceVendor = builder.sourceVendor;
        this.productId = builder.productId;
        this.hide = builder.hide;
        this.content_zip = builder.content_zip;
        this.sku_images_room_zip = builder.sku_images_room_zip;
        this.sku_images_dfp_zip = builder.sku_images_dfp_zip;
        this.content_zip_md5 = builder.content_zip_md5;
        this.sku_images_room_zip_md5 = builder.sku_images_room_zip_md5;
        this.sku_images_dfp_zip_md5 = builder.sku_images_dfp_zip_md5;
        this.hidden = builder.hidden;
        this.info = builder.info;
        this.isDefault = builder.isDefault;
        this.extraInfo = builder.extraInfo;
        this.backgroundInfo = builder.backgroundInfo;
    }

    @Override
    public String toString() {
        // Returns only the GUID, which keeps log output short but means two different records can
        // print the same text.
        return this.skuGUID;
    }

    /**
     * Serializes with GSON_NO_EMPTY_STRING while fromJson parses with GSON, two separately
     * configured instances; the transient modified flag is never written.
     */
    public String toJson() {
        return GsonHelper.GSON_NO_EMPTY_STRING.toJson(this);
    }

    public static SkuRecord fromJson(final String json) {
        return GsonHelper.GSON.fromJson(json, SkuRecord.class);
    }

    /**
     * Hands this record to a new Sku, which receives every field by reference.
     */
    public Sku createEditor() {
        return new Sku(this);
    }

    /**
     * Builder defaults match the no-arg constructor, except backgroundInfo, which has no
     * initializer and stays null until set.
     */
    public final static class Builder {

        public long skuId = -1;
        public String type = "";
        public String subType = "";
        public String skuName = "";
        public String skuLongName = "";
        public String skuGUID = "";
        public String vendor = "";
        public long startDate = -1;
        public long endDate = -1;
        public long lastModified = -1;
        public List<Item> items = Collections.emptyList();
        public List<Object> subItems = Collections.emptyList();
        public int statusCode = -1;
        public long customerId = -1;
        public String sourceCustomerId = "";
        public String sourceVendor = "";
        public String productId = "";
        public boolean hide = false;
        public String content_zip = "";
        public String sku_images_room_zip = "";
        public String sku_images_dfp_zip = "";
        public String content_zip_md5 = "";
        public String sku_images_room_zip_md5 = "";
        public String sku_images_dfp_zip_md5 = "";
        /**
         * Unlike the other builder fields, this one is private, so only code inside SkuRecord can
         * change it from "".
         */
        private String hidden = "";
        public SkuInfo2 info = SkuInfo2.INSTANCE;
        public boolean isDefault = false;
        public ExtraInfo extraInfo = null;

        public BackgroundInfo backgroundInfo;

        /**
         * Only the GUID is required; statusCode stays -1, so getStatus gives UNKNOWN until
         * setBackgroundInfo runs or the public field is assigned.
         */
        public Builder(final String guid) {
            this.skuGUID = guid;
        }

        public Builder setType(final String value) {
            type = value;
            return this;
        }

        public Builder setLastModified(final long value) {
            lastModified = value;
            return this;
        }

        // Setting a background marks the record as found.
        public Builder setBackgroundInfo(final BackgroundInfo backgroundInfo) {
            this.backgroundInfo = backgroundInfo;
            statusCode = StatusCode.OK.code;
            return this;
        }

        /**
         * Each call creates a new record, and all records built from one builder share its list
         * references.
         */
        public final SkuRecord build() {
            return new SkuRecord(this);
        }
    }
}
