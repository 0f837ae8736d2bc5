/*
 * Shows the activity_decide_later layout when the activity is created; onCreate does nothing more
 * than set that content.
 */
package com.garrefen.translate;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class DecideLaterActivity extends BaseActivity{

    private TextView tvHeader, tvBackToHumanTranslation, tvSignUpNow, tvDecideLaterSignUp;
    private ImageView imClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decide_later);
    }


}
