/*
 * Runs NetworkTaskManager against a JDK HttpServer that is started once for the class on a free
 * loopback port. The server's single handler routes by path and query. The path /file streams a
 * fixed 100 000-byte pattern, a query of messagedigest=d1 answers 304, no query answers a JSON
 * body, and any other query answers 500. The tests build requests through an HttpRequestProvider
 * and a Gson converter, then check how each status comes back through the future. They also check
 * that a download writes the whole file and ends its progress at 1.0.
 */
package com.renvivel.common.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvivel.common.utility.HttpRequest;
import com.renvivel.thirdparty.com.google.gson.Gson;
import com.renvivel.thirdparty.com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;

@RunWith(RobolectricTestRunner.class)
public class NetworkTaskManagerTest {
    /**
     * The fields match the JSON keys by name, so Gson fills them from the body
     * {"messagedigest":"d1","skus":["g1","g2"]}.
     */
    static final class Answer {
        String messagedigest;
        List<String> skus;
    }

    private static HttpServer server;
    private static String base;
    /**
     * startServer fills this with i cast to byte, so the values repeat every 256 bytes. The
     * download test compares the written file against it byte for byte.
     */
    private static final byte[] FILE = new byte[100_000];
    /**
     * JUnit makes a new test instance for each test, so each test gets its own manager.
     */
    private final NetworkTaskManager manager = new NetworkTaskManager(2);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws IOException {
        for (int i = 0; i < FILE.length; i++) {
            FILE[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port, so base is built only after start from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // The path is checked before the query, so /file answers with the file whatever query
            // it carries.
            if (exchange.getRequestURI().getPath().equals("/file")) {
                exchange.sendResponseHeaders(200, FILE.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(FILE);
                }
            } else if ("messagedigest=d1".equals(query)) {
                // A length of -1 tells HttpExchange there is no response body.
                exchange.sendResponseHeaders(304, -1);
            } else if (query == null) {
                byte[] body = "{\"messagedigest\":\"d1\",\"skus\":[\"g1\",\"g2\"]}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        server.start();
        // The handler ignores the /list path and routes on the query alone. The download test
        // reaches /file by replacing "/list" in this string.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/list";
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Sends one request through the manager and blocks on its future. A null digest leaves the
     * query out and reaches the JSON branch, while any other digest adds messagedigest=<digest>.
     */
    private RequestTask.Response<Answer> request(String digest) throws Exception {
        HttpRequestProvider provider = () -> {
            HttpRequest request = new HttpRequest(base);
            if (digest != null) {
                request.addPara("messagedigest", digest);
            }
            return request;
        };
        // The anonymous TypeToken subclass keeps Answer as the type argument that Gson needs to
        // build the result.
        return manager.requestFuture(new RequestTask.Builder<>(provider,
                new ResponseConverter.GsonConverter<>(new Gson(), new TypeToken<Answer>() {})).build()).get();
    }

    @Test
    public void requestParsesTheBodyAndReportsNotModifiedAndFailsOnAnErrorStatus() throws Exception {
        RequestTask.Response<Answer> ok = request(null);
        assertEquals(200, ok.getResponseCode());
        assertEquals("d1", ok.getResult().messagedigest);
        assertEquals(2, ok.getResult().skus.size());

        // The digest "d1" makes the query "messagedigest=d1", so the server answers 304 and the
        // response carries no parsed result.
        RequestTask.Response<Answer> same = request("d1");
        assertEquals(304, same.getResponseCode());
        assertNull(same.getResult());

        // The digest "other" gets a 500, which reaches the caller as an ExecutionException whose
        // cause is an IOException.
        try {
            request("other");
            fail();
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof IOException);
        }
    }

    @Test
    public void downloadFutureWritesTheFile() throws Exception {
        // "sub" does not exist yet, so passing also shows that the download creates missing parent
        // folders.
        File file = new File(folder.getRoot(), "sub/file.bin");
        // Progress may be reported from the manager's worker threads while the test thread reads
        // the list, hence the concurrent list.
        List<Double> progress = new CopyOnWriteArrayList<>();
        DownloadTask task = new DownloadTask.Builder(URI.create(base.replace("/list", "/file")), file).build();
        task.addProgressCallback(progress::add);

        assertEquals(file, manager.downloadFuture(task).get());
        assertArrayEquals(FILE, Files.readAllBytes(file.toPath()));
        // The last value reported must be exactly 1.0, since the delta is 0.
        assertEquals(1.0, progress.get(progress.size() - 1), 0);
    }
}
