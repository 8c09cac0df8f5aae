// Stand-in for the Android support library's object pools (Pools): a plain array-backed pool and a
// synchronized one.
package android.support.v4.f;

public final class k {

    private k() {
    }

    public interface a_2<T> {
        // acquire: an object from the pool, or null when it is empty.
        T a();

        // release: gives the object back; false when the pool is full.
        boolean a(T object);
    }

    public static class b<T> implements a_2<T> {
        private final Object[] pool;
        private int size;

        public b(int maxSize) {
            pool = new Object[maxSize];
        }

        @Override
        @SuppressWarnings("unchecked")
        public T a() {
            if (size == 0) {
                return null;
            }
            size--;
            T object = (T) pool[size];
            pool[size] = null;
            return object;
        }

        @Override
        public boolean a(T object) {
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

    public static class c<T> extends b<T> {

        public c(int maxSize) {
            super(maxSize);
        }

        @Override
        public synchronized T a() {
            return super.a();
        }

        @Override
        public synchronized boolean a(T object) {
            return super.a(object);
        }
    }
}
