package schema;

/**
 * One line of ConstantsDescp.txt: how the RCA configuration form shows a key of ConstantsFile.txt.
 */
public class DescriptionObj {

	private String key;
	private String label;
	private String type;
	private String description;
	private String groupby;

	public String getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}

	public String getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public String getGroupby() {
		return groupby;
	}
}
