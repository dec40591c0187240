package com.dorrerio.tsdb.dto.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Global tags of a request, as a list of tag lists. Starts empty; callers add to the list that
 * getgTag returns.
 */
public class GTagsContext {

  private List<List<GTag>> gTag = new ArrayList<List<GTag>>();

  public List<List<GTag>> getgTag() {
    return gTag;
  }

  @Override
  public String toString() {
    return "GTagsContext [gTag=" + gTag + "]";
  }
}
