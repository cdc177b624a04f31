/*
 * FrameProvider for a background sticker that records its own canonical name, which
 * FrameProviderDeserializer matches to rebuild it.
 */
package com.renvivel.perfectlib.ph.database.ymk.background;

import com.renvivel.perfectlib.makeupcam.camera.BackgroundPayload.BackgroundSticker;

class StickerFrameProvider extends FrameProvider {
    StickerFrameProvider(BackgroundSticker sticker, String rootFolder, int index) {
        super(StickerFrameProvider.class.getCanonicalName(), sticker, rootFolder, index);
    }
}
