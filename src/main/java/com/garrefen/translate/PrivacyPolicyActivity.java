/*
 * Displays the privacy policy with a close button and a contact line whose trailing e-mail address
 * is a tappable link. initComponent sets the header and formats the contact line from a string
 * resource and Constants.getCustomerSupportEmail. It then covers the address with a click span and
 * a color span, and a tap opens an app chooser for a send-mail intent with a fixed recipient.
 */
package com.garrefen.translate;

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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrefen.translate.util.Constants;
import com.garrefen.translate.util.NetworkConnection;

public class PrivacyPolicyActivity extends BaseActivity {


    private ImageView imClose;
    private TextView tvHeader;

    private TextView tvPrivacyPolicyText;
    private TextView tvPrivacyPolicyEmail;
    private NetworkConnection networkConnection;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        initComponent();
        initListeners();
    }

    private void initListeners() {
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void initComponent() {
        networkConnection = new NetworkConnection();
        tvHeader = findViewById(R.id.tv_header);
        imClose = findViewById(R.id.im_close);

        tvHeader.setText(getResources().getString(R.string.privacy_policy_only));
        tvPrivacyPolicyText = findViewById(R.id.tv_privacy_policy_text);
        tvPrivacyPolicyEmail = findViewById(R.id.tv_privacy_policy_email);

        tvPrivacyPolicyEmail.setText(getString(R.string.privacy_policy_email, Constants.getCustomerSupportEmail()));


        int blueLinkColor = getResources().getColor(R.color.colorPrimary);

        // The span offsets are computed on this formatted text; if it is shorter than 28
        // characters, the start offset is negative and setSpan throws.
        final String myEmail = tvPrivacyPolicyEmail.getText().toString();
        SpannableString spannableString = new SpannableString(myEmail);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle e-mail.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@company.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "");

                intent.putExtra(Intent.EXTRA_TEXT, "");

                // When no app can take the intent, ActivityNotFoundException is caught and a short
                // toast is shown in its place.
                try {
                    startActivity(Intent.createChooser(intent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(PrivacyPolicyActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // The trailing 28 characters of the text hold the e-mail address
        spannableString.setSpan(clickableSpan, myEmail.length() - 28, myEmail.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Colors the same range as the link with the primary color, so the tappable part is shown
        // in that color without an underline.
        spannableString.setSpan(new ForegroundColorSpan(blueLinkColor), myEmail.length() - 28, myEmail.length(), 0);
        tvPrivacyPolicyEmail.setText(spannableString);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tvPrivacyPolicyEmail.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the colored box that would otherwise flash over the link
        // when it is tapped.
        tvPrivacyPolicyEmail.setHighlightColor(Color.TRANSPARENT);
    }
}
