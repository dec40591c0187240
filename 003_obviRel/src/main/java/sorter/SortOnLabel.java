/*
 * Orders NodeObj entries by label, smallest first, by subtracting one label from the other.
 */
package sorter;

import java.util.Comparator;

import elneVan.NodeObj;

public class SortOnLabel implements Comparator<NodeObj>{

	@Override
	public int compare(NodeObj nodeObj1, NodeObj nodeObj2) {
				
		return nodeObj1.getLabel()-nodeObj2.getLabel();
	}	
}
