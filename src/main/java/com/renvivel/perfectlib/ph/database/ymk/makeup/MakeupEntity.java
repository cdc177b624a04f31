package com.renvivel.perfectlib.ph.database.ymk.makeup;

import android.text.TextUtils;

import com.renvivel.common.io.IO;
import com.renvivel.common.java7.Charsets;
import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.DownloadFolderHelper;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.download.DownloadMetadata;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.thirdparty.com.google.common.base.Optional;
import com.renvivel.thirdparty.com.google.common.io.Files;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A makeup item (look) as the item list of the server describes it, kept as its JSON: guid,
 * mkId, name, description, thumbnailURL, downloadURL, downloadFileSize, statusCode (0 = OK),
 * info{filterGUID} and the reference_elements it needs. Its download goes to the makeup folder.
 */
public final class MakeupEntity implements DownloadMetadata {

    public static final MakeupEntity EMPTY = new MakeupEntity(new JSONObject());

    private final JSONObject json;

    public MakeupEntity(final JSONObject json) {
        this.json = json;
    }

    /**
     * True for null and for an entity without a guid, such as EMPTY.
     */
    public static boolean isEmpty(final MakeupEntity entity) {
        return entity == null || TextUtils.isEmpty(entity.getGuid());
    }

    @Override
    public String getGuid() {
        return json.optString("guid");
    }

    @Override
    public long getDownloadId() {
        return json.optLong("mkId");
    }

    @Override
    public String getExtraString() {
        return DownloadFolderHelper.Folder.MAKEUP;
    }

    public String getName() {
        return json.optString("name");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getThumbnailUrl() {
        return json.optString("thumbnailURL");
    }

    @Override
    public String getDownloadUrl() {
        return json.optString("downloadURL");
    }

    public long getSize() {
        return json.optLong("downloadFileSize");
    }

    /**
     * Missing means not OK.
     */
    public int getStatusCode() {
        return json.optInt("statusCode", -1);
    }

    /**
     * The fun sticker (filter) the look shows, "" without one.
     */
    public String getFunStickerId() {
        final JSONObject info = json.optJSONObject("info");
        return info != null ? info.optString("filterGUID") : "";
    }

    public List<MakeupItem> getItems() {
        final JSONArray elements = json.optJSONArray("reference_elements");
        if (elements == null) {
            return Collections.emptyList();
        }
        final List<MakeupItem> items = new ArrayList<>();
        for (int i = 0; i < elements.length(); i++) {
            final JSONObject element = elements.optJSONObject(i);
            if (element != null) {
                items.add(new MakeupItem(element.optString("guid"), element.optLong("size")));
            }
        }
        return items;
    }

    public JSONObject toJson() {
        return json;
    }

    /**
     * The item's template id, its mkId.
     */
    public String getTemplateId() {
        return json.optString("mkId");
    }

    /**
     * The version of the item's content: its lastModified.
     */
    public String getTemplateVersion() {
        return json.optString("lastModified");
    }

    public String getTemplateName() {
        return getName();
    }

    public TemplateParser getParser() {
        return TemplateParser.INSTANCE;
    }

    /**
     * Reads the template an item carries in its zipInfo (asked for with zipJSON): the text of its
     * makeup_template.xml, which is stored in the item's folder as a download would unzip it.
     */
    public static final class TemplateParser {
        static final TemplateParser INSTANCE = new TemplateParser();

        private TemplateParser() {
        }

        public Optional<ContentVersion.MakeupTemplateInfo> parse(final MakeupEntity metadata, final YMKPrimitiveData.SourceType sourceType) {
            final String template = metadata.json.optString("zipInfo");
            if (TextUtils.isEmpty(template)) {
                return Optional.absent();
            }
            final File folder = new File(DownloadFolderHelper.getFilesFolderPath(metadata));
            try {
                folder.mkdirs();
                Files.asCharSink(new File(folder, "makeup_template.xml"), Charsets.UTF_8).write(template);
            } catch (IOException e) {
                return Optional.absent();
            }
            final ContentVersion.MakeupProcessResult result = ContentVersion.parse(IO.makeDirPrefix(folder.getAbsolutePath()),
                    "makeup_template.xml", sourceType, metadata);
            return result.getError() == null ? Optional.of(result.getInfo()) : Optional.<ContentVersion.MakeupTemplateInfo>absent();
        }
    }

    /**
     * An element the look refers to and its download size.
     */
    public static final class MakeupItem {
        private final String guid;
        private final long size;

        MakeupItem(final String guid, final long size) {
            this.guid = guid;
            this.size = size;
        }

        public String getGuid() {
            return guid;
        }

        public long getSize() {
            return size;
        }
    }
}
