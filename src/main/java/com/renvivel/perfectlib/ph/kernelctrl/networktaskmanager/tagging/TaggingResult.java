package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.tagging;

import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;

/**
 * The generic tag answer. No caller reads a field of it yet.
 */
public final class TaggingResult extends GsonBaseResponse {
}
