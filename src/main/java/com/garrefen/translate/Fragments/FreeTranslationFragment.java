/*
 * Runs the free text-translation screen, which has a summary view showing source text with its
 * translation and an entry view that slides up for keyboard or speech input. Text from either
 * input reaches textTranslation, which sends a Retrofit request; the response updates both views,
 * the daily character quota stored through SPUser, and a status indicator. In live mode a
 * debounced text watcher sends requests as the user types; otherwise the status area acts as a
 * translate button. Source and target languages are stored through SPUser and picked from a
 * searchable list, and on-device language identification can offer a different source. Speech
 * input, text-to-speech, clipboard, sharing, camera OCR hand-off and watch sync are wired to the
 * same views. initComponents must run before initListeners and setInitialLanguages, because both
 * use the views it looks up.
 */
package com.garrefen.translate.Fragments;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Service;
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garrefen.translate.Constants.JsonLanguageParser;
import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.MyWearableListenerService;
import com.garrefen.translate.Pojo.FreeTranslationHistory;
import com.garrefen.translate.Pojo.LanguagePojo;
import com.garrefen.translate.Pojo.TranslationRequestPojo;
import com.garrefen.translate.Pojo.WatchData;
import com.garrefen.translate.R;
import com.garrefen.translate.SendDataToWatch;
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
import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.ml.naturallanguage.FirebaseNaturalLanguage;
import com.google.firebase.ml.naturallanguage.languageid.FirebaseLanguageIdentification;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnInitListener so onInit can enable text-to-speech once the engine started in
 * initComponents is ready. Implements RecognitionListener so the SpeechRecognizer created in
 * startTranscribingSpeech reports levels, partial and final results, end of speech and errors
 * straight to this fragment.
 */
public class FreeTranslationFragment extends DTFragment implements TextToSpeech.OnInitListener, RecognitionListener {

    /**
     * Cached in onCreateView before anything else runs, and used for system services, resources
     * and toasts. It is null until then, so helpers that read it must not run before the view is
     * created.
     */
    private Activity mActivity;

    private ImageView imShare;
    private ImageView imCopy;
    private ImageView imSound;
    private ImageView imDialogCrossClear;
    private ImageView imSourceShare;
    private ImageView imSourceCopy;
    private ImageView imSourceSound;
    private LinearLayout llTargetContainer;
    public LinearLayout llSourceTargetContainer;
    private Switch switchLiveTranslations;
    private TextView tvTrySpeechToSpeechTranslations;
    private TextView tvTrunItOffOn;
    private CardView cvTrasnlateOutputContainerContainer;
    private TextView tvInputtextLanguage;
    private TextView tvTranslateTextLanguage;
    private CardView cvLiveTranslations;
    private FirebaseAnalytics mFirebaseAnalytics;
    private RelativeLayout rlRequestToHumanTranslations;
    public LinearLayout llDialogSourceTargetContainer;
    private LinearLayout llBothContainer;
    private LinearLayout watchAppLL;
    private CardView cardviewUpgradePlan;
    private TextView tvDailyCharacters, tvUpgradePlanNow;
    private TextView tvTranslate, tvSummaryDailyCharacters;
    private ImageView ivTranslationStatusIcon;
    private FrameLayout flTranslationStatusContainer;
    private ImageView cameraTextOcr;

    /**
     * Filled by deviceID() from the ID stored under "device_id"; stays empty until the text field
     * or speech entry is first used.
     */
    private String deviceId;

    /**
     * Set from the host activity in onAttach and cleared in onDetach; the entry view reports its
     * visibility through it, and it also carries human-translation and camera OCR requests.
     */
    private OnFreeTranslationInteractionListener mFreeTranslationListener;
    private RelativeLayout clSourceOptionsContainer;
    /**
     * Action icons inside the entry view. They are looked up by the same ids as the summary icons
     * (im_source_share and so on) but inside mTextEntryView, so they are separate views with
     * separate listeners.
     */
    ImageView mShareSource, mCopySource, mSpeakSource, mShareTarget, mCopyTarget, mSpeakTarget;
    RelativeLayout clTargetOptionsContainer;
    private View mSummaryView;
    private ImageView buttonSpeechTextEntry;
    private TextView etTextInput;
    private View mTextEntryView;
    private FrameLayout flSpeechToolbarFooter;
    private FrameLayout flMicSpeechWavesContainer;
    private ImageView buttonStartStopSpeechRecognition;
    private TextView tvSpeakNowSourceLang;

    private EditText etDialogTextInput;
    private TextView tvDialogTranslatedText;

    private TextView tvTranslatedText, tvHumanTranslation;
    private ImageView buttonClearSummarySourceText;
    private View viewDialogFreespace;
    /**
     * Becomes true only when the speech-language broadcast result arrives in
     * SpeechSupportedLanguages; until then the mic and camera buttons stay hidden and no
     * recognizer locale can be matched.
     */
    private Boolean mSpeechLanguagesAvailable;
    /**
     * Position of the current source language in whichever list it was picked from,
     * recentAndAllLanguages or mAllLanguages, so it only has meaning together with that list.
     */
    private int mSourceLanguageIndex;
    private EditText etSearchLanguages;
    private TextView tvToolbarTitle;
    private ListView lvLanguages;
    private ViewGroup vDeviceLanguageHeader;
    private TextView tvEntryDailyCharacters;
    private TextView buttonSourceLanguage;
    private TextView buttonTargetLanguage;
    private ImageView buttonSwitchLanguage;
    private ImageView imLanguageBack;
    private View headerLanguageBackNext;
    private ConstraintLayout clLanguageSelectContainer;
    private ConstraintLayout headerLayout;
    private TextView tvLanguageHeaderTitle;
    private TextView tvLanguageHeaderNext;
    /**
     * True from startTranscribingSpeech until stopTranscribingSpeech. The mic button uses it to
     * toggle between starting and stopping, and the source hint switches between the speak-now and
     * tap-the-mic texts.
     */
    private Boolean mSpeechRecognitionOn;
    /**
     * Set true only by a successful onInit and cleared in onDestroy; speakOut does nothing while
     * it is false.
     */
    private boolean ttsInitialised;
    /**
     * Language code and text of the next utterance. buttonTextToSpeechPressed fills them and
     * speakOut reads them.
     */
    private String speakLanguageCode;
    private String speakText;
    private TextToSpeech tts;
    /**
     * Which language button opened the picker last. onLanguageSelected uses it to choose whether
     * the pick is saved as a recent source or a recent target language.
     */
    private boolean isSource;
    /**
     * At most one of these two flags is true while the picker is open; hideLanguageSelection
     * clears both. changeLanguageButtonPressed uses them to close the picker when the same side's
     * button is pressed again.
     */
    private boolean mIsSelectingSourceLanguage;
    private boolean mIsSelectingTargetLanguage;

    private AppCompatRadioButton rbDeviceLanguage;
    private AudioManager am;
    /**
     * Device language from Locale.getDefault().getLanguage(). Its first two letters are compared
     * with language codes to find the device-language entry and to tick the device-language radio
     * button.
     */
    private String locale;
    /**
     * Last status applied by updateTranslationStatus. It is written inside the posted runnable, so
     * handleTranslationStatusPressed sees a new status only after that runnable has run.
     */
    private GoogleTranslateStatus mTranslationStatus;
    /**
     * Text of the last non-live request. textTranslation skips a new request when the text equals
     * this, ignoring trailing whitespace. It is emptied on a language change and on ERROR so the
     * same text can be sent again.
     */
    private String mLastStringTranslated;
    /**
     * Receives the result of the ordered broadcast sent in initSpeechRecognition, and afterwards
     * holds the recognizer's supported locale tags and preferred tag for the locale-matching
     * helpers.
     */
    private SpeechSupportedLanguages mSupportedLanguages;
    LanguageAdapter languageAdapter;
    /**
     * Recognizer locale tag for the current source language, such as "en-US", or empty when none
     * matches. The mic button ignores taps while it is empty.
     */
    String mLocaleForSpeech;
    /**
     * KEYBOARD or SPEECH, set when entry starts. It decides whether the entry view shows the
     * speech footer and how onTextTranslated treats a detected language that differs from the
     * source.
     */
    private TextTranslationInputType mTranslationInputType;

    /**
     * A new recognizer is created for every listening session and the old one destroyed first;
     * onDestroy destroys the last one.
     */
    private SpeechRecognizer mSpeechRecognizer;
    /**
     * Per-request word counts with timestamps, loaded from the "dtRequestHistory" preferences in
     * onCreateView and pruned and saved by wordLimitHasBeenExceeded.
     */
    private FreeTranslationHistory mRequestHistory;

    /**
     * cancelCurrentTranslationTasks cancels everything in both lists and then empties them, so
     * each entry must be cancellable at any time.
     */
    ArrayList<AsyncTask> mRunningTranslationTasks;
    /**
     * Retrofit calls in flight. textTranslation adds each new call, and the call's own onResponse
     * or onFailure removes it.
     */
    ArrayList<Call<WsBasicTranslatedResponse>> mRunningTranslationCallTasks;

    private TextView currentTextLocaleTV;
    public LinearLayout detectedTextLL;
    private TextView detectedTextTV;
    private TextView detectedTextTitleTV;
    private ConstraintLayout contraint_layout_parent_freetool;
    private Toolbar toolbar;
    /**
     * Full language list from the bundled JSON, sorted by DTUtils. It is rebuilt when leaving the
     * picker, after each selection, and in the skip path of textTranslation.
     */
    private ArrayList<LanguagePojo> mAllLanguages;
    private String errorMessage = "";
    private String errorTitle = "";
    /**
     * List shown in the picker, rebuilt each time it opens from the recent languages plus all
     * languages. Once it is non-empty, setLanguageFromIndex and the lookup helpers index into it
     * instead of mAllLanguages.
     */
    private ArrayList<LanguagePojo> recentAndAllLanguages;
    /**
     * Request codes tell onRequestPermissionsResult which request a result belongs to; the values
     * only need to differ from each other.
     */
    public static final int MIC_PERMISSION_REQUEST_CODE = 1234;

    private int CAMERA_PERMISSION_REQUEST_CODE = 12;


    /**
     * OCR text read from the "ocr_txt" preference when the fragment is opened with action "done".
     * isOcrExist makes the next translation result, received while the entry view is hidden, put
     * this text back into the summary input.
     */
    String ocr_text = "";
    boolean isOcrExist = false;

    public FreeTranslationFragment() {
        // Required empty public constructor

        ttsInitialised = false;
        // Strings start empty rather than null because textTranslation, speakOut and the locale
        // code call string methods on them without null checks.
        speakLanguageCode = "";
        speakText = "";
        mTranslationStatus = GoogleTranslateStatus.NONE;
        mLastStringTranslated = "";
        // The receiver must exist before onCreateView passes it to sendOrderedBroadcast in
        // initSpeechRecognition.
        mSupportedLanguages = new SpeechSupportedLanguages();

        mSpeechRecognitionOn = false;
        mSpeechLanguagesAvailable = false;
        mShowingSpeechTextEntryView = false;
        mLocaleForSpeech = "";
        mTranslationInputType = TextTranslationInputType.KEYBOARD;

        // Created once per instance, so cancelCurrentTranslationTasks can run, from onDestroy for
        // example, even if no translation was ever started.
        mRunningTranslationTasks = new ArrayList<>();
        mRunningTranslationCallTasks = new ArrayList<>();

        deviceId = "";
    }

    /**
     * Last translated text returned by the service. textTranslation shows it again when it skips a
     * repeated request, and the OCR path copies it into the summary.
     */
    private String mLastTranslatedText = "";

    /**
     * Fails fast with a ClassCastException when the host activity does not implement
     * OnFreeTranslationInteractionListener, so later calls through mFreeTranslationListener need
     * no type check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            try {
                mFreeTranslationListener = (OnFreeTranslationInteractionListener) activity;
            } catch (ClassCastException castException) {
                // The activity does not implement the listener.

                throw new ClassCastException(activity.toString() + " must implement OnHumanTranslationListener");

            }
        }
    }

    /**
     * Argument keys written by newInstance(String, String) and read back in onCreateView.
     */
    private static final String SOURCE_TEXT = "source_text";
    private static final String TARGET_TEXT = "target_text";

    /**
     * Builds the fragment with a source text and its translation, which onCreateView copies into
     * the summary view.
     */
    public static FreeTranslationFragment newInstance(String param1, String param2) {
        FreeTranslationFragment fragment = new FreeTranslationFragment();
        Bundle args = new Bundle();
        args.putString(SOURCE_TEXT, param1);
        args.putString(TARGET_TEXT, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores only an "action" argument. onCreateView treats "done" as the signal to load stored
     * OCR text; any other value clears it. The missing text arguments read back as empty strings.
     */
    public static Fragment newInstance(String param1) {
        FreeTranslationFragment fragment = new FreeTranslationFragment();
        Bundle args = new Bundle();
        args.putString("action", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFreeTranslationListener = null;
    }

    /**
     * Only hides the keyboard while keyboard entry is open; in speech mode the field is not
     * focusable and there is no keyboard to hide. Any view's window token in this window serves
     * for hideSoftInputFromWindow.
     */
    public void onSideMenuOpening() {
        if (mTextEntryView.getVisibility() == View.VISIBLE && (mShowingSpeechTextEntryView == false)) {
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(etSearchLanguages.getWindowToken(), 0);
        }
    }

    /**
     * Mirrors onSideMenuOpening: gives focus back to the entry field and reopens the keyboard.
     * Flag 1 is InputMethodManager.SHOW_IMPLICIT.
     */
    public void onSideMenuClosed() {
        if ((mTextEntryView.getVisibility() == View.VISIBLE) && (mShowingSpeechTextEntryView == false)) {
            etDialogTextInput.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(etDialogTextInput, 1);
        }
    }

    /**
     * Returns true when the back press was used to close the entry view. Requests in flight are
     * cancelled first, and the true flag to showHideTextEntryView keeps the summary's texts, so
     * edits in the entry view are dropped.
     */
    public boolean onConsumeBackButtonPressed() {
        if (mTextEntryView.getVisibility() == View.VISIBLE) {
            cancelCurrentTranslationTasks();
            showHideTextEntryView(false, true);
            return true;
        }

        return false;
    }

    /**
     * Refreshes the quota labels from the stored counts in three states: a non-empty, non-zero
     * count shows "<label> remaining/limit" in the normal colour and hides the upgrade card; "0"
     * turns the labels red and shows the card; an empty count hides the labels. Example: stored
     * "120" and "500" give "... 120/500". A logged-in user's session is checked first.
     */
    public void onUpdateFeilds() {
        if (SPUser.haveLoggedInUser(getActivity())) {
            checkUserSessionActive();
        }
        if (!SPUser.getValue(getContext(), "remaining_text_count").equalsIgnoreCase("") && !SPUser.getValue(getContext(), "remaining_text_count").equalsIgnoreCase("0")) {
            tvSummaryDailyCharacters.setVisibility(View.VISIBLE);
            tvEntryDailyCharacters.setVisibility(View.VISIBLE);
            tvDailyCharacters.setVisibility(View.VISIBLE);
            tvEntryDailyCharacters.setTextColor(ContextCompat.getColor(getContext(), R.color.dt_black_light_text_color));
            tvSummaryDailyCharacters.setTextColor(ContextCompat.getColor(getContext(), R.color.dt_black_light_text_color));
            tvDailyCharacters.setTextColor(ContextCompat.getColor(getContext(), R.color.dt_black_light_text_color));

            tvSummaryDailyCharacters.setText(getContext().getResources().getString(R.string.Daily_character_limit) + " " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));
            tvEntryDailyCharacters.setText(getContext().getResources().getString(R.string.Daily_character_limit) + " " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));
            tvDailyCharacters.setText(getContext().getResources().getString(R.string.Daily_character_limit) + " " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));
            cardviewUpgradePlan.setVisibility(View.GONE);
        } else if (SPUser.getValue(getContext(), "remaining_text_count").equalsIgnoreCase("0")) {
            tvSummaryDailyCharacters.setVisibility(View.VISIBLE);
            tvSummaryDailyCharacters.setText(getContext().getResources().getString(R.string.Daily_character_limit) + " " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));

            tvEntryDailyCharacters.setText(SPUser.getValue(getContext(), "limit_exceeded_error"));
            tvEntryDailyCharacters.setTextColor(ContextCompat.getColor(getContext(), R.color.dtRed));
            tvSummaryDailyCharacters.setTextColor(ContextCompat.getColor(getContext(), R.color.dtRed));

            // Weight sum 5 goes with the upgrade card being visible and 10 with it hidden, here
            // and in clearAllText, onCreateView, showHideTextEntryView and the response handler.
            llBothContainer.setWeightSum(5);
            cardviewUpgradePlan.setVisibility(View.VISIBLE);
            tvDailyCharacters.setText(getString(R.string.daily_limit_finished));
        } else {
            tvSummaryDailyCharacters.setVisibility(View.GONE);
            tvEntryDailyCharacters.setVisibility(View.GONE);
            cardviewUpgradePlan.setVisibility(View.GONE);
        }

    }

    /**
     * Sends an ordered broadcast asking the recognizer package named here for its supported
     * languages, with mSupportedLanguages as the final receiver. The final receiver runs even when
     * nothing answers; it then sees empty extras, and its supportedLanguages list stays null.
     */
    private void initSpeechRecognition() {
        Intent detailsIntent = new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
        detailsIntent.setPackage("com.google.android.googlequicksearchbox");
        mActivity.sendOrderedBroadcast(detailsIntent, null, mSupportedLanguages, null, Activity.RESULT_OK, null, null);
    }

    /**
     * Order matters: the speech-language query goes out first, views are looked up, listeners
     * attached, languages restored, and the device ID checked. Only then is request history loaded
     * and the arguments applied to the summary.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_free_translation, container, false);

        // Must be set before initSpeechRecognition and initComponents, which both use mActivity.
        mActivity = getActivity();

        initSpeechRecognition();

        initComponents(view);
        initListeners();
        setInitialLanguages();
        checkUserHasDeviceID();

        // History is stored as Gson JSON under "request_history"; without it an empty history is
        // started.
        SharedPreferences sharedPref = getContext().getSharedPreferences("dtRequestHistory", Context.MODE_PRIVATE);

        if (sharedPref.contains("request_history")) {
            String json = sharedPref.getString("request_history", null);
            mRequestHistory = new Gson().fromJson(json, FreeTranslationHistory.class);
        } else {
            mRequestHistory = new FreeTranslationHistory();
        }


        // getArguments() is null when the fragment was made with the plain constructor; the
        // resulting exception is caught, so the summary keeps the layout set up by initComponents
        // and the view is still returned.
        try {
            String sourcetxt = getArguments().getString(SOURCE_TEXT, "");
            String targettxt = getArguments().getString(TARGET_TEXT, "");

            Log.e("App","source_text:"+sourcetxt);

            // Only an "action" of "done" loads the OCR text; every other case clears the stored
            // OCR text so an older scan is not picked up later.
            if (getArguments().getString("action", "").equals("done")) {
                checkOcrTextExistOrNot();
            } else {
                SPUser.clearOcrText(getActivity(), "ocr_txt");
            }
            // Whatever the arguments held, even empty strings, the summary is switched to its
            // filled layout: output card visible, live-translation card and upgrade card hidden,
            // character label shown.
            etTextInput.setText(sourcetxt);
            tvTranslatedText.setText(targettxt);
            llBothContainer.setWeightSum(10);
            llTargetContainer.setVisibility(View.VISIBLE);
            cvTrasnlateOutputContainerContainer.setVisibility(View.VISIBLE);
            clSourceOptionsContainer.setVisibility(View.VISIBLE);
            cvLiveTranslations.setVisibility(View.GONE);
            cardviewUpgradePlan.setVisibility(View.GONE);
            tvSummaryDailyCharacters.setVisibility(View.VISIBLE);
            Log.e("Text==", sourcetxt + "-" + targettxt);

            mSummaryView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Loads the OCR text into the summary, opens keyboard entry (which copies it into the entry
     * field) and requests a translation. Called from onCreateView on the UI thread, runOnUiThread
     * runs the block at once, before any response, so the entry closes straight away. isOcrExist
     * then makes onTextTranslated, finding the entry hidden, write the result to the summary and
     * restore the OCR text.
     */
    private void checkOcrTextExistOrNot() {
        ocr_text = SPUser.getOcrText(getActivity(), "ocr_txt");
        if (ocr_text.length() > 0) {
            etTextInput.setText("" + ocr_text.toString());
            beginTextEntryForTranslation();
            textTranslation(etDialogTextInput.getText().toString(), false);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isOcrExist = true;
                    tvTranslatedText.setText(mLastTranslatedText);
                    showHideTextEntryView(false, false);

                }
            });

        }

    }

    /**
     * Stops and shuts down the speech engine, closes the entry view, cancels requests in flight,
     * cancels listening, and destroys the recognizer. super.onDestroy comes last so the views and
     * activity are still there for these steps.
     */
    @Override
    public void onDestroy() {

        speakText = "";
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            ttsInitialised = false;
        }
        showHideTextEntryView(false, false);
        cancelCurrentTranslationTasks();
        cancelTranscribingSpeech();
        try {
            if (mSpeechRecognizer != null) {
                mSpeechRecognizer.destroy();
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        super.onDestroy();


    }

    /**
     * Increments count, publishes it as a string under "key" at "/data-path" through the Wearable
     * DataClient, and once that succeeds sends the same number as UTF-8 bytes to nodeId through
     * the MessageClient, with toasts for each outcome.
     */
    private void sendDataToNode(final String nodeId) {
        count++;

        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/data-path");

        putDataMapRequest.getDataMap().putString("key", "" + count);

        PutDataRequest request = putDataMapRequest.asPutDataRequest();
        request.setUrgent();

        Task<DataItem> dataItemTask = Wearable.getDataClient(getActivity()).putDataItem(request);

        request.setUrgent();

        dataItemTask.addOnSuccessListener(dataItem -> {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    final byte[] bytes = (count + "").getBytes(StandardCharsets.UTF_8);
                    Task<Integer> sendMessageTask =
                            Wearable.getMessageClient(getActivity())
                                    .sendMessage(nodeId, "/data-path", bytes);

                    sendMessageTask.addOnSuccessListener(new OnSuccessListener<Integer>() {
                        @Override
                        public void onSuccess(Integer integer) {
                            Toast.makeText(getActivity(), "Success From hello", Toast.LENGTH_SHORT).show();
                        }
                    });
                    Toast.makeText(getActivity(), "Success sent wear", Toast.LENGTH_SHORT).show();
                }
            });


        });
        dataItemTask.addOnFailureListener(e -> {
            Toast.makeText(getActivity(), "faliure sent wear", Toast.LENGTH_SHORT).show();

        });
    }

    /**
     * Shows the translation output area and the source action row while text is present and hides
     * both when it is empty; it is given the entry field's text on every change.
     */
    private void checkCharacterLength(CharSequence charSequence) {
        if (charSequence.length() > 0) {
            llTargetContainer.setVisibility(View.VISIBLE);

            clSourceOptionsContainer.setVisibility(View.VISIBLE);
        } else {
            llTargetContainer.setVisibility(View.GONE);
            clSourceOptionsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shown instead of opening the camera when the selected source language is not English.
     */
    private void showDialogeForHelp() {

        AlertDialog.Builder alertDialogue = new AlertDialog.Builder(getActivity());

        alertDialogue.setMessage(getActivity().getResources().getString(R.string.dialog_msg));

        alertDialogue.setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        AlertDialog alert11 = alertDialogue.create();
        alert11.show();
    }

    private int IMEI_PERMISSION_REQUEST_CODE = 10;
    /**
     * Running counter used only by sendDataToNode as the payload it sends.
     */
    int count;
    private int MIC_IMEI_PERMISSION_REQUEST_CODE = 11;

    private void initListeners() {

        // Camera permission is requested while the listeners are being set up, before any OCR tap.
        // When the system says a rationale should be shown (the user denied before), an
        // explanation dialog asks first, and its OK button makes the request.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                singleActionAlertCAMERADialog(getString(R.string.camera_permission_required),getString(R.string.camera_permission_required_to_maintain),getString(R.string.ok));
            }else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
            }
        }

        // Asks HomeActivity to switch pages only while the entry view is hidden.
        rlRequestToHumanTranslations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mTextEntryView.getVisibility() == View.GONE) {
                    ((HomeActivity) getActivity()).selectPage(3);
                }
            }
        });
        // Like the row above, this only acts while the entry view is hidden, and hands the request
        // to the host listener.
        tvHumanTranslation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTextEntryView.getVisibility() == View.GONE) {
                    mFreeTranslationListener.onRequestHumanTranslation();
                }
            }
        });

        // Summary-view icons act on the summary texts: source icons use the source language code
        // and etTextInput, target icons use the target code and tvTranslatedText.
        imSourceSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonTextToSpeechPressed(getSourceLanguageCode(), etTextInput.getText().toString());
            }
        });

        imSourceCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buttonCopyPressed(etTextInput.getText().toString());

            }
        });
        imSourceShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSharePressed(etTextInput.getText().toString());

            }
        });

        imSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonTextToSpeechPressed(getTargetLanguageCode(), tvTranslatedText.getText().toString());
            }
        });

        imCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonCopyPressed(tvTranslatedText.getText().toString());

            }
        });
        imShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSharePressed(tvTranslatedText.getText().toString());

            }
        });


        // First tap with text clears it; a tap on an empty entry closes it (see
        // clearButtonPressedOnTranslationEntry).
        imDialogCrossClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearButtonPressedOnTranslationEntry();
            }
        });

        // Tapping outside the text areas ends entry like the keyboard's Done action: speech stops,
        // analytics report the length, and the texts are copied to the summary.
        viewDialogFreespace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTranslationEntryHasEnded();
            }
        });

        // In live mode the status icon follows the translation state (see
        // handleTranslationStatusPressed). Otherwise afterTextChanged keeps it at COMPLETE,
        // showing the translate label whenever there is text, so a tap here is the explicit
        // translate request.
        flTranslationStatusContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUser.getBooleanValue(getActivity(), "live_translations")) {
                    handleTranslationStatusPressed();
                } else {
                    textTranslation(etDialogTextInput.getText().toString(), false);
                }
            }
        });

        // Refreshes the device ID and drops any pending language suggestion, then opens keyboard
        // entry unless the stored remaining count is exactly "0". An empty count, for example
        // before the first response, still opens entry. With "0", the server's stored limit
        // message is shown, or a generic one when none is stored.
        etTextInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceID();


                detectedTextLL.setVisibility(View.GONE);
                detectedLanguage=null;
                detectedLanguagePosition =-1;

                if (!SPUser.getValue(getContext(), "remaining_text_count").equalsIgnoreCase("0")) {
                    beginTextEntryForTranslation();

                } else if (! SPUser.getValue(getContext(), "limit_exceeded_error").equalsIgnoreCase("")) {
                    updateSubscriptionDialog(SPUser.getValue(getContext(), "limit_exceeded_error"));


                } else {
                    updateSubscriptionDialog(getString(R.string.daily_limit_finished));

                }

            }
        });

        // One button toggles listening: stop while mSpeechRecognitionOn is true, otherwise go
        // through the permission checks in speechTextEntryRequested.
        buttonStartStopSpeechRecognition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startStopSpeechEntryButtonPressed();
            }
        });

        tvTrySpeechToSpeechTranslations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).initComponents_SpeechToSpeechTranslations();
            }
        });

        // Drives live translation with a 500 ms debounce: every edit cancels the pending timer and
        // schedules a new one, so only the last edit in a burst sends a request. Example: keys at
        // 0, 100 and 200 ms lead to a single request near 700 ms.
        etDialogTextInput.addTextChangedListener(new TextWatcher() {

            private Timer timer = new Timer();
            private final long DELAY = 500;


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The source icons are refreshed before the change too, so their state tracks the
                // text as it is before and after each edit.
                viewShowOrHideSource();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Emptying the field clears the entry translation, greys the target icons, keeps
                // focus in the field if the entry view is open, and hides the status area.
                checkCharacterLength(etDialogTextInput.getText().toString());

                if (etDialogTextInput.getText().toString().length() == 0) {
                    tvDialogTranslatedText.setText("");
                    viewShowOrHideTarget();
                    if (mTextEntryView.getVisibility() == View.VISIBLE) {
                        etDialogTextInput.requestFocus();

                    }
                    updateTranslationStatus(GoogleTranslateStatus.NONE);
                }
                viewShowOrHideSource();
                // Tells the host on every edit whether the entry view is currently visible.
                if (mTextEntryView.getVisibility() == View.VISIBLE) {
                    mFreeTranslationListener.hideOrShowBottomView(true);
                } else {
                    mFreeTranslationListener.hideOrShowBottomView(false);
                }

            }


            @Override
            public void afterTextChanged(Editable s) {


                // The live setting is read on every edit, so turning the switch takes effect on
                // the next keystroke.
                if (SPUser.getBooleanValue(getActivity(), "live_translations")) {

                    // A cancelled Timer cannot schedule again, so a new one replaces it each time.
                    timer.cancel();
                    timer = new Timer();

                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    // TimerTask runs on the timer's thread, so the work is posted
                                    // to the field's UI thread. The text is read again when the
                                    // task fires, so the request carries the latest text, not the
                                    // text at scheduling time.
                                    etDialogTextInput.post(() -> {
                                    if (etDialogTextInput.getText().toString().length() != 0) {

                                        try {
                                            textTranslation(etDialogTextInput.getText().toString(), false);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    });
                                }
                            },
                            DELAY
                    );
                } else {
                    // Without live mode no request is sent here; the status only switches between
                    // COMPLETE (translate label shown) and NONE for an empty field.
                    if(etDialogTextInput.getText().toString().length() != 0){
                        updateTranslationStatus(GoogleTranslateStatus.COMPLETE);
                    }else {
                        updateTranslationStatus(GoogleTranslateStatus.NONE);
                    }
                }

                // Clears any drawable left on the translated text once the input is empty.
                if (etDialogTextInput.getText().toString().length() == 0) {
                    tvDialogTranslatedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                checkCharacterLength(etDialogTextInput.getText().toString());
                viewShowOrHideSource();
                // Language identification runs on every change, without the debounce. An empty
                // field clears the suggestion and its stored language so an old suggestion cannot
                // be applied.
                if (etDialogTextInput.getText().length() > 0) {
                    detectLanugage(etDialogTextInput.getText().toString());

                } else {
                    currentTextLocaleTV.setText("");
                    detectedTextLL.setVisibility(View.GONE);
                    detectedLanguage=null;
                    detectedLanguagePosition =-1;
                }
            }
        });

        // IME Done works like tapping the free space, and then drops focus and the keyboard;
        // returning true stops the default Done handling.
        etDialogTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    onTranslationEntryHasEnded();

                    etDialogTextInput.clearFocus();

                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearchLanguages.getWindowToken(), 0);

                    handled = true;
                }
                return handled;
            }
        });

        // updateFilteredLanguages only resets isDeveiceLanguageShowOrNot; the visible list is
        // narrowed by languageAdapter's own filter, which is why item clicks must map filtered
        // positions back (see the list click listener).
        etSearchLanguages.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateFilteredLanguages(s.toString(), isSource);

                if (languageAdapter != null) {
                    languageAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Done in the search box only hides the keyboard; it does not pick a language.
        etSearchLanguages.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    etSearchLanguages.clearFocus();

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearchLanguages.getWindowToken(), 0);
                    handled = true;

                }
                return handled;
            }
        });

        // The stored value is applied before the change listener is attached, so restoring it does
        // not resend the setting to the watch or write it back.
        switchLiveTranslations.setChecked(SPUser.getBooleanValue(getActivity(), "live_translations"));

        if (!SPUser.getBooleanValue(getActivity(), "live_translations")) {
            tvTrunItOffOn.setText(getString(R.string.title_trun_it_on));
        } else {
            tvTrunItOffOn.setText(getString(R.string.title_trun_it_off));
        }

        // Each toggle sends the new value to the watch, updates the hint label and stores it under
        // "live_translations", which every translation path reads directly.
        switchLiveTranslations.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                SendDataToWatch sendDataToWatch = new SendDataToWatch(getActivity());
                WatchData watchData = new WatchData();
                watchData.isLiveTranslationOn = isChecked;
                sendDataToWatch.sendData(watchData, "LiveTranslationOn");

                if (isChecked) {
                    tvTrunItOffOn.setText(getString(R.string.title_trun_it_off));
                } else {
                    tvTrunItOffOn.setText(getString(R.string.title_trun_it_on));
                }
                SPUser.setBooleanValue(getActivity(), "live_translations", isChecked);

            }
        });

        // Entry-view icons act on the entry texts. Speak buttons are guarded by a non-empty check
        // here; share returns on empty text and copy shows a "no text" message instead.
        mShareSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSharePressed(etDialogTextInput.getText().toString());
            }
        });

        mSpeakSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etDialogTextInput.getText().length() > 0) {
                    buttonTextToSpeechPressed(getSourceLanguageCode(), etDialogTextInput.getText().toString());
                }
            }
        });

        mCopySource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonCopyPressed(etDialogTextInput.getText().toString());
            }
        });

        mShareTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSharePressed(tvDialogTranslatedText.getText().toString());
            }
        });

        mSpeakTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvDialogTranslatedText.getText().length() > 0) {
                    buttonTextToSpeechPressed(getTargetLanguageCode(), tvDialogTranslatedText.getText().toString());
                }

            }
        });

        mCopyTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonCopyPressed(tvDialogTranslatedText.getText().toString());
            }
        });

    }
    /**
     * Identifies the entry text's language on the device and compares the bare code with the
     * language part of each list code. Example: identified "fr" with source "en" shows French as a
     * suggestion; with source "fr" the suggestion is hidden. If the language cannot be identified,
     * the suggestion text and stored language are cleared, so a tap on the label does nothing. A
     * failed identification leaves the previous state as it was.
     */
    private void detectLanugage(String text) {

        FirebaseNaturalLanguage naturalLanguage = FirebaseNaturalLanguage.getInstance();

        FirebaseLanguageIdentification languageIdentifier = naturalLanguage.getLanguageIdentification();

        languageIdentifier.identifyLanguage(text)
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(@Nullable String languageCode) {

                        // "und" means the language could not be identified
                        if (!"und".equals(languageCode)) {
                            Log.e("APP", "Language Detected: " + languageCode);
                            Log.e("App","Selected Language is :"+getSourceLanguageName());
                            Log.e("App","Selected Language Code is :"+getSourceLanguageCode());
                            for (int j = 0; j < mAllLanguages.size(); j++) {
                                // Stops at the first entry with a matching code, whether or not it
                                // is the current source. Identification answers a bare language
                                // ("zh"), so it is compared with the language part of the code ("zh-CN").
                                if (languageCode.equalsIgnoreCase(mAllLanguages.get(j).getLanguageCode().split("-")[0])) {
                                   if(!mAllLanguages.get(j).getLanguageCode().equalsIgnoreCase(getSourceLanguageCode())) {
                                       currentTextLocaleTV.setText(mAllLanguages.get(j).getLanguageName(getContext()));
                                       detectedTextTV.setText(mAllLanguages.get(j).getLanguageName(getContext()));
                                       detectedTextLL.setVisibility(View.VISIBLE);
                                       detectedLanguage = mAllLanguages.get(j);
                                       detectedLanguagePosition = j;
                                       break;
                                   }
                                   else {
                                       detectedTextLL.setVisibility(View.GONE);
                                       currentTextLocaleTV.setText("");
                                       detectedLanguage=null;
                                       detectedLanguagePosition =-1;
                                       break;
                                   }
                                }
                            }
                        } else {
                            Log.i("APP", "Can't identify language.");
                            currentTextLocaleTV.setText("");
                            detectedLanguage=null;
                            detectedLanguagePosition =-1;
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });


    }

    /**
     * Greys the entry's source icons to 25% opacity and makes them unclickable while the entry
     * field is empty, and restores them once it has text.
     */
    private void viewShowOrHideSource() {
        if (etDialogTextInput.getText().toString().length() == 0) {

            mSpeakSource.setAlpha(0.25f);
            mCopySource.setAlpha(0.25f);
            mShareSource.setAlpha(0.25f);

            mSpeakSource.setClickable(false);
            mCopySource.setClickable(false);
            mShareSource.setClickable(false);
        } else {
            mSpeakSource.setAlpha(1.0f);
            mCopySource.setAlpha(1.0f);
            mShareSource.setAlpha(1.0f);

            mSpeakSource.setClickable(true);
            mCopySource.setClickable(true);
            mShareSource.setClickable(true);

        }
    }

    /**
     * Cancels requests and clears the stored OCR text. A first tap with text reports the cancelled
     * characters (example: "hola" reports 4), clears both views and keeps focus at the start; a
     * tap on an already empty entry closes it.
     */
    private void clearButtonPressedOnTranslationEntry() {
        cancelCurrentTranslationTasks();
        SPUser.clearOcrText(getActivity(), "ocr_txt");
        if (mShowingSpeechTextEntryView) {
            cancelTranscribingSpeech();
        }

        // The text length is read after cancelTranscribingSpeech(), which may have changed it.

        int textLength = etDialogTextInput.getText().toString().length();

        if (textLength == 0) {
            showHideTextEntryView(false, false);
        } else {
            analyticsReportCharactersCancelled(textLength);
            clearAllText();
            etDialogTextInput.requestFocus();
            etDialogTextInput.setSelection(0);
        }
    }

    /**
     * Stops listening if speech entry was on, reports the length of non-empty text as complete,
     * then closes the entry view. The false flag copies the entry texts into the summary.
     */
    private void onTranslationEntryHasEnded() {

        if (mShowingSpeechTextEntryView) {
            stopTranscribingSpeech();
        }

        int textLength = etDialogTextInput.getText().toString().length();

        if (textLength > 0) {
            analyticsReportCharactersComplete(textLength);
        }
        showHideTextEntryView(false, false);
    }

    /**
     * Copies non-empty text as a plain-text clip labelled "PlainText" and confirms with a message;
     * empty text only shows the "nothing to copy" message.
     */
    private void buttonCopyPressed(String str) {

        if (str.length() > 0) {
            ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("PlainText", str);
            clipboard.setPrimaryClip(clip);

            Message.show(mActivity, getResources().getString(R.string.copied));
        } else {
            Message.show(mActivity, getResources().getString(R.string.no_text_copy));
        }
    }

    /**
     * Empty text returns without any feedback. Otherwise the chooser gets the text followed by an
     * attribution line and a store-page URL built from this app's package name.
     */
    private void buttonSharePressed(String str) {
        if (str.length() == 0) {
            return;
        }

        String packageName = mActivity.getPackageName();

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        String mailSubject = "DT Translation Tool";
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mailSubject);

        String textMessage = str + "\n- Translated via DT Translation Tool\nhttps://play.google.com/store/apps/details?id=" + packageName;
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, textMessage);

        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
    }

    /**
     * Stores the language and text so speakOut can set the engine language and speak; nothing is
     * queued if the engine is not ready yet.
     */
    private void buttonTextToSpeechPressed(String languageCode, String text) {
        speakLanguageCode = languageCode;
        speakText = text;
        speakOut();
    }

    /**
     * True while the entry view was opened for speech. Only beginSpeechEntryForTranslation sets
     * it, and closing the entry view resets it.
     */
    private Boolean mShowingSpeechTextEntryView = false;

    /**
     * In keyboard mode the swap button is always visible. In speech mode it is hidden unless the
     * recognizer supports both languages. Example: source "en" and target "sw" stay swappable only
     * if some supported tag starts with "sw".
     */
    private void updateSwitchButtonOperability() {

        Boolean speechInputAvailableForSourceLanguage = true;

        if (mShowingSpeechTextEntryView) {
            // If we're showing the speech-based translation entry dialog, only show the switch language
            // button if the speech-based translate can continue using the selected languages.

            String sourceLanguageCode = getSourceLanguageCode();

            if (!speechInputAvailableForLanguage(sourceLanguageCode) ||
                    !speechInputAvailableForLanguage(getTargetLanguageCode())) {
                speechInputAvailableForSourceLanguage = false;
            }
        }

        if (speechInputAvailableForSourceLanguage) {
            buttonSwitchLanguage.setVisibility(View.VISIBLE);
        } else {
            buttonSwitchLanguage.setVisibility(View.GONE);
        }
    }

    /**
     * Needs a target language first; userSelectedTargetLanguage otherwise shows a tooltip and
     * nothing opens. Copies the summary text into the entry field, focuses it, opens the keyboard
     * and puts the cursor at the end.
     */
    public void beginTextEntryForTranslation() {

        mTranslationInputType = TextTranslationInputType.KEYBOARD;

        if (userSelectedTargetLanguage()) {
            showHideTextEntryView(true, false);
            etDialogTextInput.setText(etTextInput.getText().toString());
            etDialogTextInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etDialogTextInput, 1);

            etDialogTextInput.setSelection(etDialogTextInput.getText().toString().length());
        }
    }

    /**
     * Makes the entry field unfocusable so no keyboard appears while listening;
     * showHideTextEntryView makes it focusable again on close. When the speech view is already
     * showing, a new request clears the text and restarts listening without replaying the slide-up
     * animation.
     */
    private void beginSpeechEntryForTranslation() {

        etDialogTextInput.clearFocus();
        etDialogTextInput.setFocusable(false);
        etDialogTextInput.setClickable(false);
        mTranslationInputType = TextTranslationInputType.SPEECH;

        if (userSelectedTargetLanguage()) {
            if (!mShowingSpeechTextEntryView) {
                mShowingSpeechTextEntryView = true;
                showHideTextEntryView(true, false);
            }

            clearAllText();
            startTranscribingSpeech();
        }
    }

    /**
     * Handles two transitions; in any other case it only refreshes the swap button. Opening slides
     * the view up, shows the speech footer for SPEECH input, sets the hint and resizes for the
     * keyboard. When closing, a true second flag keeps the summary's texts and pushes the summary
     * translation into the entry; false copies the entry's texts out to the summary.
     */
    public void showHideTextEntryView(Boolean show, Boolean showKeyboard) {

        if (mTextEntryView.getVisibility() == View.GONE && show) {

            mTextEntryView.setVisibility(View.VISIBLE);
            mTextEntryView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_up));

            if (mTranslationInputType == TextTranslationInputType.SPEECH) {
                flSpeechToolbarFooter.setVisibility(View.VISIBLE);
                tvSpeakNowSourceLang.setText(getResources().getString(R.string.speak_now) + " (" + getSourceLanguageName() + ")");
                flMicSpeechWavesContainer.setVisibility(View.VISIBLE);
            } else {
                flSpeechToolbarFooter.setVisibility(View.GONE);
                flMicSpeechWavesContainer.setVisibility(View.GONE);
            }

            setAppropriateTextEntryHint(true, getSourceLanguageName());

            // ADJUST_RESIZE lets the entry view shrink above the keyboard while it is open; the
            // closing branch sets ADJUST_PAN again.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        } else if (mTextEntryView.getVisibility() == View.VISIBLE && !show) {

            mShowingSpeechTextEntryView = false;

            String sourceText;
            String targetText;

            if (showKeyboard) {
                sourceText = etTextInput.getText().toString();
                targetText = tvTranslatedText.getText().toString();
                tvDialogTranslatedText.setText(targetText);
            } else {
                sourceText = etDialogTextInput.getText().toString();
                targetText = tvDialogTranslatedText.getText().toString();
            }

            // Both summary fields are written in either case, so after closing the summary and the
            // entry hold the same source and translation.
            etTextInput.setText(sourceText);
            tvTranslatedText.setText(targetText);

            if (sourceText.length() == 0) {
                buttonClearSummarySourceText.setVisibility(View.GONE);

            } else {
                buttonClearSummarySourceText.setVisibility(View.VISIBLE);
            }

            // Must follow the clear-button update, because updateSpeechAvailabilityButton shows
            // the mic and camera only while the clear button is hidden.
            updateSpeechAvailabilityButton();

            // The slide-down animation is started before the view is set to GONE.
            mTextEntryView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_down));
            mTextEntryView.setVisibility(View.GONE);

            // for hiding keyboard
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etDialogTextInput.getWindowToken(), 0);

            // Non-empty source text brings back the filled summary layout; empty text goes through
            // clearAllText, which resets the layout and the quota display.
            if (etTextInput.getText().toString().length() != 0) {
                llBothContainer.setWeightSum(10);
                cvTrasnlateOutputContainerContainer.setVisibility(View.VISIBLE);
                llTargetContainer.setVisibility(View.VISIBLE);
                clSourceOptionsContainer.setVisibility(View.VISIBLE);
                cvLiveTranslations.setVisibility(View.GONE);
                cardviewUpgradePlan.setVisibility(View.GONE);
                tvSummaryDailyCharacters.setVisibility(View.VISIBLE);

            } else {
                clearAllText();
            }
            // Undoes the setFocusable(false) and setClickable(false) from speech entry, so the
            // next keyboard entry can focus the field.
            etDialogTextInput.setClickable(true);
            etDialogTextInput.setFocusable(true);
            etDialogTextInput.setFocusableInTouchMode(true);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        updateSwitchButtonOperability();
    }

    /**
     * For the source side the hint depends on mode: speech shows speak-now while listening and
     * tap-the-mic otherwise, keyboard shows enter-text with the language name. For the target side
     * it sets the translated text hint and refreshes the target icons.
     */
    private void setAppropriateTextEntryHint(boolean isSource, String locale) {

        if (isSource) {

            if (mShowingSpeechTextEntryView) {
                if (mSpeechRecognitionOn) {
                    etDialogTextInput.setHint(getResources().getString(R.string.speakNowIn) + locale + " )");
                } else {
                    etDialogTextInput.setHint(getResources().getString(R.string.tapMicorphone));
                }
            } else {
                etDialogTextInput.setHint(mActivity.getResources().getString(R.string.enter_text) + " ( " + locale + " )");
            }


        } else {
            tvDialogTranslatedText.setHint(mActivity.getResources().getString(R.string.translate) + " ( " + locale + " )");
            viewShowOrHideTarget();
        }
    }

    /**
     * The same greying rule as viewShowOrHideSource, applied to the entry's target icons and based
     * on the entry translation text.
     */
    private void viewShowOrHideTarget() {
        if (tvDialogTranslatedText.getText().toString().length() == 0) {

            mSpeakTarget.setAlpha(0.25f);
            mCopyTarget.setAlpha(0.25f);
            mShareTarget.setAlpha(0.25f);

            mSpeakTarget.setClickable(false);
            mCopyTarget.setClickable(false);
            mShareTarget.setClickable(false);


        } else {
            mSpeakTarget.setAlpha(1.0f);
            mCopyTarget.setAlpha(1.0f);
            mShareTarget.setAlpha(1.0f);

            mSpeakTarget.setClickable(true);
            mCopyTarget.setClickable(true);
            mShareTarget.setClickable(true);

        }
    }

    /**
     * Handles one successful response. The service's detected source language is compared with the
     * selected one; the result is written into the entry and also into the summary when the entry
     * is hidden. Outside live mode the entry closes after every result.
     */
    private void onTextTranslated(String translation, String detectedLanguageCode) {
        String originalText = etDialogTextInput.getText().toString();

        // Only outside live mode, and for speech input only if the recognizer supports the
        // detected language, the entry text is set again unchanged and the cursor moved to the
        // end. Setting the text fires the text watcher again, which re-runs language detection and
        // puts the status back to COMPLETE.
        if ((!detectedLanguageCode.equals(getSourceLanguageCode())) &&
                ((mTranslationInputType == TextTranslationInputType.KEYBOARD) ||
                        ((mTranslationInputType == TextTranslationInputType.SPEECH) && speechInputAvailableForLanguage(detectedLanguageCode))) && !SPUser.getBooleanValue(getContext(), "live_translations")) {

            etDialogTextInput.setText(originalText);
            etDialogTextInput.setSelection(etDialogTextInput.getText().toString().length());
            mFreeTranslationListener.hideOrShowBottomView(true);


        }

        // COMPLETE needs both texts non-empty; otherwise the status is left as the request set it.
        if (!originalText.isEmpty() && !translation.isEmpty()) {
            updateTranslationStatus(GoogleTranslateStatus.COMPLETE);
        }

        // While the entry is open the summary is filled later, when showHideTextEntryView closes
        // the entry; only a hidden entry, as in the OCR path, gets the summary written here.
        if (mTextEntryView.getVisibility() == View.GONE) {
            tvTranslatedText.setText(translation);

            if (isOcrExist) {
                etTextInput.setText(ocr_text.toString());
                isOcrExist = false;
            }

        }

        tvDialogTranslatedText.setText(translation);
        tvDialogTranslatedText.setGravity(Gravity.LEFT | Gravity.TOP);

        viewShowOrHideTarget();

        // Outside live mode each result ends the entry session; in live mode the entry stays open
        // and further typing keeps sending requests.
        if (!SPUser.getBooleanValue(getContext(), "live_translations")) {
            mFreeTranslationListener.hideOrShowBottomView(false);
            showHideTextEntryView(false, false);

        } else {
            mFreeTranslationListener.hideOrShowBottomView(true);
        }
    }

    /**
     * Looks up the summary and entry views and attaches listeners that need no other state. It
     * also starts the wearable listener service, creates the speech engine, sets the initial quota
     * display and builds the language picker.
     */
    private void initComponents(View view) {

        // The toolbar belongs to the host activity's layout, not this fragment's view; the
        // language picker hides it and restores it when the picker closes.
        toolbar = getActivity().findViewById(R.id.toolbar);

        tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);

        detectedTextLL = view.findViewById(R.id.detectedTextLL);
        detectedTextTitleTV = view.findViewById(R.id.detectedTextTitleTV);
        detectedTextTV = view.findViewById(R.id.detectedTextTV);




        // Tapping the suggestion title applies the detected language as the source: button and
        // label texts, speak-now text, hint, stored code and name, and speech locale. The
        // suggestion and its stored language are then cleared. Unlike the name label below, this
        // does not retranslate.
        detectedTextTitleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


              if(detectedLanguage!=null) {
                  {
                      mSourceLanguageIndex= detectedLanguagePosition;

                      buttonSourceLanguage.setText(detectedLanguage.getLanguageName(getActivity()));
                      tvInputtextLanguage.setText(detectedLanguage.getLanguageName(getActivity()));
                      tvSpeakNowSourceLang.setText(getResources().getString(R.string.speak_now) + " (" + detectedLanguage.getLanguageName(getActivity()) + ")");
                      etDialogTextInput.setHint(getActivity().getResources().getString(R.string.enter_text) + " ( " + detectedLanguage.getLanguageName(getActivity()) + " )");


                      setSourceLanguageCode(detectedLanguage.getLanguageCode());
                      setSourceLanguageName(detectedLanguage.getLanguageName(getActivity()));
                      updateLanguageLocaleForSpeechTextEntry(detectedLanguage.getLanguageCode());
                      detectedTextLL.setVisibility(View.GONE);
                      detectedLanguage=null;
                      detectedLanguagePosition =-1;

                      }

              }
            }
        });

        // Same as the title click, but in live mode with text present it also sends a new request
        // at once, so the translation follows the new source language.
        detectedTextTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(detectedLanguage!=null) {
                        mSourceLanguageIndex= detectedLanguagePosition;

                        buttonSourceLanguage.setText(detectedLanguage.getLanguageName(getActivity()));
                        tvInputtextLanguage.setText(detectedLanguage.getLanguageName(getActivity()));
                        tvSpeakNowSourceLang.setText(getResources().getString(R.string.speak_now) + " (" + detectedLanguage.getLanguageName(getActivity()) + ")");
                        etDialogTextInput.setHint(getActivity().getResources().getString(R.string.enter_text) + " ( " + detectedLanguage.getLanguageName(getActivity()) + " )");


                        setSourceLanguageCode(detectedLanguage.getLanguageCode());
                        setSourceLanguageName(detectedLanguage.getLanguageName(getActivity()));
                        updateLanguageLocaleForSpeechTextEntry(detectedLanguage.getLanguageCode());
                        detectedTextLL.setVisibility(View.GONE);

                        detectedLanguage=null;
                        detectedLanguagePosition =-1;

                        if (SPUser.getBooleanValue(getContext(), "live_translations")) {
                            if (etDialogTextInput.getText().toString().length() != 0) {

                                try {
                                    textTranslation(etDialogTextInput.getText().toString(), false);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
            }
        });

        // Started each time the view is created; startService on a service that is already running
        // does not create a second instance.
        Intent intent = new Intent(getActivity(), MyWearableListenerService.class);

            getActivity().startService(intent);

        contraint_layout_parent_freetool = view.findViewById(R.id.contraint_layout_parent_freetool);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);

        am = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        locale = Locale.getDefault().getLanguage();
        ttsInitialised = false;
        // The engine starts asynchronously and reports back through onInit; ttsInitialised was
        // reset just above so speakOut waits for it.
        tts = new TextToSpeech(getActivity(), this);

        currentTextLocaleTV = view.findViewById(R.id.currentTextLocaleTV);

        mSummaryView = view.findViewById(R.id.free_translation_summary);
        mTextEntryView = view.findViewById(R.id.free_translation_text_entry);


        headerLanguageBackNext = view.findViewById(R.id.header_language_back_next);

        imLanguageBack = view.findViewById(R.id.im_language_back);
        headerLayout = view.findViewById(R.id.headerLayout);
        tvLanguageHeaderTitle = view.findViewById(R.id.tv_language_header_title);
        tvLanguageHeaderNext = view.findViewById(R.id.tv_language_header_next);
        tvEntryDailyCharacters = mTextEntryView.findViewById(R.id.tvEntryDailyCharacters);
        tvSummaryDailyCharacters = view.findViewById(R.id.tvSummaryDailyCharacters);
        llBothContainer = view.findViewById(R.id.ll_both_lang_container);
        watchAppLL = view.findViewById(R.id.watchAppLL);


        // The upgrade card sits in the summary view and opens the subscriptions page in the host.
        cardviewUpgradePlan = mSummaryView.findViewById(R.id.cardviewUpgradePlan);
        tvDailyCharacters = mSummaryView.findViewById(R.id.tvDailyCharacters);
        tvUpgradePlanNow = mSummaryView.findViewById(R.id.tvUpgradePlanNow);
        cardviewUpgradePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).changeFragment(FragmentEntry.UPGRADE_SUBSCRIPTIONS, null);

            }
        });

        // Initial quota display, using the same three states as onUpdateFeilds. With a count of
        // "0", the entry label shows the counts in red and the card label shows the stored limit
        // message.
        if (!SPUser.getValue(getContext(), "remaining_text_count").equalsIgnoreCase("") && !SPUser.getValue(getContext(), "remaining_text_count").equalsIgnoreCase("0")) {
            tvSummaryDailyCharacters.setVisibility(View.VISIBLE);
            tvEntryDailyCharacters.setVisibility(View.VISIBLE);
            tvDailyCharacters.setVisibility(View.VISIBLE);
            tvEntryDailyCharacters.setTextColor(ContextCompat.getColor(getContext(), R.color.dt_black_light_text_color));
            tvSummaryDailyCharacters.setTextColor(ContextCompat.getColor(getContext(), R.color.dt_black_light_text_color));
            tvDailyCharacters.setTextColor(ContextCompat.getColor(getContext(), R.color.dt_black_light_text_color));


            tvSummaryDailyCharacters.setText(getContext().getResources().getString(R.string.Daily_character_limit) + " " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));
            tvEntryDailyCharacters.setText(getContext().getResources().getString(R.string.Daily_character_limit) + " " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));
            tvDailyCharacters.setText(getContext().getResources().getString(R.string.Daily_character_limit) + " " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));
            cardviewUpgradePlan.setVisibility(View.GONE);
        } else if (SPUser.getValue(getContext(), "remaining_text_count").equalsIgnoreCase("0")) {
            tvSummaryDailyCharacters.setVisibility(View.VISIBLE);
            tvSummaryDailyCharacters.setText(getContext().getResources().getString(R.string.Daily_character_limit) + " " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));

            tvEntryDailyCharacters.setText(getContext().getResources().getString(R.string.Daily_character_limit) + " " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));
            tvEntryDailyCharacters.setTextColor(ContextCompat.getColor(getContext(), R.color.dtRed));
            tvSummaryDailyCharacters.setTextColor(ContextCompat.getColor(getContext(), R.color.dtRed));
            tvDailyCharacters.setText(SPUser.getValue(getContext(), "limit_exceeded_error"));

            cardviewUpgradePlan.setVisibility(View.VISIBLE);
        } else {
            tvSummaryDailyCharacters.setVisibility(View.GONE);
            tvEntryDailyCharacters.setVisibility(View.GONE);
            cardviewUpgradePlan.setVisibility(View.GONE);
        }

        // The picker header shows its back control but hides "next".
        tvLanguageHeaderNext.setVisibility(View.GONE);
        headerLanguageBackNext.setVisibility(View.VISIBLE);
        // Must run before setInitialLanguages, which writes to the language buttons and lists
        // created here.
        initLanguageSelectionComponents(view);

        rlRequestToHumanTranslations = mSummaryView.findViewById(R.id.rl_request_to_human_translations);

        buttonClearSummarySourceText = mSummaryView.findViewById(R.id.buttonClearSummarySourceText);
        // Clearing the summary also cancels requests in flight, so a late response cannot refill
        // the fields just cleared.
        buttonClearSummarySourceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCurrentTranslationTasks();
                clearAllText();
            }
        });

        // Taps do nothing while no recognizer locale matches the source (the button is then
        // dimmed). Otherwise the same "0" quota rule as the text field decides between starting
        // speech entry and the limit dialog.
        buttonSpeechTextEntry = mSummaryView.findViewById(R.id.buttonSpeechTextEntry);
        buttonSpeechTextEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!mLocaleForSpeech.equals("")) {
                    if (!SPUser.getValue(getContext(), "remaining_text_count").equalsIgnoreCase("0")) {
                        speechTextEntryRequested();
                    } else if (! SPUser.getValue(getContext(), "limit_exceeded_error").equalsIgnoreCase("")) {
                        updateSubscriptionDialog(SPUser.getValue(getContext(), "limit_exceeded_error"));

                    } else {
                        updateSubscriptionDialog(getString(R.string.daily_limit_finished));

                    }

                }
            }
        });

        // Camera OCR is handed to the host only when the source button shows "English", with any
        // old OCR text cleared first; otherwise the help dialog explains.
        cameraTextOcr = mSummaryView.findViewById(R.id.cameraTextOcr);
        cameraTextOcr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if (buttonSourceLanguage.getText().equals("English")) {

                        SPUser.clearOcrText(getActivity(), "ocr_txt");
                        mFreeTranslationListener.onRequestCameraOcr(buttonSourceLanguage.getText().toString(), buttonTargetLanguage.getText().toString());

                    } else {
                        showDialogeForHelp();

                    }

            }
        });

        // Leaving the picker restores the toolbar and rebuilds mAllLanguages before hiding the
        // picker, which puts focus or the keyboard back where it was.
        imLanguageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbar.setVisibility(View.VISIBLE);
                JsonLanguageParser jp = new JsonLanguageParser();
                mAllLanguages = DTUtils.sortLanguageArray(requireContext(), jp.LanguageJsonParser(getActivity()));
                hideLanguageSelection();

            }
        });
        tvTrunItOffOn = mSummaryView.findViewById(R.id.tvTrunItOffOn);


        // ScrollingMovementMethod lets these text views scroll long text inside their fixed boxes.
        etTextInput = mSummaryView.findViewById(R.id.et_text_input);
        etTextInput.setMovementMethod(new ScrollingMovementMethod());

        tvTranslatedText = mSummaryView.findViewById(R.id.tv_translated_text);
        tvTranslatedText.setMovementMethod(new ScrollingMovementMethod());
        tvHumanTranslation = mSummaryView.findViewById(R.id.tv_human_translation);


        imShare = mSummaryView.findViewById(R.id.im_share);
        imCopy = mSummaryView.findViewById(R.id.im_copy);
        imSound = mSummaryView.findViewById(R.id.im_sound);

        imSourceShare = mSummaryView.findViewById(R.id.im_source_share);
        imSourceCopy = mSummaryView.findViewById(R.id.im_source_copy);
        imSourceSound = mSummaryView.findViewById(R.id.im_source_sound);

        llSourceTargetContainer = mSummaryView.findViewById(R.id.ll_source_target_container);

        llTargetContainer = mSummaryView.findViewById(R.id.ll_trasnlate_output_container);

        switchLiveTranslations = mSummaryView.findViewById(R.id.switchLiveTranslations);

        cvTrasnlateOutputContainerContainer = mSummaryView.findViewById(R.id.cardviewTrasnlateOutputContainerContainer);

        tvInputtextLanguage = mSummaryView.findViewById(R.id.tv_inputtext_language);
        tvTranslateTextLanguage = mSummaryView.findViewById(R.id.tv_translated_text_language);

        cvLiveTranslations = mSummaryView.findViewById(R.id.cardviewLiveTranslations);
        clSourceOptionsContainer = mSummaryView.findViewById(R.id.cl_source_options_container);


        // mTextEntryView

        etDialogTextInput = mTextEntryView.findViewById(R.id.et_dialog_text_input);
        // setRawInputType only changes what the keyboard is told, so the field keeps its layout's
        // line behaviour while the keyboard offers the Done action handled in initListeners.
        etDialogTextInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etDialogTextInput.setRawInputType(InputType.TYPE_CLASS_TEXT);

        tvDialogTranslatedText = mTextEntryView.findViewById(R.id.tv__dialog_translated_text);
        tvDialogTranslatedText.setMovementMethod(new ScrollingMovementMethod());

        // Touching the translation dismisses the keyboard; returning false lets the scroll
        // handling still receive the touch.
        tvDialogTranslatedText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissKeyboard();
                return false;
            }
        });

        imDialogCrossClear = mTextEntryView.findViewById(R.id.im_dialog_cross_clear);
        viewDialogFreespace = mTextEntryView.findViewById(R.id.view_dialog_freespace);
        flTranslationStatusContainer = mTextEntryView.findViewById(R.id.flStatusContainer);
        ivTranslationStatusIcon = mTextEntryView.findViewById(R.id.ivStatusIcon);
        tvTranslate = mTextEntryView.findViewById(R.id.tv_translate);
        llDialogSourceTargetContainer = mTextEntryView.findViewById(R.id.ll_source_target_container);

        flSpeechToolbarFooter = mTextEntryView.findViewById(R.id.flSpeechTollbarFooter);

        buttonStartStopSpeechRecognition = mTextEntryView.findViewById(R.id.buttonStartStopSpeechInput);

        vSpeechMicLevelMeter = mTextEntryView.findViewById(R.id.vSpeechInputMicLevelMeter);
        flMicSpeechWavesRoot = mTextEntryView.findViewById(R.id.flMicSpeechWavesRoot);
        flMicSpeechWavesContainer = mTextEntryView.findViewById(R.id.flMicSpeechWavesContainer);

        tvTrySpeechToSpeechTranslations = mTextEntryView.findViewById(R.id.tv_try_speech_to_speech_translations);
        tvSpeakNowSourceLang = mTextEntryView.findViewById(R.id.tv_speak_now_source_lang);

        // Same ids as the summary icons, but looked up inside mTextEntryView, so these are the
        // entry view's own copies.
        mShareSource = mTextEntryView.findViewById(R.id.im_source_share);
        mCopySource = mTextEntryView.findViewById(R.id.im_source_copy);
        mSpeakSource = mTextEntryView.findViewById(R.id.im_source_sound);

        mShareTarget = mTextEntryView.findViewById(R.id.im_Target_share);
        mCopyTarget = mTextEntryView.findViewById(R.id.im_Target_copy);
        mSpeakTarget = mTextEntryView.findViewById(R.id.im_Target_sound);

        clTargetOptionsContainer = mTextEntryView.findViewById(R.id.cl_Target_options_container);
        // Defaults until a failed response replaces errorMessage with the server's message;
        // tapping the ERROR status shows errorMessage.
        errorMessage = getResources().getString(R.string.translation_error_message);
        errorTitle = getResources().getString(R.string.network_error);
    }

    /**
     * Toggles the picker: pressing the side that is already open closes it. Otherwise it opens for
     * that side, ticks the device-language radio if it matches, clears the search, sets the header
     * row, handles the keyboard, and builds a new adapter over that side's recent-plus-all list
     * with a side-specific header colour.
     */
    private void changeLanguageButtonPressed(Boolean isSourceLanguage) {

        if ((isSourceLanguage && mIsSelectingSourceLanguage) || (!isSourceLanguage && mIsSelectingTargetLanguage)) {
            hideLanguageSelection();
        } else {
            mIsSelectingSourceLanguage = isSourceLanguage;
            mIsSelectingTargetLanguage = !isSourceLanguage;

            clLanguageSelectContainer.setVisibility(View.VISIBLE);
            String currentLanguage;

            if (isSourceLanguage) {
                currentLanguage = getSourceLanguageCode();
            } else {
                currentLanguage = getTargetLanguageCode();
            }

            // Example: device locale "de" and current code "de" tick the radio; current code
            // "zh-CN" against locale "zh" does not, since the full code is compared.
            rbDeviceLanguage.setChecked(currentLanguage.equalsIgnoreCase("" + locale.substring(0, 2)));

            etSearchLanguages.setText("");
            updateFilteredLanguages("", isSourceLanguage);
            updateLanguageListHeader(isSourceLanguage);
            InputMethodManager imm;


            // During keyboard entry the keyboard is hidden so the list is usable. During speech
            // entry, opening the source picker cancels listening, because the spoken language is
            // about to change.
            if ((mTextEntryView.getVisibility() == View.VISIBLE) && (mShowingSpeechTextEntryView == false)) {

                imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etDialogTextInput.getWindowToken(), 0);

            } else if (mShowingSpeechTextEntryView && isSourceLanguage) {
                cancelTranscribingSpeech();
            }

            if (isSourceLanguage) {
                headerLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

                // The list is built from the recent source languages plus all languages, given the
                // other side's current name; recentAndAllLanguages is what item indices refer to
                // from here on.
                recentAndAllLanguages = DTUtils.RECENT_SOURCE_LANUGAGES(getActivity(), mAllLanguages, buttonTargetLanguage.getText().toString());
                languageAdapter = new LanguageAdapter(mActivity, recentAndAllLanguages, currentLanguage, isSourceLanguage);
                lvLanguages.setAdapter(languageAdapter);


            } else {
                headerLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dt_darkOrange));
                recentAndAllLanguages = DTUtils.RECENT_TARGET_LANUGAGES(getActivity(), mAllLanguages, buttonSourceLanguage.getText().toString());
                languageAdapter = new LanguageAdapter(mActivity, recentAndAllLanguages, currentLanguage, isSourceLanguage);
                lvLanguages.setAdapter(languageAdapter);
            }
        }
    }

    private void initLanguageSelectionComponents(View view) {

        lvLanguages = view.findViewById(R.id.lvLanguages);
        // Maps a tapped row to an index in recentAndAllLanguages. With a filter active, the
        // filtered item is looked up by code in the unfiltered list. Section header rows are
        // ignored either way, and the dialog flag on HomeActivity is reset after every tap.
        lvLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Filtered positions do not match recentAndAllLanguages, so the item is taken from
                // the adapter and matched by code. Example: filter "ger" shows German at position
                // 0, and the code search finds its real index.
                if (etSearchLanguages.getText().toString().length() > 0) {
                    LanguagePojo languagePojo = (LanguagePojo) parent.getAdapter().getItem(position);
                    Log.e("App","Language IS"+languagePojo.getLanguageNameEn());


                    if (!languagePojo.isHeader()) {
                        int selectedIndex=-1;

                        for(int i=0;i<recentAndAllLanguages.size();i++){
                            if(languagePojo.getLanguageCode().equalsIgnoreCase(recentAndAllLanguages.get(i).getLanguageCode())){
                                selectedIndex=i;
                                Log.e("App","Language is selected:"+ languagePojo.getLanguageNameEn());
                                break;
                            }
                        }
                        if (selectedIndex != -1) {
                            onLanguageSelected(selectedIndex);
                        }
                        toolbar.setVisibility(View.VISIBLE);
                    }
                } else {

                    // Without a filter, list positions also count the device-language header
                    // when it is shown.
                    int index = position - lvLanguages.getHeaderViewsCount();
                    // Example: with the device-language header shown, tapping position 3 gives
                    // index 2 in recentAndAllLanguages.
                    if (!recentAndAllLanguages.get(index).isHeader()) {
                        onLanguageSelected(index);

                        toolbar.setVisibility(View.VISIBLE);
                    }
                }

                HomeActivity.isDialogShown=false;
            }
        });

        // isSource is set before changeLanguageButtonPressed so the search watcher and
        // onLanguageSelected know which side is being picked.
        buttonSourceLanguage = view.findViewById(R.id.buttonSourceLanguage);
        buttonSourceLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolbar.setVisibility(View.GONE);
                tvLanguageHeaderTitle.setText(getResources().getString(R.string.source_langauge));
                isSource = true;
                changeLanguageButtonPressed(isSource);
            }
        });

        buttonTargetLanguage = view.findViewById(R.id.buttonTargetLanguage);
        buttonTargetLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSource = false;
                toolbar.setVisibility(View.GONE);
                tvLanguageHeaderTitle.setText(getResources().getString(R.string.target_language));
                changeLanguageButtonPressed(isSource);

            }
        });

        buttonSwitchLanguage = view.findViewById(R.id.buttonSwitchLanguage);
        buttonSwitchLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchLanguagesButtonPressed();
            }
        });

        // The target button starts with the stored target name when there is one;
        // setInitialLanguages may overwrite it.
        if (SPUser.getValue(getActivity(), "translate_language").length() != 0) {
            buttonTargetLanguage.setText(SPUser.getValue(getActivity(), "translate_language"));
        }
        clLanguageSelectContainer = view.findViewById(R.id.clLanguageSelectContainer);
        etSearchLanguages = view.findViewById(R.id.etSearchLanguages);


        // The device-language row is inflated once from the list item layout and then added or
        // removed as a list header by updateLanguageListHeader. Its radio is hidden, and both the
        // row and the radio share one click listener.
        vDeviceLanguageHeader = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.language_list_item, lvLanguages, false);

        TextView tvLanguageName = vDeviceLanguageHeader.findViewById(R.id.tv_language);
        tvLanguageName.setText(getActivity().getResources().getString(R.string.device_language));
        tvLanguageName.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvLanguageName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_language,0, 0, 0);
        tvLanguageName.setCompoundDrawablePadding(10);
        tvLanguageName.setAllCaps(true);

        rbDeviceLanguage = vDeviceLanguageHeader.findViewById(R.id.rb_language);

        // Applies the device language to the side being picked, closes the picker, retranslates
        // and restores the toolbar, but only while isDeveiceLanguageShowOrNot is false.
        View.OnClickListener deviceLangClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isDeveiceLanguageShowOrNot) {
                    setLanguageFromDevice(mIsSelectingSourceLanguage);

                    hideLanguageSelection();
                    // hideLanguageSelection has already cleared mIsSelectingSourceLanguage, so
                    // retranslateAfterLanguageSelected's guard passes here for either side.
                    retranslateAfterLanguageSelected();
                    toolbar.setVisibility(View.VISIBLE);
                }
            }
        };

        rbDeviceLanguage.setOnClickListener(deviceLangClickListener);
        rbDeviceLanguage.setVisibility(View.GONE);
        vDeviceLanguageHeader.setOnClickListener(deviceLangClickListener);

        // Filled here so setInitialLanguages, which runs next in onCreateView, has a list to
        // search.
        JsonLanguageParser jp=new JsonLanguageParser();
        mAllLanguages = DTUtils.sortLanguageArray(requireContext(), jp.LanguageJsonParser(getActivity()));
    }

    boolean isDeveiceLanguageShowOrNot = false;

    /**
     * Only resets isDeveiceLanguageShowOrNot; the list itself is filtered by languageAdapter in
     * the search watcher.
     */
    private void updateFilteredLanguages(String filterString, Boolean isSourceLanguage) {

        isDeveiceLanguageShowOrNot = false;

    }

    /**
     * Decides whether the device-language row appears as the list header. For the source side
     * during speech entry it appears only if the recognizer supports the device language;
     * otherwise it is added when absent and the flag is false. Added with isSelectable false, so
     * taps reach its own listener instead of onItemClick, but it still shifts item positions by
     * one.
     */
    private void updateLanguageListHeader(boolean isSourceLanguage) {

        if (isSourceLanguage) {  // selecting source language - header is device language
            if (mShowingSpeechTextEntryView) {

                if (speechInputAvailableForLanguage(locale.substring(0, 2))) {
                    if (lvLanguages.getHeaderViewsCount() == 0) {
                        lvLanguages.addHeaderView(vDeviceLanguageHeader, null, false);
                    }
                } else {
                    if (lvLanguages.getHeaderViewsCount() > 0) {
                        lvLanguages.removeHeaderView(vDeviceLanguageHeader);
                    }
                }
            } else {

                if(lvLanguages.getHeaderViewsCount() != 0){
                    if(isDeveiceLanguageShowOrNot)
                        lvLanguages.removeHeaderView(vDeviceLanguageHeader);
                }else if (lvLanguages.getHeaderViewsCount() == 0 && !isDeveiceLanguageShowOrNot) {
                    lvLanguages.addHeaderView(vDeviceLanguageHeader, null, false);
                }

            }
        } else {
            if (lvLanguages.getHeaderViewsCount() != 0){
                if(isDeveiceLanguageShowOrNot)
                    lvLanguages.removeHeaderView(vDeviceLanguageHeader);
            }else if (lvLanguages.getHeaderViewsCount() == 0 && !isDeveiceLanguageShowOrNot) {
                lvLanguages.addHeaderView(vDeviceLanguageHeader, null, false);
            }
        }

    }

    /**
     * index must belong to recentAndAllLanguages when that list is non-empty, or to mAllLanguages
     * otherwise. Setting the source updates labels, stored code and name, and speech locale, then
     * swaps or clears the summary texts; setting the target updates only labels and stored values.
     * Both paths empty mLastStringTranslated and refresh the hint, speak icons and swap button.
     */
    private void setLanguageFromIndex(Boolean isSourceLanguage, int index, Boolean retainText) {

        String languageName;
        String languageCode;

        if(recentAndAllLanguages!=null && recentAndAllLanguages.size()>0) {
            languageName = (recentAndAllLanguages.get(index).getLanguageName(requireContext()));
            languageCode = (recentAndAllLanguages.get(index).getLanguageCode());
        }else {
            languageName = (mAllLanguages.get(index).getLanguageName(requireContext()));
            languageCode = (mAllLanguages.get(index).getLanguageCode());
        }
        // Emptying the last text makes the next textTranslation call send a request even for
        // unchanged text, so a language change always produces a new translation.
        mLastStringTranslated = "";
        if (isSourceLanguage) {
            mSourceLanguageIndex = index;
            buttonSourceLanguage.setText(languageName);
            tvInputtextLanguage.setText(languageName);
            tvSpeakNowSourceLang.setText(getResources().getString(R.string.speak_now)+" (" + languageName + ")");

            setSourceLanguageCode(languageCode);
            setSourceLanguageName(languageName);
            updateLanguageLocaleForSpeechTextEntry(languageCode);


            // The substring steps swap the two summary texts. Example: "hola" and "hello" give
            // allText "holahello"; newTranslatedText is its first 4 characters, "hola", and
            // newOriginalText the rest, "hello". So the input becomes "hello" and the output
            // "hola".
            if (retainText) {
                String originalText = etTextInput.getText().toString();
                String translatedText = tvTranslatedText.getText().toString();

                String allText = originalText + translatedText;
                String newTranslatedText = allText.substring(0, allText.length() - translatedText.length());
                String newOriginalText = allText.substring(newTranslatedText.length(), allText.length());

                etTextInput.setText(newOriginalText);
                tvTranslatedText.setText(newTranslatedText);

            } else {
                clearAllText();
            }
        } else {
            buttonTargetLanguage.setText(languageName);
            tvTranslateTextLanguage.setText(languageName);
            setTargetLanguageCode(languageCode);
            setTargetLanguageName(languageName);
        }
        setAppropriateTextEntryHint(isSourceLanguage, languageName);

        updateSpeakOutButtons();
        updateSwitchButtonOperability();
    }


    /**
     * Uses the first list entry whose code equals the device language's first two letters; if none
     * matches, the entry at index 1 is used. The list searched follows the same rule as
     * setLanguageFromIndex.
     */
    private void setLanguageFromDevice(Boolean isSource) {

        Boolean setDeviceLanguage = false;

        if(recentAndAllLanguages!=null){

            for (int k = 0; k < recentAndAllLanguages.size(); k++) {

                if (recentAndAllLanguages.get(k).getLanguageCode().equalsIgnoreCase("" + locale.substring(0, 2))) {
                    setDeviceLanguage = true;
                    setLanguageFromIndex(isSource, k, false);
                    break;
                }
            }

        }else {

            for (int k = 0; k < mAllLanguages.size(); k++) {
                if (mAllLanguages.get(k).getLanguageCode().equalsIgnoreCase("" + locale.substring(0, 2))) {
                    setDeviceLanguage = true;
                    setLanguageFromIndex(isSource, k, false);
                    break;
                }
            }

        }
        if (!setDeviceLanguage)
            setLanguageFromIndex(isSource, 1, false);

    }

    /**
     * With recentAndAllLanguages set, a code that is not found leaves the language unchanged,
     * because the method returns after the loop. With only mAllLanguages, a missing code falls
     * back to the entry at index 1.
     */
    private void setLanguageFromLanguageCode(Boolean isSource, String languageCode) {
        Boolean success = false;

        if(recentAndAllLanguages!=null) {
            for (int k = 0; k < recentAndAllLanguages.size(); k++) {
                if (recentAndAllLanguages.get(k).getLanguageCode().equalsIgnoreCase(languageCode)) {
                    setLanguageFromIndex(isSource, k, false);
                    break;
                }
            }
            return;
        }else {
            for (int k = 0; k < mAllLanguages.size(); k++) {
                if (mAllLanguages.get(k).getLanguageCode().equalsIgnoreCase(languageCode)) {
                    setLanguageFromIndex(isSource, k, false);
                    success = true;
                    break;
                }
            }
        }

        if (!success)
            setLanguageFromIndex(isSource, 1, false);
    }


    private LanguagePojo detectedLanguage=null;
    private int detectedLanguagePosition=-1;
    /**
     * On the first view creation recentAndAllLanguages is still null, so these lookups search
     * mAllLanguages. The source comes from the stored code, or from the device language if none is
     * stored. Without a stored target, the target defaults to "es"/"Spanish" when the source is
     * "en" and to "en"/"English" otherwise. Example: a fresh install on an English device gets
     * English to Spanish.
     */
    private void setInitialLanguages() {
        if (!sourceLanguageCodeHasBeenSet()) {
            setLanguageFromDevice(true);

        } else
            setLanguageFromLanguageCode(true, getSourceLanguageCode());

        if (targetLanguageCodeHasBeenSet()) {
            setLanguageFromLanguageCode(false, getTargetLanguageCode());
        } else {
            if (getSourceLanguageCode().equalsIgnoreCase("en")) {
                setTargetLanguageCode("es");
                setTargetLanguageName("Spanish");
            } else {
                setTargetLanguageCode("en");
                setTargetLanguageName("English");
            }

            // The button text is read back from the stored name that setTargetLanguageName just
            // wrote.
            buttonTargetLanguage.setText(SPUser.getValue(getActivity(), "translate_language"));
        }


    }

    /**
     * Swaps the languages by display name. The current target name becomes the new source and the
     * current source name the new target; if either name is missing from the list, nothing
     * changes. The source call with retainText true also swaps the summary texts, and both
     * languages are saved as recents.
     */
    private void switchLanguagesButtonPressed() {

        hideLanguageSelection();

        if (userSelectedTargetLanguage()) {

            // Swapping works on display names. Both names must be found in the list that
            // setLanguageFromIndex reads, or nothing changes.
            String sourcelangname = (String) buttonTargetLanguage.getText().toString();
            String targetlangname = (String) buttonSourceLanguage.getText().toString();

            Log.e("App","Source Name:"+sourcelangname);
            Log.e("App","Target Name:"+targetlangname);
            if(mAllLanguages==null || mAllLanguages.size()<=0){
                JsonLanguageParser jp=new JsonLanguageParser();
                mAllLanguages = DTUtils.sortLanguageArray(requireContext(), jp.LanguageJsonParser(getActivity()));
            }

            int source_language_index_position=-1;
            int target_language_index_position=-1;
            ArrayList<LanguagePojo> languages = recentAndAllLanguages != null && recentAndAllLanguages.size() > 0 ? recentAndAllLanguages : mAllLanguages;
            // No break, so when a name appears more than once (recent and full sections), the last
            // match wins.
            for(int i=0;i<languages.size();i++) {
                if(languages.get(i).getLanguageName(getActivity()).equalsIgnoreCase(sourcelangname)){
                    source_language_index_position=i;
                }
                if(languages.get(i).getLanguageName(getActivity()).equalsIgnoreCase(targetlangname)){
                   target_language_index_position=i;
                }
            }
            Log.e("App","Source Index"+source_language_index_position);
            Log.e("App","Target Index"+target_language_index_position);


            if( source_language_index_position!=-1 && target_language_index_position!=-1) {

                setLanguageFromIndex(true, source_language_index_position, true);
                setLanguageFromIndex(false, target_language_index_position, true);

                SPUser.SAVE_RECENT_SOURCE_LANGUAGE(getActivity(),languages.get(source_language_index_position));
                SPUser.SAVE_RECENT_TARGET_LANGUAGE(getActivity(),languages.get(target_language_index_position));
            }

        }

    }



    /**
     * Clears both selection flags. If keyboard entry is open, focus and the keyboard go back to
     * the entry field; otherwise the keyboard is hidden.
     */
    private void hideLanguageSelection() {
        clLanguageSelectContainer.setVisibility(View.GONE);
        mIsSelectingSourceLanguage = false;
        mIsSelectingTargetLanguage = false;

        InputMethodManager imm;
        if ((mTextEntryView.getVisibility() == View.VISIBLE) && (mShowingSpeechTextEntryView == false)) {

            etDialogTextInput.requestFocus();
            imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etDialogTextInput, 1);

        } else {

            imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etSearchLanguages.getWindowToken(), 0);

        }
    }

    /**
     * index is a position in recentAndAllLanguages. The loop finds the first entry with the same
     * code, so a language listed both among recents and in the full list resolves to its earlier
     * position. That entry is applied and saved as a recent source or target depending on
     * isSource.
     */
    private void onLanguageSelected(int index) {

            for (int i = 0; i < recentAndAllLanguages.size(); i++) {

                if (recentAndAllLanguages.get(index).getLanguageCode().equalsIgnoreCase(recentAndAllLanguages.get(i).getLanguageCode())) {
                    setLanguageFromIndex(mIsSelectingSourceLanguage, i, false);

                    JsonLanguageParser jp=new JsonLanguageParser();
                    mAllLanguages = DTUtils.sortLanguageArray(requireContext(), jp.LanguageJsonParser(getActivity()));

                    Log.e("App","Source Selected:"+isSource+"|| mIsSelectingSourceLanguage:"+mIsSelectingSourceLanguage+"||"+ recentAndAllLanguages.get(i).getLanguageNameEn());
                    if (isSource) {
                        SPUser.SAVE_RECENT_SOURCE_LANGUAGE(getActivity(), recentAndAllLanguages.get(i));
                    } else
                        SPUser.SAVE_RECENT_TARGET_LANGUAGE(getActivity(), recentAndAllLanguages.get(i));
                    break;
                }
            }
        hideLanguageSelection();

        // Runs after hideLanguageSelection, so the selection flag is already false and a new
        // translation of the entry text is requested for either side.
        retranslateAfterLanguageSelected();
    }

    /**
     * Returns false and shows a tooltip under the target button for about 2000 ms when no target
     * code is stored; entry and speech paths check this before opening.
     */
    private boolean userSelectedTargetLanguage() {

        if (!targetLanguageCodeHasBeenSet()) {
            ViewTooltip.on(buttonTargetLanguage).
                    autoHide(true, 2000).corner(30).
                    position(ViewTooltip.Position.BOTTOM).color(ContextCompat.getColor(getContext(), R.color.colorPrimary)).text(getContext().getString(R.string.message_target_langugae)).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Clears the entry translation and greys its icons before asking again, so the old result is
     * never shown next to the new language.
     */
    private void retranslateAfterLanguageSelected() {
        if (!mIsSelectingSourceLanguage) {
            tvDialogTranslatedText.setText("");
            viewShowOrHideTarget();
            textTranslation(etDialogTextInput.getText().toString(), false);
        }
    }

    /**
     * Stores its argument under "source_language"; callers pass display names, which
     * getSourceLanguageName reads back for hints and labels.
     */
    private void setSourceLanguageName(String languageCode) {
        SPUser.setValue(mActivity, "source_language", languageCode);
    }

    private String getSourceLanguageName() {
        return SPUser.getValue(mActivity, "source_language");
    }
    /**
     * Codes and names are kept only in SPUser, so each read below reflects the latest write,
     * including writes made by other screens.
     */
    private void setSourceLanguageCode(String languageCode) {
        Log.e("App","Setting source language:"+languageCode);
        SPUser.setValue(mActivity, "source_language_code", languageCode);
    }

    private String getSourceLanguageCode() {
        return SPUser.getValue(mActivity, "source_language_code");
    }

    /**
     * Stores the display name under "translate_language", the key the target button text is
     * restored from.
     */
    private void setTargetLanguageName(String languageCode) {
        SPUser.setValue(mActivity, "translate_language", languageCode);
    }

    private void setTargetLanguageCode(String languageCode) {
        SPUser.setValue(mActivity, "translate_language_code", languageCode);
    }

    private String getTargetLanguageCode() {
        return SPUser.getValue(mActivity, "translate_language_code");

    }

    /**
     * A source or target counts as set when its stored code is a non-empty string.
     */
    private boolean sourceLanguageCodeHasBeenSet() {
        return getSourceLanguageCode().length() > 0;
    }

    private boolean targetLanguageCodeHasBeenSet() {
        return getTargetLanguageCode().length() > 0;
    }

    /**
     * Any status other than SUCCESS leaves ttsInitialised false, and speakOut then does nothing.
     * On success the speak icons are refreshed with the engine's real answers.
     */
    @Override
    public void onInit(int i) {
        if (i == TextToSpeech.SUCCESS) {
            ttsInitialised = true;
            updateSpeakOutButtons();
        }
    }

    /**
     * Probes support by calling setLanguage for the source and then the target, which leaves the
     * engine set to the target; speakOut sets the language again before speaking. Summary icons
     * depend only on support, while entry icons also need text present.
     */
    private void updateSpeakOutButtons() {
        String targetLanguage = getTargetLanguageCode();
        String sourceLanguage = getSourceLanguageCode();

        int result = tts.setLanguage((new Locale(sourceLanguage)));

        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {

            imSourceSound.setAlpha(0.25f);
            mSpeakSource.setAlpha(0.25f);

        } else {

            imSourceSound.setAlpha(1.0f);
            if (etDialogTextInput.getText().toString().length() == 0) {

                mSpeakSource.setAlpha(0.25f);
            } else {
                mSpeakSource.setAlpha(1.0f);
            }

        }

        result = tts.setLanguage((new Locale(targetLanguage)));

        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {

            imSound.setAlpha(0.25f);
            mSpeakTarget.setAlpha(0.25f);

        } else {
            imSound.setAlpha(1.0f);
            if (tvDialogTranslatedText.getText().toString().length() == 0) {
                mSpeakTarget.setAlpha(0.25f);
            } else {
                mSpeakTarget.setAlpha(1.0f);
            }

        }
    }

    /**
     * Only speaks once the engine is ready. An unsupported language gives a toast; a muted music
     * stream gives a warning but still speaks. QUEUE_FLUSH drops anything still being spoken.
     */
    private void speakOut() {

        if (ttsInitialised == true) {

            int result = tts.setLanguage((new Locale(speakLanguageCode)));

            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {

                Toast.makeText(mActivity, "Text-to-speech is not supported for this language.", Toast.LENGTH_SHORT).show();
            } else {

                int vol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (vol == 0) {
                    Toast.makeText(mActivity, "Please volume up, to hear the speech", Toast.LENGTH_SHORT).show();
                }

                tts.speak(speakText, TextToSpeech.QUEUE_FLUSH, null);
            }

        }
    }

    /**
     * Applies the status on the UI thread and records it in mTranslationStatus afterwards. When
     * the fragment is not added, the status is neither shown nor recorded. ERROR also empties
     * mLastStringTranslated so the same text can be retried.
     */
    private void updateTranslationStatus(final GoogleTranslateStatus status) {

        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    switch (status) {
                        case NONE:

                            flTranslationStatusContainer.setVisibility(View.GONE);
                            break;

                        case TRANSLATING:

                            flTranslationStatusContainer.setVisibility(View.VISIBLE);
                            ivTranslationStatusIcon.setVisibility(View.VISIBLE);
                            tvTranslate.setVisibility(View.GONE);

                            ivTranslationStatusIcon.setImageResource(R.drawable.img_translation_activity);

                            // The spinner keeps going until COMPLETE or ERROR calls
                            // clearAnimation.
                            Animation circleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.spin_indefinitely);
                            ivTranslationStatusIcon.startAnimation(circleAnimation);

                            break;

                        case COMPLETE:

                            flTranslationStatusContainer.setVisibility(View.VISIBLE);
                            ivTranslationStatusIcon.clearAnimation();
                            ivTranslationStatusIcon.setVisibility(View.GONE);
                            tvTranslate.setVisibility(View.VISIBLE);

                            break;


                        case ERROR:

                            flTranslationStatusContainer.setVisibility(View.VISIBLE);
                            ivTranslationStatusIcon.setVisibility(View.VISIBLE);
                            tvTranslate.setVisibility(View.GONE);

                            ivTranslationStatusIcon.clearAnimation();
                            ivTranslationStatusIcon.setImageResource(R.drawable.img_translation_error);
                            mLastStringTranslated = "";
                            break;

                    }
                    mTranslationStatus = status;
                }

            });

        }
    }

    /**
     * Reached only in live mode. TRANSLATING ignores the tap, COMPLETE ends entry like Done, and
     * ERROR shows the last error message in the subscription dialog.
     */
    private void handleTranslationStatusPressed() {

        switch (mTranslationStatus) {
            case NONE:

                flTranslationStatusContainer.setVisibility(View.GONE);
                break;

            case TRANSLATING:

                // Do nothing
                break;

            case COMPLETE:

                onTranslationEntryHasEnded();
                break;

            case ERROR:

                if (getContext() != null) {
                    updateSubscriptionDialog(errorMessage);
                }
                break;
        }
    }

    /**
     * Resets the summary and entry texts and chooses the quota layout in four cases: no stored
     * count (no card, weight 10); "0" (card with the stored or default limit message); a count
     * with a stored limit message (card with that message); otherwise neutral counts with no card.
     * Clearing the entry field also fires its text watcher.
     */
    private void clearAllText() {
        etTextInput.setText("");
        tvTranslatedText.setText("");
        etDialogTextInput.setText("");

        viewShowOrHideTarget();
        tvDialogTranslatedText.setText("");
        tvDialogTranslatedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        clSourceOptionsContainer.setVisibility(View.GONE);

        if (SPUser.getValue(getContext(), "remaining_text_count").equalsIgnoreCase("")) {
            llBothContainer.setWeightSum(10);
            cardviewUpgradePlan.setVisibility(View.GONE);
        } else if (SPUser.getValue(getContext(), "remaining_text_count").equalsIgnoreCase("0")) {
            llBothContainer.setWeightSum(5);
            cardviewUpgradePlan.setVisibility(View.VISIBLE);

            if (!SPUser.getValue(getContext(), "limit_exceeded_error").equalsIgnoreCase("")) {
                tvDailyCharacters.setText(SPUser.getValue(getContext(), "limit_exceeded_error"));


            } else {
                tvDailyCharacters.setText(getString(R.string.daily_limit_finished));
            }
        } else if (!SPUser.getValue(getContext(), "limit_exceeded_error").equalsIgnoreCase("")) {
            tvSummaryDailyCharacters.setVisibility(View.VISIBLE);
            tvSummaryDailyCharacters.setText(getContext().getResources().getString(R.string.Daily_character_limit) + " " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));

            tvDailyCharacters.setText(SPUser.getValue(getContext(), "limit_exceeded_error"));
            llBothContainer.setWeightSum(5);
            cardviewUpgradePlan.setVisibility(View.VISIBLE);
        } else {
            tvSummaryDailyCharacters.setVisibility(View.VISIBLE);
            tvSummaryDailyCharacters.setTextColor(ContextCompat.getColor(getContext(), R.color.dt_black_light_text_color));
            tvSummaryDailyCharacters.setText(getContext().getResources().getString(R.string.Daily_character_limit) + " " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));
            llBothContainer.setWeightSum(10);
            cardviewUpgradePlan.setVisibility(View.GONE);
            tvDailyCharacters.setText(getContext().getResources().getString(R.string.Daily_character_limit) + " " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));

        }

        // After any of the quota cases, the output area is hidden, the status reset and the
        // live-translation card shown again as for a blank screen.
        llTargetContainer.setVisibility(View.GONE);
        cvTrasnlateOutputContainerContainer.setVisibility(View.GONE);
        updateTranslationStatus(GoogleTranslateStatus.NONE);
        cvLiveTranslations.setVisibility(View.VISIBLE);
        buttonClearSummarySourceText.setVisibility(View.GONE);
        updateSpeechAvailabilityButton();

    }

    /**
     * The mic and camera buttons always share visibility. Both are hidden until speech languages
     * are known or when speech is turned off in Constants; otherwise they show only while the
     * summary is empty, that is while the clear button is hidden.
     */
    private void updateSpeechAvailabilityButton() {

        if (!mSpeechLanguagesAvailable || !Constants.INCLUDE_SPEECH_RECOGNITION) {
            buttonSpeechTextEntry.setVisibility(View.GONE);
            cameraTextOcr.setVisibility(View.GONE);
        } else {

            if (buttonClearSummarySourceText.getVisibility() == View.GONE) {
                buttonSpeechTextEntry.setVisibility(View.VISIBLE);
                cameraTextOcr.setVisibility(View.VISIBLE);
            } else {
                buttonSpeechTextEntry.setVisibility(View.GONE);
                cameraTextOcr.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Null input gives an empty Spanned instead of throwing, so missing fields in a response still
     * produce a string.
     */
    public static Spanned fromHtml(String html) {

        Spanned result;

        if (html != null) {

            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);

        } else {

            result = Html.fromHtml("", Html.FROM_HTML_MODE_LEGACY);
        }

        return result;
    }

    // Translation networking functions

    private void cancelCurrentTranslationTasks() {

        // Cancelling a Retrofit call makes its onFailure run with isCanceled() true, which sets
        // the status back to NONE without showing a dialog.
        for (AsyncTask task : mRunningTranslationTasks) {
            task.cancel(true);
        }
        mRunningTranslationTasks.clear();

        for (Call<WsBasicTranslatedResponse> call : mRunningTranslationCallTasks) {
            call.cancel();
        }
        mRunningTranslationCallTasks.clear();
    }

    /**
     * Trailing whitespace is ignored only when comparing with the last request. The first branch
     * covers empty text, a repeat without a language change, and live mode; new non-live text gets
     * a request and is remembered. Example: last "hello", new "hello  " reuses the old
     * translation; new "hello there" sends a request.
     */
    private void textTranslation(String text, Boolean languageSelectionOccured) {

        String text1 = text.replaceAll("\\s+$", "");
        String lastText = mLastStringTranslated.replaceAll("\\s+$", "");

        if (text.isEmpty() || ((text1.equals(lastText) && (!languageSelectionOccured))) || SPUser.getBooleanValue(getActivity(), "live_translations")) {

            // Outside live mode this branch means empty or repeated text: no request is made, the
            // last translation (or nothing, for empty text) is shown again and the entry closes.
            if (!SPUser.getBooleanValue(getContext(), "live_translations")) {


                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvTranslatedText.setText(text.isEmpty() ? "" : mLastTranslatedText);
                        tvDialogTranslatedText.setText(text.isEmpty() ? "" : mLastTranslatedText);
                        JsonLanguageParser jp=new JsonLanguageParser();
                        mAllLanguages = DTUtils.sortLanguageArray(requireContext(), jp.LanguageJsonParser(getActivity()));
                        viewShowOrHideTarget();
                        showHideTextEntryView(false, false);
                    }
                });

            } else if (etDialogTextInput.getText().toString().length() != 0) {

                mRunningTranslationCallTasks.add(doCallGetTranslationText(text));
            } else if (etDialogTextInput.getText().toString().length() == 0) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvTranslatedText.setText("");
                        tvDialogTranslatedText.setText("");
                        viewShowOrHideTarget();
                    }
                });
            }
        } else {
            mRunningTranslationCallTasks.add(doCallGetTranslationText(text));

            // Remembered only after the request is queued, so the next identical non-live call is
            // skipped.
            mLastStringTranslated = text;
        }
    }

    /**
     * Sends one translation request and returns the queued call so callers can track and cancel
     * it. The status goes to TRANSLATING before the request is queued. Example: "  hi there " is
     * sent with a count of 8, the trimmed character length.
     */
    private Call<WsBasicTranslatedResponse> doCallGetTranslationText(String text) {

        int wordCount = text.trim().length();
        int isLoggedIn;
        String userId;
        // Logged-in users send flag 1 and their stored user_id; guests send 0 and an empty ID.
        if (SPUser.haveLoggedInUser(getActivity())) {
            isLoggedIn = 1;
            userId = SPUser.getValue(getActivity(), "user_id");
        } else {
            isLoggedIn = 0;
            userId = "";
        }

        DTServiceInterface webService = DTServiceGenerator.createService(DTServiceInterface.class);

        Call call = null;
        try {
            // Arguments go in this order: device ID, user ID, text, target code, count, source
            // code, login flag, platform string.
            call = webService.getTranslatedText(SPUser.getDeviceID(getContext(), "device_id"), userId, text, getTargetLanguageCode(), "" + wordCount, getSourceLanguageCode(), "" + isLoggedIn, "Android");
        } catch (Exception e) {
            e.printStackTrace();
            updateTranslationStatus(GoogleTranslateStatus.ERROR);
        }


        updateTranslationStatus(GoogleTranslateStatus.TRANSLATING);

        // Retrofit on Android runs these callbacks on the main thread, which is why views are
        // changed directly below.
        call.enqueue(new Callback<WsBasicTranslatedResponse>() {
            @Override
            public void onResponse(Call<WsBasicTranslatedResponse> call, Response<WsBasicTranslatedResponse> response) {

                WsBasicTranslatedResponse webServiceBasicResponse = response.body();

                // Success needs a body with status true. Analytics count the entry field's length
                // at response time, not the sent text. The new quota is stored and any stored
                // limit message cleared before the display is updated.
                if (!(webServiceBasicResponse == null) && webServiceBasicResponse.status == true) {

                    int count = etDialogTextInput.getText().toString().length();

                    if (count > 0) {
                        analyticsReportApiHits(count);
                    }

                    List<WsTranslationDataDetails> responseDetailsArray = webServiceBasicResponse.data.translations;

                    SPUser.setValue(getContext(), "remaining_text_count", webServiceBasicResponse.remainingTextCount);
                    SPUser.setValue(getContext(), "per_day_characters_limit_count", webServiceBasicResponse.perDayLimitCharacterCount);
                    SPUser.setValue(getContext(), "limit_exceeded_error", "");

                    if (!webServiceBasicResponse.remainingTextCount.equalsIgnoreCase("") && !webServiceBasicResponse.remainingTextCount.equalsIgnoreCase("0")) {

                        tvSummaryDailyCharacters.setVisibility(View.VISIBLE);
                        tvEntryDailyCharacters.setVisibility(View.VISIBLE);
                        tvDailyCharacters.setVisibility(View.VISIBLE);
                        tvEntryDailyCharacters.setTextColor(ContextCompat.getColor(getContext(), R.color.dt_black_light_text_color));
                        tvSummaryDailyCharacters.setTextColor(ContextCompat.getColor(getContext(), R.color.dt_black_light_text_color));
                        tvDailyCharacters.setTextColor(ContextCompat.getColor(getContext(), R.color.dt_black_light_text_color));

                        tvSummaryDailyCharacters.setText(getContext().getResources().getString(R.string.Daily_character_limit) + " " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));
                        tvEntryDailyCharacters.setText(getContext().getResources().getString(R.string.Daily_character_limit) + " " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));
                        tvDailyCharacters.setText(getContext().getResources().getString(R.string.Daily_character_limit) + " " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));
                        cardviewUpgradePlan.setVisibility(View.GONE);

                    } else if (webServiceBasicResponse.remainingTextCount.equalsIgnoreCase("0")) {

                        tvEntryDailyCharacters.setTextColor(ContextCompat.getColor(getContext(), R.color.dtRed));
                        tvSummaryDailyCharacters.setTextColor(ContextCompat.getColor(getContext(), R.color.dtRed));
                        llBothContainer.setWeightSum(5);
                        cardviewUpgradePlan.setVisibility(View.VISIBLE);
                        tvDailyCharacters.setText(getString(R.string.daily_limit_finished));

                        tvSummaryDailyCharacters.setText(getContext().getResources().getString(R.string.Daily_character_limit) + " " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));
                        tvEntryDailyCharacters.setText(getContext().getResources().getString(R.string.Daily_character_limit) + " " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));
                        updateSubscriptionDialog(getString(R.string.daily_limit_finished));


                    } else {
                        tvSummaryDailyCharacters.setVisibility(View.GONE);
                        tvEntryDailyCharacters.setVisibility(View.GONE);
                        cardviewUpgradePlan.setVisibility(View.GONE);
                    }

                    // Only the first translation in the list is used. fromHtml turns entities such
                    // as "&amp;" back into "&".
                    String translatedText = fromHtml(responseDetailsArray.get(0).translatedText).toString();

                    String detectedSourceLanguage = fromHtml(responseDetailsArray.get(0).detectedSourceLanguage).toString();
                    // Kept so a repeated request can show the same result without a network call.
                    mLastTranslatedText = translatedText;
                    onTextTranslated(translatedText, detectedSourceLanguage);


                } else {
                    // Handles a null body or status false. A null body throws at the first field
                    // read and ends in the catch, which shows the generic server error and sets
                    // ERROR.
                    try {
                        updateTranslationStatus(GoogleTranslateStatus.ERROR);
                        errorMessage = webServiceBasicResponse.message;
                        errorTitle = getString(R.string.error);

                        // This label is written before the new counts are stored, so it shows the
                        // previous values; the summary label below uses the stored new ones.
                        tvEntryDailyCharacters.setText("Daily character limit " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));

                        SPUser.setValue(getContext(), "remaining_text_count", webServiceBasicResponse.remainingTextCount);
                        SPUser.setValue(getContext(), "per_day_characters_limit_count", webServiceBasicResponse.perDayLimitCharacterCount);
                        SPUser.setValue(getContext(), "limit_exceeded_error", webServiceBasicResponse.message);

                        tvSummaryDailyCharacters.setText("Daily character limit " + SPUser.getValue(getContext(), "remaining_text_count") + "/" + SPUser.getValue(getContext(), "per_day_characters_limit_count"));
                        tvDailyCharacters.setText(webServiceBasicResponse.message);
                        tvSummaryDailyCharacters.setVisibility(View.VISIBLE);
                        cardviewUpgradePlan.setVisibility(View.VISIBLE);
                        tvEntryDailyCharacters.setTextColor(ContextCompat.getColor(getContext(), R.color.dtRed));
                        tvSummaryDailyCharacters.setTextColor(ContextCompat.getColor(getContext(), R.color.dtRed));

                        // Status code "400" shows a plain error dialog and "200" the subscription
                        // dialog with the server message; other codes show no dialog beyond the
                        // error status.
                        if (webServiceBasicResponse.status_code.equalsIgnoreCase("400")) {
                            singleActionAlertDialog(getString(R.string.error), webServiceBasicResponse.message, getString(R.string.dialog_button_ok));

                        }else if (webServiceBasicResponse.status_code.equalsIgnoreCase("200")) {
                            // show subscription dialog
                            updateSubscriptionDialog(webServiceBasicResponse.message);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        singleActionAlertDialog(getString(R.string.error), getString(R.string.error_server_encountered), getString(R.string.dialog_button_ok));
                        updateTranslationStatus(GoogleTranslateStatus.ERROR);
                    }

                }

                // The finished call leaves the tracking list, so cancelCurrentTranslationTasks
                // only touches calls still in flight.
                mRunningTranslationCallTasks.remove(call);
            }

            @Override
            public void onFailure(Call<WsBasicTranslatedResponse> call, Throwable t) {


                // A call cancelled through cancelCurrentTranslationTasks ends quietly in NONE.
                // Other failures report a server error when online, and no connection when
                // offline.
                if (!call.isCanceled() && DTUtils.isOnline(getActivity())) {

                    singleActionAlertDialog(getString(R.string.alert), getString(R.string.error_server_encountered), getString(R.string.dialog_button_ok));
                    updateTranslationStatus(GoogleTranslateStatus.ERROR);
                }

                else {
                    if (call.isCanceled()) {
                        updateTranslationStatus(GoogleTranslateStatus.NONE);
                    } else {
                        singleActionAlertDialog(getString(R.string.alert), getString(R.string.no_internet_connection), getString(R.string.dialog_button_ok));
                        updateTranslationStatus(GoogleTranslateStatus.ERROR);
                    }
                }
                // After handling, the call is cancelled and removed from the tracking list.
                call.cancel();
                mRunningTranslationCallTasks.remove(call);
            }
        });

        return call;
    }


    /**
     * Sliding-window word check. It drops history older than the timeframe, sums the rest, adds
     * this text's words, and records and saves the request only when the sum stays under the
     * limit. It returns true at or above the limit. Example: limit 100, 60 recent words and 30 new
     * gives 90, so the request is recorded and false returned; 40 new gives 100, so nothing is
     * recorded and true is returned.
     */
    private Boolean wordLimitHasBeenExceeded(String text) {

        ArrayList<TranslationRequestPojo> updatedHistory = new ArrayList<>();

        Boolean exceededLimit = false;
        // Splitting on whitespace counts a leading space as an extra empty word: " hi" gives 2.
        int wordCountInText = text.split("\\s+").length;

        long localTimeNowInSeconds = System.currentTimeMillis() / 1000;
        long windowTimeInSeconds = localTimeNowInSeconds - Constants.getFreeTranslationWordLimitTimeframe();

        int wordCount = 0;

        for (TranslationRequestPojo requestPojo : mRequestHistory.getHistory()) {
            if (requestPojo.requestTime >= windowTimeInSeconds) {
                updatedHistory.add(requestPojo);
                wordCount = wordCount + requestPojo.wordCount;
            }
        }

        mRequestHistory.setHistory(updatedHistory);

        wordCount = wordCount + wordCountInText;
        long testWordCount = wordCount;

        if (testWordCount < (long) Constants.getFreeTranslationWordLimit()) {    // OK

            TranslationRequestPojo translationRequestPojo = new TranslationRequestPojo(localTimeNowInSeconds, wordCountInText);
            mRequestHistory.addRequest(translationRequestPojo);

            try {

                if (isAdded()) {

                    SharedPreferences sharedPref = getContext().getSharedPreferences("dtRequestHistory", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();

                    Gson gson = new Gson();
                    String history = gson.toJson(mRequestHistory);
                    editor.putString("request_history", history);
                    // commit() writes synchronously, so the history is on disk before the method
                    // returns.
                    editor.commit();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        if (Constants.DEBUG_LOGGING) {
            Log.d("MPG", "Words translated in last 24 hours = " + wordCount);
        }

        if (testWordCount >= (long) Constants.getFreeTranslationWordLimit()) {
            exceededLimit = true;
        }

        return exceededLimit;
    }

    ///////////////// Speech recognition/////////////////////////


    private static final String FREEFORM = "free_form";


    // mSupportedLanguages is a broadcast receiver that receives the supported languages

    private void onSpeechLanguagesAvailable() {
        // Called from the broadcast receiver after onCreateView has finished. setInitialLanguages
        // ran before this result existed, so the speech locale for the current source is worked
        // out again here.
        mSpeechLanguagesAvailable = true;
        outputSupportedLanguages();
        updateSpeechAvailabilityButton();
        updateLanguageLocaleForSpeechTextEntry(getSourceLanguageCode());

    }

    /**
     * Fields stay null when the answering package does not supply the corresponding extra, and
     * callers check supportedLanguages for null.
     */
    private class SpeechSupportedLanguages extends BroadcastReceiver {

        private String languagePreference;
        private List<String> supportedLanguages;

        @Override
        public void onReceive(Context context, Intent intent) {

            // getResultExtras(true) returns an empty bundle rather than null when no receiver
            // added extras.
            Bundle results = getResultExtras(true);
            if (results.containsKey(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE)) {
                languagePreference = results.getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE);
            }
            if (results.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES)) {
                supportedLanguages = results
                        .getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
            }


            onSpeechLanguagesAvailable();
        }
    }

    /**
     * Debug output only: writes the preferred tag and every supported tag to the log.
     */
    private void outputSupportedLanguages() {

        Log.d("MPG", "***************** SPEECH SUPPORTED LANGUAGES START");
        Log.d("MPG", "Prefers: " + mSupportedLanguages.languagePreference);

        if (mSupportedLanguages.supportedLanguages != null) {
            for (String language : mSupportedLanguages.supportedLanguages) {
                Log.d("MPG", language);
            }
        }

        Log.d("MPG", "***************** SPEECH SUPPORTED LANGUAGES END");
    }


    /**
     * Maps a translation code to a recognizer tag. With one candidate whose part before "-" equals
     * the code, that candidate is used. With several, the preferred tag wins if it is among them,
     * then the table below, then the first candidate. No candidate leaves it empty. Example: "en"
     * with ["en-US","en-GB"] and preference "en-GB" gives "en-GB"; with preference "fr-FR" the
     * table gives "en-US".
     */
    private void updateLanguageLocaleForSpeechTextEntry(String localeCode) {

        localeCode = localeCode.toLowerCase();
        mLocaleForSpeech = "";

        if (localeCode.equals("bn")) {
            Log.d("DAY", "Stick a breakpoint here");
        }

        // Codes that contain a region, such as "zh-cn", never equal a candidate prefix, which has
        // no "-", so they end with no speech locale.
        if (mSpeechLanguagesAvailable && mSupportedLanguages.supportedLanguages != null) {

            ArrayList<String> matchingSpeechCodes = new ArrayList<>();

            for (String candidateLocale : mSupportedLanguages.supportedLanguages) {

                String candidateLocaleCode = localeCodeFromLocaleAndRegion(candidateLocale);

                if (candidateLocaleCode.equals(localeCode)) {
                    matchingSpeechCodes.add(candidateLocale);
                }
            }

            if (matchingSpeechCodes.size() == 1) {

                mLocaleForSpeech = matchingSpeechCodes.get(0);

            } else if (matchingSpeechCodes.size() != 0) {

                String speechPref = mSupportedLanguages.languagePreference;

                for (String item : matchingSpeechCodes) {

                    if (item.equals(speechPref)) {
                        mLocaleForSpeech = speechPref;
                        break;
                    }
                }

                if (mLocaleForSpeech.equals("")) {  // couldn't match from speech prefs. Do some manual matching now...

                    // This table is used only when several candidates match and none is the
                    // recognizer's preferred tag.
                    switch (localeCode) {
                        case "ar":
                            mLocaleForSpeech = "ar-SA";
                            break;

                        case "bn":
                            mLocaleForSpeech = "bn-IN";
                            break;

                        case "cmn":
                            mLocaleForSpeech = "cmn-Hans-CN";
                            break;

                        case "de":
                            mLocaleForSpeech = "de-DE";
                            break;

                        case "en":
                            mLocaleForSpeech = "en-US";
                            break;

                        case "es":
                            mLocaleForSpeech = "es-ES";
                            break;

                        case "fr":
                            mLocaleForSpeech = "fr-FR";
                            break;

                        case "hi":
                            mLocaleForSpeech = "hi-IN";
                            break;

                        case "it":
                            mLocaleForSpeech = "it-IT";
                            break;

                        case "nl":
                            mLocaleForSpeech = "nl-NL";
                            break;

                        case "pt":
                            mLocaleForSpeech = "pt-PT";
                            break;

                        case "sw":
                            mLocaleForSpeech = "sw";
                            break;

                        case "ta":
                            mLocaleForSpeech = "ta-IN";
                            break;

                        case "ur":
                            mLocaleForSpeech = "ur-PK";
                            break;

                        default:
                            mLocaleForSpeech = matchingSpeechCodes.get(0);
                            break;
                    }
                }
            }
        }

        // The mic and camera buttons are dimmed together when no recognizer locale was found.
        if (mLocaleForSpeech.equals("")) {
            buttonSpeechTextEntry.setAlpha(0.25f);
            cameraTextOcr.setAlpha(0.25f);
        } else {
            buttonSpeechTextEntry.setAlpha(1f);
            cameraTextOcr.setAlpha(1f);
        }
    }

    /**
     * True when any supported tag's part before "-" equals the code, both compared in lower case.
     * Example: "ES" matches "es-ES"; "pt-BR" matches nothing, because prefixes never contain "-".
     */
    private boolean speechInputAvailableForLanguage(String languageCode) {

        languageCode = languageCode.toLowerCase();
        boolean result = false;

        for (String item : mSupportedLanguages.supportedLanguages) {

            String candidateCode = localeCodeFromLocaleAndRegion(item).toLowerCase();

            if (candidateCode.equals(languageCode)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the text before the first "-": "cmn-Hans-CN" gives "cmn"; a tag without "-" such as
     * "sw" comes back unchanged.
     */
    private String localeCodeFromLocaleAndRegion(String localeAndRegion) {

        int index = localeAndRegion.indexOf("-");

        if (index != -1) {
            return localeAndRegion.substring(0, index);
        }

        return localeAndRegion;
    }


    private void startStopSpeechEntryButtonPressed() {
        if (mSpeechRecognitionOn) {
            stopTranscribingSpeech();
        } else {
            speechTextEntryRequested();
        }
    }

    /**
     * Speech entry needs both permissions; checkPermission(PERMISSIONS) passes only when each is
     * granted.
     */
    String[] PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Needs a target language, then both permissions. If either is missing, the branches below
     * pick between an explanation dialog, a direct request and a settings prompt, depending on
     * which permissions are missing and on the rationale flags.
     */
    private void speechTextEntryRequested() {

        if (userSelectedTargetLanguage()) {

            if (checkPermission(PERMISSIONS)) {
                deviceID();
                beginSpeechEntryForTranslation();

            } else {

                // Both microphone and phone state permissions are missing

                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                ) {
                    // With both missing and a microphone rationale due, a dialog explains first;
                    // its OK requests both. Otherwise both are requested at once only if no
                    // phone-state rationale is due.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity() , Manifest.permission.RECORD_AUDIO)) {
                        singleActionAlerMIC_IMEIDialog(getString(R.string.microphone_permission_required),
                                getString(R.string.let_us_have_access_your_mic),getString(R.string.ok));

                    } else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity() , Manifest.permission.READ_PHONE_STATE)) {

                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE}, MIC_PERMISSION_REQUEST_CODE);
                    }

                }else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    // Only the microphone permission is missing
                    singleActionAlerMIC_IMEIDialog(getString(R.string.microphone_permission_required), getString(R.string.let_us_have_access_your_mic),getString(R.string.ok));

                } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity() , Manifest.permission.READ_PHONE_STATE)) {
                        // Phone state permission permanently denied, point the user to the settings
                        singlePermissionSettingAlertDialog(getString(R.string.permission_alert), getString(R.string.forcefully_phone_permission_description), getString(R.string.settings));
                    } else {
                        // This dialog asks for phone state alone under
                        // MIC_IMEI_PERMISSION_REQUEST_CODE, whose grant starts speech entry
                        // directly.
                        singleActionAlertMICIMEIDialog(getString(R.string.phone_permission_required), getString(R.string.phone_permission_required_to_maintain), getString(R.string.ok));
                    }
                } else {

                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE}, MIC_PERMISSION_REQUEST_CODE);
                }

            }
        }
    }

    /**
     * Prefers the stored ID. Otherwise SplashActivity's helper is called to create and store one,
     * and the stored value is read again.
     */
    private void deviceID() {
        if (!SPUser.getDeviceID(getActivity(), "device_id").isEmpty()) {
            deviceId = SPUser.getDeviceID(getActivity(), "device_id");
        } else {
            SplashActivity splashActivity=new SplashActivity();
            splashActivity.gettingUinqueId(getActivity());
            deviceId = SPUser.getDeviceID(getActivity(), "device_id");
        }
    }


    /**
     * Creates a new recognizer for each session and listens in mLocaleForSpeech with partial
     * results on. The two silence extras, 5000 and 3000 ms, are passed by their string keys.
     * FREEFORM has the same value as RecognizerIntent.LANGUAGE_MODEL_FREE_FORM. Listening starts
     * only while the fragment is added, but the hint and flag are updated regardless.
     */
    private void startTranscribingSpeech() {

        mSpeechRecognitionOn = true;
        vSpeechMicLevelMeter.getLayoutParams().width = 0;

        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
        }
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(getActivity());
        mSpeechRecognizer.setRecognitionListener(this);

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, FREEFORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, mLocaleForSpeech);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getActivity().getPackageName());
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        intent.putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", 5000);
        intent.putExtra("android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS", 3000);


        if (isAdded()) {
            mSpeechRecognizer.startListening(intent);
        }

        setAppropriateTextEntryHint(true, getSourceLanguageName());
        startSpeechWavesAnimation();

    }

    /**
     * The flag check makes repeated calls harmless; onEndOfSpeech followed by onError, for
     * example, stops only once. stopListening still lets a final onResults arrive and fill the
     * field.
     */
    private void stopTranscribingSpeech() {

        if (mSpeechRecognitionOn == true) {

            mSpeechRecognitionOn = false;

            mSpeechRecognizer.stopListening();
            vSpeechMicLevelMeter.getLayoutParams().width = 0;

            setAppropriateTextEntryHint(true, getSourceLanguageName());

            stopSpeechWavesAnimation();
            stopMicLevelAnimation();
        }
    }

    /**
     * cancel() discards any pending result, unlike stopListening; the UI is then reset through
     * stopTranscribingSpeech. Does nothing before the first recognizer exists.
     */
    private void cancelTranscribingSpeech() {

        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.cancel();
            stopTranscribingSpeech();
        }
    }

    /**
     * The handler and runnable produce the expanding "air wave" circles, and the animator drives
     * the mic level meter; stopSpeechWavesAnimation removes pending wave posts from this handler.
     */
    Handler mAirWavesAnimationHandler = new Handler();
    private View vSpeechMicLevelMeter;
    private FrameLayout flMicSpeechWavesRoot;
    ValueAnimator mMicLevelAnimator;
    /**
     * Copies each animated value into both width and height, so the meter stays square while it
     * shrinks.
     */
    ValueAnimator.AnimatorUpdateListener mMicLevelAnimatorListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int val = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = vSpeechMicLevelMeter.getLayoutParams();
            layoutParams.width = val;
            layoutParams.height = val;
            vSpeechMicLevelMeter.setLayoutParams(layoutParams);
        }
    };

    /**
     * Adds one 40 dp circle in the middle of the waves container, grows it to 2.5 times its size
     * over 800 ms and fades it out over 1800 ms. The views stay in the container until
     * stopSpeechWavesAnimation removes them.
     */
    private Runnable mAirwavesAnimationRunnable = new Runnable() {
        @Override
        public void run() {

            DisplayMetrics metrics = getResources().getDisplayMetrics();

            final ImageView airWave = new ImageView(mActivity);
            airWave.setImageResource(R.drawable.orange_circle_wave);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(toPixels(40, metrics), toPixels(40, metrics));
            layoutParams.gravity = Gravity.CENTER;
            airWave.setLayoutParams(layoutParams);

            flMicSpeechWavesRoot.addView(airWave);

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(airWave, "scaleX", 2.5f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(airWave, "scaleY", 2.5f);
            scaleX.setDuration(800);
            scaleY.setDuration(800);

            ObjectAnimator alpha = ObjectAnimator.ofFloat(airWave, "alpha", 1f, 0f);
            alpha.setDuration(1800);

            AnimatorSet scaleDown = new AnimatorSet();
            scaleDown.play(scaleX).with(scaleY).with(alpha);
            scaleDown.start();
        }
    };

    private void startSpeechWavesAnimation() {
    }

    /**
     * Drops any wave still posted and removes every wave view added so far.
     */
    private void stopSpeechWavesAnimation() {

        mAirWavesAnimationHandler.removeCallbacks(mAirwavesAnimationRunnable);
        flMicSpeechWavesRoot.removeAllViews();
    }

    private void stopMicLevelAnimation() {
        vSpeechMicLevelMeter.getLayoutParams().width = 0;

    }

    private void animateMicLevel(float level) {

        // level is expected in the range 0..1; size is 64dp plus up to 36dp
        if (level < 0)
            level = 0;
        else if (level > 1)
            level = 1;

        // Example: level 0.5 gives 82 dp; at density 2 that is 164 px. A meter currently 120 px
        // wide jumps to 164 and shrinks again, while one at 200 px ignores this level. Only louder
        // input than the current size restarts the animation.
        float sizeDp = 64.0f + (36.0f * level);

        float density = Resources.getSystem().getDisplayMetrics().density;
        int sizePx = (int) (sizeDp * density);

        if (sizePx > vSpeechMicLevelMeter.getLayoutParams().width) {

            // A running shrink is ended first, so two animators never write the meter size at the
            // same time.
            if (mMicLevelAnimator != null && mMicLevelAnimator.isRunning())
                mMicLevelAnimator.end();

            vSpeechMicLevelMeter.getLayoutParams().width = sizePx;
            vSpeechMicLevelMeter.getLayoutParams().height = sizePx;

            // The animated value runs from sizePx down to zero over 700 ms, and
            // the listener copies each value into both width and height.
            mMicLevelAnimator = ValueAnimator.ofInt(sizePx, 0);
            mMicLevelAnimator.addUpdateListener(mMicLevelAnimatorListener);
            mMicLevelAnimator.setDuration(700);
            mMicLevelAnimator.start();
        }
    }

    /**
     * Converts density-independent pixels for the given display: 40 dp at density 3 gives 120 px.
     */
    public static int toPixels(int dips, DisplayMetrics metrics) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, metrics);
    }

    /**
     * Host callbacks: open human translation, open camera OCR with the displayed source and target
     * names, and report whether the entry view is showing.
     */
    public interface OnFreeTranslationInteractionListener {
        void onRequestHumanTranslation();

        void onRequestCameraOcr(String from,String to);

        void hideOrShowBottomView(boolean isShown);
    }

    // RecognitionListener interface

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    /**
     * Example: 4 dB becomes 0.4, which animateMicLevel turns into 64 + 14.4 = 78.4 dp; negative
     * values end up as 0 after clamping.
     */
    @Override
    public void onRmsChanged(float rmsdB) {
        // Normalise the level to 0..1, treating 10 dB and above as full
        animateMicLevel(rmsdB > 10.0f ? 1.0f : rmsdB / 10.0f);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    /**
     * The recognizer decided the speaker stopped; the final text still comes through onResults.
     */
    @Override
    public void onEndOfSpeech() {
        stopTranscribingSpeech();
    }

    /**
     * Any recognizer error just ends listening without a message, and whatever text has arrived
     * stays in the field.
     */
    @Override
    public void onError(int error) {
        stopTranscribingSpeech();
    }

    /**
     * The first hypothesis replaces the entry text. That fires the text watcher, so language
     * detection and live translation run on the recognised text.
     */
    @Override
    public void onResults(Bundle results) {
        ArrayList<String> strlist = results
                .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        if (strlist != null && strlist.size() > 0)
            etDialogTextInput.setText(strlist.get(0));


    }

    @Override
    public void onPartialResults(Bundle p) {

        // Partial hypotheses replace the field text while the user is still speaking, so the text
        // and any live translation update during speech.
        ArrayList<String> strlist = p.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        if (strlist.size() > 0)
            etDialogTextInput.setText(strlist.get(0));


    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    /**
     * True only when phone-state permission is granted.
     */
    private boolean checkPermissionForIMEI() {
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);

        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * False at the first permission not granted; an empty argument list gives true.
     */
    public boolean checkPermission(String... permissions) {


        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * grantResults follow the order of the requested array, so for the microphone code index 0 is
     * RECORD_AUDIO and index 1 is READ_PHONE_STATE. When a denial comes with no rationale due, the
     * user is sent to the app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {


        // Manage in case of both permission denied various case and callbacks

        if (requestCode == MIC_PERMISSION_REQUEST_CODE) {
            if (permissions.length > 0) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    deviceID();
                    beginSpeechEntryForTranslation();



                }else if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO) && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)) {

                        singlePermissionSettingAlertDialog(getString(R.string.permission_alert), getString(R.string.forcefully_microphone_permission_description), getString(R.string.settings));
                    }

                }else if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {

                        singlePermissionSettingAlertDialog(getString(R.string.permission_alert), getString(R.string.forcefully_microphone_permission_description), getString(R.string.settings));
                    }

                }else if (grantResults.length > 0 && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)) {

                        singlePermissionSettingAlertDialog(getString(R.string.permission_alert), getString(R.string.forcefully_phone_permission_description), getString(R.string.settings));
                    }

                }

            }
        }

        // Phone state granted here opens keyboard entry; granted under
        // MIC_IMEI_PERMISSION_REQUEST_CODE below it opens speech entry.
        if (requestCode == IMEI_PERMISSION_REQUEST_CODE) {
            if (permissions.length > 0) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    deviceID();
                    beginTextEntryForTranslation();

                }else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)) {

                    singlePermissionSettingAlertDialog(getString(R.string.permission_alert), getString(R.string.forcefully_phone_permission_description), getString(R.string.settings));
                }

            }
        }


        if (requestCode == MIC_IMEI_PERMISSION_REQUEST_CODE) {
            if (permissions.length > 0) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    beginSpeechEntryForTranslation();

                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)) {

                    singlePermissionSettingAlertDialog(getString(R.string.permission_alert), getString(R.string.forcefully_phone_permission_description), getString(R.string.settings));
                }

            }
        }

        // A granted camera permission needs no action here; the OCR button works on the next tap.
        if(requestCode == CAMERA_PERMISSION_REQUEST_CODE)
        {
            if (permissions.length > 0) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {

                    singlePermissionSettingAlertDialog(getString(R.string.permission_alert), getString(R.string.camera_permission_required_to_maintain), getString(R.string.settings));
                }
            }
        }
    }


    /**
     * Its button opens the system app-details settings for the package named in the URI, where
     * denied permissions can be turned on by hand.
     */
    protected void singlePermissionSettingAlertDialog(String title, String message, String buttonLabel) {

        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setTitle(title);
        builder.setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.garrefen.translate")));
                    }
                }
        );

        // 2. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Plain one-button message dialog; the button only dismisses it.
     */
    @Override
    protected void singleActionAlertDialog(String title, String message, String buttonLabel) {

        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message).setTitle(title);
        builder.setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                }
        );

        // 2. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    protected void singleActionAlerMIC_IMEIDialog(String title, String message, String buttonLabel) {

        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message).setTitle(title);
        builder.setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The result is handled by the microphone branch.
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE}, MIC_PERMISSION_REQUEST_CODE);
                    }
                }
        );

        // 2. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Requests phone state alone under IMEI_PERMISSION_REQUEST_CODE; a grant leads
     * onRequestPermissionsResult to open keyboard entry.
     */
    protected void singleActionAlertIMEIDialog(String title, String message, String buttonLabel) {

        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message).setTitle(title);
        builder.setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        requestPermissions(new String[]{ Manifest.permission.READ_PHONE_STATE}, IMEI_PERMISSION_REQUEST_CODE);
                    }
                }
        );

        // 2. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Requests the camera permission after the user has read the explanation; the result comes
     * back under CAMERA_PERMISSION_REQUEST_CODE.
     */
    protected void singleActionAlertCAMERADialog(String title, String message, String buttonLabel) {

        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message).setTitle(title);
        builder.setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
                    }
                }
        );

        // 2. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Requests phone state under MIC_IMEI_PERMISSION_REQUEST_CODE, so a grant goes straight on to
     * speech entry.
     */
    protected void singleActionAlertMICIMEIDialog(String title, String message, String buttonLabel) {

        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message).setTitle(title);
        builder.setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, MIC_IMEI_PERMISSION_REQUEST_CODE);
                    }
                }
        );

        // 2. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();

        dialog.show();
    }


    /**
     * Logs the cancelled character count and then the same count as a size bucket.
     */
    private void analyticsReportCharactersCancelled(int charactersProcessed) {

        Bundle bundle = new Bundle();
        bundle.putLong("value", charactersProcessed);

        mFirebaseAnalytics.logEvent("aaFreeCancel", bundle);

        analyticsReportCharacterCategories(charactersProcessed);
    }

    /**
     * Logs the completed character count and then its size bucket, as the cancel report does.
     */
    private void analyticsReportCharactersComplete(int charactersProcessed) {

        Bundle bundle = new Bundle();
        bundle.putLong("value", charactersProcessed);

        mFirebaseAnalytics.logEvent("aaFreeComplete", bundle);

        analyticsReportCharacterCategories(charactersProcessed);
    }

    /**
     * Picks one event by size: more than 1000, more than 500, more than 250, more than 100,
     * otherwise the lowest bucket. Example: 1500 logs "aaFree_1000_plus", 120 logs
     * "aaFree_100_249", 42 logs "aaFree_0_99".
     */
    private void analyticsReportCharacterCategories(int charactersProcessed) {

        Bundle bundle = new Bundle();
        bundle.putLong("value", charactersProcessed);

        if (charactersProcessed > 1000) {
            mFirebaseAnalytics.logEvent("aaFree_1000_plus", bundle);
        } else if (charactersProcessed > 500) {
            mFirebaseAnalytics.logEvent("aaFree_500_999", bundle);
        } else if (charactersProcessed > 250) {
            mFirebaseAnalytics.logEvent("aaFree_250_499", bundle);
        } else if (charactersProcessed > 100) {
            mFirebaseAnalytics.logEvent("aaFree_100_249", bundle);
        } else {
            mFirebaseAnalytics.logEvent("aaFree_0_99", bundle);
        }
    }

    /**
     * Logged once per successful response with a non-empty entry field.
     */
    private void analyticsReportApiHits(int charactersProcessed) {

        Bundle bundle = new Bundle();
        bundle.putLong("value", charactersProcessed);

        mFirebaseAnalytics.logEvent("aaFreeApiHits", bundle);
    }


    /**
     * On every resume, sends the stored profile, device ID, login state, live-translation setting
     * and app locale to the watch, then checks whether the watch app is installed.
     */
    @Override
    public void onResume() {
        super.onResume();

        SendDataToWatch sendDataToWatch = new SendDataToWatch(getActivity());
        WatchData watchData = new WatchData();

        watchData.emailName = SPUser.getValue(getActivity(), "user_email");
        watchData.userName = SPUser.getValue(getActivity(), "name");
        watchData.firstName = SPUser.getValue(getActivity(), "first_name");
        watchData.LastName = SPUser.getValue(getActivity(), "last_name");
        watchData.userId = SPUser.getValue(getActivity(), "user_id");
        watchData.deviceId = SPUser.getDeviceID(getActivity(), "device_id");
        watchData.isLogin = SPUser.haveLoggedInUser(getActivity());
        watchData.pictureURl = SPUser.getValue(getActivity(), "user_profile_pic");
        watchData.isLiveTranslationOn = SPUser.getBooleanValue(getActivity(), "live_translations");
        watchData.appLocale = SPUser.getLocaleValue(getActivity());

        // Send the login data and live translation setting to the watch
        sendDataToWatch.sendData(watchData, "LoginData");
        Log.e("App", "onResume");
        checkIfWearInstalled();
    }


    /**
     * Sends a greeting with an empty path to each connected node, then queries reachable nodes for
     * the "app_installed" capability. The watch-app prompt is shown when no node reports it and
     * hidden otherwise. The capability query runs once per call, even with no connected nodes.
     */
    private void checkIfWearInstalled() {
        final Task<List<Node>> nodeListTask = Wearable.getNodeClient(getActivity()).getConnectedNodes();
        nodeListTask.addOnSuccessListener(new OnSuccessListener<List<Node>>() {
            @Override
            public void onSuccess(List<Node> nodes) {

                for (Node node : nodes) {

                    Wearable.getMessageClient(getActivity()).sendMessage(node.getId(), "", "Hello from AndroidWear".getBytes());
                }

                Task<CapabilityInfo> capabilityInfoTask = Wearable.getCapabilityClient(getActivity())
                        .getCapability("app_installed", CapabilityClient.FILTER_REACHABLE);
                capabilityInfoTask.addOnSuccessListener(new OnSuccessListener<CapabilityInfo>() {
                    @Override
                    public void onSuccess(CapabilityInfo capabilityInfo) {
                        Set<Node> nodeSet = capabilityInfo.getNodes();
                        if (nodeSet.size() == 0) {
                            watchAppLL.setVisibility(View.VISIBLE);
                        } else {
                            watchAppLL.setVisibility(View.GONE);
                        }
                        Log.e("App", "Size is:" + nodeSet.size());
                    }
                });


                Log.d("Hello", "Message sent to Cordova");
            }

        });
    }
}
