/*
 * Checks the nav drawer item that links to a companion app. While the package has no launcher
 * activity, a click asks first and, once the user confirms, opens the store page for that
 * application id in WebActivity. After a launcher activity is registered for the package, the same
 * click starts that activity directly.
 */
package com.velrotor.areader.navdrawer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.ui.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AmediaNavDrawerItemAppLinkTest {

    @Test
    public void opensInstalledAppElseOffersTheStore() {
        BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);
        // The drawer layout is inflated so the item is created from XML as it is in the app.
        activity.setContentView(R.layout.navdrawer);
        AmediaNavDrawerItemAppLink item = activity.findViewById(R.id.nav_app_link);
        item.setApplicationId("org.example.companion");
        item.handleNavDrawerClick(activity);
        // The dialog's positive button confirms going to the store, and idling the looper lets
        // posted work finish before the started intent is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), store.getComponent().getClassName());
        // The store URL carries the application id as its id query parameter.
        assertEquals("http://localhost:8765/drawer/store.html?id=org.example.companion", store.getStringExtra(WebActivity.EXTRA_URL));

        ComponentName app = new ComponentName("org.example.companion", "org.example.companion.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // An activity together with a MAIN/LAUNCHER filter makes the package launchable, which
        // switches the item to starting that activity.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
        item.handleNavDrawerClick(activity);
        assertEquals(app, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
