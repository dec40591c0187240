/*
 * Static helpers for JSON mapping through Jackson and Gson, for reading numbers or key-value lines
 * from files, for NaN-skipping statistics, and for converting dates to and from epoch millis. The
 * threshold helpers first strip noise from the caller's list with removeNoise and then sort that
 * list in place, so the caller's list is changed. They then take the sorted value at position
 * size*xfactor and add yfactor standard deviations.
 */
package com.ml;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Utils {

	private static final Logger logger = LogManager.getLogger(Utils.class);

	// This arbitrary value considered as the limit for evaluating threshold from data
	static double SANE_UPPER_LIMIT = Math.pow(10, 6);
	/**
	 * MillistoDate and DatetoMillis use this pattern when passed a null format; it is not final.
	 */
	static String defaultdateformat = "MM/dd/yyyy HH:mm:ss";

	/**
	 * Ignores unknown JSON properties and returns null after logging any parse, mapping, IO or
	 * other failure.
	 */
	public static <T> T mapJsonToObj(String data, Class<T> className) {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		T obj = null;

		// The two Jackson exceptions extend IOException, so their catch blocks must come before it
		// or the class will not compile.
		try {
			logger.debug("INSIDE TRY");
			obj = mapper.readValue(data, className);
		} catch (JsonParseException e) {
			e.printStackTrace();
			logger.error("Json parse error-{}",e);
		} catch (JsonMappingException e) {
			e.printStackTrace();
			logger.error("Json mapping error: {}",e);
		} catch (IOException e) {
			e.printStackTrace();
			logger.error("IO error while parsing json-{}",e);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception while parsing json-{}",e);
		}
		return obj;
	}


	/**
	 * Reads one number per line after trimming and drops NaN lines; for example " 3.5", "NaN", "2"
	 * gives [3.5, 2.0]. A blank or non-numeric line throws NumberFormatException, and the finally
	 * block still closes the reader.
	 */
	public static ArrayList<Double> getDataFromFile(File f) throws Exception {
		BufferedReader vreader = new BufferedReader(new FileReader(f));
		String line;
		ArrayList<Double> data = new ArrayList<Double>();
		try {
			while ((line = vreader.readLine()) != null) {
				Double d = Double.parseDouble(line.trim());
				if(!(d.isNaN()))
					data.add(d);
			}
		} finally {
			vreader.close();
		}
		return data;
	}

	public static HashMap<String, String> readProperties(String file, String splitter) throws Exception{

		BufferedReader br = new BufferedReader(new FileReader(file));
		String line ;
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			while ((line = br.readLine()) != null)
			{
				// split takes a regex, and the limit of 2 keeps later separators in the value, so
				// "a=b=c" with "=" maps a to "b=c". A line without the separator throws
				// ArrayIndexOutOfBoundsException, and a repeated key overwrites the earlier value.
				String[] keyvalpair = line.split(splitter,2);
				map.put(keyvalpair[0], keyvalpair[1]);
			}
		} finally {
			br.close();
		}
		return map;
	}

	/**
	 * Returns the percentage of non-NaN entries equal to N, for example [1, 2, NaN, 2] with N=2
	 * gives 2/3*100 ≈ 66.67. Double.equals treats 0.0 and -0.0 as different values.
	 */
	public static double percCountOf(ArrayList<Double> data, double N){
		int n=0,x=0;
		for(Double d : data){
			if(!d.isNaN()){
				if(d.equals(N))
					x++;
				n++;
			}
		}
		if(n==0)
			return 0.0;
		return ((double)x/n)*100;
	}

	public static double getMean(ArrayList<Double> data){
		double mean = 0.0;
		int n=0;
		for(Double d : data){
			if(!d.isNaN()){
				mean += d;
				n++;
			}
		}
		if(n==0)
			return 0.0;
		return mean/n;
	}

	public static double getVariance(ArrayList<Double> data){
		double mean = getMean(data);
		return getVariance(data, mean);
	}

	/**
	 * Population variance that divides by n, for example [2, 4] with mean 3 gives 1.0. Unlike
	 * getMean it has no zero guard, so an empty or all-NaN list gives NaN.
	 */
	public static double getVariance(ArrayList<Double> data,double mean){
		int n=0;
		double variance = 0.0;
		for(Double d : data){
			if(!d.isNaN()){
				variance += ((d-mean)*(d-mean));
				++n;
			}
		}
		return variance/n;
	}

	/**
	 * Filters in place: the i-- after each remove makes the loop recheck the element that shifted
	 * into slot i. Negatives are dropped whatever LL is, so [5, -1, NaN, 2e6] with (-1, 1e6)
	 * becomes [5].
	 */
	public static void removeNoise(ArrayList<Double> values,double LL, double UL){
		if(values.size() == 0)
			return;
		for(int i =0;i<values.size();i++)
			if(values.get(i).isNaN() || values.get(i)<0 || values.get(i).isInfinite() || values.get(i) > UL || values.get(i)<LL )
				values.remove(i--);
	}

	/**
	 * Counts values strictly above the threshold; the list is filtered and sorted by then, so the
	 * range text runs from the minimum to the maximum.
	 */
	public static String getThresholdComment(ArrayList<Double> values,double xfactor ,int yfactor){

		double Th = getThreshold(values, xfactor, yfactor);
		int count=0;
		for(int i = (values.size()-1); i >= 0;i--)
			if(!(Th >= values.get(i)))
				count++;
		double Perc=(count*100.0)/values.size();

		String RoundOffPerc = (Math.floor(Perc*1000)/1000)+"";
		String RoundOffTh = (Math.floor(Th*1000)/1000)+"";
		String Comment;
		if(values.size() > 0)
			Comment = "Range : ("+values.get(0)+" -> "+values.get(values.size()-1)+")|Threshold = "+RoundOffTh+"|Number of outliers according to Threshold : "+count+" out of "+values.size()+" = "+RoundOffPerc+"%";
		else
			Comment = "NA";

		return Comment;
	}

	public static String getThresholdComment(ArrayList<Double> values,double xfactor ,int yfactor, double LL, double UL){

		double Th = getThreshold(values, xfactor, yfactor,LL, UL);
		int count=0;
		for(int i = (values.size()-1); i >= 0;i--)
			if(!(Th >= values.get(i)))
				count++;
		double Perc=(count*100.0)/values.size();

		String RoundOffPerc = (Math.floor(Perc*1000)/1000)+"";
		String RoundOffTh = (Math.floor(Th*1000)/1000)+"";
		String Comment;
		if(values.size() > 0)
			Comment = "Range : ("+values.get(0)+" -> "+values.get(values.size()-1)+")|Threshold = "+RoundOffTh+"|Number of outliers according to Threshold : "+count+" out of "+values.size()+" = "+RoundOffPerc+"%";
		else
			Comment = "NA";

		return Comment;
	}

	/**
	 * Returns -1 when no sample survives; xfactor must lie in [0, 1) or get throws
	 * IndexOutOfBoundsException. For 1..10 with xfactor 0.8 and yfactor 3, index 8 gives 9,
	 * sqrt(8.25) ≈ 2.872, so Th ≈ 17.617.
	 */
	public static double getThreshold(ArrayList<Double> values,double xfactor ,int yfactor){
		//Removing NOISE from Samples
		removeNoise(values, -1 , SANE_UPPER_LIMIT);

		if(values.size() == 0)
			return -1;
		values.sort(null);
		double mean = getMean(values);
		double variance = getVariance(values, mean);

		//Threshold Calculation
		double Th = values.get((int)(values.size()*xfactor)) + yfactor * Math.sqrt(variance);

		return Th;
	}

	/**
	 * Same calculation as the default getThreshold, but with caller-chosen noise bounds.
	 */
	public static double getThreshold(ArrayList<Double> values,double xfactor ,int yfactor, double LL, double UL){
		//Removing NOISE from Samples
		removeNoise(values, LL , UL);

		if(values.size() == 0)
			return -1;
		values.sort(null);
		double mean = getMean(values);
		double variance = getVariance(values, mean);

		//Threshold Calculation
		double Th = values.get((int)(values.size()*xfactor)) + yfactor * Math.sqrt(variance);

		return Th;
	}

	/**
	 * Returns a default Outliers (range "NA", statistics 0) when nothing survives. Otherwise the
	 * threshold is floored to three decimals, so 17.6169 is stored as 17.616, and the range string
	 * ends with the xfactor and yfactor used.
	 */
	public static Outliers getThresholdOutlier(ArrayList<Double> values,double xfactor ,int yfactor){
		Outliers outlier = new Outliers();

		//Removing NOISE from Samples
		removeNoise(values, -1 , SANE_UPPER_LIMIT);

		if(values.size() == 0)
			return outlier;
		values.sort(null);
		double mean = getMean(values);
		double variance = getVariance(values, mean);

		//Threshold Calculation
		double Th = values.get((int)(values.size()*xfactor)) + yfactor * Math.sqrt(variance);
		int count=0;
		for(int i = (values.size()-1); i >= 0;i--)
			if(!(Th >= values.get(i)))
				count++;
		double Perc=(count*100.0)/values.size();

		String RoundOffPerc = (Math.floor(Perc*1000)/1000)+"";
		String RoundOffTh = (Math.floor(Th*1000)/1000)+"";
		String Comment;
		if(values.size() > 0){
			Comment = "Range = ("+values.get(0)+" -> "+values.get(values.size()-1)+")|Threshold = "+RoundOffTh+"|Number of outliers according to Threshold = "+count+" out of "+values.size()+" = "+RoundOffPerc+"%";
			outlier.setMean(mean);
			outlier.setVariance(variance);
			outlier.setThreshold(Math.floor(Th*1000)/1000);
			outlier.setXfactorValue(values.get((int)(values.size()*xfactor)));
		}
		else
			Comment = "NA";
		outlier.setRange(Comment+"|xfactor="+xfactor+"|yfactor="+yfactor);

		return outlier;
	}

	/**
	 * Formats in the JVM's default time zone; a null timestamp throws NullPointerException on
	 * unboxing.
	 */
	public static String MillistoDate(Long timestamp, String FORMAT) {
		String date = "";

		if (FORMAT == null)
			FORMAT = defaultdateformat;

		SimpleDateFormat sf = new SimpleDateFormat(FORMAT);
		Date d = new Date(timestamp);
		date = sf.format(d);

		return date;
	}

	/**
	 * On a ParseException the trace is printed but d stays null, so d.getTime() then throws
	 * NullPointerException.
	 */
	public static long DatetoMillis(String date, String InputFormat) {
		if (InputFormat == null)
			InputFormat = defaultdateformat;

		SimpleDateFormat sdf = new SimpleDateFormat(InputFormat);
		Date d = null;
		try {
			d = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d.getTime();
	}

	/**
	 * A single Gson instance is shared by all jsonify calls, which is allowed because Gson is
	 * thread-safe.
	 */
	private static final Gson gson = new Gson();

	/**
	 * Returns an empty string after logging the message if serialization fails.
	 */
	public static <T> String jsonify(T request) {
		String json = "";

		try {
			json = gson.toJson(request);
		} catch (Exception e) {
			logger.error("{}", e.getMessage());
		}

		return json;
	}
}
