/*
 * Each test starts the SDK with a licence answer from a local ContentServer, optionally edited to
 * grant the ring for photos, and writes placeholder model files. Each RingVtoApplier callback is
 * turned into a return value: success or failure goes into an AtomicReference, and Await idles the
 * main looper until that reference is set. tearDown releases the SDK and stops the server after
 * every test.
 */
package com.renvivel.perfectlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dalbebex.stubs.ContentServer;
import com.renvivel.perfectlib.core.VenusModel;
import com.renvivel.perfectlib.jniproxy.CUIHandAR;
import com.renvivel.perfectlib.ph.utility.HandParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ring applier behind the licence check: the live and photo grants are separate, and what it
 * applies is what it reports until cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class HandVtoApplierTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The first init of a test creates this field, and tearDown dereferences it, so every test
     * must call init.
     */
    private ContentServer server;

    @After
    public void tearDown() {
        // The release callback is empty, so the test does not wait for the release to finish.
        PerfectLib.release(() -> {
        });
        server.stop();
    }

    @Test
    public void aRingApplierNeedsTheRingGrantOfItsTarget() throws Exception {
        init(false);
        // With no ring grant, the photo target is refused. String.valueOf gives the exception's
        // class name and message, which the test compares as a whole.
        assertEquals("java.lang.UnsupportedOperationException: Doesn't have a valid license.", String.valueOf(create(new PhotoHandAr(hand()))));

        // The second init reuses the running server, because the field is no longer null.
        init(true);
        // The grant covers photos only, so the live HandCam target is still refused while the
        // photo target succeeds.
        assertEquals("java.lang.UnsupportedOperationException: Doesn't have a valid license.", String.valueOf(create(new HandCam())));
        assertTrue(create(new PhotoHandAr(hand())) instanceof RingVtoApplier);
    }

    @Test
    public void theAppliedRingIsReportedUntilCleared() throws Exception {
        init(true);
        final Bitmap photo = hand();
        final RingVtoApplier applier = (RingVtoApplier) create(new PhotoHandAr(photo));
        // The file is empty; only its path goes into the ring parameter.
        final File obb = temp.newFile("ring.obb");
        final HandParameter ring = HandParameter.builder(PerfectEffect.RING, "product", "sku").setObbPath(obb.getPath()).build();
        final EffectId effectId = EffectId.newBuilder(PerfectEffect.RING).setProductGuid("product").setSkuGuid("sku").setParameter(ring).build();

        // A failure would arrive here as a Throwable, and the cast would fail the test.
        final Bitmap applied = (Bitmap) apply(callback -> applier.applyEffectIds(Collections.singletonList(effectId), callback));
        // The photo is 480 wide, so the applied picture must be 480 wide too.
        assertEquals(photo.getWidth(), applied.getWidth());
        final List<EffectId> effectIds = effectIds(applier);
        assertEquals(1, effectIds.size());
        assertEquals("product", effectIds.get(0).productGuid);
        assertEquals("sku", effectIds.get(0).skuGuid);

        // clearAllEffects takes an ApplyCallback, so it fits Call as a method reference. Its
        // picture is ignored.
        apply(applier::clearAllEffects);
        assertEquals(Collections.emptyList(), effectIds(applier));
    }

    /**
     * The SDK behind the licence check, the ring granted for photos or not at all; the ring models
     * as an installed app has them extracted.
     */
    private void init(boolean ringPhoto) throws Exception {
        // Port 0 lets the server pick a free port, and getUrl then carries the port it bound.
        if (server == null) {
            server = new ContentServer(0);
            server.start();
        }
        final String answer = Licensed.answer(server.getUrl());
        Licensed.initWith(Configuration.builder().setModelPath(PerfectLib.ModelPath.assets("model")).build(),
                ringPhoto ? answer.replace("\"background\":", "\"ring\":[\"photo\"],\"background\":") : answer);
        // GetInternalModelVersion fills this array. Its entries 4 to 9, six names, become the
        // files written below.
        final String[] versions = new String[16];
        new CUIHandAR("").GetInternalModelVersion(versions);
        final File folder = new File(VenusModel.Assets.getExternalFolder(RuntimeEnvironment.getApplication()));
        // This passes whether the folder already existed or mkdirs created it.
        assertTrue(folder.isDirectory() || folder.mkdirs());
        for (int i = 4; i < 10; ++i) {
            // Each of the six files gets the five bytes of "model".
            Files.write(new File(folder, versions[i]).toPath(), "model".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A hand: a skin-toned disc on grey. */
    private static Bitmap hand() {
        // The disc is centred at (240, 320) with radius 150, so it spans x 90 to 390 and y 170 to
        // 470, inside the 480 by 640 image.
        final int width = 480, height = 640, radius = 150;
        final int[] pixels = new int[width * height];
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                final int dx = x - width / 2, dy = y - height / 2;
                // The test is strictly less than, so a pixel exactly 150 from the centre stays
                // grey.
                pixels[y * width + x] = dx * dx + dy * dy < radius * radius ? Color.rgb(224, 172, 140) : Color.rgb(120, 120, 120);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Returns the RingVtoApplier on success or the Throwable on failure. Both callbacks set the
     * same reference, so Await returns in either case.
     */
    private static Object create(HandApplierTarget target) throws InterruptedException {
        final AtomicReference<Object> answer = new AtomicReference<>();
        RingVtoApplier.create(target, new RingVtoApplier.CreateCallback() {
            @Override
            public void onSuccess(RingVtoApplier ringVtoApplier) {
                answer.set(ringVtoApplier);
            }

            @Override
            public void onFailure(Throwable error) {
                answer.set(error);
            }
        });
        return Await.value(answer);
    }

    private interface Call {
        void run(RingVtoApplier.ApplyCallback callback);
    }

    /** The picture an apply or clear answers, or its failure. */
    private static Object apply(Call call) throws InterruptedException {
        final AtomicReference<Object> answer = new AtomicReference<>();
        call.run(new RingVtoApplier.ApplyCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                answer.set(bitmap);
            }

            @Override
            public void onFailure(Throwable error) {
                answer.set(error);
            }
        });
        return Await.value(answer);
    }

    private static List<EffectId> effectIds(RingVtoApplier applier) throws InterruptedException {
        final AtomicReference<Object> answer = new AtomicReference<>();
        applier.getEffectIds(new RingVtoApplier.EffectIdCallback() {
            @Override
            public void onSuccess(List<EffectId> effectIds) {
                answer.set(effectIds);
            }

            @Override
            public void onFailure(Throwable error) {
                answer.set(error);
            }
        });
        // The cast is unchecked. A failure arrives as a Throwable, which fails the List cast with
        // a ClassCastException and so fails the test.
        @SuppressWarnings("unchecked")
        final List<EffectId> effectIds = (List<EffectId>) Await.value(answer);
        return effectIds;
    }
}
