package sorter;

import VelleZo.ConsolidatedNode;

import java.util.Comparator;

/**
 * Orders by weightage, ascending; weights compare equal only when their values are equal.
 */
public class ConsolidSortOnWeightage implements Comparator<ConsolidatedNode>{

	@Override
	public int compare(ConsolidatedNode nodeObj1, ConsolidatedNode nodeObj2) {
		
		return Double.compare(nodeObj1.getWeightage(), nodeObj2.getWeightage());
	}
}
