/*
 * Day-of-week field accepting 0 to 7 or three-letter English day names and returning 0 to 6.
 */
package cron;

import cn.hutool.cron.CronException;

public class DayOfWeekField extends BaseCronField {

	private static final String[] DAY_NAMES = { "sun", "mon", "tue", "wed", "thu", "fri", "sat" };

	public DayOfWeekField() {
		super(0, 7);
	}

	private int parseDayAlias(String value) {
		if ("L".equalsIgnoreCase(value)) {
			// L maps to 6, the last index in DAY_NAMES.
			return DAY_NAMES.length - 1;
		}
		for (int i = 0; i < DAY_NAMES.length; ++i) {
			if (DAY_NAMES[i].equalsIgnoreCase(value)) {
				return i;
			}
		}
		throw new CronException("Invalid month alias: {}", value);
	}

	@Override
	public int parse(String value) {
		if ("L".equalsIgnoreCase(value)) {
			return parseDayAlias(value);
		}
		try {
			// The modulo folds 7 onto 0, so 0 and 7 both give 0; names and out-of-range numbers
			// fall through to alias lookup, e.g. "Mon" gives 1.
			return super.parse(value) % 7;
		} catch (Exception e) {
			return parseDayAlias(value);
		}
	}

}
