/*
 * Callback for a phrase list row tap, handing over the row's ViewHolder and two target strings.
 */
package com.garrefen.translate.Interfaces;

import com.garrefen.translate.adapter.PhraseListAdapter;

public interface PhraseListRowClick {
    public void rowClicked(PhraseListAdapter.ViewHolder vh,String targetSpeaknName,String targetSpeakLang);
}
