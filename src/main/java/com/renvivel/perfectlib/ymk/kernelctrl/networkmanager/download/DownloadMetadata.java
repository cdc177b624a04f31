package com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.download;

/**
 * A downloadable content item, as DownloadFolderHelper lays out its files.
 */
public interface DownloadMetadata {
    String getGuid();

    long getDownloadId();

    String getDownloadUrl();

    /**
     * The name of the item's sub-folder in the download folder.
     */
    String getExtraString();
}
