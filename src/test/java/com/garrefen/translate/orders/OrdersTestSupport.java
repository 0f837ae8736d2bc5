package com.garrefen.translate.orders;

import static com.garrefen.translate.AppTestSupport.app;
import static com.garrefen.translate.AppTestSupport.idle;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.braintreepayments.api.dropin.DropInActivity;
import com.garrefen.translate.Fragments.ProjectDetailNewFragment;

import com.garrefen.translate.AppTestSupport;
import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.Pojo.LanguagePojo;
import com.garrefen.translate.R;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsBasicResponse;
import com.garrefen.translate.http_client.WsLoginUserData;
import com.garrefen.translate.util.SPUser;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Steps of the human-translation jobs, done as a user does them on the phone app.
 */
final class OrdersTestSupport {

    private OrdersTestSupport() {
    }

    /**
     * A new account on the web service, kept on the device as the app keeps a logged-in user.
     */
    static void signedIn(String email) throws Exception {
        AppTestSupport.server();
        String deviceId = "device-" + email;
        SPUser.setDeviceID(app(), "device_id", deviceId);
        WsBasicResponse r = DTServiceGenerator.createService(DTServiceInterface.class)
                .doSignup("Ann", "Lee", email, "Secret123!", "", "android", deviceId, "test phone").execute().body();
        assertTrue(r.message, r.status);
        Gson gson = new Gson();
        WsLoginUserData user = gson.fromJson(gson.toJson(r.data), WsLoginUserData.class);
        SPUser.setValue(app(), "first_name", user.first_name);
        SPUser.setValue(app(), "last_name", user.last_name);
        SPUser.setValue(app(), "user_email", user.email);
        SPUser.setValue(app(), "user_id", user.userId);
    }

    static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static View tap(View view) {
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
        idle();
        return view;
    }

    static View tap(HomeActivity home, int id) {
        return tap(home.findViewById(id));
    }

    /**
     * The bottom bar's human-translation page, on the tab given (0 new order, 1 my projects).
     */
    static void openHumanTranslation(HomeActivity home, int tab) {
        ((TabLayout) home.findViewById(R.id.tl_pages)).getTabAt(3).select();
        idle();
        ((TabLayout) home.findViewById(R.id.tl_human_translation)).getTabAt(tab).select();
        idle();
    }

    /**
     * In the order form's language picker: the source, then the targets (each becomes a chip),
     * then Done.
     */
    static void chooseLanguages(HomeActivity home, String source, String... targets) {
        ListView languages = home.findViewById(R.id.lvLanguages);
        assertTrue(languages.isShown());
        languages.performItemClick(null, positionOf(home, languages, source), 0);
        idle();
        for (String target : targets) {
            View row = languages.getAdapter().getView(positionOf(home, languages, target), null, languages);
            row.findViewById(R.id.tv_language).performClick();
            idle();
        }
        tap(home, R.id.tv_language_header_next);
    }

    private static int positionOf(Activity activity, ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            LanguagePojo language = (LanguagePojo) adapter.getItem(i);
            if (!language.isHeader() && language.getLanguageName(activity).equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    /**
     * "Add files", then an item of the upload sheet.
     */
    static void addFiles(HomeActivity home, int sheetItem) {
        tap(home, R.id.tv_add_more);
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(sheet.findViewById(sheetItem));
    }

    /**
     * A text typed in and saved under a name: the order form comes back with it.
     */
    static void addText(HomeActivity home, String name, String text) {
        addFiles(home, R.id.tv_text_files);
        // The text screen asks for the storage permissions, which SDK 33 and later refuse at once.
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(home).getLastRequestedPermission();
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        ((TextView) home.findViewById(R.id.et_text_input)).setText(text);
        tap(home, R.id.tv_save_text);
        Dialog saveAs = ShadowDialog.getLatestDialog();
        ((TextView) saveAs.findViewById(R.id.et_new_file_name)).setText(name);
        tap(saveAs.findViewById(R.id.tv_second));
    }

    /**
     * A file of the given size on the device, picked in the system picker through the sheet.
     */
    static void pickFile(HomeActivity home, String name, String mimeType, int bytes) throws Exception {
        File file = new File(app().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        addFiles(home, R.id.tv_file_manager);
        Intent picker = Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        Uri picked = PickedFilesProvider.offer(file, mimeType);
        Shadows.shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
    }

    static List<String> filesListed(HomeActivity home) {
        return AppTestSupport.visibleTexts(home.findViewById(R.id.ll_files_conatiner));
    }

    /**
     * A logged-in user's order of one text, placed through the form; its thank-you screen closed.
     */
    static void placeTextOrder(HomeActivity home, String text) {
        openHumanTranslation(home, 0);
        chooseLanguages(home, "English", "French");
        addText(home, "letter", text);
        tap(home, R.id.tv_place_order);
        waitUntil(() -> Shadows.shadowOf(app()).peekNextStartedActivity() != null);
        Shadows.shadowOf(app()).getNextStartedActivity();
    }

    /**
     * The list on the shown tab of track my projects, once the user's projects have come.
     */
    static ListView projectList(HomeActivity home) {
        ViewPager pager = home.findViewById(R.id.viewpager_subview);
        waitUntil(() -> pager.getAdapter() != null && page(pager).getView() != null);
        return page(pager).getView().findViewById(R.id.lv_projects);
    }

    private static Fragment page(ViewPager pager) {
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /**
     * A tap on a project row of track my projects: its details, once they and the payment token
     * have come.
     */
    static void openProject(HomeActivity home, int position) {
        ListView projects = projectList(home);
        projects.performItemClick(projects.getAdapter().getView(position, null, projects), position, 0);
        idle();
        waitUntil(() -> shown(home) instanceof ProjectDetailNewFragment
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /**
     * The payment sheet the app started, run to its end, its answer handed back to the app.
     */
    static void runPaymentSheet(HomeActivity home) {
        Intent sheet = Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        DropInActivity dropIn = Robolectric.buildActivity(DropInActivity.class, sheet).setup().get();
        Shadows.shadowOf(home).receiveResult(sheet, Shadows.shadowOf(dropIn).getResultCode(),
                Shadows.shadowOf(dropIn).getResultIntent());
        idle();
    }

    static List<String> textsOf(Activity activity) {
        return AppTestSupport.visibleTexts(activity.getWindow().getDecorView());
    }
}
