/*
 * Checks DownloadImageDao's bookkeeping for images to download. Rows are kept per reference, so
 * one URL referenced twice is listed twice as pending. updatePathAndSize then fills in the path
 * for that URL. Afterwards nothing is pending, each reference resolves to the file, and the type's
 * distinct paths reduce to one.
 */
package com.renvivel.perfectlib.ph.database.ymk.downloadimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.renvivel.perfectlib.ph.database.ymk.TestDatabase;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadImageDaoTest {

    @Test
    public void pendingImageIsDownloadedOnceForEveryReference() throws Exception {
        final SQLiteDatabase db = TestDatabase.open();
        final DownloadImageDao dao = DownloadImageDao.INSTANCE;
        for (String reference : new String[]{"p1", "p2"}) {
            dao.insert(db, DownloadImage.builder().setUrl("http://a/1.png").setReferenceId(reference)
                    .setType(DownloadImageDao.ImageType.SKIN_CARE_3).build());
        }
        // Both references share one URL, and the pending list repeats it rather than merging
        // duplicates.
        assertEquals(Arrays.asList("http://a/1.png", "http://a/1.png"),
                dao.getUrlsWithoutPath(db, DownloadImageDao.ImageType.SKIN_CARE_3));

        dao.updatePathAndSize(db, "http://a/1.png", "/files/1.png", 100);
        assertTrue(dao.getUrlsWithoutPath(db, DownloadImageDao.ImageType.SKIN_CARE_3).isEmpty());
        assertEquals("/files/1.png", dao.getByReferenceId(db, "p2").get(0).getPath());
        // The sum is 100, not 200, although two references point at the one file.
        assertEquals(100, DownloadImageDao.getSizeSummation(db, DownloadImageDao.ImageType.SKIN_CARE_3));
        assertEquals(Collections.singleton("/files/1.png"), dao.getPathsByType(db, DownloadImageDao.ImageType.SKIN_CARE_3));
    }
}
