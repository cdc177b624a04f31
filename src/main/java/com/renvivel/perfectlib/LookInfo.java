package com.renvivel.perfectlib;

import com.renvivel.common.java7.Objects;
import com.renvivel.perfectlib.ph.database.ymk.makeup.MakeupEntity;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.DownloadImageHelper;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.thirdparty.com.google.common.base.MoreObjects;
import com.renvivel.thirdparty.com.google.common.base.Strings;

import java.util.Map;

public final class LookInfo {
    private final MakeupEntity makeupItemMetadata;
    private final Map<String, YMKPrimitiveData.Look> downloadedLookDatas;
    /**
     * Volatile because isDownloaded() may fill it later from any calling thread. Null means the
     * look was not yet found among the downloaded looks.
     */
    private volatile YMKPrimitiveData.Look look;

    private final String thumbnailUrl;

    LookInfo(Map<String, YMKPrimitiveData.Look> downloadedLookDatas, MakeupEntity makeupItemMetadata, YMKPrimitiveData.Look look, Configuration.ImageSource imageSource) {

        this.downloadedLookDatas = Objects.requireNonNull(downloadedLookDatas, "downloadedLookDatas can't be null");
        this.makeupItemMetadata = Objects.requireNonNull(makeupItemMetadata, "makeupItemMetadata can't be null");
        this.look = look;

        // recheck
        if (this.look == null) {
            // Without a look argument, falls back to the downloaded map, keyed by the guid.
            this.look = downloadedLookDatas.get(getGuid());
        }

        // Reads the constructor argument rather than the field. With no argument, the metadata
        // thumbnail is used, and null becomes empty.
        thumbnailUrl = Strings.nullToEmpty(
                look != null ? DownloadImageHelper.resolveImageUri(imageSource, look.getThumbnail()) : makeupItemMetadata.getThumbnailUrl()
        );
    }

    MakeupEntity getMakeupItemMetadata() {
        return makeupItemMetadata;
    }

    /**
     * Returns true if this look set had been downloaded.
     * @return whether this lookset had been downloaded
     */
    public boolean isDownloaded() {
        // recheck
        if (look == null) {
            // Checks again so that a look downloaded after construction is picked up. At worst,
            // concurrent callers repeat the same map lookup.
            look = downloadedLookDatas.get(getGuid());
        }
        return look != null;
    }

    /**
     * Get the GUID of this look set.
     *
     * @return the GUID of this look set
     */
    public String getGuid() {
        return Strings.nullToEmpty(makeupItemMetadata.getGuid());
    }

    /**
     * Get the name of this look set.
     *
     * @return the name of this look set
     */
    public String getName() {
        // Uses look only once it is set, which can change after isDownloaded() runs.
        return Strings.nullToEmpty(look != null ? look.getName().getLocaleText() : makeupItemMetadata.getName());
    }

    /**
     * Gets the URL of the thumbnail image of this look set.
     *
     * @return the URL of the thumbnail image
     */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Gets the description of this look set.
     *
     * @return the description of this look set
     */
    public String getDescription() {
        return Strings.nullToEmpty(look != null ? look.getLocaleDescription() : makeupItemMetadata.getDescription());
    }

    @Override
    public String toString() {
        // The isDownloaded() call here can fill look as a side effect.
        return MoreObjects.toStringHelper(LookInfo.class)
                .add("Guid", getGuid())
                .add("Name", getName())
                .add("isDownloaded", isDownloaded())
                .toString();
    }
}
