/*
 * Abstract base for frame sources built from a background sticker. It stores the sticker, its root
 * folder, a frame index and the concrete class's canonical name. The shared deserializer reads
 * that name back from JSON to choose which subclass to build.
 */
package com.renvivel.perfectlib.ph.database.ymk.background;

import com.renvivel.perfectlib.makeupcam.camera.BackgroundPayload.BackgroundSticker;
import com.renvivel.thirdparty.com.google.gson.JsonDeserializer;

public abstract class FrameProvider {
    final String className;
    final BackgroundSticker backgroundSticker;
    final String rootFolder;
    final int index;

    public static final JsonDeserializer<FrameProvider> deserializer = new FrameProviderDeserializer();

    protected FrameProvider(String className,
                            BackgroundSticker sticker,
                            String rootFolder,
                            int bestFrameIndex) {
        this.className = className;
        this.backgroundSticker = sticker;
        this.rootFolder = rootFolder;
        this.index = bestFrameIndex;
    }
}
