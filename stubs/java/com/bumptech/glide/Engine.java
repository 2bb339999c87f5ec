/* Stand-in for Glide (com.github.bumptech.glide:glide), which no registry serves: only the members this app calls. */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs loads: fetches the model (http(s) through OkHttp, content/file/resource locally), decodes it with
 * BitmapFactory on a worker thread, applies the transformations, keeps the result in a memory cache, and
 * hands it to the target on the main thread unless a newer load for the same view or target replaced it.
 */
final class Engine {
    private static final int MAX_SIDE = 2048;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final AtomicLong SEQUENCE = new AtomicLong();
    private static final ThreadPoolExecutor WORKERS = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<>(), r -> {
                Thread t = new Thread(r, "glide-load");
                t.setDaemon(true);
                return t;
            });
    /**
     * Results are cached in memory only, unlike Glide, which by default also keeps a disk cache,
     * so every miss here fetches and decodes the source again.
     */
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 64L * 1024 * 1024)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The load each view or target is waiting for (main thread only). */
    private static final Map<Object, Job> ACTIVE = new WeakHashMap<>();

    private Engine() {
    }

    static void cancel(Object key) {
        Job job = ACTIVE.remove(key);
        if (job != null) {
            job.cancelled = true;
        }
    }

    static <T> void start(RequestBuilder<T> request, Target<T> target, Object key) {
        cancel(key);
        Job<T> job = new Job<>(request, target, key);
        ACTIVE.put(key, job);
        target.onLoadStarted(drawable(request.context, request.placeholderId, request.placeholderDrawable));
        if (request.model == null) {
            // For a null model Glide shows the fallback drawable when one is set; this stub's fail
            // path uses only the error drawable, then the placeholder.
            job.fail(new GlideException("Received null model"));
            return;
        }
        int[] size = targetSize(request, target);
        job.width = size[0];
        job.height = size[1];
        job.cacheKey = cacheKey(request, size);
        Bitmap cached = job.cacheKey == null || Boolean.TRUE.equals(request.skipMemoryCache) ? null : MEMORY.get(job.cacheKey);
        if (cached != null) {
            job.deliver(cached, DataSource.MEMORY_CACHE);
            return;
        }
        // Glide also checks its disk cache before failing such a request, while this stub fails on
        // any memory cache miss.
        if (Boolean.TRUE.equals(request.onlyRetrieveFromCache)) {
            job.fail(new GlideException("Not in cache: " + request.model));
            return;
        }
        WORKERS.execute(job);
    }

    private static int[] targetSize(RequestBuilder<?> request, Target<?> target) {
        if (request.overrideWidth > 0) {
            return new int[]{request.overrideWidth, request.overrideHeight};
        }
        // Glide waits for the view to be laid out before loading, but this stub reads the current
        // size or layout params at once, and an unknown size gives 0, which decode treats as
        // MAX_SIDE.
        if (target instanceof ImageViewTarget) {
            ImageView view = ((ImageViewTarget<?>) target).view;
            int w = view.getWidth() > 0 ? view.getWidth() : view.getLayoutParams() != null ? view.getLayoutParams().width : 0;
            int h = view.getHeight() > 0 ? view.getHeight() : view.getLayoutParams() != null ? view.getLayoutParams().height : 0;
            return new int[]{Math.max(w, 0), Math.max(h, 0)};
        }
        if (target instanceof CustomTarget) {
            CustomTarget<?> custom = (CustomTarget<?>) target;
            if (custom.getWidth() > 0 && custom.getHeight() > 0) {
                return new int[]{custom.getWidth(), custom.getHeight()};
            }
        }
        return new int[]{0, 0};
    }

    private static String cacheKey(RequestBuilder<?> request, int[] size) {
        Object m = request.model;
        if (!(m instanceof String || m instanceof Uri || m instanceof File || m instanceof Integer)) {
            return null;
        }
        StringBuilder key = new StringBuilder(m.getClass().getSimpleName()).append(':').append(m)
                .append('|').append(size[0]).append('x').append(size[1]);
        if (request.transformations != null) {
            for (Transformation<Bitmap> t : request.transformations) {
                key.append('|').append(t.key());
            }
        }
        if (request.format == DecodeFormat.PREFER_RGB_565) {
            key.append("|565");
        }
        return key.toString();
    }

    static Drawable drawable(Context context, Integer id, Drawable drawable) {
        if (drawable != null) {
            return drawable;
        }
        if (id == null || id == 0) {
            return null;
        }
        try {
            return AppCompatResources.getDrawable(context, id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static final class Job<T> implements Runnable, Comparable<Job<?>> {
        final RequestBuilder<T> request;
        final Target<T> target;
        final Object key;
        final long sequence = SEQUENCE.incrementAndGet();
        volatile boolean cancelled;
        int width;
        int height;
        String cacheKey;

        Job(RequestBuilder<T> request, Target<T> target, Object key) {
            this.request = request;
            this.target = target;
            this.key = key;
        }

        @Override
        public int compareTo(Job<?> other) {
            int a = request.priority == null ? Priority.NORMAL.ordinal() : request.priority.ordinal();
            int b = other.request.priority == null ? Priority.NORMAL.ordinal() : other.request.priority.ordinal();
            return a != b ? Integer.compare(a, b) : Long.compare(sequence, other.sequence);
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            Object result;
            DataSource source;
            try {
                Object m = request.model;
                source = isRemote(m) ? DataSource.REMOTE : DataSource.LOCAL;
                result = fetch(m);
                if (result instanceof Bitmap) {
                    result = transform((Bitmap) result);
                    if (cacheKey != null && !Boolean.TRUE.equals(request.skipMemoryCache)) {
                        MEMORY.put(cacheKey, (Bitmap) result);
                    }
                }
            } catch (Exception | OutOfMemoryError e) {
                GlideException failure = e instanceof GlideException ? (GlideException) e
                        : new GlideException("Failed to load " + request.model, e);
                MAIN.post(() -> fail(failure));
                return;
            }
            Object ready = result;
            MAIN.post(() -> deliver(ready, source));
        }

        private boolean isRemote(Object m) {
            String s = m instanceof Uri || m instanceof String ? m.toString() : "";
            return s.startsWith("http://") || s.startsWith("https://");
        }

        /** Returns a Bitmap, or a Drawable when the model is one that needs no transformation. */
        private Object fetch(Object m) throws IOException, GlideException {
            Context context = request.context;
            if (m instanceof Bitmap) {
                return m;
            }
            if (m instanceof Drawable) {
                return request.transformations == null || request.transformations.isEmpty() ? m : toBitmap((Drawable) m);
            }
            if (m instanceof byte[]) {
                return decode((byte[]) m);
            }
            if (m instanceof Integer) {
                Drawable d = ResourcesCompat.getDrawable(context.getResources(), (Integer) m, context.getTheme());
                if (d == null) {
                    throw new GlideException("No drawable for resource " + m);
                }
                if (d instanceof BitmapDrawable) {
                    return ((BitmapDrawable) d).getBitmap();
                }
                return request.transformations == null || request.transformations.isEmpty() ? d : toBitmap(d);
            }
            if (m instanceof File) {
                return decode(Files.readAllBytes(((File) m).toPath()));
            }
            Uri uri = m instanceof Uri ? (Uri) m : null;
            String s = m.toString();
            if (uri == null && s.startsWith("/")) {
                return decode(Files.readAllBytes(new File(s).toPath()));
            }
            if (uri == null) {
                uri = Uri.parse(s);
            }
            String scheme = uri.getScheme() == null ? "" : uri.getScheme();
            if (scheme.equals("http") || scheme.equals("https")) {
                try (Response response = HTTP.newCall(new Request.Builder().url(uri.toString()).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new GlideException("HTTP " + response.code() + " for " + uri);
                    }
                    return decode(response.body().bytes());
                }
            }
            if (scheme.equals("file")) {
                return decode(Files.readAllBytes(new File(uri.getPath()).toPath()));
            }
            if (scheme.equals("content") || scheme.equals("android.resource")) {
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    if (in == null) {
                        throw new GlideException("Cannot open " + uri);
                    }
                    return decode(readAll(in));
                }
            }
            throw new GlideException("No loader for model " + s);
        }

        private Bitmap decode(byte[] bytes) throws GlideException {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
            int reqW = width > 0 ? width : MAX_SIDE;
            int reqH = height > 0 ? height : MAX_SIDE;
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= reqW && bounds.outHeight / (sample * 2) >= reqH) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            options.inPreferredConfig = request.format == DecodeFormat.PREFER_RGB_565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            if (bitmap == null) {
                throw new GlideException("Cannot decode " + bytes.length + " bytes from " + request.model);
            }
            return bitmap;
        }

        private Bitmap transform(Bitmap bitmap) {
            if (request.transformations == null) {
                return bitmap;
            }
            for (Transformation<Bitmap> t : request.transformations) {
                int w = width > 0 ? width : bitmap.getWidth();
                int h = height > 0 ? height : bitmap.getHeight();
                bitmap = t.transform(bitmap, w, h);
            }
            return bitmap;
        }

        private boolean current() {
            return !cancelled && ACTIVE.get(key) == this;
        }

        @SuppressWarnings("unchecked")
        void deliver(Object result, DataSource source) {
            if (!current()) {
                return;
            }
            ACTIVE.remove(key);
            T resource;
            if (request.transcodeClass == Bitmap.class) {
                resource = (T) (result instanceof Bitmap ? result : toBitmap((Drawable) result));
            } else {
                Drawable d = result instanceof Drawable ? (Drawable) result
                        : new BitmapDrawable(request.context.getResources(), (Bitmap) result);
                resource = (T) crossFade(d);
            }
            if (request.requestListener != null
                    && request.requestListener.onResourceReady(resource, request.model, target, source, true)) {
                return;
            }
            // Glide hands the target a non-null transition object, while this stub passes null and
            // does any cross fade by wrapping the drawable in crossFade instead.
            target.onResourceReady(resource, null);
        }

        void fail(GlideException e) {
            if (!current()) {
                return;
            }
            ACTIVE.remove(key);
            if (request.requestListener != null
                    && request.requestListener.onLoadFailed(e, request.model, target, true)) {
                return;
            }
            Drawable error = drawable(request.context, request.errorId, request.errorDrawable);
            target.onLoadFailed(error != null ? error
                    : drawable(request.context, request.placeholderId, request.placeholderDrawable));
        }

        private Drawable crossFade(Drawable d) {
            TransitionOptions<?, ?> t = request.transitionOptions;
            if (t == null || t.getCrossFadeMillis() <= 0 || Boolean.FALSE.equals(request.animate)
                    || !(target instanceof ImageViewTarget)) {
                return d;
            }
            Drawable previous = ((ImageViewTarget<?>) target).view.getDrawable();
            TransitionDrawable fade = new TransitionDrawable(new Drawable[]{
                    previous != null ? previous : new ColorDrawable(0), d});
            fade.setCrossFadeEnabled(true);
            fade.startTransition(t.getCrossFadeMillis());
            return fade;
        }
    }

    static Bitmap toBitmap(Drawable d) {
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            return ((BitmapDrawable) d).getBitmap();
        }
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 1;
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 1;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        d.setBounds(0, 0, w, h);
        d.draw(c);
        return b;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
