// Stand-in for Glide, the image loader: shows a frame of a video (MediaMetadataRetriever) or an
// image file (BitmapFactory) in an ImageView, the placeholder first and the error drawable when
// nothing decodes.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.Pools;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "image-loader");
        thread.setDaemon(true);
        return thread;
    });
    private static final Pools.Pool<RequestBuilder> POOL =
            FactoryPools.threadSafe(20, new FactoryPools.Factory<RequestBuilder>() {
        @Override
        public RequestBuilder create() {
            return new RequestBuilder();
        }
    });
    // The request last started for each view: a load that ends after a newer one started is not shown.
    private static final Map<ImageView, RequestBuilder> CURRENT = new WeakHashMap<>();

    private final Context context;

    private Glide(Context context) {
        this.context = context;
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    public RequestBuilder load(String path) {
        RequestBuilder request = POOL.acquire();
        request.context = context;
        request.path = path;
        request.options = new RequestOptions();
        return request;
    }

    public static final class RequestBuilder implements FactoryPools.Poolable, Runnable {
        private final StateVerifier verifier = new StateVerifier();
        private Context context;
        private String path;
        private RequestOptions options;
        private ImageView view;
        private Target target;
        private Bitmap bitmap;

        @Override
        public StateVerifier getVerifier() {
            return verifier;
        }

        public RequestBuilder apply(RequestOptions options) {
            this.options = options;
            return this;
        }

        public void into(ImageView view) {
            verifier.throwIfRecycled();
            this.view = view;
            this.target = new Target(view);
            // A newer into() on the same view does not cancel the older load in this stub: that
            // load still decodes and is dropped in finish. Glide clears the view's previous
            // request at once.
            CURRENT.put(view, this);
            target.onLoadStarted(drawable(options.placeholder));
            EXECUTOR.execute(this);
        }

        // On the loader's thread.
        @Override
        public void run() {
            try {
                // This stub decodes the whole file at full size on every call, with no memory or
                // disk cache, unlike Glide, which caches and downsamples to the view's size.
                bitmap = decode(path);
            } finally {
                new Handler(Looper.getMainLooper()).post(this::finish);
            }
        }

        // Back on the main thread.
        private void finish() {
            verifier.throwIfRecycled();
            if (CURRENT.get(view) == this) {
                CURRENT.remove(view);
                if (bitmap != null) {
                    // Only the view's scale type changes in this stub; Glide's centerCrop crops
                    // the bitmap itself.
                    if (options.centerCrop) {
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    target.onResourceReady(bitmap, null);
                } else {
                    target.onLoadFailed(drawable(options.error));
                }
            }
            context = null;
            path = null;
            options = null;
            view = null;
            target = null;
            bitmap = null;
            POOL.release(this);
        }

        private Drawable drawable(int resourceId) {
            return resourceId == 0 ? null : context.getDrawable(resourceId);
        }
    }

    private static Bitmap decode(String path) {
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            frame = retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            // Not a video the platform reads: try it as an image below.
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
        return frame != null ? frame : BitmapFactory.decodeFile(path);
    }

    // Shows the bitmap in the ImageView; placeholder, error and animation are ImageViewTarget's.
    private static final class Target extends ImageViewTarget<Bitmap> {
        Target(ImageView view) {
            super(view);
        }

        @Override
        protected void setResource(Bitmap resource) {
            view.setImageBitmap(resource);
        }
    }
}
