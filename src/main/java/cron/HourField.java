/*
 * Hour field with range 0 to 23 and base parsing, so L gives 23.
 */
package cron;

public class HourField extends BaseCronField {

    public HourField() {
        super(0, 23);
    }

}
