/*
 * Plays the same HLS live stream full screen in landscape, with the system bars hidden and a
 * rotate button that returns to MainActivity. onCreate locks landscape, then, unless the main
 * screen's full-screen button opened it, unlocks to the sensor after 1000 ms, so a later turn to
 * portrait hands back through onConfigurationChanged. A tap on the video shows the bars and the
 * rotate button for 3000 ms via mHandler. hideControls restores immersive mode; both paths share
 * the root padding and the button's visibility as state. The player is built in onCreate and
 * released in onDestroy.
 */
package com.nornelin.roaltv;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class VideoPlayerActivity extends AppCompatActivity {
    SimpleExoPlayer player;
    PlayerView playerView;
    ImageView rotateButton;
    RelativeLayout rootLayout;
    /**
     * Kept as a field so each new show can cancel the hide posted by an earlier one. It is created
     * on the UI thread, so its runnables run there.
     */
    android.os.Handler mHandler = new android.os.Handler();
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // MainActivity is opened without extras here, so it applies no portrait lock.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(VideoPlayerActivity.this,R.color.colorPrimaryDark));
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Locking landscape first makes a device held upright switch at once.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Handler handler = new Handler();
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // "main" keeps the landscape lock for good. Any other value, or no extras at all,
                // unlocks to the sensor after 1000 ms, after the lock has applied. Extras without
                // "from" make getString return null; the exception is caught and the screen stays
                // locked.
                if (!extras.getString("from").equals("main")) {
                     handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                    }, 1000);
                }
            }
            else
            {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }, 1000);
            }
        }
        catch (Exception ex){

        }
        playerView = (PlayerView) findViewById (R.id.vvVideo);
        rotateButton = (ImageView)findViewById(R.id.rotate);
        rootLayout = (RelativeLayout)findViewById(R.id.rel);
        // Must come after the findViewById calls, since it changes rootLayout and rotateButton.
        // The screen therefore opens in immersive mode with the button hidden.
        hideControls();
        playerView.hideController();
        playerView.setUseController(false);
        // PlayerView ignores touches while its controller is off, so each tap goes to the click
        // listener below from here.
        playerView.setOnTouchListener(MainActivity.TAP_TO_CLICK);
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rotateButton.getVisibility() == View.GONE) {
                    // Show the system bars and the rotate button
                    View decorView = getWindow().getDecorView();
                    // These layout flags lay the content out as if the bars were hidden, without
                    // hiding them. The video keeps its size while the bars reappear over it.
                    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    decorView.setSystemUiVisibility(uiOptions);
                    // The value is in pixels, not dp, so the gap below the status bar varies with
                    // screen density.
                    rootLayout.setPadding(0,20,0,0);
                    rotateButton.setVisibility(View.VISIBLE);
                    // Drops a hide still pending from an earlier show, so this one lasts 3000 ms.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            hideControls();
                        }
                    }, 3000);
                }
                else
                {
                    // A tap while the controls are shown hides them at once. The pending 3000 ms
                    // hide still fires later and sets the same state again.
                    hideControls();
                }
            }
        });
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(VideoPlayerActivity.this,MainActivity.class);
                // "video" makes MainActivity lock portrait, so the device must be turned upright
                // again before the sensor can act there.
                i.putExtra("from","video");
                startActivity(i);
                finish();
            }
        });

        // As in MainActivity, one meter is shared by the data source factory and the player's
        // adaptive track selection.
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        //Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(this, Util.getUserAgent(this, "WebTest"),defaultBandwidthMeter);
        //Create the player
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector(new AdaptiveTrackSelection.Factory())).setLoadControl(new DefaultLoadControl()).setBandwidthMeter(defaultBandwidthMeter).build();
        playerView.setPlayer(player);
        playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {

            }
        });
        playerView.requestFocus(); // Request Focus
        // Must stay equal to the address in MainActivity so both screens show the same stream.
        Uri daUri = Uri.parse("http://stream.example:1934/liveapp/channel.stream/playlist.m3u8");
        HlsMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(daUri));

        // Preparing and then setting playWhenReady starts playback as soon as enough has buffered.
        player.prepare(mediaSource); //Prepare media source
        player.setPlayWhenReady(true);
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {

            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {



            }
        });

    }

    private void hideControls()
    {
        // IMMERSIVE without STICKY keeps the bars hidden until the user swipes from an edge. That
        // swipe clears the hide flags and leaves the bars showing, while the rotate button stays
        // GONE.
        View decorView = getWindow().getDecorView();
        int uiOption2 = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;

        decorView.setSystemUiVisibility(uiOption2);
        // Removes the 20-pixel top gap that the show path adds.
        rootLayout.setPadding(0,0,0,0);
        rotateButton.setVisibility(View.GONE);
    }
    @Override
    public void onDestroy()
    {
        // Releasing frees the decoders and stops stream loading. The check covers a player never
        // built.
        if(player!=null) {
            player.release();
        }
        super.onDestroy();
    }
}
