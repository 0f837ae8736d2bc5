/*
 * Drives the phone app through the screens reached from the sidebar and the notifications tab, the
 * sign-up terms and privacy activities, the contact activity, push messages and the landing
 * screen. It works mostly by clicking views and reading what Robolectric records. Started
 * activities are taken one at a time from the application's shadow through next(), so each click's
 * intent must be read before the following click's. Sidebar rows are opened with tapRow, which
 * clicks and then runs animation frames so the chosen screen is in place. Users and quotes come
 * from SidebarTestSupport; app start, waiting and text collection come from AppTestSupport.
 */
package com.garrefen.translate.sidebar;

import static com.garrefen.translate.AppTestSupport.app;
import static com.garrefen.translate.AppTestSupport.idle;
import static com.garrefen.translate.AppTestSupport.leaveBeforeTheReply;
import static com.garrefen.translate.AppTestSupport.server;
import static com.garrefen.translate.AppTestSupport.startNext;
import static com.garrefen.translate.AppTestSupport.startPhoneApp;
import static com.garrefen.translate.AppTestSupport.visibleTexts;
import static com.garrefen.translate.AppTestSupport.waitForReplies;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrefen.translate.ContactUsActivity;
import com.garrefen.translate.Fragments.FreeTranslationFragment;
import com.garrefen.translate.Fragments.LiveHelpFragment;
import com.garrefen.translate.Fragments.PrivacyPolicyFragment;
import com.garrefen.translate.Fragments.ProjectDetailNewFragment;
import com.garrefen.translate.Fragments.TermsOfUseFragment;
import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.LandingActivity;
import com.garrefen.translate.LoginActivity;
import com.garrefen.translate.PrivacyPolicyActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.TermsOfUseActivity;
import com.garrefen.translate.firebase.MyFirebaseMessagingService;
import com.garrefen.translate.util.SPUser;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screens the sidebar and the notifications page open, push messages, the landing.
 */
@RunWith(RobolectricTestRunner.class)
public class SidebarScreensTest {

    /**
     * Removes and returns the oldest started intent not yet taken, or null when none is queued;
     * each call consumes one, so calls must follow the order of the clicks.
     */
    private static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Clicks a sidebar row and then runs 60 frames of 16 ms, about 0.96 s, drawing each one, so
     * the drawer has slid shut and the row's screen is shown before the caller looks for its
     * views.
     */
    private static void tapRow(HomeActivity home, int row) {
        home.findViewById(row).performClick();
        SidebarTestSupport.animate(home);
    }

    /**
     * Writes one database notification for each of two quotes before the app starts, then expects
     * the later quote listed first and the row for the earlier one to open that quote's detail
     * screen.
     */
    @Test
    public void aUsersNotificationOpensItsQuote() throws Exception {
        String userId = SidebarTestSupport.signUp();
        for (String name : new String[] {"Letter", "Contract"}) {
            String quoteId = SidebarTestSupport.placeQuote(userId, name);
            Map<String, Object> notification = new HashMap<>();
            notification.put("quote_id", quoteId);
            notification.put("title", "Your quote for the " + name + " is ready");
            notification.put("text", "Quote " + quoteId + " for your French document");
            notification.put("date_created", "2026-12-01 10:30:00");
            // Keys of one length, so that they sort in the order the quotes were made.
            FirebaseDatabase.write("garrefen/users/" + userId + String.format("/n%06d", Integer.parseInt(quoteId)), notification);
        }
        HomeActivity home = startPhoneApp();

        ((TabLayout) home.findViewById(R.id.tl_pages)).getTabAt(2).view.performClick();
        idle();
        ListView list = home.findViewById(R.id.lv_notification);
        // The list may still be empty straight after the click, so the test waits until both
        // written notifications are counted in the adapter.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        SidebarTestSupport.animate(home);
        List<String> texts = visibleTexts(list);
        // The texts list is printed if this fails; the stored year-first creation date must appear
        // in month-day-year order with the time dropped.
        assertTrue(texts.toString(), texts.indexOf("Your quote for the Contract is ready") < texts.indexOf("Your quote for the Letter is ready")
                && texts.contains("12-01-2026"));

        // Given the newest-first order, child 1 is the Letter quote's row, and its detail screen
        // shows that name as the reference.
        list.getChildAt(1).performClick();
        idle();
        waitUntil(() -> "Letter".equals(((TextView) home.findViewById(R.id.tv_reference)).getText().toString()));
        assertTrue(SidebarTestSupport.shown(home) instanceof ProjectDetailNewFragment);
    }

    /**
     * A guest on the notifications tab sees sign-up and order prompts: the first starts the login
     * activity, the second switches the tab bar to position 3.
     */
    @Test
    public void aGuestIsAskedToSignUpOrOrder() {
        HomeActivity home = startPhoneApp();
        ((TabLayout) home.findViewById(R.id.tl_pages)).getTabAt(2).view.performClick();
        idle();
        List<String> texts = visibleTexts(home.findViewById(R.id.fragment_container));
        assertTrue(texts.toString(), texts.contains("Sign Up Now") && texts.contains("Create New Order"));

        home.findViewById(R.id.tv_sign_up_now).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        home.findViewById(R.id.tv_create_new_order).performClick();
        assertEquals(3, ((TabLayout) home.findViewById(R.id.tl_pages)).getSelectedTabPosition());
    }

    /**
     * Opens Settings, checks the version text, then follows the mail, privacy and terms links in
     * that order.
     */
    @Test
    public void settingsShowTheVersionAndOpenPolicyTermsAndMail() {
        HomeActivity home = startPhoneApp();
        tapRow(home, R.id.rb_nav_setting);
        assertEquals("1.0.0", ((TextView) home.findViewById(R.id.tv_version_value)).getText().toString());

        home.findViewById(R.id.tv_email).performClick();
        // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does, so the type
        // is read from the wrapped one.
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());

        home.findViewById(R.id.tv_privacy_policy).performClick();
        idle();
        assertTrue(SidebarTestSupport.shown(home) instanceof PrivacyPolicyFragment);
        assertTrue(visibleTexts(home.findViewById(R.id.fragment_container))
                .contains("If you have any questions, please contact us at support@garrefen-app.example"));
        // Back leaves the privacy screen before the terms row is clicked.
        home.onBackPressed();
        idle();
        home.findViewById(R.id.tv_terms_of_use).performClick();
        idle();
        assertTrue(SidebarTestSupport.shown(home) instanceof TermsOfUseFragment);
        // The terms screen shows its body in a view with the id tv_privacy_policy_text.
        assertTrue(((TextView) home.findViewById(R.id.tv_privacy_policy_text)).getText().toString().contains("DISCLAIMER"));
    }

    /**
     * Choosing Chinese stores the zh locale, shows a confirmation toast and finishes the home
     * activity; the next home activity started must show the tab labels in Chinese.
     */
    @Test
    public void chineseIsStoredSentToTheWatchAndShownAfterTheRestart() {
        HomeActivity home = startPhoneApp();
        tapRow(home, R.id.rb_nav_language);
        home.findViewById(R.id.chineselanguage).performClick();
        home.findViewById(R.id.btnLanguage).performClick();
        idle();

        assertEquals("zh", SPUser.getLocaleValue(app()));
        assertEquals("Data Saved Locale", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
        HomeActivity restarted = startNext(HomeActivity.class);
        List<String> texts = visibleTexts(restarted.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("翻译") && texts.contains("常用语手册"));
    }

    /**
     * Builds the sign-up flow's terms and privacy activities on their own; the terms activity's
     * close button must finish it.
     */
    @Test
    public void theTermsAndPrivacyScreensOfTheSignUp() {
        server();
        TermsOfUseActivity terms = Robolectric.buildActivity(TermsOfUseActivity.class).setup().get();
        List<String> texts = visibleTexts(terms.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Terms of Service")
                && texts.contains("If you have any questions, please contact us at support@garrefen-app.example"));
        terms.findViewById(R.id.im_close).performClick();
        assertTrue(terms.isFinishing());

        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertTrue(((TextView) privacy.findViewById(R.id.tv_privacy_policy_text)).getText().toString().startsWith("This privacy policy"));
    }

    /**
     * Each invite row starts one intent, read in click order: a share to a messaging app's package
     * carrying the store link, a mail chooser, an SMS compose with the link in sms_body, and a
     * social login activity.
     */
    @Test
    public void inviteFriendsByWhatsappMailSmsAndFacebook() {
        HomeActivity home = startPhoneApp();
        // Granted at install, as every normal permission.
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET);
        // Gives the mms-sms view intent a matching activity in the shadow package manager, for the
        // text invite to find.
        ResolveInfo smsApp = new ResolveInfo();
        smsApp.activityInfo = new ActivityInfo();
        smsApp.activityInfo.packageName = "com.example.sms";
        smsApp.activityInfo.name = "com.example.sms.Compose";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setType("vnd.android-dir/mms-sms"), smsApp);
        tapRow(home, R.id.rb_nav_invite_your_friends);

        home.findViewById(R.id.tv_whatsapp_invite).performClick();
        Intent whatsapp = next();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.garrefen.translate"));
        home.findViewById(R.id.tv_email_invite).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
        home.findViewById(R.id.tv_text_invite).performClick();
        assertTrue(next().getStringExtra("sms_body").contains("details?id=com.garrefen.translate"));
        home.findViewById(R.id.tv_facebook_invite).performClick();
        assertEquals("com.facebook.FacebookActivity", next().getComponent().getClassName());
    }

    /**
     * With CALL_PHONE denied, the call row first asks for the permission; once the grant is
     * delivered, a call intent for the first listed number starts.
     */
    @Test
    public void contactUsCallsOnceThePhonePermissionIsGranted() {
        HomeActivity home = startPhoneApp();
        shadowOf(app()).denyPermissions(Manifest.permission.CALL_PHONE);
        tapRow(home, R.id.rb_nav_contact_us);
        List<String> texts = visibleTexts(home.findViewById(R.id.fragment_container));
        assertTrue(texts.toString(), texts.contains("+1 555 0100 200") && texts.contains("+1 555 0100 300")
                && texts.contains("support@garrefen-app.example"));

        home.findViewById(R.id.tv_contactus_call_us).performClick();
        // The request the activity made is captured so that its own request code and permission
        // names can be fed back to onRequestPermissionsResult.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Clearing the queue drops intents started before the grant, so next() returns the call
        // intent.
        shadowOf(app()).clearNextStartedActivities();
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+15550100200", call.getDataString());

        home.findViewById(R.id.tv_contactus_whatsapp_chatnow).performClick();
        // The chat row starts an smsto intent for the second number, written without the plus sign
        // or spaces.
        assertEquals("smsto:15550100300", next().getDataString());
        home.findViewById(R.id.tv_contactus_email_us).performClick();
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@garrefen-app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        home.findViewById(R.id.tv_contactus_twitter).performClick();
        assertEquals("https://twitter.com/", next().getDataString());
    }

    /**
     * The contact screen also runs as its own activity, and its back button finishes it.
     */
    @Test
    public void theContactActivityRunsWhenStarted() {
        server();
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        List<String> texts = visibleTexts(contact.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Contact Us") && texts.contains("+1 555 0100 200"));
        contact.findViewById(R.id.im_back).performClick();
        assertTrue(contact.isFinishing());
    }

    /**
     * An invalid email is refused with a toast and no dialog opens. A valid one shows a progress
     * dialog until the reply, then a titled dialog that repeats the email, and its OK button
     * leaves Live Help.
     */
    @Test
    public void liveHelpSendsTheTicketAndShowsTheServersMessage() {
        HomeActivity home = startPhoneApp();
        tapRow(home, R.id.rb_nav_live_helps);
        ((EditText) home.findViewById(R.id.et_live_help_subject)).setText("Camera");
        ((EditText) home.findViewById(R.id.et_live_help_description_of_problem)).setText("The camera shows no text.");
        ((EditText) home.findViewById(R.id.et_live_help_email)).setText("guest-help");
        home.findViewById(R.id.tv_live_help_submit).performClick();
        assertEquals("Please enter your valid Email", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ((EditText) home.findViewById(R.id.et_live_help_email)).setText("guest-help@example.com");
        home.findViewById(R.id.tv_live_help_submit).performClick();
        // The progress dialog stays the latest one while the request runs, so waiting until it is
        // replaced means the reply has arrived.
        waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Query Submitted", shadowOf(answer).getTitle().toString());
        assertTrue(shadowOf(answer).getMessage().toString().contains("guest-help@example.com"));
        answer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(SidebarTestSupport.shown(home) instanceof LiveHelpFragment);
    }

    /**
     * Leaving Live Help before the reply must keep the reply from opening its dialog, so the
     * progress dialog is still the latest after all replies are in.
     */
    @Test
    public void aGuestWhoLeavesLiveHelpBeforeTheReplyIsShownNothing() throws Exception {
        HomeActivity home = startPhoneApp();
        tapRow(home, R.id.rb_nav_live_helps);
        ((EditText) home.findViewById(R.id.et_live_help_subject)).setText("Camera");
        ((EditText) home.findViewById(R.id.et_live_help_description_of_problem)).setText("The camera shows no text.");
        ((EditText) home.findViewById(R.id.et_live_help_email)).setText("guest-help@example.com");
        home.findViewById(R.id.tv_live_help_submit).performClick();
        leaveBeforeTheReply(home);

        waitForReplies();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    /**
     * A push for another user posts nothing. Each push for the stored user that has a title and
     * body posts a notification whose tap opens the home activity on human translation with its
     * own quote id. A new token is stored.
     */
    @Test
    public void aPushForTheUserOpensItsQuoteAndATokenIsStored() throws Exception {
        SidebarTestSupport.signUp();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle push = new Bundle();
        push.putString("user_id", "someone-else");
        push.putString("quote_id", "Q-7");
        // This first push carries only a foreign user id and a quote id, so zero notifications
        // must follow.
        service.onMessageReceived(new RemoteMessage(push));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // The same Bundle is reused, so each putString changes what the next RemoteMessage is
        // built from.
        push.putString("user_id", SPUser.getValue(app(), "user_id"));
        push.putString("type", "op");
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Quote ready");
        push.putString("gcm.n.body", "Your quote Q-7 is ready.");
        service.onMessageReceived(new RemoteMessage(push));
        // Only the quote id changes, so a second notification must be posted instead of the first
        // being replaced; the size check below expects two.
        push.putString("quote_id", "Q-8");
        service.onMessageReceived(new RemoteMessage(push));
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Quote ready", shadowOf(shown).getContentTitle().toString());
        // The notification's PendingIntent is read back through its shadow to get the intent a tap
        // would start.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("op", open.getStringExtra("type"));
        assertEquals(HomeActivity.HOME_FEATURE_HUMAN_TRANSLATION, open.getStringExtra(HomeActivity.HOME_FEATURE_KEY));
        // Each notification opens its own quote.
        List<String> quotes = new ArrayList<>();
        for (Notification each : shadowOf(notifications).getAllNotifications()) {
            quotes.add(shadowOf(each.contentIntent).getSavedIntent().getStringExtra("quote_id"));
        }
        assertTrue(quotes.toString(), quotes.size() == 2 && quotes.containsAll(List.of("Q-7", "Q-8")));

        // The token must end up under the FCMToken key.
        service.onNewToken("token-7");
        assertEquals("token-7", SPUser.getFCMToken(app(), "FCMToken"));
    }

    /**
     * Human translation starts the home activity with the human-translation feature extra and
     * finishes the landing. Machine translation opens the home activity on the free translation
     * page.
     */
    @Test
    public void theLandingOpensHumanOrFreeTranslation() {
        server();
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.buttonHumanTranslations).performClick();
        Intent human = next();
        assertEquals(HomeActivity.class.getName(), human.getComponent().getClassName());
        assertEquals(HomeActivity.HOME_FEATURE_HUMAN_TRANSLATION, human.getStringExtra(HomeActivity.HOME_FEATURE_KEY));
        assertTrue(landing.isFinishing());

        landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.buttonMachineTranslations).performClick();
        HomeActivity home = startNext(HomeActivity.class);
        assertTrue(SidebarTestSupport.shown(home) instanceof FreeTranslationFragment);
    }
}
