/*
 * Shows the support channels (phone, email, WhatsApp and several web links) and turns each tap
 * into an outgoing Intent, all routed through the single onClick switch. onCreate binds the views
 * before it sets the listeners. A phone call on Marshmallow and later needs the CALL_PHONE
 * permission at runtime. When it is missing, requestCallPhonePermission asks for it and
 * onRequestPermissionsResult places the call once it is granted, with REQUEST_CALL_PHONE linking
 * the two. Web links open only when networkConnection reports the device online. SPPermissions
 * keeps a "call_phone" status string, which the request path reads to decide whether to point the
 * user to settings.
 */
package com.garrefen.translate;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garrefen.translate.util.Constants;
import com.garrefen.translate.util.Message;
import com.garrefen.translate.util.NetworkConnection;
import com.garrefen.translate.util.SPPermissions;
import com.google.android.material.snackbar.Snackbar;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imAddress, imPhone, imBack;
    private ScrollView scrollview;
    private TextView tvAddressTitle, tvPhoneTitle, tvPhoneOne, tvEmail, tvFacebook, tvLinkedin, tvWhatsappChatnow,
            tvTwitter, tvHeader, tvCallNow, tvEmailUs, tvYoutube, tvGooglePlus, tvPinterest;
    private NetworkConnection networkConnection;
    /**
     * Request code sent with requestPermissions and matched in onRequestPermissionsResult. A
     * result with any other code falls to the default case and is ignored.
     */
    private static final int REQUEST_CALL_PHONE = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        initComponents();
        // This must run after initComponents, because it sets listeners on the view fields found
        // there; in the other order they would still be null.
        initListeners();
    }

    private void initComponents() {
        // One instance serves the online checks of all six web-link cases in onClick.
        networkConnection = new NetworkConnection();

        tvHeader = findViewById(R.id.tv_header);
        tvHeader.setText(getResources().getString(R.string.contact_us));

        imBack = findViewById(R.id.im_back);

        scrollview = findViewById(R.id.scrollview_parent);
        imPhone = findViewById(R.id.im_phone);
        tvEmail = findViewById(R.id.tv_contactus_email);
        tvPhoneTitle = findViewById(R.id.tv_contactus_phone_title);
        tvPhoneOne = findViewById(R.id.tv_contactus_phone_one);
        tvFacebook = findViewById(R.id.tv_contactus_facebook);
        tvTwitter = findViewById(R.id.tv_contactus_twitter);
        tvLinkedin = findViewById(R.id.tv_contactus_linkedin);

        tvYoutube = findViewById(R.id.tv_contactus_youtube);
        tvGooglePlus = findViewById(R.id.tv_contactus_google_plus);
        tvPinterest = findViewById(R.id.tv_contactus_pinterest);

        tvEmailUs = findViewById(R.id.tv_contactus_email_us);
        tvCallNow = findViewById(R.id.tv_contactus_call_us);
        tvWhatsappChatnow = findViewById(R.id.tv_contactus_whatsapp_chatnow);

        TextView tvWhatsAppNumber = findViewById(R.id.tv_contactus_whatsapp);
        // Shows the display form of the number. The WhatsApp chat case dials a separate form from
        // Constants.getWhatsappNumberToDial, so the two can differ in formatting.
        tvWhatsAppNumber.setText(Constants.getWhatsappNumberToDisplay());

        // As with WhatsApp, the visible number comes from a display getter, while the call cases
        // build the tel: URI from getCustomerSupportNumberToDial.
        tvPhoneOne.setText(Constants.getCustomerSupportNumberToDisplay());
        tvEmail.setText(Constants.getCustomerSupportEmail());
    }


    private void requestCallPhonePermission() {
        // The platform returns true here after an earlier denial that did not choose "don't ask
        // again". In that case a Snackbar explains the need first, and the request is made only
        // when OK is tapped. It returns false on the very first request and after a permanent
        // denial.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
            // Snackbar.make only uses the given view to find a parent layout, so any view on this
            // screen would serve. LENGTH_INDEFINITE keeps the message up until the OK action is
            // tapped.
            Snackbar.make(tvFacebook, "Phone Call Permission is required in order to make call.",
                    Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(ContactUsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
                    // The status is stored right after the request is launched, before any result
                    // exists. onRequestPermissionsResult overwrites it with "GRANTED" only when
                    // the user grants the permission.
                    SPPermissions.setValue(ContactUsActivity.this, "call_phone", "DENIED");
                }
            }).show();

        } else {

            String permissionStatus = SPPermissions.getValue(ContactUsActivity.this, "call_phone");

            // A stored "DENIED" together with no rationale suggests the user may have blocked
            // further prompts. The toast therefore points to settings, and the request below is
            // still made.
            if (permissionStatus.equalsIgnoreCase("DENIED")) {
                Toast.makeText(ContactUsActivity.this, "Go to settings and enable Phone Call Permission to this make call.",
                        Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
        }
    }

    private void initListeners() {
        imBack.setOnClickListener(ContactUsActivity.this);
        tvEmail.setOnClickListener(ContactUsActivity.this);
        tvFacebook.setOnClickListener(ContactUsActivity.this);
        tvEmailUs.setOnClickListener(ContactUsActivity.this);
        tvCallNow.setOnClickListener(ContactUsActivity.this);
        tvTwitter.setOnClickListener(ContactUsActivity.this);
        tvLinkedin.setOnClickListener(ContactUsActivity.this);
        tvYoutube.setOnClickListener(ContactUsActivity.this);
        tvGooglePlus.setOnClickListener(ContactUsActivity.this);
        tvPinterest.setOnClickListener(ContactUsActivity.this);
        tvWhatsappChatnow.setOnClickListener(ContactUsActivity.this);
    }


    @Override
    public void onClick(View v) {
        // Each case matches a view registered in initListeners. A registered view whose id has no
        // case here does nothing when tapped.
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;

            case R.id.tv_contactus_call_us:

                // Runtime permissions exist only from API 23. Below that, CALL_PHONE is granted at
                // install time, so the else branch places the call directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // M: Marshmallow
                    // If the permission is missing, no call is made now. The call happens later in
                    // onRequestPermissionsResult, after the user grants it.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        try {
                            Intent intentPhone = new Intent(Intent.ACTION_CALL);
                            // ACTION_CALL with a tel: URI places the call at once rather than
                            // opening the dialer.
                            intentPhone.setData(Uri.parse("tel:" + Constants.getCustomerSupportNumberToDial()));
                            startActivity(intentPhone);

                        } catch (Exception exception) {
                            // A failure here, such as no activity able to handle the call, is only
                            // logged and the user sees nothing.
                            exception.printStackTrace();
                        }
                    } else {
                        requestCallPhonePermission();
                    }
                } else {
                    // Less than Android M

                    try {
                        Intent intentPhone = new Intent(Intent.ACTION_CALL);
                        intentPhone.setData(Uri.parse("tel:" + Constants.getCustomerSupportNumberToDial()));
                        startActivity(intentPhone);

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                break;

            case R.id.tv_contactus_facebook:
                // The same pattern repeats for Twitter, LinkedIn, YouTube, Google Plus and
                // Pinterest: check online, open the URL from the string resource with ACTION_VIEW,
                // log any launch failure, or show no_internet_connection when offline.
                if (networkConnection.isOnline(ContactUsActivity.this)) {
                    try {
                        Intent intentUrl = new Intent(Intent.ACTION_VIEW);
                        intentUrl.setData(Uri.parse(getResources().getString(R.string.facebook_url)));
                        startActivity(intentUrl);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Message.show(ContactUsActivity.this,getString(R.string.no_internet_connection));
                }
                break;

            case R.id.tv_contactus_twitter:
                if (networkConnection.isOnline(ContactUsActivity.this)) {
                    try {
                        Intent intentUrl = new Intent(Intent.ACTION_VIEW);
                        intentUrl.setData(Uri.parse(getResources().getString(R.string.twitter_url)));
                        startActivity(intentUrl);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Message.show(ContactUsActivity.this,getString(R.string.no_internet_connection));
                }
                break;

            case R.id.tv_contactus_whatsapp_chatnow:
                try {
                    // No online check is made for this case. The smsto: URI carries the
                    // dial-format WhatsApp number as the chat target.
                    Uri Sms_uri = Uri.parse("smsto:" + Constants.getWhatsappNumberToDial());
                    Intent sms_intent = new Intent(Intent.ACTION_SENDTO, Sms_uri);
                    sms_intent.putExtra("sms_body", "");
                    // Pinning the package means that if WhatsApp is missing, startActivity throws
                    // instead of offering other SMS apps, and the catch turns that into the "not
                    // installed" toast.
                    sms_intent.setPackage("com.whatsapp");
                    startActivity(sms_intent);

                } catch (Exception exception) {
                    exception.printStackTrace();
                    Toast.makeText(ContactUsActivity.this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                }

                break;


            case R.id.tv_contactus_linkedin:
                if (networkConnection.isOnline(ContactUsActivity.this)) {
                    try {
                        Intent intentUrl = new Intent(Intent.ACTION_VIEW);
                        intentUrl.setData(Uri.parse(getResources().getString(R.string.linkedin_url)));
                        startActivity(intentUrl);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Message.show(ContactUsActivity.this,getString(R.string.no_internet_connection));
                }
                break;

            case R.id.tv_contactus_email_us:
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                // The message/rfc822 MIME type limits the chooser to apps that handle email.
                // EXTRA_EMAIL must be a String array, even for a single address.
                emailIntent.setType("message/rfc822");

                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{Constants.getCustomerSupportEmail()});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

                /* Send it off to the Activity-Chooser */
                try {
                    // The chooser lists every matching app. ActivityNotFoundException, raised when
                    // no app matches, is the only exception caught in this case.
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));

                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(ContactUsActivity.this,
                            "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.tv_contactus_youtube:
                if (networkConnection.isOnline(ContactUsActivity.this)) {
                    try {
                        Intent intentUrl = new Intent(Intent.ACTION_VIEW);
                        intentUrl.setData(Uri.parse(getResources().getString(R.string.youtube_url)));
                        startActivity(intentUrl);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Message.show(ContactUsActivity.this,getString(R.string.no_internet_connection));
                }
                break;

            case R.id.tv_contactus_google_plus:

                if (networkConnection.isOnline(ContactUsActivity.this)) {
                    try {
                        Intent intentUrl = new Intent(Intent.ACTION_VIEW);
                        intentUrl.setData(Uri.parse(getResources().getString(R.string.google_plus_url)));
                        startActivity(intentUrl);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Message.show(ContactUsActivity.this,getString(R.string.no_internet_connection));
                }
                break;

            case R.id.tv_contactus_pinterest:
                if (networkConnection.isOnline(ContactUsActivity.this)) {
                    try {
                        Intent intentUrl = new Intent(Intent.ACTION_VIEW);
                        intentUrl.setData(Uri.parse(getResources().getString(R.string.pinterest_url)));
                        startActivity(intentUrl);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Message.show(ContactUsActivity.this,getString(R.string.no_internet_connection));
                }

                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALL_PHONE: {
                // grantResults can be empty when the request is interrupted. Index 0 is CALL_PHONE
                // because that is the only permission this activity requests.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SPPermissions.setValue(ContactUsActivity.this, "call_phone", "GRANTED");
                    try {
                        // The check is repeated before ACTION_CALL. If the permission is still not
                        // granted, the request flow starts again instead of making the call.
                        if (ActivityCompat.checkSelfPermission(ContactUsActivity.this, Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {

                            requestCallPhonePermission();

                        } else {
                            Intent intentPhone = new Intent(Intent.ACTION_CALL);
                            intentPhone.setData(Uri.parse("tel:" + Constants.getCustomerSupportNumberToDial()));
                            startActivity(intentPhone);
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                // A denied result stores nothing and shows nothing, so the "DENIED" written in the
                // Snackbar path stays in place.
                break;
            }

            default:
                break;
        }
    }

}
