/*
 * Writes a two-effect look template to a temp folder, parses and persists it, and reads the look's
 * effects back through PanelDataCenter.getLookEffects. storeAndLoad does the persist and the read
 * on a new single-thread executor and waits for the result. The test runs it twice to show that
 * storing the same look again replaces its effects. Licensed.init gets a loopback address, and the
 * test reads only the written template and the database.
 */
package com.renvivel.perfectlib.ph.template;

import static org.junit.Assert.assertEquals;

import com.renvivel.perfectlib.Configuration;
import com.renvivel.perfectlib.Licensed;
import com.renvivel.perfectlib.PerfectLib;
import com.renvivel.perfectlib.ph.database.ymk.makeup.MakeupEntity;
import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.perfectlib.ymk.template.LocalizedString;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A stored look template gives back its effects, in template order, when the look is applied.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelDataCenterTest {

    /**
     * The look has a lipstick effect with one color and an eye_shadow effect with two. Each effect
     * names its sku, item, pattern and palette, and colors are six hex digits with no prefix.
     */
    private static final String TEMPLATE = "<makeup><look guid=\"look-1\" type=\"Look\" thumbnail=\"\">"
            + "<effect type=\"lipstick\" sku=\"s1\" item=\"i1\" pattern=\"pt1\" palette=\"i1\"><color value=\"D46A7E\" intensity=\"50\"/></effect>"
            + "<effect type=\"eye_shadow\" sku=\"s2\" item=\"i2\" pattern=\"pt2\" palette=\"i2\"><color value=\"E07A5F\" intensity=\"70\"/>"
            + "<color value=\"81412F\" intensity=\"60\"/></effect></look></makeup>";

    private static List<YMKPrimitiveData.Effect> storeAndLoad(final File folder) throws Exception {
        // The folder is passed with a trailing separator, as in the other parse calls, together
        // with the template's file name.
        final ContentVersion.MakeupProcessResult result = ContentVersion.parse(folder.getPath() + File.separator,
                "makeup_template.xml", YMKPrimitiveData.SourceType.DOWNLOAD, MakeupEntity.EMPTY);
        // The persist and the lookup run off the test thread. get waits for them and wraps any
        // failure in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(() -> {
            ContentVersion.persist(result);
            // The Look is looked up by guid look-1 with the download source type. Its other
            // arguments are empty strings, empty localized strings and 1f.
            return PanelDataCenter.getLookEffects(new YMKPrimitiveData.Look("look-1", "", "", 1f, new LocalizedString(),
                    new LocalizedString(), YMKPrimitiveData.SourceType.DOWNLOAD, "Look"));
        }).get();
    }

    @Before
    public void setUp() throws Exception {
        Licensed.init(Configuration.builder().setModelPath(PerfectLib.ModelPath.assets("model")).build(), "http://127.0.0.1:1");
    }

    @After
    public void tearDown() {
        PerfectLib.release(() -> {
        });
    }

    @Test
    public void storedLookEffectsLoadInTemplateOrderAndStoringAgainReplacesThem() throws Exception {
        final File folder = Files.createTempDirectory("look").toFile();
        Files.write(new File(folder, "makeup_template.xml").toPath(), TEMPLATE.getBytes(StandardCharsets.UTF_8));

        // The first result is thrown away. The second store of the same template must replace the
        // effects rather than add to them, so two come back and not four.
        storeAndLoad(folder);
        final List<YMKPrimitiveData.Effect> effects = storeAndLoad(folder);

        assertEquals(2, effects.size());
        assertEquals(BeautyMode.LIP_STICK, effects.get(0).getEffectType());
        assertEquals("pt1", effects.get(0).getPatternGUID());
        assertEquals("i1", effects.get(0).getPaletteGUID());
        // The template's D46A7E is expected as the integer 0xD46A7E. lipstick maps to LIP_STICK
        // and eye_shadow to EYE_SHADOW.
        assertEquals(0xD46A7E, effects.get(0).colors.get(0).getColor());
        assertEquals(50, effects.get(0).colors.get(0).getIntensity());
        assertEquals(BeautyMode.EYE_SHADOW, effects.get(1).getEffectType());
        // The eye shadow keeps both colors in template order, and the second, 81412F, keeps its
        // intensity of 60.
        assertEquals(2, effects.get(1).getColorCount());
        assertEquals(60, effects.get(1).colors.get(1).getIntensity());
    }
}
