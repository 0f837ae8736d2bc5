/*
 * Provides a help screen with two actions: calling the support number and submitting a help form
 * to the web service. On Android 6.0 and later the call needs CALL_PHONE: onClick checks it,
 * requestCallPhonePermission asks for it, and onRequestPermissionsResult dials once it is granted;
 * every dial also requires an online check. Submitting validates the form in isValid, builds a
 * request id from the stored name or the email, and posts it asynchronously through Retrofit
 * behind a progress dialog. Permission state is kept in SPPermissions under call_phone, and an
 * empty stored user_id marks a signed-out user.
 */
package com.garrefen.translate.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garrefen.translate.R;
import com.garrefen.translate.Views.Chechbox;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsBasicResponse;
import com.garrefen.translate.util.Constants;
import com.garrefen.translate.util.DTUtils;
import com.garrefen.translate.util.EmailValidator;
import com.garrefen.translate.util.Message;
import com.garrefen.translate.util.NetworkConnection;
import com.garrefen.translate.util.SPPermissions;
import com.garrefen.translate.util.SPUser;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the call and submit views; the checkbox has its own listener.
 */
public class LiveHelpFragment extends DTFragment implements View.OnClickListener {

    private TextView tvCallUsNow, tvSubmit, tvToolbarTitle, tvExistingProject;
    private EditText etSubject, etDescription, etExistingProject, etEmail;

    private Chechbox cbRelatedExistingProject;
    private LayoutInflater inflater;
    private Activity activity;
    private Toolbar toolbar;
    private NetworkConnection networkConnection;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to pick
     * out the reply for the call permission.
     */
    private final static int REQUEST_CALL_PHONE = 15;

    public LiveHelpFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_live_help, container, false);
        activity = getActivity();
        this.inflater = inflater;
        initComponents(view);
        initListeners();
        return view;
    }

    private void initComponents(View view) {
        // Created before any click can arrive, because the call path and the permission-result
        // path both use it for the online check.
        networkConnection = new NetworkConnection();
        initToolbar();

        ScrollView scrollView = view.findViewById(R.id.scrollView_live_help);
        // Touching the scroll area hides the keyboard; returning false leaves the touch
        // unconsumed, so scrolling still works.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                dismissKeyboard();
                return false;
            }
        });

        etSubject = view.findViewById(R.id.et_live_help_subject);
        etDescription = view.findViewById(R.id.et_live_help_description_of_problem);
        cbRelatedExistingProject = (Chechbox) view.findViewById(R.id.cb_related_to_an_existing_project);
        tvExistingProject = view.findViewById(R.id.tv_live_help_existing_project);
        etExistingProject = view.findViewById(R.id.et_live_help_existing_project);
        tvSubmit = view.findViewById(R.id.tv_live_help_submit);
        tvCallUsNow = view.findViewById(R.id.tv_live_help_call_us_now);
        etEmail = view.findViewById(R.id.et_live_help_email);

        // The existing-project label and field start hidden and are shown only while the checkbox
        // is checked.
        tvExistingProject.setVisibility(View.GONE);
        etExistingProject.setVisibility(View.GONE);

        // For a signed-in user, marked by a non-empty stored user_id, the email field is prefilled
        // with the stored email; otherwise the user has to type it.
        if(SPUser.getValue(getContext(),"user_id").length() != 0){
            etEmail.setText(SPUser.getValue(getContext(),"user_email"));
        }
    }

    private void initToolbar() {
        // Uses the host activity's shared toolbar, so its title, icon and back handler are
        // replaced for this screen.
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);
        }
        tvToolbarTitle.setText(getString(R.string.live_help));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the back stack is popped, and the icon is cleared
                // so the previous screen does not inherit it.
                dismissKeyboard();
                getFragmentManager().popBackStack();
                toolbar.setNavigationIcon(null);
            }
        });
    }

    private void initListeners() {

        tvCallUsNow.setOnClickListener(this);

        tvSubmit.setOnClickListener(this);

        cbRelatedExistingProject.setOnCheckedChangeListener(new
                                                                    CompoundButton.OnCheckedChangeListener() {
                                                                        @Override
                                                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                                            //if checked options are visible otherwise gone.
                                                                            if (isChecked) {
                                                                                tvExistingProject.setVisibility(View.VISIBLE);
                                                                                etExistingProject.setVisibility(View.VISIBLE);

                                                                            } else {
                                                                                tvExistingProject.setVisibility(View.GONE);
                                                                                etExistingProject.setVisibility(View.GONE);
                                                                            }
                                                                        }
                                                                    });
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_live_help_call_us_now:
                // Below Android 6.0 the permission is granted at install time, so the else branch
                // dials without a runtime check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        if(networkConnection.isOnline(getContext()))
                        {
                            try {
                                // ACTION_CALL starts the call directly instead of opening the
                                // dialer, which is why CALL_PHONE must be held; any exception is
                                // only logged.
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + Constants.getCustomerSupportNumberToDial()));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            Message.show(getContext(),getString(R.string.no_internet_connection));
                        }

                    } else {
                        // Nothing is dialed here without the permission; the call is placed from
                        // onRequestPermissionsResult if the user grants it.
                        requestCallPhonePermission();
                    }
                } else {

                    if(networkConnection.isOnline(getContext()))
                    {
                        try {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + Constants.getCustomerSupportNumberToDial()));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        Message.show(getContext(),getString(R.string.no_internet_connection));
                    }
                }
                break;

            case R.id.tv_live_help_submit:
                // Nothing is sent unless every field passes isValid, which shows its own message
                // for the first field that fails.
                if (isValid())
                {
                    final ProgressDialog progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage(getResources().getString(R.string.loading));
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                    DTServiceInterface dtsi = DTServiceGenerator.createService(DTServiceInterface.class);

                    String timeStamp;
                    // Signed-in users get an id made of their stored name plus MMyy; otherwise the
                    // id is the part of the email before the first @ plus MMyy, so an email of the
                    // form user@host gives user followed by the four month-and-year digits.
                    if(SPUser.getValue(getActivity(),"user_id").length() != 0){
                        timeStamp = getTimeStamp();
                    }
                    else {
                        String new_date = new SimpleDateFormat("MMyy", Locale.getDefault()).format(new Date());
                        String emailname = etEmail.getText().toString();
                        String split_email= emailname.split("@")[0] ;
                        timeStamp = split_email+new_date;
                    }

                    // Arguments go in this order: the stored user id (empty when signed out), the
                    // id built above, the entered email, the subject with a fixed prefix, the
                    // description, and the platform name.
                    Call<WsBasicResponse> call = dtsi.doLiveHelp(
                            SPUser.getValue(activity,"user_id"),
                            timeStamp,
                            etEmail.getText().toString(),
                            "DT App "+etSubject.getText().toString(),
                            etDescription.getText().toString(),
                            "android");
                    // enqueue returns at once; Retrofit runs the request off the main thread and
                    // delivers these callbacks on the main thread, so they can show dialogs.
                    call.enqueue(new Callback<WsBasicResponse>() {
                        @Override
                        public void onResponse(Call<WsBasicResponse> call, Response<WsBasicResponse> response) {

                            // Dismissed before the isAdded check, so the dialog closes even when
                            // the fragment has already been removed.
                            progressDialog.dismiss();
                            // A user who has left the screen is shown nothing.
                            if (!isAdded()) return;

                            // body() is null for a non-2xx reply, so both a null body and a false
                            // status lead to the error alert.
                            WsBasicResponse basicResponse = response.body();

                            if (basicResponse != null && basicResponse.status) {


                                // The success dialog cannot be cancelled, so OK is the only way to
                                // close it, and OK also leaves this screen by popping the back
                                // stack.
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setMessage(basicResponse.message)
                                        .setTitle(R.string.query_submitted);
                                builder.setCancelable(false);

                                builder.setPositiveButton(getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        getFragmentManager().popBackStack();
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();

                            } else {
                                // an error response has no body
                                String message = basicResponse != null
                                        ? basicResponse.message
                                        : getString(R.string.error_server_encountered);
                                singleActionAlertDialog(getString(R.string.alert), message, getString(R.string.dialog_button_ok));
                            }
                        }

                        @Override
                        public void onFailure(Call<WsBasicResponse> call, Throwable t) {
                            // getString and the alert helper need an attached fragment, so a
                            // failure that arrives after the user has left the screen is ignored.
                            if (!isAdded()) return;

                            // The connectivity check picks the message: a server error when the
                            // device is online, and a no-connection notice when it is offline.
                            if (DTUtils.isOnline(activity)) {

                                    singleActionAlertDialog(getString(R.string.alert), getString(R.string.error_server_encountered), getString(R.string.dialog_button_ok));

                                progressDialog.dismiss();

                            } else {
                                singleActionAlertDialog(getString(R.string.alert), getString(R.string.no_internet_connection), getString(R.string.dialog_button_ok));

                                progressDialog.dismiss();
                            }
                            call.cancel();
                        }
                    });
                }
                break;

        }
    }

    /**
     * shouldShowRequestPermissionRationale is true after an earlier denial where the user did not
     * choose never to be asked again; in that case an indefinite snackbar explains the need, and
     * the request is made only when its action is tapped.
     */
    private void requestCallPhonePermission() {

        //to check if user wants to deny permission again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.CALL_PHONE)) {
            Snackbar.make(tvSubmit, "Phone Call Permission is required in order to make call.",
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Request the permission
                                    requestPermissions(
                                            new String[]{Manifest.permission.CALL_PHONE},
                                            REQUEST_CALL_PHONE);
                                    // Records DENIED as soon as the request is made from the
                                    // rationale, before the user answers; a later grant overwrites
                                    // it with GRANTED.
                                    SPPermissions.setValue(getContext(),"call_phone","DENIED");
                                }
                            })
                    .show();

        } else {

            // When an earlier denial has been recorded but no rationale is offered, a toast points
            // the user to settings, and the request is still made afterward.
            if(SPPermissions.getValue(getContext(),"call_phone").equalsIgnoreCase("DENIED"))
            {
                Toast.makeText(getContext(), "Go to settings and enable Phone Call Permission to this make call.", Toast.LENGTH_LONG).show();
            }

            requestPermissions(
                    new String[]{Manifest.permission.CALL_PHONE},
                    REQUEST_CALL_PHONE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case REQUEST_CALL_PHONE:
                // An empty result array means the request was cancelled; the call continues only
                // when the first and only requested permission was granted.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // add permission status in sharedpreference.
                    SPPermissions.setValue(getContext(),"call_phone","GRANTED");
                    if(networkConnection.isOnline(getActivity()))
                    {
                        try{
                            // The permission is checked again before dialing; if that check fails,
                            // the request flow starts over and nothing is dialed.
                            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                requestCallPhonePermission();
                                return;
                            } else {

                                try{
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + Constants.getCustomerSupportNumberToDial()));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                    else
                    {
                        // When offline, the permission is still recorded as GRANTED but no call is
                        // placed, so the user must tap the call button again.
                        Message.show(getActivity(),getString(R.string.no_internet_connection));
                    }

                }
        }
    }


    //method which validates subject, description and email fields
    private boolean isValid() {
        // Checks run in order and stop at the first failure, so the user sees one message at a
        // time; subject and description are tested untrimmed, so text made only of spaces passes,
        // while the email is trimmed for both its empty check and its format check.
        if (etSubject.getText().toString().toString().length() == 0) {
            Message.show(getActivity(), "Please enter subject");
            return false;
        }
        if (etDescription.getText().toString().toString().length() == 0) {
            Message.show(getActivity(), "Please enter Description");
            return false;
        }
        if (etEmail.getText().toString().trim().length() == 0) {
            Message.show(getActivity(), "Please enter your Email");
            return false;
        }
        if (!EmailValidator.isValid(etEmail.getText().toString().trim())) {
            Message.show(getActivity(), "Please enter your valid Email");
            return false;
        }
        return true;
    }

    private String getTimeStamp(){
        // The suffix holds only the month and the two-digit year, so requests from the same stored
        // name in the same month get the same id.
        String new_date = new SimpleDateFormat("MMyy", Locale.getDefault()).format(new Date());

        return SPUser.getValue(getActivity(),"name")+new_date;
    }

}
