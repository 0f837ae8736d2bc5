/*
 * Lets a signed-in user change their password through three fields (old, new and confirmation),
 * each with an eye icon that toggles masking. The save button is handled by the fragment's own
 * onClick. That handler runs isValid and, if it passes, sends the stored user id with the old and
 * new passwords to the server through Retrofit while a progress dialog is shown. On success the
 * new password is saved through SPUser, and an alert shows the server's message and clears the
 * fields on OK. On failure an alert shows the server's message, a generic server error or a
 * no-connection notice. The toolbar's back arrow pops the fragment.
 */
package com.garrefen.translate.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garrefen.translate.R;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsBasicResponse;
import com.garrefen.translate.util.DTUtils;
import com.garrefen.translate.util.Message;
import com.garrefen.translate.util.SPUser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordFragment extends DTFragment implements View.OnClickListener {

    Context context;
    private EditText etOldPassword, etNewPassword, etConfirmPassword;
    private ImageView imOldPassword, imNewPassword, imConfirmPassword;

    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private TextView tvSave;
    private Activity activity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
        activity = getActivity();
        initComponents(rootView);
        initListeners();

        return rootView;
    }
    private void initComponents(View view) {
        initToolbar();

        etOldPassword = view.findViewById(R.id.et_old_password);
        etNewPassword = view.findViewById(R.id.et_new_password);
        etConfirmPassword = view.findViewById(R.id.et_confirm_new_password);


        imOldPassword = view.findViewById(R.id.im_old_password);
        imNewPassword = view.findViewById(R.id.im_new_password);
        imConfirmPassword = view.findViewById(R.id.im_confirm_new_password);

        tvSave = view.findViewById(R.id.tv_save);
    }


    /**
     * The toolbar belongs to the host activity and is shared with other screens. This fragment
     * overwrites its title and back icon, and clears the icon when it is popped, so the next
     * screen does not inherit the arrow.
     */
    private void initToolbar() {
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);
        }
        tvToolbarTitle.setText(getString(R.string.change_password));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
                toolbar.setNavigationIcon(null);
            }
        });

    }

    // Each eye icon toggles its field between masked and plain text
    private void initListeners() {

        imOldPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A null transformation method means the text is currently shown plain. In
                    // that case this branch masks it and shows the crossed-out eye, otherwise it
                    // unmasks the text and shows the open eye. The other two icons follow the same
                    // rule for their own fields.
                    if (etOldPassword.getTransformationMethod() == null) {
                        etOldPassword.setTransformationMethod(new PasswordTransformationMethod());
                        imOldPassword.setImageResource(R.drawable.icon_visibility_off);
                    } else {
                        etOldPassword.setTransformationMethod(null);
                        imOldPassword.setImageResource(R.drawable.ic_eye);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        imNewPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (etNewPassword.getTransformationMethod() == null) {
                        etNewPassword.setTransformationMethod(new PasswordTransformationMethod());
                        imNewPassword.setImageResource(R.drawable.icon_visibility_off);
                    } else {
                        etNewPassword.setTransformationMethod(null);
                        imNewPassword.setImageResource(R.drawable.ic_eye);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        imConfirmPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (etConfirmPassword.getTransformationMethod() == null) {
                        etConfirmPassword.setTransformationMethod(new PasswordTransformationMethod());
                        imConfirmPassword.setImageResource(R.drawable.icon_visibility_off);
                    } else {
                        etConfirmPassword.setTransformationMethod(null);
                        imConfirmPassword.setImageResource(R.drawable.ic_eye);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        // The save click goes to onClick(View) below, which switches on the view id and handles
        // only tv_save.
        tvSave.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                if (isValid()) {
                    // The dialog stays up until a callback dismisses it, and a tap outside it does
                    // not hide it while the request is running.
                    final ProgressDialog pd = new ProgressDialog(activity);
                    pd.setMessage(getResources().getString(R.string.loading));
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();

                    DTServiceInterface service = DTServiceGenerator.createService(DTServiceInterface.class);
                    // The user id is read from SPUser under "user_id". Both passwords are sent
                    // exactly as typed, with no trimming.
                    Call<WsBasicResponse> call = service.doChangetPassword(SPUser.getValue(activity, "user_id"), etOldPassword.getText().toString(), etNewPassword.getText().toString());
                    // The request runs asynchronously, and Retrofit on Android delivers these
                    // callbacks on the main thread.
                    call.enqueue(new Callback<WsBasicResponse>() {
                        @Override
                        public void onResponse(Call<WsBasicResponse> call, Response<WsBasicResponse> response) {
                            // The dialog is dismissed first, so every branch of the response
                            // leaves it closed.
                            pd.dismiss();
                            WsBasicResponse res = response.body();
                            // Success needs both a parsed body and a true status. A non-2xx HTTP
                            // response has a null body in Retrofit, so it falls to the error
                            // branch.
                            if (res != null && res.status) {
                                // The stored password is updated before the isAdded check, so the
                                // local copy matches the server even if the user has already left
                                // the screen.
                                SPUser.setPassword(activity, etNewPassword.getText().toString());
                                // A user who has left the screen is shown nothing.
                                if (!isAdded()) return;

                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setMessage(res.message)
                                        .setTitle(R.string.alert);
                                builder.setCancelable(false);
                                builder.setPositiveButton(getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // The fields are cleared only when the user acknowledges
                                        // the success message.
                                        etOldPassword.setText("");
                                        etNewPassword.setText("");
                                        etConfirmPassword.setText("");

                                    }
                                });

                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();


                            } else if (isAdded()) {

                                // When the body is null, the generic server-error text replaces
                                // the missing server message.
                                singleActionAlertDialog(getString(R.string.alert),
                                        res != null ? res.message : getString(R.string.error_server_encountered),
                                        getString(R.string.dialog_button_ok));
                            }
                        }

                        @Override
                        public void onFailure(Call<WsBasicResponse> call, Throwable t) {
                            if (!isAdded()) return;
                            // Connectivity chooses the message: when online, the failure is
                            // reported as a server error, and when offline, as a lack of internet
                            // connection.
                            if (DTUtils.isOnline(activity)) {
                                singleActionAlertDialog(getString(R.string.alert), getString(R.string.error_server_encountered), getString(R.string.dialog_button_ok));
                                pd.dismiss();
                            } else {
                                singleActionAlertDialog(getString(R.string.alert), getString(R.string.no_internet_connection), getString(R.string.dialog_button_ok));
                                pd.dismiss();
                            }
                            call.cancel();
                        }
                    });

                }

                break;

        }
    }


    /**
     * Checks run in order, and the first failing check shows its message and returns false. For
     * example, an old password of "abc" passes the empty check, then fails the length check
     * because 3 < 6. The confirmation field has no length check of its own, but it must equal a
     * new password that has already passed the 6-character rule.
     */
    private boolean isValid() {
        if (etOldPassword.getText().toString().toString().trim().length() == 0) {
            Message.show(activity, getString(R.string.enter_old_pass));
            return false;
        }
        else if (etOldPassword.getText().toString().toString().trim().length() < 6) {
            Message.show(activity, getString(R.string.old_pass_greater));
            return false;
        }
        else if (etNewPassword.getText().toString().toString().trim().length() == 0) {
            Message.show(activity, getString(R.string.message_enter_new_password));
            return false;
        }
        else if (etNewPassword.getText().toString().toString().trim().length() < 6) {
            Message.show(activity, getString(R.string.message_new_password_greater_than_6_charc));
            return false;
        }else if (etConfirmPassword.getText().toString().toString().trim().length() == 0) {
            Message.show(activity, getString(R.string.message_enter_confirm_password));
            return false;
        }
        else if (!etNewPassword.getText().toString().trim().equals(etConfirmPassword.getText().toString().trim())) {
            Message.show(activity, getString(R.string.message_password_does_not_match));
            return false;
        }else {
            return true;
        }
    }

}
