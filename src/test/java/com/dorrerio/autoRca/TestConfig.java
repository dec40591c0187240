package com.dorrerio.autoRca;

import com.dorrerio.autoRca.Integrations.Mail.MailTriggerThread;
import com.dorrerio.autoRca.constants.Constants;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import stubs.MonitoringServer;

/** The example config's sysConfig and rcaConfig copied under a test's folder, pointed at the stand-ins the test started, and read by Constants.init. */
public class TestConfig {

    public static Constants init(Path work, MonitoringServer server, int apiPort, String... folders) throws Exception {
        String node = "127.0.0.1:" + server.httpsPort();
        Path config = work.resolve("config");
        for (String folder : folders)
            try (Stream<Path> files = Files.list(Path.of("config", folder))) {
                Files.createDirectories(config.resolve(folder));
                for (Path f : (Iterable<Path>) files::iterator)
                    Files.writeString(config.resolve(folder).resolve(f.getFileName()), Files.readString(f).replace("127.0.0.1:8443", node)
                            .replace("tomcatPort=8443", "tomcatPort=" + server.httpsPort()).replace("127.0.0.1:8090", "127.0.0.1:" + server.httpPort())
                            .replace("127.0.0.1:8080", "127.0.0.1:" + apiPort).replaceAll("workDir=.*", "workDir=" + work));
            }
        Constants constants = new Constants();
        constants.init(config + "/", node);
        Constants.mailFrequencyMin = 1e6;
        MailTriggerThread.lastMailTime = System.currentTimeMillis();
        return constants;
    }
}
