/*
 * Builds a tree of metrics in which each node has an id, an optional name and a linked list of
 * child metrics.
 */
package schema;

import java.util.LinkedList;

public class Metric {

	public Metric(String id) {
		this.metric = id;
		this.children = new LinkedList<>();
	}

	public Metric(String id, String Name) {
		this.metric = id;
		this.name = Name;
		this.children = new LinkedList<>();
	}

	String metric;
	String name;
	int count = -1;
	public LinkedList<Metric> children; 

	/**
	 * Returns the id given to the constructor, not the name; metricName returns the name.
	 */
	public String Name() {
		return metric;
	}

	public String metricName() {
		return name;
	}

    /**
     * Counts every descendant once and caches the result in count, so later calls reuse it; e.g. a
     * root with children A and B, where A has one child, yields (1+1)+(0+1)=3.
     */
    public int calculateCount() {
        if (count != -1) {
            return count;
        }
        count = 0;
        for (Metric cause : children) {
            count += cause.calculateCount() + 1;
        }
        return count;
    }

}
