package com.dalbebex.host;

import com.facebook.react.bridge.ReactBridge;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * NativeArray/NativeMap (and so any java.lang.reflect.Proxy of CatalystInstance, whose methods
 * mention NativeArray) run ReactBridge.staticInit() in their static initializers, which calls
 * SoLoader.loadLibrary("reactnativejni"). Under Robolectric there is no such library: skip it.
 */
@Implements(ReactBridge.class)
public class ShadowReactBridge {
  @Implementation
  protected static void staticInit() {}
}
