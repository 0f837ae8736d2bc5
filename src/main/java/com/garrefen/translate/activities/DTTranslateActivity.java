/*
 * Translates typed text from a source language to a target language, both passed in the launching
 * intent, by calling a remote translation service through Retrofit and showing the first
 * translation returned. Text reaches the service either from the button, which first checks for a
 * validated internet connection, or on every edit when the stored "live_translations" flag is set.
 * Both paths store the recent language pair and compare the text length against a stored daily
 * character quota before enqueuing the request. Each parsed response writes back new quota values,
 * which the next check reads.
 */
package com.garrefen.translate.activities;

import com.garrefen.translate.util.SPUser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrefen.translate.Pojo.LanguagePojo;
import com.garrefen.translate.R;
import com.garrefen.translate.http_client.DIReachability;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsBasicTranslatedResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DTTranslateActivity extends Activity {

    ImageView countryImageSource, countryImageTarget;
    TextView languageSource, languageTarget;
    Button translateBtn;
    RelativeLayout progressRL;
    ProgressBar progress;
    EditText inputText;
    /**
     * Both are read from the launching intent's parcelable extras and are dereferenced in onCreate
     * without a null check, so the intent must carry "SourceLanguage" and "TargetLanguage".
     */
    LanguagePojo sourceLanguage = null, targetLanguage = null;
    /**
     * Holds the untrimmed input length of the latest attempt. checkRemainingTextCount reads this
     * field instead of taking a parameter, so each path sets it before that call.
     */
    int translationTextCount = 0;
    private TextView translatedTextTV, headerTitle, backIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dttranslate);
        DIReachability.get(this).startListeningForNetworkChanges(this);
        sourceLanguage = getIntent().getParcelableExtra("SourceLanguage");
        targetLanguage = getIntent().getParcelableExtra("TargetLanguage");
        progressRL = findViewById(R.id.progressRL);
        countryImageSource = findViewById(R.id.countryImageSource);
        languageSource = findViewById(R.id.languageSource);
        translateBtn = findViewById(R.id.translateBtn);
        countryImageTarget = findViewById(R.id.countryImageTarget);
        languageTarget = findViewById(R.id.languageTarget);
        headerTitle = findViewById(R.id.headerTitle);
        backIcon = findViewById(R.id.backIcon);
        translatedTextTV = findViewById(R.id.translatedTextTV);
        progress = findViewById(R.id.progress);


        inputText = findViewById(R.id.TranslteET);
        // The hint joins two string resources with the source language's display name, separated
        // by spaces.
        inputText.setHint(getResources().getString(R.string.input_text) + " " + getResources().getString(R.string.in) + " " + sourceLanguage.getLanguageName(this));
        sourceLanguage = getIntent().getParcelableExtra("SourceLanguage");

        // The header shows both country codes joined by an arrow, e.g. source "US" and target "FR"
        // give "US -> FR".
        headerTitle.setText(sourceLanguage.getCountryCode()+" -> "+targetLanguage.getCountryCode());
        backIcon.setText(" < ");
        headerTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Live mode runs only when this stored boolean is set. Unlike the button path, it
                // does no connectivity check and shows no dialog for empty input.
                if (SPUser.getBooleanValue(DTTranslateActivity.this, "live_translations")) {

                    if (inputText.getText().toString().length() > 0) {
                        SPUser.SAVE_RECENT_SOURCE_LANGUAGE(DTTranslateActivity.this, sourceLanguage);
                        SPUser.SAVE_RECENT_TARGET_LANGUAGE(DTTranslateActivity.this, targetLanguage);
                        // This is set before the limit check because checkRemainingTextCount
                        // compares against this field.
                        translationTextCount = inputText.getText().toString().length();

                        if (!inputText.getText().toString().isEmpty()) {

                            boolean isLimitExceeded = checkRemainingTextCount();

                            if (isLimitExceeded) {
                                // Limit exceeded
                                showOkDialog("", getString(R.string.daily_limit_finished));

                            } else {
                                // Passing true keeps the progress overlay hidden, so the request
                                // runs while the user keeps typing.
                                callApiToGetTranslation(true);
                            }
                        }
                    }


                }
            }

        });

        // Flags are looked up by using the country code as a drawable name; setCountryImage falls
        // back to a placeholder.
        setCountryImage(countryImageSource, sourceLanguage.getCountryCode());
        setCountryImage(countryImageTarget, targetLanguage.getCountryCode());

        languageSource.setText(sourceLanguage.getLanguageName(this));
        languageTarget.setText(targetLanguage.getLanguageName(this));

        translateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUser.SAVE_RECENT_SOURCE_LANGUAGE(DTTranslateActivity.this, sourceLanguage);
                SPUser.SAVE_RECENT_TARGET_LANGUAGE(DTTranslateActivity.this, targetLanguage);
                // Connectivity is tested before the text is counted, so an offline user gets the
                // no-internet dialog even when the input is empty.
                if (isNetworkAvailable()) {
                    Log.e("App", "Internet Connected");
                    // This is the untrimmed length, while the request itself reports the trimmed
                    // length.
                    translationTextCount = inputText.getText().toString().length();
                    if (translationTextCount > 0) {

                        if (!inputText.getText().toString().isEmpty()) {

                            boolean isLimitExceeded = checkRemainingTextCount();

                            if (isLimitExceeded) {
                                // Limit exceeded
                                showOkDialog("", getString(R.string.daily_limit_finished));

                            } else {
                                callApiToGetTranslation(false);
                            }
                        }
                    } else {
                        showOkDialog("", getString(R.string.enter_text_to_translate));

                    }
                } else {
                    showOkDialog("", getString(R.string.no_internet_connection));
                }
            }
        });


    }


    /**
     * Returns true as soon as any network reports both the internet capability and validated
     * connectivity. Networks without capabilities are skipped, and a missing manager or an empty
     * network list yields false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (manager != null) {

            Network[] allNetworks = manager.getAllNetworks();
            if (null != allNetworks) {
                for (Network network : allNetworks) {
                    NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(network);
                    if (null != networkCapabilities
                            && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        return true; // Network availble
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true when the stored quota rules out the current text, and false when either stored
     * value is empty. Example: remaining "40", limit "500", text length 50: 50 > 500 fails, 50 >
     * 40 holds, so the limit counts as exceeded. Both strings are parsed as doubles, so a
     * non-numeric stored value throws NumberFormatException.
     */
    private boolean checkRemainingTextCount() {
        String remainingTextCount = SPUser.getValue(this, "remaining_text_count");
        String perDayLimitChars = SPUser.getValue(this, "per_day_characters_limit_count");

        boolean isLimitExcceded = false;
        if (!remainingTextCount.isEmpty() && !perDayLimitChars.isEmpty()) {
            Double remaining = new Double(remainingTextCount);
            Double perDayLimit = new Double(perDayLimitChars);
            // A stored remaining value of zero blocks any text, whatever its length.
            if (remaining == 0) {
                isLimitExcceded = true;
            } else if (translationTextCount > perDayLimit) {
                isLimitExcceded = true;
            } else if (translationTextCount > remaining) {
                isLimitExcceded = true;
            }
        }
        return isLimitExcceded;
    }

    /**
     * Builds and enqueues one service call and returns at once. The Retrofit callback later
     * updates the translated text view and the stored quota; live only decides whether the overlay
     * is shown.
     */
    private void callApiToGetTranslation(final Boolean live) {
        DTServiceInterface service =
                DTServiceGenerator.createService(DTServiceInterface.class);
        try {
            // Uses the stored device id and falls back to the platform ANDROID_ID when the stored
            // value is empty.
            String device_id = SPUser.getDeviceID(DTTranslateActivity.this, "device_id");
            if (device_id.isEmpty()) {
                device_id = Settings.Secure.getString(DTTranslateActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            Log.e("App", "Device Id:" + device_id);

            final String input = inputText.getText().toString();
            // The length sent to the service is trimmed, so "  hi  " sends 2 while
            // translationTextCount holds 6.
            int inputLength = inputText.getText().toString().trim().length();
            String userId = "";
            int isLoginUser = 0;
           // A logged-in user sends the stored user id with the flag "1"; otherwise the id is
           // empty and the flag is "0".
           if(SPUser.haveLoggedInUser(DTTranslateActivity.this)){
               userId = SPUser.getValue(DTTranslateActivity.this, "user_id");
               isLoginUser = 1;
           }

            // Numbers are sent as strings, in the order the interface method takes them: device,
            // user, text, target code, length, source code, login flag, platform.
            Call<WsBasicTranslatedResponse> call = service.getTranslatedText(device_id, userId, input, targetLanguage.getLanguageCode(), inputLength + "", sourceLanguage.getLanguageCode(), isLoginUser + "", "Android");
            // The overlay appears only for button presses, and bringToFront keeps it drawn above
            // the other views.
            if (!live) {
                progressRL.setVisibility(View.VISIBLE);
                progressRL.bringToFront();
            }
            call.enqueue(new Callback<WsBasicTranslatedResponse>() {
                @Override
                public void onResponse(Call<WsBasicTranslatedResponse> call, Response<WsBasicTranslatedResponse> response) {
                    WsBasicTranslatedResponse wsBasicTranslatedResponse = response.body();
                    // A null body, as Retrofit gives for a non-success HTTP status, only hides the
                    // overlay and leaves the stored quota unchanged.
                    if (wsBasicTranslatedResponse == null) {
                        progressRL.setVisibility(View.GONE);
                        return;
                    }
                    if (wsBasicTranslatedResponse.status) {
                        if (wsBasicTranslatedResponse.status) {
                            // Only the first translation entry is shown; an empty list leaves the
                            // previous text in place.
                            if (wsBasicTranslatedResponse.data.translations.size() > 0) {
                                translatedTextTV.setText("" + wsBasicTranslatedResponse.data.translations.get(0).translatedText);
                            }
                        }
                    } else {
                        // When status is false the server message is shown, but the quota fields
                        // below are still stored.
                        showOkDialog("", wsBasicTranslatedResponse.message);
                    }

                    // Save the remaining Text Count
                    SPUser.setValue(DTTranslateActivity.this, "remaining_text_count", wsBasicTranslatedResponse.remainingTextCount);
                    // The next checkRemainingTextCount call reads these stored strings, and every
                    // parsed response clears the limit error entry.
                    SPUser.setValue(DTTranslateActivity.this, "per_day_characters_limit_count", wsBasicTranslatedResponse.perDayLimitCharacterCount);
                    SPUser.setValue(DTTranslateActivity.this, "limit_exceeded_error", "");

                    progressRL.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<WsBasicTranslatedResponse> call, Throwable t) {
                    // On a transport failure only the overlay is hidden; no message is shown and
                    // no stored value changes.
                    progressRL.setVisibility(View.GONE);
                }
            });
        } catch (Exception ex) {
            // Any exception thrown while building or enqueuing the call is only printed, and the
            // overlay keeps its current state.
            ex.printStackTrace();
        }
    }

    /**
     * The OK handler is empty because the dialog closes on a button press anyway. Every caller
     * here passes an empty title.
     */
    private void showOkDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setTitle(title);

        builder.setPositiveButton(getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    private void setCountryImage(ImageView imageView, String country) {
        try {
            // Builds a resource name such as "@drawable/us" from code "US". getIdentifier resolves
            // it within this package and returns 0 when no drawable matches.
            String mDrawableName = "@drawable/" + country.toLowerCase();
            int resID = getResources().getIdentifier(mDrawableName, null, getPackageName());
            // An id of 0 makes getDrawable throw Resources.NotFoundException, and a null country
            // throws in toLowerCase. Both land in the catch, which shows the unknown flag.
            imageView.setImageDrawable(getResources().getDrawable(resID));
        } catch (Exception ex) {
            imageView.setImageResource(R.drawable.unknown_flag);
            Log.e("App", "Country exception:" + ex.toString());
        }
    }
}
