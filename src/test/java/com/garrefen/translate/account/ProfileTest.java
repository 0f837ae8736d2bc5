/*
 * Exercises the profile screens for a logged-in user. The first test reads the profile, edits it,
 * attaches a gallery picture and saves, then checks the server record and the picture reference
 * kept in preferences. The second blocks the picture folder so the camera choice reports failure,
 * and the third starts MyProfileActivity directly. picture() writes the small PNG that stands in
 * for the gallery result.
 */
package com.garrefen.translate.account;

import static com.garrefen.translate.AppTestSupport.app;
import static com.garrefen.translate.AppTestSupport.idle;
import static com.garrefen.translate.AppTestSupport.server;
import static com.garrefen.translate.AppTestSupport.visibleTexts;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static com.garrefen.translate.account.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.MyProfileActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.util.SPUser;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void profileIsLoadedAndSavedWithAPictureFromTheGallery() throws Exception {
        String email = uniqueEmail();
        HomeActivity home = startLoggedIn(email).get();
        // The full name shown comes from the account that startLoggedIn created for this email.
        openFromProfile(home);
        assertTrue(visibleTexts(home.findViewById(R.id.fragment_container)).contains("Ada Lovelace"));

        home.findViewById(R.id.tv_profile_setting).performClick();
        // idle lets the settings page appear before its edit link is looked up.
        idle();
        home.findViewById(R.id.tv_edit_profile).performClick();
        // The wait ends only once the edit form exists and holds the stored first name, so the
        // typing below lands after the form has been filled.
        waitUntil(() -> home.findViewById(R.id.et_name) != null
                && ((TextView) home.findViewById(R.id.et_name)).getText().toString().equals("Ada"));
        assertEquals(email, ((TextView) home.findViewById(R.id.et_email_one)).getText().toString());

        type(home, R.id.et_name, "Augusta");
        type(home, R.id.et_city, "London");
        home.findViewById(R.id.tv_change_picture).performClick();
        latestDialog().findViewById(R.id.tv_choose_from_gallery).performClick();
        // No gallery app runs. The request the screen made is taken from the shadow and answered
        // with RESULT_OK and a file URI to the PNG that picture() writes.
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(home).getNextStartedActivityForResult();
        Shadows.shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        idle();

        // Toasts are cleared here so the later check can only be met by a toast shown during the
        // save.
        ShadowToast.reset();
        home.findViewById(R.id.tv_save).performClick();
        waitUntil(() -> dialogTexts().contains("Profile Updated"));
        clickDialogButton(Dialog.BUTTON_POSITIVE);

        JsonObject account = server().findUserByEmail(email);
        assertEquals("Augusta", account.get("first_name").getAsString());
        assertEquals("London", account.get("city").getAsString());
        // The server must hold a non-empty picture reference, and the same value is kept locally
        // under user_profile_pic.
        assertFalse(account.get("profile_pic").getAsString().isEmpty());
        assertEquals(account.get("profile_pic").getAsString(), SPUser.getValue(app(), "user_profile_pic"));
        assertTrue("the watch heard of it", ShadowToast.showedToast("Data Saved Login"));
    }

    @Test
    public void aPhotoWithNowhereToBeStoredIsReported() throws Exception {
        HomeActivity home = startLoggedIn(uniqueEmail()).get();
        // Here openFromProfile is given the settings and edit-profile ids and goes on to the edit
        // form.
        openFromProfile(home, R.id.tv_profile_setting, R.id.tv_edit_profile);
        // A file stands where the app's picture folder would be made.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DT_Tool").createNewFile());
        home.findViewById(R.id.tv_change_picture).performClick();
        latestDialog().findViewById(R.id.tv_open_camera).performClick();
        // With a plain file sitting on the DT_Tool name, choosing the camera ends in this failure
        // toast.
        assertEquals("Sorry! Failed to capture image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myProfileActivityShowsTheProfileWhenStarted() throws Exception {
        startLoggedIn(uniqueEmail());
        // The activity is built and set up on its own, not launched from the home screen; it
        // relies on the logged-in state startLoggedIn left. idle lets its load finish before the
        // texts are read.
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        idle();

        // Texts are collected from the whole window's decor view, so the title and the name are
        // both found wherever they sit.
        assertTrue(visibleTexts(profile.getWindow().getDecorView()).containsAll(java.util.List.of("My Profile", "Ada Lovelace")));
    }

    private static File picture() throws Exception {
        // Writes a 16 by 16 ARGB bitmap as PNG into the app's cache directory; PNG is lossless, so
        // the quality of 100 has no effect. The try-with-resources block closes the stream before
        // the file is handed out.
        File file = new File(app().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
