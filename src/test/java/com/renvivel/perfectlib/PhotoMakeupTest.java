/*
 * Tests the photo-makeup object: it is created only after the library is initialised, it finds one
 * face in a picture where a flat box differs from a grey background, and it refuses a face on an
 * instance that found none. A second test starts a local content server, builds an applier on a
 * photo-makeup instance, applies one lipstick and checks which pixels change, which product ids it
 * reports and that clearing restores the photo. The helpers turn each callback pair into one
 * blocking value, so a test asserts on either the result or the throwable that arrived.
 * Initialisation, then creation, then detection, then setFace is the order every test follows.
 */
package com.renvivel.perfectlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;

import com.dalbebex.stubs.ContentServer;
import com.renvivel.perfectlib.exceptions.DetectFailedException;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The photo-makeup entry behind the licence check: creation, face detection on a still image
 * through the engine stand-in (a face where the pixels differ from the background), and its
 * applier.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoMakeupTest {
    private static final int WIDTH = 64;
    private static final int HEIGHT = 48;

    /**
     * Both callbacks write into the same holder, so the caller gets either the PhotoMakeup or the
     * Throwable and checks which with instanceof, printing the failure through String.valueOf when
     * the type is wrong.
     */
    private static Object create() throws InterruptedException {
        final AtomicReference<Object> answer = new AtomicReference<>();
        PhotoMakeup.create(new PhotoMakeup.CreateCallback() {
            @Override
            public void onSuccess(PhotoMakeup photoMakeup) {
                answer.set(photoMakeup);
            }

            @Override
            public void onFailure(Throwable throwable) {
                answer.set(throwable);
            }
        });
        return Await.value(answer);
    }

    /**
     * Yields the face list on success or the throwable on failure, such as the
     * DetectFailedException a picture without a face produces.
     */
    private static Object detectFace(PhotoMakeup photoMakeup, Bitmap image) throws InterruptedException {
        final AtomicReference<Object> answer = new AtomicReference<>();
        photoMakeup.detectFace(image, new PhotoMakeup.DetectFaceCallback() {
            @Override
            public void onSuccess(List<FaceData> faceDataList) {
                answer.set(faceDataList);
            }

            @Override
            public void onFailure(Throwable throwable) {
                answer.set(throwable);
            }
        });
        return Await.value(answer);
    }

    /** A grey picture, with a skin-coloured box (the face) when one is given. */
    private static Bitmap picture(Rect face) {
        // The three-argument createBitmap gives a mutable bitmap, which setPixel below needs.
        final Bitmap picture = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        if (face != null) {
            // The loops follow Rect's half-open bounds, top up to but not including bottom, so
            // Rect(24, 8, 56, 40) paints exactly 32 by 32 pixels.
            for (int y = face.top; y < face.bottom; ++y) {
                for (int x = face.left; x < face.right; ++x) {
                    picture.setPixel(x, y, Color.rgb(224, 172, 140));
                }
            }
        }
        return picture;
    }

    @Test
    public void createdBehindTheLicenceItFindsTheFaceOfTheImage() throws Exception {
        Licensed.init(Configuration.builder().setModelPath(PerfectLib.ModelPath.assets("model")).build(), "http://127.0.0.1:1");
        final Object created = create();
        assertTrue(String.valueOf(created), created instanceof PhotoMakeup);
        final PhotoMakeup photoMakeup = (PhotoMakeup) created;
        // Creation must already report makeup among the functionalities before detection is worth
        // testing.
        assertTrue(photoMakeup.getAvailableFunctionalities().contains(Functionality.MAKEUP));

        // The face box spans x 24 to 55 and y 8 to 39, right of the picture's centre.
        final Object faces = detectFace(photoMakeup, picture(new Rect(24, 8, 56, 40)));
        assertTrue(String.valueOf(faces), faces instanceof List);
        assertEquals(1, ((List<?>) faces).size());
        final FaceData face = (FaceData) ((List<?>) faces).get(0);
        final Rect found = face.getFaceRect();
        // (40, 24) is the centre of the painted box and (8, 24) lies in the grey left of it, so
        // the found rectangle must cover the face without stretching over the whole picture.
        assertTrue(found.toShortString(), found.contains(40, 24) && !found.contains(8, 24));
        assertTrue(photoMakeup.setFace(face));

        // A separate instance with its own detection state: a plain grey picture gives it no face.
        final PhotoMakeup other = (PhotoMakeup) create();
        final Object none = detectFace(other, picture(null));
        assertTrue(String.valueOf(none), none instanceof DetectFailedException);
        // The face found by the first instance is refused here, because this instance's own
        // detection failed.
        assertFalse(other.setFace(face));

        // Switching faces is the applier's work: with none made, the switch fails.
        final AtomicReference<Object> switched = new AtomicReference<>();
        photoMakeup.enable4SplitScreen(true, new PhotoMakeup.SwitchFaceIndexCallback() {
            @Override
            public void onFaceIndexSwitched(Bitmap result) {
                switched.set(result);
            }

            @Override
            public void onFailure(Throwable error) {
                switched.set(error);
            }
        });
        // The failure arrives through onFailure and is not thrown, so the holder carries the
        // IllegalStateException.
        assertTrue(String.valueOf(switched), Await.value(switched) instanceof IllegalStateException);
    }

    /** The answer of an applier call: the picture, the product ids or the failure. */
    private static final class Answer extends AtomicReference<Object> implements VtoApplier.ApplyCallback, VtoApplier.ProductIdCallback {
        @Override
        public void onSuccess(Bitmap bitmap) {
            set(bitmap);
        }

        @Override
        public void onSuccess(List<ProductId> productIds) {
            // on the main thread, as every other answer
            set(Looper.myLooper() == Looper.getMainLooper() ? productIds : "answered off the main thread");
        }

        @Override
        public void onFailure(Throwable throwable) {
            set(throwable);
        }
    }

    @Test
    public void anAppliedLipstickTintsTheLipsOfThePhotoUntilAllEffectsAreCleared() throws Exception {
        // Port 0 lets the server pick its port, which the test reads back through getUrl for
        // initialisation.
        final ContentServer server = new ContentServer(0, ContentServer.defaultDataDir());
        server.start();
        try {
            Licensed.init(Configuration.builder().setModelPath(PerfectLib.ModelPath.assets("model")).build(), server.getUrl());
            PerfectLib.setCountryCode("US");
            PerfectLib.setLocaleCode("en_US");
            // The catalogue outlives a test in the sandbox while its files don't: start from none.
            final AtomicReference<Boolean> clearedSkus = new AtomicReference<>();
            SkuHandler.getInstance().clearAll(() -> clearedSkus.set(true));
            // Blocks until clearAll has run its completion, so no product left by an earlier test
            // is in the catalogue when the lipstick is applied.
            Await.value(clearedSkus);

            // detectFace hands the picture to the applier made before it (initApplyEffectIdsInfos);
            // one made after has none to answer with.
            final PhotoMakeup photoMakeup = (PhotoMakeup) create();
            final AtomicReference<Object> created = new AtomicReference<>();
            VtoApplier.create(photoMakeup, new VtoApplier.CreateCallback() {
                @Override
                public void onSuccess(VtoApplier applier) {
                    created.set(applier);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    created.set(throwable);
                }
            });
            final VtoApplier applier = (VtoApplier) Await.value(created);
            // The face spans x 16 to 47 and y 8 to 43; its lower half starts at y 26, halfway
            // between top 8 and bottom 44.
            final Bitmap original = picture(new Rect(16, 8, 48, 44));
            final Object faces = detectFace(photoMakeup, original);
            assertTrue(String.valueOf(faces), faces instanceof List);
            assertTrue(photoMakeup.setFace((FaceData) ((List<?>) faces).get(0)));

            final Answer applied = new Answer();
            // The product and sku guids must be present in the content server's data, and
            // getProductIds later reports this pair.
            applier.apply(Collections.singletonList(VtoSetting.builder().setProductGuid("sku_lipstick_gloss").setSkuGuid("lipstick_gloss_berry").build()),
                    EffectConfig.DEFAULT, applied);
            final Object withLipstick = Await.value(applied);
            assertTrue(String.valueOf(withLipstick), withLipstick instanceof Bitmap);
            int tinted = 0;
            for (int y = 0; y < HEIGHT; ++y) {
                for (int x = 0; x < WIDTH; ++x) {
                    final int before = original.getPixel(x, y);
                    final int after = ((Bitmap) withLipstick).getPixel(x, y);
                    // Every changed pixel has to sit in the lower half of the face box and have
                    // lost both red and green; one pixel outside that area fails the test.
                    if (after != before) {
                        // the berry shade darkens the lower half of the face (the lips) only
                        assertTrue(x + "," + y, x >= 16 && x < 48 && y >= 26 && y < 44
                                && Color.red(after) < Color.red(before) && Color.green(after) < Color.green(before));
                        ++tinted;
                    }
                }
            }
            // Without this check an untouched picture would pass the loop, since no pixel would
            // ever be tested.
            assertTrue("tinted=" + tinted, tinted > 0);

            final Answer productIds = new Answer();
            // The applier reports the one product applied above, in the same guid pair.
            applier.getProductIds(productIds);
            final Object answered = Await.value(productIds);
            assertTrue(String.valueOf(answered), answered instanceof List);
            final List<?> ids = (List<?>) answered;
            assertEquals(1, ids.size());
            assertEquals("sku_lipstick_gloss", ((ProductId) ids.get(0)).getProductGuid());
            assertEquals("lipstick_gloss_berry", ((ProductId) ids.get(0)).getSkuGuid());

            final Answer cleared = new Answer();
            applier.clearAllEffects(cleared);
            // sameAs compares size, config and every pixel, so clearing has to return the picture
            // exactly as it was before the lipstick.
            assertTrue(original.sameAs((Bitmap) Await.value(cleared)));
        } finally {
            // Stops the server even when an assertion failed.
            server.stop();
        }
    }

    @Test
    public void creationIsRefusedBeforeInit() throws Exception {
        // Releases the library so that no earlier initialisation carries over into this test.
        PerfectLib.release(() -> {
        });
        // Before initialisation the refusal is thrown straight out of create, not passed to
        // onFailure, so assertThrows catches it and the callback bodies stay empty.
        final IllegalStateException refused = assertThrows(IllegalStateException.class, () -> PhotoMakeup.create(new PhotoMakeup.CreateCallback() {
            @Override
            public void onSuccess(PhotoMakeup photoMakeup) {
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        }));
        assertEquals("PerfectLib.init() must be called first.", refused.getMessage());
    }
}
