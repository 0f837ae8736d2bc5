/*
 * Settings screen that shows the installed version name and links the user onward. Privacy policy
 * and terms of use open inside HomeActivity via changeFragment, the email entry opens a chooser
 * for an email intent, and the review entry opens the app's store page through a market URI. The
 * host activity must implement OnSettingsInteractionListener, which onAttach checks and the
 * toolbar back button calls. A missing email or store app produces a toast instead of a crash.
 */
package com.garrefen.translate.Fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.util.FragmentEntry;

public class SettingsFragment extends DTFragment {

    /**
     * Callback the host activity implements so it can handle the toolbar back press.
     */
    public interface OnSettingsInteractionListener {
        void onToolbarBackButtonPressed();
    }

    private TextView tvToolbarTitle, tvVersionValue, tvPrivacyPolicy, tvTermsOfUse, tvAppReview, tvEmail;
    private Toolbar toolbar;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Assigned in onAttach and cleared in onDetach, so it is only non-null while the fragment is
     * attached.
     */
    private OnSettingsInteractionListener mListener;
    private String version;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root_view = inflater.inflate(R.layout.fragment_settings, container, false);
        activity = getActivity();
        this.inflater = inflater;
        // initComponents must run before initListener, because the listeners are set on views
        // looked up there; activity is assigned first because initToolbar reads it.
        initComponents(root_view);
        initListener();
        return root_view;
    }

    private void initListener() {
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity activity = (HomeActivity) getActivity();
                activity.changeFragment(FragmentEntry.PRIVACY_POLICY, null);
            }
        });
        tvTermsOfUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity activity = (HomeActivity) getActivity();
                activity.changeFragment(FragmentEntry.TERMS_OF_USE, null);
            }
        });
        tvEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent email = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email; if none
                // can handle it, the exception below shows a toast.
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mailbox.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                email.putExtra(Intent.EXTRA_TEXT, "");
                try {
                    startActivity(Intent.createChooser(email, "Send mail..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvAppReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchMarket();
            }
        });
    }

    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    private void initComponents(View root_view) {
        initToolbar();
        tvVersionValue = root_view.findViewById(R.id.tv_version_value);
        tvPrivacyPolicy = root_view.findViewById(R.id.tv_privacy_policy);
        tvTermsOfUse = root_view.findViewById(R.id.tv_terms_of_use);
        tvAppReview = root_view.findViewById(R.id.tv_app_review);
        tvEmail = root_view.findViewById(R.id.tv_email);
        // If the package info lookup fails, the exception is printed and version stays null when
        // it is put in the label.
        try {
            version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvVersionValue.setText(version);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time when the host doesn't implement the interface, so the back handler
        // never runs without a listener.
        if (context instanceof OnSettingsInteractionListener) {
            mListener = (OnSettingsInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSettingsInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void initToolbar() {
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);
        }
        tvToolbarTitle.setText(getString(R.string.setting));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host handles the back press first, and then the back icon is removed from
                // the shared toolbar.
                mListener.onToolbarBackButtonPressed();
                toolbar.setNavigationIcon(null);
            }
        });
    }
}
