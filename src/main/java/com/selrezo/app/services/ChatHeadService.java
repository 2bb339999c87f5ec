/*
 * Draws the chat head as an overlay window that lives as long as the service. onCreate builds the
 * view (icon plus a hidden count label), places it near the top-left, wires drag and tap handling,
 * and publishes the instance in three AppController fields. Screens then call the visibility
 * setters and setCount on it. onDestroy removes the window and clears only those fields that still
 * point at this instance. Subclasses change only what a tap opens, by overriding openChat.
 */
package com.selrezo.app.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrezo.app.AppController;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.CustomZopimChatActivity;

/**
 * Floating chat head drawn over other apps (callers check the overlay permission first). A tap
 * opens the chat; the head can be dragged, hidden while the chat screen is in front, and shows the
 * unread count. The running service registers itself on AppController so screens can reach it.
 */
public class ChatHeadService extends Service {

    private static final String TAG = ChatHeadService.class.getSimpleName();

    private WindowManager windowManager;
    private FrameLayout chatHeadView;
    private TextView countView;
    private WindowManager.LayoutParams params;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CrashLogger.logInfo(TAG, "onCreate");
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // 56 dp in pixels; at density 2.0 the head is 112 px, and it starts 224 px from the top.
        int size = (int) (56 * getResources().getDisplayMetrics().density);

        chatHeadView = new FrameLayout(this);
        ImageView headImage = new ImageView(this);
        headImage.setImageResource(getApplicationInfo().icon);
        chatHeadView.addView(headImage, new FrameLayout.LayoutParams(size, size));
        countView = new TextView(this);
        countView.setVisibility(View.GONE);
        chatHeadView.addView(countView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        // An application-overlay window needs API 26 or later and the overlay permission.
        // FLAG_NOT_FOCUSABLE sends key and input-method events to the app underneath.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With TOP|START gravity, x and y are offsets from the top-left corner, which the drag
        // arithmetic below relies on.
        params.gravity = Gravity.TOP | Gravity.START;
        params.y = size * 2;
        chatHeadView.setOnTouchListener(new View.OnTouchListener() {
            private int startX, startY;
            private float touchX, touchY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // The start position is recorded, and true is returned so the view receives
                    // the rest of the gesture.
                    case MotionEvent.ACTION_DOWN:
                        startX = params.x;
                        startY = params.y;
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        moved = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Raw screen coordinates are used because the view itself moves under the
                        // finger, so view-relative coordinates would drift.
                        int dx = (int) (event.getRawX() - touchX);
                        int dy = (int) (event.getRawY() - touchY);
                        // Moving more than 10 px in either axis turns the gesture into a drag, and
                        // it stays a drag until release. A 4 px jitter still counts as a tap and
                        // opens the chat.
                        if (Math.abs(dx) > 10 || Math.abs(dy) > 10) moved = true;
                        params.x = startX + dx;
                        params.y = startY + dy;
                        windowManager.updateViewLayout(chatHeadView, params);
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (!moved) openChat();
                        return true;
                }
                return false;
            }
        });
        windowManager.addView(chatHeadView, params);

        // Registered under three AppController fields so each kind of caller can reach the running
        // head.
        AppController.getInstance().chatHead = this;
        AppController.getInstance().chatHeadService = this;
        AppController.getInstance().chatNotifier = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the service, it is not recreated.
        return START_NOT_STICKY;
    }

    /**
     * Opens the chat screen. The head hides while the chat is in front.
     */
    protected void openChat() {
        setVisible(false);
        startActivity(new Intent(this, CustomZopimChatActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void setVisible(boolean visible) {
        if (chatHeadView != null) chatHeadView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * This and the two setters below are aliases of setVisible for different callers.
     */
    public void setChatHeadVisible(boolean visible) {
        setVisible(visible);
    }

    public void setActive(boolean active) {
        setVisible(active);
    }

    public void setActivityVisible(boolean visible) {
        setVisible(visible);
    }

    /**
     * Shows the unread count on the head; 0 hides it.
     */
    public void setCount(int count) {
        // Does nothing before onCreate has built the label.
        if (countView == null) return;
        countView.setText(String.valueOf(count));
        countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        if (chatHeadView != null) windowManager.removeView(chatHeadView);
        // Each field is cleared only if it still holds this instance, so a newer service's
        // registration survives.
        if (AppController.getInstance().chatHead == this) AppController.getInstance().chatHead = null;
        if (AppController.getInstance().chatHeadService == this) AppController.getInstance().chatHeadService = null;
        if (AppController.getInstance().chatNotifier == this) AppController.getInstance().chatNotifier = null;
        super.onDestroy();
    }
}
