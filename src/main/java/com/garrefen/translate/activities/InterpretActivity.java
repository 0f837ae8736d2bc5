/*
 * Runs a two-way translation screen. It has two text fields, each tied to one language, and a
 * button that sends the text of the focused field to the translation service and writes the result
 * into the other field. Languages arrive in the launching intent, are replaced by the most
 * recently used pair stored through SPUser, and can be changed by opening TranslateListActivity
 * for a result. The focus flags, the chosen languages and the character count are fields shared by
 * the click handler, the limit check and the request builder, so the count must be set before the
 * check runs. Each server reply refreshes the stored character limits that later checks read.
 */
package com.garrefen.translate.activities;

import com.garrefen.translate.util.SPUser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garrefen.translate.Pojo.LanguagePojo;
import com.garrefen.translate.R;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsBasicTranslatedResponse;
import com.garrefen.translate.http_client.WsTranslationDataDetails;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InterpretActivity extends Activity {
    TextView languageSource;
    ImageView countryImageSource;

    ImageView countryImageTarget;
    TextView languageTarget;
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares against them to
     * tell which picker returned.
     */
    private static int SOURCE_LANGUAGE_CODE = 1;
    private static int TARGET_LANGUAGE_CODE = 2;
    LanguagePojo sourceLanguage = null;
    LanguagePojo targetLanguage = null;
    EditText targetLangET, sourceLangET;

    Button translateBtn;
    RelativeLayout progressRL;


    private TextView backIcon, headerTitle;
    /**
     * Length of the untrimmed text of the field being translated, set by the translate click
     * handler just before checkRemainingTextCount reads it.
     */
    int translationTextCount = 0;
    /**
     * Each flag mirrors the latest focus change reported by its field's listener; together they
     * decide which field is translated and which receives the result.
     */
    boolean sourceHasFocus = false, targethasFocus = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interpret);
        countryImageSource = findViewById(R.id.countryImageSource);
        languageSource = findViewById(R.id.languageSource);
        translateBtn = findViewById(R.id.translateBtn);
        progressRL = findViewById(R.id.progressRL);
        // Languages passed by the caller; the hints below are built from these, before the stored
        // recent languages further down may replace them.
        sourceLanguage = getIntent().getParcelableExtra("SourceLanguage");
        targetLanguage = getIntent().getParcelableExtra("TargetLanguage");
        sourceLangET = findViewById(R.id.sourceLangET);
        sourceLangET.setHint(getResources().getString(R.string.input_text)+" "+getResources().getString(R.string.in)+" "+sourceLanguage.getLanguageName(InterpretActivity.this));
        sourceLangET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                sourceHasFocus = hasFocus;
            }
        });
        targetLangET = findViewById(R.id.targetLangET);
        targetLangET.setHint(getResources().getString(R.string.input_text)+" "+getResources().getString(R.string.in)+" "+targetLanguage.getLanguageName(InterpretActivity.this));
        targetLangET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                targethasFocus = hasFocus;
            }
        });

        countryImageTarget = findViewById(R.id.countryImageTarget);
        languageTarget = findViewById(R.id.languageTarget);
        headerTitle = findViewById(R.id.headerTitle);


        backIcon = findViewById(R.id.backIcon);
        backIcon.setText(" < ");

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        // The first entry of each recent-language list wins over the intent value, so the screen
        // reopens with the last pair used; with a null or empty list the label shows a prompt and
        // the intent language is kept.
        if (SPUser.GET_RECENT_SOURCE_LANGUAGES(InterpretActivity.this) != null && SPUser.GET_RECENT_SOURCE_LANGUAGES(InterpretActivity.this).size() > 0) {
            sourceLanguage = (LanguagePojo) SPUser.GET_RECENT_SOURCE_LANGUAGES(InterpretActivity.this).get(0);
            setSourceLanguage();

        } else {
            languageSource.setText(getString(R.string.phrase_source_langugae));
        }
        if (SPUser.GET_RECENT_TARGET_LANGUAGES(InterpretActivity.this) != null && SPUser.GET_RECENT_TARGET_LANGUAGES(InterpretActivity.this).size() > 0) {
            targetLanguage = (LanguagePojo) SPUser.GET_RECENT_TARGET_LANGUAGES(InterpretActivity.this).get(0);
            setTargetLanguage();
        } else {
            languageTarget.setText(getString(R.string.phrase_target_langugae));
        }
        languageSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSourceLanguage();
            }
        });

        languageTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTargetLanguage();

            }
        });
        translateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: source language, target language, then the pair is
                // saved as most recent before connectivity, text length and daily limit are
                // checked, so a complete pair is remembered even when no request is sent.
                if (sourceLanguage == null) {
                    showOkDialog(getString(R.string.source_langauge), getString(R.string.please_source_lang));
                } else if (targetLanguage == null) {
                    showOkDialog(getString(R.string.source_langauge), getString(R.string.please_target_lang));
                } else {
                    SPUser.SAVE_RECENT_SOURCE_LANGUAGE(InterpretActivity.this, sourceLanguage);
                    SPUser.SAVE_RECENT_TARGET_LANGUAGE(InterpretActivity.this, targetLanguage);

                    if (isNetworkAvailable()) {
                        Log.e("App", "Internet Connected");
                        //Get the text of the focused field
                        String translationText = "";
                        // When the source field does not have focus the target field's text is
                        // counted, including the case where neither field has focus.
                        if (sourceHasFocus)
                            translationText = sourceLangET.getText().toString();
                        else
                            translationText = targetLangET.getText().toString();

                        // Stored in the shared field because checkRemainingTextCount reads it
                        // rather than taking a parameter.
                        translationTextCount = translationText.length();
                        if (translationTextCount > 0) {
                            if (!translationText.isEmpty()) {
                                //Here we need to call limit check
                                if (checkRemainingTextCount()) {
                                    callApiToGetTranslation();
                                } else {
                                    //show per day limit expired
                                    showOkDialog("", getString(R.string.daily_limit_finished));
                                }

                            }
                        } else {
                            showOkDialog("", getString(R.string.enter_text_to_translate));
                        }

                    } else {
                        showOkDialog("", getString(R.string.no_internet_connection));
                    }

                }

            }
        });

    }

    /**
     * Walks every network known to the ConnectivityManager and returns true at the first one that
     * has both internet capability and system validation; a connected but unvalidated network
     * counts as offline.
     */
    private boolean isNetworkAvailable() {
        Context context = InterpretActivity.this;
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            Network[] networks = connectivityManager.getAllNetworks();
            if (networks != null) {
                for (Network network : networks) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                    if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Compares the request size with the two limits stored from the last server reply; if either
     * stored value is empty, as before any reply, the check passes. Example: remaining 50, daily
     * limit 500, 60 characters typed gives 60 > 50, so false; with 40 typed it returns true. A
     * stored remaining count of 0 fails whatever the length.
     */
    private boolean checkRemainingTextCount() {
        //Here we need to check limit
        String remainingTextcount = SPUser.getValue(InterpretActivity.this, "remaining_text_count");
        String perDayLimit = SPUser.getValue(InterpretActivity.this,
                "per_day_characters_limit_count");
        if (!remainingTextcount.isEmpty() && !perDayLimit.isEmpty()) {
            Double remaining_text_count = new Double(remainingTextcount);
            Double perDayLimitText = new Double(perDayLimit);//Per day limit exceeded
            if (remaining_text_count == 0.0
                    || translationTextCount > perDayLimitText
                    || translationTextCount > remaining_text_count) {
                return false;
            }

        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens the language list in source mode; the chosen language comes back as the "language"
     * extra to onActivityResult under SOURCE_LANGUAGE_CODE.
     */
    private void selectSourceLanguage() {
        Intent intent = new Intent(InterpretActivity.this, TranslateListActivity.class);
        intent.putExtra("isSource", true);
        intent.putExtra("isInterpret", true);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("SourceLanguage", null);
        intent.putExtras(mBundle);
        startActivityForResult(intent, SOURCE_LANGUAGE_CODE);

    }

    /**
     * Same as the source picker but with isSource false, so the result arrives under
     * TARGET_LANGUAGE_CODE.
     */
    private void selectTargetLanguage() {
        Intent intent = new Intent(InterpretActivity.this, TranslateListActivity.class);
        intent.putExtra("isSource", false);
        intent.putExtra("isInterpret", true);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("SourceLanguage", null);
        intent.putExtras(mBundle);
        startActivityForResult(intent, TARGET_LANGUAGE_CODE);

    }

    /**
     * Shows a modal message whose only button closes it with no further action; every validation
     * and server message on this screen goes through here.
     */
    private void showOkDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(InterpretActivity.this);
        builder.setMessage(message)
                .setTitle(title);

        builder.setPositiveButton(getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Updates flag, label and header; the header reads source country code, arrow, target country
     * code, e.g. "ES -> FR", or uses the target_language string on the right when no target is
     * chosen.
     */
    private void setSourceLanguage() {
        setCountryImage(countryImageSource, sourceLanguage.getCountryCode());
        languageSource.setText(sourceLanguage.getLanguageName(InterpretActivity.this));
        if (targetLanguage != null)
            headerTitle.setText(sourceLanguage.getCountryCode() + " -> " + targetLanguage.getCountryCode());
        else
            headerTitle.setText(sourceLanguage.getCountryCode() + " -> " + getString(R.string.target_language));
    }

    /**
     * Mirror of setSourceLanguage for the target side; without a source the left side of the
     * header is the source prompt string.
     */
    private void setTargetLanguage() {
        setCountryImage(countryImageTarget, targetLanguage.getCountryCode());
        languageTarget.setText(targetLanguage.getLanguageName(InterpretActivity.this));
        if (sourceLanguage != null)
            headerTitle.setText(sourceLanguage.getCountryCode() + " -> " + targetLanguage.getCountryCode());
        else
            headerTitle.setText(getString(R.string.phrase_source_langugae) + " -> " + targetLanguage.getCountryCode());
    }

    /**
     * A successful source pick immediately opens the target picker, so choosing languages runs as
     * a two-step sequence. Any other result code changes nothing. A null "language" extra still
     * overwrites the stored language with null but leaves labels and header unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SOURCE_LANGUAGE_CODE) {
            if (resultCode == RESULT_OK) {
                sourceLanguage = data.getParcelableExtra("language");
                if (sourceLanguage != null) {
                    setSourceLanguage();
                }
                selectTargetLanguage();
            }

        } else {
            if (requestCode == TARGET_LANGUAGE_CODE) {
                if (resultCode == RESULT_OK) {
                    targetLanguage = data.getParcelableExtra("language");
                    if (targetLanguage != null) {
                        setTargetLanguage();
                    }

                }

            }
        }
    }

    private void setCountryImage(ImageView image, String countryCode) {
        try {
            String customURL = "@drawable/" + countryCode.toLowerCase();
            int imageResource = getResources().getIdentifier(customURL, null, getPackageName());
            Drawable res = getResources().getDrawable(imageResource);
            image.setImageDrawable(res);

        } catch (Exception e) {
            image.setImageResource(R.drawable.unknown_flag);
            Log.e("App", "Country exception:" + e.toString());
        }
    }

    /**
     * Builds and queues the translation request; the progress overlay shown here stays up until
     * one of the callbacks hides it.
     */
    private void callApiToGetTranslation() {
        DTServiceInterface dtsi = DTServiceGenerator.createService(DTServiceInterface.class);
        try {
            // A stored device id is preferred; ANDROID_ID is the fallback when the stored one is
            // empty.
            String device_id_key = SPUser.getDeviceID(InterpretActivity.this, "device_id");


            if (device_id_key.isEmpty()) {
                device_id_key = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            Log.e("App", "Device Id:" + device_id_key);
            int isUserLoggedFlag = 0;
            String deviceId = device_id_key;
            String user_id = "";
            // Logged-in users send flag "1" with their stored user_id; others send "0" and an
            // empty id.
            if (SPUser.haveLoggedInUser(InterpretActivity.this)) {
                isUserLoggedFlag = 1;
                user_id = SPUser.getValue(InterpretActivity.this, "user_id");
            }
            String textToTranslate = "";
            String sourceLang = "";
            String destLanguage = "";

            //Find source
            if (sourceHasFocus) {
                textToTranslate = sourceLangET.getText().toString();
                sourceLang = sourceLanguage.getLanguageCode();
                destLanguage = targetLanguage.getLanguageCode();
            }
            if (targethasFocus) {
                textToTranslate = targetLangET.getText().toString();
                sourceLang = targetLanguage.getLanguageCode();
                destLanguage = sourceLanguage.getLanguageCode();
            }
            // The count sent to the server is the trimmed length, while the local limit check used
            // the untrimmed length, e.g. "  hi " counts 5 locally and is sent as 2.
            String trimed_text = textToTranslate.trim();
            int countTrimmedtext = trimed_text.length();

            // Every value goes to the service as a string, including the character count and the
            // login flag.
            Call<WsBasicTranslatedResponse> wsBasicTranslatedResponseCall = dtsi.getTranslatedText(deviceId, user_id, textToTranslate,
                    destLanguage, countTrimmedtext + "", sourceLang, isUserLoggedFlag+"", "Android");
            progressRL.setVisibility(View.VISIBLE);
            // Raises the overlay above its sibling views so it covers the fields while the request
            // runs.
            progressRL.bringToFront();
            wsBasicTranslatedResponseCall.enqueue(new Callback<WsBasicTranslatedResponse>() {
                @Override
                public void onResponse(@NonNull Call<WsBasicTranslatedResponse> call, @NonNull Response<WsBasicTranslatedResponse> response) {

                    WsBasicTranslatedResponse basicResponse = response.body();
                    // Retrofit gives a null body for an error HTTP status or an empty reply; then
                    // only the overlay is hidden and the stored limits stay as they were.
                    if (basicResponse == null) {
                        progressRL.setVisibility(View.GONE);
                        return;
                    }

                    if (basicResponse.status) {
                        //Check if a translation is available
                        if (basicResponse.data.translations.size() > 0) {
                            WsTranslationDataDetails wsLoginUserData = basicResponse.data.translations.get(0);

                            if (sourceHasFocus) {
                                targetLangET.setText(wsLoginUserData.translatedText + "");
                            }
                            if (targethasFocus) {
                                sourceLangET.setText(wsLoginUserData.translatedText + "");
                            }
                        }

                    } else {
                        showOkDialog("", basicResponse.message);

                    }
                    // Limits are refreshed for a true and a false status alike, so the next
                    // checkRemainingTextCount sees the server's current numbers; the stored limit
                    // error is cleared at the same time.
                    SPUser.setValue(InterpretActivity.this, "remaining_text_count", basicResponse.remainingTextCount);
                    SPUser.setValue(InterpretActivity.this, "per_day_characters_limit_count",
                            basicResponse.perDayLimitCharacterCount);
                    SPUser.setValue(InterpretActivity.this, "limit_exceeded_error", "");

                    progressRL.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(@NonNull Call<WsBasicTranslatedResponse> call, @NonNull Throwable t) {
                    progressRL.setVisibility(View.GONE);
                }
            });


        } catch (Exception e) {
            // Exceptions raised while assembling the request are printed and otherwise ignored.
            e.printStackTrace();
        }
    }
}
