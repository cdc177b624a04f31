/*
 * Exercises the RNTSkincare view through Host, against a local ContentServer and a front camera
 * registered at orientation 270. setUp creates view tag 1 and waits for its ready status. Tests
 * then feed synthetic round-face NV21 frames through ShadowHostCamera and read onCheckResult
 * events and onFunctionReturns answers. Analysis results depend on call order: takePicture comes
 * first, then getReports, and only after getReports do getOverallScore and getAnalyzedImage give
 * real results. getReports also leaves its reports on RecommendationHandlerModule. A further test
 * covers when the view may open its camera.
 */
package com.dalbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import com.renvivel.perfectlib.Configuration;
import com.renvivel.perfectlib.Licensed;
import com.renvivel.perfectlib.PerfectLib;
import com.renvivel.perfectlib.SkinAnalysisData;
import com.renvivel.perfectlib.makeupcam.utility.CameraUtils;
import com.renvivel.thirdparty.com.google.gson.JsonArray;
import com.renvivel.thirdparty.com.google.gson.JsonElement;
import com.renvivel.thirdparty.com.google.gson.JsonObject;
import com.renvivel.thirdparty.com.google.gson.JsonParser;

import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/** RNTSkincare through the host example: its events and the answers to its commands. */
@RunWith(RobolectricTestRunner.class)
public class SkinCareViewTest {
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;
    /**
     * The face colour inside the circle; GREY fills the rest of the frame.
     */
    private static final int SKIN = Color.rgb(224, 172, 140);
    private static final int GREY = Color.rgb(120, 120, 120);

    private ContentServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = new ContentServer(0);
        server.start();
        Licensed.init(Configuration.builder().setModelPath(PerfectLib.ModelPath.assets("model")).build(), server.getUrl());
        PerfectLib.setCountryCode("US");
        PerfectLib.setLocaleCode("en_US");
        final Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // With orientation 270, pictures are expected to come back turned upright, so a 640×480
        // frame gives an image 480 wide.
        front.orientation = 270;
        // Registered at the index CAMERA_FACING_FRONT (1), where a front camera is looked up.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
        host = new Host();
        host.call("RNTSkincare#1.create");
        // Every test starts with view 1 ready; the wait is bounded at 30 s.
        assertNotNull(host.await(line -> line.equals("RCTEventEmitter.receiveEvent [1,\"onLoadStatusChange\",{\"status\":2.0}]"), 30_000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachFrameIsChecked() throws Exception {
        // Radius 150 draws a face 300 pixels across, most of the 480-pixel height, for which all
        // three qualities are expected to be Good.
        sendFrame(SKIN, GREY, 150);
        assertEquals("{\"checkResult\":{\"faceAreaQuality\":\"Good\",\"faceFrontalQuality\":\"Good\",\"lightingQuality\":\"Good\"}}",
                String.valueOf(event("onCheckResult", 0)));
        // Marks where the second frame's events begin, so the first frame's onCheckResult is not
        // read again.
        final int seen = host.output().size();
        // Radius 45 gives a face only 90 pixels across, on darker colours, and its area is
        // expected to be TooSmall.
        sendFrame(Color.rgb(90, 60, 45), Color.rgb(50, 50, 50), 45);
        final JsonObject second = event("onCheckResult", seen).getAsJsonObject("checkResult");
        assertEquals("TooSmall", second.get("faceAreaQuality").getAsString());
    }

    @Test
    public void thePictureIsAnalysedAndReported() throws Exception {
        // Before any analysis, both scores are reported as -1.0.
        assertEquals("{\"overallScore\":-1.0,\"skinAge\":-1.0}", String.valueOf(answer("getOverallScore []", "getOverallScore")));

        sendFrame(SKIN, GREY, 150);
        final JsonObject picture = answer("takePicture []", "takePicture").getAsJsonObject();
        assertTrue(picture.get("success").getAsBoolean());
        final Bitmap image = decode(picture);
        assertEquals(HEIGHT, image.getWidth()); // turned upright by the camera
        // The upright image is 480×640, so (320,240) is 80 pixels from its centre (240,320) along
        // each axis: about 113 pixels away, well inside the 150 radius.
        assertColor(SKIN, image.getPixel(WIDTH / 2, HEIGHT / 2));
        // Pixel (4,4) is a corner, far outside the circle.
        assertColor(GREY, image.getPixel(4, 4));

        // Nothing is reported yet: the marked image is refused (an empty answer).
        assertEquals("{}", String.valueOf(answer("getAnalyzedImage [[\"acne\"]]", "getAnalyzedImage")));

        // getReports must come before the scores and the marked image, and it also stores the same
        // reports on the recommendation module, index by index.
        final JsonArray reports = answer("getReports []", "getReports").getAsJsonArray();
        final List<SkinAnalysisData> kept = host.context.getNativeModule(RecommendationHandlerModule.class).getSkinAnalysisData();
        assertEquals(kept.size(), reports.size());
        assertTrue(reports.size() > 0);
        for (int i = 0; i < reports.size(); ++i) {
            final JsonObject report = reports.get(i).getAsJsonObject();
            assertEquals(kept.get(i).getFeature(), report.get("feature").getAsString());
            assertEquals(kept.get(i).getScore(), report.get("score").getAsInt());
        }

        final JsonObject overall = answer("getOverallScore []", "getOverallScore").getAsJsonObject();
        // After getReports, the overall score must be non-negative and the skin age positive.
        assertTrue(overall.get("overallScore").getAsInt() >= 0 && overall.get("skinAge").getAsInt() > 0);

        final JsonObject marked = answer("getAnalyzedImage [[\"acne\"]]", "getAnalyzedImage").getAsJsonObject();
        assertTrue(marked.get("success").getAsBoolean());
        // The marked image must differ from the plain picture, which shows the acne marks were
        // drawn.
        assertTrue(!decode(marked).sameAs(image));
    }

    @Test
    public void noCameraOpensForARestoredRootFragmentAViewLeftBeforeReadyOrASurfaceNotYetMade() throws Exception {
        // As the activity restores it after a restart: no view, yet it is resumed and destroyed.
        final FragmentManager fragments = host.activity.getSupportFragmentManager();
        final SkinCareCamView.RootFragment restored = new SkinCareCamView.RootFragment();
        // Container id 0 gives the fragment no view; adding and removing it takes it through
        // resume and destroy.
        fragments.beginTransaction().add(0, restored, "restored").commitNow();
        fragments.beginTransaction().remove(restored).commitNow();

        // One camera view at a time: the set-up's view is left first.
        final ViewGroup content = host.activity.findViewById(android.R.id.content);
        content.removeView(host.activity.findViewById(1));
        // The settle lets view 1 finish leaving before the second view is made.
        host.settle(200);
        // Clearing the camera record means lastOpened reports only what view 2 opens.
        ShadowHostCamera.reset();
        // Holds back surface creation for views made from here on, until it is set true again.
        host.surfaces = false;
        host.call("RNTSkincare#2.create");
        final View view = host.activity.findViewById(2);
        // Detached before status 2.0, so the view becomes ready while off screen.
        content.removeView(view);
        assertNotNull(host.await(line -> line.equals("RCTEventEmitter.receiveEvent [2,\"onLoadStatusChange\",{\"status\":2.0}]"), 30_000));
        host.settle(200);
        // While the view is detached, it adds no root fragment.
        assertNull(fragments.findFragmentByTag(SkinCareCamView.RootFragment.TAG));
        content.addView(view);
        host.settle(300);
        assertNotNull(fragments.findFragmentByTag(SkinCareCamView.RootFragment.TAG));
        // Resumed, but the view's surface isn't made yet.
        assertNull(ShadowHostCamera.lastOpened());
        // Once surfaces are made again, the camera is expected to open within the settle.
        host.surfaces = true;
        host.settle(300);
        assertNotNull(ShadowHostCamera.lastOpened());
    }

    @Test
    public void resumeRestartsThePreviewAfterAPicture() throws Exception {
        sendFrame(SKIN, GREY, 150);
        answer("takePicture []", "takePicture");
        // resume is sent after a picture, and the loop below polls up to 10 s for the preview to
        // restart.
        host.call("RNTSkincare#1.resume []");
        for (long end = System.currentTimeMillis() + 10_000; !previewing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
        }
        assertTrue(previewing());
    }

    // ---- the host's side

    private static boolean previewing() {
        // Shadow.extract returns Robolectric's ShadowCamera for the last opened camera, whose
        // isPreviewing reflects startPreview and stopPreview.
        return ((ShadowCamera) org.robolectric.shadow.api.Shadow.extract(ShadowHostCamera.lastOpened())).isPreviewing();
    }

    /** The payload of the first event of that name printed from line `from` on. */
    private JsonObject event(String name, int from) {
        // Keeps only lines at or after index from that name the event in quotes.
        final String line = host.await(l -> host.output().indexOf(l) >= from && l.contains("\"" + name + "\""), 30_000);
        assertNotNull("no " + name, line);
        return JsonParser.parseString(line.substring(line.indexOf('['))).getAsJsonArray().get(2).getAsJsonObject();
    }

    /** What a command answers: the "ret" of its onFunctionReturns event. */
    private JsonElement answer(String command, String function) {
        final int before = host.output().size();
        host.call("RNTSkincare#1." + command);
        // Lines printed before the command are skipped by their index in the output.
        final String line = host.await(l -> host.output().indexOf(l) >= before && l.contains("\"onFunctionReturns\"")
                && l.contains("\"function\":\"" + function + "\""), 30_000);
        assertNotNull("no answer to " + command, line);
        final JsonArray event = JsonParser.parseString(line.substring(line.indexOf('['))).getAsJsonArray();
        // Returns the ret element itself; JsonObject.get gives Java null if ret is absent.
        return event.get(2).getAsJsonObject().getAsJsonObject("functionRet").get("ret");
    }

    private static Bitmap decode(JsonObject ret) {
        final byte[] png = Base64.getDecoder().decode(ret.get("image").getAsString());
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /** A round face before the background, from the device's camera once the view has opened it. */
    private static void sendFrame(int skin, int background, int radius) throws InterruptedException {
        // Waits up to 10 s for the view to open the camera, since frames are delivered through it.
        for (long end = System.currentTimeMillis() + 10_000; ShadowHostCamera.lastOpened() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
        }
        final Bitmap picture = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < HEIGHT; ++y) {
            for (int x = 0; x < WIDTH; ++x) {
                // The test is strict, so a point exactly on the radius is background: with radius
                // 150, (470,240) is grey.
                final int dx = x - WIDTH / 2, dy = y - HEIGHT / 2;
                picture.setPixel(x, y, dx * dx + dy * dy < radius * radius ? skin : background);
            }
        }
        // The frame is converted to NV21 and delivered from its own thread; join waits for that
        // delivery call to return.
        final byte[] nv21 = CameraUtils.PictureTaken.getNV21(picture, true);
        final Thread camera = new Thread(() -> ShadowHostCamera.sendFrame(nv21));
        camera.start();
        camera.join();
    }

    private static void assertColor(int expected, int actual) {
        // Each channel may differ by less than 10 out of 255, a little looser than the makeup
        // test, to allow for the NV21 round trip and rotation.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 10
                && Math.abs(Color.green(expected) - Color.green(actual)) < 10
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 10);
    }
}
