/*
 * Contract for one cron field: its inclusive bounds and the conversion of a token into a number.
 */
package cron;

/**
 * 每个字段的抽象接口
 */
public interface CronField {

    int getMinValue();

    int getMaxValue();

    int parse(String value);

}
