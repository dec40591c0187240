package database.alertTrend;

/**
 * Hours startHour to endHour, both included, of a rule's daily alert trend.
 */
public class Range {
	private int startHour;
	private int endHour;

	public Range(int startHour, int endHour) {
		this.startHour = startHour;
		this.endHour = endHour;
	}
}
