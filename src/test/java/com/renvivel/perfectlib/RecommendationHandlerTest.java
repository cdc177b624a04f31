/*
 * Tests the skin-care recommendation handler against a local content server that serves a per-test
 * copy of its data, so a test can delete or edit what the server answers. setUp copies the data,
 * starts the server, initialises the library with survey id 101 and setting id 201, sets country
 * and locale, then empties the stored recommendation data before taking the handler. A sync
 * fetches the script, survey, setting and products into preferences and the database and is
 * skipped until the status file's value changes. Survey form and recommendation calls then read
 * what the sync stored, and the recommendation runs the synced script through a Rhino executor.
 * The helpers block on each callback by polling while idling the main looper.
 */
package com.renvivel.perfectlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalbebex.host.RhinoJsExecutor;
import com.dalbebex.stubs.ContentServer;
import com.renvivel.perfectlib.exceptions.NoSurveySettingException;
import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.ymk.skincare.SkinCareProduct2;
import com.renvivel.perfectlib.ph.database.ymk.skincare.SkinCareProductDao;
import com.renvivel.perfectlib.ph.database.ymk.skincare.SkinCareProductRelationDao;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendationHandlerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File data;
    private ContentServer server;
    private RecommendationHandler handler;

    /**
     * Runs before each test, so each one starts with the server's default data and no stored
     * recommendation content.
     */
    @Before
    public void setUp() throws Exception {
        // A copy of the stand-in's data, so that a test can change what the server answers.
        data = folder.newFolder("data");
        final Path from = ContentServer.defaultDataDir().toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            // Files.walk visits a directory before its entries, so each target directory exists
            // before the files in it are copied; the root itself relativizes to an empty path,
            // resolving to data, which createDirectories accepts as already present.
            for (Path path : (Iterable<Path>) paths::iterator) {
                final Path to = data.toPath().resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(path, to);
                }
            }
        }
        server = new ContentServer(0, data);
        server.start();
        // The survey id 101 and setting id 201 match static/skincare/survey/101.json and
        // static/skincare/setting/201.json in the copied data.
        Licensed.init(Configuration.builder().setModelPath(PerfectLib.ModelPath.assets("model"))
                .setSkinCareRecommendationId("101", "201").build(), server.getUrl());
        PerfectLib.setCountryCode("US");
        PerfectLib.setLocaleCode("en_US");
        // Stored recommendation content outlives a test, so it is cleared and blockingAwait waits
        // for that before any sync.
        SkinCare3RecommendationHandler.getInstance().clearAll().blockingAwait();
        handler = RecommendationHandler.getInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void syncStoresTheContentAndIsSkippedWhileTheStatusIsUnchanged() throws Exception {
        // Progress has to start at 0.0, end at 1.0 and never go down in between.
        final List<Double> progress = sync();
        assertEquals(0.0, progress.get(0), 0);
        assertEquals(1.0, progress.get(progress.size() - 1), 0);
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.toString(), progress.get(i) >= progress.get(i - 1));
        }
        final String script = read("static/skincare/script/recommend.js");
        assertEquals(script, SkinCare3RecommendationHandler.Preferences.preferences.getString("RECOMMENDATION_JS", null));
        assertEquals(read("static/skincare/survey/101.json"),
                SkinCare3RecommendationHandler.Preferences.preferences.getString("SURVEY_CONTENT", null));
        // The stored setting holds the server's URL where the file has the ${SERVER} placeholder.
        assertEquals(read("static/skincare/setting/201.json").replace("${SERVER}", server.getUrl()),
                SkinCare3RecommendationHandler.Preferences.preferences.getString("RECOMMENDATION_SETTING", null));
        // The setting's products and, through 3001's relation, 3006.
        final List<String> ids = new ArrayList<>(SkinCareProductDao.instance.getProductIds(YMKDatabase.getReadableDatabase()));
        // Sorted because the DAO's order is not part of what is checked.
        Collections.sort(ids);
        assertEquals(Arrays.asList("3001", "3002", "3003", "3004", "3005", "3006"), ids);
        assertEquals(Collections.singletonList("3006"),
                SkinCareProductRelationDao.instance.getReferencedIds(YMKDatabase.getReadableDatabase(), "3001"));

        // Edits product 3002 on the server, changing its name and bumping its number by one, but
        // leaves the status file alone.
        edit("skincare/products/3002.json", "Clear Gel", "Clear Gel Plus", "1709337600000", "1709337600001");
        // With the status unchanged, the sync reports only 0.0, 0.1 and 1.0 and stores nothing, so
        // the old name stays.
        assertEquals(Arrays.asList(0.0, 0.1, 1.0), sync());
        assertEquals("Clear Gel", storedName("3002"));
        // Bumping the number in the status file makes the next sync fetch again, and the new name
        // of 3002 is stored.
        edit("appsetting/SkincareRecommendInfo.json", "1708473600000", "1708473600001");
        sync();
        assertEquals("Clear Gel Plus", storedName("3002"));
    }

    @Test
    public void surveyFormIsTheSyncedSurveyInTheLocaleSet() throws Exception {
        // Before any sync there is no survey content, and the failure reaches onFailure.
        assertEquals("java.lang.IllegalStateException: There has no survey content.", String.valueOf(surveyForm()));
        sync();
        final SkinCareSurveyForm form = (SkinCareSurveyForm) surveyForm();
        // Titles and button texts come from the synced survey in the en_US locale set in setUp.
        assertEquals(Arrays.asList("About your skin", "Back", "Next", "Done", "Question"), Arrays.asList(form.getTitle(),
                form.getPreviousButtonText(), form.getNextButtonText(), form.getDoneButtonText(), form.getQuestionText()));
        assertEquals(2, form.getQuestions().size());
        final SkinCareSurveyForm.Question second = form.getQuestions().get(1);
        assertEquals(SurveyQuestionType.SINGLE_CHOICE, form.getQuestions().get(0).getType());
        assertEquals(SurveyQuestionType.MULTIPLE_CHOICE, second.getType());
        assertEquals("What concerns you most?", second.getTitle());
        assertEquals("Pick up to two", second.getDescription());
        // The third option of the second question has id 23 and title Acne, which the survey
        // answer below picks.
        assertEquals("23 Acne", second.getOptions().get(2).getId() + " " + second.getOptions().get(2).getTitle());
    }

    @Test
    public void recommendedProductsAreTheScriptsChoiceWithTheirRelatedProducts() throws Exception {
        final List<SkinAnalysisData> analysis = Arrays.asList(new SkinAnalysisData("moisture", 10),
                new SkinAnalysisData("age_spot", 30), new SkinAnalysisData("wrinkle", 100));
        // Before a sync no survey setting is stored, so recommending fails with
        // NoSurveySettingException.
        assertTrue(recommend(analysis, 20, null) instanceof NoSurveySettingException);
        sync();
        final List<SkinCareProduct> products = products(recommend(analysis, 20, null));
        assertEquals(Arrays.asList("3001", "3003"), ids(products));
        final SkinCareProduct first = products.get(0);
        assertEquals(Arrays.asList("Dalbe Skin", "Hydra Cream", "Moisturizer", "https://shop.example.com/skincare/3001"),
                Arrays.asList(first.getBrandName(), first.getProductName(), first.getSkuType(), first.getActionUrl()));
        // FILE image source: the thumbnail downloaded by the sync.
        assertTrue(first.getImageUrl(), first.getImageUrl().startsWith("file:"));
        // The related products of 3001 come nested in the result, here 3006 from the relation the
        // sync stored.
        assertEquals(Collections.singletonList("3006"), ids(first.getProducts()));
        // The survey's answer and the skin age reach the script.
        final SurveyAnswer acne = new SurveyAnswer(Arrays.asList(Collections.singletonList("14"), Collections.singletonList("23")));
        assertEquals(Arrays.asList("3001", "3003", "3002"), ids(products(recommend(analysis, 20, acne))));
        // Only the skin age differs from the first call, and the third product becomes 3004.
        assertEquals(Arrays.asList("3001", "3003", "3004"), ids(products(recommend(analysis, 60, null))));

        // A product the server no longer has is removed by the next sync and dropped from what the
        // script still names.
        assertTrue(new File(data, "skincare/products/3003.json").delete());
        // The status file has to change too, or the next sync would be skipped and 3003 would stay
        // stored.
        edit("appsetting/SkincareRecommendInfo.json", "1708473600000", "1708473600001");
        sync();
        assertEquals(Collections.singletonList("3001"), ids(products(recommend(analysis, 20, null))));
    }

    @Test
    public void anErrorStatusFromTheServerFailsTheSyncAndStoresNothing() throws Exception {
        // The survey that the configuration names isn't on the server: it answers 404.
        assertTrue(new File(data, "static/skincare/survey/101.json").delete());
        final Object failure = syncEnd(new ArrayList<>());
        assertTrue(String.valueOf(failure), failure instanceof IOException);
        // The failure names the HTTP status and the request URL, which here has no .json ending.
        assertEquals("Request failed. responseCode=404, url=" + server.getUrl() + "/static/skincare/survey/101", ((Throwable) failure).getMessage());
        // A failed sync must leave the survey preference unset.
        assertNull(SkinCare3RecommendationHandler.Preferences.preferences.getString("SURVEY_CONTENT", null));
    }

    /**
     * Fails the test unless the sync ended in success, and returns the progress values in the
     * order they were reported.
     */
    private List<Double> sync() throws Exception {
        final List<Double> progress = new ArrayList<>();
        assertEquals("success", String.valueOf(syncEnd(progress)));
        return progress;
    }

    /** How a sync ends: "success" or the failure. */
    private Object syncEnd(List<Double> progress) throws Exception {
        final AtomicReference<Object> end = new AtomicReference<>();
        handler.syncServer(RecommendationType.SKIN_CARE, new RecommendationHandler.SyncServerCallback() {
            @Override
            public void progress(double value) {
                progress.add(value);
            }

            @Override
            public void onSuccess() {
                end.set("success");
            }

            @Override
            public void onFailure(Throwable throwable) {
                end.set(throwable);
            }
        });
        // Waits for either end; onSuccess stores a string, so the returned object is never null.
        await(() -> end.get() != null);
        return end.get();
    }

    private Object surveyForm() throws Exception {
        final AtomicReference<Object> answer = new AtomicReference<>();
        handler.getSurveyForm(RecommendationType.SKIN_CARE, new RecommendationHandler.GetSurveyFormCallback() {
            @Override
            public void onSuccess(SurveyForm surveyForm) {
                answer.set(surveyForm);
            }

            @Override
            public void onFailure(Throwable throwable) {
                answer.set(throwable);
            }
        });
        await(() -> answer.get() != null);
        return answer.get();
    }

    private Object recommend(List<SkinAnalysisData> analysis, int skinAge, SurveyAnswer surveyAnswer) throws Exception {
        final AtomicReference<Object> answer = new AtomicReference<>();
        // The RhinoJsExecutor runs the recommendation script that the sync stored.
        handler.getRecommendedProducts(RecommendationType.SKIN_CARE,
                new SkinCareRecommendationData(analysis, skinAge, 3, 3, surveyAnswer), new RhinoJsExecutor(),
                new RecommendationHandler.GetRecommendedProductsCallback<SkinCareProduct>() {
                    @Override
                    public void onSuccess(List<SkinCareProduct> products) {
                        answer.set(products);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        answer.set(throwable);
                    }
                });
        await(() -> answer.get() != null);
        return answer.get();
    }

    @SuppressWarnings("unchecked")
    private static List<SkinCareProduct> products(Object answer) {
        if (answer instanceof Throwable) {
            throw new AssertionError(answer);
        }
        return (List<SkinCareProduct>) answer;
    }

    private static List<String> ids(List<SkinCareProduct> products) {
        return products.stream().map(SkinCareProduct::getProductId).collect(Collectors.toList());
    }

    private static String storedName(String productId) {
        // Reads the row of one product straight from the database; rows.get(0) throws when that id
        // is not stored.
        final List<SkinCareProduct2> rows = SkinCareProductDao.instance.queryByIds(YMKDatabase.getReadableDatabase(),
                Collections.singletonList(productId));
        return rows.get(0).getInfo().productName;
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Replacements come in old/new pairs applied in order, and String.replace changes every
     * occurrence of each old text; an odd count throws ArrayIndexOutOfBoundsException on the last
     * pair.
     */
    private void edit(String name, String... replacements) throws IOException {
        String text = read(name);
        for (int i = 0; i < replacements.length; i += 2) {
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls until done or 20 s have passed, idling the main looper on each round so callbacks
        // posted there run, then sleeps 10 ms.
        for (long end = System.currentTimeMillis() + 20_000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
