/*
 * Exercises the RNTMakeupCam view through a Host that runs its commands and records every printed
 * line. The SDK is licensed against a local ContentServer, and a back camera is registered with
 * Robolectric. Tests create a view by tag and wait for its onLoadStatusChange event, then push
 * synthetic NV21 frames through ShadowHostCamera. Each command's result is read from the matching
 * onFunctionReturns event. Pictures come back as Base64 PNGs, which are decoded and compared pixel
 * by pixel within a colour tolerance. Persisted SKUs and looks are cleared in setUp before the
 * host exists, so each test starts with nothing applied or downloaded.
 */
package com.dalbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.dalbebex.host.Host;
import com.dalbebex.host.ShadowHostCamera;
import com.dalbebex.stubs.ContentServer;
import com.renvivel.perfectlib.Await;
import com.renvivel.perfectlib.CameraView;
import com.renvivel.perfectlib.Configuration;
import com.renvivel.perfectlib.Functionality;
import com.renvivel.perfectlib.Licensed;
import com.renvivel.perfectlib.LookHandler;
import com.renvivel.perfectlib.LookType;
import com.renvivel.perfectlib.PerfectLib;
import com.renvivel.perfectlib.SkuHandler;
import com.renvivel.perfectlib.makeupcam.utility.CameraUtils;
import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.ymk.DatabaseOpenHelper;
import com.renvivel.thirdparty.com.google.gson.JsonArray;
import com.renvivel.thirdparty.com.google.gson.JsonObject;
import com.renvivel.thirdparty.com.google.gson.JsonParser;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.Base64;
import java.util.EnumSet;
import java.util.concurrent.Callable;

import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** RNTMakeupCam through the host example: its events and the answers to its commands. */
@RunWith(RobolectricTestRunner.class)
public class MakeupCamViewTest {
    /**
     * Size of every synthetic frame, and the width takePicture is expected to return for the back
     * camera.
     */
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    private ContentServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = new ContentServer(0, ContentServer.defaultDataDir());
        server.start();
        // Licensing with server.getUrl() makes the SDK fetch its catalogue, looks and licence
        // answer from this server for the whole test.
        Licensed.init(Configuration.builder().setModelPath(PerfectLib.ModelPath.assets("model")).build(), server.getUrl());
        PerfectLib.setCountryCode("US");
        PerfectLib.setLocaleCode("en_US");
        // The catalogue outlives a test in the sandbox while its files don't: start from none.
        final AtomicReference<Boolean> cleared = new AtomicReference<>();
        // Both clearAll calls report completion only through a callback: each sets an
        // AtomicReference, and Await.value blocks until it is set.
        SkuHandler.getInstance().clearAll(() -> cleared.set(true));
        Await.value(cleared);
        final AtomicReference<Boolean> clearedLooks = new AtomicReference<>();
        LookHandler.getInstance().clearAll(LookType.MAKEUP, () -> clearedLooks.set(true));
        Await.value(clearedLooks);
        // One back-facing camera is registered at index 0 before the Host is built, so any view
        // created later finds a camera to open.
        final Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        host = new Host();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void creationSendsReadyAndAFailedCreationSendsZero() throws Exception {
        // The first view must reach status 2.0 before the functionalities are narrowed, so only
        // the second creation sees the change.
        create(1);
        // With only SKIN_CARE left enabled, the second view is expected to report status 0.0
        // rather than 2.0.
        setEnabledFunctionalities(EnumSet.of(Functionality.SKIN_CARE));
        host.call("RNTMakeupCam#2.create");
        assertNotNull(host.await(line -> line.equals("RCTEventEmitter.receiveEvent [2,\"onLoadStatusChange\",{\"status\":0.0}]"), 20_000));
    }

    @Test
    public void aRootFragmentRestoredWithoutItsViewOrAViewLeftBeforeReadyOpensNoCamera() throws Exception {
        // As the activity restores it after a restart: no view, yet it is resumed and destroyed.
        final FragmentManager fragments = host.activity.getSupportFragmentManager();
        // Container id 0 means the fragment has no view; adding and removing it at once takes it
        // through resume and destroy with no view ever made.
        fragments.beginTransaction().add(0, new MakeupCamView.RootFragment(), MakeupCamView.RootFragment.TAG).commitNow();
        fragments.beginTransaction().remove(fragments.findFragmentByTag(MakeupCamView.RootFragment.TAG)).commitNow();

        host.call("RNTMakeupCam#1.create");
        // The host gives the view of tag 1 the Android id 1, which is how findViewById finds it
        // here and in awaitPreview.
        final View view = host.activity.findViewById(1);
        final ViewGroup content = (ViewGroup) view.getParent();
        // Detaching before status 2.0 arrives means the view reaches ready while it is off screen.
        content.removeView(view);
        assertNotNull(host.await(line -> line.equals("RCTEventEmitter.receiveEvent [1,\"onLoadStatusChange\",{\"status\":2.0}]"), 20_000));
        host.settle(200);
        // While the view is detached, no root fragment is added and so no camera is opened.
        assertNull(fragments.findFragmentByTag(MakeupCamView.RootFragment.TAG));
        // Re-attaching is what makes the view add its root fragment, checked after a settle.
        content.addView(view);
        host.settle(200);
        assertNotNull(fragments.findFragmentByTag(MakeupCamView.RootFragment.TAG));
    }

    @Test
    public void aCommandBeforeReadyOnlyLogsAndToasts() throws Exception {
        host.call("RNTMakeupCam#1.create");
        // Sent right after create, while status is still 1, so the command is refused instead of
        // queued.
        host.call("RNTMakeupCam#1.takePicture []");
        assertEquals("MakeupCamView status is not ready. status=1", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("MakeupCamManager").stream().anyMatch(l -> l.msg.equals("MakeupCamView status is not ready. status=1")));
        host.await(line -> line.contains("onLoadStatusChange"), 20_000);
        // After loading ends, the settle gives a deferred answer time to print: none may appear.
        host.settle(300);
        assertTrue(host.output().stream().noneMatch(line -> line.contains("onFunctionReturns")));
    }

    @Test
    public void eachPictureFollowsTheLastCameraFrame() throws Exception {
        create(1);
        // sendFrame itself waits for the camera to open, so it can follow create directly.
        sendFrame(Color.rgb(40, 160, 220));
        // Only the first picture needs a rendered preview; later frames replace what the preview
        // shows.
        awaitPreview();
        final Bitmap first = takePicture();
        sendFrame(Color.rgb(230, 120, 30));
        final Bitmap second = takePicture();

        assertEquals(WIDTH, first.getWidth());
        assertColor(Color.rgb(40, 160, 220), first.getPixel(WIDTH / 2, HEIGHT / 2));
        // Pixel (4,4) lies in the grey border, since the box covers only x 160–479 and y 120–359.
        assertColor(Color.GRAY, first.getPixel(4, 4));
        assertColor(Color.rgb(230, 120, 30), second.getPixel(WIDTH / 2, HEIGHT / 2));
    }

    @Test
    public void anAppliedLipstickIsInTheNextPictureAndItsProductIds() throws Exception {
        create(1);
        sendFrame(Color.rgb(200, 170, 150));
        awaitPreview();
        final Bitmap bare = takePicture();
        // apply answers with the function name only, because its functionRet carries no ret field.
        assertEquals("{\"function\":\"apply\"}", String.valueOf(answer(APPLY_LIPSTICK, "apply")));
        // The same frame is sent again, so only the applied lipstick can make the next picture
        // differ.
        sendFrame(Color.rgb(200, 170, 150));
        assertTrue(!takePicture().sameAs(bare));
        assertEquals(LIPSTICK_IDS, String.valueOf(answer("getProductIds []", "getProductIds").get("ret")));
    }

    @Test
    public void anAppliedLookGivesItsProducts() throws Exception {
        create(1);
        assertEquals("{\"function\":\"applyLook\"}", String.valueOf(answer("applyLook [\"look_natural\"]", "applyLook")));
        // The look's product list is not fixed here, only required to be non-empty.
        assertTrue(answer("getProductIds []", "getProductIds").getAsJsonArray("ret").size() > 0);
    }

    @Test
    public void intensitiesAreReadAndSet() throws Exception {
        create(1);
        sendFrame(Color.rgb(200, 170, 150));
        awaitPreview();
        answer(APPLY_LIPSTICK, "apply");
        final JsonObject before = answer("getIntensities []", "getIntensities").getAsJsonObject("ret");
        assertTrue(String.valueOf(before), before.has("LIPSTICK"));
        // Intensities are keyed by effect type, and the value set as 30 reads back as [30.0].
        answer("setIntensities [{\"LIPSTICK\":[30]}]", "setIntensities");
        assertEquals("[30.0]", String.valueOf(answer("getIntensities []", "getIntensities").getAsJsonObject("ret").get("LIPSTICK")));
    }

    @Test
    public void clearRemovesOneEffectAndClearAllEffectsEvery() throws Exception {
        create(1);
        // Two products of different types are applied in one call, so clearing LIPSTICK should
        // leave exactly the blush entry.
        answer("apply [[{\"product\":\"sku_lipstick_gloss\",\"sku\":\"lipstick_gloss_berry\"},"
                + "{\"product\":\"sku_blush_petal\",\"sku\":\"blush_petal_pink\"}]]", "apply");
        assertEquals(2, answer("getProductIds []", "getProductIds").getAsJsonArray("ret").size());
        answer("clear [\"LIPSTICK\"]", "clear");
        assertEquals("[{\"palette\":\"blush_petal_pink\",\"pattern\":\"pattern_blush_apple\",\"product\":\"sku_blush_petal\",\"sku\":\"blush_petal_pink\",\"type\":\"BLUSH\"}]",
                String.valueOf(answer("getProductIds []", "getProductIds").get("ret")));
        answer("clearAllEffects []", "clearAllEffects");
        assertEquals("[]", String.valueOf(answer("getProductIds []", "getProductIds").get("ret")));
    }

    @Test
    public void anUnknownSkuIsAnsweredAsAnyApplyAndLeavesTheAppliedEffects() throws Exception {
        create(1);
        answer(APPLY_LIPSTICK, "apply");
        // JS hears of a failed apply by the same answer as of a success.
        assertEquals("{\"function\":\"apply\"}", String.valueOf(answer("apply [[{\"product\":\"sku_unknown\",\"sku\":\"unknown_shade\"}]]", "apply")));
        // The failed apply leaves the earlier lipstick applied, with the same product ids as
        // before.
        assertEquals(LIPSTICK_IDS, String.valueOf(answer("getProductIds []", "getProductIds").get("ret")));
    }

    @Test
    public void applyingALookRecordsItsUse() throws Exception {
        create(1);
        answer("applyLook [\"look_natural\"]", "applyLook");
        // The download recorded the look; its use is what the next apply records.
        final ContentValues unused = new ContentValues();
        // Setting LastUsedTime to 0 lets the second apply prove it writes a newer time; the update
        // must match exactly one row.
        unused.put("LastUsedTime", 0);
        assertEquals(1, (int) onWorker(() -> {
            final SQLiteDatabase db = YMKDatabase.getWritableDatabase();
            // The update goes through liveTableName, while the later read queries IdUsage by name.
            return db.update(DatabaseOpenHelper.liveTableName(db, "IdUsage"), unused, "Id=?", new String[]{"look_natural"});
        }));
        answer("applyLook [\"look_natural\"]", "applyLook");
        // Any positive time shows that the second applyLook recorded the use.
        assertTrue(onWorker(() -> DatabaseUtils.longForQuery(YMKDatabase.getReadableDatabase(),
                "SELECT LastUsedTime FROM IdUsage WHERE Id=?", new String[]{"look_natural"})) > 0);
    }

    // ---- the host's side

    private static final String APPLY_LIPSTICK = "apply [[{\"product\":\"sku_lipstick_gloss\",\"sku\":\"lipstick_gloss_berry\"}]]";
    /**
     * The getProductIds answer expected after APPLY_LIPSTICK, shared by the tests that apply it.
     */
    private static final String LIPSTICK_IDS = "[{\"palette\":\"lipstick_gloss_berry\",\"pattern\":\"pattern_lipstick_gloss\",\"product\":\"sku_lipstick_gloss\",\"sku\":\"lipstick_gloss_berry\",\"type\":\"LIPSTICK\"}]";

    /** Waits until the preview shows a frame, as a user does before taking a picture. */
    private void awaitPreview() throws InterruptedException {
        // The first child of the view with id 1 is taken as the CameraView whose render bitmap
        // shows the preview.
        final CameraView cameraView = (CameraView) ((ViewGroup) host.activity.findViewById(1)).getChildAt(0);
        // The loop polls every 5 ms for up to 10 s; on timeout it returns without failing, leaving
        // the next step to fail.
        for (long end = System.currentTimeMillis() + 10_000; cameraView.getGPUImage().getRender().getBitmap() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
        }
    }

    private void create(int tag) {
        host.call("RNTMakeupCam#" + tag + ".create");
        // Status 2.0 for this tag is what every test treats as ready, with the wait bounded at 20
        // s.
        assertNotNull(host.await(line -> line.equals("RCTEventEmitter.receiveEvent [" + tag + ",\"onLoadStatusChange\",{\"status\":2.0}]"), 20_000));
    }

    /** What a command answers: the "ret" of its onFunctionReturns event (JSON null when absent). */
    private JsonObject answer(String command, String function) {
        // Lines printed before the command are skipped, so an earlier answer to the same function
        // is never taken.
        final int before = host.output().size();
        // The counter is held in an array so the lambda can increment it.
        final int[] index = {0};
        host.call("RNTMakeupCam#1." + command);
        // Counts lines as await passes them: an answer may repeat an earlier line word for word.
        final String line = host.await(l -> index[0]++ >= before && l.contains("\"onFunctionReturns\"")
                && l.contains("\"function\":\"" + function + "\""), 30_000);
        assertNotNull("no answer to " + command, line);
        // Each printed event line carries its arguments from the first '[' on, as [tag, event
        // name, payload], so element 2 is the payload.
        final JsonArray event = JsonParser.parseString(line.substring(line.indexOf('['))).getAsJsonArray();
        return event.get(2).getAsJsonObject().getAsJsonObject("functionRet");
    }

    private Bitmap takePicture() {
        // takePicture's ret holds a success flag and the picture as a Base64 string.
        final JsonObject ret = answer("takePicture []", "takePicture").getAsJsonObject("ret");
        assertTrue(ret.get("success").getAsBoolean());
        final byte[] png = Base64.getDecoder().decode(ret.get("image").getAsString());
        // BitmapFactory.decodeByteArray returns null for bytes it cannot decode.
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /** A person (a box of one colour) before a grey background, from the device's camera, once it is open. */
    private static void sendFrame(int personColor) throws InterruptedException {
        // Waits up to 10 s for ShadowHostCamera to report an opened camera, since frames are
        // delivered through it.
        for (long end = System.currentTimeMillis() + 10_000; ShadowHostCamera.lastOpened() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
        }
        final Bitmap picture = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        // The box spans the middle half of each axis: x 160–479 and y 120–359.
        for (int y = HEIGHT / 4; y < HEIGHT * 3 / 4; ++y) {
            for (int x = WIDTH / 4; x < WIDTH * 3 / 4; ++x) {
                picture.setPixel(x, y, personColor);
            }
        }
        final byte[] nv21 = CameraUtils.PictureTaken.getNV21(picture, true);
        // The frame is delivered from its own thread, and join makes sendFrame return only once
        // that delivery call has returned.
        final Thread camera = new Thread(() -> ShadowHostCamera.sendFrame(nv21));
        camera.start();
        camera.join();
    }

    /** The catalogue's database is used off the main thread. */
    private static <T> T onWorker(Callable<T> callable) {
        // subscribeOn runs the callable on the IO pool, and blockingGet waits for its value or
        // rethrows its error.
        return Single.fromCallable(callable).subscribeOn(Schedulers.io()).blockingGet();
    }

    private static void assertColor(int expected, int actual) {
        // Each channel may differ by less than 8 out of 255, to allow for the NV21 round trip; a
        // failure shows the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    /** The licence's granted functionalities, narrowed (the test's licence answer grants all). */
    private static void setEnabledFunctionalities(EnumSet<Functionality> functionalities) throws Exception {
        // Writes the private static field by reflection (so the target is null), and it stays
        // narrowed after the test.
        final Field field = PerfectLib.class.getDeclaredField("enabledFunctionalities");
        field.setAccessible(true);
        field.set(null, functionalities);
    }
}
