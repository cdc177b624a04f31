package com.renvivel.perfectlib;

import android.webkit.ValueCallback;

/**
 * JsExecutor is the interface to execute a javascript string.
 */
public interface JsExecutor {

    /**
     * Callers pass the script text, and results come back through callback as a String.
     */
    void executeJs(String js, ValueCallback<String> callback);
}
