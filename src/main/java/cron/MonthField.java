/*
 * Month field accepting 1 to 12 or three-letter English month names, case-insensitively.
 */
package cron;

import cn.hutool.cron.CronException;

public class MonthField extends BaseCronField {

	private static final String[] MONTH_NAMES = { "jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec" };

	public MonthField() {
		super(1, 12);
	}

	private int parseMonthAlias(String value) {
		for (int i = 0; i < MONTH_NAMES.length; ++i) {
			if (MONTH_NAMES[i].equalsIgnoreCase(value)) {
				// Array indexes start at 0 and months at 1, so "jan" gives 1 and "dec" gives 12.
				return i + 1;
			}
		}
		throw new CronException("Invalid month alias: {}", value);
	}

	@Override
	public int parse(String value) {
		try {
			// Numbers and L (which gives 12) are handled by the base parse; any failure there
			// retries the value as a name.
			return super.parse(value);
		} catch (Exception e) {
			return parseMonthAlias(value);
		}
	}

}
