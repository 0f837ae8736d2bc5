/*
 * Shows the subscription plans list and marks the user's current plan in it. When the view is
 * created it reads the fragment arguments, sets up the host toolbar and enqueues a plan-list
 * request. If a device id is stored it also enqueues a latest-plan request; otherwise it asks the
 * host for device permission. Each successful reply rebuilds the SubscriptionAdapter from the
 * shared alPlanList and currentPlanData, so whichever reply lands last decides what is shown. The
 * adapter's cancel action opens a confirmation sheet, which calls the cancel endpoint and, on
 * success, fetches both lists again. The host activity must implement
 * OnSubscriptionFragementInteractionListener, and onAttach enforces this.
 */
package com.garrefen.translate.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.Interfaces.DTSubscriptionAdaperListener;
import com.garrefen.translate.R;
import com.garrefen.translate.adapter.SubscriptionAdapter;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsBasicResponse;
import com.garrefen.translate.http_client.WsPlanListData;
import com.garrefen.translate.http_client.WsPlanResponse;
import com.garrefen.translate.util.DTUtils;
import com.garrefen.translate.util.FragmentEntry;
import com.garrefen.translate.util.SPUser;
import com.facebook.FacebookSdk;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State here is shared by the asynchronous callbacks, which run in whatever order the replies
 * arrive.
 */
public class SubscriptionsFragment extends DTFragment {

    /**
     * Taken from the "Card_data" argument and only passed on when the latest-plan reply triggers
     * the upgrade redirect.
     */
    private WsPlanListData wsCardData;
    /**
     * Taken from the "isUpgradePlan" argument. The latest-plan reply reads it once and resets it,
     * so later reloads, such as those after a cancellation, do not redirect again.
     */
    private boolean isUpgradePlan;

    private Activity activity;
    private Toolbar toolbar;
    private TextView tvToolbarTitle, tvUpgradeSubscription, tvBillingHistory;

    private LinearLayout llSubscription;

    private RecyclerView recyclerView;
    /**
     * Starts empty and is replaced by the server's plans, which may be null; that is why every
     * adapter rebuild checks for null.
     */
    private ArrayList<WsPlanListData> alPlanList = new ArrayList<>();
    /**
     * Starts as an empty object, so an adapter built from the plan list before the latest-plan
     * reply arrives still gets a non-null current plan.
     */
    private WsPlanListData currentPlanData = new WsPlanListData();
    private SubscriptionAdapter subscriptionAdapter;
    /**
     * Set in onAttach and cleared in onDetach.
     */
    private OnSubscriptionFragementInteractionListener mListener;

    /**
     * Handed to every SubscriptionAdapter built here, so the cancel action in a row opens the
     * confirmation sheet.
     */
    DTSubscriptionAdaperListener dtSubscriptionAdaperListener = new DTSubscriptionAdaperListener() {
        @Override
        public void onCancelSubscriptions() {
            infalteCancelSubscription();
        }
    };

    public SubscriptionsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View viewRoot = inflater.inflate(R.layout.fragment_subscriptions, container, false);
        // This must be captured before initComponents, because initToolbar looks up the toolbar
        // through this activity.
        activity = getActivity();

        initComponents(viewRoot);

        loadPlansOnScreen();
        return viewRoot;
    }

    /**
     * Both requests run at the same time and neither waits for the other. Without a device id no
     * current plan is fetched, so the list keeps the empty placeholder plan.
     */
    private void loadPlansOnScreen() {
        doCallGetPlanList();
        if (!SPUser.getDeviceID(activity, "device_id").isEmpty()) {
            doCallGetUserLatestPlan();
        } else {
            mListener.askDevicePermission();
        }

    }

    private void doCallGetPlanList() {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        DTServiceInterface dtsi = DTServiceGenerator.createService(DTServiceInterface.class);

        // A logged-out user sends an empty user_id.
        String user_id = SPUser.haveLoggedInUser(getContext()) ? SPUser.getValue(getContext(), "user_id") : "";

        Call<WsPlanResponse> call = null;
        try {
            call = dtsi.getPlanList(user_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<WsPlanResponse>() {
            @Override
            public void onResponse(Call<WsPlanResponse> call, Response<WsPlanResponse> response) {

                try {
                    progressDialog.dismiss();
                    WsPlanResponse mAuthDataResponse = response.body();

                    if (null != mAuthDataResponse && mAuthDataResponse.status) {

                        // The adapter is built with currentPlanData as currently known, which
                        // already holds the user's plan if the latest-plan reply came first.
                        alPlanList = mAuthDataResponse.plans;
                        if (alPlanList != null) {
                            subscriptionAdapter = new SubscriptionAdapter(getContext(), alPlanList, currentPlanData, dtSubscriptionAdaperListener);
                            recyclerView.setAdapter(subscriptionAdapter);
                            subscriptionAdapter.notifyDataSetChanged();
                        }

                    } else {
                        singleActionAlertDialog(getString(R.string.alert), mAuthDataResponse.message, getString(R.string.dialog_button_ok));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<WsPlanResponse> call, Throwable t) {

                // Request failed: tell the user whether it was the server or the connection
                if (DTUtils.isOnline(getActivity())) {
                    singleActionAlertDialog(getString(R.string.alert), getString(R.string.error_server_encountered),
                            getString(R.string.dialog_button_ok));
                    progressDialog.dismiss();
                } else {
                    singleActionAlertDialog(getString(R.string.alert), getString(R.string.no_internet_connection),
                            getString(R.string.dialog_button_ok));
                    progressDialog.dismiss();
                }
                call.cancel();
            }
        });

    }

    /**
     * Sends the device id and the user id, which is empty when logged out. A returned plan becomes
     * currentPlanData, and its counts, name and dates are saved through SPUser under the keys
     * shown.
     */
    private void doCallGetUserLatestPlan() {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        Call<WsPlanResponse> call = null;
        DTServiceInterface dtsi = DTServiceGenerator.createService(DTServiceInterface.class);
        try {

            String user_id = SPUser.haveLoggedInUser(getContext()) ? SPUser.getValue(getContext(), "user_id") : "";
            String deviceid = SPUser.getDeviceID(getContext(), "device_id");
            call = dtsi.getUserLatestPlan(deviceid, user_id);

        } catch (Exception e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<WsPlanResponse>() {
            @Override
            public void onResponse(Call<WsPlanResponse> call, Response<WsPlanResponse> response) {

                try {
                    progressDialog.dismiss();
                    WsPlanResponse mUserPlanRespponse = response.body();

                    if (null != mUserPlanRespponse && mUserPlanRespponse.status) {

                        if (mUserPlanRespponse.data != null) {
                            currentPlanData = mUserPlanRespponse.data;
                            SPUser.setValue(getContext(), "remaining_text_count", currentPlanData.remainingCharacterCount);
                            SPUser.setValue(getContext(), "per_day_characters_limit_count", currentPlanData.characterLimit);
                            SPUser.setValue(getContext(), "subscription_plan_name", currentPlanData.name);
                            SPUser.setValue(getContext(), "plan_start_date", currentPlanData.start_date);
                            SPUser.setValue(getContext(), "plan_end_date", currentPlanData.end_date);

                            // If the plan list has not arrived yet, this builds an adapter over
                            // the initial empty list. The later plan-list reply rebuilds it using
                            // the currentPlanData stored here.
                            if (alPlanList != null) {
                                subscriptionAdapter = new SubscriptionAdapter(getContext(), alPlanList, currentPlanData, dtSubscriptionAdaperListener);
                                recyclerView.setAdapter(subscriptionAdapter);
                            }
                            // The redirect to the payment-method screen happens only when the
                            // fragment was opened for an upgrade and the current plan's amount is
                            // the string "0". It passes the same card data on with isUpgradePlan
                            // true. The flag is cleared only when the reply carried plan data.
                            if (isUpgradePlan && currentPlanData.amount.equalsIgnoreCase("0")) {
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("Card_data", wsCardData);
                                map.put("isUpgradePlan", true);
                                ((HomeActivity) getActivity()).changeFragment(FragmentEntry.SELECT_METHOD, map);
                                isUpgradePlan = false;
                            } else {
                                isUpgradePlan = false;
                            }

                        }
                    } else {
                        singleActionAlertDialog(getString(R.string.alert), mUserPlanRespponse.message, getString(R.string.dialog_button_ok));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<WsPlanResponse> call, Throwable t) {

                // Request failed: tell the user whether it was the server or the connection
                if (DTUtils.isOnline(getActivity())) {
                    singleActionAlertDialog(getString(R.string.alert), getString(R.string.error_server_encountered),
                            getString(R.string.dialog_button_ok));
                    progressDialog.dismiss();
                } else {
                    singleActionAlertDialog(getString(R.string.alert), getString(R.string.no_internet_connection),
                            getString(R.string.dialog_button_ok));
                    progressDialog.dismiss();
                }
                call.cancel();
            }
        });

    }


    private void initComponents(View v) {
        initToolbar();
        recyclerView = v.findViewById(R.id.recyclerView);
        // The layout manager uses the Facebook SDK's application context rather than the
        // fragment's context.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // A missing bundle or a missing "isUpgradePlan" key throws here. The exception is caught,
        // so isUpgradePlan keeps its default false, while wsCardData keeps whatever was read
        // before the failure.
        try {
            wsCardData = (WsPlanListData) getArguments().get("Card_data");
            isUpgradePlan = (boolean) getArguments().get("isUpgradePlan");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The toolbar belongs to the activity, not this fragment's layout. The fragment shows the
     * subscription section in place of the title, and shows billing history only for a logged-in
     * user.
     */
    private void initToolbar() {
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);
            llSubscription = toolbar.findViewById(R.id.ll_subscription);
            tvUpgradeSubscription = toolbar.findViewById(R.id.tv_upgrade_subscription);
            tvBillingHistory = toolbar.findViewById(R.id.tv_title_billing_history);
        }

        llSubscription.setVisibility(View.VISIBLE);
        tvToolbarTitle.setVisibility(View.GONE);

        if (SPUser.haveLoggedInUser(getContext())) {
            tvBillingHistory.setVisibility(View.VISIBLE);
        } else {
            tvBillingHistory.setVisibility(View.GONE);
        }

        tvBillingHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).changeFragment(FragmentEntry.BILLING_HISTORY, null);
            }
        });

        toolbar.setNavigationIcon(R.drawable.ic_back);
        // Back navigation is left to the host through the listener.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onToolbarBackButtonPressed();
            }
        });
    }

    //************************************ Inflat Cancel Subscription Bottom Actionsheet **********
    public void infalteCancelSubscription() {
        // Builds a new confirmation sheet on each call. "Yes" starts the cancel request and closes
        // the sheet, while the other button only closes it.
        View view = getActivity().getLayoutInflater().inflate(R.layout.bottom_actionsheet_cancel_subscription, null);
        final BottomSheetDialog bottomDialog = new BottomSheetDialog(getActivity());
        bottomDialog.setContentView(view);

        final TextView tvYesCancel = bottomDialog.findViewById(R.id.tv_yes_cancel_subscription);
        TextView tvCancel = bottomDialog.findViewById(R.id.tv_cancel);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.cancel();
            }
        });
        tvYesCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request shows its own progress dialog, so closing the sheet right after
                // starting it does not stop the request.
                getCancelCurrentPlanSubscription();
                bottomDialog.cancel();
            }
        });
        bottomDialog.show();
    }

    /**
     * Sends the user id, the device id and a device name made of the upper-cased brand, a space
     * and the model. For example, brand "acme" and model "X1" give "ACME X1".
     */
    private void getCancelCurrentPlanSubscription() {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        DTServiceInterface dtsi = DTServiceGenerator.createService(DTServiceInterface.class);

        Call<WsBasicResponse> call = null;
        try {
            String deviceName = android.os.Build.BRAND.toUpperCase() + " " + Build.MODEL;
            if (deviceName == null || deviceName == "") {
                deviceName = "Unknown";
            }
            call = dtsi.getCancelCurrentPlanSubscription(SPUser.getValue(activity, "user_id"), SPUser.getDeviceID(activity, "device_id"), deviceName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<WsBasicResponse>() {
            @Override
            public void onResponse(Call<WsBasicResponse> call, Response<WsBasicResponse> response) {

                try {
                    progressDialog.dismiss();
                    WsBasicResponse mAuthDataResponse = response.body();

                    if (null != mAuthDataResponse && mAuthDataResponse.status) {
                        // subscription cancelled: reload the plans and the user's current plan

                        singleActionAlertDialog(getString(R.string.alert), mAuthDataResponse.message, getString(R.string.dialog_button_ok));

                        // Both lists are fetched again so the adapter and the values saved in
                        // SPUser reflect the cancelled plan. These two calls open two progress
                        // dialogs at once.
                        doCallGetPlanList();
                        doCallGetUserLatestPlan();
                    } else {
                        singleActionAlertDialog(getString(R.string.alert), mAuthDataResponse.message, getString(R.string.dialog_button_ok));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<WsBasicResponse> call, Throwable t) {

                // Request failed: tell the user whether it was the server or the connection
                if (DTUtils.isOnline(getActivity())) {
                    singleActionAlertDialog(getString(R.string.alert), getString(R.string.error_server_encountered),
                            getString(R.string.dialog_button_ok));
                    progressDialog.dismiss();
                } else {
                    singleActionAlertDialog(getString(R.string.alert), getString(R.string.no_internet_connection),
                            getString(R.string.dialog_button_ok));
                    progressDialog.dismiss();
                }
                call.cancel();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails here at attach time, so later listener calls can
        // assume the cast type.
        if (context instanceof OnSubscriptionFragementInteractionListener) {
            mListener = (OnSubscriptionFragementInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSubscriptionFragementInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Rebuilds the adapter over the current plan list with the given plan as current, without any
     * network call. It does not change the currentPlanData field, so a later reply rebuilds with
     * the stored plan. For a logged-in user it then runs checkUserSessionActive.
     */
    public void updateList(WsPlanListData wsPlanListData) {
        if (alPlanList != null) {
            subscriptionAdapter = new SubscriptionAdapter(getContext(), alPlanList, wsPlanListData, dtSubscriptionAdaperListener);
            recyclerView.setAdapter(subscriptionAdapter);
        }
        if (SPUser.haveLoggedInUser(getActivity())) {
            checkUserSessionActive();
        }
    }

    /**
     * Callbacks the host supplies: back navigation from the toolbar, and the device-permission
     * prompt used when no device id is stored.
     */
    public interface OnSubscriptionFragementInteractionListener {
        void onToolbarBackButtonPressed();

        void askDevicePermission();
    }
}
