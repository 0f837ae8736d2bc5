/*
 * Shows a contact screen with back, phone and email entries; the header title and back arrow both
 * call onBackPressed. Tapping phone starts a direct call if CALL_PHONE is granted, otherwise it
 * routes through requestCallPhonePermission, whose outcome returns in onRequestPermissionsResult
 * and, on grant, places the same call. SPPermissions records the request state as GRANTED or
 * DENIED under CALL_PHONE, which changes the wording shown on later requests. Tapping email opens
 * a mail chooser.
 */
package com.garrefen.translate.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garrefen.translate.R;
import com.garrefen.translate.SPPermissions;
import com.google.android.material.snackbar.Snackbar;

public class ContactUsActivity extends Activity {

    private TextView headerTitle, backIcon;
    private View phoneView, emailView;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CALL_PHONE = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        headerTitle = findViewById(R.id.headerTitle);
        backIcon = findViewById(R.id.backIcon);
        phoneView = findViewById(R.id.phoneView);
        emailView = findViewById(R.id.emailView);

        // The back arrow is drawn as text, not an image.
        backIcon.setText(" < ");
        headerTitle.setText(getString(R.string.contact_us));


        headerTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactUsActivity.this.onBackPressed();
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactUsActivity.this.onBackPressed();
            }
        });

        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Runtime permissions exist from API 23; below that this branch is skipped and the
                // tap has no effect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(ContactUsActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        try {
                            // ACTION_CALL dials without user confirmation and needs CALL_PHONE,
                            // hence the check above; failures are only logged.
                            Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                            phoneIntent.setData(Uri.parse("tel:1-800-555-0100"));
                            startActivity(phoneIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        requestCallPhonePermission();
                    }
                }
            }
        });

        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@vendor.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                try {
                    startActivity(Intent.createChooser(intent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {

                    // Thrown when no app can take the intent; a short toast is shown instead of
                    // crashing.
                    Toast.makeText(ContactUsActivity.this, getString(R.string.message_no_email_client), Toast.LENGTH_SHORT).show();

                }
            }
        });

    }


    /**
     * Picks one of three paths. If Android wants a rationale shown, an indefinite snackbar
     * explains and requests on OK. If an earlier rationale round stored DENIED, a toast points to
     * settings and the request is made anyway. Otherwise it requests directly.
     */
    private void requestCallPhonePermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(ContactUsActivity.this, Manifest.permission.CALL_PHONE)) {
            Snackbar.make(emailView, "Phone Call Permission is required in order to make call.",
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(android.R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(ContactUsActivity.this, new
                                    String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
                            // DENIED is stored when OK is tapped, before the result is known; a
                            // later grant overwrites it with GRANTED.
                            SPPermissions.setValue(ContactUsActivity.this, SPPermissions.CALL_PHONE, "DENIED");
                        }
                    }).show();

        } else if (SPPermissions.getValue(ContactUsActivity.this, SPPermissions.CALL_PHONE).equalsIgnoreCase("DENIED")) {
            Toast.makeText(ContactUsActivity.this, "Go to settings and enable" +
                    " Phone Call Permission to this make call.", Toast.LENGTH_LONG).show();
            // If the user chose not to be asked again, the system returns a denial without a
            // dialog, so the toast is the only guidance.
            ActivityCompat.requestPermissions(ContactUsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);


        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                    REQUEST_CALL_PHONE);

        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALL_PHONE: {
                // An empty grantResults array means the request was interrupted; it is treated
                // like a denial, so nothing happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    SPPermissions.setValue(ContactUsActivity.this, SPPermissions.CALL_PHONE, "GRANTED");
                    try {
                        // The re-check is required before ACTION_CALL; if it fails, the flow
                        // restarts at requestCallPhonePermission.
                        if (ActivityCompat.checkSelfPermission(ContactUsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                            requestCallPhonePermission();
                            return;
                        }

                        Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                        phoneIntent.setData(Uri.parse("tel:1-800-555-0100"));
                        startActivity(phoneIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }




}
