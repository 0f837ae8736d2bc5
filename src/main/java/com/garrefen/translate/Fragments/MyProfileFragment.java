/*
 * Builds the profile screen. onCreateView inflates the layout, sets the host activity's toolbar
 * title and back arrow, fills the picture, name and email from values read through SPUser, and
 * wires the rows to fragment switches on HomeActivity. When the stored user_id is empty, the
 * screen switches to a guest picture and guest text, and tapping the email line opens
 * LoginActivity instead. initComponents must run before initListeners, because the listeners
 * attach to views that initComponents looks up.
 */
package com.garrefen.translate.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.LoginActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.util.CircularImageView;
import com.garrefen.translate.util.FragmentEntry;
import com.garrefen.translate.util.SPUser;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyProfileFragment extends DTFragment implements View.OnClickListener {

    Context context;
    private Toolbar toolbar;
    private Activity activity;
    private TextView tvToolbarTitle;
    private TextView tvUserEmail;
    private TextView tvUsername;
    private TextView tvChangePicture;
    private TextView tvTermsOfServices;
    private TextView tvDeleteAccount;
    private TextView tvChangePassword;
    private TextView tvPrivacyPolicy;
    private TextView tvEditProfile;
    private CircularImageView imProfileCircle;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private InputMethodManager keyboard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Showing specific layout
        final View rootView = inflater.inflate(R.layout.fragment_my_profile, container, false);
        // The activity is stored before initComponents runs, because initComponents and
        // initToolbar both read it.
        activity = getActivity();
        this.inflater = inflater;

        initComponents(rootView);
        initListeners();
        return rootView;
    }

    private void initComponents(View rootView) {
        initToolbar(rootView);
        imageLoader = ImageLoader.getInstance();
        tvEditProfile = rootView.findViewById(R.id.tv_profile_setting);
        imProfileCircle = rootView.findViewById(R.id.im_profile_circle);
        tvUsername = rootView.findViewById(R.id.tv_username);
        tvUserEmail = rootView.findViewById(R.id.tv_user_email);
        tvChangePicture = rootView.findViewById(R.id.tv_change_picture);
        tvTermsOfServices = rootView.findViewById(R.id.tv_terms_of_services);
        tvPrivacyPolicy = rootView.findViewById(R.id.tv_privacy_policy);

        // Users flagged as is_facebook_user lose the edit-profile row. GONE also frees the space
        // it took. The click listener attached later stays set on the hidden view.
        if(SPUser.getBooleanValue(activity, "is_facebook_user")){
            tvEditProfile.setVisibility(View.GONE);
        }


        // An empty stored user_id marks a guest session. In that case the picture, name and email
        // lines all switch to guest content.
        if(SPUser.getValue(activity,"user_id").length()==0){
            imProfileCircle.setImageResource(R.mipmap.guest);
            tvUsername.setText(getResources().getString( R.string.welcome_guest));
            tvUserEmail.setText(getResources().getString( R.string.sign_in_guest));
            tvUserEmail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    Intent handleIntent = new Intent(activity, LoginActivity.class);
                    startActivity(handleIntent);
                    // Finishing the host activity removes it from the back stack, so the login
                    // screen replaces it rather than sitting on top of it.
                    activity.finish();
                }
            });
        }else {
            // The bundled picture is set first, so it shows while Glide loads and stays when no
            // picture URL is stored.
            imProfileCircle.setImageResource(R.mipmap.user_image_new);
            if (!SPUser.getValue(getActivity(), "user_profile_pic").equalsIgnoreCase("")) {
                String imageUri = SPUser.getValue(getActivity(), "user_profile_pic");
                Glide.with(getActivity()).load(imageUri).into(imProfileCircle);
            }

            // The two values are joined with one space. If last_name is empty, the shown name ends
            // in a trailing space.
            tvUsername.setText(SPUser.getValue(activity, "first_name") + " " + SPUser.getValue(activity, "last_name"));

            tvUserEmail.setText(SPUser.getValue(activity, "user_email"));

        }
    }

    /**
     * The toolbar belongs to the host activity, not to this fragment's view, so it is looked up
     * through the activity.
     */
    private void initToolbar(View rootView) {
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);
        }

        tvToolbarTitle.setText(getString(R.string.my_profile));

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popping the back stack returns to the previous fragment. The arrow is then
                // cleared so the screen underneath does not keep a back icon that it never set.
                getFragmentManager().popBackStack();
                toolbar.setNavigationIcon(null);
            }
        });
    }

    private void initListeners() {

        tvEditProfile.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        tvTermsOfServices.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. Each case asks the host to show a FragmentEntry screen with no
     * argument. The cast means the host must be a HomeActivity, or a ClassCastException is thrown.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_profile_setting:
                ((HomeActivity) getActivity()).changeFragment(FragmentEntry.PROFILE_SETTING, null);
                break;

            case R.id.tv_change_password:
                ((HomeActivity) getActivity())
                        .changeFragment(FragmentEntry.CHANGE_PASSWORD, null);
                break;

            case R.id.tv_terms_of_services:
                ((HomeActivity) getActivity())
                        .changeFragment(FragmentEntry.TERMS_OF_USE, null);
                break;

            case R.id.tv_privacy_policy:

                ((HomeActivity) getActivity())
                        .changeFragment(FragmentEntry.PRIVACY_POLICY, null);
                break;
        }


    }


}
