package schema;

import java.util.ArrayList;

/**
 * Request of /pageStatus: the page ids of one NV session.
 */
public class PageProcessingStatus {

	private ArrayList<Integer> pages;
	private String nvsessionid;

	public ArrayList<Integer> getPages() {
		return pages;
	}

	public String getNvsessionid() {
		return nvsessionid;
	}
}
