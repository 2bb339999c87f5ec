/*
 * Boots the app in Robolectric from its launcher activity, with the start.link property as the
 * intent's data when it is set. It then follows up to five started activities, building each from
 * the intent the previous screen started. Finally it prints the visible view tree with ids and
 * texts. When the decor view has a size, it also draws the view into a PNG at screenshot.file.
 */
package com.selrezo.app.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Not a unit test (surefire skips the name): the 'start', run through {@link ScreenshotMain}; the app is
 * {@link com.selrezo.app.TestAppController} (robolectric.properties), which points its "server" setting at the stub backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchScreenshot {
    @Test
    public void launchAndCapture() throws Exception {
        // Restricts the launcher query to this app's own package.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("no launcher activity in the manifest");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        String link = System.getProperty("start.link", "");
        if (!link.isEmpty()) main.setData(Uri.parse(link));
        // Making the intent explicit lets the built activity receive the same intent, link
        // included.
        main.setClassName(RuntimeEnvironment.getApplication(), cls.getName());
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", launcher: " + cls.getName() + (link.isEmpty() ? "" : ", link: " + link));
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        // follow the activities that the screens start, as a device would
        for (int i = 0; i < 5; i++) {
            // a link's screen is started on the application's context, after the backend's reply: wait up to 3 s for it
            Intent next = null;
            // Up to 60 rounds of 50 ms looper time plus a 50 ms sleep.
            for (int t = 0; t < 60 && next == null; t++) {
                ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                // The application context is checked first. When it has started something, the
                // activity's own queue is emptied so the link's screen wins over stale starts.
                next = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
                if (next != null) while (Shadows.shadowOf(activity).getNextStartedActivity() != null) { } // the link's screen is on top
                if (next == null) next = Shadows.shadowOf(activity).getNextStartedActivity();
                if (next == null) Thread.sleep(50);
            }
            // A start with no explicit component ends the chase.
            if (next == null || next.getComponent() == null) break;
            System.out.println("started: " + next.getComponent().getClassName());
            Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(c, next).setup().get();
        }
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("on screen: " + activity.getClass().getName());
        print(root, "  ");
        // A view with zero width or height cannot back a bitmap, so drawing is skipped.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            try {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File out = new File(System.getProperty("screenshot.file", "target/screenshot.png"));
                out.getParentFile().mkdirs();
                try (FileOutputStream os = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                }
                System.out.println("screenshot: " + out.getAbsolutePath());
            } catch (Throwable t) {
                // Any failure while drawing or writing is printed instead of failing the run.
                System.out.println("no PNG drawn (native graphics not available here): " + t);
            }
        }
    }

    private static void print(View v, String indent) {
        // Views that are invisible or gone are skipped along with their children.
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Unset or non-positive ids get no name.
        String id = v.getId() != View.NO_ID && v.getId() > 0 ? " #" + name(v) : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }

    /**
     * Falls back to the numeric id when the resources have no entry name for it.
     */
    private static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }
}
