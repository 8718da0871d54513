/*
 * Drives RssDetailActivity and its RssDetailFragment under Robolectric to check what the WebView
 * loads, sharing, text zoom limits, tap-to-close and read marking. open() passes a FullRSS as the
 * extra_rss_item extra and runs the activity through setup. The helpers web() and fragment() then
 * look up the WebView and the fragment it placed. The first test writes into Storage and switches
 * the network off, so its later steps depend on that order.
 */
package com.velrotor.reader.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.velrotor.reader.R;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.ui.RssDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class RssDetailFragmentTest {

    static final String URL = "http://localhost:8765/rss/a.html";

    /**
     * setup() takes the activity to resumed, so callers can read the WebView's first load as soon
     * as this returns.
     */
    private static ActivityController<RssDetailActivity> open(FullRSS rss) {
        return Robolectric.buildActivity(RssDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RssDetailActivity.class).putExtra("extra_rss_item", rss)).setup();
    }

    private static WebView web(RssDetailActivity activity) {
        return activity.findViewById(R.id.web_view);
    }

    private static RssDetailFragment fragment(RssDetailActivity activity) {
        return (RssDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.rss_fragment_container);
    }

    @Test
    public void showsStoredCopyOrRemoteUrl_sharesAndKeepsZoom() throws Exception {
        // The stored path rss/none.html was never saved, so the remote URL is loaded.
        RssDetailActivity remote = open(new FullRSS("Title", URL, "rss/none.html")).get();
        assertEquals(URL, shadowOf(web(remote)).getLastLoadedUrl());
        remote.findViewById(R.id.rss_share).performClick();
        // The share button starts a chooser; the send intent is wrapped in its EXTRA_INTENT and
        // carries the title, a newline and the URL.
        Intent send = shadowOf(remote).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Title\n" + URL, send.getStringExtra(Intent.EXTRA_TEXT));

        // Zoom steps: one larger tap gives 110; adding 95 would give 205 and is capped at 200;
        // subtracting 160 would give 40 and is raised to 50.
        remote.findViewById(R.id.rss_text_larger).performClick();
        assertEquals(110, web(remote).getSettings().getTextZoom());
        fragment(remote).changeTextZoom(95);
        assertEquals(200, web(remote).getSettings().getTextZoom());
        fragment(remote).changeTextZoom(-160);
        assertEquals(50, web(remote).getSettings().getTextZoom());

        // Once the page is saved, the stored copy wins over the URL while online, and the zoom of
        // 50 set above carries over to a new activity.
        Storage.getInstance().saveStream(new ByteArrayInputStream("<p>a<img src=\"x.png\">b</p>".getBytes()), "rss/1.html");
        FullRSS stored = new FullRSS("Title", URL, "rss/1.html");
        WebView online = web(open(stored).get());
        assertEquals("file://" + Storage.getInstance().getFile("rss/1.html").getAbsolutePath(), shadowOf(online).getLastLoadedUrl());
        assertEquals(50, online.getSettings().getTextZoom());
        // With no active network the stored HTML is loaded as data with its img element removed,
        // leaving <p>ab</p>.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("<p>ab</p>", shadowOf(web(open(stored).get())).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void tapClosesUnlessALinkWasOpened_readOnlyWhenVisible() {
        // A null stored path means only the URL is loaded.
        ActivityController<RssDetailActivity> controller = open(new FullRSS("Title", URL, null));
        RssDetailActivity activity = controller.get();
        RssDetailFragment fragment = fragment(activity);
        // Following another link opens it in an external viewer, and the next single tap then does
        // not close the screen until the activity has been paused and resumed.
        shadowOf(web(activity)).getWebViewClient().shouldOverrideUrlLoading(web(activity), "http://localhost:8765/other.html");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // The tap is sent with a null event, so this only works while the listener ignores its
        // argument.
        fragment.new WebViewGestureListener().onSingleTapConfirmed(null);
        assertFalse(activity.isFinishing());
        controller.pause().resume();
        fragment.new WebViewGestureListener().onSingleTapConfirmed(null);
        assertTrue(activity.isFinishing());

        FullRSS rss = new FullRSS("Title", URL + "?hidden", null);
        // Built hidden and added to a plain FragmentActivity, the fragment must not mark the item
        // read until it becomes visible to the user.
        RssDetailFragment hidden = RssDetailFragment.newInstance(rss);
        hidden.setUserVisibleHint(false);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hidden).commitNow();
        assertFalse(rss.isRead());
        hidden.setUserVisibleHint(true);
        assertTrue(rss.isRead());
    }
}
