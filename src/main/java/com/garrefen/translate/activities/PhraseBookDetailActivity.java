/*
 * Shows the source/target phrase pairs of one phrasebook and speaks a tapped target text aloud.
 * onCreate reads the language codes and title from extras, loads the phrasebook that
 * PhraseBookActivity saved in shared preferences, builds the list, and launches the TTS data
 * check. onActivityResult creates the TextToSpeech engine when that check passes, and onInit
 * rebuilds the list so rows can carry voice text. Row taps go through rowClicked to speakOut,
 * whose progress listener starts and stops the row's animation, and onDestroy releases the engine.
 */
package com.garrefen.translate.activities;

import com.garrefen.translate.util.SPUser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrefen.translate.Pojo.Phrase;
import com.garrefen.translate.Pojo.PhraseListItems;
import com.garrefen.translate.Pojo.PhraseListRowClick;
import com.garrefen.translate.Pojo.Phrasebook;
import com.garrefen.translate.R;
import com.garrefen.translate.adapters.PhraseListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhraseBookDetailActivity extends Activity implements TextToSpeech.OnInitListener, PhraseListRowClick {

    private TextView backIcon, headerTitle;
    RecyclerView recyclerView;
    RelativeLayout progressRL;
    PhraseListAdapter phraseListAdapter;

    String sourceLanguage = "", targetLanguage = "", title = "";
    Phrasebook phrasebook;
    /**
     * Created only in onActivityResult after a passed data check; it stays null if the check fails
     * or never returns.
     */
    private TextToSpeech tts;
    private AudioManager audioManager;
    /**
     * Set by onInit once the engine is ready; checkSupportLanguages and speakOut leave tts alone
     * until this is true.
     */
    boolean mTtsInitialised = false;
    ArrayList<PhraseListItems> phraseListItemsArrayList;
    /**
     * Row currently speaking, or last asked to speak; speakOut overwrites it before each utterance
     * so that the progress callbacks and the next tap act on the latest row.
     */
    PhraseListAdapter.ViewHolder myViewHolde;
    /**
     * Request code for the TTS data check, which onActivityResult matches to recognise that
     * result.
     */
    int MY_DATA_CHECK_CODE = 1;
    /**
     * Holds the last pair built by filterSourceAndTargetItem; only filterItems writes and reads
     * it.
     */
    PhraseListItems phraseItem = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // tts is null when the data check failed, hence the guard; the flag is cleared together
        // with the engine.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        mTtsInitialised = false;
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_phrase_book_detail);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // The check completes asynchronously, so the list built later in this onCreate always sees
        // mTtsInitialised as false and gets empty voice text until onInit rebuilds it.
        startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);

        sourceLanguage = getIntent().getStringExtra("sourceLanguage");
        targetLanguage = getIntent().getStringExtra("targetLanguage");
        title = getIntent().getStringExtra("title");
        // Reads the phrasebook that PhraseBookActivity.rowClicked stored just before starting this
        // screen.
        phrasebook = SPUser.GET_PHRASE_FROM_SHARED_PREFS(PhraseBookDetailActivity.this);
        progressRL = findViewById(R.id.progressRL);
        progressRL.setVisibility(View.GONE);

        headerTitle = findViewById(R.id.headerTitle);
        backIcon = findViewById(R.id.backIcon);
        backIcon.setText(" < ");
        headerTitle.setText("" + title);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        headerTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        progressRL.setVisibility(View.VISIBLE);
        settingPhraseListData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the check fails, the installer screen is opened and tts stays null, so the rows
        // keep empty voice text and taps speak nothing.
        if (requestCode == MY_DATA_CHECK_CODE) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                tts = new TextToSpeech(this, this);
            } else {
                Intent installTTSIntent = new Intent();
                installTTSIntent.setAction(
                        TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installTTSIntent);
            }
        }
    }

    /**
     * Called twice, from onCreate and again from onInit. Each call builds a fresh list and
     * adapter, so the second pass replaces the first with rows whose voice text reflects TTS
     * support; an empty result keeps whatever adapter was set before.
     */
    private void settingPhraseListData() {
        phraseListItemsArrayList = filterItems(phrasebook.getPhrases(), sourceLanguage, targetLanguage);

        // The progress overlay, made visible before this call, is hidden whether or not pairs
        // match.
        if (phraseListItemsArrayList.size() > 0) {
            phraseListAdapter = new PhraseListAdapter(this, phraseListItemsArrayList, sourceLanguage, targetLanguage);
            recyclerView.setAdapter(phraseListAdapter);
            phraseListAdapter.notifyDataSetChanged();
        }
        progressRL.setVisibility(View.GONE);
    }

    /**
     * One row per phrase group, in group order; a group lacking either language is skipped because
     * filterSourceAndTargetItem returns null for it.
     */
    private ArrayList<PhraseListItems> filterItems(ArrayList<List<Phrase>> phraseArrayList, String sourceLanguage, String targetLanguage) {
        ArrayList<PhraseListItems> phraseListItemArrayList = new ArrayList<>();
        for (int a = 0; a < phraseArrayList.size(); a++) {
            phraseItem = filterSourceAndTargetItem(phraseArrayList.get(a), sourceLanguage, targetLanguage);
            if (phraseItem != null)
                phraseListItemArrayList.add(phraseItem);
        }
        return phraseListItemArrayList;
    }

    /**
     * Scans one group for texts in both codes. The row is created only once both have been seen,
     * and the flags are then reset, so a later repeat of both languages in the same group replaces
     * the row with that later pair. Example: group [en "Hi", fr "Salut"] with source "en" and
     * target "fr" gives "Hi"/"Salut", while a group holding only "en" returns null. Voice text is
     * the target text only when the engine accepts the target language.
     */
    private PhraseListItems filterSourceAndTargetItem(List<Phrase> phraseList, String sourceLanguage, String targetLanguage) {
        PhraseListItems phraseListItems = null;
        String phraseItem_sourceText = "", phraseItem_targetText = "";
        boolean isSource = false, isTarget = false;

        for (int a = 0; a < phraseList.size(); a++) {
            String sourceLanguageCode = phraseList.get(a).getLanguage();

            if (sourceLanguage.equals(sourceLanguageCode)) {
                phraseItem_sourceText = phraseList.get(a).getText();
                isSource = true;
            }
            if (targetLanguage.equals(sourceLanguageCode)) {
                phraseItem_targetText = phraseList.get(a).getText();
                isTarget = true;
            }

            if (isSource && isTarget) {
                phraseListItems = new PhraseListItems();
                phraseListItems.setSourceText(phraseItem_sourceText);
                phraseListItems.setTargetText(phraseItem_targetText);

                if (checkSupportLanguages(targetLanguage)) {
                    phraseListItems.setVoiceText(phraseItem_targetText);
                } else {
                    phraseListItems.setVoiceText("");
                }
                isSource = false;
                isTarget = false;
            }
        }
        // The overlay made visible here is hidden again by settingPhraseListData after filterItems
        // returns.
        progressRL.setVisibility(View.VISIBLE);
        return phraseListItems;
    }

    /**
     * True only when the engine is initialised and setLanguage reports neither missing data nor an
     * unsupported language. As a side effect, the engine's language is left set to this code.
     */
    public boolean checkSupportLanguages(String languageCode) {
        boolean status;
        if (mTtsInitialised) {
            int result = tts.setLanguage(new Locale(languageCode));
            status = !(result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED);
        } else {
            status = false;
        }
        return status;
    }

    @Override
    public void onInit(int i) {
        // Reached after onActivityResult creates the engine. On success the list is rebuilt so
        // target texts now get voice text; any other status leaves mTtsInitialised false.
        if (i == TextToSpeech.SUCCESS) {
            mTtsInitialised = true;
            progressRL.setVisibility(View.VISIBLE);
            settingPhraseListData();
        }
    }

    @Override
    public void rowClicked(PhraseListAdapter.ViewHolder viewHolder, String languageCode, String text) {

        // If an utterance for a previous row is still running, its animation is stopped here
        // because QUEUE_FLUSH in speakOut cuts that utterance off; myViewHolde is null before the
        // first tap.
        if (tts != null && tts.isSpeaking()) {
            if (null == myViewHolde) {

            } else {
                phraseListAdapter.stopAnimation(myViewHolde);
            }
        }
        speakOut(viewHolder, languageCode, text);
    }


    /**
     * Does nothing when the engine is not initialised. Otherwise it sets the engine language and,
     * if that language is missing or unsupported, shows a toast and stops. It warns when the music
     * stream volume is zero but still speaks, and it flushes any queued speech in favour of this
     * text.
     */
    private void speakOut(PhraseListAdapter.ViewHolder viewHolder, String languageCode, String text) {
        myViewHolde = viewHolder;

        if (mTtsInitialised) {
            int result = tts.setLanguage(new Locale(languageCode));
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this, "Text-to-speech is not supported for this language.", Toast.LENGTH_SHORT).show();
            } else {
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    Toast.makeText(this, "Please volume up, to hear the speech", Toast.LENGTH_SHORT).show();
                }

                UtteranceProgressListener utteranceProgressListener = new UtteranceProgressListener() {
                    @Override
                    public void onStart(String s) {
                        // Utterance callbacks arrive on the engine's own thread, so animation
                        // changes are posted with runOnUiThread and act on myViewHolde as it is
                        // when they run.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                phraseListAdapter.startAnimation(myViewHolde);
                            }
                        });
                    }

                    @Override
                    public void onDone(String s) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                phraseListAdapter.stopAnimation(myViewHolde);
                            }
                        });
                    }

                    @Override
                    public void onError(String s) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                phraseListAdapter.stopAnimation(myViewHolde);
                                Toast.makeText(PhraseBookDetailActivity.this, "Language not initialize.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                };

                // API 21 and later use the Bundle and utterance-id overload, while older releases
                // use the HashMap overload with null params; either way the listener is set before
                // speak so onStart is not missed.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Bundle params = new Bundle();
                    params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "");
                    tts.setOnUtteranceProgressListener(utteranceProgressListener);
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, "Dummy String");
                } else {
                    tts.setOnUtteranceProgressListener(utteranceProgressListener);
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
    }

}
