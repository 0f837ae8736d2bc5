/*
 * Shows the signed-in user's notifications from Firebase Realtime Database. onResume attaches a
 * value listener at garrefen/users/<user_id> and shows a progress dialog. onPause removes that
 * listener and dismisses the dialog, so updates only reach the list while the fragment is resumed.
 * Each data change rebuilds the whole list in reversed order and toggles between the ListView and
 * a placeholder container. Guests, whose stored user_id is empty, never touch the database and get
 * the placeholder with the sign-up and create-order buttons.
 */
package com.garrefen.translate.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.LoginActivity;
import com.garrefen.translate.Pojo.NotificationPojo;
import com.garrefen.translate.R;
import com.gigamole.library.ShadowLayout;
import com.garrefen.translate.adapter.NotificationAdapter;
import com.garrefen.translate.util.SPUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class NotificationFragment extends DTFragment {

    Context context;
    private static final String TAG = "NotificationFragment==";
    private Activity activity;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private ListView lvNotification;
    private LayoutInflater inflater;
    private ArrayList<NotificationPojo> alNotification;
    private NotificationPojo notificationPojo;
    private TextView tvSignUpNow, tvCreateNewOrder, tv_to_get_notification_signup_first;
    private ShadowLayout slSignUpNow, slCreateNewOrder;
    private LinearLayout llButtonContainer, llOtherContainer;
    /**
     * Static, so the flag outlives this fragment instance and holds for every later instance in
     * the same process.
     */
    private static boolean persistenceEnabled = false;
    /**
     * This field, the listener and the dialog hold what the last load created, so onPause can
     * detach and dismiss exactly those.
     */
    private DatabaseReference notificationRef;
    private ValueEventListener notificationListener;
    private ProgressDialog notificationProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        activity = getActivity();
        this.inflater = inflater;

        initComponents(rootView);
        initListeners();
        return rootView;
    }

    private void initComponents(View rootView) {
        // Any failure while looking up views is only printed. Views that were not found stay null,
        // and the later accesses in onResume and initListeners then depend on them.
        try {

            initToolbar();
            tv_to_get_notification_signup_first = rootView.findViewById(R.id.tv_to_get_notification_signup_first);
            lvNotification = rootView.findViewById(R.id.lv_notification);
            tvSignUpNow = rootView.findViewById(R.id.tv_sign_up_now);
            tvCreateNewOrder = rootView.findViewById(R.id.tv_create_new_order);
            slSignUpNow = rootView.findViewById(R.id.sl_sign_up_now);
            slCreateNewOrder = rootView.findViewById(R.id.sl_create_new_order);
            llButtonContainer = rootView.findViewById(R.id.ll_button_container);
            llOtherContainer = rootView.findViewById(R.id.ll_other_container);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            // Runs on every resume. Because onPause detached the previous listener, each resume
            // attaches a fresh one and shows a new dialog. The first callback then delivers the
            // current data again.
            loadNotificationsUpdateView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (notificationRef != null && notificationListener != null) {
            notificationRef.removeEventListener(notificationListener);
            // Clearing the reference makes a second onPause skip the removal.
            notificationListener = null;
        }
        if (notificationProgressDialog != null && notificationProgressDialog.isShowing()) {
            notificationProgressDialog.dismiss();
        }
    }

    private void loadNotificationsUpdateView() {
        if (SPUser.getValue(activity, "user_id").length() != 0) {
            // The dialog is kept in a final local so that this load's callbacks dismiss their own
            // dialog, even after the field has been replaced by a later load.
            final ProgressDialog progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            notificationProgressDialog = progressDialog;
            // Allowed only before the database's first use, so only on the first load.
            if (!persistenceEnabled) {
                FirebaseDatabase.getInstance().setPersistenceEnabled(true);
                persistenceEnabled = true;
            }

            FirebaseDatabase database = FirebaseDatabase.getInstance();
            // Notifications are read from garrefen/users/<user_id>.
            DatabaseReference myRef = database.getReference("garrefen").child("users").child(SPUser.getValue(activity, "user_id"));

            // Read from the database
            notificationRef = myRef;
            // addValueEventListener returns the listener it was given, which is stored so onPause
            // can remove it.
            notificationListener = myRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // This method is called once with the initial value and again
                    // whenever data at this location is updated.
                    alNotification = new ArrayList<>();
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        // Each child is cast to a map of its fields. Missing keys turn into the
                        // text "null" through the + "" concatenation; for example, a child without
                        // title shows the title "null".
                        Map<String, Object> value = (Map<String, Object>) data.getValue();
                        notificationPojo = new NotificationPojo();

                        notificationPojo.setNotificationId(value.get("quote_id") + "");
                        notificationPojo.setNotificationTitle(value.get("title") + "");
                        notificationPojo.setNotificationDescription(value.get("text") + "");
                        notificationPojo.setNotificationTime(value.get("date_created") + "");
                        // Every entry is typed "op", whatever the stored data holds.
                        notificationPojo.setNotificationType("op");

                        alNotification.add(notificationPojo);
                    }
                    Log.d(TAG, "Value is: " + dataSnapshot.getValue());
                    // getChildren yields the children in key order. Reversing puts the last key
                    // first, so keys a, b, c display as c, b, a.
                    Collections.reverse(alNotification);
                    lvNotification.setAdapter(new NotificationAdapter(getActivity(), alNotification));
                    // With no entries, the list is hidden and the placeholder is shown. A weight
                    // sum of 1, with the create-order button at weight 1, lets that button fill
                    // the row alone once the sign-up button is gone.
                    if (alNotification.size() == 0) {
                        lvNotification.setVisibility(View.GONE);
                        llOtherContainer.setVisibility(View.VISIBLE);
                        llButtonContainer.setWeightSum(1f);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                        slCreateNewOrder.setLayoutParams(layoutParams);
                        tvSignUpNow.setVisibility(View.GONE);
                        slSignUpNow.setVisibility(View.GONE);

                        if(SPUser.getValue(activity,"user_id").length()!=0){
                            tv_to_get_notification_signup_first.setText(activity.getResources().getString(R.string.no_notification ));
                        }
                    } else {
                        lvNotification.setVisibility(View.VISIBLE);
                        llOtherContainer.setVisibility(View.GONE);
                    }
                    // The dialog is dismissed only after the views are updated. This happens on
                    // every data change, including the updates that follow the first one.
                    progressDialog.dismiss();
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // Failed to read value
                    progressDialog.dismiss();
                    Log.w(TAG, "Failed to read value.", error.toException());
                }
            });

        } else {
            // Guest path: no query is made. The placeholder shows both the sign-up and the
            // create-order buttons.
            lvNotification.setVisibility(View.GONE);
            llOtherContainer.setVisibility(View.VISIBLE);
            tvSignUpNow.setVisibility(View.VISIBLE);
            slSignUpNow.setVisibility(View.VISIBLE);
            tvCreateNewOrder.setVisibility(View.VISIBLE);
            slCreateNewOrder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the profile screen, back here does not pop the back stack; it asks HomeActivity to
     * select page 3 and then removes the arrow.
     */
    private void initToolbar() {
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);
        }

        tvToolbarTitle.setText(getString(R.string.notifications));

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) activity).selectPage(3);
                toolbar.setNavigationIcon(null);
            }
        });
    }

    private void initListeners() {
        tvSignUpNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-up opens LoginActivity on top of the host activity without finishing it.
                // Create-order goes to the same page 3 that the toolbar's back arrow selects.
                Intent handleIntent = new Intent(getActivity(), LoginActivity.class);
                startActivity(handleIntent);
            }
        });
        tvCreateNewOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) activity).selectPage(3);
            }
        });
    }


}
