/*
 * Single no-argument callback fired when a new text file is requested.
 */
package com.garrefen.translate.Interfaces;

public interface OnSelectFilesInteractionListener {

    void onNewTextFilePressed();
}
