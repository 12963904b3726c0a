/*
 * Robolectric tests check the full-screen player screen. They cover how its starting orientation
 * depends on the "from" extra, and how a tap toggles the controls along with the top padding and
 * immersive system UI. They also cover the two ways back to the home screen and releasing the
 * player on destroy. Activities are built either from the intent MainActivity really starts when
 * turned to landscape, or from a hand-made intent with a "from" value. The timing, tap and release
 * helpers come from MainActivityTest.
 */
package com.nornelin.roaltv;

import static com.nornelin.roaltv.MainActivityTest.assertDestroyReleases;
import static com.nornelin.roaltv.MainActivityTest.assertShownFor;
import static com.nornelin.roaltv.MainActivityTest.idle;
import static com.nornelin.roaltv.MainActivityTest.tap;
import static com.nornelin.roaltv.MainActivityTest.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    /**
     * Mask of the three immersive flags; tests AND the window's flags with it so that other UI
     * flags do not affect the comparison.
     */
    static final int IMMERSIVE = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE;

    /** Opens the player as MainActivity does when the device turns to landscape: no extras. */
    static ActivityController<VideoPlayerActivity> rotatedTo() {
        // Uses the intent MainActivity really sends, so this test breaks if that intent gains
        // extras.
        return Robolectric.buildActivity(VideoPlayerActivity.class,
                turn(MainActivityTest.launch(), Configuration.ORIENTATION_LANDSCAPE)).setup();
    }

    static VideoPlayerActivity from(String from) {
        return Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent().putExtra("from", from)).setup().get();
    }

    @Test
    public void startsLandscapeImmersiveThenFollowsSensor() {
        VideoPlayerActivity activity = rotatedTo().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Without a "from" extra the player starts landscape and immersive with its controls
        // hidden, then switches to the sensor after 1000 ms.
        assertEquals(IMMERSIVE, activity.getWindow().getDecorView().getSystemUiVisibility() & IMMERSIVE);
        assertEquals(View.GONE, activity.rotateButton.getVisibility());
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimaryDark), activity.getWindow().getStatusBarColor());
        assertEquals(activity.player, activity.playerView.getPlayer());
        assertEquals(MainActivityTest.STREAM, activity.player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(activity.player.getPlayWhenReady());
        idle(1000);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
    }

    @Test
    public void fromMainStaysLandscapeOtherFromFollowsSensor() {
        VideoPlayerActivity fromMain = from("main");
        VideoPlayerActivity fromOther = from("video");
        // Both activities share the one main looper, so a single idle moves both clocks to 1000
        // ms.
        idle(1000);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, fromMain.getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, fromOther.getRequestedOrientation());
    }

    @Test
    public void tapShowsControlsFor3000ms() {
        VideoPlayerActivity activity = from("main");
        tap(activity.playerView);
        assertEquals(View.VISIBLE, activity.rotateButton.getVisibility());
        // While the controls show, the root gets 20 px of top padding and the immersive flags are
        // cleared; the hide restores both.
        assertEquals(20, activity.rootLayout.getPaddingTop());
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & IMMERSIVE);
        assertShownFor(activity.rotateButton, 3000);
        assertEquals(0, activity.rootLayout.getPaddingTop());
        assertEquals(IMMERSIVE, activity.getWindow().getDecorView().getSystemUiVisibility() & IMMERSIVE);
    }

    @Test
    public void tapWhileControlsShowHidesThem() {
        VideoPlayerActivity activity = from("main");
        tap(activity.playerView);
        // A second tap at once hides the controls rather than extending them.
        tap(activity.playerView);
        assertEquals(View.GONE, activity.rotateButton.getVisibility());
        assertEquals(IMMERSIVE, activity.getWindow().getDecorView().getSystemUiVisibility() & IMMERSIVE);
        // Shown again a second later, the controls still stay the full 3000 ms.
        idle(1000);
        tap(activity.playerView);
        // Checks the controls stay visible until 4000 ms and hide at 4000.
        assertShownFor(activity.rotateButton, 3000);
    }

    @Test
    public void rotateIconOpensPortraitHome() {
        VideoPlayerActivity activity = from("main");
        // The tap first makes the rotate icon visible before it is clicked.
        tap(activity.playerView);
        activity.rotateButton.performClick();
        // "video" is the value that makes MainActivity lock portrait.
        MainActivityTest.assertStarted(MainActivity.class, "video", activity);
    }

    @Test
    public void turningUprightOpensHomeWithoutExtras() {
        // The reverse of MainActivity's landscape hand-over, which also carries no extras.
        Intent next = turn(rotatedTo(), Configuration.ORIENTATION_PORTRAIT);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getExtras());
    }

    @Test
    public void leavingReleasesPlayer() throws InterruptedException {
        ActivityController<VideoPlayerActivity> controller = rotatedTo();
        assertDestroyReleases(controller, controller.get().player);
    }
}
