package com.dalbebex.host;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's WebView runs script; Robolectric's only records it. This one evaluates it with
 * Rhino and hands the JSON value to the callback on the main thread, as a WebView does.
 */
@Implements(WebView.class)
public class ShadowWebView extends org.robolectric.shadows.ShadowWebView {

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        final String value = RhinoJsExecutor.evaluate(script);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(value));
        }
    }
}
