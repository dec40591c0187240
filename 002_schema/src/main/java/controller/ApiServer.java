package controller;

import database.Constants;

import filter.GzipWriterInterceptor;

import java.net.URI;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;

/**
 * Starts the REST API: Constants.init() reads apiconfig/prop.properties and the files that
 * webapps/aiopsWeb/hostWebInf.conf (under the working directory) leads to, then Jersey serves
 * ServiceController at http://<hostName>:<tomcatPort>/aiopsWeb/alertCorr/ of hostDetails.conf.
 */
public class ApiServer {

  private static final Logger logger = LogManager.getLogger(ApiServer.class);

  public static void main(String[] args) {
    logger.info("Constants.init {}", Constants.init());
    start(Constants.IP);
    Runtime.getRuntime().addShutdownHook(new Thread(Constants::destroyDataSource));
    logger.info("REST API on http://{}/aiopsWeb/alertCorr", Constants.IP);
  }

  /** hostPort is "host:port"; port 0 takes a free port. */
  public static com.sun.net.httpserver.HttpServer start(String hostPort) {
    ResourceConfig config = new ResourceConfig(ServiceController.class, GzipWriterInterceptor.class);
    return JdkHttpServerFactory.createHttpServer(URI.create("http://" + hostPort + "/aiopsWeb/"), config);
  }
}
