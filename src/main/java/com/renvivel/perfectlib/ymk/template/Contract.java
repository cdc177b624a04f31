/*
 * Holds only constants: for each table, an array of column names, and the DatabaseTable enum,
 * whose constants pair a table name with its CREATE TABLE statement and zero or more CREATE INDEX
 * statements. Each ALL_COLUMNS array names columns of its table in the order the DDL declares
 * them. When a column changes, both the array and the DDL string must change to stay in line. The
 * key and conflict clauses in the DDL decide what a repeated insert does, so changing them changes
 * how the tables are written.
 */
package com.renvivel.perfectlib.ymk.template;

/**
 * The schema of the content database: each table's name, columns and DDL. The live database is
 * created from DatabaseTable, the union database shows one view per DatabaseTable, and the
 * built-in asset holds the same tables. The DDL uses IF NOT EXISTS, so it can also bring an
 * older schema up to this one.
 */
public final class Contract {

    /**
     * Holds no state; it is never instantiated.
     */
    private Contract() {
    }

    /**
     * The sixteen names match the Sku DDL column for column; skuGuid is the table's key.
     */
    public static final class Sku {
        public static final String[] ALL_COLUMNS = {"skuId", "skuGuid", "name", "longName", "isDefault", "vendor", "startDate",
                "endDate", "featureType", "featureSubtype", "lastModified", "info", "customerId", "isDeleted", "extraInfo", "hidden"};
    }

    /**
     * SkuItem has no key column; a row is found by skuGuid, itemGuid or both.
     */
    public static final class SkuItem {
        public static final String[] ALL_COLUMNS = {"skuGuid", "itemGuid", "metadata"};
    }

    public static final class ProductMaskList {
        public static final String[] ALL_COLUMNS = {"productGuid", "lastModified", "featureType"};
    }

    public static final class ProductMaskDetail {
        public static final String[] ALL_COLUMNS = {"productGuid", "skuGuid", "lastModified", "featureType"};
    }

    public static final class BackgroundInfo {
        public static final String[] ALL_COLUMNS = {"guid", "payload", "usageType", "expiredDate", "rootFolder", "version", "data", "isDeleted"};
    }

    public static final class DownloadImage {
        public static final String[] ALL_COLUMNS = {"url", "path", "referenceId", "type", "size"};
    }

    public static final class SkinCare3Product {
        public static final String[] ALL_COLUMNS = {"ProductId", "Payload", "LastModified"};
    }

    public static final class SkinCare3ProductRelation {
        public static final String[] ALL_COLUMNS = {"ProductId", "ReferencedId"};
    }

    public static final class GenericTag {
        public static final String[] ALL_COLUMNS = {"Type", "Id", "Name", "ImgURL", "TagGroupId"};
    }

    public static final class GenericTagGroup {
        public static final String[] ALL_COLUMNS = {"Type", "Id", "Name", "IsFreeTag"};
    }

    public static final class GenericTagGuid {
        public static final String[] ALL_COLUMNS = {"Type", "SubType", "TagId", "Is3d", "Guid"};
    }

    public static final class ConditionalInfo {
        public static final String[] ALL_COLUMNS = {"GUID", "Info"};
    }

    /**
     * Includes _id, which the database assigns. template.ColorInfo.getContentValues writes every
     * other name here.
     */
    public static final class ColorInfo {
        public static final String[] ALL_COLUMNS = {"_id", "Set_GUID", "PatternType", "Color", "Intensity", "Source", "ExtraData", "Ext_1", "Ext_2"};
    }

    public static final class SkuSet {
        public static final String[] ALL_COLUMNS = {"SkuSetID", "Type", "Vendor", "CustomerId", "LastModified", "MakeupVersion", "Metadata", "IsDeleted"};
    }

    public static final class SkuSetItem {
        public static final String[] ALL_COLUMNS = {"SkuSetId", "SkuGuid", "ItemGuid", "Metadata"};
    }

    public static final class SkuSetSupportedPattern {
        public static final String[] ALL_COLUMNS = {"SkuSetId", "PatternGuid", "Metadata"};
    }

    /**
     * Lists every PatternPaletteInfo column but _id, so a projection built from it returns no row
     * id.
     */
    public static final class PatternPaletteInfo {
        public static final String[] ALL_COLUMNS = {"PatternGUID", "PaletteGUID", "PaletteColorIndex", "ColorLevel", "ShimmerIntensity",
                "ShimmerRed", "ShimmerGreen", "ShimmerBlue", "SecondaryLevel", "DefaultThickness", "DefaultSmoothness", "extra"};
    }

    public static final class IdUsage {
        public static final String[] ALL_COLUMNS = {"Id", "Type", "LastUsedTime", "FolderPath", "FolderSize"};
    }

    public static final class LookInfo {
        public static final String[] ALL_COLUMNS = {"Guid", "Type", "ThumbnailPath", "FunStickerGuid"};
    }

    /**
     * Starts with _id, unlike PatternPaletteInfo's array, so the row id is read along with the
     * mask data.
     */
    public static final class MaskInfo {
        public static final String[] ALL_COLUMNS = {"_id", "PatternGUID", "ColorSetGUID", "Json", "BrowPositionX", "BrowPositionY",
                "BrowThickness", "BrowCurvature", "BrowDefinition"};
    }

    public static final class EffectInfo {
        public static final String[] ALL_COLUMNS = {"GUID", "PresetGUID", "PatternGUID", "EffectType", "ColorCount", "ColorSetGUID",
                "Intensity", "ListOrder", "ExtraData", "Ext_1", "Ext_2"};
    }

    /**
     * Eleven names in DDL order; Guid, not TemplateId, is the key.
     */
    public static final class Template {
        public static final String[] ALL_COLUMNS = {"TemplateId", "Guid", "DownloadTime", "Path", "Size", "Type", "Version", "Name",
                "IsNew", "SkuGuid", "Extra"};
    }

    /**
     * Every table, in creation order, each with its indexes.
     */
    public enum DatabaseTable {
        /**
         * skuGuid is the primary key and NOT NULL, so a plain insert of a guid already stored
         * fails instead of adding a row. isDefault and isDeleted default to 0, so a row inserted
         * without them counts as not default and not deleted. The single index serves lookups by
         * featureType.
         */
        SKU("Sku", "CREATE TABLE IF NOT EXISTS Sku (" +
                "skuId INTEGER," +
                "skuGuid TEXT PRIMARY KEY NOT NULL," +
                "name TEXT," +
                "longName TEXT," +
                "isDefault INTEGER DEFAULT 0," +
                "vendor TEXT," +
                "startDate INTEGER," +
                "endDate INTEGER," +
                "featureType TEXT," +
                "featureSubtype TEXT," +
                "lastModified INTEGER," +
                "info TEXT," +
                "customerId INTEGER," +
                "isDeleted INTEGER DEFAULT 0," +
                "extraInfo TEXT," +
                "hidden TEXT)",
                "CREATE INDEX IF NOT EXISTS 'index_sku_feature_type' ON Sku(featureType)"),
        /**
         * There is no key or UNIQUE clause, so the same skuGuid and itemGuid pair can be inserted
         * twice and both rows stay. One index per guid column serves lookups from a SKU to its
         * items and from an item back to its SKUs.
         */
        SKU_ITEM("SkuItem", "CREATE TABLE IF NOT EXISTS SkuItem (" +
                "skuGuid TEXT NOT NULL," +
                "itemGuid TEXT NOT NULL," +
                "metadata TEXT)",
                "CREATE INDEX IF NOT EXISTS 'index_sku_item_sku_guid' ON SkuItem(skuGuid)",
                "CREATE INDEX IF NOT EXISTS 'index_sku_item_item_guid' ON SkuItem(itemGuid)"),
        /**
         * No column is unique, so repeated inserts for one product add rows. featureType is NOT
         * NULL and must be given.
         */
        PRODUCT_MASK_LIST("ProductMaskList", "CREATE TABLE IF NOT EXISTS ProductMaskList (" +
                "productGuid TEXT NOT NULL," +
                "lastModified INTEGER," +
                "featureType TEXT NOT NULL)",
                "CREATE INDEX IF NOT EXISTS 'index_product_mask_list_product_guid' ON ProductMaskList(productGuid)"),
        /**
         * One product may have many rows, one per skuGuid. Only productGuid is indexed.
         */
        PRODUCT_MASK_DETAIL("ProductMaskDetail", "CREATE TABLE IF NOT EXISTS ProductMaskDetail (" +
                "productGuid TEXT NOT NULL," +
                "skuGuid TEXT NOT NULL," +
                "lastModified INTEGER," +
                "featureType TEXT NOT NULL)",
                "CREATE INDEX IF NOT EXISTS 'index_product_mask_detail_product_guid' ON ProductMaskDetail(productGuid)"),
        /**
         * The table is named BackgruondInfo exactly as spelt here, and any query or view must use
         * that spelling, not the one in the constant or the index name. guid is not unique, and
         * expiredDate is stored as TEXT.
         */
        BACKGROUND_INFO("BackgruondInfo", "CREATE TABLE IF NOT EXISTS BackgruondInfo (" +
                "guid TEXT NOT NULL," +
                "payload TEXT," +
                "usageType TEXT," +
                "expiredDate TEXT," +
                "rootFolder TEXT," +
                "version INTEGER," +
                "data TEXT," +
                "isDeleted INTEGER DEFAULT 0)",
                "CREATE INDEX IF NOT EXISTS 'index_background_info_guid' ON BackgruondInfo(guid)"),
        /**
         * url and type are required, and size is 0 when not given. Neither index is unique, so one
         * url may have several rows.
         */
        DOWNLOAD_IMAGE("DownloadImage", "CREATE TABLE IF NOT EXISTS DownloadImage (" +
                "url TEXT NOT NULL," +
                "path TEXT," +
                "referenceId TEXT," +
                "type TEXT NOT NULL," +
                "size INTEGER DEFAULT 0)",
                "CREATE INDEX IF NOT EXISTS 'index_download_image_url' ON DownloadImage(url)",
                "CREATE INDEX IF NOT EXISTS 'index_download_image_reference_id' ON DownloadImage(referenceId)"),
        /**
         * ProductId is the key, so there is one row per product. Payload is NOT NULL, so an insert
         * without it fails. No index statement is passed, so createIndexCommand is empty.
         */
        SKIN_CARE_3_PRODUCT("SkinCare3Product", "CREATE TABLE IF NOT EXISTS SkinCare3Product (" +
                "ProductId TEXT PRIMARY KEY NOT NULL," +
                "Payload TEXT NOT NULL," +
                "LastModified INTEGER)"),
        /**
         * Many rows may share a ProductId, one per referenced id.
         */
        SKIN_CARE_3_PRODUCT_RELATION("SkinCare3ProductRelation", "CREATE TABLE IF NOT EXISTS SkinCare3ProductRelation (" +
                "ProductId TEXT NOT NULL," +
                "ReferencedId TEXT NOT NULL)",
                "CREATE INDEX IF NOT EXISTS 'index_skin_care_3_product_relation_product_id' ON SkinCare3ProductRelation(ProductId)"),
        /**
         * No key and no index. Only Type is required.
         */
        GENERIC_TAG("GenericTag", "CREATE TABLE IF NOT EXISTS GenericTag (" +
                "Type TEXT NOT NULL," +
                "Id INTEGER," +
                "Name TEXT," +
                "ImgURL TEXT," +
                "TagGroupId INTEGER)"),
        /**
         * IsFreeTag defaults to 0, and nothing makes Id unique within a Type.
         */
        GENERIC_TAG_GROUP("GenericTagGroup", "CREATE TABLE IF NOT EXISTS GenericTagGroup (" +
                "Type TEXT NOT NULL," +
                "Id INTEGER," +
                "Name TEXT," +
                "IsFreeTag INTEGER DEFAULT 0)"),
        /**
         * Is3d defaults to 0; rows tie a Guid to a TagId of a Type.
         */
        GENERIC_TAG_GUID("GenericTagGuid", "CREATE TABLE IF NOT EXISTS GenericTagGuid (" +
                "Type TEXT NOT NULL," +
                "SubType TEXT," +
                "TagId INTEGER," +
                "Is3d INTEGER DEFAULT 0," +
                "Guid TEXT)"),
        /**
         * Both columns are required, and GUID is not unique, so one guid can carry several Info
         * rows.
         */
        CONDITIONAL_INFO("ConditionalInfo", "CREATE TABLE IF NOT EXISTS ConditionalInfo (" +
                "GUID TEXT NOT NULL," +
                "Info TEXT NOT NULL)"),
        /**
         * _id comes from AUTOINCREMENT, so inserts leave it out. Many colours share one Set_GUID,
         * which the index serves.
         */
        COLOR_INFO("ColorInfo", "CREATE TABLE IF NOT EXISTS ColorInfo (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Set_GUID TEXT," +
                "PatternType TEXT," +
                "Color TEXT," +
                "Intensity TEXT," +
                "Source TEXT," +
                "ExtraData TEXT," +
                "Ext_1 TEXT," +
                "Ext_2 TEXT)",
                "CREATE INDEX IF NOT EXISTS 'index_color_info_set_guid' ON ColorInfo(Set_GUID)"),
        /**
         * Guid is the primary key, so there is one cached JSON string per guid; State defaults to
         * 0.
         */
        CACHE_STRATEGY("CacheStrategyForCacheFirstThenUpdate", "CREATE TABLE IF NOT EXISTS CacheStrategyForCacheFirstThenUpdate (" +
                "Guid TEXT PRIMARY KEY NOT NULL," +
                "Type TEXT NOT NULL," +
                "JsonString TEXT NOT NULL," +
                "State INTEGER DEFAULT 0)",
                "CREATE INDEX IF NOT EXISTS 'index_cache_strategy_for_cache_first_then_update' ON CacheStrategyForCacheFirstThenUpdate(Guid)"),
        /**
         * UNIQUE (GUID) ON CONFLICT IGNORE: inserting texture T a second time keeps the first row
         * and drops the new one with no error. A later insert cannot change Thumbnail or
         * ExtraData; only an UPDATE can.
         */
        TEXTURE_INFO("TextureInfo", "CREATE TABLE IF NOT EXISTS TextureInfo (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "GUID TEXT," +
                "Thumbnail TEXT," +
                "ExtraData TEXT, " +
                "UNIQUE (GUID) ON CONFLICT IGNORE)",
                "CREATE INDEX IF NOT EXISTS 'index_texture_guid' ON TextureInfo(GUID)"),
        /**
         * Each palette and texture pair is stored once. Inserting (P, T) again is dropped, while
         * (P, T2) adds a row. Both columns are indexed, so lookups work either way.
         */
        PALETTE_TEXTURE_INFO("PaletteTextureInfo", "CREATE TABLE IF NOT EXISTS PaletteTextureInfo (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "PaletteID TEXT," +
                "TextureID TEXT," +
                "ExtraData TEXT, " +
                "UNIQUE (PaletteID, TextureID) ON CONFLICT IGNORE)",
                "CREATE INDEX IF NOT EXISTS 'index_palette_texture_palette_guid' ON PaletteTextureInfo(PaletteID)",
                "CREATE INDEX IF NOT EXISTS 'index_palette_texture_texture_guid' ON PaletteTextureInfo(TextureID)"),
        /**
         * With defaults of '', columns left out of an insert read back as empty strings, not NULL.
         * LastModified has no default and stays NULL.
         */
        SKU_SET("SkuSet", "CREATE TABLE IF NOT EXISTS SkuSet (" +
                "SkuSetID TEXT NOT NULL PRIMARY KEY," +
                "Type TEXT DEFAULT ''," +
                "Vendor TEXT DEFAULT ''," +
                "CustomerId TEXT DEFAULT ''," +
                "LastModified BIGINT," +
                "MakeupVersion TEXT DEFAULT ''," +
                "Metadata TEXT DEFAULT ''," +
                "IsDeleted INTEGER DEFAULT 0)"),
        /**
         * UNIQUE ... ON CONFLICT REPLACE: inserting (S, K, I) with new Metadata deletes the stored
         * row for that triple and writes the new one, so the last write wins. Rows that differ in
         * any of the three columns are kept side by side.
         */
        SKU_SET_ITEM("SkuSetItem", "CREATE TABLE IF NOT EXISTS SkuSetItem (" +
                "SkuSetId TEXT NOT NULL," +
                "SkuGuid TEXT DEFAULT ''," +
                "ItemGuid TEXT DEFAULT ''," +
                "Metadata TEXT DEFAULT '', " +
                "UNIQUE (SkuSetId, SkuGuid, ItemGuid) ON CONFLICT REPLACE)"),
        /**
         * The same replace rule holds on (SkuSetId, PatternGuid), so re-inserting a pattern for a
         * set keeps only the latest Metadata.
         */
        SKU_SET_SUPPORTED_PATTERN("SkuSetSupportedPattern", "CREATE TABLE IF NOT EXISTS SkuSetSupportedPattern (" +
                "SkuSetId TEXT NOT NULL," +
                "PatternGuid TEXT DEFAULT ''," +
                "Metadata TEXT DEFAULT '', " +
                "UNIQUE (SkuSetId, PatternGuid) ON CONFLICT REPLACE)"),
        /**
         * There is no UNIQUE clause, so one pattern, palette and colour index may appear in
         * several rows. PaletteColorIndex is TEXT, so its index and any ORDER BY on it compare as
         * text: "10" sorts before "2". The numeric levels default to 0.
         */
        PATTERN_PALETTE_INFO("PatternPaletteInfo", "CREATE TABLE IF NOT EXISTS PatternPaletteInfo (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "PatternGUID TEXT," +
                "PaletteGUID TEXT," +
                "PaletteColorIndex TEXT," +
                "ColorLevel INTEGER DEFAULT 0," +
                "ShimmerIntensity INTEGER DEFAULT 0," +
                "ShimmerRed INTEGER DEFAULT 0," +
                "ShimmerGreen INTEGER DEFAULT 0," +
                "ShimmerBlue INTEGER DEFAULT 0," +
                "SecondaryLevel INTEGER DEFAULT 0," +
                "DefaultThickness INTEGER DEFAULT 0," +
                "DefaultSmoothness INTEGER DEFAULT 0," +
                "extra TEXT DEFAULT '')",
                "CREATE INDEX IF NOT EXISTS 'index_pattern_palette_pattern_guid' ON PatternPaletteInfo(PatternGUID)",
                "CREATE INDEX IF NOT EXISTS 'index_pattern_palette_palette_guid' ON PatternPaletteInfo(PaletteGUID)",
                "CREATE INDEX IF NOT EXISTS 'index_pattern_palette_palette_color_index' ON PatternPaletteInfo(PaletteColorIndex)"),
        /**
         * Id is the key. LastUsedTime and FolderSize default to 0, and FolderPath to ''.
         */
        ID_USAGE("IdUsage", "CREATE TABLE IF NOT EXISTS IdUsage (" +
                "Id TEXT PRIMARY KEY NOT NULL," +
                "Type TEXT NOT NULL," +
                "LastUsedTime INTEGER DEFAULT 0," +
                "FolderPath TEXT DEFAULT ''," +
                "FolderSize INTEGER DEFAULT 0)"),
        /**
         * One row per look Guid; the other columns may be NULL.
         */
        LOOK_INFO("LookInfo", "CREATE TABLE IF NOT EXISTS LookInfo (" +
                "Guid TEXT PRIMARY KEY NOT NULL," +
                "Type TEXT," +
                "ThumbnailPath TEXT," +
                "FunStickerGuid TEXT)"),
        /**
         * Each link of an effect to a look is a row with its own _id. LookGuid is indexed, and
         * nothing stops the same effect being linked to a look twice.
         */
        LOOK_EFFECT("LookEffect", "CREATE TABLE IF NOT EXISTS LookEffect (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "LookGuid TEXT NOT NULL," +
                "EffectId TEXT NOT NULL)",
                "CREATE INDEX IF NOT EXISTS 'index_look_effect_look_guid' ON LookEffect(LookGuid)"),
        /**
         * One JSON value per look guid; Json is required.
         */
        LOOK_METADATA("LookMetadata", "CREATE TABLE IF NOT EXISTS LookMetadata (" +
                "Guid TEXT PRIMARY KEY NOT NULL," +
                "Json TEXT NOT NULL)"),
        /**
         * The same shape as LookMetadata: one required JSON string per item guid.
         */
        MAKEUP_ITEM("MakeupItem", "CREATE TABLE IF NOT EXISTS MakeupItem (" +
                "Guid TEXT PRIMARY KEY NOT NULL," +
                "Json TEXT NOT NULL)"),
        /**
         * ReferencedIds is one required text value per guid.
         */
        ID_SYSTEM_INFO("IdSystemInfo", "CREATE TABLE IF NOT EXISTS IdSystemInfo (" +
                "GUID TEXT PRIMARY KEY NOT NULL," +
                "ReferencedIds TEXT NOT NULL)"),
        /**
         * Each Brow column defaults to 999, so a row inserted without brow values stores 999 in
         * all five, and readers get that number, not NULL.
         */
        MASK_INFO("MaskInfo", "CREATE TABLE IF NOT EXISTS MaskInfo (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "PatternGUID TEXT," +
                "ColorSetGUID TEXT," +
                "Json TEXT," +
                "BrowPositionX INTEGER DEFAULT 999," +
                "BrowPositionY INTEGER DEFAULT 999," +
                "BrowThickness INTEGER DEFAULT 999," +
                "BrowCurvature INTEGER DEFAULT 999," +
                "BrowDefinition INTEGER DEFAULT 999)",
                "CREATE INDEX IF NOT EXISTS 'index_mask_info_pattern_guid' ON MaskInfo(PatternGUID)"),
        /**
         * GUID is the key. Every other column is TEXT, so ColorCount, Intensity and ListOrder hold
         * numbers as strings and compare as text.
         */
        EFFECT_INFO("EffectInfo", "CREATE TABLE IF NOT EXISTS EffectInfo (" +
                "GUID TEXT PRIMARY KEY NOT NULL," +
                "PresetGUID TEXT," +
                "PatternGUID TEXT," +
                "EffectType TEXT," +
                "ColorCount TEXT," +
                "ColorSetGUID TEXT," +
                "Intensity TEXT," +
                "ListOrder TEXT," +
                "ExtraData TEXT," +
                "Ext_1 TEXT," +
                "Ext_2 TEXT)"),
        MAKEUP_ITEM_INFO("MakeupItemInfo", "CREATE TABLE IF NOT EXISTS MakeupItemInfo (" +
                "Guid TEXT PRIMARY KEY NOT NULL," +
                "LookGuids TEXT NOT NULL)"),
        /**
         * Guid, not TemplateId, is the primary key, so TemplateId may repeat; IsNew defaults to 0.
         */
        TEMPLATE("Template", "CREATE TABLE IF NOT EXISTS Template (" +
                "TemplateId TEXT," +
                "Guid TEXT PRIMARY KEY NOT NULL," +
                "DownloadTime INTEGER," +
                "Path TEXT," +
                "Size INTEGER," +
                "Type TEXT," +
                "Version TEXT," +
                "Name TEXT," +
                "IsNew INTEGER DEFAULT 0," +
                "SkuGuid TEXT," +
                "Extra TEXT)"),
        /**
         * The lone semicolon ends the constant list. A new table goes above it, and its place sets
         * its creation order.
         */
        ;

        /**
         * The name used in SQL, which can differ from the constant, as with CACHE_STRATEGY and
         * CacheStrategyForCacheFirstThenUpdate.
         */
        public final String tableName;
        public final String createTableCommand;
        /**
         * This array is empty when a constant passes no index statement, as GENERIC_TAG does. An
         * index statement can run only once its table exists.
         */
        public final String[] createIndexCommand;

        /**
         * The varargs let each constant list any number of index statements after its table
         * statement.
         */
        DatabaseTable(final String tableName, final String createTableCommand, final String... createIndexCommand) {
            this.tableName = tableName;
            this.createTableCommand = createTableCommand;
            this.createIndexCommand = createIndexCommand;
        }
    }
}
