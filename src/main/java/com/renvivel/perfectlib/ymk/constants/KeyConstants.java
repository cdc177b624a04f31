package com.renvivel.perfectlib.ymk.constants;

public final class KeyConstants {

    /**
     * The api key stored before the init server has granted one: it counts as no key.
     */
    public static final String DEFAULT_API_KEY = "";

    private KeyConstants() {
    }
}
