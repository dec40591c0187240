package com.dorrerio.tsdb.dto.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Subject of a metric: its hierarchy tags in level order. Starts with an empty tag list.
 */
public class SubjectContext {

  private List<SubjectTags> tags = new ArrayList<SubjectTags>();

  public List<SubjectTags> getTags() {
    return tags;
  }

  public void setTags(List<SubjectTags> tags) {
    this.tags = tags;
  }

  /**
   * Prints every tag, so two subjects with the same tags print the same.
   */
  @Override
  public String toString() {
    return "SubjectContext [tags=" + tags + "]";
  }
}
