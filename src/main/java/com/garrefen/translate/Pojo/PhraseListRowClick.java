/*
 * Callback receiving a clicked phrase row's holder, input text and output text.
 */
package com.garrefen.translate.Pojo;

import com.garrefen.translate.adapters.PhraseListAdapter;

public interface PhraseListRowClick {

    void rowClicked(PhraseListAdapter.ViewHolder view, String inputText, String outputText);

}
