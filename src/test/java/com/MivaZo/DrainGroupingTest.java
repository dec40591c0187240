/*
 * Checks Drain log grouping on texts cleaned by LogData.cleanLogData, with the similarity
 * threshold set once to 0.5 through DrainConstants. Logs that differ only in one word end up in
 * one group whose hashcode is the same after the tree is serialized and read back; a log of no
 * group converts to "-1" and is marked anomalous; a log added by similarity carries the group key
 * and hashcode of that group; and a corr tag starting with a letter comes through cleaning whole.
 */
package com.MivaZo;

import static org.junit.jupiter.api.Assertions.*;

import com.PrinoRia.LogData;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drain log grouping on cleaned log texts; no database, no hosts. */
class DrainGroupingTest {

    @BeforeAll
    static void threshold() {
        // Runs before any Drain is built; the DrainConstants object itself is discarded, so only
        // what its constructor sets up elsewhere matters.
        new DrainConstants(new HashMap<>(Map.of("logSimilarityThreshold", "0.5")));
    }

    static LogData log(String text) {
        // cleanLogData takes a list, so the text is wrapped as a one-element list and the single
        // cleaned entry taken back.
        return LogData.cleanLogData(new ArrayList<>(List.of(new LogData(text)))).get(0);
    }

    @Test
    void similarLogsShareOneGroupWhoseHashcodeSurvivesSerialization(@TempDir Path dir) throws Exception {
        Drain drain = new Drain();
        // The two payment texts differ only in the customer name, and the third shares no words
        // with them, which gives two groups.
        drain.addToLogGroup(log("payment gateway rejected card number for customer alice"));
        drain.addToLogGroup(log("payment gateway rejected card number for customer robert"));
        drain.addToLogGroup(log("database connection pool exhausted waiting threads"));
        long rejected = drain.getLogGroupHashcode(log("payment gateway rejected card number for customer alice"));
        assertEquals(rejected, drain.getLogGroupHashcode(log("payment gateway rejected card number for customer robert")));
        assertNotEquals(rejected, drain.getLogGroupHashcode(log("database connection pool exhausted waiting threads")));

        String file = dir.resolve("DrainTree.ser").toString();
        // serialize reports success as a boolean.
        assertTrue(drain.serialize(file));
        Drain loaded = new Drain();
        loaded.deserialize(file);
        // The name charlie was never added, yet the reloaded tree places it in the same group with
        // the same hashcode as before.
        assertEquals(rejected, loaded.getLogGroupHashcode(log("payment gateway rejected card number for customer charlie")));
        assertEquals(drain.getLogGroupHashcode(log("database connection pool exhausted waiting threads")),
                loaded.getLogGroupHashcode(log("database connection pool exhausted waiting threads")));
    }

    @Test
    void logOfNoKnownGroupGetsMinusOneAndIsFlagged() {
        Drain drain = new Drain();
        drain.addToLogGroup(log("payment gateway rejected card number for customer alice"));
        ArrayList<LogData> logs = new ArrayList<>(List.of(log("payment gateway rejected card number for customer alice"),
                log("scheduler skipped nightly export because lock held")));
        // Gives one string per log in list order, and marks each log's anomalous flag as it goes.
        ArrayList<String> hashcodes = drain.convertLogDataToHashcodeString(logs);
        assertNotEquals("-1", hashcodes.get(0));
        assertEquals("-1", hashcodes.get(1));
        assertFalse(logs.get(0).getAnomalous());
        assertTrue(logs.get(1).getAnomalous());
    }

    @Test
    void logJoiningAGroupBySimilarityIsTaggedWithTheGroupKeyAndHashcode() {
        Drain drain = new Drain();
        drain.addToLogGroup(log("payment gateway rejected card number for customer alice"));
        LogData joined = log("payment gateway rejected card number for customer robert");
        drain.addToLogGroup(joined);
        LogData lookup = log("payment gateway rejected card number for customer robert");
        // The joined log holds the key that getLogGroupKey gives for an equal text.
        assertEquals(drain.getLogGroupKey(lookup), joined.getLogeventkey());
        assertEquals(lookup.logeventHashcode, joined.logeventHashcode);
    }

    @Test
    void corrIdStartingWithALetterIsKeptWhole() {
        // The corr tag is read out of the text into corrID with its leading letters kept.
        assertEquals("abc123", log("payment gateway rejected [corr:abc123] card number").corrID);
    }
}
