/*
 * Logs in a newly registered user, opens the device history page from the sidebar and checks that
 * its list shows a web session, this phone as an app session and the device type header.
 */
package com.garrefen.translate.account;

import static com.garrefen.translate.AppTestSupport.visibleTexts;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static com.garrefen.translate.account.AccountTestSupport.*;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import androidx.recyclerview.widget.RecyclerView;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceHistoryTest {

    @Test
    public void sidebarListsTheDevicesTheUserLoggedInOn() throws Exception {
        HomeActivity home = startLoggedIn(uniqueEmail()).get();
        home.findViewById(R.id.rb_nav_device_history).performClick();
        // The list is read only once the view exists and has an adapter, because until then there
        // are no rows to collect.
        waitUntil(() -> home.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter() != null);

        RecyclerView list = home.findViewById(R.id.recyclerView);
        // A RecyclerView creates its row views only during layout, so it is measured and laid out
        // at 1080 by 1920 before visibleTexts reads it.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        List<String> texts = visibleTexts(list);
        // The app row's name is built from the running device's brand in capitals plus its model,
        // so this check follows whatever Build values the test run reports.
        assertTrue(texts.toString(), texts.containsAll(List.of("Browser", "WEB",
                Build.BRAND.toUpperCase() + " " + Build.MODEL, "APP", "Device Type")));
    }
}
