package com.selrezo.app.viewstories;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The row of bars over the story player, one per story. The bar of the story on screen fills over
 * that story's display time (seconds, as the server gives a story's duration); when it is full the
 * next story is selected, and after the last one the listener hears that the stories are finished.
 */
public class StoryPlayerProgressView extends LinearLayout {

    public interface StoryProgressListener {

        void onStorySelected(int position);

        void onStoryFinished();
    }

    private static final int MAX = 1000;
    private static final long TICK_MS = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private StoryProgressListener listener;
    private int current = -1;
    /** Display time of the story that is selected next, in milliseconds. */
    private long singleStoryDisplayTime;
    private long storyTime;
    private long elapsed;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            elapsed += TICK_MS;
            ((ProgressBar) getChildAt(current)).setProgress((int) Math.min(MAX, elapsed * MAX / Math.max(1, storyTime)));
            if (elapsed < storyTime) {
                handler.postDelayed(this, TICK_MS);
            } else if (current == getChildCount() - 1) {
                if (listener != null) listener.onStoryFinished();
            } else {
                select(current + 1);
            }
        }
    };

    public StoryPlayerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStoryPlayerListener(StoryProgressListener listener) {
        this.listener = listener;
    }

    public void setSingleStoryDisplayTime(int seconds) {
        singleStoryDisplayTime = seconds * 1000L;
    }

    /**
     * Shows count bars, those up to position full, and plays the story after position (wrapping
     * to the first) for the given display time.
     */
    public void start(int count, int position, int seconds) {
        clear();
        for (int i = 0; i < count; i++) {
            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(MAX);
            bar.setProgress(i <= position ? MAX : 0);
            addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        setSingleStoryDisplayTime(seconds);
        select((position + 1) % count);
    }

    private void select(int position) {
        current = position;
        ((ProgressBar) getChildAt(current)).setProgress(0);
        storyTime = singleStoryDisplayTime;
        elapsed = 0;
        if (!paused) handler.postDelayed(tick, TICK_MS);
        if (listener != null) listener.onStorySelected(current);
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (!paused) return;
        paused = false;
        if (current >= 0 && current < getChildCount()) handler.postDelayed(tick, TICK_MS);
    }

    public void clear() {
        handler.removeCallbacks(tick);
        removeAllViews();
        current = -1;
    }
}
