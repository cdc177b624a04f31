package com.dalbebex.host;

import android.webkit.ValueCallback;

import com.renvivel.perfectlib.JsExecutor;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * The device's part on the host: runs a script in a JavaScript engine (Rhino) and answers the
 * value of its last statement as JSON, the way a WebView's evaluateJavascript does ("null" for
 * undefined). Each script runs in a fresh scope.
 */
public final class RhinoJsExecutor implements JsExecutor {

    @Override
    public void executeJs(String js, ValueCallback<String> callback) {
        callback.onReceiveValue(evaluate(js));
    }

    static String evaluate(String js) {
        final Context context = Context.enter();
        try {
            // Interpreted: no classes are generated, which the test class loaders would refuse.
            context.setOptimizationLevel(-1);
            final Scriptable scope = context.initStandardObjects();
            final Object value = context.evaluateString(scope, js, "script", 1, null);
            if (value == null || value instanceof Undefined) {
                return "null";
            }
            return String.valueOf(NativeJSON.stringify(context, scope, value, null, null));
        } finally {
            Context.exit();
        }
    }
}
