/*
 * Shows a list of stories from the launching intent full screen, one at a time. Each story is
 * either an image loaded with Glide or a video played by ExoPlayer through a cached source, styled
 * by the story's colours and template type. A StoryPlayerProgressView drives the sequence.
 * onCreate starts it, and as its listener this activity receives onStorySelected to render a story
 * and onStoryFinished to close. Taps on the previous and next areas restart the progress view at a
 * neighbouring index, and holding pauses both player and timer. Swiping up or pressing the
 * call-to-action opens the story's deep link. The shared fields position, isResumed and
 * videoFinished decide when playback may resume, and the ids of the stories shown are posted as
 * seen when the screen closes for a logged-in user.
 */
package com.selrezo.app.viewstories;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBLauncherActivity;
import com.selrezo.app.models.StoryModel;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import base.BaseActivity;

import app.gesture.GestureTouchListener;
import app.gesture.StoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.BasePlayer;


public class StoryPlayer extends BaseActivity implements StoryPlayerProgressView.StoryProgressListener {

    /**
     * Created by setupVideoPlayer for each video story and released when another story is
     * selected, on back, on finish and on destroy; null until the first video story.
     */
    private SimpleExoPlayer player = null;
    private DataSource.Factory cacheSourceFactory;
    /**
     * Set false when a player is built and true once the player reports loading has stopped;
     * onResume keeps a video paused while it is still false.
     */
    private boolean videoFinished = false;
    /**
     * True between onResume and onPause; listeners restart playback and the progress timer only
     * while it is true.
     */
    private boolean isResumed = false;
    /**
     * Read from the "storyImages" intent extra in onCreate; stays null if there was no intent.
     */
    private ArrayList<StoryModel> stories;
    /**
     * Id of every story passed to onStorySelected, in order and with repeats when a story is shown
     * again; each becomes one entry of the seen list.
     */
    private ArrayList<String> storyIds = new ArrayList<>();
    /**
     * Start index taken from the adapter in onCreate and handed to startProgress.
     */
    private int currentIndex = -1;
    /**
     * Index of the story now on screen, set by onStorySelected; lifecycle, close and gesture
     * handlers read the current story through it.
     */
    private int position = 0;
    private Button ctaButton;
    private View prevTouchArea, nextTouchArea;
    private RelativeLayout backgroundLayout;
    private StoryAdapter storyAdapter;
    private StoryPlayerProgressView progressView;
    private int gradientStart = 0;
    private RelativeLayout imageContainer;
    private int gradientEnd = 0;
    private TextView swipeLabel;
    private ImageView muteIcon;
    private ImageView arrowIcon;
    private ImageView nextIcon;
    private GestureTouchListener touchListener;
    private Animation slideAnimation;
    private long pressStartTime = 0;
    /**
     * Presses longer than this many milliseconds are consumed by handleTouch instead of being
     * passed on as taps.
     */
    private long holdThresholdMs = 500;
    /**
     * Mirrors the stored audio preference; read when a player is built and flipped by the mute
     * icon.
     */
    private boolean audioUnmuted = false;
    private String storyTag = "";
    private LinearLayout swipeContainer;
    private LinearLayout ctaLayout;
    private ImageView textureImage;
    private TextView swipeButtonText;
    private TextView titleView;
    private ImageView closeIcon;
    private TextView subHeadingView;
    private TextView viewAllView;
    private TextView descriptionView;
    private ImageView imageView;
    private ProgressBar loadingBar;
    private PlayerView playerView;

    /**
     * Registers this activity as the progress listener before starting the indicator for all
     * stories. The duration passed is that of the story after position, wrapping around: with
     * three stories, position 2 uses story 0's duration. Nothing starts when the list is null or
     * empty.
     */
    private void startProgress(int position) {
        if (stories != null && stories.size() > 0) {
            progressView.setStoryPlayerListener(this);
            progressView.start(stories.size(), position, stories.get((position + 1) % stories.size()).getDuration());
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and translucent status cleared for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.black));
        setContentView(R.layout.activity_story_player);
        // Views and the adapter must be bound before playerView and storyAdapter are used below.
        bindViews();
        // Hides ExoPlayer's own playback controls so the screen's touch areas receive the input.
        playerView.setUseController(false);

        Intent intent = getIntent();
        if (intent != null) {
            stories = intent.getParcelableArrayListExtra("storyImages");
            currentIndex = storyAdapter.getInitialPosition();
            startProgress(currentIndex);
        }
        setupTouchHandlers();
    }

    private void bindViews() {
        progressView = findViewById(R.id.indicator);
        titleView = findViewById(R.id.title);
        descriptionView = findViewById(R.id.subTitle);
        subHeadingView = findViewById(R.id.heading);
        viewAllView = findViewById(R.id.view_all_label);
        ctaButton = findViewById(R.id.cta_button);
        prevTouchArea = findViewById(R.id.previous);
        nextTouchArea = findViewById(R.id.next);
        loadingBar = findViewById(R.id.progress_bar);
        playerView = findViewById(R.id.video);
        ctaLayout = findViewById(R.id.cta_layout);
        swipeButtonText = findViewById(R.id.swipe_button);
        arrowIcon = findViewById(R.id.swipe_icon);
        closeIcon = findViewById(R.id.icClose);
        muteIcon = findViewById(R.id.sound_icon);
        imageView = findViewById(R.id.imageView);
        imageContainer = findViewById(R.id.image_container);
        textureImage = findViewById(R.id.texture);
        backgroundLayout = findViewById(R.id.bg_gradient);
        swipeContainer = findViewById(R.id.swipe_view);
        nextIcon = findViewById(R.id.next_icon);
        swipeLabel = findViewById(R.id.swipe_label);
        storyAdapter = new StoryAdapter(this);
        slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_finite);
    }

    /**
     * Builds a fresh player for the current story's video, releasing any previous one first,
     * applies the saved mute state and prepares a progressive source. Playback starts at once only
     * if the activity is resumed; otherwise onResume or the loading listener starts it.
     */
    private void setupVideoPlayer() {

        if(player == null) {
            player = ExoPlayerFactory.newSimpleInstance(this);
        }else {
            player.release();
            player = null;
            player = ExoPlayerFactory.newSimpleInstance(this);
        }
        videoFinished = false;
        audioUnmuted = AppPreferences.isStoryViewAudioUnmuted();
        if(audioUnmuted) {
            setMuted(false);
            muteIcon.setImageResource(R.drawable.ic_audio_on);
        }else {
            setMuted(true);
            muteIcon.setImageResource(R.drawable.ic_audio_off);
        }

        String userAgent = Util.getUserAgent(this, Util.getUserAgent(this, getString(R.string.app_name)));
        // Reads go through AppController.mediaCache with an HTTP source behind it, so data already
        // in the cache need not be fetched again.
        CacheDataSourceFactory dataSourceFactory = new CacheDataSourceFactory(AppController.mediaCache, new DefaultHttpDataSourceFactory(userAgent));

        cacheSourceFactory = dataSourceFactory;

        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(cacheSourceFactory)
                .createMediaSource(Uri.parse(stories.get(position).getImageUri()));
        // Both reset flags are false; the player was just created, so there is no earlier position
        // or state to keep.
        player.prepare(mediaSource, false, false);

        if (isResumed) {
            player.setPlayWhenReady(true);
        }
        playerView.setShutterBackgroundColor(Color.BLACK);
        playerView.setPlayer(player);

        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                if(isLoading){
                    loadingBar.setVisibility(View.VISIBLE);
                    pausePlayback();
                }else {
                    loadingBar.setVisibility(View.GONE);
                    videoFinished = true;
                    resumePlayback();
                }
            }
        });
    }

    /**
     * Pauses the progress timer while the story image loads into the given view and resumes it
     * when Glide reports success or failure, so a slow image does not use up the story's display
     * time. Skipped once the activity is destroyed, since Glide rejects requests for a destroyed
     * activity.
     */
    private void loadImage(int position, ImageView view) {
        if (!isDestroyed()) {
            progressView.pause();
            // Clearing cancels any earlier request on this view so a previous story's image cannot
            // land after the new one.
            Glide.with(this).clear(view);
            Glide.with(this)
                    .load(stories.get(position).imageUri)
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressView.resume();
                            // Returning false lets Glide go on with its normal failure handling.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            progressView.resume();

                            // Returning false lets Glide set the image into the view as usual.
                            return false;
                        }
                    })
                    .into(view);
        }
    }

    /**
     * Loads the background texture, showing a tenth-size thumbnail first; an exception from
     * starting the request is logged instead of crashing the screen.
     */
    private void loadTexture(String textureImageUri) {
        try {
            Glide.with(this).load(textureImageUri).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.ALL).into(textureImage);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * This is true until the first onResume that gets past the video-loading check, or the first
     * onPause.
     */
    private boolean firstResume = true;

    /**
     * Stops the player, if one exists, and the progress timer together so video and indicator stay
     * in step.
     */
    private void pausePlayback() {
        if (player != null) player.setPlayWhenReady(false);
        progressView.pause();
    }

    private void resumePlayback() {
        // isResumed is set in onResume and cleared in onPause. While the activity is resumed,
        // calls here restart the player and the timer; otherwise onResume restarts them.
        if (isResumed) {
            if (player != null) player.setPlayWhenReady(true);
            progressView.resume();
        }
    }

    /**
     * Reports that a story's deep link was opened. It builds an analytics URL from the story id,
     * the story name and the device track id, and responses are ignored while errors are only
     * logged.
     */
    private void sendStoryView(String storyId, String storyName) {
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                String url = Uri.parse(ApiUrls.analyticsUrl).buildUpon()
                        .appendQueryParameter("si", storyId)
                        .appendQueryParameter("sn", storyName)
                        .appendQueryParameter("dv", AppPreferences.getOrCreateTrackId()).build().toString();
                // Without a stored user id the parameter is left out.
                if (!TextUtils.isEmpty(AppPreferences.getUserId())) {
                    url += "&ui=" + AppPreferences.getUserId();
                }
                return url;
            }

            @Override
            public void onError(VolleyError error) {
                CrashLogger.logException(error);
            }

        };
        apiRequestHandler.postFormForString(0);
    }

    /**
     * Silences the player with volume 0 or restores sound. The player must already exist:
     * setupVideoPlayer calls this after building one, and the mute icon is shown only by the video
     * branch of onStorySelected.
     */
    private void setMuted(boolean muted) {
        if(muted) {
            player.setVolume(0);
        }
        else {
            player.setVolume(100);
        }
    }

    /**
     * Progress listener callback that ends the screen. It releases the player and, for a logged-in
     * user whose current story is not marked seen, posts the collected ids. Then it finishes.
     */
    @Override
    public void onStoryFinished() {
        if(player != null) player.release();
        if(AppPreferences.isLoggedIn()) {
            if (!stories.get(position).seen) {
                sendStoryTimestamps(buildStoryTimestamps());
            }
        }
        finish();
    }

    @Override
    protected String getScreenName() {
        return "StoryPlayer";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(player != null) player.release();
        HashMap<String, String> moengageParams = new HashMap<>();
        moengageParams.put("storyId", stories.get(position).storyId);
        moengageParams.put("storyPosition", String.valueOf(position));

        HashMap<String, String> moengageParamsNew = new HashMap<>();
        // The second event set prefixes both id and position with "st_".
        moengageParamsNew.put("storyId", "st_" + stories.get(position).storyId);
        moengageParamsNew.put("storyPosition", "st_" + String.valueOf(position));

        AppUtilities2.getInstance().trackEvent("NB_Stories_new", "story_close_click_new", new HashMap<>(), moengageParamsNew);
        AppUtilities2.getInstance().trackEvent("NB_Stories", "story_close_click", new HashMap<>(), moengageParams);
        if(AppPreferences.isLoggedIn()) {
            if (!stories.get(position).seen) {
                sendStoryTimestamps(buildStoryTimestamps());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any player still held when the activity is torn down.
        if (player != null) player.release();

    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        // Clearing firstResume here means the next onResume resumes the timer this pause stopped.
        firstResume = false;
        pausePlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        if (stories.get(position).mediaType.equalsIgnoreCase("VIDEO") && !videoFinished) {
            if (player != null) {
                player.setPlayWhenReady(false);
                return;
            }
        }
        if (player != null) player.setPlayWhenReady(true);
        // The first resume follows onCreate, where the timer was just started, so only later
        // resumes call resume.
        if (!firstResume) {
            progressView.resume();
        }
        firstResume = false;
    }

    /**
     * One GestureTouchListener serves both the previous and next areas and tells them apart by
     * view id in onTap.
     */
    private void setupTouchHandlers() {
        touchListener = new GestureTouchListener(StoryPlayer.this) {
            @Override
            public void onTap(View v) {
                super.onTap(v);
                if (v.getId() == R.id.next) {
                    // Before the last story, start gets the current index and the following
                    // story's duration. For example, at story 2 of 5 it starts at 2 with story 3's
                    // duration.
                    if (storyAdapter.getCurrentPosition() < stories.size() - 1) {
                        progressView.clear();
                        int position = storyAdapter.getCurrentPosition();
                        int nextPosition = position + 1;
                        progressView.start(stories.size(), position, stories.get(nextPosition >= 0 ? nextPosition % stories.size() : 0).getDuration());
                        HashMap<String, String> moengageParams = new HashMap<>();
                        // Events report the story being left, read from the outer position field
                        // rather than the local variable.
                        moengageParams.put("storyId", stories.get(StoryPlayer.this.position).storyId);
                        moengageParams.put("storyPosition", String.valueOf(StoryPlayer.this.position));

                        HashMap<String, String> moengageParamsNew = new HashMap<>();
                        moengageParamsNew.put("storyId", "st_" + stories.get(StoryPlayer.this.position).storyId);
                        moengageParamsNew.put("storyPosition", "st_" + String.valueOf(StoryPlayer.this.position));

                        AppUtilities2.getInstance().trackEvent("NB_Stories_new", "story_next_click_new", new HashMap<>(), moengageParamsNew);
                        AppUtilities2.getInstance().trackEvent("NB_Stories", "story_next_click", new HashMap<>(), moengageParams);

                    } else if (storyAdapter.getCurrentPosition() == stories.size() - 1) {
                        onBackPressed();
                    }
                } else if (v.getId() == R.id.previous) {
                    if (storyAdapter.getCurrentPosition() > 0) {
                        progressView.clear();
                        // Start gets current minus two with the duration of story current minus
                        // one, the same offset as for next taps. From story 1 it gets -1, and
                        // (-1+1) % size selects story 0's duration.
                        int position = (storyAdapter.getCurrentPosition() - 2);
                        progressView.start(stories.size(), position, stories.get((position+1) % stories.size()).getDuration());
                        HashMap<String, String> moengageParams = new HashMap<>();
                        moengageParams.put("storyId", stories.get(StoryPlayer.this.position).storyId);
                        moengageParams.put("storyPosition", String.valueOf(StoryPlayer.this.position));

                        HashMap<String, String> moengageParamsNew = new HashMap<>();
                        moengageParamsNew.put("storyId", "st_" + stories.get(StoryPlayer.this.position).storyId);
                        moengageParamsNew.put("storyPosition", "st_" + String.valueOf(StoryPlayer.this.position));

                        AppUtilities2.getInstance().trackEvent("NB_Stories_new", "story_previous_click_new", new HashMap<>(), moengageParamsNew);
                        AppUtilities2.getInstance().trackEvent("NB_Stories", "story_previous_click", new HashMap<>(), moengageParams);
                    }
                }
            }

            @Override
            public void onSwipeUp() {
                super.onSwipeUp();
                // Only SWIPE and FULL_IMAGE stories with a deep link react. After tracking, the
                // CTA button is clicked programmatically so its listener opens the link, even
                // though those templates hide the button.
                if (stories.get(position).templateType.equalsIgnoreCase("SWIPE")
                        || stories.get(position).templateType.equalsIgnoreCase("FULL_IMAGE")) {
                    if (!TextUtils.isEmpty(stories.get(position).deepLinkUrl)) {

                        HashMap<String, String> moengageParams = new HashMap<>();
                        moengageParams.put("storyId", stories.get(position).storyId);
                        moengageParams.put("storyPosition", String.valueOf(position));

                        HashMap<String, String> moengageParamsNew = new HashMap<>();
                        moengageParamsNew.put("storyId", "st_" + stories.get(position).storyId);
                        moengageParamsNew.put("storyPosition", "st_" + String.valueOf(position));

                        AppUtilities2.getInstance().trackEvent("NB_Stories_new", "story_swipe_click_new", new HashMap<>(), moengageParamsNew);
                        AppUtilities2.getInstance().trackEvent("NB_Stories", "story_swipe_click", new HashMap<>(), moengageParams);
                        ctaButton.performClick();
                    }
                }
            }

            @Override
            public boolean handleTouch(View view, MotionEvent motionEvent) {
                // Every press pauses at once; returning true claims the gesture so the up event
                // reaches this handler.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    pressStartTime = System.currentTimeMillis();
                    pausePlayback();
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    long pressDuration = System.currentTimeMillis() - pressStartTime;
                    // Whole seconds are compared, so the hold event needs at least 3000 ms: 2999
                    // ms gives 2, which is not over 2.
                    if (pressDuration / 1000 > 2) {

                        HashMap<String, String> moengageParams = new HashMap<>();
                        moengageParams.put("storyId", stories.get(position).storyId);
                        moengageParams.put("storyPosition", String.valueOf(position));

                        HashMap<String, String> moengageParamsNew = new HashMap<>();
                        moengageParamsNew.put("storyId", "st_" + stories.get(position).storyId);
                        moengageParamsNew.put("storyPosition", "st_" + String.valueOf(position));

                        AppUtilities2.getInstance().trackEvent("NB_Stories_new", "story_hold_click_new", new HashMap<>(), moengageParamsNew);
                        AppUtilities2.getInstance().trackEvent("NB_Stories", "story_hold_click", new HashMap<>(), moengageParams);
                    }
                    // Playback restarts on every release, whether or not it was a hold.
                    resumePlayback();
                    // A press held longer than the threshold is consumed so it does not count as a tap
                    return holdThresholdMs < System.currentTimeMillis() - pressStartTime;
                }

                // Other actions, such as moves, are not handled here.
                return false;
            }
        };

        prevTouchArea.setOnTouchListener(touchListener);
        nextTouchArea.setOnTouchListener(touchListener);
    }

    @Override
    public void onStorySelected(int position) {
        this.position = position;
        BasePlayer basePlayer = player;
        if (basePlayer != null) basePlayer.release();
        // The indicator is given the next story's display time ahead of time; on the last story
        // nothing is set.
        if(position+1<stories.size()) {
            progressView.setSingleStoryDisplayTime(stories.get(position + 1).getDuration());
        }
        if (stories.get(position).mediaType.equalsIgnoreCase("VIDEO")) {
            textureImage.setVisibility(View.GONE);
            imageContainer.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.VISIBLE);
            muteIcon.setVisibility(View.VISIBLE);
            setupVideoPlayer();
        } else {
            muteIcon.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            playerView.setVisibility(View.GONE);
            imageContainer.setVisibility(View.VISIBLE);
        }

        // A texture URI takes precedence. FULL_IMAGE without one shows the story image in the
        // texture view, and other image stories load it into arrowIcon. A video story with neither
        // keeps the texture hidden by the branch above.
        if (!TextUtils.isEmpty(stories.get(position).textureImageUri)) {
            textureImage.setVisibility(View.VISIBLE);
            loadTexture(stories.get(position).textureImageUri);
        } else if (stories.get(position).templateType.equalsIgnoreCase("FULL_IMAGE")) {
            textureImage.setVisibility(View.VISIBLE);
            loadImage(position, textureImage);
            arrowIcon.setVisibility(View.GONE);
        } else if (!stories.get(position).mediaType.equalsIgnoreCase("VIDEO")) {
            textureImage.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.VISIBLE);
            loadImage(position, arrowIcon);
        }

        GradientDrawable gd;
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;

        // Unknown direction strings keep TOP_BOTTOM.
        if (stories.get(position).gradientDirection != null) {
            switch (stories.get(position).gradientDirection) {
                case "LEFT_TO_RIGHT":
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                    break;
                case "RIGHT_TO_LEFT":
                    orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                    break;
                case "TOP_TO_BOTTOM":
                    orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                    break;
                case "BOTTOM_TO_TOP":
                    orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                    break;
            }
        }

        // The gradient is replaced only when both colours are given; otherwise the previous
        // story's background stays.
        if (!TextUtils.isEmpty(stories.get(position).gradientStartColor)
                && !TextUtils.isEmpty(stories.get(position).gradientEndColor)) {
            gradientStart = Color.parseColor(stories.get(position).gradientStartColor);
            gradientEnd = Color.parseColor(stories.get(position).gradientEndColor);
            gd = new GradientDrawable(orientation, new int[]{gradientStart, gradientEnd});
            gd.setCornerRadius(0f);
            backgroundLayout.setBackground(gd);
        }
        titleView.setText(stories.get(position).storyTitle);
        descriptionView.setText(stories.get(position).storyDescription);
        subHeadingView.setText(stories.get(position).storySubHeading);
        ctaButton.setText(stories.get(position).storyButtonText);
        swipeButtonText.setText(stories.get(position).storyButtonText);
        viewAllView.setText(stories.get(position).storyViewAll);
        viewAllView.setPaintFlags(viewAllView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // storyTextColor, ctaBgColor and ctaFontColor must be valid colour strings, because
        // Color.parseColor throws IllegalArgumentException on anything else.
        titleView.setTextColor(Color.parseColor(stories.get(position).storyTextColor));
        descriptionView.setTextColor(Color.parseColor(stories.get(position).storyTextColor));
        subHeadingView.setTextColor(Color.parseColor(stories.get(position).storyTextColor));
        swipeButtonText.setTextColor(Color.parseColor(stories.get(position).storyTextColor));
        viewAllView.setTextColor(Color.parseColor(stories.get(position).storyTextColor));
        // A SRC_ATOP colour filter tints the existing background shape instead of replacing it.
        ctaButton.getBackground().setColorFilter(Color.parseColor(stories.get(position).ctaBgColor), PorterDuff.Mode.SRC_ATOP);
        ctaButton.setTextColor(Color.parseColor(stories.get(position).ctaFontColor));
        imageView.setColorFilter(Color.parseColor(stories.get(position).ctaFontColor));
        ctaLayout.getBackground().setColorFilter(Color.parseColor(stories.get(position).ctaBgColor), PorterDuff.Mode.SRC_ATOP);

        swipeLabel.setText(stories.get(position).storyButtonText);
        nextIcon.setColorFilter(Color.parseColor(stories.get(position).ctaFontColor));
        swipeLabel.setTextColor(Color.parseColor(stories.get(position).storyTextColor));
        swipeContainer.getBackground().setColorFilter(Color.parseColor(stories.get(position).ctaBgColor), PorterDuff.Mode.SRC_ATOP);

        // SWIPE hides the CTA button. It uses the swipe strip for video and the animated CTA
        // layout for images, and hides both when there is no button text.
        if (stories.get(position).templateType.equalsIgnoreCase("SWIPE")) {
            ctaButton.setVisibility(View.GONE);
            if (TextUtils.isEmpty(stories.get(position).storyButtonText)) {
                ctaLayout.setVisibility(View.GONE);
                swipeButtonText.setVisibility(View.GONE);
                swipeContainer.setVisibility(View.GONE);
                swipeLabel.setVisibility(View.GONE);
                ctaLayout.clearAnimation();
                swipeContainer.clearAnimation();
            } else if (stories.get(position).mediaType.equalsIgnoreCase("VIDEO")) {
                ctaLayout.clearAnimation();
                ctaLayout.setVisibility(View.GONE);
                swipeButtonText.setVisibility(View.GONE);
                swipeContainer.setVisibility(View.VISIBLE);
                swipeLabel.setVisibility(View.VISIBLE);
                swipeContainer.startAnimation(slideAnimation);
            } else {
                swipeContainer.clearAnimation();
                ctaLayout.setVisibility(View.VISIBLE);
                swipeButtonText.setVisibility(View.VISIBLE);
                swipeContainer.setVisibility(View.GONE);
                swipeLabel.setVisibility(View.GONE);
                ctaLayout.startAnimation(slideAnimation);
            }
        } else if (stories.get(position).templateType.equalsIgnoreCase("FULL_IMAGE")) {
            ctaLayout.clearAnimation();
            ctaLayout.setVisibility(View.GONE);
            swipeButtonText.setVisibility(View.GONE);
            ctaButton.setVisibility(View.GONE);
            // FULL_IMAGE forces a white background over any gradient set above.
            backgroundLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            if (TextUtils.isEmpty(stories.get(position).storyButtonText)) {
                swipeContainer.setVisibility(View.GONE);
                swipeLabel.setVisibility(View.GONE);
                swipeContainer.clearAnimation();
            } else {
                swipeContainer.setVisibility(View.VISIBLE);
                swipeLabel.setVisibility(View.VISIBLE);
                swipeContainer.startAnimation(slideAnimation);
            }

        } else {
            // Any other template shows the plain CTA button and hides the swipe views.
            ctaLayout.clearAnimation();
            ctaLayout.setVisibility(View.GONE);
            swipeButtonText.setVisibility(View.GONE);
            ctaButton.setVisibility(View.VISIBLE);
            swipeContainer.clearAnimation();
            swipeContainer.setVisibility(View.GONE);
            swipeLabel.setVisibility(View.GONE);
        }

        // Keeps the adapter's position in step so the next tap computes from the story now shown.
        storyAdapter.setCurrentPosition(position);
        storyIds.add(stories.get(position).storyId);
        // Listeners are rebound on each selection, and the click handler uses the position
        // argument captured here.
        ctaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(stories.get(position).deepLinkUrl))
                    return;


                HashMap<String, String> moengageParams = new HashMap<>();
                moengageParams.put("storyId", stories.get(position).storyId);
                moengageParams.put("storyPosition", String.valueOf(position));

                HashMap<String, String> moengageParamsNew = new HashMap<>();
                moengageParamsNew.put("storyId", "st_" + stories.get(position).storyId);
                moengageParamsNew.put("storyPosition", "st_" + String.valueOf(position));

                AppUtilities2.getInstance().trackEvent("NB_Stories_new", "story_button_click_new", new HashMap<>(), moengageParamsNew);
                AppUtilities2.getInstance().trackEvent("NB_Stories", "story_button_click", new HashMap<>(), moengageParams);

                // The deep link opens only when a launcher instance exists. The view is reported
                // only in that case, and only for a non-empty story id.
                if(NBLauncherActivity.getInstance() != null) {
                    NBLauncherActivity.getInstance().openDeeplink(stories.get(position).deepLinkUrl);
                    if (!TextUtils.isEmpty(stories.get(position).storyId)) {
                        sendStoryView(stories.get(position).storyId, stories.get(position).storyName);
                    }
                }
            }
        });

        viewAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the CTA button so tracking and deep-link rules live in one handler.
                ctaButton.performClick();
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Toggles audio and saves the choice, so the next player built by setupVideoPlayer starts
        // with the same setting.
        muteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!audioUnmuted) {
                    audioUnmuted = true;
                    setMuted(false);
                    muteIcon.setImageResource(R.drawable.ic_audio_on);
                }
                else {
                    audioUnmuted = false;
                    setMuted(true);
                    muteIcon.setImageResource(R.drawable.ic_audio_off);
                }
                AppPreferences.setStoryViewAudioUnmute(audioUnmuted);
            }
        });
    }

    /**
     * Posts the given seen entries, with source and user id, as a JSON body to the mark-seen
     * endpoint; responses are ignored. The parameter hides the stories field inside this method.
     */
    public void sendStoryTimestamps(JSONArray stories) {
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public String getUrl() {
                return ApiUrls.storiesMarkSeenUrl;
            }
        };

        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("source", "NOBROKER");
        requestBody.put("userId", AppPreferences.getUserId());
        requestBody.put("storyWithTimestampList", stories);
        apiRequestHandler.postJson(1, new JSONObject(requestBody));
    }

    /**
     * Turns storyIds into objects of id and timestamp. Every entry gets the time of this call
     * rather than the time the story was shown, and repeated ids give repeated entries. An empty
     * storyIds gives an empty array.
     */
    private JSONArray buildStoryTimestamps() {
        JSONArray array = new JSONArray();
        for(int i=0; i<storyIds.size(); i++){
            JSONObject object = new JSONObject();
            try {
                object.put("storyId", storyIds.get(i));
                object.put("timestamp", System.currentTimeMillis());
            } catch (JSONException e) {
                // On a JSON error the exception is logged and the object is still added, possibly
                // without all its fields.
                CrashLogger.logException(e);
            }
            array.put(object);
        }
        return array;
    }
}
