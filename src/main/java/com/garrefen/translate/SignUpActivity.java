/*
 * Lets a user create an account by collecting first name, last name, email and password, checking
 * them, and sending them to the sign-up service through Retrofit. The request also carries the
 * stored FCM token, the stored device id, the platform string and a brand-plus-model device name.
 * On success the returned profile is written to SPUser preferences and pushed to the watch as
 * login data, and a dialog hands control to manageNavigation. The "from" extra, read in
 * initComponent, decides several things: whether the back arrow shows, what the login links pass
 * on, and whether plan details are returned with RESULT_OK. A sign-up tap needs a non-empty stored
 * device id, which deviceID tries to provide at start-up and again when a tap finds none.
 */
package com.garrefen.translate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrefen.translate.Pojo.WatchData;
import com.garrefen.translate.data_types.DTScreenType;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsBasicResponse;
import com.garrefen.translate.http_client.WsLoginUserData;
import com.garrefen.translate.util.DTUtils;
import com.garrefen.translate.util.DTValidations;
import com.garrefen.translate.util.Message;
import com.garrefen.translate.util.SPUser;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity extends BaseActivity {
    /**
     * Views are looked up in initComponent, so every listener in initListener depends on that call
     * having run first.
     */
    private EditText etPassword, etEmail,etFirstName, etLastName;
    private ImageView imBack,imbPassword;
    private TextView tvSignUp, tvSignupTermsConditions, tvSignupPrivacyPolicy, tvDontHaveAccSignupNow;
    private int IMEI_PERMISSION_REQUEST_CODE = 10;
    /**
     * Request code for the login screen opened from the subscription flow; onActivityResult
     * matches on it to relay the outcome back to this screen's caller.
     */
    private final int CODE_SUBSCRIPTION_FRAGMENT = 1001;
    /**
     * Caller context taken from the "from" extra; stays empty when the extra is missing, and every
     * equalsIgnoreCase check below relies on it not being null.
     */
    private String from = "";
    /**
     * Cached by deviceID(); the sign-up request reads SPUser directly instead of this field.
     */
    private String deviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // initComponent must run before initListener because the listeners are attached to the
        // views it finds.
        initComponent();
        initListener();
        deviceID();
    }

    private void initListener() {
        tvSignupPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SignUpActivity.this, PrivacyPolicyActivity.class));
            }
        });
        tvSignupTermsConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SignUpActivity.this, TermsOfUseActivity.class));
            }
        });
        // A null transformation method means the password is shown as plain text, so a tap
        // switches between masked and visible and swaps the icon to match.
        imbPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (etPassword.getTransformationMethod() == null) {
                        etPassword.setTransformationMethod(new PasswordTransformationMethod());
                        imbPassword.setImageResource(R.drawable.icon_visibility_off);
                    } else {
                        etPassword.setTransformationMethod(null);
                        imbPassword.setImageResource(R.drawable.ic_eye);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        tvSignUp.setOnClickListener(new View.OnClickListener() {
            // Kept on the listener so the asynchronous callback can dismiss it; each valid tap
            // replaces it with a new dialog.
            public ProgressDialog progressDialog;

            @Override
            public void onClick(View view) {
                DTUtils.hideKeyboard(SignUpActivity.this);
                // Without a stored device id no request is sent; the else branch retries getting
                // the id and the user must tap again.
                if (!SPUser.getDeviceID(SignUpActivity.this, "device_id").isEmpty()) {
                    if (isValid()) {
                        progressDialog = new ProgressDialog(SignUpActivity.this);
                        progressDialog.setMessage(getResources().getString(R.string.loading));
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        // For example, a brand of "samsung" and a model of "SM-G991B" give
                        // "SAMSUNG SM-G991B".
                        String deviceName = Build.BRAND.toUpperCase() + " " + Build.MODEL;
                        if(deviceName == null || deviceName == "") {
                            deviceName = "Unknown";
                        }
                        DTServiceInterface apiService = DTServiceGenerator.createService(DTServiceInterface.class);
                        // Argument order is first name, last name, trimmed email, password text as
                        // typed, FCM token, "android", stored device id and device name; isValid
                        // checks the trimmed password, but the untrimmed text is what gets sent.
                        Call<WsBasicResponse> call = apiService.doSignup(etFirstName.getText().toString(), etLastName.getText().toString(),etEmail.getText().toString().trim(), etPassword.getText().toString(), SPUser.getFCMToken(SignUpActivity.this, "FCMToken"), "Android".toLowerCase(),SPUser.getDeviceID(SignUpActivity.this, "device_id"),deviceName);
                        // The call runs in the background; Retrofit on Android delivers onResponse
                        // and onFailure on the main thread, so the dialogs can be shown directly
                        // from them.
                        call.enqueue(new Callback<WsBasicResponse>() {
                            @Override
                            public void onResponse(Call<WsBasicResponse> call, Response<WsBasicResponse> response) {
                                progressDialog.dismiss();
                                // Retrofit leaves body() null for non-2xx responses, which then
                                // fall through to the failure alert with the generic title as the
                                // message.
                                WsBasicResponse response_data = response.body();
                                if (response_data != null && response_data.status) {
                                        Gson gson = new Gson();
                                        // Serializing data back to JSON and parsing it again turns
                                        // whatever Gson produced for the untyped data field into a
                                        // WsLoginUserData.
                                        WsLoginUserData userInfo = gson.fromJson(gson.toJson(response_data.data), WsLoginUserData.class);

                                        // The password is saved as typed in the field, not as
                                        // returned by the server.
                                        SPUser.setPassword(SignUpActivity.this, etPassword.getText().toString());
                                        SPUser.setValue(SignUpActivity.this, "name", userInfo.name);
                                        SPUser.setValue(SignUpActivity.this, "user_email", userInfo.email);
                                        SPUser.setValue(SignUpActivity.this, "user_id", userInfo.userId);
                                        // Clears any earlier guest state, so the rest of the app
                                        // treats this user as signed in.
                                        SPUser.setBooleanValue(SignUpActivity.this, "is_guest", false);
                                        SPUser.setValue(SignUpActivity.this, "first_name", userInfo.first_name);
                                        SPUser.setValue(SignUpActivity.this, "last_name", userInfo.last_name);

                                        // Snapshot sent to the watch: the user is marked logged in
                                        // with live translation off, and it uses the same stored
                                        // device id that went into the request.
                                        WatchData mWatchData = new WatchData();
                                        mWatchData.emailName = userInfo.email;
                                        mWatchData.userName = userInfo.name;
                                        mWatchData.firstName = userInfo.first_name;
                                        mWatchData.LastName = userInfo.last_name;
                                        mWatchData.userId = userInfo.userId;
                                        mWatchData.deviceId = SPUser.getDeviceID(SignUpActivity.this, "device_id");
                                        mWatchData.isLogin = true;
                                        mWatchData.pictureURl = userInfo.profile_pic;
                                        mWatchData.isLiveTranslationOn = false;

                                        new SendDataToWatch(SignUpActivity.this).sendData(mWatchData, "LoginData");

                                        AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);
                                        builder.setMessage(R.string.message_signup_success).setTitle(R.string.title_signup_success);
                                        // Not cancelable, so OK is the only way out and
                                        // manageNavigation always runs after a successful sign-up.
                                        builder.setCancelable(false);
                                        builder.setPositiveButton(SignUpActivity.this.getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                manageNavigation(from);
                                            }
                                        });
                                        AlertDialog dialog = builder.create();
                                        dialog.show();

                                } else {
                                        // Uses the server's message when a body came back;
                                        // otherwise the failure title doubles as the message.
                                        String alertMessage = response_data!=null ? response_data.message:getString(R.string.title_signup_failed);
                                        singleActionAlertDialog(getString(R.string.title_signup_failed), alertMessage, getString(R.string.dialog_button_ok));
                                }
                            }

                            @Override
                            public void onFailure(Call<WsBasicResponse> call, Throwable t) {
                                // A failure while online is reported as a server error, while a
                                // failure with no connection gets the no-internet alert; in both
                                // cases the progress dialog is dismissed.
                                if (DTUtils.isOnline(SignUpActivity.this)) {
                                    singleActionAlertDialog(getString(R.string.title_signup_failed), getString(R.string.error_server_encountered), getString(R.string.dialog_button_ok));
                                    progressDialog.dismiss();
                                } else {
                                    singleActionAlertDialog(getString(R.string.alert), getString(R.string.no_internet_connection), getString(R.string.dialog_button_ok));
                                    progressDialog.dismiss();
                                }
                                call.cancel();
                            }
                        });
                    }
                } else {
                    // Retries obtaining the device id; this tap does nothing else.
                    deviceID();
                }
            }
        });
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Sends the user to login with the same context; in the subscription case it forwards plan
        // and isUpgradePlan and finishes, instead of waiting for a result as signInNow does.
        tvDontHaveAccSignupNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (from.equalsIgnoreCase("place_order")) {
                    startActivity(new Intent(SignUpActivity.this, LoginActivity.class).putExtra("from", "place_order"));
                    finish();
                } else if (from.equalsIgnoreCase(DTScreenType.SUBSCRIPTION_FRAGMENT.toString())) {
                    startActivity(new Intent(SignUpActivity.this, LoginActivity.class).putExtra("from", DTScreenType.SUBSCRIPTION_FRAGMENT.toString()).putExtra("plan", getIntent().getExtras().getSerializable("plan")).putExtra("isUpgradePlan", getIntent().getExtras().getBoolean("isUpgradePlan")));
                    finish();
                } else {
                    startActivity(new Intent(SignUpActivity.this, LoginActivity.class));
                    finish();
                }
            }
        });
    }

    /**
     * Every branch finishes the screen; only the subscription case first sets RESULT_OK with plan
     * and isUpgradePlan copied from the incoming extras.
     */
    private void manageNavigation(String from) {
        if (from.equalsIgnoreCase("place_order")) {
            finish();
        } else if (from.equalsIgnoreCase("share_link")) {
            finish();
        } else if (from.equalsIgnoreCase(DTScreenType.SUBSCRIPTION_FRAGMENT.toString())) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("plan", getIntent().getExtras().getSerializable("plan"));
            returnIntent.putExtra("isUpgradePlan", getIntent().getExtras().getBoolean("isUpgradePlan"));
            setResult(RESULT_OK, returnIntent);
            finish();
        } else {
            finish();
        }
    }

    private void initComponent() {
        etPassword = findViewById(R.id.et_password);
        etEmail = findViewById(R.id.et_email);
        etFirstName = findViewById(R.id.et_name);
        etLastName = findViewById(R.id.et_lastname);
        tvSignUp = findViewById(R.id.tv_signup);
        tvSignupTermsConditions = findViewById(R.id.tv_signup_terms_conditions);
        tvSignupPrivacyPolicy = findViewById(R.id.tv_signup_privacy_policy);
        tvDontHaveAccSignupNow = findViewById(R.id.tv_dont_have_acc_signup_now);
        imbPassword = findViewById(R.id.imb_password);
        imBack = findViewById(R.id.im_back);

        TextView signInNow = findViewById(R.id.signInNow);

        // The strings are parsed as HTML so markup in them, such as the font color here, is
        // rendered.
        tvSignupTermsConditions.setText(Html.fromHtml(getResources().getString(R.string.terms_of_services)));
        tvSignupPrivacyPolicy.setText(Html.fromHtml("<font color=\"#1e88e5\">" + getResources().getString(R.string.privacy_policy) + "</font>"));

        final ScrollView scrollview = findViewById(R.id.scrollview);
        // Returning false lets the ScrollView still scroll after the keyboard is dismissed.
        scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissKeyboard();
                return false;
            }
        });

        int color = getResources().getColor(R.color.orange_text_light_color);
        String fiText = tvDontHaveAccSignupNow.getText().toString();

        SpannableString spans = new SpannableString(fiText);
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {

            }
        };

        // In the subscription case login is started for a result and this screen stays open, so
        // onActivityResult can pass the result back; otherwise this screen finishes.
        signInNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (from.equalsIgnoreCase("place_order")) {
                    startActivity(new Intent(SignUpActivity.this, LoginActivity.class).putExtra("from", "place_order"));
                    finish();
                } else if (from.equalsIgnoreCase(DTScreenType.SUBSCRIPTION_FRAGMENT.toString())) {
                    Intent intent = new Intent(SignUpActivity.this, LoginActivity.class);
                    intent.putExtra("from", DTScreenType.SUBSCRIPTION_FRAGMENT.toString());
                    intent.putExtra("plan", getIntent().getExtras().getSerializable("plan"));
                    intent.putExtra("isUpgradePlan", getIntent().getExtras().getBoolean("isUpgradePlan"));
                    startActivityForResult(intent, CODE_SUBSCRIPTION_FRAGMENT);
                } else {
                    startActivity(new Intent(SignUpActivity.this, LoginActivity.class));
                    finish();
                }
            }
        });
        try {
            // getExtras() returns null when the intent has no extras; the resulting exception is
            // caught and from keeps its default of "".
            from = getIntent().getExtras().getString("from", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The back arrow is hidden whenever a caller passed a non-empty from.
        if (from.length() != 0) {
            imBack.setVisibility(View.GONE);
        } else {
            imBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows one message; for example, an
     * empty last name is reported even when the email is also empty.
     */
    private boolean isValid() {
        if (etFirstName.getText().toString().trim().length() == 0) {
            Message.show(this, "Please enter first name");
            return false;
        } else if (etLastName.getText().toString().trim().length() == 0) {
            Message.show(this, "Please enter last name");
            return false;
        } else if (etEmail.getText().toString().trim().length() == 0) {
            Message.show(this, "Please enter your email");
            return false;
        } else if (!DTValidations.isValidEmail(etEmail.getText().toString().trim())) {
            Message.show(this, "Please enter your valid email");
            return false;
        } else if (!DTValidations.isValidPassword(etPassword.getText().toString().trim())) {
            Message.show(this, "Please enter a password with at least 6 characters and no spaces");
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login from the subscription flow is passed on as this screen's own
        // RESULT_OK with the original plan extras, and then this screen closes.
        if (requestCode == CODE_SUBSCRIPTION_FRAGMENT && resultCode == RESULT_OK) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("plan", getIntent().getExtras().getSerializable("plan"));
            returnIntent.putExtra("isUpgradePlan", getIntent().getExtras().getBoolean("isUpgradePlan"));
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * Loads the stored device id; if it is empty, it calls gettingUinqueId on a new SplashActivity
     * with this context and reads the stored value again.
     */
    private void deviceID() {
        if (!(SPUser.getDeviceID(this, "device_id").isEmpty())) {
            deviceId = SPUser.getDeviceID(this, "device_id");
        } else {
            new SplashActivity().gettingUinqueId(this);
            deviceId = SPUser.getDeviceID(this, "device_id");
        }
    }
}
