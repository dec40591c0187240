/*
 * Orders TierLink objects by source id, and links that share a source by target id, using each
 * id's compareTo.
 */
package sorter;

import java.util.Comparator;

import renveRix.TierLink;

public class SortOnLink implements Comparator<TierLink> {

	@Override
	public int compare(TierLink tierLink1, TierLink tierLink2) {

		int result = tierLink1.getSource().getId().compareTo(tierLink2.getSource().getId());
		
		if (result == 0) {
			return tierLink1.getTarget().getId().compareTo(tierLink2.getTarget().getId());
		} else {
			return result;
		}
		
	}
}
