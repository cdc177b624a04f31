/*
 * Runs a background download from start to finish against a ContentServer, then checks what it
 * leaves in the database and on disk. setUp starts the server before Licensed.init, which is given
 * the server's URL. tearDown releases the library before stopping the server. The download helper
 * builds the download from a guid. stored reads the saved BackgroundInfo rows back by blocking on
 * an RxJava Single.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalbebex.stubs.ContentServer;
import com.renvivel.common.network.DownloadKey;
import com.renvivel.perfectlib.Configuration;
import com.renvivel.perfectlib.Licensed;
import com.renvivel.perfectlib.PerfectLib;
import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.ymk.background.BackgroundInfo;
import com.renvivel.perfectlib.ph.database.ymk.background.BackgroundInfoDao;
import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A background template from the content stand-in: metadata, zip (MD5 checked), unzip, parse,
 * database.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundDownloaderTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = new ContentServer(0);
        server.start();
        Licensed.init(Configuration.builder().setModelPath(PerfectLib.ModelPath.assets("model")).build(), server.getUrl());
        PerfectLib.setCountryCode("US");
        PerfectLib.setLocaleCode("en_US");
    }

    @After
    public void tearDown() {
        PerfectLib.release(() -> {
        });
        server.stop();
    }

    private static BackgroundDownloader.DefaultBackgroundDownload download(String guid) {
        // The result of build2 is cast so the test can reach progressSubject and
        // getResultCompletable.
        return (BackgroundDownloader.DefaultBackgroundDownload) new BackgroundDownloader.BackgroundDownloadBuilder(
                DownloadKey.Guid.make(guid), guid).build2();
    }

    /** The records of the guid, read on a worker thread as the DAO requires. */
    private static List<BackgroundInfo> stored(String guid) {
        return Single.fromCallable(() -> BackgroundInfoDao.instance.getByGuids(YMKDatabase.getReadableDatabase(),
                Collections.singletonList(guid))).subscribeOn(Schedulers.io()).blockingGet();
    }

    @Test
    public void aDownloadedTemplateIsRecordedWithItsFiles() {
        final BackgroundDownloader.DefaultBackgroundDownload download = download("background_beach");
        final List<Double> progress = new CopyOnWriteArrayList<>();
        // Progress goes into a CopyOnWriteArrayList, which can take values written from another
        // thread while the test waits.
        download.progressSubject.subscribe(progress::add);
        // blockingAwait returns false if nothing completes within 20 seconds, which fails the
        // assertTrue. An error from the download is thrown instead.
        assertTrue(download.getResultCompletable().blockingAwait(20, TimeUnit.SECONDS));

        final List<BackgroundInfo> stored = stored("background_beach");
        assertEquals(1, stored.size());
        final BackgroundInfo info = stored.get(0);
        // The stored record is expected to give version 2 and a sticker named background.png. The
        // thumbnail and that file must both exist under rootFolder.
        assertEquals(2, info.version);
        assertEquals("background.png", info.getBackgroundStickers().get(0).fileName);
        assertTrue(new File(info.getThumbnailPath()).isFile());
        assertTrue(new File(info.rootFolder, "background.png").isFile());
        // With a delta of 0, the first progress value must be exactly 0.0 and the last exactly
        // 1.0.
        assertEquals(0.0d, progress.get(0), 0d);
        assertEquals(1.0d, progress.get(progress.size() - 1), 0d);
    }

    @Test
    public void aGuidTheServerLacksFails() {
        try {
            // The test expects the download's IllegalStateException to come straight out of
            // blockingAwait. fail is reached if the download completes or times out instead.
            download("background_none").getResultCompletable().blockingAwait(20, TimeUnit.SECONDS);
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Can't find metadata from server. guid=background_none", e.getMessage());
        }
    }
}
