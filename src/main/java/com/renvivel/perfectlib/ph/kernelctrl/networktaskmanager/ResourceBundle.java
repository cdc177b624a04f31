package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import android.text.TextUtils;

import com.renvivel.common.network.DownloadTaskHelper;
import com.renvivel.common.network.NetworkTaskManager;
import com.renvivel.perfectlib.ph.template.idc.Effect;
import com.renvivel.perfectlib.ph.template.idc.Palette;
import com.renvivel.perfectlib.ph.template.idc.Pattern2;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.download.DownloadStateMonitors;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.DownloadPriority;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A file an ID-system component needs (its thumbnail image): resourceId is its URL, attrGuid the
 * component's GUID. The file goes to the component's folder of the ID-system data folder.
 */
public class ResourceBundle {
    final String resourceId;
    final String attrGuid;
    final boolean isIdSystemGuid;

    ResourceBundle(final String resourceId, final String attrGuid, final boolean isIdSystemGuid) {
        this.resourceId = resourceId;
        this.attrGuid = attrGuid;
        this.isIdSystemGuid = isIdSystemGuid;
    }

    /**
     * "" for a plain file; subclasses name their component type.
     */
    public String getComponentType() {
        return "";
    }

    static Map<String, ResourceBundle> getDownloadComponents(final Effect effect, final String folder) {
        return getDownloadComponents(effect.attr_guid, folder, effect.attr_thumbnail);
    }

    static Map<String, ResourceBundle> getDownloadComponents(final Pattern2 pattern, final String folder) {
        return getDownloadComponents(pattern.attr_guid, folder, pattern.attr_thumbnail);
    }

    static Map<String, ResourceBundle> getDownloadComponents(final Palette palette, final String folder) {
        return getDownloadComponents(palette.attr_guid, folder, palette.attr_thumbnail);
    }

    /**
     * The files of the component not yet in its folder under folder, by URL.
     */
    private static Map<String, ResourceBundle> getDownloadComponents(final String guid, final String folder, final String... urls) {
        final Map<String, ResourceBundle> components = new HashMap<>();
        for (String url : urls) {
            if (!TextUtils.isEmpty(url) && !new File(new File(folder, guid), fileName(url)).isFile()) {
                components.put(url, new ComponentWithType(url, guid, true, "thumbnail"));
            }
        }
        return components;
    }

    /**
     * The download of the component's file into the folder of guid.
     */
    static DownloadTaskHelper.FileDownloader createDownloadTask(final String guid, final ResourceBundle component,
                                                               final NetworkTaskManager.TaskPriority priority) {
        return new DownloadTaskHelper.FileDownloader()
                .setURI(NetworkManager.getHeDomainUri(component.resourceId))
                .setDestination(new File(IdSystemDataHelper.getIdSystemDataFile(guid), fileName(component.resourceId)))
                .setMonitor(DownloadStateMonitors.DEFAULT)
                .setPriority(priority)
                .setThreadPriority(DownloadPriority.getDownloadPriority());
    }

    private static String fileName(final String url) {
        return new File(NetworkManager.getHeDomainUri(url).getPath()).getName();
    }
}
