/*
 * Uses Double.compare, so NaN weightages sort after all numbers and -0.0 sorts before 0.0.
 */
package sorter;

import java.util.Comparator;

import elneVan.NodeObj;

/**
 * Orders by weightage, ascending.
 */
public class SortOnWeightage implements Comparator<NodeObj>{

	@Override
	public int compare(NodeObj nodeObj1, NodeObj nodeObj2) {
		
		return Double.compare(nodeObj1.getWeightage(), nodeObj2.getWeightage());
	}
}
