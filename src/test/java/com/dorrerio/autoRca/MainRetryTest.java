package com.dorrerio.autoRca;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainRetryTest {

    @Test
    void aMissingNodeListIsRetriedAFewTimesThenMainReturns(@TempDir Path config) throws Exception {
        Main.main(new String[] { config + "/" });
        assertTrue(Files.exists(config.resolve("ActiveNodeConfig/activenodeStatus.json")));
    }
}
