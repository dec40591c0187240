/*
 * Pairs a regular expression string with a rules string.
 */
package schema;

public class RegExp {

	String regularexp;
	String rules;

	public RegExp() {
		;
	}

	public RegExp(String regularexp, String rules) {
		super();
		this.regularexp = regularexp;
		this.rules = rules;
	}

	public String getRegularExp() {
		return regularexp;
	}

	public void setRegularExp(String regularexp) {
		this.regularexp = regularexp;
	}

	/**
	 * getRname and setRname read and write the rules field.
	 */
	public String getRname() {
		return rules;
	}

	public void setRname(String rname) {
		this.rules = rname;
	}
}
