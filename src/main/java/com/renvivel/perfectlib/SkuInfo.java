/*
 * Models one sku for callers, built from a ProductInfo, a mapped id and a stored SkuItem. The
 * shared constructor passes the record's strings through Nulls.toEmpty and picks one action url,
 * preferring MORE_INFO over SHOPPING. It builds the VtoDetail last, from the partly built object.
 * create picks the Pattern subclass for pattern beauty modes and Palette otherwise, and each
 * subclass supplies its own name and thumbnail. getColorList looks up Palette colours on first use
 * and caches them on the instance, while NULL offers an empty placeholder.
 */
package com.renvivel.perfectlib;

import android.net.Uri;
import android.text.TextUtils;

import com.renvivel.common.java7.Objects;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuItem;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuRecord;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.DownloadImageHelper;
import com.renvivel.perfectlib.ph.template.BeautyModeMapper;
import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.perfectlib.ph.template.PanelDataCenter;
import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.perfectlib.ymk.utility.Nulls;
import com.renvivel.thirdparty.com.google.common.base.Function;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;
import com.renvivel.thirdparty.com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

public abstract class SkuInfo
{
    /**
     * This placeholder returns an empty name and thumbnail and takes its other fields from the
     * no-argument constructor. Its product guid and mapped guid therefore read "N/A" rather than
     * empty.
     */
    public static final SkuInfo NULL = new SkuInfo()
    {
        @Override
        public String getName()
        {
            return "";
        }

        @Override
        public String getThumbnailUrl()
        {
            return "";
        }
    };

    /**
     * Set from productInfo.guid after Nulls.toEmpty, not from any field of the sku record.
     */
    final String title;

    /**
     * The record's own guid. Pattern matches it against eyewear item guids, and getColorList uses
     * it to find the palette.
     */
    final String skuGuid;

    /**
     * Copied from productInfo.guid as is, without the Nulls.toEmpty pass the other strings
     * get.
     */
    private final String productGuid;

    /**
     * The mapped id given to the constructor. getGuid returns it, and toString prints it as
     * mappedID.
     */
    private final String guid;

    private final String longName;

    private final String description;

    private final String shoppingUrl;

    private final String subtitle;

    private final String moreInfoUrl;

    private final String actionUrl;

    private final ActionUrlType actionUrlType;

    private final boolean hot;

    private final String customerInfo;

    final VtoDetail vtoDetail;

    private final PerfectEffect perfectEffect;

    final BeautyMode beautyMode;

    public enum ActionUrlType
    {
        SHOPPING,
        MORE_INFO,
        HIDDEN,
    }

    /**
     * Fills every field with empty strings or neutral values so the NULL placeholder needs no
     * records. perfectEffect stays null, so getPerfectEffect on NULL returns null, and the action
     * type is HIDDEN.
     */
    SkuInfo()
    {
        this.perfectEffect = null;
        this.beautyMode = BeautyMode.UNDEFINED;
        this.title = "";
        this.skuGuid = "";
        this.productGuid = "N/A";
        this.guid = "N/A";
        this.longName = "";
        this.description = "";
        this.shoppingUrl = "";
        this.subtitle = "";
        this.moreInfoUrl = "";
        this.actionUrl = "";
        this.actionUrlType = ActionUrlType.HIDDEN;
        this.hot = false;
        this.customerInfo = "";
        this.vtoDetail = VtoDetail.EMPTY;
    }

    /**
     * productInfo and skuRecord are read on every path, so both must be non-null.
     */
    SkuInfo(final ProductInfo productInfo, final String mappedId, final SkuItem skuRecord)
    {
        this.perfectEffect = productInfo.perfectEffect;
        this.beautyMode = productInfo.beautyMode;

        this.title = Nulls.toEmpty(productInfo.guid);
        this.skuGuid = Nulls.toEmpty(skuRecord.getGuid());
        this.productGuid = productInfo.guid;
        this.guid = Nulls.toEmpty(mappedId);
        this.longName = Nulls.toEmpty(skuRecord.getLongName());
        this.description = Nulls.toEmpty(skuRecord.getDescription());
        this.shoppingUrl = Nulls.toEmpty(skuRecord.getShoppingUrl());
        this.subtitle = Nulls.toEmpty(skuRecord.getSubtitle());

        this.moreInfoUrl = Nulls.toEmpty(skuRecord.getMoreInfoUrl());

        // The more-info url wins over the shopping url. With both set, actionUrl comes from
        // moreInfoUrl and the type is MORE_INFO; with neither set, the url is empty and the type
        // is HIDDEN.
        if (!TextUtils.isEmpty(this.moreInfoUrl))
        {
            this.actionUrl = resolveActionUrl(this.moreInfoUrl);
            this.actionUrlType = ActionUrlType.MORE_INFO;
        }
        else if (!TextUtils.isEmpty(this.shoppingUrl))
        {
            this.actionUrl = resolveActionUrl(this.shoppingUrl);
            this.actionUrlType = ActionUrlType.SHOPPING;
        }
        else
        {
            this.actionUrl = "";
            this.actionUrlType = ActionUrlType.HIDDEN;
        }

        this.hot = skuRecord.isHot();
        this.customerInfo = Nulls.toEmpty(skuRecord.getCustomerInfo());
        // This runs last because VtoDetail.create receives this partly built object, so every
        // SkuInfo field is already assigned. Subclass fields such as name and thumbnailUrl are
        // still unset here, because subclass constructors continue only after this one returns.
        this.vtoDetail = VtoDetail.create(productInfo, this, skuRecord);
    }

    // App deep links carry the real target in their RedirectUrl parameter.
    private static String resolveActionUrl(final String origin)
    {
        final Uri uri = Uri.parse(origin);

        if ("ymk".equals(uri.getScheme()) || "amb".equals(uri.getScheme()))
        {
            final String target = uri.getQueryParameter("RedirectUrl");

            if (!TextUtils.isEmpty(target))
            {
                return target;
            }
        }

        return origin;
    }

    public PerfectEffect getPerfectEffect()
    {
        return this.perfectEffect;
    }

    public abstract String getName();

    public String getProductGuid()
    {
        return productGuid;
    }

    public String getGuid()
    {
        return guid;
    }

    public String getLongName()
    {
        return longName;
    }

    public abstract String getThumbnailUrl();

    public String getActionUrl()
    {
        return this.actionUrl;
    }

    public ActionUrlType getActionUrlType()
    {
        return this.actionUrlType;
    }

    public boolean isHot()
    {
        return this.hot;
    }

    public String getCustomerInfo()
    {
        return this.customerInfo;
    }

    public VtoDetail getVtoDetail()
    {
        return vtoDetail;
    }

    @Override
    public String toString()
    {
        // Prints only the sku guid and mapped id, not the product guid, name or urls.
        return "guid:" + skuGuid + ", mappedID:" + guid;
    }

    @SuppressWarnings("WeakerAccess")
    static final class Palette extends SkuInfo
    {
        private final String name;

        private final String displayName;

        private final String thumbnailUrl;

        /**
         * Filled lazily by getColorList. volatile makes a list built on one thread visible to
         * others, though two threads arriving together may each build it, and the last write
         * stays.
         */
        volatile List<Integer> colors;

        Palette(final ProductInfo productInfo, final String mappedId, final SkuItem skuRecord)
        {
            super(productInfo, mappedId, skuRecord);

            // Falls back to the display name when the record's name is null or empty. For example,
            // name "" and display name "Rose" gives "Rose".
            this.name = !TextUtils.isEmpty(skuRecord.getName()) ? skuRecord.getName() : Nulls.toEmpty(skuRecord.getDisplayName());
            this.displayName = Nulls.toEmpty(skuRecord.getDisplayName());
            // The thumbnail path is resolved against the product's imageSource, so the same path
            // can yield different urls for different products.
            this.thumbnailUrl = DownloadImageHelper.resolveImageUri(productInfo.imageSource, Nulls.toEmpty(skuRecord.getThumbnail()));
        }

        @Override
        public String getName()
        {
            return this.name;
        }

        @Override
        public String getThumbnailUrl()
        {
            return this.thumbnailUrl;
        }
    }

    @SuppressWarnings("WeakerAccess")
    static final class Pattern extends SkuInfo
    {
        private final String name;

        private final String thumbnailUrl;

        Pattern(final ProductInfo productInfo, final String mappedId, final SkuItem skuRecord)
        {
            super(productInfo, mappedId, skuRecord);

            final SkuRecord.ExtraInfo.EyewearInfo eyewearInfo = productInfo.eyewearInfo;

            this.name = Nulls.toEmpty(skuRecord.getName());
            this.thumbnailUrl = findThumbnailUrl(productInfo, eyewearInfo, skuRecord);
        }

        /**
         * Tries an eyewear frame thumbnail first. Failing that, and unless the effect is EARRINGS,
         * it uses the thumbnail of the pattern guid chosen by the effect. Every miss ends in an
         * empty string.
         */
        private String findThumbnailUrl(final ProductInfo productInfo, final SkuRecord.ExtraInfo.EyewearInfo eyewearInfo, final SkuItem skuRecord)
        {
            if (eyewearInfo != null)
            {
                final List<SkuRecord.ExtraInfo.EyewearInfo.EyewearItem> eyewear_items = eyewearInfo.eyewear_items;
                final SkuRecord.ExtraInfo.EyewearInfo.EyewearAttributes eyewear_attributes = eyewearInfo.eyewear_attributes;

                // Both the item list and the frame list must be non-empty. If an item matching
                // skuGuid points at a frame with an empty thumbnail, the search keeps going
                // through later frames and later items.
                if (!eyewear_items.isEmpty() && !eyewear_attributes.frames.isEmpty())
                {
                    for (final SkuRecord.ExtraInfo.EyewearInfo.EyewearItem eyewear_item : eyewear_items)
                    {
                        if (!this.skuGuid.equals(eyewear_item.item_guid))
                        {
                            continue;
                        }

                        final String frame_id = eyewear_item.frame_id;

                        for (final SkuRecord.ExtraInfo.EyewearInfo.EyewearAttributes.EyewearFrame attributes_frame : eyewear_attributes.frames)
                        {
                            if (!frame_id.equals(attributes_frame.frame_id))
                            {
                                continue;
                            }

                            if (!TextUtils.isEmpty(attributes_frame.frame_thumbnail))
                            {
                                return DownloadImageHelper.resolveImageUri(productInfo.imageSource, attributes_frame.frame_thumbnail);
                            }
                        }
                    }
                }
            }

            // EARRINGS skips the pattern lookup, so without an eyewear frame thumbnail it gets an
            // empty one.
            if (productInfo.perfectEffect == PerfectEffect.EARRINGS)
            {
                return "";
            }

            final String patternGuid;

            // productInfo.perfectEffect must be non-null here, since a switch on a null enum
            // throws NullPointerException. RING, BRACELET and WATCH read the accessory pattern
            // guid; every other effect reads the plain pattern guid.
            switch (productInfo.perfectEffect)
            {
                case RING:

                case BRACELET:

                case WATCH:

                    patternGuid = skuRecord.getAccessoryPatternGuid();

                    break;

                default:

                    patternGuid = skuRecord.getPatternGuid();
            }

            // A guid that ContentVersion cannot resolve yields a null pattern, which makes the
            // thumbnail empty.
            final YMKPrimitiveData.Pattern pattern = ContentVersion.getPattern(patternGuid);

            if (pattern != null)
            {
                return SubItemInfo.toThumbnailUrl(Nulls.toEmpty(pattern.getThumbPath()));
            }

            return "";
        }

        @Override
        public String getName()
        {
            return name;
        }

        @Override
        public String getThumbnailUrl()
        {
            return this.thumbnailUrl;
        }
    }

    /**
     * Anything that is not a Palette, Pattern and NULL included, gets an empty list.
     */
    static List<Integer> getColorList(final SkuInfo skuInfo)
    {
        if (!(skuInfo instanceof Palette))
        {
            return Collections.emptyList();
        }

        final Palette palette = (Palette)skuInfo;

        // The first call builds and caches an immutable copy, and later calls return the cached
        // list without another palette lookup. Copying matters because Lists.transform returns a
        // lazy view that would rerun the mapping on each read.
        if (palette.colors == null)
        {
            palette.colors = ImmutableList.copyOf(Lists.transform(Nulls.toEmpty(PanelDataCenter.getPaletteColors(ContentVersion.getPalette(skuInfo.skuGuid))), new Function<YMKPrimitiveData.MakeupColor, Integer>()
            {
                @Override
                public Integer apply(final YMKPrimitiveData.MakeupColor input)
                {
                    // A null colour entry makes requireNonNull throw instead of yielding a null
                    // Integer, and ImmutableList would not accept a null anyway.
                    return Objects.requireNonNull(input).getColor();
                }
            }));
        }

        return palette.colors;
    }

    static SkuInfo create(final ProductInfo productInfo, final String mappedId, final SkuItem skuRecord)
    {
        // Pattern modes get Pattern, whose getColorList result is always empty. Every other mode
        // gets Palette.
        if (BeautyModeMapper.isPatternMode(productInfo.beautyMode))
        {
            return new Pattern(productInfo, mappedId, skuRecord);
        }

        return new Palette(productInfo, mappedId, skuRecord);
    }
}
