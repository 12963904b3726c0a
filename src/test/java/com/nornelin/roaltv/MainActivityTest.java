/*
 * Robolectric tests check how the home screen behaves. Launching it plays the live stream. Tapping
 * the video shows a full-screen icon for a fixed time. Its buttons and drawer rows open the
 * matching page with a "from" extra, turning the device hands over to the player, and destroying
 * it releases the player. Each test builds a new activity and moves time forward only through
 * idle(). The static helpers here are imported by the player and web-page tests, so changing one
 * changes what those tests check too.
 */
package com.nornelin.roaltv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The exact stream URI that both MainActivity and VideoPlayerActivity must hand to their
     * players; the player test compares against this same constant.
     */
    static final String STREAM = "http://stream.example:1934/liveapp/channel.stream/playlist.m3u8";

    /** Starts MainActivity from the launcher intent that the manifest declares. */
    static ActivityController<MainActivity> launch() {
        // Asking the package manager for the launch intent means the test depends on the manifest
        // still declaring MainActivity as the launcher entry for this package.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.nornelin.roaltv");
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task that falls due in that
        // span, so delayed hides happen only when a test idles past them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger's tap: down, then up. */
    static void tap(View view) {
        // The up event is stamped 50 ms after the down event, which keeps the gesture a short tap
        // rather than a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The view, shown now, stays for millis and then hides. */
    static void assertShownFor(View view, long millis) {
        // Idling one millisecond short and then one more pins the hide to exactly millis: for 2000
        // the view must be visible at 1999 and gone at 2000.
        idle(millis - 1);
        assertEquals(View.VISIBLE, view.getVisibility());
        idle(1);
        assertEquals(View.GONE, view.getVisibility());
    }

    static void assertStarted(Class<?> screen, String from, Activity activity) {
        // Pops the next recorded start; if nothing was started this is null and the next line
        // fails with an exception rather than an assertion.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(from, next.getStringExtra("from"));
        // Each navigation is expected to finish the current screen as well as start the next one.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startPlaysTheStream() {
        MainActivity activity = launch().get();
        assertEquals(ContextCompat.getColor(activity, R.color.header), activity.getWindow().getStatusBarColor());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(activity.player, activity.playerView.getPlayer());
        assertEquals(STREAM, activity.player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(activity.player.getPlayWhenReady());
    }

    @Test
    public void tapShowsFullScreenIconFor2000ms() {
        MainActivity activity = launch().get();
        tap(activity.playerView);
        assertEquals(View.VISIBLE, activity.fullScreenButton.getVisibility());
        assertShownFor(activity.fullScreenButton, 2000);
    }

    @Test
    public void tapWhileIconShowsSchedulesNoMoreHides() {
        MainActivity activity = launch().get();
        tap(activity.playerView);
        idle(1000);
        tap(activity.playerView);
        idle(1500);
        tap(activity.playerView);
        // Timeline: the first tap's hide runs at 2000, the third tap at 2500 shows the icon until
        // 4500, and the check runs at 3500.
        idle(1000);
        // A hide scheduled by the second tap would have run at 3000 ms.
        assertEquals(View.VISIBLE, activity.fullScreenButton.getVisibility());
    }

    @Test
    public void fullScreenIconOpensLockedPlayer() {
        MainActivity activity = launch().get();
        activity.fullScreenButton.performClick();
        assertStarted(VideoPlayerActivity.class, "main", activity);
    }

    /** Turns the device: the activity must finish. Returns the intent that it starts. */
    static Intent turn(ActivityController<? extends Activity> controller, int orientation) {
        // Copies the current configuration so that orientation is the only field that differs.
        Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
        turned.orientation = orientation;
        controller.configurationChange(turned);
        assertTrue(controller.get().isFinishing());
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void turningToLandscapeOpensPlayerWithoutExtras() {
        Intent next = turn(launch(), Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        // Null extras means no "from" at all, unlike the full-screen icon, which sends "main".
        assertNull(next.getExtras());
    }

    @Test
    public void homeButtonsOpenTheirPages() {
        int[] buttons = {R.id.watch_website, R.id.watch_facebook, R.id.watch_twitter, R.id.watch_instagram, R.id.watch_youtube};
        // Paired by index with buttons; null marks the YouTube button, whose intent must carry no
        // "from" extra and target YoutubeActivity.
        String[] froms = {"website", "facebook", "twitter", "instagram", null};
        for (int i = 0; i < buttons.length; i++) {
            // A new activity each round, because every click finishes the one before it.
            MainActivity activity = launch().get();
            activity.findViewById(buttons[i]).performClick();
            assertStarted(froms[i] == null ? YoutubeActivity.class : WebsiteActivity.class, froms[i], activity);
        }
    }

    /** Lets the drawer's animation run: Robolectric has no draw pass to drive it. */
    static void settle(MainActivity activity) {
        // 100 frames of 16 ms, about 1600 ms of clock, each stepping the drawer's scroller once.
        for (int i = 0; i < 100; i++) {
            activity.drawerLayout.computeScroll();
            idle(16);
        }
    }

    @Test
    public void menuIconOpensAndClosesDrawer() {
        MainActivity activity = launch().get();
        activity.menuButton.performClick();
        settle(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(activity.drawerView));
        activity.menuButton.performClick();
        settle(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(activity.drawerView));
    }

    @Test
    public void drawerItemsOpenTheirPages() {
        // Drawer rows are in a different order from the home buttons: position 1 is YouTube.
        String[] froms = {"website", null, "facebook", "twitter", "instagram"};
        for (int i = 0; i < froms.length; i++) {
            MainActivity activity = launch().get();
            activity.drawerList.performItemClick(null, i, i);
            assertStarted(froms[i] == null ? YoutubeActivity.class : WebsiteActivity.class, froms[i], activity);
        }
    }

    @Test
    public void otherDrawerLabelLeavesScreen() {
        MainActivity activity = launch().get();
        // Replaces the list with one label, "About", which matches no page, so the click at
        // position 0 must start nothing and must not finish the screen.
        activity.drawerList.setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, new String[] {"About"}));
        activity.drawerList.performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fromVideoLocksPortraitOnlyWithFrom() {
        MainActivity fromVideo = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("from", "video")).setup().get();
        // A "from" of "video" must lock portrait, while the same value under another key must
        // leave the orientation unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, fromVideo.getRequestedOrientation());
        MainActivity otherExtras = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("other", "video")).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, otherExtras.getRequestedOrientation());
    }

    /** Destroys the activity: a released player's playback thread ends. */
    static void assertDestroyReleases(ActivityController<? extends Activity> controller, SimpleExoPlayer player)
            throws InterruptedException {
        // Takes the playback thread before destroying, while the player can still be asked for its
        // looper.
        Thread playback = player.getPlaybackLooper().getThread();
        controller.pause().stop().destroy();
        // Bounded wait, so a player that is not released fails the test after 5 s instead of
        // hanging it.
        playback.join(5000);
        assertFalse(playback.isAlive());
    }

    @Test
    public void leavingReleasesPlayer() throws InterruptedException {
        ActivityController<MainActivity> controller = launch();
        assertDestroyReleases(controller, controller.get().player);
    }
}
