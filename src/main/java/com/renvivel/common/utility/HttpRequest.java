package com.renvivel.common.utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A GET request: a URL and its parameters, sent as the query string.
 */
public final class HttpRequest {
    private final String url;
    private final List<String> names = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    public HttpRequest(String url) {
        this.url = url;
    }

    /**
     * Parameters keep the order they were added in; the value is sent as String.valueOf(value),
     * so 2.0f becomes "2.0".
     */
    public void addPara(String name, Object value) {
        names.add(name);
        values.add(String.valueOf(value));
    }

    /**
     * The URL with every parameter appended as name=value, both URL-encoded in UTF-8. A URL that
     * already holds a query string gets the parameters after an "&".
     */
    public String getRequestURL() {
        if (names.isEmpty()) {
            return url;
        }
        final StringBuilder builder = new StringBuilder(url).append(url.indexOf('?') < 0 ? '?' : '&');
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                builder.append('&');
            }
            builder.append(encode(names.get(i))).append('=').append(encode(values.get(i)));
        }
        return builder.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return getRequestURL();
    }
}
