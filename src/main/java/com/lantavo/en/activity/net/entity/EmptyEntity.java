/*
 * Data-free home list item that reports item type 16 and a span size of 2, and nothing else.
 */
package com.lantavo.en.activity.net.entity;

public class EmptyEntity implements HomeMultipleEntity {
    @Override
    public int getItemType() {
        return 16;
    }

    @Override
    public int getSpanSize() {
        return 2;
    }
}
