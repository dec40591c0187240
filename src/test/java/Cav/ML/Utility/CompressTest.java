package Cav.ML.Utility;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

/** Compress.decompress, which reads every answer of Connection's requests. */
class CompressTest {

    // lines of a gzip or plain answer stay lines
    @Test
    void answersKeepTheirLineBreaks() throws Exception {
        String text = "first line\nsecond line\r\n";
        assertEquals(text, Compress.decompress(Compress.compress(text, "UTF-8"), "UTF-8"));
        assertEquals(text, Compress.decompress(text.getBytes(StandardCharsets.UTF_8), "UTF-8"));
    }
}
