/*
 * Checks that GzipUtils.Companion.compress writes a standard gzip stream of UTF-8 bytes: the test
 * unzips it with the JDK's GZIPInputStream and compares the result with the accented original.
 */
package com.cyvavik.umovandroid.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public class GzipUtilsTest {

    @Test
    public void theSharedQueryResultUnzipsToTheSameUtf8Text() throws Exception {
        String content = "tarefa;situação\n1;concluída\n";

        byte[] compressed = GzipUtils.Companion.compress(content);

        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(compressed));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        // read returns -1 at the end of the stream, which stops the loop; each positive count is
        // copied to the output.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        assertEquals(content, new String(out.toByteArray(), StandardCharsets.UTF_8));
    }
}
