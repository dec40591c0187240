/*
 * Tests the root-cause mail end to end. start runs the monitoring server and a GreenMail SMTP
 * server and copies config/ into a temporary directory, rewriting its .conf and .json files to
 * their ports. Before each test, the sample tier and server incidents are reloaded under this
 * class's ids. Main is then run on the tier incident, and the received messages or generated HTML
 * are checked. Some tests first change the stored graph to steer the recipient list or the
 * root-cause choice. The last three call TriggerMail, ImageHTMLAppend and MailGraph directly.
 */
package obviRel;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import db.schema.Alert;
import db.schema.Incident;
import dbData.getAlerts;
import dbData.getIncidentObjById;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.stream.Stream;
import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.MonitoringServer;

/**
 * The root-cause mail through obviRel.Main against the sample incidents of
 * stubs/data/aiopsdb/mail-incidents.sql, stored under ids of this class (9005…), the
 * monitoring-server stand-in and GreenMail, with a copy of config/ pointed at their ports.
 */
class ObviRelMailTest {

    /**
     * The ids the sample script's rows carry after "9003" is replaced with "9005". stop deletes
     * the rows stored under them.
     */
    static final String TIER = "T9005000000000000001", SERVER = "9005000000000000002";
    static MonitoringServer monitoring;
    static GreenMail smtp;
    /**
     * Static, so the copied config is made once and shared by every test, including the HTML files
     * that mailing writes into it.
     */
    @TempDir static Path conf;

    @BeforeAll
    static void start() throws Exception {
        monitoring = MonitoringServer.start(Path.of("stubs/data"), 0, 0);
        // dynamicPort replaces the fixed port, and the chosen port is then written into the copied
        // config.
        smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        smtp.setUser("rca-mail@localhost", "rca-mail@localhost", "changeit");
        smtp.start();
        try (Stream<Path> files = Files.walk(Path.of("config"))) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                // Files under mailingfiles, Graphimg and PhantomScript are not copied.
                if (file.toString().matches(".*/(mailingfiles|Graphimg|PhantomScript)/.*")) continue;
                Path copy = conf.resolve(Path.of("config").relativize(file).toString());
                Files.createDirectories(copy.getParent());
                Files.copy(file, copy, StandardCopyOption.COPY_ATTRIBUTES);
                // Only .conf and .json files get the monitoring server's real HTTPS port in place
                // of 8443 and the SMTP port in place of 3025.
                if (file.toString().matches(".*\\.(conf|json)"))
                    Files.writeString(copy, Files.readString(copy).replace("127.0.0.1:8443", "127.0.0.1:" + monitoring.httpsPort())
                            .replace("port=3025", "port=" + smtp.getSmtp().getPort()));
            }
        }
    }

    @BeforeEach
    void sampleIncidents() throws Exception {
        // Emptied before each test so counts and getReceivedMessages()[0] see only this test's
        // mail.
        smtp.purgeEmailFromAllMailboxes();
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1/aiopsdb", "postgres", "")) {
            // Runs the whole script as one statement, with "9003" replaced so the rows land under
            // this class's ids. Its fixed 8443 monitoring port is replaced as well.
            c.createStatement().execute(Files.readString(Path.of("stubs/data/aiopsdb/mail-incidents.sql")).replace("9003", "9005")
                    .replace("127.0.0.1:8443", "127.0.0.1:" + monitoring.httpsPort()));
        }
    }

    @AfterAll
    static void stop() throws Exception {
        // Removes the alerts first, then the tier and server incidents.
        update("delete from alert where incidentid = ?", SERVER);
        update("delete from incident where id = ? or id = ?", TIER, SERVER);
        monitoring.stop();
        smtp.stop();
    }

    /**
     * Binds each value as a string parameter, in order.
     */
    static void update(String sql, String... values) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1/aiopsdb", "postgres", "");
             PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) s.setString(i + 1, values[i]);
            s.executeUpdate();
        }
    }

    /**
     * Part 0 is the HTML body, so images start at index 1. Each image must be over 1000 bytes, and
     * its Content-ID is collected.
     */
    static Set<String> contentIds(MimeMessage message) throws Exception {
        MimeMultipart related = (MimeMultipart) message.getContent();
        Set<String> ids = new HashSet<>();
        for (int i = 1; i < related.getCount(); i++) {
            assertTrue(related.getBodyPart(i).getSize() > 1000, "image part " + i + " is empty");
            ids.add(related.getBodyPart(i).getHeader("Content-ID")[0]);
        }
        return ids;
    }

    @Test
    void tierMailThroughMainReachesSmtpWithItsImages() throws Exception {
        // The config directory needs its trailing slash; the second argument is the incident to
        // mail.
        Main.main(new String[] { conf + "/", TIER });

        // Two messages are expected for this run; the first one is checked.
        assertTrue(smtp.waitForIncomingEmail(5000, 2));
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertTrue(mail.getSubject().endsWith(TIER));
        assertEquals("rca-team@localhost", ((InternetAddress) mail.getRecipients(Message.RecipientType.TO)[0]).getAddress());
        assertEquals("ops-lead@localhost", ((InternetAddress) mail.getRecipients(Message.RecipientType.CC)[0]).getAddress());
        // tier graph, consolidated graph of the root tier, its server graph and line chart, anomalous chart
        assertEquals(Set.of("<20191>", "<104541>", "<201>", "<501>", "<1001>"), contentIds(mail));
        String html = (String) ((MimeMultipart) mail.getContent()).getBodyPart(0).getContent();
        // The body must reference the tier graph's content id and name the App-blue tier.
        assertTrue(html.contains("cid:20191") && html.contains("App-blue"));
    }

    @Test
    void rootTierGraphWithoutLinksGoesToTheAlternateList() throws Exception {
        // The server incident's graph becomes three metrics with no links. The mail is then
        // expected to go to the alternate TO address, with no CC at all.
        update("update incident set graph = ? where id = ?", "{\"m1\":[],\"m2\":[],\"m3\":[]}", SERVER);

        Main.main(new String[] { conf + "/", TIER });

        assertTrue(smtp.waitForIncomingEmail(5000, 1));
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertEquals("aiops-admin@localhost", ((InternetAddress) mail.getRecipients(Message.RecipientType.TO)[0]).getAddress());
        assertNull(mail.getRecipients(Message.RecipientType.CC));
    }

    @Test
    void tierFlowWithACycleOfThreeTiersStillMails() throws Exception {
        // Adds DB->Cache and Cache->App links after App->DB, so App, DB and Cache form a cycle.
        update("update incident set graph = replace(graph, ?, ?) where id = ?", "\"App-*#@#Login->DB-*#@#Login\"]",
                "\"App-*#@#Login->DB-*#@#Login\",\"DB-*#@#Login->Cache-*#@#Login\",\"Cache-*#@#Login->App-*#@#Login\"]", TIER);
        // Adds an address entry for the new Cache tier ahead of "DB-*", pointing at the monitoring
        // server.
        update("update incident set graph = replace(graph, ?, ?) where id = ?", "\"DB-*\":",
                "\"Cache-*\":\"127.0.0.1:" + monitoring.httpsPort() + "\",\"DB-*\":", TIER);

        Main.main(new String[] { conf + "/", TIER });

        assertTrue(smtp.waitForIncomingEmail(5000, 1));
        assertTrue(smtp.getReceivedMessages()[0].getSubject().endsWith(TIER));
    }

    @Test
    void serverRootWhoseIdIsPartOfAnotherIdStaysTheRootCause() throws Exception {
        // Renames m1 to m31 in both the graph and the probable root cause, so a root named m3 sits
        // inside the longer id m31. The check reads the server HTML that mailing wrote into the
        // copied config.
        update("update incident set graph = replace(graph, ?, ?), probablerootcause = replace(probablerootcause, ?, ?) where id = ?",
                "\"m1\"", "\"m31\"", "\"m1\":", "\"m31\":", SERVER);

        Main.main(new String[] { conf + "/", TIER });

        assertTrue(smtp.waitForIncomingEmail(5000, 1));
        assertTrue(Files.readString(conf.resolve("mailConfig/mailingfiles/" + TIER + "serverCons1.html"))
                .contains("Increase in <ul><li>Server Stats:CPU Utilization (%)</li></ul>"), "m3 has no incoming link, so it is the root cause");
    }

    /** The tier incident's stored alerts, changed by the test, mailed by TriggerMail as the engine mails them. */
    static String mailTierWith(Consumer<ArrayList<Alert>> change) {
        // Reads the tier incident and its alerts with the same database name and credentials as
        // the rest of the test.
        Incident incident = new getIncidentObjById("aiopsdb", "postgres", "").incidentById(TIER).get(0);
        ArrayList<Alert> alerts = new getAlerts("aiopsdb", "postgres", "").getAlert(TIER);
        change.accept(alerts);
        // The fixed TO set, with an empty CC set and empty maps. The returned text is "success" or
        // "failed".
        return new TriggerMail(conf + "/").sendMail(incident, alerts, false, new HashSet<>(List.of("rca-team@localhost")), new HashSet<>(),
                new HashMap<>(), new ConcurrentHashMap<>(), null, 1);
    }

    @Test
    void alertWithoutMetricFailsValidationAndSendsNothing() {
        // Setting the second alert's group id to "NA" must give "failed", and no message may reach
        // SMTP.
        String result = mailTierWith(alerts -> alerts.get(1).setGroupId("NA"));

        assertEquals("failed", result);
        assertEquals(0, smtp.getReceivedMessages().length);
    }

    @Test
    void customAlertAheadOfARealOneStillMails() throws Exception {
        // Only the first alert's message changes to the custom-alert text; the result is still
        // "success" and one mail arrives.
        String result = mailTierWith(alerts -> alerts.get(0).setAlert_Message("CA : Custom Generated Alert"));

        assertEquals("success", result);
        assertTrue(smtp.waitForIncomingEmail(5000, 1));
    }

    // each tier's transaction graph has its own content id, the one its image is attached under
    @Test
    void transactionGraphsOfTwoTiersKeepTheirOwnImages() throws Exception {
        // Two empty HTML pages, one per tier index, named as the call below expects for prefix
        // "T1".
        Path pages = Files.createDirectories(conf.resolve("twoTiers"));
        for (int tier = 1; tier <= 2; tier++)
            Files.writeString(pages.resolve("T1ConsolidTierTxn" + tier + "i1.html"), "");

        // Builds the tier images' HTML for a count of 2 from the pages directory.
        String body = ImageHTMLAppend.makeImageTier(null, false, new StringBuilder(), "", new HashMap<>(), 2, pages + "/", "T1", null).toString();

        String first = MailGraph.contentId("T1ConsolidTierTxn1i1.jpg", "T1"), second = MailGraph.contentId("T1ConsolidTierTxn2i1.jpg", "T1");
        assertNotEquals(first, second);
        // Each content id must appear after "cid:" and be followed by a space, so one id can't
        // match as a prefix of the other.
        assertTrue(body.contains("cid:" + first + " ") && body.contains("cid:" + second + " "), body);
    }
}
