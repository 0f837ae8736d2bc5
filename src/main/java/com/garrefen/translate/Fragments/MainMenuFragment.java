/*
 * Builds the app's side menu: it inflates the menu layout, fills the profile header and plan
 * summary from values held in SPUser, and wires each menu row to a HomeActivity fragment change or
 * to the login screen. Guest or signed-in state is decided by whether the stored "user_id" is
 * empty, and updateSidebarForLoginStatus re-applies that state on creation, on resume and after
 * logout. A biometric row toggles the stored "IS_BIOMETERIC" flag after a successful
 * BiometricPrompt and then rebuilds its own label and icon. Logout goes through a confirm dialog,
 * then an asynchronous Retrofit call whose success clears stored user data, tells the watch and
 * redraws the menu as a guest.
 */
package com.garrefen.translate.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.garrefen.translate.BiometricLogin;
import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.LoginActivity;
import com.garrefen.translate.Pojo.WatchData;
import com.garrefen.translate.R;
import com.garrefen.translate.SendDataToWatch;
import com.garrefen.translate.Views.Radiobutton;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsBasicResponse;
import com.garrefen.translate.util.CircularImageView;
import com.garrefen.translate.util.DTUtils;
import com.garrefen.translate.util.FragmentEntry;
import com.garrefen.translate.util.SPUser;
import com.facebook.AccessToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Requires its host to be HomeActivity, since the row handlers, onResume and the logout callback
 * all cast getActivity() to it.
 */
public class MainMenuFragment extends DTFragment {
    private Activity activity;
    private LayoutInflater inflater;
    private TextView tvSubscriptionsPlanExpiry;
    private View ViewProfileInfoContainer;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private TextView tvUserEmail;
    private TextView tvUserEdit;
    private CircularImageView imProfileCircle;
    private TextView tvUsername;
    private ImageView imRightArrow;
    private TextView tvNavSubscriptionsPlan;
    private TextView languageTv;
    private View viewLogoutSeperator;
    private Radiobutton rbNavLogout;
    private RadioButton rbAddPaymentMethod;
    private LinearLayout llNavSubscriptions;
    private LinearLayout llNavDeviceHistory;
    private LinearLayout llNavBillingHistory;

    private RadioButton rbNavDeviceHistory;
    private RadioButton rbNavBillingHistory;

    /**
     * Fixed labels for the language row; they are not localized and are chosen in onCreateView.
     */
    private String englishSt="English";
    private String chineseSt="中文";

    BiometricLogin biometricLogin;
    /**
     * Executor, prompt and promptInfo are public and are rebuilt by biometricLogin and
     * biometricIntegration, so their values are always the most recently built ones.
     */
    public Executor executor;
    public BiometricPrompt biometricPrompt;
    public BiometricPrompt.PromptInfo promptInfo;

    private LinearLayout touchIdLL;
    private TextView touchIdTV;
    private ImageView bioImageIV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Field lookups must come before updateSidebarForLoginStatus, because that method
        // dereferences views that initSidebarComponents assigns.
        final View view = inflater.inflate(R.layout.sidebar, container, false);
        this.activity = getActivity();
        this.inflater = inflater;
        initSidebarComponents(view);
        updateSidebarForLoginStatus();
        // A stored locale value overrides the device setting; an empty value means none was
        // chosen, so the device language decides.
        String localeValue = SPUser.getLocaleValue(requireActivity());
        languageTv= view.findViewById(R.id.languageTv);

        if (localeValue.isEmpty()){
            // contains("zh") matches the plain language code, so any Chinese device language shows
            // chineseSt and every other language shows englishSt.
            if (getSystemLocale().contains("zh")) {
                languageTv.setText(chineseSt);
            }else {
                languageTv.setText(englishSt);
            }
        }else {
            // Only "zh", in any letter case, selects the Chinese label; any other non-empty stored
            // value shows English.
            if (localeValue.equalsIgnoreCase("zh"))
                languageTv.setText(chineseSt);
            else
                languageTv.setText(englishSt);
        }
        return view;
    }

    /**
     * From API 24 onward it reads the first entry of the user's locale preference list; on older
     * versions it reads the single default locale. Either way it returns the language code alone,
     * such as "zh" or "en".
     */
    private String getSystemLocale(){
        String xLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            xLocale = LocaleList.getDefault().get(0).getLanguage();
        } else {
            xLocale = Locale.getDefault().getLanguage();
        }
        return xLocale;
    }

    @Override
    public void onResume() {
        // Asks the host to fetch the latest plan on every resume, then re-applies login state and
        // the biometric row, so changes made on other screens appear when the menu comes back.
        super.onResume();
        ((HomeActivity) getActivity()).doCallGetUserLatestPlan();
        Log.e("APP", "Main Menu Fragment On Resume");
        updateSidebarForLoginStatus();
        biometricIntegration();
    }

    private void biometricLogin(View view) {
        // The main executor runs the prompt callbacks on the UI thread, where the views they touch
        // may be changed.
        executor = ContextCompat.getMainExecutor(getActivity());

        biometricPrompt = new BiometricPrompt(MainMenuFragment.this, executor, new BiometricPrompt.AuthenticationCallback() {

            // Errors and failed attempts only reach the superclass, so a cancelled or rejected
            // prompt leaves the stored flag unchanged.
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Flips the stored flag, so one successful authentication enables biometrics when
                // they were off and disables them when they were on.
                SPUser.saveIsBiometeric(getActivity(), "IS_BIOMETERIC", !SPUser.getIsBiometeric(getActivity(), "IS_BIOMETERIC"));
                SPUser.saveIsBioShown(getActivity(), "IsBioShown", true);
                // Calling biometricLogin again builds a new prompt and runs biometricIntegration,
                // which redraws the row as "Enable" or "Disable" to match the new flag.
                biometricLogin(view);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        });
        touchIdTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // promptInfo is assigned only in biometricIntegration's branch for a logged-in
                // user on a supported device, which is also the only branch that shows touchIdLL.
                biometricPrompt.authenticate(promptInfo);
            }
        });

        bioImageIV = view.findViewById(R.id.bioImageIV);

        biometricIntegration();

    }

    private void biometricIntegration() {
        // Hidden first and shown only when a user is logged in and the device supports biometrics.
        touchIdLL.setVisibility(View.GONE);

        String biometericType = "";
        // Orange and "Disable " mark biometrics as currently on; green and "Enable " mark them as
        // off.
        if (SPUser.getIsBiometeric(getActivity(), "IS_BIOMETERIC")) {
            touchIdTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.bio_orange));
            biometericType = "Disable ";
        } else {
            touchIdTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.bio_green));
            biometericType = "Enable ";
        }

        // Gets a new BiometricLogin on each call, and biometricType may be queried up to three
        // times as the branches are checked.
        biometricLogin = new BiometricLogin();
        if (SPUser.haveLoggedInUser(activity)) {
            if (biometricLogin.checkBioMetricSupported(getActivity())) {
                touchIdLL.setVisibility(View.VISIBLE);
                String biometersType = "";
                // The type word is added to the action word and then to " ID", so a fingerprint
                // device with the flag on reads "Disable Touch ID". The icon uses the same colour
                // rule as the text.
                if (biometricLogin.biometricType(getActivity()) == BiometricLogin.BiometricType.FACE) {
                    biometersType = "Face";
                    biometericType = biometericType + "Face";
                    if (SPUser.getIsBiometeric(getActivity(), "IS_BIOMETERIC"))
                        bioImageIV.setBackgroundResource(R.drawable.face_orange);
                    else
                        bioImageIV.setBackgroundResource(R.drawable.face_green);

                } else if (biometricLogin.biometricType(getActivity()) == BiometricLogin.BiometricType.FINGERPRINT) {
                    biometersType = "Touch";
                    biometericType = biometericType + "Touch";

                    if (SPUser.getIsBiometeric(getActivity(), "IS_BIOMETERIC"))
                        bioImageIV.setBackgroundResource(R.drawable.fingerprint_orange);
                    else
                        bioImageIV.setBackgroundResource(R.drawable.fingerprint_green);

                } else if (biometricLogin.biometricType(getActivity()) == BiometricLogin.BiometricType.IRIS) {
                    // Iris has no icon here, so the image view is hidden rather than given a
                    // background.
                    biometersType = "IRIS";
                    biometericType = biometericType + "IRIS";
                    bioImageIV.setVisibility(View.GONE);
                }

                touchIdTV.setText(biometericType + " ID");
                // Lets the user pass with a weak-class biometric or the device PIN, pattern or
                // password; the subtitle names the detected type.
                promptInfo = new BiometricPrompt.PromptInfo.Builder().setTitle("Login to Day Translations").setSubtitle("Authenticate with " + biometersType).setDeviceCredentialAllowed(true)
                        .setAllowedAuthenticators(BiometricManager.Authenticators.DEVICE_CREDENTIAL | BiometricManager.Authenticators.BIOMETRIC_WEAK).build();
            } else {
                touchIdLL.setVisibility(View.GONE);
            }
        } else {
            touchIdLL.setVisibility(View.GONE);

        }
    }

    /**
     * Lookups and listeners are set up once per view; text that depends on login state is set
     * later by updateSidebarForLoginStatus.
     */
    private void initSidebarComponents(View view) {
        initToolbar(view);
        ViewProfileInfoContainer = view.findViewById(R.id.layout_profile_info_container);
        tvUserEdit = view.findViewById(R.id.tv_user_edit);
        imRightArrow = view.findViewById(R.id.im_right_arrow);
        imProfileCircle = (CircularImageView) view.findViewById(R.id.im_profile_circle);
        tvUsername = view.findViewById(R.id.tv_username);
        tvUserEmail = view.findViewById(R.id.tv_user_email);

        // These three views must be found before biometricLogin runs, because biometricIntegration
        // reads all of them straight away.
        touchIdLL = view.findViewById(R.id.touchIdLL);
        touchIdTV = view.findViewById(R.id.touchIdTV);

        bioImageIV = view.findViewById(R.id.bioImageIV);

        //navigation
        biometricLogin(view);
        // Each navigation row passes a FragmentEntry and a null argument to
        // HomeActivity.changeFragment, which does the actual switch.
        Radiobutton rbNavInviteYourFriends = (Radiobutton) view.findViewById(R.id.rb_nav_invite_your_friends);
        rbNavInviteYourFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).changeFragment(FragmentEntry.INVITE_FRIENDS, null);
            }
        });
        Radiobutton rbNavLiveHelp = (Radiobutton) view.findViewById(R.id.rb_nav_live_helps);
        rbNavLiveHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).changeFragment(FragmentEntry.LIVE_HELP, null);
            }
        });
        Radiobutton rbNAvContactUs = (Radiobutton) view.findViewById(R.id.rb_nav_contact_us);
        rbNAvContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).changeFragment(FragmentEntry.CONTACT_US, null);

            }
        });
        Radiobutton rbNavSetting = (Radiobutton) view.findViewById(R.id.rb_nav_setting);
        rbNavSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).changeFragment(FragmentEntry.SETTINGS, null);
            }
        });
        Radiobutton rbNavLanguage = (Radiobutton) view.findViewById(R.id.rb_nav_language);
        rbNavLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).changeFragment(FragmentEntry.CHANGE_LANGUAGE, null);
            }
        });
        // The plan row and the llNavSubscriptions container further down both open
        // UPGRADE_SUBSCRIPTIONS.
        Radiobutton rbNavSubscriptions = (Radiobutton) view.findViewById(R.id.rb_nav_subscriptions);
        rbNavSubscriptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).changeFragment(FragmentEntry.UPGRADE_SUBSCRIPTIONS, null);
            }
        });

        rbAddPaymentMethod = view.findViewById(R.id.rb_nav_add_payment_method);
        rbAddPaymentMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check is made at tap time, so guests are sent to LoginActivity instead
                // of the payment screen.
                if (SPUser.haveLoggedInUser(activity)) {
                    ((HomeActivity) getActivity()).changeFragment(FragmentEntry.PAYMENT_METHOD, null);
                } else {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
            }
        });
        llNavSubscriptions = view.findViewById(R.id.llNavSubscriptions);
        tvNavSubscriptionsPlan = view.findViewById(R.id.tv_nav_subscriptions_plan);
        tvSubscriptionsPlanExpiry = view.findViewById(R.id.tv_nav_subscriptions_plan_expiry);

        // Shows an empty string when either plan date is missing or cannot be parsed.
        tvSubscriptionsPlanExpiry.setText(getExpiryDate());

        // Only the plan name "Free", in any letter case, is replaced by the localized title; other
        // names are shown as stored.
        if(SPUser.getValue(getContext(), "subscription_plan_name").equalsIgnoreCase("Free")){
            tvNavSubscriptionsPlan.setText(getResources().getString(R.string.title_free));
        }else{
            tvNavSubscriptionsPlan.setText(SPUser.getValue(getContext(), "subscription_plan_name"));
        }
        llNavSubscriptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).changeFragment(FragmentEntry.UPGRADE_SUBSCRIPTIONS, null);
            }
        });

        // The logout row opens a confirmation dialog and does not log out directly.
        rbNavLogout = (Radiobutton) view.findViewById(R.id.rb_nav_logout);
        viewLogoutSeperator = view.findViewById(R.id.view_logout_seperator);
        rbNavLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogoutDialog();
            }
        });
        llNavDeviceHistory = view.findViewById(R.id.llNavDeviceHistory);
        rbNavDeviceHistory = view.findViewById(R.id.rb_nav_device_history);
        rbNavDeviceHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).changeFragment(FragmentEntry.DEVICE_HISTORY, null);
            }
        });
        llNavBillingHistory = view.findViewById(R.id.llNavBillingHistory);

        rbNavBillingHistory = view.findViewById(R.id.rb_nav_billing_history);
        rbNavBillingHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).changeFragment(FragmentEntry.BILLING_HISTORY, null);
            }
        });

        ViewProfileInfoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the profile header opens MY_PROFILE only when a user id is stored; for
                // guests nothing happens here, and the email line leads to login instead.
                if (SPUser.getValue(activity, "user_id").length() != 0) {
                    ((HomeActivity) getActivity()).changeFragment(FragmentEntry.MY_PROFILE, null);
                }
            }
        });
    }

    /**
     * The toolbar belongs to the activity, not to this fragment's view. Its navigation button pops
     * the back stack, which closes the menu.
     */
    private void initToolbar(View view) {
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);
        }

        tvToolbarTitle.setText(getString(R.string.main_menu));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }

    private void updateSidebarForLoginStatus() {
        // An empty stored user id means a guest: the logout row, payment row and both history rows
        // are hidden, and a guest avatar and guest texts are shown.
        if (SPUser.getValue(activity, "user_id").length() == 0) {
            viewLogoutSeperator.setVisibility(View.GONE);
            rbNavLogout.setVisibility(View.GONE);
            imRightArrow.setVisibility(View.VISIBLE);
            tvUserEdit.setVisibility(View.INVISIBLE);
            imProfileCircle.setImageResource(R.drawable.avatar_guest);
            tvUsername.setText(getResources().getString(R.string.welcome_guest));
            tvUserEmail.setText(getResources().getString(R.string.sign_in_guest));
            // For guests the email line becomes a sign-in link; the signed-in branch removes this
            // listener, so it does not remain after login.
            tvUserEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
            });
            rbAddPaymentMethod.setVisibility(View.GONE);
            llNavDeviceHistory.setVisibility(View.GONE);
            llNavBillingHistory.setVisibility(View.GONE);

        } else {
            viewLogoutSeperator.setVisibility(View.VISIBLE);
            rbNavLogout.setVisibility(View.VISIBLE);
            imRightArrow.setVisibility(View.INVISIBLE);
            tvUserEdit.setVisibility(View.VISIBLE);
            // The display name is first and last name joined by one space.
            tvUsername.setText(SPUser.getValue(activity, "first_name") + " " + SPUser.getValue(activity, "last_name"));
            tvUserEmail.setText(SPUser.getValue(activity, "user_email"));
            tvUserEmail.setOnClickListener(null);
            // The bundled avatar is set first, so a blank URL or a slow image load still shows a
            // picture.
            imProfileCircle.setImageResource(R.mipmap.user_image_new);
            // Glide is called only for a non-empty stored URL and loads the image into the circle
            // view asynchronously.
            if (!SPUser.getValue(activity, "user_profile_pic").equalsIgnoreCase("")) {
                String url = SPUser.getValue(activity, "user_profile_pic");
                Glide.with(activity).load(url).into(imProfileCircle);
            }
            rbAddPaymentMethod.setVisibility(View.VISIBLE);
            llNavDeviceHistory.setVisibility(View.VISIBLE);
            llNavBillingHistory.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Builds a title-less dialog from logout_dialog: tv_second confirms and tv_first cancels.
     */
    private void LogoutDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.logout_dialog);

        // Sets the dialog width to 90% of the screen, so on a 1080-pixel-wide screen it is 972
        // pixels; height wraps the content.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
        // set height for the dialog
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setLayout(width, height);

        TextView tv_second = dialog.findViewById(R.id.tv_second);
        TextView tv_first = dialog.findViewById(R.id.tv_first);
        tv_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server call is made only when a user is logged in, and the dialog closes
                // either way.
                if (SPUser.haveLoggedInUser(activity)) {
                    getLogout();
                }
                dialog.dismiss();

            }
        });
        tv_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.getPermissions().isEmpty();
    }


    /**
     * A non-cancelable-by-touch progress dialog stays up until the response or failure callback
     * dismisses it.
     */
    private void getLogout() {
        final ProgressDialog mProgressDialog = new ProgressDialog(getContext());
        Call<WsBasicResponse> call = null;
        mProgressDialog.setMessage(getResources().getString(R.string.loading));
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        // Sends the stored user id and device id to the logout service.
        DTServiceInterface mDTServiceInterface = DTServiceGenerator.createService(DTServiceInterface.class);
        try {
            call = mDTServiceInterface.logout(
                    SPUser.getValue(activity, "user_id"),
                    SPUser.getDeviceID(getContext(), "device_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // enqueue runs the call off the main thread; Retrofit on Android delivers both callbacks
        // back on the main thread, so UI updates in them are allowed.
        call.enqueue(new Callback<WsBasicResponse>() {
            @Override
            public void onResponse(Call<WsBasicResponse> call, Response<WsBasicResponse> response) {
                try {
                    mProgressDialog.dismiss();
                    WsBasicResponse mWsBasicResponse = response.body();
                    // Logout counts as successful only for a non-null body whose status is true.
                    if ((mWsBasicResponse != null) && (mWsBasicResponse.status)) {
                        // The biometric flag is turned off before SPUser.clear removes the stored
                        // user data.
                        SPUser.saveIsBiometeric(getActivity(), "IS_BIOMETERIC", false);
                        SPUser.clear(activity);
                        WatchData watchData = new WatchData();
                        // The watch is told that no user is logged in and live translation is off,
                        // under the "LogoutData" key.
                        watchData.isLogin = false;
                        watchData.isLiveTranslationOn = false;
                        SendDataToWatch sendDataToWatch = new SendDataToWatch(getActivity());
                        sendDataToWatch.sendData(watchData, "LogoutData");
                        // With user data cleared, redrawing the sidebar shows the guest view, and
                        // the biometric row is then hidden by hand.
                        updateSidebarForLoginStatus();
                        singleActionAlertDialog(getString(R.string.alert), mWsBasicResponse.message, getString(R.string.dialog_button_ok));
                        touchIdLL.setVisibility(View.GONE);
                        ((HomeActivity) getActivity()).doCallGetUserLatestPlan();
                    } else {
                        // On a rejected logout both biometric flags are reset, and the server
                        // message is shown, or a generic server error when the body is null.
                        SPUser.saveIsBiometeric(getActivity(), "IS_BIOMETERIC", false);
                        SPUser.saveIsBioShown(getActivity(), "IsBioShown", false);
                        singleActionAlertDialog(getString(R.string.alert), mWsBasicResponse != null ? mWsBasicResponse.message : getString(R.string.error_server_encountered), getString(R.string.dialog_button_ok));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<WsBasicResponse> call, Throwable t) {
                // Picks the message by connectivity: online means the server failed, offline means
                // no internet.
                if (DTUtils.isOnline(getActivity())) {
                    singleActionAlertDialog(getString(R.string.alert), getString(R.string.error_server_encountered), getString(R.string.dialog_button_ok));
                    mProgressDialog.dismiss();
                } else {
                    singleActionAlertDialog(getString(R.string.alert), getString(R.string.no_internet_connection), getString(R.string.dialog_button_ok));
                    mProgressDialog.dismiss();
                }
                call.cancel();


            }
        });
    }

    /**
     * Reformats the stored yyyy-MM-dd start and end dates as "dd MMM yyyy". The month abbreviation
     * follows the default locale.
     */
    private String getExpiryDate() {
        String expiry = "";

        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Both dates must be non-empty; with either one missing the result stays an empty
            // string.
            if (!SPUser.getValue(getContext(), "plan_start_date").equals("") && !SPUser.getValue(getContext(), "plan_end_date").equals("")) {
                Date stDate = sourceFormat.parse(SPUser.getValue(getContext(), "plan_start_date"));
                Date endDate = sourceFormat.parse(SPUser.getValue(getContext(), "plan_end_date"));

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");

                String strStartDate = dateFormat.format(stDate);
                String strEndDate = dateFormat.format(endDate);

                // last four characters hold the year
                String strStartDateYear = strStartDate.substring(strStartDate.length() - 4, strStartDate.length());
                String strEndDateYear = strEndDate.substring(strEndDate.length() - 4, strEndDate.length());

                // When both years match, the year is cut from each date and written once at the
                // end; otherwise both dates are shown in full.
                if (strStartDateYear.equalsIgnoreCase(strEndDateYear)) {
                    expiry = strStartDate.substring(0, strStartDate.length() - 4) + " - " + strEndDate.substring(0, strEndDate.length() - 4) + " " + strEndDateYear;
                } else {
                    expiry = strStartDate + " - " + strEndDate;
                }

            } else {
                expiry = "";
            }

        } catch (ParseException e) {
            // A parse failure leaves expiry at its initial empty string, so the plan row shows no
            // dates.
            e.printStackTrace();
        }
        return expiry;
    }

    /**
     * Public refresh hook: it re-reads plan name, expiry and login state from SPUser in the same
     * way as initSidebarComponents and updateSidebarForLoginStatus.
     */
    public void onUpdateFeilds() {

        tvSubscriptionsPlanExpiry.setText(getExpiryDate());
        if(SPUser.getValue(getContext(), "subscription_plan_name").equalsIgnoreCase("Free")){
            tvNavSubscriptionsPlan.setText(getResources().getString(R.string.title_free));
        }else{
            tvNavSubscriptionsPlan.setText(SPUser.getValue(getContext(), "subscription_plan_name"));
        }

        updateSidebarForLoginStatus();

        // The session check from the DTFragment superclass runs only when a user is logged in.
        if (SPUser.haveLoggedInUser(getActivity())) {
            checkUserSessionActive();
        }

    }

}
