/*
 * Builds an archive with one entry under assets/model and extracts from it with
 * ZipExtractor.extract. Extracting the present entry writes its content into out/, a folder that
 * did not exist before. Asking for an absent entry throws ZipEntryStream.EntryMissingException and
 * leaves no file at the target.
 */
package com.renvivel.common.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipExtractorTest {
    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void extractsAnEntryAndReportsAMissingOneWithoutWritingTheFile() throws Exception {
        final File apk = temp.newFile("base.apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/model/a.bin"));
            out.write("model".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        final File present = new File(temp.getRoot(), "out/a.bin");
        final File missing = new File(temp.getRoot(), "out/b.bin");

        try (ZipFile zip = new ZipFile(apk)) {
            ZipExtractor.extract(zip, "assets/model/a.bin", present);
            try {
                ZipExtractor.extract(zip, "assets/model/b.bin", missing);
                fail();
            } catch (ZipEntryStream.EntryMissingException expected) {
                // Apk moves on to the next archive
            }
        }

        assertEquals("model", new String(Files.readAllBytes(present.toPath()), StandardCharsets.UTF_8));
        // The out folder exists by now from the first extract, so this checks only that no b.bin
        // was created.
        assertFalse(missing.exists());
    }
}
