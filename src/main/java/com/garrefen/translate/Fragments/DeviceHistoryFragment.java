/*
 * Shows the devices the user has logged in from. onCreateView prepares the toolbar and the list,
 * then requests the history for the stored user id. The reply is read as raw JSON: a false
 * "status" shows an alert, otherwise each element of "data" goes through Gson into a
 * WsLogiDevicehistoryData for DeviceHistoryAdapter. The back arrow is handed to the host activity,
 * which onAttach requires to implement OnDeviceHistoryInteractionListener.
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
import com.garrefen.translate.adapter.DeviceHistoryAdapter;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsLogiDevicehistoryData;
import com.garrefen.translate.util.DTUtils;
import com.garrefen.translate.util.SPUser;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceHistoryFragment extends DTFragment {

    /**
     * Set in onAttach and cleared in onDetach, so it is only usable while the fragment is
     * attached.
     */
    private OnDeviceHistoryInteractionListener mListener;

    public DeviceHistoryFragment() {
        // Required empty public constructor
    }

    private Activity activity;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private TextView tvToolbarTitle;
    private LinearLayout llSubscription;
    Context context;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_history, container, false);
        activity = getActivity();
        initComponents(view);

        // Runs after initComponents, so recyclerView already exists when the response arrives.
        getUserLoginDeviceHistoryList();

        return view;
    }


    private void initComponents(View view) {
        initToolbar();

        recyclerView= view.findViewById(R.id.recyclerView);
        // The layout manager is built with the application context taken from FacebookSdk, not
        // with this fragment's context.
        LinearLayoutManager layoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initToolbar() {

        toolbar = activity.findViewById(R.id.toolbar);

        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);
            llSubscription = toolbar.findViewById(R.id.ll_subscription);
            // The title is set only when the toolbar was found, but the lines below assume both
            // views exist.
            tvToolbarTitle.setText(getString(R.string.title_logged_in_devices));
        }
        // Hides the toolbar's subscription area and shows the title on this screen.
        llSubscription.setVisibility(View.GONE);
        tvToolbarTitle.setVisibility(View.VISIBLE);

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back navigation is decided by the host activity through the listener.
                mListener.onToolbarBackButtonPressed();
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time with a RuntimeException
        // naming the context.
        if (context instanceof OnDeviceHistoryInteractionListener) {
            mListener = (OnDeviceHistoryInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnDeviceHistoryInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host activity to handle the toolbar back arrow of this screen.
     */
    public interface OnDeviceHistoryInteractionListener {
         void onToolbarBackButtonPressed();
    }


    private void getUserLoginDeviceHistoryList() {
        Call<ResponseBody> getUserDHL=null;

        // Kept local and final so both callbacks can dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        DTServiceInterface dtsi = DTServiceGenerator.createService(DTServiceInterface.class);

        try {
            // An exception while building the call is only printed, and the call variable stays
            // null.
            getUserDHL = dtsi.getUserLoginDeviceHistoryList(SPUser.getValue(activity, "user_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        getUserDHL.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    progressDialog.dismiss();
                    // The body is read once as a whole string. A non-2xx response has no body, so
                    // its exception lands in the catch below after the dialog was already closed.
                    String JSON=response.body().string();
                    JSONObject jsonObject =  new JSONObject(JSON);

                    // A false status shows an alert with an empty message and leaves the list
                    // unchanged.
                    if (!jsonObject.getBoolean("status")){
                        singleActionAlertDialog(getString(R.string.alert),
                                "",
                                getString(R.string.dialog_button_ok));
                    }
                    else{
                        ArrayList<WsLogiDevicehistoryData> arrayList = new ArrayList<WsLogiDevicehistoryData>();
                        // Each element of "data" is turned back into a string and parsed by Gson.
                        // For example, a "data" array of three objects yields three list items, in
                        // the same order.
                        for (int i =0 ; i<jsonObject.getJSONArray("data").length(); i++){
                            arrayList.add(new Gson().fromJson(jsonObject.getJSONArray("data").get(i)+"",WsLogiDevicehistoryData.class));
                        }
                        // A new adapter replaces any earlier one on each successful load.
                        DeviceHistoryAdapter adapter = new DeviceHistoryAdapter( getContext(), arrayList);
                        recyclerView.setAdapter(adapter);

                    }




                } catch (JSONException e) {
                    // Malformed JSON is only printed, so the list stays as it was and the user
                    // gets no message.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A user who has left the screen is shown nothing.
                if (!isAdded()) return;
                // Tells a server failure apart from a lost connection and picks the alert text to
                // match; both branches close the progress dialog.
                if (DTUtils.isOnline(getActivity())) {
                    singleActionAlertDialog(getString(R.string.alert),
                            getString(R.string.error_server_encountered),
                            getString(R.string.dialog_button_ok));
                    progressDialog.dismiss();
                } else {
                    singleActionAlertDialog(getString(R.string.alert),
                            getString(R.string.no_internet_connection),
                            getString(R.string.dialog_button_ok));
                    progressDialog.dismiss();
                }
                call.cancel();

            }
        });
    }



}
