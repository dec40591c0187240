/*
 * Mutable holder for a tag list, a tag description string and a value kept as a String; tags
 * starts null, tagInfo empty and value as the text "-1", not a number.
 */
package com.dorrerio.web.dto.alert.rule;

import java.util.List;

public class MetaDataDetails {
  
  private List<HierarchyInfo> tags = null;
  private String tagInfo = "";
  private String value = "-1";
  
  public List<HierarchyInfo> getTags() {
    return tags;
  }
  public void setTags(List<HierarchyInfo> tags) {
    this.tags = tags;
  }
  public String getTagInfo() {
    return tagInfo;
  }
  public void setTagInfo(String tagInfo) {
    this.tagInfo = tagInfo;
  }
  public String getValue() {
    return value;
  }
  public void setValue(String value) {
    this.value = value;
  }

}
