/*
 * Orders ConsolidatedNode objects by label, smallest first, by returning the difference of the two
 * labels.
 */
package sorter;

import VelleZo.ConsolidatedNode;

import java.util.Comparator;

public class ConsolidSortOnLabel implements Comparator<ConsolidatedNode>{

	@Override
	public int compare(ConsolidatedNode nodeObj1, ConsolidatedNode nodeObj2) {
				
		return nodeObj1.getLabel()-nodeObj2.getLabel();
	}	
}
