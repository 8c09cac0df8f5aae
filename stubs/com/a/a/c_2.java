// Stand-in for the image loader: shows a frame of a video (MediaMetadataRetriever) or an image file
// (BitmapFactory) in an ImageView, the placeholder first and the error drawable when nothing decodes.
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.f.k;
import android.widget.ImageView;

import com.a.a.i.a.a_2;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class c_2 {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "image-loader");
        thread.setDaemon(true);
        return thread;
    });
    private static final k.a_2<Request> POOL = a_2.b(20, new a_2.a_3<Request>() {
        @Override
        public Request b() {
            return new Request();
        }
    });
    // The request last started for each view: a load that ends after a newer one started is not shown.
    private static final Map<ImageView, Request> CURRENT = new WeakHashMap<>();

    private final Context context;

    private c_2(Context context) {
        this.context = context;
    }

    public static c_2 b(Context context) {
        return new c_2(context);
    }

    public Request a(String path) {
        Request request = POOL.a();
        request.context = context;
        request.path = path;
        request.options = new com.a.a.g.d();
        return request;
    }

    public static final class Request implements a_2.c, Runnable {
        private final com.a.a.i.a.b verifier = new com.a.a.i.a.b();
        private Context context;
        private String path;
        private com.a.a.g.d options;
        private ImageView view;
        private Target target;
        private Bitmap bitmap;

        @Override
        public com.a.a.i.a.b c_() {
            return verifier;
        }

        public Request a(com.a.a.g.d options) {
            this.options = options;
            return this;
        }

        public void a(ImageView view) {
            verifier.b();
            this.view = view;
            this.target = new Target(view);
            CURRENT.put(view, this);
            target.a(drawable(options.placeholder));
            EXECUTOR.execute(this);
        }

        // On the loader's thread.
        @Override
        public void run() {
            try {
                bitmap = decode(path);
            } finally {
                new Handler(Looper.getMainLooper()).post(this::finish);
            }
        }

        // Back on the main thread.
        private void finish() {
            verifier.b();
            if (CURRENT.get(view) == this) {
                CURRENT.remove(view);
                if (bitmap != null) {
                    if (options.centerCrop) {
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    target.a(bitmap, null);
                } else {
                    target.b(drawable(options.error));
                }
            }
            context = null;
            path = null;
            options = null;
            view = null;
            target = null;
            bitmap = null;
            POOL.a(this);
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

    // Shows the bitmap in the ImageView; placeholder, error and animation are the first commit's d.
    private static final class Target extends com.a.a.g.a.d<Bitmap> {
        Target(ImageView view) {
            super(view);
        }

        @Override
        protected void a(Bitmap resource) {
            a.setImageBitmap(resource);
        }
    }
}
