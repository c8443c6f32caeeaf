/*
 * Second field that reuses the 0 to 59 range and parsing of MinuteField.
 */
package cron;

public class SecondField extends MinuteField {

}
