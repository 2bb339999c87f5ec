/* Stand-in for GlideToVectorYou (com.github.corouteam:GlideToVectorYou), which no registry serves: only the members
   this app calls. The SVG is fetched with OkHttp (or read from a local URI) and drawn with the served AndroidSVG. */
package com.github.twocoffeesoneteam.glidetovectoryou;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;

import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Loads an SVG image into an ImageView. */
public class GlideToVectorYou {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "svg-load");
        t.setDaemon(true);
        return t;
    });
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The last URI asked for each view (main thread only), so a slow earlier load does not win. */
    private static final Map<ImageView, Uri> PENDING = new WeakHashMap<>();
    private Context context;

    private GlideToVectorYou() {
    }

    public static GlideToVectorYou init() {
        return new GlideToVectorYou();
    }

    public GlideToVectorYou with(Context ctx) {
        context = ctx;
        return this;
    }

    /** Fetches and parses on a worker thread, then sets the drawing on the view; failures leave the view as it was. */
    public void load(Uri uri, ImageView imageView) {
        PENDING.put(imageView, uri);
        WORKER.execute(() -> {
            try {
                SVG svg;
                String scheme = uri.getScheme() == null ? "" : uri.getScheme();
                if (scheme.equals("http") || scheme.equals("https")) {
                    try (Response response = HTTP.newCall(new Request.Builder().url(uri.toString()).build()).execute()) {
                        if (!response.isSuccessful() || response.body() == null) {
                            throw new IllegalStateException("HTTP " + response.code());
                        }
                        svg = SVG.getFromString(response.body().string());
                    }
                } else {
                    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                        svg = SVG.getFromInputStream(in);
                    }
                }
                PictureDrawable drawable = new PictureDrawable(svg.renderToPicture());
                MAIN.post(() -> {
                    if (uri.equals(PENDING.get(imageView))) {
                        PENDING.remove(imageView);
                        imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        imageView.setImageDrawable(drawable);
                    }
                });
            } catch (Exception e) {
                Log.w("GlideToVectorYou", "Cannot load " + uri, e);
            }
        });
    }
}
