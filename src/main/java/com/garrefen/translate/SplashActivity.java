/*
 * Runs the app's launch screen: it applies a UI language, stores a push token, requires six
 * runtime permissions, and then opens HomeActivity after a delay. The language comes from the
 * saved preference or, if none is saved, from the system language. It is applied in onCreate,
 * onStart and again just before navigation. Permission state is rechecked in onCreate, onResume
 * and onRequestPermissionsResult, and only when all six are granted does gotoNextActivity queue a
 * 4-second launch. The navigationPosted flag guards that launch, and onPause cancels it. A device
 * id is obtained once, either locally or from a service call, and saved through SPUser.
 */
package com.garrefen.translate;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garrefen.translate.data_types.PermissionType;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.util.Constants;
import com.garrefen.translate.util.DTUtils;
import com.garrefen.translate.util.SPUser;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    /**
     * Runs the delayed launch to HomeActivity; onPause removes everything queued on it.
     */
    private Handler handler = new Handler();
    /**
     * True from the moment a launch is queued until onPause resets it, so repeated
     * gotoNextActivity calls from onCreate, onResume and the permission result queue at most one
     * launch.
     */
    private boolean navigationPosted = false;
    /**
     * One request code shared by every permission request in this class;
     * onRequestPermissionsResult ignores results carrying any other code.
     */
    private static final int REQUEST_PERMISSIONS = 200;
    /**
     * Holds only the settings dialog built by singlePermissionSettingAlertDialog, so onResume and
     * the permission result can dismiss it before deciding again.
     */
    AlertDialog dialog;
    /**
     * Label written by checkRequest and read only by the log line in onRequestPermissionsResult.
     */
    String permissionGranted = "";
    /**
     * Stays false until the first onResume ends, so that first resume, which follows onCreate's
     * request, shows no settings dialog. A later resume with permissions still missing, for
     * example on return from settings, does show it.
     */
    boolean isAppreaingFirstTime = false;

    @Override
    protected void onStart() {
        // Reapplies the language on every start so strings loaded afterwards match it. A saved
        // value wins: "zh" in any case gives Chinese and any other saved value gives English, so
        // "ZH" becomes "zh" and "fr" becomes "en". With nothing saved, a system language
        // containing "zh" gives Chinese; anything else gives English.
        super.onStart();
        Log.e("App", "OnStart :" + getSystemLocale());
        String locale = SPUser.getLocaleValue(this);
        if (locale.isEmpty()) {
            if (getSystemLocale().contains("zh")) {
                setLocale(this, "zh");
            } else {
                setLocale(this, "en");
            }
        } else {
            if (locale.equalsIgnoreCase("zh")) {
                setLocale(this, "zh");
            } else {
                setLocale(this, "en");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("App", "OnResume");
        if (dialog != null) {
            dialog.dismiss();
        }
        // If permissions are complete it navigates; otherwise the settings dialog appears only on
        // resumes after the first.
        if (checkPermission()) {
            gotoNextActivity();
        } else if (isAppreaingFirstTime) {
            singlePermissionSettingAlertDialog(
                    getString(R.string.permission_alert),
                    getString(R.string.forcefully_necessary_permission_description),
                    getString(R.string.settings));
        }
        // Set after the check so the first resume, which runs while onCreate's system request is
        // pending, is skipped.
        isAppreaingFirstTime = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a queued 4-second launch when the screen leaves the foreground. Resetting the
        // flag lets the next resume queue a new one.
        handler.removeCallbacksAndMessages(null);
        navigationPosted = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("App", "OnCreate");
        // The language is chosen before setContentView so the layout inflates with strings in that
        // language, using the same rule as onStart.
        String locale = SPUser.getLocaleValue(this);
        if (locale.isEmpty()) {
            if (getSystemLocale().contains("zh")) {
                setLocale(this, "zh");
            } else {
                setLocale(this, "en");
            }
        } else {
            if (locale.equalsIgnoreCase("zh")) {
                setLocale(this, "zh");
            } else {
                setLocale(this, "en");
            }
        }

        setContentView(R.layout.activity_splash);

        // Any exception from the token lookup is caught so startup continues; whatever getToken
        // returns is stored under "FCMToken".
        try {
            SPUser.setFCMToken(getApplicationContext(), "FCMToken", FirebaseInstanceId.getInstance().getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Remote config defaults are set on every create, before any navigation is queued.
        Constants.setFirebaseRemoteConfigDefaults(this);


        // Either starts the system request, whose answer arrives in onRequestPermissionsResult, or
        // queues navigation right away when all six permissions are already granted.
        if (!checkPermission()) {
            requestPermission();
        } else {
            gotoNextActivity();
        }

    }

    /**
     * Updates this activity's Resources configuration in place and leaves the activity parameter
     * unused. The code is lower-cased first, so "ZH" becomes Locale("zh"). Views already inflated
     * keep their text; only strings loaded later change.
     */
    public void setLocale(Activity activity, String languageCode) {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // sets the locale to the given language
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // API 17 and later use setLocale; older versions assign the public locale field below.
            config.setLocale(new Locale(languageCode.toLowerCase()));
        } else {
            config.locale = new Locale(languageCode.toLowerCase());
        }
        resources.updateConfiguration(config, dm);
    }

    /**
     * Picks the rationale message for a permission type, with both storage types sharing one
     * message. The dialog's OK button calls checkRequest with the same type. Any other type shows
     * nothing.
     */
    private void settingDialoge(final Context context, final PermissionType permissionType) {
        if (permissionType.equals(PermissionType.CAMERA)) {
            singleActionAlertIMEIDialog(context.getString(R.string.permission_alert),
                    context.getString(R.string.camera_permission_required_to_maintain),
                    getString(R.string.ok), permissionType);
        } else if (permissionType.equals(PermissionType.CALL_PHONE)) {
            singleActionAlertIMEIDialog(context.getString(R.string.permission_alert),
                    context.getString(R.string.phone_call_permission_required),
                    getString(R.string.ok), permissionType);
        } else if (permissionType.equals(PermissionType.READ_PHONE_STATE)) {
            singleActionAlertIMEIDialog(context.getString(R.string.permission_alert),
                    context.getString(R.string.phone_permission_required_to_maintain),
                    getString(R.string.ok), permissionType);
        } else if (permissionType.equals(PermissionType.RECORD_AUDIO)) {
            singleActionAlertIMEIDialog(context.getString(R.string.permission_alert),
                    context.getString(R.string.let_us_have_access_your_mic),
                    getString(R.string.ok), permissionType);
        } else if (permissionType.equals(PermissionType.READ_EXTERNAL_STORAGE) || permissionType.equals(PermissionType.WRITE_EXTERNAL_STORAGE)) {
            singleActionAlertIMEIDialog(context.getString(R.string.permission_alert),
                    context.getString(R.string.forcefully_storage_permission_description),
                    getString(R.string.ok), permissionType);
        }
    }

    /**
     * Requests the given permission plus every one after it in the order camera, call, phone
     * state, write, read, audio. For example, READ_PHONE_STATE asks for 4 permissions. All use
     * REQUEST_PERMISSIONS, so results arrive in onRequestPermissionsResult.
     */
    private void checkRequest(PermissionType permissionType) {
        if (permissionType.equals(PermissionType.CAMERA)) {
            permissionGranted = "camera";
            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSIONS);
        } else if (permissionType.equals(PermissionType.CALL_PHONE)) {
            permissionGranted = "call";
            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSIONS);
        } else if (permissionType.equals(PermissionType.READ_PHONE_STATE)) {
            permissionGranted = "state";
            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSIONS);
        } else if (permissionType.equals(PermissionType.WRITE_EXTERNAL_STORAGE)) {
            permissionGranted = "write";
            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSIONS);
        } else if (permissionType.equals(PermissionType.READ_EXTERNAL_STORAGE)) {
            permissionGranted = "read";
            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSIONS);
        } else if (permissionType.equals(PermissionType.RECORD_AUDIO)) {
            permissionGranted = "audio";
            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSIONS);
        }
    }

    /**
     * Returns true only if all six permissions are granted. Up to SDK 32 the two storage slots are
     * WRITE_ and READ_EXTERNAL_STORAGE; from 33 they are READ_MEDIA_IMAGES and READ_MEDIA_VIDEO.
     */
    private boolean checkPermission() {
        int camera = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int callPhone = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);
        int readPhoneState = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        int gallary1 = 0;
        int gallary2 = 0;
        if (Build.VERSION.SDK_INT <= 32) {
            gallary1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            gallary2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            gallary1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES);
            gallary2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_VIDEO);
        }
        int recordAudio = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);
        return camera == PackageManager.PERMISSION_GRANTED &&
                callPhone == PackageManager.PERMISSION_GRANTED &&
                readPhoneState == PackageManager.PERMISSION_GRANTED &&
                gallary1 == PackageManager.PERMISSION_GRANTED &&
                gallary2 == PackageManager.PERMISSION_GRANTED &&
                recordAudio == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the same six permissions that checkPermission tests, in the same order and with the
     * same SDK 32 split. onRequestPermissionsResult reads grantResults by position, so reordering
     * this array shifts which flag each result lands in.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT <= 32) {
            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSIONS);
        } else {
            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSIONS);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An empty grantResults, as when the request is interrupted, is ignored.
        if (requestCode == REQUEST_PERMISSIONS && grantResults.length > 0) {
            boolean camera = false;
            boolean callPhone = false;
            boolean readPhoneState = false;
            boolean writeExternal = false;
            boolean readExternal = false;
            boolean recordAudio = false;

            // Indexes 0 to 5 follow requestPermission's array order. On SDK 33 and later, indexes
            // 3 and 4 hold READ_MEDIA_IMAGES and READ_MEDIA_VIDEO despite the variable names.
            camera = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            callPhone = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            readPhoneState = grantResults[2] == PackageManager.PERMISSION_GRANTED;
            writeExternal = grantResults[3] == PackageManager.PERMISSION_GRANTED;
            readExternal = grantResults[4] == PackageManager.PERMISSION_GRANTED;
            recordAudio = grantResults[5] == PackageManager.PERMISSION_GRANTED;

            if (dialog != null) {
                dialog.dismiss();
            }
            // The decision rests on a fresh checkPermission rather than the flags above. The flags
            // only feed the log lines.
            if (checkPermission()) {
                gotoNextActivity();
            } else {
                singlePermissionSettingAlertDialog(
                        getString(R.string.permission_alert),
                        getString(R.string.forcefully_necessary_permission_description),
                        getString(R.string.settings));
            }
            Log.e("App", "permissionGranted:" + permissionGranted);
            Log.e("App", "camera:" + camera);
            Log.e("App", "callPhone:" + callPhone);
            Log.e("App", "readPhoneState:" + readPhoneState);
            Log.e("App", "writeExternal:" + writeExternal);
            Log.e("App", "readExternal:" + readExternal);
            Log.e("App", "recordAudio:" + recordAudio);
        }
    }

    /**
     * Navigates when all six flags are true. Otherwise, on API 23 and later, it opens the
     * rationale dialog for the first permission in a fixed order that the system says needs one.
     * READ_MEDIA_IMAGES maps to the WRITE type and READ_MEDIA_VIDEO to the READ type. If no
     * permission qualifies, it shows the settings dialog; below API 23 it does nothing.
     */
    private void checkNumberRequest(boolean camera, boolean callPhone, boolean readPhoneState, boolean writeExternal, boolean readExternal, boolean recordAudio) {
        if (camera && callPhone && readPhoneState && writeExternal && readExternal && recordAudio) {
            gotoNextActivity();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                settingDialoge(this, PermissionType.CAMERA);
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                settingDialoge(this, PermissionType.CALL_PHONE);
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                settingDialoge(this, PermissionType.READ_PHONE_STATE);
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
                settingDialoge(this, PermissionType.WRITE_EXTERNAL_STORAGE);
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_VIDEO)) {
                settingDialoge(this, PermissionType.READ_EXTERNAL_STORAGE);
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                settingDialoge(this, PermissionType.RECORD_AUDIO);
            } else {
                singlePermissionSettingAlertDialog(
                        getString(R.string.permission_alert),
                        getString(R.string.forcefully_necessary_permission_description),
                        getString(R.string.settings));
            }
        }
    }

    /**
     * Returns only the language part, such as "zh" for a Chinese region locale, which is why
     * callers test contains("zh"). API 24 and later take the first entry of the default
     * LocaleList.
     */
    private String getSystemLocale() {
        String lang = "";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            lang = LocaleList.getDefault().get(0).getLanguage();
        } else {
            lang = Locale.getDefault().getLanguage();
        }
        return lang;
    }

    private void gotoNextActivity() {
        // Any call after the first, until onPause resets the flag, returns here.
        if (navigationPosted) {
            return;
        }
        navigationPosted = true;
        //get device id
        if(SPUser.getDeviceID(this, "device_id").isEmpty()){
            gettingUinqueId(this);
        }

        // After 4000 ms, clears the temporary language selections and reapplies the language
        // before starting Home, so Home's resources use the chosen language.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("App", "Device Locale" + getSystemLocale());
                // Clear previous language data
                clearCach();
                String locale = SPUser.getLocaleValue(SplashActivity.this);
                if (locale.isEmpty()) {
                    if (getSystemLocale().contains("zh")) {
                        setLocale(SplashActivity.this, "zh");
                    } else {
                        setLocale(SplashActivity.this, "en");
                    }
                } else {
                    if (locale.equalsIgnoreCase("zh")) {
                        setLocale(SplashActivity.this, "zh");
                    } else {
                        setLocale(SplashActivity.this, "en");
                    }
                }

                Intent homeIntent = new Intent(SplashActivity.this, HomeActivity.class);
                homeIntent.putExtra(HomeActivity.HOME_FEATURE_KEY, HomeActivity.HOME_FEATURE_FREE_TRANSLATION);
                // NEW_TASK together with CLEAR_TASK starts Home as the root of a fresh task, and
                // finish() removes this screen, so Back from Home does not return here.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(homeIntent);
                finish();
            }
        }, 4000);
    }

    /**
     * A local id is tried first. Only NoSuchMethodError leads to the server call, and only when
     * nothing is stored yet; other exceptions are not caught here.
     */
    public void gettingUinqueId(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceID;
        try {
            deviceID = getDeviceId(context);
            Log.e("App", "Device Id is :" + deviceID);
            SPUser.setDeviceID(context, "device_id", deviceID);
        } catch (NoSuchMethodError noSuchMethodError) {
            noSuchMethodError.printStackTrace();
            if(SPUser.getDeviceID(context, "device_id").isEmpty()){
                doCallGetUniqueID(context);
            }
        }
    }

    /**
     * On API 29 and later ANDROID_ID is used. Below that, READ_PHONE_STATE is required: without
     * it, all six permissions are requested again and "" is returned. With it, the telephony id is
     * used, falling back to ANDROID_ID when that id is null.
     */
    @SuppressLint("HardwareIds")
    public String getDeviceId(Context context) {
        String deviceId;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } else {
            final TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission();
                return "";
            }
            if (mTelephony.getDeviceId() != null) {
                deviceId = mTelephony.getDeviceId();
            } else {
                deviceId = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        }

        return deviceId;
    }

    /**
     * Asks the service for an id asynchronously through Retrofit; the callbacks below handle the
     * outcome.
     */
    private void doCallGetUniqueID(final Context context) {
        DTServiceInterface service = DTServiceGenerator.createService(DTServiceInterface.class);
        Call<ResponseBody> call = null;
        try {
            call = service.getUniqueId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A response without a body is dropped without a message.
                    if (response.body() == null) {
                        return;
                    }
                    // string() consumes the body, so it is read once into a local before parsing.
                    String jsonString = response.body().string();
                    JSONObject json = new JSONObject(jsonString);
                    // A missing or JSON-null "key" brings up an error dialog whose retry button
                    // repeats this whole request. Any other value is saved as the device id.
                    if (json.isNull("key")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(context.getString(R.string.message_something_went_wrong))
                                .setTitle(context.getString(R.string.error));

                        builder.setPositiveButton(context.getString(R.string.dialog_button_try_again), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                doCallGetUniqueID(context);
                            }
                        });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        String strToken = json.getString("key");
                        SPUser.setDeviceID(context, "device_id", strToken);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The message depends on connectivity: a server error when DTUtils reports the
                // device online, a no-connection message otherwise.
                if (DTUtils.isOnline(context)) {
                    singleActionAlertDialog(context.getString(R.string.alert), context.getString(R.string.error_server_encountered), context.getString(R.string.dialog_button_ok));
                } else {
                    singleActionAlertDialog(context.getString(R.string.alert), context.getString(R.string.no_internet_connection), context.getString(R.string.dialog_button_ok));
                }
                call.cancel();
            }
        });
    }

    /**
     * Uses the platform AlertDialog and keeps it in a local, so onResume does not dismiss it; the
     * button only closes it.
     */
    public void singleActionAlertDialog(String title, String message, String buttonText) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(message).setTitle(title);

        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Do nothing
            }
        });

        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows a dialog that opens the app's settings screen.
     */
    protected void singlePermissionSettingAlertDialog(String title, String message, String buttonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setTitle(title);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Opens the app-details settings screen for this package. On return, onResume
                // dismisses this dialog and checks permissions again.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:com.garrefen.translate"));
                startActivity(intent);
            }
        });
        // Stored in the field so a later onResume or permission result can dismiss it.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows a permission rationale dialog that requests the permissions again.
     */
    private void singleActionAlertIMEIDialog(String title, String message, String buttonText, final PermissionType flag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setTitle(title);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                checkRequest(flag);
            }
        });
        // Kept in a local, not the field, so onResume leaves it on screen.
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sets the four temporary source and target language entries to empty strings. It runs only
     * inside the delayed launch, just before Home starts.
     */
    private void clearCach() {
        SPUser.setValue(SplashActivity.this, "translate_language_temp", "");
        SPUser.setValue(SplashActivity.this, "translate_language_code_temp", "");
        SPUser.setValue(SplashActivity.this, "source_language_temp", "");
        SPUser.setValue(SplashActivity.this, "source_language_code_temp", "");
    }
}
