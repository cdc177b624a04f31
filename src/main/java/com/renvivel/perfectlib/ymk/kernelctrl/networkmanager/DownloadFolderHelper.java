package com.renvivel.perfectlib.ymk.kernelctrl.networkmanager;

import android.text.TextUtils;

import com.renvivel.perfectlib.ymk.Globals;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.download.DownloadMetadata;
import com.renvivel.thirdparty.com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.net.URI;

/**
 * The helper to obtain the folders for downloaded items.
 */
public final class DownloadFolderHelper {

    /**
     * The download folder path.
     */
    public static String getDownloadFolderPath() {
        return getFilesFolderPath() + "/" + Folder.DOWNLOAD;
    }

    /**
     * The download folder for inplace service.
     */
    public static String getInplaceDownloadPath() {
        return getDownloadFolderPath() + "/" + Folder.INPLACE;
    }

    /**
     * The download folder for id system data.
     */
    public static String getIdSystemDataPath() {
        return getDownloadFolderPath() + "/" + Folder.ID_SYSTEM_DATA;
    }

    /**
     * The download folder for hair care.
     */
    public static String getHairCareDataPath() {
        return getDownloadFolderPath() + "/" + Folder.HAIR_CARE;
    }

    /**
     * The download folder for hair color.
     */
    public static String getHairColorDataPath() {
        return getDownloadFolderPath() + "/" + Folder.HAIR_COLOR;
    }

    /**
     * The download folder for skin care.
     */
    public static String getSkinCareDataPath() {
        return getDownloadFolderPath() + "/" + Folder.SKIN_CARE;
    }

    /**
     * The download folder for skin care 3.
     */
    public static String getSkinCare3DataPath() {
        return getDownloadFolderPath() + "/" + Folder.SKIN_CARE_3;
    }

    /**
     * The download folder for downloaded images.
     */
    public static String getImagePath() {
        return getDownloadFolderPath() + "/" + Folder.IMAGE;
    }

    /**
     * The download folder for sdk init setting.
     */
    public static String getSdkInitSettingPath() {
        return getDownloadFolderPath() + "/" + Folder.INIT_SETTING;
    }

    /**
     * Get the folder used during the downloading.
     */
    public static String getFilesFolderPath(DownloadMetadata downloadMetadata) {
        // Layout is <files>/mcsdk/download/<extra>/<downloadId>_<guid>; for example, extra "sku",
        // id 5 and guid "g1" give ".../mcsdk/download/sku/5_g1".
        return getFilesFolderPath() + "/" + Folder.DOWNLOAD +
                "/" + downloadMetadata.getExtraString() +
                "/" + downloadMetadata.getDownloadId() +
                "_" + downloadMetadata.getGuid();
    }

    /**
     * Get the destination file path.
     */
    public static String getDestinationFilePath(DownloadMetadata downloadMetadata) {
        // URI.create throws IllegalArgumentException on a malformed URL. Only the last path
        // segment is kept, so any query string is dropped.
        URI uri = URI.create(downloadMetadata.getDownloadUrl());
        String fileName = new File(uri.getPath()).getName();
        // Same prefix as getFilesFolderPath(DownloadMetadata) plus "_" and the file name, so the
        // file sits beside that folder, not inside it: ".../sku/5_g1_a.zip".
        return getFilesFolderPath() + "/" + Folder.DOWNLOAD +
                "/" + downloadMetadata.getExtraString() +
                "/" + downloadMetadata.getDownloadId() +
                "_" + downloadMetadata.getGuid() + "_" + fileName;
    }

    /**
     * Get the path for the files.
     */
    public static String getFilesFolderPath() {
        // isDebugFiles is always false, so the internal files folder is always used.
        return isDebugFiles() ? Globals.getExternalFilesFolderPath() : Globals.getFilesFolderPath();
    }

    /**
     * Get the path for the cache files.
     */
    public static String getCacheFolderPath() {
        return isDebugFiles() ? Globals.getExternalCacheFolderPath() : Globals.getCacheFolderPath();
    }

    /**
     * Get the path for the background files.
     */
    public static String getBackgroundFolderPath() {
        return getDownloadFolderPath() + "/" + Folder.BACKGROUND;
    }

    /**
     * Get the path for the background buffer.
     */
    public static String getBackgroundBufferFolderPath() {
        return getFilesFolderPath() + "/" + Folder.BACKGROUND_BUFFER;
    }

    /**
     * Create an temp downloading file.
     */
    private static File createTempDownloadFile(String folderName, URI downloadUri) throws IOException {
        final File file = new File(downloadUri.getPath());
        // Built under the cache folder rather than the files folder. The name is the URI's last
        // path segment, so two URIs ending in the same name within one folderName map to the same
        // file.
        final String fullPath = getCacheFolderPath() + "/" + Folder.DOWNLOAD + "/" + folderName + "/" + file.getName();
        final File tempFile = new File(fullPath);
        // The parent is never null here, because the path always contains separators. A false
        // result from mkdirs is ignored.
        tempFile.getParentFile().mkdirs();
        // If the file already exists, createNewFile returns false and the existing file is
        // returned as it is, with no truncation.
        tempFile.createNewFile();
        return tempFile;
    }

    /**
     * Get a temp downloading file. The exception is caught and null is returned
     * when error.
     */
    public static File getTempDownloadFileNoThrow(String folderName, URI downloadUri) {
        try {
            // Checked inside the try so that an empty folderName, a null URI or an IOException all
            // return null instead of throwing.
            Preconditions.checkArgument(!TextUtils.isEmpty(folderName), "folderName can't be empty");
            return createTempDownloadFile(folderName, downloadUri);
        } catch (Throwable ex) {
            return null;
        }
    }

    /**
     * Whether to use external debug file paths
     * @return debug switch. always false.
     */
    public static boolean isDebugFiles() {
        return false;
    }

    /**
     * Sub-Folders.
     */
    public static final class Folder {
        public static final String SKU = "sku";
        public static final String TEMPLATE = "template";
        public static final String INIT_SETTING = "init_setting";
        public static final String ID_SYSTEM_DATA = "id_system_data";
        public static final String HAIR_CARE = "hair_care";
        public static final String HAIR_COLOR = "hair_color";
        public static final String SKIN_CARE = "skin_care";
        public static final String SKIN_CARE_3 = "skin_care_3";
        public static final String IMAGE = "image";
        public static final String BACKGROUND = "background";
        /**
         * Contains a slash, so it adds two directory levels under the files folder.
         */
        public static final String DOWNLOAD = "mcsdk" + "/" + "download";
        public static final String MAKEUP = "makeup";
        public static final String BACKGROUND_BUFFER = "background_buffer";
        public static final String INPLACE = "inplace";

        private Folder() {
        }
    }

    // Not expected to be constructed.
    private DownloadFolderHelper() {
    }
}
