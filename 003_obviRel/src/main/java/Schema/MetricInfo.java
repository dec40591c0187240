package Schema;

import java.util.ArrayList;

/**
 * One entry of an incident's probableRootCause "data": the RCA legend fields plus the keys of the
 * other instances of a multi-instance metric (never null, empty when the JSON has none).
 */
public class MetricInfo extends RcaLegendObj {

	ArrayList<String> multiInstanceKeyList = new ArrayList<String>();

	public ArrayList<String> getMultiInstanceKeyList() {
		return multiInstanceKeyList;
	}
}
