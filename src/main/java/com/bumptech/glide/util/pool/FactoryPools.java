/*
 * Hands out reusable objects from a bounded pool and makes new ones through a Factory whenever the
 * pool is empty. Each pool is a FactoryPool that wraps a Pools.Pool, which may be plain or
 * synchronized, and adds a Resetter that runs on release. Poolable objects also get their
 * StateVerifier marked as in use on acquire and as recycled on release. threadSafeList pools
 * ArrayLists that are cleared on release, while simple and threadSafe use the shared no-op
 * resetter.
 */
package com.bumptech.glide.util.pool;

import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
        }
    };

    public static <T> Pools.Pool<List<T>> threadSafeList() {
        // With 20 slots, at most 20 idle lists are kept; once the pool is full, release returns
        // false and the list is not kept.
        return threadSafeList(20);
    }

    public static <T> Pools.Pool<List<T>> threadSafeList(int size) {
        return build(new Pools.SynchronizedPool<List<T>>(size), new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(List<T> list) {
                // Clearing on release means a reacquired list starts empty and does not keep its
                // old elements referenced while it sits idle.
                list.clear();
            }
        });
    }

    public static <T extends Poolable> Pools.Pool<T> simple(int size, Factory<T> factory) {
        // SimplePool does no locking, so a pool built here must be used from only one thread at a
        // time.
        return build(new Pools.SimplePool<>(size), factory);
    }

    private static <T extends Poolable> Pools.Pool<T> build(Pools.Pool<T> pool,
            Factory<T> factory) {
        return build(pool, factory, emptyResetter());
    }

    private static <T> Pools.Pool<T> build(Pools.Pool<T> pool, Factory<T> factory,
            Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    public static <T extends Poolable> Pools.Pool<T> threadSafe(int size, Factory<T> factory) {
        return build(new Pools.SynchronizedPool<>(size), factory);
    }

    // Shared resetter that leaves released objects untouched
    private static <T> Resetter<T> emptyResetter() {
        // The unchecked cast is harmless because reset never touches its argument.
        return (Resetter<T>) EMPTY_RESETTER;
    }

    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Pools.Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T object = this.pool.acquire();
            if (object == null) {
                // The wrapped pool returns null when empty, so acquire returns null only if the
                // factory does.
                object = this.factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + object.getClass());
                }
            }

            // Pooled objects that implement Poolable get setRecycled(false) on their verifier when
            // taken and setRecycled(true) when released.
            if (object instanceof Poolable) {
                ((Poolable)object).getVerifier().setRecycled(false);
            }

            return object;
        }

        @Override
        public boolean release(T object) {
            if (object instanceof Poolable) {
                ((Poolable)object).getVerifier().setRecycled(true);
            }

            // The reset runs before the hand-back, so it also runs when the pool is full and the
            // object is dropped.
            this.resetter.reset(object);
            return this.pool.release(object);
        }
    }

    public interface Poolable {
        StateVerifier getVerifier();
    }

    public interface Resetter<T> {
        void reset(T object);
    }

    public interface Factory<T> {
        T create();
    }
}
