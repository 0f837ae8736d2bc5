// Stand-in for Braintree drop-in's DropInActivity (the served Braintree SDKs don't load here and
// the payment gateway can't be reached): it says so and offers only Cancel, so a run ends unpaid
// (RESULT_CANCELED). A test may set one payment beforehand with setNextResult; the next run with a
// client token then ends RESULT_OK with that DropInResult under EXTRA_DROP_IN_RESULT. Without a
// client token it ends RESULT_FIRST_USER with an InvalidArgumentException under EXTRA_ERROR.
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braintreepayments.api.exceptions.InvalidArgumentException;

import java.util.concurrent.atomic.AtomicReference;

public class DropInActivity extends Activity {

    public static final String EXTRA_ERROR = "com.braintreepayments.api.dropin.EXTRA_ERROR";

    static final String MESSAGE = "No payment gateway can be reached here, so no payment can be made."
            + " Nothing has been charged.";

    private static final AtomicReference<DropInResult> NEXT_RESULT = new AtomicReference<>();

    /**
     * Test-only: the next drop-in run that has a client token finishes RESULT_OK with
     * {@code result} (used once). Pass null to clear.
     */
    public static void setNextResult(DropInResult result) {
        NEXT_RESULT.set(result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = getIntent().getStringExtra(DropInRequest.EXTRA_CLIENT_TOKEN);
        if (TextUtils.isEmpty(token)) {
            setResult(RESULT_FIRST_USER, new Intent().putExtra(EXTRA_ERROR,
                    new InvalidArgumentException("A client token must be given")));
            finish();
            return;
        }
        DropInResult result = NEXT_RESULT.getAndSet(null);
        if (result != null) {
            setResult(RESULT_OK, new Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT, result));
            finish();
            return;
        }
        setResult(RESULT_CANCELED);
        setContentView(buildView());
    }

    private View buildView() {
        int pad = Math.round(24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);

        TextView message = new TextView(this);
        message.setText(MESSAGE);
        message.setGravity(Gravity.CENTER);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(message, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        root.addView(cancel, lp);
        return root;
    }
}
