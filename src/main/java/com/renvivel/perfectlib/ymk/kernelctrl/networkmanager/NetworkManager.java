package com.renvivel.perfectlib.ymk.kernelctrl.networkmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.renvivel.common.utility.HttpRequest;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.ymk.Globals;
import com.renvivel.perfectlib.ymk.ProductInfo;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.task.InitResponse;
import com.renvivel.perfectlib.ymk.kernelctrl.preference.SdkPreferences;
import com.renvivel.perfectlib.ymk.utility.SettingHelper;
import com.renvivel.perfectlib.ymk.widgetpool.aboutPage.AboutPageHelper;
import com.renvivel.thirdparty.com.google.common.base.Preconditions;

import java.net.URI;

/**
 * The entry of handling network request for sdk.
 */
public final class NetworkManager {

    // Dynamic url
    public static final String DYNAMIC_DOMAIN_LOWER_CASE = "${domain}";
    /**
     * Both spellings are replaced by replaceDomainPlaceholder. Any other casing, such as
     * "${Domain}", is left in the URL.
     */
    public static final String DYNAMIC_DOMAIN_UPPER_CASE = "${DOMAIN}";

    /**
     * Max query count for the manager.
     */
    public static final int SERVER_MAX_QUERY_COUNT = 30;

    // The Uris for the services
    public static final class Uris {

        public static String getLookList() {
            // Every URI reads uriDomain at call time, so it follows later domain updates. Before
            // any update, string concatenation gives "null/service/sdk/getLookList".
            return uriDomain + "/service/sdk/getLookList";
        }

        public static String getMakeupItemByGuids() {
            return uriDomain + "/service/sdk/getMakeupItemByGuids";
        }

        public static String getMakeupItemListV3() {
            return uriDomain + "/service/V3/getMakeupItemList";
        }

        public static String getMakeupItemByGuidsV2() {
            return uriDomain + "/service/V2/getMakeupItemByGuids";
        }

        public static String getProductMapping() {
            return uriDomain + "/service/sdk/getProductMapping";
        }

        public static String getSkuByGuids() {
            return uriDomain + "/service/sdk/getSkuByGuids";
        }

        public static String getSkuGUIDsByType() {
            return uriDomain + "/service/sdk/getSkuGUIDsByType";
        }

        public static String getIdSystemData() {
            return uriDomain + "/service/V2/getIDSystemData";
        }

        public static String getShadeFinderRecommendInfo() {
            return uriDomain + "/service/sdk/getShadeFinderRecommendInfo";
        }

        public static String getGenericStoreItemList() {
            return uriDomain + "/service/V2/getGenericStoreItemList";
        }

        public static String getGenericStoreItemByGuid() {
            return uriDomain + "/service/V2/getGenericStoreItemByGuid";
        }

        public static String getProductGUIDBySkuGUID(){
            return uriDomain + "/service/V2/getProductGUIDBySkuGUID";
        }

        public static String getProductMaskList(){
            return uriDomain + "/service/V2/getProductMaskList";
        }

        public static String getProductMaskByProductGUIDs(){
            return uriDomain + "/service/V2/getProductMaskByProductGUIDs";
        }

        public static String getAppSetting(){
            return uriDomain + "/service/V2/get-app-setting";
        }

        public static String getGenericTag(){
            return uriDomain + "/service/channel/getGenericTag";
        }

        public static String getSkinCareProduct(){
            return uriDomain + "/service/V2/getSkincareProduct";
        }

        public static String getConditionalInfo(){
            return uriDomain + "/service/V2/get-conditional-info";
        }

        public static String getTemplateByGuid(){
            return uriDomain + "/service/V2/getTemplateByGuid";
        }

        private Uris() {
        }
    }

    /**
     * The domain used for the service uris.
     */
    private static volatile String uriDomain;

    /**
     * The production domain.
     */
    private static volatile String productionDomain;

    /**
     * The testbed domain.
     */
    private static volatile String testbedDomain;

    /**
     * The heServerDomain.
     */
    private static volatile String heServerDomain;

    private NetworkManager() {
    }

    /**
     * Get the singleton.
     */
    public static NetworkManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Update the domains from the init response.
     */
    public static void updateUriDomain(InitResponse initResponse) {
        // The domain fields are written one at a time, so a concurrent reader may see a new
        // production domain alongside an old testbed or heServer domain.
        productionDomain = initResponse.getProductionDomain();
        testbedDomain = initResponse.getTestbedDomain();
        heServerDomain = initResponse.getHeServerDomain();
        // Preview mode is read only here. Toggling it later does not switch uriDomain until this
        // method runs again.
        Log.d("NetworkManager", "Update domain from response, production=" + productionDomain + ", testbed=" + testbedDomain + ", " +
                "heServerDomain=" + heServerDomain);

        // Use the production or testbed domain.
        uriDomain = SdkPreferences.getInstance().isPreviewMode() ? testbedDomain : productionDomain;
        Log.d("NetworkManager", "Update domain from response, sUriDomain=" + uriDomain);
    }

    /**
     * Update the uri domain to the specific domain.
     */
    public static void updateUriDomain(String domain) {
        // Overrides only uriDomain. The production, testbed and heServer domains are unchanged,
        // and the next updateUriDomain(InitResponse) replaces this value.
        uriDomain = domain;
    }

    /**
     * Get the uri domain.
     */
    public static String getUriDomain() {
        return uriDomain;
    }

    /**
     * Get the heServerDomain.
     */
    public static String getHeServerDomain() {
        return heServerDomain;
    }

    /**
     * Replace domain placeholder (${DOMAIN}) in given url or resource with specific domain URI
     */
    private static String replaceDomainPlaceholder(String url, String domain) {
        // String.replace swaps every literal occurrence without regex, so a URL holding the
        // placeholder twice gets the domain twice.
        String replacedUrl = url.replace(DYNAMIC_DOMAIN_UPPER_CASE, domain);
        replacedUrl = replacedUrl.replace(DYNAMIC_DOMAIN_LOWER_CASE, domain);
        return replacedUrl;
    }

    /**
     * Get user related service domain URI. It will never return null.
     */
    public static URI getHeDomainUri(String url) {
        URI replaceUri;
        try {
            // Uses heServerDomain from the last init response, while getHeDomainString reads
            // SdkPreferences, so the two can differ. A null domain or URL throws inside replace
            // and falls through to the empty URI.
            replaceUri = URI.create(replaceDomainPlaceholder(url, getHeServerDomain()));
        } catch (Throwable e) {
            Log.e("NetworkManager", "getHeDomainUri", e);
            replaceUri = URI.create("");
        }
        return replaceUri;
    }

    /**
     * Get user related service domain URI. It will never return null.
     */
    public static String getHeDomainString(String url) {
        String domain = null;
        try {
            domain = SdkPreferences.getInstance().getHeServerDomain();
            // A null or empty stored domain is treated as a failure and logged.
            Preconditions.checkState(!TextUtils.isEmpty(domain));
            return replaceDomainPlaceholder(url, domain);
        } catch (Throwable e) {
            Log.e("NetworkManager", "getHeDomainString failed. domain=" + domain + ", url=" + url, e);
            // The placeholder is stripped rather than kept: for example, "${DOMAIN}/api" becomes
            // "/api".
            return replaceDomainPlaceholder(url, "");
        }
    }

    /**
     * Append the share header infos, must-have parameters for servers query header.
     */
    public static void appendPlatformProductVersionTypeAndOSVersion(HttpRequest httpRequest) {
        // Append the header infos.
        httpRequest.addPara(Key.PLATFORM, ProductInfo.instance.platform);
        httpRequest.addPara(Key.PRODUCT, ProductInfo.instance.product);
        httpRequest.addPara(Key.VERSION, ProductInfo.instance.version);
        httpRequest.addPara(Key.VERSION_TYPE, ProductInfo.instance.versionType);
        // Package name comes from AboutPageHelper, not from ProductInfo.
        httpRequest.addPara(Key.PACKAGE_NAME, AboutPageHelper.getPackageName());
    }

    /**
     * Append options has been decided before in settings.
     */
    public static void appendHeaderInfos(HttpRequest httpRequest) {
        // The shared parameters are added first, then the language.
        appendPlatformProductVersionTypeAndOSVersion(httpRequest);

        // Append the language.
        SettingHelper.setupLanguage(httpRequest, Key.Init.Parameter.LANGUAGE);
    }

    /**
     * Test whether the network is connected, return true when any type of network is connected.
     */
    public static boolean isConnected() {
        final Object object = Globals.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false if the system service is missing or is not a ConnectivityManager.
        if (object instanceof ConnectivityManager) {
            final NetworkInfo networkInfo = ((ConnectivityManager) object).getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no active network.
            if (null != networkInfo && networkInfo.isConnected()) {
                return true;
            }
        }

        return false;
    }

    public enum ResponseStatus {
        OK,
        ERROR,
        NOTFOUND,
        EXPIRED,
        EXCEEDLIMITATION,
        NOTALLOWED,
    }

    /**
     * Priority for the task in downloading.
     */
    public enum TaskPriority {
        LOWEST_TASK_PRIORITY,
        HIGHEST_TASK_PRIORITY,
    }

    /**
     * Thrown when error status is contained in the response.
     */
    @SuppressWarnings("serial")
    public static final class StatusErrorException extends RuntimeException {
    }

    /**
     * Class to load the singleton.
     */
    private static final class Singleton {

        /**
         * Lazy holder for the instance. All state is kept in static fields, so every caller shares
         * the same domains.
         */
        static final NetworkManager instance = new NetworkManager();
    }
}
