/*
 * Shows the contact screen. It inflates the layout, fills in the displayed support phone,
 * messaging number and email from Constants, and routes every tap through one onClick switch that
 * starts an external intent. Email opens a chooser addressed to the support email. The call row
 * sends ACTION_CALL, first getting CALL_PHONE on API 23 and above. The chat row targets one
 * messaging app package, and the social rows open URLs from string resources, but only when
 * NetworkConnection reports online. requestCallPhonePermission and onRequestPermissionsResult
 * share permission state through an SPPermissions "call_phone" value, and a granted result places
 * the call that the tap asked for.
 */
package com.garrefen.translate.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garrefen.translate.R;
import com.garrefen.translate.util.Constants;
import com.garrefen.translate.util.Message;
import com.garrefen.translate.util.NetworkConnection;
import com.garrefen.translate.util.SPPermissions;
import com.google.android.material.snackbar.Snackbar;

public class ContactUsFragments extends DTFragment implements View.OnClickListener {

    Context context;
    /**
     * Request code that links each CALL_PHONE request to its case in onRequestPermissionsResult;
     * results with any other code are ignored there.
     */
    private static final int REQUEST_CALL_PHONE  = 15;
    private TextView tvToolbarTitle;
    private Toolbar toolbar;
    private Activity activity;
    /**
     * Row views found in initComponents. Each one that is registered in initListeners reaches
     * onClick and is told apart by its view id.
     */
    private TextView tvEmail, tvPhoneOne, tvFacebook, tvTwitter, tvEmailUs, tvCallNow, tvLinkedin, tvYoutube, tvGooglePlus, tvPinterest, tvWhatsappChatnow;
    private NetworkConnection networkConnection;
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The activity is stored before initComponents runs, because initToolbar looks up the
        // toolbar on the host activity rather than in this fragment's own layout.
        View root = inflater.inflate(R.layout.activity_contact_us, container, false);
        activity = getActivity();
        initComponents(root);
        // Listeners are attached only after initComponents has assigned every row field; otherwise
        // setOnClickListener would run on unassigned fields.
        initListeners();
        return root;
    }

    /**
     * Reuses the host activity's shared toolbar. It sets the contact-us title and a back icon.
     * Tapping the icon pops this fragment off the fragment manager's back stack and then removes
     * the icon, so the icon does not stay on the toolbar after returning.
     */
    private void initToolbar() {
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);
        }
        tvToolbarTitle.setText(getString(R.string.contact_us));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
                toolbar.setNavigationIcon(null);
            }
        });
    }

    /**
     * Chooses one of three request paths. If the system says a rationale is due, a snackbar stays
     * up until dismissed, and only its OK action sends the request. Otherwise, if an earlier round
     * stored "DENIED" under "call_phone", a toast points to settings and the request is still
     * sent. Otherwise the request is sent directly. Every path uses REQUEST_CALL_PHONE, so the
     * answer reaches onRequestPermissionsResult.
     */
    private void requestCallPhonePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.CALL_PHONE)) {
            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            Snackbar.make(tvFacebook, "Phone Call Permission is required in order to make call.", Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            requestPermissions(
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    REQUEST_CALL_PHONE);
                            // DENIED is stored as soon as the request is sent, before the user
                            // answers. onRequestPermissionsResult replaces it with GRANTED only on
                            // a grant. So after a refusal, the next tap on the call row with no
                            // rationale due takes the settings-toast branch.
                            SPPermissions.setValue(getContext(),"call_phone","DENIED");
                        }
                    })
                    .show();
        } else if(SPPermissions.getValue(getContext(),"call_phone").equalsIgnoreCase("DENIED")){
            Toast.makeText(getContext(), "Go to settings and enable Phone Call Permission to this make call.", Toast.LENGTH_LONG).show();
            requestPermissions(
                    new String[]{Manifest.permission.CALL_PHONE},
                    REQUEST_CALL_PHONE);

        } else {

            // We didn't see the rationale (request permission for the first time).
            // Request permission.
            requestPermissions(
                    new String[]{Manifest.permission.CALL_PHONE},
                    REQUEST_CALL_PHONE);

        }
    }

    /**
     * Finds every row in the inflated layout and sets the three display texts. The shown numbers
     * come from the ...ToDisplay getters, while onClick dials the ...ToDial getters, so the text
     * on screen and the number dialed may be formatted differently.
     */
    private void initComponents(View view) {

        initToolbar();
        // Created once here and reused by all six social cases in onClick for their connectivity
        // check.
        networkConnection = new NetworkConnection();
        tvEmail = view.findViewById(R.id.tv_contactus_email);
        tvPhoneOne = view.findViewById(R.id.tv_contactus_phone_one);
        tvFacebook = view.findViewById(R.id.tv_contactus_facebook);
        tvTwitter = view.findViewById(R.id.tv_contactus_twitter);
        tvLinkedin = view.findViewById(R.id.tv_contactus_linkedin);
        tvYoutube = view.findViewById(R.id.tv_contactus_youtube);
        tvGooglePlus = view.findViewById(R.id.tv_contactus_google_plus);
        tvPinterest = view.findViewById(R.id.tv_contactus_pinterest);
        tvEmailUs = view.findViewById(R.id.tv_contactus_email_us);
        tvCallNow = view.findViewById(R.id.tv_contactus_call_us);
        tvWhatsappChatnow = view.findViewById(R.id.tv_contactus_whatsapp_chatnow);

        // The messaging number row only shows the number and is kept in a local variable; taps
        // meant to start a chat are handled on tvWhatsappChatnow.
        TextView tvWhatsapp = view.findViewById(R.id.tv_contactus_whatsapp);
        tvWhatsapp.setText(Constants.getWhatsappNumberToDisplay());

        tvPhoneOne.setText(Constants.getCustomerSupportNumberToDisplay());
        tvEmail.setText(Constants.getCustomerSupportEmail());
    }

    /**
     * Registers this fragment as the single listener for ten rows. tvPhoneOne and the messaging
     * number row are not registered, so tapping them does nothing.
     */
    private void initListeners() {
        tvEmail.setOnClickListener(this);
        tvFacebook.setOnClickListener(this);
        tvEmailUs.setOnClickListener(this);
        tvCallNow.setOnClickListener(this);
        tvTwitter.setOnClickListener(this);
        tvLinkedin.setOnClickListener(this);
        tvYoutube.setOnClickListener(this);
        tvGooglePlus.setOnClickListener(this);
        tvPinterest.setOnClickListener(this);
        tvWhatsappChatnow.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Dispatches on the tapped view's id; an id with no matching case does nothing.
        switch (v.getId()) {
            // Both email rows share this case. The message/rfc822 type limits the chooser to mail
            // apps, and the address goes in EXTRA_EMAIL as a one-element array, as that extra
            // requires. If startActivity throws ActivityNotFoundException, a toast reports that
            // there is no email client.
            case R.id.tv_contactus_email:
            case R.id.tv_contactus_email_us:
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{Constants.getCustomerSupportEmail()});
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                email.putExtra(Intent.EXTRA_TEXT, "");
                try{
                    startActivity(Intent.createChooser(email, "Send mail..."));
                }catch (ActivityNotFoundException ex) {
                    Toast.makeText(getContext(), getString(R.string.message_no_email_client), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_contactus_call_us:

                // Runtime permissions exist from API 23 on. Below that, CALL_PHONE is granted at
                // install, so the else branch places the call without checking.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(getContext(),
                            Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED) {

                        // ACTION_CALL dials right away, without a confirmation screen, and needs
                        // CALL_PHONE. Any exception is only printed, so a failed call shows the
                        // user nothing.
                        try {
                            Intent i = new Intent(Intent.ACTION_CALL);
                            i.setData(Uri.parse("tel:" + Constants.getCustomerSupportNumberToDial()));
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {

                        // No call is placed on this tap. If the user grants the request,
                        // onRequestPermissionsResult places the call itself.
                        requestCallPhonePermission();

                    }

                } else {

                    try {
                        Intent i = new Intent(Intent.ACTION_CALL);
                        i.setData(Uri.parse("tel:" + Constants.getCustomerSupportNumberToDial()));
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case R.id.tv_contactus_whatsapp_chatnow:
                try {
                    // The smsto: URI together with setPackage limits this SENDTO intent to a
                    // single messaging app. If that package is absent, startActivity throws
                    // ActivityNotFoundException; the catch takes any exception and shows the
                    // not-installed toast.
                    Uri uri = Uri.parse("smsto:" + Constants.getWhatsappNumberToDial());
                    Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                    i.putExtra("sms_body", "");
                    i.setPackage("com.whatsapp");
                    startActivity(i);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(
                            getContext(), "WhatsApp not Installed", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.tv_contactus_facebook:

                // Each social case first checks connectivity and shows no_internet_connection when
                // offline. When online, it sends an ACTION_VIEW with a URL from a string resource
                // and lets the system choose the app. The five cases below repeat this pattern,
                // each with its own resource.
                if (networkConnection.isOnline(getContext())) {

                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(getResources().getString(R.string.facebook_url)));
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else
                    Message.show(getContext(), getString(R.string.no_internet_connection));
                break;

            case R.id.tv_contactus_twitter:
                if (networkConnection.isOnline(getContext())) {

                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(getResources().getString(R.string.twitter_url)));
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    Message.show(getContext(), getString(R.string.no_internet_connection));
                break;


            case R.id.tv_contactus_linkedin:
                if (networkConnection.isOnline(getContext())) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(getResources().getString(R.string.linkedin_url)));
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    Message.show(getContext(), getString(R.string.no_internet_connection));
                break;

            case R.id.tv_contactus_youtube:
                if (networkConnection.isOnline(getContext())) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(getResources().getString(R.string.youtube_url)));
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    Message.show(getContext(), getString(R.string.no_internet_connection));
                break;

            case R.id.tv_contactus_google_plus:

                if (networkConnection.isOnline(getContext())) {

                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(getResources().getString(R.string.google_plus_url)));
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    Message.show(getContext(), getString(R.string.no_internet_connection));
                break;

            case R.id.tv_contactus_pinterest:

                if (networkConnection.isOnline(getContext())) {

                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(getResources().getString(R.string.pinterest_url)));
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else

                    Message.show(getContext(), getString(R.string.no_internet_connection));

                break;
        }
    }


    /**
     * Handles only REQUEST_CALL_PHONE. An empty grantResults array means the request was
     * interrupted; it counts as no grant, so nothing happens and the stored DENIED stays.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALL_PHONE:
            {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    // Storing GRANTED replaces DENIED, so requestCallPhonePermission skips the
                    // settings-toast branch until a later request stores DENIED again.
                    SPPermissions.setValue(getContext(),"call_phone","GRANTED");

                    try {

                        // The live permission is checked again just before ACTION_CALL. If it is
                        // not held, the request cycle starts over and the method returns without
                        // calling.
                        if (ActivityCompat.checkSelfPermission(getContext(),
                                Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {

                            requestCallPhonePermission();

                            return;

                        }

                        // Places the call that the tap on the call row asked for, using the same
                        // dial number as onClick.
                        Intent i = new Intent(Intent.ACTION_CALL);
                        i.setData(Uri.parse("tel:" + Constants.getCustomerSupportNumberToDial()));

                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }
}
