/*
 * Holds one background template's metadata in public final fields, set only through Builder:
 * callers chain setters and call build, which copies the builder's current values into a new
 * instance whose fields cannot change. Builder checks nothing, so a field never set stays null, or
 * 0 for lastModified and fileSize.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.perfectlib.ph.database.ymk.background.BackgroundUsageType;

/**
 * The server's metadata of one background template (see MetadataParser): what BackgroundDownloader
 * needs to download, check and record it.
 */
public final class BackgroundTaskInfo {

    public final String guid;
    public final String name;
    public final BackgroundUsageType usageType;
    public final String thumbnail;
    public final String expiredDate;
    public final long lastModified;
    public final String publishDate;
    public final String downloadUrl;
    /**
     * Lowercase hex MD5 of the zip; empty when the server gives none.
     */
    public final String checksum;
    /**
     * 0 both when the server gives 0 and when setFileSize was never called.
     */
    public final long fileSize;
    /**
     * The metadata names no template version, so this is 0; the downloaded folder's layout gives
     * the stored one.
     */
    public final int version = 0;

    /**
     * Reads the builder once; setter calls made on the builder afterwards do not change this
     * instance, and version is not taken from it.
     */
    private BackgroundTaskInfo(Builder builder) {
        guid = builder.guid;
        name = builder.name;
        usageType = builder.usageType;
        thumbnail = builder.thumbnail;
        expiredDate = builder.expiredDate;
        lastModified = builder.lastModified;
        publishDate = builder.publishDate;
        downloadUrl = builder.downloadUrl;
        checksum = builder.checksum;
        fileSize = builder.fileSize;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Mutable and not synchronized; one builder can be reused, each build taking a snapshot of its
     * fields at that moment.
     */
    public static final class Builder {
        private String guid;
        private String name;
        private BackgroundUsageType usageType;
        private String thumbnail;
        private String expiredDate;
        private long lastModified;
        private String publishDate;
        private String downloadUrl;
        private String checksum;
        private long fileSize;

        private Builder() {
        }

        /**
         * Each setter returns this, so calls chain; a later call for the same field replaces the
         * earlier value.
         */
        public Builder setGuid(String guid) {
            this.guid = guid;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUsageType(BackgroundUsageType usageType) {
            this.usageType = usageType;
            return this;
        }

        public Builder setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        public Builder setExpiredDate(String expiredDate) {
            this.expiredDate = expiredDate;
            return this;
        }

        public Builder setLastModified(long lastModified) {
            this.lastModified = lastModified;
            return this;
        }

        public Builder setPublishDate(String publishDate) {
            this.publishDate = publishDate;
            return this;
        }

        public Builder setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public Builder setChecksum(String checksum) {
            this.checksum = checksum;
            return this;
        }

        public Builder setFileSize(long fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        /**
         * Builds even with no field set, e.g. builder().build() yields a guid of null and a
         * fileSize of 0.
         */
        public BackgroundTaskInfo build() {
            return new BackgroundTaskInfo(this);
        }
    }
}
