/*
 * Holds the string keys of the SDK REST API, grouped by endpoint in nested interfaces. Parameter
 * groups name what a request sends, and Response groups name the fields read back, with deeper
 * interfaces for nested objects. Every field of an interface is implicitly public, static and
 * final, so the mixed modifiers change nothing and the top-level fields without "public" are still
 * public. JSON field names and query parameter names are case-sensitive, so each value must match
 * the server's spelling exactly, including the mixed casing across groups.
 */
package com.renvivel.perfectlib.ymk.kernelctrl.networkmanager;

/**
 * This holds the mcsdk REST API key.
 */
public interface Key {

    /**
     * Base.
     */
    public interface Base {

        /**
         * Sits under Base instead of under an endpoint group, so its status key is not tied to one
         * request type.
         */
        public interface Response {
            public static final String STATUS = "status";
        }
    }

    /**
     * PLATFORM through PACKAGE_NAME are the keys that
     * NetworkManager.appendPlatformProductVersionTypeAndOSVersion fills from ProductInfo and
     * AboutPageHelper.getPackageName. API_KEY and COUNTRY are not added by that method.
     */
    static final String PLATFORM = "platform";
    static final String PRODUCT = "product";
    static final String VERSION = "version";
    static final String VERSION_TYPE = "versiontype";
    static final String PACKAGE_NAME = "packagename";
    /**
     * This and Init.Response.API_KEY are separate constants that both hold "apikey", so editing
     * one leaves the other unchanged.
     */
    static final String API_KEY = "apikey";
    /**
     * "country" is repeated as its own constant in many Parameter groups. A change to the server's
     * name has to be made in every copy.
     */
    static final String COUNTRY = "country";

    /**
     * SDK Init.
     */
    static interface Init {

        public static interface Parameter {
            /**
             * Besides init requests, NetworkManager.appendHeaderInfos passes this key to
             * SettingHelper.setupLanguage, so it names the language on any request built through
             * that method.
             */
            public static final String LANGUAGE = "lang";
            public static final String MODE = "mode";
            public static final String COUNTRY = "country";
        }

        public interface Response {
            public static final String API_KEY = "apikey";
            public static final String SDK_SETTING = "sdkSetting";
            /**
             * NetworkManager.updateUriDomain uses the testbed domain as the service domain when
             * SdkPreferences reports preview mode, and the production domain otherwise. The HE
             * server domain is stored separately and replaces the ${domain}/${DOMAIN} placeholder
             * in getHeDomainUri.
             */
            public static final String TESTBED_DOMAIN = "testbeddomain";
            public static final String PRODUCTION_DOMAIN = "productiondomain";
            public static final String EXPIRED_DATE = "expiredDate";
            public static final String HE_SERVER_DOMAIN = "heServerDomain";

            /**
             * SdkSetting.
             */
            public static interface SdkSetting {
                /**
                 * ADV_SETTING ("advSetting") and SKINCARE_ADV_SETTING ("skincareAdvSetting") are
                 * different keys. Only the skincare one has a nested group, SkincareAdvSetting.
                 */
                public static final String SERVICE_LIST = "serviceList";
                public static final String ADV_SETTING = "advSetting";
                public static final String GENERAL_SETTING = "generalSetting";
                public static final String SKINCARE_ADV_SETTING = "skincareAdvSetting";
                public static final String PERIOD = "period";

                /**
                 * General setting.
                 */
                public static interface GeneralSetting {
                    /**
                     * Values are camelCase with irregular inner capitals, such as
                     * "isEnableSharpenface" with a lowercase f and "eyewear3D" next to "eyewear",
                     * and must be kept as written.
                     */
                    public static final String IS_ENABLE_ENLARGE_EYE = "isEnableEnlargeEye";
                    public static final String IS_ENABLE_SHARPENFACE = "isEnableSharpenface";
                    public static final String BACKGROUND = "background";
                    public static final String MAKEUP = "makeup";
                    public static final String FUN_STICKER = "funSticker";
                    public static final String EYEWEAR = "eyewear";
                    public static final String NAIL = "nail";
                    public static final String RING = "ring";
                    public static final String AI_FACE_CONDITION = "aiFaceCondition";
                    public static final String RESHAPE = "reshape";
                    public static final String HAIR_COLOR = "hairColor";
                    public static final String BRACELET = "bracelet";
                    public static final String EYEWEAR_3D = "eyewear3D";
                    public static final String EARRING = "earring";
                    public static final String WATCH = "watch";
                }

                /**
                 * Service.
                 */
                public static interface Service {
                    public static final String SERVICE_NAME = "serviceName";
                    public static final String FEATURE_LIST = "featureList";
                    public static final String SERVICE_NAME_SKINCARE = "skincare";

                    public static interface FEATURE {
                        /**
                         * FEATURE_NAME_TYPE is just "type", and FEATURE_NAME_ENABLE_FUNCTION
                         * starts with an uppercase letter ("EnableFunction"), unlike the other
                         * keys in this group.
                         */
                        public static final String FEATURE_NAME = "featureName";
                        public static final String FEATURE_NAME_TYPE = "type";
                        public static final String FEATURE_NAME_ENABLE_FUNCTION = "EnableFunction";
                        public static final String VALUE_LIST = "valueList";
                        public static final String VALUE_TEXTURE_REMOVAL = "textureRemoval";
                        public static final String VALUE_EMULATION = "emulation";
                        public static final String VALUE_WRINKLE_REMOVAL = "wrinkleRemoval";
                        public static final String VALUE_DARK_CIRCLE_REMOVAL = "darkCircleRemoval";
                        public static final String VALUE_SPOT_REMOVAL = "spotRemoval";
                        public static final String VALUE_PORE_REMOVAL = "poreRemoval";
                    }
                }

                /**
                 * SkincareAdvSetting.
                 */
                public static interface SkincareAdvSetting {
                    public static final String SKIN_TYPE_DETECTION = "skinTypeDetection";
                    public static final String SENSITIVE_SKIN_DETECTION = "sensitiveSkinDetection";
                }
            }
        }
    }

    /**
     * Get status.
     */
    public static interface GetStatus {

        public static interface Response {
            /**
             * The lastModified key inside SkuStatus has the same value as
             * MakeupItemList.ItemList.LAST_MODIFIED, but the two are separate constants.
             */
            public static final String SKU_STATUS = "skuStatus";
            public static final String LOOK_LIST_LAST_MODIFIED = "lookListLastModified";

            /**
             * SkuStatus.
             */
            public static interface SkuStatus {
                public static final String LAST_MODIFIED = "lastModified";
                public static final String TYPE = "type";
            }
        }

        public static interface Parameter {
            /**
             * MAKEUP_VERSION ("makeupver") and SKU_MAKEUP_VERSION ("skumakeupver") are two
             * different query parameters.
             */
            public static final String SKU_FORMAT_VERSION = "skuformatver";
            public static final String MAKEUP_VERSION = "makeupver";
            public static final String COUNTRY = "country";
            public static final String SKU_MAKEUP_VERSION = "skumakeupver";
        }
    }

    /**
     * MakeupItemList.
     */
    public static interface MakeupItemList {

        public static interface Response {
            public static final String ITEM_LIST = "itemList";
        }

        public static interface Parameter {
            /**
             * Despite its different constant name, this sends the same "makeupver" parameter as
             * GetStatus.Parameter.MAKEUP_VERSION and GetSkus.Parameter.MAKEUP_VER.
             */
            public static final String CATEGORY_MAKEUP_VER = "makeupver";
        }

        /**
         * ItemList.
         */
        public static interface ItemList {

            public static final String GUID = "guid";
            public static final String MKID = "mkId";
            public static final String TYPE = "type";
            public static final String NAME = "name";
            public static final String VENDOR = "vendor";
            public static final String DESCRIPTION = "description";
            /**
             * The URL-bearing keys end in uppercase "URL": thumbnailURL, previewImgURL,
             * downloadURL and inZipURL.
             */
            public static final String THUMBNAIL_URL = "thumbnailURL";
            public static final String PREVIEW_IMG_URL = "previewImgURL";
            public static final String DOWNLOAD_URL = "downloadURL";
            public static final String IN_ZIP_URL = "inZipURL";
            public static final String PUBLISH_DATE = "publishDate";
            public static final String EXPIRED_DATE = "expiredDate";
            public static final String LIVE_MODE = "liveMode";
            public static final String EDIT_MODE = "editMode";
            public static final String ZIP_INFO = "zipInfo";
            public static final String STATUS_CODE = "statusCode";
            public static final String LAST_MODIFIED = "lastModified";
            public static final String INFO = "info";
            public static final String DOWNLOAD_FILE_SIZE = "downloadFileSize";
        }

        /**
         * Element.
         */
        public static interface Element {

            /**
             * The value is snake_case and plural ("reference_elements") although the constant name
             * is singular, unlike the camelCase keys around it.
             */
            public static final String REFERENCE_ELEMENT = "reference_elements";
            public static final String GUID = "guid";
            public static final String SIZE = "size";
        }

        /**
         * Info.
         */
        public static interface Info {

            /**
             * These end in uppercase "GUID", while ItemList.GUID and Element.GUID are lowercase
             * "guid".
             */
            public static final String FILTER_GUID = "filterGUID";
            public static final String BACKGROUND_GUID = "backgroundGUID";
        }
    }

    /**
     * GetTemplateByGuid.
     */
    public static interface GetTemplateByGuid {

        public static interface Parameter {
            /**
             * "contentVer" with a capital V is used here and in GetNailLookList and
             * GetShadeFinderRecommendInfo. GetLookList, GetMakeupItemByGuids, the GenericStore
             * groups, GetSkincareRecommendInfoV2 and the SkinCare3 groups send "contentver". A
             * Parameter group copied for a new endpoint can therefore carry the wrong casing.
             */
            public static final String CONTENT_VER = "contentVer";
            public static final String GUIDS = "guids";
        }
    }

    /**
     * Get skus.
     */
    public static interface GetSkus {

        public static interface Response {
            public static final String SKUS = "skus";
        }

        public static interface Parameter {
            public static final String SKU_FORMAT_VERSION = "skuformatver";
            public static final String MAKEUP_VER = "makeupver";
            public static final String COUNTRY = "country";
            /**
             * "messagedigest" is also a parameter of GetLookList, GetNailLookList and
             * GetGenericTag, each as its own constant.
             */
            public static final String MESSAGE_DIGEST = "messagedigest";
            public static final String TYPE = "type";
        }
    }

    /**
     * GetLookList.
     */
    public static interface GetLookList {

        public static interface Parameter {
            public static final String MESSAGE_DIGEST = "messagedigest";
            public static final String CONTENT_VER = "contentver";
        }
    }

    /**
     * GetNailLookList.
     */
    public static interface GetNailLookList {

        public static interface Parameter {
            public static final String MESSAGE_DIGEST = "messagedigest";
            public static final String CONTENT_VER = "contentVer";
            public static final String TYPE = "type";
            public static final String ORDER = "order";
        }
    }

    /**
     * GetMakeupItemByGuids.
     */
    public static interface GetMakeupItemByGuids {

        public static interface Parameter {
            public static final String GUIDS = "guids";
            public static final String CONTENT_VER = "contentver";
            public static final String COUNTRY = "country";
            /**
             * Both keys are camelCase ("zipJSON" with uppercase JSON, "mainBody"), while the other
             * keys in this group are all lowercase.
             */
            public static final String ZIP_JSON = "zipJSON";
            public static final String MAIN_BODY = "mainBody";
        }
    }

    /**
     * GetProductMapping.
     */
    public static interface GetProductMapping {

        public static interface Parameter {
            public static final String TYPE = "type";
        }
    }

    /**
     * Get sku by guids.
     */
    public static interface GetSkuByGuids {

        public static interface Parameter {
            public static final String SKU_FORMAT_VERSION = "skuformatver";
            public static final String MAKEUP_VER = "makeupver";
            /**
             * GUID lists go under different names per endpoint: "guids" here, "skuguids" and
             * "productguids" in the product groups, and "productIds" in GetSkincareProductV2.
             */
            public static final String GUIDS = "guids";
            public static final String COUNTRY = "country";
        }
    }

    /**
     * Get id system data.
     */
    public static interface GetIdSystemData {

        public static interface Parameter {
            public static final String IDS = "ids";
        }
    }

    /**
     * GetShadeFinderRecommendInfo.
     */
    public static interface GetShadeFinderRecommendInfo {

        public static interface Parameter {
            public static final String CONTENT_VER = "contentVer";
        }
    }


    /**
     * GenericStoreItemList.
     */
    public static interface GenericStoreItemList {
        public static interface Parameter {
            public static final String CONTENT_VER = "contentver";
            public static final String COUNTRY = "country";
            public static final String TYPE = "type";
        }
    }

    /**
     * GenericStoreItemByGuid.
     */
    public static interface GenericStoreItemByGuid {
        public static interface Parameter {
            public static final String CONTENT_VER = "contentver";
            public static final String COUNTRY = "country";
            public static final String TYPE = "type";
            public static final String GUIDS = "guids";
            /**
             * FILTER_TYPE and BRAND_ID are camelCase, while the other keys in this group are
             * lowercase.
             */
            public static final String FILTER_TYPE = "filterType";
            public static final String BRAND_ID = "brandId";
        }
    }


    public static interface GetProductGuidBySkuGuid{
        public static interface Parameter{
            public static final String MAKEUP_VERSION = "makeupver";
            public static final String SKU_FORMAT_VERSION = "skuformatver";
            public static final String COUNTRY = "country";
            /**
             * The value is all lowercase even though the constant and group names spell GUID in
             * capitals.
             */
            public static final String SKU_GUIDS = "skuguids";
        }
    }

    public static interface GetProductMaskList{
        public static interface Parameter{
            public static final String COUNTRY = "country";
            /**
             * The value is all lowercase ("producttype").
             */
            public static final String PRODUCT_TYPE = "producttype";
        }
    }

    public static interface GetProductMaskByProductGUIDs{
        public static interface Parameter{
            public static final String COUNTRY = "country";
            public static final String PRODUCT_GUIDS = "productguids";
        }
    }

    public static interface GetGenericTag{
        public static interface Parameter{
            public static final String MESSAGE_DIGEST = "messagedigest";
            public static final String TYPE = "type";
            public static final String COUNTRY = "country";
        }
    }

    public static interface GetSkincareProductV2{
        public static interface Parameter{
            /**
             * Unlike the lowercase ID list keys of the other groups, this one is camelCase.
             */
            public static final String PRODUCT_IDS = "productIds";
        }
    }

    public static interface GetSkincareRecommendInfoV2{
        public static interface Parameter{
            public static final String TYPE = "type";
            /**
             * The two SkinCare3 groups below hold the same "type" and "contentver" keys as this
             * group. They are separate constants, so one endpoint's keys can change without
             * affecting the others.
             */
            public static final String CONTENT_VER = "contentver";
        }
    }

    public static interface GetSkinCare3DetectionFeatures{
        public static interface Parameter{
            public static final String TYPE = "type";
            public static final String CONTENT_VER = "contentver";
        }
    }

    public static interface GetSkinCare3DetectionMode{
        public static interface Parameter{
            public static final String TYPE = "type";
            public static final String CONTENT_VER = "contentver";
        }
    }

    public static interface GetConditionalInfo{
        public static interface Parameter{
            public static final String TYPE = "type";
            /**
             * "guids" here has the same value as the GUIDS keys of other groups but is a separate
             * constant.
             */
            public static final String GUIDS = "guids";
        }
    }
}
