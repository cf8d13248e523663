/*
 * Checks the text format that the sync servlet sends and ExtractionManager reads. A block is
 * "KEY=records" and ends with "^*". Records are split on "^", fields on "|", and a backslash keeps
 * either separator inside a field. The tests cover parsing, reading the result and package count
 * across several packages, locating a broken record, and online query answers; pack wraps text in
 * a SyncPackage.
 */
package com.cyvavik.umovandroid.sync.extraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyvavik.umovandroid.model.SyncPackage;
import com.cyvavik.umovandroid.model.SyncResult;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The text packages of the sync servlet, read by ExtractionManager. */
public class ExtractionManagerTest {

    private static SyncPackage pack(String data) {
        SyncPackage syncPackage = new SyncPackage();
        syncPackage.setData(data);
        return syncPackage;
    }

    @Test
    public void splitsBlocksRecordsAndEscapedFields() {
        // The Java literal "\\|" is a backslash before the pipe, so "a\|b" stays the one field
        // "a|b", and "c\^d" likewise becomes "c^d".
        List<ExtractionManager.EntityBlock> blocks = ExtractionManager.parse("GUIA=1|a\\|b^2|c\\^d^*PACOTES=3^*");
        assertEquals(2, blocks.size());
        assertEquals("GUIA", blocks.get(0).key);
        assertEquals(Arrays.asList(Arrays.asList("1", "a|b"), Arrays.asList("2", "c^d")), blocks.get(0).records);
        assertEquals(Arrays.asList(Arrays.asList("3")), blocks.get(1).records);
    }

    @Test
    public void readsTheResultAndCountAcrossPackages() {
        SyncResult result = new SyncResult(false);
        // RESULTADO and PACOTES arrive in different packages but fill one SyncResult; the status
        // "S" reads as ok and each "#" in the message becomes a line break.
        new ExtractionManager(null, false).extractPackagesData(Arrays.asList(
                pack("RESULTADO=S|Done#now|N^*"), pack("PACOTES=4^*GUIA=7|Route^*")), result, false, null);
        assertTrue(result.isStatusOk());
        assertEquals("Done\nnow", result.getMessage());
        assertEquals(4, result.getPackagesCount());
        // GuideExtractor is read statically after extraction, so the guides it extracted stay in
        // static state.
        assertEquals(7L, GuideExtractor.getGuides().get(0).getId());
    }

    @Test
    public void namesTheEntityAndRecordOfABrokenRecord() {
        try {
            // Indices count from zero: record 1 is "x|b" and field 0 is "x", where the first
            // record holds the number 1.
            new ExtractionManager(null, false).extractSinglePackage("GUIA=1|a^x|b^*", new SyncResult(false));
            fail();
        } catch (EntityExtractorException e) {
            assertEquals("GUIA", e.getEntityName());
            assertEquals(1, e.getRegisterIndex());
            assertEquals(0, e.getFieldIndex());
        }
    }

    @Test
    public void keepsAFormOnlineQueryAnswer() {
        // The form answer is kept whole as data, while the list block's failure comes back through
        // getEntityExtractorException on the returned object instead of being thrown.
        assertEquals("3 open tasks", new ExtractionManager(null, false)
                .extractDataOnlineQuery("CONSULTAONLINEFORMULARIO=3 open tasks^*").getFormOnlineQuery().getData());
        assertNotNull(new ExtractionManager(null, false)
                .extractDataOnlineQuery("CONSULTAONLINELISTA=1|only^*").getEntityExtractorException());
    }
}
