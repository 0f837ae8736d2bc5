/*
 * Shows one phrasebook as a list of source/target phrase pairs and reads the target text aloud
 * when a row is tapped. onCreateView asks the platform whether text-to-speech voice data is
 * installed, reads the languages and title from the arguments, loads the phrasebook from shared
 * preferences, and shows a spinner. onActivityResult either creates the engine or opens the voice
 * data installer. The list itself is built only in onInit, once the engine reports SUCCESS. Taps
 * go through rowClicked to speakOut, whose utterance listener starts and stops the row animation
 * in the adapter.
 */
package com.garrefen.translate.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrefen.translate.Interfaces.PhraseListRowClick;
import com.garrefen.translate.Pojo.Phrase;
import com.garrefen.translate.Pojo.PhraseListItems;
import com.garrefen.translate.Pojo.Phrasebook;
import com.garrefen.translate.R;
import com.garrefen.translate.adapter.PhraseListAdapter;
import com.garrefen.translate.util.SPUser;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhraseListFragment extends DTFragment implements  TextToSpeech.OnInitListener ,PhraseListRowClick {

    /**
     * Created only in onActivityResult when voice data is present; it stays null otherwise.
     */
    private TextToSpeech tts;
    AVLoadingIndicatorView progress;
    RecyclerView recyclerView;
    ArrayList<PhraseListItems> phraseListItemsArrayList;
    PhraseListAdapter phraseListAdapter;
    //audio manager is used to check device's current volume. in order to start tts voice
    private AudioManager am;
    private Activity activity;
    /**
     * Holds the result of the last phrase group that filterItems checked, which may be null.
     */
    PhraseListItems phraseItem=null ;
    String sourceLanguage="";
    String targetLanguage="";
    String title = "";
    /**
     * Row that was last tapped; speakOut stores it so the utterance callbacks and the next tap can
     * stop its animation.
     */
    PhraseListAdapter.ViewHolder myViewHolde;
    Phrasebook phrasebook;
    /**
     * Set only by a SUCCESS onInit and cleared in onDestroy; speakOut and checkSupportLanguages do
     * nothing while it is false.
     */
    boolean mTtsInitialised = false;
    /**
     * Request code matched in onActivityResult to recognise the voice data check result.
     */
    int  MY_DATA_CHECK_CODE = 1;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, null);
        activity = getActivity();
        //check whether tts voice data is installed; the result arrives in onActivityResult
        Intent intent = new Intent();
        intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // The result comes back asynchronously, so the views and arguments below are set up before
        // the engine exists.
        startActivityForResult(intent, MY_DATA_CHECK_CODE);
        getDataFromPreviousActivity();
        initViews(v);
        return v;
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {

        //Text to Speech Engine is launched and the result is checked if it is already installed
        if (requestCode == MY_DATA_CHECK_CODE) {
            // Passing this as the listener means onInit runs later and fills the list.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                //voice data is present, create the tts engine
                tts = new TextToSpeech(activity, this);
            }
            else {
                // No engine is created on this path, so onInit never runs and the list is not
                // built.
                Intent installIntent = new Intent();
                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
        }
        }

    /**
     * Sets up the toolbar, the audio manager, the vertical list with dividers and the spinner; any
     * exception during setup is caught and ignored.
     */
    private void initViews(View v) {
       try {
            initToolbar();
            //getting audio manager service using activity
           am= (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            recyclerView = v.findViewById(R.id.recyclerView);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(mLayoutManager);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), mLayoutManager.getOrientation());
            recyclerView.addItemDecoration(dividerItemDecoration);
            progress = v.findViewById(R.id.progress);
            //start the progress bar animation
            startAnim();
        }
        catch (Exception e){
        }

    }
    /**
     * Runs from onInit, so checkSupportLanguages can already query the engine while items are
     * built. With no matching pairs no adapter is set and only the spinner is hidden.
     */
    private void settingPhraseListData() {
        //setting source and target language to filter phrases
        phraseListItemsArrayList = filterItems(phrasebook.getPhrases(),sourceLanguage ,targetLanguage );
        if(phraseListItemsArrayList.size() > 0) {
            phraseListAdapter = new PhraseListAdapter(getActivity(), phraseListItemsArrayList,sourceLanguage ,targetLanguage,this );
            recyclerView.setAdapter(phraseListAdapter);
            //if recyclerView is set successfully then stop the progress bar animation
            stopAnim();
            phraseListAdapter.notifyDataSetChanged();
        }
        else {
            stopAnim();
        }
    }

    /**
     * Back navigation first removes the saved phrasebook from shared preferences, then pops this
     * fragment and clears the back icon.
     */
    private void initToolbar() {
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);
        }
        tvToolbarTitle.setText("" + title);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPUser.CLEAR_PHRASE_FROM_SHARED_PREFS(getActivity(), phrasebook);
                getFragmentManager().popBackStack();
                toolbar.setNavigationIcon(null);
            }
        });

    }
    /**
     * Expects arguments with the keys sourceLanguage, targetLanguage and title; the phrasebook
     * comes from shared preferences rather than from the arguments.
     */
    private void getDataFromPreviousActivity() {
        sourceLanguage = getArguments().getString("sourceLanguage");
        targetLanguage = getArguments().getString("targetLanguage");
        title = getArguments().getString("title");
        phrasebook = SPUser.GET_PHRASE_FROM_SHARED_PREFS(getActivity());

    }

    //filtering phrases of list item to get source and target languages phrases
    private  ArrayList<PhraseListItems> filterItems( ArrayList<List<Phrase>> phrases ,String sourceLanguage ,String targetLanguage) {
        ArrayList<PhraseListItems> mPhraseListItems = new ArrayList<>();
        // Each element of phrases is one group of translations of the same phrase; groups without
        // both languages give null and are skipped.
        for (int i=0;i<phrases.size();i++){
            PhraseListItems itemPhrases = filterSourceAndTargetItem(phrases.get(i),sourceLanguage ,targetLanguage) ;
            phraseItem = itemPhrases;
           if (itemPhrases!=null)
            mPhraseListItems.add(itemPhrases);
        }
        return mPhraseListItems ;
    }
    //it will return only two language of phrase valid data.i.e source and target language
    private PhraseListItems filterSourceAndTargetItem(List<Phrase> phrases ,String sourceLanguage ,String targetLanguage ){
        // Scans one group for texts in the two languages. For the group [en "Hello", fr "Bonjour",
        // de "Hallo"] with en to fr, both flags are set at index 1, giving the pair Hello/Bonjour.
        // If the two languages are equal, a single phrase sets both flags. Returns null when
        // either language is absent.
        PhraseListItems itemPhrases = null;
        String sourceText = "";
        String targetText= "";
        boolean isgetSourceTextFlag = false;
        boolean isTargetTextFlag= false;
        for (int j=0;j<phrases.size();j++){
            if (sourceLanguage.equals(phrases.get(j).getLanguage())) {
                sourceText = phrases.get(j).getText();
                isgetSourceTextFlag = true;
            }
            if (targetLanguage.equals(phrases.get(j).getLanguage())) {
                targetText = phrases.get(j).getText();
                isTargetTextFlag = true;
            }
            if(isgetSourceTextFlag && isTargetTextFlag){
                itemPhrases = new PhraseListItems();
                itemPhrases.setSourceText(sourceText);
                itemPhrases.setTargetText(targetText);
                // checkSupportLanguages calls setLanguage on the engine, so building each item
                // also switches the engine language; speakOut sets it again before speaking. An
                // empty voice text marks a target language that cannot be spoken.
                if(checkSupportLanguages(targetLanguage))
                    itemPhrases.setVoiceText(targetText);
                else
                    itemPhrases.setVoiceText("");
                // The flags are reset, so a later complete pair in the same group replaces this
                // item; the last pair found is returned.
                isgetSourceTextFlag =false;
                isTargetTextFlag=false;
            }
        }
        return itemPhrases;
    }
    //at adapter rowCLicked
    @Override
    public void rowClicked(PhraseListAdapter.ViewHolder holder, String language, String text) {
        // tts is non-null here because rows exist only after onInit succeeded. If speech is still
        // running, the previous row's animation is stopped, since QUEUE_FLUSH in speakOut cuts
        // that utterance off.
        if(tts.isSpeaking()) {
            if (myViewHolde != null) {
                phraseListAdapter.stopAnimation(myViewHolde);
            }
        }
        speakOut(holder,language,text);
    }
    //when tts is init.
    @Override
    public void onInit(int i) {
       // i is the engine status; any value other than SUCCESS leaves the list empty and the
       // spinner running.
       if(i == TextToSpeech.SUCCESS){
           mTtsInitialised =true;
           settingPhraseListData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Don't forget to shutdown tts!
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            mTtsInitialised =false;
            // Also resets a static flag shared through SPUser.
            SPUser.isSupportOrNot=false;
        }
    }
    /**
     * Sets the engine to the row's language on every tap, because rows may use different
     * languages. A zero music stream volume only shows a hint; the speech is still queued.
     */
    private void speakOut(PhraseListAdapter.ViewHolder holder,String language , String voiceText) {
        myViewHolde =holder ;
        if (mTtsInitialised) {
            int result = tts.setLanguage(new Locale(language));
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED)
            {
                Toast.makeText(activity, "Text-to-speech is not supported for this language."
                        , Toast.LENGTH_SHORT).show();
            } else {
                /*
                If the device's current volume is zero, the speech will not be heard.
                 */
                if (am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
// If the device has 0 volume, then tell user to volume up.
                    Toast.makeText(activity, "Please volume up, to hear the speech"
                            , Toast.LENGTH_SHORT).show();
                }
                // Utterance callbacks do not arrive on the UI thread, so each one posts its view
                // change through runOnUiThread.
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String s) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                phraseListAdapter.startAnimation(myViewHolde);
                            }
                        });
                    }
                    @Override
                    public void onDone(String s) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                phraseListAdapter.stopAnimation(myViewHolde);
                            }
                        });
                    }
                    @Override
                    public void onError(String s) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "Language not initialize.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                // From Lollipop on, the four-argument speak with a Bundle and an utterance ID is
                // used; older releases use the three-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Bundle params = new Bundle();
                    params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "");
                    tts.speak(voiceText, TextToSpeech.QUEUE_FLUSH, params, "Dummy String");
                } else {
                    tts.speak(voiceText, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
    }
    /**
     * Returns true only when the engine is initialised and setLanguage reports neither missing
     * data nor an unsupported language.
     */
    public boolean checkSupportLanguages(String language){
        boolean isSupportLan = false;
            if (mTtsInitialised) {
                int result = tts.setLanguage(new Locale(language));
                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    isSupportLan = false;
                }
                else
                    isSupportLan=true;
            }
        return isSupportLan;
    }

    /**
     * Both visibility and the indicator's own show/hide are set, so the spinner appears and
     * animates.
     */
    void startAnim(){
        progress.setVisibility(View.VISIBLE);
        progress.show();
    }

    void stopAnim(){
        progress.setVisibility(View.GONE);
        progress.hide();
    }
}
