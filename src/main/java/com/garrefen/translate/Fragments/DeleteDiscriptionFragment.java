/*
 * Runs the first step of deleting or deactivating an account. It explains the action, collects a
 * free-text reason, and hands both to the final step. The choice between deleting and deactivating
 * is kept in the arguments under "is_deactivate" and read back in onCreateView. The button packs
 * the flag and the reason into a DeleteAccount and passes it to HomeActivity.changeFragment with
 * FINAL_DELETE_ACCOUNT.
 */
package com.garrefen.translate.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.Pojo.DeleteAccount;
import com.garrefen.translate.R;
import com.garrefen.translate.util.FragmentEntry;

public class DeleteDiscriptionFragment extends DTFragment implements View.OnClickListener {

    private Activity activity;
    private Toolbar toolbar;
    private ImageView imOldPassword, imNewPassword, imConfirmPassword;
    private EditText etOldPassword, etNewPassword, etConfirmPassword;
    private TextView tvToolbarTitle, tvSave;
    Context context;
    private ProgressDialog progressDialog;
    /**
     * Set by the boolean constructor and then overwritten from the arguments in onCreateView, so
     * the arguments decide its value.
     */
    private Boolean isDectivate;

    // Used when the system recreates the page; the choice comes back from the arguments.
    public DeleteDiscriptionFragment() {
    }

    public DeleteDiscriptionFragment(boolean isDectivate) {
        this.isDectivate = isDectivate;
        Bundle args = new Bundle();
        args.putBoolean("is_deactivate", isDectivate);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delete_discription, container, false);

        activity = getActivity();
        // Bundle.getBoolean returns false when the key is absent, which selects the delete
        // wording.
        isDectivate = getArguments().getBoolean("is_deactivate");

        initComponents(view);


        return view;
    }


    private void initComponents(View view) {

        initToolbar();

        EditText descriptonET = view.findViewById(R.id.descriptonET);
        Button btnDeleteAccount = view.findViewById(R.id.btnDeleteAccount);

        TextView descriptionTV = view.findViewById(R.id.descTV);
        // Both branches share the same leading and trailing strings; only the middle word differs.
        // Html.fromHtml turns the <b> tags around that word into bold text.
        if (isDectivate) {
            descriptionTV.setText(Html.fromHtml(getString(R.string.deactivate_description) + "<b>" +
                    getString(R.string.deactivating) + "</b>" +
                    getString(R.string.deactivate_description_secondPart)));
        } else {
            descriptionTV.setText(Html.fromHtml(getString(R.string.deactivate_description) + "<b>" +
                    getString(R.string.deleting) + "</b>" +
                    getString(R.string.deactivate_description_secondPart)));
        }

        btnDeleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason is read when the button is pressed, so it reflects whatever was typed
                // last, including an empty string.
                DeleteAccount deleteAccount=new DeleteAccount();
                deleteAccount.isDeActivate=isDectivate;
                deleteAccount.text=descriptonET.getText().toString();
                ((HomeActivity) getActivity()).changeFragment(FragmentEntry.FINAL_DELETE_ACCOUNT, deleteAccount);
            }
        });


    }



    /**
     * Sets the host activity's toolbar title from the same flag. The back arrow pops the back
     * stack and removes its own icon.
     */
    private void initToolbar() {

        toolbar = activity.findViewById(R.id.toolbar);

        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);

        }

        if (isDectivate) {
            tvToolbarTitle.setText(getString(R.string.deactive_account));
        } else {
            tvToolbarTitle.setText(getString(R.string.delete_profile));
        }

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              getFragmentManager().popBackStack();
                toolbar.setNavigationIcon(null);
            }
        });
    }



    @Override
    public void onClick(View v) {
    }


}
