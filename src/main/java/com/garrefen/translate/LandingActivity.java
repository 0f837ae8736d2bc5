/*
 * Shows an entry screen with two buttons. Each one opens HomeActivity with HOME_FEATURE_KEY set to
 * either human or free translation. It then finishes this activity, so pressing back from
 * HomeActivity does not return here.
 */
package com.garrefen.translate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class LandingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);

        initComponents();
    }

    private void initComponents(){
        Button btnHumanTranslation=findViewById(R.id.buttonHumanTranslations);

        btnHumanTranslation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(LandingActivity.this, HomeActivity.class);
                intent.putExtra(HomeActivity.HOME_FEATURE_KEY,HomeActivity.HOME_FEATURE_HUMAN_TRANSLATION);
                LandingActivity.this.startActivity(intent);
                // Finishing right after startActivity removes this screen from the back stack; the
                // machine-translation button does the same.
                LandingActivity.this.finish();

            }
        });

        Button btnMachineTranslation=findViewById(R.id.buttonMachineTranslations);
        btnMachineTranslation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(LandingActivity.this, HomeActivity.class);
                intent.putExtra(HomeActivity.HOME_FEATURE_KEY,HomeActivity.HOME_FEATURE_FREE_TRANSLATION);
                LandingActivity.this.startActivity(intent);

                LandingActivity.this.finish();
            }
        });
    }
}
