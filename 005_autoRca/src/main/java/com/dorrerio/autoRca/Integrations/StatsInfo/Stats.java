/*
 * Keeps node status files in an ActiveNodeConfig folder under a config path. CreateStatsFile makes
 * the folder and an empty file, either one per node or a shared activenodeStatus.json.
 * updateStatsInfo and updateActiveStatsInfo then overwrite those files with pretty-printed JSON.
 * Paths are joined by plain string concatenation, so the config path must end with a separator.
 */
package com.dorrerio.autoRca.Integrations.StatsInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Stats {
	
	private static final Logger logger = LogManager.getLogger(Stats.class);

	public static void CreateStatsFile(String configPath, String runningNode) {
		
		String directoryName=configPath+"ActiveNodeConfig";
		  // Create a File object for the directory
		File directory = new File(directoryName);
		// Check if the directory already exists
		 if (!directory.exists()) {
	         // mkdir creates only the last folder, so the config path itself must already exist.
	         directory.mkdir();
	     }
		
		if(!"".equals(runningNode)) {
			String splitter = ":";
			// Only the part before the first ":" names the file, so "node1:8080" gives
			// nodeInfo_node1.json.
			String[] x = runningNode.split(splitter);
			String filename=directoryName+"/nodeInfo_"+x[0]+".json";
			File f = new File(filename);
			boolean result;
			try {
			 if(!f.exists()) {
				 result = f.createNewFile();   
			 
			 if(result == true) {
				 
				 System.out.println(filename + " created");
			   } 
			 }
			}
			catch(Exception e) {
				
			}
			
		}else {
			// An empty runningNode selects the shared activenodeStatus.json instead. In both
			// branches an existing file is left alone and errors are ignored.
			try {
			String filename=directoryName+"/activenodeStatus.json";
			File f = new File(filename);
			if(!f.exists()) {
				f.createNewFile();   
			 }
			}
			catch(Exception e) {
				
			}
		}
				
	}

	
	public static void updateStatsInfo(String runningNode, String exceptiontype, String stacktrace,String path) {
		 String[] node= runningNode.split(":");
		 ActiveNodeSchema schema = new ActiveNodeSchema();
		 // Status is "running" only when both are empty strings; a null in either leads to
		 // "stopped".
		 if("".equals(exceptiontype) && "".equals(stacktrace)){
			 schema = new ActiveNodeSchema(node[0], "running",  "", "");
		 }
		 else {
		  schema = new ActiveNodeSchema(node[0], "stopped",  exceptiontype, stacktrace);
		 }
		 Gson gson = new GsonBuilder().setPrettyPrinting().create();
	     String str = gson.toJson(schema);
	      writeintoFile(str,node[0],path);
	}

	public static void writeintoFile(String s, String filename, String filepath) {
		
		String file=filepath+"ActiveNodeConfig/nodeInfo_"+filename.split(":")[0]+".json";
		
		try {

			 // FileWriter without append replaces the whole file on each write.
			 FileWriter writer= new FileWriter(file);	
			 BufferedWriter buffer = new BufferedWriter(writer);
			 buffer.write(s);
			 buffer.close();
			 
		}catch(Exception e) {
			logger.error("Failed to write status info in file,filename: {}", filename,".json");
		}

	}
	
	public static void updateActiveStatsInfo(String filepath , HashMap<String,String> activenodestatus) {
		 String file=filepath+"ActiveNodeConfig/activenodeStatus.json";
		 Gson gson = new GsonBuilder().setPrettyPrinting().create();
	     // The map is written as one JSON object of string values, replacing the file's earlier
	     // contents.
	     String s= gson.toJson(activenodestatus);
		 try {
		 FileWriter writer= new FileWriter(file);
		 BufferedWriter buffer = new BufferedWriter(writer);
		 buffer.write(s);
		 buffer.close();
		 }catch(Exception e) {
			 logger.error("Failed to write status info in file,filename: activenodeStatus.json");
		 }
		 
		 
		 
	}
		

}
