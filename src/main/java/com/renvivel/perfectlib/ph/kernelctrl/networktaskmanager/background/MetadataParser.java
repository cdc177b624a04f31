/*
 * Turns a template-list server response into BackgroundTaskInfo metadata, one entry per template
 * item, keeping the response order.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.perfectlib.ph.database.ymk.background.BackgroundUsageType;

import java.util.LinkedList;
import java.util.List;

public class MetadataParser {
    /**
     * Reads only the top-level download URL, checksum and file size, plus guid, name, usage type,
     * thumbnail and dates; tid, type and the nested info holder are not read. An empty template
     * list yields an empty result.
     */
    public static List<BackgroundTaskInfo> toMetadataList(TemplateListResponse response) {
        List<BackgroundTaskInfo> backgroundMetadata = new LinkedList<>();
        for (TemplateListResponse.TemplateItem tmp : response.getTemplates()) {
            //1.new BackgroundMetadata
            BackgroundTaskInfo.Builder metadataBuilder = BackgroundTaskInfo.builder();
            //2.download setting
            metadataBuilder.setDownloadUrl(tmp.downloadURL).setChecksum(tmp.downloadCheckSum).setFileSize(tmp.downloadFileSize);
            //3.builder
            BackgroundTaskInfo metadata = metadataBuilder.setGuid(tmp.guid)
                                                         .setName(tmp.name)
                                                         .setUsageType(BackgroundUsageType.fromValue(tmp.usageType))
                                                         .setThumbnail(tmp.thumbnail)
                                                         .setExpiredDate(tmp.expiredDate)
                                                         .setLastModified(tmp.lastModified)
                                                         .setPublishDate(tmp.publishDate)
                                                         .build();

            backgroundMetadata.add(metadata);
        }
        return backgroundMetadata;
    }
}
