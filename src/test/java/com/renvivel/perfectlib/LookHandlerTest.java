/*
 * Drives LookHandler's makeup jobs (checkNeedToUpdate, syncServer, getList, downloadLooks,
 * clearAll) against a ContentServer serving a temporary copy of its default data, then checks the
 * results in the SDK database and on disk. Each job's callback writes its answer or throwable into
 * an AtomicReference that Await.value reads. edit changes the copied files in place, so a test can
 * make the server's content differ. setUp grants the licence with the server's URL as the content
 * domain and clears the stored looks first; tearDown releases the SDK and stops the server.
 */
package com.renvivel.perfectlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalbebex.stubs.ContentServer;
import com.renvivel.perfectlib.exceptions.LookNotFoundException;
import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.ymk.idsystem.IdSystemDao;
import com.renvivel.perfectlib.ph.database.ymk.look.LookEntity;
import com.renvivel.perfectlib.ph.database.ymk.look.LookRecordDao;
import com.renvivel.perfectlib.ph.database.ymk.makeup.MakeupEntity;
import com.renvivel.perfectlib.ph.database.ymk.makeup.MakeupItemDao;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.DownloadFolderHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The look jobs end to end against the content stand-in, on a copy of its data that a test may
 * change.
 */
@RunWith(RobolectricTestRunner.class)
public class LookHandlerTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The per-test copy the server serves; edit and the broken-look test write into it, leaving
     * the default data as it was.
     */
    private File data;
    private ContentServer server;
    private LookHandler handler;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        copy(ContentServer.defaultDataDir().toPath(), data.toPath());
        server = new ContentServer(0, data);
        server.start();
        // The server's URL becomes every content domain in the granted answer, so the handler's
        // requests reach this server.
        Licensed.init(Configuration.builder().setModelPath(PerfectLib.ModelPath.assets("model")).build(), server.getUrl());
        PerfectLib.setCountryCode("US");
        PerfectLib.setLocaleCode("en_US");
        handler = LookHandler.getInstance();
        // The SDK's stores outlive a test: start from none.
        clearAll();
    }

    @After
    public void tearDown() {
        PerfectLib.release(() -> {
        });
        server.stop();
    }

    @Test
    public void checkNeedUpdateAsksWithTheDigestOfTheSyncedList() throws Exception {
        // Nothing is synced yet, so an update is needed.
        assertTrue(needUpdate());
        sync();
        // Same list: the server answers 304.
        assertFalse(needUpdate());
        // Changing one look's timestamp makes the server's content differ from what was synced, so
        // an update is needed again.
        edit("looks/look_copper/look.json", "1707782400000", "1707782400001");
        assertTrue(needUpdate());
    }

    @Test
    public void syncStoresTheListAndTheLooksMetadata() throws Exception {
        sync();
        for (String guid : Arrays.asList("look_natural", "look_evening", "look_copper")) {
            // Each of the three looks in the default data has a metadata row under its guid after
            // one sync.
            assertEquals(guid, MakeupItemDao.query(YMKDatabase.getReadableDatabase(), guid).getGuid());
        }
        // A look that changed on the server is fetched again.
        edit("looks/look_copper/look.json", "\"Copper\"", "\"Copper red\"");
        // The timestamp is bumped along with the name, so the look counts as changed and the
        // second sync overwrites its stored name.
        edit("looks/look_copper/look.json", "1707782400000", "1707782400001");
        sync();
        assertEquals("Copper red", MakeupItemDao.query(YMKDatabase.getReadableDatabase(), "look_copper").getName());
    }

    @Test
    public void getListGivesTheSyncedLooks() throws Exception {
        // Before sync the list is empty, as setUp cleared it.
        assertTrue(list().isEmpty());
        sync();
        final List<String> looks = new ArrayList<>();
        for (LookInfo info : list()) {
            // Guid, name and thumbnail URL are joined in one string and then sorted, so the check
            // doesn't depend on the order getList returns.
            looks.add(info.getGuid() + "|" + info.getName() + "|" + info.getThumbnailUrl());
        }
        Collections.sort(looks);
        assertEquals(Arrays.asList(
                "look_copper|Copper|" + server.getUrl() + "/images/look_copper.png",
                "look_evening|Evening|" + server.getUrl() + "/images/look_evening.png",
                "look_natural|Natural|" + server.getUrl() + "/images/look_natural.png"), looks);
        // Tasks that have ended are not held until release.
        assertEquals(0, LookHandler.getInstance().taskHolder.taskDisposables.size());
    }

    @Test
    public void downloadLooksRecordsTheLookAndFailsAnUnknownOne() throws Exception {
        sync();
        final List<String> progress = new ArrayList<>();
        // result[0] maps downloaded guids to LookInfo; result[1] maps failed guids to their
        // throwables.
        final Map<?, ?>[] result = download(progress, "look_natural", "look_unknown");

        // Progress counts a failed look too: two guids give 1/2 then 2/2.
        assertEquals(Arrays.asList("1/2", "2/2"), progress);
        final LookInfo info = (LookInfo) result[0].get("look_natural");
        assertEquals("Natural", info.getName());
        assertTrue(info.isDownloaded());
        assertEquals(Collections.singleton("look_natural"), result[0].keySet());
        assertEquals(Collections.singleton("look_unknown"), result[1].keySet());
        assertTrue(result[1].get("look_unknown") instanceof LookNotFoundException);
        // Metadata the server doesn't have (statusCode 1) isn't stored.
        assertNull(MakeupItemDao.query(YMKDatabase.getReadableDatabase(), "look_unknown"));

        final LookEntity look = LookRecordDao.findLookRecord(YMKDatabase.getReadableDatabase(), "look_natural");
        assertNotNull(look);
        assertTrue(new File(folder("look_natural"), "makeup_template.xml").isFile());
        assertTrue(new File(look.getThumbnailPath()).isFile());
        // Downloading also records the pattern that the look's template names in the ID system.
        assertTrue(IdSystemDao.contains(YMKDatabase.getReadableDatabase(), "pattern_eyebrow_arch"));
    }

    @Test
    public void aFailedDownloadLeavesNoHalfWrittenLook() throws Exception {
        // A look whose template names a pattern the ID system doesn't have.
        final File broken = new File(data, "looks/look_broken");
        // look_broken is look_natural copied, with its guid changed in look.json and in the
        // template, and its eyebrow pattern renamed to one the ID system lacks.
        copy(new File(data, "looks/look_natural").toPath(), broken.toPath());
        edit("looks/look_broken/look.json", "\"guid\": \"look_natural\"", "\"guid\": \"look_broken\"");
        edit("looks/look_broken/makeup_template.xml", "guid=\"look_natural\"", "guid=\"look_broken\"");
        edit("looks/look_broken/makeup_template.xml", "pattern_eyebrow_arch", "pattern_missing");
        sync();

        final Map<?, ?>[] result = download(new ArrayList<>(), "look_broken");

        // The failure leaves no downloaded entry, no look record and, after a wait, no folder.
        assertTrue(result[0].isEmpty());
        assertEquals(Collections.singleton("look_broken"), result[1].keySet());
        assertNull(LookRecordDao.findLookRecord(YMKDatabase.getReadableDatabase(), "look_broken"));
        // the folder's removal may finish just after the failure is handed on
        for (long end = System.currentTimeMillis() + 5_000; folder("look_broken").exists() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertFalse(folder("look_broken").exists());
    }

    @Test
    public void clearAllRemovesTheStoredLooks() throws Exception {
        sync();
        download(new ArrayList<>(), "look_natural");
        final File folder = folder("look_natural");
        // The download made the look's folder, so its removal below shows that clearAll deletes
        // files as well as rows.
        assertTrue(folder.isDirectory());

        clearAll();

        assertTrue(list().isEmpty());
        // clearAll drops the synced list too, so an update is needed again.
        assertTrue(needUpdate());
        assertNull(LookRecordDao.findLookRecord(YMKDatabase.getReadableDatabase(), "look_natural"));
        assertFalse(folder.exists());
    }

    /**
     * The look's download folder is derived from its metadata row, so the look must have been
     * synced first; without a row the query gives null.
     */
    private File folder(String guid) {
        final MakeupEntity metadata = MakeupItemDao.query(YMKDatabase.getReadableDatabase(), guid);
        return new File(DownloadFolderHelper.getFilesFolderPath(metadata));
    }

    private boolean needUpdate() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        handler.checkNeedToUpdate(LookType.MAKEUP, new LookHandler.CheckNeedToUpdateCallback() {
            @Override
            public void onSuccess(boolean needToUpdate) {
                result.set(needToUpdate);
            }

            @Override
            public void onFailure(Throwable throwable) {
                result.set(throwable);
            }
        });
        // A throwable from onFailure makes this cast throw ClassCastException, so a failed check
        // fails the test here.
        return (Boolean) Await.value(result);
    }

    private void sync() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        handler.syncServer(LookType.MAKEUP, new LookHandler.SyncServerCallback() {
            @Override
            public void onSuccess() {
                result.set("synced");
            }

            @Override
            public void onFailure(Throwable throwable) {
                result.set(throwable);
            }
        });
        // Comparing with assertEquals puts a throwable from onFailure into the failure message.
        assertEquals("synced", Await.value(result));
    }

    @SuppressWarnings("unchecked")
    private List<LookInfo> list() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        handler.getList(LookType.MAKEUP, new LookHandler.GetListCallback() {
            @Override
            public void onSuccess(List<LookInfo> lookInfos) {
                result.set(lookInfos);
            }

            @Override
            public void onFailure(Throwable throwable) {
                result.set(throwable);
            }
        });
        return (List<LookInfo>) Await.value(result);
    }

    /**
     * The downloaded looks and the errors.
     */
    private Map<?, ?>[] download(List<String> progress, String... guids) throws Exception {
        // Both maps go into one array at onComplete, so Await.value returns them together. The
        // progress calls append downloaded/total strings in call order.
        final AtomicReference<Map<?, ?>[]> result = new AtomicReference<>();
        handler.downloadLooks(Arrays.asList(guids), new LookHandler.DownloadLooksCallback() {
            @Override
            public void progress(int downloadedCount, int totalCount) {
                progress.add(downloadedCount + "/" + totalCount);
            }

            @Override
            public void onComplete(Map<String, LookInfo> lookInfos, Map<String, Throwable> errors) {
                result.set(new Map<?, ?>[]{lookInfos, errors});
            }
        });
        return Await.value(result);
    }

    private void clearAll() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        // The clear callback takes no argument, so a marker string stands for its completion.
        handler.clearAll(LookType.MAKEUP, () -> result.set("cleared"));
        Await.value(result);
    }

    private void edit(String file, String from, String to) throws IOException {
        final Path path = new File(data, file).toPath();
        // Replaces every occurrence of from. When from is absent, the file is rewritten unchanged
        // and no error is raised.
        Files.write(path, new String(Files.readAllBytes(path), StandardCharsets.UTF_8).replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            // Files.walk lists a directory before its contents, so each directory exists before
            // its files are copied. The root maps to the target itself, and createDirectories
            // accepts it already existing.
            for (Path path : (Iterable<Path>) paths::iterator) {
                // The relative path is resolved as a string, so it still works when the two paths
                // belong to different file systems.
                final Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    // Files.copy without options throws FileAlreadyExistsException if the target
                    // file exists.
                    Files.copy(path, target);
                }
            }
        }
    }
}
