package com.dorrerio.autoRca.utility;

import com.dorrerio.autoRca.constants.Constants;
import com.dorrerio.tsdb.dto.common.GTag;
import com.dorrerio.tsdb.dto.common.GTagsContext;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import db.psql.ExecuteQuery;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Note:: contain utility methods which may be used in other classes
 *
 */
public class CommonUtility {
	
	private static final Logger logger = LogManager.getLogger(CommonUtility.class);
	private static String className = "CommonUtility";
	private static final Gson gson = new Gson();
	
	/**
   * Method to parse json string to desired class object
   * 
   * @param data json string
   * @param className target class
   * @return parsed object, or null on failure
   */
  public static <T> T mapJsonToObj(String data, Class<T> className)
  {
    // A new mapper is built on each call. Unknown JSON properties are ignored rather than failing
    // the parse.
    ObjectMapper mapper = new ObjectMapper();
    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    try
    {
      // Malformed input or a type mismatch ends in one of the catches below, and null is returned,
      // so callers must check for null.
      return mapper.readValue(data, className);
    }
    catch (JsonParseException e)
    {
      logger.error("Json parse error-{}", e);
    }
    catch (JsonMappingException e)
    {
      logger.error("Json mapping error: {}", e);
    }
    catch (IOException e)
    {
      logger.error("IO error while parsing json-{}", e);
    }
    catch (Exception e)
    {
      logger.error("Exception while parsing json-{}", e);
    }
    return null;
  }
  
  /**
   * Get Group and Graph Name and Id. Function will store Name to Id and Id to Name both cache.
   */
  public static synchronized void createGrpNameGraphIdCache(){
	  try {
		//Query to get GroupName and GraphName based on Graph Id
			HashMap<String, String>  grpGraphNameId= ExecuteQuery.fetchGrpGraphNameId();
			for(String id: grpGraphNameId.keySet())
				{	
				// If two ids map to the same name, nameToid keeps whichever id the HashMap
				// iterates last.
				Constants.nameToid.put(grpGraphNameId.get(id), id);
				Constants.idToname.put(id, grpGraphNameId.get(id));
				}
				
	} catch (Exception e) {
		logger.error("Error in caching Group Graph Name & Id: {}",e);
	}
  }
  
  /**
   * Splits in case of multiinstance Vector Graph Value id according to instace graph value. Like Cpu User#1279 to CPU User. In case simple graph/ no multiinstance. returns same graph value name.
   * @param name
   * @param grpGraphIndex index of the part after splitting on ':' (or '_')
   * @param vectorIndex index of the part after splitting on '#'
   * @return split Graph Name
   */
  public static String splitGrpGraphVector(String name, int grpGraphIndex, int vectorIndex) {
		String splitName;
		// Any ':' makes ':' the separator; otherwise '_' is used. Example: "Grp:Cpu User#1279"
		// with indices 1 and 0 gives "Cpu User". An index past the available parts throws
		// ArrayIndexOutOfBoundsException.
		if(name.contains(":"))
			splitName = name.split(":")[grpGraphIndex].split("#")[vectorIndex];
		else 
			splitName = name.split("_")[grpGraphIndex].split("#")[vectorIndex];
		return splitName;
	}
  
  /**
	 * Checks whether the sample is NaN or infinite.
	 * @return true for NaN or infinite sample
	 */
	public static boolean isEmptyORNaNSample(double d)
	{
		boolean invalidSample = true;
	  try
	  {
	    // d != d is true only for NaN.
	    if(d != d || Double.isInfinite(d)) // here Not a number check can be done 
	    {  
	      invalidSample = true; //not a number or infinite
	    }
	    else
	    {  
	      invalidSample = false; //valid number
	    }
	  }
	  catch (Exception e)
	  {
	    logger.error("{} isEmptyORNaNSample. Exception on checking empty graph sample availability: {} {}", className, e.getMessage(), e);
	    e.printStackTrace();
	    invalidSample = false;
	  }
	    return invalidSample;
	  }
	
	/**
   * this method fetch gtags based upon current thread name
   * 
   * @param threadName
   * 
   */
  public static GTagsContext getGTagsContext(String threadName) {
    GTagsContext gTagsContext = new GTagsContext();

    // The lookup key is the current thread's name.
    String gTags = ExecuteQuery.fetchGTagFromAlertTable(Thread.currentThread().getName());

    logger.trace("gTags: {}", gTags);

    // Only a value containing '=' is parsed; a single tag gives one tag. Example:
    // "a=1,b=2" gives two tags, both with mode 1. A part without '=' throws
    // ArrayIndexOutOfBoundsException.
    if (gTags != null && gTags.contains("=")) {
      String[] gTagArray = gTags.split(",");

      List<GTag> tagList = new ArrayList<>();

      for (String gTag : gTagArray) {
        String[] gTagKeyVal = gTag.split("=");

        GTag tag = new GTag();

        tag.setKey(gTagKeyVal[0]);
        tag.setValue(gTagKeyVal[1]);
        tag.setMode(Short.parseShort("1"));
        tagList.add(tag);
      }

      // All tags are added as one list, a single entry.
      gTagsContext.getgTag().add(tagList);
    }

    return gTagsContext;
  }
  /**
   * Converts the object to json using Gson
   */
  public static <T> String jsonify(T request) {
    // On failure the empty string is returned, not null.
    String json = "";
    try {
      json = gson.toJson(request);
    }
    catch (Exception e) {
      logger.error("{}",e.getMessage());
    }
    return json;
  }
}
