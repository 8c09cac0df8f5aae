// Stand-in for the image loader's state verifier: records whether a pooled object is back in its pool.
package com.a.a.i.a;

public final class b {
    private volatile boolean recycled;

    public void a(boolean recycled) {
        this.recycled = recycled;
    }

    // Throws when the object is used after it went back to its pool.
    public void b() {
        if (recycled) {
            throw new IllegalStateException("Already released");
        }
    }
}
