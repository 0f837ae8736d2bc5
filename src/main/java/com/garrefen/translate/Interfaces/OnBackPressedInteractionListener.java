/*
 * Single no-argument callback that implementers receive when the back button is pressed.
 */
package com.garrefen.translate.Interfaces;

public interface OnBackPressedInteractionListener {

    void onBackButtonPressed();
}
