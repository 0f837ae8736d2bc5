/*
 * Shows a confirmation screen after a quote request and logs an "aaQuoteRequested" analytics event
 * when created. What it shows depends on login state: guests get a submission message with
 * continue and sign-up links, while logged-in users get a notification message and one link back.
 * Each link starts its target activity in a fresh task and finishes this screen.
 */
package com.garrefen.translate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garrefen.translate.util.SPUser;
import com.google.firebase.analytics.FirebaseAnalytics;

public class QuoteThankyouActivity extends BaseActivity {

    private TextView tvThankyouForFeedback, tvContinue, tvSignup;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_quote_thankyou);


        // Must run after setContentView, because its findViewById lookups need the inflated
        // layout.
        initComponent();

        // The event is logged on every onCreate, so it is logged again if the activity is
        // recreated.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("aaQuoteRequested", null);

    }



    private void initComponent() {

        TextView tvBackToHumanTranslation= findViewById(R.id.tv_back_to_human_translation);

        tvBackToHumanTranslation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // NEW_TASK with CLEAR_TASK drops the existing back stack, so Back cannot return to
                // this screen.
                startActivity(new Intent(QuoteThankyouActivity.this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();

            }
        });


        tvThankyouForFeedback = findViewById(R.id.tv_thankyou_for_feedback);
        tvContinue = findViewById(R.id.tv_continue);
        tvSignup = findViewById(R.id.tv_signup);

        // Only visibility differs between the branches. Listeners are still set on the hidden
        // views, but GONE views cannot be tapped.
        if(!SPUser.haveLoggedInUser(this)){

            tvThankyouForFeedback.setText(getResources().getString(R.string.guest_user_submission_message));
            tvBackToHumanTranslation.setVisibility(View.GONE);
            tvContinue.setVisibility(View.VISIBLE);
            tvSignup.setVisibility(View.VISIBLE);
            
        }else{

            tvThankyouForFeedback.setText(getResources().getString(R.string.you_will_receive_notification));
            tvBackToHumanTranslation.setVisibility(View.VISIBLE);
            tvContinue.setVisibility(View.GONE);
            tvSignup.setVisibility(View.GONE);

        }

        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(QuoteThankyouActivity.this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });

        tvSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests are sent to login with the same task-clearing flags.
                startActivity(new Intent(QuoteThankyouActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });


    }
}
