/*
 * Shows a confirmation screen for one of four outcomes: discussing a quote, declining it, a
 * received payment, or a subscription payment. onCreateView runs initComponent, which reads
 * "quote_for", "title" and "message" from the arguments and chooses a toolbar title and a setData
 * method. It then runs initListeners, which wires the back button. The call links need CALL_PHONE:
 * requestCallPhonePermission asks for it, and onRequestPermissionsResult places the call once it
 * is granted, with both recording the outcome in SPPermissions under "call_phone". The toolbar
 * close icon and the back button both clear the back stack and then navigate through HomeActivity.
 */
package com.garrefen.translate.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.util.Constants;
import com.garrefen.translate.util.FragmentEntry;
import com.garrefen.translate.util.Message;
import com.garrefen.translate.util.NetworkConnection;
import com.garrefen.translate.util.SPPermissions;
import com.google.android.material.snackbar.Snackbar;

public class QuoteThankyouFragment extends DTFragment {


    private LayoutInflater inflater;
    private NetworkConnection networkConnection;
    private Activity activity;
    private ImageView imStatus;
    private Button btnBackToDashborad;
    /**
     * Picks the screen variant in initComponent and is read again by both navigation listeners.
     * Only "subscription_payment" sends the user to the subscription screens; every other value
     * returns to page 3, tab 1.
     */
    private String quote_for;
    private TextView tvLetsTalkCallNumber, tvLetsTalkEmail;
    private TextView tvDonotApproveParaFirst, tvDonotApproveParaSecond, tvPaymentSuccessful;
    private TextView tvToolbarTitle;
    private LinearLayout llDonotApproveContainer, llLetTalkAbountContainer;
    private Toolbar toolbar;
    /**
     * Set from the "title" argument and compared, ignoring case, with R.string.payment_successful
     * to tell a successful subscription payment from a failed one.
     */
    private String mTitle;
    /**
     * Set from the "message" argument and shown only in the subscription payment variant.
     */
    private String mMessage;

    public QuoteThankyouFragment() {
        mTitle = "";
        mMessage = "";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_reject_quote_thankyou, container, false);
        // Cached here because initToolbar looks up the host activity's toolbar through this field,
        // so it must be assigned before initComponent runs.
        activity = getActivity();
        this.inflater = inflater;
        // Must run before initListeners, because it assigns btnBackToDashborad and quote_for,
        // which the back-button listener uses.
        initComponent(v);
        initListeners();

        return v;
    }

    /**
     * If Android says a rationale should be shown, an indefinite snackbar asks first, and its OK
     * action records "DENIED" before requesting. Otherwise a stored "DENIED" from an earlier
     * refusal triggers a toast pointing to settings, and the permission is requested anyway.
     * Either way the answer arrives in onRequestPermissionsResult under REQUEST_CALL_PHONE.
     */
    private void requestCallPhonePermission() {
        /* If needed we can show some text to explain reason */
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
            Snackbar.make(btnBackToDashborad, "Phone Call Permission is required in order to make call.",
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
                            SPPermissions.setValue(getContext(), "call_phone", "DENIED");
                        }
                    }).show();
        } else {
            if (SPPermissions.getValue(getContext(), "call_phone").equalsIgnoreCase("DENIED")) {
                Toast.makeText(getContext(), "Go to settings and enable Phone Call Permission to this make call.", Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
        }
    }

    /**
     * Request code shared by both requestPermissions calls and the switch in
     * onRequestPermissionsResult; the values must stay equal.
     */
    private static final int REQUEST_CALL_PHONE = 15;

    /**
     * On a grant it stores "GRANTED" and dials the support number straight away, so the tap that
     * asked for permission still ends in a call. A denial or an empty result array does nothing.
     * Unlike the link handlers, this path does not check connectivity before calling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALL_PHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SPPermissions.setValue(getContext(), "call_phone", "GRANTED");
                    try {
                        // Rechecks the live permission state before ACTION_CALL. If it is still
                        // missing, the request cycle starts again rather than risking a
                        // SecurityException.
                        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            requestCallPhonePermission();
                        } else {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + Constants.getCustomerSupportNumberToDial()));
                            startActivity(callIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Binds views and reads the arguments, so getArguments() must be non-null here. The view
     * fields bound here are used by every setData method.
     */
    private void initComponent(View v) {
        networkConnection = new NetworkConnection();
        imStatus = v.findViewById(R.id.im_status);
        btnBackToDashborad = v.findViewById(R.id.btn_back_to_dashborad);
        tvLetsTalkCallNumber = v.findViewById(R.id.tv_lets_talk_about_it_call_number);
        tvLetsTalkEmail = v.findViewById(R.id.tv_lets_talk_about_it_email);
        tvDonotApproveParaFirst = v.findViewById(R.id.tv_donot_approve_para_first);
        tvDonotApproveParaSecond = v.findViewById(R.id.tv_donot_approve_para_second);
        tvPaymentSuccessful = v.findViewById(R.id.tv_payment_successful);
        llDonotApproveContainer = v.findViewById(R.id.ll_donot_approve_container);
        llLetTalkAbountContainer = v.findViewById(R.id.ll_let_talk_abount_container);

        quote_for = getArguments().getString("quote_for", "");
        mTitle = getArguments().getString("title", "");
        mMessage = getArguments().getString("message", "");
        // Matching ignores case, so "Do_Not_Approve" also selects the decline variant. An unknown
        // value sets no toolbar title, no image and no text, leaving the layout defaults.
        if (quote_for.equalsIgnoreCase("lets_talk_about")) {
            initToolbar(getString(R.string.discuss_quote));
            setDataLetsTalkAbout();
        } else if (quote_for.equalsIgnoreCase("do_not_approve")) {
            initToolbar(getString(R.string.idonot));
            setDataDoNotApprove();
        } else if (quote_for.equalsIgnoreCase("payment_received")) {
            initToolbar(getString(R.string.payment_received_only));
            setDataPaymentReceived();
        } else if (quote_for.equalsIgnoreCase("subscription_payment")) {
            initToolbar(getString(R.string.payment_received_only));
            setDataSubscriptionPaymentReceived();
        }
    }

    /**
     * Works on the activity-owned toolbar, not this fragment's view, so these changes persist
     * after the fragment leaves. If no toolbar is found, tvToolbarTitle stays unassigned and the
     * next line cannot set the title.
     */
    private void initToolbar(String title) {
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);
        }
        tvToolbarTitle.setText(title);

        toolbar.setNavigationIcon(R.drawable.ic_cross_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscription flows return to UPGRADE_SUBSCRIPTIONS; quote flows return to page 3
                // and then select tab 1 there. Both clear the back stack first, so this screen
                // cannot be reached again with the back key.
                if (quote_for.equalsIgnoreCase("subscription_payment")) {
                    clearBackStack();
                    ((HomeActivity) getActivity()).changeFragment(FragmentEntry.UPGRADE_SUBSCRIPTIONS, null);
                } else {
                    clearBackStack();
                    ((HomeActivity) getActivity()).selectPage(3);
                    ((HomeActivity) getActivity()).selectTab(1);
                }
            }
        });
    }

    /**
     * Shows the orange illustration and the "let's talk" container, and turns part of two
     * formatted strings into tappable call and email links. The support number and email are
     * inserted through string-resource placeholders.
     */
    private void setDataLetsTalkAbout() {
        imStatus.setImageResource(R.drawable.illustration_orange_tick);
        llLetTalkAbountContainer.setVisibility(View.VISIBLE);
        llDonotApproveContainer.setVisibility(View.GONE);

        int blueColor = getResources().getColor(R.color.dark_blue);

        String letsTalkAboutCallNumber = getString(R.string.lets_talk_about_it_call_number, Constants.getCustomerSupportNumberToDisplay());
        SpannableString ssLetsTalkCall = new SpannableString(letsTalkAboutCallNumber);
        ClickableSpan callSpecialist = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // From API 23 (M) CALL_PHONE is a runtime permission and must be checked on each
                // tap. Below that it is granted at install, so the call goes ahead after only the
                // connectivity check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        // A missing connection shows the no-internet message instead of calling,
                        // even though the call itself goes over the phone network.
                        if (networkConnection.isOnline(getContext())) {
                            try {
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:" + Constants.getCustomerSupportNumberToDial()));
                                startActivity(callIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Message.show(getContext(), getString(R.string.no_internet_connection));
                        }
                    } else {
                        requestCallPhonePermission();
                    }
                } else {
                    if (networkConnection.isOnline(getContext())) {
                        try {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + Constants.getCustomerSupportNumberToDial()));
                            startActivity(callIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Message.show(getContext(), getString(R.string.no_internet_connection));
                    }
                }
            }
        };
        // Offsets 5 to 20 cover 15 characters (indices 5–19) of the formatted text and are fixed.
        // Changing the string resource or the length of the displayed number moves the link off
        // the intended text. Colour and bold use the same range so the styled text matches the
        // clickable text.
        ssLetsTalkCall.setSpan(callSpecialist, 5, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssLetsTalkCall.setSpan(new ForegroundColorSpan(blueColor), 5, 20, 0);
        ssLetsTalkCall.setSpan(new StyleSpan(Typeface.BOLD), 5, 20, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvLetsTalkCallNumber.setText(ssLetsTalkCall);
        // Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpan, and
        // the link would look styled but do nothing.
        tvLetsTalkCallNumber.setMovementMethod(LinkMovementMethod.getInstance());

        String letsTalkAboutEmail = getString(R.string.lets_talk_about_it_email, Constants.getCustomerSupportEmail());
        SpannableString ssLetsTalkEmail = new SpannableString(letsTalkAboutEmail);
        ClickableSpan emailSpecialist = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // ACTION_SEND with type message/rfc822 limits the chooser to apps that handle
                // email, addressed to the support address with an empty subject and body.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{Constants.getCustomerSupportEmail()});
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                email.putExtra(Intent.EXTRA_TEXT, "");
                try {
                    startActivity(Intent.createChooser(email, "Send mail..."));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Offsets 6 to 33 span 27 characters, indices 6–32, and are tied to the exact wording and
        // email length of the formatted string.
        ssLetsTalkEmail.setSpan(emailSpecialist, 6, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssLetsTalkEmail.setSpan(new ForegroundColorSpan(blueColor), 6, 33, 0);
        ssLetsTalkEmail.setSpan(new StyleSpan(Typeface.BOLD), 6, 33, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvLetsTalkEmail.setText(ssLetsTalkEmail);
        tvLetsTalkEmail.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows the red illustration and the decline container, and makes part of the first paragraph
     * a call link. Tapping it follows the same permission, connectivity and call steps as the
     * "let's talk" call link.
     */
    private void setDataDoNotApprove() {
        imStatus.setImageResource(R.drawable.illustration_red_tick);
        llDonotApproveContainer.setVisibility(View.VISIBLE);
        llLetTalkAbountContainer.setVisibility(View.GONE);

        int blueColor = getResources().getColor(R.color.dark_blue);

        String donotApprovePara = getString(R.string.donot_approve_para_first, Constants.getCustomerSupportNumberToDisplay());
        SpannableString ssDonotApprove = new SpannableString(donotApprovePara);
        ClickableSpan callDoNotApprove = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        if (networkConnection.isOnline(getContext())) {
                            try {
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:" + Constants.getCustomerSupportNumberToDial()));
                                startActivity(callIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Message.show(getContext(), getString(R.string.no_internet_connection));
                        }
                    } else {
                        requestCallPhonePermission();
                    }
                } else {
                    if (networkConnection.isOnline(getContext())) {
                        try {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + Constants.getCustomerSupportNumberToDial()));
                            startActivity(callIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Message.show(getContext(), getString(R.string.no_internet_connection));
                    }
                }
            }
        };
        // Offsets 110 to 124 mark 14 characters (indices 110–123) deep in the paragraph. They only
        // line up while the resource text before the placeholder and the displayed number keep
        // their current lengths.
        ssDonotApprove.setSpan(callDoNotApprove, 110, 124, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssDonotApprove.setSpan(new ForegroundColorSpan(blueColor), 110, 124, 0);
        ssDonotApprove.setSpan(new StyleSpan(Typeface.BOLD), 110, 124, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvDonotApproveParaFirst.setText(ssDonotApprove);
        tvDonotApproveParaFirst.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Reuses the decline container for a fixed thank-you paragraph, hides the second paragraph and
     * shows the payment-successful label. The back button keeps its layout visibility.
     */
    private void setDataPaymentReceived() {
        imStatus.setImageResource(R.drawable.illustration_thankyou);
        llDonotApproveContainer.setVisibility(View.VISIBLE);
        String paymentReceivedPara = getString(R.string.thankyou_payment);
        tvDonotApproveParaFirst.setText(paymentReceivedPara);
        tvDonotApproveParaSecond.setVisibility(View.GONE);
        tvPaymentSuccessful.setVisibility(View.VISIBLE);
        llLetTalkAbountContainer.setVisibility(View.GONE);
    }

    /**
     * Title and message come from the arguments. A title equal to R.string.payment_successful,
     * ignoring case, shows the thank-you image and the back button; any other title is treated as
     * a failure, with the red image and no back button.
     */
    private void setDataSubscriptionPaymentReceived() {
        try {
            tvPaymentSuccessful.setText(mTitle);
            tvDonotApproveParaFirst.setText(mMessage);
            if (mTitle.equalsIgnoreCase(getString(R.string.payment_successful))) {
                imStatus.setImageResource(R.drawable.illustration_thankyou);
                btnBackToDashborad.setVisibility(View.VISIBLE);
            } else {
                imStatus.setImageResource(R.drawable.illustration_red_tick);
                btnBackToDashborad.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept outside the try so the container visibility is set even if the block above throws.
        llDonotApproveContainer.setVisibility(View.VISIBLE);
        tvDonotApproveParaSecond.setVisibility(View.GONE);
        tvPaymentSuccessful.setVisibility(View.VISIBLE);
        llLetTalkAbountContainer.setVisibility(View.GONE);
    }

    /**
     * After clearing the back stack, the button goes to page 1 for a successful subscription
     * payment and back to UPGRADE_SUBSCRIPTIONS for a failed one. For every other variant it goes
     * to page 3, tab 1, the same as the toolbar close icon.
     */
    private void initListeners() {
        btnBackToDashborad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (quote_for.equalsIgnoreCase("subscription_payment")) {
                    clearBackStack();
                    if (mTitle.equalsIgnoreCase(getString(R.string.payment_successful))) {
                        ((HomeActivity) getActivity()).selectPage(1);
                    } else {
                        ((HomeActivity) getActivity()).changeFragment(FragmentEntry.UPGRADE_SUBSCRIPTIONS, null);
                    }
                } else {
                    clearBackStack();
                    ((HomeActivity) getActivity()).selectPage(3);
                    ((HomeActivity) getActivity()).selectTab(1);
                }
            }
        });
    }
}
