/*
 * Distinguishes typed keyboard text from spoken input for text translation.
 */
package com.garrefen.translate.data_types;

public enum TextTranslationInputType {

    KEYBOARD,

    SPEECH,

}
