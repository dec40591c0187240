/*
 * Covers what the engine does after an analysis, on a copy of config/ in a temporary folder whose
 * hosts, ports and work folder are rewritten to a monitoring server stub and a GreenMail SMTP
 * server on free ports. Tests either run RCAProcess on alert rows inserted as literal SQL and then
 * read the received mail, the HTML files left under mailConfig/mailingfiles, the hooks the stub
 * recorded and the stored report path, or run Filter directly over email_filter rows.
 * Configuration is loaded once in start, before the shared cleanUp and a manual_smc row; cleanUp
 * runs again after all tests, and Service.services is emptied at both ends.
 */
package com.dorrerio.autoRca.Integrations;

import static org.junit.jupiter.api.Assertions.*;

import com.dorrerio.autoRca.Integrations.Mail.Filter;
import com.dorrerio.autoRca.Integrations.RestServices.Service;
import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.helper.GrpGraphName;
import com.dorrerio.autoRca.core.helper.Helper;
import com.dorrerio.autoRca.core.rca.RCAProcess;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import db.schema.Alert;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.MailServer;
import stubs.MonitoringServer;

/**
 * What the engine does after the analysis, on a copy of config/ pointed at a monitoring-server
 * stand-in and GreenMail on free ports (Teams disabled, no mail throttling): the tier incident's
 * mail to the email_filter recipients with the pushes and its chart, the integration-point tier
 * incident's mail, the response-time tier incident's chart, the email_filter rules, the NV report of a
 * page alert. Rows of this class have ids starting with 9010 (incidents T9010…, S1T1T9010…,
 * GBS<n>##Payments##I1##S1T1T9010…), filter patterns starting with i10, the iprcaconfig rows of
 * Orders and the txnflowgraph row of Shop-* Checkout (any left by a run of tier-flows.sql too).
 */
class IncidentNoticeTest {

    @TempDir
    static Path work;
    static MonitoringServer server;
    static GreenMail smtp;
    static String node;
    static Constants constants;
    /**
     * Where clause of the manual_smc row inserted in start; its ids and 91 match that insert so
     * cleanUp removes exactly it.
     */
    static final String SMC = "metricaid = '10242_3' and metricbid = '10243_1' and backsurety = 91";

    @BeforeAll
    static void start() throws Exception {
        // Both ports 0, read back through httpsPort and httpPort when the configuration is
        // rewritten.
        server = MonitoringServer.start(Path.of("stubs/data"), 0, 0);
        node = "127.0.0.1:" + server.httpsPort();
        // dynamicPort makes GreenMail take a free port instead of the fixed SMTP one.
        smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        smtp.setUser("rca-mail@localhost", "rca-mail@localhost", "changeit");
        smtp.start();
        // The walk stream is closed by the try block.
        try (Stream<Path> files = Files.walk(Path.of("config"))) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                // The pattern uses forward slashes, so it matches paths with that separator; files
                // under these four folders are not copied.
                if (file.toString().matches(".*/(mailingfiles|Graphimg|PhantomScript|ActiveNodeConfig)/.*")) continue;
                // The relative path still begins with config, so the copy lands in work/config,
                // the folder passed to init below.
                Path copy = work.resolve(file.toString());
                Files.createDirectories(copy.getParent());
                Files.copy(file, copy, StandardCopyOption.COPY_ATTRIBUTES);
                // Only text configuration is rewritten: the 8443 host and tomcat port go to the
                // stub's HTTPS port, 8090 to its HTTP port, 3025 to GreenMail's port, each workDir
                // line to the temporary folder, and one service's EnableService flag to false.
                if (file.toString().matches(".*\\.(conf|json|txt)"))
                    Files.writeString(copy, Files.readString(copy).replace("127.0.0.1:8443", node).replace("tomcatPort=8443", "tomcatPort=" + server.httpsPort())
                            .replace("127.0.0.1:8090", "127.0.0.1:" + server.httpPort()).replace("port=3025", "port=" + smtp.getSmtp().getPort())
                            .replaceAll("workDir=.*", "workDir=" + work)
                            .replace("\"EnableService\":true,\"servicename\":\"microsoftteams\"", "\"EnableService\":false,\"servicename\":\"microsoftteams\""));
            }
        }
        constants = new Constants();
        constants.init(work + "/config/", node);
        // The static service list is emptied so entries loaded by an earlier class in the same JVM
        // do not carry over.
        Service.services.clear();
        cleanUp();
        // Inserted after cleanUp, so a row left by a previous run is not duplicated.
        sql("insert into manual_smc values ('10242_3', '10243_1', 'IntegrationPoint Stats_Avg. Response time(ms)', 'Container Stats_CPU Utilization(%)', 0, 91, 0, 0)");
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
        smtp.stop();
        Service.services.clear();
        cleanUp();
    }

    static void cleanUp() throws Exception {
        sql("delete from alert where id like '9010%' or incidentid like '%T9010%'", "delete from incident where id like '9010%' or id like '%T9010%'",
            "delete from iprca where iprcakey like '%T9010%'", "delete from iprcaconfig where currenttier = 'Orders'",
            "delete from txnflowgraph where tier = 'Shop-*' and txn = 'Checkout'",
            "delete from iprcametric where transactionpattern = 'PaymentGateway' and rootcausemetric = '10251_1' and metric = '10243_1'",
            "delete from analysissummary where incidentid like '9010%' or incidentid like '%T9010%'", "delete from email_filter where pattern like 'i10%'",
            "delete from metricinfo where serverip = '" + node + "'", "delete from manual_smc where " + SMC);
    }

    /**
     * Runs each statement in order on one connection; a failing statement stops the rest.
     */
    static void sql(String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1/aiopsdb", "postgres", ""); Statement s = c.createStatement()) {
            for (String q : statements) s.executeUpdate(q);
        }
    }

    /**
     * Returns the first column of the first row for the single bound value, or null if no row
     * matches.
     */
    static String column(String query, String value) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1/aiopsdb", "postgres", ""); PreparedStatement s = c.prepareStatement(query)) {
            s.setString(1, value);
            ResultSet r = s.executeQuery();
            return r.next() ? r.getString(1) : null;
        }
    }

    /** An alert row as the poller stores it. */
    static String alertRow(String id, String incidentId, String tierIncidentId, String tier, String vector, String group, String graph, int severity,
            String time, String value, String rule) {
        // Builds the statement by concatenation, so values must not contain quotes; the rule text
        // fills both alertmessage and rname, and anomalous starts at 0.
        return "insert into alert (id, alerttype, status, tier, server, groupid, graphid, severity, prevseverity, alerttime, incidentid, alertvalue, threshold,"
                + " alertmessage, anomalous, tierincidentid, rname, ip, version, rcaflag, report) values ('" + id + "', 'Capacity', 'Started', '" + tier + "', '"
                + vector + "', '" + group + "', '" + graph + "', '" + severity + "', '0', '" + time + "', '" + incidentId + "', '" + value + "', '0', '" + rule
                + "', 0, '" + tierIncidentId + "', '" + rule + "', '" + node + "##556677', 'v2', 0, '')";
    }

    /**
     * Only the rule name and severity are set, the fields the filter tests use.
     */
    static Alert alert(String rule, int severity) {
        Alert alert = new Alert();
        alert.setrName(rule);
        alert.setSeverity(String.valueOf(severity));
        return alert;
    }

    /** The mail of the incident, once it has come. */
    static MimeMessage mailOf(String incident) throws Exception {
        // Polls every 100 ms up to 600 times, about a minute, matching the subject's ending
        // against the incident id.
        for (int i = 0; i < 600; i++, Thread.sleep(100))
            for (MimeMessage mail : smtp.getReceivedMessages())
                if (mail.getSubject().endsWith(incident)) return mail;
        // fail always throws; its generic return type lets it stand as the return value.
        return fail("no mail of " + incident);
    }

    static Set<String> addresses(Address[] list) {
        // A mail without recipients of a type gives an empty set rather than null.
        return list == null ? Set.of() : Stream.of(list).map(Address::toString).collect(Collectors.toSet());
    }

    @Test
    void tierIncidentIsMailedToTheFilterRecipientsAndPushedOncePerEnabledService() throws Exception {
        // The tier incident id is T followed by the incident id the alert row carries.
        String tier = "T90100011637664300000";
        // The pattern is lower case while the rule name is mixed case, so the match must ignore
        // case.
        sql("insert into email_filter values ('i10t response time high', 1, 'Positive', '{ops@i10.test}', '{lead@i10.test}')",
            alertRow("9010001", "90100011637664300000", tier, "ts-availability-service", "ts-availability-service>pod-2>app", "IntegrationPoint Stats_10242",
                "Avg. Response time(ms)_3", 2, "2021-11-23 10:45:00", "560", "i10t Response Time High"));

        new RCAProcess(Helper.getAlertforIncidentID(tier), -1, tier, constants).run();

        MimeMessage mail = mailOf(tier);
        assertTrue(addresses(mail.getRecipients(Message.RecipientType.TO)).contains("ops@i10.test"), "To from the email_filter row");
        assertTrue(addresses(mail.getRecipients(Message.RecipientType.CC)).contains("lead@i10.test"));
        // The chart stores log2 of value + 2, so 560 appears as log(562) / log(2).
        assertTrue(Files.readString(work.resolve("config/mailConfig/mailingfiles/" + tier + "LC.html")).contains(String.valueOf(Math.log(560 + 2) / Math.log(2))),
            "the chart draws the samples its server incident's RCA read, 560 at 10:45 among them (as log2 of value + 2)");
        List<String> pushed = new ArrayList<>();
        // Pushes arrive after run returns, so the stub's /hooks list is polled up to 100 times
        // every 100 ms until four bodies name this tier incident.
        for (int i = 0; i < 100 && pushed.size() < 4; i++, Thread.sleep(100)) {
            JsonArray hooks = JsonParser.parseString(new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                    .url("http://127.0.0.1:" + server.httpPort() + "/hooks").build()).execute().body().string()).getAsJsonArray();
            pushed = hooks.asList().stream().map(JsonElement::getAsJsonObject).filter(h -> h.get("body").toString().contains(tier))
                    .map(h -> h.get("service").getAsString()).toList();
        }
        // Set equality names the services; the count below rules out a second push to any of them.
        assertEquals(Set.of("slack", "ciscospark", "pagerduty", "servicenow"), Set.copyOf(pushed), "Teams is disabled");
        assertEquals(4, pushed.size(), "one push per enabled service");
    }

    @Test
    void integrationPointTierIncidentIsMailedWithItsRootTiersGraph() throws Exception {
        String tier = "T90100051637678700000";
        // The iprcaconfig row sends PaymentGateway calls of tier Orders to the Payments tier at
        // the node, and iprcametric pairs the backend metric 10251_1 with 10243_1.
        sql("insert into email_filter values ('i10 payment gateway.*', 1, 'Positive', '{ops@i10.test}', '{}')",
            "insert into iprcaconfig values ('Orders', 'PaymentGateway', 'Payments##" + node + "', '10243_1', '.*')",
            "insert into iprcametric values ('PaymentGateway', '10251_1', '10243_1')",
            alertRow("9010005", tier.substring(1), tier, "Orders", "Orders>order-server-1>app>PaymentGateway", "Backend Calls_10251", "Avg. Response Time (ms)_1", 2,
                "2021-11-23 14:45:00", "900", "i10 Payment Gateway Slow"));

        new RCAProcess(Helper.getAlertforIncidentID(tier), -1, tier, constants).run();

        // The mail's description lists its inline images; an image id 1041i1 must appear in that
        // list.
        assertTrue(MailServer.describe(mailOf(tier)).matches(".*inline images \\[(.*, )?1041i1[,\\]].*"), "the root tier's graph beyond the server");
        assertTrue(Files.readString(work.resolve("config/mailConfig/mailingfiles/" + tier + "ConsolidTierTxn1i1.html")).contains("pay-pod-2"));
    }

    @Test
    void responseTimeTierIncidentWithOneCalledTierChartsItsTransaction() throws Exception {
        String tier = "T90100061637677500000";
        // The flow graph links Shop-* to Cart-* and Cart-* to Stock-* for Checkout, with all three
        // tiers on the node.
        sql("insert into txnflowgraph values ('Shop-*', 'Checkout', 'Shop-*#@#Checkout->Cart-*#@#Checkout,Cart-*#@#Checkout->Stock-*#@#Checkout', 'Shop-*="
                + node + ",Cart-*=" + node + ",Stock-*=" + node + "', '2021-11-23 14:00:00')",
            alertRow("9010006", tier.substring(1), tier, "Shop-green", "Shop-green>Overall>Overall>Checkout", "Business Transactions_10245",
                "Average Response Time (ms)_2", 3, "2021-11-23 14:25:00", "680", "i10 Checkout Response Time High"));
        new GrpGraphName().getGrpGraphName("10245_2", node, constants.systemProxy); // as the poller names the alert's metric

        new RCAProcess(Helper.getAlertforIncidentID(tier), -1, tier, constants).run();

        mailOf(tier);
        // 246.52 charted as log2(246.52 + 2).
        assertTrue(Files.readString(work.resolve("config/mailConfig/mailingfiles/" + tier + "LC.html")).contains(String.valueOf(Math.log(246.52 + 2) / Math.log(2))),
            "the chart draws Shop-green's Checkout samples (246.52 at 14:00), entered from Entry although its analysed flow is the one link to Cart-*");
    }

    @Test
    void positiveFiltersNeedTheirPatternAndSeverity() throws Exception {
        // The severity-2 alert on checkout matches only the severity-2 checkout row; the
        // severity-3 row and the disk pattern add nobody, and the cpu alert matches no pattern.
        sql("insert into email_filter values ('i10p checkout.*', 2, 'Positive', '{a@i10p.test}', '{c@i10p.test}')",
            "insert into email_filter values ('i10p checkout.*', 3, 'Positive', '{high@i10p.test}', '{}')",
            "insert into email_filter values ('i10p disk.*', 0, 'Positive', '{disk@i10p.test}', '{}')");
        Filter filter = new Filter(new ArrayList<>(List.of(alert("I10P Checkout Latency", 2), alert("i10p cpu", 1))), null);
        filter.setFilteredMailersEndToEnd();
        // Only addresses of this test's domain are compared, since rows from other tests or config
        // may add recipients.
        assertEquals(Set.of("a@i10p.test"), filter.getTo().stream().filter(a -> a.endsWith("@i10p.test")).collect(Collectors.toSet()));
        assertEquals(Set.of("c@i10p.test"), filter.getCc().stream().filter(a -> a.endsWith("@i10p.test")).collect(Collectors.toSet()));
    }

    @Test
    void aPatternWithAnUppercaseClassMatchesTheRuleIgnoringCase() throws Exception {
        // In Java source the pattern is i10u \S+ load; lowering the whole pattern to match case
        // would turn \S into \s and break the match on Disk.
        sql("insert into email_filter values ('i10u \\S+ load', 0, 'Positive', '{u@i10u.test}', '{}')");
        Filter filter = new Filter(new ArrayList<>(List.of(alert("I10U Disk Load", 1))), null);
        filter.setFilteredMailersEndToEnd();
        assertNotNull(filter.getTo(), "\\S stays a non-space class");
        assertEquals(Set.of("u@i10u.test"), filter.getTo().stream().filter(a -> a.endsWith("@i10u.test")).collect(Collectors.toSet()));
    }

    @Test
    void anAddressInToOfOneFilterIsNotAlsoInCcOfAnother() throws Exception {
        // The two rows swap the same two addresses between To and Cc.
        sql("insert into email_filter values ('i10d.*', 0, 'Positive', '{a@i10d.test}', '{b@i10d.test}')",
            "insert into email_filter values ('i10d.*', 0, 'Positive', '{b@i10d.test}', '{a@i10d.test}')");
        Filter filter = new Filter(new ArrayList<>(List.of(alert("i10d checkout", 1))), null);
        filter.setFilteredMailersEndToEnd();
        assertEquals(Set.of("a@i10d.test", "b@i10d.test"), filter.getTo().stream().filter(a -> a.endsWith("@i10d.test")).collect(Collectors.toSet()));
        // Cc may be null when no address is left for it.
        assertTrue(filter.getCc() == null || filter.getCc().stream().noneMatch(a -> a.endsWith("@i10d.test")), "each gets one mail");
    }

    @Test
    void negativeFiltersRemoveTheirToAddressesFromBothLists() throws Exception {
        // The positive row gives To a and b, Cc c; the severity-1 negative row matches the cpu
        // alert and removes b and c from both lists, while the severity-3 negative row does not
        // apply, so a stays.
        sql("insert into email_filter values ('i10n.*', 0, 'Positive', '{a@i10n.test,b@i10n.test}', '{c@i10n.test}')",
            "insert into email_filter values ('i10n cpu', 1, 'Negative', '{b@i10n.test,c@i10n.test}', '{a@i10n.test}')",
            "insert into email_filter values ('i10n cpu', 3, 'Negative', '{a@i10n.test}', '{}')");
        Filter filter = new Filter(new ArrayList<>(List.of(alert("i10n checkout", 2), alert("i10n cpu", 1))), null);
        filter.setFilteredMailersEndToEnd();
        assertEquals(Set.of("a@i10n.test"), filter.getTo().stream().filter(a -> a.endsWith("@i10n.test")).collect(Collectors.toSet()));
        assertTrue(filter.getCc().stream().noneMatch(a -> a.endsWith("@i10n.test")));
    }

    @Test
    void nvReportOfAPageAlertIsSavedAndItsPathStoredInTheAlert() throws Exception {
        String incident = "90100041637664720000";
        // A page alert with an empty tier incident id.
        sql(alertRow("9010004", incident, "", "Desktop", "Desktop>Checkout", "Page Performance_10213", "Onload Time(ms)_1", 2, "2021-11-23 10:52:00", "5900",
            "i10 Page Onload Time High"));

        new RCAProcess(Helper.getAlertforIncidentID(incident), -1, incident, constants).run();

        String report = column("select report from alert where id = '9010004' and incidentid = ?", incident);
        // The report is saved under Constants.nvRcaReportPath with the autoanalysis-report name
        // prefix.
        assertTrue(report.startsWith(Constants.nvRcaReportPath + "/autoanalysis-report."), report);
        String pdf = Files.readString(Path.of(report));
        assertTrue(pdf.startsWith("%PDF-"));
        // Channel and page come from the alert's Desktop>Checkout vector.
        assertTrue(pdf.contains("(Channel: Desktop)") && pdf.contains("(Page: Checkout)"));
        assertTrue(pdf.contains("(Metric: Onload Time)"), "the whole metric name reaches the session server");
        // The row was inserted with anomalous 0, so 1 shows the run updated it.
        assertEquals("1", column("select anomalous from alert where id = '9010004' and incidentid = ?", incident));
    }
}
