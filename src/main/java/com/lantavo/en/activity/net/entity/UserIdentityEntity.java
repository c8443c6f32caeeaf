/*
 * Holds two values, an int count that defaults to 0 and a boolean flag that defaults to false,
 * each behind a plain getter and setter.
 */
package com.lantavo.en.activity.net.entity;

public class UserIdentityEntity {

    private int availableVisits;
    private boolean popups;

    public int getAvailableVisits() {
        return availableVisits;
    }

    public boolean isPopups() {
        return popups;
    }

    public void setAvailableVisits(int availableVisits) {
        this.availableVisits = availableVisits;
    }

    public void setPopups(boolean popups) {
        this.popups = popups;
    }
}
