/*
 * Builds the generic tag request task. The provider sends the common headers, the country, the
 * type from a TagSpec and, when one is given, a message digest to the generic tag endpoint. A Gson
 * converter parses the answer into TaggingResult. TagSpec only carries the type string that
 * becomes the type parameter.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.tagging;

import android.text.TextUtils;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.network.RequestTask;
import com.renvivel.common.network.ResponseConverter;
import com.renvivel.common.utility.HttpRequest;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;
import com.renvivel.perfectlib.ymk.utility.SettingHelper;
import com.renvivel.thirdparty.com.google.gson.reflect.TypeToken;

/**
 * The generic tag request.
 */
public final class TaggingRequestFactory {

    private TaggingRequestFactory() {
    }

    /**
     * A null or empty digest leaves messagedigest out of the request.
     */
    public static RequestTask.Builder<TaggingResult> createTask(final TagSpec tagSpec, final String messageDigest) {
        return new RequestTask.Builder<>(new HttpRequestProvider() {
            @Override
            public HttpRequest get() {
                final HttpRequest request = new HttpRequest(NetworkManager.Uris.getGenericTag());
                NetworkManager.appendHeaderInfos(request);
                SettingHelper.setupCountry(request, "country");
                // tagSpec.type is read when get builds the request, so a null TagSpec fails there
                // rather than in createTask.
                request.addPara("type", tagSpec.type);
                // TextUtils.isEmpty covers both null and "", so neither value sends an empty
                // messagedigest parameter.
                if (!TextUtils.isEmpty(messageDigest)) {
                    request.addPara("messagedigest", messageDigest);
                }
                return request;
            }
        }, new ResponseConverter.GsonConverter<>(GsonBaseResponse.GSON, new TypeToken<TaggingResult>() {}));
    }

    /**
     * The kind of tag asked for, sent as the type parameter.
     */
    public static final class TagSpec {
        final String type;

        public TagSpec(String type) {
            this.type = type;
        }
    }
}
