package com.dorrerio.autoRca;

import com.dorrerio.autoRca.Integrations.Mail.MailTriggerThread;
import com.dorrerio.autoRca.constants.Constants;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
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

    /**
     * The engine (Main on the copy's folder) in a JVM of its own, its output in engine.log; its alert
     * poll starts past the stand-in's alerts, its RCA stack waits the minutes given when it finds nothing to do.
     */
    public static Process engine(Path work, int rcaEngineSleepMin) throws Exception {
        Path alertConfig = work.resolve("config/rcaConfig/alertConfig.conf"), constantsFile = work.resolve("config/rcaConfig/ConstantsFile.txt");
        Files.writeString(alertConfig, Files.readString(alertConfig).replace("fromTimeStamp=11/23/2021", "fromTimeStamp=11/23/2099"));
        Files.writeString(constantsFile, Files.readString(constantsFile).replace("rcaEngineSleepMin=1", "rcaEngineSleepMin=" + rcaEngineSleepMin));
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), Main.class.getName(), work + "/config/"));
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(work.resolve("engine.log").toFile()).start();
    }
}
