/*
 * Shows the privacy policy screen and turns the support e-mail line into a tappable link. The
 * toolbar gets the screen title and a back arrow that pops this fragment. The e-mail line is
 * filled from a string resource formatted with Constants.getCustomerSupportEmail(). A click span
 * and a colour span then cover its tail, and tapping that tail opens a mail app chooser.
 */
package com.garrefen.translate.Fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.garrefen.translate.R;
import com.garrefen.translate.util.Constants;
import com.garrefen.translate.util.NetworkConnection;

public class PrivacyPolicyFragment extends DTFragment {

    private TextView tvPrivacyPolicyText;
    private TextView tvPrivacyPolicyEmail;
    private Activity activity;
    private NetworkConnection networkConnection;
    private LayoutInflater inflater;
    private TextView tvToolbarTitle;
    private Toolbar toolbar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        activity = getActivity();
        this.inflater = inflater;
        initComponent(view);
        return view;
    }

    private void initToolbar() {
        // The toolbar belongs to the host activity's layout, so it is looked up there and not in
        // this fragment's view.
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);
        }
        tvToolbarTitle.setText(getString(R.string.privacy_policy_only));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon is removed after popping, so the screen shown next does not keep
                // this arrow.
                getFragmentManager().popBackStack();
                toolbar.setNavigationIcon(null);
            }
        });
    }

    private void initComponent(View view) {

        initToolbar();
        networkConnection = new NetworkConnection();
        tvPrivacyPolicyText = view.findViewById(R.id.tv_privacy_policy_text);
        tvPrivacyPolicyEmail = view.findViewById(R.id.tv_privacy_policy_email);
        // The text must be at least 28 characters long, or the setSpan calls below throw
        // IndexOutOfBoundsException.
        tvPrivacyPolicyEmail.setText(getString(R.string.privacy_policy_email, Constants.getCustomerSupportEmail()));
        int colorButton = getResources().getColor(R.color.colorPrimary);
        String text = tvPrivacyPolicyEmail.getText().toString();
        SpannableString spannablePolicyText = new SpannableString(text);
        // the last 28 characters (the e-mail address) open a mail chooser
        ClickableSpan clickableSpanSecond =   new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Sends with type message/rfc822, so the chooser lists e-mail apps; the recipient
                // is fixed here and not taken from Constants, and the subject and body are left
                // empty.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{ "contact@mailbox.example" });
                i.putExtra(Intent.EXTRA_SUBJECT, "");
                i.putExtra(Intent.EXTRA_TEXT, "");
                // Without any e-mail app the chooser cannot start; the exception is caught and a
                // toast is shown.
                try {
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colour from the ForegroundColorSpan but removes the underline
                // that ClickableSpan draws by default.
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };
        spannablePolicyText.setSpan(clickableSpanSecond, text.length() - 28, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan  changedColorspanSecond=new ForegroundColorSpan(colorButton);
        // Colours the same range as the click span, so the tappable part stands out.
        spannablePolicyText.setSpan(changedColorspanSecond,text.length() - 28,text.length(), 0);
        tvPrivacyPolicyEmail.setText(spannablePolicyText);
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod; the
        // transparent highlight hides the tap background.
        tvPrivacyPolicyEmail.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacyPolicyEmail.setHighlightColor(Color.TRANSPARENT);
    }
}
