package com.a.a.i.a;

import android.support.v4.f.k;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Pools that fall back to a factory when empty and run a resetter on each object before it goes
 * back.
 */
public final class a_2 {
    private static final a_2.d<Object> a = new a_2.d<Object>() {
        @Override
        public void a(Object object) {
        }
    };

    public static <T> k.a_2<List<T>> a() {
        // Default capacity of 20 lists.
        return a(20);
    }

    public static <T> k.a_2<List<T>> a(int size) {
        // List pools clear each list on release, so the next taker always gets an empty list.
        return a(new k.c(size), new a_2.a_3() {
            public List<T> a() {
                return new ArrayList();
            }

            @Override
            public Object b() {
                return a();
            }
        }, new a_2.d<List<T>>() {
            @Override
            public void a(List<T> list) {
                list.clear();
            }
        });
    }

    public static <T extends a_2.c> k.a_2<T> a(int size, a_2.a_3<T> factory) {
        return a(new k.b<>(size), factory);
    }

    private static <T extends a_2.c> k.a_2<T> a(k.a_2<T> pool, a_2.a_3<T> factory) {
        return a(pool, factory, b());
    }

    private static <T> k.a_2<T> a(k.a_2<T> pool, a_2.a_3<T> factory, a_2.d<T> resetter) {
        return new a_2.b<>(pool, factory, resetter);
    }

    public static <T extends a_2.c> k.a_2<T> b(int size, a_2.a_3<T> factory) {
        return a(new k.c(size), factory);
    }

    // Shared resetter that leaves released objects untouched
    private static <T> a_2.d<T> b() {
        // This unchecked cast holds for any T because the shared resetter never touches its
        // argument.
        return (a_2.d<T>) a;
    }

    private static final class b<T> implements k.a_2<T> {
        private final k.a_2<T> c;
        private final a_2.a_3<T> a;
        private final a_2.d<T> b;

        b(k.a_2<T> pool, a_2.a_3<T> factory, a_2.d<T> resetter) {
            this.c = pool;
            this.a = factory;
            this.b = resetter;
        }

        @Override
        public T a() {
            // An empty pool yields null, and the factory then creates a fresh object.
            Object object = this.c.a();
            if (object == null) {
                object = this.a.b();
                if (Log.isLoggable("FactoryPools", 2)) {
                    Log.v("FactoryPools", "Created new " + object.getClass());
                }
            }

            // Pooled objects that implement c get a(false) on c_() when taken and a(true) when
            // released.
            if (object instanceof a_2.c) {
                ((a_2.c)object).c_().a(false);
            }

            return (T) object;
        }

        @Override
        public boolean a(T object) {
            if (object instanceof a_2.c) {
                ((a_2.c)object).c_().a(true);
            }

            // The reset happens before the object re-enters the pool. The result is whether the
            // underlying pool accepted it.
            this.b.a(object);
            return this.c.a(object);
        }
    }

    public interface c {
        com.a.a.i.a.b c_();
    }

    public interface d<T> {
        void a(T object);
    }

    public interface a_3<T> {
        T b();
    }
}
