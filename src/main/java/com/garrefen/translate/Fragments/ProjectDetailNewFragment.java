/*
 * Shows one translation quote or project and lets the user pay for it, discuss it, decline it or
 * ask for a status update. The details come from the "quote_data" argument map, which may carry a
 * ProjectPojo, and from getProjectDetails, which fetches them from the server. Both paths fill the
 * same views and the shared fields quote_id, type, amount, name_reference, status_request_c and
 * project_status, which the click handlers and requests read later. Payment runs in this order:
 * HttpRequest stores a Braintree client token, Pay Now opens the drop-in screen, onActivityResult
 * builds paramHash, and doCallPayment posts it. Status requests run GetStatusDialog, then
 * ProjectStatusRequest, then showResponceDialog. The host must implement
 * OnProjectDetailNewInteractionListener and, for navigation, be a HomeActivity.
 */
package com.garrefen.translate.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.HttpResponseCallback;
import com.braintreepayments.api.internal.HttpClient;
import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.Pojo.ProjectPojo;
import com.garrefen.translate.R;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsBasicResponse;
import com.garrefen.translate.http_client.WsProjectDetailsData;
import com.garrefen.translate.util.DTUtils;
import com.garrefen.translate.util.FragmentEntry;
import com.garrefen.translate.util.Message;
import com.garrefen.translate.util.NetworkConnection;
import com.garrefen.translate.util.SPUser;
import com.garrefen.translate.util.WebUrl;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every request and dialog here writes back into the fields below, so the last response to arrive
 * decides what the buttons and later requests use.
 */
public class ProjectDetailNewFragment extends DTFragment implements View.OnClickListener {

    /**
     * Created from the client token once the token request succeeds; it needs the host to be an
     * AppCompatActivity.
     */
    private BraintreeFragment mBraintreeFragment;
    /**
     * The host activity, set in onAttach and cleared in onDetach; back navigation and the failure
     * dialogs in getProjectDetails call it.
     */
    private OnProjectDetailNewInteractionListener mListener;
    private LayoutInflater inflater;
    private TextView tvReference,tvRequestedDueDate,tvService,tvPaymentStatus,tvAmount;
    private TextView tvSourceTargetLang,tvExpectedDeliveryDate,tvToolbarTitle,tvProjectStatus;
    private Button btnPayNow,btnLetstalkAbout,btnDontApprove,btnCheckStatus;
    private Toolbar toolbar;
    /**
     * The raw "quote_data" argument map, read in initComponent; the back handler also checks it to
     * choose how to leave the screen.
     */
    private HashMap quoteData;
    /**
     * Set only when the caller passed "project_data"; while it is non-null, its ids take priority
     * in onActivityResult and back navigation goes to the listener.
     */
    private ProjectPojo projectData;
    private NetworkConnection networkConnection;
    private Activity activity;
    private String quote_id,type;
    /**
     * Request code for the drop-in activity; onActivityResult ignores results that carry any other
     * code.
     */
    final int REQUEST_CODE = 126;
    /**
     * token stays "" until HttpRequest stores a server token. amount holds the bare numeric string
     * without "$" and is sent as the paid total. nonce is the payment nonce from the last drop-in
     * result.
     */
    private String token = "",amount = "",nonce;
    /**
     * Decides whether back navigation jumps to a HomeActivity page and tab instead of popping the
     * back stack.
     */
    private Boolean from_push_notification = false;
    /**
     * name_reference is the label shown in the status dialog. status_request_c is the server's
     * request flag; when it is "Requested", the Check Status button does nothing.
     */
    private String name_reference = "",status_request_c = "";
    /**
     * Server project status; the Check Status click handler compares it with "Status Requested".
     */
    private String project_status = "";

    /**
     * Payment form fields built in onActivityResult and read by doCallPayment, which must run
     * after it.
     */
    HashMap<String, String> paramHash;


    /**
     * Builds the view, then fetches project details and the payment token when the device is
     * online.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quote_detail_new, container,false);
        // activity must be set before initComponent, because initToolbar looks up the toolbar
        // through it.
        activity = getActivity();
        this.inflater = inflater;
        // initComponent also creates networkConnection and may replace quote_id and type with the
        // ids from projectData, so it has to run before the online check below.
        initComponent(view);
        if(isAdded()) {
            // When the device is offline, neither the details nor the token are requested, so Pay
            // Now later starts the drop-in with an empty token.
            if (networkConnection.isOnline(activity)) {
                    // When project_data was passed, quote_id and type come from it, so the fetch
                    // runs in that case too and can overwrite the values filled in from the
                    // argument.
                    if(quote_id!=null && type!= null){
                        getProjectDetails();
                    }
                    // To get Braintree Data from Server
                    new HttpRequest().execute();
            }else {
                Message.show(activity,getString(R.string.no_internet_connection));
            }
        }
        return view;
    }

    /**
     * Handles the drop-in result: on success it builds the payment form and submits it through
     * doCallPayment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The DropInResult is read with the drop-in library's extra key.
                DropInResult result = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");
                String billing_type = "credit_card";
                // Payments made with PayPal are sent as "paypal"; any other method type keeps
                // "credit_card".
                if (result.getPaymentMethodType().getCanonicalName().equalsIgnoreCase("PAYPAL")) {
                    billing_type = "paypal";
                }
                nonce = result.getPaymentMethodNonce().getNonce();
                // Empties the old map before replacing it, so no stale nonce from an earlier
                // attempt is left in it.
                if (paramHash != null) {
                    paramHash.clear();
                }
                paramHash = new HashMap<String, String>();
                // Ids from projectData take priority over the argument ids. If neither source
                // exists, the map stays empty and doCallPayment passes null for every field.
                if(projectData!=null) {
                    paramHash.put("totalAmountPaided", amount);
                    paramHash.put("payment_method_nonce", nonce);
                    paramHash.put("billing_type", billing_type);
                    paramHash.put("quote_id", projectData.getProject_id());
                    paramHash.put("type",projectData.getType());
                }else if(quote_id!=null && type!= null){
                    paramHash.put("totalAmountPaided", amount);
                    paramHash.put("payment_method_nonce", nonce);
                    paramHash.put("billing_type", billing_type);
                    paramHash.put("quote_id",quote_id);
                    paramHash.put("type",type);
                }
                // Submits the payment using the map that was just filled.
                doCallPayment();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // the user canceled
            } else {
                // handle errors here, an exception may be available in the result extras
                Exception error = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
                // Any result code other than OK or CANCELED is logged with the error from the
                // result extras.
                Log.d("mylog", "Error : " + error.toString());
            }
        }
    }

    /**
     * Binds the views and click listeners, then fills them from the ProjectPojo argument when one
     * was given.
     */
    private void initComponent(View view) {
        networkConnection = new NetworkConnection();
        initToolbar();

        tvReference = view.findViewById(R.id.tv_reference);
        tvRequestedDueDate = view.findViewById(R.id.tv_requested_due_date);
        tvService = view.findViewById(R.id.tv_services);
        tvPaymentStatus = view.findViewById(R.id.tv_payment_status);
        btnPayNow = view.findViewById(R.id.btn_pay_now);
        btnLetstalkAbout = view.findViewById(R.id.btn_let_talk);
        btnDontApprove = view.findViewById(R.id.btn_dont_approve);
        btnCheckStatus = view.findViewById(R.id.btn_check_status);
        tvSourceTargetLang = view.findViewById(R.id.tv_source_target_lang);
        tvExpectedDeliveryDate = view.findViewById(R.id.tv_expected_delivery_date);
        tvAmount = view.findViewById(R.id.tv_amount);
        tvProjectStatus = view.findViewById(R.id.tv_project_status_from_web);

        btnPayNow.setOnClickListener(this);
        btnLetstalkAbout.setOnClickListener(this);
        btnDontApprove.setOnClickListener(this);
        btnCheckStatus.setOnClickListener(this);

        try {

            // A missing arguments bundle, a missing map or a failed cast throws here, and the
            // catch below swallows it, so the views keep their layout defaults.
            quoteData = (HashMap) getArguments().getSerializable("quote_data");
            quote_id = (String) quoteData.get("quote_id");
            type = (String) quoteData.get("type");
            from_push_notification  = (Boolean) quoteData.get("from_push_notification");
            projectData = (ProjectPojo) quoteData.get("project_data");
            if (projectData != null) {

                // An empty or null name falls back to the reference id, for both the label and the
                // status dialog.
                if (projectData.getName()!=null && !projectData.getName().equalsIgnoreCase("")) {
                    tvReference.setText(projectData.getName());
                    name_reference = projectData.getName();
                }else {
                    tvReference.setText(projectData.getReference_id());
                    name_reference = projectData.getReference_id();
                }

                // A date counts as set only when it is longer than one character and is not the
                // literal "false". Otherwise the "date not set" text is shown.
                if (projectData.getDue_date().toString().length() > 1 && !projectData.getDue_date().equalsIgnoreCase("false")) {
                    tvRequestedDueDate.setText(dateMMDDYYYY(projectData.getDue_date()));
                } else {
                    tvRequestedDueDate.setText(getResources().getString(R.string.date_not_set));
                }
                tvService.setText(projectData.getService_type());
                tvSourceTargetLang.setText(projectData.getSprj1_source_lang_c() + " - " + projectData.getSprj1_target_lang_c());
                // When no closing date is set, the expected delivery line is hidden instead of
                // left blank.
                if (projectData.getDateClosed().toString().length() > 1 && !projectData.getDateClosed().equalsIgnoreCase("false")) {
                    tvExpectedDeliveryDate.setText(getResources().getString(R.string.expected_delivery_date) + " " + dateMMDDYYYY(projectData.getDateClosed()));
                } else {
                    tvExpectedDeliveryDate.setVisibility(View.GONE);
                }

                // This local variable hides the amount field. The label gets "$" plus the raw
                // amount (for example "150" shows as "$150"), while the field at the end of the
                // block keeps "150" for the payment.
                String amount = String.format("$%s", projectData.getAmount());
                quote_id = projectData.getProject_id();
                type = projectData.getType();
                status_request_c = projectData.getStatus_request_c();
                project_status = projectData.getProjectStatus();
                 // Double.parseDouble throws on a non-numeric amount. The catch then skips every
                 // step below, so the payment status and button visibility stay as in the layout.
                 if (projectData.getAmount().length() > 0 && Double.parseDouble(projectData.getAmount()) > 0) {
                     amount = String.format("$%s", projectData.getAmount());
                }

                tvAmount.setText(amount);
                this.amount = projectData.getAmount();
                // Only "Paid", in any letter case, shows as paid; every other value, including an
                // empty one, shows as unpaid.
                tvPaymentStatus.setText("" + ((projectData.getApproval_payment_dd_c().equalsIgnoreCase("Paid")) ? getString(R.string.paid) : getString(R.string.unpaid)));

                String project_status = projectData.getProjectStatus();

                // Maps the web status to a localized label; any status not listed leaves the
                // layout text in place.
                if (projectData.getSetProjectStatusFromWeb().equalsIgnoreCase("Awaiting Approval")){
                    tvProjectStatus.setText(activity.getResources().getString(R.string.AWAITING_APPROVAL));
                }else if (projectData.getSetProjectStatusFromWeb().equalsIgnoreCase("Project In Progress")){
                    tvProjectStatus.setText(activity.getResources().getString(R.string.PROJECT_IN_PROGRESS));
                }else if (projectData.getSetProjectStatusFromWeb().equalsIgnoreCase("Pending Quote Request")){
                    tvProjectStatus.setText(activity.getResources().getString(R.string.PENDING_QUOTE_REQUEST));
                }


                // The action buttons depend on project_status, but the in-progress branch checks
                // the web status instead. "Awaiting Approval" shows the three approval buttons; an
                // in-progress project whose status is "Status Requested" or "Check Status" shows
                // only the Check Status button.
                if (project_status.equalsIgnoreCase("Awaiting Approval")) {
                    btnPayNow.setVisibility(View.VISIBLE);
                    btnLetstalkAbout.setVisibility(View.VISIBLE);
                    btnDontApprove.setVisibility(View.VISIBLE);
                    btnCheckStatus.setVisibility(View.GONE);
                } else  if (projectData.getSetProjectStatusFromWeb().equalsIgnoreCase("Project In Progress")){
                    if (project_status.equalsIgnoreCase("Status Requested") || project_status.equalsIgnoreCase("Check Status")){
                        btnPayNow.setVisibility(View.GONE);
                        btnLetstalkAbout.setVisibility(View.GONE);
                        btnDontApprove.setVisibility(View.GONE);
                        btnCheckStatus.setVisibility(View.VISIBLE);
                        // The button text is the status string itself, which the onClick handler
                        // later compares with "Check Status".
                        btnCheckStatus.setText(projectData.getProjectStatus());
                    }
                } else {
                    // Any other combination hides all four buttons. An in-progress project whose
                    // status matches neither value keeps the layout visibility.
                    btnPayNow.setVisibility(View.GONE);
                    btnLetstalkAbout.setVisibility(View.GONE);
                    btnDontApprove.setVisibility(View.GONE);
                    btnCheckStatus.setVisibility(View.GONE);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes over the activity toolbar, setting the title and a back icon whose action depends on
     * how this screen was opened.
     */
    private void initToolbar() {
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            // The title view is looked up only when the activity has a toolbar with this id.
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);
        }
        tvToolbarTitle.setText(getString(R.string.qoute_details));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    // When a project object was passed, the listener handles back navigation. When
                    // only a quote map was passed, the title and icon are reset here, and the
                    // push-notification flag chooses between switching HomeActivity to page 3, tab
                    // 1, and popping the back stack.
                    if (projectData != null) {
                        mListener.onToolbarBackButtonPressed();
                    } else if (quoteData != null) {
                        tvToolbarTitle.setText(getString(R.string.translate_caps));
                        toolbar.setNavigationIcon(null);
                        if (from_push_notification) {
                            ((HomeActivity) getActivity()).selectPage(3);
                            ((HomeActivity) getActivity()).selectTab(1);
                        }else {
                            getFragmentManager().popBackStack();
                        }
                    }else {
                        // Without any arguments, back simply pops the back stack and clears the
                        // icon.
                        getFragmentManager().popBackStack();
                        toolbar.setNavigationIcon(null);
                    }
                }
            }
        });
    }

    /**
     * Routes the four action buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay_now:
                // The payment screen opens only when the device is online; the token it uses comes
                // from the earlier HttpRequest.
                if(networkConnection.isOnline(getContext())) {
                    onBraintreeSubmit();
                }else {
                    Message.show(getContext(),getString(R.string.no_internet_connection));
                }
                break;

            case R.id.btn_let_talk:
                 // The price passed on is the displayed label text, so it includes the "$" prefix.
                 HashMap mData = new HashMap();
                 mData.put("quote_id",quote_id);
                 mData.put("type",type);
                 mData.put("price",tvAmount.getText().toString());
                ((HomeActivity) activity).changeFragment(FragmentEntry.DISCUSS_QUOTE,mData);
                break;

            case R.id.btn_dont_approve:
                // Passes the same quote_id, type and displayed-price map as the discuss action,
                // but opens the DO_NOT_APPROVE screen.
                HashMap ndata = new HashMap();
                ndata.put("quote_id",quote_id);
                ndata.put("type",type);
                ndata.put("price",tvAmount.getText().toString());
                ((HomeActivity) activity).changeFragment(FragmentEntry.DO_NOT_APPROVE,ndata);
                break;

            case R.id.btn_check_status:
                // The dialog opens only when no status request is recorded and the button still
                // reads "Check Status". After a successful request, ProjectStatusRequest sets the
                // text to "Status Requested", so later taps do nothing.
                if (!status_request_c.equalsIgnoreCase("Requested") && !project_status.equalsIgnoreCase("Status Requested")){
                    if (btnCheckStatus.getText().toString().equalsIgnoreCase("Check Status")) {
                        // The email is read from SPUser under the "user_email" key and is only
                        // displayed in the dialog.
                        GetStatusDialog(SPUser.getValue(getActivity(), "user_email"), name_reference, type, quote_id);
                    }
                }

                break;
        }
    }

    /**
     * Launches the drop-in payment screen with the stored client token. The result comes back to
     * onActivityResult under REQUEST_CODE.
     */
    public void onBraintreeSubmit() {
        // cardholder name field is required
        DropInRequest dropInRequest = new DropInRequest()
                .cardholderNameStatus(2)
                .clientToken(token);
        // The intent is built from the activity, but the result is delivered to this fragment
        // because the fragment calls startActivityForResult.
        startActivityForResult(dropInRequest.getIntent(activity), REQUEST_CODE);
    }

    /**
     * Logs an "aaQuoteApprovedAndPaid" analytics event whose value is the amount. Float.parseFloat
     * throws NumberFormatException on a non-numeric string such as "".
     */
    private void analyticsReportPayment(String amount){
        Float amt = Float.parseFloat(amount);
        Bundle bundle = new Bundle();
            bundle.putFloat(FirebaseAnalytics.Param.VALUE,amt);
            FirebaseAnalytics.getInstance(activity).logEvent("aaQuoteApprovedAndPaid", bundle);

    }

    /**
     * Requires the host to implement the listener and throws a RuntimeException otherwise, so a
     * wrong host fails as soon as the fragment attaches.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnProjectDetailNewInteractionListener) {
            mListener = (OnProjectDetailNewInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnProjectDetailNewInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        // Clears the listener so the detached fragment holds no reference to the host.
        super.onDetach();
        mListener = null;
    }

    /**
     * Callbacks the host activity must implement. onToolbarBackButtonPressed is called for back
     * navigation when project data was passed, and from the details failure dialogs.
     */
    public interface OnProjectDetailNewInteractionListener {
        void onToolbarBackButtonPressed();
        void onshowTabLayout();
    }

    /**
     * Fetches the project by quote_id and type, then refreshes the same views and fields that
     * initComponent fills. A blocking progress dialog stays up until the response or failure
     * arrives.
     */
    private void getProjectDetails() {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        DTServiceInterface service = DTServiceGenerator.createService(DTServiceInterface.class);
        Call<WsBasicResponse> call = service.doProjectDetails(quote_id,type);
        call.enqueue(new Callback<WsBasicResponse>() {
            @Override
            public void onResponse(Call<WsBasicResponse> call, Response<WsBasicResponse> response) {
                progressDialog.dismiss();
                WsBasicResponse resObj = response.body();
                // A response counts as success only when it has a body whose status flag is true.
                if (resObj != null && resObj.status) {
                    Gson gson = new Gson();
                    // Turns the untyped data payload into JSON and parses it back, converting it
                    // into the typed WsProjectDetailsData.
                    WsProjectDetailsData wsProjectDetailsData = gson.fromJson(gson.toJson(resObj.data), WsProjectDetailsData.class);

                    if (wsProjectDetailsData.name!=null && !wsProjectDetailsData.name.equalsIgnoreCase("")) {
                        tvReference.setText(wsProjectDetailsData.name);
                        name_reference = wsProjectDetailsData.name;
                    }else {
                        tvReference.setText(wsProjectDetailsData.referenceNumberC);
                        name_reference = wsProjectDetailsData.referenceNumberC;
                    }

                    // Updates the fields that the Check Status click handler reads, so the
                    // server's values replace those from the argument.
                    status_request_c = wsProjectDetailsData.statusRequestC;
                    project_status = wsProjectDetailsData.project_status;

                    if (wsProjectDetailsData.dueDate.toString().length()>1 && !wsProjectDetailsData.dueDate.equalsIgnoreCase("false")) {
                        tvRequestedDueDate.setText(dateMMDDYYYY(wsProjectDetailsData.dueDate));
                    }else {
                        tvRequestedDueDate.setText(getResources().getString(R.string.date_not_set));
                    }
                    tvService.setText(wsProjectDetailsData.service);
                    tvSourceTargetLang.setText(wsProjectDetailsData.sourceLanguage+" - "+wsProjectDetailsData.targetLanguage);
                    if (wsProjectDetailsData.date_closed.toString().length()>1 && !wsProjectDetailsData.date_closed.equalsIgnoreCase("false")) {
                        tvExpectedDeliveryDate.setText(getResources().getString(R.string.expected_delivery_date)+" "+dateMMDDYYYY(wsProjectDetailsData.date_closed));
                    }else {
                        tvExpectedDeliveryDate.setVisibility(View.GONE);
                    }
                    // The label gets "$" plus the amount, while the field keeps the bare value for
                    // the payment form.
                    String amount = String.format("$%s",wsProjectDetailsData.amount);
                    ProjectDetailNewFragment.this.amount = wsProjectDetailsData.amount;
                    tvAmount.setText(amount);
                    tvPaymentStatus.setText(""+((wsProjectDetailsData.approvalPaymentDdC.equalsIgnoreCase("Paid"))?getString(R.string.paid):getString(R.string.unpaid)));

                    // Setting project status check
                    String project_status = wsProjectDetailsData.project_status;

                    if (project_status.equalsIgnoreCase("Awaiting Approval")){
                        tvProjectStatus.setText(activity.getResources().getString(R.string.AWAITING_APPROVAL));
                    }else if (project_status.equalsIgnoreCase("Project In Progress")){
                        tvProjectStatus.setText(activity.getResources().getString(R.string.PROJECT_IN_PROGRESS));
                    }else if (project_status.equalsIgnoreCase("Pending Quote Request")){
                        tvProjectStatus.setText(activity.getResources().getString(R.string.PENDING_QUOTE_REQUEST));
                    }


                    // This branch does not change the Check Status button, so it keeps whatever
                    // visibility it had before.
                    if (project_status.equalsIgnoreCase("Awaiting Approval")) {
                        btnPayNow.setVisibility(View.VISIBLE);
                        btnLetstalkAbout.setVisibility(View.VISIBLE);
                        btnDontApprove.setVisibility(View.VISIBLE);
                    } else if (project_status.equalsIgnoreCase("Project In Progress")) {

                        // The Check Status button appears only when project_status_value is
                        // "Status Requested" or "Check Status", and it shows that value as its
                        // text.
                        if (wsProjectDetailsData.project_status_value.equalsIgnoreCase("Status Requested") || wsProjectDetailsData.project_status_value.equalsIgnoreCase("Check Status")){
                            btnPayNow.setVisibility(View.GONE);
                            btnLetstalkAbout.setVisibility(View.GONE);
                            btnDontApprove.setVisibility(View.GONE);
                            btnCheckStatus.setVisibility(View.VISIBLE);
                            btnCheckStatus.setText(wsProjectDetailsData.project_status_value);
                        }

                    } else {
                        // This branch hides the three approval buttons and leaves Check Status as
                        // it was.
                        btnPayNow.setVisibility(View.GONE);
                        btnLetstalkAbout.setVisibility(View.GONE);
                        btnDontApprove.setVisibility(View.GONE);
                    }

                } else {
                    // Shows the server message when there is a body, otherwise the generic failure
                    // title. Pressing OK leaves the screen through the listener.
                    String message = (resObj != null) ?
                            resObj.message :
                            getString(R.string.title_project_failed);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(message)
                            .setTitle(getString(R.string.title_project_failed));
                    builder.setPositiveButton(getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            mListener.onToolbarBackButtonPressed();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
            @Override
            public void onFailure(Call<WsBasicResponse> call, Throwable t) {
                // When the device is online, the failure is treated as a server error and the
                // dialog closes the screen. When offline, only an alert is shown.
                if(DTUtils.isOnline(activity)) {
                    progressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(getString(R.string.error_server_encountered))
                            .setTitle(getString(R.string.title_project_failed));
                    builder.setPositiveButton(getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            mListener.onToolbarBackButtonPressed();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }else {
                    singleActionAlertDialog(getString(R.string.alert),
                            getString(R.string.no_internet_connection),
                            getString(R.string.dialog_button_ok));
                    progressDialog.dismiss();
                }
                // Cancels the failed call after the dialogs are set up.
                call.cancel();
            }
        });
    }

    /**
     * Submits the payment with the five fields from paramHash, so it depends on onActivityResult
     * having filled that map first.
     */
    private void doCallPayment() {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        DTServiceInterface service = DTServiceGenerator.createService(DTServiceInterface.class);
        // The map keys must match those written in onActivityResult, including the
        // "totalAmountPaided" spelling; a missing key is sent as null.
        Call<WsBasicResponse> call = service.doCallpayment(paramHash.get("totalAmountPaided"),
                paramHash.get("payment_method_nonce"),
                paramHash.get("billing_type"),
                paramHash.get("quote_id"),
                paramHash.get("type"));
        call.enqueue(new Callback<WsBasicResponse>() {
            @Override
            public void onResponse(Call<WsBasicResponse> call, Response<WsBasicResponse> response) {
                progressDialog.dismiss();
                WsBasicResponse resObj = response.body();
                // On success, HomeActivity switches to the thank-you screen, passing
                // "payment_received".
                if (resObj != null && resObj.status) {
                    ((HomeActivity) getActivity()).changeFragment(FragmentEntry.QUOTE_THANKYOU, "payment_received");
                } else {
                    String message = (resObj != null) ?
                            resObj.message :
                            getString(R.string.title_payment_error);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(message)
                            .setTitle(getString(R.string.title_payment_error));
                    // OK only closes the dialog, so the user stays here and can try paying again.
                    builder.setPositiveButton(getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Call<WsBasicResponse> call, Throwable t) {
                // Same online/offline split as in getProjectDetails, but the dialogs here do not
                // leave the screen.
                if(DTUtils.isOnline(activity)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(getString(R.string.error_server_encountered))
                            .setTitle(getString(R.string.title_payment_error));
                    builder.setPositiveButton(getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }else {
                    singleActionAlertDialog(getString(R.string.alert),
                            getString(R.string.no_internet_connection),
                            getString(R.string.dialog_button_ok));
                    progressDialog.dismiss();
                }
                call.cancel();
            }
        });
    }

    /**
     * Reorders a dash-separated date such as "a-b-c" into "b-c-a", which turns year-month-day into
     * month-day-year. Input of length 1 or less, or "false", returns "". A set date with fewer
     * than two dashes throws ArrayIndexOutOfBoundsException.
     */
    private String dateMMDDYYYY(String dateIn) {
        if (dateIn.length()>1  && !dateIn.equalsIgnoreCase("false")) {
            String[] dateArr = dateIn.split("-");
            return dateArr[1] + "-" + dateArr[2] + "-" + dateArr[0];
        }else {
            return "";
        }
    }

    /**
     * Requests the payment client token, showing an uncancelable progress dialog while the task
     * runs.
     */
    private class HttpRequest extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(getContext(), android.R.style.Theme_DeviceDefault_Dialog);
            progress.setCancelable(false);
            progress.setMessage("We are contacting our servers for token, Please wait");
            progress.setTitle("Getting token");
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The GET goes to WebUrl.get_token, and the callbacks below write their results into
            // the shared token field.
            new HttpClient().get(WebUrl.get_token, new HttpResponseCallback() {
                @Override
                public void success(final String responseBody) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // Only a JSON body whose "status" is true sets the token; a false status
                        // sets it back to "".
                        if (jsonObject.optBoolean("status") == true) {
                            token = jsonObject.optString("token");

                            try {
                                // An InvalidArgumentException here is only printed, so
                                // mBraintreeFragment stays unset while the token is still kept.
                                mBraintreeFragment = BraintreeFragment.newInstance((AppCompatActivity) activity, token);
                            } catch (InvalidArgumentException e) {
                                e.printStackTrace();
                            }
                        } else {
                            token = "";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void failure(final Exception exception) {
                    // The toast is posted to the UI thread because the failure callback may run on
                    // another thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "Failed to get token: " + exception.toString(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
            // The task produces no result; onPostExecute only closes the dialog.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progress.dismiss();
        }
    }

    /**
     * Shows a custom dialog with the email and reference filled in. Only type and quote_id are
     * passed on when the user confirms.
     */
    public void GetStatusDialog(String email, String reference, final String type,final  String quote_id) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_check_status);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The dialog takes 90% of the screen width; for example, 1080 px gives a width of 972.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);

        dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView et_dialog_email = dialog.findViewById(R.id.et_dialog_email);
        TextView et_dialog_reference = dialog.findViewById(R.id.et_dialog_reference);
        TextView btn_dialog_get_status = dialog.findViewById(R.id.btn_dialog_get_status);
        TextView btn_dialog_cancel = dialog.findViewById(R.id.btn_dialog_cancel);

        et_dialog_email.setText(email);
        et_dialog_reference.setText(reference);

        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_dialog_get_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the request starts, so the request's progress dialog
                // replaces it on screen.
                dialog.dismiss();
                ProjectStatusRequest(type,quote_id);
            }
        });
        dialog.show();
    }

    /**
     * Asks the server for a status update on the project and reports the outcome in a dialog.
     */
    private void ProjectStatusRequest(String type,String quote_id) {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        DTServiceInterface service = DTServiceGenerator.createService(DTServiceInterface.class);
        Call<WsBasicResponse> call = service.doProjectStatusRequest(quote_id,type);
        call.enqueue(new Callback<WsBasicResponse>() {
            @Override
            public void onResponse(Call<WsBasicResponse> call, Response<WsBasicResponse> response) {
                progressDialog.dismiss();
                WsBasicResponse resObj = response.body();
                if (resObj != null && resObj.status) {
                    // The new button text stops further requests through the check in onClick. The
                    // status_request_c and project_status fields are not changed.
                    btnCheckStatus.setText("Status Requested");
                    showResponceDialog();
                } else {
                    // Shows the server message when there is a body, otherwise the failure title
                    // as the message.
                    String message = (resObj != null) ?
                            resObj.message :
                            getString(R.string.title_project_status_report_failed);
                    singleActionAlertDialog(getString(R.string.title_project_status_report_failed),
                            message,
                            getString(R.string.dialog_button_ok));

                }
            }
            @Override
            public void onFailure(Call<WsBasicResponse> call, Throwable t) {
                // Both failure branches close the progress dialog after the alert; they differ
                // only in the title and message.
                if(DTUtils.isOnline(getActivity())) {
                    singleActionAlertDialog(getString(R.string.title_project_status_report_failed),
                            getString(R.string.error_server_encountered),
                            getString(R.string.dialog_button_ok));
                    progressDialog.dismiss();
                }else {
                    singleActionAlertDialog(getString(R.string.alert),
                            getString(R.string.no_internet_connection),
                            getString(R.string.dialog_button_ok));
                    progressDialog.dismiss();
                }
                call.cancel();
            }
        });
    }

    /**
     * Confirms that the status request was sent, using a dialog of the same 90% width; its OK
     * button only closes it.
     */
    private void showResponceDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_status_requested);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);

        dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView btn_status_requested_ok = dialog.findViewById(R.id.btn_status_requested_ok);
        btn_status_requested_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
