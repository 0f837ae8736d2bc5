/*
 * Checks the watch menu for a guest: with no user stored, the guest line shows and the login block
 * is gone. Picking Chinese on the language screen must restart the home screen in a fresh task,
 * and the rebuilt home shows its tiles in Chinese. The contact screen must start a direct call and
 * an email chooser that wraps a send intent to the vendor address.
 */
package com.garrefen.translate.watch;

import static com.garrefen.translate.AppTestSupport.app;
import static com.garrefen.translate.AppTestSupport.grantAllPermissions;
import static com.garrefen.translate.AppTestSupport.startNext;
import static com.garrefen.translate.AppTestSupport.visibleTexts;
import static com.garrefen.translate.watch.WatchTestSupport.startWatch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.garrefen.translate.R;
import com.garrefen.translate.activities.ContactUsActivity;
import com.garrefen.translate.activities.MainActivityWatch;
import com.garrefen.translate.activities.MenuListActivity;
import com.garrefen.translate.activities.SelectLanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchMenuTest {

    @Test
    public void showsTheGuestLineAndRestartsTheWatchAppInTheChosenLanguage() {
        startWatch().findViewById(R.id.menuView).performClick();
        MenuListActivity menu = startNext(MenuListActivity.class);
        // startWatch stores no user, so this is the guest state.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tvGuest).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.loginLL).getVisibility());

        menu.findViewById(R.id.languageView).performClick();
        SelectLanguageActivity languages = startNext(SelectLanguageActivity.class);
        languages.findViewById(R.id.chineselanguage).performClick();
        languages.findViewById(R.id.btnLanguage).performClick();

        // Peeked, not taken, so the same start stays queued for startNext to build the restarted
        // home from.
        Intent restart = shadowOf(app()).peekNextStartedActivity();
        // Exact equality: the restart must carry NEW_TASK and CLEAR_TASK and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        MainActivityWatch home = startNext(MainActivityWatch.class);
        // Compares the home screen's whole visible text list in order, so the four tile labels
        // must all be the Chinese ones.
        assertEquals("[翻译, 口译, 常用语手册, 菜单]", visibleTexts(home.getWindow().getDecorView()).toString());
    }

    @Test
    public void contactCallsAndWritesToTheVendor() {
        // ACTION_CALL needs the CALL_PHONE permission, so every permission is granted before the
        // contact screen is used.
        grantAllPermissions();
        startWatch().findViewById(R.id.menuView).performClick();
        startNext(MenuListActivity.class).findViewById(R.id.tvContactUs).performClick();
        ContactUsActivity contact = startNext(ContactUsActivity.class);

        contact.findViewById(R.id.phoneView).performClick();
        // Taken off the queue, so the next read after the email tap sees the chooser and not this
        // call.
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1-800-555-0100", call.getDataString());

        contact.findViewById(R.id.emailView).performClick();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser only wraps the real intent; the send action and recipients are read from its
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"contact@vendor.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
