/*
 * Shows a payment-received confirmation whose close icon and back-to-human-translation button both
 * return to the home screen. Both handlers start HomeActivity with NEW_TASK and CLEAR_TASK, which
 * empties the current task so that Back cannot reach the payment screens again.
 */
package com.garrefen.translate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class PaymentThankyouActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_thankyou);
        initComponent();
    }

    private void initComponent() {
        ImageView imClose = findViewById(R.id.im_close);
        TextView tvBackHumanTrans = findViewById(R.id.tv_back_to_human_translation);
        TextView tvPageHeader = findViewById(R.id.tv_header);

        tvPageHeader.setText(getResources().getString(R.string.payment_received));

        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CLEAR_TASK already removes this activity together with the rest of the task;
                // finish() is called as well.
                startActivity(new Intent(PaymentThankyouActivity.this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });
        tvBackHumanTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PaymentThankyouActivity.this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });
    }
}
