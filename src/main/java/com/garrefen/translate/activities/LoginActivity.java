/*
 * Signs a user in with email and password. The button checks the email format locally, then posts
 * the credentials and a device description to the login service asynchronously. On a successful
 * reply the user's profile fields, password and account flags are written through SPUser and the
 * screen finishes. An unsuccessful or empty reply, or a transport failure, shows a login-failed
 * dialog and leaves the user on the screen.
 */
package com.garrefen.translate.activities;

import com.garrefen.translate.util.SPUser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.PatternsCompat;

import com.garrefen.translate.R;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsBasicResponse;
import com.garrefen.translate.http_client.WsLoginUserData;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends Activity {
    Button translateBtn;


    private TextView backIcon, headerTitle;
    EditText emailET, passwordET;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        backIcon = findViewById(R.id.backIcon);
        headerTitle = findViewById(R.id.headerTitle);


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


        translateBtn = findViewById(R.id.translateBtn);


        emailET = findViewById(R.id.emailET);
        passwordET = findViewById(R.id.passwordET);


        translateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the email format is checked locally; the password is sent as typed, even
                // when empty.
                if (isValidEmail(emailET.getText().toString())) {
                    callLoginAPICall();
                } else {
                    showOkDialog("", getString(R.string.invalid_email_or_pass));

                }

            }
        });

    }

    /**
     * Gathers device details and sends the login request on Retrofit's background thread; the
     * callbacks below receive the outcome.
     */
    private void callLoginAPICall() {
        DTServiceInterface dtsi = DTServiceGenerator.createService(DTServiceInterface.class);
        String version = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Device name is the upper-cased brand plus model, e.g. brand "samsung" and model
        // "SM-G991B" give "SAMSUNG SM-G991B".
        String manufacturer = Build.BRAND.toUpperCase();
        String model = Build.MODEL;
        String device_id = "";
        String device_name = manufacturer + " " + model;
        if (device_name == null || device_name == "")
            device_name = "Unknown";

        device_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);


        // A fixed device id is sent instead of the one read above
        Call<WsBasicResponse> wsBasicResponseCall = dtsi.doLogin(emailET.getText().toString().toLowerCase(), passwordET.getText().toString(),
                "", "YOUR_DEVICE_ID", device_name
                , "1", "Android".toLowerCase());

        wsBasicResponseCall.enqueue(new Callback<WsBasicResponse>() {
            @Override
            public void onResponse(@NonNull Call<WsBasicResponse> call, @NonNull Response<WsBasicResponse> response) {

                WsBasicResponse basicResponse = response.body();
                // Success needs both a parsed body and a true status; anything else goes to the
                // failure dialog.
                if (basicResponse != null && basicResponse.status) {
                    Gson gson = new Gson();
                    // A fresh password login switches the stored biometric setting off.
                    SPUser.saveIsBiometeric(LoginActivity.this, "IS_BIOMETERIC", false);


                    // The untyped data payload is serialized back to JSON and parsed again to
                    // obtain the typed user record.
                    WsLoginUserData wsLoginUserData = gson.fromJson(gson.toJson(basicResponse.data), WsLoginUserData.class);
                    SPUser.setPassword(LoginActivity.this, passwordET.getText().toString());
                    SPUser.setValue(LoginActivity.this, "name", wsLoginUserData.name);
                    SPUser.setValue(LoginActivity.this, "first_name", wsLoginUserData.first_name);
                    SPUser.setValue(LoginActivity.this, "last_name", wsLoginUserData.last_name);
                    SPUser.setValue(LoginActivity.this, "user_email", wsLoginUserData.email);
                    SPUser.setValue(LoginActivity.this, "user_id", wsLoginUserData.userId);
                    SPUser.setValue(LoginActivity.this, "user_profile_pic", wsLoginUserData.profile_pic);
                    // Marks the account as a regular email login, neither guest nor Facebook.
                    SPUser.setBooleanValue(LoginActivity.this, "is_guest", false);
                    SPUser.setBooleanValue(LoginActivity.this, "is_facebook_user", false);
                    // Closing the screen returns the user to the activity that opened it.
                    finish();
                } else {

                    // With a null body the dialog falls back to the login-failed title as its
                    // message.
                    String message = basicResponse != null ? basicResponse.message : getString(R.string.title_login_failed);
                    showOkDialog(getString(R.string.title_login_failed),
                            message);
                }
            }

            @Override
            public void onFailure(@NonNull Call<WsBasicResponse> call, @NonNull Throwable t) {
                // Reached on network or conversion errors, where no server message exists, so a
                // generic server error is shown.
                showOkDialog(getString(R.string.title_login_failed),
                        getString(R.string.error_server_encountered));
                call.cancel();
            }
        });
    }


    /**
     * Modal message whose only button closes it with no further action.
     */
    private void showOkDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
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


    public boolean isValidEmail(String email) {
        return PatternsCompat.EMAIL_ADDRESS.matcher(email).matches();
    }
}
