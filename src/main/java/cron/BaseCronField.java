/*
 * Holds an inclusive [min, max] range for one cron field and parses a token into an int within it;
 * subclasses set the range and override parse to add aliases.
 */
package cron;

import cn.hutool.cron.CronException;

public class BaseCronField implements CronField {
	
	protected int min;
	protected int max;
	
	public BaseCronField(int min, int max) {
		// Swapped bounds are normalized, so BaseCronField(10, 5) stores min 5 and max 10.
		if (min > max) {
			this.min = max;
			this.max = min;
		} else {
			this.min = min;
			this.max = max;
		}
	}
	
	@Override
	public int getMinValue() {
		return min;
	}

	@Override
	public int getMaxValue() {
		return max;
	}

	@Override
	public int parse(String value) {
		// 最后一天的字符串表达式：L，最后一天相当于最大值
		if ("L".equalsIgnoreCase(value)) {
			// L maps to the top of the range, e.g. 23 for hours.
			return this.max;
	    }
		int intValue;
		try {
			intValue = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			// Non-numeric text becomes a CronException wrapping the parse failure; subclasses
			// catch it to try aliases.
			throw new CronException(e, "Invalid integer value: '{}'", value);
		}
		// Both bounds are inclusive.
		if (intValue < min || intValue > max) {
			throw new CronException("Value {} out of range: [{} , {}]", intValue, min, max);
		}
		return intValue;
	}

}
