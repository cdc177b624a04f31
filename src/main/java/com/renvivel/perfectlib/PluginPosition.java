package com.renvivel.perfectlib;

/**
 * Where a {@link MakeupPlugin} is drawn: before the makeup or after it.
 */
public enum PluginPosition {
    FRONT,
    BACK
}
