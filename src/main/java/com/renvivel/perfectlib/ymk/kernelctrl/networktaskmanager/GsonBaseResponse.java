package com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager;

import com.renvivel.thirdparty.com.google.gson.Gson;
import com.renvivel.thirdparty.com.google.gson.GsonBuilder;

/**
 * Base of the server's JSON answers, which are read and cached with GSON.
 */
public abstract class GsonBaseResponse {
    public static final Gson GSON = new GsonBuilder().create();
}
