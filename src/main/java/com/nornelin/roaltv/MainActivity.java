/*
 * Plays a fixed HLS live stream in portrait and links out to web pages through five buttons and a
 * side drawer. onCreate wires the views, builds an ExoPlayer whose adaptive track selection shares
 * one bandwidth meter with the data source factory, prepares the stream and starts playback.
 * onDestroy releases the player. Every path that starts another activity also finishes this one.
 * Turning the device to landscape hands over to VideoPlayerActivity, which plays the same stream
 * full screen. The "from" extra tells each target screen which button or screen opened it.
 */
package com.nornelin.roaltv;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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

public class MainActivity extends AppCompatActivity {
    /**
     * Built in onCreate and released in onDestroy; it stays null until the builder returns.
     */
    SimpleExoPlayer player;
    PlayerView playerView;
    ImageView menuButton,fullScreenButton;
    DrawerLayout drawerLayout;
    RelativeLayout drawerView;
    ListView drawerList;
    Button websiteButton,youtubeButton,twitterButton,facebookButton,instagramButton;
    // Set on both players' views: it hands the ACTION_UP of each tap to the view's click listener.
    static final View.OnTouchListener TAP_TO_CLICK = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only the finger lifting counts as a click, so a press-and-drag still ends in one
            // click when released.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                view.performClick();
            }
            // Returning true consumes every event, DOWN and MOVE included, so the view's own touch
            // handling never runs.
            return true;
        }
    };
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Intent intent = new Intent(MainActivity.this,VideoPlayerActivity.class);
            startActivity(intent);
            finish();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // setStatusBarColor exists only from Lollipop on. The translucent flag must be cleared and
        // the bar-background flag set for the colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(MainActivity.this,R.color.header));
        }
        // Keeps the display awake while the stream is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A return from the video screen's rotate button carries "video", and locking
                // portrait stops the sensor from turning the device straight back to landscape and
                // handing over again. Any exception is dropped, for example when extras exist but
                // "from" is absent and getString yields null, so the lock is simply skipped.
                if (extras.getString("from").equals("video")) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
        catch (Exception ex){

        }
        playerView = (PlayerView) findViewById (R.id.vvVideo);
        menuButton = (ImageView)findViewById(R.id.menu);
        fullScreenButton = (ImageView)findViewById(R.id.full_screen);
        websiteButton = (Button)findViewById(R.id.watch_website);
        youtubeButton = (Button)findViewById(R.id.watch_youtube);
        facebookButton = (Button)findViewById(R.id.watch_facebook);
        instagramButton = (Button)findViewById(R.id.watch_instagram);
        twitterButton = (Button)findViewById(R.id.watch_twitter);
        // WebsiteActivity picks its URL by comparing this "from" value, so the strings sent here
        // must match the ones it tests.
        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this,WebsiteActivity.class);
                i.putExtra("from","website");
                startActivity(i);
                finish();
            }
        });
        youtubeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this,YoutubeActivity.class);
                startActivity(i);
                finish();
            }
        });
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this,WebsiteActivity.class);
                i.putExtra("from","twitter");
                startActivity(i);
                finish();
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this,WebsiteActivity.class);
                i.putExtra("from","facebook");
                startActivity(i);
                finish();
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this,WebsiteActivity.class);
                i.putExtra("from","instagram");
                startActivity(i);
                finish();
            }
        });
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "main" makes VideoPlayerActivity keep its landscape lock instead of switching to
                // the sensor after a second.
                Intent i = new Intent(MainActivity.this,VideoPlayerActivity.class);
                i.putExtra("from","main");
                startActivity(i);
                finish();
            }
        });
        drawerLayout = (DrawerLayout)findViewById(R.id.layout_drawer);
        drawerList = (ListView)findViewById(R.id.left_drawer);
        drawerView = (RelativeLayout)findViewById(R.id.drawer_rel);
        // The click listener dispatches by comparing these labels as text, so renaming one needs
        // the same change there.
        String item[] = { "Website", "Youtube", "Facebook", "Twitter", "Instagram"};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, item);

        drawerList.setAdapter(adapter);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One button both opens and closes the drawer, depending on its current state.
                if(drawerLayout.isDrawerOpen(drawerView))
                    drawerLayout.closeDrawer(drawerView);
                else
                    drawerLayout.openDrawer(drawerView);
            }
        });
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                String selectedItem = drawerList.getItemAtPosition(position)
                        .toString();
                // "Youtube", "Website", "Facebook" and "Twitter" fall through to the finish()
                // after the branches. "Instagram" finishes and returns by itself. An unmatched
                // label returns with no navigation and leaves this screen open.
                if (selectedItem.equals("Youtube")) {
                    Intent i = new Intent(MainActivity.this,YoutubeActivity.class);
                    startActivity(i);
                } else {
                    if (selectedItem.equals("Website")) {
                        Intent i = new Intent(MainActivity.this,WebsiteActivity.class);
                        i.putExtra("from","website");
                        startActivity(i);
                    }
                    else if (selectedItem.equals("Facebook")) {
                        Intent i = new Intent(MainActivity.this,WebsiteActivity.class);
                        i.putExtra("from","facebook");
                        startActivity(i);
                    }
                    else if (selectedItem.equals("Twitter")) {
                        Intent i = new Intent(MainActivity.this,WebsiteActivity.class);
                        i.putExtra("from","twitter");
                        startActivity(i);
                    }
                    else if (selectedItem.equals("Instagram")) {
                        Intent i = new Intent(MainActivity.this,WebsiteActivity.class);
                        i.putExtra("from","instagram");
                        startActivity(i);
                        finish();
                        return;
                    }
                    else {
                        return;
                    }
                }
                finish();
            }
        });
        // Hides any visible controller before turning the controller off, so nothing stays drawn
        // over the video.
        playerView.hideController();
        // With the built-in controls off, PlayerView ignores touches, so the touch listener hands
        // each tap to the click listener set at the end of onCreate.
        playerView.setUseController(false);
        playerView.setOnTouchListener(TAP_TO_CLICK);
        // One meter serves both ends: the data source factory reports each transfer to it, and the
        // player's adaptive track selection reads its bandwidth estimate to pick a variant.
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        //Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(this,
                        Util.getUserAgent(this, "WebTest"),defaultBandwidthMeter);
        //Create the player
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector(new AdaptiveTrackSelection.Factory())).setLoadControl(new DefaultLoadControl()).setBandwidthMeter(defaultBandwidthMeter).build();
        // Binds the player's video output to the on-screen view.
        playerView.setPlayer(player);
        playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {

            }
        });
        playerView.requestFocus(); // Request Focus
        // The same address is hard-coded in VideoPlayerActivity, so both must change together.
        Uri daUri = Uri.parse("http://stream.example:1934/liveapp/channel.stream/playlist.m3u8");
        // The source takes no handler: the player, created on the UI thread, delivers the
        // source's events there.
        HlsMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(daUri));

        // Playback starts as soon as enough has buffered, because playWhenReady is set to true
        // straight after preparing.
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
        // A tap shows the full-screen button for 2000 ms. While it is visible, taps post no new
        // timer: for example, taps at 0 ms and 500 ms leave it hidden again at 2000 ms.
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fullScreenButton.getVisibility() == View.GONE) {
                    fullScreenButton.setVisibility(View.VISIBLE);
                    // Created on the UI thread, so the delayed hide runs there and may touch the
                    // view.
                    android.os.Handler mHandler = new android.os.Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            fullScreenButton.setVisibility(View.GONE);
                        }
                    }, 2000);
                }
            }
        });


    }





    @Override
    public void onDestroy()
    {
        // Releasing frees the player's decoders and network loading.
        if(player!=null) {
            player.release();
        }
        super.onDestroy();
    }
}
