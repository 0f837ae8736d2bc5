/*
 * Shared base activity that the app's screens extend for foreground/background tracking,
 * app-version checks and small UI helpers. Each resume asks the Translator application whether the
 * app has just come back to the foreground and runs the appEnteredForeground or refreshUserInfo
 * hook to match. It then fetches version data through Retrofit and caches it as JSON text in
 * SPUser. checkCurrentAppVersion later reads that cached JSON, compares the dotted minimum version
 * with the installed versionName part by part, and then configures Siren with an alert type per
 * update level and a daily check. The siren field is assigned only in checkCurrentAppVersion, and
 * the listener's onCancel reads it, so Siren callbacks depend on that method having run first.
 */
package com.garrefen.translate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsAppVersionResponse;
import com.garrefen.translate.siren.ISirenListener;
import com.garrefen.translate.siren.Siren;
import com.garrefen.translate.siren.SirenAlertType;
import com.garrefen.translate.siren.SirenVersionCheckType;
import com.garrefen.translate.util.Constants;
import com.garrefen.translate.util.SPUser;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();
    private Siren siren;
    public static final String SIREN_JSON_URL = "https://account.lingua-app.example/assets/config/appversion.json";

    /**
     * Cached foreground flag: set to true on a resume that follows a foreground transition, and
     * cleared by appIsInForeground once the application reports a move to background.
     */
    private Boolean mAppIsInForeground = true;
    /**
     * Receives Siren's update-flow callbacks; only showing the dialog and cancelling change any
     * state, and the other callbacks just log.
     */
    ISirenListener sirenListener = new ISirenListener() {
        @Override
        public void onShowUpdateDialog() {
            Log.d(TAG,"onShowUpdateDialog");
            Translator translator = ((Translator) getApplication());
            // Flags on the Translator application object that the update dialog was shown.
            translator.setShowAppUpdaterValue(true);
        }

        @Override
        public void onLaunchGooglePlay() {
            Log.d(TAG,"onLaunchGooglePlay");
        }

        @Override
        public void onSkipVersion() {
            Log.d(TAG,"onSkipVersion");
        }

        @Override
        public void onCancel() {
            Log.d(TAG,"onCancel");
            // Cancelling records a verification date through Siren's helper, using this activity
            // as the context.
            siren.getSirenHelper().setLastVerificationDate(BaseActivity.this);
        }

        @Override
        public void onDetectNewVersionWithoutAlert(String message) {
            Log.d(TAG,"onDetectNewVersionWithoutAlert: "+message);
        }

        @Override
        public void onError(Exception e) {
            Log.d(TAG,"onError");
            e.printStackTrace();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass starts the remote-config fetch from Constants as it is created.
        Constants.fetchFirebaseRemoteConfig(BaseActivity.this);
    }

    /**
     * One-button AlertDialog; the button's listener is empty, so tapping it only dismisses the
     * dialog.
     */
    protected void singleActionAlertDialog(String title, String text, String buttonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(text)
                .setTitle(title);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the application reports a return from background, this activity resets its flag and
        // runs the appEnteredForeground hook; otherwise it runs refreshUserInfo.
        if (((Translator) getApplication()).applicationDidMoveIntoForeground()) {
            ((Translator) getApplication()).applicationDidMoveIntoBackground();
            mAppIsInForeground = true;
            appEnteredForeground();
            Log.e("APP_is_in==","Foreground");
        } else {
            refreshUserInfo();
            Log.e("APP_is_in==","Background");
        }
        // Version JSON is fetched and re-cached on every resume, whichever branch ran.
        loadAppVersionJson(this);
    }

    /**
     * Hook for subclasses, run on resumes that are not a return from background; empty by default.
     */
    protected void refreshUserInfo() {
    }


    /**
     * Once the application reports a move to background, the flag stays false until onResume sees
     * a foreground transition and sets it back to true.
     */
    protected Boolean appIsInForeground() {
        Boolean appMovedToBackground = ((Translator) getApplication()).applicationDidMoveIntoBackground();
        if (appMovedToBackground) {
            mAppIsInForeground = false;
        }
        return mAppIsInForeground;
    }

    /**
     * Hook for subclasses, called on resume when the app has just returned to the foreground;
     * empty by default.
     */
    protected void appEnteredForeground() {
    }

    /**
     * Fetches the version response asynchronously. On success the body is re-serialised with Gson
     * and stored under appVersionJSON, which checkCurrentAppVersion reads later.
     */
    public void loadAppVersionJson(Context context) {
        DTServiceInterface service = DTServiceGenerator.getClient().create(DTServiceInterface.class);
        /** Call the method with parameter in the interface to get version info data*/
        Call<WsAppVersionResponse> call = service.doFetchAppVersion();

        call.enqueue(new Callback<WsAppVersionResponse>() {
            @Override
            public void onResponse(Call<WsAppVersionResponse> call, Response<WsAppVersionResponse> response) {
                try {
                    JSONObject jsonObject = null;

                    // Round-trips the typed body through Gson so it can be stored as plain JSON
                    // text.
                    String json = new Gson().toJson(response.body());
                    // A null body serialises to the text null, which JSONObject rejects, so the
                    // catch skips caching and any previously cached JSON stays.
                    jsonObject = new JSONObject(json);
                    Log.e("App", "Update Response is"+response.toString());
                    Log.e("App", "Force Response is"+response.body().getComGarrefenTranslate().getForce());
                    Log.e("App", "Min Version Response is"+response.body().getComGarrefenTranslate().getMinVersionName());

                    // Force update is disabled
                    response.body().getComGarrefenTranslate().setForce(false);

                    if (response.body().getComGarrefenTranslate().getForce()){
                        String currentAppVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                        Log.e("App", "AppVersion Version Response is"+currentAppVersionName);
                        if (!response.body().getComGarrefenTranslate().getMinVersionName().equalsIgnoreCase(currentAppVersionName)){
                            Log.e("App", "Showing Dialog");
                        }
                    }

                    // checkCurrentAppVersion later looks for the package name as a top-level key
                    // in this stored text.
                    SPUser.saveAppVersionJson(context, "appVersionJSON", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<WsAppVersionResponse> call, Throwable t) {
                // A failure only logs, and whatever JSON was cached before remains in SPUser.
                Log.e("WsAppVer_onFailure==","" + t.getMessage());
            }
        });

    }

    /**
     * Opens this app's store page through a market URI and falls back to the https store URL when
     * no app handles market links; a null activity returns without doing anything.
     */
    void openGooglePlay(Activity activity) {
        if (activity == null) {
            return;
        }
        String packageName = getPackageName();
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + packageName));
            activity.startActivity(intent);
        }
    }

    /**
     * Reads the cached version JSON and compares the minimum version with the installed one. It
     * then starts Siren's daily check whatever the comparison found, because every exception above
     * is caught.
     */
    public void checkCurrentAppVersion() {
/**
 * Version checking code from AppVersionJson
 * */
        try {
            // Throws, and jumps to the outer catch, if the stored text is not a JSON object.
            JSONObject jsonObject = new JSONObject(SPUser.getAppVersionJson(this, "appVersionJSON"));

            // The entry for this app is keyed by package name; a missing or null entry is turned
            // into a JSONException, so the outer catch skips the comparison.
            if (!jsonObject.isNull(getPackageName())) {
                jsonObject = jsonObject.getJSONObject(getPackageName());
            } else {
                throw new JSONException("field not found");
            }

            try {
                String currentAppVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                // getString throws if minVersionName is absent, while force is optional and
                // defaults to false.
                String minVersionName = jsonObject.getString("minVersionName");
                Boolean forceUpdate = false;
                if (jsonObject.has("force")) {
                    forceUpdate = jsonObject.getBoolean("force");
                }

                String[] minVersion = minVersionName.split("\\.");
                String[] currentVersion = currentAppVersionName.split("\\.");
                // Versions are compared only when both have the same number of dot-separated
                // parts: 2.1.0 against 1.9.3 is compared, but 2.1 against 1.9.3 skips the loop.
                if (minVersion != null && currentVersion != null && minVersion.length == currentVersion.length) {
                    Boolean isUpdated = false;
                    // Stops at the first position where the minimum is numerically greater. Trace:
                    // with a minimum of 2.0.0 and an installed 1.9.3, i=0 gives 1, so with force
                    // off last_check_date is reset to 0. With 1.2.0 against 1.1.5, i=0 gives 0 and
                    // i=1 gives 1, which only sets isUpdated and breaks.
                    for (Integer i = 0; i < Math.min(minVersion.length, currentVersion.length); i++) {
                        int updated = checkVersionDigit(minVersion, currentVersion, i);
                        if (Integer.valueOf(updated) == 1) {
                            isUpdated = true;
                            if (!forceUpdate && i == 0) {
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                                // Writes 0 under last_check_date in the default preferences;
                                // commit writes synchronously. This happens only for a gap in the
                                // first part while force is off.
                                preferences.edit().putLong("last_check_date", 0).commit();
                            }
                            break;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**Siren is used to check app is new version is uploaded on play store or not.*/
        siren = Siren.getInstance(this);
        siren.setSirenListener(sirenListener);
        // Alert type per update level, as the setter names give them: major forces, minor offers
        // an option, revision shows nothing, and a version-code change allows skipping.
        siren.setMajorUpdateAlertType(SirenAlertType.FORCE);
        siren.setMinorUpdateAlertType(SirenAlertType.OPTION);
        siren.setRevisionUpdateAlertType(SirenAlertType.NONE);
        siren.setVersionCodeUpdateAlertType(SirenAlertType.SKIP);
        // Checks daily against the JSON at SIREN_JSON_URL, and results come back through
        // sirenListener.
        siren.checkVersion(this, SirenVersionCheckType.DAILY, SIREN_JSON_URL);
    }

    /**
     * Returns 1 when the minimum's part at digitPosition is numerically greater than the installed
     * part, 0 when they are equal, and -1 otherwise. The -1 also covers a position past the end of
     * minJsonVer or a part that is not all digits: "10" against "9" gives 1, "3" against "3" gives
     * 0, and "3b" against "3" gives -1. currentAppVer is indexed without a bounds check, so the
     * caller's equal-length test is what keeps it in range.
     */
    public int checkVersionDigit(String[] minJsonVer, String[] currentAppVer, int digitPosition) {
        if (minJsonVer.length > digitPosition) {
            if (isGreater(minJsonVer[digitPosition], currentAppVer[digitPosition])) {
                return 1;
            } else if (isEquals(minJsonVer[digitPosition], currentAppVer[digitPosition])) {
                return 0;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Compares numbers, not text, so "10" is greater than "9". An empty part passes isDigitsOnly
     * but makes parseInt throw, as does a number too large for int; in checkCurrentAppVersion the
     * outer catch absorbs either.
     */
    boolean isGreater(String first, String second) {
        if (TextUtils.isDigitsOnly(first) && TextUtils.isDigitsOnly(second)) {
            if (Integer.parseInt(first) > Integer.parseInt(second)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Numeric equality, so "01" equals "1"; any part with a non-digit makes the result false.
     */
    boolean isEquals(String first, String second) {
        if (TextUtils.isDigitsOnly(first) && TextUtils.isDigitsOnly(second)) {
            if (Integer.parseInt(first) == Integer.parseInt(second)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hides the soft keyboard using the focused view's window token. When nothing has focus it
     * uses a new View, which is not attached and so has a null token.
     */
    public void dismissKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null) {
            view = new View(this);
        }
        view.findFocus();
        view.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
