/*
 * Tests UnzipHelper on archives built in a temporary folder. One test passes an already finished
 * future of the zip through transform on a direct executor, then checks that the folder returned
 * holds each entry, including one under a nested path. The other test gives unzip an entry whose
 * name climbs out of the target folder and expects an IOException, with no file written beside
 * that folder. The zip helper writes entries in the order of its arguments, so each test's call
 * shows the archive's layout.
 */
package com.renvivel.common.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.renvivel.thirdparty.com.google.common.util.concurrent.Futures;
import com.renvivel.thirdparty.com.google.common.util.concurrent.MoreExecutors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UnzipHelperTest {
    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();

    /**
     * The arguments come in pairs: index i names an entry and i + 1 holds its text, stored as
     * UTF-8. So zip("a.txt", "x") makes one entry "a.txt" holding the single byte 'x', in a new
     * temp file.
     */
    private File zip(String... namesAndContents) throws IOException {
        final File zip = temp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void transformUnzipsTheDownloadedFileIntoTheFolder() throws Exception {
        final File zip = zip("makeup_template.xml", "<template/>", "images/a.png", "png");
        final File folder = new File(temp.getRoot(), "look_temp");

        // The future is already done and the executor is direct, so get() returns here without
        // waiting on another thread.
        final File result = UnzipHelper.transform(Futures.immediateFuture(zip), folder, MoreExecutors.directExecutor()).get();

        assertEquals(folder, result);
        assertEquals("<template/>", read(new File(folder, "makeup_template.xml")));
        assertEquals("png", read(new File(folder, "images/a.png")));
    }

    @Test
    public void entriesLeadingOutOfTheFolderAreRefused() throws Exception {
        // The name "../escaped.txt" resolves from "folder" to the temp root, so the check in the
        // catch looks exactly where the entry would have landed.
        final File zip = zip("../escaped.txt", "x");
        try {
            UnzipHelper.unzip(zip, new File(temp.getRoot(), "folder"));
            fail();
        } catch (IOException expected) {
            assertFalse(new File(temp.getRoot(), "escaped.txt").exists());
        }
    }
}
