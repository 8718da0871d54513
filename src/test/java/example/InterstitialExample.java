/*
 * Loads each provider by reflection through its (Context, Catalog) constructor and prints its ad
 * pages. It then attaches and detaches the ad fragment for pages 4 and 5 and unloads the provider.
 * DFP runs first, then Adtech, on the same activity, so the printed lines appear in that order.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.Pages;
import com.velrotor.reader.base.model.Spread;
import com.velrotor.reader.providers.AdProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

/**
 * The reader's part (the reader is not in this project): make each ad provider from its class name
 * for a catalog, show its page for a spread in an activity, and print what happens. The ad
 * stand-ins answer "no fill", so each ad spread is asked to be removed (REMOVE_SPREAD).
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialExample {

    @Test
    public void showAdPages() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // Adtech preloads in an AsyncTask
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The receiver is registered before any provider exists, because constructing a provider
        // can already lead to removals of the covers.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("  REMOVE_SPREAD " + intent.getParcelableExtra("spread"));
            }
        }, new IntentFilter("com.velrotor.reader.action.REMOVE_SPREAD"));
        Catalog catalog = new Catalog("kvh", "1001", "2024-05-02");
        Spread spread = new Spread(new Pages(4, 5));
        for (String name : new String[]{"com.velrotor.reader.dfp.DfpAdProvider", "com.velrotor.reader.adtech.AdtechAdProvider"}) {
            // A provider class without a public (Context, Catalog) constructor fails here with
            // NoSuchMethodException.
            AdProvider provider = (AdProvider) Class.forName(name)
                    .getConstructor(Context.class, Catalog.class).newInstance(activity, catalog);
            System.out.println(name + ": ad pages " + Arrays.toString(provider.getAdPages()));
            Fragment page = provider.getAdFragment(1, spread);
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            System.out.println("  showing " + page.getClass().getSimpleName() + " for spread " + spread);
            // Idling lets the load callbacks run while the page is attached, so their removals
            // print under this provider's lines.
            shadowOf(Looper.getMainLooper()).idle();
            activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
            // The page is removed first, so no fragment of this provider is attached when unload
            // runs.
            provider.unload();
        }
    }
}
