/*
 * Callback for a phrasebook category row tap, passing the Phrasebook along with a language code
 * and name.
 */
package com.garrefen.translate.Interfaces;

import com.garrefen.translate.Pojo.Phrasebook;

public interface CategoryRowClick {
    public void rowClicked(Phrasebook phrasebook,String langCode,String langName);
}
