/*
 * Tests the RecommendationHandler native module through Hosted: syncing skin-care content, reading
 * the survey form, and ranking products from analysis reports and survey answers. setUp clears the
 * synced content through the SDK's non-public SkinCare3RecommendationHandler by reflection, so
 * each test starts unsynced. Reports are also built by reflection and handed to the module the way
 * the skin-care camera's getReports leaves them.
 */
package com.dalbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvivel.perfectlib.SkinAnalysisData;
import com.renvivel.thirdparty.com.google.gson.JsonArray;
import com.renvivel.thirdparty.com.google.gson.JsonElement;
import com.renvivel.thirdparty.com.google.gson.JsonParser;
import com.renvivel.thirdparty.io.reactivex.Completable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NativeModules.RecommendationHandler as JavaScript calls it, against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationHandlerModuleTest {
    private Hosted hosted;

    @Before
    public void setUp() throws Exception {
        hosted = new Hosted();
        // The synced content outlives a test in the sandbox: clear it as the SDK's own test does.
        final Class<?> handler = Class.forName("com.renvivel.perfectlib.SkinCare3RecommendationHandler");
        // getInstance and clearAll are not accessible from here, so both are looked up as declared
        // methods and opened with setAccessible.
        final Method getInstance = handler.getDeclaredMethod("getInstance");
        final Method clearAll = handler.getDeclaredMethod("clearAll");
        getInstance.setAccessible(true);
        clearAll.setAccessible(true);
        ((Completable) clearAll.invoke(getInstance.invoke(null))).blockingAwait();
    }

    @After
    public void tearDown() {
        hosted.stop();
    }

    private void sync() {
        // Syncs under the type name SKIN_CARE; callback0 with no arguments is the success answer.
        assertEquals("RecommendationHandler.syncServer callback0 []", hosted.call("RecommendationHandler.syncServer [\"SKIN_CARE\"]"));
    }

    @Test
    public void syncWithTheExportedTypeRisesToOneAndAnUnknownTypeThrows() {
        final String line = hosted.call("RecommendationHandler.getConstants");
        // The type name is taken from the module's exported constants rather than written in, so
        // the test also checks that the constant is a valid type.
        final String type = JsonParser.parseString(line.substring(line.indexOf('['))).getAsJsonArray().get(0)
                .getAsJsonObject().get("recommendationTypeSkinCare").getAsString();
        assertEquals("RecommendationHandler.syncServer callback0 []", hosted.call("RecommendationHandler.syncServer [\"" + type + "\"]"));
        final List<Double> progress = hosted.progress("recommendationHandler.syncServer.progress");
        // Progress must end at exactly 1.0, and the loop below requires that it never decreases.
        assertEquals(1.0, progress.get(progress.size() - 1), 0);
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.toString(), progress.get(i) >= progress.get(i - 1));
        }
        // "SKINCARE" is not an enum name; the resulting IllegalArgumentException comes back as a
        // "threw" line rather than as a callback.
        assertTrue(hosted.call("RecommendationHandler.syncServer [\"SKINCARE\"]").startsWith(
                "RecommendationHandler.syncServer threw [\"java.lang.IllegalArgumentException: No enum constant"));
    }

    @Test
    public void surveyFormIsTheSyncedOne() {
        // Before any sync, the form is refused through callback1, which carries the exception
        // text.
        assertEquals("RecommendationHandler.getSurveyForm callback1 [\"java.lang.IllegalStateException: There has no survey content.\"]",
                hosted.call("RecommendationHandler.getSurveyForm [\"SKIN_CARE\"]"));
        sync();
        final JsonElement form = hosted.answer("RecommendationHandler.getSurveyForm [\"SKIN_CARE\"]").get(0);
        assertEquals("About your skin", form.getAsJsonObject().get("title").getAsString());
        final JsonArray questions = form.getAsJsonObject().get("questions").getAsJsonArray();
        assertEquals(2, questions.size());
        // The third option of the second question, compared as raw JSON, so key order matters too.
        assertEquals("{\"optionId\":\"23\",\"title\":\"Acne\"}",
                questions.get(1).getAsJsonObject().get("options").getAsJsonArray().get(2).toString());
    }

    @Test
    public void recommendedProductsUseTheReportsAndTheAnswers() throws Exception {
        // What the skin-care camera's getReports leaves on the module.
        ((RecommendationHandlerModule) hosted.host.module("RecommendationHandler")).setSkinAnalysisData(List.of(
                report("moisture", 10), report("age_spot", 30), report("wrinkle", 100)));
        sync();
        // With null in the answers position, the result is expected to be 3001 then 3003, and the
        // first entry carries a nested product list.
        final JsonArray products = hosted.answer("RecommendationHandler.getRecommendedProducts [\"SKIN_CARE\", 20, null, 3, 3]")
                .get(0).getAsJsonArray();
        assertEquals(List.of("3001", "3003"), ids(products));
        assertEquals("Hydra Cream", products.get(0).getAsJsonObject().get("productName").getAsString());
        assertEquals(List.of("3006"), ids(products.get(0).getAsJsonObject().get("products").getAsJsonArray()));
        // Adding the option ids 14 and 23 keeps 3001 and 3003 in front and appends 3002.
        assertEquals(List.of("3001", "3003", "3002"), ids(hosted.answer(
                "RecommendationHandler.getRecommendedProducts [\"SKIN_CARE\", 20, [[\"14\"], [\"23\"]], 3, 3]").get(0).getAsJsonArray()));
    }

    /** A report as SkinCare.getReports makes it (its constructor is the SDK's own). */
    private static SkinAnalysisData report(String feature, int score) throws ReflectiveOperationException {
        // SkinAnalysisData's (String, int) constructor is not public, so it is opened by
        // reflection.
        final Constructor<SkinAnalysisData> constructor = SkinAnalysisData.class.getDeclaredConstructor(String.class, int.class);
        constructor.setAccessible(true);
        return constructor.newInstance(feature, score);
    }

    private static List<String> ids(JsonArray products) {
        final List<String> ids = new ArrayList<>();
        // Product ids are collected in array order, so the comparisons check the ranking order as
        // well as the members.
        for (JsonElement product : products) ids.add(product.getAsJsonObject().get("productId").getAsString());
        return ids;
    }
}
