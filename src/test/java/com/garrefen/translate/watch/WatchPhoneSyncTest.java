/*
 * Checks that state set on the phone side of the app reaches the watch screens. The first test
 * registers an account and runs the phone's splash and login screens. Once the login lands, the
 * watch menu must show the logged-in block with that email. The second sends logout, a Chinese
 * locale and live translation switched on through SendDataToWatch, then lets queued work run. The
 * watch home must then come up in Chinese, with the menu's live switch checked and the guest line
 * shown.
 */
package com.garrefen.translate.watch;

import static com.garrefen.translate.AppTestSupport.app;
import static com.garrefen.translate.AppTestSupport.startNext;
import static com.garrefen.translate.AppTestSupport.grantAllPermissions;
import static com.garrefen.translate.AppTestSupport.idle;
import static com.garrefen.translate.AppTestSupport.visibleTexts;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static com.garrefen.translate.watch.WatchTestSupport.onlineWatch;
import static com.garrefen.translate.watch.WatchTestSupport.registerAccount;
import static com.garrefen.translate.watch.WatchTestSupport.startWatch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.garrefen.translate.LoginActivity;
import com.garrefen.translate.Pojo.WatchData;
import com.garrefen.translate.R;
import com.garrefen.translate.SendDataToWatch;
import com.garrefen.translate.SplashActivity;
import com.garrefen.translate.activities.MainActivityWatch;
import com.garrefen.translate.activities.MenuListActivity;
import com.garrefen.translate.util.SPUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WatchPhoneSyncTest {

    @Test
    public void loggingInOnThePhoneShowsTheUserOnTheWatchMenu() throws Exception {
        String email = "watch-" + UUID.randomUUID() + "@example.com";
        onlineWatch();
        registerAccount("Ada", "Lovelace", email, "secret12");
        // The phone app: its splash (which gives the phone its device id), then its login screen,
        // opened as the order screen opens it.
        grantAllPermissions();
        // The package's launch intent starts the phone splash, as tapping the phone app's icon
        // does.
        Robolectric.buildActivity(SplashActivity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup();
        // Moves the main looper's clock five seconds ahead, so delayed splash work runs before the
        // login screen is built.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app(), LoginActivity.class).putExtra("from", "place_order")).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret12");
        // tv_login is the phone login button, separate from the watch screen's translateBtn.
        login.findViewById(R.id.tv_login).performClick();
        // The test takes is_guest reading true as the sign that the phone login has finished
        // storing its data.
        waitUntil(() -> SPUser.getBooleanValue(app(), "is_guest"));

        // The menu is opened only after the phone login has stored its data, so what it shows
        // comes from that state.
        startWatch().findViewById(R.id.menuView).performClick();
        MenuListActivity menu = startNext(MenuListActivity.class);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.loginLL).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.tvGuest).getVisibility());
        assertEquals(email, ((TextView) menu.findViewById(R.id.tvEmail)).getText().toString());
    }

    @Test
    public void thePhonesLanguageLiveSwitchAndLogoutReachTheWatch() {
        onlineWatch();
        SPUser.setBooleanValue(app(), "is_guest", true);
        // An empty WatchData is sent because the message type alone tells the watch to log out.
        new SendDataToWatch(app()).sendData(new WatchData(), "LogoutData");
        // One object carries both the locale and the live flag; it is sent twice under different
        // type strings, and each message is expected to apply its own field.
        WatchData state = new WatchData();
        state.appLocale = "zh";
        state.isLiveTranslationOn = true;
        new SendDataToWatch(app()).sendData(state, "ChangeLanguage");
        new SendDataToWatch(app()).sendData(state, "LiveTranslationOn");
        // Runs queued work so all three messages are applied before the watch home is created and
        // reads them.
        idle();

        MainActivityWatch home = startWatch();
        assertEquals("[翻译, 口译, 常用语手册, 菜单]", visibleTexts(home.getWindow().getDecorView()).toString());
        home.findViewById(R.id.menuView).performClick();
        MenuListActivity menu = startNext(MenuListActivity.class);
        assertTrue(((Switch) menu.findViewById(R.id.switchLiveTranslations)).isChecked());
        // Still a guest after the logout message, as the stored is_guest flag was set before it.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tvGuest).getVisibility());
    }
}
