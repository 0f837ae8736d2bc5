/*
 * Shows the payment step for a chosen subscription plan. It reads the plan and an upgrade flag
 * from the fragment arguments, shows the price (with the original struck through when a discount
 * applies), loads the user's saved cards into a list, and sends a purchase request when the pay
 * button is pressed. The listener handed to the card adapter records either newly entered card
 * details (pay_with_CC 1, empty token) or a saved card's token (pay_with_CC 0) in shared fields,
 * and the pay button reads those fields. Both network calls run asynchronously through Retrofit
 * behind a progress dialog. A successful purchase moves HomeActivity to the thank-you screen, and
 * leaving the view restores the theme and clears FLAG_SECURE.
 */
package com.garrefen.translate.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.cardform.view.CardForm;
import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.Interfaces.DTSubscriptionListener;
import com.garrefen.translate.R;
import com.garrefen.translate.adapter.CardDataAdapter;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsBasicResponse;
import com.garrefen.translate.http_client.WsCardData;
import com.garrefen.translate.http_client.WsPlanListData;
import com.garrefen.translate.util.DTUtils;
import com.garrefen.translate.util.FragmentEntry;
import com.garrefen.translate.util.SPUser;
import com.gigamole.library.ShadowLayout;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectMethodFragment extends DTFragment {

    private Activity activity;
    private TextView tvToolbarTitle, tvSave, tvBillingHistory, tvUpgradeSubscription;
    private Toolbar toolbar;
    private LinearLayout llSubscription;
    private RecyclerView recyclerView;
    private ArrayList<WsCardData> alCardData = new ArrayList<>();
    /**
     * Plan passed in under "Card_data"; its id is sent as the plan id and its amounts fill the
     * price labels.
     */
    private WsPlanListData wsCardData;
    private WsPlanListData currentPlanData = new WsPlanListData();
    /**
     * Payment choice written by mDataEntryListener: for a saved card the card strings are empty
     * and mToken holds that card's token, for a new card the token is empty.
     */
    private String mCardholder = "", mCardNumber = "", mExpiryMM = "", mExpiryYY = "", mCvv = "", mToken = "";
    /**
     * 1 when paying with newly entered card details, 0 when paying with a saved card token; it is
     * sent to the server as the string "1" or "0".
     */
    private int mPayWithCard = 0;
    /**
     * Set only by onCardDetailsEntered and nulled by onExistingCardPayment; the pay button uses it
     * to choose between checking the form and paying straight away with the stored values.
     */
    private CardForm mCardForm = null;
    private EditText mEtCardname;
    private LinearLayout mllCardDetailsContainer;
    /**
     * Read from the "isUpgradePlan" argument; it decides whether the info icon is shown and
     * whether tapping the amount shows a tooltip.
     */
    private boolean isUpgradePlan;


    /**
     * initComponents must run before getUserSavedCards, because the saved-card callback sets its
     * adapter on the recyclerView that initComponents looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root_view = inflater.inflate(R.layout.fragment_select_method, container, false);
        activity = getActivity();
        initComponents(root_view);
        getUserSavedCards();
        return root_view;
    }

    /**
     * Buys plan wsCardData.id with either a token or raw card details, plus the stored user id,
     * device id and a device name made from brand and model; for example, brand "acme" and model
     * "X1" give "ACME X1".
     */
    private void doCallbuySubscriptionPlan(String paymentToken, int paywithCC, String mCardholder, String mCardNumber, String mExpiryMM, String mExpiryYY, String mCvv) {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getResources().getString(R.string.loading));
        // The dialog can't be closed by tapping outside, so it stays up until one of the callbacks
        // dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        DTServiceInterface dtsi = DTServiceGenerator.createService(DTServiceInterface.class);
        Call<WsBasicResponse> response = null;
        try {
            String OSName = Build.BRAND;
            String DeviceName = OSName.toUpperCase() + " " + Build.MODEL;
            if (DeviceName == null || DeviceName == "") {
                DeviceName = "Unknown";
            }
            response = dtsi.doCallbuySubscriptionPlan(paymentToken, SPUser.getValue(activity, "user_id"),
                    wsCardData.id /*plan_id*/, paywithCC + "",  /*pay_with_CC: 1/0*/
                    mCardholder, mCardNumber, mExpiryMM, mExpiryYY, mCvv, /** card details**/
                    SPUser.getDeviceID(getActivity(), "device_id"), /**device iD**/
                    DeviceName /** device name**/);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request runs in the background; Retrofit on Android calls onResponse or onFailure
        // back on the main thread, which is where the dialog and fragment changes happen.
        response.enqueue(new Callback<WsBasicResponse>() {
            @Override
            public void onResponse(@NonNull Call<WsBasicResponse> call, @NonNull Response<WsBasicResponse> response) {
                try {
                    progressDialog.dismiss();
                    WsBasicResponse wsResponse = response.body();
                    // Success needs both a body and a true status; a false status shows the
                    // payment-failed alert with the server's message.
                    if (wsResponse != null && wsResponse.status) {
                        Bundle bundle = new Bundle();
                        // The thank-you screen receives these three keys: the kind of quote, the
                        // title, and the server's success message.
                        bundle.putString("quote_for", "subscription_payment");
                        bundle.putString("title", getString(R.string.payment_successful));
                        bundle.putString("message", wsResponse.message);
                        HomeActivity activity = (HomeActivity) getActivity();
                        activity.changeFragment(FragmentEntry.SUBSCRIPTION_PAYMENT_THANKYOU, bundle);

                    } else {
                        singleActionAlertDialog(getString(R.string.payment_failed), wsResponse.message, getString(R.string.dialog_button_ok));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    singleActionAlertDialog(getString(R.string.payment_failed), getString(R.string.error_server_encountered), getString(R.string.dialog_button_ok));
                }
            }

            @Override
            public void onFailure(Call<WsBasicResponse> call, Throwable t) {
                // DTUtils.isOnline picks the message: connected means a server error, not
                // connected means no internet. The dialog is dismissed in both cases.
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

    /**
     * Loads the user's saved cards and shows them with a CardDataAdapter wired to
     * mDataEntryListener, so tapping a card or entering new details updates the payment fields.
     */
    private void getUserSavedCards() {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        DTServiceInterface dtsi = DTServiceGenerator.createService(DTServiceInterface.class);
        Call<WsBasicResponse> response = null;
        try {
            response = dtsi.getUserSavedCards(SPUser.getValue(activity, "user_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        response.enqueue(new Callback<WsBasicResponse>() {
            @Override
            public void onResponse(@NonNull Call<WsBasicResponse> call, @NonNull Response<WsBasicResponse> response) {
                try {
                    progressDialog.dismiss();
                    WsBasicResponse wsResponse = response.body();
                    if (wsResponse != null && wsResponse.status) {

                        Gson gson = new Gson();
                        // The untyped data field is serialised back to JSON and each array element
                        // is parsed as WsCardData; an array of two card objects gives a list of
                        // two, and an empty array gives an empty list and an adapter with no rows.
                        String jsonData = gson.toJson(wsResponse.data);
                        JSONArray jsonArray = new JSONArray(jsonData);

                        // The list is replaced, not appended to; the pay button later checks its
                        // size to decide between asking the user to pick a method and opening the
                        // new-card form.
                        alCardData = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            alCardData.add(gson.fromJson(jsonArray.get(i).toString(), WsCardData.class));
                        }
                        if (alCardData != null) {
                            CardDataAdapter card_adapter = new CardDataAdapter(getActivity(), alCardData, mDataEntryListener);
                            recyclerView.setAdapter(card_adapter);
                            card_adapter.notifyDataSetChanged();
                        }

                    } else {
                        singleActionAlertDialog(getString(R.string.error), wsResponse.message, getString(R.string.dialog_button_ok));
                    }
                } catch (Exception e) {
                    // Parsing errors are only printed; the dialog has already been dismissed and
                    // no alert is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<WsBasicResponse> call, Throwable t) {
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

    /**
     * Sets up the toolbar, reads the arguments, fills the price labels, wires the tooltips and the
     * card list, and decides what the pay button does.
     */
    private void initComponents(View root_view) {
        initToolbar();
        try {
            // Uses the white-keyboard theme style while this screen is shown; the pay button and
            // onDestroyView switch back to AppTheme_NoActionBar.
            getActivity().getTheme().applyStyle(R.style.AppTheme_NoActionBar_keyboardWhite, true);
            // If the arguments are missing or a value can't be cast, the exception is printed and
            // the fields keep whatever was assigned before the failure: wsCardData may stay null
            // and isUpgradePlan false.
            wsCardData = (WsPlanListData) getArguments().get("Card_data");
            isUpgradePlan = (boolean) getArguments().get("isUpgradePlan");
        } catch (Exception e) {
            e.printStackTrace();
        }

        final TextView tvAmount = root_view.findViewById(R.id.tv_title_amount);
        final ImageView imInfo = root_view.findViewById(R.id.imInfo);
        TextView tvStrikeAmount = root_view.findViewById(R.id.tv_title_strike_amount);
        ShadowLayout shadowPayment = root_view.findViewById(R.id.sl_Payment);
        Button buttonPayment = root_view.findViewById(R.id.buttonPayment);
        TextView tvPerMonth = root_view.findViewById(R.id.tv_title_per_month);

        ScrollView mainScrollView = root_view.findViewById(R.id.scrollviewSelectMethod);
        // Any touch on the scroll view hides the keyboard; returning false lets the scroll view
        // still handle the touch.
        mainScrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                dismissKeyboard();
                return false;
            }
        });

        // The amount tooltip is wired only in upgrade mode. The info icon always gets the same
        // tooltip listener below, but it is hidden outside upgrade mode.
        if (isUpgradePlan) {
            imInfo.setVisibility(View.VISIBLE);
            tvAmount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewTooltip.on(view)
                            .autoHide(true, 2000)
                            .corner(30)
                            .position(ViewTooltip.Position.RIGHT)
                            .color(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                            .text(getContext().getString(R.string.tooltip_message))
                            .show();
                }
            });
        } else {
            imInfo.setVisibility(View.GONE);
        }

        // Without a plan, the price labels keep their layout defaults.
        if (wsCardData != null) {
            // Example: amount "20" with afterDiscountAmount "0" shows "$0", a struck-through "$20"
            // and the not-charged message instead of the per-month label.
            if (wsCardData.userHasDiscount) {
                tvAmount.setText("$" + wsCardData.afterDiscountAmount);
                tvStrikeAmount.setVisibility(View.VISIBLE);
                tvStrikeAmount.setPaintFlags(tvStrikeAmount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvStrikeAmount.setText("$" + wsCardData.amount);
                // The comparison is on the text, so only the string "0" selects the not-charged
                // message.
                if (wsCardData.afterDiscountAmount.equalsIgnoreCase("0")) {
                    tvPerMonth.setText(getString(R.string.message_not_charged));
                } else {
                    tvPerMonth.setText(getString(R.string.title_per_month));
                }
            } else {
                tvStrikeAmount.setVisibility(View.GONE);
                tvAmount.setText("$" + wsCardData.amount);
            }
        }
        recyclerView = root_view.findViewById(R.id.recyclerView_cards);
        LinearLayoutManager recylerViewLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recylerViewLayoutManager);

        // With mCardForm set and the details container visible, the holder name must be non-empty
        // and the form valid before buying. With the container hidden, existing saved cards lead
        // to a prompt to pick one, and no saved cards reveal the form. With mCardForm null, the
        // stored token and card fields are sent as they are.
        buttonPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCardForm != null) {
                    getActivity().getTheme().applyStyle(R.style.AppTheme_NoActionBar, true);
                    if (mllCardDetailsContainer != null && mllCardDetailsContainer.getVisibility() == View.VISIBLE) {

                        if (mEtCardname.getText().toString().isEmpty()) {
                            getActivity().getTheme().applyStyle(R.style.AppTheme_NoActionBar, true);
                            singleActionAlertDialog(getString(R.string.title_invalid_card_holder), getString(R.string.message_invalid_card_holder), getString(R.string.dialog_button_ok));
                        } else {
                            if (!mCardForm.isValid()) {
                                // Asks CardForm to check and flag its fields; no request is sent
                                // on this tap.
                                mCardForm.validate();
                            } else {
                                // Card values are read live from the form views kept by the
                                // listener, not from the strings saved when the details were
                                // entered.
                                doCallbuySubscriptionPlan(mToken, mPayWithCard, mEtCardname.getText().toString(), mCardForm.getCardNumber(), mCardForm.getExpirationMonth(), mCardForm.getExpirationYear(), mCardForm.getCvv());
                            }
                        }
                    } else {
                        if (alCardData.size() > 0) {
                            singleActionAlertDialog(getString(R.string.alert), getString(R.string.please_select_payment_method), getString(R.string.dialog_button_ok));
                        } else {
                            mllCardDetailsContainer.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    doCallbuySubscriptionPlan(mToken, mPayWithCard, mCardholder, mCardNumber, mExpiryMM, mExpiryYY, mCvv);
                }
            }
        });
        imInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewTooltip.on(view)
                                .autoHide(true, 2000)
                                .corner(30)
                                .position(ViewTooltip.Position.RIGHT)
                                .color(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                                .text(getContext().getString(R.string.tooltip_message))
                                .show();
                    }
                }

        );
    }

    /**
     * Callbacks from the card adapter. Each one overwrites the payment fields, so the most recent
     * choice decides what the pay button sends.
     */
    private DTSubscriptionListener mDataEntryListener = new DTSubscriptionListener() {

        @Override
        public void onCardDetailsEntered(String cardholder, String mCardNumber, String mExpiryMM, String mExpiryYY, String mCvv, CardForm cardForm, AppCompatEditText etCardholder, LinearLayout llCardDetailsContainer) {
            dismissKeyboard();
            mCardholder = cardholder;
            SelectMethodFragment.this.mCardNumber = mCardNumber;
            SelectMethodFragment.this.mExpiryMM = mExpiryMM;
            SelectMethodFragment.this.mExpiryYY = mExpiryYY;
            SelectMethodFragment.this.mCvv = mCvv;
            // Marks a new-card payment, and clearing the token makes the server rely on the card
            // details.
            mPayWithCard = 1;
            mToken = "";
            mCardForm = cardForm;
            mEtCardname = etCardholder;
            // Keeps references to the adapter's form, name field and container, so the pay button
            // can validate and read them later.
            mllCardDetailsContainer = llCardDetailsContainer;
        }

        @Override
        public void onExistingCardPayment(WsCardData cardData, int position) {
            dismissKeyboard();
            mCardholder = "";
            mCardNumber = "";
            mExpiryMM = "";
            mExpiryYY = "";
            mCvv = "";
            mPayWithCard = 0;
            mToken = cardData.token;
            // Nulling the form sends the pay button down the direct token-payment branch.
            mCardForm = null;
            mllCardDetailsContainer = null;
        }
    };

    /**
     * Uses the hosting activity's toolbar: it hides the subscription area, shows this screen's
     * title and adds a back icon.
     */
    private void initToolbar() {
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);
            llSubscription = toolbar.findViewById(R.id.ll_subscription);
            tvUpgradeSubscription = toolbar.findViewById(R.id.tv_upgrade_subscription);
            tvBillingHistory = toolbar.findViewById(R.id.tv_title_billing_history);
        }
        llSubscription.setVisibility(View.GONE);
        tvToolbarTitle.setVisibility(View.VISIBLE);
        tvToolbarTitle.setText(getString(R.string.title_select_method));

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Back goes to the upgrade screen with an empty plan and isUpgradePlan false,
                // passed as a map rather than a Bundle.
                HashMap<String, Object> map = new HashMap<>();
                map.put("Card_data", new WsPlanListData());
                map.put("isUpgradePlan", false);
                isUpgradePlan = false;
                HomeActivity activity = (HomeActivity) getActivity();
                activity.changeFragment(FragmentEntry.UPGRADE_SUBSCRIPTIONS, map);

                // Clears the back icon and restores the title area after switching away.
                toolbar.setNavigationIcon(null);
                llSubscription.setVisibility(View.GONE);
                tvToolbarTitle.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Restores the app theme and clears FLAG_SECURE on the activity window, so screens shown after
     * this one are not screen-capture protected.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getTheme().applyStyle(R.style.AppTheme_NoActionBar, true);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
