/*
 * Wraps a list of string-to-string maps that starts empty; setDbData replaces the list by
 * reference.
 */
package com.dorrerio.tsdb.dto.data;

import java.util.ArrayList;
import java.util.HashMap;

public class DBResponseData {
  ArrayList<HashMap<String, String>> dbData = new ArrayList<HashMap<String, String>>();

  public ArrayList<HashMap<String, String>> getDbData() {
    return dbData;
  }

  public void setDbData(ArrayList<HashMap<String, String>> dbData) {
    this.dbData = dbData;
  }
  
}
