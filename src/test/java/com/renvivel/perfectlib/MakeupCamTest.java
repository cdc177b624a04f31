/*
 * Tests MakeupCam and VtoApplier under Robolectric by feeding synthetic camera frames and reading
 * back pictures. Each helper wraps an asynchronous SDK call in an AtomicReference filled by its
 * callback and waits with await, which idles the main looper so callbacks posted there run.
 * startedCamera grants the licence, creates the camera and replays the lifecycle calls in order.
 * Frames are sent from a worker thread, and the first picture waits for the renderer's first draw.
 * Pixels are then compared inside and outside the coloured box.
 */
package com.renvivel.perfectlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.dalbebex.stubs.ContentServer;
import com.renvivel.perfectlib.makeupcam.utility.CameraUtils;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MakeupCamTest {
    /**
     * Frame size in pixels, used for every frame, for the camera opening and for the pixel checks.
     */
    private static final int WIDTH = 64;
    private static final int HEIGHT = 48;

    /** Runs the main looper until the reference is set. */
    static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // Polls for up to 20 seconds, idling the main looper each time so callbacks posted to it
        // run. On timeout it returns null rather than failing.
        for (long end = System.currentTimeMillis() + 20_000; result.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return result.get();
    }

    /** MakeupCam.create's answer: the instance or the failure. */
    static Object create(CameraView cameraView) throws Exception {
        final AtomicReference<Object> answer = new AtomicReference<>();
        MakeupCam.create(cameraView, new MakeupCam.CreateCallback() {
            @Override
            public void onSuccess(MakeupCam makeupCam) {
                answer.set(makeupCam);
            }

            @Override
            public void onFailure(Throwable throwable) {
                answer.set(throwable);
            }
        });
        // Returns whatever the callback gave, or null if await timed out.
        return await(answer);
    }

    /** A camera started as MakeupCamView starts it: resumed, opened, then fed from a worker thread. */
    static MakeupCam startedCamera(CameraView cameraView, String contentDomain) throws Exception {
        Licensed.init(Configuration.builder().setModelPath(PerfectLib.ModelPath.assets("model")).build(), contentDomain);
        PerfectLib.setCountryCode("US");
        PerfectLib.setLocaleCode("en_US");
        // A failed creation leaves a throwable, so this cast throws ClassCastException and the
        // test fails here.
        final MakeupCam makeupCam = (MakeupCam) create(cameraView);
        makeupCam.onCreated();
        makeupCam.onResumed();
        // The opening passes WIDTH and HEIGHT, the same size frame() builds, so frames sent later
        // match the size the camera was opened with.
        onWorker(() -> makeupCam.onCameraOpened(false, 0, WIDTH, HEIGHT));
        return makeupCam;
    }

    /** VtoApplier.create's answer: the applier or the failure. */
    static Object createApplier(MakeupCam makeupCam) throws InterruptedException {
        final AtomicReference<Object> answer = new AtomicReference<>();
        VtoApplier.create(makeupCam, new VtoApplier.CreateCallback() {
            @Override
            public void onSuccess(VtoApplier applier) {
                answer.set(applier);
            }

            @Override
            public void onFailure(Throwable throwable) {
                answer.set(throwable);
            }
        });
        return await(answer);
    }

    static void onWorker(Runnable runnable) throws InterruptedException {
        // join waits for the runnable to finish. An exception thrown in it goes to the thread's
        // uncaught handler and doesn't reach the test.
        final Thread thread = new Thread(runnable);
        thread.start();
        thread.join();
    }

    /** A person (a box of one colour) in front of a grey background, as an NV21 camera frame. */
    static CameraFrame frame(int personColor, boolean first) {
        final Bitmap picture = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        // The box covers the middle half on each axis: x 16 to 47 and y 12 to 35 for a 64 by 48
        // frame, with everything else grey.
        for (int y = HEIGHT / 4; y < HEIGHT * 3 / 4; ++y) {
            for (int x = WIDTH / 4; x < WIDTH * 3 / 4; ++x) {
                picture.setPixel(x, y, personColor);
            }
        }
        return new CameraFrame(CameraUtils.PictureTaken.getNV21(picture, true), WIDTH, HEIGHT, first);
    }

    /** takePicture fails until the renderer has drawn a frame (the filter has no size before). */
    static void awaitFirstDraw(CameraView cameraView) throws InterruptedException {
        // Polls the renderer's bitmap every 5 ms for up to 10 seconds. On timeout it returns
        // quietly, and the following takePicture then fails its assertion.
        for (long end = System.currentTimeMillis() + 10_000; cameraView.getGPUImage().getRender().getBitmap() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
        }
    }

    static Bitmap takePicture(MakeupCam makeupCam) throws InterruptedException {
        final AtomicReference<Object> answer = new AtomicReference<>();
        makeupCam.takePicture(true, true, true, false, new MakeupCam.PictureCallback() {
            @Override
            public void onPictureTaken(Bitmap before, Bitmap after) {
                // Only the after picture is kept; the before picture is ignored.
                answer.set(after);
            }

            @Override
            public void onFailure(Throwable throwable) {
                answer.set(throwable);
            }
        });
        final Object picture = await(answer);
        // The message shows the throwable when a failure came back instead of a bitmap.
        assertTrue(String.valueOf(picture), picture instanceof Bitmap);
        return (Bitmap) picture;
    }

    /** The apply's answer: true or the failure. */
    static Object apply(VtoApplier applier, String productGuid, String skuGuid) throws InterruptedException {
        final AtomicReference<Object> applied = new AtomicReference<>();
        applier.apply(Collections.singletonList(VtoSetting.builder().setProductGuid(productGuid).setSkuGuid(skuGuid).build()),
                EffectConfig.DEFAULT, new VtoApplier.ApplyCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // Only success is recorded, as true; the applied bitmap is not checked.
                        applied.set(true);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        applied.set(throwable);
                    }
                });
        return await(applied);
    }

    private static void assertColor(int expected, int actual) {
        // Red, green and blue must each be within 7 levels of the expected value, and alpha is
        // ignored. This allows for the small shifts of the NV21 conversion.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    @Test
    public void creationAndItsApplierAreReadyBehindTheLicence() throws Exception {
        // No content server is started; creating the camera and the applier needs only the granted
        // licence.
        Licensed.init(Configuration.builder().setModelPath(PerfectLib.ModelPath.assets("model")).build(), "http://127.0.0.1:1");
        final Object makeupCam = create(new CameraView(RuntimeEnvironment.getApplication()));
        assertTrue(String.valueOf(makeupCam), makeupCam instanceof MakeupCam);
        assertTrue(((MakeupCam) makeupCam).getAvailableFunctionalities().contains(Functionality.MAKEUP));

        final Object applier = createApplier((MakeupCam) makeupCam);
        assertTrue(String.valueOf(applier), applier instanceof VtoApplier);
    }

    @Test
    public void creationIsRefusedWithoutTheMakeupFunctionalities() throws Exception {
        Licensed.init(Configuration.builder().setModelPath(PerfectLib.ModelPath.assets("model")).build(), "http://127.0.0.1:1");
        // Overwrites the granted set after init, so only SKIN_CARE is enabled when create runs.
        PerfectLib.enabledFunctionalities = EnumSet.of(Functionality.SKIN_CARE);
        final Object answer = create(new CameraView(RuntimeEnvironment.getApplication()));
        assertTrue(String.valueOf(answer), answer instanceof UnsupportedOperationException);
        assertEquals("Doesn't have a valid license.", ((Throwable) answer).getMessage());
    }

    @Test
    public void eachPictureFollowsTheLastFrame() throws Exception {
        final CameraView cameraView = new CameraView(RuntimeEnvironment.getApplication());
        final MakeupCam makeupCam = startedCamera(cameraView, "http://127.0.0.1:1");

        onWorker(() -> makeupCam.sendCameraBuffer(frame(Color.rgb(40, 160, 220), true)));
        awaitFirstDraw(cameraView);
        // Each picture is taken after its frame was sent and the worker joined, so it must show
        // that frame and not an earlier one.
        final Bitmap first = takePicture(makeupCam);
        onWorker(() -> makeupCam.sendCameraBuffer(frame(Color.rgb(230, 120, 30), false)));
        final Bitmap second = takePicture(makeupCam);

        assertNotNull(first);
        assertEquals(WIDTH, first.getWidth());
        // (32, 20) lies inside the box (y 12 to 35), and (2, 2) lies in the grey margin.
        assertColor(Color.rgb(40, 160, 220), first.getPixel(WIDTH / 2, HEIGHT / 2 - 4));
        assertColor(Color.GRAY, first.getPixel(2, 2));
        assertColor(Color.rgb(230, 120, 30), second.getPixel(WIDTH / 2, HEIGHT / 2 - 4));
    }

    @Test
    public void anAppliedLipstickSkuTintsTheLipsOfTheNextPicture() throws Exception {
        // A ContentServer on its default data supplies the lipstick SKU; it is stopped in finally
        // even when an assertion fails.
        final ContentServer server = new ContentServer(0, ContentServer.defaultDataDir());
        server.start();
        try {
            final CameraView cameraView = new CameraView(RuntimeEnvironment.getApplication());
            final MakeupCam makeupCam = startedCamera(cameraView, server.getUrl());
            final VtoApplier applier = (VtoApplier) createApplier(makeupCam);

            // One frame is sent both before and after the apply, so any pixel that differs was
            // changed by the lipstick.
            final CameraFrame frame = frame(Color.rgb(200, 170, 150), true);
            onWorker(() -> makeupCam.sendCameraBuffer(frame));
            awaitFirstDraw(cameraView);
            final Bitmap bare = takePicture(makeupCam);

            assertEquals(true, apply(applier, "sku_lipstick_gloss", "lipstick_gloss_berry"));
            onWorker(() -> makeupCam.sendCameraBuffer(frame));
            final Bitmap withLipstick = takePicture(makeupCam);

            // Every changed pixel must be darker in red and green, and fewer than one eighth of
            // the frame (384 of 3072 pixels) may change, so the tint stays on a small region.
            int tinted = 0;
            for (int y = 0; y < HEIGHT; ++y) {
                for (int x = 0; x < WIDTH; ++x) {
                    final int before = bare.getPixel(x, y);
                    final int after = withLipstick.getPixel(x, y);
                    if (before != after) {
                        // the berry shade (8E2A4F) darkens the skin and takes its green out most
                        assertTrue(Color.green(after) < Color.green(before) && Color.red(after) < Color.red(before));
                        ++tinted;
                    }
                }
            }
            assertTrue("tinted=" + tinted, tinted > 0 && tinted < WIDTH * HEIGHT / 8);
            // The background corner keeps its grey after the apply.
            assertColor(Color.GRAY, withLipstick.getPixel(2, 2));

            final AtomicReference<Object> productIds = new AtomicReference<>();
            applier.getProductIds(new VtoApplier.ProductIdCallback() {
                @Override
                public void onSuccess(List<ProductId> ids) {
                    // on the main thread, as every other answer
                    productIds.set(Looper.myLooper() == Looper.getMainLooper() ? ids : "answered off the main thread");
                }

                @Override
                public void onFailure(Throwable throwable) {
                    productIds.set(throwable);
                }
            });
            final Object answered = await(productIds);
            // One applied setting gives exactly one product id.
            assertTrue(String.valueOf(answered), answered instanceof List && ((List<?>) answered).size() == 1);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aConfigurationOfAnEffectTheParamsDisallowIsRefused() throws Exception {
        final ContentServer server = new ContentServer(0, ContentServer.defaultDataDir());
        server.start();
        // Foundation only: of the makeup, only a foundation's configuration is valid.
        PerfectLib.effectParams.enableMakeup = false;
        PerfectLib.effectParams.enableFoundationOnly = true;
        try {
            final MakeupCam makeupCam = startedCamera(new CameraView(RuntimeEnvironment.getApplication()), server.getUrl());
            final VtoApplier applier = (VtoApplier) createApplier(makeupCam);
            // The foundation SKU is applied first and accepted, so the refusal below comes from
            // the effect type rather than from the applier failing in general.
            assertEquals(true, apply(applier, "sku_foundation_silk", "foundation_silk_beige"));
            final Object refused = apply(applier, "sku_lipstick_gloss", "lipstick_gloss_berry");
            assertTrue(String.valueOf(refused), refused instanceof IllegalStateException);
            assertEquals("configuration is not valid", ((Throwable) refused).getMessage());
        } finally {
            // Restores the flags set above; effectParams is static and would otherwise carry into
            // later tests.
            PerfectLib.effectParams.enableMakeup = true;
            PerfectLib.effectParams.enableFoundationOnly = false;
            server.stop();
        }
    }
}
