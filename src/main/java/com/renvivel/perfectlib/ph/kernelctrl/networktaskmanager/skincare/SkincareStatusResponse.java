package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.skincare;

import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;
import com.renvivel.thirdparty.com.google.gson.annotations.SerializedName;

/**
 * When the skin care recommendation content last changed, and where its survey and setting files
 * are.
 */
public final class SkincareStatusResponse extends GsonBaseResponse {

    /**
     * Null when the JSON has no result object.
     */
    public final Status result = null;

    public static final class Status {
        public final long lastModified;
        public final BaseUrls baseURLs = null;

        Status() {
            lastModified = -1L;
        }
    }

    public static final class BaseUrls {
        @SerializedName("survey")
        private final String surveyBaseUrl;
        @SerializedName("setting")
        private final String settingBaseUrl;

        BaseUrls() {
            surveyBaseUrl = "";
            settingBaseUrl = "";
        }

        /**
         * The file of one survey is its id under the survey base URL.
         */
        public String surveyUrl(String surveyId) {
            return surveyBaseUrl + surveyId;
        }

        public String settingUrl(String settingId) {
            return settingBaseUrl + settingId;
        }
    }
}
