/*
 * Reads three separator-delimited key-value files into maps and passes each map to the constructor
 * of DrainConstants, APIConstants and NDSplunkConstants. The entry points elsewhere build this
 * object first, before they read any of those constant classes.
 */
package com;

import com.MivaZo.DrainConstants;
import com.PrinoRia.API.APIConstants;
import com.PrinoRia.NDSplunkConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

@SuppressWarnings("ALL")
public class Constants {


	/**
	 * All three files are parsed before any constants object is built. A file that fails to parse
	 * gives a null map, and that null is passed to its constructor.
	 */
	public Constants(File drainConstFile,File apiConstFile,File ndSplunkConstFile,String seperator) {
		HashMap<String,String> drainConstMap=extractProperties(drainConstFile,seperator);
		HashMap<String,String> apiConstants=extractProperties(apiConstFile,seperator);
		HashMap<String,String> ndSplunkConstants=extractProperties(ndSplunkConstFile,seperator);
		DrainConstants dc=new DrainConstants(drainConstMap);
		APIConstants ap=new APIConstants(apiConstants);
		NDSplunkConstants nd=new NDSplunkConstants(ndSplunkConstants);

		System.out.println();

	}



	/**
	 * String.split treats the separator as a regular expression. Only the first two pieces are
	 * kept, trimmed: "k = x = y" gives "k" -> "x". A later duplicate key overwrites an earlier
	 * one. A line without the separator, including a blank line, throws an index exception, so the
	 * whole file yields null.
	 */
	public static HashMap<String,String> extractProperties(File file,String seperator) {
		HashMap<String,String> properties;
		properties = new HashMap<>();
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = br.readLine()) != null) {
				String[] keyvaluepair=line.split(seperator);
				properties.put(keyvaluepair[0].trim(),keyvaluepair[1].trim());
			}

		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return properties;
	}
}
