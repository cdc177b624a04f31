/*
 * Gson deserializer that rebuilds a FrameProvider from a JSON object with className,
 * backgroundSticker, rootFolder and index fields. The sticker is parsed through the context so its
 * own type adapters apply. className then selects the subclass, and StickerFrameProvider is the
 * only one accepted.
 */
package com.renvivel.perfectlib.ph.database.ymk.background;

import com.renvivel.perfectlib.makeupcam.camera.BackgroundPayload.BackgroundSticker;
import com.renvivel.thirdparty.com.google.gson.JsonDeserializationContext;
import com.renvivel.thirdparty.com.google.gson.JsonDeserializer;
import com.renvivel.thirdparty.com.google.gson.JsonElement;
import com.renvivel.thirdparty.com.google.gson.JsonObject;
import com.renvivel.thirdparty.com.google.gson.JsonParseException;

import java.lang.reflect.Type;

final class FrameProviderDeserializer implements JsonDeserializer<FrameProvider> {

    @Override
    public FrameProvider deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseFrameProvider(json, typeOfT, context);
    }

    public FrameProvider parseFrameProvider(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        // If className, rootFolder or index is missing, get returns null and the getAs call throws
        // NullPointerException.
        String className = jsonObject.get("className").getAsString();
        BackgroundSticker backgroundSticker = context.deserialize(jsonObject.get("backgroundSticker"), BackgroundSticker.class);
        String rootFolder = jsonObject.get("rootFolder").getAsString();
        int bestFrameIndex = jsonObject.get("index").getAsInt();

        if (StickerFrameProvider.class.getCanonicalName().equals(className)) {
            return new StickerFrameProvider(backgroundSticker, rootFolder, bestFrameIndex);
        } else {
            // Any other name is rejected with IllegalArgumentException rather than
            // JsonParseException.
            throw new IllegalArgumentException("Unknown class: " + className);
        }
    }
}
