package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.shadefinder.recommend;

import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;

/**
 * The shade finder recommendation info, cached as JSON for a day. No caller reads a field of it
 * yet.
 */
public final class ShadeRecommendResult extends GsonBaseResponse {
}
