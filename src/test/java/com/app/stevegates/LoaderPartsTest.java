package com.app.stevegates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.f.k;
import android.widget.ImageView;

import com.a.a.g.a.d;
import com.a.a.i.a.a_2;
import com.a.a.i.a.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The first commit's parts of the image loader: its object pools and its ImageView target. */
@RunWith(RobolectricTestRunner.class)
public class LoaderPartsTest {

    private static final class Pooled implements a_2.c {
        final b state = new b();

        @Override
        public b c_() {
            return state;
        }
    }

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
        int[] made = {0};
        k.a_2<Pooled> pool = a_2.a(2, () -> {
            made[0]++;
            return new Pooled();
        });
        Pooled first = pool.a();
        assertEquals(1, made[0]);
        first.c_().b();
        assertTrue(pool.a(first));
        assertThrows(IllegalStateException.class, () -> first.c_().b());
        assertSame(first, pool.a());
        first.c_().b();
        assertEquals(1, made[0]);

        k.a_2<List<String>> lists = a_2.a();
        List<String> list = lists.a();
        list.add("row");
        lists.a(list);
        assertSame(list, lists.a());
        assertTrue(list.isEmpty());
    }

    @Test
    public void imageTargetStartsAndStopsOnlyAMovingResource() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        d<Object> target = new d<Object>(view) {
            @Override
            protected void a(Object resource) {
                view.setImageDrawable((Drawable) resource);
            }
        };
        Moving moving = new Moving();
        target.a(moving, null);
        assertTrue(moving.running);
        assertSame(moving, view.getDrawable());
        target.d();
        assertFalse(moving.running);
        target.c();
        assertTrue(moving.running);

        Moving shownByTransition = new Moving();
        target.a(shownByTransition, (resource, adapter) -> true);
        assertTrue(shownByTransition.running);
        assertSame(moving, view.getDrawable());

        target.a(new ColorDrawable(), null);
        shownByTransition.stop();
        target.c();
        assertFalse(shownByTransition.running);

        Drawable error = new ColorDrawable(0xffff0000);
        target.b(error);
        assertSame(error, view.getDrawable());
    }
}
