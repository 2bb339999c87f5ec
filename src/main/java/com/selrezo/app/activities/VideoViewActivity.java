/*
 * Plays a single video with ExoPlayer and, when the intent marks the property as the owner's,
 * offers a delete button. onCreate reads the URL, property id, video id, caller tag and owner flag
 * from the intent and wires the close and delete buttons. onStart builds a fresh player and onStop
 * releases it. Deletion goes through AppUtilities2.deletePropertyVideo with this activity as its
 * ActionListener2. onAction posts a deletion event with the video id, records the id in
 * AppController when opened from PropertyInDetailImagePagerAdapter, and finishes. onQuery shows
 * the given message as a toast.
 */
package com.selrezo.app.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;

import base.BaseActivity;
import callbacks2.ActionListener2;
import chat.EventBus;
import chat.EventType;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.AppUtilities2;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;


public class VideoViewActivity extends BaseActivity implements ActionListener2 {
    PlayerView playerView;
    PlayerControlView playerControlView;
    SimpleExoPlayer player;
    /**
     * Holds either a full URL or a raw resource name; buildVideoUri handles both. getStringExtra
     * returns null when the "url" extra is absent, which replaces this empty default.
     */
    public String videoUrl = "";
    private String propertyId, videoId;
    /**
     * Tag of the opening screen, taken from the "from" extra. Only the value
     * "PropertyInDetailImagePagerAdapter" changes behaviour, in onAction.
     */
    private String source = "";
    /**
     * Stays false, which hides the delete button, unless the intent carries the "isOwnerProperty"
     * extra.
     */
    private boolean isOwnerProperty = false;

    private ProgressBar progressBar;
    private ImageView closeButton, deleteButton;

    /**
     * This activity is passed as the ActionListener2, so the outcome arrives through onAction or
     * onQuery.
     */
    private void requestDeleteVideo() {
        AppUtilities2.getInstance().deletePropertyVideo(VideoViewActivity.this, propertyId, videoId, VideoViewActivity.this);
    }

    @Override
    public void onAction() {

        Bundle args = new Bundle();
        // The event bundle carries only the video id, under the key "videoId".
        args.putString("videoId", videoId);

        EventBus.post(EventType.PROPERTY_VIDEO_DELETED_VIDEOVIEW, args);

        // TextUtils.isEmpty also treats null as empty, so equals is never called on a null source.
        if (!TextUtils.isEmpty(source) && source.equals("PropertyInDetailImagePagerAdapter")) {
            AppController.getInstance().deletedVideoIds.add(videoId);
        }

        finish();
    }

    @Override
    public void onQuery(String message) {
        AppUtilities2.getInstance().showToastAtOffset(message, VideoViewActivity.this, 112);
    }
    @Override
    protected String getScreenName() {
        return "VideoViewActivity";
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so that the layout inflates with it.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.activity_video_view);

        playerView = findViewById(R.id.single_player_view);
        playerControlView = findViewById(R.id.single_player_controls);
        closeButton = findViewById(R.id.video_close_icon);
        progressBar = findViewById(R.id.progressBar);
        deleteButton = findViewById(R.id.video_delete_icon);

        Intent intent = getIntent();
        if (intent != null) {
            videoUrl = intent.getStringExtra("url");
            propertyId = intent.getStringExtra("propertyId");
            videoId = intent.getStringExtra("videoId");
            if (intent.hasExtra("from"))
                source = intent.getStringExtra("from");
            // When the extra is present, the default of true is used only if the stored value is
            // not a boolean.
            if (intent.hasExtra("isOwnerProperty"))
                isOwnerProperty = intent.getBooleanExtra("isOwnerProperty", true);
        }


        if (!isOwnerProperty) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDeleteVideo();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    private Uri buildVideoUri(String videoUrl) {
        if (URLUtil.isValidUrl(videoUrl)) {
            return Uri.parse(videoUrl);
        } else {
            return Uri.parse("android.resource://" + getPackageName() + "/raw/" + videoUrl);
        }
    }

    /**
     * Builds a new player on each call and binds it to both the player view and the separate
     * control view. setPlayWhenReady(true) starts playback as soon as the progressive source has
     * buffered enough.
     */
    private void startPlayback() {
        Uri videoUri = buildVideoUri(videoUrl);
        player = new SimpleExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        playerControlView.setPlayer(player);

        MediaItem mediaItem = MediaItem.fromUri(videoUri);
        DefaultDataSourceFactory
                dataSourceFactory = new DefaultDataSourceFactory(this);
        ProgressiveMediaSource mediaSource =
                new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        player.setMediaSource(mediaSource);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    private void releasePlayer() {
        player.release();
    }

    /**
     * Playback follows the activity's visible lifetime: a new player is built in every onStart and
     * released in every onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        startPlayback();
    }

    @Override
    protected void onStop() {
        // Besides releasing the player, each stop logs a "pauseVideo" event under EC_PROPERTY.
        super.onStop();
        releasePlayer();
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY, "pauseVideo");
    }

}
