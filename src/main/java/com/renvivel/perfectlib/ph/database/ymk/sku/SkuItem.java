package com.renvivel.perfectlib.ph.database.ymk.sku;

import com.renvivel.common.gson.GsonHelper;
import com.renvivel.perfectlib.ph.template.TemplateModel;
import com.renvivel.perfectlib.ph.template.idc.Pattern2;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableSet;
import com.renvivel.thirdparty.com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Set;

/**
 * One row of the SkuItem table: an item (shade) of the sku skuGuid, kept as the item metadata
 * the server sent. Its guid is the item's, its product guid the parent sku's.
 */
public final class SkuItem {

    private final String skuGuid;
    private final SkuRecord.Item item;

    public SkuItem(final String skuGuid, final SkuRecord.Item item) {
        this.skuGuid = skuGuid;
        this.item = item;
    }

    static SkuItem fromRow(final String skuGuid, final String metadata) {
        return new SkuItem(skuGuid, GsonHelper.GSON.fromJson(metadata, SkuRecord.Item.class));
    }

    String getMetadata() {
        return GsonHelper.GSON.toJson(item);
    }

    public String getGuid() {
        return item.itemGUID;
    }

    public String getProductGuid() {
        return skuGuid;
    }

    public String getName() {
        return item.info.itemContent.getName();
    }

    public String getLongName() {
        return item.info.itemContent.getLongName();
    }

    /**
     * The shade id, which names the item where it has no name of its own.
     */
    public String getDisplayName() {
        return item.shadeId;
    }

    /**
     * The item metadata has no subtitle.
     */
    public String getSubtitle() {
        return "";
    }

    public String getThumbnail() {
        return item.itemThumbnailURL;
    }

    public String getDescription() {
        return item.itemDescription;
    }

    public String getShoppingUrl() {
        return item.shoppingURL;
    }

    public String getMoreInfoUrl() {
        return item.moreInfoURL;
    }

    public boolean isHot() {
        return item.hot;
    }

    public String getCustomerInfo() {
        return item.getCustomerInfoString();
    }

    /**
     * The first pattern the item lists, or "" when it lists none.
     */
    public String getPatternGuid() {
        return item.info.pattern.isEmpty() ? "" : item.info.pattern.get(0);
    }

    /**
     * Every pattern the item lists, in its order.
     */
    public List<String> getPatternGuids() {
        return item.info.pattern;
    }

    /**
     * Accessories (ring, bracelet, watch) carry their pattern in the item content; the first
     * one's guid, or "".
     */
    public String getAccessoryPatternGuid() {
        return item.info.itemContent.patterns.isEmpty() ? "" : item.info.itemContent.patterns.get(0).attr_guid;
    }

    /**
     * What a 3D eyewear item adds to its pattern: the pattern, with the item's own values for the
     * pattern's template. The item metadata holds none, so the template's values apply.
     */
    public ExtraData getExtraData() {
        return new ExtraData(getPatternGuid());
    }

    public Details getDetails() {
        return new Details(item.info);
    }

    public static final class Details {

        public final Earrings earrings;

        Details(final SkuRecord.Item.ItemDetail info) {
            earrings = new Earrings(info.wearingStyle == null
                    ? ImmutableList.<SkuRecord.Item.ItemDetail.PatternGroup>of()
                    : GsonHelper.GSON.<List<SkuRecord.Item.ItemDetail.PatternGroup>>fromJson(info.wearingStyle,
                    new TypeToken<List<SkuRecord.Item.ItemDetail.PatternGroup>>() {
                    }.getType()));
        }

        /**
         * The template elements of an item's content (texts, inputs), found by their name.
         */
        public static final class Content {

            private Content() {
            }

            public static final class ProductMaskDetailRef {

                private ProductMaskDetailRef() {
                }

                public static boolean productGuidMatch(final String name, final TemplateModel.Entry entry) {
                    return name.equals(entry.attr_name);
                }

                public static boolean itemGuidMatch(final String name, final TemplateModel.Item item) {
                    return name.equals(item.attr_name);
                }
            }
        }
    }

    public static final class ExtraData {

        public final PatternValues pattern;

        ExtraData(final String patternGuid) {
            pattern = new PatternValues(patternGuid);
        }

        public static final class PatternValues {

            public final String guid;

            PatternValues(final String guid) {
                this.guid = guid;
            }

            public Pattern2.Metadata getMetadata() {
                return new Pattern2.Metadata(null);
            }
        }
    }

    /**
     * The wearing styles of earrings: groups of patterns, each pierced on one side.
     */
    public static final class Earrings {

        /**
         * Every pattern of every group.
         */
        public final Set<String> patternGuids;
        private final List<SkuRecord.Item.ItemDetail.PatternGroup> patternGroups;

        Earrings(final List<SkuRecord.Item.ItemDetail.PatternGroup> patternGroups) {
            this.patternGroups = patternGroups;
            final ImmutableSet.Builder<String> guids = ImmutableSet.builder();
            for (SkuRecord.Item.ItemDetail.PatternGroup group : patternGroups) {
                for (SkuRecord.Item.ItemDetail.PatternGroup.PatternPiercing piercing : group.pattern) {
                    guids.add(piercing.patternGUID);
                }
            }
            patternGuids = guids.build();
        }

        public List<SkuRecord.Item.ItemDetail.PatternGroup> getPatternGroups() {
            return patternGroups;
        }
    }
}
