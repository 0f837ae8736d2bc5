/*
 * Shows the price of a quote handed in through the fragment arguments and sends the user's
 * free-text reason for discussing it to the server. onCreateView stores the activity, then
 * initComponent reads the "quote_info" map and sets up the host toolbar, and initListeners wires
 * the submit button. A tap shows a blocking progress dialog and enqueues one request with the
 * action "discuss". On success HomeActivity swaps in the thank-you screen; any other outcome shows
 * a single-button alert.
 */
package com.garrefen.translate.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsBasicResponse;
import com.garrefen.translate.util.DTUtils;
import com.garrefen.translate.util.FragmentEntry;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscussQuoteFragment extends DTFragment {

    private Activity activity;
    private LayoutInflater inflater;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private EditText etDiscussReason;

    private Button btnSumbitDoNotPpprove;

    private TextView tvPrice;

    /**
     * Raw map taken from the "quote_info" argument; only its "quote_id", "type" and "price"
     * entries are read, each cast to String.
     */
    private HashMap quoteInfo;
    private String quote_id = "";
    private String price = "";
    private String type = "";

    /**
     * The activity must be stored before initComponent runs, because initToolbar looks the toolbar
     * up through it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_discuss_quote_layout, container, false);

        activity = getActivity();
        this.inflater = inflater;

        initComponent(view);
        initListeners();

        return view;
    }

    private void initComponent(View view) {
        initToolbar();

        btnSumbitDoNotPpprove = view.findViewById(R.id.btn_sumbit_discuss_quote);

        tvPrice = view.findViewById(R.id.tv_price);

        etDiscussReason = view.findViewById(R.id.et_discuss_reason);

        // Requires a "quote_info" argument holding a HashMap; the same key and entries are read by
        // DoNotApproveFragment.
        quoteInfo = (HashMap) getArguments().getSerializable("quote_info");
        quote_id = (String) quoteInfo.get("quote_id");
        type = (String) quoteInfo.get("type");
        price = (String) quoteInfo.get("price");

        tvPrice.setText(price);
    }

    private void initToolbar() {
        // The toolbar belongs to the host activity, not this fragment's view, so this fragment
        // overwrites the shared title and back action while it is shown.
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);

        }
        tvToolbarTitle.setText(getString(R.string.discuss_quote));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops this fragment off the back stack and returns to the previous screen.
                getFragmentManager().popBackStack();
            }
        });
    }

    private void initListeners() {

        btnSumbitDoNotPpprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Touches outside do not close the dialog, so it stays up until one of the two
                // callbacks dismisses it.
                final ProgressDialog pd = new ProgressDialog(activity);
                pd.setMessage(getResources().getString(R.string.loading));
                pd.setCanceledOnTouchOutside(false);
                pd.show();

                DTServiceInterface dtsi = DTServiceGenerator.createService(DTServiceInterface.class);

                // The arguments are the action, quote id, type, the typed reason (or an empty
                // string when the box is empty), and three empty strings that the reject path
                // fills with its own values.
                dtsi.doCallDiscussQuoteRejectQuote("discuss",quote_id,type,"",etDiscussReason.getText().toString().length() > 0?etDiscussReason.getText().toString():"","","").enqueue(new Callback<WsBasicResponse>() {
                    public void onResponse(Call<WsBasicResponse> call, Response<WsBasicResponse> response) {

                        pd.dismiss();
                        // A user who has left the screen is shown nothing.
                        if (!isAdded()) return;

                        WsBasicResponse r = response.body();

                        // Success needs both a parsed body and a true status; a body whose status
                        // is false falls through and shows its message.
                        if (r != null && r.status == true) {

                            ((HomeActivity) getActivity()).changeFragment(FragmentEntry.QUOTE_THANKYOU, "lets_talk_about");
                        } else {
                            // An error response may come without a body
                            singleActionAlertDialog(getString(R.string.alert), r != null ? r.message : getString(R.string.error_server_encountered), getString(R.string.dialog_button_ok));
                        }
                    }

                    public void onFailure(Call<WsBasicResponse> call, Throwable t) {
                        if (!isAdded()) return;
                        // The alert text depends on connectivity: a generic server error when the
                        // device is online, otherwise the no-connection message.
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
    }

}
