/*
 * Orders TierNode objects by depth, smallest first, using the difference of their depths.
 */
package sorter;

import java.util.Comparator;

import renveRix.TierNode;

public class SortOnDepth implements Comparator<TierNode> {

	@Override
	public int compare(TierNode tierNode1, TierNode tierNode2) {
		return tierNode1.getDepth() - tierNode2.getDepth();
	}	
}
