/*
 * Takes an email address, checks it locally and then sends a forgot-password request through the
 * Retrofit service, reporting the outcome in a dialog. A tap on reset calls isValid; if that
 * passes, a progress dialog shows and the call runs asynchronously. On a successful status, a
 * dialog shows the server's message and closes the activity when OK is tapped. Any other reply, or
 * a failed call, shows a single-action alert and leaves the screen open so the user can try again.
 */
package com.garrefen.translate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsBasicResponse;
import com.garrefen.translate.util.DTUtils;
import com.garrefen.translate.util.EmailValidator;
import com.garrefen.translate.util.Message;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity {
    private EditText etEmail;
    private TextView tvResetNow;
    private ImageView imBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content is added, which is why it comes
        // before setContentView and even before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        initComponent();
        initListener();
    }

    private void initListener() {
        tvResetNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isValid()) {//validation for user details.
                    // The dialog is final so the callbacks can dismiss it. Outside touches do not
                    // close it, but the back key still can, because setCancelable is left at its
                    // default.
                    final ProgressDialog progressDialog = new ProgressDialog(ForgotPasswordActivity.this);
                    progressDialog.setMessage(getResources().getString(R.string.loading));
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                    DTServiceInterface dtServiceInterface = DTServiceGenerator.createService(DTServiceInterface.class);
                    // The trimmed field text is sent, matching the form isValid checked.
                    Call<WsBasicResponse> call = dtServiceInterface.doForgotPassword(etEmail.getText().toString().trim());
                    // enqueue runs the request off the main thread, and Retrofit on Android
                    // delivers both callbacks on the main thread, so they can update dialogs
                    // directly.
                    call.enqueue(new Callback<WsBasicResponse>() {
                        @Override
                        public void onResponse(Call<WsBasicResponse> call, Response<WsBasicResponse> response) {
                            progressDialog.dismiss();
                            // body() is null for non-2xx replies. That case goes to the else
                            // branch and shows the generic error_server_encountered text.
                            WsBasicResponse wsBasicResponse = response.body();
                            if (wsBasicResponse != null && wsBasicResponse.status) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPasswordActivity.this);
                                builder.setMessage(wsBasicResponse.message)
                                        .setTitle(R.string.alert);
                                // With cancel disabled, only the OK button can close this dialog,
                                // and OK finishes the activity.
                                builder.setCancelable(false);
                                builder.setPositiveButton(ForgotPasswordActivity.this.getString(R.string.dialog_button_ok),
                                        new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            } else {
                                singleActionAlertDialog(ForgotPasswordActivity.this.getString(R.string.alert),
                                        wsBasicResponse != null ? wsBasicResponse.message
                                                : ForgotPasswordActivity.this.getString(R.string.error_server_encountered)
                                        , ForgotPasswordActivity.this.getString(R.string.dialog_button_ok));
                            }
                        }

                        @Override
                        public void onFailure(Call<WsBasicResponse> call, Throwable t) {
                            // onFailure means no usable reply came back. The online check decides
                            // whether to blame the server or the device's missing connection.
                            if (DTUtils.isOnline(ForgotPasswordActivity.this)) {
                                singleActionAlertDialog(ForgotPasswordActivity.this.getString(R.string.alert),
                                        ForgotPasswordActivity.this.getString(R.string.error_server_encountered)
                                        , ForgotPasswordActivity.this.getString(R.string.dialog_button_ok));

                                progressDialog.dismiss();
                            } else {
                                singleActionAlertDialog(ForgotPasswordActivity.this.getString(R.string.alert),
                                        ForgotPasswordActivity.this.getString(R.string.no_internet_connection)
                                        , ForgotPasswordActivity.this.getString(R.string.dialog_button_ok));
                                progressDialog.dismiss();
                            }
                            call.cancel();
                        }
                    });
                }
            }
        });
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initComponent() {
        etEmail = findViewById(R.id.et_email);
        tvResetNow = findViewById(R.id.tv_reset_now);
        imBack = findViewById(R.id.im_back);
    }
    private boolean isValid() {
        // The emptiness check runs first, so "   " trims to length 0 and gets "Please enter Email"
        // rather than the invalid-address message.
        if (etEmail.getText().toString().toString().trim().length() == 0) {
            Message.show(ForgotPasswordActivity.this,"Please enter Email");
            return false;
        } else if(!EmailValidator.isValid(etEmail.getText().toString().trim())) {
            Message.show(ForgotPasswordActivity.this,"Please enter valid Email");
            return false;
        }
        return true;
    }
}
