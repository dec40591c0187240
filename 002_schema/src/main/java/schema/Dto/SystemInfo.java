package schema.Dto;

/**
 * The monitoring server of a cause-effect request, as {ip, port}.
 */
public class SystemInfo {

	private String ip;
	private String port;

	public String getIp() {
		return ip;
	}

	public String getPort() {
		return port;
	}
}
