/*
 * Enumerates a translation's states: NONE, TRANSLATING, ERROR or COMPLETE.
 */
package com.garrefen.translate.data_types;

public enum GoogleTranslateStatus {

    NONE,
    TRANSLATING,
    ERROR,
    COMPLETE,

}
