/*
 * Lets the user enter a card in a Braintree CardForm and send it to the backend together with the
 * stored user id. The Submit button sends only when the form validates, and otherwise shows field
 * errors; the keyboard's submit action only validates. A progress dialog covers the asynchronous
 * Retrofit call, and a successful reply shows a dialog whose OK button opens the payment method
 * screen. The host must implement OnAddNewPaymentMethodInteractionListener to receive toolbar back
 * presses. A keyboard theme applied on creation is swapped back when the view is destroyed.
 */
package com.garrefen.translate.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.braintreepayments.cardform.OnCardFormSubmitListener;
import com.braintreepayments.cardform.view.CardForm;
import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsBasicResponse;
import com.garrefen.translate.util.DTUtils;
import com.garrefen.translate.util.FragmentEntry;
import com.garrefen.translate.util.SPUser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activities that contain this fragment must implement the
 * {@link AddNewPaymentMethodFragment.OnAddNewPaymentMethodInteractionListener} interface
 * to handle interaction events.
 */
public class AddNewPaymentMethodFragment extends DTFragment implements OnCardFormSubmitListener {

    private Activity activity;
    private OnAddNewPaymentMethodInteractionListener mListener;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private LinearLayout llSubscription;
    private CardForm cardForm;
    private LayoutInflater inflater;
    private Button btnSubmit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_payment_method, container, false);
        // Stored before initComponents because initToolbar, the CardForm setup and the save
        // request all read it.
        activity = getActivity();
        this.inflater = inflater;

        initComponents(view);
        return view;
    }

    private void initComponents(View view) {
        initToolbar();

        // Applies the keyboard style to the activity theme. onDestroyView applies
        // AppTheme_NoActionBar again so that other screens do not keep this style.
        getActivity().getTheme().applyStyle(R.style.AppTheme_NoActionBar_keyboardWhite, true);

        ConstraintLayout cLay = view.findViewById(R.id.clParent);
        cLay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Tapping empty layout space hides the keyboard. Returning false leaves the touch
                // unconsumed, so normal handling continues.
                dismissKeyboard();
                return false;
            }
        });


        cardForm = (CardForm) view.findViewById(R.id.card_form);
        // Card number, expiry, CVV and cardholder name are all required, and the number and CVV
        // are masked. setup needs the host cast to AppCompatActivity.
        cardForm.cardRequired(true)
                .expirationRequired(true)
                .cvvRequired(true)
                .cardholderName(CardForm.FIELD_REQUIRED)
                .maskCardNumber(true)
                .maskCvv(true)
                .setup((AppCompatActivity) activity);

        // Routes the keyboard submit action to onCardFormSubmit.
        cardForm.setOnCardFormSubmitListener(this);


        btnSubmit = view.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A valid form is sent. Otherwise validate marks the invalid fields so the user
                // can see what to correct.
                if (cardForm.isValid()) {
                    doCallSaveNewCard();
                } else {
                    cardForm.validate();
                }
            }
        });

        final TextView tvTermsText = view.findViewById(R.id.tv_text_by_tapping_submit);
        int colorBlue = getResources().getColor(R.color.dt_blue);
        String txt = tvTermsText.getText().toString();
        SpannableString spannable = new SpannableString(txt);

        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                HomeActivity homeActivity = (HomeActivity) getActivity();
                homeActivity.changeFragment(FragmentEntry.TERMS_OF_USE,null);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);
            }
        };
        ClickableSpan privateSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                HomeActivity homeActivity = (HomeActivity) getActivity();
                homeActivity.changeFragment(FragmentEntry.PRIVACY_POLICY,null);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);
            }
        };


        HomeActivity homeActivity=(HomeActivity)getActivity();
        // Clears FLAG_SECURE on the host window, so this screen can appear in screenshots and in
        // the recent-apps preview.
        homeActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Shows a progress dialog, builds the save-card request from the stored user_id and the
     * CardForm values, and enqueues it. Every callback path dismisses the dialog.
     */
    private void doCallSaveNewCard() {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getResources().getString(R.string.loading));
        // Touching outside the dialog does not close it, so it stays until a callback dismisses
        // it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        DTServiceInterface dtsi = DTServiceGenerator.createService(DTServiceInterface.class);
        Call<WsBasicResponse> call = null;
        try {
            call = dtsi.doCallSaveNewCard(
                    SPUser.getValue(activity, "user_id"),
                    cardForm.getCardholderName(),
                    cardForm.getCardNumber(),
                    cardForm.getExpirationMonth(),
                    cardForm.getExpirationYear(),
                    cardForm.getCvv()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<WsBasicResponse>() {
            @Override
            public void onResponse(Call<WsBasicResponse> call, Response<WsBasicResponse> response) {
                try {
                    progressDialog.dismiss();
                    WsBasicResponse wsBasicResponse = response.body();

                    // Success requires a body whose status is true. A true status with null data
                    // shows nothing, while any other reply shows the server message in a
                    // one-button alert.
                    if (wsBasicResponse != null && wsBasicResponse.status == true) {
                        Log.e("status==", wsBasicResponse.status + "");
                        if (wsBasicResponse.data != null) {
                            Log.e("data t==", wsBasicResponse.data + "");
                            // getActivity can be null if the reply arrives after the fragment is
                            // detached, so the dialog is built only while the fragment is
                            // attached.
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                //Open AlertDialog
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setMessage(wsBasicResponse.message)
                                        .setTitle(getString(R.string.success));
                                builder.setPositiveButton(getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        HomeActivity homeActivity = (HomeActivity) getActivity();
                                        // Pressing OK switches to the payment method screen
                                        // through the host activity.
                                        homeActivity.changeFragment(FragmentEntry.PAYMENT_METHOD,null);
                                    }
                                });

                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                        }
                    } else {
                        singleActionAlertDialog(getString(R.string.alert), wsBasicResponse.message, getString(R.string.dialog_button_ok));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<WsBasicResponse> call, Throwable t) {
                // Tells the two failure causes apart by connectivity: when online, a server-error
                // alert is shown; when offline, the no-connection alert is shown.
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnAddNewPaymentMethodInteractionListener) {
            mListener = (OnAddNewPaymentMethodInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnAddNewPaymentMethodInteractionListener");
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

            tvToolbarTitle.setText(getString(R.string.title_new_payment_method));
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

    @Override
    public void onCardFormSubmit() {
        // Runs on the keyboard submit action. It hides the keyboard and only marks invalid fields;
        // the card is sent only from the Submit button.
        DTUtils.hideKeyboard(activity);
        if (!cardForm.isValid()) {
            cardForm.validate();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnAddNewPaymentMethodInteractionListener {
        void onToolbarBackButtonPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the theme that initComponents swapped in.
        getActivity().getTheme().applyStyle(R.style.AppTheme_NoActionBar, true);

    }
}
