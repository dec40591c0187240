/*
 * Starts one AlertGetter per entry of constants.debugFileName on a single-thread pool, so the
 * getters run one at a time in list order; shutdown only stops new submissions, so run returns
 * without waiting for them.
 */
package com.dorrerio.autoRca.core;

import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.autoRca.core.helper.Helper;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class DebugModeAlertProcess implements Runnable {

  Constants constants ;
  public DebugModeAlertProcess(Constants config) {
    constants = config;
  }

  @Override
  public void run() {
    int numberOfDebugFiles = constants.debugFileName.size();
    ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);

    for (String filename : constants.debugFileName) {

      // Each task gets its own deep copy, so setting CurrentDebugFileName and TestRun leaves the
      // shared config seen by other tasks unchanged.
      Constants con = (Constants)Helper.deepCopyv1(constants);
      con.CurrentDebugFileName = filename;
      String testRun = con.alertEpochtoTestrun.get(filename);
      con.TestRun = testRun;
      threadPoolExecutor.execute(new AlertGetter(con));
    }
    threadPoolExecutor.shutdown();


  }
}
