package com.garrefen.translate.siren;

/**
 * How a newer version is announced: FORCE allows only updating, OPTION offers update or later,
 * SKIP also offers skipping that version, NONE shows nothing and only tells the listener.
 */
public enum SirenAlertType {
    FORCE, OPTION, SKIP, NONE
}
