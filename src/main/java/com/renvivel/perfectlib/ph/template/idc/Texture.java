package com.renvivel.perfectlib.ph.template.idc;

/**
 * An ID-system texture: an effect whose images are a texture.
 */
public final class Texture extends Effect {
}
