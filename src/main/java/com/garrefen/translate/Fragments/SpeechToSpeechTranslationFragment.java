/*
 * Runs a two-way spoken translation screen. The user picks a source and a target language from a
 * searchable list, then taps one of two microphones. The recognised speech is sent to the
 * translation web service through Retrofit, and the result is shown in the opposite panel and
 * spoken aloud with TextToSpeech. The languages are stored as codes and names in SPUser
 * preferences. mTranslatingFromSource records which side is speaking, and the recogniser
 * callbacks, the translation request, speech output and the mic meter all read it. The please-wait
 * overlay stays up until both the recogniser language broadcast and TTS initialisation have
 * arrived; only then are the supported languages built and the stored choices checked.
 */
package com.garrefen.translate.Fragments;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garrefen.translate.Constants.JsonLanguageParser;
import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.Pojo.FreeTranslationHistory;
import com.garrefen.translate.Pojo.LanguagePojo;
import com.garrefen.translate.Pojo.TranslationRequestPojo;
import com.garrefen.translate.R;
import com.garrefen.translate.SplashActivity;
import com.garrefen.translate.adapter.LanguageAdapter;
import com.garrefen.translate.data_types.GoogleTranslateStatus;
import com.garrefen.translate.data_types.TextTranslationInputType;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsBasicTranslatedResponse;
import com.garrefen.translate.http_client.WsTranslationDataDetails;
import com.garrefen.translate.util.Constants;
import com.garrefen.translate.util.DTUtils;
import com.garrefen.translate.util.FragmentEntry;
import com.garrefen.translate.util.Message;
import com.garrefen.translate.util.SPUser;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click listener for the clear and human-interpreting buttons, its own TTS
 * init listener, and the recognition listener for every SpeechRecognizer it creates. The host
 * activity must implement SpeechToSpeechFragInteractionListener (see onAttach) and is cast to
 * HomeActivity for navigation.
 */
public class SpeechToSpeechTranslationFragment extends DTFragment implements View.OnClickListener,
        TextToSpeech.OnInitListener, RecognitionListener {


    /**
     * Toolbar labels that open the source and target language pickers; setLanguageFromIndex and
     * updateSpeechAvailabilityButtons write the chosen name into them.
     */
    private TextView tvSourceLanguage, tvLanguageTarget;
    /**
     * Recreated on every listening session by startTranscribingSpeech; onDestroy destroys it and
     * sets it to null.
     */
    private SpeechRecognizer mSpeechRecognizer;
    ImageView mSpeakSource, mSpeakTarget;
    ImageView mCopySource, mCopyTarget;
    ImageView mShareSource, mShareTarget;
    private Toolbar toolbar;
    private TextToSpeech tts;
    /**
     * Set only by a successful onInit. Together with mSpeechLanguagesAvailable it gates speaking
     * and building the supported language list.
     */
    private boolean mTtsInitialised;
    /**
     * Every language parsed from the bundled JSON and sorted. setLanguageFromLanguageCode resolves
     * codes against it, and getFeatureSupportedLanguages filters it.
     */
    private ArrayList<LanguagePojo> mAllLanguages = new ArrayList<>();
    /**
     * Languages with both a TTS voice and a recogniser locale, rebuilt by
     * getFeatureSupportedLanguages. A stored code counts as valid only if it appears here.
     */
    private ArrayList<LanguagePojo> mFeatureSupportedLanguages = new ArrayList<>();
    private AudioManager am;
    /**
     * Rolling record of recent request word counts, loaded from the "dtRequestHistory" preferences
     * in onCreateView and trimmed and saved by wordLimitHasBeenExceeded.
     */
    private FreeTranslationHistory mRequestHistory;
    private ConstraintLayout clLanguageSelectContainer;
    private EditText etSearchLanguages;
    private ListView lvLanguages;
    /**
     * Which picker is open. At most one of the two flags is true. onLanguageSelected reads the
     * flag before clearing both, so the flag decides which side a picked language is applied to.
     */
    private boolean mIsSelectingSourceLanguage;

    private boolean mIsSelectingTargetLanguage;
    /**
     * Index of the last language applied to each side by setLanguageFromIndex, counted in
     * whichever list that method read from.
     */
    private int mSourceLanguageIndex = 0, mTargetLanguageIndex = -1;
    private View headerLanguageBackNext;
    private ImageView imLanguageBack;
    private ConstraintLayout headerLayout;
    private TextView tvLanguageHeaderTitle;
    private TextView tvLanguageHeaderNext;
    private TextView tvDailyCharactersTop;
    /**
     * Languages shown by the picker adapter. onLanguageSelected and setLanguageFromIndex take
     * indices into this list, so it must not change between a click and its handling.
     */
    private ArrayList<LanguagePojo> mFilteredLanguages = new ArrayList<>();
    private TextView tvInputtextLanguage;
    private TextView tvTranslateTextLanguage;
    /**
     * Filled by deviceID() from the stored "device_id" value before speech entry starts.
     */
    private String deviceId = "";
    private TextView tvDailyCharacters;
    private CardView cardviewUpgradePlan;
    /**
     * Set in onAttach and cleared in onDetach. The next-arrow handlers call it after switching
     * fragments.
     */
    private SpeechToSpeechFragInteractionListener mListener;
    private Activity mActivity;
    private TextView tvToolbarTitle;
    private RelativeLayout rlRequestHumanInterpreting;

    private TextView tvFirstTranslate, tvSecondTranslate;
    private ImageView imMicSpeechOne, imMicSpeechTwo;
    private ImageView imFirstCrossClear, imSecondCrossClear, imSecondNextArrow, imFirstNextArrow;
    private View vSpeechMicOneLevelMeter, vSpeechMicTwoLevelMeter;
    ValueAnimator mMicLevelAnimator;
    /**
     * Last text sent for translation. textTranslation skips a new request when the trimmed input
     * equals this value, and setLanguageFromIndex clears it so a language change always
     * retranslates.
     */
    private String mLastStringTranslated = "";
    /**
     * Two-letter device language from Locale.getDefault(), captured when the picker is
     * initialised.
     */
    private String mLocale;

    private LayoutInflater inflater;
    /**
     * Ordered-broadcast result receiver that collects the recogniser's supported locales and
     * preferred locale. Its arrival calls onSpeechLanguagesAvailable.
     */
    private SpeechToSpeechTranslationFragment.SpeechSupportedLanguages mSpeechSupportedLanguages = new SpeechToSpeechTranslationFragment.SpeechSupportedLanguages();
    /**
     * True from the moment startTranscribingSpeech runs. setAppropriateTextEntryHint reads it to
     * choose the "speak now" hint over the "tap microphone" hint.
     */
    private Boolean mSpeechRecognitionOn = false;
    /**
     * Region-qualified recogniser locale picked by updateLanguageLocaleForSpeechTextEntry for the
     * source language, or empty when none matches.
     */
    String mLocaleForSpeech = "";
    /**
     * isDialogShowing limits the unsupported-language check in getFeatureSupportedLanguages to
     * once per view creation. isSourceDialogShowing is set when both languages were unsupported,
     * so that after picking a source the picker moves on to the target.
     */
    private Boolean isDialogShowing = false, isSourceDialogShowing = false;
    /**
     * Covers the screen from initComponents until updateSpeechAvailabilityButtons sees both
     * readiness flags set.
     */
    private FrameLayout mPleaseWaitContainer;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Pending utterance for speakOut. buttonTextToSpeechPressed writes both values just before
     * speaking.
     */
    private String speakLanguageCode = "", speakText = "";
    /**
     * Translation calls still in flight. Each callback removes its own call, and onDestroy cancels
     * whatever remains.
     */
    ArrayList<Call<WsBasicTranslatedResponse>> mRunningTranslationTasks = new ArrayList<>();
    /**
     * Direction flag. True means the first panel is the spoken input and the second receives the
     * translation; the mic listeners set it before recognition starts.
     */
    private boolean mTranslatingFromSource;
    /**
     * Becomes SPEECH in beginSpeechEntryForTranslation. onTextTranslated consults it together with
     * recogniser support before changing a language label.
     */
    private TextTranslationInputType mTranslationInputType = TextTranslationInputType.KEYBOARD;
    private GoogleTranslateStatus mTranslationStatus = GoogleTranslateStatus.NONE;
    LanguageAdapter languageAdapter = null;

    private ArrayList<LanguagePojo> mTempFilteredLanguages = new ArrayList<>();
    /**
     * Set once the recogniser language broadcast has been received, whether or not it carried a
     * language list.
     */
    private Boolean mSpeechLanguagesAvailable = false;
    /**
     * Request code used both for the direct request of PERMISSIONS and for the requests re-issued
     * from the rationale dialogs.
     */
    private static final int MIC_PERMISSION_REQUEST_CODE = 1234;
    /**
     * Second request code checked in onRequestPermissionsResult; a grant there starts speech entry
     * the same way.
     */
    private int IMEI_PERMISSION_REQUEST_CODE = 10;


    public SpeechToSpeechTranslationFragment() {
        // Required empty public constructor
    }


    /**
     * Refreshes the daily quota banner from stored values. A remaining count of "0" shows the red
     * exhausted text and the upgrade card. An empty count hides both. Any other value shows a
     * neutral "limit remaining/limit" line; for example, remaining "250" with limit "500" reads as
     * the limit label followed by "250/500".
     */
    public void onUpdateFeilds() {
        // Session checking applies only when a user is logged in; guests go straight to the banner
        // update.
        if (SPUser.haveLoggedInUser(getActivity())) {
            checkUserSessionActive();
        }

        // The outer test groups the empty and "0" cases so that only a real number reaches the
        // neutral banner below.
        if (SPUser.getValue(getContext(), "remaining_text_count").equalsIgnoreCase("") || SPUser.getValue(getContext(), "remaining_text_count").equalsIgnoreCase("0")) {
            if (SPUser.getValue(getContext(), "remaining_text_count").equalsIgnoreCase("0")) {
                tvDailyCharacters.setText(getString(R.string.daily_limit_finished));
                tvDailyCharactersTop.setText(getContext().getResources().getString(R.string.Daily_character_limit) + " " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));
                tvDailyCharactersTop.setTextColor(ContextCompat.getColor(getContext(), R.color.dtRed));
                tvDailyCharactersTop.setVisibility(View.VISIBLE);
                cardviewUpgradePlan.setVisibility(View.VISIBLE);
            } else {
                tvDailyCharactersTop.setVisibility(View.GONE);
                cardviewUpgradePlan.setVisibility(View.GONE);
            }


        } else {

            tvDailyCharactersTop.setVisibility(View.VISIBLE);
            tvDailyCharactersTop.setTextColor(ContextCompat.getColor(getContext(), R.color.dt_black_light_text_color));
            tvDailyCharactersTop.setText(getContext().getResources().getString(R.string.Daily_character_limit) + " " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));
            tvDailyCharactersTop.setVisibility(View.VISIBLE);
            cardviewUpgradePlan.setVisibility(View.GONE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up in initComponents and given listeners in initListeners, in that
        // order, because the listeners attach to fields that initComponents fills.
        View view = inflater.inflate(R.layout.fragment_speech_to_speech_translation, container, false);
        String TAG = "App";
        mActivity = this.getActivity();
        this.inflater = inflater;
        initComponents(view);
        initListeners();
        isDialogShowing = false;
        // On devices without a recognition service the language query is skipped, so no language
        // broadcast arrives here.
        if (!SpeechRecognizer.isRecognitionAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Voice recognisation not supported in your device",
                    Toast.LENGTH_SHORT).show();

        } else {
            try {
                if (getActivity() != null) {
                    // Ask the speech service for its supported languages; the result arrives in mSpeechSupportedLanguages
                    Log.e(TAG, "Data " + RecognizerIntent.getVoiceDetailsIntent(getActivity()));
                    Intent detailsIntent = new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
                    // Limiting the broadcast to one package means only that recogniser app answers
                    // the query.
                    detailsIntent.setPackage("com.google.android.googlequicksearchbox");
                    detailsIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.US.toString());
                    // An ordered broadcast with mSpeechSupportedLanguages as the final receiver.
                    // That receiver runs after any others and reads the result extras they set,
                    // starting from RESULT_OK with no extras.
                    getActivity().sendOrderedBroadcast(detailsIntent, null, mSpeechSupportedLanguages, null, Activity.RESULT_OK, null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Exceptin in SpeechToSpeechTranslation :" + e.toString());
            }
        }


        // The history is stored as one Gson JSON string under "request_history"; with no stored
        // value the history starts empty.
        SharedPreferences requestHistorySP = getContext().getSharedPreferences("dtRequestHistory", 0);
        if (requestHistorySP.contains("request_history")) {
            String requestJSON = requestHistorySP.getString("request_history", null);
            mRequestHistory = new Gson().fromJson(requestJSON, FreeTranslationHistory.class);
        } else {
            mRequestHistory = new FreeTranslationHistory();
        }

        return view;
    }


    // **************** Languages ****************

    private void initLanguageSelectionComponents(View view) {
        mLocale = Locale.getDefault().getLanguage();
        mTtsInitialised = false;
        // The engine initialises asynchronously and reports to onInit. Until then mTtsInitialised
        // stays false and speakOut does nothing.
        tts = new TextToSpeech(getActivity(), this);

        tvInputtextLanguage = view.findViewById(R.id.tv_inputtext_language);
        tvTranslateTextLanguage = view.findViewById(R.id.tv_inputtext_target_language);

        lvLanguages = view.findViewById(R.id.lvLanguages);
        // Maps a tapped row back to an index in mTempFilteredLanguages, applies it, and restores
        // the activity toolbar that opening the picker hid.
        lvLanguages.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // While a search is active the adapter shows a filtered subset, so the row
                        // position cannot be used directly and the item is matched by language
                        // code instead.
                        if (etSearchLanguages.getText().toString().length() > 0) {

                            int index = -1;
                            // Header rows represent group titles, not languages, so tapping one
                            // selects nothing.
                            LanguagePojo obj = (LanguagePojo) parent.getAdapter().getItem(position);
                            Log.e("App", "Language IS" + obj.getLanguageNameEn());
                            if (!obj.isHeader()) {
                                for (int i = 0; i < mTempFilteredLanguages.size(); i++) {
                                    // Codes are compared case-insensitively. The first match wins,
                                    // and if nothing matches index stays -1 and no language is
                                    // applied.
                                    if (obj.getLanguageCode().equalsIgnoreCase(mTempFilteredLanguages.get(i).getLanguageCode())) {
                                        index = i;
                                        Log.e("App", "Language is selected:" + obj.getLanguageNameEn());
                                        break;
                                    }
                                }


                                if (index != -1) {
                                    SpeechToSpeechTranslationFragment.this.onLanguageSelected(index);
                                }
                                SpeechToSpeechTranslationFragment.this.toolbar.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Without a search, positions line up with mTempFilteredLanguages,
                            // except that a list header view shifts every row down by one.
                            LanguagePojo obj = mTempFilteredLanguages.get(position);
                            if (!obj.isHeader()) {
                                if (lvLanguages.getHeaderViewsCount() == 0) {
                                    onLanguageSelected(position);
                                } else {
                                    onLanguageSelected(position - 1);
                                }
                                SpeechToSpeechTranslationFragment.this.toolbar.setVisibility(View.VISIBLE);
                            }
                        }


                        // After the both-unsupported dialog, picking a source opens the target
                        // picker straight away if the target still shows the placeholder name.
                        if (isSourceDialogShowing) {
                            if (currentTargetLanguageName().equalsIgnoreCase(SpeechToSpeechTranslationFragment.this.getActivity().getResources().getString(R.string.target_lang))) {
                                SpeechToSpeechTranslationFragment.this.toolbar.setVisibility(View.GONE);
                                tvLanguageHeaderTitle.setText(getResources().getString(R.string.target_language));
                                SpeechToSpeechTranslationFragment.this.changeLanguageButtonPressed(false);
                            }
                        }
                    }
                }
        );

        tvSourceLanguage = view.findViewById(R.id.tvSourceLanguage);
        tvSourceLanguage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the activity toolbar so the picker's own header takes its place.
                        // The item click or the back arrow shows it again.
                        toolbar.setVisibility(View.GONE);
                        tvLanguageHeaderTitle.setText(getResources().getString(R.string.source_langauge));
                        changeLanguageButtonPressed(true);
                    }
                });

        tvLanguageTarget = view.findViewById(R.id.tv_language_target);
        tvLanguageTarget.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toolbar.setVisibility(View.GONE);
                        tvLanguageHeaderTitle.setText(getResources().getString(R.string.target_language));
                        changeLanguageButtonPressed(false);
                    }
                });

        clLanguageSelectContainer = view.findViewById(R.id.clLanguageSelectContainer);
        etSearchLanguages = view.findViewById(R.id.etSearchLanguages);


        JsonLanguageParser jsonLanguageParser = new JsonLanguageParser();
        // The parsed list is sorted by DTUtils before use, so indices into mAllLanguages follow
        // that sort order.
        mAllLanguages = DTUtils.sortLanguageArray(requireContext(), jsonLanguageParser.LanguageJsonParser(getActivity()));

        mTempFilteredLanguages.clear();
        // The picker starts from the supported-language list, which is still empty when this runs
        // at view creation and is rebuilt once both readiness flags are set.
        mTempFilteredLanguages.addAll(mFeatureSupportedLanguages);

        String currentLangCode = "";
        // When no picker is open (both flags false), the source language is the one removed from
        // the list.
        if (!this.mIsSelectingSourceLanguage) {
            currentLangCode = getSourceLanguageCode();
        } else {
            currentLangCode = getTargetLanguageCode();
        }

        // Removal goes through mAllLanguages so that the object matching the code is passed to
        // remove(); for example, a stored code "fr" drops the French entry from the offered list.
        for (LanguagePojo languagePojo : mAllLanguages) {
            if (languagePojo.getLanguageCode().equalsIgnoreCase(currentLangCode))

                mTempFilteredLanguages.remove(languagePojo);
        }
        mTempFilteredLanguages = DTUtils.sortLanguageArray(requireContext(), mTempFilteredLanguages);
    }


    /**
     * Translates in the direction opposite to the side whose language just changed, so the other
     * side's text is sent again into the new language. The request is queued before clearAllText,
     * which wipes both panels, and the input text is then put back; the reply fills the other
     * panel later. Choosing a new source sends the second panel's text from target to source.
     */
    private void retranslateAfterLanguageSelected() {
        if (mIsSelectingSourceLanguage) {
            this.mTranslatingFromSource = false;
            String str = this.tvSecondTranslate.getText().toString();

            this.textTranslation(str, false);
            clearAllText();
            this.tvSecondTranslate.setText(str);
        } else {
            this.mTranslatingFromSource = true;
            String str = this.tvFirstTranslate.getText().toString();
            this.textTranslation(str, false);
            clearAllText();
            this.tvFirstTranslate.setText(str);
        }
    }

    /**
     * Checks the number of words that have been translated during the last limit period.
     * If the current string will exceed the allocated limit this function will return true.
     *
     * @param stringToBeTranslate The new string that needs to be checked.
     * @return true if the word limit will be exceeded.
     */
    private Boolean wordLimitHasBeenExceeded(String stringToBeTranslate) {
        // Counts words over a sliding window in seconds. For example, with a limit of 100 words,
        // 90 recent words and a 5-word string, the total is 95, so the request is recorded and
        // false is returned. A 10-word string gives 100, is not recorded, and returns true.
        boolean limitExceeded = false;
        int thisStringWordCount = 0;
        int totalWordCount = 0;
        long thisStringEpoch = System.currentTimeMillis() / 1000;
        long earliestRequestEpoch = thisStringEpoch - Constants.getFreeTranslationWordLimitTimeframe();

        ArrayList<TranslationRequestPojo> currentRequestHistory = new ArrayList<>();

        // Get the number of words being requested in the new string
        thisStringWordCount = stringToBeTranslate.split("\\s+").length;

        // Calculate the total words requested during the limit period.
        for (TranslationRequestPojo currentRequest : mRequestHistory.getHistory()) {
            // Entries at or after the window start are kept and summed. Older ones are dropped
            // from the stored history by setHistory below.
            if (currentRequest.requestTime >= earliestRequestEpoch) {
                currentRequestHistory.add(currentRequest);
                totalWordCount += currentRequest.wordCount;
            }
        }

        // Remove requests that are outside of the current limit period
        mRequestHistory.setHistory(currentRequestHistory);
        totalWordCount += thisStringWordCount;

        // A request is added and saved to preferences only while the new total stays under the
        // limit; commit() writes synchronously.
        if (totalWordCount < Constants.getFreeTranslationWordLimit()) {
            // Updated request history stored in SharedPreferences
            mRequestHistory.addRequest(new TranslationRequestPojo(thisStringEpoch, thisStringWordCount));
            SharedPreferences requestHistorySP = getContext().getSharedPreferences("dtRequestHistory", 0);
            SharedPreferences.Editor spe = requestHistorySP.edit();
            String requestJSON = new Gson().toJson(mRequestHistory);
            spe.putString("request_history", requestJSON);
            spe.commit();
        }

        if (Constants.DEBUG_LOGGING) {
            Log.d("MPG", "Words translated in last 24 hours = " + totalWordCount);
        }

        // Uses the same limit as the branch above, so the result is true exactly when this request
        // was not recorded.
        limitExceeded = totalWordCount >= Constants.getFreeTranslationWordLimit();

        return limitExceeded;

    }


    /**
     * Places a finished translation in the panel opposite the spoken one, shows that panel's next
     * arrow and the input side's clear button, and refreshes the action-icon states of both
     * panels. languageCode is compared with the stored code for the input side to decide whether
     * the language label needs to change.
     */
    private void onTextTranslated(String translatedText, String languageCode) {

        if (mTranslatingFromSource) {
            String currentResult = this.tvFirstTranslate.getText().toString();
            if (!languageCode.equals(getSourceLanguageCode())
                    && ((mTranslationInputType == TextTranslationInputType.KEYBOARD)
                    || (mTranslationInputType == TextTranslationInputType.SPEECH && speechInputAvailableForLanguage(languageCode)))
            ) { // don't update language button if user has selected unsupported language. Or update if speech originated and supported for voice input.
                setLanguageFromLanguageCode(true, languageCode);
                this.tvSecondTranslate.setText(currentResult);
            }

            // The status becomes COMPLETE only when both the existing input text and the new
            // result are non-empty.
            if (!currentResult.isEmpty() && !translatedText.isEmpty()) {
                updateTranslationStatus(GoogleTranslateStatus.COMPLETE);
            }

            this.tvSecondTranslate.setText(translatedText);
            imSecondNextArrow.setVisibility(View.VISIBLE);
            imFirstCrossClear.setVisibility(View.VISIBLE);

            viewShowOrHideSource();
            viewShowOrHideTarget();
        } else {
            String currentResult = this.tvSecondTranslate.getText().toString();
            if (!languageCode.equals(getTargetLanguageCode())
                    && ((mTranslationInputType == TextTranslationInputType.KEYBOARD)
                    || (mTranslationInputType == TextTranslationInputType.SPEECH && speechInputAvailableForLanguage(languageCode)))
            ) { // don't update language button if user has selected unsupported language. Or update if speech originated and supported for voice input.
                setLanguageFromLanguageCode(true, languageCode);
                this.tvFirstTranslate.setText(currentResult);
            }

            if (!currentResult.isEmpty() && !translatedText.isEmpty()) {
                updateTranslationStatus(GoogleTranslateStatus.COMPLETE);
            }

            this.tvFirstTranslate.setText(translatedText);
            imFirstNextArrow.setVisibility(View.VISIBLE);
            imSecondCrossClear.setVisibility(View.VISIBLE);
            viewShowOrHideSource();
            viewShowOrHideTarget();
        }

    }


    /**
     * From API 24 the two-argument Html.fromHtml is used with legacy mode, and null input becomes
     * an empty string. Older releases use the single-argument form. The callers use it to turn
     * HTML entities in the server reply back into plain characters.
     */
    public static Spanned fromHtml(String html) {
        Spanned result = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (html != null) {
                result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
            } else
                result = Html.fromHtml("", Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }

        return result;
    }

    /**
     * @param length The number of characters sent for translation
     */
    private void analyticsReportApiHits(int length) {
        // The character count goes into the standard VALUE parameter of a custom "aaFreeApiHits"
        // event.
        Bundle bundle = new Bundle();
        bundle.putLong(FirebaseAnalytics.Param.VALUE, length);
        mFirebaseAnalytics.logEvent("aaFreeApiHits", bundle);

    }

    /**
     * Sends text for translation unless it matches the last text sent, ignoring trailing
     * whitespace. In that case, and also for empty input, the previous result is spoken and shown
     * again on the UI thread. For example, "hola " after "hola" is not sent again unless
     * forceTranslation is true.
     */
    private void textTranslation(String textToBeTranslated, Boolean forceTranslation) {
        String trimmedCurrentTranslationString = textToBeTranslated.replaceAll("\\s+$", ""); // Removes trailing whitespace
        String trimmedNextTranslationString = mLastStringTranslated.replaceAll("\\s+$", "");

        if (!textToBeTranslated.isEmpty() && ((!trimmedCurrentTranslationString.equals(trimmedNextTranslationString)) || forceTranslation)) {

            Log.d("MPG", "******* Translating ******");
            Log.d("MPG", textToBeTranslated);

            // The call is tracked so that onDestroy can cancel it. mLastStringTranslated is
            // updated at once, so a second identical result from the recogniser is not sent again
            // while the first call is still pending.
            mRunningTranslationTasks.add(doCallGetTranslationText(textToBeTranslated));
            mLastStringTranslated = textToBeTranslated;
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mTranslatingFromSource) {
                        // Replays mLastTranslatedText, the text of the most recent server reply,
                        // in the output language of the current direction.
                        buttonTextToSpeechPressed(getTargetLanguageCode(), mLastTranslatedText);
                        onTextTranslated(mLastTranslatedText, getSourceLanguageCode());
                    } else {
                        buttonTextToSpeechPressed(getSourceLanguageCode(), mLastTranslatedText);
                        onTextTranslated(mLastTranslatedText, getTargetLanguageCode());
                    }
                }
            });
        }
    }


    // **************** Life Cycle ****************


    @Override
    public void onDestroy() {
        // Clearing the pending text and stopping the engine before shutdown ends any utterance in
        // progress. The recogniser is cancelled and destroyed, and pending translation calls are
        // cancelled so their callbacks see isCanceled() and return early.
        speakText = "";
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            mTtsInitialised = false;
        }
        cancelTranscribingSpeech();
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
            mSpeechRecognizer = null;
        }
        for (Call<WsBasicTranslatedResponse> runningCall : mRunningTranslationTasks) {
            runningCall.cancel();
        }


        super.onDestroy();
    }

    private void hideLanguageSelection() {
        clLanguageSelectContainer.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard the search field may have opened, using that field's window
        // token.
        imm.hideSoftInputFromWindow(etSearchLanguages.getWindowToken(), 0);
    }

    /**
     * Toggles the language picker. Pressing the side that is already open closes it. Otherwise it
     * opens for that side, clears the search text, rebuilds the list, and colours the header to
     * match that side's label colour.
     */
    private void changeLanguageButtonPressed(Boolean isSourceLanguage) {

        if ((isSourceLanguage && mIsSelectingSourceLanguage) || (!isSourceLanguage && mIsSelectingTargetLanguage)) {
            hideLanguageSelection();
        } else {
            mIsSelectingSourceLanguage = isSourceLanguage;
            mIsSelectingTargetLanguage = !isSourceLanguage;
            clLanguageSelectContainer.setVisibility(View.VISIBLE);
            etSearchLanguages.setText("");
            updateFilteredLanguages("");

            if (isSourceLanguage) {
                // Choosing a new source language would invalidate the current recognition session,
                // so that session is cancelled first.
                cancelTranscribingSpeech();
            }

            if (isSourceLanguage)
                headerLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            else
                headerLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dt_darkOrange));
        }
    }


    /**
     * Builds the picker list for the side being chosen. It starts from the supported languages,
     * removes the language chosen on the other side, sorts, then moves that side's recent
     * languages to the top. currentLangCode is passed to the adapter so it can tell which entry is
     * the current choice.
     */
    private void updateFilteredLanguages(String searchString) {
        String currentLangCode = "";
        if (mIsSelectingSourceLanguage)
            currentLangCode = getSourceLanguageCode();
        else
            currentLangCode = getTargetLanguageCode();

        mTempFilteredLanguages.clear();
        mTempFilteredLanguages.addAll(mFeatureSupportedLanguages);

        String tempLangCode = "";

        // Removing the other side's language stops both sides from ending up with the same
        // language through this picker.
        if (!mIsSelectingSourceLanguage)
            tempLangCode = getSourceLanguageCode();
        else
            tempLangCode = getTargetLanguageCode();

        for (LanguagePojo languagePojo : mAllLanguages) {
            if (languagePojo.getLanguageCode().equalsIgnoreCase(tempLangCode))

                mTempFilteredLanguages.remove(languagePojo);
        }
        mTempFilteredLanguages = DTUtils.sortLanguageArray(requireContext(), mTempFilteredLanguages);


        if (mIsSelectingSourceLanguage) {
            ArrayList<LanguagePojo> recentSourceLangList = SPUser.GET_RECENT_SOURCE_LANGUAGES(getActivity());
            if (recentSourceLangList != null) {

                // Recent entries are removed first and then reinserted at index 0, so each appears
                // once, at the top. remove() relies on LanguagePojo equality to find the entry.
                for (int i = 0; i < recentSourceLangList.size(); i++)
                    mTempFilteredLanguages.remove(recentSourceLangList.get(i));

                // The recent list is passed through DTUtils together with the TTS engine, the
                // supported list and the other side's displayed name before being shown.
                recentSourceLangList = DTUtils.GET_RECENT_LANGUAGES_SYSTEM_SUPPORTED(tts, getActivity(), recentSourceLangList, mFeatureSupportedLanguages, tvLanguageTarget.getText().toString());
                mTempFilteredLanguages.addAll(0, recentSourceLangList);

            }
        } else {
            ArrayList<LanguagePojo> recenttargetLangList = SPUser.GET_RECENT_TARGET_LANGUAGES(getActivity());
            if (recenttargetLangList != null) {

                for (int i = 0; i < recenttargetLangList.size(); i++)
                    mTempFilteredLanguages.remove(recenttargetLangList.get(i));

                recenttargetLangList = DTUtils.GET_RECENT_LANGUAGES_SYSTEM_SUPPORTED(tts, getActivity(), recenttargetLangList, mFeatureSupportedLanguages, tvSourceLanguage.getText().toString());
                mTempFilteredLanguages.addAll(0, recenttargetLangList);

            }
        }
        // A new adapter is built on each call. The search TextWatcher filters whichever adapter is
        // current.
        languageAdapter = new LanguageAdapter(mActivity, mTempFilteredLanguages, currentLangCode, mIsSelectingSourceLanguage);
        lvLanguages.setAdapter(languageAdapter);
    }


    /**
     * True when the recogniser reported a locale whose language part matches the given code,
     * case-insensitively. For example, "fr" matches "fr-FR". Any code containing "zh" counts as
     * available once at least one locale was reported, and with no reported list the answer is
     * false.
     */
    private boolean speechInputAvailableForLanguage(String language) {
        boolean speechInputAvailable = false;
        String languageCodeLC = language.toLowerCase();

        if (mSpeechSupportedLanguages.supportedLanguages != null) {
            for (String localeCode : mSpeechSupportedLanguages.supportedLanguages) {
                if (language.contains("zh")) {
                    speechInputAvailable = true;
                    break;
                } else if (localeCodeFromLocaleAndRegion(localeCode).toLowerCase().equals(languageCodeLC)) {
                    speechInputAvailable = true;
                    break;

                }
            }
        }

        return speechInputAvailable;
    }


    /**
     * Takes the text before the first hyphen, so "cmn-Hans-CN" gives "cmn", and input without a
     * hyphen, such as "sw", is returned unchanged.
     */
    private String localeCodeFromLocaleAndRegion(String languageAndRegion) {
        String languageCode = languageAndRegion;

        // Strip the region part, e.g. "en-US" -> "en"
        int index = languageAndRegion.indexOf("-");
        if (index != -1) {
            languageCode = languageAndRegion.substring(0, index);
        }

        return languageCode;
    }


    /**
     * Applies the tapped language to the side being chosen, saves it as recently used, closes the
     * picker and retranslates. Both selection flags are cleared only at the end, because
     * setLanguageFromIndex, the recent-language save and retranslateAfterLanguageSelected all read
     * mIsSelectingSourceLanguage.
     */
    private void onLanguageSelected(int index) {
        setLanguageFromIndex(mIsSelectingSourceLanguage, index);

        JsonLanguageParser jsonLanguageParser = new JsonLanguageParser();
        // The full list is parsed again before setLanguageFromLanguageCode can later use it, so
        // mAllLanguages comes from a fresh parse after each pick.
        mAllLanguages = DTUtils.sortLanguageArray(requireContext(), jsonLanguageParser.LanguageJsonParser(getActivity()));
        Log.e("App", "Selected Country is:" + mTempFilteredLanguages.get(index).getLanguageNameEn());
        // Store language details as a "recently used" language
        if (mIsSelectingSourceLanguage)
            SPUser.SAVE_RECENT_SOURCE_LANGUAGE(getActivity(), mTempFilteredLanguages.get(index));
        else
            SPUser.SAVE_RECENT_TARGET_LANGUAGE(getActivity(), mTempFilteredLanguages.get(index));
        hideLanguageSelection();


        // Retranslate once a new language has been selected
        retranslateAfterLanguageSelected();

        if (mIsSelectingSourceLanguage) {
            // A language whose displayed name equals the placeholder string is painted red;
            // otherwise the label takes its side colour.
            if (mTempFilteredLanguages.get(index).getLanguageName(getActivity()).equalsIgnoreCase(getActivity().getString(R.string.source_lang)))
                tvSourceLanguage.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_text_color));
            else
                tvSourceLanguage.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        } else {
            if (mTempFilteredLanguages.get(index).getLanguageName(getActivity()).equalsIgnoreCase(getActivity().getString(R.string.target_lang)))
                tvLanguageTarget.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_text_color));
            else
                tvLanguageTarget.setTextColor(ContextCompat.getColor(getActivity(), R.color.dt_darkOrange));
        }

        mIsSelectingTargetLanguage = false;
        mIsSelectingSourceLanguage = false;
    }

    /**
     * index points into mTempFilteredLanguages when that list has entries, and into mAllLanguages
     * only when it is empty. The method updates the labels, the stored code and name for one side
     * and, for the source, the speech locale, then refreshes hints and speaker icons.
     */
    private void setLanguageFromIndex(Boolean updateSourceButton, int index) {
        String newLanguage = "";
        String languageCode = "";


        if (mTempFilteredLanguages != null && mTempFilteredLanguages.size() > 0) {
            newLanguage = mTempFilteredLanguages.get(index).getLanguageName(requireContext());
            languageCode = mTempFilteredLanguages.get(index).getLanguageCode();
        } else {
            newLanguage = mAllLanguages.get(index).getLanguageName(requireContext());
            languageCode = mAllLanguages.get(index).getLanguageCode();
        }

        // With the last-sent text cleared, the next textTranslation call sends even unchanged text
        // in the new language pair.
        mLastStringTranslated = ""; // Force new languages to be translated.

        if (updateSourceButton) {
            mSourceLanguageIndex = index;
            tvSourceLanguage.setText(newLanguage);
            tvInputtextLanguage.setText(newLanguage);

            // The red colour marks the placeholder "choose a language" text as distinct from a
            // real language name.
            if (tvInputtextLanguage.getText().toString().equalsIgnoreCase(getActivity().getString(R.string.source_lang)))
                tvInputtextLanguage.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_text_color));
            else
                tvInputtextLanguage.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

            setSourceLanguageCode(languageCode);
            setSourceLanguageName(newLanguage);
            //set Locale for Speech
            updateLanguageLocaleForSpeechTextEntry(languageCode);

        } else {
            mTargetLanguageIndex = index;
            tvLanguageTarget.setText(newLanguage);
            tvTranslateTextLanguage.setText(newLanguage);

            if (tvTranslateTextLanguage.getText().toString().equalsIgnoreCase(getActivity().getString(R.string.target_lang)))
                tvTranslateTextLanguage.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_text_color));
            else
                tvTranslateTextLanguage.setTextColor(ContextCompat.getColor(getActivity(), R.color.dt_darkOrange));

            setTargetLanguageCode(languageCode);
            setTargetLanguageName(newLanguage);
        }


        setAppropriateTextEntryHint(updateSourceButton, newLanguage);
        updateSpeakOutButtons();
    }

    /**
     * Picks a region-qualified recogniser locale for a bare language code. One match is used
     * directly. With several matches the recogniser's preferred locale wins, then a fixed default
     * for the language, then the first match. For example, "en" with ["en-GB", "en-US"] and
     * preference "en-GB" gives "en-GB"; with preference "en-AU" it falls to the "en-US" default.
     */
    private void updateLanguageLocaleForSpeechTextEntry(String languageCode) {
        String languageCodeLC = languageCode.toLowerCase();
        mLocaleForSpeech = "";

        if (mSpeechLanguagesAvailable) {
            if (mSpeechSupportedLanguages.supportedLanguages != null) {
                // The speech language list can contain more than one code
                // for an individual language that varies by region.
                // Therefore we need to select the appropriate one.
                ArrayList<String> supportedLocales = new ArrayList<>();
                for (String speechLocale : mSpeechSupportedLanguages.supportedLanguages) {
                    String speechLocaleLngCode = localeCodeFromLocaleAndRegion(speechLocale);
                    // languageCodeLC is lower-case while the reported locales are compared as
                    // given, so a locale like "EN-US" would not match "en" here.
                    if (speechLocaleLngCode.equals(languageCodeLC)) {
                        supportedLocales.add(speechLocale);
                    }
                }
                if (supportedLocales.size() == 1) {
                    mLocaleForSpeech = supportedLocales.get(0);
                } else if (supportedLocales.size() != 0) {     // If the language is unsupported the list will be empty.

                    String languagePreference = mSpeechSupportedLanguages.languagePreference;
                    for (String speechLocale : supportedLocales) {    // First choice user preference
                        if (speechLocale.equals(languagePreference)) {
                            mLocaleForSpeech = languagePreference;
                            break;
                        }
                    }

                    if (mLocaleForSpeech.equals("")) {                 // Second choice a default region per language
                        switch (languageCodeLC) {
                            case "ar":
                                mLocaleForSpeech = "ar-SA";         // language (AR), region (SA)
                                break;
                            case "de":
                                mLocaleForSpeech = "de-DE";         // language (DE), region (DE)
                                break;
                            case "en":
                                mLocaleForSpeech = "en-US";         // language (EN), region (US)
                                break;
                            case "es":
                                mLocaleForSpeech = "es-ES";         // language (ES), region (ES)
                                break;
                            case "fr":
                                mLocaleForSpeech = "fr-FR";         // language (FR), region (FR)
                                break;
                            case "hi":
                                mLocaleForSpeech = "hi-IN";         // language (HI), region (IN)
                                break;
                            case "it":
                                mLocaleForSpeech = "it-IT";         // language (IT), region (IT)
                                break;
                            case "nl":
                                mLocaleForSpeech = "nl-NL";         // language (NL), region (NL)
                                break;
                            case "pt":
                                mLocaleForSpeech = "pt-PT";         // language (PT), region (PT)
                                break;
                            case "sw":
                                mLocaleForSpeech = "sw";           // language only, no region
                                break;
                            case "ta":
                                mLocaleForSpeech = "ta-IN";         // language (TA), region (IN)
                                break;
                            case "ur":
                                mLocaleForSpeech = "ur-PK";         // language (UR), region (PK)
                                break;
                            case "cmn":
                                mLocaleForSpeech = "cmn-Hans-CN";   // Mandarin, region (CN) with script Simplified ("Hans")
                                break;
                            default:
                                mLocaleForSpeech = supportedLocales.get(0); // Final fall back, supportedLocales will have at least 1 entry
                        }
                    }
                }
            }
        }

        if (mLocaleForSpeech.equals("")) {
            // Nothing selected.
        }
    }


    /**
     * Linear search for the code, case-insensitive. An unknown code falls back to index 1. The
     * index is then passed to setLanguageFromIndex, which reads from mTempFilteredLanguages
     * whenever that list is non-empty.
     */
    private void setLanguageFromLanguageCode(Boolean updateSourceButton, String languageCode) {
        int languageIndex = 0;
        for (languageIndex = 0; languageIndex < mAllLanguages.size(); languageIndex++) {

            if (mAllLanguages.get(languageIndex).getLanguageCode().equalsIgnoreCase(languageCode)) {
                break;
            }
        }

        if (languageIndex >= mAllLanguages.size()) {
            languageIndex = 1; // Fallback when the code isn't found
        }

        setLanguageFromIndex(updateSourceButton, languageIndex);
    }

    // **************** Stored language settings ****************


    private void setSourceLanguageName(String sourceLanguage) {

        // Names and codes for both sides persist in SPUser under the keys "source_language",
        // "source_language_code", "translate_language" and "translate_language_code", and every
        // reader goes through these getters.
        SPUser.setValue(mActivity, "source_language", sourceLanguage);
    }

    private void setSourceLanguageName_Speech(String sourceLanguage) {

        SPUser.setValue(mActivity, "source_language_speech", sourceLanguage);
    }

    private String getSourceLanguageName() {

        return SPUser.getValue(mActivity, "source_language");
    }

    private void setSourceLanguageCode(String sourceLanguage) {

        SPUser.setValue(mActivity, "source_language_code", sourceLanguage);
    }

    private String getSourceLanguageCode() {

        return SPUser.getValue(mActivity, "source_language_code");
    }

    private void setTargetLanguageName(String sourceLanguage) {

        SPUser.setValue(mActivity, "translate_language", sourceLanguage);
    }

    private void setTargetLanguageCode(String sourceLanguage) {

        SPUser.setValue(mActivity, "translate_language_code", sourceLanguage);
    }

    private String getTargetLanguageCode() {

        return SPUser.getValue(mActivity, "translate_language_code");
    }

    private String getTargetLanguageName() {

        return SPUser.getValue(mActivity, "translate_language");
    }

    /**
     * A side counts as chosen when its stored code is non-empty. Validity against the supported
     * list is checked separately by sourceLanguageValid and targetLanguageValid.
     */
    private boolean sourceLanguageCodeHasBeenSet() {

        return getSourceLanguageCode().length() > 0;
    }

    private boolean targetLanguageCodeHasBeenSet() {

        return getTargetLanguageCode().length() > 0;
    }

    // **************** Components ****************

    private void initComponents(View view) {

        tvFirstTranslate = view.findViewById(R.id.tv_first_translate);
        tvSecondTranslate = view.findViewById(R.id.tv_second_translate);
        imMicSpeechOne = view.findViewById(R.id.buttonStartStopSpeechInput);
        imMicSpeechTwo = view.findViewById(R.id.im_second_language);
        vSpeechMicOneLevelMeter = view.findViewById(R.id.vSpeechInputMicLevelMeter);
        vSpeechMicTwoLevelMeter = view.findViewById(R.id.vSpeechInputMicLevelMeterSecond);
        imFirstCrossClear = view.findViewById(R.id.im_first_cross_clear);
        imSecondCrossClear = view.findViewById(R.id.im_second_cross_clear);
        imFirstNextArrow = view.findViewById(R.id.im_first_next_arrow);
        imSecondNextArrow = view.findViewById(R.id.im_second_next_arrow);
        headerLanguageBackNext = view.findViewById(R.id.header_language_back_next);
        imLanguageBack = view.findViewById(R.id.im_language_back);

        headerLayout = view.findViewById(R.id.headerLayout);

        tvLanguageHeaderTitle = view.findViewById(R.id.tv_language_header_title);
        tvLanguageHeaderNext = view.findViewById(R.id.tv_language_header_next);
        tvLanguageHeaderNext.setVisibility(View.GONE);
        headerLanguageBackNext.setVisibility(View.VISIBLE);
        // The toolbar belongs to the host activity, not to this fragment's layout, so it is looked
        // up through getActivity(). The picker hides and shows it.
        toolbar = getActivity().findViewById(R.id.toolbar);
        tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);
        rlRequestHumanInterpreting = view.findViewById(R.id.rl_request_human_interpreting);


        tvDailyCharacters = view.findViewById(R.id.tvDailyCharacters);
        tvDailyCharactersTop = view.findViewById(R.id.tvDailyCharactersTop);
        cardviewUpgradePlan = view.findViewById(R.id.cardviewUpgradePlan);

        // Same three-state quota banner as onUpdateFeilds, applied once when the view is built.
        if (SPUser.getValue(getContext(), "remaining_text_count").equalsIgnoreCase("") || SPUser.getValue(getContext(), "remaining_text_count").equalsIgnoreCase("0")) {
            if (SPUser.getValue(getContext(), "remaining_text_count").equalsIgnoreCase("0")) {
                tvDailyCharactersTop.setText(getContext().getResources().getString(R.string.Daily_character_limit) + " " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));
                tvDailyCharactersTop.setTextColor(ContextCompat.getColor(getContext(), R.color.dtRed));
                tvDailyCharacters.setText(getString(R.string.daily_limit_finished));
                cardviewUpgradePlan.setVisibility(View.VISIBLE);
                tvDailyCharactersTop.setVisibility(View.VISIBLE);
            } else {
                tvDailyCharactersTop.setVisibility(View.GONE);
                cardviewUpgradePlan.setVisibility(View.GONE);
            }
        } else {
            tvDailyCharactersTop.setVisibility(View.VISIBLE);
            tvDailyCharactersTop.setTextColor(ContextCompat.getColor(getContext(), R.color.dt_black_light_text_color));
            tvDailyCharactersTop.setText(getContext().getResources().getString(R.string.Daily_character_limit) + " " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));
            cardviewUpgradePlan.setVisibility(View.GONE);
            tvDailyCharactersTop.setVisibility(View.VISIBLE);
        }


        // The analytics instance is used by analyticsReportApiHits after each successful
        // translation.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);


        am = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);

        // Must run after the quota views are bound and before the action icons are read, since it
        // creates the TTS engine and the language views used later.
        initLanguageSelectionComponents(view);
        // Zero width keeps both mic level meters invisible until onRmsChanged starts animating
        // them.
        vSpeechMicOneLevelMeter.getLayoutParams().width = 0;
        vSpeechMicTwoLevelMeter.getLayoutParams().width = 0;

        // ************** Interactions ***************
        mPleaseWaitContainer = view.findViewById(R.id.flPleaseWaitContainer);
        // Stays visible until updateSpeechAvailabilityButtons runs with both readiness flags set.
        mPleaseWaitContainer.setVisibility(View.VISIBLE);

        mShareSource = view.findViewById(R.id.im_source_share);
        mCopySource = view.findViewById(R.id.im_source_copy);
        mSpeakSource = view.findViewById(R.id.im_source_sound);
        mShareTarget = view.findViewById(R.id.im_Target_share);
        mCopyTarget = view.findViewById(R.id.im_Target_copy);
        mSpeakTarget = view.findViewById(R.id.im_Target_sound);

        tvToolbarTitle.setText(getResources().getString(R.string.interpret));

        // Both panels start empty, so these calls dim and disable every speak, copy and share
        // icon.
        viewShowOrHideTarget();
        viewShowOrHideSource();

    }

    private void initListeners() {

        imFirstCrossClear.setOnClickListener(this);
        imSecondCrossClear.setOnClickListener(this);
        rlRequestHumanInterpreting.setOnClickListener(this);

        imLanguageBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaving the picker resets both selection flags, so the next label tap
                        // opens a picker instead of closing one.
                        toolbar.setVisibility(View.VISIBLE);
                        mIsSelectingSourceLanguage = mIsSelectingTargetLanguage = false;
                        hideLanguageSelection();
                    }
                });

        imMicSpeechOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The direction must be set before speechTextEntryRequested, because the
                // recogniser intent, the hints, the meter and the result handling all read it.
                mTranslatingFromSource = true;
                speechTextEntryRequested();
            }
        });

        imMicSpeechTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTranslatingFromSource = false;
                speechTextEntryRequested();
            }
        });
        etSearchLanguages.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        if (languageAdapter != null) {
                            // Filtering runs inside the adapter. Row taps during a search are
                            // mapped back by code in the item click listener.
                            languageAdapter.getFilter().filter(s.toString());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {


                    }
                });
        etSearchLanguages.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Hide keyboard on "done" action
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            // Clearing focus before hiding the keyboard stops the field from
                            // reopening it.
                            SpeechToSpeechTranslationFragment.this.etSearchLanguages.clearFocus();
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(SpeechToSpeechTranslationFragment.this.etSearchLanguages.getWindowToken(), 0);
                            return true;
                        } else
                            return false;
                    }
                }
        );

        // Both arrows pass both panel texts to FreeTranslationFragment through HomeActivity, then
        // tell the host to update its tab for that tool.
        imFirstNextArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((HomeActivity) getActivity()).replaceFragment(FreeTranslationFragment.newInstance(tvFirstTranslate.getText().toString(), tvSecondTranslate.getText().toString()));
                mListener.updateTabFreeTranslationTool();
            }
        });
        imSecondNextArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).replaceFragment(FreeTranslationFragment.newInstance(tvFirstTranslate.getText().toString(), tvSecondTranslate.getText().toString()));
                mListener.updateTabFreeTranslationTool();
            }
        });

        cardviewUpgradePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).changeFragment(FragmentEntry.UPGRADE_SUBSCRIPTIONS, null);
            }
        });

        // ************** Interactions ***************

        mShareSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSharePressed(tvFirstTranslate.getText().toString());

            }
        });

        mSpeakSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Speaks the first panel in the source language, and only when it has text, since
                // the icons are merely dimmed by updateSpeakOutButtons and may still receive taps.
                if (tvFirstTranslate.getText().length() > 0)
                    buttonTextToSpeechPressed(getSourceLanguageCode(), tvFirstTranslate.getText().toString());
            }
        });

        mCopySource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonCopyPressed(tvFirstTranslate.getText().toString());

            }
        });

        mShareTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSharePressed(tvSecondTranslate.getText().toString());

            }
        });

        mSpeakTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (tvSecondTranslate.getText().length() > 0)
                    buttonTextToSpeechPressed(getTargetLanguageCode(), tvSecondTranslate.getText().toString());
            }
        });

        mCopyTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonCopyPressed(tvSecondTranslate.getText().toString());

            }
        });
    }

    /**
     * Copies non-empty text as a plain-text clip labelled "PlainText"; empty text shows a message
     * instead.
     */
    private void buttonCopyPressed(String textToCopy) {
        if (textToCopy.length() > 0) {
            ClipboardManager clipboard;
            clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("PlainText", textToCopy);
            clipboard.setPrimaryClip(clip);
            Message.show(mActivity, getResources().getString(R.string.copied));
        } else {
            Message.show(mActivity, getResources().getString(R.string.no_text_copy));
        }
    }

    /**
     * Shares non-empty text through the system chooser. A footer and a store link built from this
     * app's package name are appended to it. Empty text does nothing.
     */
    private void buttonSharePressed(String textToShare) {
        if (textToShare.length() != 0) {
            String appPackageName = mActivity.getPackageName();

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);

            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "DT Translation Tool");
            sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare
                    + "\n- Translated via DT Translation Tool\n" +
                    "https://play.google.com/store/apps/details?id=" + appPackageName);

            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share)));
        }
    }

    public interface SpeechToSpeechFragInteractionListener {
        void updateTabFreeTranslationTool();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to an activity that does not implement the interface fails immediately with a
        // RuntimeException naming that activity.
        if (context instanceof SpeechToSpeechTranslationFragment.SpeechToSpeechFragInteractionListener) {
            mListener = (SpeechToSpeechTranslationFragment.SpeechToSpeechFragInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement SpeechToSpeechFragInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the next-arrow handlers cannot reach a detached host.
        mListener = null;
    }


    // **************** Speech Recognition ****************

    private void startStopSpeechEntryButtonPressed() {

        // Toggles on mSpeechRecognitionOn: a running session goes to stopTranscribingSpeech,
        // otherwise a new speech entry is requested.
        if (mSpeechRecognitionOn) {
            stopTranscribingSpeech();
        } else {
            speechTextEntryRequested();
        }
    }

    /**
     * Both permissions are requested together. checkPermission needs every entry granted before
     * speech entry can start.
     */
    String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * Checks run in this order: both languages must be valid, all of PERMISSIONS must be granted,
     * and the stored remaining count must not be "0". When a permission is missing, the
     * permission request is started instead. An empty count is allowed through.
     */
    private void speechTextEntryRequested() {


        if (userSelectedValidLanguages()) {
            if (checkPermission(PERMISSIONS)) {
                // Ensures a device id is stored before a request, because doCallGetTranslationText
                // sends the stored "device_id" with every translation.
                deviceID();
                if (!SPUser.getValue(getContext(), "remaining_text_count").equalsIgnoreCase("0")) {
                    beginSpeechEntryForTranslation();
                } else {
                    // A stored server message about the exceeded limit takes priority over the
                    // generic daily-limit text.
                    if (!SPUser.getValue(getContext(), "limit_exceeded_error").equalsIgnoreCase(""))
                        updateSubscriptionDialog(SPUser.getValue(getContext(), "limit_exceeded_error"));
                    else
                        updateSubscriptionDialog(getString(R.string.daily_limit_finished));
                }
            } else {
                requestPermissionForMicrophone();
            }
        }

    }

    /**
     * Checks RECORD_AUDIO alone, unlike checkPermission(PERMISSIONS), which also needs
     * READ_PHONE_STATE.
     */
    private boolean checkPermissionForMicrophone() {
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows a rationale dialog for the microphone first, then for phone state, and requests both
     * permissions directly only when neither rationale applies. The dialogs re-request from their
     * OK button.
     */
    private void requestPermissionForMicrophone() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            singleActionAlertDialog(getString(R.string.microphone_permission_required), getString(R.string.let_us_have_access_your_mic), getString(R.string.ok));
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
            singleActionAlertIMEIDialog(getString(R.string.phone_permission_required), getString(R.string.phone_permission_required_to_maintain), getString(R.string.ok));
        } else {
            requestPermissions(PERMISSIONS, MIC_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Combines the grant status of every listed permission with AND, so a single denial gives
     * false; an empty list gives true.
     */
    public boolean checkPermission(String... strPermissions) {
        boolean result = true;
        for (String permission : strPermissions) {
            result = result && (ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED);
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only grantResults[0] decides the outcome. For a PERMISSIONS request that is
        // RECORD_AUDIO, so a denied phone-state permission does not block speech here.
        if (requestCode == MIC_PERMISSION_REQUEST_CODE && permissions.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                singleActionAlertDialog(getString(R.string.microphone_permission_required), getString(R.string.let_us_have_access_your_mic), getString(R.string.ok));
            } else {
                deviceID();
                beginSpeechEntryForTranslation();
            }
        }
        if (requestCode == IMEI_PERMISSION_REQUEST_CODE && permissions.length > 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                deviceID();
                beginSpeechEntryForTranslation();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                singlePermissionSettingAlertDialog(getString(R.string.permission_alert), getString(R.string.forcefully_phone_permission_description), getString(R.string.settings));
            }
        }

    }

    protected void singlePermissionSettingAlertDialog(String title, String message, String buttonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Add the buttons
        builder.setMessage(message)
                .setTitle(title);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Opens this package's system app-details page, where the user can grant
                // permissions by hand.
                startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:com.garrefen.translate")));

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Marks the input as speech so onTextTranslated applies the recogniser-support rule, checks
     * both languages again because a permission result can arrive later, then clears both panels
     * before listening.
     */
    private void beginSpeechEntryForTranslation() {
        mTranslationInputType = TextTranslationInputType.SPEECH;
        if (userSelectedValidLanguages()) {
            clearAllText();
            startTranscribingSpeech();
        }
    }


    /**
     * Resets both panels, dims their action icons, hides clear buttons and next arrows, and sets
     * the status to NONE.
     */
    private void clearAllText() {
        tvFirstTranslate.setText("");
        tvSecondTranslate.setText("");
        viewShowOrHideTarget();
        viewShowOrHideSource();
        imFirstCrossClear.setVisibility(View.GONE);
        imSecondCrossClear.setVisibility(View.GONE);
        imFirstNextArrow.setVisibility(View.GONE);
        imSecondNextArrow.setVisibility(View.GONE);
        updateTranslationStatus(GoogleTranslateStatus.NONE);
    }

    /**
     * An empty panel shows its speak, copy and share icons at 25% opacity and makes them
     * unclickable; text restores full opacity and clicks.
     */
    private void viewShowOrHideTarget() {
        if (tvSecondTranslate.getText().toString().length() == 0) {
            mSpeakTarget.setAlpha((float) 0.25);
            mCopyTarget.setAlpha((float) 0.25);
            mShareTarget.setAlpha((float) 0.25);
            mSpeakTarget.setClickable(false);
            mCopyTarget.setClickable(false);
            mShareTarget.setClickable(false);
        } else {
            mSpeakTarget.setAlpha((float) 1);
            mCopyTarget.setAlpha((float) 1);
            mShareTarget.setAlpha((float) 1);
            mSpeakTarget.setClickable(true);
            mCopyTarget.setClickable(true);
            mShareTarget.setClickable(true);
        }
    }

    private void viewShowOrHideSource() {
        if (tvFirstTranslate.getText().toString().length() == 0) {
            mSpeakSource.setAlpha((float) 0.25);
            mCopySource.setAlpha((float) 0.25);
            mShareSource.setAlpha((float) 0.25);
            mSpeakSource.setClickable(false);
            mCopySource.setClickable(false);
            mShareSource.setClickable(false);
        } else {
            mSpeakSource.setAlpha((float) 1);
            mCopySource.setAlpha((float) 1);
            mShareSource.setAlpha((float) 1);
            mSpeakSource.setClickable(true);
            mCopySource.setClickable(true);
            mShareSource.setClickable(true);
        }
    }


    /**
     * Marks recognition on and builds a fresh recogniser, destroying the previous one, with this
     * fragment as listener. It listens in the stored code of the side being spoken, with partial
     * results enabled, then updates the hints.
     */
    private void startTranscribingSpeech() {

        mSpeechRecognitionOn = true;
        vSpeechMicOneLevelMeter.getLayoutParams().width = 0;
        vSpeechMicTwoLevelMeter.getLayoutParams().width = 0;

        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
        }
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(getActivity());
        mSpeechRecognizer.setRecognitionListener(this);

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        // Free-form language model
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The stored language code is passed as EXTRA_LANGUAGE; mLocaleForSpeech is not read here.
        if (mTranslatingFromSource)
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, getSourceLanguageCode());
        else
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, getTargetLanguageCode());

        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getActivity().getPackageName());
        // Partial results stream into onPartialResults, so the panel fills while the user is still
        // speaking.
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);

        // Silence lengths that end the speech input
        intent.putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", 5000);
        intent.putExtra("android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS", 3000);

        mSpeechRecognizer.startListening(intent);
        // Runs after mSpeechRecognitionOn is set, so the speaking side gets the "speak now" hint
        // and the other side's hint is cleared.
        setAppropriateTextEntryHint(mTranslatingFromSource, (mTranslatingFromSource) ? getSourceLanguageName() : getTargetLanguageName());
    }


    private void setAppropriateTextEntryHint(boolean forSource, String language) {
        if (forSource) {
            if (mSpeechRecognitionOn) {
                // The hint is the speakNowIn resource followed by the language name and " )".
                tvFirstTranslate.setHint(getResources().getString(R.string.speakNowIn) + language + " )");
                tvSecondTranslate.setHint("");
            } else {
                tvFirstTranslate.setHint(getResources().getString(R.string.tapMicorphone));
            }
        } else {
            if (mSpeechRecognitionOn) {
                tvSecondTranslate.setHint(getResources().getString(R.string.speakNowIn) + language + " )");
                tvFirstTranslate.setHint("");
            } else {
                tvSecondTranslate.setHint(getResources().getString(R.string.tapMicorphone));
            }
        }
    }


    private void stopTranscribingSpeech() {

    }

    private void cancelTranscribingSpeech() {
        // Does nothing when no recogniser has been created yet, for example when the source picker
        // opens before any speech session.
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.cancel();
            stopTranscribingSpeech();
        }
    }


    // **************** Dialogs ****************

    @Override
    protected void singleActionAlertDialog(String title, String message, String buttonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Add the buttons
        builder.setMessage(message)
                .setTitle(title);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Dialogs are told apart by title text. Only the microphone-permission dialog
                // re-requests permissions when OK is pressed; every other title just closes.
                if (title.equals(getString(R.string.microphone_permission_required))) {
                    ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, MIC_PERMISSION_REQUEST_CODE);
                }

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    protected void singleActionAlertIMEIDialog(String title, String message, String buttonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Add the buttons
        builder.setMessage(message)
                .setTitle(title);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The phone permission is requested alone under MIC_PERMISSION_REQUEST_CODE, so
                // grantResults[0] in onRequestPermissionsResult is the phone-state result in this
                // case.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, MIC_PERMISSION_REQUEST_CODE);

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_first_cross_clear:
                clearAllText();
                break;
            case R.id.im_second_cross_clear:
                clearAllText();
                break;

            // The human-interpreting banner opens a store listing through a market: URI when
            // online. A toast covers devices without a store app, and an offline device gets an
            // alert instead.
            case R.id.rl_request_human_interpreting:
                if (DTUtils.isOnline(getActivity())) {
                    String appPackageName = "com.garrefen.interpret";
                    Uri uri = Uri.parse("market://details?id=" + appPackageName);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                    }
                } else {
                    singleActionAlertDialog(getString(R.string.alert), getString(R.string.no_internet_connection), getString(R.string.dialog_button_ok));
                }
                break;
        }
    }


    // **************** Speech Recognition ****************

    @Override
    public void onReadyForSpeech(Bundle bundle) {

    }

    @Override
    public void onBeginningOfSpeech() {

    }

    @Override
    public void onRmsChanged(float rmsdB) {
        float dB = rmsdB;
        // Maps the recogniser's level to 0..1: values above 10 become 1, others are divided by 10.
        // For example, 5 dB gives 0.5; negative values stay negative here and are raised to 0 in
        // animateMicLevel.
        dB = (dB > 10) ? 1 : (dB - 0) / (10 - 0); // Clip to range 1.0 -> 0.0
        animateMicLevel(dB);
    }

    /**
     * Shared by every meter animation. It resizes the active side's meter on each frame, choosing
     * the side from mTranslatingFromSource at that moment.
     */
    ValueAnimator.AnimatorUpdateListener mMicLevelAnimatorListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int animatedSize = (int) animation.getAnimatedValue();

            if (mTranslatingFromSource) {
                ViewGroup.LayoutParams params = vSpeechMicOneLevelMeter.getLayoutParams();
                params.width = animatedSize;
                params.height = animatedSize;
                vSpeechMicOneLevelMeter.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = vSpeechMicTwoLevelMeter.getLayoutParams();
                params.width = animatedSize;
                params.height = animatedSize;
                vSpeechMicTwoLevelMeter.setLayoutParams(params);
            }
        }
    };

    private void stopMicLevelAnimation() {
        vSpeechMicOneLevelMeter.getLayoutParams().width = 0;
        vSpeechMicTwoLevelMeter.getLayoutParams().width = 0;
    }

    /**
     * Turns a 0..1 level into a pulse that grows instantly and shrinks to nothing. A new pulse
     * starts only when it would be larger than the meter's current width, so quieter readings
     * during a decay are ignored.
     */
    private void animateMicLevel(float level) {

        if (level < 0) {
            level = 0;
        } else if (level > 1.0f) {
            level = 1.0f;
        }

        float referenceDp = 64;
        float scaledFactor = 16;

        // The size runs from 64 dp at silence to 80 dp at full level. For example, level 0.5 gives
        // 64 + 16 × 0.5 = 72 dp, or 144 px at density 2.0.
        float levelAdjustedSize = referenceDp + (scaledFactor * level);

        // Only grow the meter; a running animation is ended before a new one starts.
        float inDp = levelAdjustedSize * Resources.getSystem().getDisplayMetrics().density;

        if (mTranslatingFromSource) {
            if (inDp > vSpeechMicOneLevelMeter.getLayoutParams().width) {
                // A single animator serves both meters. Ending the running one snaps it to its
                // final value of 0 before the new pulse begins.
                if (mMicLevelAnimator != null && mMicLevelAnimator.isRunning())
                    mMicLevelAnimator.end();


                vSpeechMicOneLevelMeter.getLayoutParams().width = (int) inDp;
                vSpeechMicOneLevelMeter.getLayoutParams().height = (int) inDp;

                // Animates from the new size down to 0 over 700 ms; the shared listener applies
                // each value to the meter.
                mMicLevelAnimator = ValueAnimator.ofInt((int) inDp, 0);
                mMicLevelAnimator.addUpdateListener(mMicLevelAnimatorListener);
                mMicLevelAnimator.setDuration(700);
                mMicLevelAnimator.start();
            }
        } else {
            if (inDp > vSpeechMicTwoLevelMeter.getLayoutParams().width) {
                if (mMicLevelAnimator != null && mMicLevelAnimator.isRunning())
                    mMicLevelAnimator.end();


                vSpeechMicTwoLevelMeter.getLayoutParams().width = (int) inDp;
                vSpeechMicTwoLevelMeter.getLayoutParams().height = (int) inDp;

                mMicLevelAnimator = ValueAnimator.ofInt((int) inDp, 0);
                mMicLevelAnimator.addUpdateListener(mMicLevelAnimatorListener);
                mMicLevelAnimator.setDuration(700);
                mMicLevelAnimator.start();
            }
        }
    }

    @Override
    public void onBufferReceived(byte[] bytes) {

    }

    @Override
    public void onEndOfSpeech() {

        stopTranscribingSpeech();

    }

    @Override
    public void onError(int errorMessage) {
        stopTranscribingSpeech();

    }

    @Override
    public void onResults(Bundle bundle) {

        // Only the first hypothesis is used, which the recogniser lists as the most confident.
        ArrayList<String> matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (matches != null) {
            if (matches.size() > 0) {

                if (mTranslatingFromSource) {
                    tvFirstTranslate.setText(matches.get(0));
                    textTranslation(tvFirstTranslate.getText().toString(), false);
                } else {
                    tvSecondTranslate.setText(matches.get(0));
                    textTranslation(tvSecondTranslate.getText().toString(), false);
                }

            }
        } else {
            // Without a result list, any text already shown from partial results is translated
            // instead, so speech recognised so far is not lost.
            if (mTranslatingFromSource) {
                if (tvFirstTranslate.getText().toString().length() > 0)
                    textTranslation(tvFirstTranslate.getText().toString(), false);
            } else {
                if (tvSecondTranslate.getText().toString().length() > 0)
                    textTranslation(tvSecondTranslate.getText().toString(), false);
            }
        }

    }

    @Override
    public void onPartialResults(Bundle bundle) {

        ArrayList<String> matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Partial results only update the speaking panel; nothing is translated until onResults.
        if (matches.size() > 0) {

            if (mTranslatingFromSource) {
                tvFirstTranslate.setText(matches.get(0));
            } else {
                tvSecondTranslate.setText(matches.get(0));
            }

        }

    }

    @Override
    public void onEvent(int i, Bundle bundle) {

    }

    @Override
    public void onInit(int status) {
        // A failed initialisation leaves mTtsInitialised false, so speakOut stays silent and the
        // please-wait overlay remains.
        if (status == TextToSpeech.SUCCESS) {
            mTtsInitialised = true;
            // Whichever of this callback and the recogniser broadcast arrives second completes the
            // readiness check.
            updateSpeechAvailabilityButtons();

        }
    }

    private void speakOut() {
        if (mTtsInitialised) {
            String languageCode = "";
            // Every Chinese variant code, for example "zh-CN" or "zh-TW", is reduced to "zh"
            // before the engine language is set.
            if (speakLanguageCode.contains("zh")) {
                languageCode = "zh";
                speakLanguageCode = "zh";
            } else
                languageCode = this.speakLanguageCode;

            int result = tts.setLanguage(new Locale(speakLanguageCode));
            Log.e("App", "Speak Code is" + languageCode + "||result" + result);
            // If the engine lacks data or support for the locale, a toast is shown and nothing is
            // spoken.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(mActivity, "Text-to-speech is not supported for this language.", Toast.LENGTH_SHORT).show();
            } else {
                int streamVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                // With the media stream volume at 0 the user is told to turn it up, but the text
                // is still queued.
                if (streamVolume == 0) {
                    Toast.makeText(mActivity, "Please volume up, to hear the speech", Toast.LENGTH_SHORT).show();
                }
                // QUEUE_FLUSH drops any utterance in progress, so each new translation interrupts
                // the previous one.
                tts.speak(speakText, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }


    /**
     * Probes engine support by setting each side's language in turn, which leaves the engine set
     * to the target language afterwards; speakOut sets the language again before each utterance.
     * Only opacity changes here, not clickability.
     */
    private void updateSpeakOutButtons() {
        String targetCode = getTargetLanguageCode();
        String sourceCode = getSourceLanguageCode();
        if (sourceCode.contains("zh")) {
            sourceCode = "zh";
        }
        if (targetCode.contains("zh"))
            targetCode = "zh";

        int result = tts.setLanguage(new Locale(sourceCode));
        Log.e("App", "Speak Code is 1" + sourceCode + "||result" + result);
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            mSpeakSource.setAlpha((float) 0.25);
        } else {
            if (tvFirstTranslate.getText().toString().length() == 0) {
                mSpeakSource.setAlpha((float) 0.25);
            } else {
                mSpeakSource.setAlpha((float) 1);
            }
        }

        result = tts.setLanguage(new Locale(targetCode));
        Log.e("App", "Target Speak Code is 1" + targetCode + "||result :" + result);
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            mSpeakTarget.setAlpha((float) 0.25);
        } else {
            if (tvSecondTranslate.getText().toString().length() == 0) {
                mSpeakTarget.setAlpha((float) 0.25);
            } else {
                mSpeakTarget.setAlpha((float) 1);
            }
        }

    }


    /**
     * Stores the utterance and language in fields, then speaks at once if the engine is ready.
     */
    private void buttonTextToSpeechPressed(String languageCode, String text) {
        speakLanguageCode = languageCode;

        speakText = text;

        speakOut();
    }


    /**
     * Called from the broadcast receiver. The flag is set even when no language list came back.
     */
    private void onSpeechLanguagesAvailable() {
        mSpeechLanguagesAvailable = true;
        updateSpeechAvailabilityButtons();
    }

    private void updateSpeechAvailabilityButtons() {

        // Both readiness flags must be set; the first callback to arrive only sets its own flag
        // and returns here.
        if (mSpeechLanguagesAvailable && mTtsInitialised) {
            mPleaseWaitContainer.setVisibility(View.GONE);

            // A failure while building the supported list is caught, so the labels below are still
            // updated.
            try {
                getFeatureSupportedLanguages();
            } catch (Exception e) {
                e.printStackTrace();
            }

            updateSpeakOutButtons();
            // A stored code present in the supported list is applied through
            // setLanguageFromLanguageCode. Otherwise the placeholder name is shown, coloured red
            // when it is the placeholder.
            if (sourceLanguageValid()) {
                setLanguageFromLanguageCode(true, getSourceLanguageCode());
            } else {
                if (currentSourceLanguageName().equalsIgnoreCase(getActivity().getString(R.string.source_lang))) {
                    tvSourceLanguage.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_text_color));
                    tvInputtextLanguage.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_text_color));
                } else {
                    tvSourceLanguage.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    tvInputtextLanguage.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                }
                tvSourceLanguage.setText(currentSourceLanguageName());
            }

            if (targetLanguageValid()) {
                setLanguageFromLanguageCode(false, getTargetLanguageCode());
            } else {
                if (currentTargetLanguageName().equalsIgnoreCase(getActivity().getString(R.string.target_lang))) {
                    tvLanguageTarget.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_text_color));
                    tvTranslateTextLanguage.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_text_color));
                } else {
                    tvLanguageTarget.setTextColor(ContextCompat.getColor(getActivity(), R.color.dt_darkOrange));
                    tvTranslateTextLanguage.setTextColor(ContextCompat.getColor(getActivity(), R.color.dt_darkOrange));
                }

                tvLanguageTarget.setText(currentTargetLanguageName());
            }
        }
    }


    /**
     * Rebuilds the supported languages. For each device locale that the TTS engine can speak, it
     * takes the first entry in mAllLanguages whose code contains that locale's language and that
     * the recogniser supports, adding each language once. Then, once per view, it offers to fix
     * unsupported stored choices.
     */
    private void getFeatureSupportedLanguages() {
        mFeatureSupportedLanguages = new ArrayList<>();
        int count = mAllLanguages.size();
        Locale[] locales = Locale.getAvailableLocales();
        if (mSpeechLanguagesAvailable && mTtsInitialised) {
            for (Locale locale : locales) {
                int res = this.tts.isLanguageAvailable(locale);
                if (res != TextToSpeech.LANG_MISSING_DATA && res != TextToSpeech.LANG_NOT_SUPPORTED) {
                    for (int i = 0; i < count; i++) {
                        LanguagePojo languagePojo = mAllLanguages.get(i);

                        if (languagePojo.getLanguageName(requireContext()).toLowerCase().contains("")) {
                            String languageCode = locale.getLanguage();
                            String featureLanguageCode = languagePojo.getLanguageCode();

                            // A substring test: locale language "fr" matches a code "fr", and any
                            // code containing "zh" is checked as "zh".
                            if (featureLanguageCode.contains(languageCode)) {
                                if (languagePojo.getLanguageCode().contains("zh"))
                                    featureLanguageCode = "zh";

                                if (speechInputAvailableForLanguage(featureLanguageCode)) {

                                    if (featureLanguageCode.contains("zh"))
                                        Log.e("App", "In if zh");

                                    if (!mFeatureSupportedLanguages.contains(languagePojo))
                                        mFeatureSupportedLanguages.add(languagePojo);

                                    // Stops at the first accepted language for this locale, so
                                    // each locale adds at most one entry.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // isDialogShowing limits this check to once per view creation, and the static
        // HomeActivity.isDialogShown limits the dialog itself to once overall.
        if (!isDialogShowing) {
            isDialogShowing = true;
            Log.e("App", "Source Lang Valid:" + currentSourceLanguageName() + "||" + getSourceLanguageName());
            Log.e("App", "Target Lang Valid:" + currentTargetLanguageName() + "||" + getTargetLanguageName());
            String sourceLanguage = currentSourceLanguageName();
            String targetLanguage = currentTargetLanguageName();
            // A placeholder name means the stored code is missing from the supported list. Both
            // placeholders select dialog type 0, a source placeholder type 1, and a target
            // placeholder type 2.
            if (sourceLanguage.equalsIgnoreCase(getActivity().getResources().getString(R.string.source_lang)) && targetLanguage.equalsIgnoreCase(getActivity().getString(R.string.target_lang))) {
                if (!HomeActivity.isDialogShown) {
                    showOkDialog(getSourceLanguageName() + " " + getResources().getString(R.string.and) + " " + getTargetLanguageName() + " " + getResources().getString(R.string.un_supported_languages_desc_both), 0);
                    HomeActivity.isDialogShown = true;
                }
            } else if (sourceLanguage.equalsIgnoreCase(getActivity().getResources().getString(R.string.source_lang))) {
                if (!HomeActivity.isDialogShown) {
                    showOkDialog(getSourceLanguageName() + " " + getResources().getString(R.string.un_supported_languages_desc_source), 1);
                    HomeActivity.isDialogShown = true;
                }
            } else if (targetLanguage.equalsIgnoreCase(getActivity().getResources().getString(R.string.target_lang))) {
                if (!HomeActivity.isDialogShown) {
                    showOkDialog(getTargetLanguageName() + " " + getResources().getString(R.string.un_supported_languages_desc_target), 2);
                    HomeActivity.isDialogShown = true;
                }
            }
        }
    }

    /**
     * Shows a dialog that cannot be dismissed without OK. isSource picks the picker opened
     * afterwards: 2 the target, 1 the source, and 0 the source with isSourceDialogShowing set, so
     * the item click then opens the target picker.
     */
    private void showOkDialog(String message, int isSource) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("" + message);
        builder.setTitle("" + getResources().getString(R.string.un_supported_languages));
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (isSource == 2) {
                    toolbar.setVisibility(View.GONE);
                    tvLanguageHeaderTitle.setText(getResources().getString(R.string.target_language));
                    changeLanguageButtonPressed(false);
                } else if (isSource == 1) {
                    toolbar.setVisibility(View.GONE);
                    tvLanguageHeaderTitle.setText(getResources().getString(R.string.source_langauge));
                    changeLanguageButtonPressed(true);
                } else if (isSource == 0) {
                    isSourceDialogShowing = true;
                    toolbar.setVisibility(View.GONE);
                    tvLanguageHeaderTitle.setText(getResources().getString(R.string.source_langauge));
                    changeLanguageButtonPressed(true);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Case-insensitive code lookup in the supported list; an empty list makes every code
     * unsupported.
     */
    private boolean languageSupportedInFeature(String languageCode) {
        boolean supported = false;
        for (int i = 0; i < mFeatureSupportedLanguages.size(); i++) {
            Log.e("App", "Language:" + mFeatureSupportedLanguages.get(i).getLanguageCode() + "||" + languageCode);
            if (mFeatureSupportedLanguages.get(i).getLanguageCode().equalsIgnoreCase(languageCode))
                supported = true;
        }
        return supported;
    }


    /**
     * An empty stored code is invalid without a lookup; otherwise validity means being in the
     * supported list.
     */
    private boolean sourceLanguageValid() {
        String sourceLanguageCode = getSourceLanguageCode();

        if (sourceLanguageCode.length() > 0) {
            return languageSupportedInFeature(sourceLanguageCode);
        } else {
            return false;
        }

    }

    /**
     * Returns the stored name only when the code is valid and the name is non-empty; otherwise the
     * placeholder string. Callers compare the result with that placeholder.
     */
    private String currentSourceLanguageName() {
        String currentSource = getString(R.string.source_lang);


        if (sourceLanguageValid()) {
            String storedSource = getSourceLanguageName();
            if (storedSource.length() > 0)
                currentSource = storedSource;
        }
        return currentSource;
    }

    private boolean targetLanguageValid() {
        String targetLanguageCode = getTargetLanguageCode();

        if (targetLanguageCode.length() > 0) {
            return languageSupportedInFeature(targetLanguageCode);
        } else {
            return false;
        }

    }


    private String currentTargetLanguageName() {
        String currentTarget = getString(R.string.target_lang);

        if (targetLanguageValid()) {
            String storedTarget = getTargetLanguageName();
            if (storedTarget.length() > 0)
                currentTarget = storedTarget;
        }
        return currentTarget;
    }

    /**
     * Shows exactly one message: both-invalid first, then source, then target. Speech entry
     * proceeds only when it returns true.
     */
    private boolean userSelectedValidLanguages() {
        boolean valid = true;

        if (!sourceLanguageValid() && !targetLanguageValid()) {
            valid = false;
            Message.show(mActivity, "" + getString(R.string.phrase_both_langugae));
        } else if (!sourceLanguageValid()) {
            valid = false;
            Message.show(mActivity, "" + getString(R.string.phrase_source_langugae));
        } else if (!targetLanguageValid()) {
            valid = false;
            Message.show(mActivity, "" + getString(R.string.message_target_langugae));
        }

        return valid;
    }

    //***************** Translation API *****************

    private String mLastTranslatedText = "";


    /**
     * Requests a translation of the given text from the server.
     **/
    private Call<WsBasicTranslatedResponse> doCallGetTranslationText(String wordToTranslate) {
        // The length sent and later reported is the trimmed character count; for example "  hola
        // " counts as 4.
        int wordLength = wordToTranslate.trim().length();
        String userId = "";
        int is_login = 0;
        if (SPUser.haveLoggedInUser(getActivity())) {
            is_login = 1;
            userId = SPUser.getValue(getActivity(), "user_id");
        }

        DTServiceInterface dtsi = DTServiceGenerator.createService(DTServiceInterface.class);

        Call<WsBasicTranslatedResponse> call = null;
        try {
            // The text is sent with the output language in the fourth argument and the input
            // language in the sixth. Translating from the second panel swaps the two codes.
            if (mTranslatingFromSource)
                call = dtsi.getTranslatedText(SPUser.getDeviceID(getContext(), "device_id"), userId, wordToTranslate, getTargetLanguageCode(), String.valueOf(wordLength), getSourceLanguageCode(), is_login + "", "Android");
            else
                call = dtsi.getTranslatedText(SPUser.getDeviceID(getContext(), "device_id"), userId, wordToTranslate, getSourceLanguageCode(), String.valueOf(wordLength), getTargetLanguageCode(), is_login + "", "Android");

        } catch (Exception e) {
            e.printStackTrace();
            updateTranslationStatus(GoogleTranslateStatus.ERROR);

        }
        // The call is queued asynchronously; Retrofit delivers onResponse and onFailure on the
        // Android main thread, which is why they touch views directly.
        updateTranslationStatus(GoogleTranslateStatus.TRANSLATING);
        call.enqueue(new Callback<WsBasicTranslatedResponse>() {
            @Override
            public void onResponse(Call<WsBasicTranslatedResponse> call, Response<WsBasicTranslatedResponse> response) {
                WsBasicTranslatedResponse wsBasicTranslatedResponse = response.body();
                // Success needs a parsed body with status true. Any other reply, including one
                // with no body, takes the error branch.
                if (wsBasicTranslatedResponse != null && wsBasicTranslatedResponse.status == true) {
                    // Report the number of characters sent for translation
                    int freeApiHits = wordLength;
                    if (freeApiHits > 0)
                        analyticsReportApiHits(freeApiHits);
                    List<WsTranslationDataDetails> translations = wsBasicTranslatedResponse.data.translations;
                    String detectedTargetLangCode;
                    // Only the first returned translation is used, with HTML entities decoded to
                    // plain text.
                    String translatedText = fromHtml(translations.get(0).translatedText).toString();
                    mLastTranslatedText = translatedText;
                    detectedTargetLangCode = fromHtml(translations.get(0).detectedSourceLanguage).toString();
                    if (mTranslatingFromSource) {
                        // The result is spoken in the output language before it is displayed.
                        buttonTextToSpeechPressed(getTargetLanguageCode(), translatedText);
                        onTextTranslated(translatedText, getSourceLanguageCode());
                    } else {
                        buttonTextToSpeechPressed(getSourceLanguageCode(), translatedText);
                        onTextTranslated(translatedText, getTargetLanguageCode());
                    }

                    // The server's remaining and daily-limit counts replace the stored ones, and
                    // any earlier limit message is cleared after success.
                    SPUser.setValue(getContext(), "remaining_text_count", wsBasicTranslatedResponse.remainingTextCount);
                    SPUser.setValue(getContext(), "per_day_characters_limit_count", wsBasicTranslatedResponse.perDayLimitCharacterCount);
                    SPUser.setValue(getContext(), "limit_exceeded_error", "");


                    if (wsBasicTranslatedResponse.remainingTextCount.equalsIgnoreCase("") || wsBasicTranslatedResponse.remainingTextCount.equalsIgnoreCase("0")) {
                        // A remaining count of "0" after this request shows the exhausted banner
                        // and opens the subscription dialog at once.
                        if (wsBasicTranslatedResponse.remainingTextCount.equalsIgnoreCase("0")) {
                            tvDailyCharactersTop.setText("Daily character limit " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));
                            tvDailyCharactersTop.setTextColor(ContextCompat.getColor(getContext(), R.color.dtRed));
                            tvDailyCharactersTop.setVisibility(View.VISIBLE);
                            cardviewUpgradePlan.setVisibility(View.VISIBLE);
                            tvDailyCharacters.setText(getString(R.string.daily_limit_finished));

                            updateSubscriptionDialog(getString(R.string.daily_limit_finished));

                        } else {
                            tvDailyCharactersTop.setVisibility(View.GONE);
                            cardviewUpgradePlan.setVisibility(View.GONE);
                        }
                    } else {
                        tvDailyCharactersTop.setVisibility(View.VISIBLE);
                        tvDailyCharactersTop.setTextColor(ContextCompat.getColor(getContext(), R.color.dt_black_light_text_color));
                        tvDailyCharactersTop.setText("Daily character limit " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));
                        tvDailyCharactersTop.setVisibility(View.VISIBLE);
                        cardviewUpgradePlan.setVisibility(View.GONE);
                    }

                } else {
                    try {
                        updateTranslationStatus(GoogleTranslateStatus.ERROR);
                        // Error replies also carry the counts. The server message is stored as
                        // limit_exceeded_error, which speechTextEntryRequested shows later when
                        // the count is "0".
                        SPUser.setValue(getContext(), "remaining_text_count", wsBasicTranslatedResponse.remainingTextCount);
                        SPUser.setValue(getContext(), "per_day_characters_limit_count", wsBasicTranslatedResponse.perDayLimitCharacterCount);
                        SPUser.setValue(getContext(), "limit_exceeded_error", "");
                        tvDailyCharactersTop.setText("Daily character limit " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));
                        tvDailyCharactersTop.setTextColor(ContextCompat.getColor(getContext(), R.color.dtRed));
                        tvDailyCharacters.setText(wsBasicTranslatedResponse.message);
                        SPUser.setValue(getContext(), "limit_exceeded_error", wsBasicTranslatedResponse.message);
                        tvDailyCharactersTop.setVisibility(View.VISIBLE);
                        cardviewUpgradePlan.setVisibility(View.VISIBLE);
                        // A status_code of "400" shows the message as an error dialog, while "200"
                        // with status false opens the subscription dialog.
                        if (wsBasicTranslatedResponse.status_code.equalsIgnoreCase("400")) {
                            singleActionAlertDialog(getString(R.string.error), wsBasicTranslatedResponse.message, getString(R.string.dialog_button_ok));
                        } else if (wsBasicTranslatedResponse.status_code.equalsIgnoreCase("200")) {
                            updateSubscriptionDialog(wsBasicTranslatedResponse.message);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        singleActionAlertDialog(getString(R.string.error), getString(R.string.error_server_encountered), getString(R.string.dialog_button_ok));
                        updateTranslationStatus(GoogleTranslateStatus.ERROR);

                    }
                }
                // Removing the finished call keeps mRunningTranslationTasks limited to requests
                // still in flight for onDestroy.
                mRunningTranslationTasks.remove(call);

            }

            @Override
            public void onFailure(Call<WsBasicTranslatedResponse> call, Throwable t) {
                // A cancelled call is treated as no error. Otherwise the dialog shown depends on
                // connectivity. The status is reset to NONE at the end of every other failure.
                if (call.isCanceled()) {
                    mRunningTranslationTasks.remove(call);
                    return;
                }
                if (DTUtils.isOnline(getActivity())) {
                    singleActionAlertDialog(getString(R.string.alert), getString(R.string.error_server_encountered), getString(R.string.dialog_button_ok));
                    updateTranslationStatus(GoogleTranslateStatus.ERROR);

                } else {
                    singleActionAlertDialog(getString(R.string.alert), getString(R.string.no_internet_connection), getString(R.string.dialog_button_ok));
                    updateTranslationStatus(GoogleTranslateStatus.ERROR);

                }
                call.cancel();
                updateTranslationStatus(GoogleTranslateStatus.NONE);
                mRunningTranslationTasks.remove(call);

            }
        });
        return call;

    }

    private void updateTranslationStatus(GoogleTranslateStatus status) {
    }

    /**
     * Uses the stored device id when present. Otherwise SplashActivity's generator is run with
     * this activity, and the id is read back from storage.
     */
    private void deviceID() {

        if (!SPUser.getDeviceID(getActivity(), "device_id").isEmpty())
            deviceId = SPUser.getDeviceID(getActivity(), "device_id");
        else {
            SplashActivity splashActivity = new SplashActivity();
            splashActivity.gettingUinqueId(getActivity());
            deviceId = SPUser.getDeviceID(getActivity(), "device_id");
        }


    }

    /**
     * Receives the result of the ordered language-details broadcast. It keeps the recogniser's
     * preferred locale and supported locale list when present, then reports readiness in every
     * case.
     */
    private class SpeechSupportedLanguages extends BroadcastReceiver {
        private List<String> supportedLanguages;
        private String languagePreference;


        @Override
        public void onReceive(Context context, Intent intent) {
            // getResultExtras(true) gives an empty bundle when no extras were returned, so the key
            // checks below do not meet a null.
            Bundle results = getResultExtras(true);
            if (results.containsKey(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE)) {
                languagePreference = results.getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE);

            }

            if (results.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES)) {
                supportedLanguages = results.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);

            }

            if (supportedLanguages != null)
                Log.e("App", "Data received : " + supportedLanguages.size());

            // Called even when neither key was present. In that case supportedLanguages stays null
            // and no language passes speechInputAvailableForLanguage.
            onSpeechLanguagesAvailable();
        }

    }

}
