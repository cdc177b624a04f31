/*
 * Tests the skin-care camera and skin emulation against a local content server: creation needs the
 * licence flags, the features offered are the server's list filtered by known features and present
 * models, live camera frames produce quality checks, and an analysed photo gives per-feature
 * reports, an overall score and a marked image. Every test calls init first, which starts the
 * server, initialises the library and clears the stored feature list; tearDown releases the
 * library and stops the server. Each SDK call is turned into a blocking value by polling while
 * idling the main looper. Pictures are drawn in code: a round face on a background, blemish
 * specks, and an NV21 conversion for camera frames.
 */
package com.renvivel.perfectlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.dalbebex.stubs.ContentServer;
import com.renvivel.perfectlib.SkinCareQualityCheck.FaceAreaQuality;
import com.renvivel.perfectlib.SkinCareQualityCheck.FaceFrontalQuality;
import com.renvivel.perfectlib.SkinCareQualityCheck.LightingQuality;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The skin-care camera's jobs behind the licence check, against the content stand-in (feature list)
 * and the engine stand-in (scores from the pixels).
 */
@RunWith(RobolectricTestRunner.class)
public class SkinCareTest {
    /**
     * The same skin colour as the face box in the photo-makeup test; GREY is the background.
     */
    private static final int SKIN = Color.rgb(224, 172, 140);
    private static final int GREY = Color.rgb(120, 120, 120);
    /**
     * The features offered with the server's default list, in the order creation reports them.
     */
    private static final List<String> ALL = Arrays.asList("dark_circle", "moisture", "oiliness", "redness", "texture",
            "wrinkle", "age_spot", "acne", "eye_bag", "dark_circle_v2", "pore");

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private ContentServer server;

    /**
     * server is set only by init, so each test must call init before it ends.
     */
    @After
    public void tearDown() {
        PerfectLib.release(() -> {
        });
        server.stop();
    }

    private void init(File data, PerfectLib.ModelPath modelPath) throws Exception {
        // A null folder makes the server use its default data.
        server = data == null ? new ContentServer(0) : new ContentServer(0, data);
        server.start();
        Licensed.init(Configuration.builder().setModelPath(modelPath).build(), server.getUrl());
        PerfectLib.setCountryCode("US");
        PerfectLib.setLocaleCode("en_US");
        // The feature list outlives a test in the SDK's preferences: start from none.
        SkinCare.Preferences.preferences.edit().clear().commit();
    }

    @Test
    public void createsWithTheServersFeaturesAndOnlyWithTheLicence() throws Exception {
        init(null, PerfectLib.ModelPath.assets("model"));
        // With the default list every feature in ALL is offered, in that order.
        assertEquals(ALL, create().getAvailableFeatures());

        // Restricting the enabled functionalities to makeup removes the skin-care licence, so
        // creation fails.
        PerfectLib.enabledFunctionalities = EnumSet.of(Functionality.MAKEUP);
        assertEquals("java.lang.UnsupportedOperationException: Doesn't have a valid license.", String.valueOf(createResult()));
    }

    @Test
    public void skinEmulationCreatesWithTheLicensedRemovalsAndOnlyWithTheLicence() throws Exception {
        init(null, PerfectLib.ModelPath.assets("model"));
        assertEquals(new HashSet<>(Arrays.asList(SkinEmulation.TYPE_WRINKLE_LOWER_FACE, SkinEmulation.TYPE_WRINKLE_FOREHEAD,
                SkinEmulation.TYPE_WRINKLE_AROUND_EYES, SkinEmulation.TYPE_PORE)), emulation().getAvailableFeatures());

        // Clearing the skin-emulation flag makes creation of SkinEmulation fail in the same way.
        PerfectLib.isSkinEmulationEnabled = false;
        assertEquals("java.lang.UnsupportedOperationException: Doesn't have a valid license.", String.valueOf(emulationResult()));
    }

    @Test
    public void onlyKnownFeaturesWithTheirModelsAreAvailable() throws Exception {
        final File data = temp.newFolder("data");
        final File list = new File(data, "appsetting/SkincareDetectionFeatures.json");
        assertTrue(list.getParentFile().mkdirs());
        // The list holds an unknown feature, a duplicate and an order unlike ALL.
        Files.write(list.toPath(), ("{\"status\":\"OK\",\"result\":{\"features\":[\"pore\",\"foo\",\"acne\",\"acne\",\"wrinkle\"],"
                + "\"featureColor\":{\"acne\":\"#E4572E\"}}}").getBytes(StandardCharsets.UTF_8));
        init(data, PerfectLib.ModelPath.assets("model"));
        // The unknown feature is dropped, the duplicate appears once, and the order follows ALL
        // (wrinkle, acne, pore), not the server's list.
        assertEquals(Arrays.asList("wrinkle", "acne", "pore"), create().getAvailableFeatures());

        // The same list from a model folder without the pore model.
        PerfectLib.release(() -> {
        });
        server.stop();
        init(data, modelFolderWithout("skin_pore_net_1.0.bin"));
        // With that model file missing from the folder, pore drops out of the same list.
        assertEquals(Arrays.asList("wrinkle", "acne"), create().getAvailableFeatures());
    }

    @Test
    public void checkResultsFollowTheLiveFrames() throws Exception {
        init(null, PerfectLib.ModelPath.assets("model"));
        final SkinCare skinCare = create();
        final AtomicReference<SkinCareQualityCheck> check = new AtomicReference<>();
        skinCare.setSkinAnalysisCallback(check::set);
        // onWorker runs the call on a separate thread and joins it, so the camera is open before
        // the first frame is sent.
        onWorker(() -> skinCare.onCameraOpened(true, 270, 640, 480));

        // A 640 by 480 frame with a face of radius 150 on grey must come out good in area, pose
        // and lighting.
        onWorker(() -> skinCare.sendCameraBuffer(new CameraFrame(nv21(face(640, 480, SKIN, GREY, 150)), 640, 480, true)));
        SkinCareQualityCheck result = await(check);
        assertEquals(FaceAreaQuality.GOOD, result.getFaceAreaQuality());
        assertEquals(FaceFrontalQuality.GOOD, result.getFaceFrontalQuality());
        assertEquals(LightingQuality.GOOD, result.getLightingQuality());

        // Clearing the holder makes await wait for the next check instead of returning the
        // previous one.
        check.set(null);
        // A dark face of radius 45 on a dark background is too small and under-exposed.
        onWorker(() -> skinCare.sendCameraBuffer(new CameraFrame(nv21(face(640, 480, Color.rgb(90, 60, 45), Color.rgb(50, 50, 50), 45)), 640, 480, false)));
        result = await(check);
        assertEquals(FaceAreaQuality.TOO_SMALL, result.getFaceAreaQuality());
        assertEquals(LightingQuality.UNDER_EXPOSED, result.getLightingQuality());
    }

    @Test
    public void anAnalysedImageHasAReportPerFeatureAndAnOverallScore() throws Exception {
        init(null, PerfectLib.ModelPath.assets("model"));
        final SkinCare skinCare = create();
        // Before any image is analysed both the score and the skin age come back as -1.
        assertEquals("-1/-1", overallScore(skinCare));

        assertEquals("ok", setImage(skinCare, photo()));
        // Asking for every available feature gives one report each, in the order of ALL, with
        // scores from 0 to 100.
        final List<SkinAnalysisData> reports = reports(skinCare, skinCare.getAvailableFeatures());
        assertEquals(ALL.size(), reports.size());
        for (int i = 0; i < ALL.size(); ++i) {
            assertEquals(ALL.get(i), reports.get(i).getFeature());
            assertTrue(reports.get(i).getScore() >= 0 && reports.get(i).getScore() <= 100);
        }
        final String[] overall = overallScore(skinCare).split("/");
        assertTrue(Integer.parseInt(overall[0]) >= 0 && Integer.parseInt(overall[1]) > 0);

        // A picture without a face is refused and leaves nothing analysed.
        assertEquals("java.lang.IllegalStateException: Analyze image failed. Bad face area, face frontal, lighting quality",
                setImage(skinCare, face(480, 640, GREY, GREY, 0)));
        assertEquals("-1/-1", overallScore(skinCare));
    }

    @Test
    public void theAnalysedImageMarksOnlyReportedFeatures() throws Exception {
        init(null, PerfectLib.ModelPath.assets("model"));
        final SkinCare skinCare = create();
        final Bitmap photo = photo();
        assertEquals("ok", setImage(skinCare, photo));
        // acne is supported but not yet reported, while freckle is not supported at all.
        assertEquals("java.lang.IllegalArgumentException: Contains feature that didn't be analyzed yet.",
                String.valueOf(analyzedImage(skinCare, Collections.singletonList("acne"))));
        assertEquals("java.lang.IllegalArgumentException: Contains unsupported features.",
                String.valueOf(analyzedImage(skinCare, Collections.singletonList("freckle"))));

        // Reporting acne and wrinkle marks them analysed, so the marked image for acne becomes
        // available.
        reports(skinCare, Arrays.asList("acne", "wrinkle"));
        final Bitmap marked = (Bitmap) analyzedImage(skinCare, Collections.singletonList("acne"));
        assertEquals(photo.getWidth(), marked.getWidth());
        assertEquals(photo.getHeight(), marked.getHeight());
        assertFalse(marked.sameAs(photo));
    }

    // ---- the SDK's callbacks, awaited on the main looper

    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // Polls every 5 ms, idling the main looper so callbacks posted there run, and fails after
        // 30 s; a callback that stores null would never end the wait.
        for (long end = System.currentTimeMillis() + 30_000; result.get() == null; Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no callback in 30 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    /**
     * Yields the SkinCare on success or the Throwable on failure, so a licence refusal can be
     * asserted as text.
     */
    private static Object createResult() throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<>();
        SkinCare.create(new SkinCare.CreateCallback() {
            @Override
            public void onSuccess(SkinCare skinCare) {
                result.set(skinCare);
            }

            @Override
            public void onFailure(Throwable ex) {
                result.set(ex);
            }
        });
        return await(result);
    }

    private static Object emulationResult() throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<>();
        SkinEmulation.create(new SkinEmulation.CreateCallback() {
            @Override
            public void onSuccess(SkinEmulation skinEmulation) {
                result.set(skinEmulation);
            }

            @Override
            public void onFailure(Throwable throwable) {
                result.set(throwable);
            }
        });
        return await(result);
    }

    /**
     * Turns a failed creation into an AssertionError carrying the cause.
     */
    private static SkinEmulation emulation() throws InterruptedException {
        final Object result = emulationResult();
        if (result instanceof Throwable) {
            throw new AssertionError(result);
        }
        return (SkinEmulation) result;
    }

    private static SkinCare create() throws InterruptedException {
        final Object result = createResult();
        if (result instanceof Throwable) {
            throw new AssertionError(result);
        }
        return (SkinCare) result;
    }

    /**
     * Returns "ok" or the failure as text, so a test compares refusal messages as strings.
     */
    private static String setImage(SkinCare skinCare, Bitmap bitmap) throws InterruptedException {
        final AtomicReference<String> result = new AtomicReference<>();
        skinCare.setImage(bitmap, new SkinCare.SetImageCallback() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onFailure(Throwable ex) {
                result.set(String.valueOf(ex));
            }
        });
        return await(result);
    }

    @SuppressWarnings("unchecked")
    private static List<SkinAnalysisData> reports(SkinCare skinCare, List<String> features) throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<>();
        skinCare.getReports(features, new SkinCare.GetReportsCallback() {
            @Override
            public void onSuccess(List<SkinAnalysisData> skinAnalysisDataList) {
                result.set(skinAnalysisDataList);
            }

            @Override
            public void onFailure(Throwable ex) {
                result.set(new AssertionError(ex));
            }
        });
        if (await(result) instanceof AssertionError) {
            throw (AssertionError) result.get();
        }
        return (List<SkinAnalysisData>) result.get();
    }

    /**
     * Reports the two values as "score/age" in one string, or the failure as text.
     */
    private static String overallScore(SkinCare skinCare) throws InterruptedException {
        final AtomicReference<String> result = new AtomicReference<>();
        skinCare.getOverallScore(new SkinCare.GetOverallScoreCallback() {
            @Override
            public void onSuccess(int overallScore, int skinAge) {
                result.set(overallScore + "/" + skinAge);
            }

            @Override
            public void onFailure(Throwable ex) {
                result.set(String.valueOf(ex));
            }
        });
        return await(result);
    }

    private static Object analyzedImage(SkinCare skinCare, List<String> features) throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<>();
        skinCare.getAnalyzedImage(features, new SkinCare.GetAnalyzedImageCallback() {
            @Override
            public void onSuccess(Bitmap resultBitmap) {
                result.set(resultBitmap);
            }

            @Override
            public void onFailure(Throwable ex) {
                result.set(ex);
            }
        });
        return await(result);
    }

    /**
     * join blocks until the call returns; an exception thrown by the runnable stays on that thread
     * and is not thrown again here.
     */
    private static void onWorker(Runnable runnable) throws InterruptedException {
        final Thread thread = new Thread(runnable);
        thread.start();
        thread.join();
    }

    // ---- pictures

    /**
     * A round face of the given colour, centred on the background.
     */
    private static Bitmap face(int width, int height, int skin, int background, int radius) {
        // Row-major pixels; strict less-than means a radius of 0 paints no skin at all.
        final int[] pixels = new int[width * height];
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                final int dx = x - width / 2, dy = y - height / 2;
                pixels[y * width + x] = dx * dx + dy * dy < radius * radius ? skin : background;
            }
        }
        // A bitmap made from a pixel array is immutable, and copy with true gives the mutable one
        // that photo() draws on.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * A face with blemishes: darker, redder specks on the skin.
     */
    private static Bitmap photo() {
        final Bitmap photo = face(480, 640, SKIN, GREY, 170);
        // Seed 1 draws the same specks on every run, so the analysis sees the same picture.
        final Random random = new Random(1);
        for (int n = 0; n < 400; ++n) {
            // x is drawn from 140 to 339 and y from 220 to 419; even the farthest speck pixel,
            // (341, 421), is 101 pixels from the centre on each axis, 20402 squared, under 170
            // squared at 28900, so every speck lies on the skin.
            final int x = 240 - 100 + random.nextInt(200), y = 320 - 100 + random.nextInt(200);
            for (int dy = 0; dy < 3; ++dy) {
                for (int dx = 0; dx < 3; ++dx) {
                    photo.setPixel(x + dx, y + dy, Color.rgb(200, 120, 100));
                }
            }
        }
        return photo;
    }

    private static byte[] nv21(Bitmap bitmap) {
        final int width = bitmap.getWidth(), height = bitmap.getHeight();
        final int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // NV21 layout: a full-size luma plane of width*height bytes, then one interleaved chroma
        // plane at half resolution, width*height/2 bytes; 640 by 480 gives 460800.
        final byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                final int c = argb[y * width + x], r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                nv21[y * width + x] = (byte) Math.round(0.299f * r + 0.587f * g + 0.114f * b);
                // Chroma is taken from the top-left pixel of each 2 by 2 block, with no averaging.
                if (y % 2 == 0 && x % 2 == 0) {
                    // Chroma row y/2 holds width bytes, one V,U pair for each even x, so the even
                    // x itself is the offset of its pair.
                    final int uv = width * height + (y / 2) * width + x;
                    // V, the red-difference value, comes first in NV21 and U, the blue-difference
                    // value, follows; both are centred on 128 and narrowed to a byte.
                    nv21[uv] = (byte) Math.round(128f + 0.5f * r - 0.418688f * g - 0.081312f * b);
                    nv21[uv + 1] = (byte) Math.round(128f - 0.168736f * r - 0.331264f * g + 0.5f * b);
                }
            }
        }
        return nv21;
    }

    /**
     * A model folder on disk (the SDK's other model source) with the packaged models but one.
     */
    private PerfectLib.ModelPath modelFolderWithout(String missing) throws Exception {
        // newFolder throws if the folder exists, so this can be called only once per test.
        final File folder = temp.newFolder("models");
        final AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        for (String name : assets.list("model")) {
            if (!name.equals(missing)) {
                try (InputStream in = assets.open("model/" + name)) {
                    Files.copy(in, new File(folder, name).toPath());
                }
            }
        }
        // The ModelPath constructor taking a boolean and a path is not public, so it is opened by
        // reflection; the path is given with a trailing separator.
        final Constructor<PerfectLib.ModelPath> constructor = PerfectLib.ModelPath.class.getDeclaredConstructor(boolean.class, String.class);
        constructor.setAccessible(true);
        return constructor.newInstance(false, folder.getPath() + File.separator);
    }
}
