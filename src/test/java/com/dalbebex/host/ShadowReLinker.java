package com.dalbebex.host;

import android.content.Context;
import com.renvivel.thirdparty.com.getkeepsafe.relinker.ReLinker;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** ReLinker.loadLibrary(context, name) does nothing under Robolectric: there is no .so to load. */
@Implements(ReLinker.class)
public class ShadowReLinker {
  @Implementation
  protected static void loadLibrary(Context context, String library) {}
}
