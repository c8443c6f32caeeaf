/*
 * Year field with a fixed inclusive range and base parsing; L gives the upper bound.
 */
package cron;

public class YearField extends BaseCronField {
	
	public YearField() {
		super(1970, 2099);
	}

}
