/*
 * Minute field with range 0 to 59 and base parsing, so L gives 59.
 */
package cron;

public class MinuteField extends BaseCronField {

    public MinuteField() {
        super(0, 59);
    }

}
