/*
 * Tests Touch ID on a phone that the @Before method sets up to pass every biometric check. One
 * test turns Touch ID on from the sidebar by completing the fingerprint prompt through
 * Robolectric's shadow. The other sends the app to the background and back, then checks that the
 * lock screen greets the user, refuses a wrong password and closes on the right one.
 */
package com.garrefen.translate.account;

import static com.garrefen.translate.AppTestSupport.app;
import static com.garrefen.translate.AppTestSupport.idle;
import static com.garrefen.translate.AppTestSupport.startNext;
import static com.garrefen.translate.account.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.garrefen.translate.BoimetericAuthActivity;
import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.util.SPUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;


@RunWith(RobolectricTestRunner.class)
public class TouchIdTest {

    /**
     * A phone with an enrolled fingerprint and a screen lock.
     */
    @Before
    public void fingerprintEnrolled() {
        ((ShadowBiometricManager) Shadow.extract(app().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        // Three conditions are set: the biometric manager can authenticate, the package manager
        // reports fingerprint hardware, and the keyguard is secure. The Touch ID row is expected
        // to be visible under these settings.
        Shadows.shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        Shadows.shadowOf(app().getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
    }

    @Test
    public void sidebarSwitchTurnsTouchIdOnAfterAFingerprint() throws Exception {
        HomeActivity home = startLoggedIn(uniqueEmail()).get();
        TextView touchId = home.findViewById(R.id.touchIdTV);
        // With these settings the row is shown and offers to enable Touch ID.
        assertEquals(View.VISIBLE, home.findViewById(R.id.touchIdLL).getVisibility());
        assertEquals("Enable Touch ID", touchId.getText().toString());

        touchId.performClick();
        idle();
        // The shadow completes the prompt as a success. The idle before it lets the prompt session
        // start, and the idle after lets the result update the stored flag and the label.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();

        // Success stores the IS_BIOMETERIC flag as true and switches the label to offer disabling.
        assertTrue(SPUser.getIsBiometeric(app(), SPUser.IS_BIOMETERIC));
        assertEquals("Disable Touch ID", touchId.getText().toString());
    }

    @Test
    public void lockScreenOpensWhenTheAppComesBackAndTakesThePassword() throws Exception {
        ActivityController<HomeActivity> home = startLoggedIn(uniqueEmail());
        // Touch ID is switched on first, exactly as in the test above, before the app is sent
        // away.
        home.get().findViewById(R.id.touchIdTV).performClick();
        idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();

        // The app goes to the background and comes back. Robolectric installs no content provider,
        // so the process lifecycle, which the manifest's ProcessLifecycleOwnerInitializer starts on
        // a device, is moved here.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // The order follows a device: the activity pauses and stops, then the process lifecycle
        // starts before the activity restarts. ProcessLifecycleOwner is a single process-wide
        // object, so the finally block always moves it back to stopped, even if the restart
        // throws.
        home.pause().stop();
        try {
            process.handleLifecycleEvent(Lifecycle.Event.ON_START);
            home.restart().resume();
        } finally {
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
        // Returning to the app opened BoimetericAuthActivity, whose greeting carries the account's
        // full name.
        BoimetericAuthActivity lock = startNext(BoimetericAuthActivity.class);
        assertEquals("Hi, Ada Lovelace", ((TextView) lock.findViewById(R.id.userNameTV)).getText().toString());

        type(lock, R.id.et_password, "not-my-password");
        lock.findViewById(R.id.btn_login).performClick();
        // A wrong password shows an error dialog and leaves the lock screen open; PASSWORD, the
        // one the account was made with, closes it.
        assertTrue(dialogTexts().contains("Password is incorrect"));
        assertFalse(lock.isFinishing());

        type(lock, R.id.et_password, PASSWORD);
        lock.findViewById(R.id.btn_login).performClick();
        assertTrue(lock.isFinishing());
    }
}
