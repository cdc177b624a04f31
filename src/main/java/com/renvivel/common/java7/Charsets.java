package com.renvivel.common.java7;

import java.nio.charset.Charset;

/**
 * The charsets of java.nio.charset.StandardCharsets (Java 7) that the SDK uses.
 */
public final class Charsets {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    private Charsets() {
    }
}
