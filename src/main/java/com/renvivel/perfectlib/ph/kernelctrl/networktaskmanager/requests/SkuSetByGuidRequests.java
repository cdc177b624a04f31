/*
 * Offers the public factory for the SkuSet-by-GUID provider, the Scope values that set its
 * identifying parameters, and a Gson converter to NetworkResponse. The provider calls applyScope
 * back only for scopes other than DEFAULT.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.requests;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.network.ResponseConverter;
import com.renvivel.common.utility.HttpRequest;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.NetworkResponse;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.Value;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;

import java.util.Collection;

public final class SkuSetByGuidRequests {

    /**
     * The argument order here, guids then crossCountry then scope, differs from
     * SkuSetByGuidProvider.create, which takes scope first.
     */
    public static HttpRequestProvider createProvider(Collection<String> guids, boolean crossCountry, Scope scope) {
        return SkuSetByGuidProvider.create(scope, guids, crossCountry);
    }

    /**
     * Adds the scope's four fixed values, plus the current language from Value.getLanguage(), as
     * query parameters.
     */
    static void applyScope(HttpRequest httpRequest, Scope scope) {
        httpRequest.addPara("platform", scope.platform);
        httpRequest.addPara("product", scope.product);
        httpRequest.addPara("version", scope.version);
        httpRequest.addPara("versiontype", scope.versionType);
        httpRequest.addPara("lang", Value.getLanguage());
    }


    /**
     * Each constant carries the platform, product, version and version-type values sent with a
     * request. DEFAULT's values are never read, because the provider sends header info for that
     * scope.
     */
    public enum Scope {
        DEFAULT(""
                , ""
                , ""
                , ""),

        EXCLUSIVE(
                "all"
                , "Exclusive"
                , "1.0"
                , "all"),

        PREVIEW(
                "all"
                , "Preview"
                , "1.0"
                , "all");

        final String platform;
        final String product;
        final String version;
        final String versionType;

        Scope(String platform,
              String product,
              String version,
              String versionType) {

            this.platform = platform;
            this.product = product;
            this.version = version;
            this.versionType = versionType;
        }
    }

    /**
     * Creates a new Gson converter on each call, using the shared base-response Gson instance and
     * a NetworkResponse type token.
     */
    public static ResponseConverter<NetworkResponse> createConverter() {
        return new ResponseConverter.GsonConverter<>(GsonBaseResponse.GSON, new NetworkResponseToken());
    }
}
