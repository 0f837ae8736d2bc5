/*
 * Runs the phone app's home screen: a drawer holding MainMenuFragment, a row of page tabs, a
 * second tab row used only on the human-translation page, and one container shared by pages and
 * the screens opened over them. selectPage and showHumanTranslationTab clear every pushed screen
 * and replace the container with a page, while changeFragment pushes a screen onto the back stack;
 * when the stack empties the toolbar goes back to the page's title and sidebar button.
 * currentPage, the human-translation tab and showingSpeechToSpeech survive recreation through the
 * saved state. Picked files are turned into FileInfoPojo groups and handed to the order form, and
 * the user's plan is fetched and stored for the sidebar and translation pages.
 */
package com.garrefen.translate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrefen.translate.Fragments.AccessControlFragment;
import com.garrefen.translate.Fragments.AddNewPaymentMethodFragment;
import com.garrefen.translate.Fragments.BillingHistoryFragment;
import com.garrefen.translate.Fragments.ChangeLanguageFragment;
import com.garrefen.translate.Fragments.ChangePasswordFragment;
import com.garrefen.translate.Fragments.ContactUsFragments;
import com.garrefen.translate.Fragments.DeleteAccountFragment;
import com.garrefen.translate.Fragments.DeleteDiscriptionFragment;
import com.garrefen.translate.Fragments.DeviceHistoryFragment;
import com.garrefen.translate.Fragments.DiscussQuoteFragment;
import com.garrefen.translate.Fragments.DoNotApproveFragment;
import com.garrefen.translate.Fragments.EditProfileFragment;
import com.garrefen.translate.Fragments.FreeTranslationFragment;
import com.garrefen.translate.Fragments.InviteFriendsFragment;
import com.garrefen.translate.Fragments.InvoiceWebviewFragment;
import com.garrefen.translate.Fragments.LiveHelpFragment;
import com.garrefen.translate.Fragments.MainMenuFragment;
import com.garrefen.translate.Fragments.MyProfileFragment;
import com.garrefen.translate.Fragments.NotificationFragment;
import com.garrefen.translate.Fragments.OcrTextRecognizeFragment;
import com.garrefen.translate.Fragments.OrderDetailFragment;
import com.garrefen.translate.Fragments.PaymentMethodFragment;
import com.garrefen.translate.Fragments.PhraseBookFragment;
import com.garrefen.translate.Fragments.PrivacyPolicyFragment;
import com.garrefen.translate.Fragments.ProfileSettingFragment;
import com.garrefen.translate.Fragments.ProjectDetailNewFragment;
import com.garrefen.translate.Fragments.QuoteThankyouFragment;
import com.garrefen.translate.Fragments.SelectCardTypeFragment;
import com.garrefen.translate.Fragments.SelectMethodFragment;
import com.garrefen.translate.Fragments.SettingsFragment;
import com.garrefen.translate.Fragments.SpeechToSpeechTranslationFragment;
import com.garrefen.translate.Fragments.SubscriptionsFragment;
import com.garrefen.translate.Fragments.TermsOfUseFragment;
import com.garrefen.translate.Fragments.TextTranslationFragment;
import com.garrefen.translate.Fragments.TrackMyProjectsFragment;
import com.garrefen.translate.Interfaces.OnBackPressedInteractionListener;
import com.garrefen.translate.Interfaces.OnSelectFilesInteractionListener;
import com.garrefen.translate.Pojo.FileInfoPojo;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsPlanListData;
import com.garrefen.translate.http_client.WsPlanResponse;
import com.garrefen.translate.util.FileUtils;
import com.garrefen.translate.util.FragmentEntry;
import com.garrefen.translate.util.SPUser;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The phone app's home: a toolbar, the sidebar, and four pages chosen in the bottom bar (phrase
 * book, translate, notifications, human translation with its new-order and track-my-projects
 * tabs). Every other screen opens over the pages through changeFragment.
 */
public class HomeActivity extends BaseActivity implements
        FreeTranslationFragment.OnFreeTranslationInteractionListener,
        SpeechToSpeechTranslationFragment.SpeechToSpeechFragInteractionListener,
        SettingsFragment.OnSettingsInteractionListener,
        InviteFriendsFragment.OnInviteFriendsInteractionListener,
        InvoiceWebviewFragment.OnInvoiceWebviewInteractionListener,
        BillingHistoryFragment.OnBillingHistoryInteractionListener,
        DeviceHistoryFragment.OnDeviceHistoryInteractionListener,
        AddNewPaymentMethodFragment.OnAddNewPaymentMethodInteractionListener,
        ProjectDetailNewFragment.OnProjectDetailNewInteractionListener,
        SubscriptionsFragment.OnSubscriptionFragementInteractionListener,
        TermsOfUseFragment.TermsOfUseFragmentSaveFileInteractionListener,
        TextTranslationFragment.TextTranslationSaveFileInteractionListener,
        OrderDetailFragment.OrderDetailSaveFileInteractionListener {

    /**
     * Intent extra read on a fresh start; only the human-translation value changes the first page,
     * any other value or none opens the translate page.
     */
    public static final String HOME_FEATURE_KEY = "home_feature";
    public static final String HOME_FEATURE_FREE_TRANSLATION = "free_translation";
    public static final String HOME_FEATURE_HUMAN_TRANSLATION = "human_translation";

    /**
     * Set while a language list or dialog of a page is open.
     */
    public static boolean isDialogShown = false;

    /**
     * These numbers are tab positions: onCreate adds the tabs to tlPages in this same order, so
     * the two must stay aligned.
     */
    public static final int PAGE_PHRASE_BOOK = 0;
    public static final int PAGE_TRANSLATE = 1;
    public static final int PAGE_NOTIFICATIONS = 2;
    public static final int PAGE_HUMAN_TRANSLATION = 3;

    /**
     * 1001 is the request code whose result opens the upgrade screen, 43 the document picker's,
     * and CODE_FILES_PICKED the code under which picked files are handed to the order form's own
     * onActivityResult.
     */
    private static final int CODE_SUBSCRIPTION_FRAGMENT = 1001;
    private static final int CODE_PICK_FILES = 43;
    private static final int CODE_FILES_PICKED = 1;

    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private TabLayout tlPages;
    private TabLayout tlHumanTranslation;
    private MainMenuFragment mainMenuFragment;
    /**
     * Stays -1 until selectPage or the restore path sets it; resetToolbar reads the tab at this
     * position, so it must hold a real page before the toolbar is reset.
     */
    private int currentPage = -1;
    /**
     * Remembers whether the translate page was last switched to its speech-to-speech mode, so that
     * choosing that page again reopens the same mode.
     */
    private boolean showingSpeechToSpeech = false;

    /**
     * Set by the order form and the terms screen; onBackPressed hands Back to them only while
     * their fragment is the one shown.
     */
    private OnBackPressedInteractionListener orderDetailBackListener;
    private OnBackPressedInteractionListener termsOfUseBackListener;
    /**
     * Set by the order form; the upload sheet's text option calls it.
     */
    private OnSelectFilesInteractionListener selectFilesListener;

    /**
     * Reselecting the current tab also calls selectPage, so tapping it clears the screens pushed
     * over the page and rebuilds it.
     */
    private final TabLayout.OnTabSelectedListener pageListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            selectPage(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            selectPage(tab.getPosition());
        }
    };

    /**
     * As with the page tabs, reselecting a tab rebuilds it and clears pushed screens; order data
     * is not kept, so the order form starts from an empty map.
     */
    private final TabLayout.OnTabSelectedListener humanTranslationTabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            showHumanTranslationTab(tab.getPosition(), null);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            showHumanTranslationTab(tab.getPosition(), null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        drawerLayout = findViewById(R.id.drawer_layout);
        // Lets the free-translation page react to the sidebar opening and closing; other pages get
        // no notice.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                Fragment page = currentFragment();
                if (page instanceof FreeTranslationFragment) {
                    ((FreeTranslationFragment) page).onSideMenuOpening();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                Fragment page = currentFragment();
                if (page instanceof FreeTranslationFragment) {
                    ((FreeTranslationFragment) page).onSideMenuClosed();
                }
            }
        });

        mainMenuFragment = new MainMenuFragment();
        // commitNow attaches the sidebar at once, so its view exists before onPostCreate picks the
        // first page and takes the toolbar back.
        getSupportFragmentManager().beginTransaction().replace(R.id.sidebar_container, mainMenuFragment).commitNow();

        tlPages = findViewById(R.id.tl_pages);
        tlPages.addTab(tlPages.newTab().setText(R.string.phrase_book));
        tlPages.addTab(tlPages.newTab().setText(R.string.translate));
        tlPages.addTab(tlPages.newTab().setText(R.string.notifications));
        tlPages.addTab(tlPages.newTab().setText(R.string.human_translation));
        tlHumanTranslation = findViewById(R.id.tl_human_translation);
        tlHumanTranslation.addTab(tlHumanTranslation.newTab().setText(R.string.new_order));
        tlHumanTranslation.addTab(tlHumanTranslation.newTab().setText(R.string.track_my_projects));

        // Pushed screens change the toolbar (for example PaymentMethodFragment sets a back icon),
        // so once the last one is popped the page's title and sidebar button are put back.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                resetToolbar();
            }
        });

        checkCurrentAppVersion();
    }

    /**
     * The first page opens once the sidebar has its view: the sidebar takes the toolbar when it
     * makes its view, and the page takes it back, as when the user picks a page.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String feature = getIntent().getStringExtra(HOME_FEATURE_KEY);
            // The tab listeners are not attached yet, and selectPage detaches its listener while
            // selecting anyway, so the page is built only once.
            selectPage(HOME_FEATURE_HUMAN_TRANSLATION.equals(feature) ? PAGE_HUMAN_TRANSLATION : PAGE_TRANSLATE);
        } else {
            // On recreation the fragment manager restores the fragments itself, so only tab state
            // is set here and no new page is shown; the listeners are attached afterwards so these
            // selections trigger nothing.
            currentPage = savedInstanceState.getInt("current_page", PAGE_TRANSLATE);
            showingSpeechToSpeech = savedInstanceState.getBoolean("showing_speech_to_speech", false);
            tlPages.getTabAt(currentPage).select();
            // Any saved value other than 1, including -1 when no tab was selected, falls back to
            // the order-form tab.
            tlHumanTranslation.getTabAt(savedInstanceState.getInt("human_translation_tab", 0) == 1 ? 1 : 0).select();
            tlHumanTranslation.setVisibility(currentPage == PAGE_HUMAN_TRANSLATION ? View.VISIBLE : View.GONE);
            // With a pushed screen restored, the toolbar is left as that screen set it.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                resetToolbar();
            }
        }
        tlPages.addOnTabSelectedListener(pageListener);
        tlHumanTranslation.addOnTabSelectedListener(humanTranslationTabListener);

        // Only on a fresh start: after recreation a detail screen opened earlier comes back with
        // the back stack, so opening it again would push it twice.
        if (savedInstanceState == null) {
            openPushedQuote(getIntent());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_page", currentPage);
        // getSelectedTabPosition gives -1 when no tab is selected; the restore path maps that to
        // 0.
        outState.putInt("human_translation_tab", tlHumanTranslation.getSelectedTabPosition());
        outState.putBoolean("showing_speech_to_speech", showingSpeechToSpeech);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent calls see this intent; onFilesPicked also writes its extras
        // onto the intent returned there.
        setIntent(intent);
        openPushedQuote(intent);
    }

    /**
     * A push message's quote opens on its details.
     */
    private void openPushedQuote(Intent intent) {
        // Only intents with a "quote_id" extra do anything. The map carries the id, the "type"
        // extra and a from-push flag, and changeFragment passes it on as "quote_data".
        String quoteId = intent.getStringExtra("quote_id");
        if (quoteId != null) {
            HashMap<String, Object> quote = new HashMap<>();
            quote.put("quote_id", quoteId);
            quote.put("type", intent.getStringExtra("type"));
            quote.put("from_push_notification", true);
            changeFragment(FragmentEntry.PROJECT_DETAIL_NEW, quote);
        }
    }

    @Override
    protected void appEnteredForeground() {
        // Starts the biometric screen only for a logged-in user who has the biometric setting on;
        // otherwise nothing happens.
        if (SPUser.haveLoggedInUser(this) && SPUser.getIsBiometeric(this, SPUser.IS_BIOMETERIC)) {
            startActivity(new Intent(this, BoimetericAuthActivity.class));
        }
    }

    /**
     * Pages and pushed screens share this container, so the result is whichever is on top, or null
     * before the first page is added.
     */
    private Fragment currentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The page's title bar: its title, the sidebar button, no subscription header.
     */
    private void resetToolbar() {
        toolbar.setVisibility(View.VISIBLE);
        toolbar.findViewById(R.id.ll_subscription).setVisibility(View.GONE);
        toolbar.findViewById(R.id.tv_home_title).setVisibility(View.VISIBLE);
        ((TextView) toolbar.findViewById(R.id.tv_home_title)).setText(tlPages.getTabAt(currentPage).getText());
        // A new toggle puts the sidebar icon back after a pushed screen replaced the navigation
        // icon; the click listener set next then opens the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.main_menu, R.string.main_menu);
        toggle.syncState();
        toolbar.setNavigationOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));
    }

    private void clearBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // Popping inclusively by the first entry's id removes every pushed screen in one step;
            // an empty stack is left alone.
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private void showPage(Fragment fragment) {
        // Pushed screens are cleared first so the page replaces the base of the stack, and the
        // page transaction is not added to the back stack, so Back cannot undo a page change.
        clearBackStack();
        resetToolbar();
        getSupportFragmentManager().beginTransaction().setReorderingAllowed(true).replace(R.id.fragment_container, fragment).commit();
    }

    public void selectPage(int page) {
        // Pages can be chosen from the sidebar, so it is closed first.
        drawerLayout.closeDrawer(GravityCompat.START);
        currentPage = page;
        TabLayout.Tab tab = tlPages.getTabAt(page);
        // The tab is selected only if it is not already, with the listener removed meanwhile so
        // selecting it in code does not call selectPage again.
        if (tab != null && !tab.isSelected()) {
            tlPages.removeOnTabSelectedListener(pageListener);
            tab.select();
            tlPages.addOnTabSelectedListener(pageListener);
        }
        // The second tab row shows only on the human-translation page.
        tlHumanTranslation.setVisibility(page == PAGE_HUMAN_TRANSLATION ? View.VISIBLE : View.GONE);
        switch (page) {
            case PAGE_PHRASE_BOOK:
                showPage(new PhraseBookFragment());
                break;
            case PAGE_NOTIFICATIONS:
                showPage(new NotificationFragment());
                break;
            case PAGE_HUMAN_TRANSLATION:
                // Reopens the tab last selected; any value other than 1, including -1, gives the
                // order form.
                showHumanTranslationTab(tlHumanTranslation.getSelectedTabPosition() == 1 ? 1 : 0, null);
                break;
            default:
                // Covers PAGE_TRANSLATE and any other number; the speech flag picks between the
                // two translate screens.
                showPage(showingSpeechToSpeech ? new SpeechToSpeechTranslationFragment() : new FreeTranslationFragment());
                break;
        }
    }

    /**
     * Lets other screens jump straight to a human-translation tab. Example: selectTab(1) from the
     * translate page sets currentPage to 3, selects its tab silently, shows the tab row, then
     * shows the projects list without first building the order form.
     */
    public void selectTab(int tab) {
        if (currentPage != PAGE_HUMAN_TRANSLATION) {
            currentPage = PAGE_HUMAN_TRANSLATION;
            tlPages.removeOnTabSelectedListener(pageListener);
            tlPages.getTabAt(PAGE_HUMAN_TRANSLATION).select();
            tlPages.addOnTabSelectedListener(pageListener);
            tlHumanTranslation.setVisibility(View.VISIBLE);
        }
        showHumanTranslationTab(tab, null);
    }

    /**
     * Tab 0 is the order form (with the order data handed on, if any), tab 1 the user's projects.
     */
    private void showHumanTranslationTab(int tab, HashMap orderData) {
        // Callers pass 0 or 1, the only tabs added in onCreate; selecting in code is done with the
        // listener removed so the tab is shown once.
        TabLayout.Tab humanTab = tlHumanTranslation.getTabAt(tab);
        if (!humanTab.isSelected()) {
            tlHumanTranslation.removeOnTabSelectedListener(humanTranslationTabListener);
            humanTab.select();
            tlHumanTranslation.addOnTabSelectedListener(humanTranslationTabListener);
        }
        // A null order map becomes an empty one, so the order form always receives a map.
        showPage(tab == 1 ? new TrackMyProjectsFragment() : OrderDetailFragment.newInstance(orderData == null ? new HashMap() : orderData));
    }

    /**
     * Sets the flag before showing the screen so that a later selectPage(PAGE_TRANSLATE) reopens
     * speech-to-speech.
     */
    public void initComponents_SpeechToSpeechTranslations() {
        showingSpeechToSpeech = true;
        showPage(new SpeechToSpeechTranslationFragment());
    }

    /**
     * Only clears the flag; the next selectPage(PAGE_TRANSLATE) then shows
     * FreeTranslationFragment.
     */
    @Override
    public void updateTabFreeTranslationTool() {
        showingSpeechToSpeech = false;
    }

    /**
     * Shows a page's fragment in place of the current one, with the action bar back.
     */
    public void replaceFragment(Fragment fragment) {
        getSupportActionBar().show();
        showPage(fragment);
    }

    /**
     * Pushes the screen for an entry onto the back stack. data must match the entry: a String for
     * QUOTE_THANKYOU and SUBSCRIPTION_INVOICE, a Bundle for SUBSCRIPTION_PAYMENT_THANKYOU, a
     * Serializable for the quote screens, a HashMap or null for TEXT_TRANSLATIONS; other types
     * make the casts throw ClassCastException.
     */
    public void changeFragment(FragmentEntry fragmentEntry, Object data) {
        drawerLayout.closeDrawer(GravityCompat.START);
        Fragment fragment;
        // Extras gathered in the switch; they are merged into the fragment's arguments afterwards.
        Bundle args = new Bundle();
        switch (fragmentEntry) {
            case MY_PROFILE:
                fragment = new MyProfileFragment();
                break;
            case EDIT_PROFILE:
                fragment = new EditProfileFragment();
                break;
            case CHANGE_PASSWORD:
                fragment = new ChangePasswordFragment();
                break;
            case PROFILE_SETTING:
                fragment = new ProfileSettingFragment();
                break;
            case ACCESS_CONTROL:
                fragment = new AccessControlFragment();
                break;
            case DEACTIVATE_ACCOUNT:
                fragment = new DeleteDiscriptionFragment(true);
                break;
            case DELETE_ACCOUNT:
                fragment = new DeleteDiscriptionFragment(false);
                break;
            case FINAL_DELETE_ACCOUNT:
                fragment = new DeleteAccountFragment(data);
                break;
            case INVITE_FRIENDS:
                fragment = new InviteFriendsFragment();
                break;
            case LIVE_HELP:
                fragment = new LiveHelpFragment();
                break;
            case CONTACT_US:
                fragment = new ContactUsFragments();
                break;
            case SETTINGS:
                fragment = new SettingsFragment();
                break;
            case CHANGE_LANGUAGE:
                fragment = new ChangeLanguageFragment();
                break;
            case TERMS_OF_USE:
                // The terms screen gets the map only when data is a HashMap; anything else opens
                // it without one.
                fragment = data instanceof HashMap ? TermsOfUseFragment.newInstance((HashMap) data) : new TermsOfUseFragment();
                break;
            case PRIVACY_POLICY:
                fragment = new PrivacyPolicyFragment();
                break;
            case UPGRADE_SUBSCRIPTIONS:
                fragment = new SubscriptionsFragment();
                putPlanArguments(args, data);
                break;
            case SELECT_METHOD:
                fragment = new SelectMethodFragment();
                putPlanArguments(args, data);
                break;
            case SELECT_CARD_TYPE:
                fragment = new SelectCardTypeFragment();
                putPlanArguments(args, data);
                break;
            case PAYMENT_METHOD:
                fragment = new PaymentMethodFragment();
                break;
            case ADD_NEW_PAYMENT_METHOD:
                fragment = new AddNewPaymentMethodFragment();
                break;
            case QUOTE_THANKYOU:
                fragment = new QuoteThankyouFragment();
                args.putString("quote_for", (String) data);
                break;
            case SUBSCRIPTION_PAYMENT_THANKYOU:
                fragment = new QuoteThankyouFragment();
                // The Bundle's entries pass straight through, and the latest plan is requested so
                // the sidebar and translation pages show the new plan once it arrives.
                args.putAll((Bundle) data);
                doCallGetUserLatestPlan();
                break;
            case SUBSCRIPTION_INVOICE:
                fragment = new InvoiceWebviewFragment();
                args.putString("invoice_url", (String) data);
                break;
            case DEVICE_HISTORY:
                fragment = new DeviceHistoryFragment();
                break;
            case BILLING_HISTORY:
                fragment = new BillingHistoryFragment();
                break;
            case PROJECT_DETAIL_NEW:
                fragment = new ProjectDetailNewFragment();
                args.putSerializable("quote_data", (Serializable) data);
                break;
            case DISCUSS_QUOTE:
                fragment = new DiscussQuoteFragment();
                args.putSerializable("quote_info", (Serializable) data);
                break;
            case DO_NOT_APPROVE:
                fragment = new DoNotApproveFragment();
                args.putSerializable("quote_info", (Serializable) data);
                break;
            case TEXT_TRANSLATIONS:
                fragment = TextTranslationFragment.newInstance(data == null ? new HashMap() : (HashMap) data);
                break;
            case ORDER_PLACED:
                // Opens a separate activity and pushes nothing here.
                startActivity(new Intent(this, QuoteThankyouActivity.class));
                return;
            default:
                // Entries without a case push nothing.
                return;
        }
        // Arguments a newInstance call already set are kept and extended, not replaced; an empty
        // args bundle leaves the fragment's arguments as they were.
        if (!args.isEmpty()) {
            Bundle fragmentArgs = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
            fragmentArgs.putAll(args);
            fragment.setArguments(fragmentArgs);
        }
        // The entry name serves as both fragment tag and back-stack name.
        getSupportFragmentManager().beginTransaction().setReorderingAllowed(true)
                .replace(R.id.fragment_container, fragment, fragmentEntry.toString())
                .addToBackStack(fragmentEntry.toString())
                .commit();
    }

    /**
     * The plan screens take the chosen plan as "Card_data" and the upgrade flag as "isUpgradePlan".
     */
    private void putPlanArguments(Bundle args, Object data) {
        // The map form comes from onActivityResult, where "isUpgradePlan" is true only if the map
        // holds Boolean TRUE; a bare WsPlanListData counts as an upgrade. Any other data,
        // including null, adds no plan extras.
        if (data instanceof Map) {
            Map map = (Map) data;
            args.putSerializable("Card_data", (Serializable) map.get("Card_data"));
            args.putBoolean("isUpgradePlan", Boolean.TRUE.equals(map.get("isUpgradePlan")));
        } else if (data instanceof WsPlanListData) {
            args.putSerializable("Card_data", (WsPlanListData) data);
            args.putBoolean("isUpgradePlan", true);
        }
    }

    /**
     * Asks the web service for the user's (or this device's) current plan, keeps it as the
     * subscriptions screen does, then lets the shown screens refresh.
     */
    public void doCallGetUserLatestPlan() {
        // A logged-out user sends an empty user id; the device id is always sent.
        String userId = SPUser.haveLoggedInUser(this) ? SPUser.getValue(this, "user_id") : "";
        String deviceId = SPUser.getDeviceID(this, "device_id");
        DTServiceInterface dtsi = DTServiceGenerator.createService(DTServiceInterface.class);
        dtsi.getUserLatestPlan(deviceId, userId).enqueue(new Callback<WsPlanResponse>() {
            @Override
            public void onResponse(Call<WsPlanResponse> call, Response<WsPlanResponse> response) {
                WsPlanResponse planResponse = response.body();
                // Answers arriving after the activity is finishing, or with no body, a status that
                // is not true, or no plan, are ignored, as are failures, so the stored plan values
                // stay as they were.
                if (isFinishing() || planResponse == null || !Boolean.TRUE.equals(planResponse.status) || planResponse.data == null) {
                    return;
                }
                WsPlanListData plan = planResponse.data;
                // Stored under the keys the subscriptions screen also uses, so the screens read
                // them from the same preferences.
                SPUser.setValue(HomeActivity.this, "remaining_text_count", plan.remainingCharacterCount);
                SPUser.setValue(HomeActivity.this, "per_day_characters_limit_count", plan.characterLimit);
                SPUser.setValue(HomeActivity.this, "subscription_plan_name", plan.name);
                SPUser.setValue(HomeActivity.this, "plan_start_date", plan.start_date);
                SPUser.setValue(HomeActivity.this, "plan_end_date", plan.end_date);
                updateShownFields();
            }

            @Override
            public void onFailure(Call<WsPlanResponse> call, Throwable t) {
            }
        });
    }

    private void updateShownFields() {
        // Screens without a view are skipped; they read the stored values when they next build.
        if (mainMenuFragment.isAdded() && mainMenuFragment.getView() != null) {
            mainMenuFragment.onUpdateFeilds();
        }
        Fragment page = currentFragment();
        if (page instanceof FreeTranslationFragment && page.getView() != null) {
            ((FreeTranslationFragment) page).onUpdateFeilds();
        } else if (page instanceof SpeechToSpeechTranslationFragment && page.getView() != null) {
            ((SpeechToSpeechTranslationFragment) page).onUpdateFeilds();
        }
    }

    /**
     * The upload sheet of the order form: files from the device, or a text typed in.
     */
    public void uploadfiles() {
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_upload_files_dialog, null);
        final BottomSheetDialog bottomDialog = new BottomSheetDialog(this);
        bottomDialog.setContentView(view);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> bottomDialog.dismiss());
        view.findViewById(R.id.tv_file_manager).setOnClickListener(v -> {
            // Multiple documents of any type may be picked; the result returns to onActivityResult
            // under CODE_PICK_FILES.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setType("*/*");
            startActivityForResult(intent, CODE_PICK_FILES);
            bottomDialog.dismiss();
        });
        view.findViewById(R.id.tv_text_files).setOnClickListener(v -> {
            // The translation type is stored first; the order form's listener, if registered, then
            // starts a new text entry, and without one only the stored value changes.
            SPUser.setValue(this, "current_translation_type", "text");
            if (selectFilesListener != null) {
                selectFilesListener.onNewTextFilePressed();
            }
            bottomDialog.dismiss();
        });
        bottomDialog.show();
    }

    public void initOrderDetailFragmentInteractionListener(OnBackPressedInteractionListener listener) {
        orderDetailBackListener = listener;
    }

    public void initTermsOfUseInteractionListener(OnBackPressedInteractionListener listener) {
        termsOfUseBackListener = listener;
    }

    public void initSelectFilesOrderDetailsInteractionListener(OnSelectFilesInteractionListener listener) {
        selectFilesListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the subscriptions screen started with code 1001: opens the upgrade screen with
        // the plan in the map form putPlanArguments reads.
        if (requestCode == CODE_SUBSCRIPTION_FRAGMENT && resultCode == RESULT_OK && data != null) {
            HashMap<String, Object> plan = new HashMap<>();
            plan.put("Card_data", data.getSerializableExtra("plan"));
            plan.put("isUpgradePlan", data.getBooleanExtra("isUpgradePlan", false));
            changeFragment(FragmentEntry.UPGRADE_SUBSCRIPTIONS, plan);
        } else if (requestCode == CODE_PICK_FILES && resultCode == RESULT_OK && data != null) {
            onFilesPicked(data);
        }
    }

    /**
     * Copies each picked document into the app's files and hands them, by kind, to the order form
     * as the extras it reads.
     */
    private void onFilesPicked(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        // Several picks arrive as ClipData and a single pick as getData, so ClipData is checked
        // first.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        HashMap<String, ArrayList<FileInfoPojo>> filesByType = new HashMap<>();
        for (Uri uri : uris) {
            try {
                FileInfoPojo file = copyPickedFile(uri);
                // Files are grouped by kind; one whose conversion throws is skipped while the
                // others go on.
                filesByType.computeIfAbsent(file.getFile_type(), k -> new ArrayList<>()).add(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Fragment orderForm = currentFragment();
        for (Map.Entry<String, ArrayList<FileInfoPojo>> entry : filesByType.entrySet()) {
            // The activity's own intent is used as the carrier, so extras set for an earlier group
            // are still present on later deliveries.
            Intent files = getIntent();
            files.putExtra("file_type", entry.getKey());
            // Each video goes out in its own delivery, e.g. two videos give two calls with
            // different "video_path" values.
            if (entry.getKey().equals("video")) {
                // The form takes one video at a time, by its path and name.
                for (FileInfoPojo video : entry.getValue()) {
                    files.putExtra("video_path", video.getFile_path());
                    files.putExtra("file_name", video.getFile_name());
                    deliverPickedFiles(orderForm, files);
                }
            } else {
                // The list key comes from the kind: "document" gives "doc_list", "image" gives
                // "image_list", "audio" gives "audio_list".
                files.putExtra(entry.getKey().equals("document") ? "doc_list" : entry.getKey() + "_list", entry.getValue());
                deliverPickedFiles(orderForm, files);
            }
        }
    }

    private void deliverPickedFiles(Fragment orderForm, Intent files) {
        // Delivered only while the order form is the screen shown; otherwise nothing is handed on.
        if (orderForm instanceof OrderDetailFragment) {
            orderForm.onActivityResult(CODE_FILES_PICKED, RESULT_OK, files);
        }
    }

    private FileInfoPojo copyPickedFile(Uri uri) {
        File copy = FileUtils.getFile(this, uri);
        String name = copy.getName();
        String mimeType = getContentResolver().getType(uri);
        // Kind from MIME type: "image/png" gives image, "audio/mpeg" audio, "video/mp4" video,
        // while "application/pdf" or no type gives document.
        String fileType = mimeType == null ? "document" : mimeType.startsWith("image/") ? "image"
                : mimeType.startsWith("audio/") ? "audio" : mimeType.startsWith("video/") ? "video" : "document";
        FileInfoPojo file = new FileInfoPojo();
        file.setFile_name(name);
        file.setFile_path(copy.getAbsolutePath());
        file.setFile_uri(Uri.fromFile(copy).toString());
        file.setFile(copy);
        file.setFile_type(fileType);
        // Word count starts at "0" and there is no text file yet.
        file.setWords_count("0");
        file.setText_file_path("");
        return file;
    }

    @Override
    public void onBackPressed() {
        Fragment current = currentFragment();
        // Back goes in turn to the open drawer, the order form's or terms screen's registered
        // listener, the free-translation page if it consumes Back, the back stack, and only then
        // the default, which leaves the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (current instanceof OrderDetailFragment && orderDetailBackListener != null) {
            orderDetailBackListener.onBackButtonPressed();
        } else if (current instanceof TermsOfUseFragment && termsOfUseBackListener != null) {
            termsOfUseBackListener.onBackButtonPressed();
        } else if (current instanceof FreeTranslationFragment && ((FreeTranslationFragment) current).onConsumeBackButtonPressed()) {
            return;
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onToolbarBackButtonPressed() {
        // Pops one pushed screen; the back-stack listener resets the toolbar once none are left.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onshowTabLayout() {
        // Shows the second tab row again only on the human-translation page.
        tlHumanTranslation.setVisibility(currentPage == PAGE_HUMAN_TRANSLATION ? View.VISIBLE : View.GONE);
    }

    @Override
    public void askDevicePermission() {
        // Permission requests go through the splash screen, which is started over this one.
        startActivity(new Intent(this, SplashActivity.class));
    }

    @Override
    public void onRequestHumanTranslation() {
        selectPage(PAGE_HUMAN_TRANSLATION);
    }

    @Override
    public void onRequestCameraOcr(String from, String to) {
        // The OCR screen is pushed without a name, so Back returns to the page; the languages go
        // in as "source" and "target".
        OcrTextRecognizeFragment fragment = new OcrTextRecognizeFragment();
        Bundle args = new Bundle();
        args.putString("source", from);
        args.putString("target", to);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().setReorderingAllowed(true)
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void hideOrShowBottomView(boolean isShown) {
        // true hides the page tab row and false shows it.
        tlPages.setVisibility(isShown ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPassFilestoTermsOfUseFragmentListeners(HashMap hashMap) {
        // Shows the order form with the handed map, clearing pushed screens.
        showHumanTranslationTab(0, hashMap);
    }

    @Override
    public void onBackTextTranslationListeners() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onPassFilestoOrderDetailsListeners(HashMap orderDetailsData) {
        showHumanTranslationTab(0, orderDetailsData);
    }

    @Override
    public void onPassFilestoOtherscreensListeners(HashMap hmFilesData, FragmentEntry files) {
        // The entry and map go to changeFragment, so the map must be the data type that entry
        // expects.
        changeFragment(files, hmFilesData);
    }

    @Override
    public void onBackToHomeFromOrderDetailsListeners() {
        // Returns to the translate page, clearing pushed screens.
        selectPage(PAGE_TRANSLATE);
    }
}
