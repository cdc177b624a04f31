/*
 * Gson model of the server's template-list response: a list of items, each with identity, display,
 * date and download fields, plus a nested holder for HD download info. Package-private no-argument
 * constructors fill each field with an empty string, zero or empty object, so keys absent from the
 * JSON keep these defaults rather than null.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;
import com.renvivel.thirdparty.com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public final class TemplateListResponse extends GsonBaseResponse {
    /**
     * Starts as an empty list, so a response without a templates key yields no items; when the key
     * is present, Gson replaces the value reflectively.
     */
    private final List<TemplateItem> templates = Collections.emptyList();

    public List<TemplateItem> getTemplates() {
        // Callers get a read-only view and cannot change the parsed list.
        return Collections.unmodifiableList(this.templates);
    }

    public static final class TemplateItem {
        public final String tid;

        public final String guid;

        public final String type;

        public final String name;

        public final String thumbnail;

        /**
         * SerializedName binds the lowercase JSON keys to the camel-case field names.
         */
        @SerializedName("expireddate")
        public final String expiredDate;

        public final long lastModified;

        public final long downloadFileSize;

        @SerializedName("usage_type")
        public final String usageType;

        public final TemplateInfoHolder info;

        @SerializedName("downloadurl")
        public final String downloadURL;

        @SerializedName("downloadchecksum")
        public final String downloadCheckSum;

        @SerializedName("publishdate")
        public final String publishDate;

        TemplateItem() {
            tid = "";
            guid = "";
            type = "";
            name = "";
            thumbnail = "";
            expiredDate = "";
            lastModified = 0L;
            downloadFileSize = 0L;
            usageType = "";
            info = new TemplateInfoHolder();
            downloadURL = "";
            downloadCheckSum = "";
            publishDate = "";
        }
    }

    public static final class TemplateInfoHolder {
        /**
         * Bound to the JSON key "HD" as written, and defaults to an empty DownloadInfo when
         * absent.
         */
        public final DownloadInfo HD = new DownloadInfo();

        TemplateInfoHolder() {
        }
    }

    public static final class DownloadInfo {
        public final String downloadURL;

        public final String downloadCheckSum;

        public final long downloadFileSize;

        DownloadInfo() {
            downloadURL = "";
            downloadCheckSum = "";
            downloadFileSize = 0L;
        }
    }
}
