package schema.Dto;

/**
 * Answer of the RCA-path call: the data found, or null, with its status.
 */
public class ResponseData {
	private Object data;
	private Status status;

	public void setData(Object data) {
		this.data = data;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
}
