package sorter;

import VelleZo.ConsolidatedNode;

import java.util.Comparator;

/**
 * Orders by weightage, ascending; the scaled difference is truncated to int, so weights closer
 * than 0.01 compare equal (0.005*100 = 0.5 becomes 0).
 */
public class ConsolidSortOnWeightage implements Comparator<ConsolidatedNode>{

	@Override
	public int compare(ConsolidatedNode nodeObj1, ConsolidatedNode nodeObj2) {
		
		return (int) ((nodeObj1.getWeightage() - nodeObj2.getWeightage())*100);
	}
}
