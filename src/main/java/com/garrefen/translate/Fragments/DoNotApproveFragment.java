/*
 * Lets the user decline a quote. Three checkboxes add or remove the tags "Price", "Timing" and
 * "Others" in a shared set, and checking "Others" also reveals a free-text box. On submit the tags
 * are joined with commas and sent with the action "reject", the quote id and type from the
 * "quote_info" argument, the improvement text and the other-reason text. On success HomeActivity
 * shows the thank-you screen; otherwise an alert is shown. The class also requests the CALL_PHONE
 * permission, and once it is granted while online it dials the customer support number.
 */
package com.garrefen.translate.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsBasicResponse;
import com.garrefen.translate.util.Constants;
import com.garrefen.translate.util.DTUtils;
import com.garrefen.translate.util.FragmentEntry;
import com.garrefen.translate.util.Message;
import com.garrefen.translate.util.NetworkConnection;
import com.garrefen.translate.util.SPPermissions;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DoNotApproveFragment extends DTFragment {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * recognise the phone-call request.
     */
    private static final int REQUEST_CALL_PHONE = 15;
    private String reason_to_reject = "";
    private NetworkConnection networkConnection;
    private Activity activity;
    private LayoutInflater inflater;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private EditText etWeCanImprove;
    private EditText etOtherReasons;
    /**
     * Holds the tags of the checked reasons; being a set, repeated checks never duplicate a tag. A
     * HashSet does not keep insertion order, so the joined tags need not follow the on-screen
     * order of the checkboxes.
     */
    private HashSet hsCheckboxes;

    private Button btnSumbitDoNotPpprove;
    private CheckBox rbPrice;
    private CheckBox rbItTakesTooLong;
    private CheckBox rbOther;

    private TextView tvPrice;

    private LinearLayout llTypeYourReasonBelow;


    private HashMap quoteInfo;
    private String quote_id = "";
    private String price = "";
    private String type = "";


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.do_not_approve_layout, container, false);

        activity = getActivity();
        this.inflater = inflater;

        initComponent(view);
        initListeners();

        return view;
    }

    /**
     * Requests CALL_PHONE along one of two paths. If the system says a rationale should be shown,
     * an indefinite snackbar explains the need and its OK action makes the request. Otherwise the
     * request is made at once, preceded by a toast pointing to settings when an earlier denial was
     * recorded. The outcome arrives in onRequestPermissionsResult.
     */
    private void requestCallPhonePermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.CALL_PHONE)) {
            Snackbar.make(btnSumbitDoNotPpprove, "Phone Call Permission is required in order to make call.",
                    Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request the permission
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CALL_PHONE},
                            REQUEST_CALL_PHONE);
                    // The flag is set to "DENIED" when OK is tapped, before the result is known; a
                    // grant later overwrites it with "GRANTED".
                    SPPermissions.setValue(getContext(), "call_phone", "DENIED");
                }
            }).show();
        } else {
            // The stored flag is compared case-insensitively; only "DENIED" triggers the settings
            // hint.
            if (SPPermissions.getValue(getContext(), "call_phone").equalsIgnoreCase("DENIED")) {
                Toast.makeText(getContext(), "Go to settings and enable Phone Call Permission to this make call.", Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CALL_PHONE},
                    REQUEST_CALL_PHONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the phone-call request code is handled; a denial or any other code does nothing.
        switch (requestCode) {
            case REQUEST_CALL_PHONE: {
                // The arrays can be empty when the permission dialog is interrupted, so the length
                // is checked before reading the first result.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //call premission granted
                    SPPermissions.setValue(getContext(), "call_phone", "GRANTED");

                    // A call is attempted only while online; when offline the user gets the
                    // no-connection message instead.
                    if (networkConnection.isOnline(getContext())) {
                        try {
                            // The permission is checked again right before ACTION_CALL; if it is
                            // missing, the request flow restarts and nothing is dialed.
                            if (ActivityCompat.checkSelfPermission(getContext(),
                                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                requestCallPhonePermission();
                                return;
                            }

                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            // ACTION_CALL dials the "tel:" URI directly, with no dialer
                            // confirmation, which is why CALL_PHONE is needed.
                            callIntent.setData(Uri.parse("tel:" + Constants.getCustomerSupportNumberToDial()));
                            startActivity(callIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message.show(getContext(), "Unable to place the call on this device.");
                        }
                    } else {
                        Message.show(getContext(), getString(R.string.no_internet_connection));
                    }
                }
            }
        }
    }

    private void initComponent(View view) {

        initToolbar();

        // Created here because onRequestPermissionsResult uses it for its online check.
        networkConnection = new NetworkConnection();

        btnSumbitDoNotPpprove = view.findViewById(R.id.btn_sumbit_do_not_approve);

        rbPrice = view.findViewById(R.id.rb_price_was_too_high);

        rbItTakesTooLong = view.findViewById(R.id.rb_it_takes_to_long);

        rbOther = view.findViewById(R.id.rb_other);

        tvPrice = view.findViewById(R.id.tv_price);

        etWeCanImprove = view.findViewById(R.id.et_we_can_improve);

        etOtherReasons = view.findViewById(R.id.et_other_reason);

        llTypeYourReasonBelow = view.findViewById(R.id.ll_type_your_reason_below);
        // The other-reason box starts hidden and only the "Others" checkbox shows it.
        llTypeYourReasonBelow.setVisibility(View.GONE);

        // Reads the same "quote_info" argument and entries as DiscussQuoteFragment; the argument
        // must be present.
        quoteInfo = (HashMap) getArguments().getSerializable("quote_info");
        quote_id = (String) quoteInfo.get("quote_id");
        type = (String) quoteInfo.get("type");
        price = (String) quoteInfo.get("price");

        tvPrice.setText(price);

        // The set exists before initListeners attaches the checkbox listeners, which are the only
        // code that changes it.
        hsCheckboxes = new HashSet();

    }

    private void initToolbar() {
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);
        }
        tvToolbarTitle.setText(getString(R.string.idonot));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }

    private void initListeners() {

        btnSumbitDoNotPpprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProgressDialog pd = new ProgressDialog(activity);
                pd.setMessage(getResources().getString(R.string.loading));
                pd.setCanceledOnTouchOutside(false);
                pd.show();

                DTServiceInterface dtsi = DTServiceGenerator.createService(DTServiceInterface.class);

                // Each tag is followed by a comma and the last comma is then cut off. For example,
                // "Price" and "Others" build "Price,Others," which becomes "Price,Others". With no
                // boxes checked the string stays empty and is sent as is.
                String strReason = "";

                Iterator itHS = hsCheckboxes.iterator();
                while (itHS.hasNext()) {
                    strReason += itHS.next() + ",";
                }
                if (strReason.length() > 1) {
                    strReason = strReason.substring(0, strReason.length() - 1);
                } else if (strReason.length() == 1) {
                    strReason = "";
                }

                // The arguments are the action, quote id, type, the improvement text, an empty
                // string, the joined tags, and the other-reason text. That text is sent only when
                // "Others" is checked and the box is not empty.
                dtsi.doCallDiscussQuoteRejectQuote("reject", quote_id, type, etWeCanImprove.getText().toString().length() > 0 ? etWeCanImprove.getText().toString() : "", "", strReason.toString(), rbOther.isChecked() && etOtherReasons.getText().toString().length() > 0 ? etOtherReasons.getText().toString() : "").enqueue(new Callback<WsBasicResponse>() {
                    public void onResponse(Call<WsBasicResponse> call, Response<WsBasicResponse> response) {

                        pd.dismiss();

                        WsBasicResponse r = response.body();
                        // Success needs a parsed body with a true status; a false status shows the
                        // server's message in the alert.
                        if (r != null && r.status == true) {
                            ((HomeActivity) getActivity()).changeFragment(FragmentEntry.QUOTE_THANKYOU, "do_not_approve");
                        } else {
                            // An error response may come without a body
                            singleActionAlertDialog(getString(R.string.alert), r != null ? r.message : getString(R.string.error_server_encountered), getString(R.string.dialog_button_ok));
                        }
                    }

                    public void onFailure(Call<WsBasicResponse> call, Throwable t) {
                        // Failure handling matches the discuss screen: the alert text depends on
                        // whether the device is online, and the dialog is dismissed in both
                        // branches.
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
        });

        // Each checkbox keeps the set in step with its state: checking adds its tag and unchecking
        // removes it, so toggling several times leaves exactly one tag or none.
        rbPrice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    hsCheckboxes.add("Price");
                } else {
                    hsCheckboxes.remove("Price");
                }
            }
        });

        // The long-duration checkbox is sent under the tag "Timing".
        rbItTakesTooLong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    hsCheckboxes.add("Timing");
                } else {
                    hsCheckboxes.remove("Timing");
                }
            }
        });

        // Unchecking "Other" hides the text box, and its text is then not sent on submit.
        rbOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking "Others" adds its tag and shows the text box in the same step.
                if (b) {
                    hsCheckboxes.add("Others");
                    llTypeYourReasonBelow.setVisibility(View.VISIBLE);
                } else {
                    hsCheckboxes.remove("Others");
                    llTypeYourReasonBelow.setVisibility(View.GONE);
                }
            }
        });


    }

}
