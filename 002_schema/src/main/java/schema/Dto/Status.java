package schema.Dto;

/**
 * Status of an answer: the HTTP code, the code of the outcome, a short message and its detail.
 */
public class Status {
	private int code;
	private int statusCode;
	private String msg;
	private String detailedMsg;

	public Status(int code, int statusCode, String msg, String detailedMsg) {
		this.code = code;
		this.statusCode = statusCode;
		this.msg = msg;
		this.detailedMsg = detailedMsg;
	}
}
