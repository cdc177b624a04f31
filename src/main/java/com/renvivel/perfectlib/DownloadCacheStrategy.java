package com.renvivel.perfectlib;

/**
 * Whether a download may be served from what is already downloaded.
 */
public enum DownloadCacheStrategy {
    /**
     * Use the downloaded copy when there is one, else download.
     */
    CACHE_FIRST,
    /**
     * Use only the downloaded copy; never download.
     */
    CACHE_ONLY,
    /**
     * Download the latest; fall back to the downloaded copy when that fails.
     */
    UPDATE_FIRST
}
