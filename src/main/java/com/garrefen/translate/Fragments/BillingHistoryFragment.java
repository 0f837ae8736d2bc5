/*
 * Shows the signed-in user's plan billing history in a RecyclerView. onCreateView sets up the
 * toolbar and the list, then immediately requests the history for the stored user_id over
 * Retrofit, and the reply's data list is handed to a new BillingHistoryAdapter. A progress dialog
 * is shown while the request runs. A failure shows an alert that depends on whether the device is
 * online. The host must implement OnBillingHistoryInteractionListener to handle the toolbar back
 * button.
 */
package com.garrefen.translate.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrefen.translate.R;
import com.garrefen.translate.adapter.BillingHistoryAdapter;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsDataResponse;
import com.garrefen.translate.util.DTUtils;
import com.garrefen.translate.util.SPUser;
import com.facebook.FacebookSdk;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activities that contain this fragment must implement the
 * {@link BillingHistoryFragment.OnBillingHistoryInteractionListener} interface
 * to handle interaction events.
 */
public class BillingHistoryFragment extends DTFragment {
    private Activity activity;
    private OnBillingHistoryInteractionListener mListener;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private LinearLayout llSubscription;
    private RecyclerView recyclerViewBillingHistory;
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_billing_history, container, false);
        // Set before initComponents and before the request, because both of them read it.
        activity = getActivity();
        this.inflater = inflater;

        initComponents(view);
        initListener();

        // The request is sent on every view creation, so returning to this screen reloads the
        // list.
        doCallGetBillingHistory();

        return view;
    }

    /**
     * Touching outside the dialog does not close it, and every callback path dismisses it.
     */
    private void doCallGetBillingHistory() {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        DTServiceInterface dtsi = DTServiceGenerator.createService(DTServiceInterface.class);
        Call<WsDataResponse> call = null;
        try {
            call = dtsi.getUserPlanHistory(SPUser.getValue(activity, "user_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<WsDataResponse>() {
            @Override
            public void onResponse(Call<WsDataResponse> call, Response<WsDataResponse> response) {
                try {
                    progressDialog.dismiss();
                    // The adapter is attached only after the reply arrives. Until then the list
                    // has a layout manager but no adapter and shows nothing. A null body, or a
                    // failure while building the adapter, is caught and printed, and the list
                    // stays empty.
                    WsDataResponse data = (WsDataResponse) response.body();

                    BillingHistoryAdapter billingHistoryAdapter = new BillingHistoryAdapter(getContext(), data.data);
                    recyclerViewBillingHistory.setAdapter(billingHistoryAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<WsDataResponse> call, Throwable t) {
                // Chooses the alert by connectivity: when online, a server-error alert is shown;
                // when offline, the no-connection alert is shown.
                if (DTUtils.isOnline(getActivity())) {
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

    private void initComponents(View view) {
        initToolbar();

        recyclerViewBillingHistory = view.findViewById(R.id.recyclerView_billing_history);
        // The layout manager is built with the application context from FacebookSdk, not the
        // activity, and uses LinearLayoutManager's default vertical orientation.
        LinearLayoutManager layoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        recyclerViewBillingHistory.setLayoutManager(layoutManager);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws if the host does not implement the listener, because the toolbar back button
        // calls mListener directly.
        if (context instanceof OnBillingHistoryInteractionListener) {
            mListener = (OnBillingHistoryInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSettingsInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment no longer refers to the activity.
        mListener = null;
    }

    private void initToolbar() {
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);
            llSubscription = toolbar.findViewById(R.id.ll_subscription);

            tvToolbarTitle.setText(getString(R.string.billing_history));
        }

        // These lines run even when no toolbar was found, so the activity layout must provide
        // R.id.toolbar containing the title and subscription views.
        llSubscription.setVisibility(View.GONE);
        tvToolbarTitle.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation is delegated to the host through the listener.
                mListener.onToolbarBackButtonPressed();
            }
        });
    }

    private void initListener() {

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnBillingHistoryInteractionListener {
        void onToolbarBackButtonPressed();
    }
}
