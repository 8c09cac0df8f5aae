/*
 * Exercises Glide's FactoryPools and ImageViewTarget. A simple pool counts factory calls, while
 * Pooled's StateVerifier shows the recycled flag that release sets and acquire clears. The list
 * pool shows a list being reused and cleared. An anonymous ImageViewTarget draws resources into an
 * ImageView, so the start and stop of an Animatable drawable can be followed through lifecycle
 * calls.
 */
package com.app.stevegates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.Pools;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The first commit's parts of the image loader: its object pools and its ImageView target. */
@RunWith(RobolectricTestRunner.class)
public class LoaderPartsTest {

    /**
     * A minimal Poolable whose verifier the pool flips on acquire and release.
     */
    private static final class Pooled implements FactoryPools.Poolable {
        final StateVerifier state = new StateVerifier();

        @Override
        public StateVerifier getVerifier() {
            return state;
        }
    }

    /**
     * A drawable that is also Animatable and records start and stop in a flag, so the target's
     * calls can be seen.
     */
    private static final class Moving extends ColorDrawable implements Animatable {
        boolean running;

        @Override
        public void start() {
            running = true;
        }

        @Override
        public void stop() {
            running = false;
        }

        @Override
        public boolean isRunning() {
            return running;
        }
    }

    @Test
    public void poolsCreateWhenEmptyResetOnReturnAndFlagRecycling() {
        // A one-element array lets the factory lambda bump the count, because a lambda can only
        // capture effectively final locals.
        int[] made = {0};
        Pools.Pool<Pooled> pool = FactoryPools.simple(2, () -> {
            made[0]++;
            return new Pooled();
        });
        Pooled first = pool.acquire();
        assertEquals(1, made[0]);
        first.getVerifier().throwIfRecycled();
        assertTrue(pool.release(first));
        // Once released, the object fails throwIfRecycled. The next acquire hands back the same
        // object with the flag cleared and no second factory call.
        assertThrows(IllegalStateException.class, () -> first.getVerifier().throwIfRecycled());
        assertSame(first, pool.acquire());
        first.getVerifier().throwIfRecycled();
        assertEquals(1, made[0]);

        Pools.Pool<List<String>> lists = FactoryPools.threadSafeList();
        List<String> list = lists.acquire();
        list.add("row");
        lists.release(list);
        assertSame(list, lists.acquire());
        // The list resetter clears on release, so the reused list comes back empty.
        assertTrue(list.isEmpty());
    }

    @Test
    public void imageTargetStartsAndStopsOnlyAMovingResource() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageViewTarget<Object> target = new ImageViewTarget<Object>(view) {
            @Override
            protected void setResource(Object resource) {
                view.setImageDrawable((Drawable) resource);
            }
        };
        Moving moving = new Moving();
        target.onResourceReady(moving, null);
        assertTrue(moving.running);
        assertSame(moving, view.getDrawable());
        target.onStop();
        assertFalse(moving.running);
        target.onStart();
        assertTrue(moving.running);

        Moving shownByTransition = new Moving();
        // A transition that returns true takes over showing the resource. The new drawable is
        // started, but the view still shows the previous one.
        target.onResourceReady(shownByTransition, (resource, adapter) -> true);
        assertTrue(shownByTransition.running);
        assertSame(moving, view.getDrawable());

        target.onResourceReady(new ColorDrawable(), null);
        shownByTransition.stop();
        // With a non-animatable resource now current, onStart no longer starts the earlier
        // drawable.
        target.onStart();
        assertFalse(shownByTransition.running);

        Drawable error = new ColorDrawable(0xffff0000);
        target.onLoadFailed(error);
        assertSame(error, view.getDrawable());
    }
}
