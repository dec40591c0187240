/*
 * Extends BaseResponse with status fields, a ResponseData result, a DBResponseData table and a
 * Gson JsonArray. dbData and logTableData start as empty objects, so their getters return non-null
 * until a setter replaces them. grpData stays null unless the one-argument constructor or
 * setGrpData supplies it.
 */
package com.dorrerio.tsdb.dto.data;

import com.dorrerio.tsdb.dto.common.BaseResponse;
import com.google.gson.JsonArray;

public class DataResponseDTO extends BaseResponse{
  
  /**
   * This field is an int that defaults to 0, whereas DataContext keeps its derivedFlag as a short
   * starting at -1.
   */
  private int derivedFlag;
  
  private byte flag = 0;
  /**
   * Stays -1 until setTestStatus runs; flag and pauseTest start at 0 and false.
   */
  private int testStatus = -1;
  private boolean pauseTest = false;
  
  private ResponseData grpData = null;
  
  private DBResponseData dbData = new DBResponseData();
  
  private JsonArray logTableData = new JsonArray();
  
  
  
  public JsonArray getLogTableData() {
    return logTableData;
  }

  public void setLogTableData(JsonArray logTableData) {
    this.logTableData = logTableData;
  }

  public byte getFlag() {
    return flag;
  }

  public void setFlag(byte flag) {
    this.flag = flag;
  }

  public int getTestStatus() {
    return testStatus;
  }

  public void setTestStatus(int testStatus) {
    this.testStatus = testStatus;
  }

  public DBResponseData getDbData() {
    return dbData;
  }

  public void setDbData(DBResponseData dbData) {
    this.dbData = dbData;
  }

  public DataResponseDTO() {
    
  }
  
  /**
   * Sets only grpData; every other field keeps its initialiser value.
   */
  public DataResponseDTO(ResponseData responseData) {
    
    this.grpData = responseData;
  }

  public ResponseData getGrpData() {
    return grpData;
  }

  public void setGrpData(ResponseData grpData) {
    this.grpData = grpData;
  }


  public int getDerivedFlag() {
    return derivedFlag;
  }

  public void setDerivedFlag(int derivedFlag) {
    this.derivedFlag = derivedFlag;
  }

  public boolean isPauseTest() {
    return pauseTest;
  }

  public void setPauseTest(boolean pauseTest) {
    this.pauseTest = pauseTest;
  }

  /**
   * logTableData is left out of the text. dbData.toString() is called directly, so dbData must not
   * be null here. DBResponseData has no toString of its own, so this prints a class name and hash
   * code rather than its maps.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("DataResponseDTO [derivedFlag=");
    builder.append(derivedFlag);
    builder.append(", flag=");
    builder.append(flag);
    builder.append(", testStatus=");
    builder.append(testStatus);
    builder.append(", pauseTest=");
    builder.append(pauseTest);
    builder.append(", grpData=");
    builder.append(grpData);
    builder.append(", dbData=");
    builder.append(dbData.toString());
    builder.append("]");
    return builder.toString();
  }
}
