/*
 * Callback that PhraseCategoryAdapter invokes when a category row is tapped.
 */
package com.garrefen.translate.adapters;

import com.garrefen.translate.Pojo.Phrasebook;

public interface CategoryRowClick {
    public void rowClicked (Phrasebook phrasebook, String language, String text);
}
