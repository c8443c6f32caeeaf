/*
 * Day-of-month field with range 1 to 31.
 */
package cron;

public class DayOfMonthField extends BaseCronField {

	public DayOfMonthField() {
		super(1, 31);
	}

	@Override
	public int parse(String value) {
		// L and 32 both return 32, one past the maximum, instead of the 31 the base class would
		// give for L.
		if ("L".equalsIgnoreCase(value) || "32".equals(value)) {
			return 32;
		}
		return super.parse(value);
	}

}
