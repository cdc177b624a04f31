/*
 * Parses a look template from the server's data directory with ContentVersion.parse and checks
 * what it yields to download. That is the look info, the background guid, the sku guids and the
 * pattern components, each in order, plus the effect colors. A folder with no template must give
 * an error in the result rather than an exception.
 */
package com.renvivel.perfectlib.ph.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dalbebex.stubs.ContentServer;
import com.renvivel.common.io.IO;
import com.renvivel.perfectlib.ph.database.ymk.makeup.MakeupEntity;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentVersionTest {

    @Test
    public void aLookTemplateGivesItsLookEffectsSkusAndPatternsToDownload() {
        // makeDirPrefix gives the folder path in the prefix form that parse takes, to which the
        // template file name is added.
        final String folder = IO.makeDirPrefix(new File(ContentServer.defaultDataDir(), "looks/look_evening").getAbsolutePath());
        final ContentVersion.MakeupProcessResult result = ContentVersion.parse(folder, "makeup_template.xml",
                YMKPrimitiveData.SourceType.DOWNLOAD, MakeupEntity.EMPTY);
        assertNull(result.getError());
        final ContentVersion.MakeupTemplateInfo info = result.getInfo();
        assertEquals("look_evening", info.lookInfos.get(0).getGuid());
        // The image URL keeps its ${DOMAIN} placeholder, so parse does not resolve it.
        assertEquals("${DOMAIN}/images/look_evening.png", info.lookInfos.get(0).getImageUrl());
        assertEquals("background_beach", info.backgroundGuid);
        // skuGuids and the components' keys are copied into lists so the assertions also check
        // their order.
        assertEquals(Arrays.asList("sku_lipstick_velvet", "sku_eyeshadow_sunset", "sku_blush_petal"), new ArrayList<>(info.skuGuids));
        assertEquals(Arrays.asList("pattern_lipstick_matte", "pattern_eyeshadow_duo", "pattern_blush_apple"),
                new ArrayList<>(result.getComponents().keySet()));
        final List<YMKPrimitiveData.MakeupColor> shadow = info.effects.get(1).colors;
        assertEquals(0x81412F, shadow.get(1).getColor());
        assertEquals(70, shadow.get(1).getIntensity());
    }

    @Test
    public void aMissingTemplateIsAnError() {
        // A folder that does not exist gives a result whose getError is set, not a thrown
        // exception.
        assertNotNull(ContentVersion.parse("/nowhere/", "makeup_template.xml", YMKPrimitiveData.SourceType.DOWNLOAD,
                MakeupEntity.EMPTY).getError());
    }
}
