/*
 * Runs the last step of deleting or deactivating an account, driven by a DeleteAccount whose
 * isDeActivate flag picks every label and message on the page. The object travels through the
 * fragment arguments under "delete_account", and onCreateView reads it back before anything else
 * uses it. Opening the view at once shows a dialog about the final step. The button then asks for
 * confirmation, checks the typed password against the one SPUser holds, and only then calls the
 * deleteAccount web service. On success it clears the saved user data and returns to HomeActivity
 * on the free translation feature.
 */
package com.garrefen.translate.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.Pojo.DeleteAccount;
import com.garrefen.translate.R;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsBasicResponse;
import com.garrefen.translate.util.DTUtils;
import com.garrefen.translate.util.SPUser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeleteAccountFragment extends DTFragment implements View.OnClickListener {

    // Used when the system recreates the page; the reason comes back from the arguments.
    public DeleteAccountFragment() {
    }

    /**
     * Casts obj to DeleteAccount, so any other type throws ClassCastException here. Storing the
     * object in the arguments lets onCreateView recover it even when the fragment was rebuilt
     * through the empty constructor.
     */
    public DeleteAccountFragment(Object obj) {
        this.deleteAccount = (DeleteAccount) obj;
        Bundle args = new Bundle();
        args.putSerializable("delete_account", deleteAccount);
        setArguments(args);
    }

    /**
     * Set by the casting constructor or by onCreateView. initToolbar, initComponents and
     * CallDeleteApi all read it.
     */
    private DeleteAccount deleteAccount;
    /**
     * Captured in onCreateView before initComponents runs, because initToolbar looks up the
     * toolbar through it and CallDeleteApi reads the user id with it.
     */
    private Activity activity;
    private Toolbar toolbar;
    private ImageView imOldPassword, imNewPassword, imConfirmPassword;
    private EditText etOldPassword, etNewPassword, etConfirmPassword;
    private TextView tvToolbarTitle, tvSave;
    Context context;
    /**
     * Created fresh by each CallDeleteApi call and dismissed in both network callbacks.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delete_account, container, false);

        activity = getActivity();
        // This must come before initComponents, since both the toolbar title and the button label
        // read deleteAccount.isDeActivate.
        deleteAccount = (DeleteAccount) getArguments().getSerializable("delete_account");
        Log.e("App", "Object is:"+ deleteAccount.isDeActivate );
        Log.e("App", "Object is:"+ deleteAccount.text);
        initComponents(view);

        return view;
    }


    private void initComponents(View view) {

        // The toolbar belongs to the host activity, so it is set up before this fragment's own
        // views.
        initToolbar();

        TextView btnDeleteAccount = view.findViewById(R.id.btnDeleteAccount);

        etOldPassword = view.findViewById(R.id.et_old_password);
        imOldPassword = view.findViewById(R.id.im_old_password);
        // Toggle between hidden and visible password
        imOldPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (etOldPassword.getTransformationMethod() == null) {
                        etOldPassword.setTransformationMethod(new PasswordTransformationMethod());
                        imOldPassword.setImageResource(R.drawable.icon_visibility_off);
                    } else {
                        etOldPassword.setTransformationMethod(null);
                        imOldPassword.setImageResource(R.drawable.ic_eye);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The same flag picks both the button label and the opening dialog. That dialog appears
        // every time the view is created, not only on the first visit.
        if (deleteAccount.isDeActivate) {
            btnDeleteAccount.setText(getString(R.string.deactive_account));
            showOkDialog(getString(R.string.deactivate_final_message), getString(R.string.deactive_account));
        } else {
            btnDeleteAccount.setText(getString(R.string.delete_profile));
            showOkDialog(getString(R.string.delete_final_message), getString(R.string.delete_profile));
        }

        btnDeleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                if (deleteAccount.isDeActivate) {
                    builder.setMessage(getString(R.string.sure_deactive_account))
                            .setTitle(getString(R.string.deactive_account));
                } else {
                    builder.setMessage(getString(R.string.sure_delete_account))
                            .setTitle(getString(R.string.delete_account));
                }

                // The password is checked only after the user confirms. A mismatch shows an error
                // dialog and sends no request.
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (SPUser.isPassword(getActivity(), etOldPassword.getText().toString())) {

                            CallDeleteApi();
                        } else {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                            builder.setMessage(getString(R.string.enter_correct_password))
                                    .setTitle(getString(R.string.incorrect_password));
                            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });

                            AlertDialog errorDialog = builder.create();
                            errorDialog.show();
                        }


                    }
                });

                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }


    /**
     * Hides the keyboard and shows a progress dialog that a touch outside cannot close. It then
     * sends the user id, delete flag, reason text and typed password in one asynchronous request.
     */
    private void CallDeleteApi() {
        //call api
        DTUtils.hideKeyboard(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        DTServiceInterface dtsi = DTServiceGenerator.createService(DTServiceInterface.class);
        String user_id = SPUser.getValue(activity, "user_id");
        // The service gets the negation of isDeActivate. A deactivation (true) sends false, and a
        // deletion (false) sends true.
        Call<WsBasicResponse> delete = dtsi.deleteAccount(user_id, !deleteAccount.isDeActivate,deleteAccount.text, etOldPassword.getText().toString());
        delete.enqueue(new Callback<WsBasicResponse>() {
            @Override
            public void onResponse(Call<WsBasicResponse> call, Response<WsBasicResponse> response) {
                // Dismissing before the isAdded check closes the progress dialog even when the
                // fragment has already been detached.
                progressDialog.dismiss();
                // A user who has left the screen is shown nothing.
                if (!isAdded()) return;
                Log.e("app","Response:"+response);
                WsBasicResponse wsResponse;

                // Retrofit leaves the body null for a non-2xx response, so this path reaches the
                // else branch with the server-error text.
                wsResponse = response.body();
                // An error response has no body.
                if (wsResponse != null && wsResponse.status) {
                    AlertDialog.Builder builder;

                    builder = new AlertDialog.Builder(getActivity());

                    builder.setMessage(wsResponse.message).setTitle("");
                    // OK clears every stored user value and asks the host HomeActivity to refresh
                    // the user's plan. It then starts HomeActivity on the free translation
                    // feature.
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User clicked OK button
                            SPUser.clear(activity);

                            ((HomeActivity)getActivity()).doCallGetUserLatestPlan();
                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                            intent.putExtra(HomeActivity.HOME_FEATURE_KEY, HomeActivity.HOME_FEATURE_FREE_TRANSLATION);
                            startActivity(intent);
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();

                } else {
                    AlertDialog.Builder builder;

                    builder = new AlertDialog.Builder(getActivity());

                    // Uses the server's own message when there is a body, and the generic
                    // server-error string when there is not.
                    builder.setMessage(wsResponse != null ? wsResponse.message : getString(R.string.error_server_encountered)).setTitle("");
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User clicked OK button
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

            }

            @Override
            public void onFailure(Call<WsBasicResponse> call, Throwable t) {

                // A network failure only closes the progress dialog; the user sees no message and
                // stays on this screen.
                progressDialog.dismiss();
                call.cancel();

            }
        });

    }

    private void initToolbar() {

        // Found in the activity layout rather than in this fragment's view.
        toolbar = activity.findViewById(R.id.toolbar);

        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);

        }

        if (deleteAccount.isDeActivate) {
            tvToolbarTitle.setText(getString(R.string.deactive_account));
        } else {
            tvToolbarTitle.setText(getString(R.string.delete_profile));
        }

        // Back pops this fragment from the back stack and clears the icon, so the screen
        // underneath starts without a back arrow.
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              getFragmentManager().popBackStack();
              toolbar.setNavigationIcon(null);
            }
        });
    }



    @Override
    public void onClick(View v) {
    }

    /**
     * The positive button carries the title as its label and only closes the dialog, leaving the
     * user on this page. "Take me back" opens HomeActivity on free translation and finishes the
     * current activity. Because the dialog is cancelable, the back key also just closes it.
     */
    private void showOkDialog(String message, String title) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        // The "" + prefix turns a null message into the text "null" rather than passing null to
        // the builder.
        builder.setMessage("" + message);
        builder.setTitle("" + title);
        builder.setCancelable(true);
        builder.setPositiveButton(title + "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setNegativeButton(getString(R.string.take_me_back) + "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra(HomeActivity.HOME_FEATURE_KEY, HomeActivity.HOME_FEATURE_FREE_TRANSLATION);
                startActivity(intent);
                getActivity().finish();
            }
        });

        // Create the AlertDialog
        builder.create().show();
    }
}
