/*
 * Shows the profile settings menu with three rows: edit profile, change password and access
 * control. Each row asks the host HomeActivity to switch to the matching FragmentEntry screen with
 * no arguments. The toolbar back arrow pops this fragment.
 */
package com.garrefen.translate.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.util.FragmentEntry;

public class ProfileSettingFragment extends DTFragment implements View.OnClickListener {

    private TextView tvToolbarTitle;
    private Toolbar toolbar;
    private Activity activity;
    private TextView tvSave;
    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etConfirmPassword;
    private ProgressDialog progressDialog;
    private ImageView imConfirmPassword;
    private ImageView imNewPassword;
    private ImageView imOldPassword;

    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_profile_settings, container, false);
        activity = getActivity();
        initComponents(view);
        return view;
    }

    private void initComponents(View view) {
        // The toolbar is set up first, as it lives in the host activity and is shared by every
        // screen.
        initToolbar();
        TextView tvEditProfile = view.findViewById(R.id.tv_edit_profile);
        TextView tvChangePassword = view.findViewById(R.id.tv_change_password);

        tvEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity)getActivity()).changeFragment(FragmentEntry.EDIT_PROFILE, null);
            }
        });

        tvChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity)getActivity()).changeFragment(FragmentEntry.CHANGE_PASSWORD, null);
            }
        });

        TextView tvAccessControl = view.findViewById(R.id.tv_access_control);
        tvAccessControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity)getActivity()).changeFragment(FragmentEntry.ACCESS_CONTROL, null);
            }
        });

    }

    private void initToolbar() {
        // The title view is read from the activity's toolbar, so the toolbar must exist in the
        // host layout before this fragment's view is created.
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);
        }
        // Only the title text changes here; the toolbar stays shared with the host activity.
        tvToolbarTitle.setText(getString(R.string.profile_setting));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After popping the back stack, the navigation icon is cleared so the previous
                // screen does not show the back arrow.
                getFragmentManager().popBackStack();
                toolbar.setNavigationIcon(null);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

}
