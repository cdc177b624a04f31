package com.dalbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvivel.thirdparty.com.google.gson.JsonArray;
import com.renvivel.thirdparty.com.google.gson.JsonElement;
import com.renvivel.perfectlib.Await;
import com.renvivel.perfectlib.SkuHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NativeModules.SkuHandler as JavaScript calls it, against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SkuHandlerModuleTest {
    private Hosted hosted;

    @Before
    public void setUp() throws Exception {
        hosted = new Hosted();
        // The catalogue outlives a test in the sandbox: start from none, once the clearing is done.
        final AtomicReference<Boolean> cleared = new AtomicReference<>();
        SkuHandler.getInstance().clearAll(() -> cleared.set(true));
        Await.value(cleared);
    }

    @After
    public void tearDown() {
        hosted.stop();
    }

    private void sync() {
        assertEquals("SkuHandler.syncServer callback0 []", hosted.call("SkuHandler.syncServer"));
    }

    @Test
    public void checkNeedUpdateIsTrueUntilASync() {
        assertEquals("SkuHandler.checkNeedUpdate callback0 [true]", hosted.call("SkuHandler.checkNeedUpdate"));
        sync();
        assertEquals("SkuHandler.checkNeedUpdate callback0 [false]", hosted.call("SkuHandler.checkNeedUpdate"));
    }

    @Test
    public void syncProgressRisesToOneBeforeSuccess() {
        sync();
        final List<Double> progress = hosted.progress("skuHandler.syncServer.progress");
        assertEquals(0.0, progress.get(0), 0);
        assertEquals(1.0, progress.get(progress.size() - 1), 0);
        // The images download four at a time, so two of their steps may arrive in either order.
        for (double value : progress) {
            assertTrue(progress.toString(), value >= 0 && value <= 1);
        }
    }

    @Test
    public void getListGivesTheEffectsProductsAndThrowsOnAnUnknownEffect() {
        sync();
        final List<String> products = new ArrayList<>();
        for (JsonElement product : hosted.answer("SkuHandler.getList [\"LIPSTICK\"]").get(0).getAsJsonArray()) {
            assertTrue(product.toString(), product.getAsJsonObject().get("thumbnail").getAsString().endsWith(".png"));
            products.add(product.getAsJsonObject().get("guid").getAsString() + " " + product.getAsJsonObject().get("name").getAsString());
        }
        Collections.sort(products);
        assertEquals(List.of("sku_lipstick_gloss Shine Gloss", "sku_lipstick_velvet Velvet Lipstick"), products);
        // Not a PerfectEffect name: valueOf throws before any callback.
        assertTrue(hosted.call("SkuHandler.getList [\"lipstick\"]").startsWith(
                "SkuHandler.getList threw [\"java.lang.IllegalArgumentException: No enum constant"));
    }

    @Test
    public void getSkusGivesTheOfferedSkusAndNoneForAnUnknownProduct() {
        sync();
        assertEquals(List.of("lipstick_velvet_ruby", "lipstick_velvet_rose"),
                guids(hosted.answer("SkuHandler.getSkus [\"sku_lipstick_velvet\"]").get(0).getAsJsonArray()));
        assertEquals("SkuHandler.getSkus callback0 [[]]", hosted.call("SkuHandler.getSkus [\"sku_unknown\"]"));
    }

    @Test
    public void palettesAreRgbColoursAndPatternsNarrowThem() {
        sync();
        final String duo = "[{\"colors\":[\"#E07A5F\",\"#81412F\"],\"guid\":\"eyeshadow_sunset_duo\"}]";
        assertEquals("SkuHandler.getPalettes callback0 [" + duo + "]",
                hosted.call("SkuHandler.getPalettes [\"eyeshadow_sunset_duo\", null]"));
        assertEquals("SkuHandler.getPalettes callback0 [" + duo + "]",
                hosted.call("SkuHandler.getPalettes [\"eyeshadow_sunset_duo\", \"pattern_eyeshadow_duo\"]"));
        assertEquals(List.of("pattern_eyeshadow_duo", "pattern_eyeshadow_trio"),
                guids(hosted.answer("SkuHandler.getPatterns [\"eyeshadow_sunset_duo\", null]").get(0).getAsJsonArray()));
        assertEquals(List.of("pattern_eyeshadow_duo", "pattern_eyeshadow_trio"),
                guids(hosted.answer("SkuHandler.getPatterns [\"eyeshadow_sunset_duo\", \"eyeshadow_sunset_duo\"]").get(0).getAsJsonArray()));
    }

    @Test
    public void clearAllEmptiesTheCatalogue() {
        sync();
        hosted.host.call("SkuHandler.clearAll");
        hosted.host.settle(200);
        assertEquals("SkuHandler.getList callback0 [[]]", hosted.call("SkuHandler.getList [\"LIPSTICK\"]"));
        assertEquals("SkuHandler.checkNeedUpdate callback0 [true]", hosted.call("SkuHandler.checkNeedUpdate"));
    }

    private static List<String> guids(JsonArray items) {
        final List<String> guids = new ArrayList<>();
        for (JsonElement item : items) guids.add(item.getAsJsonObject().get("guid").getAsString());
        return guids;
    }
}
