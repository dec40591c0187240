/*
 * Appends timing messages to dbLogger.out in the working directory. Callers take start and end
 * stamps with getTime and pass both, with a message, to entry.
 */
package db;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Logger {
	
	
	
    /**
     * nanoTime values mean something only as differences, so both stamps must come from this
     * method in the same JVM.
     */
    public static long getTime() {
    	return System.nanoTime();
    }

    
    public static void entry(long startNanoTime,long endNanoTime,String message) {
        String cwd = System.getProperty("user.dir");
        long stopTime = System.nanoTime();
    	long  timeElapsed = endNanoTime - startNanoTime;
    	// Converts nanoseconds to seconds: a start of 2,000,000,000 and an end of 3,500,000,000
    	// give 1.5.
    	double seconds = timeElapsed / 1000000000.0;
        BufferedWriter writer = null;
		try {

			File logFile = new File(cwd+"/dbLogger.out");

			// Create the log file on first use, otherwise append to it
			if(!logFile.exists()) {
				logFile.createNewFile();
				writer = new BufferedWriter(new FileWriter(logFile.getAbsolutePath()));
			}
			else {
				writer = new BufferedWriter(new FileWriter(logFile.getAbsolutePath(),true));
			}

			writer.write(message+" \n\t=> Elapsed Time: "+seconds+" Seconds");
			writer.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {

				if (writer != null) {
					writer.flush();
					writer.close();
				}

			} catch (IOException e) {
				e.printStackTrace();

			}

		}
        




		}
    
}
