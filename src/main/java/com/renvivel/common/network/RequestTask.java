package com.renvivel.common.network;

import com.renvivel.common.utility.HttpRequest;
import com.renvivel.common.utility.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request and the conversion of its answer. Run it through NetworkTaskManager.requestFuture.
 * A 304 answer succeeds with no result; any other status outside 2xx fails with an IOException.
 */
public final class RequestTask<T> extends NetworkTask<RequestTask.Response<T>> {
    private static final String TAG = "RequestTask";
    private static final int TIMEOUT_MILLIS = 30_000;

    public enum RequestMethod {
        GET
    }

    private final HttpRequestProvider provider;
    private final ResponseConverter<T> converter;
    private final RequestMethod method;

    private RequestTask(Builder<T> builder) {
        super(builder.priority);
        provider = builder.provider;
        converter = builder.converter;
        method = builder.method;
    }

    @Override
    Response<T> execute() throws IOException {
        final HttpRequest request = provider.get();
        final URL url = new URL(request.getRequestURL());
        Log.d(TAG, "[execute] " + method + " " + url);
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method.name());
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            final int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                return new Response<>(null, responseCode);
            }
            if (responseCode < 200 || responseCode >= 300) {
                throw new IOException("Request failed. responseCode=" + responseCode + ", url=" + url);
            }
            return new Response<>(converter.convert(readBody(connection)), responseCode);
        } finally {
            connection.disconnect();
        }
    }

    private static String readBody(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * The converted body and the HTTP status; the result is null for 304 (not modified).
     */
    public static final class Response<T> {
        private final T result;
        private final int responseCode;

        Response(T result, int responseCode) {
            this.result = result;
            this.responseCode = responseCode;
        }

        public T getResult() {
            return result;
        }

        public int getResponseCode() {
            return responseCode;
        }
    }

    /**
     * Builds a new task on each build(), so one builder can serve every retry.
     */
    public static final class Builder<T> {
        private final HttpRequestProvider provider;
        private final ResponseConverter<T> converter;
        private NetworkTaskManager.TaskPriority priority = NetworkTaskManager.TaskPriority.NORMAL;
        private RequestMethod method = RequestMethod.GET;

        public Builder(HttpRequestProvider provider, ResponseConverter<T> converter) {
            this.provider = provider;
            this.converter = converter;
        }

        public Builder<T> setPriority(NetworkTaskManager.TaskPriority priority) {
            this.priority = priority;
            return this;
        }

        public Builder<T> setRequestMethod(RequestMethod method) {
            this.method = method;
            return this;
        }

        public RequestTask<T> build() {
            return new RequestTask<>(this);
        }
    }
}
