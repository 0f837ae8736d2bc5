/*
 * Shows the post-order thank-you screen, turning fixed character ranges of two string resources
 * into bold, primary-coloured tappable spans. Both spans open SignUpActivity and finish this
 * screen. initComponent must run before initListeners, which attaches listeners to views that
 * initComponent looks up.
 */
package com.garrefen.translate;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ThankYouScreen extends BaseActivity{

    private TextView tvSignUpMessage;
    private TextView tvThankyouInviteFriends;
    private TextView tvTrackMyProject;
    private TextView tvHeader;
    private ImageView imClose;
    private TextView tvSignUpNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_thankyou_one);
        initComponent();
        initListeners();
    }

    private void initComponent() {
        tvSignUpMessage = findViewById(R.id.tv_signup_message);
        tvThankyouInviteFriends = findViewById(R.id.tv_thankyou_invite_friends);
        tvHeader = findViewById(R.id.tv_header);
        imClose = findViewById(R.id.im_close);
        tvHeader.setText(getResources().getString(R.string.order_has_been_placed));
        // Looks up the same id as tvSignUpMessage, so both fields refer to one TextView.
        tvSignUpNow = findViewById(R.id.tv_signup_message);
        tvTrackMyProject = findViewById(R.id.tv_track_my_project);
        int orange = getResources().getColor(R.color.colorPrimary);
        String text = getString(R.string.signup_for_discount);
        SpannableString ss = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View textView) {
                Intent intent = new Intent(ThankYouScreen.this, SignUpActivity.class);
                startActivity(intent);
                // Finishing after starting sign-up drops this screen from the back stack, so
                // pressing Back in sign-up does not return here.
                finish();
            }
        };
        // Indices 41 to 53, with the end exclusive, mark twelve characters of the
        // signup_for_discount text. The resource must be at least 53 characters long or setSpan
        // throws, and rewording it shifts which words are tappable.
        ss.setSpan(clickableSpan, 41, 53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(orange), 41, 53, 0);
        ss.setSpan(new StyleSpan(Typeface.BOLD),41, 53, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvSignUpMessage.setText(ss);
        // Without this movement method the clickable span above would be coloured and bold but
        // would not react to taps.
        tvSignUpMessage.setMovementMethod(LinkMovementMethod.getInstance());

        String thankyouInviteText = getString(R.string.thankyou_invite_friends);
        SpannableString thankyouInviteSpan = new SpannableString(thankyouInviteText);
        ClickableSpan thankyouPaymentClick = new ClickableSpan() {
            public void onClick(View textView) {
                Intent intent = new Intent(ThankYouScreen.this, SignUpActivity.class);
                startActivity(intent);
                finish();
            }
        };
        // Uses the same scheme over indices 41 to 60, nineteen characters of
        // thankyou_invite_friends, so that resource needs at least 60 characters; this span also
        // leads to SignUpActivity.
        thankyouInviteSpan.setSpan(thankyouPaymentClick, 41, 60, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        thankyouInviteSpan.setSpan(new ForegroundColorSpan(orange), 41, 60, 0);
        thankyouInviteSpan.setSpan(new StyleSpan(Typeface.BOLD),41, 60, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvThankyouInviteFriends.setText(thankyouInviteSpan);
        tvThankyouInviteFriends.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initListeners() {
        tvSignUpNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tvTrackMyProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
