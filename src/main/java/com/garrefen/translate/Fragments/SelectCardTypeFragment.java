/*
 * Shows the price of a selected plan and forwards that plan to payment method selection.
 * onCreateView calls initComponents, which first sets up the host activity's toolbar and then
 * reads a WsPlanListData from the "Card_data" argument. Tapping the credit card option hands that
 * same object to HomeActivity.changeFragment with SELECT_METHOD. The toolbar's back action pops
 * this fragment and resets the shared toolbar.
 */
package com.garrefen.translate.Fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.http_client.WsPlanListData;
import com.garrefen.translate.util.FragmentEntry;

import java.util.ArrayList;

public class SelectCardTypeFragment extends DTFragment {

    Context context;
    private RecyclerView recyclerView;
    private WsPlanListData wsCardData;
    private ArrayList<WsPlanListData> alPlanList = new ArrayList<>();
    private Toolbar toolbar;
    private Activity activity;
    private TextView tvToolbarTitle;
    private LinearLayout llSubscription;
    private TextView tvUpgradeSubscription;
    private TextView tvBillingHistory;
    private TextView tvSave;
    private WsPlanListData currentPlanData = new WsPlanListData();

    public SelectCardTypeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_select_card_type, container, false);
        activity = getActivity();
        initComponents(v);
        return v;
    }

    private void initComponents(View v) {

        // The toolbar is configured before the arguments are read, so the title and back arrow are
        // in place even if reading the plan fails.
        initToolbar();

        try {
            wsCardData = (WsPlanListData) getArguments().getSerializable("Card_data");
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView tvTitle = v.findViewById(R.id.tv_title_amount);
        // The amount is concatenated after a dollar sign exactly as stored, with no formatting; an
        // amount of 25 shows "$25".
        tvTitle.setText("$" + wsCardData.amount);

        // creditcard
        RadioButton rbCreditCard = v.findViewById(R.id.rb_creditcard);
        // Passes the plan read from the arguments on unchanged, so the next screen sees the same
        // amount shown here.
        rbCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).changeFragment(FragmentEntry.SELECT_METHOD, wsCardData);
            }
        });

    }

    /**
     * Hides the subscription block in the activity's shared toolbar and shows a plain title,
     * because other screens show that block in the same toolbar.
     */
    private void initToolbar() {
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);
            llSubscription = toolbar.findViewById(R.id.ll_subscription);
            tvUpgradeSubscription = toolbar.findViewById(R.id.tv_upgrade_subscription);
            tvBillingHistory = toolbar.findViewById(R.id.tv_title_billing_history);
        }
        llSubscription.setVisibility(View.GONE);
        tvToolbarTitle.setVisibility(View.VISIBLE);
        tvToolbarTitle.setText(getString(R.string.title_select_card_type));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After popping, the back arrow is cleared and the title restored so the screen
                // underneath does not inherit this screen's navigation icon.
                getFragmentManager().popBackStack();
                toolbar.setNavigationIcon(null);
                llSubscription.setVisibility(View.GONE);
                tvToolbarTitle.setVisibility(View.VISIBLE);
            }
        });
    }
}
