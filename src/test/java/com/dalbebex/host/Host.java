package com.dalbebex.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentActivity;
import com.dalbebex.DalbeBexPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.renvivel.thirdparty.com.google.gson.Gson;
import com.renvivel.thirdparty.com.google.gson.GsonBuilder;
import com.renvivel.thirdparty.com.google.gson.JsonArray;
import com.renvivel.thirdparty.com.google.gson.JsonElement;
import com.renvivel.thirdparty.com.google.gson.JsonObject;
import com.renvivel.thirdparty.com.google.gson.JsonParser;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * React Native's part, and no more: a ReactApplicationContext whose current activity is a
 * FragmentActivity, the package registered, calls routed by module and method name as the bridge
 * does, views created through their managers and their commands dispatched; every callback and
 * JS event is printed as one line of JSON.
 *
 * <p>A call is one line: {@code Module.method [json arguments]} (Callbacks are appended), or
 * {@code ViewName#tag.create} and {@code ViewName#tag.command [json arguments]}.
 */
public final class Host {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final FragmentActivity activity;
    public final ReactApplicationContext context;
    private final Map<String, NativeModule> modules = new HashMap<>();
    private final Map<String, ViewManager<?, ?>> managers = new HashMap<>();
    private final Map<Integer, View> views = new HashMap<>();
    private final List<String> output = Collections.synchronizedList(new ArrayList<>());
    /** While false, no SurfaceView gets its surface, as on a device before the window lays it out. */
    public boolean surfaces = true;

    public Host() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        FakeCatalyst catalyst = new FakeCatalyst((call, args) -> print(call, args));
        context.initializeWithInstance(catalyst.instance);
        context.onHostResume(activity);
        DalbeBexPackage reactPackage = new DalbeBexPackage();
        for (NativeModule module : reactPackage.createNativeModules(context)) modules.put(module.getName(), module);
        catalyst.modules.addAll(modules.values());
        for (ViewManager<?, ?> manager : reactPackage.createViewManagers(context)) managers.put(manager.getName(), manager);
    }

    /** The module registered under name, the instance the bridge calls. */
    public NativeModule module(String name) {
        return modules.get(name);
    }

    /** Every line printed so far. */
    public List<String> output() {
        synchronized (output) {
            return new ArrayList<>(output);
        }
    }

    /** Runs one call line and returns at once; its answers arrive in output(). */
    public void call(String line) {
        line = line.trim();
        int space = line.indexOf(' ');
        String target = space < 0 ? line : line.substring(0, space);
        JsonArray args = space < 0 ? new JsonArray() : JsonParser.parseString(line.substring(space + 1)).getAsJsonArray();
        int dot = target.lastIndexOf('.');
        String name = target.substring(0, dot);
        String method = target.substring(dot + 1);
        try {
            if (name.contains("#")) {
                callView(name, method, args);
            } else {
                callModule(name, method, args);
            }
        } catch (InvocationTargetException e) {
            print(target + " threw", List.of(e.getCause().toString()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(line, e);
        }
    }

    /** Idles the main looper until a printed line matches, or the timeout passes. */
    public String await(Predicate<String> match, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        int seen = 0;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            createSurfaces();
            List<String> lines = output();
            for (; seen < lines.size(); seen++) {
                if (match.test(lines.get(seen))) return lines.get(seen);
            }
            if (System.currentTimeMillis() > end) return null;
            sleep(10);
        }
    }

    /** Idles the main looper until nothing new has been printed for quietMs. */
    public void settle(long quietMs) {
        int size = -1;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietMs) {
            shadowOf(Looper.getMainLooper()).idle();
            createSurfaces();
            if (output.size() != size) {
                size = output.size();
                quietSince = System.currentTimeMillis();
            }
            sleep(10);
        }
    }

    /** Tells each callback of a shown SurfaceView that its surface exists, as the device's window does. */
    private void createSurfaces() {
        if (!surfaces) return;
        for (View view : new ArrayList<>(views.values())) {
            if (!(view instanceof ViewGroup)) continue;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (!(child instanceof SurfaceView) || !child.isShown()) continue;
                ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) ((SurfaceView) child).getHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
            }
        }
    }

    private void callModule(String name, String methodName, JsonArray args) throws ReflectiveOperationException {
        NativeModule module = modules.get(name);
        if (module == null) throw new IllegalArgumentException("no module " + name);
        String target = name + "." + methodName;
        if (methodName.equals("getConstants")) {
            print(target, List.of(module.getClass().getMethod("getConstants").invoke(module)));
            return;
        }
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                Object result = method.invoke(module, arguments(target, method.getParameterTypes(), args));
                if (method.getReturnType() != void.class && method.getReturnType() != kotlin.Unit.class) {
                    print(target, Collections.singletonList(result));
                }
                return;
            }
        }
        throw new NoSuchMethodException(target);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void callView(String name, String command, JsonArray args) {
        String[] parts = name.split("#");
        ViewManager manager = managers.get(parts[0]);
        int tag = Integer.parseInt(parts[1]);
        if (command.equals("create")) {
            View view = manager.createView(tag, new ThemedReactContext(context, activity), null, null, null);
            view.setId(tag);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
            views.put(tag, view);
        } else {
            Integer id = (Integer) manager.getCommandsMap().get(command);
            manager.receiveCommand(views.get(tag), id, (ReadableArray) toBridge(args));
        }
    }

    private Object[] arguments(String target, Class<?>[] types, JsonArray args) {
        Object[] values = new Object[types.length];
        int json = 0;
        int callbacks = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Callback.class) {
                String label = target + " callback" + callbacks++;
                values[i] = (Callback) answer -> print(label, answer == null ? List.of() : Arrays.asList(answer));
            } else {
                Object value = json < args.size() ? toBridge(args.get(json++)) : null;
                if (value instanceof Double && (types[i] == int.class || types[i] == Integer.class)) {
                    value = ((Double) value).intValue();
                }
                values[i] = value;
            }
        }
        return values;
    }

    /** JSON as the bridge hands it to Java: maps, arrays, String, Double, Boolean, null. */
    static Object toBridge(JsonElement element) {
        if (element == null || element.isJsonNull()) return null;
        if (element.isJsonArray()) {
            JavaOnlyArray array = new BridgeArray();
            for (JsonElement item : element.getAsJsonArray()) {
                Object value = toBridge(item);
                if (value == null) array.pushNull();
                else if (value instanceof String) array.pushString((String) value);
                else if (value instanceof Double) array.pushDouble((Double) value);
                else if (value instanceof Boolean) array.pushBoolean((Boolean) value);
                else if (value instanceof JavaOnlyMap) array.pushMap((JavaOnlyMap) value);
                else array.pushArray((JavaOnlyArray) value);
            }
            return array;
        }
        if (element.isJsonObject()) {
            JavaOnlyMap map = new BridgeMap();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                Object value = toBridge(entry.getValue());
                String key = entry.getKey();
                if (value == null) map.putNull(key);
                else if (value instanceof String) map.putString(key, (String) value);
                else if (value instanceof Double) map.putDouble(key, (Double) value);
                else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
                else if (value instanceof JavaOnlyMap) map.putMap(key, (JavaOnlyMap) value);
                else map.putArray(key, (JavaOnlyArray) value);
            }
            return map;
        }
        if (element.getAsJsonPrimitive().isBoolean()) return element.getAsBoolean();
        if (element.getAsJsonPrimitive().isNumber()) return element.getAsDouble();
        return element.getAsString();
    }

    /** As the bridge's arrays: toArrayList gives nested maps and arrays as HashMap and ArrayList. */
    private static final class BridgeArray extends JavaOnlyArray {
        @Override
        public ArrayList<Object> toArrayList() {
            ArrayList<Object> list = new ArrayList<>();
            for (Object item : super.toArrayList()) list.add(unwrap(item));
            return list;
        }
    }

    /** As the bridge's maps: toHashMap gives nested maps and arrays as HashMap and ArrayList. */
    private static final class BridgeMap extends JavaOnlyMap {
        @Override
        public HashMap<String, Object> toHashMap() {
            HashMap<String, Object> map = new HashMap<>();
            super.toHashMap().forEach((key, value) -> map.put(key, unwrap(value)));
            return map;
        }
    }

    private static Object unwrap(Object value) {
        if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
        return value;
    }

    /** What JS would receive, as plain lists and sorted maps for printing. */
    static Object plain(Object value) {
        if (value instanceof ReadableMap) value = ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) value = ((ReadableArray) value).toArrayList();
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> map.put(String.valueOf(k), plain(v)));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(plain(item));
            return list;
        }
        if (value instanceof Object[]) return plain(Arrays.asList((Object[]) value));
        return value;
    }

    private void print(String label, List<Object> args) {
        String line = label + " " + GSON.toJson(plain(args));
        output.add(line);
        System.out.println(line);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
