/*
 * Provides shared helpers: string normalizing for the schema classes, mapping a failed JDBC batch
 * to positions, and optional stack-trace event logging.
 */
package db;

import Cav.ML.Utility.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.BatchUpdateException;
import java.sql.Statement;
import java.util.ArrayList;

public class Utility {

	

	/**
	 * Null becomes "NA". Otherwise the string is trimmed and one leading and one trailing double
	 * quote are dropped, so ' "web01" ' gives web01.
	 */
	static public String cleanStr(String arg) {
		try {
			if(arg == null)
				return "NA";
			else 
				return (arg.trim().replaceAll("^\"|\"$", ""));
		} catch(Exception e) {
			e.printStackTrace();
			return arg;
		}
	}
	
	static public ArrayList<Integer> getSqlExecuteFailedIdx(BatchUpdateException ex){
		
		
		int[] updateCount =ex.getUpdateCounts();

		ArrayList<Integer> execFailedIdx= new ArrayList<>();
		// Positions are 1-based, so counts {1, EXECUTE_FAILED, 1} give [2]. A driver that stops at
		// the first failure can return fewer counts than the batch had entries.
		int count=1;

		for(int i:updateCount) {
			if(i==Statement.EXECUTE_FAILED)

				execFailedIdx.add(count);
			count++;

		}
		
		return execFailedIdx;
		
	}
	
	public static void logEvents(Exception e) {
		if(Constants.eventLogs) {
			try {
				StringWriter sw = new StringWriter();
				PrintWriter px = new PrintWriter(sw);
				e.printStackTrace(px);
				// The limit of 2 splits off the first trace line, the exception's own text, which
				// is passed as a short label along with the full trace.
				String trace[]=sw.toString().split("\\r?\\n",2);
				
				Utils.logEvents(sw.toString(), trace[0]);

				try {
					sw.flush();
					sw.close();
					px.flush();
					px.close();
				} catch (Exception exception) {
					exception.printStackTrace();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}	
		
	}
}
