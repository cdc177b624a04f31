/*
 * Drives the LookHandler native module the way JavaScript calls it, through a Hosted harness. On
 * that harness, call returns the printed callback line and answer returns the parsed callback
 * arguments. Each test starts from cleared looks, so checkNeedUpdate reports true and getList is
 * empty until syncServer fetches looks from the harness's content server. The tests then check
 * what a sync, a download and a clearAll change about later calls.
 */
package com.dalbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvivel.thirdparty.com.google.gson.JsonArray;
import com.renvivel.thirdparty.com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NativeModules.LookHandler as JavaScript calls it, against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LookHandlerModuleTest {
    private Hosted hosted;

    @Before
    public void setUp() throws Exception {
        hosted = new Hosted();
        // The looks outlive a test in the sandbox.
        assertEquals("LookHandler.clearAll callback0 []", hosted.call("LookHandler.clearAll"));
    }

    @After
    public void tearDown() {
        hosted.stop();
    }

    private void sync() {
        // A callback0 line with no arguments is the success answer, and every later check in a
        // test assumes the sync has passed.
        assertEquals("LookHandler.syncServer callback0 []", hosted.call("LookHandler.syncServer"));
    }

    @Test
    public void checkNeedUpdateIsTrueUntilASync() {
        assertEquals("LookHandler.checkNeedUpdate callback0 [true]", hosted.call("LookHandler.checkNeedUpdate"));
        sync();
        // The flag turns false only through the sync, with nothing else called in between.
        assertEquals("LookHandler.checkNeedUpdate callback0 [false]", hosted.call("LookHandler.checkNeedUpdate"));
    }

    @Test
    public void getListGivesTheSyncedLooks() {
        assertEquals("LookHandler.getList callback0 [[]]", hosted.call("LookHandler.getList"));
        sync();
        final List<String> looks = new ArrayList<>();
        // Each look is reduced to one "guid name thumbnail" string, so a single list comparison
        // checks all three fields.
        for (JsonElement look : hosted.answer("LookHandler.getList").get(0).getAsJsonArray()) {
            looks.add(look.getAsJsonObject().get("guid").getAsString() + " " + look.getAsJsonObject().get("name").getAsString()
                    + " " + look.getAsJsonObject().get("thumbnail").getAsString());
        }
        // Sorting removes any dependence on the order in which getList returns the looks.
        Collections.sort(looks);
        // Thumbnails are expected under the running server's own URL, so its address appears in
        // each expected string.
        final String images = hosted.server.getUrl() + "/images/";
        assertEquals(List.of("look_copper Copper " + images + "look_copper.png", "look_evening Evening " + images + "look_evening.png",
                "look_natural Natural " + images + "look_natural.png"), looks);
    }

    @Test
    public void downloadLookReportsProgressAndAnswersOnceWithLooksAndErrors() {
        sync();
        // One known and one unknown guid are sent together: the answer's first element lists the
        // downloaded looks, and its second maps each failed guid to its error text.
        final JsonArray answer = hosted.answer("LookHandler.downloadLook [[\"look_natural\", \"look_unknown\"]]");
        // With two guids, the progress events are expected at 0.5 and then 1.0.
        assertEquals(List.of(0.5, 1.0), hosted.progress("lookHandler.downloadLook.progress"));
        assertEquals("natural", 1, answer.get(0).getAsJsonArray().size());
        assertEquals("look_natural", answer.get(0).getAsJsonArray().get(0).getAsJsonObject().get("guid").getAsString());
        assertEquals(1, answer.get(1).getAsJsonObject().size());
        assertTrue(answer.toString(), answer.get(1).getAsJsonObject().get("look_unknown").getAsString().contains("LookNotFoundException"));
        // Settling lets any late callback print before the count, so a second answer to the same
        // download would be caught.
        hosted.host.settle(200);
        assertEquals(1, hosted.host.output().stream().filter(line -> line.startsWith("LookHandler.downloadLook callback")).count());
    }

    @Test
    public void clearAllAnswersOnceTheLooksAreGone() {
        sync();
        // A downloaded look makes sure clearAll removes downloaded looks too, not only the synced
        // list, and that it resets the need for a sync.
        hosted.answer("LookHandler.downloadLook [[\"look_natural\"]]");
        assertEquals("LookHandler.clearAll callback0 []", hosted.call("LookHandler.clearAll"));
        assertEquals("LookHandler.getList callback0 [[]]", hosted.call("LookHandler.getList"));
        assertEquals("LookHandler.checkNeedUpdate callback0 [true]", hosted.call("LookHandler.checkNeedUpdate"));
    }
}
