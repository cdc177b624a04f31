package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL;

/**
 * Host side: the device's EGL binds native code when its class is first loaded, which happens as
 * soon as EGL10's constants are read (the code reads EGL10.EGL_NO_CONTEXT). Robolectric leaves
 * javax.microedition.khronos to the host's class loader, which finds this class before the SDK's:
 * it binds nothing. No EGL call is made here; the renderer is the stand-in.
 */
public class EGLImpl implements EGL {
}
