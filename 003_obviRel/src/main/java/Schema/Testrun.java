/*
 * Holds a single test-run string, which is null until set.
 */
package Schema;

public class Testrun {

	String testrun;

	public String getTestrun() {
		return testrun;
	}

	public void setTestrun(String testrun) {
		this.testrun = testrun;
	}
}
