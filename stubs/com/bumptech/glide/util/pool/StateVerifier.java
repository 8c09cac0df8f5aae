// Stand-in for Glide's StateVerifier: records whether a pooled object is back in its pool.
package com.bumptech.glide.util.pool;

public final class StateVerifier {
    private volatile boolean recycled;

    public void setRecycled(boolean recycled) {
        this.recycled = recycled;
    }

    // Throws when the object is used after it went back to its pool.
    public void throwIfRecycled() {
        if (recycled) {
            throw new IllegalStateException("Already released");
        }
    }
}
