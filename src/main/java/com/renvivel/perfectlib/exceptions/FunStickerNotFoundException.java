package com.renvivel.perfectlib.exceptions;

/**
 * Thrown when a look names a fun sticker that isn't stored.
 */
public final class FunStickerNotFoundException extends RuntimeException {

    public FunStickerNotFoundException(String detailMessage) {
        super(detailMessage);
    }
}
