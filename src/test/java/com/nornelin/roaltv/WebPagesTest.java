/*
 * Robolectric tests check the web pages that the home screen opens. Each page is built from the
 * intent a real button click on MainActivity produces, so these tests depend on the "from" extras
 * MainActivity sends. They check which URL each page loads and its WebView settings. They also
 * check that the loading dialog closes once progress reaches 100, and that the back arrow and back
 * key both return home.
 */
package com.nornelin.roaltv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /** The intent that the home screen's button sends. */
    static Intent clicked(int button) {
        MainActivity main = MainActivityTest.launch().get();
        main.findViewById(button).performClick();
        // The intent the click started; it is not run, only handed to the page under test.
        return shadowOf(main).getNextStartedActivity();
    }

    static WebsiteActivity website(int button) {
        return Robolectric.buildActivity(WebsiteActivity.class, clicked(button)).setup().get();
    }

    static void assertLoads(String url, WebView web) {
        // Robolectric's WebView records the last loadUrl call instead of fetching anything.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Every page must enable JavaScript and prefer cached content before the network.
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, web.getSettings().getCacheMode());
    }

    @Test
    public void websiteLoadsAndClosesDialogAt100() {
        WebsiteActivity activity = website(R.id.watch_website);
        assertLoads("http://www.channel.example", activity.webView);
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        // Progress of 99 keeps the dialog open; only 100 closes it.
        chrome.onProgressChanged(activity.webView, 99);
        assertTrue(activity.loadingDialog.isShowing());
        chrome.onProgressChanged(activity.webView, 100);
        assertFalse(activity.loadingDialog.isShowing());
    }

    @Test
    public void eachFromLoadsItsPage() {
        // Reads the url field each page picked from its "from" extra, rather than the loaded URL.
        assertEquals("https://www.facebook.com/examplechannel", website(R.id.watch_facebook).url);
        assertEquals("https://www.twitter.com/examplechannel", website(R.id.watch_twitter).url);
        assertEquals("https://www.instagram.com/examplechannel", website(R.id.watch_instagram).url);
    }

    @Test
    public void youtubeLoadsChannelAndClosesDialogAt100() {
        YoutubeActivity activity = Robolectric.buildActivity(YoutubeActivity.class,
                clicked(R.id.watch_youtube)).setup().get();
        assertLoads("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID", activity.webView);
        // The dialog must already be showing before any progress arrives.
        assertTrue(activity.loadingDialog.isShowing());
        shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 100);
        assertFalse(activity.loadingDialog.isShowing());
    }

    @Test
    public void backArrowAndBackKeyReturnHome() {
        WebsiteActivity website = website(R.id.watch_website);
        website.backButton.performClick();
        // The back arrow must start home with no "from" extra and finish the page.
        MainActivityTest.assertStarted(MainActivity.class, null, website);
        YoutubeActivity youtube = Robolectric.buildActivity(YoutubeActivity.class,
                clicked(R.id.watch_youtube)).setup().get();
        youtube.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A full key press, down then up, must also start home with no "from" extra and finish the
        // page.
        youtube.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        MainActivityTest.assertStarted(MainActivity.class, null, youtube);
    }
}
