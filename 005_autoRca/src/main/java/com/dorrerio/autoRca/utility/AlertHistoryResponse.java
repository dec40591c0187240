package com.dorrerio.autoRca.utility;

/*
 * This class has alert history response parameter
 */
public class AlertHistoryResponse {
  /**
   * Maximum hierarchy reported in an alert history response.
   */
  public String maxHierarchy;

  
}
