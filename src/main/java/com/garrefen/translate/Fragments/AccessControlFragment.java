/*
 * Shows the access and control screen, where two text links lead to the deactivate-account or
 * delete-account screens through HomeActivity.changeFragment. The shared activity toolbar is
 * retitled and given a back arrow that pops this fragment off the back stack.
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

public class AccessControlFragment extends DTFragment {

    private TextView tvToolbarTitle;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    private Activity activity;
    private ImageView imOldPassword, imNewPassword, imConfirmPassword;
    private EditText etOldPassword, etNewPassword, etConfirmPassword;
    private TextView tvSave;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_access_control, container, false);
        // activity must be set before initComponents, because initToolbar looks up the toolbar
        // through it.
        activity = getActivity();
        initComponents(view);
        return view;
    }

    private void initComponents(View view) {
        initToolbar();

        TextView deactiveProfileTV = view.findViewById(R.id.deactiveProfileTV);
        TextView deleteProfileTV = view.findViewById(R.id.deleteProfileTV);

        deactiveProfileTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast assumes the hosting activity is HomeActivity; the delete link below
                // relies on the same assumption.
                HomeActivity homeActivity = (HomeActivity) getActivity();
                homeActivity.changeFragment(FragmentEntry.DEACTIVATE_ACCOUNT,null);
            }
        });
        deleteProfileTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity homeActivity = (HomeActivity) getActivity();
                homeActivity.changeFragment(FragmentEntry.DELETE_ACCOUNT,null);
            }
        });
    }

    private void initToolbar() {
        // The toolbar belongs to the activity layout, not to this fragment's view. The title and
        // icon calls below assume it was found.
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);
        }

        tvToolbarTitle.setText(getString(R.string.access_and_control));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the navigation icon after the pop leaves the screen underneath without
                // a back arrow unless that screen sets its own.
                getFragmentManager().popBackStack();
                toolbar.setNavigationIcon(null);
            }
        });
    }

}
