/*
 * Mutable bean for one node of a tree: it holds a metadata string, a single vector string, a list
 * of vector strings, child nodes of the same type, and a GTagsContext. It has no logic beyond
 * accessors and a recursive toString.
 */
package com.dorrerio.tsdb.dto.hierarchical;

import com.dorrerio.tsdb.dto.common.GTagsContext;

import java.util.ArrayList;
import java.util.List;

public class HierarchicalNodeDTO {

	/**
	 * Leaves both lists empty and the strings and gTags null.
	 */
	public HierarchicalNodeDTO() {
		super();
	}
	
	private String metadata = null;
	private List<String> vectorList = new ArrayList<String>();;
	private String  vector = null;
	private List<HierarchicalNodeDTO> subjects  = new ArrayList<HierarchicalNodeDTO>();
	private GTagsContext gTags = null;
	
	
	/**
	 * Stores the given lists by reference without copying, and keeps any null, so getters can
	 * return null here but not after the no-arg constructor.
	 */
	public HierarchicalNodeDTO(String metadata, List<String> vectorList, String vector,
			List<HierarchicalNodeDTO> subjects, GTagsContext gTags) {
		super();
		this.metadata = metadata;
		this.vectorList = vectorList;
		this.vector = vector;
		this.subjects = subjects;
		this.gTags = gTags;
	}
	
	

	public String getMetadata() {
		return metadata;
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}

	/**
	 * Returns the live list, so a caller's changes alter this node.
	 */
	public List<String> getVectorList() {
		return vectorList;
	}

	
	public void setVectorList(List<String> vectorList) {
		this.vectorList = vectorList;
	}

	public List<HierarchicalNodeDTO> getSubjects() {
		return subjects;
	}

	public void setSubjects(List<HierarchicalNodeDTO> subjects) {
		this.subjects = subjects;
	}
	

	public String getVector() {
		return vector;
	}

	public void setVector(String vector) {
		this.vector = vector;
	}
	
	public GTagsContext getgTags() {
		return gTags;
	}

	public void setgTags(GTagsContext gTags) {
		this.gTags = gTags;
	}

	/**
	 * Each child in subjects is printed through its own toString, so the output nests the whole
	 * subtree.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("HierarchicalNodeDTO [metadata=");
		builder.append(metadata);
		builder.append(", vectorList=");
		builder.append(vectorList);
		builder.append(", vector=");
		builder.append(vector);
		builder.append(", subjects=");
		builder.append(subjects);
		builder.append(", gTags=");
		builder.append(gTags);
		builder.append("]");
		return builder.toString();
	}

	
}
