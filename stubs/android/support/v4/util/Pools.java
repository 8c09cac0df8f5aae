// Stand-in for the Android support library's object pools (Pools): a plain array-backed pool and a
// synchronized one.
package android.support.v4.util;

public final class Pools {

    private Pools() {
    }

    public interface Pool<T> {
        // An object from the pool, or null when it is empty.
        T acquire();

        // Gives the object back; false when the pool is full.
        boolean release(T object);
    }

    public static class SimplePool<T> implements Pool<T> {
        private final Object[] pool;
        private int size;

        public SimplePool(int maxSize) {
            pool = new Object[maxSize];
        }

        @Override
        @SuppressWarnings("unchecked")
        public T acquire() {
            if (size == 0) {
                return null;
            }
            size--;
            T object = (T) pool[size];
            pool[size] = null;
            return object;
        }

        @Override
        public boolean release(T object) {
            for (int i = 0; i < size; i++) {
                if (pool[i] == object) {
                    throw new IllegalStateException("Already in the pool!");
                }
            }
            if (size == pool.length) {
                return false;
            }
            pool[size] = object;
            size++;
            return true;
        }
    }

    public static class SynchronizedPool<T> extends SimplePool<T> {

        public SynchronizedPool(int maxSize) {
            super(maxSize);
        }

        @Override
        public synchronized T acquire() {
            return super.acquire();
        }

        @Override
        public synchronized boolean release(T object) {
            return super.release(object);
        }
    }
}
