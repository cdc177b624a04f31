/*
 * Exercises SkuHandler against a local ContentServer. start copies the server's default data
 * directory into a temporary folder and serves the copy. It then initialises the library with the
 * chosen image source, the mapping mode and the server's URL, sets country and locale, and empties
 * the catalogue. Each handler call reports through a callback, so small helpers store the
 * callback's answer in an AtomicReference and return it through Await.value, which lets a test
 * read as a plain sequence. Between calls, tests rewrite files in the copy or stop the server to
 * change what the next check or sync sees, and stop releases the library and the server after
 * every test.
 */
package com.renvivel.perfectlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalbebex.stubs.ContentServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SKU jobs against the content stand-in, from a granted init on: sync, list, products, SKUs
 * with their palettes and patterns, clear; and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SkuHandlerTest {

    /**
     * JUnit creates a fresh temporary folder for each test and deletes it afterwards, so edits
     * made to the copied data never carry over into another test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by start; it stays null when a test fails before the server is created, which stop
     * allows for.
     */
    private ContentServer server;
    /**
     * The served copy of the data; tests rewrite files here to change the server's answers.
     */
    private File data;

    private SkuHandler start(boolean mappingMode, Configuration.ImageSource imageSource) throws Exception {
        data = folder.newFolder("data");
        final Path source = ContentServer.defaultDataDir().toPath();
        // Files.walk lists each directory before its entries, so createDirectories runs before any
        // file is copied into it. The root itself relativizes to an empty path and resolves to
        // data, which already exists.
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : files.collect(Collectors.toList())) {
                // Resolving the relative path as a string rather than as a Path avoids mixing
                // paths of different file-system providers.
                final Path target = data.toPath().resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        server = new ContentServer(0, data);
        server.start();
        Licensed.init(Configuration.builder()
                .setModelPath(PerfectLib.ModelPath.assets("model"))
                .setImageSource(imageSource)
                .setMappingMode(mappingMode)
                .build(), server.getUrl());
        // aLanguageChangeClearsTheCatalogueBeforeTheNextSync later replaces this locale with ja_JP
        // to force an update.
        PerfectLib.setCountryCode("US");
        PerfectLib.setLocaleCode("en_US");
        // The database outlives a test in the sandbox: each test starts from an empty catalogue.
        final SkuHandler handler = SkuHandler.getInstance();
        clear(handler);
        return handler;
    }

    /**
     * clearAll's callback takes no value, so the flag only records that it ran before Await.value
     * returns it.
     */
    private static void clear(SkuHandler handler) throws InterruptedException {
        final AtomicReference<Boolean> cleared = new AtomicReference<>();
        handler.clearAll(() -> cleared.set(true));
        Await.value(cleared);
    }

    /**
     * Release is skipped when SkuHandler.getInstance() is null; the empty callback means nothing
     * waits for release to complete before the server is stopped.
     */
    @After
    public void stop() {
        if (SkuHandler.getInstance() != null) {
            PerfectLib.release(() -> {
            });
        }
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aSyncStoresTheCatalogueAndItsDigestsUntilTheServerListChanges() throws Exception {
        final SkuHandler handler = start(false, Configuration.ImageSource.URL);
        // Right after start has emptied the catalogue, the check answers TRUE before anything is
        // synced.
        assertEquals(Boolean.TRUE, needToUpdate(handler));

        // Progress may be reported from a callback thread while the test reads the list, so a
        // copy-on-write list is used.
        final List<Double> progress = new CopyOnWriteArrayList<>();
        assertEquals("success", sync(handler, progress));
        // Only the last reported value is checked: a finished sync ends at exactly 1.0, whatever
        // steps came before.
        assertEquals(1.0, progress.get(progress.size() - 1), 0.0);
        assertEquals(Boolean.FALSE, needToUpdate(handler));

        final List<ProductInfo> lipsticks = list(handler, PerfectEffect.LIPSTICK);
        // The order of the returned list is not asserted, hence the sort before comparing.
        assertEquals(Arrays.asList("sku_lipstick_gloss", "sku_lipstick_velvet"), sorted(guids(lipsticks)));
        final ProductInfo velvet = find(lipsticks, "sku_lipstick_velvet");
        assertEquals("Velvet Lipstick", velvet.getName());
        // With the URL image source the thumbnail stays a remote address on the server, unlike the
        // FILE case in aSkuOffersItsPaletteColoursAndItsPatterns.
        assertEquals(server.getUrl() + "/images/lipstick_velvet_ruby.png", velvet.getThumbnailUrl());
        assertEquals(Arrays.asList("Beach", "Studio"), sorted(list(handler, PerfectEffect.BACKGROUND).stream()
                .map(ProductInfo::getName).collect(Collectors.toList())));
        // SKU sets come with hair colour.
        assertEquals(Collections.singletonList("skuset_haircolor_ombre"), skuSetGuids(handler));

        // A changed record on the server changes the list's digest: the check answers true again.
        final Path blush = data.toPath().resolve("sku/sku_blush_petal.json");
        // The replace needs the exact text of the key, space included; if it matched nothing, the
        // file would stay unchanged and the check below would still answer FALSE.
        Files.write(blush, new String(Files.readAllBytes(blush), StandardCharsets.UTF_8)
                .replace("\"lastModified\": 1704326400000", "\"lastModified\": 1804326400000").getBytes(StandardCharsets.UTF_8));
        assertEquals(Boolean.TRUE, needToUpdate(handler));
    }

    @Test
    public void theProductMaskLeavesOnlyTheOfferedSkus() throws Exception {
        final SkuHandler handler = start(false, Configuration.ImageSource.URL);
        assertEquals("success", sync(handler, new ArrayList<>()));
        final ProductInfo velvet = products(handler, "sku_lipstick_velvet").get(0);
        // Three items, but the mask offers ruby and rose only; gloss has no mask and keeps all.
        assertEquals(Arrays.asList("lipstick_velvet_ruby", "lipstick_velvet_rose"), skuGuids(velvet.getSkus()));
        assertEquals(2, products(handler, "sku_lipstick_gloss").get(0).getSkus().size());
        // A masked-out SKU is not found by GUID either: the lookup answers an empty list rather
        // than failing.
        assertEquals(Collections.emptyList(), skus(handler, "lipstick_velvet_nude"));

        // A new lipstick mask beside velvet's, which is up to date: stored once, as later syncs show.
        Files.write(data.toPath().resolve("productmask/sku_lipstick_gloss.json"), ("{\"productGUID\": \"sku_lipstick_gloss\", "
                + "\"producttype\": \"lipstick\", \"lastModified\": 1705017600000, \"mask\": {\"itemGuids\": [\"lipstick_gloss_berry\"]}}")
                .getBytes(StandardCharsets.UTF_8));
        assertEquals("success", sync(handler, new ArrayList<>()));
        assertEquals("success", sync(handler, new ArrayList<>()));
        // Gloss goes from two SKUs to the single item its new mask names, while velvet's mask
        // still gives the same two.
        assertEquals(Collections.singletonList("lipstick_gloss_berry"), skuGuids(products(handler, "sku_lipstick_gloss").get(0).getSkus()));
        assertEquals(Arrays.asList("lipstick_velvet_ruby", "lipstick_velvet_rose"), skuGuids(products(handler, "sku_lipstick_velvet").get(0).getSkus()));
    }

    @Test
    public void aSkuOffersItsPaletteColoursAndItsPatterns() throws Exception {
        final SkuHandler handler = start(false, Configuration.ImageSource.FILE);
        assertEquals("success", sync(handler, new ArrayList<>()));
        final SkuInfo duo = skus(handler, "eyeshadow_sunset_duo").get(0);
        // Images kept as files are downloaded during the sync and handed out as local files.
        assertTrue(duo.getThumbnailUrl(), duo.getThumbnailUrl().startsWith("file:/"));
        // URI.create turns the file URL back into a File so the test can check that the download
        // exists on disk.
        assertTrue(new File(java.net.URI.create(duo.getThumbnailUrl())).isFile());
        // The vto helper turns each callback-based getter into a returned list; palettes and
        // patterns are read from the SKU's VTO detail.
        final List<VtoPalette> palettes = vto(callback -> duo.getVtoDetail().getPalettes(callback));
        assertEquals(1, palettes.size());
        assertEquals("eyeshadow_sunset_duo", palettes.get(0).getGuid());
        // Colours are compared as int values in the order the palette lists them.
        assertEquals(Arrays.asList(0xE07A5F, 0x81412F), palettes.get(0).getColors());
        final List<VtoPattern> patterns = vto(callback -> duo.getVtoDetail().getPatterns(callback));
        assertEquals(Arrays.asList("pattern_eyeshadow_duo", "pattern_eyeshadow_trio"),
                patterns.stream().map(VtoObject::getGuid).collect(Collectors.toList()));
        assertEquals("Duo", patterns.get(0).getName());
        // The first pattern's own palettes give the same colours as the SKU's palette.
        final List<VtoPalette> ofPattern = vto(callback -> patterns.get(0).getPalettes(callback));
        assertEquals(palettes.get(0).getColors(), ofPattern.get(0).getColors());
    }

    @Test
    public void aLanguageChangeClearsTheCatalogueBeforeTheNextSync() throws Exception {
        final SkuHandler handler = start(false, Configuration.ImageSource.URL);
        assertEquals("success", sync(handler, new ArrayList<>()));
        PerfectLib.setLocaleCode("ja_JP");
        server.stop();
        // No request is needed to know: the language alone says update.
        assertEquals(Boolean.TRUE, needToUpdate(handler));
        // With the server down, the sync returns a Throwable, yet the lipstick list is empty
        // afterwards: the catalogue synced earlier does not survive the locale change.
        assertTrue(sync(handler, new ArrayList<>()) instanceof Throwable);
        assertEquals(Collections.emptyList(), list(handler, PerfectEffect.LIPSTICK));
    }

    @Test
    public void mappingModeNamesProductsAndSkusByTheirIds() throws Exception {
        final SkuHandler handler = start(true, Configuration.ImageSource.URL);
        assertEquals("success", sync(handler, new ArrayList<>()));
        // In mapping mode the product is found by its mapped id LV-100, and its SKUs are named
        // LV-1 and LV-2 instead of their GUIDs.
        final ProductInfo velvet = find(list(handler, PerfectEffect.LIPSTICK), "LV-100");
        assertEquals(Arrays.asList("LV-1", "LV-2"), skuGuids(velvet.getSkus()));
        // The skuGuid field still holds the GUID behind the mapped id, here lipstick_velvet_ruby
        // for LV-1.
        assertEquals("lipstick_velvet_ruby", ((SkuInfo) skus(handler, "LV-1").get(0)).skuGuid);
        // Lookups by id accept the mapped id and return it as the GUID.
        assertEquals("LV-100", products(handler, "LV-100").get(0).getGuid());
    }

    @Test
    public void clearAllEmptiesTheCatalogue() throws Exception {
        final SkuHandler handler = start(false, Configuration.ImageSource.URL);
        assertEquals("success", sync(handler, new ArrayList<>()));
        clear(handler);
        // After clearAll, products and hair-colour SKU sets are gone, and the check answers TRUE
        // again as on a fresh start.
        assertEquals(Collections.emptyList(), list(handler, PerfectEffect.LIPSTICK));
        assertEquals(Collections.emptyList(), skuSetGuids(handler));
        assertEquals(Boolean.TRUE, needToUpdate(handler));
    }

    /**
     * Returns Object so one value carries either outcome: the Boolean from onSuccess or the
     * Throwable from onFailure.
     */
    private static Object needToUpdate(SkuHandler handler) throws InterruptedException {
        final AtomicReference<Object> answer = new AtomicReference<>();
        handler.checkNeedToUpdate(new SkuHandler.CheckNeedToUpdateCallback() {
            @Override
            public void onSuccess(boolean needToUpdate) {
                answer.set(needToUpdate);
            }

            @Override
            public void onFailure(Throwable throwable) {
                answer.set(throwable);
            }
        });
        return Await.value(answer);
    }

    /**
     * Returns "success" or the Throwable from onFailure; every progress value is appended to the
     * caller's list as it arrives.
     */
    private static Object sync(SkuHandler handler, List<Double> progress) throws InterruptedException {
        final AtomicReference<Object> answer = new AtomicReference<>();
        handler.syncServer(new SkuHandler.SyncServerCallback() {
            @Override
            public void progress(double value) {
                progress.add(value);
            }

            @Override
            public void onSuccess() {
                answer.set("success");
            }

            @Override
            public void onFailure(Throwable throwable) {
                answer.set(throwable);
            }
        });
        return Await.value(answer);
    }

    /**
     * A failure becomes an AssertionError inside the callback instead of a return value, since
     * callers only expect a list.
     */
    private static List<ProductInfo> list(SkuHandler handler, PerfectEffect effect) throws InterruptedException {
        final AtomicReference<List<ProductInfo>> answer = new AtomicReference<>();
        handler.getListByEffect(effect, new SkuHandler.GetListCallback() {
            @Override
            public void onSuccess(List<ProductInfo> infos) {
                answer.set(infos);
            }

            @Override
            public void onFailure(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        return Await.value(answer);
    }

    /**
     * The callback here has a single method, so answer::set serves as it, and there is no failure
     * path to handle.
     */
    private static List<ProductInfo> products(SkuHandler handler, String... guids) throws InterruptedException {
        final AtomicReference<List<ProductInfo>> answer = new AtomicReference<>();
        handler.getProductInfosWithGuids(Arrays.asList(guids), answer::set);
        return Await.value(answer);
    }

    private static List<SkuInfo> skus(SkuHandler handler, String... guids) throws InterruptedException {
        final AtomicReference<List<SkuInfo>> answer = new AtomicReference<>();
        handler.getSkuInfosWithGuids(Arrays.asList(guids), answer::set);
        return Await.value(answer);
    }

    /**
     * Maps each SkuSetInfo to its GUID inside the callback, so callers compare plain strings.
     */
    private static List<String> skuSetGuids(SkuHandler handler) throws InterruptedException {
        final AtomicReference<List<String>> answer = new AtomicReference<>();
        handler.getSkuSetListByEffect(PerfectEffect.HAIR_COLOR, new SkuHandler.GetSkuSetListCallback() {
            @Override
            public void onSuccess(List<SkuSetInfo> infos) {
                answer.set(infos.stream().map(SkuSetInfo::getGuid).collect(Collectors.toList()));
            }

            @Override
            public void onFailure(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        return Await.value(answer);
    }

    /**
     * Lets the single vto helper wrap any getter that takes a VtoObject.Callback, such as
     * getPalettes and getPatterns, whatever its element type.
     */
    private interface VtoCall<T> {
        void call(VtoObject.Callback<T> callback);
    }

    private static <T> List<T> vto(VtoCall<T> call) throws InterruptedException {
        final AtomicReference<List<T>> answer = new AtomicReference<>();
        call.call(new VtoObject.Callback<T>() {
            @Override
            public void onSuccess(List<T> list) {
                answer.set(list);
            }

            @Override
            public void onFailure(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        return Await.value(answer);
    }

    /**
     * The error names the missing guid and the whole list, so a failed lookup shows what the
     * handler did return.
     */
    private static ProductInfo find(List<ProductInfo> infos, String guid) {
        return infos.stream().filter(info -> guid.equals(info.getGuid())).findFirst()
                .orElseThrow(() -> new AssertionError(guid + " not in " + infos));
    }

    private static List<String> guids(List<ProductInfo> infos) {
        return infos.stream().map(ProductInfo::getGuid).collect(Collectors.toList());
    }

    private static List<String> skuGuids(List<SkuInfo> infos) {
        return infos.stream().map(SkuInfo::getGuid).collect(Collectors.toList());
    }

    /**
     * Sorts a copy, leaving the caller's list unchanged.
     */
    private static List<String> sorted(List<String> list) {
        final List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }
}
