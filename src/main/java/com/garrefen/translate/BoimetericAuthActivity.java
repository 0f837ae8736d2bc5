/*
 * Lock screen that a logged-in user passes with a biometric, the device credential or the stored
 * password, after which the activity finishes. onCreate wires the password field, the eye toggle,
 * the biometric icon and link and the logout link, then builds a BiometricPrompt on the main
 * executor and shows it at once. A successful authentication or a matching password calls finish,
 * while back presses are swallowed. Logout goes through a confirm dialog to a Retrofit call; on
 * success SPUser is cleared and HomeActivity restarts in a fresh task. SPUser's IsBioShown flag is
 * set to true both on create and on stop.
 */
package com.garrefen.translate;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsBasicResponse;
import com.garrefen.translate.util.DTUtils;
import com.garrefen.translate.util.SPUser;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoimetericAuthActivity extends BaseActivity {
    private EditText mEtPassword;
    private TextView tvValidationPassword;
    /**
     * Whether the password is currently shown as plain text; the eye icon flips it.
     */
    private Boolean mShowingPassword = false;
    RelativeLayout rlPasswordContainer;
    Boolean isFromSplash;
    BiometricLogin biometricLogin;
    /**
     * Created in onCreate and reused by the first prompt and both tap targets; onCreate builds
     * promptInfo before the first authenticate call.
     */
    public BiometricPrompt biometricPrompt;
    public BiometricPrompt.PromptInfo promptInfo;
    public Executor executor;
    /**
     * Single OK-button dialog for password errors; the empty listener just lets the button dismiss
     * it.
     */
    private void showOkDialog(String title, String errorMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BoimetericAuthActivity.this);
        builder.setMessage(errorMsg)
                .setTitle(title);
        builder.setPositiveButton(getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biometeric_auth);
        // Marks the biometric screen as shown as soon as it is created.
        SPUser.saveIsBioShown(this, "IsBioShown", true);
        ImageView imPasswordEye = findViewById(R.id.im_password_eye);
        mEtPassword = findViewById(R.id.et_password);
        rlPasswordContainer = findViewById(R.id.rl_password_container);
        biometricLogin = new BiometricLogin();
        tvValidationPassword = findViewById(R.id.tv_validation_password);
        Button btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so whitespace-only counts as empty and surrounding spaces are
                // dropped before SPUser compares the text with the saved password.
                if (!mEtPassword.getText().toString().trim().isEmpty()) {
                    if (SPUser.isPassword(BoimetericAuthActivity.this, mEtPassword.getText().toString().trim())) {
                        // A match just closes this screen, and nothing else is stored.
                        finish();
                    } else {
                        showOkDialog("Error", "Password is incorrect");
                    }
                } else {
                    showOkDialog("Error", "Password is empty");
                }
            }
        });

        imPasswordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the transformation shows plain text, and restoring
                // PasswordTransformationMethod masks it again; the icon switches to match.
                mShowingPassword = !mShowingPassword;
                if (mShowingPassword) {
                    mEtPassword.setTransformationMethod(null);
                    imPasswordEye.setImageResource(R.drawable.ic_eye_closed);
                } else {
                    mEtPassword.setTransformationMethod(new PasswordTransformationMethod());
                    imPasswordEye.setImageResource(R.drawable.ic_eye);
                }
                // Changing the transformation moves the caret, so it is put back at the end of the
                // text.
                mEtPassword.setSelection(mEtPassword.length());
            }
        });
        ImageView fingerPrintIV = findViewById(R.id.fingerPrintIV);
        fingerPrintIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the icon and the text link reopen the same prompt, for example after the
                // user dismisses the first one.
                biometricPrompt.authenticate(promptInfo);
            }
        });

        TextView touchIdUseTV = findViewById(R.id.touchIdUseTV);
        touchIdUseTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                biometricPrompt.authenticate(promptInfo);
            }
        });

        TextView logoutTV = findViewById(R.id.logoutTV);
        logoutTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogoutDialog();
            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextUtils.isEmpty(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Main-thread executor, so the callbacks below run on the UI thread and can call finish
        // directly.
        executor = ContextCompat.getMainExecutor(this);
        biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                // Errors and failed attempts only call the base implementations, so the user stays
                // here and can retry or type the password.
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Success closes this screen, the same outcome as a correct password.
                finish();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        });

        String biometricType;
        // Picks a label from the detected hardware; fingerprint gives Touch, for example. The
        // label feeds the prompt subtitle and the link text, and iris or none leave the icon
        // background unchanged, with none giving an empty label.
        if(biometricLogin.biometricType(this) == BiometricLogin.BiometricType.FACE){
            fingerPrintIV.setBackgroundResource(R.drawable.face_blue);
            biometricType = "Face";
        } else if(biometricLogin.biometricType(this) == BiometricLogin.BiometricType.FINGERPRINT){
            fingerPrintIV.setBackgroundResource(R.drawable.fingerprint_blue);
            biometricType = "Touch";
        } else if(biometricLogin.biometricType(this) == BiometricLogin.BiometricType.IRIS){
            biometricType = "IRIS";
        } else {
            biometricType = "";
        }

        // Accepts weak biometrics or the device PIN, pattern or password, so the prompt can be
        // used even when no biometric is enrolled.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Login to Lingua App")
                .setSubtitle("Authenticate with " + biometricType)
                .setDeviceCredentialAllowed(true)
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                .build();

        // Shown immediately on creation, before the user details below are filled in.
        biometricPrompt.authenticate(promptInfo);
        // Greeting, email and link text are filled in only when a user is logged in, biometric
        // login is enabled in SPUser and weak biometrics are usable; otherwise the layout's
        // defaults stay.
        if (SPUser.haveLoggedInUser(BoimetericAuthActivity.this) && SPUser.getIsBiometeric(this, "IS_BIOMETERIC")) {
            BiometricLogin biometricLogin = new BiometricLogin();
               if (biometricLogin.checkBioMetricSupported(this)){
                   TextView userNameTV = findViewById(R.id.userNameTV);
                   userNameTV.setText("Hi, "+SPUser.getValue(this,"first_name")+" "+SPUser.getValue(this, "last_name"));
                   TextView emailTV = findViewById(R.id.emailTV);
                   emailTV.setText(SPUser.getValue(this, "user_email"));
                   touchIdUseTV.setText("Use "+biometricType+ " ID");
               }
        }
    }
    /**
     * Custom confirm dialog at 90% of the screen width, for example 972 px on a 1080 px display:
     * tv_second confirms logout and tv_first just dismisses.
     */
    private void LogoutDialog() {
        final Dialog dialog = new Dialog(BoimetericAuthActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.logout_dialog);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int widthLcl = (int) (displayMetrics.widthPixels * 0.90);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setLayout(widthLcl, height);

        TextView tv_second = dialog.findViewById(R.id.tv_second);
        TextView tv_first = dialog.findViewById(R.id.tv_first);


        tv_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout request is sent only while SPUser still has a user, and the dialog
                // closes either way.
                if(SPUser.haveLoggedInUser(BoimetericAuthActivity.this)) {
                    getLogout();
                }
                dialog.dismiss();
            }
        });

        tv_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }
    /**
     * Shows a loader that outside taps cannot dismiss, sends user_id and device_id to the logout
     * endpoint and handles the outcome in the callback.
     */
    private void getLogout() {
        ProgressDialog loader = new ProgressDialog(BoimetericAuthActivity.this);
        loader.setMessage(getResources().getString(R.string.loading));
        loader.setCanceledOnTouchOutside(false);
        loader.show();

        DTServiceInterface dtsi = DTServiceGenerator.createService(DTServiceInterface.class);
        Call<WsBasicResponse> call = null;
        try {
            call = dtsi.logout(SPUser.getValue(BoimetericAuthActivity.this,
                    "user_id"), SPUser.getDeviceID(BoimetericAuthActivity.this, "device_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<WsBasicResponse>() {
            @Override
            public void onResponse(Call<WsBasicResponse> call, Response<WsBasicResponse> response) {
                try {
                    // The loader is dismissed first, so it goes away whatever the body holds.
                    loader.dismiss();
                    WsBasicResponse logoutResponse = response.body();

                    // Only a non-null body with status true counts as a logout. SPUser is then
                    // wiped and HomeActivity opens on the free-translation feature in a new task
                    // with the old one cleared, so this lock screen cannot be returned to.
                    if (logoutResponse != null && logoutResponse.status) {
                        SPUser.clear(BoimetericAuthActivity.this);
                        Intent intent = new Intent(BoimetericAuthActivity.this, HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra(HomeActivity.HOME_FEATURE_KEY, HomeActivity.HOME_FEATURE_FREE_TRANSLATION);
                        startActivity(intent);
                        finish();
                    } else {
                        // Uses the server's message when there is a body, otherwise a generic
                        // server error.
                        singleActionAlertDialog(getString(R.string.alert), logoutResponse != null ? logoutResponse.message : getString(R.string.error_server_encountered), getString(R.string.dialog_button_ok));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<WsBasicResponse> call, Throwable t) {

                // Checks connectivity at failure time to choose between a server-error message and
                // a no-connection message; the loader is dismissed in both branches.
                if(DTUtils.isOnline(BoimetericAuthActivity.this)){
                    singleActionAlertDialog(getString(R.string.alert), getString(R.string.error_server_encountered), getString(R.string.dialog_button_ok));
                    loader.dismiss();
                }else{
                    singleActionAlertDialog(getString(R.string.alert), getString(R.string.no_internet_connection), getString(R.string.dialog_button_ok));
                    loader.dismiss();
                }


                call.cancel();
            }
        });
    }
    /**
     * The empty body keeps the user on this screen, so leaving takes a biometric, the device
     * credential, the password or a logout.
     */
    @Override
    public void onBackPressed() {
        /** Applied to disable back pressed on Biometric login screen. **/
    }
    /**
     * Returns false only for an empty password; in that case it also sets the required message on
     * the validation text and gives the container the red-bordered background.
     */
    protected Boolean isValidPassword(String password, Boolean showErrorMessage) {
        Boolean isValid = true;
        if (TextUtils.isEmpty(password.toString())) {
            isValid = false;
            tvValidationPassword.setVisibility(View.GONE);
            tvValidationPassword.setText(R.string.title_password_required);
            rlPasswordContainer.setBackgroundResource(R.drawable.di_rounded_bg_white_red_border);
        }
        return isValid;
    }
    @Override
    protected void onPause() {
        super.onPause();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
}
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

    }
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }
    /**
     * Sets IsBioShown again whenever the screen stops, for example when the app goes to the
     * background while this screen is on top.
     */
    @Override
    protected void onStop() {
        super.onStop();
        SPUser.saveIsBioShown(this, "IsBioShown", true);
    }
}
