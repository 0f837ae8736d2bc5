/*
 * Shows the thank-you screen after a quote is declined: a red tick, with the decline message shown
 * and the other message block hidden. Its button reopens HomeActivity on the human-translation
 * feature as a new task, and then closes this screen.
 */
package com.garrefen.translate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Thanks the user for declining a quote, and leads back to the user's projects.
 */
public class RejectQuoteThankyouActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reject_quote_thankyou);
        ((ImageView) findViewById(R.id.im_status)).setImageResource(R.drawable.illustration_red_tick);
        // The layout holds two message blocks; this screen shows only the decline one.
        findViewById(R.id.ll_donot_approve_container).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_let_talk_abount_container).setVisibility(View.GONE);
        findViewById(R.id.btn_back_to_dashborad).setOnClickListener(v -> {
            // CLEAR_TASK together with NEW_TASK removes every activity of the task, so pressing
            // Back from HomeActivity cannot return here or to the quote flow.
            startActivity(new Intent(this, HomeActivity.class)
                    .putExtra(HomeActivity.HOME_FEATURE_KEY, HomeActivity.HOME_FEATURE_HUMAN_TRANSLATION)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        });
    }
}
