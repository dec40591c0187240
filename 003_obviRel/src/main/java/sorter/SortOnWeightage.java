package sorter;

import java.util.Comparator;

import elneVan.NodeObj;

/**
 * Orders by weightage, ascending; differences under 0.01 truncate to 0 and count as equal.
 */
public class SortOnWeightage implements Comparator<NodeObj>{

	@Override
	public int compare(NodeObj nodeObj1, NodeObj nodeObj2) {
		
		return (int) ((nodeObj1.getWeightage() - nodeObj2.getWeightage())*100);
	}
}
