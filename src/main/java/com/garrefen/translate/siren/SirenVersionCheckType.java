package com.garrefen.translate.siren;

/**
 * How often the version file is checked.
 */
public enum SirenVersionCheckType {
    IMMEDIATELY(0), DAILY(1), WEEKLY(7);

    private final int days;

    SirenVersionCheckType(int days) {
        this.days = days;
    }

    public int getDays() {
        return days;
    }
}
