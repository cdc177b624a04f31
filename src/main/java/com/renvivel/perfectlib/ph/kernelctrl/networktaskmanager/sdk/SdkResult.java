package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sdk;

import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;

/**
 * The product mapping answer, cached as JSON per mapping key. No caller reads a field of it yet.
 */
public final class SdkResult extends GsonBaseResponse {
}
