/*
 * Checks what each navigation drawer item starts when clicked, using the navdrawer layout inside a
 * BaseActivity. click() calls handleNavDrawerClick on the item with the given id and returns the
 * next activity the shadow recorded, or null if none started. assertStarts checks the target class
 * and the exact flags. Tests that need network content run ReaderServer on port 8765 over
 * stubs/data or an empty folder and stop it in finally blocks. offline() removes the active
 * network so the offline branches run.
 */
package com.velrotor.reader.layout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.velrotor.reader.ArchiveSearchActivity;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.ui.CrosswordsWebActivity;
import com.velrotor.reader.ui.KioskActivity;
import com.velrotor.reader.ui.LoginBuyActivity;
import com.velrotor.reader.ui.WebActivity;
import com.velrotor.reader.ui.YoutubeOverviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import readerserver.ReaderServer;

@RunWith(RobolectricTestRunner.class)
public class NavDrawerItemLayoutTest {

    /**
     * Flags expected on items that start their screen as the root of a new task; 0 means the
     * screen is pushed onto the current task.
     */
    static final int ROOT = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME;

    static final String EXTRA = NavDrawerItemLayout.EXTRA_NAV_DRAWER_ITEM_ID;

    private BaseActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(BaseActivity.class);
        activity.setContentView(R.layout.navdrawer);
    }

    private Intent click(int id) {
        ((NavDrawerItemLayout) activity.findViewById(id)).handleNavDrawerClick(activity);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Flags are compared exactly, so any extra flag on the intent fails the check.
     */
    private static Intent assertStarts(Class<?> screen, int flags, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(flags, intent.getFlags());
        return intent;
    }

    private void offline() {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    private static ReaderServer serve(File data) throws Exception {
        ReaderServer server = new ReaderServer(8765, data);
        server.start();
        return server;
    }

    @Test
    public void itemsStartTheirScreens() {
        // Login keeps the current task and passes the item's id extra.
        assertTrue(assertStarts(LoginBuyActivity.class, 0, click(R.id.nav_login)).hasExtra(EXTRA));
        // An item built in code from only the nav_drawer_item_class attribute starts that class as
        // a task root with no id extra.
        new NavDrawerItemLayout(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.nav_drawer_item_class,
                ArchiveSearchActivity.class.getName()).build()).handleNavDrawerClick(activity);
        assertFalse(assertStarts(ArchiveSearchActivity.class, ROOT, shadowOf(activity).getNextStartedActivity()).hasExtra(EXTRA));

        assertStarts(KioskActivity.class, ROOT, click(R.id.nav_kiosk));
        // The same class is reached two ways: from the slide-in item within the task, and from the
        // archive search item as a root; the archive search item is gone in this layout yet still
        // handles clicks.
        assertStarts(ArchiveSearchActivity.class, 0, click(R.id.nav_slide_in));
        assertEquals(View.GONE, activity.findViewById(R.id.nav_archive_search).getVisibility());
        assertStarts(ArchiveSearchActivity.class, ROOT, click(R.id.nav_archive_search));
        ((NavDrawerItemYoutube) activity.findViewById(R.id.nav_youtube)).setPlaylistId("PL1");
        assertEquals("PL1", assertStarts(YoutubeOverviewActivity.class, ROOT, click(R.id.nav_youtube))
                .getStringExtra("com.velrotor.areader.youtube.playlist.id"));
    }

    @Test
    public void validatedItemNeedsNetworkThenAccess() throws Exception {
        ReaderServer server = serve(new File("stubs/data"));
        try {
            // The RSS item starts nothing at once; with the server running, a dialog appears
            // later.
            assertNull(click(R.id.nav_rss));
            // Polls up to 500 times at 10 ms, about 5 s, idling the main looper each time so the
            // server answer can post the dialog.
            for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop();
        }
        // The dialog's negative button leads to LoginBuyActivity within the current task.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertStarts(LoginBuyActivity.class, 0, shadowOf(activity).getNextStartedActivity());
        // Offline, the item starts nothing and only shows the no_network toast.
        offline();
        assertNull(click(R.id.nav_rss));
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webItemsOpenBrowserOrWebScreen() {
        NavDrawerItemWebLink link = activity.findViewById(R.id.nav_web_link);
        // Setting an empty URL keeps the earlier one, so the browser still opens the weblink page.
        link.setUrl("http://localhost:8765/drawer/weblink.html");
        link.setUrl("");
        Intent browser = click(R.id.nav_web_link);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:8765/drawer/weblink.html", browser.getDataString());
        NavDrawerItemHelp help = activity.findViewById(R.id.nav_help);
        // A null URL makes the help item fall back to the help_url string.
        help.setUrl(null);
        assertEquals(activity.getString(R.string.help_url), click(R.id.nav_help).getDataString());
        // Crosswords opens in the app's web screen with its URL and the flag that lets the WebView
        // handle links.
        Intent crosswords = assertStarts(CrosswordsWebActivity.class, 0, click(R.id.nav_crosswords));
        assertEquals(activity.getString(R.string.crosswords_url), crosswords.getStringExtra(WebActivity.EXTRA_URL));
        assertTrue(crosswords.getBooleanExtra(WebActivity.EXTRA_WEB_VIEW_HANDLES_LINKS, false));

        assertTrue(help.isAvailableInOfflineMode());
        // With the internal browser the help item returns a WebActivity intent; opening that
        // intent offline loads help_fallback_url instead.
        help.setUseInternalBrowser(true);
        Intent inApp = click(R.id.nav_help);
        offline();
        WebView web = Robolectric.buildActivity(WebActivity.class, inApp).setup().get().findViewById(R.id.web_view);
        assertEquals(activity.getString(R.string.help_fallback_url), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void infoCachesItsPageForOffline() throws Exception {
        NavDrawerItemInfo info = activity.findViewById(R.id.nav_info);
        // Available offline at first; after setFallbackUrl it is not, and it only becomes
        // available again once the info page below has been cached.
        assertTrue(info.isAvailableInOfflineMode());
        info.setFallbackUrl("http://localhost:8765/none.html");
        assertFalse(info.isAvailableInOfflineMode());
        info.setUseInternalBrowser(true);
        Storage storage = Storage.getInstance();
        String cached = activity.getString(R.string.local_url_info_html);
        ReaderServer server = serve(new File("stubs/data"));
        try {
            String url = click(R.id.nav_info).getStringExtra(WebActivity.EXTRA_URL);
            // The info URL carries customer, platform, os and privacy query parameters, with the
            // privacy URL percent-encoded.
            assertTrue(url, url.startsWith("http://localhost:8765/drawer/info.html?customer=kvh&platform=android&os=35&"));
            assertTrue(url, url.endsWith("&privacy_text=Privacy%20policy&privacy_url=http%3A%2F%2Flocalhost%3A8765%2Fdrawer%2Fprivacy.html"));
            // The page is stored in the background, so this waits up to about 5 s for the cached
            // file to appear.
            for (int i = 0; i < 500 && !storage.fileExists(cached); i++) Thread.sleep(10);
        } finally {
            server.stop();
        }
        info.setFallbackUrl("http://localhost:8765/none.html");
        assertTrue(info.isAvailableInOfflineMode());
        // With an empty folder the server has no page: the click still offers the cached file as
        // the fallback URL, and the cache file is then deleted, which the loop waits for.
        server = serve(Files.createTempDirectory("empty").toFile());
        try {
            assertEquals("file://" + storage.getFile(cached).getAbsolutePath(), click(R.id.nav_info).getStringExtra(WebActivity.EXTRA_FALLBACK_URL));
            for (int i = 0; i < 500 && storage.fileExists(cached); i++) Thread.sleep(10);
        } finally {
            server.stop();
        }
        assertFalse(storage.fileExists(cached));
    }
}
